package cn.ixterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView with exactly one header view, an empty header that takes no height. Item click
 * positions therefore count the header: the first row is position 1, and the callers subtract 1.
 * The header is not selectable, so it never delivers a click itself, and it draws no divider.
 */
public class SingleLayoutListView extends ListView {

    private View mHeadView;

    public SingleLayoutListView(Context context) {
        super(context);
        init(context);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mHeadView = new LinearLayout(context);
        mHeadView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeadView, null, false);
        setHeaderDividersEnabled(false);
    }
}
