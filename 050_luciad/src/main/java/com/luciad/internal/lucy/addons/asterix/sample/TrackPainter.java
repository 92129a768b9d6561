/*
 * Hands out one s painter, configured once in the constructor, for every object. getGXYPainter
 * passes the object through a_2.fromDomainObject, sets the result on that painter and returns it.
 * Because the painter is shared, each returned painter holds only the most recent object, so
 * callers must use it before the next request.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.shape.a_2;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.aH;
import com.luciad.view.gxy.aJ;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.c.s;

import java.awt.Color;
import java.util.EnumSet;

class TrackPainter implements J<s> {
  private final s painter;

  TrackPainter() {
    painter = new s();
    painter.setMode(2);

    aH fillStyleTrack = new aH(
        EnumSet.of(aJ.RUp),
        Color.white);

    painter.setFillStyle(fillStyleTrack);

    painter.setLineStyle(new bu(Color.white, Color.orange));
  }

  public s prepareTrackPainter(Object aObject) {
    painter.setObject(a_2.fromDomainObject(aObject));
    return painter;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public I getGXYPainter(Object aObject) {
    return prepareTrackPainter(aObject);
  }
}
