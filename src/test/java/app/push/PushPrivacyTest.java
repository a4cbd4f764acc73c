/*
 * Exercises the host activity's push, privacy and settings channels. These cover vendor push setup
 * chosen by device manufacturer, token storage, consent accept and revoke, and opening settings
 * and links. launch sets the manufacturer and then builds a fresh activity, so each launch gets a
 * new host and messenger while shared preferences carry over within a test. Replies come as
 * one-item success lists, which call unwraps, or as error envelopes, which stay lists. Some vendor
 * work runs on VendorPushManager.executor, so tests wait on it before reading tokens.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.huawei.hms.push.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.xiaomi.mipush.sdk.MiPushClient;

import host.Dart;
import host.HostContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.StandardMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushPrivacyTest {
    private HostContext host;

    private void launch(String manufacturer) {
        // The manufacturer is set before the activity is built so the new host sees it from the
        // start.
        ShadowBuild.setManufacturer(manufacturer);
        host = Robolectric.buildActivity(HostContext.class).setup().get();
    }

    private Object call(String channel, String method, Object arguments) throws Exception {
        List reply = (List) Dart.call(host.getMessenger(), channel, StandardMethodCodec.INSTANCE, method, arguments);
        // A one-item success list is unwrapped to its value. Error envelopes have more items and
        // are returned whole.
        return reply.size() == 1 ? reply.get(0) : reply;
    }

    /** Starts push with both "enabled" flags set to the value and the vendor's String pairs. */
    private Object initPush(Object enabled, String vendor, String... pairs) throws Exception {
        // pairs are read two at a time as key then value, so callers must pass an even count.
        Map<String, Object> vendorConfig = new HashMap<>();
        vendorConfig.put("enabled", enabled);
        for (int index = 0; index < pairs.length; index += 2) {
            vendorConfig.put(pairs[index], pairs[index + 1]);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("enabled", enabled);
        config.put("vendors", Map.of(vendor, vendorConfig));
        return ((Map) call("simple_im/push", "initVendorPush", config)).get("reason");
    }

    private SharedPreferences prefs(String name) {
        return host.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void drainPushExecutor() throws Exception {
        VendorPushManager.executor.submit(() -> {}).get();
    }

    @Test
    public void vendorPushStartsThroughTheVendorsChecksAndSavesItsToken() throws Exception {
        launch("vivo");
        // The app_id has surrounding spaces and setup still reaches ready. The next call's
        // different app_id is refused, so the value is trimmed before it is compared.
        assertEquals(Map.of("vendor", "vivo", "supported", true, "initialized", true, "reason", "ready"), call(
                "simple_im/push", "initVendorPush", Map.of("enabled", true, "vendors", Map.of("vivo", Map.of(
                        "enabled", true, "app_id", " vivo-app-id ", "app_key", "vivo-api-key")))));
        // A successful setup saves a non-empty token and records the active vendor in the config
        // prefs.
        assertFalse(prefs("simple_im_vendor_push_runtime").getString("token_vivo", "").isEmpty());
        assertEquals("vivo", prefs("simple_im_vendor_push_config").getString("active_vendor", null));
        assertEquals("manifest_identity_not_configured", initPush(true, "vivo", "app_id", "1", "app_key", "vivo-api-key"));
        // The String "true" does not count as enabled. Setup is refused, the saved config is
        // cleared and no active vendor remains.
        assertEquals("disabled_by_admin", initPush("true", "vivo", "app_id", "vivo-app-id"));
        assertTrue(prefs("simple_im_vendor_push_config").getAll().isEmpty());
        assertNull(prefs("simple_im_vendor_push_runtime").getString("active_vendor", null));

        launch("Xiaomi");
        // A missing app_key gives vendor_not_configured, and a package_name other than the app's
        // own is rejected.
        assertEquals("vendor_not_configured", initPush(true, "xiaomi", "app_id", "1"));
        assertEquals("package_name_mismatch", initPush(true, "xiaomi", "app_id", "1", "app_key", "2", "package_name", "other"));
        assertEquals("ready", initPush(true, "xiaomi", "app_id", "1", "app_key", "2", "package_name", "app.simple_im"));
        // The stored token equals the registration id the push client reports.
        assertEquals(MiPushClient.getRegId(host), prefs("simple_im_vendor_push_runtime").getString("token_xiaomi", null));

        launch("realme");
        // The manufacturer string here differs from the vendor key and setup still succeeds, so
        // more than one manufacturer name leads to the same vendor entry.
        assertEquals("ready", initPush(true, "oppo", "app_key", "1", "app_secret", "2"));
        launch("HUAWEI");
        assertEquals("ready", initPush(true, "huawei", "app_id", "hw", "package_name", "app.simple_im"));
        // This vendor's token is fetched on the executor, so the test waits before comparing it.
        drainPushExecutor();
        assertEquals(HmsInstanceId.getInstance(host).getToken("hw", "HCM"),
                prefs("simple_im_vendor_push_runtime").getString("token_huawei", null));
        assertFalse(prefs("simple_im_vendor_push_runtime").getString("token_oppo", "").isEmpty());

        launch("Google");
        // A null config still gets a map, with a null vendor. Without Play services installed, the
        // fcm vendor reports unsupported_rom.
        assertEquals(Arrays.asList(null, "unsupported_rom"), Arrays.asList(
                ((Map) call("simple_im/push", "initVendorPush", null)).get("vendor"), initPush(true, "fcm")));
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(host.getPackageManager()).installPackage(playServices);
        // With the services package present, setup needs api_key, project_id and application_id.
        // Without the last one it reports firebase_not_configured.
        assertEquals("firebase_not_configured", initPush(true, "fcm", "api_key", "k", "project_id", "p"));
        assertEquals("ready", initPush(true, "fcm", "api_key", "k", "project_id", "p", "application_id", "a"));
        assertFalse(prefs("simple_im_vendor_push_runtime").getString("token_fcm", "").isEmpty());
    }

    private void consent(String appVersion) {
        // Writes the app-side privacy version and the accepted consent version, which are the two
        // records revoke reads.
        prefs("FlutterSharedPreferences").edit().putString("flutter.privacy_version", appVersion).commit();
        prefs("privacy_consent").edit().putString("accepted_version", "2026-08-17").commit();
    }

    @Test
    public void revokeWithBothConsentsTurnsEveryVendorOffAndClearsTheTokens() throws Exception {
        launch("HUAWEI");
        assertEquals("ready", initPush(true, "huawei", "app_id", "hw", "package_name", "app.simple_im"));
        drainPushExecutor();
        String huaweiToken = HmsInstanceId.getInstance(host).getToken("hw", "HCM");
        MiPushClient.registerPush(host, "1", "2");
        consent("2026-11-10.1");
        // Both consent records and the host flag are set, so revoke has the fullest state to undo.
        host.setConsentGiven(true);

        // Revoke turns vendor push off, replaces the token and unregisters the other client. It
        // leaves only an empty active_vendor in the runtime prefs, clears the config and consent
        // prefs, and resets the host's consent flag.
        assertNull(call("simple_im/privacy", "revoke", null));
        drainPushExecutor();
        assertFalse(HmsMessaging.getInstance(host).pushOn);
        assertNotEquals(huaweiToken, HmsInstanceId.getInstance(host).getToken("hw", "HCM"));
        assertNull(MiPushClient.getRegId(host));
        assertEquals(Map.of("active_vendor", ""), prefs("simple_im_vendor_push_runtime").getAll());
        assertTrue(prefs("simple_im_vendor_push_config").getAll().isEmpty());
        assertTrue(prefs("privacy_consent").getAll().isEmpty());
        assertFalse(host.getConsentGiven());
    }

    @Test
    public void revokeWithAnOlderAppConsentStillTurnsVendorPushOff() throws Exception {
        launch("Xiaomi");
        initPush(true, "xiaomi", "app_id", "1", "app_key", "2", "package_name", "app.simple_im");
        // An app-side version older than the accepted one does not stop revoke from unregistering
        // and clearing the token.
        consent("2025-01-01");
        assertNull(call("simple_im/privacy", "revoke", null));
        assertNull(MiPushClient.getRegId(host));
        assertNull(prefs("simple_im_vendor_push_runtime").getString("token_xiaomi", null));
        assertTrue(prefs("privacy_consent").getAll().isEmpty());
    }

    @Test
    public void acceptSavesConsentAndMarksTheHost() throws Exception {
        launch("Google");
        assertNull(call("simple_im/privacy", "accept", null));
        // accept writes the accepted version to privacy_consent and sets the host's consent flag.
        assertEquals("2026-08-17", prefs("privacy_consent").getString("accepted_version", null));
        assertTrue(host.getConsentGiven());
    }

    @Test
    public void settingsOpenTheAppDetailsAndHttpsOrMailtoLinksOnly() throws Exception {
        launch("Google");
        assertNull(call("simple_im/settings", "openAppSettings", null));
        // Each call starts at most one activity, read back in order from the shadow's
        // started-activity queue.
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:app.simple_im"),
                Arrays.asList(details.getAction(), details.getDataString()));
        // https links open with ACTION_VIEW in the browsable category, while mailto links use
        // ACTION_SENDTO.
        assertNull(call("simple_im/settings", "openLink", Map.of("url", "https://example.org/privacy")));
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(call("simple_im/settings", "openLink", Map.of("url", "mailto:privacy@example.org")));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(host).getNextStartedActivity().getAction());
        // Any other scheme is refused with INVALID_URL.
        assertEquals("INVALID_URL", ((List) call("simple_im/settings", "openLink", Map.of("url", "ftp://example.org"))).get(0));
        // checkActivities makes Robolectric resolve each intent before starting it, so with no
        // matching activity the link answers NOT_AVAILABLE.
        shadowOf(host.getApplication()).checkActivities(true);
        assertEquals("NOT_AVAILABLE", ((List) call("simple_im/settings", "openLink", Map.of("url", "https://example.org"))).get(0));
    }
}
