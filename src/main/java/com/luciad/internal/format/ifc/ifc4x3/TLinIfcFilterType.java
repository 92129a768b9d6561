/*
 * Holds the filter enum on the type side, under a flow treatment device type parent. It sends
 * itself to the visitor's filter-type method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * The type of component IfcFilter type covers types of filters that can be inserted into a project as the product type.
 */
public class TLinIfcFilterType extends ALinIfcFlowTreatmentDeviceType {

  /**
   * Held apart from the predefined type of any filter instance.
   */
  private ELinIfcFilterTypeEnum fPredefinedType;

  public ELinIfcFilterTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  /**
   * A null argument clears the stored tag.
   */
  public void setPredefinedType(ELinIfcFilterTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFilterType(this);
  }
}
