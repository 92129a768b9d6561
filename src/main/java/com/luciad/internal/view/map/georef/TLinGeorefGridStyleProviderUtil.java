/*
 * Supplies shared GridType values that pair a georef level with a drawing target, body or label,
 * plus one overlay type that has no level. getType maps a level and a target to those constants.
 * getNextType steps a type to the next finer level, and getPreviousLevel steps a bare level to the
 * next coarser one. getGeometryType maps a grid line to its body type. The data provider reads the
 * BODY constants to find the finest visible grid and walks coarser with getPreviousLevel.
 */
package com.luciad.internal.view.map.georef;

import com.luciad.internal.view.map.grid.ELinGridTarget;

public class TLinGeorefGridStyleProviderUtil {

  // Instances of this class are immutable, so we can reuse them
  public static final GridType BODY_15_DEGREES = new GridType( ELinGeorefLevel.SQUARES_15_DEGREES, ELinGridTarget.BODY );
  public static final GridType BODY_1_DEGREE = new GridType( ELinGeorefLevel.SQUARES_1_DEGREE, ELinGridTarget.BODY );
  public static final GridType BODY_10_MINUTES = new GridType( ELinGeorefLevel.SQUARES_10_MINUTES, ELinGridTarget.BODY );
  public static final GridType BODY_1_MINUTE = new GridType( ELinGeorefLevel.SQUARES_1_MINUTE, ELinGridTarget.BODY );
  public static final GridType BODY_1_OVER_10_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES, ELinGridTarget.BODY );
  public static final GridType BODY_1_OVER_100_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES, ELinGridTarget.BODY );
  public static final GridType BODY_1_OVER_1000_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES, ELinGridTarget.BODY );
  public static final GridType BODY_1_OVER_10000_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_10000_MINUTES, ELinGridTarget.BODY );

  public static final GridType LABEL_15_DEGREES = new GridType( ELinGeorefLevel.SQUARES_15_DEGREES, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_DEGREE = new GridType( ELinGeorefLevel.SQUARES_1_DEGREE, ELinGridTarget.LABEL );
  public static final GridType LABEL_10_MINUTES = new GridType( ELinGeorefLevel.SQUARES_10_MINUTES, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_MINUTE = new GridType( ELinGeorefLevel.SQUARES_1_MINUTE, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_OVER_10_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_OVER_100_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_OVER_1000_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES, ELinGridTarget.LABEL );
  public static final GridType LABEL_1_OVER_10000_MINUTES = new GridType( ELinGeorefLevel.SQUARES_1_OVER_10000_MINUTES, ELinGridTarget.LABEL );

  /**
   * Its null level makes getNextType return null and makes hashCode use 0 for the level part.
   */
  private final static GridType overlayType = new GridType( null, ELinGridTarget.OVERLAY );

  /**
   * Any target other than BODY or LABEL, including null, yields the overlay type whatever aLevel
   * is. For BODY or LABEL, a null aLevel makes the enum switch throw NullPointerException, and an
   * unlisted level constant throws a RuntimeException.
   */
  public static GridType getType( ELinGeorefLevel aLevel, ELinGridTarget aTarget ) {
    if ( aTarget == ELinGridTarget.BODY ) {
      switch ( aLevel ) {
      case SQUARES_15_DEGREES:
        return BODY_15_DEGREES;
      case SQUARES_1_DEGREE:
        return BODY_1_DEGREE;
      case SQUARES_10_MINUTES:
        return BODY_10_MINUTES;
      case SQUARES_1_MINUTE:
        return BODY_1_MINUTE;
      case SQUARES_1_OVER_10_MINUTES:
        return BODY_1_OVER_10_MINUTES;
      case SQUARES_1_OVER_100_MINUTES:
        return BODY_1_OVER_100_MINUTES;
      case SQUARES_1_OVER_1000_MINUTES:
        return BODY_1_OVER_1000_MINUTES;
      case SQUARES_1_OVER_10000_MINUTES:
        return BODY_1_OVER_10000_MINUTES;
      default:
        throw new RuntimeException( "Unknown level : " + aLevel );
      }
    }
    else if ( aTarget == ELinGridTarget.LABEL ) {
      switch ( aLevel ) {
      case SQUARES_15_DEGREES:
        return LABEL_15_DEGREES;
      case SQUARES_1_DEGREE:
        return LABEL_1_DEGREE;
      case SQUARES_10_MINUTES:
        return LABEL_10_MINUTES;
      case SQUARES_1_MINUTE:
        return LABEL_1_MINUTE;
      case SQUARES_1_OVER_10_MINUTES:
        return LABEL_1_OVER_10_MINUTES;
      case SQUARES_1_OVER_100_MINUTES:
        return LABEL_1_OVER_100_MINUTES;
      case SQUARES_1_OVER_1000_MINUTES:
        return LABEL_1_OVER_1000_MINUTES;
      case SQUARES_1_OVER_10000_MINUTES:
        return LABEL_1_OVER_10000_MINUTES;
      default:
        throw new RuntimeException( "Unknown level : " + aLevel );
      }
    }
    return overlayType;
  }

  /**
   * Moves to the next finer level and keeps the same target. Returns null for null, for the
   * 1/10000-minute level and for the overlay type, whose level is null.
   */
  public static GridType getNextType( GridType aType ) {
    if ( aType == null ) {
      return null;
    }
    if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_15_DEGREES ) {
      return getType( ELinGeorefLevel.SQUARES_1_DEGREE, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_1_DEGREE ) {
      return getType( ELinGeorefLevel.SQUARES_10_MINUTES, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_10_MINUTES ) {
      return getType( ELinGeorefLevel.SQUARES_1_MINUTE, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_1_MINUTE ) {
      return getType( ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES ) {
      return getType( ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES ) {
      return getType( ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES, aType.getTarget() );
    }
    else if ( aType.getGeorefLevel() == ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES ) {
      return getType( ELinGeorefLevel.SQUARES_1_OVER_10000_MINUTES, aType.getTarget() );
    }
    return null;
  }

  /**
   * Moves one level coarser on bare levels. Returns null for null and for SQUARES_15_DEGREES; that
   * null is what ends the fallback loop in the grid data provider.
   */
  public static ELinGeorefLevel getPreviousLevel( ELinGeorefLevel aLevel ) {
    if ( aLevel == null ) {
      return null;
    }
    if ( aLevel == ELinGeorefLevel.SQUARES_1_DEGREE ) {
      return ELinGeorefLevel.SQUARES_15_DEGREES;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_10_MINUTES ) {
      return ELinGeorefLevel.SQUARES_1_DEGREE;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_1_MINUTE ) {
      return ELinGeorefLevel.SQUARES_10_MINUTES;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES ) {
      return ELinGeorefLevel.SQUARES_1_MINUTE;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES ) {
      return ELinGeorefLevel.SQUARES_1_OVER_10_MINUTES;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES ) {
      return ELinGeorefLevel.SQUARES_1_OVER_100_MINUTES;
    }
    else if ( aLevel == ELinGeorefLevel.SQUARES_1_OVER_10000_MINUTES ) {
      return ELinGeorefLevel.SQUARES_1_OVER_1000_MINUTES;
    }
    return null;
  }

  /**
   * Only TLinGeorefGridLine geometries are handled; they always map to a BODY type, never to a
   * label type, and any other object throws.
   */
  public static GridType getGeometryType( Object aGeometry ) {
    if ( aGeometry instanceof TLinGeorefGridLine ) {
      TLinGeorefGridLine line = ( (TLinGeorefGridLine) aGeometry );
      return getType( line.getLevel(), ELinGridTarget.BODY );
    }
    else {
      throw new RuntimeException( "Unknown geometry type : " + aGeometry );
    }
  }

  public static GridType getOverlayType() {
    return overlayType;
  }

  /**
   * Pairs a level with a target. The private constructor means only the enclosing class creates
   * instances, so the shared constants are the full set.
   */
  public static class GridType {
    private final ELinGeorefLevel georefLevel;
    private final ELinGridTarget target;

    private GridType( ELinGeorefLevel aGeorefLevel, ELinGridTarget aTarget ) {
      georefLevel = aGeorefLevel;
      target = aTarget;
    }

    public ELinGeorefLevel getGeorefLevel() {
      return georefLevel;
    }

    public ELinGridTarget getTarget() {
      return target;
    }

    public boolean isLabel() {
      return target == ELinGridTarget.LABEL;
    }

    public boolean isBody() {
      return target == ELinGridTarget.BODY;
    }

    public boolean isOverlay() {
      return target == ELinGridTarget.OVERLAY;
    }

    /**
     * Level and target are compared by reference, so a type that is not one of the shared
     * instances still equals the constant with the same pair.
     */
    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      GridType gridType = (GridType) o;

      return target == gridType.target && georefLevel == gridType.georefLevel;
    }

    @Override
    public int hashCode() {
      // Null-safe, so the overlay type with its null level still hashes.
      int result = georefLevel != null ? georefLevel.hashCode() : 0;
      result = 31 * result + ( target != null ? target.hashCode() : 0 );
      return result;
    }

    @Override
    public String toString() {
      return "GridType(" + georefLevel + "|" + target + ")";
    }
  }

}
