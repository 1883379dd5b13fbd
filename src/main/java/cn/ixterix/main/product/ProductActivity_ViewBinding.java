/*
 * Binds ProductActivity's title view. The one-argument constructor searches from the window's
 * decor view, and the two-argument one finds tvTitle under source and stores it in mTile. unbind
 * clears the field, throws if called a second time, and then lets the parent binding release its
 * own views.
 */
package cn.ixterix.main.product;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity_ViewBinding;

public class ProductActivity_ViewBinding extends WeexActivity_ViewBinding
{
    private ProductActivity target;

    public ProductActivity_ViewBinding(ProductActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public ProductActivity_ViewBinding(ProductActivity target, View source)
    {
        super(target, source);
        this.target = target;

        target.mTile = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTile'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ProductActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTile = null;

        super.unbind();
    }
}
