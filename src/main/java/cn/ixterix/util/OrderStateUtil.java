/*
 * Builds a works-id JSON payload from the saved cart and maps numeric order states to display
 * labels. getWorks reads carts through FileUtil.readCarts and emits one {"id": n} object per cart
 * entry; getStatus is a pure lookup.
 */
package cn.ixterix.util;

import cn.ixterix.data.CartData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateUtil {

    /**
     * 获取购物车中的作品id列表
     */
    public static String getWorks() {
        List<CartData> carts = FileUtil.readCarts();
        JSONArray jsonArray = new JSONArray();
        for (CartData cartData : carts) {
            JSONObject jsonObject = new JSONObject();
            // Prefers the id on the nested works object and falls back to the cart's own works_id,
            // so a cart with works id 7 and one with works null and works_id 9 give
            // [{"id":7},{"id":9}].
            int works_id = cartData.works != null ? cartData.works.works_id : cartData.works_id;
            try {
                jsonObject.put("id", works_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * 根据订单状态获取对应文字
     */
    public static String getStatus(int state) {
        String status;
        // Codes 0 to 5 run from awaiting payment to completed, 10 to 12 are failure or revision
        // states, 20 and 21 are cancelled and refunded, and 30 and 31 are handling states; any
        // other code, including 6 to 9, falls to the default abnormal-order label.
        switch (state) {
            case 0:
                status = "待支付";
                break;
            case 1:
                status = "待上传";
                break;
            case 2:
                status = "待审核";
                break;
            case 3:
                status = "待发货";
                break;
            case 4:
                status = "待收货";
                break;
            case 5:
                status = "已完成";
                break;

            case 10:
                status = "外发失败";
                break;
            case 11:
                status = "审核失败";
                break;
            case 12:
                status = "待修改";
                break;

            case 20:
                status = "已取消";
                break;
            case 21:
                status = "已退款";
                break;

            case 30:
                status = "待处理";
                break;
            case 31:
                status = "处理中";
                break;
            default:
                status = "订单异常";
                break;
        }
        return status;
    }
}
