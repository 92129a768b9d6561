/*
 * Presents a point list as a read-only path of one sub-path, optionally closed by repeating the
 * first point. Its mutators and the bounds and containment queries throw
 * UnsupportedOperationException; readers use subPathLength with getX and getY, which map the extra
 * closing index back to point 0.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGeneralPath;

/**
 * ILcdGeneralPath implementation on top of a point list.
 */
class PointListPath implements ILcdGeneralPath {

  private final ILcdPointList pointList;
  private final boolean closed;

  public PointListPath(ILcdPointList aPointList, boolean aClosed) {
    this.pointList = aPointList;
    this.closed = aClosed;
  }

  @Override
  public void moveTo(double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void lineTo(double aX, double aY) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void reset() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void breakLine() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void breakPolygon() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void closePolygon() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int subPathCount() {
    // Always one sub-path, so the sub-path index arguments below are ignored.
    return 1;
  }

  @Override
  public int subPathLength(int aSubpathIndex) {
    // A closed path counts one extra point; e.g. 4 points closed gives length 5, and index 4 wraps
    // to point 0.
    return pointList.getPointCount() + (closed ? 1 : 0);
  }

  @Override
  public boolean subPathBreaksLine(int aSubpathIndex) {
    // An open path ends by breaking the line; a closed one closes a polygon instead.
    return !closed;
  }

  @Override
  public boolean subPathBreaksPolygon(int aSubpathIndex) {
    return false;
  }

  @Override
  public boolean subPathClosesPolygon(int aSubpathIndex) {
    return closed;
  }

  @Override
  public double getX(int aSubpathIndex, int aPointIndex) {
    int pointIndex = wrapIndex(aPointIndex);
    // ILcdPointList2 is read by index directly; other lists fetch the point first.
    return this.pointList instanceof ILcdPointList2 ?
           ((ILcdPointList2) this.pointList).getX(pointIndex) :
           this.pointList.getPoint(pointIndex).getX();
  }

  @Override
  public double getY(int aSubpathIndex, int aPointIndex) {
    int pointIndex = wrapIndex(aPointIndex);
    return this.pointList instanceof ILcdPointList2 ?
           ((ILcdPointList2) this.pointList).getY(pointIndex) :
           this.pointList.getPoint(pointIndex).getY();
  }

  // The closing point of a closed path maps back to the first point
  private int wrapIndex(int aPointIndex) {
    // Indices below the point count pass through unchanged; an empty list makes this a modulo by
    // zero, throwing ArithmeticException.
    return aPointIndex % pointList.getPointCount();
  }

  public void calculateWorldBoundsSFCT(ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    throw new UnsupportedOperationException();
  }

  public boolean polygonContains(double aX, double aY) {
    throw new UnsupportedOperationException();
  }

}
