/*
 * Edits a buffer's width by finding the point on its axis or base polyline nearest a model point.
 * calculateClosestReferencePoint picks the polyline and ellipsoid for each buffer type, then
 * calculateClosestPoint scans each segment, geodesically when an ellipsoid is given and in
 * Cartesian space otherwise.
 */
package com.luciad.internal.view.lightspeed.editor.handle;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableGeoBuffer;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;

/**
 * Represents a handle that can edit the width of a line or geo buffer.
 * It uses the buffer's axis or base shape to determine the closest
 * reference point on the outline.
 */
public class TLinBufferOutlineHandle extends ALspOutlineResizeHandle {


  public TLinBufferOutlineHandle(Object aDomainObject) {
    super(aDomainObject);
  }

  @Override
  protected String getPropertyName() {
    return "width";
  }

  @Override
  protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
    if (aObject instanceof TLcdLonLatBuffer) {
      TLcdLonLatBuffer buffer = (TLcdLonLatBuffer) aObject;
      return calculateClosestPoint(aModelPoint, buffer, buffer.getEllipsoid());
    }
    if (aObject instanceof TLcdLonLatGeoBuffer) {
      TLcdLonLatGeoBuffer geoBuffer = (TLcdLonLatGeoBuffer) aObject;
      // The base shape must be a point list, or the cast throws ClassCastException.
      return calculateClosestPoint(aModelPoint, (ILcdPointList) geoBuffer.getBaseShape(), geoBuffer.getEllipsoid());
    }
    if (aObject instanceof ILcd2DEditableGeoBuffer) {
      ILcd2DEditableGeoBuffer geoBuffer = (ILcd2DEditableGeoBuffer) aObject;
      // With no ellipsoid passed, these buffers are measured in Cartesian space; any other object
      // type yields null.
      return calculateClosestPoint(aModelPoint, (ILcdPointList) geoBuffer.getBaseShape(), null);
    }
    return null;
  }

  protected final ILcdPoint calculateClosestPoint(ILcdPoint aModelPoint, ILcdPointList aPointList, ILcdEllipsoid aEllipsoid) {
    double distance = Double.MAX_VALUE;
    ILcd2DEditablePoint closestPoint = null;
    // Scratch point that each segment search overwrites with that segment's nearest point.
    ILcd2DEditablePoint tempPoint = aModelPoint.cloneAs2DEditablePoint();
    // A list of n points has n-1 segments; fewer than two points gives no segment and a null
    // result.
    for (int i = 0; i < aPointList.getPointCount() - 1; i++) {
      ILcdPoint a = aPointList.getPoint(i);
      ILcdPoint b = aPointList.getPoint(i + 1);
      double d;
      if (aEllipsoid != null) {
        d = TLcdEllipsoidUtil.closestPointOnGeodesic(
            a, b, aModelPoint, aEllipsoid, 1e-5, 10. / 1000., tempPoint
        );
      } else {
        d = TLcdCartesian.closestPointOnLineSegment(a, b, aModelPoint, tempPoint);
      }
      // Strict comparison keeps the earliest segment on ties; for distances 5, 3, 3 the second
      // segment's point wins.
      if (d < distance) {
        distance = d;
        // The best point is created lazily and copied from tempPoint, since tempPoint is
        // overwritten on the next pass.
        if (closestPoint == null) {
          closestPoint = aModelPoint.cloneAs2DEditablePoint();
        }
        closestPoint.move2D(tempPoint);
      }
    }
    return closestPoint;
  }
}
