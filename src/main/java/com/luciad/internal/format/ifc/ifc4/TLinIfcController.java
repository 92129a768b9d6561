package com.luciad.internal.format.ifc.ifc4;

/**
 * Controller occurrence; this field narrows the predefined type for the inherited control element.
 */
public class TLinIfcController extends TLinIfcDistributionControlElement {

  private ELinIfcControllerTypeEnum predefinedType;

  public ELinIfcControllerTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcControllerTypeEnum aValue) {
    predefinedType = aValue;
  }
  /**
   * Overrides the parent class dispatch so that visitors can tell controllers apart.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcController(this);
  }
}
