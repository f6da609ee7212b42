/*
 * Broadcasts request results to every registered UI listener: screens register through a static
 * list shared by all instances, and each instance carries a module tag that labels what it
 * delivers. succeed passes data under that tag, failed passes it under the fixed tag
 * module_request_fail, and both drop empty or literal "null" payloads.
 */
package com.dormevo.cameraeyizco.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PerferHelper {

    private static final List<UIInterface> sClassList =  new ArrayList<>();
    private String module_method = "";

    public PerferHelper() {
        super();
    }

    public PerferHelper(String method) {
        super();
        module_method = method;
    }

    /**
     * Registration is deduplicated with contains, so adding the same listener twice still yields
     * one callback.
     */
    public static void RegisterUi(UIInterface obj) {
        if (!sClassList.contains(obj)) {
            sClassList.add(obj);
        }
    }

    public static void unRegisterUi(UIInterface obj) {
        if (sClassList.contains(obj)) {
            sClassList.remove(obj);
        }
    }

    public void succeed(String data) {
        for (int i = 0; i < sClassList.size(); i++) {
            UIInterface obj = sClassList.get(i);
            if (obj != null) {
                if(!TextUtils.isEmpty(data) && !"null".equals(data)){
                    obj.UpdateData(module_method, data);
                }
            }
        }
    }

    public void failed(String data) {
        for (int i = 0; i < sClassList.size(); i++) {
            UIInterface obj = sClassList.get(i);
            if (obj != null) {
                if(!TextUtils.isEmpty(data) && !"null".equals(data)) {
                    obj.UpdateData("module_request_fail", data);
                }
            }
        }
    }

    public interface UIInterface {
        void UpdateData(String module, String data);
    }

}
