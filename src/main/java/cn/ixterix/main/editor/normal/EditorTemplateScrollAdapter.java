/*
 * Feeds the editor's horizontal template strip. Each row draws the template's thumbnail, a marker
 * on the template in use, a corner icon when its local content.json is absent, and a hot icon on
 * the first item. Tapping a template either switches the activity's work to it directly or opens
 * TemplatePreviewDialog. The adapter registers itself as that dialog's use listener, so the tapped
 * row is redrawn afterwards. It reads and replaces the activity's myWork and photos fields, so it
 * works only with an EditorNormalActivity.
 */
package cn.ixterix.main.editor.normal;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.main.editor.listener.TemplateDownloadListener;
import cn.ixterix.main.editor.preview.TemplatePreviewDialog;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.TemplateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;

public class EditorTemplateScrollAdapter extends RecyclerView.Adapter<EditorTemplateScrollAdapter.ViewHolder> implements TemplatePreviewDialog.TemplateUseListener {

    private TemplateDownloadListener templateDownloadListener;
    private EditorNormalActivity mActivity;
    private List<TemplateData> templates;

    /**
     * The activity doubles as the download listener, which is told when the work has been switched
     * to a new template.
     */
    public EditorTemplateScrollAdapter(EditorNormalActivity activity, List<TemplateData> templates) {
        this.mActivity = activity;
        templateDownloadListener = activity;
        this.templates = templates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_pool, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding ends the activity when there is no current work or template, or when the list
        // has no template at this position.
        if (mActivity.myWork == null || mActivity.myWork.template == null) {
            mActivity.finish();
            return;
        }
        if (templates == null || templates.size() <= position || templates.get(position) == null) {
            mActivity.finish();
            return;
        }
        TemplateData data = templates.get(position);
        File dir = DirUtil.templateDir(data.template_id);
        File indexFile = new File(dir, "content.json");
        if (indexFile.exists()) {
            holder.ivTemplateCorner.setVisibility(View.GONE);
        } else {
            holder.ivTemplateCorner.setVisibility(View.VISIBLE);
        }
        holder.mImageView.setTag(data);
        holder.mImageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(data.template_image, holder.mImageView, Const.IMAGE_REMOTE);
        // Each thumbnail frame is 81 by 117 dp, converted to pixels, with an 8 dp left margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 81), DisplayUtil.dip2px(mActivity, 117));
        params.setMargins(DisplayUtil.dip2px(mActivity, 8), 0, 0, 0);
        holder.itemImg.setLayoutParams(params);
        if (mActivity.myWork.template != null && data.template_id == mActivity.myWork.template.template_id) {
            holder.itemImg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.template_is_active));
        } else {
            holder.itemImg.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.template_un_active));
        }
        if (position == 0) {
            holder.templateHot.setVisibility(View.VISIBLE);
        } else {
            holder.templateHot.setVisibility(View.GONE);
        }
        // The handler captures the bound position and re-checks the list and the current template
        // on each tap. When they no longer line up, it shows a message and reports a caught
        // exception to the crash reporter instead of going on.
        holder.mImageView.setOnClickListener(view -> {
            if (mActivity.myWork.template == null || templates == null || templates.size() <= position || templates.get(position) == null) {
                mActivity.showMessage("加载错误，请重试");
                CrashReport.postCatchedException(new Exception("editor template scroll template is null"));
                return;
            }
            TemplateData t = templates.get(position);
            if (indexFile.exists()) {
                // A single-page template that differs from the current one is applied directly. A
                // new MyWork keeps the current product and attribute, loads its pages from the
                // template directory, and gets every activity photo placed through
                // TemplateUtil.setPageItemImage before it replaces myWork. Multi-page templates
                // and the current template open the preview dialog instead.
                if (Integer.parseInt(t.page_count) == 1 && t.template_id != mActivity.myWork.template.template_id) {
                    MyWork mywork = new MyWork();
                    mywork.product = mActivity.myWork.product;
                    mywork.attribute = mActivity.myWork.attribute;
                    mywork.template = t;
                    // If loading fails or the template has no pages, the template is passed to
                    // TemplateUtil.deleteTemplate and myWork stays unchanged.
                    if (!mywork.loadFromPath(DirUtil.templateDir(t.template_id)) || mywork.pages.size() == 0) {
                        mActivity.showMessage("模板加载错误");
                        TemplateUtil.deleteTemplate(t);
                    } else {
                        for (PhotoData photo : mActivity.photos) {
                            TemplateUtil.setPageItemImage(mywork, photo);
                        }
                        mActivity.myWork = mywork;
                        templateDownloadListener.onDownloadSuccess();
                    }
                } else {
                    TemplatePreviewDialog dialog = new TemplatePreviewDialog(mActivity, t, position);
                    dialog.setTemplateUseListener(this);
                    dialog.show();
                }
            } else {
                TemplatePreviewDialog dialog = new TemplatePreviewDialog(mActivity, t, position);
                dialog.setTemplateUseListener(this);
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per template, with no extra tile.
        return templates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @BindView(R.id.edit_item_photo)
        ImageView mImageView;
        @BindView(R.id.edit_item_img)
        RelativeLayout itemImg;
        @BindView(R.id.iv_template_hot)
        ImageView templateHot;
        @BindView(R.id.iv_template_corner)
        ImageView ivTemplateCorner;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    @Override
    public void onUseClick(int position) {
        notifyItemChanged(position);
    }
}
