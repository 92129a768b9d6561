/*
 * Final wizard step for the layer settings. Validation sets an error when neither the primary nor
 * the secondary layer is enabled, otherwise when no destination is chosen, and clears it when both
 * checks pass. The base step's validateStep then gives the result.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

class LayerStep extends WizardStep {
  final TerrainLayerAction owner;

  LayerStep(TerrainLayerAction aOwner) {
    super(aOwner);
    owner = aOwner;
  }

  @Override
  public String validateStep() {
    if (!owner.layerSettings.isPrimaryLayerEnabled() && !owner.layerSettings.isSecondaryLayerEnabled()) {
      setErrorMessage(com.luciad.lucy.util.language.Language.getString("You must select at least one layer"));
    }
    else if (owner.layerSettings.getDestinations().length == 0) {
      setErrorMessage(com.luciad.lucy.util.language.Language.getString("You must add the layer(s) to least one destination"));
    }
    else {
      setErrorMessage(null);
    }

    return super.validateStep();
  }
}
