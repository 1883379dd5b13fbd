package cn.ixterix.main.user;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity;

/**
 * 余额规则: shows the wallet rules text.
 */
public class UserBalanceRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setTitleText("余额规则");

        TextView content = (TextView) findViewById(R.id.rule_content);
        content.setText(R.string.balance_rule);
    }
}
