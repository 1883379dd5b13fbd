/*
 * Binds WorksFragment's view fields to layout views by id and routes clicks on five views to
 * fragment methods through DebouncingOnClickListener. The view2131231182-style fields keep the
 * clicked views so unbind can remove their listeners. unbind clears the fragment's fields and
 * listeners, then calls the base unbind, and throws if called a second time.
 */
package cn.ixterix.main.works;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseFragment_ViewBinding;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class WorksFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WorksFragment target;

  /**
   * The clicked views are kept here only so unbind can detach their listeners.
   */
  private View view2131231182;

  private View view2131231184;

  private View view2131231178;

  private View view2131231162;

  private View view2131231181;

  public WorksFragment_ViewBinding(final WorksFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or has a different view type.
    target.worksView = Utils.findRequiredViewAsType(source, R.id.gv_my_work, "field 'worksView'", PullToRefreshGridView.class);
    target.noWorksView = Utils.findRequiredViewAsType(source, R.id.iv_without_product, "field 'noWorksView'", ImageView.class);
    // The description string names both the field and the click method, for the error raised when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.my_work_complete, "field 'tabComplete' and method 'onClickComplete'");
    target.tabComplete = Utils.castView(view, R.id.my_work_complete, "field 'tabComplete'", Button.class);
    view2131231182 = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // does not run onClickComplete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_work_uncomplete, "field 'tabUncomplete' and method 'onClickUncomplete'");
    target.tabUncomplete = Utils.castView(view, R.id.my_work_uncomplete, "field 'tabUncomplete'", Button.class);
    view2131231184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUncomplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_work_bar_delete, "field 'btnDelete' and method 'onDeleteWorks'");
    target.btnDelete = Utils.castView(view, R.id.my_work_bar_delete, "field 'btnDelete'", Button.class);
    view2131231178 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteWorks();
      }
    });
    target.btnSelectAll = Utils.findRequiredViewAsType(source, R.id.my_work_bar_radio, "field 'btnSelectAll'", ImageView.class);
    target.worksBar = Utils.findRequiredViewAsType(source, R.id.my_work_bar, "field 'worksBar'", RelativeLayout.class);
    target.worksBarLine = Utils.findRequiredView(source, R.id.my_work_bar_line, "field 'worksBarLine'");
    view = Utils.findRequiredView(source, R.id.main_delete, "field 'btnTopRight' and method 'onDeleteClick'");
    target.btnTopRight = Utils.castView(view, R.id.main_delete, "field 'btnTopRight'", TextView.class);
    view2131231162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // This view is only bound for its click handler; no field of the fragment holds it.
    view = Utils.findRequiredView(source, R.id.my_work_bar_radioRL, "method 'onClickSelectAll'");
    view2131231181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectAll();
      }
    });
  }

  @Override
  public void unbind() {
    WorksFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.worksView = null;
    target.noWorksView = null;
    target.tabComplete = null;
    target.tabUncomplete = null;
    target.btnDelete = null;
    target.btnSelectAll = null;
    target.worksBar = null;
    target.worksBarLine = null;
    target.btnTopRight = null;

    // Listeners are removed so the views no longer hold the fragment through the click callbacks.
    view2131231182.setOnClickListener(null);
    view2131231182 = null;
    view2131231184.setOnClickListener(null);
    view2131231184 = null;
    view2131231178.setOnClickListener(null);
    view2131231178 = null;
    view2131231162.setOnClickListener(null);
    view2131231162 = null;
    view2131231181.setOnClickListener(null);
    view2131231181 = null;

    // The base class's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
