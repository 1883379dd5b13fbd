/*
 * Single-method callback that receives a JSONObject.
 */
package cn.ixterix.http;

import org.json.JSONObject;

public interface HttpListener
{
    void onReceive(JSONObject jsonObject);
}
