/*
 * Reads and writes fixed-length text fields as consecutive 8-bit character codes, moving one
 * reusable bit cursor across the bytes. Decoding casts each code to a char and trims the result.
 * Encoding pads the string with spaces to the full field length and then writes each char. The
 * cursor is instance state that every decode and encode call resets and advances, so calls on one
 * instance share it.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitPosition;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * Implementation of a field which represents a String value. The field is stored as a set of ASCII encoded characters.
 */
public class AsciiStringDataField extends AbstractDataField implements ValueDataField {

  private static final int bitsPerChar = 8;
  private BitPosition bitCursor = new BitPosition();

  public AsciiStringDataField(String aName, int aBitCount) {
    this(aName, aBitCount, true);
  }

  public AsciiStringDataField(String aName, int aBitCount, boolean aMapsToFeature) {
    super(aName, aBitCount, aMapsToFeature);
    // Only whole characters are allowed: 20 bits leaves a remainder of 4 and is rejected.
    if (aBitCount % bitsPerChar > 0) {
      throw new IllegalArgumentException("The number of bits should be a multiple of " + bitsPerChar + ", but got " + aBitCount + ".");
    }
  }

  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    return decodeString(aBytes, aByteOffset, aBitOffset);
  }

  public String decodeString(byte[] aBytes, int aByteOffset, int aBitOffset) {
    bitCursor.setPosition(aByteOffset, aBitOffset);
    // For example, a 48-bit field holds 6 characters.
    int char_count = getBitCount() / bitsPerChar;
    char[] result = new char[char_count];
    for (int i = 0; i < char_count; i++) {
      // Each 8-bit code is read unsigned and cast directly to a char, with no charset decoding.
      result[i] = toChar(BitUtil.readBits(aBytes, bitCursor.getByteOffset(), bitCursor.getBitOffset(), bitsPerChar, false));
      bitCursor.advance(bitsPerChar);
    }
    // Trimming drops leading and trailing spaces and control characters. The space padding written
    // by encodeString therefore does not come back, and an all-space field decodes to an empty
    // string.
    return new String(result).trim();
  }

  private char toChar(int aCode) {
    return (char) aCode;
  }

  @Override
  public void encode(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Null and non-String values are rejected. The message adds the class name only when the value
    // is not null.
    if (!(aValue instanceof String)) {
      String message = "Can only encode String values, but got '" + aValue + "'";
      if (aValue != null) {
        message += " which is a " + aValue.getClass().getName();
      }
      throw new IllegalArgumentException(message);
    }
    encodeString(aBytes, aByteOffset, aBitOffset, (String) aValue);
  }

  void encodeString(byte[] aBytes, int aByteOffset, int aBitOffset, String aString) {
    // For a 48-bit field, "ABCDEFG" fails because 7*8 = 56 > 48, while up to 6 characters pass.
    if (aString.length() * bitsPerChar > getBitCount()) {
      throw new IllegalArgumentException("String '" + aString + "' is too long, only " + (getBitCount() / bitsPerChar) + " characters are allowed");
    }
    char[] toEncode = new char[getBitCount() / bitsPerChar];
    //Pad string to field length with spaces
    for (int i = 0; i < toEncode.length; i++) {
      toEncode[i] = ' ';
    }
    // Copies the string over the start of the space-filled buffer, so "AB" in a 4-character field
    // is written as "AB" followed by two spaces.
    aString.getChars(0, aString.length(), toEncode, 0);
    bitCursor.setPosition(aByteOffset, aBitOffset);
    for (int i = 0; i < toEncode.length; i++) {
      char c1 = toEncode[i];
      BitUtil.writeAscii(c1, aBytes, bitCursor.getByteOffset(), bitCursor.getBitOffset());
      bitCursor.advance(bitsPerChar);
    }
  }
}
