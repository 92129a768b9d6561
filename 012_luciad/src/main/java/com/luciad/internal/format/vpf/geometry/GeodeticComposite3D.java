/*
 * Wraps a CompositeCoordinates as a read-only 3D shape of class S and answers the CompositeShape
 * queries by forwarding to that composite. The same composite serves as the superclass's points
 * and as the source of components, dimension and record indices. isGeodetic always returns true.
 * Every 2D and 3D insert, remove, move and translate method overridden here throws
 * UnsupportedOperationException, so the shape keeps the coordinates read from the tables.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.S;

import java.util.List;

/**
 * 3D geodetic composite shape.
 */
class GeodeticComposite3D extends S implements CompositeShape {

  /**
   * The same object passed to super, kept here for the CompositeShape getters.
   */
  private CompositeCoordinates composite;

  public GeodeticComposite3D(CompositeCoordinates points) {
    super(points);
    this.composite = points;
  }

  public List<CoordinateSequence> getComponents() {
    return composite.getComponents();
  }

  public int getDimension() {
    return composite.getDimension();
  }

  /**
   * Hard-coded, because FeatureGeometryFactory builds this class only when its geodetic flag is
   * set.
   */
  public boolean isGeodetic() {
    return true;
  }

  public int getRecordIndex() {
    return composite.getRecordIndex();
  }

  public int getSecondaryIndex() {
    return composite.getSecondaryIndex();
  }

  /**
   * Even in 3D, the 2D variants below are blocked too, so no inherited path can edit the points.
   */
  public void insert3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int i) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void move3D(ILcdPoint point) {
    throw new UnsupportedOperationException();
  }

  public void move3D(double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void move2D(ILcdPoint point) {
    throw new UnsupportedOperationException();
  }

  public void move2D(double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void move3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void translate3D(double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void translate3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }
}
