/*
 * Holds a service-life kind and a duration as plain fields that stay null until set; accept hands
 * this object to the visitor's service-life callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Representation of the entity IfcServiceLife
 */
public class TLinIfcServiceLife extends ALinIfcControl {

  private ELinIfcServiceLifeTypeEnum serviceLifeType;
  private TLinIfcTimeMeasure serviceLifeDuration;

  public ELinIfcServiceLifeTypeEnum getServiceLifeType() {
    return serviceLifeType;
  }

  public void setServiceLifeType(ELinIfcServiceLifeTypeEnum aServiceLifeType) {
    serviceLifeType = aServiceLifeType;
  }

  public TLinIfcTimeMeasure getServiceLifeDuration() {
    return serviceLifeDuration;
  }

  public void setServiceLifeDuration(TLinIfcTimeMeasure aServiceLifeDuration) {
    serviceLifeDuration = aServiceLifeDuration;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    // The callback is picked here by this class, so a subclass that does not override accept still
    // reaches the visitor as a service life.
    aVisitor.visitIfcServiceLife(this);
  }
}
