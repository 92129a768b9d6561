package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitPosition;
import com.luciad.internal.format.asterix.util.BitUtil;

/**
 * Represents a packed character string where the characters are by default represented by 3 bits and do not necessarily
 * start at a byte boundary.
 */
public class PackedStringField extends AbstractDataField implements ValueDataField {

  /**
   * Default character width in bits.
   */
  private static final int BITS_PER_CHAR = 3;

  private int[] bitsPerChar;

  /**
   * One cursor per instance, reused across calls. readString resets it before reading.
   */
  private BitPosition bitCursor = new BitPosition();

  public PackedStringField(String aName, int aBitCount) {
    this(aName, aBitCount, true);
  }

  public PackedStringField(String aName, int aBitCount, boolean aMapsToFeature) {
    super(aName, aBitCount, aMapsToFeature);
    // The width must divide evenly: 12 bits gives 4 characters, while 10 bits is rejected.
    if (aBitCount % BITS_PER_CHAR > 0) {
      throw new IllegalArgumentException("The number of bits should be a multiple of " + BITS_PER_CHAR + ", but got " + aBitCount + ".");
    }
    // Every character gets the default width.
    bitsPerChar = new int[aBitCount / BITS_PER_CHAR];

    for (int i = 0; i < bitsPerChar.length; i++) {
      bitsPerChar[i] = BITS_PER_CHAR;
    }
  }

  public PackedStringField(String aName, int aBitCount, int[] aBitsPerChar) {
    this(aName, aBitCount, aBitsPerChar, true);
  }

  /**
   * Widths may differ per character but must sum to aBitCount. For example, {6, 6, 6} requires 18
   * bits.
   */
  public PackedStringField(String aName, int aBitCount, int[] aBitsPerChar, boolean aMapsToFeature) {
    super(aName, aBitCount, aMapsToFeature);
    int total_bits = 0;
    for (int i = 0; i < aBitsPerChar.length; i++) {
      total_bits += aBitsPerChar[i];
    }
    if (total_bits != aBitCount) {
      throw new IllegalArgumentException("The total number of bits should correspond with the number of bits of all characters.");
    }
    // The width array is stored as given, not copied.
    bitsPerChar = aBitsPerChar;
  }


  /**
   * Returns the <code>java.lang.String</code> class.
   *
   * @return the <code>java.lang.String</code> class.
   */
  @Override
  public Class getValueClass() {
    return String.class;
  }

  /**
   * Returns the value of this field in the byte array represented as a <code>java.lang.String</code> object.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the string value of this field.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    return readString(aBytes, aByteOffset, aBitOffset);
  }

  /**
   * Primitive accessor for the string value of this field.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @return the string value of this field.
   */
  public String readString(byte[] aBytes, int aByteOffset, int aBitOffset) {
    bitCursor.setPosition(aByteOffset, aBitOffset);
    int char_count = bitsPerChar.length;
    StringBuffer result = new StringBuffer(char_count);

    for (int i = 0; i < char_count; i++) {
      // Characters may straddle byte boundaries. Each is read unsigned from the cursor's current
      // byte and bit.
      result.append(BitUtil.readBits(aBytes, bitCursor.getByteOffset(), bitCursor.getBitOffset(), bitsPerChar[i], false));
      // Advance by this character's own width so the next one starts right after it.
      bitCursor.advance(bitsPerChar[i]);
    }

    return result.toString();
  }
}
