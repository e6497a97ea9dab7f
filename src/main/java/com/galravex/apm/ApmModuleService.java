/*
 * An ApmModuleInterface implementation whose clear only delegates to ApmManager.clear.
 */
package com.galravex.apm;

import com.galravex.lib.authentication.ApmModuleInterface;

/**
 * APM模块服务，lib 通过 SDKServiceUtil 按类名创建
 */
public class ApmModuleService implements ApmModuleInterface {

    @Override
    public void clear() {
        ApmManager.clear();
    }
}
