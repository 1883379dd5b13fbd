// Stand-in for the Weex SDK's WXModule: base of modules, bound to the instance that calls them.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
