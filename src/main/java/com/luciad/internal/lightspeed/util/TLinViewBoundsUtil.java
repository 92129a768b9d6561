/*
 * Works out the part of the world a view shows, as a complex polygon paired with the view's world
 * reference. For GXY views and 2D Lightspeed views, the view rectangle's border is sampled at 32
 * points per side and each point is mapped to world coordinates. That sampled polygon is then
 * intersected with the world boundary polygon. For 3D Lightspeed views, the view frustum is
 * intersected with the globe instead, and the 128 resulting points form a single polygon. The
 * shape in the pair can be null when no boundary or no usable intersection is found.
 */
package com.luciad.internal.lightspeed.util;

import com.luciad.internal.geometry2.TLinCartesianConstructiveGeometry;
import com.luciad.internal.transformation.TLinGXYWorldBoundaryUtil;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.view.TLinIntersectionUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdPair;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.List;

/**
 * Utility class for converting the view bounds to geo coordinates.
 */
public final class TLinViewBoundsUtil {

  /**
   * Returns the view bounds in world coordinates.
   *
   * @param aView the view
   * @return a pair containing an ILcdShape representing the bounds in world coordinates, together with its ILcdGeoReference.
   * @throws IllegalArgumentException When aView is neither an ILcdGXYView nor an ILspView
   */
  public static TLcdPair<ILcdShape, ILcdGeoReference> getVisibleViewBoundsInWorldReference(ILcdView aView) {
    // A GXY view is checked first. Any other view type falls through to the
    // IllegalArgumentException.
    if (aView instanceof ILcdGXYView) {
      return getVisibleBoundsFromGXYView((ILcdGXYView) aView);
    }
    if (aView instanceof ILspView) {
      return getVisibleBoundsFromLspView((ILspView) aView);
    }
    throw new IllegalArgumentException(
        "Method only supports Lightspeed views and GXY views. [" + aView + "] is not supported."
    );
  }

  private static ILcdComplexPolygon getVisibleAreaFromTransformation(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
    // Only the 2D and 3D Lightspeed transformations are handled. Any other transformation type
    // throws IllegalArgumentException.
    if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation2D) {
      return getVisibleAreaInWorldReference2D((TLspViewXYZWorldTransformation2D) aViewXYZWorldTransformation);
    }
    if (aViewXYZWorldTransformation instanceof TLspViewXYZWorldTransformation3D) {
      return getVisibleAreaInWorldReference3D((TLspViewXYZWorldTransformation3D) aViewXYZWorldTransformation);
    }
    throw new IllegalArgumentException("Cannot handle [" + aViewXYZWorldTransformation + "]");
  }

  /**
   * Computes the visible area of the view projection in the world reference.
   */
  public static ILcdComplexPolygon getVisibleAreaInWorldReference2D(final TLspViewXYZWorldTransformation2D aViewXYZWorldTransformation2D) {
    // With no boundary provider for the view's world reference, the visible area is null, and so
    // is the shape in the returned pair.
    com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider wbu = com.luciad.internal.lightspeed.util.boundary.WorldBoundaryProvider
        .create(aViewXYZWorldTransformation2D.getView(), aViewXYZWorldTransformation2D.getView().getXYZWorldReference());
    if(wbu == null) {
      return null;
    }
    // The function turns each sampled view point into world coordinates in place, so one point
    // object can be reused for all samples.
    return clipViewBoundsToWorld(aViewXYZWorldTransformation2D.getWidth(),
        aViewXYZWorldTransformation2D.getHeight(),
        new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        TLcdXYZPoint point = (TLcdXYZPoint) aObject;
        aViewXYZWorldTransformation2D.viewPoint2WorldSFCT(point, point);
        return true;
      }
    }, wbu.getWorldBoundary());
  }

  /**
   * Computes the visible area of the view projection in the world reference.
   */
  public static ILcdComplexPolygon getVisibleAreaInWorldReference3D(TLspViewXYZWorldTransformation3D aViewXYZWorldTransformation3D) {
    // With 32 segments per side, the array holds 128 points. It is filled in before the call
    // because computeViewGlobeIntersection writes its results into these existing points.
    int segmentsPerSide = 32;
    TLcdXYZPoint[] points = new TLcdXYZPoint[4 * segmentsPerSide];
    for (int i = 0; i < points.length; i++) {
      points[i] = new TLcdXYZPoint();
    }
    TLinIntersectionUtil.computeViewGlobeIntersection(aViewXYZWorldTransformation3D.getEyePoint(),
                                                      aViewXYZWorldTransformation3D.getReferencePoint(),
                                                      aViewXYZWorldTransformation3D.getUpVector(),
                                                      aViewXYZWorldTransformation3D.getFieldOfView(),
                                                      aViewXYZWorldTransformation3D.getAspectRatio(),
                                                      aViewXYZWorldTransformation3D.getFar(),
                                                      aViewXYZWorldTransformation3D.getView().getXYZWorldReference(),
                                                      points,
                                                      segmentsPerSide);
    TLcdComplexPolygon cp = new TLcdComplexPolygon();
    TLcdXYZPolygon polygon = new TLcdXYZPolygon();
    // The intersection points are copied in order into one XYZ polygon, which becomes the only
    // polygon of the result.
    for (ILcd3DEditablePoint worldPoint : points) {
      polygon.insert3DPoint(polygon.getPointCount(), worldPoint.getX(), worldPoint.getY(), worldPoint.getZ());
    }
    cp.addPolygon(polygon);
    return cp;

  }

  private static TLcdPair<ILcdShape, ILcdGeoReference> getVisibleBoundsFromLspView(ILspView aView) {
    ILcdComplexPolygon visibleAreaInWorldReference = getVisibleAreaFromTransformation(aView.getViewXYZWorldTransformation());
    // The cast requires the view's world reference to be an ILcdGeoReference; otherwise a
    // ClassCastException is thrown.
    return new TLcdPair<ILcdShape, ILcdGeoReference>(visibleAreaInWorldReference, (ILcdGeoReference) aView.getXYZWorldReference());
  }

  private static TLcdPair<ILcdShape, ILcdGeoReference> getVisibleBoundsFromGXYView(final ILcdGXYView aGXYView) {
    TLinGXYWorldBoundaryUtil wbu = new TLinGXYWorldBoundaryUtil();
    // The GXY world-to-view transformation is used point by point, and the result is clipped to
    // the boundary that TLinGXYWorldBoundaryUtil reports for this view.
    ILcdComplexPolygon bounds = clipViewBoundsToWorld(aGXYView.getWidth(),
        aGXYView.getHeight(),
        new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        TLcdXYZPoint point = (TLcdXYZPoint) aObject;
        aGXYView.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(point, point);
        return true;
      }
    }, wbu.getWorldBoundary(aGXYView));
    return new TLcdPair<ILcdShape, ILcdGeoReference>(bounds, (ILcdGeoReference) aGXYView.getXYWorldReference());
  }

  private static ILcdComplexPolygon clipViewBoundsToWorld(int aViewWidth,
                                                          int aViewHeight,
                                                          ILcdFunction aViewToWorldFunctionForPoints,
                                                          TLinWorldBoundary aWorldBoundary) {
    TLcdXYPolygon viewBounds = new TLcdXYPolygon();
    int ip = 0;
    TLcdXYZPoint vp = new TLcdXYZPoint();
    // Dividing by maxT = 31 makes i run from 0 to the full extent inclusive. For example, a height
    // of 620 gives y = 0, 20, …, 620, so the corner at the end of one side is sampled again at the
    // start of the next.
    final int ptsPerSide = 32;
    final double maxT = ptsPerSide - 1;
    // The loops walk the rectangle in order: the left edge from y 0 to the height, the bottom edge
    // from x 0 to the width, the right edge back up, then the top edge back to x 0. Every sample
    // uses z 0.5.
    for (int i = 0; i < ptsPerSide; i++) {
      vp.move3D(0, i * aViewHeight / maxT, 0.5);
      // applyOn overwrites vp with its world position. Only x and y go into the 2D polygon.
      aViewToWorldFunctionForPoints.applyOn(vp);
      viewBounds.insert2DPoint(ip++, vp.getX(), vp.getY());
    }
    for (int i = 0; i < ptsPerSide; i++) {
      vp.move3D(i * aViewWidth / maxT, aViewHeight, 0.5);
      aViewToWorldFunctionForPoints.applyOn(vp);
      viewBounds.insert2DPoint(ip++, vp.getX(), vp.getY());
    }
    for (int i = 0; i < ptsPerSide; i++) {
      vp.move3D(aViewWidth, aViewHeight - i * aViewHeight / maxT, 0.5);
      aViewToWorldFunctionForPoints.applyOn(vp);
      viewBounds.insert2DPoint(ip++, vp.getX(), vp.getY());
    }
    for (int i = 0; i < ptsPerSide; i++) {
      vp.move3D(aViewWidth - i * aViewWidth / maxT, 0, 0.5);
      aViewToWorldFunctionForPoints.applyOn(vp);
      viewBounds.insert2DPoint(ip++, vp.getX(), vp.getY());
    }
    // The world boundary points are copied in order into an XY polygon used as the clipping shape.
    List<TLinWorldBoundary.WorldBoundaryPoint> boundary = aWorldBoundary.getBoundary();
    TLcdXYPolygon projectionBounds = new TLcdXYPolygon();
    for (TLinWorldBoundary.WorldBoundaryPoint wbp : boundary) {
      projectionBounds.insert2DPoint(projectionBounds.getPointCount(), wbp.getWorldPoint().getX(), wbp.getWorldPoint().getY());
    }
    // The constructive geometry is built with a tolerance of 0.0001, then used to intersect the
    // sampled view outline with the world boundary.
    TLinCartesianConstructiveGeometry csg = new TLinCartesianConstructiveGeometry(0.0001);
    ILcdShape intersection = csg.intersection(new ILcdShape[]{viewBounds, projectionBounds});
    TLcdComplexPolygon cp = new TLcdComplexPolygon();
    // A single polygon result is wrapped as is, and a complex polygon result is copied polygon by
    // polygon. Any other result makes the method return null.
    if (intersection instanceof ILcdPolygon) {
      cp.addPolygon((ILcdPolygon) intersection);
    } else if (intersection instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon icp = (ILcdComplexPolygon) intersection;
      for (int i = 0; i < icp.getPolygonCount(); i++) {
        cp.addPolygon(icp.getPolygon(i));
      }
    } else {
      return null;
    }
    return cp;
  }

}
