/*
 * Adds concrete-specific mechanical properties to the inherited mechanical material properties:
 * compressive strength, maximum aggregate size, a pore ratio and three free-text descriptions.
 * Every field is stored as given with no range check, and accept sends the object to the
 * concrete-specific visitor method instead of the one the parent dispatches to.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMechanicalConcreteMaterialProperties
    extends TLinIfcMechanicalMaterialProperties
{
  private TLinIfcPressureMeasure compressiveStrength;
  private TLinIfcPositiveLengthMeasure maxAggregateSize;
  /**
   * These three text fields hold free descriptions rather than measured values, so nothing numeric
   * can be read from them.
   */
  private TLinIfcText admixturesDescription;
  private TLinIfcText workability;
  /**
   * The ratio uses a normalised measure type, but this class does not check its range itself.
   */
  private TLinIfcNormalisedRatioMeasure protectivePoreRatio;
  private TLinIfcText waterImpermeability;

  public TLinIfcPressureMeasure getCompressiveStrength() {
    return compressiveStrength;
  }

  public void setCompressiveStrength(TLinIfcPressureMeasure compressiveStrength) {
    this.compressiveStrength = compressiveStrength;
  }

  public TLinIfcPositiveLengthMeasure getMaxAggregateSize() {
    return maxAggregateSize;
  }

  public void setMaxAggregateSize(TLinIfcPositiveLengthMeasure maxAggregateSize) {
    this.maxAggregateSize = maxAggregateSize;
  }

  public TLinIfcText getAdmixturesDescription() {
    return admixturesDescription;
  }

  public void setAdmixturesDescription(TLinIfcText admixturesDescription) {
    this.admixturesDescription = admixturesDescription;
  }

  public TLinIfcText getWorkability() {
    return workability;
  }

  public void setWorkability(TLinIfcText workability) {
    this.workability = workability;
  }

  public TLinIfcNormalisedRatioMeasure getProtectivePoreRatio() {
    return protectivePoreRatio;
  }

  public void setProtectivePoreRatio(TLinIfcNormalisedRatioMeasure protectivePoreRatio) {
    this.protectivePoreRatio = protectivePoreRatio;
  }

  public TLinIfcText getWaterImpermeability() {
    return waterImpermeability;
  }

  public void setWaterImpermeability(TLinIfcText waterImpermeability) {
    this.waterImpermeability = waterImpermeability;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcMechanicalConcreteMaterialProperties(this);
  }
}
