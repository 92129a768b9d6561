/*
 * Turns grid label identifiers into a style and a display string. Each of the four label kinds
 * carries a GridLevel. getLabelStyleTarget looks up the LABEL style for that level.
 * getSubLabelText renders a label in one of two ways: it expands the label's georef code through a
 * format guide, or, for coordinate labels, it prints digits of the coordinate's fractional part. A
 * null guide is replaced by a default derived from the label's level.
 */
package com.luciad.internal.view.grid;

import com.luciad.internal.view.grid.cache.Axis;
import com.luciad.internal.view.grid.GridStyleTarget;

public final class GeorefLabels {

  /**
   * Only CoordinateLabel supplies its own axis; the other three kinds always query the X-axis
   * style. Any other object type throws.
   */
  public static GridStyle getLabelStyleTarget( Object labelID, GridStyleProvider provider ) {
    if ( labelID instanceof LevelTextLabel ) {
      return provider.getStyle( ( (LevelTextLabel) labelID ).getLevel(), GridStyleTarget.LABEL, Axis.X );
    }
    else if ( labelID instanceof LevelShapeLabel ) {
      return provider.getStyle( ( (LevelShapeLabel) labelID ).getLevel(), GridStyleTarget.LABEL, Axis.X );
    }
    else if ( labelID instanceof CoordinateLabel ) {
      return provider.getStyle( ( (CoordinateLabel) labelID ).getLevel(), GridStyleTarget.LABEL, ( (CoordinateLabel) labelID ).getAxis() );
    }
    else if ( labelID instanceof LevelSubLabel ) {
      return provider.getStyle( ( (LevelSubLabel) labelID ).getLevel(), GridStyleTarget.LABEL, Axis.X );
    }
    else {
      throw new RuntimeException( "Unknown label style target : " + labelID );
    }
  }

  public static String getSubLabelText( Object labelID, String labelTarget ) {
    if ( labelID instanceof LevelTextLabel ) {
      // Text-based labels all go through GeorefText.expand with the label's georef code; only
      // coordinates are formatted from a number.
      return resolveTextLabel( labelTarget, (LevelTextLabel) labelID );
    }
    else if ( labelID instanceof LevelShapeLabel ) {
      return resolveShapeText( labelTarget, (LevelShapeLabel) labelID );
    }
    else if ( labelID instanceof CoordinateLabel ) {
      return resolveCoordinate( labelTarget, (CoordinateLabel) labelID );
    }
    else if ( labelID instanceof LevelSubLabel ) {
      return resolveSubLabel( labelTarget, (LevelSubLabel) labelID );
    }
    else {
      throw new IllegalArgumentException( "Unknown sublabel ID: " + labelID );
    }
  }

  private static String resolveShapeText( String guide, LevelShapeLabel levelShapeLabel ) {
    if ( guide == null ) {
      guide = defaultGeorefText( levelShapeLabel.getLevel() );
    }
    return GeorefText.expand( guide, levelShapeLabel.getText() );
  }

  private static String resolveTextLabel( String guide, LevelTextLabel levelTextLabel ) {
    if ( guide == null ) {
      guide = defaultGeorefText( levelTextLabel.getLevel() );
    }
    return GeorefText.expand( guide, levelTextLabel.getText() );
  }

  private static String resolveSubLabel( String guide, LevelSubLabel levelSubLabel ) {
    if ( guide == null ) {
      guide = defaultGeorefText( levelSubLabel.getLevel() );
    }
    return GeorefText.expand( guide, levelSubLabel.getText() );
  }

  private static String defaultGeorefText( GridLevel level ) {
    // Default guides: each degree level shows one degree part. From 10 minutes on, both minute
    // parts are shown, with a digit count that grows by one per finer level.
    switch ( level ) {
      case SQUARES_15_DEGREES:
        return GeorefText.FIRST_DEGREE_CHAR + "";
      case SQUARES_1_DEGREE:
        return GeorefText.SECOND_DEGREE_CHAR + "";
      case SQUARES_10_MINUTES:
        return GeorefText.FIRST_MINUTE_CHAR + "2" + GeorefText.SECOND_MINUTE_CHAR + "2";
      case SQUARES_1_MINUTE:
      case SQUARES_1_OVER_10_MINUTES:
      case SQUARES_1_OVER_100_MINUTES:
      case SQUARES_1_OVER_1000_MINUTES:
      case SQUARES_1_OVER_10000_MINUTES:
        // Example: SQUARES_1_MINUTE (index 3) gives 2, so "X2Y2"; SQUARES_1_OVER_100_MINUTES
        // (index 5) gives 4, so "X4Y4".
        int digits = 2 + ( level.getIndex() - GridLevel.SQUARES_1_MINUTE.getIndex() );
        return GeorefText.FIRST_MINUTE_CHAR + "" + digits + GeorefText.SECOND_MINUTE_CHAR + digits;
      default:
        throw new IllegalArgumentException( "Unknown georef level: " + level );
    }
  }

  private static String resolveCoordinate( String guide, CoordinateLabel coordinate ) {
    if ( guide == null ) {
      guide = defaultGeorefText( coordinate.getLevel() );
    }
    // readDigit returns 0 when the axis letter is absent, which makes the result an empty string;
    // a letter without a following digit throws IllegalArgumentException.
    int size = GeorefText.readDigit( guide, coordinate.getAxis() );
    if ( size > 6 ) {
      size = 6;
    }
    // Scale factor equal to the number of finest-level cells per degree, truncated to int, so the
    // scaled fraction fits in six digits.
    int fix = (int) ( 1d / GridLevel.values()[ GridLevel.values().length - 1 ].getSizeInDegrees() );
    double inp = coordinate.getValue() - ( (int) coordinate.getValue() );
    // Keeps the fraction in [0, 1): for -2.25 the truncation leaves -0.25, which becomes 0.75.
    if ( inp < 0 ) {
      inp += 1;
    }
    int inInt = GeorefLevelStyle.roundHalfUp( inp * fix );
    int digitCount = 6; //max number of digits is 6
    // Zero-padded to six digits so the leading digits keep their position. For a value of 0.5 the
    // scaled number rounds to 300000, and a digit count of 2 yields "30".
    StringBuilder value = new StringBuilder( Integer.toString( inInt ) );
    while ( value.length() < digitCount ) {
      value.insert( 0, "0" );
    }
    return value.substring( 0, size );
  }

}
