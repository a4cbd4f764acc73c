/*
 * Records which push vendor is active and each vendor's token in one private preferences file,
 * with one key per vendor.
 */
package runtime

import android.content.Context

/**
 * The active push vendor and each vendor's token, kept in prefs "simple_im_vendor_push_runtime".
 */
object PushRuntimeStore {
    const val PREFS = "simple_im_vendor_push_runtime"
    const val TOKEN_PREFIX = "token_"

    @JvmStatic
    fun store(context: Context, vendor: String?) {
        // apply updates memory at once and writes to disk in the background; a null vendor removes
        // the key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("active_vendor", vendor).apply()
    }

    @JvmStatic
    fun saveToken(context: Context, vendor: String, token: String?) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(TOKEN_PREFIX + vendor, token).apply()
    }
}
