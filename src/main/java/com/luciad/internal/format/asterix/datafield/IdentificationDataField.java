/*
 * Decodes a fixed-width identification by reading one 6-bit code per character, looking each one
 * up in a 64-character table and trimming trailing spaces. Its one cursor field is moved to the
 * start position at the start of every decode call and advanced by 6 bits after each character.
 */
package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitPosition;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * String field of 6-bit characters in the IA-5 subset used for aircraft and target identifications
 * (for example 48 bits hold 8 characters). Trailing spaces, which pad short identifications, are
 * left out of the decoded value.
 */
public class IdentificationDataField extends AbstractDataField implements ValueDataField {

  private static final int BITS_PER_CHAR = 6;

  /**
   * The character of each 6-bit code; '?' marks codes the IA-5 subset does not define.
   */
  private static final String IA5_CHARACTERS =
      "?ABCDEFGHIJKLMNOPQRSTUVWXYZ????? ???????????????0123456789??????";

  /**
   * Kept between calls and repositioned at the start of each decode.
   */
  private BitPosition bitCursor = new BitPosition();

  public IdentificationDataField(String aName, int aBitCount) {
    super(aName, aBitCount, true);
    // A width must hold whole characters: 48 bits gives 8 characters, and 50 bits is rejected here
    // when the field is built.
    if (aBitCount % BITS_PER_CHAR > 0) {
      throw new IllegalArgumentException("The number of bits should be a multiple of " + BITS_PER_CHAR + ", but got " + aBitCount + ".");
    }
  }

  @Override
  public Class getValueClass() {
    return String.class;
  }

  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    bitCursor.setPosition(aByteOffset, aBitOffset);
    // Example: bitCount 24 gives 3 characters, read at bit offsets 0, 6 and 12 from the start
    // position.
    int char_count = bitCount / BITS_PER_CHAR;
    StringBuilder result = new StringBuilder(char_count);
    for (int i = 0; i < char_count; i++) {
      int code = BitUtil.readBits(aBytes, bitCursor.getByteOffset(), bitCursor.getBitOffset(), BITS_PER_CHAR, false);
      // The mask keeps the index from 0 to 63, inside the 64-character table, whatever higher bits
      // the read returns.
      result.append(IA5_CHARACTERS.charAt(code & 0x3F));
      bitCursor.advance(BITS_PER_CHAR);
    }
    // stripTrailing removes trailing whitespace, so an identification made only of spaces decodes
    // to an empty string.
    return result.toString().stripTrailing();
  }
}
