package com.luciad.internal.format.ifc.ifc2x3;

/**
 * No fields of its own; accept calls this class's own visitor method.
 */
public class TLinIfcRelOccupiesSpaces extends TLinIfcRelAssignsToActor {

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelOccupiesSpaces(this);
  }
}
