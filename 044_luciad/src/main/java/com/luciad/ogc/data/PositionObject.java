/*
 * List of double coordinates built on DoubleList, filled one value at a time or parsed from text.
 */
package com.luciad.ogc.data;

import com.luciad.util.collections.DoubleList;

import java.util.StringTokenizer;

public class PositionObject extends DoubleList {


  public static PositionObject parseCoordinates( String aCoordinateString ) {
    PositionObject position = new PositionObject();
    // Only the space character separates tokens and runs of spaces are skipped, so "10.5  20"
    // gives coordinates 10.5 and 20.0, an empty string gives none, and "10,20" stays one token
    // that makes parseDouble throw NumberFormatException.
    StringTokenizer tknizer = new StringTokenizer( aCoordinateString, " " );
    while( tknizer.hasMoreTokens() ) {
      position.addCoordinate( Double.parseDouble( tknizer.nextToken() ) );
    }
    return position;
  }


  public PositionObject() {
  }


  public PositionObject( double aX, double aY ) {
    addCoordinate(aX);
    addCoordinate(aY);
  }

  public void addCoordinate( double aValue ) {
    add(aValue);
  }

  public double getCoordinate( int aIndex ) {
    return getDouble(aIndex);
  }

  public int getCoordinateCount() {
    return size();
  }

  public void removeCoordinateAt( int aIndex ) {
    removeAt(aIndex);
  }

}
