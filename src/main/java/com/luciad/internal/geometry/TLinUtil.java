/*
 * Converts a surface into a complex polygon when its exterior and every interior ring are
 * ILcdPolygon instances, and returns null otherwise.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.Iterator;
import java.util.List;

/**
 * This class holds a collection of general and exciting helper to operate on the LuciadLightspeed
 * shape interfaces.
 */
public class TLinUtil {

  public static ILcdComplexPolygon convertSurfaceToComplexPolygon(ILcdSurface aSurface) {
    if (!(aSurface.getExteriorRing() instanceof ILcdPolygon)) {
      return null;
    }
    List<ILcdRing> interiorRingList = aSurface.getInteriorRings();

    // Every interior ring is checked before anything is built, so one non-polygon ring yields null
    // with no partial result.
    for (Iterator iterator = interiorRingList.iterator(); iterator.hasNext();) {
      Object ring = iterator.next();
      if (!(ring instanceof ILcdPolygon)) {
        return null;
      }
    }

    // Slot 0 holds the exterior ring and interior rings follow in list order; a surface with two
    // holes gives an array of three.
    ILcdPolygon[] polys = new ILcdPolygon[interiorRingList.size() + 1];
    int index = 0;
    polys[index++] = (ILcdPolygon) aSurface.getExteriorRing();
    for (Iterator iterator = interiorRingList.iterator(); iterator.hasNext();) {
      polys[index++] = (ILcdPolygon) iterator.next();
    }

    return new TLcdComplexPolygon(polys);
  }
}
