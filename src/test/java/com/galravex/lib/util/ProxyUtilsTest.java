/*
 * Resolves resources by name through ProxyUtils against the test application: a string, a layout
 * that inflates, and an unknown view name. The unknown name yields 0 rather than an exception, so
 * callers have to check for 0.
 */
package com.galravex.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyUtilsTest {

    @Test
    public void findsResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("SDK", context.getString(ProxyUtils.getString(context, "sdk_name")));
        assertNotNull(LayoutInflater.from(context).inflate(ProxyUtils.getLayout(context, "gm_blank"), null));
        assertEquals(0, ProxyUtils.getControl(context, "no_such_view"));
    }
}
