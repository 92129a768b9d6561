/*
 * Specializes the flow treatment device with a filter enum tag. Visitors reach it through the
 * filter method instead of the parent's method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * An IfcFilter is a device used to remove impurities from a fluid.
 */
public class TLinIfcFilter extends TLinIfcFlowTreatmentDevice {

  /**
   * Null until set; it uses the same enum as TLinIfcFilterType.
   */
  private ELinIfcFilterTypeEnum fPredefinedType;

  public ELinIfcFilterTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  /**
   * Passing null clears the tag.
   */
  public void setPredefinedType(ELinIfcFilterTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFilter(this);
  }
}
