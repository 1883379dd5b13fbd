/*
 * Connects MessageActivity's tvTitle field to the R.id.tvTitle view and clears it again on unbind,
 * layering on the WeexActivity binding through the super calls.
 */
package cn.ixterix.main.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;

public class MessageActivity_ViewBinding extends WeexActivity_ViewBinding {
	private MessageActivity target;

	@UiThread
	public MessageActivity_ViewBinding(MessageActivity target) {
		// Uses the window's decor view as the search root, so the whole activity layout is
		// covered.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MessageActivity_ViewBinding(MessageActivity target, View source) {
		super(target, source);

		this.target = target;

		// Throws if no view of that id and type exists under source.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
	}

	@Override
	public void unbind() {
		MessageActivity target = this.target;
		// Because target is nulled on the first call, a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;

		super.unbind();
	}
}
