/*
 * Presents a CompositeCoordinates as a curve. The same object is handed to the superclass
 * constructor and kept in topology, and queries for components, dimension and topology indices are
 * forwarded to it. isGeodetic always answers false. Each edit method declared here throws
 * UnsupportedOperationException, so the curve cannot be changed through them.
 */
package com.luciad.internal.format.vpf.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.aP;

import java.util.List;

/**
 * A read-only topology curve. It exposes the composite structure
 * of the VPF feature to users.
 */
class ReadOnlyTopologyCurve extends aP implements CompositeShape {
  /**
   * Holds the object given to the constructor, which the four delegating getters read. It must not
   * be null, or those calls throw NullPointerException.
   */
  private CompositeCoordinates topology;

  public ReadOnlyTopologyCurve(CompositeCoordinates coordinates) {
    super(coordinates);
    topology = coordinates;
  }

  @Override
  public List<CoordinateSequence> getComponents() {
    return topology.getComponents();
  }

  @Override
  public int getDimension() {
    return topology.getDimension();
  }

  @Override
  public boolean isGeodetic() {
    return false;
  }

  @Override
  public int getTopologyRecordIndex() {
    return topology.getTopologyRecordIndex();
  }

  @Override
  public int getTopologySecondaryIndex() {
    return topology.getTopologySecondaryIndex();
  }

  /**
   * This and the following overrides throw instead of editing, so callers must treat the curve as
   * fixed, whether the edit is whole-curve or per-point.
   */
  public void removePointAt(int pointIndex) {
    throw new UnsupportedOperationException();
  }

  public void insert2DPoint(int i, double x, double y) {
    throw new UnsupportedOperationException();
  }

  public void move2D(ILcdPoint dPoint) {
    throw new UnsupportedOperationException();
  }


  public void move2D(double dx, double dy) {
    throw new UnsupportedOperationException();
  }

  public void translate2D(double dx, double dy) {
    throw new UnsupportedOperationException();
  }

  public void move2DPoint(int index, double px, double py) {
    throw new UnsupportedOperationException();
  }

  public void translate2DPoint(int index, double dx, double dy) {
    throw new UnsupportedOperationException();
  }

}
