/*
 * Fills a list with a single row that shows the first two recommended products of a GuessLikeDate,
 * each with thumbnail, name and attribute description. getView inflates item_recommend only when
 * no recycled view is given and keeps the ButterKnife-bound ViewHolder in the view's tag. Later
 * calls read the holder back from that tag. Tapping either thumbnail builds a ProductData from
 * that product's id and name and starts ProductActivity from the parent fragment's base activity,
 * with the data under the key "product".
 */
package cn.ixterix.main.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.GuessLikeDate;
import cn.ixterix.data.ProductData;
import cn.ixterix.main.product.ProductActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuessLikeAdapter extends BaseAdapter {

    private CartFragment parent;
    private GuessLikeDate guessLikeDate;

    public GuessLikeAdapter(CartFragment parent, GuessLikeDate guessLikeDate) {
        this.parent = parent;
        this.guessLikeDate = guessLikeDate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the root layout parameters of item_recommend are not resolved
            // against the list.
            convertView = LayoutInflater.from(parent.getActivity()).inflate(R.layout.item_recommend, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was stored in its tag when it was
            // created.
            holder = (ViewHolder) convertView.getTag();
        }
        List<GuessLikeDate.GuessLike> guessLikes = guessLikeDate.products;
        // position is not used: the one row always shows entries 0 and 1, so products needs at
        // least two items or get fails.
        final GuessLikeDate.GuessLike tag0 = guessLikes.get(0);
        final GuessLikeDate.GuessLike tag1 = guessLikes.get(1);

        ImageLoader.getInstance().displayImage(tag0.image, holder.ivThumbnail0, Const.IMAGE_LOCAL);
        holder.tvProduct0.setText(tag0.product_name);
        holder.tvDesc0.setText(tag0.attribute_desc);
        // The listener is set again on every call, so a recycled row opens the product it now
        // shows rather than an earlier one.
        holder.ivThumbnail0.setOnClickListener(v -> {
            ProductData data = new ProductData();
            data.product_id = tag0.product_id;
            data.product_name = tag0.product_name;
            Intent intent = new Intent(parent.getBaseActivity(), ProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", data);
            intent.putExtras(bundle);
            parent.getBaseActivity().startActivity(intent);
        });

        ImageLoader.getInstance().displayImage(tag1.image, holder.ivThumbnail1, Const.IMAGE_LOCAL);
        holder.tvProduct1.setText(tag1.product_name);
        holder.tvDesc1.setText(tag1.attribute_desc);
        holder.ivThumbnail1.setOnClickListener(v -> {
            ProductData data = new ProductData();
            data.product_id = tag1.product_id;
            data.product_name = tag1.product_name;
            Intent intent = new Intent(parent.getBaseActivity(), ProductActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", data);
            intent.putExtras(bundle);
            parent.getBaseActivity().startActivity(intent);
        });
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Every position maps to the whole data object, which fits the single row that getCount
        // reports.
        return guessLikeDate;
    }

    @Override
    public int getCount() {
        // The count is fixed at one, so getView is only called for position 0 and both products
        // share that row.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView ivThumbnail0;
        ImageView ivThumbnail1;
        TextView tvProduct0;
        TextView tvDesc0;
        TextView tvProduct1;
        TextView tvDesc1;

        public ViewHolder(View view) {
            // ButterKnife finds GuessLikeAdapter$ViewHolder_ViewBinding for this class, which
            // fills the six fields from the view.
            ButterKnife.bind(this, view);
        }
    }
}
