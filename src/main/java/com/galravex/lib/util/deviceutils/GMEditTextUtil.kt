/*
 * Adds an input filter that strips spaces from each typed or pasted span.
 */
package com.galravex.lib.util.deviceutils

import android.text.InputFilter
import android.widget.EditText

/**
 * 输入框工具
 */
object GMEditTextUtil {

    /**
     * 禁止输入空格，粘贴的内容中的空格也会被去掉
     */
    fun setEditTextInhibitInputSpace(editText: EditText) {
        val filter = InputFilter { source, start, end, _, _, _ ->
            val text = source.subSequence(start, end).toString()
            // Returning null keeps the span unchanged, so text without a space passes through as
            // is; pasting "a b" inserts "ab".
            if (text.contains(" ")) text.replace(" ", "") else null
        }
        // Filters already set on the field (such as a length limit) are kept.
        editText.filters = editText.filters + filter
    }
}
