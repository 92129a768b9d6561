package com.luciad.internal.fusion.core.schema;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * <p>Java class for resolution complex type.
 */
public class ResolutionData extends TLcdDataObject {

  /**
   * Index 0 is minScale and 1 is maxScale, in resolutionType's declared order.
   */
  public static final TLcdDataProperty MIN_SCALE = LtsDataModel.resolutionType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty MAX_SCALE = LtsDataModel.resolutionType.getDeclaredProperties().get(1);

  public ResolutionData() {
    this(LtsDataModel.resolutionType);
  }

  public ResolutionData(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the minScale property.
   */
  public Double getMinScale() {
    // Boxed Double, so a missing scale comes back as null rather than 0; check before unboxing.
    return (Double) getValue(MIN_SCALE);
  }

  /**
   * Sets the value of the minScale property.
   */
  public void setMinScale(Double aValue) {
    setValue(MIN_SCALE, aValue);
  }

  /**
   * Gets the value of the maxScale property.
   */
  public Double getMaxScale() {
    return (Double) getValue(MAX_SCALE);
  }

  /**
   * Sets the value of the maxScale property.
   */
  public void setMaxScale(Double aValue) {
    setValue(MAX_SCALE, aValue);
  }

}
