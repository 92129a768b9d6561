/*
 * Sensor type object that adds one predefined type enum to its distribution control element type
 * parent and sends visitors to the sensor type visit method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSensorType extends ALinIfcDistributionControlElementType {

  private ELinIfcSensorTypeEnum predefinedType;

  public ELinIfcSensorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSensorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcSensorType(this);
  }
}
