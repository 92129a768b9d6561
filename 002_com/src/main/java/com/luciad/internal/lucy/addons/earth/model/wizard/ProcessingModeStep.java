/*
 * Wizard step that validates the processing mode's repositories in order. The input repository is
 * passed to the action, the output repository must be found by the model provider, and the two
 * must not have the same path. The first failing check sets the message. Without a processing
 * mode, the earlier message is kept.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.io.File;

import com.luciad.lucy.util.language.Language;

class ProcessingModeStep
  extends WizardStep {

  final TerrainLayerAction model;

  ProcessingModeStep( TerrainLayerAction owner ) {
    super( owner );
    model = owner;
  }

  @Override
  public String getValidationMessage() {
    if ( model.processingMode != null ) {

      // check repository selection
      String message = null;
      if( model.processingMode.hasInputRepository() ) {
        // setRepository returns an error text or null. Because validation calls it, each query
        // also updates the action's input repository, and a mode without input clears it.
        String errorMsg = model.setRepository( model.processingMode.getInputRepository() );
        if( errorMsg != null ) {
          message = Language.getString("Enter a valid input repository") + " (" + errorMsg + ").";
        }
      }
      else {
        model.setRepository( null );
      }

      // check output repository
      if( message == null && model.processingMode.hasOutputRepository() ) {
        if( model.modelProvider.findRepository( model.processingMode.getOutputRepository() ) == null ) {
          message = Language.getString("Enter a valid output repository");
        }
      }

      // check for input equality with output
      if( message == null && model.processingMode.hasInputRepository() && model.processingMode.hasOutputRepository() ) {
        String inputPath = model.processingMode.getInputRepository();
        String outputPath = model.processingMode.getOutputRepository();
        File input = new File( inputPath );
        File output = new File( outputPath );
        // File.equals compares abstract paths without resolving them, so "a/../b" and "b" count as
        // different repositories.
        if( input.equals( output ) ) {
          message = Language.getString("You cannot use the same repository as input and output");
        }
      }

      // validate result
      setValidationMessage( message );
    }
    return super.getValidationMessage();
  }

}
