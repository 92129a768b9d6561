package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level counterpart of TLinIfcInterceptor, using the same enum.
 */
public class TLinIfcInterceptorType extends ALinIfcFlowTreatmentDeviceType {
  private ELinIfcInterceptorTypeEnum predefinedType;

  public TLinIfcInterceptorType() {
  }

  public ELinIfcInterceptorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcInterceptorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcInterceptorType(this);
  }
}
