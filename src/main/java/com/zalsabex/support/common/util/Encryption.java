/*
 * Seals bytes with AES-GCM under a key derived once per instance, and opens them again. The output
 * of encrypt is exactly what decrypt expects: the IV first, then the cipher text with its tag. A
 * fresh random IV on each call means equal inputs give different outputs.
 */
package com.zalsabex.support.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's data format for saved files and cloud snapshots: AES-GCM with a fixed app key,
 * a random 12-byte IV in front of the cipher text.
 */
public class Encryption {

    private static final int IV_SIZE = 12;
    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public Encryption() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest("com.zalsabex.okey/data".getBytes(StandardCharsets.UTF_8));
            // The first 16 of SHA-256's 32 bytes make an AES-128 key, and every instance derives
            // the same one, so data sealed by one instance opens in another.
            key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        try {
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
            // Copying the IV into a longer array leaves room for the sealed bytes. For n input
            // bytes the result is 12 + n + 16 bytes, the 16 being GCM's 128-bit tag.
            byte[] out = Arrays.copyOf(iv, IV_SIZE + sealed.length);
            System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @throws IllegalArgumentException when the data was not made by encrypt (or was changed) */
    public byte[] decrypt(byte[] data) {
        if (data == null || data.length < IV_SIZE)
            throw new IllegalArgumentException("not encrypted data");
        try {
            // A wrong tag or altered bytes make doFinal fail, and that failure becomes
            // IllegalArgumentException.
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_SIZE)).doFinal(data, IV_SIZE, data.length - IV_SIZE);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, key, new GCMParameterSpec(128, iv));
        return cipher;
    }
}
