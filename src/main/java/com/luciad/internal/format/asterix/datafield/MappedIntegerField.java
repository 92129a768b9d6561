package com.luciad.internal.format.asterix.datafield;

import com.luciad.format.asterix.TLcdASTERIXMappedInteger;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data field that represents an integer value mapped to a specific descriptive string.
 * The decoded feature will be an object of class TLcdASTERIXMappedInteger.
 */
public class MappedIntegerField extends IntegerField implements ValueDataField {
  private int[] mappingValues;
  private String[] mappingStrings;

  private List<TLcdASTERIXMappedInteger> mappedIntegers;

  public MappedIntegerField(String aName, int aBitCount, int[] aMappingValues, String[] aMappingStrings) {
    this(aName, aBitCount, aMappingValues, aMappingStrings, true);
  }

  public MappedIntegerField(String aName, int aBitCount, int[] aMappingValues, String[] aMappingStrings, boolean aMapsToFeature) {
    this(aName, aBitCount, aMappingValues, aMappingStrings, aMapsToFeature, null);
  }

  public MappedIntegerField(String aName, int aBitCount, int[] aMappingValues, String[] aMappingStrings,
                            boolean aMapsToFeature, String aDesiredTypeName) {
    // Unsigned, with offset 0 and factor 1, so the decoded value equals the raw bits. A 3-bit
    // field yields 0 to 7.
    super(aName, aBitCount, false, 0, 1, aMapsToFeature, aDesiredTypeName);
    // The two arrays are parallel: the value and the string at the same index form one mapping.
    if (aMappingValues.length != aMappingStrings.length) {
      throw new IllegalArgumentException("Length of values (" + aMappingValues.length +
                                         ") must equal length of strings (" + aMappingStrings.length + ")!");
    }
    // Both arrays are stored as given. The getters return these same arrays, so changes through
    // any reference affect decoding.
    mappingValues = aMappingValues;
    mappingStrings = aMappingStrings;
  }

  /**
   * Returns a list with all the mapped values represented by this field.
   *
   * @return a list with all the mapped values represented by this field.
   */
  public List<TLcdASTERIXMappedInteger> getMappedIntegers() {
    // Built on first call and then cached. Changes to the arrays made after that do not show up in
    // this list.
    if (mappedIntegers == null) {
      mappedIntegers = new ArrayList<TLcdASTERIXMappedInteger>();
      for (int i = 0; i < mappingValues.length; i++) {
        mappedIntegers.add(new TLcdASTERIXMappedInteger(mappingValues[i], mappingStrings[i]));
      }
    }
    return mappedIntegers;
  }

  /**
   * Returns all the integer values mapped by this field.
   *
   * @return all the integer values mapped by this field.
   */
  public int[] getMappingValues() {
    return mappingValues;
  }

  /**
   * Returns all the strings mapped by this field.
   *
   * @return all the strings mapped by this field.
   */
  public String[] getMappingStrings() {
    return mappingStrings;
  }

  /**
   * Returns the <code>TLcdASTERIXMappedInteger</code> class.
   *
   * @return the <code>TLcdASTERIXMappedInteger</code> class.
   */
  @Override
  public Class getValueClass() {
    return TLcdASTERIXMappedInteger.class;
  }

  /**
   * Returns the mapped integer as a <code>TLcdASTERIXMappedInteger</code> object.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the mapped integer as a <code>TLcdASTERIXMappedInteger</code> object.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    int value = readInt(aBytes, aByteOffset, aBitOffset, aSettings);
    int index = indexOfValue(value);
    // A value with no mapping is still returned, with a null string.
    return new TLcdASTERIXMappedInteger(value, index >= 0 ? mappingStrings[index] : null);
  }

  @Override
  public void encode(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Any other value type leaves the bytes unchanged.
    if (aValue instanceof TLcdASTERIXMappedInteger) {
      TLcdASTERIXMappedInteger value = (TLcdASTERIXMappedInteger) aValue;
      long toEncode = value.longValue();
      // The long is narrowed to int, which keeps only its low 32 bits.
      BitUtil.writeBits((int) toEncode, aBytes, aByteOffset, aBitOffset, bitCount, false);
    }
  }

  /**
   * Linear search. With duplicate values, the first index wins.
   */
  private int indexOfValue(int aValue) {
    for (int i = 0; i < mappingValues.length; i++) {
      if (mappingValues[i] == aValue) {
        return i;
      }
    }
    return -1;
  }
}
