/*
 * Formats point labels for the profile painter: the object must be an ILcdPoint, and only its Z
 * value is written, using the owner's current altitude format.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.shape.ILcdPoint;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

class AltitudeFormat extends Format {

  final AltitudeGridPainter owner;

  AltitudeFormat(AltitudeGridPainter aOwner) {
    owner = aOwner;
  }

  @Override
  public StringBuffer format(Object aAltitude, StringBuffer aToAppendTo, FieldPosition aPos) {
    // Any other object type makes this cast throw ClassCastException.
    ILcdPoint altitude = (ILcdPoint) aAltitude;
    aToAppendTo.append(owner.format.format(altitude.getZ()));
    return aToAppendTo;
  }

  @Override
  public Object parseObject(String aSource, ParsePosition pos) {
    return null;
  }
}
