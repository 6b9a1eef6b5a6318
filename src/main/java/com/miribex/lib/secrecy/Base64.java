package com.miribex.lib.secrecy;

import java.io.UnsupportedEncodingException;

/**
 * Template files (PuzzleEB.dat) hold their puzzle XML as Base64 text.
 */
public class Base64 {

	/** Decodes Base64 text (line breaks are skipped) to the UTF-8 text it holds. */
	public static String codeDecode(String base64Text) throws UnsupportedEncodingException {
		return new String(android.util.Base64.decode(base64Text, android.util.Base64.DEFAULT), "UTF-8");
	}
}
