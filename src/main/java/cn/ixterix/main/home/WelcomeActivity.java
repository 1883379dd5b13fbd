/*
 * Guide screen that pages through three full-size images, with a row of dots marking the current
 * page. A start button appears only on the last page and opens MainActivity, closing this screen.
 * initViewPager must run before initPoint, because the dot count comes from imageIdArray, which
 * initViewPager fills. The activity listens to its own ViewPager, so page changes update the dots
 * and the button.
 */
package cn.ixterix.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ImageButton ib_start;
    ViewPager viewPager;
    ViewGroup viewGroup;

    /**
     * One dot per image, indexed like the pager's pages.
     */
    private ImageView ivPointArray[];
    private int[] imageIdArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        initViewPager();

        initPoint();

    }

    private void initViewPager() {

        // image res
        imageIdArray = new int[]{R.drawable.splash_one, R.drawable.splash_two, R.drawable.splash_three};

        List<View> viewList = new ArrayList<>();

        // add imageview
        for (int anImageIdArray : imageIdArray) {
            // Each page is a plain ImageView that fills the pager, with the image as its
            // background.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);

            imageView.setBackgroundResource(anImageIdArray);
            viewList.add(imageView);
        }


        WelcomeAdapter mPageAdapter = new WelcomeAdapter(viewList);
        viewPager.setAdapter(mPageAdapter);
        viewPager.addOnPageChangeListener(this);

    }

    private void initPoint() {

        // pointView
        ivPointArray = new ImageView[imageIdArray.length];

        for (int i = 0; i < imageIdArray.length; i++) {
            ImageView pointView = new ImageView(this);
            // Dots are 9 dp square with 6 dp of margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(this, 9), DisplayUtil.dip2px(this, 9));
            params.setMargins(DisplayUtil.dip2px(this, 6), 0, DisplayUtil.dip2px(this, 6), 0);

            pointView.setLayoutParams(params);

            // The first dot starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                pointView.setBackgroundResource(R.drawable.splash_red_point);
            } else {
                pointView.setBackgroundResource(R.drawable.splash_point);
            }

            // add imageview
            viewGroup.addView(pointView);

            // add array
            ivPointArray[i] = pointView;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Highlights the selected dot and resets the rest; with three images, selecting position 1
        // makes dot 1 red and dots 0 and 2 plain.
        for (int i = 0, j = imageIdArray.length; i < j; i++) {
            ivPointArray[position].setBackgroundResource(R.drawable.splash_red_point);
            if (position != i) {
                ivPointArray[i].setBackgroundResource(R.drawable.splash_point);
            }
        }

        //set visibility btn
        if (position == imageIdArray.length - 1) {
            // Only the last page, position 2 of three, shows the button; any other page removes it
            // from the layout with GONE.
            ib_start.setVisibility(View.VISIBLE);
        } else {
            ib_start.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    void onClickStart() {
        // Finishing removes the guide, so back from the main screen does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
