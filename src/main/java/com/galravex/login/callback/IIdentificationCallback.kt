/*
 * Reports success only, with the ageStatus as an int, the same type as in LoginBean.
 */
package com.galravex.login.callback

/**
 * 实名认证回调
 */
interface IIdentificationCallback {
    fun identificationSuccess(ageStatus: Int)
}
