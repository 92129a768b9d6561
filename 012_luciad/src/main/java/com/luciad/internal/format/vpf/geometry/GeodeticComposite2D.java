/*
 * Wraps a CompositeCoordinates as a read-only 2D shape of class af and answers the CompositeShape
 * queries by forwarding to that composite. The same composite is given to the superclass as its
 * points and also kept here, so the points, components, dimension and record indices all come from
 * one object. isGeodetic always returns true, and the editing and moving methods overridden here
 * throw UnsupportedOperationException.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.af;

import java.util.List;

/**
 * A 2D geodetic composite shape.
 */
class GeodeticComposite2D extends af implements CompositeShape {

  /**
   * The same object passed to super, kept here for the CompositeShape getters.
   */
  private CompositeCoordinates composite;

  public GeodeticComposite2D(CompositeCoordinates points) {
    super(points);
    this.composite = points;
  }

  public List<CoordinateSequence> getComponents() {
    return composite.getComponents();
  }

  public int getDimension() {
    return composite.getDimension();
  }

  public boolean isGeodetic() {
    return true;
  }

  public int getRecordIndex() {
    return composite.getRecordIndex();
  }

  public int getSecondaryIndex() {
    return composite.getSecondaryIndex();
  }

  public void removePointAt(int i) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void move2D(ILcdPoint point) {
    throw new UnsupportedOperationException();
  }

  public void move2D(double x, double y) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void translate2D(double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }
}
