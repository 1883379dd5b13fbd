// Stand-in for the Weex SDK's WXImageQuality: requested image quality.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL,
    LOW,
    NORMAL,
    HIGH,
    AUTO
}
