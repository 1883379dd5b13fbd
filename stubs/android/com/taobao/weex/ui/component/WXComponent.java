// Stand-in for the Weex SDK's WXComponent: a component whose host is a plain Android view.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private WXSDKInstance mInstance;
    private WXVContainer mParent;
    private BasicComponentData mBasicComponentData;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        if (mHost == null) {
            mHost = initComponentHostView(mInstance.getContext());
        }
    }

    /**
     * Calls the @WXComponentProp setter of each attribute that has one.
     */
    public void updateProperties(Map<String, Object> props) throws Exception {
        // Each raw attribute value goes to the setter unconverted, so a type mismatch makes
        // Method.invoke throw, whereas Weex converts the value to the parameter type first.
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            for (Method method : getClass().getMethods()) {
                WXComponentProp annotation = method.getAnnotation(WXComponentProp.class);
                if (annotation != null && annotation.name().equals(prop.getKey())) {
                    method.invoke(this, prop.getValue());
                }
            }
        }
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public WXAttr getAttrs() {
        return mBasicComponentData.getAttrs();
    }

    public String getRef() {
        return mBasicComponentData.mRef;
    }

    public T getHostView() {
        return mHost;
    }

    /**
     * Would fire the appear/disappear event to JS; there is no JS runtime here.
     */
    public void notifyAppearStateChange(String wxEventType, String direction) {
    }
}
