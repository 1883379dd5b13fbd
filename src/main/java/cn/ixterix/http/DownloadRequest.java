/*
 * Handles an OkHttp response for a download. Without a file it buffers the whole body in memory;
 * with one it streams the body into that file. Each event becomes a Message sent to a Handler:
 * what 1 is progress, 2 success, 3 failure and 4 data. The Handler is built when the request is
 * constructed, so listener callbacks run on that thread's Looper rather than on the network
 * thread.
 */
package cn.ixterix.http;

import android.os.Handler;
import android.os.Message;

import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadRequest implements okhttp3.Callback
{
    private static final String TAG = "DownloadRequest";

    private File mFile;

    private DownloadListener mListener;
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Buffered body, kept so that handleMessage can pass it to onData after the network thread has
     * moved on.
     */
    private byte[] mBody;

    DownloadRequest(DownloadListener listener)
    {
        mListener = listener;
    }

    DownloadRequest(File file, DownloadListener listener)
    {
        mFile = file;
        mListener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        BuglyLog.e("Download", "on failure " + e);
        // A cancelled call is logged but never reported to the listener.
        if (call.isCanceled())
        {
            return;
        }

        onFailure();
    }

    @Override
    public void onResponse(Call call, Response response)
    {
        // A non-2xx status is logged and reported as a failure; the body is not processed.
        if (!response.isSuccessful())
        {
            BuglyLog.e("Download", "request error, file:" + mFile + " code:" + response.code());
            response.close();
            onFailure();
            return;
        }

        if (mFile == null)
        {
            onResponseData(response);
        }
        else
        {
            onResponseFile(response);
        }
    }

    /**
     * Reads the full body, then queues the data message followed by success. The handler queue is
     * first in, first out, so onData always runs before onSuccess. A read error sends failure and
     * no data message.
     */
    private void onResponseData(Response response)
    {
        boolean result = true;
        try
        {
            mBody = response.body().bytes();
            onData();
        }
        catch (IOException e)
        {
            BuglyLog.e("Download", "on response data error " + e);
            result = false;
        }
        finally
        {
            response.body().close();
            response.close();
        }

        if (result)
        {
            onSuccess();
        }
        else
        {
            onFailure();
        }
    }

    private void onResponseFile(Response response)
    {
        InputStream in = null;
        FileOutputStream fos = null;

        if (mFile.exists())
        {
            mFile.delete();
        }

        try
        {
            mFile.createNewFile();
            mFile.setWritable(true);
        }
        catch(IOException e)
        {
            BuglyLog.d(TAG, "can't create new file, file:" + mFile);
        }

        if (!mFile.exists())
        {
            BuglyLog.d(TAG, "download file error, file:" + mFile);
        }

        boolean result = true;
        try
        {
            in = response.body().byteStream();
            fos = new FileOutputStream(mFile);

            long currentLen = 0;
            // OkHttp reports -1 when the length is unknown, and the listener then receives -1 as
            // total.
            long maxLen = response.body().contentLength();
            // Each read returns at most 2048 bytes, and the running total is reported after every
            // chunk. For example, a 5000-byte body read as 2048, 2048 and 904 reports 2048, 4096
            // and 5000.
            byte[] buffer = new byte[2048];

            while (true)
            {
                int len = in.read(buffer);
                if (len == -1)
                {
                    break;
                }

                fos.write(buffer, 0, len);
                currentLen += len;

                onProgress(currentLen, maxLen);
            }

            // Flushing and syncing push the bytes to storage before success is reported.
            fos.flush();
            fos.getFD().sync();
        }
        catch (IOException e)
        {
            BuglyLog.e("Download", "on response file error " + e);
            result = false;
        }
        finally
        {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // stream and the response close.
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException ex)
                {
                }
            }

            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ex)
                {
                }
            }

            response.body().close();
            response.close();
        }

        if (result)
        {
            onSuccess();
        }
        else
        {
            onFailure();
        }
    }

    /**
     * Message carries only int arguments, so the long counts are cast down.
     */
    private void onProgress(long current, long total)
    {
        if (mListener == null)
        {
            return;
        }

        Message message = new Message();
        message.what = 1;
        message.arg1 = (int)current;
        message.arg2 = (int)total;
        mHandler.sendMessage(message);
    }

    private void onSuccess()
    {
        if (mListener == null)
        {
            return;
        }

        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }

    private void onFailure()
    {
        if (mListener == null)
        {
            return;
        }

        Message message = new Message();
        message.what = 3;
        mHandler.sendMessage(message);
    }

    private void onData()
    {
        if (mListener == null)
        {
            return;
        }

        Message message = new Message();
        message.what = 4;
        mHandler.sendMessage(message);
    }

    private static class MyHandler extends Handler
    {
        /**
         * Holds the request until its messages are handled: a weak reference could drop them once
         * the download thread ends.
         */
        private final DownloadRequest mRequest;

        MyHandler(DownloadRequest request)
        {
            mRequest = request;
        }

        /**
         * Dispatches each message code to the matching listener method; unknown codes and a
         * missing listener do nothing.
         */
        @Override
        public void handleMessage(Message msg)
        {
            DownloadRequest request = mRequest;
            if (request.mListener == null)
            {
                return;
            }

            switch (msg.what)
            {
                case 1:
                    request.mListener.onProgress(msg.arg1, msg.arg2);
                    break;
                case 2:
                    request.mListener.onSuccess();
                    break;
                case 3:
                    request.mListener.onFailure();
                    break;
                case 4:
                    request.mListener.onData(request.mBody);
                    break;
            }
        }
    }
}
