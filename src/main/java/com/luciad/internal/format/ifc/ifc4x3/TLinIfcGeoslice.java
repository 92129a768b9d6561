package com.luciad.internal.format.ifc.ifc4x3;

/**
 * A geotechnical assembly representing a slice.
 */
public class TLinIfcGeoslice
    extends ALinIfcGeotechnicalAssembly {

  /**
   * Routes slices to their own visit method.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcGeoslice(this);
  }
}
