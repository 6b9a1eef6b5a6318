package com.miribex.lib.secrecy;

import java.security.GeneralSecurityException;

/**
 * FileEnDecryptManager's cipher. Nothing in the app hides files any more, so there is no cipher
 * here: both calls refuse, and FileEnDecryptManager reports the failure it already catches.
 */
public class SymEncrypt {

	public static byte[] encrypt(byte[] data, String key, String algorithm) throws GeneralSecurityException {
		throw new GeneralSecurityException("no " + algorithm + " cipher");
	}

	public static byte[] decrypt(byte[] data, String key, String algorithm) throws GeneralSecurityException {
		throw new GeneralSecurityException("no " + algorithm + " cipher");
	}
}
