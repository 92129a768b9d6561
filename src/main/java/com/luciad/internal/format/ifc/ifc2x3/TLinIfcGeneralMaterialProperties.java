/*
 * Stores three general material measures: molecular weight, porosity and mass density. Each setter
 * replaces the reference it is given, and each getter returns it unchanged. accept routes visitors
 * to visitIfcGeneralMaterialProperties.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcGeneralMaterialProperties extends ALinIfcMaterialProperties {

  private TLinIfcMolecularWeightMeasure molecularWeight;
  /**
   * A normalised ratio measure; this class stores whatever value it is given and does not clamp it
   * to a range.
   */
  private TLinIfcNormalisedRatioMeasure porosity;
  private TLinIfcMassDensityMeasure massDensity;

  public TLinIfcMolecularWeightMeasure getMolecularWeight() {
    return molecularWeight;
  }

  public void setMolecularWeight(TLinIfcMolecularWeightMeasure molecularWeight) {
    this.molecularWeight = molecularWeight;
  }

  public TLinIfcNormalisedRatioMeasure getPorosity() {
    return porosity;
  }

  public void setPorosity(TLinIfcNormalisedRatioMeasure porosity) {
    this.porosity = porosity;
  }

  public TLinIfcMassDensityMeasure getMassDensity() {
    return massDensity;
  }

  public void setMassDensity(TLinIfcMassDensityMeasure massDensity) {
    this.massDensity = massDensity;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcGeneralMaterialProperties(this);
  }

}
