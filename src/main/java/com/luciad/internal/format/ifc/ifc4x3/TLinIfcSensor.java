/*
 * Sensor element that adds one predefined type enum to the inherited distribution control element
 * state and sends visitors to the sensor visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSensor extends TLinIfcDistributionControlElement {

  private ELinIfcSensorTypeEnum predefinedType;

  public ELinIfcSensorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSensorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSensor(this);
  }
}
