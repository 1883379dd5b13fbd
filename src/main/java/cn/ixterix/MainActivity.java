package cn.ixterix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixterix.data.CartData;
import cn.ixterix.main.cart.CartFragment;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.home.HomeFragment;
import cn.ixterix.main.home.MallFragment;
import cn.ixterix.main.user.UserFragment;
import cn.ixterix.main.works.WorksFragment;
import cn.ixterix.util.FileUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 主页面: the five tabs main (首页), mall (商城), cart (购物车), mywork (我的作品) and setting (个人中心).
 * The "menu" extra picks the tab, both when started and when brought forward again (gotoMenu adds
 * CLEAR_TOP, and every start adds SINGLE_TOP, so that arrives in onNewIntent). A tab is created the
 * first time it is shown and kept while switching; a new intent rebuilds the tabs, since the user,
 * the cart or the works may have changed on the way back here.
 */
public class MainActivity extends BaseActivity {
    private static final List<String> MENUS = Arrays.asList("main", "mall", "cart", "mywork", "setting");
    private static final int[] TAB_IDS = {R.id.main_tab_main, R.id.main_tab_mall, R.id.main_tab_cart,
            R.id.main_tab_mywork, R.id.main_tab_setting};

    public static final int REQUEST_LOGIN = 9999;      // WXEventModule 的 login
    public static final int REQUEST_CART_UPGRADE = 143; // 购物车规格调整 (goCartUpgrade / goBackCart)
    public static final int REQUEST_ORDER_LIST = 144;   // 订单列表 (goOrderList / refreshOrderList)

    public CartFragment cartfragment;

    private TextView cartCount;
    private String currentMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cartCount = (TextView) findViewById(R.id.main_cart_count);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final String menu = MENUS.get(i);
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showMenu(menu));
        }

        // Tabs restored by the system are dropped and built again from the intent.
        removeMenus();
        showMenu(getMenu(getIntent()));

        checkStorage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // WorksFragment reads is_complete from getIntent().
        setIntent(intent);

        removeMenus();
        showMenu(getMenu(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCartsCount();
    }

    // No menu, as from a plain start, means the home tab.
    private String getMenu(Intent intent) {
        String menu = (String) intent.getSerializableExtra("menu");
        return menu == null ? "main" : menu;
    }

    private Fragment createFragment(String menu) {
        switch (menu) {
            case "mall":
                return new MallFragment();
            case "cart":
                cartfragment = new CartFragment();
                return cartfragment;
            case "mywork":
                return new WorksFragment();
            case "setting":
                return new UserFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * Shows the tab named menu, creating it the first time; the others are hidden.
     */
    public void showMenu(String menu) {
        if (!MENUS.contains(menu)) {
            menu = "main";
        }

        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String name : MENUS) {
            Fragment fragment = manager.findFragmentByTag(name);
            if (fragment != null && !name.equals(menu)) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = manager.findFragmentByTag(menu);
        if (fragment == null) {
            transaction.add(R.id.main_content, createFragment(menu), menu);
        } else {
            transaction.show(fragment);
        }
        // Tabs also change in onNewIntent and onActivityResult, which may come after the state
        // was saved.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();

        currentMenu = menu;
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(MENUS.get(i).equals(menu));
        }
    }

    // Drops every tab, so each is built again with the current user and data when next shown.
    private void removeMenus() {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (String name : MENUS) {
            Fragment fragment = manager.findFragmentByTag(name);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        cartfragment = null;
    }

    // Builds the shown tab again.
    private void refreshMenu() {
        FragmentManager manager = getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(currentMenu);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            manager.executePendingTransactions();
            if (fragment == cartfragment) {
                cartfragment = null;
            }
        }
        showMenu(currentMenu);
    }

    /**
     * 购物车数量角标: the number of entries in the local cart, hidden when it is empty.
     */
    public void showCartsCount() {
        List<CartData> carts = FileUtil.readCarts();
        int count = carts == null ? 0 : carts.size();
        if (count > 0) {
            cartCount.setText(String.valueOf(count));
            cartCount.setVisibility(View.VISIBLE);
        } else {
            cartCount.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN) {
            // 登录成功, 各页面按新用户重新加载
            if (resultCode == RESULT_OK) {
                removeMenus();
                showMenu(currentMenu);
            }
        } else if (requestCode == REQUEST_CART_UPGRADE) {
            // 规格已调整, 购物车重新读取本地数据
            if (resultCode == REQUEST_CART_UPGRADE) {
                if (cartfragment != null) {
                    cartfragment.resetCart();
                }
                showCartsCount();
            }
        } else if (requestCode == REQUEST_ORDER_LIST) {
            // 从订单列表返回, 刷新当前页面
            refreshMenu();
        }
    }
}
