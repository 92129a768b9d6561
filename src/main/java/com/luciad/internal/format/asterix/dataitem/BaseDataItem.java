package com.luciad.internal.format.asterix.dataitem;

import com.luciad.internal.format.asterix.datafield.CompoundDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitPosition;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Base abstract class for data items constructed from data fields.
 */
public abstract class BaseDataItem
    implements DataItem {
  /**
   * Data fields are packed bit by bit in array order, with no gaps. A field's position is the sum
   * of the bit counts of the fields before it.
   */
  private final String name;
  protected final DataField[] dataFields;
  private final boolean mapToFeature;
  private final int bitCount;

  private final int featureCount;
  private final int[] featureDataIndices;

  /**
   * Throws IllegalArgumentException if the total bit count of aDataFields is not a multiple of 8.
   * dataFields must be assigned before the feature count and index table are built, because both
   * read it. The table makes each feature lookup an array read instead of a scan.
   */
  public BaseDataItem(String aName, DataField[] aDataFields, boolean aMapToFeature) {
    if (aDataFields != null) {
      validateDataFields(aName, aDataFields);
    }
    this.name = aName;
    this.dataFields = aDataFields;
    this.mapToFeature = aMapToFeature;
    // For example, fields of 3, 5 and 8 bits give a bitCount of 16.
    this.bitCount = sumBitCount(dataFields);
    this.featureCount = countFeatures();
    this.featureDataIndices = new int[featureCount];
    for (int i = 0; i < featureDataIndices.length; i++) {
      this.featureDataIndices[i] = findDataItemIndex(i);
    }
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the data fields that encode this data item.
   *
   * @return the data fields that encode this data item
   */
  public DataField[] getDataFields() {
    return dataFields;
  }

  /**
   * Returns the specified data field.
   *
   * @param aIndex the index of the data field
   *
   * @return the corresponding <code>DataField</code>
   */
  public DataField getDataField(int aIndex) {
    return dataFields[aIndex];
  }

  /**
   * Indicates whether properties in this data item are mapped to a <code>ILcdFeatured</code>.
   *
   * @return <code>true</code> if properties are mapped, <code>false</code> otherwise
   */
  public boolean isMappedToFeature() {
    return mapToFeature;
  }

  /**
   * Returns the number of bits for this data item.
   *
   * @return the number of bits for this data item
   */
  public int getBitCount2() {
    return bitCount;
  }

  /**
   * Sums the bit counts of the specified fields.
   *
   * @param aDataFields the fields
   *
   * @return the total bit count
   */
  private int sumBitCount(DataField[] aDataFields) {
    int bit_count = 0;
    for (int i = 0; i < aDataFields.length; i++) {
      bit_count += aDataFields[i].getBitCount();
    }
    return bit_count;
  }

  /**
   * Returns the data item's number of bytes.
   * This value is the data item's number of bits divided by 8. It is rounded downwards.
   *
   * @return the data item's number of bytes
   */
  public int getByteCount() {
    // This is exact when the fields passed validation, because the total is then a multiple of 8.
    // For example, 24 bits give 3 bytes.
    return getBitCount2() / 8;
  }

  /**
   * Returns the last byte offset in the array of bytes.
   *
   * @param aBytes      the byte array
   * @param aByteOffset the byte offset in the array
   *
   * @return the last byte offset in the array of bytes.
   */
  public int getLastByteOffset(byte[] aBytes, int aByteOffset) {
    // The end is inclusive: an item of length 3 at offset 10 ends at offset 12.
    return aByteOffset + getLength(aBytes, aByteOffset) - 1;
  }

  /**
   * Returns the number of features mapped by this data item.
   *
   * @return the number of features mapped by this data item
   */
  public int getFeatureCount2() {
    return featureCount;
  }

  private int countFeatures() {
    int count = 0;
    for (int i = 0; i < getDataFields().length; i++) {
      DataField data_field = getDataFields()[i];
      if (data_field.isMapToFeature()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Converts the specified feature index to a data field index.
   * The returned value can be used as an index in the array returned by {@link #getDataFields()}.
   * Valid feature indices range from 0 to {@link #getFeatureCount2()} - 1.
   *
   * @param aFeatureIndex the feature index, can be 0.. {@link #getFeatureCount2()} - 1
   *
   * @return the index corresponding to the specified feature index, or -1 if not found
   */
  public int getFeatureDataIndex(int aFeatureIndex) {
    // An out-of-range index gives -1 rather than an exception, so callers must test for -1.
    if (aFeatureIndex < 0 || aFeatureIndex >= featureDataIndices.length) {
      return -1;
    } else {
      return featureDataIndices[aFeatureIndex];
    }
  }

  /**
   * Feature indices count only fields mapped to a feature. With fields [A mapped, B not, C
   * mapped], feature 0 is field 0 and feature 1 is field 2. A feature index past the last mapped
   * field gives -1.
   */
  private int findDataItemIndex(int aFeatureIndex) {
    int current_feature_index = -1;
    for (int i = 0; i < dataFields.length; i++) {
      DataField data_field = dataFields[i];
      if (data_field.isMapToFeature()) {
        // The pre-increment gives the first mapped field feature index 0.
        if ((++current_feature_index) == aFeatureIndex) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Finds the feature index corresponding to the specified feature name.
   *
   * @param aFeatureName the feature name
   *
   * @return the corresponding feature index (ranging from 0 to n, where n is the number of
   * fields returned by {@link #getFeatureCount2()}, or -1 if not found
   */
  public int getFeatureIndex2(String aFeatureName) {
    // Counts the same way as findDataItemIndex: only mapped fields are numbered, and only their
    // names are compared. aFeatureName must not be null, because equals is called on it.
    int current_feature_index = -1;
    for (int i = 0; i < dataFields.length; i++) {
      DataField data_field = dataFields[i];
      if (data_field.isMapToFeature()) {
        current_feature_index++;
        if (aFeatureName.equals(data_field.getName())) {
          return current_feature_index;
        }
      }
    }
    return -1;
  }

  /**
   * Returns a <code>ILcdFeatureDescriptor</code> for the given <code>ILcdFeatured</code>
   *
   * @param aFeatured the <code>ILcdFeatured</code> for which is looked for a <code>ILcdFeatureDescriptor</code>
   *
   * @return <code>ILcdFeatureDescriptor</code> for the given <code>ILcdFeatured</code>
   */
  public ILcdFeaturedDescriptor getFeatureDescriptor(final ILcdFeatured aFeatured) {
    return new ILcdFeaturedDescriptor() {
      public int getFeatureCount() {
        return getFeatureCount2();
      }

      public Class getFeatureClass(int aFeatureIndex) {
        int index = getFeatureDataIndex(aFeatureIndex);
        if (index != -1) {
          return getDataField(index).getValueClass();
        }
        return null;
      }

      public int getFeatureIndex(String aName) {
        return getFeatureIndex2(aName);
      }

      public String getFeatureName(int aFeatureIndex) {
        int index = getFeatureDataIndex(aFeatureIndex);
        if (index != -1) {
          return getDataField(index).getName();
        }
        return null;
      }
    };
  }

  /**
   * Returns the specified value for this data item.
   *
   * @param aBytes       the byte array from which to read the value
   * @param aByteOffset  the byte offset used for decoding
   * @param aFeatureIndex     the value index, can be 0 to {@link #getFeatureCount2} - 1
   * @param aSettings    the feature decoding settings
   *
   * @return the corresponding value, or <code>null</code>
   *
   */
  public Object getFeatureValue(byte[] aBytes, int aByteOffset, int aFeatureIndex, FeatureDecodingSettings aSettings) {
    int index = getFeatureDataIndex(aFeatureIndex);
    if (index >= 0) {
      int last_byte_offset = getLastByteOffset(aBytes, aByteOffset);
      // Searches the whole item, from bit offset 0 of the first byte up to bit offset 7 of the
      // last byte.
      return readValue(aBytes, aByteOffset, 0, last_byte_offset, 7, getDataField(index), aSettings);
    } else {
      return null;
    }
  }

  /**
   * Reads the value for the specified data field.
   *
   * @param aBytes       the bytes
   * @param aStartByteOffset    the offset at which to start looking for <code>aDataField</code>
   * @param aStartBitOffset the offset at which to start looking for <code>aDataField</code>
   * @param aEndByteOffset      the last byte offset at which to look for <code>aDataField</code>
   * @param aEndBitOffset the last bit offset at which to look for <code>aDataField</code>
   * @param aDataField   the data field
   * @param aSettings    the feature decoding settings
   *
   * @return the corresponding value decoded via the data field
   */
  public Object readValue(byte[] aBytes, int aStartByteOffset, int aStartBitOffset, int aEndByteOffset, int aEndBitOffset, DataField aDataField, FeatureDecodingSettings aSettings) {
    BitPosition df_pos = new BitPosition();
    // Gives null when aDataField is not one of this item's fields or starts past the end position.
    if (findFieldPosition(aBytes, aStartByteOffset, aStartBitOffset, aEndByteOffset, aEndBitOffset, aDataField, df_pos)) {
      // A compound field with a sub field needs the positions of both. Both are searched in the
      // same range, and null is returned if the sub field is not found.
      if (!(aDataField instanceof CompoundDataField) || (((CompoundDataField) aDataField).getSubField()) == null) {
        return aDataField.decode(aBytes, df_pos.getByteOffset(), df_pos.getBitOffset(), aSettings);
      } else {
        BitPosition dep_df_pos = new BitPosition();
        CompoundDataField compound_data_field = (CompoundDataField) aDataField;
        if (findFieldPosition(aBytes, aStartByteOffset, aStartBitOffset, aEndByteOffset, aEndBitOffset, compound_data_field.getSubField(), dep_df_pos)) {
          return compound_data_field.decodeSubFields(aBytes, df_pos.getByteOffset(), df_pos.getBitOffset(), dep_df_pos.getByteOffset(), dep_df_pos.getBitOffset(), aSettings);
        }
      }
    }
    return null;
  }

  public void writeValue(Object aValue, byte[] aBytes, int aStartByteOffset, int aStartBitOffset, int aEndByteOffset, int aEndBitOffset, DataField aDataField, FeatureDecodingSettings aSettings) {
    BitPosition pos = new BitPosition();
    boolean found = findFieldPosition(aBytes, aStartByteOffset, aStartBitOffset, aEndByteOffset, aEndBitOffset, aDataField, pos);
    if (found) {
      // Encoding follows the same steps as readValue. If the field or its sub field is not found,
      // nothing is written.
      if (!(aDataField instanceof CompoundDataField) || (((CompoundDataField) aDataField).getSubField()) == null) {
        aDataField.encode(aValue, aBytes, pos.getByteOffset(), pos.getBitOffset(), aSettings);
      } else {
        BitPosition depPos = new BitPosition();
        CompoundDataField compoundField = (CompoundDataField) aDataField;
        boolean depFound = findFieldPosition(aBytes, aStartByteOffset, aStartBitOffset, aEndByteOffset, aEndBitOffset, compoundField.getSubField(), depPos);
        if (depFound) {
          compoundField.encodeSubFields(aValue, aBytes, pos.getByteOffset(), pos.getBitOffset(), depPos.getByteOffset(), depPos.getBitOffset(), aSettings);
        }
      }
    }
  }

  public void writeFeatureValue(Object aValue, byte[] aBytes, int aByteOffset, int aFeatureIndex, FeatureDecodingSettings aSettings) {
    int index = getFeatureDataIndex(aFeatureIndex);
    if (index >= 0) {
      DataField dataField = getDataField(index);
      int lastByteOffset = getLastByteOffset(aBytes, aByteOffset);
      // Uses the same whole-item range as getFeatureValue. An invalid feature index writes
      // nothing.
      writeValue(aValue, aBytes, aByteOffset, 0, lastByteOffset, 7, dataField, aSettings);
    }
  }

  /**
   * Tries to find the position of the specified data field between given start and end offsets.
   *
   * @param aBytes           the bytes in which to look for the position
   * @param aStartByteOffset        the starting offset at which to look for the position
   * @param aStartBitOffset the starting bit offset at which to look for the position
   * @param aEndByteOffset          the last byte offset at which to look for the position
   * @param aEndBitOffset the last bit offset at which to look for the position
   * @param aCheckField      the data field to be located in this data item
   * @param aPosition        the returned position (in/out)
   *
   * @return <code>true</code> if the position could be found, <code>false</code> otherwise. The returned <code>aPosition</code> parameter stores the found position, if available.
   */
  protected boolean findFieldPosition(byte[] aBytes, int aStartByteOffset, int aStartBitOffset, int aEndByteOffset, int aEndBitOffset, DataField aCheckField, BitPosition aPosition) {
    BitPosition current_pos = new BitPosition();
    current_pos.setPosition(aStartByteOffset, aStartBitOffset);

    // Fields are matched by identity, not equals, so aCheckField must be the instance held in
    // dataFields. The running position grows by the bit counts of the skipped fields, for example
    // 3 + 5 = 8 bits before the third field.
    for (int i = 0; i < dataFields.length; i++) {
      // This check comes before the match, so a field that starts after the end position counts as
      // not found. aPosition is written only on success.
      if (current_pos.getByteOffset() > aEndByteOffset || (current_pos.getByteOffset() == aEndByteOffset && current_pos.getBitOffset() > aEndBitOffset)) {
        return false;
      }

      if (dataFields[i] == aCheckField) {
        aPosition.setPosition(current_pos.getByteOffset(), current_pos.getBitOffset());
        return true;
      } else {
        current_pos.advance(dataFields[i].getBitCount());
      }
    }

    return false;
  }

  /**
   * Validates the specified data fields.
   *
   * @param aName       the name of the corresponding data item, can be <code>null</code>
   * @param aDataFields the data fields that are to be checked
   *
   * @throws IllegalArgumentException in case of inconsistencies
   */
  private void validateDataFields(String aName, DataField[] aDataFields) throws IllegalArgumentException {
    // For example, fields totalling 12 bits leave a remainder of 4 and are rejected. A null name
    // becomes an empty string in the message.
    if (sumBitCount(aDataFields) % 8 > 0) {
      throw new IllegalArgumentException("Data Item " + (aName != null ? aName : "") + " : the total number of bits of the data fields of a data item should be a multiple of 8.");
    }
  }

}
