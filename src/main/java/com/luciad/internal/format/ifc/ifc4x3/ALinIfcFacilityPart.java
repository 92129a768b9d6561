/*
 * Adds a facility usage enum value to the spatial structure base. usageType is null, not some
 * default constant, until setUsageType is called.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public abstract class ALinIfcFacilityPart
    extends ALinIfcSpatialStructureElement {

  private ELinIfcFacilityUsageEnum usageType;

  public ALinIfcFacilityPart() {
  }

  public ELinIfcFacilityUsageEnum getUsageType() {
    return usageType;
  }

  public void setUsageType( ELinIfcFacilityUsageEnum aUsageType ) {
    usageType = aUsageType;
  }

  @Override
  public abstract void accept( ILcdModelVisitor visitor );
}
