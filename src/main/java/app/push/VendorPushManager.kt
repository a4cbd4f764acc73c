/*
 * Picks one push service for the device, stores its admin-supplied settings, starts that service's
 * SDK and reports the outcome as a VendorPushStatus. initVendorPush detects the vendor from the
 * manufacturer name or ROM properties and falls back to Firebase when Play services are available.
 * It then checks the admin config before calling the matching init method. Tokens are saved to
 * PushRuntimeStore directly or handed to callbacks and to tasks queued on one shared single-thread
 * executor. turnOffAll and turnOffVendor undo this: they ask each SDK to stop, then clear the
 * saved config and tokens.
 */
package app.push

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemProperties
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.push.HmsMessaging
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.xiaomi.mipush.sdk.MiPushClient
import org.json.JSONObject
import runtime.PushRuntimeStore
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VendorPushManager(val context: Context) {
    companion object {
        /**
         * Every instance shares this one executor, so Huawei and Oppo tasks from any manager run
         * one at a time in the order they were queued.
         */
        @JvmField
        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        /**
         * Callers return this status once an SDK has been started, often before its token has
         * arrived.
         */
        @JvmStatic
        fun readyStatus(vendor: String) =
            VendorPushStatus(vendor, supported = true, initialized = true, reason = "ready")
    }

    fun initVendorPush(config: Map<String, Any?>?): VendorPushStatus {
        val manufacturer = Build.MANUFACTURER
        // A vendor ROM is recognised by its manufacturer name or by its ROM version property.
        val vendor = when {
            // Checks run in order and the first match wins. A device that reports manufacturer
            // HUAWEI but has the magic version property set is treated as honor, and Firebase is
            // tried only when no vendor ROM matches.
            manufacturer.equals("honor", ignoreCase = true) ||
                SystemProperties.get("ro.build.version.magic").isNotBlank() -> "honor"
            manufacturer.equals("huawei", ignoreCase = true) ||
                SystemProperties.get("ro.build.version.emui").isNotBlank() -> "huawei"
            manufacturer.equals("xiaomi", ignoreCase = true) ||
                SystemProperties.get("ro.miui.ui.version.name").isNotBlank() -> "xiaomi"
            manufacturer.lowercase(Locale.ROOT).let { it.contains("oppo") || it.contains("realme") } ||
                SystemProperties.get("ro.build.version.opporom").isNotBlank() -> "oppo"
            manufacturer.equals("vivo", ignoreCase = true) ||
                SystemProperties.get("ro.vivo.os.version").isNotBlank() -> "vivo"
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0 -> "fcm"
            else -> null
        } ?: return VendorPushStatus(null, false, false, "unsupported_rom")
        // The detected vendor is recorded before the config is checked; the disabled path below
        // resets it to null.
        PushRuntimeStore.store(context, vendor)
        val vendorConfig = (config?.get("vendors") as? Map<*, *>)
            ?.get(vendor) as? Map<*, *>
        // Both flags must be the Boolean true. A config {enabled: true, vendors: {xiaomi:
        // {enabled: "true"}}} fails because the string does not equal true, and a missing vendors
        // map or vendor entry also disables push.
        val enabled = config?.get("enabled") == true && vendorConfig?.get("enabled") == true
        if (!enabled || vendorConfig == null) {
            // The disabled path still asks the detected SDK to stop and wipes the saved config, so
            // an admin switch-off undoes an earlier setup.
            turnOffVendor(vendor, vendorConfig)
            context.getSharedPreferences("simple_im_vendor_push_config", Context.MODE_PRIVATE)
                .edit().clear().apply()
            PushRuntimeStore.store(context, null)
            return VendorPushStatus(vendor, true, false, "disabled_by_admin")
        }
        val storedConfig = JSONObject()
        // Only String keys with String values are kept, so the Boolean enabled flag and any
        // numeric values are left out of config_json.
        vendorConfig.forEach { (key, value) -> if (key is String && value is String) storedConfig.put(key, value) }
        context.getSharedPreferences("simple_im_vendor_push_config", Context.MODE_PRIVATE)
            .edit()
            .putString("active_vendor", vendor)
            .putString("config_json", storedConfig.toString())
            .apply()
        // Any Throwable from an SDK becomes vendor_initialization_failed with supported left true,
        // and the config saved above stays in place.
        return try {
            when (vendor) {
                "xiaomi" -> initXiaomi(vendorConfig)
                "huawei" -> initHuawei(vendorConfig)
                "honor" -> initHonor(vendorConfig)
                "oppo" -> initOppo(vendorConfig)
                "vivo" -> initVivo(vendorConfig)
                "fcm" -> initFcm(vendorConfig)
                else -> VendorPushStatus(vendor, false, false, "unsupported_rom")
            }
        } catch (_: Throwable) {
            VendorPushStatus(vendor, true, false, "vendor_initialization_failed")
        }
    }

    fun initFcm(config: Map<*, *>): VendorPushStatus {
        // Without Firebase options, nothing is saved and no token is requested.
        val options = VendorConfigUtil.firebaseOptions(config)
            ?: return VendorPushStatus("fcm", true, false, "firebase_not_configured")
        context.getSharedPreferences("simple_im_firebase_runtime", Context.MODE_PRIVATE)
            .edit()
            .putString("api_key", VendorConfigUtil.text(config["api_key"]))
            .putString("application_id", VendorConfigUtil.text(config["application_id"]))
            .putString("project_id", VendorConfigUtil.text(config["project_id"]))
            .putString("sender_id", VendorConfigUtil.text(config["sender_id"]))
            .apply()
        VendorConfigUtil.configureFirebase(context, options)
        // The token arrives later and the ready status is returned without waiting; only the
        // success listener saves, so a failed fetch stores nothing.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            PushRuntimeStore.saveToken(context, "fcm", token)
        }
        return readyStatus("fcm")
    }

    fun initHonor(config: Map<*, *>): VendorPushStatus {
        val appId = VendorConfigUtil.text(config["app_id"])
        if (appId.isEmpty()) return VendorPushStatus("honor", true, false, "vendor_not_configured")
        // The configured app ID must also match the manifest metadata. An empty ID or a mismatch
        // returns before the SDK is touched.
        if (!checkManifestMeta("com.hihonor.push.app_id", appId)) {
            return VendorPushStatus("honor", true, false, "manifest_identity_not_configured")
        }
        val client = HonorPushClient.getInstance()
        // Here supported is false, unlike the config failures above, because the device itself
        // cannot run this push service.
        if (!client.checkSupportHonorPush(context)) {
            return VendorPushStatus("honor", false, false, "vendor_not_supported")
        }
        client.init(context.applicationContext, false)
        client.getPushToken(VendorTokenCallback(this, 0))
        return readyStatus("honor")
    }

    fun initHuawei(config: Map<*, *>): VendorPushStatus {
        val appId = VendorConfigUtil.text(config["app_id"])
        val packageName = VendorConfigUtil.text(config["package_name"])
        if (appId.isEmpty() || packageName.isEmpty()) {
            return VendorPushStatus("huawei", true, false, "vendor_not_configured")
        }
        if (packageName != context.packageName) {
            return VendorPushStatus("huawei", true, false, "package_name_mismatch")
        }
        // The token is fetched on the shared executor, so ready is returned before that task has
        // run.
        executor.execute(HuaweiTokenTask(this, appId, 1))
        return readyStatus("huawei")
    }

    fun initOppo(config: Map<*, *>): VendorPushStatus {
        val appKey = VendorConfigUtil.text(config["app_key"])
        val appSecret = VendorConfigUtil.text(config["app_secret"])
        if (appKey.isEmpty() || appSecret.isEmpty()) {
            return VendorPushStatus("oppo", true, false, "vendor_not_configured")
        }
        // The SDK is initialised before isSupportPush is asked; a missing key or secret returns
        // earlier, without init.
        HeytapPushManager.init(context.applicationContext, false)
        if (!HeytapPushManager.isSupportPush(context)) {
            return VendorPushStatus("oppo", false, false, "vendor_not_supported")
        }
        executor.execute(OppoRegisterTask(this, appKey, appSecret, 8))
        // The register ID is read right after the registration task is queued. It holds whatever
        // the SDK already has at this moment rather than the result of that task.
        val register: String = HeytapPushManager.getRegisterID()
        PushRuntimeStore.saveToken(context, "oppo", register)
        return readyStatus("oppo")
    }

    fun initVivo(config: Map<*, *>): VendorPushStatus {
        val appId = VendorConfigUtil.text(config["app_id"])
        val apiKey = VendorConfigUtil.text(config["app_key"])
        if (appId.isEmpty() || apiKey.isEmpty()) {
            return VendorPushStatus("vivo", true, false, "vendor_not_configured")
        }
        if (!checkManifestMeta("com.vivo.push.app_id", appId) ||
            !checkManifestMeta("com.vivo.push.api_key", apiKey)
        ) {
            return VendorPushStatus("vivo", true, false, "manifest_identity_not_configured")
        }
        val client = PushClient.getInstance(context.applicationContext)
        // The privacy agreement is passed at initialisation, and device support is checked only
        // afterwards.
        client.initialize(PushConfig.Builder().agreePrivacyStatement(true).build())
        if (!client.isSupport) return VendorPushStatus("vivo", false, false, "vendor_not_supported")
        // The registration ID is requested when turnOnPush reports state 0 and also directly
        // below, without waiting for that callback.
        client.turnOnPush { state ->
            if (state == 0) client.getRegId(VendorTokenCallback(this, 1))
        }
        client.getRegId(VendorTokenCallback(this, 1))
        return readyStatus("vivo")
    }

    fun initXiaomi(config: Map<*, *>): VendorPushStatus {
        val appId = VendorConfigUtil.text(config["app_id"])
        val appKey = VendorConfigUtil.text(config["app_key"])
        val packageName = VendorConfigUtil.text(config["package_name"])
        if (appId.isEmpty() || appKey.isEmpty() || packageName.isEmpty()) {
            return VendorPushStatus("xiaomi", true, false, "vendor_not_configured")
        }
        if (packageName != context.packageName) {
            return VendorPushStatus("xiaomi", true, false, "package_name_mismatch")
        }
        // getRegId follows registerPush at once, so the saved token is whatever ID the SDK holds
        // at this point.
        MiPushClient.registerPush(context.applicationContext, appId, appKey)
        val regId: String = MiPushClient.getRegId(context)
        PushRuntimeStore.saveToken(context, "xiaomi", regId)
        return readyStatus("xiaomi")
    }

    fun turnOffAll() {
        val prefs = context.getSharedPreferences("simple_im_vendor_push_config", Context.MODE_PRIVATE)
        // The Huawei app ID must be read before the config prefs are cleared below. It is
        // recovered only when huawei was the active vendor, and a blank or unparsable config_json
        // yields null, which skips the Huawei token task.
        val activeHuaweiConfig = prefs.getString("active_vendor", null)
            .takeIf { it == "huawei" }
            ?.let { prefs.getString("config_json", null)?.takeUnless { saved -> saved.isNullOrBlank() } }
            ?.let { saved ->
                try {
                    VendorConfigUtil.map(JSONObject(saved))
                } catch (_: Exception) {
                    null
                }
            }
        // Every listed vendor is stopped, not just the active one. SDK errors are swallowed inside
        // turnOffVendor, so later vendors still run.
        listOf(
            "xiaomi", "huawei",
            "oppo", "vivo", "honor",
            "fcm",
        ).forEach { vendor ->
            turnOffVendor(vendor, if (vendor == "huawei") activeHuaweiConfig else null)
        }
        context.getSharedPreferences("simple_im_vendor_push_config", Context.MODE_PRIVATE)
            .edit().clear().apply()
        // The runtime active vendor becomes an empty string, and the token store is cleared with
        // no vendor name given.
        context.getSharedPreferences("simple_im_vendor_push_runtime", Context.MODE_PRIVATE)
            .edit().putString("active_vendor", "").apply()
        VendorTokenStore.shared.clear(context, null)
    }

    /**
     * A vendor name that matches no branch reaches no SDK call but still has its stored token
     * cleared.
     */
    fun turnOffVendor(vendor: String, config: Map<*, *>?) {
        try {
            when (vendor) {
                "xiaomi" -> MiPushClient.unregisterPush(context)
                "fcm" -> {
                    context.getSharedPreferences("simple_im_firebase_runtime", Context.MODE_PRIVATE)
                        .edit().clear().apply()
                    VendorTokenStore.shared.clear(context, "fcm")
                }
                "huawei" -> {
                    HmsMessaging.getInstance(context).turnOffPush()
                    // The token task is queued only when the config gives a non-empty app_id;
                    // otherwise only turnOffPush runs.
                    VendorConfigUtil.text(config?.get("app_id")).takeIf { it.isNotEmpty() }?.let {
                        executor.execute(
                            HuaweiTokenTask(
                                this,
                                it,
                                0,
                            ),
                        )
                    }
                }
                "oppo" -> if (HeytapPushManager.isSupportPush(context)) {
                    HeytapPushManager.unRegister()
                }
                "vivo" -> PushClient.getInstance(context).turnOffPush(VivoTurnOffListener(5))
                "honor" -> HonorPushClient.getInstance().deletePushToken(VendorTokenStore())
            }
        } catch (_: Throwable) {
            // Vendor SDK failures still fall through to the local token cleanup below.
        }
        VendorTokenStore.shared.clear(context, vendor)
    }

    /**
     * Compares the trimmed text form of this app's manifest metadata, so an integer value 12345
     * matches "12345". Absent metaData or a missing key gives false.
     */
    fun checkManifestMeta(name: String, expected: String): Boolean {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA,
        )
        return applicationInfo.metaData?.get(name)?.toString()?.trim() == expected
    }
}
