/*
 * Describes a coordinate operation by two coordinates and a height. The coordinates are typed by
 * the measure-value interface, so any implementing measure can be stored, while the height is
 * always a length measure. Nothing is checked or converted, all three fields start null, and
 * accept dispatches to the rigid-operation visit.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcRigidOperation extends ALinIfcCoordinateOperation {

  public ILinIfcMeasureValue getFirstCoordinate() {
    return firstCoordinate;
  }

  public void setFirstCoordinate(ILinIfcMeasureValue firstCoordinate) {
    this.firstCoordinate = firstCoordinate;
  }

  public ILinIfcMeasureValue getSecondCoordinate() {
    return secondCoordinate;
  }

  public void setSecondCoordinate(ILinIfcMeasureValue secondCoordinate) {
    this.secondCoordinate = secondCoordinate;
  }

  public TLinIfcLengthMeasure getHeight() {
    return height;
  }

  public void setHeight(TLinIfcLengthMeasure height) {
    this.height = height;
  }

  private ILinIfcMeasureValue firstCoordinate;
  private ILinIfcMeasureValue secondCoordinate;
  private TLinIfcLengthMeasure height;

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcRigidOperation(this);
  }
}
