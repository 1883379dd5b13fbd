/*
 * Sets the works layout as the content view on creation, then reads the current user and checks
 * for a present user whose user_id is zero or less.
 */
package cn.ixterix.main.common;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.UserData;

public class WorksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_works);
        getUserData();
    }

    private void getUserData() {
        UserData user=super.getCurrentUser();
        if(user!=null&&user.user_id<=0)
        {

        }


    }
}
