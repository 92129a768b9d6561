package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * Instances of this class can be used to indicate measure type codes
 * which are to be used by {@link com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure#getMeasureTypeCode() units}.
 */
public class TLinMeasureTypeCode extends TLcdISO19103MeasureTypeCodeExtension {

  /**
   * Each constant is identified by its code string; the string, not the field name, decides
   * equality.
   */
  public static final TLinMeasureTypeCode ACCELERATION = new TLinMeasureTypeCode("acceleration");
  public static final TLinMeasureTypeCode ANGLE_VELOCITY = new TLinMeasureTypeCode("angle velocity");
  public static final TLinMeasureTypeCode AMPLITUDE = new TLinMeasureTypeCode("amplitude");
  public static final TLinMeasureTypeCode POWER = new TLinMeasureTypeCode("power");
  public static final TLinMeasureTypeCode RATIO = new TLinMeasureTypeCode("proportion");
  public static final TLinMeasureTypeCode GEOPOTENTIAL = new TLinMeasureTypeCode("geopotential");
  public static final TLinMeasureTypeCode PRESSURE_VARIATION = new TLinMeasureTypeCode("pressure variation");
  public static final TLinMeasureTypeCode AREA_DENSITY = new TLinMeasureTypeCode("area density");
  public static final TLinMeasureTypeCode AREA_DENSITY_VARIATION = new TLinMeasureTypeCode("area density variation");
  public static final TLinMeasureTypeCode IRRADIANCE = new TLinMeasureTypeCode("irradiance");
  public static final TLinMeasureTypeCode SPECIFIC_ENERGY = new TLinMeasureTypeCode("specific energy");

  // Constructor
  public TLinMeasureTypeCode(String aCode) {
    // Public so that codes besides the constants can be made; two instances with the same code are
    // equal.
    super(aCode);
  }

  // Override Object

  /**
   * Two TLinMeasureTypeCode are considered to be equal if:
   * <ul>
   *   <li>they have the same type and</li>
   *   <li>their names are equal.</li>
   * </ul>
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class comparison: this returns false for a subclass or a plain
    // TLcdISO19103MeasureTypeCodeExtension with the same name.
    if (o == null || getClass() != o.getClass()) return false;

    TLinMeasureTypeCode that = (TLinMeasureTypeCode) o;

    // getName() must not be null here or in hashCode.
    if (!getName().equals(that.getName())) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes on the name alone, matching equals, so equal codes always get equal hash codes.
    int result = getName().hashCode();
    return result;
  }

}
