package cn.ixterix.main.editor.normal;

import android.content.Context;

import cn.ixterix.widget.CenterViewPager;

/**
 * The editor's page pager (built in code by EditorPageScrollView).
 */
public class EditorPageScrollPager extends CenterViewPager {

    public EditorPageScrollPager(Context context) {
        super(context);
    }
}
