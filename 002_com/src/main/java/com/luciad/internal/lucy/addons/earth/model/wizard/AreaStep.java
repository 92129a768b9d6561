/*
 * Area wizard step whose validation first recomputes the owning action's quality bounds, then
 * returns the base step's result.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

class AreaStep extends WizardStep {
  final TerrainLayerAction owner;

  AreaStep(TerrainLayerAction aOwner) {
    super(aOwner);
    owner = aOwner;
  }

  @Override
  public String validateStep() {
    owner.updateQualityBounds();
    return super.validateStep();
  }
}
