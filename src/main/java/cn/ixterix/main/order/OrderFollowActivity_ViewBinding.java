/*
 * Connects OrderFollowActivity to its layout using Butter Knife helpers. The constructor finds
 * each required view by id, stores it in the activity's fields, and attaches click listeners that
 * call OnClickCopy and onClickGetConfirmCode. unbind undoes all of this. The one-argument
 * constructor searches from the window's decor view, so the activity's content view must be set
 * before binding.
 */
package cn.ixterix.main.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class OrderFollowActivity_ViewBinding extends BaseActivity_ViewBinding {
	/**
	 * Kept so unbind can clear the activity's fields. It is null after unbind, which marks the
	 * binding as cleared.
	 */
	private OrderFollowActivity target;

	/**
	 * These hold the two clickable views so unbind can remove their listeners.
	 */
	private View view2131231058;
	private View view2131231536;

	public OrderFollowActivity_ViewBinding(OrderFollowActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public OrderFollowActivity_ViewBinding(final OrderFollowActivity target, View source) {
		super(target, source);

		this.target = target;

		target.shippingState = Utils.findRequiredViewAsType(source, R.id.tv_follow_state, "field 'shippingState'", TextView.class);
		target.comment = Utils.findRequiredViewAsType(source, R.id.tv_follow_arrive_time, "field 'comment'", TextView.class);
		target.lvOrderFollow = Utils.findRequiredViewAsType(source, R.id.lvOrderFollow, "field 'lvOrderFollow'", ListView.class);
		target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
		target.ivImageCopy = Utils.findRequiredViewAsType(source, R.id.iv_image_copy, "field 'ivImageCopy'", ImageView.class);
		target.tvFollowNum = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tvFollowNum'", TextView.class);
		target.tvFollowCompany = Utils.findRequiredViewAsType(source, R.id.tv_follow_company, "field 'tvFollowCompany'", TextView.class);
		view2131231058 = Utils.findRequiredView(source, R.id.iv_copy, "method 'OnClickCopy'");
		// Butter Knife's debouncing listener drops clicks that arrive in quick succession, so a
		// double tap copies only once.
		view2131231058.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.OnClickCopy();
			}
		});
		view2131231536 = Utils.findRequiredView(source, R.id.tv_follow_copy, "method 'onClickGetConfirmCode'");
		view2131231536.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClickGetConfirmCode();
			}
		});
	}

	@Override
	public void unbind() {
		// A second unbind throws. Fields are cleared first, then the listeners are removed, and
		// only then does the base class unbind.
		OrderFollowActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.shippingState = null;
		target.comment = null;
		target.lvOrderFollow = null;
		target.container = null;
		target.ivImageCopy = null;
		target.tvFollowNum = null;
		target.tvFollowCompany = null;

		view2131231058.setOnClickListener(null);
		view2131231058 = null;
		view2131231536.setOnClickListener(null);
		view2131231536 = null;

		super.unbind();
	}
}
