/*
 * Search screen for products and shops. On creation it loads hot keywords from /search/index with
 * no parameters and shows them as buttons, then shows saved history from FileUtil as buttons too.
 * Each non-empty edit of the box sends a keyword request and shows the results in the list.
 * Tapping a hot or history button, or the search button, runs a full search, which opens the
 * product page directly when exactly one product comes back. All three request kinds write the
 * shared searchData field, which list clicks read, and clearing the box brings back the hot,
 * history and title sections.
 */
package cn.ixterix.main.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.SearchData;
import cn.ixterix.data.ShopData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.widget.ClearEditText;
import cn.ixterix.widget.HintLinearLayout;
import cn.ixterix.widget.SingleLayoutListView;

import java.util.List;

public class ProductSearchActivity extends BaseActivity
{
    /**
     * Result list; made visible only when a response has at least one item.
     */
    @BindView(R.id.search_list)
    SingleLayoutListView mListView;
    /**
     * Container hidden while results are shown and shown again when the box is emptied.
     */
    @BindView(R.id.search_herstory_ll)
    LinearLayout historyLL;
    @BindView(R.id.search_text)
    ClearEditText searchText;
    @BindView(R.id.search_click)
    TextView searchClick;

    @BindView(R.id.hintLinearLayout)
    HintLinearLayout hintLinearLayout; // 热门搜索
    @BindView(R.id.searchHisLinearLayout)
    HintLinearLayout searchHisLinearLayout; //  历史搜索

    @BindView(R.id.search_delete_rl)
    RelativeLayout deleteRL;

    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.search_noresult)
    ImageView noResult;
    /**
     * Holds the latest response from any of the three /search/index requests. List clicks read
     * whichever response arrived last.
     */
    private SearchData searchData;
    // First hot keyword, searched by the button when the box is empty.
    private String hotKeyword;
    /**
     * Created once in initData and reattached to the list with each non-empty response.
     */
    private SearchAdapter searchAdapter;
    //历史记录list
    private List<String> hislist;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
    }

    private void initData()
    {
        // The click handler reads searchData, so rows can only act on the response stored last.
        mListView.setOnItemClickListener(new OnSearchItemClickListener());

        // Both button layouts use the same row centering and 20-unit spacing.
        hintLinearLayout.setRowGravity(Gravity.CENTER_HORIZONTAL);
        hintLinearLayout.setHorizontalSpace(20);
        hintLinearLayout.setVerticalSpace(20);

        searchHisLinearLayout.setRowGravity(Gravity.CENTER_HORIZONTAL);
        searchHisLinearLayout.setHorizontalSpace(20);
        searchHisLinearLayout.setVerticalSpace(20);

        searchAdapter = new SearchAdapter(this);

        // The hot keyword request is asynchronous, so its buttons and hint appear later, after
        // initHistory has already run.
        getHintData();

        initHistory();

        //自动输入监听
        searchText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimmed, so input made only of spaces sends nothing. Every non-empty edit sends
                // its own request.
                String data = searchText.getText().toString().trim();
                System.out.println(data);
                if (data.length() > 0) {
                    getSearchListForAfterChange(data);
                }
            }
        });
    }


    /*** Hint *****************************************************************************************************************/

    View.OnClickListener handler = new View.OnClickListener()
    {
        // Shared by hot and history buttons. Setting the box text also fires the text watcher
        // above, so a keyword request goes out next to the full search, and the tapped text is
        // then added to history.
        @Override
        public void onClick(View v)
        {
            Button itemBtn = (Button) v;
            searchText.setText(itemBtn.getText().toString());
            searchText.setSelection(searchText.getText().length()); // 将光标移至文字末尾
            getSearchList(itemBtn.getText().toString());
            FileUtil.addHistory(itemBtn.getText().toString());
        }
    };

    /**
     * 获取热搜关键字推荐
     */
    private void getHintData()
    {
        sendRequest("/search/index", null, new DataListener<SearchData>() {
            @Override
            public void onReceive(SearchData datas) {
                searchData = datas;
                // One button per returned item, labeled with product_name and given the product_id
                // as its view id. Alpha 0 makes the background drawable invisible.
                for (SearchData.Items item : searchData.datas) {
                    Button itemBtn = new Button(ProductSearchActivity.this);
                    itemBtn.setMinHeight(0);
                    itemBtn.setMinWidth(0);
                    itemBtn.setMinimumWidth(0);
                    itemBtn.setMinimumHeight(0);
                    itemBtn.setText(item.product_name);
                    itemBtn.setBackgroundResource(R.drawable.search_hint_btn);
                    itemBtn.getBackground().setAlpha(0); // 设置透明效果
                    itemBtn.setPadding(40, 20, 40, 20);
                    itemBtn.setTextSize(11);
                    itemBtn.setTextColor(Color.parseColor("#202020"));
                    itemBtn.setId(item.product_id);
                    hintLinearLayout.addView(itemBtn);
                    itemBtn.setOnClickListener(handler);
                }
                // Only the first item becomes hotKeyword and the box hint. An empty list leaves
                // hotKeyword null, and then the search button does nothing on an empty box.
                if (searchData.datas.size() > 0) {
                    hotKeyword = searchData.datas.get(0).product_name;
                    searchText.setHint(hotKeyword);
                }
            }
        });
    }


    /*** List *******************************************************************************************************************/

    /**
     * 根据输入，为列表适配器添加数据
     *
     * @param searchStr 搜索产品名
     */
    private void getSearchList(String searchStr)

    {
        // Account fields are sent only when a user is logged in; the keyword is always sent.
        UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        if (user != null) {
            httpParams.add("shop_id", user.shop_id);
            httpParams.add("user_id", user.user_id);
            httpParams.add("user_token", user.user_token);
            httpParams.add("mobile", user.user_mobile);
        }
        // Every space is removed, not just the ends: "red shoe" is sent as "redshoe".
        httpParams.add("keyword", searchStr.replace(" ", ""));
        sendRequest("/search/index", httpParams, new DataListener<SearchData>() {
            @Override
            public void onReceive(SearchData datas) {
                searchData = datas;
                // A single product result (type 0, one item) opens that product at once and leaves
                // the list as it was. Any other response hides the hint sections and shows either
                // the list or the empty-result image.
                if (searchData.datas.size() == 1 && searchData.type == 0) {
                    //只有一条件数据 跳转到 该产品
                    goProduct(searchData.datas.get(0));
                } else {
                    searchTitle.setVisibility(View.GONE);
                    hintLinearLayout.setVisibility(View.GONE);
                    historyLL.setVisibility(View.GONE);
                    noResult.setVisibility(View.GONE);
                    if (searchData.datas.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        searchAdapter.setSearchData(searchData);
                        mListView.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        mListView.setVisibility(View.GONE);
                        noResult.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 根据输入，为列表适配器添加提示数据
     */
    private void getSearchListForAfterChange(String searchStr)
    {
        UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        if (user != null) {
            httpParams.add("shop_id", user.shop_id);
            httpParams.add("user_id", user.user_id);
            httpParams.add("user_token", user.user_token);
            httpParams.add("mobile", user.user_mobile);
        }
        httpParams.add("keyword", searchStr.replace(" ", ""));
        sendRequest("/search/index", httpParams, new DataListener<SearchData>() {
            @Override
            public void onReceive(SearchData datas) {
                // If the box was emptied before this response came back, the response is dropped,
                // so the restored hint view stays and searchData keeps its previous value.
                if (searchText.getText().toString().trim().length() == 0) {
                    return;
                }
                searchData = datas;
                searchTitle.setVisibility(View.GONE);
                hintLinearLayout.setVisibility(View.GONE);
                // Unlike getSearchList, this also hides the history button layout.
                searchHisLinearLayout.setVisibility(View.GONE);
                historyLL.setVisibility(View.GONE);
                noResult.setVisibility(View.GONE);
                if (searchData.datas.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    searchAdapter.setSearchData(searchData);
                    mListView.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    mListView.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 选定某一条数据时，跳转到其所在页面
     */
    private class OnSearchItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
        {
            // Positions are shifted by one before indexing: position 1 reads datas.get(0).
            int searchIndex = position - 1;
            // Type 0 means the items are products. Otherwise each item stands for a shop, and only
            // its shop id and name are passed on.
            if (searchData.type == 0) {
                goProduct(searchData.datas.get(searchIndex));
            } else {
                ShopData shopData = new ShopData();
                shopData.shop_id = searchData.datas.get(searchIndex).shop_id;
                shopData.shop_name = searchData.datas.get(searchIndex).shop_name;
                goShop(shopData);
            }
        }
    }


    /**
     * 选定历史记录某一条数据时，跳转到其所在页面
     */
    private class OnHistoryItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
        {
            // Same one-row shift as the result list: position 1 reads hislist.get(0).
            int searchIndex = position - 1;
            hislist.get(searchIndex);
            searchText.setText(hislist.get(searchIndex));
            searchText.setSelection(searchText.getText().length()); // 将光标移至文字末尾
            getSearchList(hislist.get(searchIndex));
        }
    }

    /**
     * 搜索框内容发生变化，根据文本内容控制页面元素显隐状态
     */
    @OnTextChanged(R.id.search_text)
    void onChangeSearchText(CharSequence s, int start, int before, int count)
    {
        // Not trimmed here, so a box holding only spaces counts as non-empty and the sections stay
        // hidden. When the box is empty, initHistory rereads storage, so entries added by earlier
        // searches appear.
        if (s.length() <= 0) {
            searchTitle.setVisibility(View.VISIBLE);
            hintLinearLayout.setVisibility(View.VISIBLE);
            historyLL.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            noResult.setVisibility(View.GONE);
            initHistory();

        }
    }

    /**
     * 点击搜索操作，根据搜索框内容查找搜索数据
     */
    @OnClick(R.id.search_click)
    void searchOnClick()
    {
        String searchStr = searchText.getText().toString().trim();
        // With an empty box, the first hot keyword is searched. If nothing has loaded yet, the
        // click does nothing.
        if (searchText.getText().toString().trim().length() == 0) {
            // hotKeyword is set by the first hot keyword response; before that, or when it was
            // empty, there is nothing to search.
            if (hotKeyword == null) {
                return;
            }
            searchText.setText(hotKeyword);
            searchText.setSelection(searchText.getText().length()); // 将光标移至文字末尾
            // Read again after setText so the value that is searched and stored is exactly what
            // the box now shows.
            searchStr = searchText.getText().toString().trim();
        }
        getSearchList(searchStr);
        // Stored right away, before any result comes back, including searches that return nothing.
        FileUtil.addHistory(searchStr);
    }

    /**
     * 删除历史记录
     */
    @OnClick(R.id.search_delete_rl)
    void deleteOnClick()
    {
        List<String> list = FileUtil.readHistory();
        // With no stored history there is nothing to clear, so no dialog is shown.
        if (list == null || list.size() == 0) {
            return;
        }
        NormalDialog dialog = showDialog(getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                getResources().getString(R.string.prompt),
                true,
                getResources().getString(R.string.clear_search_history));
        // The first callback only closes the dialog. The second also clears stored history and
        // rebuilds the section, which initHistory then hides because the list is empty.
        dialog.setOnBtnClickL(
                () -> dialog.dismiss(),
                () -> {
                    dialog.dismiss();
                    FileUtil.clearHistory();
                    initHistory();
                });
    }

    /**************************************************************************************************************
     * 跳转
     */

    private void goProduct(SearchData.Items items)
    {
        // Only id, name and shop are copied. attribute_type 0 makes ProductActivity take shop_id
        // from the logged-in user, and request code 200 links the result back to onActivityResult.
        ProductData p = new ProductData();
        p.product_id = items.product_id;
        p.product_name = items.product_name;
        p.shop_id = items.shop_id;
        p.attribute_type = 0;
        Intent intent = new Intent(this, ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", p);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
    }

    private void goShop(ShopData shopData)
    {
        PageData page = new PageData();
        page.shop_id = shopData.shop_id;
        page.title = shopData.shop_name;
        // A positive shop id loads that shop's script, for example shop 12 gives ".../shop/12.js".
        // Zero or below falls back to the index script.
        if (page.shop_id > 0) {
            page.url = "https://weex.shopfront.example/v3/dist/shop/" + shopData.shop_id + ".js";
        } else {
            page.url = "https://weex.shopfront.example/v3/dist/index.js";
        }
        Intent intent1 = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        bundle.putBoolean("isClick", false);
        intent1.putExtras(bundle);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent1, 100);
    }

    /**
     * 当历史记录列表有数据时，将其转存到历史记录页面
     */
    private void initHistory()
    {
        // Read again on each call so additions and clears show up. A null or empty result hides
        // both the buttons and the delete row.
        hislist = FileUtil.readHistory();
        if (hislist == null || hislist.size() == 0) {
            deleteRL.setVisibility(View.GONE);
            searchHisLinearLayout.setVisibility(View.GONE);
            return;
        } else {
            searchHisLinearLayout.setVisibility(View.VISIBLE);
            // 清除上次添加的历史按钮，避免重复
            searchHisLinearLayout.removeAllViews();
            for (String item : hislist) {
                Button itemBtn = new Button(ProductSearchActivity.this);
                itemBtn.setMinHeight(0);
                itemBtn.setMinWidth(0);
                itemBtn.setMinimumWidth(0);
                itemBtn.setMinimumHeight(0);
                itemBtn.setText(item);
                // Unlike the hot keyword buttons, the background keeps full alpha here.
                itemBtn.setBackgroundResource(R.drawable.search_hint_btn);

                itemBtn.setPadding(40, 20, 40, 20);
                itemBtn.setTextSize(11);
                itemBtn.setTextColor(Color.parseColor("#202020"));
                searchHisLinearLayout.addView(itemBtn);
                itemBtn.setOnClickListener(handler);
            }
            deleteRL.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED. Cancelled from the shop page (100), it opens
        // MainActivity; cancelled from the product page (200), it closes search. Any other result
        // keeps this screen open.
        if (resultCode == 0 && requestCode == 100) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        if (resultCode == 0 && requestCode == 200) {
            finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
