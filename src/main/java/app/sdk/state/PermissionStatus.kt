/*
 * Public enum with the same three permission constants and codes as PermissionState.
 */
package app.sdk.state

enum class PermissionStatus(private val value: Int) {
    UNKNOWN(0), NO_PERMISSION(1), HAS_PERMISSION(2);
}
