package com.luciad.internal.samples.common.shapes;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.c;
import com.luciad.shape.geodesic.A;
import com.luciad.shape.geodesic.J;
import com.luciad.shape.geodesic.R;
import com.luciad.shape.geodesic.T;
import com.luciad.shape.geodesic.aj;
import com.luciad.shape.geodesic.al;
import com.luciad.shape.geodesic.x;
import com.luciad.shape.shape2D.F;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.aQ;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.ag;
import com.luciad.shape.shape2D.d;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.y;

/**
 * Picks a geodetic or a grid shape class for each request, choosing only by whether the model
 * reference is an instance of c; every other reference, including null, gets the second class.
 */
public class ShapeFactory {

  public static d createPoint2D(ILcdModelReference aReference, double aX, double aY) {
    if (aReference instanceof c) {
      return new TLcdLonLatPoint(aX, aY);
    } else {
      return new TLcdXYPoint(aX, aY);
    }
  }

  public static d createPoint3D(ILcdModelReference aReference, double aX, double aY, double aZ) {
    if (aReference instanceof c) {
      return new R(aX, aY, aZ);
    } else {
      return new aj(aX, aY, aZ);
    }
  }

  public static y createPolyline(ILcdModelReference aReference, v... aPoints) {
    // The vertex list wraps the given points with false as its second argument; the point array is
    // passed as given.
    F lVertices = new F(aPoints, false);
    if (aReference instanceof c) {
      return new ag(lVertices);
    } else {
      return new aQ(lVertices);
    }
  }

  /**
   * Unlike createPolyline, this reuses the given point list instead of building a new one.
   */
  public static y createPolylineFrom(ILcdModelReference aReference, ILcd2DEditablePointList aPoints) {
    if (aReference instanceof c) {
      return new ag(aPoints);
    } else {
      return new aQ(aPoints);
    }
  }

  /**
   * Same rule as the other factories: a c reference gives a T, anything else an al.
   */
  public static A createPolygon(ILcdModelReference aReference, x... aPoints) {
    J lVertices = new J(aPoints, false);
    if (aReference instanceof c) {
      return new T(lVertices);
    } else {
      return new al(lVertices);
    }
  }

}
