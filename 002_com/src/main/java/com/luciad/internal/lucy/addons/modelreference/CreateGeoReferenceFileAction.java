/*
 * Lets the user build a geo reference in ModelReferenceChooser and then writes it to a file
 * through SaveGeoReferenceAction. The chooser and the save action are both created once in the
 * constructor and reused on every invocation. The chooser is filled with the add-on's grid and
 * geodetic references just before it is shown.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.gui.BaseAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;

import java.awt.event.ActionEvent;

/**
 * Action which creates a new geo reference and saves it as a file.
 */
public class CreateGeoReferenceFileAction extends BaseAction {
  private final ModelReferenceChooser referenceDialog;
  private final SaveGeoReferenceAction fileDialog;
  private final TLcyModelReferenceAddOn addOn;

  public CreateGeoReferenceFileAction( ILcyLucyEnv aLucy, TLcyModelReferenceAddOn aAddOn, String aDirectory ) {
    setName( Language.getString( "Create geo reference file..." ) );
    referenceDialog = new ModelReferenceChooser( aLucy );
    fileDialog = new SaveGeoReferenceAction( aLucy );
    addOn = aAddOn;
    // The default file name is directory.ref, placed in the given directory or, when none is
    // given, in a relative path.
    if ( aDirectory != null && !aDirectory.isEmpty() ) {
      fileDialog.setSavePath( aDirectory + "/directory.ref" );
    }
    else {
      fileDialog.setSavePath( "directory.ref" );
    }
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    // The references are re-read on each invocation, so references added to the add-on later also
    // appear.
    referenceDialog.setVerticalReferences( addOn.getGridReferences() );
    referenceDialog.setGeoReferences( addOn.getGeodeticReferences() );

    //Show the create dialog
    referenceDialog.actionPerformed( e );
    ILcdModelReference result = referenceDialog.getModelReference();

    // A null result skips the save dialog entirely.
    if ( result != null ) {
      //save the chosen reference to a file
      fileDialog.setModelReference( result );
      fileDialog.actionPerformed( e );
    }
  }
}
