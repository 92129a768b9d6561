/*
 * Lon-lat-height polyline that stores its points in a list of editable points and passes the
 * ellipsoid to the base class; insertion, removal, lookup and count go straight to that list.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import java.util.ArrayList;

public class TLinLinearLonLatPolyline extends ALin3DEditableLinearLonLatPolyline {

  private ArrayList<ILcd3DEditablePoint> points;

  public TLinLinearLonLatPolyline(ILcdEllipsoid aEllipsoid, ILcdPoint[] aPoints) {
    super(aEllipsoid);
    this.points = new ArrayList<ILcd3DEditablePoint>(aPoints.length);
    for (ILcdPoint pt : aPoints) {
      // Copies each given point, so later edits to the caller's points do not reach this polyline.
      points.add(new TLcdLonLatHeightPoint(pt));
    }
  }

  @Override
  public ILcd3DEditablePoint getPoint(int aIndex) {
    // Returns the stored instance itself, so editing it changes the polyline.
    return points.get(aIndex);
  }

  @Override
  public void insert2DPoint(int aIndex, double aX, double aY) {
    // A 2D insert gives the new point a height of zero.
    insert3DPoint(aIndex, aX, aY, 0);
  }

  @Override
  public void insert3DPoint(int aIndex, double aX, double aY, double aZ) {
    points.add(aIndex, new TLcdLonLatHeightPoint(aX, aY, aZ));
  }

  @Override
  public void removePointAt(int aIndex) {
    points.remove(aIndex);
  }

  @Override
  public int getPointCount() {
    return points.size();
  }

  @Override
  public Object clone() {
    TLinLinearLonLatPolyline clone = (TLinLinearLonLatPolyline) super.clone();
    // Gives the clone its own point copies, so editing one polyline's points does not affect the
    // other.
    clone.points = new ArrayList<ILcd3DEditablePoint>(points.size());
    for (ILcdPoint pt : points) {
      clone.points.add(new TLcdLonLatHeightPoint(pt));
    }
    return clone;
  }

}
