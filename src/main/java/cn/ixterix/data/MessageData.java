/*
 * Holds one message: ids, texts, url, type, read flag and time, the related shop and order, and
 * share title, url and thumbnail.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 消息
 */
public class MessageData implements Serializable{


    private static final long serialVersionUID = 1L;
    public String msg_id;
    public String title;
    public String desc;
    public String url;
    public int msg_type;
    public boolean read;
    public String msg_time;
    public String content;
    public int shop_id;
    public int order_id;
    public String share_title;
    public String share_url;
    public String share_thumb;
}
