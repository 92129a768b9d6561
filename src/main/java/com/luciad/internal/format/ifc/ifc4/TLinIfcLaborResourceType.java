package com.luciad.internal.format.ifc.ifc4;

/**
 * Type-level counterpart of TLinIfcLaborResource.
 */
public class TLinIfcLaborResourceType extends ALinIfcConstructionResourceType {
  private ELinIfcLaborResourceTypeEnum predefinedType;

  public TLinIfcLaborResourceType() {
  }

  public ELinIfcLaborResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLaborResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLaborResourceType(this);
  }
}
