/*
 * Carries two real-valued parameters, a refraction index and a dispersion factor, for a surface
 * style element that can be placed in a surface style's styles set.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcSurfaceStyleRefraction extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private TLinIfcReal refractionIndex;
  private TLinIfcReal dispersionFactor;

  public TLinIfcReal getRefractionIndex() {
    return refractionIndex;
  }

  public void setRefractionIndex(TLinIfcReal refractionIndex) {
    this.refractionIndex = refractionIndex;
  }

  public TLinIfcReal getDispersionFactor() {
    return dispersionFactor;
  }

  public void setDispersionFactor(TLinIfcReal dispersionFactor) {
    this.dispersionFactor = dispersionFactor;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    // Routes to the refraction callback, so the visitor receives this exact type.
    visitor.visitIfcSurfaceStyleRefraction(this);
  }
}
