/*
 * Turns a string into an MD5 hex digest in two ways. md5 hashes the default-charset bytes and
 * formats them through HexUtils, while md5Hex hashes the UTF-8 bytes and builds lowercase hex
 * itself.
 */
package com.ixnolia.app.util2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String password) {
		return hexDigest(password, "MD5");
	}

	public static String md5Hex(String plainPwd) {
		StringBuffer buf = new StringBuffer(32);
		MessageDigest md5Digest;
		try {
			md5Digest = MessageDigest.getInstance("MD5");
			byte[] passswordDigest = md5Digest.digest(plainPwd.getBytes("utf-8"));
			for (int i = 0; i < passswordDigest.length; i++) {
				// OR-ing with 0x100 forces three hex digits, so substring(1, 3) keeps two digits
				// with any leading zero; e.g. byte 0x0a gives "10a", then "0a".
				String hex = Integer.toHexString(0x100 | (passswordDigest[i] & 0xff));
				buf.append(hex.toLowerCase().substring(1, 3));
			}

			return buf.toString();
		} catch (Exception e) {
		}

		// Any exception, including one from a null input, ends here with null.
		return null;
	}

	private static String hexDigest(String in, String alg) {

		try {
			MessageDigest digester = MessageDigest.getInstance(alg);
			byte bytes[] = digester.digest(in.getBytes());
			return HexUtils.toHexString(bytes);

		} catch (NoSuchAlgorithmException e) {
		}

		return null;
	}
}
