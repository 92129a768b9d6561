/*
 * A reinforcing element holding a single tendon-conduit type enum, null until set, whose accept
 * calls visitIfcTendonConduit on the visitor.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTendonConduit extends ALinIfcReinforcingElement {

  private ELinIfcTendonConduitTypeEnum predefinedType;

  public ELinIfcTendonConduitTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcTendonConduitTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTendonConduit(this);
  }
}
