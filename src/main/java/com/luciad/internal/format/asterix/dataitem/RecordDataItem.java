package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datamodel.CompoundDataObject;
import com.luciad.internal.format.asterix.feature.DataItemFeatured;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;

/**
 * Default {@link com.luciad.internal.format.asterix.dataitem.CompoundDataItem} implementation that contains other data items. An FSPEC data item
 * defines for each data item if it is present in the data stream or not.
 *
 * @see com.luciad.internal.format.asterix.datafield.DataField
 */
public final class RecordDataItem implements CompoundDataItem {
  private String itemName;
  private DataItemSet compoundItem;
  private boolean mapToFeature = true;

  /**
   * Creates a new <code>RecordDataItem</code> instance
   *
   * @param aName           the name of the data item
   * @param aFSPECDataItem  the FSPEC data item
   * @param aDataItems      all data items contained by this data item
   */
  public RecordDataItem(String aName, FspecDataItem aFSPECDataItem, DataItem[] aDataItems) {
    this(aName, aFSPECDataItem, aDataItems, true);
  }

  /**
   * Creates a new <code>RecordDataItem</code> instance
   *
   * @param aName           the name of the data item
   * @param aFSPECDataItem  the FSPEC data item
   * @param aDataItems      all data items contained by this data item
   * @param aMapToFeature   <code>true</code> if the item should be mapped to a feature; <code>false</code> otherwise
   */
  public RecordDataItem(String aName,
                        FspecDataItem aFSPECDataItem,
                        DataItem[] aDataItems,
                        boolean aMapToFeature) {
    itemName = aName;
    mapToFeature = aMapToFeature;
    compoundItem = new FspecCompoundDataItem(aFSPECDataItem, aDataItems);
  }

  @Override
  public String getName() {
    return itemName;
  }

  /**
   * Returns the FSPEC data item.
   *
   * @return  the FSPEC data item
   */
  public FspecDataItem getFspecDataItem() {
    return compoundItem.getFspecDataItem();
  }

  /**
   * Returns the data items contained by this compound data item.
   *
   * @return  the data items contained by this compound data item.
   */
  public DataItem[] getDataItems() {
    return compoundItem.getDataItems();
  }

  @Override
  public boolean isMappedToFeature() {
    return mapToFeature;
  }

  @Override
  public Object getOwnedValue(byte[] aBytes,
                              int aByteOffset,
                              FeatureDecodingSettings aSettings,
                              TLcdDataType aDataType,
                              DataItemListener aBytesOwner) {
    return new CompoundDataObject(compoundItem, aBytes, aByteOffset, aSettings, aDataType, aBytesOwner);
  }

  @Override
  public boolean isRepeating() {
    return false;
  }

  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    return compoundItem.getRecordLength(aBytes, aByteOffset);
  }

  @Override
  public Class getValueClass() {
    return ILcdFeatured.class;
  }

  public int getFeatureCount3() {
    return compoundItem.getFeatureCount3();
  }

  public Object getValueAt(byte[] aBytes,
                           int aByteOffset,
                           int aFeatureIndex,
                           FeatureDecodingSettings aSettings) throws IndexOutOfBoundsException {
    return compoundItem.getFeatureValue(aBytes, aByteOffset, aFeatureIndex, aSettings);
  }

  public ILcdFeaturedDescriptor getFeaturedDescriptor() {
    return compoundItem.getFeatureDescriptor();
  }

  @Override
  public Object getValue(byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings) {
    return new DataItemFeatured(this, aBytes, aByteOffset, aSettings);
  }

  @Override
  public Object getCompoundValue(byte[] aBytes,
                                 int aByteOffset,
                                 int[] aDataItemIndex,
                                 int aDataItemOffset,
                                 int aFieldIndex,
                                 FeatureDecodingSettings aSettings) {
    // The path element at aDataItemOffset selects what to read: 0 is the FSPEC, where aFieldIndex
    // is the flag index, and n > 0 is the contained item at n - 1. A negative element or a path
    // that is used up yields null.
    if (aDataItemOffset < aDataItemIndex.length && aDataItemIndex[aDataItemOffset] >= 0) {
      if (aDataItemIndex[aDataItemOffset] == 0) {
        return compoundItem.getFspecDataItem().getFieldValue(aBytes, aByteOffset, aFieldIndex, aSettings);
      }
      else {
        // A negative offset is taken as "item not present in these bytes", and null is returned.
        int di_byte_offset = compoundItem.getDataItemOffset(aBytes, aByteOffset, aDataItemIndex[aDataItemOffset] - 1);
        if (di_byte_offset >= 0) {
          DataItem data_item = compoundItem.getDataItems()[aDataItemIndex[aDataItemOffset] - 1];
          if (data_item instanceof FieldDataItem) {
            return ((FieldDataItem) data_item).getFieldValue(aBytes, di_byte_offset, aFieldIndex, aSettings);
          }
          else if (data_item instanceof CompoundDataItem) {
            // Nested compound items read the next element of the same path, so a path of length k
            // can descend k levels.
            return ((CompoundDataItem) data_item).getCompoundValue(
                    aBytes,
                    di_byte_offset,
                    aDataItemIndex,
                    aDataItemOffset + 1,
                    aFieldIndex,
                    aSettings
            );
          }
        }
      }
    }
    // Null also covers a present item that is neither a FieldDataItem nor a CompoundDataItem.
    return null;
  }

  @Override
  public byte[] createValue(Object aValue,
                            boolean aAvailablePreviously,
                            byte[] aOriginalBytes,
                            int aByteOffset,
                            FeatureDecodingSettings aSettings,
                            TLcdDataType aType) {
    byte[] bytes = aOriginalBytes;
    // Casting null is allowed, and value is only dereferenced when aValue is non-null.
    ILcdDataObject value = (ILcdDataObject) aValue;
    if (aValue != null) {
      // A record that was absent gets one zero byte inserted at aByteOffset, which is a one-octet
      // FSPEC with every flag and the FX bit clear. For example, 10 bytes with offset 4 become 11
      // bytes: 0..3 are kept, 4..9 move to 5..10, and byte 4 is 0.
      if (!aAvailablePreviously) {
        byte[] bytes_with_fspec = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, bytes_with_fspec, 0, aByteOffset);
        System.arraycopy(bytes, aByteOffset, bytes_with_fspec, aByteOffset + 1, bytes.length - aByteOffset);
        bytes = bytes_with_fspec;
      }
      for (TLcdDataProperty property : aType.getProperties()) {
        // Each call may grow or shrink the array, for example by adding FSPEC octets or item
        // bytes, so the result must be fed into the next property.
        bytes = compoundItem.setPropertyValue(property, value.getValue(property), bytes, aByteOffset, aSettings);
      }
    }
    else if (aAvailablePreviously) {
      // The record is not available anymore, delete it
      int byteCount = compoundItem.getRecordLength(aOriginalBytes, aByteOffset);
      // Removes the whole record, FSPEC included. For example, a 6-byte record at offset 2 in 20
      // bytes leaves 14 bytes.
      byte[] updated = new byte[aOriginalBytes.length - byteCount];
      System.arraycopy(aOriginalBytes, 0, updated, 0, aByteOffset);
      System.arraycopy(aOriginalBytes, aByteOffset + byteCount, updated, aByteOffset, aOriginalBytes.length - aByteOffset - byteCount);
      bytes = updated;
    }
    // With a null value and no previous record, the original array is returned unchanged.
    return bytes;
  }
}
