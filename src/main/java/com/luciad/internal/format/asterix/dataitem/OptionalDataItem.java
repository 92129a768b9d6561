package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * Data item whose first byte indicates the length of the optional data item.
 */
public class OptionalDataItem implements CompoundDataItem {
  /**
   * Index that points to the wrapped data item, when getting a 'sub value'.
   */
  private static final int ONLY_ITEM_INDEX = 1;

  private String itemName;
  private DataItem wrappedItem;
  private boolean mapToFeature = true;

  /**
   * Creates a new <code>OptionalDataItem</code> instance
   *
   * @param aName  the name of this data item
   */
  public OptionalDataItem(String aName) {
    // Without a wrapped item, every value accessor of this item returns null.
    this(aName, null, true);
  }

  /**
   * Creates a new <code>OptionalDataItem</code> instance
   *
   * @param aName      the name of this data item
   * @param aDataItem  the wrapped data item
   */
  public OptionalDataItem(String aName, DataItem aDataItem) {
    this(aName, aDataItem, true);
  }

  /**
   * Creates a new <code>OptionalDataItem</code> instance
   *
   * @param aName         the name of this data item
   * @param aDataItem     the wrapped data item
   * @param aMapToFeature <code>true</code> if the item should be mapped to a feature; <code>false</code> otherwise
   */
  public OptionalDataItem(String aName, DataItem aDataItem, boolean aMapToFeature) {
    itemName = aName;
    wrappedItem = aDataItem;
    mapToFeature = aMapToFeature;
  }

  @Override
  public String getName() {
    return itemName;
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
    if (wrappedItem != null) {
      // The wrapped item is read past the length byte, as in getCompoundValue.
      return wrappedItem.getOwnedValue(aBytes, aByteOffset + 1, aSettings, aDataType, aBytesOwner);
    }
    else {
      return null;
    }
  }

  /**
   * Returns the data item that this item wraps, without checking whether it is present in any data.
   *
   * @return the wrapped data item, or <code>null</code> if there is none
   */
  public DataItem getDataItem() {
    return wrappedItem;
  }

  @Override
  public boolean isRepeating() {
    return true;
  }

  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    // The first byte is the length, masked to read unsigned (0..255), so 0xC8 gives 200 rather
    // than -56.
    return aBytes[aByteOffset] & 0xFF;
  }

  @Override
  public Class getValueClass() {
    if (wrappedItem != null) {
      return wrappedItem.getValueClass();
    }
    else {
      return null;
    }
  }

  @Override
  public Object getValue(byte[] aBytes,
                         int aByteOffset,
                         FeatureDecodingSettings aSettings) {
    if (wrappedItem != null) {
      return wrappedItem.getValue(aBytes, aByteOffset + 1, aSettings);
    }
    else {
      return null;
    }
  }

  @Override
  public Object getCompoundValue(byte[] aBytes,
                                 int aByteOffset,
                                 int[] aDataItemIndex,
                                 int aDataItemOffset,
                                 int aFieldIndex,
                                 FeatureDecodingSettings aSettings) {
    if (aDataItemOffset >= 0
        && aDataItemOffset < aDataItemIndex.length
        && aDataItemIndex[aDataItemOffset] >= 0) {
      int data_item_index = aDataItemIndex[aDataItemOffset];
      // Path element 0 addresses the length byte itself, and 1 addresses the wrapped item. Any
      // other index yields null.
      if (data_item_index == 0) {
        // Get the field length
        return getLength(aBytes, aByteOffset);
      }
      else if (data_item_index == ONLY_ITEM_INDEX) {
        // We need the sub data item
        if (wrappedItem != null) {
          if (wrappedItem instanceof FieldDataItem) {
            // The wrapped item starts one byte in, after the length byte.
            return ((FieldDataItem) wrappedItem).getFieldValue(aBytes, aByteOffset + 1, aFieldIndex, aSettings);
          }
          else if (wrappedItem instanceof CompoundDataItem) {
            // The nested item consumes the following element of the same path.
            return ((CompoundDataItem) wrappedItem).getCompoundValue(aBytes, aByteOffset + 1, aDataItemIndex, aDataItemOffset + 1, aFieldIndex, aSettings);
          }
        }
      }
    }
    return null;
  }

  @Override
  public byte[] createValue(Object aValue, boolean aAvailablePreviously, byte[] aOriginalBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aType) {
    // Values of this item cannot be written, so every change throws.
    throw new UnsupportedOperationException();
  }

}
