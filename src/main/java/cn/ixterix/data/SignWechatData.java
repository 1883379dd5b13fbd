/*
 * Holds the WeChat Pay parameters as the server returns them, for building a pay request. The
 * constructor sets every field, and the class only reads them back.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 微信支付参数(服务器返回), order_data 为签名, 用作 PayReq.sign。
 */
public class SignWechatData implements Serializable {

    /**
     * The value is fixed at 1, so serialized copies stay readable as long as the field set does
     * not change.
     */
    private static final long serialVersionUID = 1L;

    private String timestamp;
    /**
     * "package" is a Java keyword, so the value is stored as packages and comes in through the
     * packageValue parameter.
     */
    private String packages;
    private String partnerid;
    private String noncestr;
    private String appid;
    private String prepayid;
    private String order_data;

    public SignWechatData(String timestamp, String packageValue, String partnerid, String noncestr,
                          String appid, String prepayid, String order_data) {
        this.timestamp = timestamp;
        this.packages = packageValue;
        this.partnerid = partnerid;
        this.noncestr = noncestr;
        this.appid = appid;
        this.prepayid = prepayid;
        this.order_data = order_data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getAppid() {
        return appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getOrder_data() {
        return order_data;
    }
}
