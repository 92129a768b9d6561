/*
 * Feature-element addition carrying a projection element type enum, null until set, and
 * dispatching to the projection-element visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcProjectionElement extends ALinIfcFeatureElementAddition {

  private ELinIfcProjectionElementTypeEnum predefinedType;

  public ELinIfcProjectionElementTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProjectionElementTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectionElement(this);
  }
}
