/*
 * Holds a mode label and a list of real parameters for a texture-coordinate object, keeping the
 * list by reference as passed, and routes visitors to visitIfcTextureCoordinateGenerator.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcTextureCoordinateGenerator extends ALinIfcTextureCoordinate {

  private TLinIfcLabel mode;
  private List<TLinIfcReal> parameter;

  public TLinIfcLabel getMode() {
    return mode;
  }

  public void setMode(TLinIfcLabel mode) {
    this.mode = mode;
  }

  public List<TLinIfcReal> getParameter() {
    return parameter;
  }

  public void setParameter(List<TLinIfcReal> parameter) {
    this.parameter = parameter;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTextureCoordinateGenerator(this);
  }
}
