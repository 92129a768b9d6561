package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.asterix.datamodel.DataModelChecker;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * A set of data items for which a length and the values can be determined.
 */
public abstract class DataItemSet {
  /**
   * A record is the FSPEC followed by the present data items in order. Item i is present only when
   * FSPEC flag i is set, and its offset is the sum of the lengths of the present items before it.
   */
  private FspecDataItem fspecDataItem;
  private DataItem[] dataItems;
  private final int featureCount;

  private final int[] featureDataIndices;

  /**
   * Constructs a new data item set with the specified FSPEC data item and data items.
   *
   * @param aFSPECDataItem the FSPEC data item for this data item set
   * @param aDataItems     the data items belonging to this set
   */
  public DataItemSet(FspecDataItem aFSPECDataItem, DataItem[] aDataItems) {
    // Feature indices count only data items mapped to a feature. The table built here maps each
    // feature index to its data item index.
    this.fspecDataItem = aFSPECDataItem;
    this.dataItems = aDataItems;
    this.featureCount = countFeatures();
    this.featureDataIndices = new int[featureCount];
    for (int i = 0; i < featureDataIndices.length; i++) {
      featureDataIndices[i] = computeFeatureDataIndex(i);
    }
  }

  /**
   * Returns the FSPEC data item for this data item set.
   *
   * @return the FSPEC data item for this data item set
   */
  public final FspecDataItem getFspecDataItem() {
    return fspecDataItem;
  }

  /**
   * Returns the data items belonging to this set.
   *
   * @return the data items belonging to this set
   */
  public final DataItem[] getDataItems() {
    return dataItems;
  }

  /**
   * Returns the number of values and corresponding names in this set.
   *
   * @return the number of values and corresponding names in this set
   */
  public final int getFeatureCount3() {
    return featureCount;
  }

  public final int countFeatures() {
    int count = 0;
    for (int i = 0; i < dataItems.length; i++) {
      if (dataItems[i].isMappedToFeature()) {
        count++;
      }
    }
    return count;
  }

  /**
   * Returns the list index of a feature with the specific name.
   *
   * @param aString aString
   *
   * @return the list index of a feature with the specific name
   */
  public final int getFeatureIndex3(String aString) {
    int count = -1;
    for (DataItem dataItem : dataItems) {
      if (dataItem.isMappedToFeature()) {
        count++;
      }
      if (dataItem.isMappedToFeature() && dataItem.getName().equals(aString)) {
        return count;
      }
    }
    return -1;
  }


  /**
   * Returns the name of the specified value.
   *
   * @param aFeatureIndex the index for the name
   *
   * @return the feature name
   */
  public final String getFeatureName2(int aFeatureIndex) {
    int index = getDataItemIndex(aFeatureIndex);
    if (index >= 0) {
      return dataItems[index].getName();
    }
    return null;
  }

  /**
   * Returns the class of the specified value. This method could return a super class when several classes are available.
   * In that case, more accurate information could be obtained by querying the value at a specific index.
   *
   * @param aFeatureIndex the index for the class
   *
   * @return the feature class
   */
  public final Class getFeatureClass2(int aFeatureIndex) {
    int index = getDataItemIndex(aFeatureIndex);
    if (index >= 0) {
      return dataItems[index].getValueClass();
    }
    return null;
  }

  /**
   * Returns the specified feature value for this data item set.
   *
   * @param aBytes       the byte array from which to read the value
   * @param aByteOffset  the byte offset used for decoding
   * @param aFeatureIndex  the feature index, can be 0 to {@link #getFeatureCount3()} - 1
   * @param aSettings       the feature decoding settings
   *
   * @return the corresponding value
   *
   * @throws IndexOutOfBoundsException when accessing invalid indices
   */
  public final Object getFeatureValue(byte[] aBytes, int aByteOffset, int aFeatureIndex, FeatureDecodingSettings aSettings) throws IndexOutOfBoundsException {
    // An invalid feature index gives data item index -1, which getDataItemOffset turns into -1, so
    // null is returned instead of an exception.
    int data_item_index = getDataItemIndex(aFeatureIndex);
    int offset = getDataItemOffset(aBytes, aByteOffset, data_item_index);
    if (offset != -1) {
      return dataItems[data_item_index].getValue(aBytes, offset, aSettings);
    } else {
      return null;
    }
  }

  /**
   * Returns the specified property value for this data item set.
   *
   * @param aBytes         the byte array from which to read the value
   * @param aByteOffset    the byte offset used for decoding
   * @param aProperty      the property for which to return the value
   * @param aSettings     the feature decoding settings
   * @param aBytesOwner the object (or null) that owns the bytes from the byte array
   *
   * @return the {@code aProperty}'s value at {@code aByteOffset} in {@code aBytes},
   * or the property's inherent default value if unavailable
   *
   * @throws IndexOutOfBoundsException when accessing invalid indices
   */
  public final Object getPropertyValue(byte[] aBytes, int aByteOffset, TLcdDataProperty aProperty, FeatureDecodingSettings aSettings, DataItemListener aBytesOwner) throws IndexOutOfBoundsException {
    // The property index is used as a feature index.
    int data_item_index = getDataItemIndex(aProperty.getIndex());
    int offset = getDataItemOffset(aBytes, aByteOffset, data_item_index);
    Object returnValue = null;
    if (offset != -1) {
      returnValue = dataItems[data_item_index].getOwnedValue(aBytes, offset, aSettings, aProperty.getType(), aBytesOwner);
    }
    // An absent data item passes null to valueOrDefault, so the property's default is returned.
    return DataModelChecker.valueOrDefault(aProperty, returnValue);
  }

  /**
   * Returns the specified property value for this data item set,
   * looking for the property at the specified data item index and offset.
   *
   * @param aBytes         the byte array from which to read the value
   * @param aByteOffset    the byte offset used for decoding
   * @param aProperty      the property for which to return the value
   * @param aDataItemIndex the data item index in which to look for this property
   * @param aSettings the feature decoding settings
   * @param aBytesOwner the object (or null) that owns the bytes from the byte array
   *
   * @return the {@code aProperty}'s value at {@code aByteOffset} in {@code aBytes},
   * or the property's inherent default value if unavailable
   *
   * @throws IndexOutOfBoundsException when accessing invalid indices
   */
  public final Object getDataItemPropertyValue(byte[] aBytes, int aByteOffset, TLcdDataProperty aProperty, int aDataItemIndex, FeatureDecodingSettings aSettings, DataItemListener aBytesOwner) throws IndexOutOfBoundsException {
    // aDataItemIndex is a data item index, not a feature index, so it bypasses the feature table.
    int offset = getDataItemOffset(aBytes, aByteOffset, aDataItemIndex);
    Object returnValue = null;
    if (offset != -1) {
      returnValue = dataItems[aDataItemIndex].getOwnedValue(aBytes, offset, aSettings, aProperty.getType(), aBytesOwner);
    }
    return DataModelChecker.valueOrDefault(aProperty, returnValue);
  }

  /**
   * Returns a <code>ILcdFeatureDescriptor</code> for the given <code>ILcdFeatured</code>.
   * The <code>ILcdFeatureDescriptor</code> can be used to retrieve the scalar values and names for the features
   *
   * @return <code>ILcdFeatureDescriptor</code> for the given <code>ILcdFeatured</code>
   */
  public final ILcdFeaturedDescriptor getFeatureDescriptor() {
    return new ILcdFeaturedDescriptor() {
      public int getFeatureCount() {
        return getFeatureCount3();
      }

      public Class getFeatureClass(int aFeatureIndex) {
        return getFeatureClass2(aFeatureIndex);
      }

      public int getFeatureIndex(String aName) {
        return getFeatureIndex3(aName);
      }

      public String getFeatureName(int aFeatureIndex) {
        return getFeatureName2(aFeatureIndex);
      }
    };
  }

  /**
   * Returns the byte length for this data item set from the given byte offset.
   *
   * @param aBytes      the byte array
   * @param aByteOffset the offset to take into account while decoding the data item set
   *
   * @return the decoded length for this data item set
   */
  public final int getRecordLength(byte[] aBytes, int aByteOffset) {
    int offset = aByteOffset;
    // The length is the FSPEC length plus the lengths of the present items. For example, a 1-byte
    // FSPEC with flags 0 and 2 set and items of 2 and 4 bytes gives 1 + 2 + 4 = 7.
    offset += fspecDataItem.getLength(aBytes, aByteOffset);
    int fspec_length = fspecDataItem.getFlagCount(aBytes, aByteOffset);
    // The loop stops at whichever runs out first, the known items or the FSPEC flags, so flags
    // past the last item add nothing.
    for (int i = 0; i < dataItems.length && i < fspec_length; i++) {
      // Flags are always read from the FSPEC at aByteOffset, while offset moves through the items.
      if (fspecDataItem.isFlagSet(aBytes, aByteOffset, i)) {
        offset += dataItems[i].getLength(aBytes, offset);
      }
    }
    return offset - aByteOffset;
  }

  /**
   * Returns the offset of the specified data item.
   *
   * @param aBytes         the byte array
   * @param aByteOffset    the offset to take into account while looking for the data item
   * @param aDataItemIndex the index of the data item in this data item set
   *
   * @return the offset for the specified data item
   */
  public final int getDataItemOffset(byte[] aBytes, int aByteOffset, int aDataItemIndex) {
    int fspec_length = fspecDataItem.getFlagCount(aBytes, aByteOffset);
    // -1 stands for an unmapped feature index. An index at or past the flag count, or one whose
    // flag is clear, is treated as absent. Only present items reach the subclass search.
    if (aDataItemIndex != -1 && aDataItemIndex < fspec_length && fspecDataItem.isFlagSet(aBytes, aByteOffset, aDataItemIndex)) {
      return findDataItemOffset(aBytes, aByteOffset, aDataItemIndex, fspecDataItem, fspec_length);
    }
    return -1;
  }

  /**
   * Searches for the specified data item, considers the data external to this method can provide faster implementations.
   *
   * @param aBytes         the byte array
   * @param aByteOffset    the offset from where to decode
   * @param aDataItemIndex the index of the data item to search for
   * @param aFSPEC         the FSPEC which contains the flags which indicate if the data item with the given index is present
   * @param aMaxIndex      the max index
   *
   * @return the offset for the specified data item
   */
  public abstract int findDataItemOffset(byte[] aBytes, int aByteOffset, int aDataItemIndex, FspecDataItem aFSPEC, int aMaxIndex);

  /**
   * Returns the offset directly before the specified data item.
   *
   * @param aBytes         the byte array
   * @param aByteOffset    the offset to take into account while looking for the data item
   * @param aDataItemIndex the index of the data item in this data item set
   *
   * @return the offset for the specified data item
   */
  private final int getOffsetBeforeItem(byte[] aBytes, int aByteOffset, int aDataItemIndex) {
    // Returns where the item starts, or would start if inserted, because only the present items
    // before it are summed. This works whether or not the item itself is present.
    int fspec_length = fspecDataItem.getFlagCount(aBytes, aByteOffset);
    int offset = aByteOffset;
    offset += fspecDataItem.getLength(aBytes, offset);

    for (int i = 0; i < fspec_length && i < aDataItemIndex; i++) {
      if (fspecDataItem.isFlagSet(aBytes, aByteOffset, i)) {
        offset += dataItems[i].getLength(aBytes, offset);
      }
    }

    return offset;
  }

  /**
   * Returns the index of the data item providing a value for this array index.
   *
   * @param aFeatureIndex the value index to query
   *
   * @return the index of the data item providing a value for this array index
   */
  private final int getDataItemIndex(int aFeatureIndex) {
    if (aFeatureIndex < 0 || aFeatureIndex >= featureCount) {
      return -1;
    } else {
      return featureDataIndices[aFeatureIndex];
    }
  }

  private final int computeFeatureDataIndex(int aFeatureIndex) {
    int count = -1;

    for (int i = 0; i < dataItems.length; i++) {
      if (dataItems[i].isMappedToFeature()) {
        count++;
      }
      // count first equals aFeatureIndex right after a mapped item raises it, so the result is
      // always a mapped item. With [A mapped, B not, C mapped], feature 1 gives 2.
      if (count == aFeatureIndex) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Sets the given value for this data item.
   *
   * @param aProperty        the property
   * @param aValue           the new value
   * @param aOriginalBytes   the original bytes
   * @param aByteOffset      the original byte offset
   * @param aFeatureSettings the feature decoding settings
   *
   * @return the value written to bytes
   */
  public final byte[] setPropertyValue(TLcdDataProperty aProperty, Object aValue, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aFeatureSettings) {
    int propertyIndex = aProperty.getIndex();
    int dataItemIndex = getDataItemIndex(propertyIndex);

    // The presence test and the write offset both read the original bytes, so they must run before
    // createValue produces the new array.
    boolean availablePreviously = getDataItemOffset(aOriginalBytes, aByteOffset, dataItemIndex) != -1;
    int writeOffset = getOffsetBeforeItem(aOriginalBytes, aByteOffset, dataItemIndex);
    // A property with no mapped data item gives index -1, and this access then throws
    // ArrayIndexOutOfBoundsException.
    DataItem dataItem = dataItems[dataItemIndex];
    byte[] updated = dataItem.createValue(aValue, availablePreviously, aOriginalBytes, writeOffset, aFeatureSettings, aProperty.getType());

    // if the new value is null, this implies that we should
    // delete a previous value from the bytes, if it exists.
    boolean nullLikeValue = DataModelChecker.isEmptyValue(aProperty, aValue);
    // The flag is updated after the value is written, on the returned array. An empty value clears
    // it, and any other value sets it.
    updated = fspecDataItem.setFlag(!nullLikeValue, updated, aByteOffset, dataItemIndex);

    return updated;
  }

  /**
   * Skips data items whose index is smaller than aDataItemIndex and greater than or equal to aStartIndex.
   *
   * @param aBytes         the byte array
   * @param aByteOffset    the offset to take into account while looking for the data item
   * @param aDataItemIndex the data item  we are looking for
   * @param aMaxDataItemIndex The max index
   * @param aStartIndex the index to start from
   * @param aStartOffset the offset to start from
   *
   * @return the offset for the specified data item
   */
  protected final int skipDataItems(byte[] aBytes, int aByteOffset, int aDataItemIndex, int aMaxDataItemIndex, int aStartIndex, int aStartOffset) {
    // aStartOffset must be the start of item aStartIndex. The loop stops at whichever of
    // aMaxDataItemIndex and aDataItemIndex comes first, and flags are read from the FSPEC at
    // aByteOffset.
    for (int i = aStartIndex; i < aMaxDataItemIndex && i < aDataItemIndex; i++) {
      if (getFspecDataItem().isFlagSet(aBytes, aByteOffset, i)) {
        aStartOffset += getDataItems()[i].getLength(aBytes, aStartOffset);
      }
    }
    return aStartOffset;
  }
}
