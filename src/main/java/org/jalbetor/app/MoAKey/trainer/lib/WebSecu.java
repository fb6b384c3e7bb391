/*
 * Hashes strings with SHA-1 and encrypts or decrypts them with DESede. A constructor builds the
 * key, from keyVal or from a caller key fitted to 24 characters, and initialises one encrypting
 * and one decrypting Cipher with it. getEnc_DES turns UTF-8 text into URL-safe Base64 ciphertext.
 * getDec_DES maps the URL-safe characters back before decoding and decrypting, and both need
 * construction with "DESede".
 */
package org.jalbetor.app.MoAKey.trainer.lib;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class WebSecu {

	String strSRCData = "";
	String strENCData = "";
	MessageDigest md;
	Cipher ecipher;
	Cipher dcipher;
	/**
	 * Static, so each construction replaces the class-wide key; ciphers already initialised keep
	 * the key they were built with.
	 */
	private static Key key = null;
	
	private static final String keyVal = "YOUR_24_CHARACTER_KEY___";
	
	public WebSecu(String algorithm) {
		
		// Any other algorithm name, or any setup exception, leaves ecipher and dcipher null.
		if(algorithm.equalsIgnoreCase("DESede")) {
			try {
				DESedeKeySpec keySpec = new DESedeKeySpec(keyVal.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
				key = keyFactory.generateSecret(keySpec);
	            ecipher = Cipher.getInstance(algorithm);
	            dcipher = Cipher.getInstance(algorithm);
	            ecipher.init(Cipher.ENCRYPT_MODE, key);
	            dcipher.init(Cipher.DECRYPT_MODE, key);
			} catch (NoSuchPaddingException e) {
			} catch (NoSuchAlgorithmException e) {
			} catch (InvalidKeyException e) {
			} catch (InvalidKeySpecException e) {
			}
			
		}
	}
	
	public WebSecu(String algorithm, String reqKey) {
		
		// pad or cut the requested key to the 24 bytes DESede needs
		if( reqKey !=null ) {
			if(reqKey.length()<24) {
				// Brings the key to exactly 24 characters: a 10-character key gains
				// keyVal.substring(9, 23), which is 14 characters; a 23-character key gains one;
				// an empty key becomes keyVal whole.
				reqKey += reqKey.length() == 0 ? keyVal : keyVal.substring(reqKey.length()-1, 23);
			} else if(reqKey.length()>24) {
				reqKey = reqKey.substring(0, 24);
			}
		} else {
			reqKey = keyVal;
		}
		
		
		if(algorithm.equalsIgnoreCase("DESede")) {
			try {
				
				DESedeKeySpec keySpec = new DESedeKeySpec(reqKey.getBytes());
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
				key = keyFactory.generateSecret(keySpec);
	            ecipher = Cipher.getInstance(algorithm);
	            dcipher = Cipher.getInstance(algorithm);
	            ecipher.init(Cipher.ENCRYPT_MODE, key);
	            dcipher.init(Cipher.DECRYPT_MODE, key);
			} catch (NoSuchPaddingException e) {
			} catch (NoSuchAlgorithmException e) {
			} catch (InvalidKeyException e) {
			} catch (InvalidKeySpecException e) {
			}
			
		}
	}

	/**
	 * Each digest byte becomes uppercase hex without padding, so 0x0A adds "A" and 0xFF adds "FF";
	 * if SHA1 is unavailable, the previous strENCData is returned.
	 */
	public String getEnc_SHA( String src ) {
		
		try {
			MessageDigest md=MessageDigest.getInstance("SHA1");
			md.update(src.getBytes());
			byte[] hash = md.digest();
			strENCData = "";
			for (int i=0; i < hash.length; i++){
				strENCData += Integer.toHexString(0xFF & hash[i]).toUpperCase();
			}
		} catch (NoSuchAlgorithmException e) {
		}
		
		return strENCData;
	}
	
	/**
	 * Trims before encrypting, so " x " and "x" give the same ciphertext; returns null for null
	 * input or a cipher failure.
	 */
	public String getEnc_DES( String src ) {
		
		String encStr;
		if(src == null) {
			return null;
		}
		
		try {
			src = src.trim();
			byte[] utf8 = src.getBytes("UTF8");
			byte[] enc = ecipher.doFinal(utf8);
			encStr = Base64.encodeToString(enc, Base64.URL_SAFE);	// change to URL safe
			
			return encStr;
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the decrypted UTF-8 text, or null after a padding or block-size failure.
	 */
	public String getDec_DES( String src ) {

		try {
			byte[] data = src.getBytes();
			// at client side, we make a URL safe data
			// to make it decrpyted, we restore original code
			for(int i=0;i<data.length;i++) {
				if( data[i] == '-' ) {
					data[i] = '+';
				}
				if( data[i] == '_') {
					data[i] = '/';
				}
			}
			String enc_str = new String(data);
			byte[] dec = Base64.decode(enc_str, Base64.DEFAULT);	
            byte[] utf8 = dcipher.doFinal(dec);
            return new String(utf8, "UTF8");
			
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
	}
	
}
