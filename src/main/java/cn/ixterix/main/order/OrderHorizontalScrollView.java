package cn.ixterix.main.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 订单状态导航栏: a horizontal row of the tabs supplied by an OrderListNavAdapter. Tapping a tab
 * selects it and asks OrderListActivity for the orders of that tab.
 */
public class OrderHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout mContainer;
    private OrderListNavAdapter mAdapter;

    public OrderHorizontalScrollView(Context context) {
        this(context, null);
    }

    public OrderHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initDatas(OrderListNavAdapter adapter) {
        mAdapter = adapter;
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int navIndex = i;
            View view = adapter.getView(i, null, mContainer);
            view.setOnClickListener(v -> {
                onResetNavSelect(navIndex);
                if (getContext() instanceof OrderListActivity) {
                    ((OrderListActivity) getContext()).refreshOrderInfoByState(navIndex);
                }
            });
            mContainer.addView(view);
        }
    }

    /**
     * Highlights tab navIndex (0..count-1) and scrolls it into the middle when it can.
     */
    public void onResetNavSelect(int navIndex) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSelectIdx(navIndex);
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            mAdapter.getView(i, mContainer.getChildAt(i), mContainer);
        }
        if (navIndex >= 0 && navIndex < mContainer.getChildCount()) {
            View child = mContainer.getChildAt(navIndex);
            smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
        }
    }
}
