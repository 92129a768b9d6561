package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for transactionStatus complex type.
 */
public class TransactionStatusData extends TLcdDataObject {

  /**
   * version at 0, minLevel at 1 and maxLevel at 2, in transactionStatusType's declared order.
   */
  public static final TLcdDataProperty VERSION = LtsDataModel.transactionStatusType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty MIN_LEVEL = LtsDataModel.transactionStatusType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty MAX_LEVEL = LtsDataModel.transactionStatusType.getDeclaredProperties().get(2);

  public TransactionStatusData() {
    this(LtsDataModel.transactionStatusType);
  }

  public TransactionStatusData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the version property.
   */
  public String getVersion() {
    // Kept as a String; no parsing or ordering of versions happens here.
    return (String) getValue(VERSION);
  }

  /**
   * Sets the value of the version property.
   */
  public void setVersion(String aValue) {
    setValue(VERSION, aValue);
  }

  /**
   * Gets the value of the minLevel property.
   */
  public long getMinLevel() {
    Long value = (Long) getValue(MIN_LEVEL);
    // Missing levels read as 0L, so an unset pair looks like minLevel = maxLevel = 0.
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the minLevel property.
   */
  public void setMinLevel(long aValue) {
    setValue(MIN_LEVEL, aValue);
  }

  /**
   * Gets the value of the maxLevel property.
   */
  public long getMaxLevel() {
    Long value = (Long) getValue(MAX_LEVEL);
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the maxLevel property.
   */
  public void setMaxLevel(long aValue) {
    setValue(MAX_LEVEL, aValue);
  }

}
