/*
 * Helpers that turn loosely typed push configuration, whether a JSONObject or a map, into Firebase
 * setup.
 */
package app.push

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.json.JSONObject

object VendorConfigUtil {
    /** A String value trimmed; anything else is "". */
    @JvmStatic
    fun text(value: Any?): String = (value as? String)?.trim() ?: ""

    @JvmStatic
    fun map(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { json.opt(it) }

    /** Null unless api_key, application_id and project_id are all given. */
    @JvmStatic
    fun firebaseOptions(config: Map<*, *>): FirebaseOptions? {
        val apiKey = text(config["api_key"])
        val applicationId = text(config["application_id"])
        val projectId = text(config["project_id"])
        if (apiKey.isEmpty() || applicationId.isEmpty() || projectId.isEmpty()) return null
        // sender_id is optional: when missing or not a string it is passed as an empty string.
        return FirebaseOptions(apiKey, applicationId, projectId, text(config["sender_id"]))
    }

    /** Initialises the default Firebase app once. */
    @JvmStatic
    fun configureFirebase(context: Context, options: FirebaseOptions) {
        // getApps lists every initialised app, so any app already present, not only the default
        // one, makes this call do nothing.
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, options)
    }
}
