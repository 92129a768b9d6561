/*
 * Actuator type definition holding the same actuator type enum as the element class; accept routes
 * visitors to visitIfcActuatorType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcActuatorType extends ALinIfcDistributionControlElementType {

  private ELinIfcActuatorTypeEnum predefinedType;

  public ELinIfcActuatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcActuatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcActuatorType(this);
  }
}
