/*
 * One shared instance serves both as the eraser of locally stored push tokens and as the Honor
 * delete callback.
 */
package app.push

import android.content.Context
import com.hihonor.push.sdk.HonorPushCallback
import runtime.PushRuntimeStore

/**
 * Clears saved vendor tokens. It is also Honor's delete-token callback: the caller clears the
 * local token whatever Honor answers, so the answer itself needs nothing more.
 */
class VendorTokenStore : HonorPushCallback<Void?> {
    companion object {
        @JvmField
        val shared = VendorTokenStore()
    }

    /** Removes the vendor's token, or every token when vendor is null. */
    fun clear(context: Context, vendor: String?) {
        val prefs = context.getSharedPreferences(PushRuntimeStore.PREFS, Context.MODE_PRIVATE)
        // With no vendor, every stored key starting with TOKEN_PREFIX is removed, e.g. the honor
        // and vivo entries together; with a vendor only its one key goes, and a missing key is no
        // error.
        val keys = if (vendor != null) listOf(PushRuntimeStore.TOKEN_PREFIX + vendor)
        else prefs.all.keys.filter { it.startsWith(PushRuntimeStore.TOKEN_PREFIX) }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see the removal.
        prefs.edit().apply { keys.forEach { remove(it) } }.apply()
    }

    override fun onSuccess(result: Void?) {}

    override fun onFailure(errorCode: Int, errorMessage: String?) {}
}
