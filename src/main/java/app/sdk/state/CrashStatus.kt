/*
 * Three states of the crash-analysis permission, each with an int code.
 */
package app.sdk.state

/**
 * 崩溃分析权限状态
 */
enum class CrashStatus(private val value: Int) {
    UNKNOWN(0), NO_PERMISSION(1), HAS_PERMISSION(2);
}
