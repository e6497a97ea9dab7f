/*
 * Keeps only tab and the ASCII characters space through '~', then trims. For example, " a\tb\r"
 * becomes "a\tb".
 */
package com.galravex.lib.util

/**
 * 字符串格式化
 */
object StringFormatHelper {

    /**
     * 转为HttpURLConnection可接受的请求头值：只保留制表符和可见ASCII字符，并去掉首尾空白。
     * 例如复制来的 "abc\n中" 变为 "abc"。
     */
    fun compliantHeaderValue(value: String): String {
        val builder = StringBuilder(value.length)
        for (c in value) {
            if (c == '\t' || c in ' '..'~') {
                builder.append(c)
            }
        }
        return builder.toString().trim()
    }
}
