/*
 * Adds setters to the read-only entry interface for the name, type, unit, altitude range, colour
 * index and colour-set flag.
 */
package com.luciad.format.pol;

public interface MutablePolEntry extends PolEntry {
  void setName( String aName );

  void setType( String aType );

  void setUnit( String aUnit );

  void setMinAltitude( double aMinAltitude );

  void setMaxAltitude( double aMaxAltitude );

  void setColorIndex( int aColorIndex );

  void setColorSet( boolean aColorSet );
}
