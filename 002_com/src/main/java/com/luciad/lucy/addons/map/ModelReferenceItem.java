/*
 * Item for one model reference; a null reference stands for the original data coordinate system.
 * It is active when its reference is the default reference or is equivalent to it. Activating it
 * sets its reference as the default, including null.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.reference.format.ModelReferenceUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;

class ModelReferenceItem extends PropertyDrivenActivator {

  private ILcdModelReference fModelReference;


  public ModelReferenceItem( ILcyLucyEnv aLucyEnv, ILcdModelReference aModelReference ) {
    super( aLucyEnv, "defaultModelReference" );
    setModelReference( aModelReference );
    updateActive();
  }

  public ILcdModelReference getModelReference() {
    return fModelReference;
  }

  public void setModelReference( ILcdModelReference aModelReference ) {
    fModelReference = aModelReference;
    // A null reference gets the translated "Original Data Coordinate System" label, and any other
    // reference is named by its toString.
    setName( ( fModelReference == null ) ? Language.getString( "Original Data Coordinate System"
    ) : fModelReference.toString() );
  }

  @Override
  protected boolean computeActive() {
    // The identity test covers the case where both references are null. The equivalence test runs
    // only for a non-null reference; for example, a null item with a default that is set is not
    // active.
    return fModelReference == getLucyEnv().getDefaultModelReference()
           || ( fModelReference != null && ModelReferenceUtil.areEquivalent(
        fModelReference, getLucyEnv().getDefaultModelReference() ) );
  }

  @Override
  protected void onActivate() {
    // For the null item, this clears the default model reference.
    getLucyEnv().setDefaultModelReference( fModelReference );
  }

}
