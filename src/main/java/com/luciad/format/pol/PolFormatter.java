/*
 * Declares how an encoder gets, for any object, a colour index and text fields: name, type,
 * altitude prefix, altitude texts and unit.
 */
package com.luciad.format.pol;

public interface PolFormatter {
  int getColorIndex( Object aObject );

  String getName( Object aObject );

  String getAltitudePrefix( Object aObject );

  String getType( Object aObject );

  String getMinAltitudeText( Object aObject );

  String getMaxAltitudeText( Object aObject );

  String getUnitText( Object aObject );
}
