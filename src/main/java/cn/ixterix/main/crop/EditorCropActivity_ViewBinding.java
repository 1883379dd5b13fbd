/*
 * ButterKnife-style binding for EditorCropActivity. It looks up the title bar, crop view and photo
 * box in the source view and assigns them to the activity's fields. It also wires the back and
 * finish buttons, through debouncing click listeners, to onClickBack and saveCrop. unbind reverses
 * all of this and clears the fields and listeners.
 */
package cn.ixterix.main.crop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;
import cn.ixterix.main.crop.view.EditorCropView;

public class EditorCropActivity_ViewBinding extends BaseActivity_ViewBinding {

    private EditorCropActivity target;

    private View tvBackView;
    private View cropFinishView;

    public EditorCropActivity_ViewBinding(EditorCropActivity target) {
        // The findRequired lookups throw if an id is absent from the decor view's tree, so the
        // content view must already be set.
        this(target,target.getWindow().getDecorView());
    }

    public EditorCropActivity_ViewBinding(final EditorCropActivity target, View source) {
        super(target,source);

        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.rv_title, "field 'titleBar'", RelativeLayout.class);
        target.mEditorCropView = Utils.findRequiredViewAsType(source, R.id.ec_crop_view, "field 'mEditorCropView'", EditorCropView.class);
        target.photoBox = Utils.findRequiredViewAsType(source, R.id.rl_crop_photobox, "field 'photoBox'", ViewGroup.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClickBack'");
        // The button views are kept so that unbind can detach their listeners.
        tvBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.crop_finish, "method 'saveCrop'");
        cropFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveCrop();
            }
        });
    }

    @Override
    public void unbind() {
        EditorCropActivity target = this.target;
        // A second call to unbind throws, because the target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.mEditorCropView = null;
        target.photoBox = null;

        tvBackView.setOnClickListener(null);
        tvBackView = null;

        cropFinishView.setOnClickListener(null);
        cropFinishView = null;

        // The base class unbinds last, after this class has released its own views.
        super.unbind();
    }
}
