package com.luciad.internal.format.ifc.ifc4;

/**
 * Labour resource; predefinedType may stay null.
 */
public class TLinIfcLaborResource extends ALinIfcConstructionResource {
  private ELinIfcLaborResourceTypeEnum predefinedType;

  public TLinIfcLaborResource() {
  }

  public ELinIfcLaborResourceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcLaborResourceTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcLaborResource(this);
  }
}
