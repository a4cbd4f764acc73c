/*
 * Answers channel method calls with Android actions, picking its branch by the kind fixed at
 * construction. Settings and link calls start activities from the owner's HostContext and turn
 * launch failures into error results. Consent calls save or wipe a consent record in shared
 * preferences and report the new state to the owner; revoking also stops every vendor push service
 * first.
 */
package app.push

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import host.HostContext
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.Result
import systemchannels.SystemChannelHandler

// Kind 0 handles settings and link actions; any other kind handles privacy consent actions.
class PrivacyChannelHandler(
    val owner: SystemChannelHandler,
    val kind: Int,
) : MethodCallHandler {
    /**
     * Every call is answered through the ResultAdapter that the channel hands in.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (kind) {
            0 -> {
                val ctx = owner.target as HostContext
                try {
                    when (call.method) {
                        "openAppSettings" -> {
                            ctx.startActivity(
                                Intent(
                                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${ctx.packageName}"),
                                ),
                            )
                            result.success(null)
                        }
                        "openLink" -> Uri.parse((call.argument<String>("url")) ?: "").let { uri ->
                            if (uri.scheme !in setOf("https", "mailto")) {
                                // Only https and mailto pass. A missing url parses with no scheme,
                                // and the check is case-sensitive, so an http link or an
                                // upper-case HTTPS scheme also lands here.
                                result.error("INVALID_URL", "Unsupported link", null)
                            } else {
                                // mailto uses ACTION_SENDTO to open a compose screen. https uses
                                // ACTION_VIEW plus the browsable category, which limits the choice
                                // to apps that accept browsable links.
                                ctx.startActivity(
                                    Intent(
                                        if (uri.scheme == "mailto") Intent.ACTION_SENDTO else Intent.ACTION_VIEW,
                                        uri,
                                    ).also {
                                        if (uri.scheme == "https") it.addCategory(Intent.CATEGORY_BROWSABLE)
                                    },
                                )
                                result.success(null)
                            }
                        }
                        else -> result.notImplemented()
                    }
                } catch (_: ActivityNotFoundException) {
                    // Both activity launches can end here when no installed app handles the
                    // intent.
                    result.error("NOT_AVAILABLE", "No app can open this link", null)
                } catch (_: SecurityException) {
                    result.error("NOT_ALLOWED", "System did not allow this action", null)
                }
            }
            else -> {
                val ctx = owner.target as HostContext
                when (call.method) {
                    "accept" -> {
                        // commit() writes synchronously and returns whether it worked, so the
                        // owner is marked consenting only once the version is stored.
                        if (!ctx.getSharedPreferences("privacy_consent", android.content.Context.MODE_PRIVATE)
                                .edit().putString("accepted_version", "2026-08-17").commit()
                        ) {
                            result.error("SAVE_FAILED", "Cannot save enterprise consent", null)
                        } else {
                            owner.setConsentGiven(true)
                            result.success(null)
                        }
                    }
                    "revoke" -> {
                        // Vendor push is turned off whatever consent versions were stored.
                        VendorPushManager(ctx).turnOffAll()
                        // Consent is dropped only after the vendor services have been told to
                        // stop, and the stored consent record is wiped last.
                        owner.setConsentGiven(false)
                        ctx.getSharedPreferences("privacy_consent", android.content.Context.MODE_PRIVATE)
                            .edit().clear().commit()
                        result.success(null)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
