package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The generated implementation of the ifc4x3 IfcInterceptor class.
 */
public class TLinIfcInterceptor extends TLinIfcFlowTreatmentDevice {

  // Implementation of IfcInterceptor

  private ELinIfcInterceptorTypeEnum predefinedType;

  /**
   * Null until set. TLinIfcInterceptorType uses the same enum, so occurrence and type values
   * compare directly.
   */
  public ELinIfcInterceptorTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcInterceptorTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcInterceptor(this);
  }
}
