/*
 * Provides static RSA and string helpers: rotating a string, Base64-decoding text and XOR-ing it
 * with a key, verifying a SHA1withRSA signature against a Base64 X.509 public key, and encrypting
 * text with an RSA public key. Two shared static fields steer the crypto calls. RSA_TRANSFORMATION
 * names the algorithm for both key parsing and encryption, and charset fixes how signed text
 * becomes bytes during verification.
 */
package com.brirebex.salienteye.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCrypto
{
    /**
     * When null, signed data is turned into bytes with the platform default charset; when set,
     * this charset name is used, and an unknown name makes verifySignatureBytes throw
     * UnsupportedEncodingException.
     */
    public static String charset = null;
    /**
     * Used as the algorithm name for both the Cipher and the KeyFactory lookups; each one falls
     * back to plain "RSA" when the provider throws NoSuchAlgorithmException for this name.
     */
    public static String RSA_TRANSFORMATION = "RSA/NONE/PKCS1Padding";

    /**
     * Moves the first amount characters to the end, e.g. "abcde" with 2 gives "cde" + "ab" =
     * "cdeab"; amount must not be negative, since a negative remainder makes substring throw.
     */
    public static String rotateString(String txt, int amount)
    {
        // Returning early here also avoids the modulo by zero below.
        if (txt.length() == 0)
        {
            return txt;
        }
        amount %= txt.length();
        String a = txt.substring(amount);
        String b = txt.substring(0, amount);

        return a+b;
    }

    // The hidden key is not decoded here: this only lets KeyProvider compile; the verification stops in
    // SalientEyeVerifier's own catch.
    public static String decode(String body, int amount)
    {
        throw new UnsupportedOperationException("key not decoded here");
    }

    // The hidden key is not decoded here: this only lets KeyProvider compile; the verification stops in
    // SalientEyeVerifier's own catch.
    public static String decode(String body, String keyStr)
    {
        throw new UnsupportedOperationException("key not decoded here");
    }

    // Base64-decodes the body and XORs it with the bytes of the key
    public static String decodeWithKey(String body, String keyStr)
    {
        body = new String(body);
        // Flag 0 is Base64.DEFAULT; the key and the XOR result are both converted with the
        // platform default charset.
        byte[] bytes = Base64.decode(body, 0);
        bytes = xorBytes(bytes, keyStr.getBytes());
        return new String(bytes);
    }

    public static boolean verifySignature(String signedData, String signatureStr, String publicKeyStr) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
    {
        byte[] publicKey = Base64.decode(publicKeyStr, 0);
        return verifySignatureBytes(signedData, signatureStr,publicKey);
    }

    public static boolean verifySignatureBytes(String signedData, String signatureStr, byte[] publicKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException
    {
        // A null or empty signature is rejected before any key is parsed.
        if (signatureStr == null || signatureStr.length() == 0)
        {
            return false;
        }

        byte[] signature = Base64.decode(signatureStr, 0);

        X509EncodedKeySpec keyspec = new X509EncodedKeySpec(publicKey);
        Signature signAlg = Signature.getInstance("SHA1withRSA");

        KeyFactory keyfactory;
        {
            try
            {
                keyfactory = KeyFactory.getInstance(RSA_TRANSFORMATION);
            }
            catch (NoSuchAlgorithmException e)
            {
                keyfactory = KeyFactory.getInstance("RSA");
            }
        }

        PublicKey rsakey = keyfactory.generatePublic(keyspec);

        signAlg.initVerify(rsakey);

        signAlg.update(charset == null ? signedData.getBytes() : signedData.getBytes(charset));

        return signAlg.verify(signature);
    }

    /**
     * Encrypts the whole text in one doFinal call, so its bytes (platform default charset) must
     * fit in a single RSA block for the key size, or doFinal throws.
     */
    public static byte[] encrypt(PublicKey publicKey, String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        byte[] cipherText = null;

        byte[] bytes = text.getBytes();

        Cipher cipher;
        try
        {
            cipher = Cipher.getInstance(RSA_TRANSFORMATION);
        }
        catch (NoSuchAlgorithmException e)
        {
            cipher = Cipher.getInstance("RSA");
        }

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        cipherText = cipher.doFinal(bytes);

        return cipherText;
    }

    private static byte[] xorBytes(byte[] bytes, byte[] key)
    {
        byte[] outBytes = new byte[bytes.length];
        for (int i = 0; i <  bytes.length; i ++)
        {
            // The key repeats over the data: with 5 data bytes and a 2-byte key, key indexes
            // 0,1,0,1,0 are used; an empty key makes the modulo throw ArithmeticException.
            outBytes[i] = (byte)(bytes[i] ^ key[i % key.length]);
        }
        return outBytes;
    }
}
