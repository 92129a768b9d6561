package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for updateSequence complex type.
 */
public class UpdateSequenceData extends TLcdDataObject {

  /**
   * priority at 0 and size at 1, in updateSequenceType's declared order.
   */
  public static final TLcdDataProperty PRIORITY = LtsDataModel.updateSequenceType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SIZE = LtsDataModel.updateSequenceType.getDeclaredProperties().get(1);

  public UpdateSequenceData() {
    this(LtsDataModel.updateSequenceType);
  }

  public UpdateSequenceData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the priority property.
   */
  public long getPriority() {
    Long value = (Long) getValue(PRIORITY);
    return value == null ? com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseLong("-1") : value;
  }

  /**
   * Sets the value of the priority property.
   */
  public void setPriority(long aValue) {
    setValue(PRIORITY, aValue);
  }

  /**
   * Gets the value of the size property.
   */
  public long getSize() {
    Long value = (Long) getValue(SIZE);
    // Unlike Coverage.getSize, which returns 0 when unset, this size falls back the same way as
    // getPriority.
    return value == null ? com.luciad.format.xml.bind.schema.TLcdXMLBuiltInDatatypeConverter.parseLong("-1") : value;
  }

  /**
   * Sets the value of the size property.
   */
  public void setSize(long aValue) {
    setValue(SIZE, aValue);
  }

}
