/*
 * One callback serves two SDKs; kind picks the storage name, where 0 is honor and every other
 * value vivo.
 */
package app.push

import com.hihonor.push.sdk.HonorPushCallback
import com.vivo.push.IPushQueryActionListener
import runtime.PushRuntimeStore

/**
 * The token answer of Honor (kind 0) and vivo (kind 1): the token is saved under that vendor.
 */
class VendorTokenCallback(val manager: VendorPushManager, val kind: Int) :
    HonorPushCallback<String>, IPushQueryActionListener {
    override fun onSuccess(result: String?) {
        // A null result is passed straight to saveToken; both failure methods drop the error,
        // leaving any earlier token stored.
        PushRuntimeStore.saveToken(manager.context, if (kind == 0) "honor" else "vivo", result)
    }

    override fun onFailure(errorCode: Int, errorMessage: String?) {}

    override fun onFail(errorCode: Int?) {}
}
