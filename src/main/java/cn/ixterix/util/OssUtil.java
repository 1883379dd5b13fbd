/*
 * Wraps object-storage calls on one fixed bucket: it turns signed token data into a credential
 * provider, checks whether an object already matches local bytes or a file, uploads with progress
 * reporting, and downloads objects to local paths. Each upload first calls the matching
 * isFileExist overload and skips the put when length and Base64 MD5 agree, then reports progress
 * and completion to the optional listener. modifyDownload walks a list of maps, builds an object
 * key and a local path from each, checks existence and that the path stays under its folder, then
 * streams the object to disk. Checked SDK and IO errors are logged, and for most status codes are
 * also sent to crash reporting.
 */
package cn.ixterix.util;

import android.util.Log;

import cn.ixterix.data.SignOssData;
import cn.ixterix.exception.UploadException;
import cn.ixterix.main.cloud.UploadListener;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the "ixterix" bucket. Failures come back as false or null, never as exceptions,
 * except unchecked ones from bad input.
 */
public class OssUtil {
    /**
     * Tag for the BuglyLog lines written by this class; the download helpers log under other tags.
     */
    protected static final String TAG = "OssUtil";

    /**
     * Returns null when no token data is given. The provider builds a new federation token from
     * the same captured fields each time it is asked, so the expiry is whatever token.time held
     * when this was called.
     */
    public static OSSFederationCredentialProvider getOssToken(final SignOssData token) {
        if (token == null) {
            return null;
        }
        return new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                // Logs the current epoch seconds next to the stored expiry so a stale token can be
                // seen in the logs.
                BuglyLog.d(TAG, "upload token, time:" + new Date().getTime() / 1000 + " expire:" + token.time);
                return new OSSFederationToken(token.access_id, token.access_key, token.token, token.time);
            }
        };
    }

    /**
     * Returns true only if the object's content length equals data.length, both are positive, and
     * the remote Content-MD5 equals the Base64 MD5 of data. Any caught exception leaves fileSize
     * at 0, so metadata that can't be read counts as not existing and the caller uploads.
     */
    public static boolean isFileExist(OSS oss, byte[] data, String object) {
        long fileSize = 0;

        // These empty defaults stay in place when the head request fails; fileSize 0 then decides
        // the result.
        String contentMD5 = "";
        String dataMD5 = "";

        try {
            dataMD5 = BinaryUtil.calculateBase64Md5(data);

            HeadObjectRequest head = new HeadObjectRequest("ixterix", object);
            HeadObjectResult result = oss.headObject(head);

            fileSize = result.getMetadata().getContentLength();
            contentMD5 = result.getMetadata().getContentMD5();
        } catch (ClientException e) {
            BuglyLog.d(TAG, "get file exist failed, object:" + object + " e:" + e.toString());
        } catch (ServiceException e) {
            int code = e.getStatusCode();
            // 403 and 404 are only swallowed, since they occur when the object is absent or not
            // readable; other status codes are logged and reported.
            if (code != 403 && code != 404) {
                BuglyLog.d(TAG, "get file exist failed, object:" + object + " e:" + e.toString());
                CrashReport.postCatchedException(e);
            }
        }
        // Example: 1024 local bytes, remote length 1024 and matching MD5 give true; a remote
        // length of 0 or a failed head gives false.
        if (data.length > 0 && fileSize > 0 && data.length == fileSize && contentMD5.equals(dataMD5)) {
            BuglyLog.d(TAG, object + " is existed");
            return true;
        }
        return false;
    }

    /**
     * Same check for a path on disk: the MD5 is computed from the file and the length comes from
     * File.length(), which is 0 for a missing file, so a missing file never counts as existing.
     */
    public static boolean isFileExist(OSS oss, String file, String object) {
        long fileSize = 0;

        String contentMD5 = "";
        String fileMD5 = "";

        try {
            fileMD5 = BinaryUtil.calculateBase64Md5(file);

            HeadObjectRequest head = new HeadObjectRequest("ixterix", object);
            HeadObjectResult result = oss.headObject(head);

            fileSize = result.getMetadata().getContentLength();
            contentMD5 = result.getMetadata().getContentMD5();
        } catch (IOException e) {
            // This comes from hashing the file before any request is sent, so fileSize stays 0 and
            // the result is false.
            CrashReport.postCatchedException(e);
        } catch (ClientException e) {
            BuglyLog.d(TAG, "get file exist failed, object:" + object + " e:" + e.toString());
        } catch (ServiceException e) {
            int code = e.getStatusCode();
            if (code != 403 && code != 404) {
                BuglyLog.d(TAG, "get file exist failed, object:" + object + " e:" + e.toString());
                CrashReport.postCatchedException(e);
            }
        }
        File f = new File(file);
        if (f.length() > 0 && fileSize > 0 && f.length() == fileSize && contentMD5.equals(fileMD5)) {
            BuglyLog.d(TAG, object + " is existed");
            return true;
        }
        return false;
    }

    /**
     * Same upload with no listener.
     */
    public static boolean uploadFile(OSS oss, byte[] data, String object) {
        return uploadFile(oss, data, object, null);
    }

    /**
     * Null data is reported and returns false. When the object already matches, the listener gets
     * one full-progress call and onFinish, and nothing is sent. Otherwise the put carries the
     * Base64 MD5 as Content-MD5, which is the value isFileExist compares against on later calls.
     */
    public static boolean uploadFile(OSS oss, byte[] data, String object, final UploadListener listener) {
        if (data == null) {
            CrashReport.postCatchedException(new UploadException("data is null, object:" + object));
            return false;
        }
        if (isFileExist(oss, data, object)) {
            if (listener != null) {
                listener.onProgress(data.length, data.length);
                listener.onFinish();
            }
            return true;
        }

        String dataMD5 = BinaryUtil.calculateBase64Md5(data);

        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("application/octet-stream");
        meta.setContentMD5(dataMD5);

        PutObjectRequest put = new PutObjectRequest("ixterix", object, data);
        put.setMetadata(meta);
        // The callback is always set; progress reaches the listener only when one was passed.
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (listener != null) {
                listener.onProgress(currentSize, totalSize);
            }
        });

        try {
            // The synchronous putObject returns only after the upload, so onFinish runs only on
            // success and never after a failure.
            oss.putObject(put);
            if (listener != null) {
                listener.onFinish();
            }
            return true;
        } catch (ClientException e) {
            BuglyLog.d(TAG, "upload data failed, object:" + object + " e:" + e.toString());
            return false;
        } catch (ServiceException e) {
            BuglyLog.d(TAG, "upload data failed, object:" + object + " e:" + e.toString());
            // A 403 is only logged; any other status code is also reported as a caught exception.
            if (e.getStatusCode() != 403) {
                CrashReport.postCatchedException(e);
            }
            return false;
        }
    }

    public static boolean uploadFile(OSS oss, String file, String object) {
        return uploadFile(oss, file, object, null);
    }

    /**
     * A missing local file is reported and returns false at once. The file is hashed again after
     * isFileExist, and if that throws, the upload stops with false.
     */
    public static boolean uploadFile(OSS oss, String file, String object, final UploadListener listener) {
        File f = new File(file);
        if (!f.exists()) {
            CrashReport.postCatchedException(new UploadException("file is not exist, file:" + file + " object:" + object));
            return false;
        }
        if (isFileExist(oss, file, object)) {
            if (listener != null) {
                listener.onProgress(f.length(), f.length());
                listener.onFinish();
            }
            return true;
        }

        String fileMD5 = "";
        try {
            fileMD5 = BinaryUtil.calculateBase64Md5(file);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return false;
        }

        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("application/octet-stream");
        meta.setContentMD5(fileMD5);

        // The request is built from the path, so the SDK reads the file itself.
        PutObjectRequest put = new PutObjectRequest("ixterix", object, file);
        put.setMetadata(meta);
        put.setProgressCallback((request, currentSize, totalSize) -> {
            if (listener != null) {
                listener.onProgress(currentSize, totalSize);
            }
        });

        try {
            oss.putObject(put);
            if (listener != null) {
                listener.onFinish();
            }
            return true;
        } catch (ClientException e) {
            BuglyLog.d(TAG, "upload file failed, object:" + object + " e:" + e.toString());
            return false;
        } catch (ServiceException e) {
            BuglyLog.d(TAG, "upload file failed, object:" + object + " e:" + e.toString());
            if (e.getStatusCode() != 403) {
                CrashReport.postCatchedException(e);
            }
            return false;
        }
    }

    /**
     * Streams the object into the file at path, replacing its contents, in 2048-byte chunks;
     * try-with-resources closes both streams even when copying fails. Returns true only after the
     * whole body is written; client, service and IO errors are printed or logged and give false.
     */
    public static boolean download(OSS oss, String object, String path) {
        GetObjectRequest get = new GetObjectRequest("ixterix", object);
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
                                    @Override
                                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                                        // Progress here goes only to the SDK debug log.
                                        OSSLog.logDebug("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
                                    }
                                }
        );
        try {
            File sdRoot = new File(path);
            GetObjectResult result = oss.getObject(get);
            Log.d("Content-Length", "" + result.getContentLength());

            try (InputStream input = result.getObjectContent();
                 FileOutputStream fs = new FileOutputStream(sdRoot)) {
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    fs.write(buffer, 0, len);
                }
                fs.flush();
            }

            Log.d("ContentType", result.getMetadata().getContentType());

            return true;
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * For each map it reads the keys path, file_name, folder and id; the local target is
	 * path/file_name and the object key is folder/id/file_name, with id parsed as an int. Example:
	 * folder "img", id "7", file_name "a.png" give key "img/7/a.png". Returns false at the first
	 * entry that is missing remotely, lies outside its folder or fails to download, leaving later
	 * entries untouched; returns true when every entry succeeded or the list is empty.
	 */
	public static boolean modifyDownload(OSS oss,List<Map<String,Object>> list) {
	for(Map<String,Object> l: list){
	
	String path=l.get("path").toString()+"/"+l.get("file_name").toString();
	String ossName=String.format("%s/%d/%s",l.get("folder").toString(),Integer.parseInt(l.get("id").toString()),l.get("file_name").toString());
	GetObjectRequest get = new GetObjectRequest("ixterix", ossName);
	File sdRoot ;
	InputStream input = null;
	FileOutputStream fs = null;
	boolean isExistObj = false;
     // Existence is checked first, so a missing object ends the batch with false before any local
     // file is opened.
     try {
            isExistObj = oss.doesObjectExist("ixterix", ossName);  
        } catch (ClientException e) {   
		BuglyLog.d(TAG, "download file is not exist, object:" + ossName + " e:" + e.toString());
        	return false;
        } catch (ServiceException e) {   
   			BuglyLog.d(TAG, "download file is not exist, object:" + ossName + " e:" + e.toString());
        	return false;
        }
	if(!isExistObj){
	return false;
	} 
    try {
		sdRoot= new File(path);
		// Canonical paths resolve ".." and links, so a file_name such as "../x" that resolves
		// outside the given folder is refused before anything is written.
		if (!isInside(new File(l.get("path").toString() + "/"), sdRoot)) {
			BuglyLog.d(TAG, "download file path is outside folder, object:" + ossName + " path:" + path);
			return false;
		}
		GetObjectResult result = oss.getObject(get);
		Log.d("Content-Length", "" + result.getContentLength());

		input = result.getObjectContent();
		byte[] buffer = new byte[2048];
		int len = 0;
		// The local file is opened only after the get has returned, so a failed get never creates
		// or truncates it.
		fs = new FileOutputStream(sdRoot);
		while ((len = input.read(buffer)) != -1) {
			fs.write(buffer, 0, len);
		}
		fs.flush();
		fs.close();
		input.close();

		Log.d("ContentType", result.getMetadata().getContentType());
    } catch (ClientException e) {
        BuglyLog.d(TAG, "download file failed, object:" + ossName + " e:" + e.toString());
        return false;
    } catch (ServiceException e) {
        BuglyLog.d(TAG, "download file failed, object:" + ossName + " e:" + e.toString());
        return false;
    } catch (IOException e) {
        BuglyLog.d(TAG, "download file failed, object:" + ossName + " e:" + e.toString());
        return false;
    }finally {
            if (fs != null) {
				try {
					fs.flush();
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
            if (input != null) {
				try {
					 input.close();
				} catch (IOException e) { 
					e.printStackTrace();
				}
			}
	}
	}
	return true;
	}

    /**
     * Adding the separator before the prefix test stops sibling names from matching: base
     * "/data/x" becomes "/data/x/", so "/data/x/f" passes and "/data/xy/f" fails. A file equal to
     * the base itself fails too.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }
}
