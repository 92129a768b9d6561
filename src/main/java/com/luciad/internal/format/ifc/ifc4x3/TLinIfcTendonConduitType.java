/*
 * A reinforcing element type with one tendon-conduit enum field, of the same enum type as the
 * conduit element's field, and a visitor dispatch to visitIfcTendonConduitType.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendonConduitType extends ALinIfcReinforcingElementType {

  private ELinIfcTendonConduitTypeEnum predefinedType;

  public ELinIfcTendonConduitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonConduitTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonConduitType(this);
  }
}
