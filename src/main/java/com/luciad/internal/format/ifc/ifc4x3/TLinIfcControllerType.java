/*
 * Holds a controller type's predefined type, null until the setter runs, and routes visitors to
 * visitIfcControllerType so they get this class rather than a parent-class method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcControllerType extends ALinIfcDistributionControlElementType {

  private ELinIfcControllerTypeEnum predefinedType;

  public ELinIfcControllerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcControllerTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcControllerType(this);
  }
}
