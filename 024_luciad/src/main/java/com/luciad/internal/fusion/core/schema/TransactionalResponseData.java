package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for transactionalResponse complex type.
 */
public class TransactionalResponseData extends TLcdDataObject {

  /**
   * levelStep sits between minLevel and maxLevel in the declared order (0, 1, 2); the indexes
   * follow that order, not the names.
   */
  public static final TLcdDataProperty MIN_LEVEL = LtsDataModel.transactionalResponseType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty LEVEL_STEP = LtsDataModel.transactionalResponseType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty MAX_LEVEL = LtsDataModel.transactionalResponseType.getDeclaredProperties().get(2);

  public TransactionalResponseData() {
    this(LtsDataModel.transactionalResponseType);
  }

  public TransactionalResponseData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the minLevel property.
   */
  public long getMinLevel() {
    Long value = (Long) getValue(MIN_LEVEL);
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the minLevel property.
   */
  public void setMinLevel(long aValue) {
    setValue(MIN_LEVEL, aValue);
  }

  /**
   * Gets the value of the levelStep property.
   */
  public long getLevelStep() {
    Long value = (Long) getValue(LEVEL_STEP);
    // A missing step reads as 0; a loop that adds it to a level would not advance.
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the levelStep property.
   */
  public void setLevelStep(long aValue) {
    setValue(LEVEL_STEP, aValue);
  }

  /**
   * Gets the value of the maxLevel property.
   */
  public long getMaxLevel() {
    Long value = (Long) getValue(MAX_LEVEL);
    // A missing maxLevel reads as 0L like minLevel, so the unset state cannot be told from a
    // stored 0.
    return value == null ? 0L : value;
  }

  /**
   * Sets the value of the maxLevel property.
   */
  public void setMaxLevel(long aValue) {
    setValue(MAX_LEVEL, aValue);
  }

}
