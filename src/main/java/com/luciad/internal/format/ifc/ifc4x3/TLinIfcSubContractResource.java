/*
 * A construction resource that carries one predefined subcontract type, null until set; accept
 * routes it to the subcontract-resource visitor method. It uses the same enum as the matching
 * resource type.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSubContractResource extends ALinIfcConstructionResource {

  private ELinIfcSubContractResourceTypeEnum predefinedType;

  public TLinIfcSubContractResource() {
  }

  public ELinIfcSubContractResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSubContractResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcSubContractResource(this);
  }
}
