package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcStructuralCurveConnection extends ALinIfcStructuralConnection {

  /**
   * Direction reference held as given; null until setAxis is called, and no normalisation happens
   * here.
   */
  private TLinIfcDirection axis;

  /**
   * Define the vector component of the <code>IfcDirection</code> for this curve connection element.
   */
  public TLinIfcDirection getAxis() {
    return axis;
  }

  public void setAxis(TLinIfcDirection aAxis) {
    axis = aAxis;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcStructuralCurveConnection(this);
  }
}
