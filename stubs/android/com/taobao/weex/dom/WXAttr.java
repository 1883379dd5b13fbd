// Stand-in for the Weex SDK's WXAttr: a component's attributes.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXAttr extends HashMap<String, Object> {

    public String getScrollDirection() {
        Object direction = get("scrollDirection");
        return direction == null ? "vertical" : direction.toString();
    }
}
