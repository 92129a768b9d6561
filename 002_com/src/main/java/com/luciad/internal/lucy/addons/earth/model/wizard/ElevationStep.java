/*
 * Wizard step for the elevation choice. Every validation query recomputes the message from the
 * action's elevation selection panel.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import com.luciad.lucy.util.language.Language;

class ElevationStep
  extends WizardStep {

  final TerrainLayerAction model;

  ElevationStep( TerrainLayerAction owner ) {
    super( owner );
    model = owner;
  }

  @Override
  public String getValidationMessage() {
    // A missing panel counts as no selection, so the step fails validation until the panel exists.
    if( model.elevationSelection != null && model.elevationSelection.hasElevationSelection() ) {
      setValidationMessage( null );
    }
    else {
      setValidationMessage( Language.getString("No elevation data selected") );
    }

    return super.getValidationMessage();
  }

}
