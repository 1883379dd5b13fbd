/*
 * Shows the coupon usage rules screen: the base activity's title is set to the rules heading, and
 * the rules text is loaded from a string resource into the layout's text view.
 */
package cn.ixterix.main.coupon;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity;

/**
 * 优惠券使用规则: shows the coupon rules text.
 */
public class CouponRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setTitleText("优惠券使用规则");

        TextView content = (TextView) findViewById(R.id.rule_content);
        content.setText(R.string.coupon_rule);
    }
}
