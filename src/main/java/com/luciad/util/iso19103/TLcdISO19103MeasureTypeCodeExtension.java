/*
 * Adds further measure kinds to those of the base class. Only ALTITUDE and TERRAIN_HEIGHT are
 * built as instances of this subclass; the others are base instances held in fields of the base
 * type.
 */
package com.luciad.util.iso19103;

/**
 * Class that declares different kinds of extended measure units of measure.
 */
public class TLcdISO19103MeasureTypeCodeExtension extends TLcdISO19103MeasureTypeCode {

  protected TLcdISO19103MeasureTypeCodeExtension( String aName ) {
    this( aName, null );
  }

  protected TLcdISO19103MeasureTypeCodeExtension( String aName, TLcdISO19103MeasureTypeCode aParent ) {
    super( aName, aParent );
  }

  /**
   * Only ALTITUDE and TERRAIN_HEIGHT are ExtendedMeasureType instances; the others are plain
   * UnitKind objects.
   */
  public static final TLcdISO19103MeasureTypeCode PRESSURE = new TLcdISO19103MeasureTypeCode("pressure");
  public static final TLcdISO19103MeasureTypeCode TEMPERATURE = new TLcdISO19103MeasureTypeCode("temperature");
  /**
   * The superclass is initialized before this class, so TIME and DISTANCE are already set when
   * they are read as parents here.
   */
  public static final TLcdISO19103MeasureTypeCode DURATION = new TLcdISO19103MeasureTypeCode("duration", TLcdISO19103MeasureTypeCode.TIME);
  public static final TLcdISO19103MeasureTypeCode FREQUENCY = new TLcdISO19103MeasureTypeCode("frequency");
  public static final TLcdISO19103MeasureTypeCode LUMINOUS_INTENSITY = new TLcdISO19103MeasureTypeCode("luminous intensity");
  /**
   * TERRAIN_HEIGHT.isSpecializationOf(LENGTH) is true, while
   * ALTITUDE.isSpecializationOf(TERRAIN_HEIGHT) is false, because the walk only goes from child to
   * parent.
   */
  public static final TLcdISO19103MeasureTypeCode ALTITUDE = new TLcdISO19103MeasureTypeCodeExtension("altitude", TLcdISO19103MeasureTypeCode.DISTANCE);
  /**
   * ALTITUDE must be declared first. The chain runs terrain height, altitude, distance, length.
   */
  public static final TLcdISO19103MeasureTypeCode TERRAIN_HEIGHT = new TLcdISO19103MeasureTypeCodeExtension("terrain height", ALTITUDE);
}
