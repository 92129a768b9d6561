package com.luciad.internal.ogc.wcs.common.model;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

/**
 * Data object corresponding to <em>wcs:DimensionTrimType</em>.
 * <p/>
 *
 */
public class DimensionTrim extends DimensionSubset {

  /**
   * Index 0 is TrimLow and index 1 is TrimHigh, in addProperty order. The inherited Dimension is
   * not counted.
   */
  public static final TLcdDataProperty trimLowProperty = WcsDataTypes.dimensionTrimType.getDeclaredProperties().get(0);
  public static final TLcdDataProperty trimHighProperty = WcsDataTypes.dimensionTrimType.getDeclaredProperties().get(1);

  public DimensionTrim() {
    this(WcsDataTypes.dimensionTrimType);
  }

  public DimensionTrim(TLcdDataType aDataType) {
    super(aDataType);
  }

  /**
   * Gets the value of the '{@link #trimLowProperty}' bean property.
   *
   * @return the value of the '<em>trimLowProperty</em>' bean property
   */
  public String getTrimLow() {
    // Optional in the model, so this may return null. The value is kept as a string and is not
    // parsed here.
    return (String) getValue(trimLowProperty);
  }

  /**
   * Sets the value of the '{@link #trimLowProperty}' bean property.
   *
   * @param aValue the new value of the '<em>trimLowProperty</em>' bean property.
   */
  public void setTrimLow(String aValue) {
    setValue(trimLowProperty, aValue);
  }

  /**
   * Gets the value of the '{@link #trimHighProperty}' bean property.
   *
   * @return the value of the '<em>trimHighProperty</em>' bean property
   */
  public String getTrimHigh() {
    // Also optional. Either bound may be null independently of the other.
    return (String) getValue(trimHighProperty);
  }

  /**
   * Sets the value of the '{@link #trimHighProperty}' bean property.
   *
   * @param aValue the new value of the '<em>trimHighProperty</em>' bean property.
   */
  public void setTrimHigh(String aValue) {
    setValue(trimHighProperty, aValue);
  }
}
