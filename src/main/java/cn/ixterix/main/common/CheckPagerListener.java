package cn.ixterix.main.common;

/**
 * Answers of the page check dialog shown by BaseActivity.checkPage; each gets the page in question.
 */
public interface CheckPagerListener {
    // 继续(忽略提示)
    void onClickOk(int page);

    // 返回编辑
    void onClickCancel(int page);

    // 第三个按钮(如保存作品), 仅在提供时出现
    default void onClickThird(int page) {
    }
}
