/*
 * Adds an interceptor enum to the abstract flow treatment device type. The field is null until it
 * is set, and accept dispatches to the interceptor-type visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcInterceptorType class.
 */
public class TLinIfcInterceptorType extends ALinIfcFlowTreatmentDeviceType {

  // Implementation of IfcInterceptorType

  private ELinIfcInterceptorTypeEnum predefinedType;

  public ELinIfcInterceptorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcInterceptorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcInterceptorType(this);
  }
}
