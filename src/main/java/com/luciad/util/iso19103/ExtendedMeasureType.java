package com.luciad.util.iso19103;

/**
 * Class that declares different kinds of extended measure units of measure.
 */
public class ExtendedMeasureType extends UnitKind {

  protected ExtendedMeasureType( String aName ) {
    this( aName, null );
  }

  protected ExtendedMeasureType( String aName, UnitKind aParent ) {
    super( aName, aParent );
  }

  /**
   * Only ALTITUDE and TERRAIN_HEIGHT are ExtendedMeasureType instances; the others are plain
   * UnitKind objects.
   */
  public static final UnitKind PRESSURE = new UnitKind("pressure");
  public static final UnitKind TEMPERATURE = new UnitKind("temperature");
  public static final UnitKind DURATION = new UnitKind("duration", UnitKind.TIME);
  public static final UnitKind FREQUENCY = new UnitKind("frequency");
  public static final UnitKind LUMINOUS_INTENSITY = new UnitKind("luminous intensity");
  public static final UnitKind ALTITUDE = new ExtendedMeasureType("altitude", UnitKind.DISTANCE);
  /**
   * ALTITUDE must be declared first. The chain runs terrain height, altitude, distance, length.
   */
  public static final UnitKind TERRAIN_HEIGHT = new ExtendedMeasureType("terrain height", ALTITUDE);
}
