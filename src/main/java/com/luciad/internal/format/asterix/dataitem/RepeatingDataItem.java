package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.util.Collection;

/**
 * Base abstract class for repeating data items.
 */
public abstract class RepeatingDataItem extends BaseDataItem {

  /**
   * Constructs a repeating data item with the specified data fields.
   *
   * @param aName        the name of the data item
   * @param aDataFields  the data fields that describe this repeating data item
   * @param aMapToFeature boolean indicating whether this data item should be taken into account when mapping to features to <code>ILcdFeatured</code>
   */
  public RepeatingDataItem(String aName, DataField[] aDataFields, boolean aMapToFeature) {
    super(aName, aDataFields, aMapToFeature);
  }

  /**
   * Returns the number of repetitions.
   *
   * @param aBytes      the byte array from which to read the value
   * @param aByteOffset the byte offset used for decoding
   *
   * @return the number of repetitions
   */
  public abstract int getRepetitionCount(byte[] aBytes, int aByteOffset);

  /**
   * Returns the offset for the block at the specified repetition offset.
   *
   * @param aBytes            the byte array from which to read the value
   * @param aByteOffset       the byte offset used for decoding
   * @param aRepetitionIndex the repetition index
   *
   * @return the block offset
   */
  public abstract int getBlockOffset(byte[] aBytes, int aByteOffset, int aRepetitionIndex);

  /**
   * Returns the specified repeated value for this data item.
   *
   * @param aBytes            the byte array from which to read the value
   * @param aByteOffset       the byte offset used for decoding
   * @param aFeatureIndex     the feature index
   * @param aRepetitionIndex the repetition index
   * @param aSettings          the feature decoding settings
   *
   * @return the corresponding value, or <code>null</code>
   */
  public Object getRepeatedValue(byte[] aBytes, int aByteOffset, int aFeatureIndex, int aRepetitionIndex, FeatureDecodingSettings aSettings) {
    int index = getFeatureDataIndex(aFeatureIndex);
    // The block offset is computed before the feature index is checked. The read starts at bit 0
    // of that block and is bounded by the end of the whole item, not the block.
    int block_byte_offset = getBlockOffset(aBytes, aByteOffset, aRepetitionIndex);
    if (index >= 0) {
      int last_byte_offset = getLastByteOffset(aBytes, aByteOffset);
      return readValue(aBytes, block_byte_offset, 0, last_byte_offset, 7, getDataField(index), aSettings);
    } else {
      return null;
    }
  }

  @Override
  public byte[] createValue(Object aValue, boolean aAvailablePreviously, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType) {
    // only an empty collection for a data item that was not present leaves the bytes unchanged
    if (aValue instanceof Collection) {
      Collection value = (Collection) aValue;
      if (value.size() == 0 && !aAvailablePreviously) {
        return aOriginalBytes;
      }
    }
    // Every other value ends here, including a non-empty collection or an empty one for an item
    // that was present.
    throw new UnsupportedOperationException("Creating new values for repeating data items is not supported");
  }

  public Object getFieldValue(byte[] aBytes, int aByteOffset, int aFieldIndex, FeatureDecodingSettings aSettings) {
    // The flat field index runs over repetitions, then fields. With 3 fields, index 7 is
    // repetition 2, field 1. An item with no fields makes this divide by zero.
    int repetition_index = aFieldIndex / dataFields.length;
    int df_index = aFieldIndex % dataFields.length;

    int block_offset = getBlockOffset(aBytes, aByteOffset, repetition_index);

    int last_byte_offset = getLastByteOffset(aBytes, aByteOffset);

    return readValue(aBytes, block_offset, 0, last_byte_offset, 7, dataFields[df_index], aSettings);
  }

  public ILcdFeaturedDescriptor getRepetitionDescriptor(final byte[] aBytes, final int aByteOffset) {
    // Here the features are the repetitions, named by their decimal index. The count is read from
    // the bytes captured when the descriptor is created.
    return new ILcdFeaturedDescriptor() {
      public int getFeatureCount() {
        return getRepetitionCount(aBytes, aByteOffset);
      }

      public Class getFeatureClass(int aFeatureIndex) {
        return ILcdFeatured.class;
      }

      public int getFeatureIndex(String aName) {
        // A non-numeric name throws NumberFormatException rather than returning -1.
        return Integer.parseInt(aName);
      }

      public String getFeatureName(int aFeatureIndex) {
        return Integer.toString(aFeatureIndex);
      }
    };
  }
}
