/*
 * Describes one band as a data object: its data type, significant bit count, no-data value, value
 * range and a normalized range. Descriptors for the eight properties are resolved by index from
 * BandType. Range and no-data values are TLinLTSNumber objects with no default, while significant
 * bits and the normalized flag are exposed as primitives that default when unset.
 */
package com.luciad.internal.fusion.core.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

public class TLinLTSBand extends TLcdDataObject {

  /**
   * Indices 0 to 7 mirror BandType's declaration order; reordering there rebinds these accessors.
   */
  public static final TLcdDataProperty DATA_TYPE_2_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty SIGNIFICANT_BITS_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(1);
  public static final TLcdDataProperty NO_DATA_VALUE_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(2);
  public static final TLcdDataProperty MIN_VALUE_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(3);
  public static final TLcdDataProperty MAX_VALUE_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(4);
  public static final TLcdDataProperty NORMALIZED_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(5);
  public static final TLcdDataProperty NORMALIZED_RANGE_MIN_VALUE_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(6);
  public static final TLcdDataProperty NORMALIZED_RANGE_MAX_VALUE_PROPERTY = TLinLTSDataTypes.BandType.getDeclaredProperties().get(7);

  public TLinLTSBand() {
    this(TLinLTSDataTypes.BandType);
  }

  public TLinLTSBand(TLcdDataType aType) {
    super(aType);
  }

  /**
   * Returns this band data type
   */
  public String getDataType2() {
    return (String) this.getValue(DATA_TYPE_2_PROPERTY);
  }

  public void setDataType2(String aValue) {
    this.setValue(DATA_TYPE_2_PROPERTY, aValue);
  }

  /**
   * An unset property reads as 0, so a band with no stored value and one set to 0 cannot be told
   * apart through this getter.
   */
  public int getSignificantBits() {
    Integer result = (Integer) this.getValue(SIGNIFICANT_BITS_PROPERTY);
    if (result == null) {
      return 0;
    } else {
      return result.intValue();
    }
  }

  /**
   * Boxes the int with Integer.valueOf, matching the Integer cast in the getter; storing any other
   * Number type under this property would make that cast fail.
   */
  public void setSignificantBits(int aValue) {
    this.setValue(SIGNIFICANT_BITS_PROPERTY, Integer.valueOf(aValue));
  }

  public com.luciad.internal.fusion.core.model.TLinLTSNumber getNoDataValue() {
    return (com.luciad.internal.fusion.core.model.TLinLTSNumber) this.getValue(NO_DATA_VALUE_PROPERTY);
  }

  public void setNoDataValue(com.luciad.internal.fusion.core.model.TLinLTSNumber aValue) {
    this.setValue(NO_DATA_VALUE_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSNumber getMinValue() {
    return (com.luciad.internal.fusion.core.model.TLinLTSNumber) this.getValue(MIN_VALUE_PROPERTY);
  }

  public void setMinValue(com.luciad.internal.fusion.core.model.TLinLTSNumber aValue) {
    this.setValue(MIN_VALUE_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSNumber getMaxValue() {
    return (com.luciad.internal.fusion.core.model.TLinLTSNumber) this.getValue(MAX_VALUE_PROPERTY);
  }

  public void setMaxValue(com.luciad.internal.fusion.core.model.TLinLTSNumber aValue) {
    this.setValue(MAX_VALUE_PROPERTY, aValue);
  }

  /**
   * Unset reads as false, the same answer as an explicit setNormalized(false), so a missing flag
   * cannot be told apart from a negative one.
   */
  public boolean getNormalized() {
    Boolean result = (Boolean) this.getValue(NORMALIZED_PROPERTY);
    if (result == null) {
      return false;
    } else {
      return result.booleanValue();
    }
  }

  public void setNormalized(boolean aValue) {
    this.setValue(NORMALIZED_PROPERTY, Boolean.valueOf(aValue));
  }

  /**
   * The normalized range bounds are separate from the min and max value; nothing here checks that
   * the lower bound is not above the upper one, or that either is set when normalized is true.
   */
  public com.luciad.internal.fusion.core.model.TLinLTSNumber getNormalizedRangeMinValue() {
    return (com.luciad.internal.fusion.core.model.TLinLTSNumber) this.getValue(NORMALIZED_RANGE_MIN_VALUE_PROPERTY);
  }

  public void setNormalizedRangeMinValue(com.luciad.internal.fusion.core.model.TLinLTSNumber aValue) {
    this.setValue(NORMALIZED_RANGE_MIN_VALUE_PROPERTY, aValue);
  }

  public com.luciad.internal.fusion.core.model.TLinLTSNumber getNormalizedRangeMaxValue() {
    return (com.luciad.internal.fusion.core.model.TLinLTSNumber) this.getValue(NORMALIZED_RANGE_MAX_VALUE_PROPERTY);
  }

  public void setNormalizedRangeMaxValue(com.luciad.internal.fusion.core.model.TLinLTSNumber aValue) {
    this.setValue(NORMALIZED_RANGE_MAX_VALUE_PROPERTY, aValue);
  }

}
