/*
 * Adds one nullable predefined type to the inherited construction resource type state and
 * dispatches to the sub-contract resource type callback; this class keeps no link to any
 * occurrence.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSubContractResourceType extends ALinIfcConstructionResourceType {

  /**
   * Uses the same enum as the occurrence class.
   */
  private ELinIfcSubContractResourceTypeEnum predefinedType;

  public ELinIfcSubContractResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSubContractResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSubContractResourceType(this);
  }
}
