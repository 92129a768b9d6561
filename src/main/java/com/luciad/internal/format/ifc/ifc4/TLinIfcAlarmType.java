/*
 * Alarm type definition holding the same alarm type enum as the element, with visitor dispatch to
 * visitIfcAlarmType.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAlarmType extends ALinIfcDistributionControlElementType {

  private ELinIfcAlarmTypeEnum predefinedType;

  public ELinIfcAlarmTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlarmTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlarmType(this);
  }
}
