// Stand-in for the Weex SDK's WXRenderStrategy: how a render appends its view tree.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
