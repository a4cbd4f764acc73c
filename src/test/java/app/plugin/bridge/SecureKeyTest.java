/*
 * Checks that the secure storage bridge creates an RSA key pair in the Android keystore once,
 * under a fixed alias. The bridge then uses the private key to unwrap AES keys that were wrapped
 * with the matching public key. The keystore provider is installed before the keystore is loaded
 * and before any bridge is built.
 */
package app.plugin.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.security.KeyStore;
import java.security.PublicKey;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import keystore.AndroidKeyStoreProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyTest {
    @Test
    public void keyPairIsMadeOnceAndUnwrapsAnAesKeyWrappedWithItsPublicKey() throws Exception {
        AndroidKeyStoreProviders.install();
        Context context = RuntimeEnvironment.getApplication();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        String alias = "app.simple_im.FlutterSecureStoragePluginKey";
        // A non-English default locale is set before construction, and the bridge must leave it
        // unchanged.
        Locale.setDefault(Locale.FRANCE);

        PlatformBridge storage = new PlatformBridge(context);
        assertEquals(Locale.FRANCE, Locale.getDefault());
        PublicKey publicKey = keyStore.getCertificate(alias).getPublicKey();
        // A second bridge on the same context reuses the existing entry, so the public key stays
        // equal.
        new PlatformBridge(context);
        assertEquals(publicKey, keyStore.getCertificate(alias).getPublicKey());

        SecretKey aes = KeyGenerator.getInstance("AES").generateKey();
        // The key is wrapped with RSA/ECB/PKCS1Padding, and cipherDataFromBytes must recover
        // exactly the same key bytes.
        Cipher wrapper = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        wrapper.init(Cipher.WRAP_MODE, publicKey);
        assertArrayEquals(aes.getEncoded(), storage.cipherDataFromBytes(wrapper.wrap(aes)).getEncoded());

        // Once the entry is deleted, unwrapping fails with a message that names the alias,
        // whatever the input bytes are.
        keyStore.deleteEntry(alias);
        Exception missing = assertThrows(Exception.class, () -> storage.cipherDataFromBytes(new byte[256]));
        assertEquals("No key found under alias: " + alias, missing.getMessage());
    }
}
