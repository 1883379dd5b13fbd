/*
 * Shows a template's page thumbnails in a dialog, lets the user download the template and its
 * fonts, and then applies the template to the editor's current work. The constructor and
 * initAdapter set the dialog's starting state from whether content.json exists in the template
 * directory, and setUiBeforShow wires the click handlers. A start click runs checkTemplate, which
 * downloads and unpacks the archive if needed. checkFontFile and donwloadFont then call each other
 * until no font directory is missing or empty, and after that the use listener fires. A finish
 * click loads the unpacked template into a new MyWork and hands it to the host activity.
 */
package cn.ixterix.main.editor.preview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.PreviewData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.TemplateFontData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.exception.HttpException;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.editor.listener.TemplateDownloadListener;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.TemplateUtil;
import cn.ixterix.util.ZipUtil;
import cn.ixterix.widget.RoundProgressBar;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TemplatePreviewDialog extends BaseDialog<TemplatePreviewDialog> {
    /**
     * Holds the in-flight template archive download. It is null when idle, after the download
     * completes, or after the close or backdrop handlers cancel it; onSuccess checks it so that
     * results of a cancelled download are dropped.
     */
    protected Call mHandle;
    private EditorNormalActivity mActivity;
    /**
     * Handle of the latest font file download started by donwloadFont.
     */
    protected Call mDownload;
    private TemplateData templateData;
    @BindView(R.id.progressButton1)
    RoundProgressBar progressButton;
    @BindView(R.id.tv_template_name)
    TextView templateName;
    @BindView(R.id.editor_preview_list)
    GridView mListView;
    @BindView(R.id.rl_close_modal)
    RelativeLayout dialogClose;
    @BindView(R.id.iv_template_start)
    ImageView startIcon;
    @BindView(R.id.iv_template_finish)
    ImageView finishIcon;
    @BindView(R.id.rl_preview_containers)
    RelativeLayout previewContainers;
    private TemplatePreviewDialogAdapter templateAdapter;
    private TemplateUseListener templateUseListener;
    /**
     * Position passed back through TemplateUseListener.onUseClick once the template and its fonts
     * are ready.
     */
    public int currentPosition;
    /**
     * Gates the backdrop click handler: only when true does a tap on previewContainers cancel and
     * dismiss. The constructor sets it from content.json, and checkTemplate sets it to true when
     * it finishes.
     */
    private boolean isFinish;
    private TemplateDownloadListener templateDownloadListener;
    //fonts
    protected int nFontNeeded;
    protected int nFontDownloaded;
    /**
     * Font whose download URL is being requested; the request callback reads this field rather
     * than the method parameter.
     */
    protected TemplateFontData currentFont;

    /**
     * The context must be an EditorNormalActivity, which also serves as the
     * TemplateDownloadListener; any other context throws ClassCastException. When content.json is
     * present, touch and back can cancel the dialog; otherwise neither can until checkTemplate
     * finishes.
     */
    public TemplatePreviewDialog(Context context, TemplateData templateData, int currentPosition) {
        super(context);
        this.mActivity = (EditorNormalActivity) context;
        this.templateDownloadListener = (EditorNormalActivity) context;
        this.templateData = templateData;
        this.currentPosition = currentPosition;
        File dir = DirUtil.templateDir(templateData.template_id);
        File file = new File(dir, "content.json");
        if (file.exists()) {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            isFinish = false;
        } else {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            isFinish = true;
        }
        // The dialog takes 90% of the screen width and 95% of its height.
        mWidthScale = 0.9f;
        mHeightScale = 0.95f;
    }

    @Override
    public View onCreateView() {
        View layout = View.inflate(mContext, R.layout.dialog_template_preview, null);
        // Fields must be bound before initAdapter and setProgressParams touch the views.
        ButterKnife.bind(this, layout);
        layout.setBackground(CornerUtils.cornerDrawable(0, dp2px(5)));
        templateName.setText(templateData.template_name);
        templateAdapter = new TemplatePreviewDialogAdapter(mActivity, templateData);

        initAdapter();
        setProgressParams();
        return layout;
    }

    /**
     * 初始化列表
     */
    private void initAdapter() {
        // Builds one PreviewData per page, with a thumbnail URL numbered from 1 while postion
        // stays zero-based. page_count must parse as an integer, or NumberFormatException is
        // thrown.
        List<PreviewData> imageList = new ArrayList<>();
        int pageCount = Integer.parseInt(templateData.page_count);
        for (int i = 0; i < pageCount; i++) {
            PreviewData previewData = new PreviewData();
            int template_id = templateData.template_id;
            int index = i + 1;
            previewData.imagePath = "http://cdn2.preview-cdn.example/template/" + template_id + "/thumb/" + index + ".jpg";
            previewData.postion = i;
            imageList.add(previewData);
        }
        if (templateData.display == 1) {
            // In double-page layout the last page moves to the front, so four pages [0,1,2,3]
            // become [3,0,1,2]: adding at 0 gives [3,0,1,2,3], then the trailing copy is removed.
            // The pages are shown in two 200dp columns.
            PreviewData previewData = imageList.get(imageList.size() - 1);
            imageList.add(0, previewData);
            imageList.remove(imageList.size() - 1);
            mListView.setNumColumns(2);
            mListView.setColumnWidth(DisplayUtil.dip2px(mActivity, 200));
        }
        // A single page gets a wrap-content grid centred in its parent with 11dp side padding;
        // otherwise the grid fills the parent.
        if (pageCount == 1) {
            int paddingNum = DisplayUtil.dip2px(mActivity, 11);
            mListView.setPadding(paddingNum, 0, paddingNum, 0);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            mListView.setLayoutParams(layoutParam);
        } else {
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            mListView.setLayoutParams(layoutParam);
        }
        mListView.setAdapter(templateAdapter);
        templateAdapter.setImageList(imageList);
        templateAdapter.notifyDataSetChanged();
        //判断是否已经下载
        File dir = DirUtil.templateDir(templateData.template_id);
        File file = new File(dir, "content.json");
        // A downloaded template shows the finish icon, while a missing or empty content.json shows
        // the start icon; either way the progress ring stays hidden until a start click.
        if (file.exists() && file.length() > 0) {
            progressButton.setProgress(100);
            progressButton.setVisibility(View.GONE);
            startIcon.setVisibility(View.GONE);
            finishIcon.setVisibility(View.VISIBLE);
        } else {
            progressButton.setProgress(0);
            progressButton.setVisibility(View.GONE);
            startIcon.setVisibility(View.VISIBLE);
            finishIcon.setVisibility(View.GONE);
        }
    }

    private void setProgressParams() {
        // Ring style: grey track, with orange arc and percentage text.
        progressButton.setCircleColor(Color.parseColor("#cccccc"));
        progressButton.setCircleProgressColor(Color.parseColor("#ff8036"));
        progressButton.setTextColor(Color.parseColor("#ff8036"));
        progressButton.setRoundWidth(10);
        progressButton.setTextSize(40);
        progressButton.setTextIsDisplayable(true);
        progressButton.setProgress(0);
    }

    @Override
    public void setUiBeforShow() {
        // A start click swaps the icon for the progress ring and makes the ring unclickable while
        // checkTemplate works.
        startIcon.setOnClickListener(view -> {
            progressButton.setVisibility(View.VISIBLE);
            startIcon.setVisibility(View.GONE);
            finishIcon.setVisibility(View.GONE);
            progressButton.setProgress(0);
            progressButton.setClickable(false);
            checkTemplate();
        });
        finishIcon.setOnClickListener(view -> {
            // If the editor already uses this template, nothing is rebuilt and the dialog just
            // closes.
            if (mActivity.myWork.template != null
                    && mActivity.myWork.template.template_id == this.templateData.template_id) {
                dismiss();
                return;
            }
            // The fresh work keeps the current product and attribute but takes its pages from the
            // unpacked template directory. If loading fails or yields no pages, the template files
            // are deleted and the dialog stays open.
            MyWork myWork = new MyWork();
            myWork.product = mActivity.myWork.product;
            myWork.attribute = mActivity.myWork.attribute;
            myWork.template = this.templateData;
            File dir = DirUtil.templateDir(this.templateData.template_id);
            if (!myWork.loadFromPath(dir) || myWork.pages.size() == 0) {
                mActivity.showMessage("模板加载错误");
                TemplateUtil.deleteTemplate(this.templateData);
                return;
            }

            //已经设定好照片，快速应用
            for (PhotoData photo : mActivity.photos) {
                TemplateUtil.setPageItemImage(myWork, photo);
            }
            dismiss();
            mActivity.myWork = myWork;
            // The activity is told through TemplateDownloadListener after the new work is in
            // place.
            templateDownloadListener.onDownloadSuccess();
        });
        dialogClose.setOnClickListener(view -> {
            // Closing mid-download cancels the archive call and deletes the partial template; with
            // no download running it only dismisses.
            if (mHandle != null) {
                mHandle.cancel();
                mHandle = null;
                TemplateUtil.deleteTemplate(templateData);
            }
            dismiss();
        });
        previewContainers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backdrop taps are ignored while isFinish is false.
                if (!isFinish)
                    return;
                if (mHandle != null) {
                    mHandle.cancel();
                    mHandle = null;
                    TemplateUtil.deleteTemplate(templateData);
                }
                dismiss();
            }
        });
    }

    /**
     * Starts the download chain. With content.json present it goes straight to the font checks and
     * makes the dialog cancelable. Otherwise it downloads the archive to <id>.ink in the template
     * directory and keeps the call in mHandle so that close can cancel it.
     */
    protected void checkTemplate() {
        final int templateID = this.templateData.template_id;
        File file = DirUtil.templateDir(templateID);
        File descFile = new File(file, "content.json");
        if (descFile.exists()) {
            chekcFontNumber();
            checkFontFile();
            isFinish = true;
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            return;
        }
        final File inkFile = new File(file, templateID + ".ink");
        progressButton.setProgress(0);
        progressButton.setClickable(false);
        mHandle = mActivity.downloadFile(templateData.template_file, inkFile, new DownloadListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Percentage from bytes: for example, 512 of 2048 bytes gives 512*100/2048 = 25.
                int progressLong = (int) (progress * 100 / total);
                progressButton.setProgress(progressLong);
            }

            @Override
            public void onSuccess() {
                // A null handle means the close or backdrop handler cancelled this download, so
                // the result is discarded.
                if (mHandle == null)
                    return;
                mHandle = null;
                if (!inkFile.exists()) {
                    CrashReport.postCatchedException(new HttpException("down file error, file:" + inkFile));
                    return;
                }
                File dir = DirUtil.templateDir(templateID);
                // The archive is deleted whether or not unpacking worked; a null file list means
                // unpacking failed, and the template directory is removed.
                List<String> unzipFiles = ZipUtil.unZipFiles(inkFile, dir);
                inkFile.delete();
                if (unzipFiles == null) {
                    TemplateUtil.deleteTemplate(templateData);
                    return;
                }

                //解压后只有一个目录时，把其中的文件移到模板目录下
                File[] files = dir.listFiles();
                if (files != null && files.length == 1) {
                    File oneDir = files[0];
                    File[] files1 = oneDir.listFiles();
                    for (int i = 0; files1 != null && i < files1.length; i++) {
                        File tmpFile = files1[i];
                        tmpFile.renameTo(new File(dir + "/" + tmpFile.getName()));
                    }
                }

                // Font counting must come before checkFontFile, which reads nFontNeeded.
                chekcFontNumber();
                checkFontFile();

                // The finish icon and cancelability are set once checkFontFile returns, whether or
                // not it started a font download.
                progressButton.setVisibility(View.GONE);
                startIcon.setVisibility(View.GONE);
                finishIcon.setVisibility(View.VISIBLE);
                isFinish = true;
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }

            @Override
            public void onFailure() {
                // On failure the partial archive is removed and mHandle is cleared; the ring and
                // icons are left as they are.
                mHandle = null;
                if (inkFile.exists()) {
                    inkFile.delete();
                }
            }
        });
    }

    /**
     * Counts fonts whose family directory under the font root does not exist. An existing but
     * empty directory is not counted here, although checkFontFile still downloads into it.
     */
    private void chekcFontNumber() {
        nFontNeeded = 0;
        for (TemplateFontData font : templateData.fonts) {
            String family = font.getFont();
            File fontDir = new File(DirUtil.fontDir(), family);
            if (!fontDir.exists()) {
                nFontNeeded++;
            }
        }
    }

    /**
     * 下载所需的字体
     */
    private void checkFontFile() {
        // Picks the first font whose family directory is missing or holds no files; a directory
        // with at least one file counts as installed.
        TemplateFontData font = null;
        for (TemplateFontData f : templateData.fonts) {
            String family = f.getFont();
            File fontDir = new File(DirUtil.fontDir(), family);
            if (!fontDir.exists()) {
                font = f;
                break;
            }
            File[] files = fontDir.listFiles();
            if (files != null && files.length != 0) {
                continue;
            }
            font = f;
            break;
        }
        // Either one font is downloaded now, with donwloadFont's success calling back here for the
        // next, or, when none is left, the ring reaches 100 and the use listener fires.
        // setTemplateUseListener must have been called before that point.
        if (font != null) {
            if (nFontNeeded > 1) {
                String.format("正在下载字体(%d/%d)", this.nFontDownloaded + 1, this.nFontNeeded);
            }
            //没有字体则下载字体
            progressButton.setProgress(0);
            progressButton.setClickable(false);
            donwloadFont(font);
        } else {
            //模板和相关字体下载完成
            progressButton.setProgress(100);
            progressButton.setClickable(true);
            templateUseListener.onUseClick(currentPosition);
        }
    }

    /**
     * Asks the server at /template/font for the file URL of one font family, then downloads it as
     * getFont_file() into that family's directory, creating the directory first.
     */
    protected void donwloadFont(TemplateFontData font) {
        final HttpParams params = new HttpParams();
        params.add("template_id", templateData.template_id);
        params.add("font_family", font.getFont());

        this.currentFont = font;
        mActivity.sendRequest("/template/font", params, new DataListener<String>() {
            @Override
            public void onReceive(String zipFile) {
                // Reads currentFont rather than the parameter, so it reflects the last font
                // requested.
                String fontfamily = TemplatePreviewDialog.this.currentFont.getFont();
                String fontfile = TemplatePreviewDialog.this.currentFont.getFont_file();

                File fontDir = new File(DirUtil.fontDir(), fontfamily);
                if (!fontDir.exists())
                    fontDir.mkdirs();

                final File file = new File(fontDir, fontfile);
                mDownload = mActivity.downloadFile(zipFile, file, new DownloadListener() {
                    @Override
                    public void onProgress(long progress, long total) {
                        int progressLong = (int) (progress * 100 / total);
                        progressButton.setProgress(progressLong);
                    }

                    @Override
                    public void onSuccess() {
                        // Each finished font increments the counter and re-enters checkFontFile,
                        // which now sees the directory populated and moves on to the next font.
                        nFontDownloaded++;
                        checkFontFile();
                    }

                    @Override
                    public void onFailure() {
                        // A failed font download removes the partial file and the whole template,
                        // so the chain stops without calling the use listener.
                        if (file.exists())
                            file.delete();
                        TemplateUtil.deleteTemplate(templateData);
                    }
                });
            }
        });
    }

    /**
     * Implemented by the dialog's owner to act on a template at a grid position once it is ready.
     */
    public interface TemplateUseListener {
        void onUseClick(int position);
    }

    public void setTemplateUseListener(TemplateUseListener templateUseListener) {
        this.templateUseListener = templateUseListener;
    }
}
