package com.luciad.internal.format.ifc.ifc4;

/**
 * Occurrence of an interceptor device.
 */
public class TLinIfcInterceptor extends TLinIfcFlowTreatmentDevice {
  /**
   * May be null; a type object can carry the same enum.
   */
  private ELinIfcInterceptorTypeEnum predefinedType;

  public TLinIfcInterceptor() {
  }

  public ELinIfcInterceptorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcInterceptorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcInterceptor(this);
  }
}
