package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The IfcProtectiveDeviceType defines commonly shared information for occurrences of IfcProtectiveDevice. Some of the parameters are specified by the type object, and therefore the parameters and property sets for occurrences of ElementType can be limited to actual occurrence data. The attributes are optional, however, as in many cases these are populated at the occurrence level.</p>
 *
 */
public class TLinIfcProtectiveDeviceType extends ALinIfcFlowControllerType {

  /**
   * May stay null: per the class description, values are often given at the occurrence level
   * instead.
   */
  private ELinIfcProtectiveDeviceTypeEnum predefinedType;

  public ELinIfcProtectiveDeviceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcProtectiveDeviceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Dispatches to the type-specific visitor method.
   */
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcProtectiveDeviceType(this);
  }
}
