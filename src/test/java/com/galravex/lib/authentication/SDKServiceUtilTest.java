/*
 * Checks that SDKServiceUtil's login-service lookup is non-null exactly when the login module's
 * class is on the classpath, so the test holds in builds with or without login.
 */
package com.galravex.lib.authentication;

import static org.junit.Assert.assertEquals;

import com.galravex.lib.util.SdkReflectUtils;

import org.junit.Test;

public class SDKServiceUtilTest {

    /** The login module is found once it is in the build; until then the lookup gives null. */
    @Test
    public void findsTheLoginServiceOnlyWhenLoginIsBuilt() {
        boolean loginBuilt = SdkReflectUtils.INSTANCE.classExists("com.galravex.login.LoginModuleService");
        assertEquals(loginBuilt, SDKServiceUtil.INSTANCE.getLoginService() != null);
    }
}
