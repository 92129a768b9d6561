package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class represents a distance unit. It defines the name of the unit, the short name and a conversion value
 * to the metre unit.
 */
public class TLcdDistanceUnit implements ILcdISO19103UnitOfMeasure, Serializable {
  private String unitName = "Metre";//NON NLS
  private String unitShortName = "m";//NON NLS
  /**
   * Every conversion goes through metres. For example, 2 NM converts to 2 × 1852 = 3704 m.
   */
  private double toMetreFactor = 1.0;

  /**
   * This is the prefefined metre distance unit.
   *
   * @see #TLcdDistanceUnit( String, String, double )
   */
  public static final TLcdDistanceUnit METRE_UNIT = new TLcdDistanceUnit("Metre", "m", 1.0); //NON NLS

  /**
   * This is the prefedined kilometre distance unit.
   *
   * @see #TLcdDistanceUnit( String, String, double )
   */
  public static final TLcdDistanceUnit KM_UNIT = new TLcdDistanceUnit("Kilometre", "km", 1000.0); //NON NLS

  /**
   * This is the predefined nautical mile distance unit.
   *
   * @see #TLcdDistanceUnit( String, String, double )
   */
  public static final TLcdDistanceUnit NM_UNIT = new TLcdDistanceUnit("NauticalMile", "NM", 1852.0); //NON NLS

  /**
   * This is the predefined USA statute mile distance unit.
   *
   * @see #TLcdDistanceUnit( String, String, double )
   */
  public static final TLcdDistanceUnit MILE_US_UNIT = new TLcdDistanceUnit("MileUS", "mi", 1609.3472186944375); //NON NLS

  /**
   * This is the predefined foot distance unit.
   *
   * @see #TLcdDistanceUnit( String, String, double )
   */
  public static final TLcdDistanceUnit FT_UNIT = new TLcdDistanceUnit("Feet", "ft", 0.3048); //NON NLS

  /** An array of all available distance units is defined in this field.
   *  @see com.luciad.util.TLcdDistanceUnit#getAllDistanceUnits()
   * */
  private static TLcdDistanceUnit[] units = new TLcdDistanceUnit[]{METRE_UNIT, KM_UNIT, NM_UNIT, MILE_US_UNIT, FT_UNIT};

  /**
   * The constructor can be used to create a distance unit. Always give an intelligent name,
   * short name and an appropriate value for the conversion factor. The name and short name
   * are only used for display purposes and the conversion factor for the conversion to
   * the metre unit.
   */
  public TLcdDistanceUnit(String aUnitName, String aUnitShortName, double aToMetreFactor) {
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    toMetreFactor = aToMetreFactor;
  }

  /**
   * Returns the name of the unit.
   *
   * @see ILcdISO19103UnitOfMeasure#getUOMName()
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Returns the short name of the unit.
   *
   * @see ILcdISO19103UnitOfMeasure#getUOMSymbol()
   */
  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Returns the factor of conversion to the metre unit.
   *
   * @see #convertFromStandard(double)
   * @see #convertToStandard(double)
   */
  public double getToMetreFactor() {
    return toMetreFactor;
  }

  /**
   * Returns all available distance units.
   *
   */
  public static TLcdDistanceUnit[] getAllDistanceUnits() {
    return units;
  }

  /**
   * Returns the unit name as text representation.
   *
   * @see com.luciad.util.TLcdDistanceUnit#getUnitName()
   */
  @Override
  public String toString() {
    return getUnitName();
  }

  /**
   * Returns the unit name.
   *
   * @see #getUnitName()
   */
  @Override
  public String getUOMName() {
    return getUnitName();
  }

  /**
   * Returns the short unit name.
   *
   * @see #getUnitShortName()
   */
  @Override
  public String getUOMSymbol() {
    return getUnitShortName();
  }

  /**
   * Returns the distance measure type.
   *
   */
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCode.DISTANCE;
  }

  /**
   * Returns the name of the standard unit, the metre.
   */
  @Override
  public String getNameOfStandardUnit() {
    return METRE_UNIT.getUnitName();
  }

  /**
   * Converts a value in this unit to metres.
   *
   */
  @Override
  public double convertToStandard(double aValue) {
    return aValue * toMetreFactor;
  }

  /**
   * Converts a value in metres to this unit.
   *
   */
  @Override
  public double convertFromStandard(double aValue) {
    // This divides by the factor, so a factor of zero would give infinite or NaN results.
    return aValue / toMetreFactor;
  }

  /**
   * Verify whether this distance unit equals the given distance unit.
   * The conversion factor, the name and the short name must all be equal.
   *
   * @param aO the other distance unit
   * @return <code>true</code> if the given object is an equal distance unit, otherwise <code>false</code>.
   */
  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (!(aO instanceof TLcdDistanceUnit)) {
      return false;
    }

    TLcdDistanceUnit that = (TLcdDistanceUnit) aO;

    // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
    // consistent with hashCode below.
    return Double.compare(that.toMetreFactor, toMetreFactor) == 0 &&
           Objects.equals(unitName, that.unitName) &&
           Objects.equals(unitShortName, that.unitShortName);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals.
    return Objects.hash(unitName, unitShortName, toMetreFactor);
  }
}
