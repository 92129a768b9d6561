/*
 * Texture wizard step whose validation sets an error when the owner's texture selection is null or
 * has nothing selected, clears it otherwise, and then returns the base result.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

class TextureStep extends WizardStep {
  final TerrainLayerAction owner;

  TextureStep(TerrainLayerAction aOwner) {
    super(aOwner);
    owner = aOwner;
  }

  @Override
  public String validateStep() {
    // Clear the error message when textures have been selected
    if (owner.textureSelection != null && owner.textureSelection.hasSelection()) {
      setErrorMessage(null);
    }
    else {
      setErrorMessage(com.luciad.lucy.util.language.Language.getString("No texture layers selected"));
    }

    return super.validateStep();
  }
}
