/*
 * Supplies the preview grid with one cell per PreviewData, loading each thumbnail from its
 * imagePath and sizing it from the template's page size in millimetres. The constructor derives a
 * side offset of one twentieth of the screen width and a scale that maps the page width onto the
 * screen less two offsets; getView uses both for double-page or single-page sizing. The owning
 * dialog fills the list through setImageList and then notifies the grid.
 */
package cn.ixterix.main.editor.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PageInfo;
import cn.ixterix.data.PreviewData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.PageUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class TemplatePreviewDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<PreviewData> imageList;
    private TemplateData templateData;
    private int offsetValue;
    private int pageWidth, pageHeight;
    private float templateScale;

    public TemplatePreviewDialogAdapter(Context context, TemplateData templateData) {
        this.mContext = context;
        this.imageList = new ArrayList<>();
        this.templateData = templateData;
        // On a 1080px-wide screen, offsetValue is 54 and the usable width is 972, so templateScale
        // = 972 / pageWidth and pageWidth * templateScale comes to about 972.
        this.offsetValue = DisplayUtil.getScreenWidth(mContext) / 20;
        float currentScreenWidth = DisplayUtil.getScreenWidth(mContext) - offsetValue * 2;
        // template_width and template_height are millimetre values that must parse as floats; they
        // are converted to pixels here.
        this.pageWidth = (int) DisplayUtil.mm2Px(context, Float.parseFloat(templateData.template_width));
        this.pageHeight = (int) DisplayUtil.mm2Px(context, Float.parseFloat(templateData.template_height));
        this.templateScale = currentScreenWidth / this.pageWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh cell shows its placeholder layout and hides the image until loading completes; a
        // recycled cell shows the image view straight away.
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_preview, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            viewHolder.previewRL.setVisibility(View.VISIBLE);
            viewHolder.previewImg.setVisibility(View.GONE);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.previewRL.setVisibility(View.GONE);
            viewHolder.previewImg.setVisibility(View.VISIBLE);
        }
        String uri = imageList.get(position).imagePath;
        ImageLoader.getInstance().displayImage(uri, viewHolder.previewImg, Const.IMAGE_EMPTY, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Once the bitmap arrives, a cell still showing the placeholder switches to the
                // image.
                if (viewHolder.previewImg.getVisibility() == View.GONE) {
                    viewHolder.previewImg.setVisibility(View.VISIBLE);
                    viewHolder.previewRL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        PageInfo pageInfo = PageUtil.getPreviewName(this.templateData, position);
        //页面名
        viewHolder.previewText.setText(pageInfo.pageText);
        if (templateData.display == 1) {
            //双页显示
            int imgWidth = (int)(pageWidth * templateScale / 2) - offsetValue;
            int imgHeight = pageHeight * imgWidth / pageWidth;
            ViewGroup.LayoutParams layoutParam = viewHolder.previewImg.getLayoutParams();
            layoutParam.width = imgWidth;
            layoutParam.height = imgHeight;
            viewHolder.previewImg.setLayoutParams(layoutParam);
            viewHolder.previewRL.setLayoutParams(layoutParam);
            // The cast requires the image view's layout params to extend MarginLayoutParams. Even
            // positions get a left margin of one offset and odd positions a right margin.
            ViewGroup.MarginLayoutParams layoutParam1 = (ViewGroup.MarginLayoutParams) viewHolder.previewImg.getLayoutParams();
            if (position % 2 == 0) {
                layoutParam1.setMargins(offsetValue, 0, 0, 0);
            } else {
                layoutParam1.setMargins(0, 0, offsetValue, 0);
            }
            viewHolder.previewImg.setLayoutParams(layoutParam1);
            viewHolder.previewRL.setLayoutParams(layoutParam1);
        } else {
            //正常页面
            float scaleNum = (float) pageHeight / pageWidth;
            // Pages more than 1.5 times taller than wide get a height of the screen width less one
            // offset, for example 1080 - 54 = 1026px, and keep the layout's own width.
            if (pageHeight > pageWidth && scaleNum > 1.5) {
                //竖长页面
                int screenWidth = DisplayUtil.getScreenWidth(mContext) - offsetValue;
                ViewGroup.LayoutParams layoutParam = viewHolder.previewImg.getLayoutParams();
                layoutParam.height = screenWidth;
                viewHolder.previewImg.setLayoutParams(layoutParam);
                viewHolder.previewRL.setLayoutParams(layoutParam);
            } else {
                //等比满宽
                int imgWidth = (int)(pageWidth * templateScale) - offsetValue;
                int imgHeight = pageHeight * imgWidth / pageWidth;
                int maxImgHeight = DisplayUtil.dip2px(mContext, 400);
                ViewGroup.LayoutParams layoutParam = viewHolder.previewImg.getLayoutParams();
                layoutParam.width = imgWidth;
                layoutParam.height = imgHeight;
                if (imgHeight > maxImgHeight) {
                    layoutParam.width = pageWidth * maxImgHeight / pageHeight;
                    layoutParam.height = maxImgHeight;
                }
                viewHolder.previewImg.setLayoutParams(layoutParam);
                viewHolder.previewRL.setLayoutParams(layoutParam);
            }
        }
        return convertView;
    }

    /**
     * 指定更新可视列表
     */
    public void updateSingleRow(int position, GridView gridView) {
        View view = getView(position, gridView.getChildAt(position - gridView.getFirstVisiblePosition()), gridView);
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.previewText.setVisibility(View.VISIBLE);
        //加载编辑图片
        ImageLoader.getInstance().displayImage("file://" + imageList.get(position).imagePath, viewHolder.previewImg, Const.IMAGE_EDITOR);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    /**
     * Replaces the list by reference without notifying the grid; callers must call
     * notifyDataSetChanged afterwards.
     */
    public void setImageList(List<PreviewData> imageList) {
        this.imageList = imageList;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay stable across list changes.
        return position;
    }

    /**
     * Holds a cell's views; ButterKnife binds them from the inflated item layout, and the holder
     * is stored as the view's tag for reuse.
     */
    public static class ViewHolder {
        @BindView(R.id.item_preview_img)
        ImageView previewImg;
        @BindView(R.id.item_preview_text)
        TextView previewText;
        @BindView(R.id.item_preview_rl)
        RelativeLayout previewRL;
        @BindView(R.id.item_preview_default)
        ImageView previewDefault;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
