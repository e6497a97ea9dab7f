// Stand-in for the Tencent Turing SDK's HickorySaveTask (not on a registry): Hickory's posted write.
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Writes a copy of the map, taken when the task is made, through Hickory.saveEncryptedMap. */
public class HickorySaveTask implements Runnable {
    public final Context context;
    public final Map<String, String> map;

    public HickorySaveTask(Context context, Map<String, String> map) {
        this.context = context;
        this.map = new HashMap<>(map);
    }

    @Override
    public void run() {
        Hickory.saveEncryptedMap(context, map);
    }
}
