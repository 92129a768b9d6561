/*
 * Extends the mechanical properties with steel stress, strain and hardening values plus a set of
 * relaxation entries, all kept as plain fields behind getter and setter pairs. Inherited
 * mechanical values stay reachable through the superclass accessors. The accept override means
 * visitors see this steel type rather than the general mechanical one. Each field declared here is
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcMechanicalSteelMaterialProperties extends TLinIfcMechanicalMaterialProperties {

  private TLinIfcPressureMeasure yieldStress;
  private TLinIfcPressureMeasure ultimateStress;
  private TLinIfcPositiveRatioMeasure ultimateStrain;
  private TLinIfcModulusOfElasticityMeasure hardeningModule;
  private TLinIfcPressureMeasure proportionalStress;
  private TLinIfcPositiveRatioMeasure plasticStrain;
  /**
   * Held by reference: getRelaxations returns the very set passed to setRelaxations, so changes
   * made through either side show up in this object. It is null, not empty, when never set.
   */
  private Set<TLinIfcRelaxation> relaxations;

  public TLinIfcPressureMeasure getYieldStress() {
    return yieldStress;
  }

  public void setYieldStress(TLinIfcPressureMeasure yieldStress) {
    this.yieldStress = yieldStress;
  }

  public TLinIfcPressureMeasure getUltimateStress() {
    return ultimateStress;
  }

  public void setUltimateStress(TLinIfcPressureMeasure ultimateStress) {
    this.ultimateStress = ultimateStress;
  }

  public TLinIfcPositiveRatioMeasure getUltimateStrain() {
    return ultimateStrain;
  }

  public void setUltimateStrain(TLinIfcPositiveRatioMeasure ultimateStrain) {
    this.ultimateStrain = ultimateStrain;
  }

  public TLinIfcModulusOfElasticityMeasure getHardeningModule() {
    return hardeningModule;
  }

  public void setHardeningModule(TLinIfcModulusOfElasticityMeasure hardeningModule) {
    this.hardeningModule = hardeningModule;
  }

  public TLinIfcPressureMeasure getProportionalStress() {
    return proportionalStress;
  }

  public void setProportionalStress(TLinIfcPressureMeasure proportionalStress) {
    this.proportionalStress = proportionalStress;
  }

  public TLinIfcPositiveRatioMeasure getPlasticStrain() {
    return plasticStrain;
  }

  public void setPlasticStrain(TLinIfcPositiveRatioMeasure plasticStrain) {
    this.plasticStrain = plasticStrain;
  }

  public Set<TLinIfcRelaxation> getRelaxations() {
    return relaxations;
  }

  public void setRelaxations(Set<TLinIfcRelaxation> relaxations) {
    this.relaxations = relaxations;
  }

  /**
   * Overrides the parent's dispatch so visitors reach the steel-specific method and not the
   * general mechanical one.
   */
  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMechanicalSteelMaterialProperties(this);
  }
}
