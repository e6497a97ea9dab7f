/*
 * SDK init state; its codes put INITIALIZING at 2, after DONE at 1.
 */
package app.sdk.state

/**
 * SDK 初始化状态
 */
internal enum class SdkState(private val value: Int) {
    UNKNOWN(0), DONE(1), INITIALIZING(2)
}
