/*
 * SharedPreferences whose values are stored AES-encrypted with a key made from the password; a
 * value written under another password does not decrypt and reads as the default.
 */
package com.selrifen.v5.libs.encryptedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every value, booleans and ints included, is kept as an encrypted string in one private
 * preferences file. Key names stay unencrypted. The typed getters decrypt the string and parse it
 * back.
 */
public class EncryptedPreferences {
    private final SharedPreferences mPreferences;
    private final SecretKeySpec mKey;

    private EncryptedPreferences(Context context, String password) {
        mPreferences = context.getSharedPreferences("encrypted_preferences", Context.MODE_PRIVATE);
        mKey = key(password);
    }

    private static SecretKeySpec key(String password) {
        try {
            // SHA-256 always yields 32 bytes, so the AES key is 256 bits whatever the password
            // length, and the same password always gives the same key. The checked exception from
            // getInstance is rethrown unchecked.
            return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context mContext;
        private String mPassword;

        public Builder(Context context) {
            // Keeps the application context, so neither the builder nor the store holds on to an
            // activity.
            mContext = context.getApplicationContext();
        }

        public Builder withEncryptionPassword(String password) {
            mPassword = password;
            return this;
        }

        public EncryptedPreferences build() {
            // A null or empty password is rejected here, before any key is derived.
            if (mPassword == null || mPassword.isEmpty()) {
                throw new IllegalStateException("An encryption password is needed");
            }
            return new EncryptedPreferences(mContext, mPassword);
        }
    }

    private String encrypt(String value) throws Exception {
        byte[] iv = new byte[16];
        // A fresh random IV is made for each write, so the same value written twice is stored as
        // different text. The IV is stored in front of the ciphertext so that decrypt can recover
        // it.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // Layout is 16 IV bytes, then the ciphertext. For example, a 5-byte value pads to 16 bytes
        // of ciphertext, giving 32 bytes, which Base64 turns into 44 characters.
        byte[] out = new byte[16 + data.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(data, 0, out, 16, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 of a 16-byte IV followed by AES/CBC data, keyed with the SHA-256 of the
     * password; null when it does not decrypt.
     */
    public static String decrypt(String password, String data) {
        return decrypt(key(password), data);
    }

    private String decrypt(String stored) {
        return decrypt(mKey, stored);
    }

    private static String decrypt(SecretKeySpec key, String stored) {
        // A key that was never written comes back null from getString here, which makes the typed
        // getters return their default.
        if (stored == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Malformed Base64, input shorter than 16 bytes and a padding mismatch under a
            // different key all throw. The catch below turns each of these into null.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public String getString(String key, String defValue) {
        String value = decrypt(mPreferences.getString(key, null));
        return value == null ? defValue : value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = decrypt(mPreferences.getString(key, null));
        // parseBoolean returns false for anything except "true" in any case, so this getter never
        // throws on odd stored text.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key, int defValue) {
        String value = decrypt(mPreferences.getString(key, null));
        // parseInt throws NumberFormatException when the stored text is not an integer, for
        // example a value written with putString. That exception is not caught.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public EncryptedEditor edit() {
        return new EncryptedEditor();
    }

    public class EncryptedEditor {
        /**
         * Each editor wraps its own editor of the outer store's preferences, and nothing is
         * written until apply.
         */
        private final SharedPreferences.Editor mEditor = mPreferences.edit();

        public EncryptedEditor putString(String key, String value) {
            try {
                mEditor.putString(key, encrypt(value));
            } catch (Exception e) {
                // Encryption failures become unchecked so put calls can be chained. A null value
                // fails in getBytes and lands here as well.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public EncryptedEditor putBoolean(String key, boolean value) {
            return putString(key, String.valueOf(value));
        }

        public EncryptedEditor putInt(String key, int value) {
            return putString(key, String.valueOf(value));
        }

        public void apply() {
            // SharedPreferences.apply updates memory at once and writes to disk in the background.
            mEditor.apply();
        }
    }
}
