package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that represents a geotechnical stratum, a layer of material.
 */
public class TLinIfcGeotechnicalStratum
    extends ALinIfcGeotechnicalElement {

  /**
   * The predefined type for the stratum.
   */
  private ELinIfcGeotechnicalStratumTypeEnum predefinedType;

  /**
   * Returns null until a stratum kind is set.
   */
  public ELinIfcGeotechnicalStratumTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcGeotechnicalStratumTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Dispatches strata to their own callback instead of a generic geotechnical element visit.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeotechnicalStratum(this);
  }
}
