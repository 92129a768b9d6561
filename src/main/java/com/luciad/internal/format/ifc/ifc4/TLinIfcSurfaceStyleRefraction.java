package com.luciad.internal.format.ifc.ifc4;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyleRefraction extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcReal refractionIndex;

  /**
   * This is stored as given; no range check is made against the refraction index.
   */
  private TLinIfcReal dispersionFactor;

  /**
   * Index of refraction for the material of the object.
   */
  public TLinIfcReal getRefractionIndex() {
    return this.refractionIndex;
  }

  public void setRefractionIndex(TLinIfcReal aRefractionIndex) {
    refractionIndex = aRefractionIndex;
  }

  /**
   * Abbe number of the material. The dispersion can be calculated from the real index of refraction of the surface for blue (nF) and red (nC) as
   * DispersionFactor = (nF - 1.0) / (nF - nC)
   */
  public TLinIfcReal getDispersionFactor() {
    // For example, with nF = 1.53 and nC = 1.51, the factor is 0.53 / 0.02 = 26.5.
    return this.dispersionFactor;
  }

  public void setDispersionFactor(TLinIfcReal aDispersionFactor) {
    dispersionFactor = aDispersionFactor;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleRefraction(this);
  }
}
