/*
 * Adapter for search result rows. It reads items from the SearchData given through setSearchData
 * and draws each one as an icon plus a name: product name and product icon when type is 0, shop
 * name and shop icon otherwise. Rows reuse inflated views through a ViewHolder kept in the view's
 * tag. The separate list field is overwritten with the current items on every getView call.
 */
package cn.ixterix.main.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.SearchData;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<SearchData.Items> list;
    private SearchData searchData;

    public SearchAdapter(Context context)
    {
        super();
        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        // searchData must be set before the list asks for the count; both count and items come
        // straight from its datas.
        return searchData.datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return searchData.datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Only a new row is inflated. A recycled row brings its holder back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Points list at the response being drawn, so getList returns the last rendered items.
        list = searchData.datas;
        if (searchData.type == 0) {
            //产品
            holder.itemImg.setImageResource(R.drawable.search_product);
            holder.itemTxt.setText(list.get(position).product_name);
        } else {
            //店铺
            holder.itemImg.setImageResource(R.drawable.search_shop);
            holder.itemTxt.setText(list.get(position).shop_name);
        }
        return convertView;
    }

    class ViewHolder
    {
        @BindView(R.id.item_search_img)
        ImageView itemImg;
        @BindView(R.id.item_search_txt)
        TextView itemTxt;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }

    }


    /**
     * @return the list
     */
    public List<SearchData.Items> getList()
    {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(List<SearchData.Items> list)
    {
        this.list = list;
    }


    public SearchData getSearchData()
    {
        return searchData;
    }

    public void setSearchData(SearchData searchData)
    {
        this.searchData = searchData;
    }
}
