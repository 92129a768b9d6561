/*
 * Lists the compression kinds the NITF decoders tell apart; fromNitfCode picks one from the second
 * character of a code and throws IllegalArgumentException for any other character.
 */
package com.luciad.internal.format.nitf;

public enum CompressionType {
  UNCOMPRESSED,
  VECTOR_QUANTIZED,
  JPEG,
  JPEG2000;

  public static CompressionType fromNitfCode(String code) {
    // A code shorter than two characters throws StringIndexOutOfBoundsException from charAt, not
    // the exception below.
    switch(code.charAt(1)) {
      case '1':
      case '3':
      case '5':
        return JPEG;
      case '4':
        return VECTOR_QUANTIZED;
      case '8':
        return JPEG2000;
      case 'C':
      case 'M':
        return UNCOMPRESSED;
      default:
        throw new IllegalArgumentException(String.format("Unsupported image compression [%s]", code));
    }
  }
}
