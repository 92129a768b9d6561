/*
 * Item that opens a model reference chooser and makes the chosen reference the environment's
 * default. setActive is overridden so that any toggle runs the chooser instead of storing a flag.
 * Afterwards, the active state depends only on whether any default reference exists. Before each
 * run, the chooser is filled with the vertical and geodetic references of the model reference
 * add-on.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.addons.modelreference.ModelReferenceChooser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;

import java.awt.Component;

class ChooseReferenceItem extends PropertyDrivenActivator {
  private final ModelReferenceChooser referenceChooser;
  private final TLcyModelReferenceAddOn addOn;


  public ChooseReferenceItem( ILcyLucyEnv aLucyEnv, TLcyModelReferenceAddOn addon ) {
    super( aLucyEnv, "defaultModelReference" );
    setName( Language.getString( "Choose coordinate system..." ) );
    // getLucyEnv is available here because super has already stored the environment.
    referenceChooser = new ModelReferenceChooser( getLucyEnv() );
    this.addOn = addon;

    updateActive();
  }

  public Component getParentComponent() {
    return referenceChooser.getParentComponent();
  }

  public void setParentComponent( Component aParentComponent ) {
    referenceChooser.setParentComponent( aParentComponent );
  }

  @Override
  protected boolean computeActive() {
    // The item is active whenever any default reference is set, not only a specific one.
    return getLucyEnv().getDefaultModelReference() != null;
  }

  @Override
  protected void onActivate() {
    referenceChooser.setVerticalReferences( addOn.getGridReferences() );
    referenceChooser.setGeoReferences( addOn.getGeodeticReferences() );

    // The chooser is run with a null event, and its result is then read back as a copy.
    referenceChooser.actionPerformed( null );
    ILcdModelReference modelReference = referenceChooser.getModelReferenceCopy();
    // A null result leaves the current default reference unchanged.
    if ( modelReference != null ) {
      getLucyEnv().setDefaultModelReference( modelReference );
    }
  }

  @Override
  public void setActive( boolean aActive ) {
    // Both true and false run the chooser, so unchecking the item also opens it. updateActive then
    // recomputes the state from the environment and ignores aActive.
    onActivate();
    updateActive();
  }
}
