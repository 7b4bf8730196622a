/*
 * Encrypts and decrypts strings with DES and a key derived from a fixed string, carrying
 * ciphertext as Base64 text. The one- and two-argument overloads fill in the default result and
 * the platform charset and end in the three-argument form. Any failure is swallowed and the caller
 * gets defaultResult back, which the shortest overloads set to the input itself.
 */
package zallaDex;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class DesCrypto {
	public static String encrypt(String data) {
		return encrypt(data, data);
	}

	public static String encrypt(String data, String defaultResult) {
		return encrypt(data, defaultResult, Charset.defaultCharset());
	}

	public static String encrypt(String data, String defaultResult, Charset charset) {
		// Empty input is handed back unchanged without touching the cipher.
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		String result = defaultResult;

		try {
			// A fresh key is built on every call; when derivation fails it is null and the default
			// result comes back.
			SecretKey key = deriveKey("YOUR_DES_KEY_HERE");
			if (key != null) {
				Cipher ecipher;
				// The bare "DES" transformation leaves mode and padding to the provider's
				// defaults, so decrypt must request the same name for the round trip to work.
				ecipher = Cipher.getInstance("DES");

				ecipher.init(Cipher.ENCRYPT_MODE, key);
				result = new String(new Base64().encode(ecipher.doFinal(data.getBytes(charset))));
			}
		} catch (Exception e) {}

		return result;
	}

	public static String decrypt(String data) {
		return decrypt(data, data);
	}

	public static String decrypt(String data, String defaultResult) {
		return decrypt(data, defaultResult, Charset.defaultCharset());
	}

	public static String decrypt(String data, String defaultResult, Charset charset) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		String result = defaultResult;

		try {
			SecretKey key = deriveKey("YOUR_DES_KEY_HERE");
			if (key != null) {
				Cipher dcipher;
				dcipher = Cipher.getInstance("DES");

				dcipher.init(Cipher.DECRYPT_MODE, key);
				// Reverses encrypt: Base64-decodes, decrypts, then builds a string in the given
				// charset, which must match the charset used when encrypting.
				result = new String(dcipher.doFinal(new Base64().decode(data)), charset);
			}
		}
		catch (Exception e) {}

		return result;
	}

	private static SecretKey deriveKey(String key)
	{
		SecretKey secret = null;

		try {
			// DESKeySpec uses the first eight bytes of the key and throws when there are fewer,
			// which gives a null key. getBytes uses the platform default charset.
			DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			secret = factory.generateSecret(desKeySpec);
		}
		catch (Exception e) {}

		return secret;
	}
}
