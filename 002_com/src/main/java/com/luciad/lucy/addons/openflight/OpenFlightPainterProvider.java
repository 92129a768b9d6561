/*
 * Supplies one shared painter for OpenFlight objects, converting each object to a shape only once
 * and caching the result per object.
 */
package com.luciad.lucy.addons.openflight;

import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ad;
import com.luciad.util.ak;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.c.aO;

import java.awt.Color;
import java.util.ArrayList;

/**
 * <p>A painter provider which paints the shapes collected from an OpenFlight
 * object, caching them per object.</p>
 */
class OpenFlightPainterProvider implements J<I> {

  private final I painter;

  private ak objectCache = new ak();

  /**
   * Default constructor, which sets up the painter with a light gray line style.
   */
  public OpenFlightPainterProvider() {
    final aD fillPainter = new aD(0);
    fillPainter.setLineStyle(new bu(Color.LIGHT_GRAY));
    painter = new aO((J) fillPainter);
  }

  @Override
  public I getGXYPainter(Object aObject) {
    // The cache is keyed by the domain object itself; a null result means this object has not been
    // converted yet.
    ad object = (ad)objectCache.getCachedObject(aObject);
    if (object == null) {
      com.luciad.internal.lucy.addons.v.a collector = new com.luciad.internal.lucy.addons.v.a();
      // The cast throws ClassCastException for any object that is not of the OpenFlight type the
      // collector takes.
      collector.a((com.luciad.format.object3d.openflight.b.c)aObject);
      ArrayList geometries = collector.dzr();
      object = new ad((L[])geometries.toArray(new H[geometries.size()]));
      objectCache.insertIntoCache(aObject, object);
    }
    // The single painter is re-targeted on every call, so a returned painter reflects only the
    // object from the most recent request.
    painter.setObject(object);
    return painter;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException( e );
    }
  }

}
