package com.luciad.internal.format.ifc.ifc2x3;

/**
 * The IfcActuatorType defines a particular type that may be assigned to IfcActuator.
 * <p/>
 * The IfcActuator shall be a device that utilizes force to provide motion, such as a servo-motor or hydraulic piston.
 * The IfcActuatorType shall define the common attributes of occurrences of IfcActuator .
 */
public class TLinIfcActuatorType extends ALinIfcDistributionControlElementType {
  /**
   * The predefined actuator kind for this type. It is null until set, and the setter does no
   * validation.
   */
  private ELinIfcActuatorTypeEnum predefinedType;

  /**
   * Identifies the predefined types of an actuator type element from which the type required may be set.
   */
  public ELinIfcActuatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcActuatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcActuatorType(this);
  }
}
