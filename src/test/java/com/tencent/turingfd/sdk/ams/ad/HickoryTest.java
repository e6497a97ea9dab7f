/*
 * Checks Hickory's save and read paths against Robolectric's application SharedPreferences. A
 * single saved value reads back through readConfig and readLong, while the stored preference text
 * is non-empty and differs from the plain value. A map saved with false becomes readable only
 * after the main looper runs, and loadConfig then fills a Ginkgo from it.
 */
package com.tencent.turingfd.sdk.ams.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HickoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The Handler is on the main looper, so work Hickory posts to it runs only when the test idles
     * that looper.
     */
    private final Hickory hickory = new Hickory(new Handler(Looper.getMainLooper()));

    @Test
    public void savesAndReadsBackAValue() {
        hickory.saveValue(context, "503", "1700000000000", true);
        assertEquals("1700000000000", Hickory.readConfig(context, "503"));
        assertEquals(1700000000000L, hickory.readLong(context, "503"));
        String stored = context.getSharedPreferences(Hickory.prefsName, 0).getString("503", "");
        // The raw preference under the same key is neither empty nor the plain text that was
        // saved.
        assertFalse(stored.isEmpty() || stored.contains("1700000000000"));
    }

    @Test
    public void savesAndReadsBackAMap() {
        Map<String, String> map = new HashMap<>();
        map.put("101", "device-42");
        map.put("102", "1234");
        map.put("110", "标签");
        hickory.saveMap(context, map, false);
        // Nothing is readable yet, because the save is still waiting on the main looper.
        assertEquals("", Hickory.readConfig(context, "101"));
        // Running the posted work writes the map, after which loadConfig reads all four fields.
        shadowOf(Looper.getMainLooper()).idle();
        Ginkgo config = hickory.loadConfig(context);
        assertEquals(0, config.code);
        assertEquals("device-42", config.id);
        assertEquals(1234L, config.timestamp);
        assertEquals("标签", config.tag);
    }
}
