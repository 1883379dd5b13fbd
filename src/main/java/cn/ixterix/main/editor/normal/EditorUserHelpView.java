/*
 * Full-screen overlay that walks the user through the editor's help images one tap at a time and
 * records in the stored "config" ConfigData when the walkthrough is done. The constructor inflates
 * the layout, binds the views and makes a first visibility check from stored config. The host then
 * calls setMyWork, which stores the work, activity and adapter and decides again whether to show
 * the overlay. Each tap on the overlay advances its background image; reaching the end, or tapping
 * the finish text, hides the overlay and saves help_editor as true so later sessions skip it.
 * setMyWork must run before taps or hideAnim, since those read the fields it sets.
 */
package cn.ixterix.main.editor.normal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.ConfigData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.PrefHelper;

import pl.droidsonroids.gif.GifImageView;

public class EditorUserHelpView extends RelativeLayout {
    @BindView(R.id.edit_help_next)
    RelativeLayout editHelpNext;
    @BindView(R.id.editor_anim_hand)
    ImageView animHand;
    @BindView(R.id.editor_anim_one)
    GifImageView animOne;
    @BindView(R.id.editor_anim_arrow)
    ImageView animArrow;
    @BindView(R.id.editor_anim_dialog)
    ImageView animDialog;
    @BindView(R.id.help_finish)
    TextView helpFinish;
    /**
     * Set only by setMyWork; the product id saved on completion comes from this work.
     */
    private MyWork myWork;
    private EditorPhotoScrollAdapter photoPoolAdapter;
    private EditorNormalActivity mActivity;

    /**
     * Stores the host references, then re-runs the top-padding check and the show-or-hide decision
     * now that the activity is known. showHelpUnlessDone reads mActivity.modifyEdit, so the
     * activity passed here must not be null.
     */
    public void setMyWork(MyWork myWork, EditorNormalActivity mActivity, EditorPhotoScrollAdapter photoPoolAdapter) {
        this.myWork = myWork;
        this.mActivity = mActivity;
        this.photoPoolAdapter = photoPoolAdapter;
        // When the title bar is taller than 56dp in pixels the overlay gets a 60-pixel top
        // padding; at density 3 the threshold is 168 px, so a 200 px bar qualifies. setPadding
        // takes raw pixels, not dp.
        if (mActivity != null && mActivity.titleBarHeight > DisplayUtil.dip2px(mActivity, 56f))
            setPadding(0, 60, 0, 0);
        getParent();
        showHelpUnlessDone();
    }

    public EditorUserHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout to this view, so the returned view is
        // the binding source and the bound fields are ready before initHelp runs.
        View view = inflater.inflate(R.layout.editor_hint, this);
        ButterKnife.bind(this, view);
        initHelp();
    }

    /**
     * First visibility decision, made from stored config alone. No config yet opens the regular
     * help; config with help_editor false shows the overlay with the background it already has.
     * When help_editor is true nothing changes here, and setMyWork hides the overlay later.
     */
    private void initHelp() {
        if (mActivity != null && mActivity.titleBarHeight > DisplayUtil.dip2px(mActivity, 56f))
            setPadding(0, 60, 0, 0);
        ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
        if (configData == null) {
            openHelp(false);
        } else if (!configData.help_editor) {//编辑页新手指导
            editHelpNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the walkthrough at its first image, using the re-edit variant when modifyEdit is
     * true, and shows the finish text with it.
     */
    public void openHelp(boolean modifyEdit) {
        if (mActivity != null && mActivity.titleBarHeight > DisplayUtil.dip2px(mActivity, 56f))
            setPadding(0, 60, 0, 0);
        Drawable drawable1 = getResources().getDrawable(R.drawable.help_editor_1);
        if (modifyEdit)
            drawable1 = getResources().getDrawable(R.drawable.help_reedit_1);
        helpFinish.setVisibility(View.VISIBLE);
        editHelpNext.setBackground(drawable1);
        editHelpNext.setVisibility(View.VISIBLE);
    }

    /**
     * Advances the walkthrough by finding which step image is the current background and setting
     * the next one. Drawables loaded from the same resource share a ConstantState, so comparing
     * ConstantState identifies the step without a counter. Regular sequence: 1→2→3→4→5, with the
     * finish text hidden at step 5 and a tap on 5 ending the help. In re-edit mode steps 1 and 2
     * use the re-edit images and the tap on step 2 ends it.
     */
    @OnClick(R.id.edit_help_next)
    void onClickHelpNext() {
        Activity activity=mActivity;
        // isDestroyed exists only from API 17, so older devices check isFinishing alone; a missing
        // or closing activity makes the tap do nothing.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity==null||activity.isFinishing()||activity.isDestroyed())
                return;
        } else {
            if (activity==null||activity.isFinishing())
                return;
        }
        Drawable drawable1 = getResources().getDrawable(R.drawable.help_editor_1);
        Drawable drawable2 = getResources().getDrawable(R.drawable.help_editor_2);
        Drawable drawable3 = getResources().getDrawable(R.drawable.help_editor_3);
        Drawable drawable4 = getResources().getDrawable(R.drawable.help_editor_4);
        Drawable drawable5 = getResources().getDrawable(R.drawable.help_editor_5);
        if (mActivity.modifyEdit) {
            drawable1 = getResources().getDrawable(R.drawable.help_reedit_1);
            drawable2 = getResources().getDrawable(R.drawable.help_reedit_2);
        }
        Drawable currentDrawable = editHelpNext.getBackground();
        if (currentDrawable.getConstantState() == drawable1.getConstantState()) {
            editHelpNext.setBackground(drawable2);
        } else if (currentDrawable.getConstantState() == drawable2.getConstantState()) {
            editHelpNext.setBackground(drawable3);
            // Re-edit mode has two steps, so leaving step 2 hides the overlay and persists
            // completion here instead of showing step 3.
            if (mActivity.modifyEdit) {
                editHelpNext.setVisibility(View.GONE);
                ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
                if (configData == null)
                    configData = new ConfigData();
                // Completion sets help_editor and marks this product's id in dragAnimConfig, then
                // writes the whole object back under the same "config" key.
                configData.help_editor = true;
                configData.dragAnimConfig.put(myWork.product.product_id, true);
                PrefHelper.save("config", configData);
            }
        } else if (currentDrawable.getConstantState() == drawable3.getConstantState()) {
            editHelpNext.setBackground(drawable4);
        } else if (currentDrawable.getConstantState() == drawable4.getConstantState()) {
            editHelpNext.setBackground(drawable5);
            helpFinish.setVisibility(View.GONE);
        } else if (currentDrawable.getConstantState() == drawable5.getConstantState()) {
            editHelpNext.setVisibility(View.GONE);
            ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
            if (configData == null)
                configData = new ConfigData();
            configData.help_editor = true;
            configData.dragAnimConfig.put(myWork.product.product_id, true);
            PrefHelper.save("config", configData);
        }
    }

    /**
     * Hides the overlay and saves completion exactly as the last walkthrough step does, product
     * mark included.
     */
    private void hideHelp() {
        editHelpNext.setVisibility(View.GONE);
        ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
        if (configData == null)
            configData = new ConfigData();
        configData.help_editor = true;
        configData.dragAnimConfig.put(myWork.product.product_id, true);
        PrefHelper.save("config", configData);
    }

    /**
     * Skips the rest of the walkthrough: hides the overlay and sets help_editor, but leaves
     * dragAnimConfig unchanged, so myWork is not read here.
     */
    @OnClick(R.id.help_finish)
    void onClickHelpFinish() {
        editHelpNext.setVisibility(View.GONE);
        ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
        if (configData == null)
            configData = new ConfigData();
        configData.help_editor = true;
        PrefHelper.save("config", configData);
    }

    /**
     * Second visibility decision, run from setMyWork. The re-edit first image is applied first;
     * the overlay then opens unless stored config says help_editor is true, in which case it is
     * hidden.
     */
    private void showHelpUnlessDone() {
        initView();
        ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
        // The overlay shows until the editor help has been completed.
        if (configData == null || !configData.help_editor)
            openHelp(mActivity.modifyEdit);
        else {
            editHelpNext.setVisibility(View.GONE);
        }
    }

    private void initView() {
        if (mActivity.modifyEdit) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.help_reedit_1);
            editHelpNext.setBackground(drawable1);
        }
    }

    /**
     * Turns off the adapter's animation flag and hides the arrow and dialog images;
     * photoPoolAdapter comes from setMyWork, so that call must come first.
     */
    public void hideAnim() {
        photoPoolAdapter.setAnimShow(false);
        animDialog.setVisibility(GONE);
        animArrow.setVisibility(View.GONE);
    }
}
