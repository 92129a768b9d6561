package com.luciad.internal.geometry2;

import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEditableComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.TLcdComplexPolygon;

import java.util.List;

/**
 *
 * Utility methods to inspect surfaces and convert them to complex polygons.
 *
 */
public class SurfaceUtil {
  /**
   * Inspects whether or not a surface contains polygons only.
   * @param aSurface surface to inspect.
   * @return true if surface is a polygonal surface or false otherwise.
   */
  public static final boolean isPolygonalSurface(ILcdSurface aSurface) {
    // The exterior ring is checked first; any ring that is not an ILcdPolygon makes the surface
    // non-polygonal.
    if (!(aSurface.getExteriorRing() instanceof ILcdPolygon)) {
      return false;
    }
    List<ILcdRing> interiorRings = aSurface.getInteriorRings();
    for (int i = 0; i < interiorRings.size(); i++) {
      if (!(interiorRings.get(i) instanceof ILcdPolygon)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Converts a surface to a {@link ILcdComplexPolygon} (simple polygon or multi-part polygon).
   * @param aSurface surface to convert.
   * @return {@link ILcdComplexPolygon} object containing the rings as polygons.
   */
  public static final ILcdComplexPolygon toComplexPolygon(ILcdSurface aSurface) {
    // Callers should check isPolygonalSurface first; any ring that is not an ILcdPolygon makes the
    // casts below throw ClassCastException.
    ILcdEditableComplexPolygon complexPolygon = new TLcdComplexPolygon();
    // The exterior ring is added first, followed by the interior rings in their list order.
    complexPolygon.addPolygon((ILcdPolygon) aSurface.getExteriorRing());
    List<ILcdRing> interiorRings = aSurface.getInteriorRings();
    for (int i = 0; i < interiorRings.size(); i++) {
      complexPolygon.addPolygon((ILcdPolygon) interiorRings.get(i));
    }
    return complexPolygon;
  }
}
