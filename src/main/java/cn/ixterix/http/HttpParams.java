/*
 * Ordered list of query parameters. Each add overload stores its value as a string through the
 * boxed type's toString and keeps duplicates. getURL depends on that insertion order for both the
 * query and the hash.
 */
package cn.ixterix.http;

import java.util.ArrayList;

public class HttpParams
{
    public ArrayList<NameValuePair> items = new ArrayList<NameValuePair>();

    public void add(String key, String value)
    {
        NameValuePair p = new NameValuePair(key, value);
        items.add(p);
    }

    public void add(String key, int value)
    {
        NameValuePair p = new NameValuePair(key, Integer.toString(value));
        items.add(p);
    }

    public void add(String key, long value)
    {
        NameValuePair p = new NameValuePair(key, Long.toString(value));
        items.add(p);
    }

    /**
     * Float.toString turns 0.5f into "0.5" and large values into exponent form, such as "1.0E10".
     */
    public void add(String key, float value)
    {
        NameValuePair p = new NameValuePair(key, Float.toString(value));
        items.add(p);
    }

    public void add(String key, double value)
    {
        NameValuePair p = new NameValuePair(key, Double.toString(value));
        items.add(p);
    }
}
