package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.feature.CompoundItemFeatured;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.datamodel.RepeatedDataObject;
import com.luciad.util.ILcdFeatured;

/**
 * A <code>FixedDataItem</code> is a data item where the length is known beforehand. It is constructed by one or more
 * data fields.
 * <p/>
 * <p>A {@link com.luciad.internal.format.asterix.dataitem.DataItem} can define a mapping to
 * {@link com.luciad.util.ILcdFeatured features}.
 * In this case:</p>
 * <ul>
 * <li>{@link FixedDataItem#isMappedToFeature() isMappedToFeature} returns <code>true</code></li>
 * <li>{@link FixedDataItem#getValue(byte[], int, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings) getValue} returns
 * {@link com.luciad.util.ILcdFeatured ILcdFeatured},
 * {@link com.luciad.internal.format.asterix.datafield.DataField data fields} or their values</li>
 * </ul>
 */
public class FixedDataItem extends BaseDataItem implements FieldDataItem {

  /**
   * Creates a new <code>FixedDataItem</code> instance.
   *
   * @param aName       the name of the data item
   * @param aDataFields the data fields to combine
   */
  public FixedDataItem(String aName, DataField[] aDataFields) {
    this(aName, aDataFields, true);
  }

  /**
   * Creates a new <code>FixedDataItem</code> instance.
   *
   * @param aDataField the single data field
   */
  public FixedDataItem(DataField aDataField) {
    this(aDataField, true);
  }

  /**
   * Creates a new <code>FixedDataItem</code> instance.
   *
   * @param aDataField the single data field
   * @param aMapToFeature  <code>true</code> if the item should be mapped to a feature, <code>false</code>
   *                       otherwise
   */
  public FixedDataItem(DataField aDataField, boolean aMapToFeature) {
    this(aDataField.getName(), new DataField[]{aDataField}, aMapToFeature);
  }

  /**
   * Creates a new <code>FixedDataItem</code> instance.
   *
   * @param aName         the name of the data item
   * @param aDataFields   the data fields to combine
   * @param aMapToFeature <code>true</code> if the item should be mapped to a feature, <code>false</code>
   *                      otherwise
   */
  public FixedDataItem(String aName, DataField[] aDataFields, boolean aMapToFeature) {
    super(aName, aDataFields, aMapToFeature);
  }

  @Override
  public boolean isRepeating() {
    return false;
  }

  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    // The length depends only on the fields, never on the bytes.
    return getByteCount();
  }

  @Override
  public Class getValueClass() {
    // A single feature is exposed unwrapped, with its field's own value class. Null means no field
    // maps to it.
    if (getFeatureCount2() == 1) {
      int index = getFeatureDataIndex(0);
      if (index != -1) {
        return dataFields[index].getValueClass();
      }
      return null;
    }
    else {
      return ILcdFeatured.class;
    }
  }

  @Override
  public Object getValue(byte[] aBytes,
                         int aByteOffset,
                         FeatureDecodingSettings aSettings) {
    int feature_count = getFeatureCount2();
    if (feature_count > 0) {
      // A single feature returns its plain value, and several are wrapped in one featured object.
      // With no features the result is null.
      if (feature_count == 1) {
        return getFeatureValue(aBytes, aByteOffset, 0, aSettings);
      }
      else {
        return new CompoundItemFeatured(this, aBytes, aByteOffset, aSettings);
      }
    }
    return null;
  }

  @Override
  public Object getOwnedValue(byte[] aBytes,
                              int aByteOffset,
                              FeatureDecodingSettings aSettings,
                              TLcdDataType aDataType,
                              DataItemListener aBytesOwner) {
    int feature_count = getFeatureCount2();
    if (feature_count > 0) {
      if (feature_count == 1) {
        return getFeatureValue(aBytes, aByteOffset, 0, aSettings);
      }
      else {
        return new RepeatedDataObject(this, aBytes, aByteOffset, aSettings, aDataType, aBytesOwner);
      }
    }
    return null;
  }

  @Override
  public byte[] createValue(Object aValue, boolean aAvailablePreviously, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType) {
    int featureCount = getFeatureCount2();
    // Without features there is nothing to write, so this throws.
    if (featureCount < 1) {
      throw new IllegalArgumentException("Properties of type '" + aType.getDisplayName() + "' can not be changed");
    }

    int newLength = aOriginalBytes.length;

    // Calculate the sizes of the required objects
    int dfBitCount = getBitCount2();
    // Byte counts below come from dividing by 8, so the fields must fill whole bytes.
    if (dfBitCount % 8 != 0) {
      // Only data fields spanning whole bytes are supported
      throw new UnsupportedOperationException();
    }
    int dataFieldByteCount = dfBitCount / 8;

    byte[] resultArray; // Array that will become the new byte array

    if (aValue != null) {
      // Zero bytes for the item are inserted at aByteOffset before writing. For example, a 3-byte
      // item at offset 4 in 10 bytes gives 13 bytes, with old bytes 4..9 moved to 7..12.
      if (!aAvailablePreviously) {
        newLength += (dataFieldByteCount);
        resultArray = new byte[newLength];
        System.arraycopy(aOriginalBytes, 0, resultArray, 0, aByteOffset);
        System.arraycopy(aOriginalBytes, aByteOffset, resultArray, aByteOffset + dataFieldByteCount, aOriginalBytes.length - aByteOffset);
      }
      else {
        // A copy is written, so aOriginalBytes is left untouched.
        resultArray = new byte[aOriginalBytes.length];
        System.arraycopy(aOriginalBytes, 0, resultArray, 0, aOriginalBytes.length);
      }

      if (featureCount == 1) {
        writeFeatureValue(aValue, resultArray, aByteOffset, 0, aSettings);
      }
      else {
        ILcdDataObject value = (ILcdDataObject) aValue;
        for (TLcdDataProperty property : aType.getProperties()) {
          // property.getIndex() is used as the feature index, so the property order of aType must
          // match the feature order.
          writeFeatureValue(value.getValue(property), resultArray, aByteOffset, property.getIndex(), aSettings);
        }
      }
    }
    else if (aAvailablePreviously) {
      // Removes exactly the item's fixed byte count at aByteOffset.
      newLength -= (dataFieldByteCount);
      resultArray = new byte[newLength];
      System.arraycopy(aOriginalBytes, 0, resultArray, 0, aByteOffset);
      System.arraycopy(aOriginalBytes, aByteOffset + dataFieldByteCount, resultArray, aByteOffset, aOriginalBytes.length - aByteOffset - dataFieldByteCount);
    }
    else {
      // Null and previously absent: nothing changes and the same array is returned.
      resultArray = aOriginalBytes;
    }
    return resultArray;
  }

  @Override
  public Object getFieldValue(byte[] aBytes,
                              int aByteOffset,
                              int aFieldIndex,
                              FeatureDecodingSettings aSettings) {
    int last_byte_offset = getLastByteOffset(aBytes, aByteOffset);
    // aFieldIndex indexes dataFields directly, and an out-of-range index throws
    // ArrayIndexOutOfBoundsException.
    return readValue(
        aBytes,
        aByteOffset,
        0,
        last_byte_offset,
        7,
        dataFields[aFieldIndex],
        aSettings
    );
  }
}
