/*
 * Actuator element extending the distribution control element with a predefined actuator type
 * enum, null until set; accept routes visitors to visitIfcActuator.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcActuator extends TLinIfcDistributionControlElement {

  private ELinIfcActuatorTypeEnum predefinedType;

  public ELinIfcActuatorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcActuatorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcActuator(this);
  }
}
