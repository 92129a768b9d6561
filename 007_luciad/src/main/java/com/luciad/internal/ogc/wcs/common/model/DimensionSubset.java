package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object corresponding to <em>wcs:DimensionSubsetType</em>.
 * <p/>
 *
 */
public class DimensionSubset extends TLcdDataObject {

  /**
   * Dimension is the only property declared on this abstract type, and slices and trims inherit
   * it.
   */
  public static final TLcdDataProperty dimensionProperty = WcsDataTypes.dimensionSubsetType.getDeclaredProperties().get(0);

  /**
   * DimensionSubsetType is declared abstract in the model. DimensionSlice and DimensionTrim bind
   * to their own subtypes instead.
   */
  public DimensionSubset() {
    this(WcsDataTypes.dimensionSubsetType);
  }

  public DimensionSubset(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #dimensionProperty}' bean property.
   *
   * @return the value of the '<em>dimensionProperty</em>' bean property
   */
  public String getDimension() {
    // Declared non-nullable in the model.
    return (String) getValue(dimensionProperty);
  }

  /**
   * Sets the value of the '{@link #dimensionProperty}' bean property.
   *
   * @param aValue the new value of the '<em>dimensionProperty</em>' bean property.
   */
  public void setDimension(String aValue) {
    setValue(dimensionProperty, aValue);
  }
}
