/*
 * Sorts a shape into the POLYGON, POLYLINE or POINTS constant of q, or returns empty when it
 * matches none. Instances of M are handled by recursing into each child from ac(i) and folding the
 * results with mergeGeometryTypes, which keeps the strongest kind in the order POLYGON over
 * POLYLINE over POINTS. Other shapes are tested by instanceof against fixed class lists, polygonal
 * first, so a shape that matches several lists takes the first match.
 */
package com.luciad.internal.symbology.mgcp.core;

import com.luciad.internal.shape.shape2D.B;
import com.luciad.internal.symbology.style.q;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.H;
import com.luciad.shape.I;
import com.luciad.shape.J;
import com.luciad.shape.K;
import com.luciad.shape.L;
import com.luciad.shape.M;
import com.luciad.shape.N;
import com.luciad.shape.T;
import com.luciad.shape.g;
import com.luciad.shape.p;
import com.luciad.shape.s;

import java.util.Optional;

public class GeometryClassifier {

  public static Optional<q> geometryType(L shape) {
    if (shape == null) {
      return Optional.empty();
    }

    if (shape instanceof M) {
      // Starts empty, so a collection with no children, or with only unclassifiable children,
      // yields empty.
      Optional<q> type = Optional.empty();
      M geometryCollection = (M) shape;
      for (int i = 0; i < geometryCollection.aB(); i++) {
        L geometry = geometryCollection.ac(i);
        // The child's type goes first and decides the switch in mergeGeometryTypes; e.g. children
        // POINTS then POLYLINE give POLYLINE.
        type = mergeGeometryTypes(geometryType(geometry), type);
      }
      return type;
    }

    if (isPolygonal(shape)) {
      return Optional.of(q.POLYGON);
    }

    if (isPolylinear(shape)) {
      return Optional.of(q.POLYLINE);
    }

    if (isPointal(shape)) {
      return Optional.of(q.POINTS);
    }

    return Optional.empty();
  }

  /**
   * An empty side yields the other side unchanged. The switch keys on the first argument, and any
   * q constant other than the three handled ones throws.
   */
  private static Optional<q> mergeGeometryTypes(Optional<q> lcdGeometryType1, Optional<q> lcdGeometryType2) {
    if (!lcdGeometryType1.isPresent()) {
      return lcdGeometryType2;
    }
    if (!lcdGeometryType2.isPresent()) {
      return lcdGeometryType1;
    }

    q geometryType1 = lcdGeometryType1.get();
    q geometryType2 = lcdGeometryType2.get();

    q mergedGeometryType;
    switch (geometryType1) {
      case POLYGON:
        mergedGeometryType = q.POLYGON;
        break;
      case POLYLINE:
        if (geometryType2 == q.POLYGON) {
          mergedGeometryType = q.POLYGON;
        } else {
          mergedGeometryType = q.POLYLINE;
        }
        break;
      case POINTS:
        mergedGeometryType = geometryType2;
        break;
      default:
        throw new IllegalArgumentException("Unexpected geometry type");
    }

    return Optional.of(mergedGeometryType);
  }

  private static boolean isPolygonal(L geometry) {
    return geometry instanceof g ||
           geometry instanceof B ||
           geometry instanceof H ||
           geometry instanceof p ||
           geometry instanceof T ||
           geometry instanceof N ||
           geometry instanceof K;
  }

  private static boolean isPolylinear(L geometry) {
    return geometry instanceof I ||
           geometry instanceof s;
  }

  private static boolean isPointal(L geometry) {
    return geometry instanceof ILcdPoint ||
           geometry instanceof J;
  }
}
