/*
 * Wraps OkHttp in static methods; init must run first, because every request uses the client and
 * app version it sets. getURL builds each signed API URL. Requests then run either synchronously,
 * returning a decoded object or the raw Response, or asynchronously through HttpRequest or
 * DownloadRequest callbacks. sendPostRequest posts a JSON body to a face-detection endpoint and
 * hands the parsed reply to a DataListener.
 */
package cn.ixterix.http;

import android.content.Context;

import cn.ixterix.data.entity.QiniuAiData;
import cn.ixterix.util.GsonFormatrFactory;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.Utility;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient
{
    private static final String TAG = "HttpClient";

    private static OkHttpClient mClient = null;
    private static String mVer = null;

    public static void init(Context context)
    {
        mVer = Utility.getAppVersionName(context);
        // Connecting may take up to 300 seconds, while each read or write waits at most 10.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
    }

    public static void release()
    {
    }

    /**
     * Blocks the calling thread. It returns null on a non-2xx status, when the envelope's "result"
     * is positive, on I/O error, or when the JSON is malformed or lacks "content". For example,
     * {"result":0,"content":"{...}"} decodes the content into clazz, while {"result":1} gives
     * null.
     */
    public static Object sendRequest(String action, HttpParams p, Class clazz)
    {
        String url = getURL(action, p);

        Request request = new Request.Builder().url(url).build();

        Call call = mClient.newCall(request);
        try
        {
            Response response = call.execute();
            if (!response.isSuccessful())
            {
                response.close();
                return null;
            }

            String body = response.body().string();
            response.body().close();

            JSONObject json = new JSONObject(body);
            if (json.getInt("result") > 0)
            {
                return null;
            }

            String content = json.getString("content");
            GsonFormatrFactory factory = new GsonFormatrFactory();
            // The registered factory customises how the content is decoded into clazz.
            Gson gson = new GsonBuilder().registerTypeAdapterFactory(factory).create();
            return gson.fromJson(content, clazz);
        }
        catch (IOException e)
        {
            BuglyLog.e(TAG, "send request error, e:" + e.toString());
        }
        catch (JSONException e)
        {
            CrashReport.postCatchedException(e);
        }

        return null;
    }

    /**
     * Returns the enqueued Call so that the caller can cancel it; HttpRequest handles the reply.
     */
    public static Call sendRequest(String action, HttpParams p, HttpListener listener)
    {
        String url = getURL(action, p);

        Request request = new Request.Builder().url(url).build();

        Call call = mClient.newCall(request);
        call.enqueue(new HttpRequest(listener));
        return call;
    }

    public static Call downloadFile(String url, DownloadListener listener)
    {
        BuglyLog.d(TAG, url);

        Request request = new Request.Builder().url(url).build();

        Call call = mClient.newCall(request);
        call.enqueue(new DownloadRequest(listener));
        return call;
    }

    public static Call downloadFile(String url, File file, DownloadListener listener)
    {
        BuglyLog.d(TAG, url);

        Request request = new Request.Builder().url(url).build();

        Call call = mClient.newCall(request);
        call.enqueue(new DownloadRequest(file, listener));
        return call;
    }

    /**
     * Returns the Response unclosed, so the caller must close it.
     */
    public static Response sendRequest(String action, HttpParams p) throws IOException
    {
        String url = getURL(action, p);

        Request request = new Request.Builder().url(url).get().build();
        Call call = mClient.newCall(request);
        return call.execute();
    }

    /**
     * Appends each parameter as name=value& in insertion order, then ver, time, device and hash.
     * The hash is the MD5 of every parameter value concatenated in that same order, followed by
     * the version, the millisecond time, "android" and a fixed salt. For example, params a=1 and
     * b=x with version 2.0 at time 1000 hash "1x2.01000android" plus the salt.
     */
    public static String getURL(String action, HttpParams p)
    {
        // The system property ixterix.api overrides the base address.
        String url = System.getProperty("ixterix.api", "https://api2.photoapp.example") + action + "?";
        String tempSign = "";

        // One timestamp feeds both the hash input and the time parameter, so the two always match.
        long time = new java.util.Date().getTime();

        if (p != null && p.items.size() > 0)
        {
            for (int i = 0; i < p.items.size(); i++)
            {
                NameValuePair param = p.items.get(i);
                url += param.getName();
                url += "=" + param.getValue() + "&";
                tempSign += param.getValue();
            }
        }

        // signature: parameter values, version, time, device and salt
        tempSign += mVer;
        tempSign += time;
        tempSign += "android";
        tempSign += "HASH_SALT_PLACEHOLDER";

        tempSign = MD5Util.stringMD5(tempSign);

        url += "ver=" + mVer;
        url += "&time=" + time;
        url += "&device=android";
        url += "&hash=" + tempSign;

        BuglyLog.d(TAG, url);
        return url;
    }

    /**
     * Sends the token in both the Authorization and Proxy-Authorization headers. The listener runs
     * on OkHttp's background callback thread: it receives null on network failure, and otherwise
     * the body parsed without any status check.
     */
    public static void sendPostRequest(String data, String token, final DataListener listener)
    {
        RequestBody body = okhttp3.RequestBody.create(data.getBytes());

        final Request request = new Request.Builder()
                .url("https://ai.qiniuapi.com/v1/face/detect")
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", token)
                .addHeader("Proxy-Authorization", token)
                .post(body)
                .build();

        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onReceive(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                QiniuAiData data = new Gson().fromJson(json, QiniuAiData.class);
                listener.onReceive(data);
            }
        });
    }
}
