package com.luciad.internal.format.xml.schema;

import java.util.HexFormat;

/**
 * Converts between the lexical form of xsd:hexBinary and its binary value.
 */
public class TLinHexConvertor {

  private static final HexFormat HEX_FORMAT = HexFormat.of().withUpperCase();

  private TLinHexConvertor() {
  }

  /**
   * Decodes a hexBinary string, two hex digits per byte, into bytes.
   *
   * @param aHex the hex digits; leading and trailing white space is ignored.
   * @return the decoded bytes.
   * @throws IllegalArgumentException when the string holds an odd number of digits or a non-hex character.
   */
  public static byte[] decode(String aHex) {
    return HEX_FORMAT.parseHex(aHex.trim());
  }

  /**
   * Encodes bytes into their canonical hexBinary form: two upper case hex digits per byte.
   *
   * @param aBytes the bytes to encode.
   * @return the hex digits.
   */
  public static String encode(byte[] aBytes) {
    return HEX_FORMAT.formatHex(aBytes);
  }
}
