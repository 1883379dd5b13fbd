/*
 * Finds the six views of a recommendation row in the given view and stores them in the holder's
 * fields: two thumbnails, two product names and two descriptions. unbind clears those fields once.
 */
package cn.ixterix.main.cart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class GuessLikeAdapter$ViewHolder_ViewBinding implements Unbinder {

    private GuessLikeAdapter.ViewHolder target;

    /**
     * Each lookup throws if the id is missing from the inflated layout or the view is not of the
     * stated class.
     */
    public GuessLikeAdapter$ViewHolder_ViewBinding(GuessLikeAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivThumbnail0 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail0, "field 'ivThumbnail0'", ImageView.class);
        target.ivThumbnail1 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail1, "field 'ivThumbnail1'", ImageView.class);
        target.tvProduct0 = Utils.findRequiredViewAsType(source, R.id.tv_product0, "field 'tvProduct0'", TextView.class);
        target.tvDesc0 = Utils.findRequiredViewAsType(source, R.id.tv_desc0, "field 'tvDesc0'", TextView.class);
        target.tvProduct1 = Utils.findRequiredViewAsType(source, R.id.tv_product1, "field 'tvProduct1'", TextView.class);
        target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_desc1, "field 'tvDesc1'", TextView.class);
    }

    @Override
    public void unbind() {
        GuessLikeAdapter.ViewHolder target = this.target;
        // A null target means the bindings were already cleared, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivThumbnail0 = null;
            target.ivThumbnail1 = null;
            target.tvProduct0 = null;
            target.tvDesc0 = null;
            target.tvProduct1 = null;
            target.tvDesc1 = null;
        }
    }
}
