/*
 * Presents one repetition of a data item inside the message bytes as a data object. Reads depend
 * on the item's type: a RepeatingDataItem decodes the requested sub-field of the chosen
 * repetition, while any other item decodes the feature at the offset and ignores the repetition
 * index. Writes never touch the current array. They copy it, write into the copy, then make the
 * copy current both here and at the owner. toString lists property values through
 * DataModelChecker.formatDataObject.
 */
package com.luciad.internal.format.asterix.datamodel;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.internal.format.asterix.ASTERIXEmptyAnnotation;
import com.luciad.internal.format.asterix.dataitem.BaseDataItem;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.dataitem.RepeatingDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * <p/>
 * Implementation of {@link ILcdDataObject} for repeated {@link com.luciad.internal.format.asterix.dataitem.BaseDataItem}s.
 * This implementation considers an instance of a "repeating" data item. The instance is identified by the bytes that define the field,
 * the offset of the start of the repeating data item value(s) inside the message, and the index of this value in the repetition.
 */
public class RepeatedDataObject implements ILcdDataObject {
  private BaseDataItem dataItem;
  private byte[] data;
  private int byteOffset;
  private final int repetitionIndex;
  private FeatureDecodingSettings settings;
  private TLcdDataType dataType;
  private final DataItemListener owner;

  public RepeatedDataObject(BaseDataItem fDataItem, byte[] aBytes, int aByteOffset, FeatureDecodingSettings aSettings, TLcdDataType aDataType,
                            DataItemListener aBytesOwner) {
    // The repetition index defaults to 0, the first repetition.
    this(fDataItem, aBytes, aByteOffset, 0, aSettings, aDataType, aBytesOwner);
  }

  public RepeatedDataObject(BaseDataItem fDataItem, byte[] aBytes, int aByteOffset, int aRepetitionIndex, FeatureDecodingSettings aSettings,
                            TLcdDataType aDataType, DataItemListener aBytesOwner) {
    dataItem = fDataItem;
    data = aBytes;
    byteOffset = aByteOffset;
    repetitionIndex = aRepetitionIndex;
    settings = aSettings;
    dataType = aDataType;
    owner = aBytesOwner;
  }

  public Object getValue(TLcdDataProperty aProperty) {
    TLinDataObjectHelper.validateProperty(this, aProperty);
    if (dataItem instanceof RepeatingDataItem) {
      // The property index selects the sub-field and repetitionIndex selects which repetition.
      // Index 2 with repetition 1, for example, reads the third sub-field of the second
      // repetition.
      return ((RepeatingDataItem) dataItem).getRepeatedValue(data, byteOffset, aProperty.getIndex(), repetitionIndex, settings);
    }
    // For non-repeating items repetitionIndex is not used, so objects that differ only in that
    // index read the same value.
    return dataItem.getFeatureValue(data, byteOffset, aProperty.getIndex(), settings);
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  @SuppressWarnings({"unchecked"})
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    // Unannotated properties are read-only; the annotation is added by
    // DataModelChecker.markModifiable.
    if (aProperty.getAnnotation(ASTERIXEmptyAnnotation.class) == null) {
      throw new UnsupportedOperationException("Property '" + aProperty.getDisplayName() + "' of type '" + dataType.getDisplayName() + "' cannot be changed");
    }
    TLinDataObjectHelper.validateProperty(this, aProperty);
    int propertyIndex = aProperty.getIndex();
    // Writing into a copy leaves the previous array unchanged for any other holder of it. The copy
    // has the same length, so the written value must fit inside the existing bytes.
    byte[] result = new byte[data.length];
    System.arraycopy(data, 0, result, 0, result.length);
    dataItem.writeFeatureValue(aValue, result, byteOffset, propertyIndex, settings);
    // Storing the copy locally before notifying the owner lets reads here see the new value even
    // if the owner's listener calls back into this object.
    data = result;
    owner.setBytes(result);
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

  @Override
  public String toString() {
    return DataModelChecker.formatDataObject(this);
  }
}
