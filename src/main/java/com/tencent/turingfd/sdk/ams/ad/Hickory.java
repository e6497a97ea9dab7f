/*
 * Stores and reads string settings in a private SharedPreferences file whose name joins a fixed
 * prefix, SdkUtil.appTag and an "ad" suffix. Values are encrypted with SdkUtil.encrypt under
 * SdkUtil.key() and stored as hex text; on read they are hex-decoded and decrypted back to a UTF-8
 * string. Writes go through saveMap, which either commits on the calling thread or posts a
 * HickorySaveTask to the handler. Typed helpers store and parse longs under fixed numeric keys,
 * and loadConfig gathers several stored fields into a Ginkgo. Any read failure yields an empty
 * string, which callers turn into 0 or an error result.
 */
package com.tencent.turingfd.sdk.ams.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sdk.shared.core.base.common.internal.util.SdkUtil;

public class Hickory {
    public static final String prefsName = SdkUtil.newBuilder("turingfd_conf_").append(SdkUtil.appTag).append("_").append("ad").toString();
    public final Handler handler;

    public Hickory(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns an empty string when the prefs are unavailable, the key is absent, or decoding or
     * decryption throws; a stored empty string comes back unchanged.
     */
    public static String readConfig(Context context, String key) {
        SharedPreferences sharedPreferences;
        int i = 0;
        try {
            sharedPreferences = context.getSharedPreferences(prefsName, 0);
        } catch (Throwable unused) {
            sharedPreferences = null;
        }
        if (sharedPreferences == null) {
            return "";
        }
        String stored = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(stored)) {
            return stored;
        }
        try {
            int state = Damson.state;
            // stored values are hex-encoded ciphertext
            int length = stored.length() / 2;
            byte[] bytes = new byte[length];
            char[] chars = stored.toUpperCase().toCharArray();
            // Each pair of hex digits becomes one byte, high digit shifted left four and ORed with
            // the low digit; for example, "4F" gives 4<<4 | 15 = 79. An odd trailing digit is
            // dropped because length rounds down.
            for (; i < length; i++) {
                int pos = i * 2;
                int high = (byte) "0123456789ABCDEF".indexOf(chars[pos]) << 4;
                bytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[pos + 1]) | high);
            }
            return Damson.newString(SdkUtil.decrypt(bytes, SdkUtil.key()), "UTF-8");
        } catch (Throwable unused2) {
            return "";
        }
    }

    public final void saveValue(Context context, String key, String value) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        saveMap(context, hashMap, false);
    }

    /**
     * An empty value under "101" gives Ginkgo.ofError(1), and an unparsable "102" leaves the
     * timestamp at 0 while the other fields still load.
     */
    public Ginkgo loadConfig(Context context) {
        try {
            String id = readConfig(context, "101");
            if (TextUtils.isEmpty(id)) {
                return Ginkgo.ofError(1);
            }
            long timestamp = 0;
            try {
                timestamp = Long.valueOf(readConfig(context, "102")).longValue();
            } catch (Throwable unused) {
            }
            String info = readConfig(context, "104");
            String extra = readConfig(context, "105");
            String data = readConfig(context, "106");
            String tag = readConfig(context, "110");
            Ginkgo.Builder builder = new Ginkgo.Builder(0);
            builder.timestamp = timestamp;
            builder.id = id;
            builder.info = info;
            builder.extra = extra;
            builder.data = data;
            builder.tag = tag;
            return new Ginkgo(builder);
        } catch (Throwable unused2) {
            return Ginkgo.ofError(1);
        }
    }

    public final void saveValue(Context context, String key, String value, boolean commitNow) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(key, value);
        saveMap(context, hashMap, commitNow);
    }

    public void saveCode503(Context context, long value) {
        saveValue(context, "503", value + "", true);
    }

    /**
     * Unlike the other savers, it calls saveEncryptedMap directly, so the write is always
     * synchronous.
     */
    public void saveCode902(Context context, long value) {
        HashMap hashMap = new HashMap();
        hashMap.put("902", value + "");
        saveEncryptedMap(context, hashMap);
    }

    public void saveCode401(Context context, long value) {
        if (value >= Long.MAX_VALUE) {
            value = Long.MAX_VALUE;
        }
        saveValue(context, "401", value + "", true);
    }

    /**
     * With commitNow true, the entries are encrypted and committed on the calling thread;
     * otherwise the same work runs later on the handler's thread, so a read made right after may
     * still see the old value.
     */
    public final void saveMap(Context context, Map<String, String> map, boolean commitNow) {
        if (commitNow) {
            saveEncryptedMap(context, map);
        } else {
            this.handler.post(new HickorySaveTask(context, map));
        }
    }

    /**
     * A missing, empty or non-numeric value makes Long.valueOf throw, so the result is 0.
     */
    public final long readLong(Context context, String key) {
        String value = readConfig(context, key);
        try {
            return Long.valueOf(value).longValue();
        } catch (Throwable unused) {
            return 0L;
        }
    }

    /**
     * Splits the "402" value on underscores and adds each numeric piece to a Gemini sized by
     * maxCount, skipping the rest; for example, "5_x_7" adds 5 and then 7.
     */
    public Gemini<Long> loadLongList(Context context, int maxCount) {
        System.currentTimeMillis();
        Gemini<Long> gemini = new Gemini<>(maxCount);
        for (String part : readConfig(context, "402").split("_")) {
            long longValue;
            try {
                longValue = Long.valueOf(part).longValue();
            } catch (NumberFormatException unused) {
                continue;
            }
            gemini.add(longValue);
        }
        return gemini;
    }

    /**
     * A value that fails to encrypt is skipped without stopping the others, and commit() writes
     * synchronously, with any exception it throws swallowed.
     */
    public static void saveEncryptedMap(Context context, Map<String, String> map) {
        SharedPreferences sharedPreferences;
        try {
            sharedPreferences = context.getSharedPreferences(prefsName, 0);
        } catch (Throwable unused) {
            sharedPreferences = null;
        }
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor == null) {
            return;
        }
        for (String key : map.keySet()) {
            String value = map.get(key);
            try {
                editor.putString(key, Damson.toHexString(SdkUtil.encrypt(value.getBytes(), SdkUtil.key())));
            } catch (Throwable unused2) {
            }
        }
        try {
            editor.commit();
        } catch (Throwable unused3) {
        }
    }
}
