package com.luciad.internal.format.ifc.ifc4;

/**
 * Controller type object; it uses the same enum as the controller occurrence class.
 */
public class TLinIfcControllerType extends ALinIfcDistributionControlElementType {

  private ELinIfcControllerTypeEnum predefinedType;

  public ELinIfcControllerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcControllerTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * Dispatches to the controller type visit method rather than the generic one.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcControllerType(this);
  }
}
