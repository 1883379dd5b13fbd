/*
 * Adapts the balance-record list to a ListView. getView inflates item_balance_list rows, reuses
 * them through a ViewHolder stored in each row's tag, and fills in the comment, time, signed
 * amount and divider. The list comes from setUserBalanceDataList and is held by reference, so the
 * caller changes it and then calls notifyDataSetChanged.
 */
package cn.ixterix.main.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.UserBalanceData;
import cn.ixterix.util.MathUtil;

import java.util.List;

public class UserBalanceAdapter extends BaseAdapter {
    private LayoutInflater mInflater;

    private List<UserBalanceData.Data> userBalanceDataList;

    public UserBalanceAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag, so the lookup by id happens once
        // per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_balance_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        UserBalanceData.Data userBalanceData = userBalanceDataList.get(position);
        holder.comment.setText(userBalanceData.comment);
        holder.time.setText(userBalanceData.create_time);
        // A positive deposit shows as "+ " and the deposit; anything else shows "- " and the
        // withdraw amount. For example, deposit 0 and withdraw 12.5 gives "- " followed by
        // decimalFormat(12.5).
        if (userBalanceData.deposit > 0){
            holder.price.setText("+ " +MathUtil.decimalFormat(userBalanceData.deposit));
        }else {
            holder.price.setText("- " +MathUtil.decimalFormat(userBalanceData.withdraw));
        }
        // Only the last row swaps the short divider for the long one, so the list ends with the
        // long line.
        if (position == userBalanceDataList.size() - 1) {
            holder.shortLine.setVisibility(View.GONE);
            holder.longLine.setVisibility(View.VISIBLE);
        } else {
            holder.shortLine.setVisibility(View.VISIBLE);
            holder.longLine.setVisibility(View.GONE);
        }
        return view;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView can be set up before the first page
        // arrives.
        return userBalanceDataList == null ? 0 : userBalanceDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return userBalanceDataList == null ? null : userBalanceDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public List<UserBalanceData.Data> getUserBalanceDataList() {
        return userBalanceDataList;
    }

    public void setUserBalanceDataList(List<UserBalanceData.Data> userBalanceDataList) {
        this.userBalanceDataList = userBalanceDataList;
    }


    class ViewHolder {
        TextView comment;
        TextView price;
        TextView time;
        View shortLine;
        View longLine;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
