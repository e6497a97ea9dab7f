/*
 * Three-valued permission state, each constant paired with a private code 0 to 2.
 */
package app.sdk.state

/**
 * 权限状态
 */
internal enum class PermissionState(private val value: Int) {
    UNKNOWN(0), NO_PERMISSION(1), HAS_PERMISSION(2);
}
