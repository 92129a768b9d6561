/*
 * Decodes Base64 strings with the JDK MIME decoder; the constructor arguments are accepted but not
 * stored, so every instance decodes the same way.
 */
package com.luciad.internal.util;

import java.util.Base64;

/**
 * Decodes Base64 text (RFC 2045: line separators and other characters outside the alphabet are skipped).
 */
public class TLinBase64Codec {

  /**
   * @param aCharsetName    the character set of encoded bytes, or null for US-ASCII; decoding a
   *                        String does not use it
   * @param aLineSeparator  the separator between encoded lines; the decoder skips any separator
   */
  public TLinBase64Codec(String aCharsetName, String aLineSeparator) {
  }

  public byte[] decodeBase64AsByteArray(String aEncoded) {
    // A null argument throws NullPointerException.
    return Base64.getMimeDecoder().decode(aEncoded);
  }
}
