/*
 * Grid adapter for the photo editor: each cell shows one photo from the list and, unless the
 * work's attribute has editor type 2, a print count with minus and plus buttons. The list passed
 * in is the activity's own, so count changes and removals edit it in place. The minus and plus
 * listeners are rebuilt on every bind and capture the cell's position, photo and count text. Minus
 * at count 1 asks to remove the photo, and plus stops at 60.
 */
package cn.ixterix.main.editor.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.common.NormalDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EditorPhotoAdapter extends BaseAdapter {
    private List<PhotoData> items;

    private LayoutInflater inflater;
    private EditorPhotoActivity mActivity;


    public EditorPhotoAdapter(Context context, List<PhotoData> items) {
        // The context must be an EditorPhotoActivity, because getView reads its work and the minus
        // listener opens its dialogs.
        mActivity = (EditorPhotoActivity) context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when a photo is removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final PhotoData gridItem = items.get(position);
        ViewHolder holder;
        // Cells are recycled: a new cell stores its holder in the tag, and a reused one reads it
        // back.
        if (view == null) {
            view = inflater.inflate(R.layout.item_photo_number, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // 设置信息
        holder.image.setImageBitmap(null);
        // Loading is asynchronous; the bitmap was cleared just before, so a recycled cell does not
        // keep showing its previous photo until this load finishes.
        ImageLoader.getInstance().displayImage("file://" + gridItem.path, holder.image, Const.IMAGE_CACHE);
        // Editor type 2 hides the count controls. For other types the text shows the current
        // count, and fresh listeners replace those from an earlier bind of the same cell.
        if (mActivity.myWork.attribute.editor_type == 2) {
            // 编辑类型为2时，将以下UI隐藏
            holder.iv_decrease.setVisibility(View.GONE);
            holder.iv_increase.setVisibility(View.GONE);
            holder.tv_print_num.setVisibility(View.GONE);
        } else {

            holder.tv_print_num.setText(gridItem.count + "");
            holder.iv_decrease.setOnClickListener(new DecreaseListener(position, holder.tv_print_num, gridItem, holder.iv_decrease));
            holder.iv_increase.setOnClickListener(new IncreaseListener(position, holder.tv_print_num, gridItem, holder.iv_decrease));
        }
        return view;
    }

    public class ViewHolder {
        @BindView(R.id.item_grida_image)
        ImageView image;
        @BindView(R.id.iv_decrease)
        ImageView iv_decrease;
        @BindView(R.id.iv_increase)
        ImageView iv_increase;
        @BindView(R.id.tv_print_num)
        TextView tv_print_num;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class DecreaseListener implements View.OnClickListener {
        int mPosition;
        TextView tv_print_num;
        PhotoData gridItem;
        ImageView iv_decrease;

        public DecreaseListener(int inPosition, TextView tv_print_num, PhotoData gridItem, ImageView iv_decrease) {
            mPosition = inPosition;
            this.tv_print_num = tv_print_num;
            this.gridItem = gridItem;
            this.iv_decrease = iv_decrease;
        }


        @Override
        public void onClick(View v) {
            // Example: count 3 becomes 2 and is shown at once. Count 1 would reach 0, so a
            // confirmation opens instead; confirming removes the photo and redraws the grid, and
            // cancelling leaves the count at 1.
            int num = gridItem.count - 1;
            if (num == 0) {
                final NormalDialog dialog = mActivity.showDialog(mActivity.getResources().getString(R.string.yes), mActivity.getResources().getString(R.string.no),
                        mActivity.getResources().getString(R.string.warnning), true, "是否确认删除？");
                dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                    dialog.dismiss();
                    items.remove(mPosition);
                    notifyDataSetChanged();
                });
                return;
            }
            tv_print_num.setText(num + "");
            items.get(mPosition).count = num;
        }

    }

    private class IncreaseListener implements View.OnClickListener {
        TextView tv_print_num;
        int mPosition;
        PhotoData gridItem;
        ImageView iv_decrease;

        public IncreaseListener(int inPosition, TextView tv_print_num, PhotoData gridItem, ImageView iv_decrease) {
            mPosition = inPosition;
            this.tv_print_num = tv_print_num;
            this.gridItem = gridItem;
            this.iv_decrease = iv_decrease;
        }

        @Override
        public void onClick(View v) {

            // Example: count 5 becomes 6. From 59 or higher the count is set to exactly 60 with a
            // toast naming the limit, so it never goes above 60.
            int num = gridItem.count + 1;
            if (num >= 60) {

                Toast.makeText(mActivity, "每张最多冲洗" + 60 + "次!", Toast.LENGTH_SHORT).show();
                tv_print_num.setText(60 + "");
                items.get(mPosition).count = 60;
                return;
            }
            tv_print_num.setText(num + "");
            items.get(mPosition).count = num;
        }
    }
}
