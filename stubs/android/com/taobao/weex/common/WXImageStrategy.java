// Stand-in for the Weex SDK's WXImageStrategy: per-image load options (none are used here).
package com.taobao.weex.common;

public class WXImageStrategy {
}
