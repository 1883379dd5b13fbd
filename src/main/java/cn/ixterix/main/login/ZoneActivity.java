/*
 * Screen listing selectable zones, parsed with Gson from a fixed JSON array of five name and code
 * pairs. Tapping a row packs the chosen ZoneData into the result intent under "zone", sets result
 * code 9999 and finishes, which is how UserBaseActivity receives the new zone.
 */
package cn.ixterix.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.data.ZoneData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.widget.SingleLayoutListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneActivity extends BaseActivity{
    @BindView(R.id.zone_list)
    SingleLayoutListView mListView;
    /**
     * Filled once in initData, and read by the click listener to find the chosen entry.
     */
    private List<ZoneData> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        setTitleText("选择国家和地区");

        initData();
    }

    private void initData(){
        Gson gson = new Gson();
        String s = "[{\"country_name\":\"中国\",\"country_code\":\"86\"},{\"country_name\":\"澳门(中国)\",\"country_code\":\"853\"},{\"country_name\":\"香港(中国)\",\"country_code\":\"852\"},{\"country_name\":\"台湾(中国)\",\"country_code\":\"886\"},{\"country_name\":\"美国\",\"country_code\":\"1\"}]";
        // A TypeToken subclass is used so Gson keeps the generic element type and builds ZoneData
        // objects rather than maps.
        list = gson.fromJson(s,new TypeToken<ArrayList<ZoneData>>(){}.getType());
        ZoneAdapter adapter = new ZoneAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ZoneItemonClick());

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public class ZoneItemonClick implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent  = new Intent();
            Bundle bundle = new Bundle();
            // The row position is shifted down by one before indexing, so position 1 selects the
            // first entry, "86".
            bundle.putSerializable("zone",(Serializable) list.get(position-1));
            intent.putExtras(bundle);
            // Result code 9999 is the value UserBaseActivity's onActivityResult tests before
            // reading the "zone" extra.
            setResult(9999,intent);
            finish();
        }
    }
}
