/*
 * Adds a predefined sensor type enum to the fields inherited from
 * ALinIfcDistributionControlElementType, and passes itself to a model visitor through accept.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcSensorType
  extends ALinIfcDistributionControlElementType {

  private ELinIfcSensorTypeEnum predefinedType;

//
// Properties.
//

  public ELinIfcSensorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSensorTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

//
// Visitable.
//

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSensorType(this);
  }
}
