package com.welvevio.sszlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The captcha text of /base/getCode comes back as the server encrypted it. */
@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {

    private static String serverEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decryptsWhatTheServerEncrypted() throws Exception {
        assertEquals("a8K3", AESUtils.getInstance().decrypt(serverEncrypt("a8K3", "sszlib-captcha-k")));
    }

    @Test
    public void rejectsAnotherKey() throws Exception {
        String other = serverEncrypt("a8K3", "another-key-1234");
        String text;
        try {
            text = AESUtils.getInstance().decrypt(other);
        } catch (Exception expected) {
            return;
        }
        // A wrong key nearly always breaks the padding; if not, the text must still differ.
        assertNotEquals("a8K3", text);
    }
}
