/*
 * Holds an access id and key, a token and a long time for OSS access.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class SignOssData implements Serializable {
	public String access_key;
	public String access_id;
	public String token;
	public long time;
}
