/*
 * Mutable holder for a single ELinIfcRailTypeEnum field, an enum shared with TLinIfcRailType, that
 * routes visitors to visitIfcRail through accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Representation of an IfcRail.
 */
public class TLinIfcRail extends TLinIfcBuiltElement {

  private ELinIfcRailTypeEnum predefinedType;

  public ELinIfcRailTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcRailTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRail(this);
  }
}
