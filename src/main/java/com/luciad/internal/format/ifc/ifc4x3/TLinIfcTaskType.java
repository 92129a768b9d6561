/*
 * Holds a predefined-type enum and a work-method label for a type-process object, each null until
 * its setter runs, and dispatches visitors to visitIfcTaskType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTaskType extends ALinIfcTypeProcess {

  private ELinIfcTaskTypeEnum predefinedType;
  private TLinIfcLabel workMethod;

  public ELinIfcTaskTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTaskTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  public TLinIfcLabel getWorkMethod() {
    return workMethod;
  }

  public void setWorkMethod(TLinIfcLabel workMethod) {
    this.workMethod = workMethod;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTaskType(this);
  }
}
