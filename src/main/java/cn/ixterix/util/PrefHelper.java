package cn.ixterix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 键值配置, 保存在 SharedPreferences 中。String 按原样保存, 其它对象保存为 Gson 的 JSON。
 * init 须在程序入口(Application)中尽早调用。
 */
public class PrefHelper {
    private static final String PREF_NAME = "ixterix";

    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void save(String key, Object value) {
        if (value == null) {
            remove(key);
            return;
        }
        String str = value instanceof String ? (String) value : new Gson().toJson(value);
        mPrefs.edit().putString(key, str).apply();
    }

    /**
     * The stored text as saved, or null when absent.
     */
    public static String read(String key) {
        return mPrefs.getString(key, null);
    }

    /**
     * Returns null when absent or unreadable.
     */
    public static <T> T readObject(String key, Class<T> clazz) {
        String str = read(key);
        if (str == null) {
            return null;
        }
        if (clazz == String.class) {
            return clazz.cast(str);
        }
        try {
            return new Gson().fromJson(str, clazz);
        } catch (JsonSyntaxException e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    public static void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
