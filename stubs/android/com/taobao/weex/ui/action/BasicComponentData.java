// Stand-in for the Weex SDK's BasicComponentData: ref, type, parent ref and attributes of a component.
package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXAttr;

public class BasicComponentData {
    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final WXAttr mAttrs = new WXAttr();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
    }

    public WXAttr getAttrs() {
        return mAttrs;
    }
}
