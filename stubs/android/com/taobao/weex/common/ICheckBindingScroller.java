// Stand-in for the Weex SDK's ICheckBindingScroller: a scroll listener that only wants the scrollers it is bound to.
package com.taobao.weex.common;

public interface ICheckBindingScroller {

    boolean isNeedScroller(String ref, Object option);
}
