@file:JvmName("CommonUtilsKt")

package com.galravex.pay.utils

import android.app.Activity
import android.content.Context
import android.view.View
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import java.text.SimpleDateFormat

fun conversion(context: Context,name: String):String{
    return context.getString(ProxyUtils.getString(context,name))
}

/** 同 [conversion]，以 Context 为接收者调用 */
@JvmName("conversionOf")
fun Context.conversion(name: String): String = conversion(this, name)

fun Long.transTime(pattern: String): String {
    // The receiver is epoch milliseconds; an invalid pattern throws IllegalArgumentException.
    val sdf = SimpleDateFormat(pattern)
    return sdf.format(this)
}
/**
 * 上次有效快速点击的时间
 */
private var lastFastClickTime = 0L

fun View.setOnFastClickListener(block: () -> Unit) {
    // 距上次有效点击 500 毫秒内的点击被忽略
    this.setOnClickListener {
        // lastFastClickTime is shared by every view using this listener, so a click on one view also
        // blocks clicks on the others for 500 ms.
        if (System.currentTimeMillis() - lastFastClickTime > 500) {
            lastFastClickTime = System.currentTimeMillis()
            block.invoke()
        }
    }
}

private fun Toast(context: Context, msg: String){
    GMToastUtils.show(msg)
}

fun Context.toast(msg:String){
    Toast(this,msg)
}

fun Activity.toast(msg: String){
    Toast(this,msg)
}
