/*
 * Turns OkHttp's asynchronous callbacks into a single JSON object delivered to an HttpListener on
 * the thread that created the request. onResponse reads the whole body into memory and parses it,
 * and onFailure has no body to read; both then post a message with code 0 to MyHandler, which
 * calls the listener's onReceive. A failed request, an unreadable body or invalid JSON reaches the
 * listener as null, while a cancelled call posts nothing. MyHandler uses Handler's no-argument
 * constructor, so it binds to the looper of the thread running the HttpRequest constructor, and
 * that thread needs a looper.
 */
package cn.ixterix.http;

import android.os.Handler;
import android.os.Message;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements okhttp3.Callback {
    private HttpListener mListener;
    private MyHandler mHandler = new MyHandler(HttpRequest.this);

    public HttpRequest(HttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        BuglyLog.e("Http", "on failure " + e);
        // A cancelled call returns here without posting, so its listener gets no callback at all.
        if (call.isCanceled()) return;
        Message m = new Message();
        m.what = 0;
        m.obj = null;
        mHandler.sendMessage(m);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status is only logged: the body is still read and parsed, so an error page
        // that is valid JSON reaches the listener like a success.
        if (!response.isSuccessful()) {
            BuglyLog.e("Http", "request error, code:" + response.code());
        }
        JSONObject obj = null;
        InputStream is = null;
        try {
            is = response.body().byteStream();
            byte[] buf = new byte[4096];
            int cnt;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies the stream in 4096-byte chunks until read returns -1, so the whole body is
            // held in memory before parsing.
            while ((cnt = is.read(buf)) != -1) {
                bos.write(buf, 0, cnt);
            }
            // bos.toString() decodes with the platform default charset, not one taken from the
            // response headers.
            obj = new JSONObject(bos.toString());
        } catch (JSONException e) {
            BuglyLog.e("Http", "json exception " + e);
        } catch (IOException e) {
            BuglyLog.e("Http", "io exception " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            // The body and response are closed even when reading failed, so the connection is
            // released on every path.
            response.body().close();
            response.close();
        }
        // Posted for both outcomes, which is why the listener has to handle a null object.
        Message m = new Message();
        m.what = 0;
        m.obj = obj;
        mHandler.sendMessage(m);
    }

    /**
     * Static class holding the request until its reply is handled: once OkHttp's callback returns,
     * nothing else holds it, so a weak reference could drop the reply.
     */
    private static class MyHandler extends Handler {
        private final HttpRequest mRequest;

        MyHandler(HttpRequest r) {
            mRequest = r;
        }

        @Override
        public void handleMessage(Message msg) {
            HttpRequest r = mRequest;
            // With no listener the message is dropped silently.
            if (r.mListener == null) return;
            // Code 0 is the only one sent by either callback, so success and failure share this
            // branch.
            if (msg.what == 0) {
                r.mListener.onReceive((JSONObject) msg.obj);
            }
        }
    }
}
