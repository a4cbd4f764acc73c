/*
 * Performs one HMS token call for appId on whichever thread runs this task, using the manager's
 * context.
 */
package app.push

import com.huawei.hms.push.HmsInstanceId
import runtime.PushRuntimeStore

/**
 * Mode 1 gets the HMS token and saves it; mode 0 deletes it.
 */
class HuaweiTokenTask(val manager: VendorPushManager, val appId: String, val mode: Int) : Runnable {
    override fun run() {
        val instanceId = HmsInstanceId.getInstance(manager.context)
        if (mode == 1) {
            PushRuntimeStore.saveToken(manager.context, "huawei", instanceId.getToken(appId, "HCM"))
        } else {
            // Every mode other than 1 lands here, not just 0; this branch never touches the token
            // already saved in PushRuntimeStore.
            instanceId.deleteToken(appId, "HCM")
        }
    }
}
