// Stand-in for Umeng share's SHARE_MEDIA: the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA;

    public String getName() {
        return name();
    }
}
