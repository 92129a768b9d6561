package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Adds no state; it only overrides accept to reach its own visitor method.
 */
public class TLinIfcRelNests extends ALinIfcRelDecomposes {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelNests(this);
  }
}
