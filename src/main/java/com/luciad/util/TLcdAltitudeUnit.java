package com.luciad.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>A unit of measurement for altitude.</p>
 */
public class TLcdAltitudeUnit implements ILcdISO19103UnitOfMeasure, Serializable {

  private String unitName = "Metre";
  private String unitShortName = "m";

  private double toMetreFactor = 1.0;

  /**
   * Create a TLcdAltitudeUnit with the given name.
   */
  public TLcdAltitudeUnit(String aUnitName, String aUnitShortName, double aToMetreFactor) {
    unitName = aUnitName;
    unitShortName = aUnitShortName;
    toMetreFactor = aToMetreFactor;
  }


  /**
   * Returns how many metres one of this unit is.
   *
   * @return the factor from this unit to metres
   */
  public double getToMetreFactor() {
    return toMetreFactor;
  }

  /**
   * Returns the unit's user name.
   *
   * @return String TLcdAltitudeUnit's unit name
   */
  public String getUnitName() {
    return unitName;
  }

  /**
   * Returns the short user name (for instance: 'm' for Meter).
   *
   * @return String Short-name for the unit
   */
  public String getUnitShortName() {
    return unitShortName;
  }

  /**
   * Converts the given altitude to an altitude above mean sea level in metres.
   *
   * @param aAltitude  altitude of source reference surface
   * @param aWGS84Lon WGS84 lon
   * @param aWGS84Lat WGS84 lat
   * @return altitude converted to AMSL
   */
  public double convertToAltitudeAMSL(double aAltitude, double aWGS84Lon, double aWGS84Lat) {
    // The location arguments are ignored; conversion is a pure scale. For example, 1000 ft times
    // 0.3048 gives 304.8 m.
    return aAltitude * toMetreFactor;
  }

  /**
   * Converts an altitude above mean sea level in metres to this unit.
   *
   * @param aAltitude  altitude of source reference surface
   * @param aWGS84Lon WGS84_SRS lon
   * @param aWGS84Lat WGS84_SRS lat
   * @return altitude converted to reference surface
   */
  public double convertFromAltitudeAMSL(double aAltitude, double aWGS84Lon, double aWGS84Lat) {
    // A zero factor would make this divide by zero, giving infinity or NaN.
    return aAltitude / toMetreFactor;
  }

  @Override
  public String toString() {
    return getUnitName();
  }

  public static final com.luciad.util.TLcdAltitudeUnit METRE = new TLcdAltitudeUnit("Metre", "m", 1.0);
  public static final com.luciad.util.TLcdAltitudeUnit KM = new TLcdAltitudeUnit("Kilometre", "km", 1000.0);
  public static final com.luciad.util.TLcdAltitudeUnit FEET = new TLcdAltitudeUnit("Feet", "ft", 0.3048);
  /**
   * @deprecated Use {@link #METRE} instead.
   */
  @Deprecated
  public static final com.luciad.util.TLcdAltitudeUnit METRE_AMSL = METRE;
  /**
   * @deprecated Use {@link #KM} instead.
   */
  @Deprecated
  public static final com.luciad.util.TLcdAltitudeUnit KM_AMSL = KM;
  /**
   * @deprecated Use {@link #FEET} instead.
   */
  @Deprecated
  public static final com.luciad.util.TLcdAltitudeUnit FEET_AMSL = FEET;
  /**
   * One flight level is 100 ft, which is 30.48 m, so FL 350 converts to 10668 m.
   */
  public static final com.luciad.util.TLcdAltitudeUnit FLIGHT_LEVEL = new TLcdAltitudeUnit("FlightLevel", "FL", 30.48);

  /**
   * Deprecated aliases are left out because they are the same instances. The array is returned
   * directly, so callers can modify it.
   */
  private static TLcdAltitudeUnit
      allAltitudeUnits[] = {METRE, KM, FEET, FLIGHT_LEVEL};

  public static TLcdAltitudeUnit[] getAllAltitudeUnits() {
    return allAltitudeUnits;
  }

  // From ILcdISO19103UnitOfMeasure
  @Override
  public TLcdISO19103MeasureTypeCode getMeasureType() {
    return TLcdISO19103MeasureTypeCodeExtension.ALTITUDE;
  }

  @Override
  public String getNameOfStandardUnit() {
    return METRE.getUnitName();
  }

  @Override
  public double convertToStandard( double aValue ) {
    return toMetreFactor * aValue;
  }

  @Override
  public double convertFromStandard( double aValue ) {
    return aValue / toMetreFactor;
  }

  @Override
  public String getUOMName() {
    return getUnitName();
  }

  @Override
  public String getUOMSymbol() {
    return getUnitShortName();
  }

  @Override
  public boolean equals( Object aO ) {
    if ( this == aO ) return true;
    if ( !( aO instanceof TLcdAltitudeUnit ) ) return false;
    TLcdAltitudeUnit that = (TLcdAltitudeUnit) aO;
    // Double.compare treats NaN factors as equal and tells 0.0 from -0.0, which keeps equals
    // consistent with hashCode.
    return Double.compare( that.toMetreFactor, toMetreFactor ) == 0 &&
           Objects.equals( unitName, that.unitName ) &&
           Objects.equals( unitShortName, that.unitShortName );
  }

  @Override
  public int hashCode() {
    return Objects.hash( unitName, unitShortName, toMetreFactor );
  }
}
