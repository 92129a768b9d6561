/*
 * Element that adds only a virtual element predefined-type enum, which is null until set. Visitors
 * are routed to visitIfcVirtualElement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * {@code IfcVirtualElement}.
 */
public class TLinIfcVirtualElement extends ALinIfcElement {

  private ELinIfcVirtualElementTypeEnum predefinedType;

  public ELinIfcVirtualElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcVirtualElementTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {aModelVisitor.visitIfcVirtualElement(this);}

}
