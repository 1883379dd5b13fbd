/*
 * A compound view for picking a province, then a city, then a district from the bundled city.json.
 * Three tabs share one RecyclerView. mAdapterData holds the names for the current tab: the tab
 * listener refills it from areaData or from the chosen province or city, and AddressAdapter
 * renders it. A row click records the choice, updates the tab labels and moves to the next tab,
 * which triggers the refill. The sure button checks that the choice is complete and reports full
 * names to the listener. Detaching from the window resets everything to the province tab.
 */
package cn.ixterix.main.address;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.AreaData;
import cn.ixterix.data.CityData;
import cn.ixterix.data.DistrictData;
import cn.ixterix.data.ProvinceData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.FileUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：地址选择器
 */
public class AddressPickerView extends RelativeLayout implements View.OnClickListener {

    private TabLayout mTabLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by every tab; cleared and refilled on each tab change, and read by AddressAdapter by
     * row position.
     */
    private List<String> mAdapterData;
    private AddressAdapter mAdapter;
    /**
     * Stays null until the posted initData runs, and remains null if parsing yields nothing.
     */
    private AreaData areaData;
    /**
     * Selected and unselected colours for row text; the two sure colours are swapped in as the
     * choice becomes complete or incomplete.
     */
    private int selectedColor=Color.parseColor("#ff8036");
    private int unSelectedColor=Color.parseColor("#090909");
    private int sureUnClickColor=Color.parseColor("#4d4d4d");
    private int sureCanClickColor=Color.parseColor("#4d4d4d");
    private int defaultTabCount=3;
    private String defaultProvince="请选择";
    private String defaultCity="请选择";
    private String defaultDistrict="请选择";

    /**
     * The current choice; a later level is cleared whenever an earlier level changes, so a city is
     * never kept under a different province.
     */
    private ProvinceData mSelectProvice;
    private CityData mSelectCity;
    private DistrictData mSelectDistrict;

    /**
     * Row indexes of the last choices, used to scroll back when a tab is revisited; choosing a new
     * province resets the city and district indexes to 0.
     */
    private int mSelectProvicePosition=0;
    private int mSelectCityPosition=0;
    private int mSelectDistrictPosition=0;

    private TextView mTvSure;
    private BaseActivity mActivity;
    private AddressPickerListener addressPickerListener;

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The context is cast to BaseActivity because showMessage needs its showDialog method.
     */
    private void init(Context context) {
        // The hosting context is the address screen (AddressAddActivity or AddressEditActivity).
        mActivity = (BaseActivity) context;
        mAdapterData = new ArrayList<>();
        View view = inflate(mActivity, R.layout.address_picker_view, this);
        mTvSure = view.findViewById(R.id.tv_sure);
        mTvSure.setTextColor(sureUnClickColor);
        mTvSure.setOnClickListener(this);
        mTabLayout = view.findViewById(R.id.tl_tabLayout);
        // Exactly three tabs are created, and later code addresses them as indexes 0, 1 and 2.
        mTabLayout.addTab(mTabLayout.newTab().setText(defaultProvince));
        mTabLayout.addTab(mTabLayout.newTab().setText(""));
        mTabLayout.addTab(mTabLayout.newTab().setText(""));
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AddressAdapter();
        recyclerView.setAdapter(mAdapter);

        //初始化解析地址数据
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void initData() {
        // Reads the asset as text and lets Gson map it onto AreaData; each province's fullName
        // becomes one row.
        String json = FileUtil.readAssets(mActivity, "city.json");
        areaData = new Gson().fromJson(json, AreaData.class);
        if (areaData != null) {
            mAdapterData.clear();
            for (ProvinceData datum : areaData.data) {
                mAdapterData.add(datum.fullName);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list is rebuilt with the provinces after the tab switch, whatever the tab listener added.
     */
    private void resetSelection(){
        // Selections are cleared from district upward, and all saved scroll positions return to 0.
        mSelectDistrict=null;
        mSelectCity=null;
        mSelectProvice=null;
        mSelectProvicePosition=0;
        mSelectCityPosition=0;
        mSelectDistrictPosition=0;
        mTabLayout.getTabAt(0).setText(defaultProvince);
        mTabLayout.getTabAt(1).setText("");
        mTabLayout.getTabAt(2).setText("");
        mTvSure.setTextColor(sureUnClickColor);
        // Selecting tab 0 may fire the tab listener, which fills the list on its own.
        mTabLayout.getTabAt(0).select();
        mAdapterData.clear();
        if (areaData != null) {
            for (ProvinceData datum : areaData.data) {
                mAdapterData.add(datum.fullName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                sure();
                break;
        }
    }

    private void sure() {
        // A province and a city are always required; the district rule follows below.
        if (mSelectProvice==null|| mSelectCity==null){
            showMessage("地址还没有选完整哦");
            return;
        }
        // A district is demanded only when the city lists more than one district and has a
        // non-empty name; a city with a single entry passes with mSelectDistrict null.
        if (mSelectCity.data.size()>1&& !mSelectCity.fullName.equals("")&& mSelectDistrict==null){
            showMessage("地址还没有选完整哦");
            return;
        }

        if (addressPickerListener!=null){
            // The district is sent as an empty string when none was chosen.
            addressPickerListener.onSureClick(mSelectProvice.fullName,
                    mSelectCity.fullName, mSelectDistrict!=null? mSelectDistrict.fullName :"");
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset on detach means a picker attached again starts at the province tab with no choice.
        this.resetSelection();
    }

    private void showMessage(String message){
        NormalDialog dialog = mActivity.showDialog(mActivity.getString(R.string.known),mActivity.getString(R.string.prompt),false,message);
        // Both dialog buttons only dismiss it; nothing else changes.
        dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> dialog.dismiss());
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Each tab switch rebuilds the list from scratch for the newly selected level, then
            // scrolls to that level's saved index.
            mAdapterData.clear();
            switch (tab.getPosition()){
                case 0:
                    for (ProvinceData datum : areaData.data) {
                        mAdapterData.add(datum.fullName);
                    }
                    mAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(mSelectProvicePosition);
                    break;
                case 1:
                    if (mSelectProvice!=null){
                        for (CityData cityData : mSelectProvice.data) {
                            mAdapterData.add(cityData.fullName);
                        }
                    }else {
                        // Without a province the list stays empty and a dialog explains why.
                        showMessage("请您先选择省份");
                    }
                    mAdapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(mSelectCityPosition);
                    break;
                case 2:
                    if (mSelectProvice!=null&& mSelectCity!=null){
                        for (DistrictData districtData : mSelectCity.data) {
                            mAdapterData.add(districtData.fullName);
                        }
                        // A blank first district name marks a city without districts, so the
                        // scroll uses the city's saved index instead.
                        if (mSelectCity.data.size()>0 && mSelectCity.data.get(0).fullName.trim().equals("")){//当市下面没有区县时滑动到市的位置
                            recyclerView.smoothScrollToPosition(mSelectCityPosition);
                        }else {
                            recyclerView.smoothScrollToPosition(mSelectDistrictPosition);
                        }

                    }else {
                        showMessage("请您先选择省份与城市");
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Rows read mAdapterData; the tab that is selected when a row is bound decides both how the
     * row is highlighted and what its click does.
     */
    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_address_text, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Captured at bind time; because every tab change notifies the adapter, rows are
            // rebound before they can be clicked under another tab.
            final int tabSelectPosition = mTabLayout.getSelectedTabPosition();
            holder.mTitle.setText(mAdapterData.get(position));
            holder.mTitle.setTextColor(unSelectedColor);
            switch (tabSelectPosition){
                case 0:
                    // Binding the chosen province's row highlights it.
                    if (areaData.data.get(position)!=null&& mSelectProvice!=null){
                        if (mAdapterData.get(position).equals(mSelectProvice.fullName)){
                            holder.mTitle.setTextColor(selectedColor);
                        }
                    }
                    break;
                case 1:
                    if (mAdapterData.get(position)!=null&& mSelectCity!=null){
                        if (mAdapterData.get(position).equals(mSelectCity.fullName)){
                            holder.mTitle.setTextColor(selectedColor);
                        }
                    }
                    break;
                case 2:
                    if (mAdapterData.get(position)!=null&& mSelectDistrict!=null){
                        if (mAdapterData.get(position).equals(mSelectDistrict.fullName)){
                            holder.mTitle.setTextColor(selectedColor);
                        }
                    }
                    break;
            }
            holder.mTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (tabSelectPosition){
                        case 0:
                            // The index maps straight into areaData.data because the tab 0 list
                            // was built from it in the same order.
                            mSelectProvice=areaData.data.get(position);
                            mSelectCity=null;
                            mSelectDistrict=null;
                            mSelectCityPosition=0;
                            mSelectDistrictPosition=0;
                            mTabLayout.getTabAt(1).setText(defaultCity);
                            mTabLayout.getTabAt(2).setText(defaultDistrict);
                            mTabLayout.getTabAt(0).setText(mSelectProvice.fullName);
                            // Selecting tab 1 fires onTabSelected, which fills the list with this
                            // province's cities.
                            mTabLayout.getTabAt(1).select();
                            mTvSure.setTextColor(sureUnClickColor);
                            mSelectProvicePosition=position;//记住当前位置
                            break;
                        case 1:
                            // Indexes into the chosen province's cities, matching the order used
                            // when tab 1 was filled.
                            mSelectCity=mSelectProvice.data.get(position);
                            mSelectDistrict=null;
                            mSelectDistrictPosition=0;
                            mTabLayout.getTabAt(1).setText(mSelectCity.fullName);
                            // No districts: tab 2 is left blank and tab 1 is selected again, which
                            // leaves the city list showing.
                            if (mSelectCity.data.size()>0 && mSelectCity.data.get(0).fullName.trim().equals("")){//当前市下面没有区县时，清空区县tab的文字
                                mTabLayout.getTabAt(2).setText("");
                                mTabLayout.getTabAt(1).select();
                            }else {
                                mTabLayout.getTabAt(2).setText(defaultDistrict);
                                //自动跳到区县tab
                                mTabLayout.getTabAt(2).select();
                                // Refills the district list after the tab switch, so the rows
                                // match mSelectCity.
                                if (mSelectCity!=null){
                                    mAdapterData.clear();
                                    for (DistrictData districtData : mSelectCity.data) {
                                        mAdapterData.add(districtData.fullName);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            mTvSure.setTextColor(sureUnClickColor);
                            mSelectCityPosition=position;//记住当前位置
                            break;
                        case 2:
                            // The district list stays shown; notifying the adapter rebinds the
                            // rows so the highlight moves to the new choice.
                            mSelectDistrict=mSelectCity.data.get(position);
                            mTabLayout.getTabAt(2).setText(mSelectDistrict.fullName);
                            notifyDataSetChanged();
                            // Only a district pick sets the can-click colour, even for cities that
                            // sure() accepts without one.
                            mTvSure.setTextColor(sureCanClickColor);
                            mSelectDistrictPosition=position;//记住当前位置
                            break;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero rows when there is no list, so an empty picker never indexes it.
            return mAdapterData==null?0: mAdapterData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            TextView mTitle;

            ViewHolder(View view){
                super(view);
                ButterKnife.bind(this,view);
            }
        }


    }

    public interface AddressPickerListener{
        /**
         * Receives full names; the district is an empty string when the city needed none.
         */
        void onSureClick(String provice, String city, String distrct);
    }

    public void setAddressPickerListener(AddressPickerListener addressPickerListener) {
        // Optional; without a listener, a valid press of sure does nothing.
        this.addressPickerListener = addressPickerListener;
    }

}
