/*
 * Presents a compound data item set, read from a shared message byte array at a given offset, as a
 * data object. Reads hand the array, offset and settings to the item set and decode on each call.
 * Writes also go through the item set, which returns a byte array. That array is stored here and
 * passed to the owner listener, so whoever holds the message bytes sees the change. Only
 * properties carrying ASTERIXEmptyAnnotation can be set. Name-based access and hasValue go through
 * TLinDataObjectHelper.
 */
package com.luciad.internal.format.asterix.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.ASTERIXEmptyAnnotation;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.dataitem.DataItemSet;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * <p/>
 * Implementation of {@link com.luciad.datamodel.ILcdDataObject} for {@link com.luciad.internal.format.asterix.dataitem.DataItemSet}s
 */
public class CompoundDataObject implements ILcdDataObject {
  private DataItemSet compoundItem;
  private byte[] data;
  private int byteOffset;
  private FeatureDecodingSettings settings;
  private TLcdDataType dataType;
  private DataItemListener owner;

  public CompoundDataObject(DataItemSet aTLcdASTERIXCompoundDataItem, byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aDataType, DataItemListener aBytesOwner) {
    compoundItem = aTLcdASTERIXCompoundDataItem;
    data = aBytes;
    byteOffset = aByteOffset;
    settings = aSettings;
    dataType = aDataType;
    owner = aBytesOwner;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);

    // The anonymous listener sends any replacement array produced during this read both to this
    // object's data field and to the owner, so later reads here use the same bytes as the owner.
    return compoundItem.getPropertyValue(data, byteOffset, aProperty, settings, new DataItemListener() {
      public void setBytes(byte[] aBytes) {
        data = aBytes;
        owner.setBytes(aBytes);
      }
    });
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  @SuppressWarnings({"unchecked"})
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    TLcdDataProperty property = aProperty;
    // Only properties marked through DataModelChecker.markModifiable carry this annotation. Any
    // other property is rejected before it is validated or written.
    if (property.getAnnotation(ASTERIXEmptyAnnotation.class) == null) {
      throw new UnsupportedOperationException("Property '" + property.getDisplayName() + "' of type '" + dataType.getDisplayName() + "' cannot be changed");
    }
    TLinDataObjectHelper.validateProperty(this, aProperty);
    byte[] bytes = compoundItem.setPropertyValue(aProperty, aValue, data, byteOffset, settings);
    // The owner and this object must end up holding the same array. Otherwise later reads here
    // would decode stale bytes.
    owner.setBytes(bytes);
    data = bytes;
  }

  public Object getValue(String aPropertyName) {
    return TLinDataObjectHelper.getValue(this, aPropertyName);
  }

  public void setValue(String aPropertyName, Object aValue) {
    TLinDataObjectHelper.setValue(this, aPropertyName, aValue);
  }

  public boolean hasValue(TLcdDataProperty aProperty) {
    return TLinDataObjectHelper.hasValue(this, aProperty);
  }

  public boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }
}
