/*
 * Presents a CompositeCoordinates as a 3D curve. It passes the object to the superclass
 * constructor and keeps it in a final field, so the topology record and secondary indices,
 * components and dimension are read straight from it. isGeodetic always returns false. Each 2D and
 * 3D move, translate, insert and remove method declared here throws UnsupportedOperationException,
 * covering both whole-curve and per-point edits, so the curve stays read-only through these calls.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.ak;

import java.util.List;

/**
 * A read-only 3D topology curve. It exposes the composite structure
 * of the VPF feature to users.
 */
class ReadOnlyTopologyCurve3D extends ak implements CompositeShape {
  /**
   * Because it is final, every delegating getter reads the same coordinates object for the whole
   * lifetime of the curve.
   */
  private final CompositeCoordinates topology;

  public ReadOnlyTopologyCurve3D(CompositeCoordinates coordinates) {
    super(coordinates);
    topology = coordinates;
  }

  @Override
  public int getTopologyRecordIndex() {
    return topology.getTopologyRecordIndex();
  }

  @Override
  public int getTopologySecondaryIndex() {
    return topology.getTopologySecondaryIndex();
  }

  @Override
  public List<CoordinateSequence> getComponents() {
    return topology.getComponents();
  }

  @Override
  public int getDimension() {
    // The dimension comes from the coordinates object rather than being fixed at 3 here, so
    // callers should check it before relying on z values.
    return topology.getDimension();
  }

  @Override
  public boolean isGeodetic() {
    return false;
  }

  /**
   * The 2D edit methods below are blocked as well as the 3D ones, since either form would alter
   * the points.
   */
  public void insert3DPoint(int i, double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void removePointAt(int pointIndex) {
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

  public void move3DPoint(int iPoint, double px, double py, double pz) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void translate3D(double x, double y, double z) {
    throw new UnsupportedOperationException();
  }

  public void translate3DPoint(int iPoint, double dx, double dy, double dz) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int index, double px, double py) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int index, double dx, double dy) {
    throw new UnsupportedOperationException();
  }
}
