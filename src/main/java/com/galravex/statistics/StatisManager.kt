/*
 * Offers a static facade for reporting analytics events: device login, register, login, custom
 * events, page visits, role creation, game entry and exit, role tasks, pre-payment and payment
 * completion. Each call is forwarded to StatisInternal after checking fields. Every checked method
 * tests its required fields in a fixed order, logs the first missing one under the shared tag and
 * returns, so a rejected call forwards nothing. Overloads differ only in whether they carry an
 * appId, an extra map, or both; map-only forms pass null as the appId. The box id lives in the
 * shared SDKConstant.accessAppInfo, and duration tracking is switched through a flag on
 * StatisInternal plus its timer calls.
 */
package com.galravex.statistics

import android.util.Log
import com.galravex.lib.bean.AccessAppInfo
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.oaid.OAIDConstants
import com.galravex.statistics.bean.ExpandInfoBean
import com.galravex.statistics.bean.PayStatisBean
import com.galravex.statistics.bean.RoleStatisBean

object StatisManager {

    /**
     * Log tag shared by every validation message in this object.
     */
    private const val TAG = "SDKConfigure"

    @JvmStatic
    fun deviceLogin(appId: String? = null) {
        StatisInternal.setDeviceLogin(appId)
    }



    /**
     * 设置唯一标示符ID;注册事件.
     *
     * @param userId 设备唯一标识
     */
    @JvmStatic
    fun setRegister(userId: String) {
        // Only the empty string is rejected; a blank value such as " " passes and is forwarded
        // unchanged. The parameter is a non-null String, so a Java caller passing null fails at
        // Kotlin's parameter check before this line runs.
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }

        StatisInternal.setRegister(userId)
    }

    /**
     * 设置唯一标示符ID;登录事件.
     *
     * @param userId 设备唯一标识
     */
    @JvmStatic
    fun setLogin(userId: String) {
        // Same empty-only check as setRegister; when it fails, the login event is logged and
        // dropped.
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }

        StatisInternal.setLogin(userId)
    }

    /**
     * 设置唯一标示符ID
     *
     * @param userId 设备唯一标识
     */
    @JvmStatic
    fun setUserId(userId: String, appId: String? = null) {
        // The argument order flips here: the public signature takes userId first, but putUserId
        // receives appId first. Keep that swap when editing this call.
        if (userId.isEmpty()) {
            Log.e(TAG, "setUserId: userId为空")
            return
        }

        StatisInternal.putUserId(appId, userId)
    }

    /**
     * 自定义事件
     *
     * @param eventName 事件名称
     */
    @JvmStatic
    fun setOnEvent(eventName: String) {
        // Every setOnEvent overload repeats this guard; an empty name logs and returns before
        // StatisInternal is reached.
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }

        StatisInternal.setOnEvent(eventName)
    }

    /**
     * 页面访问事件,通过Map携带其他信息
     *
     * @param map  其他信息
     */
    @JvmStatic
    fun setAccessPage(map:Map<String,Any>) {
        // No validation: an empty map is forwarded as is, and StatisInternal decides what its
        // entries mean.
        StatisInternal.setAccessPage(map)
    }

    /**
     * 设置创建角色事件
     */
    @JvmStatic
    fun setCreateRole(roleStatisBean: RoleStatisBean) {
        // The checks run in the order role_id, server_id, job_id and stop at the first failure.
        // For example, a bean missing both role_id and job_id logs only the role_id message.
        // isNullOrEmpty rejects null and "" but accepts "  ".
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }

        StatisInternal.setCreateRole(roleStatisBean)
    }

    /**
     * 设置角色登录事件
     */
    @JvmStatic
    fun enterGame(roleStatisBean: RoleStatisBean) {
        // Unlike setCreateRole and setRoleTask, only server_id and job_id are required here.
        // role_id is not checked, so a bean with an empty role_id is still forwarded.
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }

        StatisInternal.enterGame(roleStatisBean)
    }

    /**
     * 设置角色登出事件
     */
    @JvmStatic
    fun exitGame() {
        // Takes no bean, performs no checks and always forwards.
        StatisInternal.exitGame()
    }

    /**
     * Reads the box id from the shared SDKConstant.accessAppInfo. It returns null until some code,
     * such as setBoxId, creates that object.
     */
    @JvmStatic
    fun getBoxId(): String? = SDKConstant.accessAppInfo?.boxId

    /**
     * String interpolation turns any value into text, so if OAID is null the result is the string
     * "null" rather than a Kotlin null.
     */
    @JvmStatic
    fun getOAID(): String = "${OAIDConstants.OAID}"

    /**
     * 设置玩家任务事件
     */
    @JvmStatic
    fun setRoleTask(roleStatisBean: RoleStatisBean) {
        // task_id takes the place of job_id as the third required field; the order is role_id,
        // server_id, task_id.
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (roleStatisBean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }

        StatisInternal.setRoleTask(roleStatisBean)
    }

    /**
     * 设置支付事件
     */
    @JvmStatic
    fun setPrePay(payStatisBean: PayStatisBean) {
        // amount is rejected only when it is null or equal to 0, and both cases share one message.
        // Example: amount 600 passes this check and moves on to order_id.
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        // The remaining required fields are checked in this order: order_id, channel, role_id,
        // server_id. Only the first empty one is logged.
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPrePay(payStatisBean)
    }

    /**
     * 设置支付成功事件
     */
    @JvmStatic
    fun setPayFinish(payStatisBean: PayStatisBean) {
        // Runs the same five checks in the same order as setPrePay before forwarding to
        // setPayFinish.
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPayFinish(payStatisBean)
    }

    /**
     * 额外参数自定义属性
     */
    @JvmStatic
    fun setExpandInfo(expandInfoBean: ExpandInfoBean) {
        // Forwarded without any field checks.
        StatisInternal.setExpandInfo(expandInfoBean)
    }

    /**
     * 获取设备信息
     *
     * @return 返回Map集合
     */
    @JvmStatic
    fun printDeviceInfo(): Map<String, Any> = StatisInternal.printDeviceInfo()

    /**
     * Creates an empty AccessAppInfo when none exists, then writes the id into the shared instance
     * that getBoxId reads. Any boxId, including an empty string, is stored without checks.
     */
    @JvmStatic
    fun setBoxId(boxId: String) {
        // The ?.also below still guards against null because a mutable property of another object
        // cannot be smart-cast after this check.
        if (SDKConstant.accessAppInfo == null) {
            SDKConstant.accessAppInfo = AccessAppInfo()
        }
        SDKConstant.accessAppInfo?.also {
            it.boxId = boxId
        }
    }

    /**
     * 暂停运行时长统计
     */
    @JvmStatic
    fun pauseDurationEvent() {
        // The user pause flag is set before the timer stops, so it is already true when
        // onPauseTimer runs. It stays true until resumeDurationEvent clears it.
        StatisInternal.mIsUserPauseDuration = true

        /*
        停止时长统计
         */
        StatisInternal.onPauseTimer()
    }

    /**
     * 恢复运行时长统计
     */
    @JvmStatic
    fun resumeDurationEvent() {
        // Mirrors pauseDurationEvent: the flag is cleared first, then the timer restarts. Calling
        // resume without an earlier pause still runs onResumeTimer.
        StatisInternal.mIsUserPauseDuration = false

        /*
        开启时长统计
         */
        StatisInternal.onResumeTimer()
    }


    /**
     * appId overload. A null appId is passed through unchanged; only eventName is checked.
     */
    @JvmStatic
    fun setOnEvent(eventName: String, appId: String?) {
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }

        StatisInternal.setOnEvent(eventName, appId)
    }

    /**
     * No checks on the map or on appId.
     */
    @JvmStatic
    fun setAccessPage(map: Map<String, Any>, appId: String?) {
        StatisInternal.setAccessPage(map,appId)
    }

    /**
     * Same empty-userId guard as the one-argument setLogin; appId may be null and is forwarded
     * unchanged.
     */
    @JvmStatic
    fun setLogin(userId: String, appId: String?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }

        StatisInternal.setLogin(userId, appId)
    }

    /**
     * Same guard as the one-argument setRegister, with appId forwarded as given.
     */
    @JvmStatic
    fun setRegister(userId: String, appId: String?) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }

        StatisInternal.setRegister(userId, appId)
    }

    /**
     * Map-only overload: null is passed explicitly in the appId slot so that the three-argument
     * StatisInternal.setOnEvent receives the map.
     */
    @JvmStatic
    fun setOnEvent(eventName: String, map: Map<String, Any>) {
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }

        StatisInternal.setOnEvent(eventName, null, map)
    }

    /**
     * Same pattern as the map-only setOnEvent: a null appId, then the extra map.
     */
    @JvmStatic
    fun setLogin(userId: String, map: Map<String, Any>) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }

        StatisInternal.setLogin(userId, null, map)
    }

    /**
     * Map-only register; null fills the appId slot ahead of the map.
     */
    @JvmStatic
    fun setRegister(userId: String, map: Map<String, Any>) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }

        StatisInternal.setRegister(userId, null, map)
    }

    /**
     * Same role_id, server_id, job_id checks as the one-argument setCreateRole; appId is forwarded
     * without checks.
     */
    @JvmStatic
    fun setCreateRole(roleStatisBean: RoleStatisBean, appId: String?) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }

        StatisInternal.setCreateRole(roleStatisBean, appId)
    }

    /**
     * Like every enterGame overload, this one skips the role_id check; only server_id and job_id
     * decide whether the bean is forwarded.
     */
    @JvmStatic
    fun enterGame(roleStatisBean: RoleStatisBean, appId: String?) {
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }

        StatisInternal.enterGame(roleStatisBean, appId)
    }

    /**
     * Same role_id, server_id, task_id checks as the one-argument setRoleTask, with appId passed
     * through.
     */
    @JvmStatic
    fun setRoleTask(roleStatisBean: RoleStatisBean, appId: String?) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (roleStatisBean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }

        StatisInternal.setRoleTask(roleStatisBean, appId)
    }

    /**
     * Full form carrying both appId and map. Only eventName is checked, so an empty map is still
     * forwarded.
     */
    @JvmStatic
    fun setOnEvent(eventName: String, appId: String?, map: Map<String, Any>) {
        if (eventName.isEmpty()) {
            Log.e(TAG, "setOnEvent: eventName为空")
            return
        }

        StatisInternal.setOnEvent(eventName, appId, map)
    }

    /**
     * Full login form; only userId is checked before appId and map are forwarded.
     */
    @JvmStatic
    fun setLogin(userId: String, appId: String?, map: Map<String, Any>) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setLogin: userId为空")
            return
        }

        StatisInternal.setLogin(userId, appId, map)
    }

    /**
     * Full register form; only userId is checked before appId and map are forwarded.
     */
    @JvmStatic
    fun setRegister(userId: String, appId: String?, map: Map<String, Any>) {
        if (userId.isEmpty()) {
            Log.e(TAG, "setRegister: userId为空")
            return
        }

        StatisInternal.setRegister(userId, appId, map)
    }

    /**
     * A null appId puts the map in the third argument of StatisInternal.setCreateRole.
     */
    @JvmStatic
    fun setCreateRole(roleStatisBean: RoleStatisBean, map: Map<String, Any>) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }

        StatisInternal.setCreateRole(roleStatisBean, null, map)
    }

    /**
     * Map-only role task; null fills the appId slot after the three field checks pass.
     */
    @JvmStatic
    fun setRoleTask(roleStatisBean: RoleStatisBean, map: Map<String, Any>) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (roleStatisBean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }

        StatisInternal.setRoleTask(roleStatisBean, null, map)
    }

    /**
     * Map-only game entry; the checks are still limited to server_id and job_id.
     */
    @JvmStatic
    fun enterGame(roleStatisBean: RoleStatisBean, map: Map<String, Any>) {
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }

        StatisInternal.enterGame(roleStatisBean, null, map)
    }

    /**
     * Three-argument enterGame. role_id is still not required, so only an empty server_id or
     * job_id blocks forwarding.
     */
    @JvmStatic
    fun enterGame(
        roleStatisBean: RoleStatisBean,
        appId: String?,
        map: Map<String, Any>
    ) {
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "enterGame: job_id为空")
            return
        }

        StatisInternal.enterGame(roleStatisBean, appId, map)
    }

    /**
     * Full createRole form: all three role fields are required, and appId and map pass through
     * unchecked.
     */
    @JvmStatic
    fun setCreateRole(roleStatisBean: RoleStatisBean, appId: String?, map: Map<String, Any>) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: server_id为空")
            return
        }
        if (roleStatisBean.job_id.isNullOrEmpty()) {
            Log.e(TAG, "setCreateRole: job_id为空")
            return
        }

        StatisInternal.setCreateRole(roleStatisBean, appId,  map)
    }

    /**
     * Full role task form: role_id, server_id and task_id are required in that order.
     */
    @JvmStatic
    fun setRoleTask(roleStatisBean: RoleStatisBean, appId: String?, map: Map<String, Any>) {
        if (roleStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: role_id为空")
            return
        }
        if (roleStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: server_id为空")
            return
        }
        if (roleStatisBean.task_id.isNullOrEmpty()) {
            Log.e(TAG, "setRoleTask: task_id为空")
            return
        }

        StatisInternal.setRoleTask(roleStatisBean, appId, map)
    }

    /**
     * Same amount and field checks as setPrePay, then appId is forwarded. Trace: amount 0 with
     * every string field filled stops at the first check, and no other field is tested.
     */
    @JvmStatic
    fun setPrePay(payStatisBean: PayStatisBean, appId: String?) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPrePay(payStatisBean, appId)
    }

    /**
     * Payment completion with appId; the same five checks gate forwarding.
     */
    @JvmStatic
    fun setPayFinish(payStatisBean: PayStatisBean, appId: String?) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPayFinish(payStatisBean, appId)
    }

    /**
     * Map-only pre-payment; null is placed in the appId slot so the map reaches the third
     * argument.
     */
    @JvmStatic
    fun setPrePay(payStatisBean: PayStatisBean, map: Map<String, Any>) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPrePay(payStatisBean, null, map)
    }

    /**
     * Map-only payment completion, following the same null-appId pattern as the map-only
     * setPrePay.
     */
    @JvmStatic
    fun setPayFinish(payStatisBean: PayStatisBean, map: Map<String, Any>) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPayFinish(payStatisBean, null, map)
    }

    /**
     * Full pre-payment form carrying both appId and map; only the bean fields are validated.
     */
    @JvmStatic
    fun setPrePay(payStatisBean: PayStatisBean, appId: String?, map: Map<String, Any>) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPrePay(payStatisBean, appId, map)
    }

    /**
     * Full payment-completion form. The bean must pass all five checks, while appId and map are
     * forwarded unchecked.
     */
    @JvmStatic
    fun setPayFinish(payStatisBean: PayStatisBean, appId: String?, map: Map<String, Any>) {
        if (payStatisBean.amount == null || payStatisBean.amount == 0) {
            Log.e(TAG, "setPrePay: amount必填参数为空或amount小于0")
            return
        }
        if (payStatisBean.order_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: order_id为空")
            return
        }
        if (payStatisBean.channel.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: channel为空")
            return
        }
        if (payStatisBean.role_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: role_id为空")
            return
        }
        if (payStatisBean.server_id.isNullOrEmpty()) {
            Log.e(TAG, "setPrePay: server_id为空")
            return
        }

        StatisInternal.setPayFinish(payStatisBean, appId, map)
    }
}
