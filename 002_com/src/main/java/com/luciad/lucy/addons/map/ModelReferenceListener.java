/*
 * Callback that runs with the model reference add-on. It builds two items, one for the original
 * data coordinate system and one for the coordinate system chooser. Each item gets its own action
 * ID and is registered as a settable-active action with the action bar manager, using this
 * add-on's preferences.
 */
package com.luciad.lucy.addons.map;

import com.luciad.internal.lucy.util.AddonCallback;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.modelreference.TLcyModelReferenceAddOn;
import com.luciad.lucy.gui.ActionBarUtil;

class ModelReferenceListener implements AddonCallback {

  final ILcyLucyEnv lucyEnv;
  final TLcyMapEditUnitAddOn addOn;


  ModelReferenceListener( TLcyMapEditUnitAddOn aLcyMapEditUnitAddOn, ILcyLucyEnv aLucyEnv ) {
    addOn = aLcyMapEditUnitAddOn;
    lucyEnv = aLucyEnv;
  }


  @Override
  public void handleAddOn( ALcyAddOn aAddonThatFired ) {
    // The cast assumes the add-on that fired is a TLcyModelReferenceAddOn; any other add-on throws
    // a ClassCastException here.
    TLcyModelReferenceAddOn modelReferenceAddOn = (TLcyModelReferenceAddOn) aAddonThatFired;
    // Passing a null reference makes this item stand for the original data coordinate system.
    ModelReferenceItem originalReferenceItem = new ModelReferenceItem(lucyEnv, null);
    // Both items use the same property key but have different ID values.
    originalReferenceItem.putValue( "LuciadMapActionID", "TLcyMapEditUnitAddOn.originalModelReferenceActiveSettable" );
    ActionBarUtil.configureSettableActive( originalReferenceItem, null, lucyEnv.getUserInterfaceManager().getActionBarManager(), addOn.getPreferences(), false );

    ChooseReferenceItem chooseReferenceItem = new ChooseReferenceItem( lucyEnv, modelReferenceAddOn );
    // The chooser's parent is set only when a top-level component exists, and the first one is
    // used.
    if ( lucyEnv.getTopLevelComponentCount() > 0 ) {
      chooseReferenceItem.setParentComponent( lucyEnv.getTopLevelComponent( 0 ) );
    }
    chooseReferenceItem.putValue( "LuciadMapActionID", "TLcyMapEditUnitAddOn.chooseReferenceActiveSettable" );
    ActionBarUtil.configureSettableActive( chooseReferenceItem, null, lucyEnv.getUserInterfaceManager().getActionBarManager(), addOn.getPreferences(), false );
  }
}
