/*
 * Presents one vertex of an edge as a live point: each coordinate read goes back to the edge at
 * the stored index, so the view follows later moves. setEdge and setIndex retarget an instance
 * without allocating a new one. EdgeShape.getPoint hands these views out for its array-backed
 * points.
 */
package com.luciad.format.s57;

import com.luciad.shape.E;
import com.luciad.shape.b.N;
import com.luciad.shape.b.R;
import com.luciad.shape.b.x;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.d;
import com.luciad.shape.shape2D.m;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * View on a point of an edge.
 */
class EdgePointView extends d {

  private E edge;
  private int fIndex;

  EdgePointView() {
  }

  public EdgePointView(E aEdge, int aIndex) {
    edge = aEdge;
    fIndex = aIndex;
  }

  public void setIndex(int aIndex) {
    fIndex = aIndex;
  }

  public void setEdge(E aEdge) {
    edge = aEdge;
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdLonLatPoint(this);
  }

  public x cloneAs3DEditablePoint() {
    return new R(this);
  }

  /**
   * Writes go through the edge's move2DPoint with the same index the reads use. An edge that is
   * not an ILcd2DEditablePointList fails here with ClassCastException.
   */
  public void move2D(double newx, double newy) {
    ((ILcd2DEditablePointList) edge).move2DPoint(fIndex, newx, newy);
  }

  public double getX() {
    return edge.getX(fIndex);
  }

  public double getY() {
    return edge.getY(fIndex);
  }

  public double getZ() {
    return edge.getZ(fIndex);
  }

  /**
   * Built from the current position with zero width and height, so the bounds collapse onto the
   * point.
   */
  public m cloneAs2DEditableBounds() {
    return new TLcdLonLatBounds(getX(), getY(), 0.0d, 0.0d);
  }

  public com.luciad.shape.b.v cloneAs3DEditableBounds() {
    return new N(getX(), getY(), getZ(), 0.0d, 0.0d, 0.0d);
  }

  public Object clone() {
    return new R(this); // return an editable point
  }

}
