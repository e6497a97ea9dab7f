/*
 * Rebuilds two key strings at run time from pairs of int arrays. Each public accessor passes its
 * pair to merge, which interleaves the two arrays, XORs every byte with one mask and decodes the
 * result as UTF-8.
 */
package com.galravex.lib.util;

import java.nio.charset.StandardCharsets;

/**
 * 敏感 key 混淆访问：每个 key 拆成两段交错字节数组，运行时通过 merge + XOR 掩码还原。
 */
public final class SensitiveKeys {

    // XOR 掩码
    private static final int XOR_MASK = 0x5A;

    // ====== 各敏感 key 的双段字节数组 ======
    private static final int[] STS_A = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
    };
    private static final int[] STS_B = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
    };

    private static final int[] ENV_A = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
    };
    private static final int[] ENV_B = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
    };

    private SensitiveKeys() {
    }

    /**
     * STS token 解密 AES key。
     */
    public static String stsTokenDecryptKey() {
        return merge(STS_A, STS_B);
    }

    /**
     * 环境加密 AES key。
     */
    public static String envEncryptKey() {
        return merge(ENV_A, ENV_B);
    }

    /**
     * Positions alternate between a and b: out[0] comes from a[0], out[1] from b[0] and out[2]
     * from a[1], each XORed with the mask. Array a must be as long as b or one element longer,
     * otherwise reading a runs past its end.
     */
    private static String merge(int[] a, int[] b) {
        byte[] out = new byte[a.length + b.length];
        int ai = 0;
        int bi = 0;
        for (int i = 0; i < out.length; i++) {
            // 字节流按位置交错：偶数位取 a，奇数位取 b
            int raw = (i % 2 == 0) ? a[ai++] : b[bi++];
            out[i] = (byte) (raw ^ XOR_MASK);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

}
