package ae.selriria.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption shared with the server: AES/CBC/PKCS5Padding with a 16-byte key taken from
 * SHA-256 of the hash key, the key doubling as IV, and the cipher text as Base64 without line
 * breaks. Failures are rethrown unchecked, so callers need no try/catch.
 */
public class Hashing {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * First 16 bytes of SHA-256 over the UTF-8 bytes of key.
     */
    public static byte[] GetHashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes; keeping the first 16 makes the cipher AES-128.
            return Arrays.copyOf(digest.digest(key.getBytes(UTF8)), 16);
        } catch (GeneralSecurityException e) {
            // SHA-256 is a required algorithm, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * plainText must not be null. Padding rounds up to whole 16-byte blocks: a 5-byte text gives
     * 16 bytes (24 Base64 characters), and a 16-byte text gives 32 bytes (44 characters).
     */
    public static String Encrypt(byte[] key, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The same key serves as the AES key and the IV, and both need 16 bytes, which only
            // GetHashKey's output meets.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String Decrypt(byte[] key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            // A wrong key or changed text usually fails the padding check (BadPaddingException)
            // and surfaces as IllegalStateException.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
