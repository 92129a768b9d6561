/*
 * Feature element addition that carries a predefined projection element type and no other fields
 * of its own; accept calls visitIfcProjectionElement.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcProjectionElement extends ALinIfcFeatureElementAddition {
  private ELinIfcProjectionElementTypeEnum predefinedType;

  public ELinIfcProjectionElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProjectionElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcProjectionElement(this);
  }
}
