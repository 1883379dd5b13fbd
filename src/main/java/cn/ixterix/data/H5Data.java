/*
 * Carries a callback name, a user id and a minimum and maximum count.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class H5Data implements Serializable{


    private static final long serialVersionUID = 7920561218543111831L;
    public String callback;
    public int user_id;
    public int min_count;
    public int max_count;
}
