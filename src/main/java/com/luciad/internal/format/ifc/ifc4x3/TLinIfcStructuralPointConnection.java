/*
 * A structural connection that carries one optional 3D axis placement for its condition coordinate
 * system. The placement is null until its setter stores the given reference, and accept routes the
 * object to the point-connection visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcStructuralPointConnection extends ALinIfcStructuralConnection {

  private TLinIfcAxis2Placement3D conditionCoordinateSystem;

  public TLinIfcStructuralPointConnection() {
  }

  public TLinIfcAxis2Placement3D getConditionCoordinateSystem() {
    return conditionCoordinateSystem;
  }

  public void setConditionCoordinateSystem(TLinIfcAxis2Placement3D conditionCoordinateSystem) {
    this.conditionCoordinateSystem = conditionCoordinateSystem;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStructuralPointConnection(this);
  }
}
