// Stand-in for the Weex SDK's WXSDKEngine: keeps the registered modules and components and creates them as the engine would.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new HashMap<>();
    private static InitConfig sConfig;

    public static void initialize(Application application, InitConfig config) {
        sConfig = config;
    }

    public static boolean isInitialized() {
        return sConfig != null;
    }

    public static IWXImgLoaderAdapter getImgLoaderAdapter() {
        return sConfig == null ? null : sConfig.getImgAdapter();
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) {
        if (name == null || moduleClass == null) {
            return false;
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) {
        if (type == null || componentClass == null) {
            return false;
        }
        sComponents.put(type, componentClass);
        return true;
    }

    public static Class<? extends WXModule> getModuleClass(String name) {
        return sModules.get(name);
    }

    public static Class<? extends WXComponent> getComponentClass(String type) {
        return sComponents.get(type);
    }

    /**
     * Creates the module registered under name and binds it to the instance, as the engine does
     * before it calls a @JSMethod.
     */
    public static WXModule createModule(String name, WXSDKInstance instance) throws Exception {
        Class<? extends WXModule> moduleClass = sModules.get(name);
        if (moduleClass == null) {
            return null;
        }
        WXModule module = moduleClass.getConstructor().newInstance();
        module.mWXSDKInstance = instance;
        return module;
    }

    /**
     * Creates the component registered under data's type through its
     * (WXSDKInstance, WXVContainer, BasicComponentData) constructor and creates its host view.
     */
    public static WXComponent createComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) throws Exception {
        Class<? extends WXComponent> componentClass = sComponents.get(data.mComponentType);
        if (componentClass == null) {
            return null;
        }
        WXComponent component = componentClass
                .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                .newInstance(instance, parent, data);
        component.createView();
        component.updateProperties(data.getAttrs());
        return component;
    }
}
