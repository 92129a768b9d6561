/*
 * Holds a generator mode label and an ordered list of simple values as its parameters, as a
 * texture coordinate subtype that visitors reach through accept. The parameter list is stored by
 * reference, not copied.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcTextureCoordinateGenerator
    extends ALinIfcTextureCoordinate {

  private TLinIfcLabel mode;
  private List<ILinIfcSimpleValue> parameter;

  public TLinIfcLabel getMode() {
    return mode;
  }

  public void setMode(TLinIfcLabel mode) {
    this.mode = mode;
  }

  public List<ILinIfcSimpleValue> getParameter() {
    return parameter;
  }

  public void setParameter(List<ILinIfcSimpleValue> parameter) {
    this.parameter = parameter;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextureCoordinateGenerator(this);
  }
}
