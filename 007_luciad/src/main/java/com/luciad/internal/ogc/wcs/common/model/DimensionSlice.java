package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object corresponding to <em>wcs:DimensionSliceType</em>.
 * <p/>
 *
 */
public class DimensionSlice extends DimensionSubset {

  /**
   * Index 0 is SlicePoint. Dimension belongs to DimensionSubsetType and is not among this type's
   * declared properties.
   */
  public static final TLcdDataProperty slicePointProperty = WcsDataTypes.dimensionSliceType.getDeclaredProperties().get(0);

  public DimensionSlice() {
    this(WcsDataTypes.dimensionSliceType);
  }

  public DimensionSlice(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #slicePointProperty}' bean property.
   *
   * @return the value of the '<em>slicePointProperty</em>' bean property
   */
  public String getSlicePoint() {
    // Declared non-nullable. The slice point is a raw string and is not parsed here.
    return (String) getValue(slicePointProperty);
  }

  /**
   * Sets the value of the '{@link #slicePointProperty}' bean property.
   *
   * @param aValue the new value of the '<em>slicePointProperty</em>' bean property.
   */
  public void setSlicePoint(String aValue) {
    setValue(slicePointProperty, aValue);
  }
}
