package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A class that acts as overall model for geotechnical element(s).
 */
public class TLinIfcGeomodel
    extends ALinIfcGeotechnicalAssembly {

  /**
   * Dispatches geomodels to their own callback rather than a generic geotechnical assembly visit.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeomodel(this);
  }
}
