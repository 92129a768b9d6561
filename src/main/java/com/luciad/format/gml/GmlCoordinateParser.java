/*
 * Turns the text of a GML coordinates element into an array of 2D points. Values are read two at a
 * time, and two flags choose the point type and whether each pair is taken as x,y or as y,x.
 */
package com.luciad.format.gml;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.util.StringTokenizer;
import java.util.Vector;

class GmlCoordinateParser {
  private static double lastFirstCoordinate = 0.0;
  private static double lastSecondCoordinate = 0.0;

  private static final boolean DEBUG = false;

  /**
   * The parsed pairs build points in input order, and an empty or all-separator string gives an
   * empty array.
   */
  public static ILcd2DEditablePoint[] parsePoints( String aLine, boolean aCartesian, boolean aCoordinatesAsXY ) {
    Vector point_vector = new Vector();
    // Commas, spaces, tabs and line breaks all separate values, so "1,2 3,4" and "1 2 3 4" give
    // the same two points.
    StringTokenizer st = new StringTokenizer( aLine, ", \t\n\r", false );
    while ( st.hasMoreTokens() ) {
      String first = st.nextToken();
      // Values must come in pairs; a lone trailing value makes this nextToken call throw
      // NoSuchElementException.
      String second = st.nextToken();

      double first_coordinate;

      try {
        first_coordinate = Double.valueOf( first ).doubleValue();
        lastFirstCoordinate = first_coordinate;
      }
      catch ( NumberFormatException nfe ) {
        throw nfe;
      }

      double second_coordinate;

      try {
        second_coordinate = Double.valueOf( second ).doubleValue();
        lastSecondCoordinate = second_coordinate;
      }
      catch ( NumberFormatException nfe ) {
        throw nfe;
      }

      // aCartesian picks XY or lon/lat points; with aCoordinatesAsXY false the pair "51.2,4.5"
      // gives lon 4.5, lat 51.2.
      if ( aCartesian ) {
        if ( aCoordinatesAsXY ) {
          point_vector.addElement( new TLcdXYPoint( first_coordinate, second_coordinate ) );
        }
        else {
          point_vector.addElement( new TLcdXYPoint( second_coordinate, first_coordinate ) );
        }
      }
      else {
        if ( aCoordinatesAsXY ) {
          point_vector.addElement( new TLcdLonLatPoint( first_coordinate, second_coordinate ) );
        }
        else {
          point_vector.addElement( new TLcdLonLatPoint( second_coordinate, first_coordinate ) );
        }
      }
    }

    ILcd2DEditablePoint[] point_array = new ILcd2DEditablePoint[point_vector.size()];

    for ( int index = 0; index < point_vector.size(); index++ ) {
      point_array[index] = (ILcd2DEditablePoint) point_vector.elementAt( index );
    }

    return point_array;
  }
}
