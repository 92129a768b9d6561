/*
 * Alarm element extending the distribution control element with an alarm type enum, null until
 * set; accept routes visitors to visitIfcAlarm.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcAlarm extends TLinIfcDistributionControlElement {

  private ELinIfcAlarmTypeEnum predefinedType;

  public ELinIfcAlarmTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcAlarmTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcAlarm(this);
  }
}
