/*
 * Builds the PIM track tool bar for one map component: a new-layer action, a creation controller
 * action and three segment-property actions, all inserted into the configured action bars. The
 * constructor order matters because installController needs the new-layer action and the three
 * layer actions receive this bar and the shared speed settings. The controller field, created in
 * installController, is retargeted whenever the selected layer changes.
 */
package com.luciad.lucy.addons.pim;

class TrackFormatBar extends AbstractPimAction {
  private TLcyPIMTrackAddOn addOn5;
  private PimSpeedSettings trackPreferences;
  private com.luciad.lucy.map.c.a controller;

  public TrackFormatBar( final TLcyPIMTrackAddOn aAddOn5, com.luciad.lucy.map.ILcyMapComponent aMapLayer ) {
    super( aAddOn5, aMapLayer );
    addOn5 = aAddOn5;
    // One settings object built from the add-on preferences is shared by the controller and by the
    // type, start-date and speed actions.
    trackPreferences = new PimSpeedSettings( addOn5.getPreferences() );

    com.luciad.lucy.map.a.g action = new com.luciad.lucy.map.a.g( aAddOn5.getFormat(), aMapLayer );
    // Registering the undo manager on the new-layer action lets layer creation be undone.
    action.addUndoableListener( aAddOn5.getLucyEnv().getUndoManager() );
    action.putValue( "LuciadMapActionID", aAddOn5.getShortPrefix() + "newLayerAction" );
    com.luciad.lucy.gui.TLcyActionBarUtil.insertInConfiguredActionBars( action, aMapLayer, aAddOn5.getLucyEnv().getUserInterfaceManager().getActionBarManager(), aAddOn5.getPreferences() );

    installController( aMapLayer, action, aAddOn5.getLucyEnv() );

    addTypeAction( aMapLayer );
    addStartDateAction( aMapLayer );
    addSpeedAction( aMapLayer );
  }

  /**
   * This method is overridden, because we need to update the current created layer
   * of the create tool every time the current selected layer changes.
   *
   * @param aOldLayer old layer
   * @param aNewLayer new layer
   */
  @Override
  protected void updateForLayer( com.luciad.view.ILcdLayer aOldLayer, com.luciad.view.ILcdLayer aNewLayer ) {
    // The new layer first passes through findSettableLayer, and the result is cast to a GXY layer
    // before it becomes the controller's target.
    controller.setCurrentLayer( (com.luciad.view.gxy.ILcdGXYLayer) findSettableLayer( aNewLayer ) );
  }

  private void installController( com.luciad.lucy.map.ILcyMapComponent aMapLayer, com.luciad.lucy.map.a.g aAction, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    // Must be assigned before createController runs, because both action variants wrap this
    // controller.
    controller = new PimCreateInteraction( aAction, aMapLayer, trackPreferences, addOn5.getPreferences() );

    // The input type comes from the preference key shortPrefix plus "controllerInput", defaulting
    // to "mouse".
    com.luciad.lucy.gui.C newAction = createController( addOn5.getPreferences().getString( addOn5.getShortPrefix() + "controllerInput", "mouse" ), aLucyEnv );
    newAction.putValue( "LuciadMapActionID", "TLcyPIMTrackAddOn.setNewPIMControllerAction" );
    com.luciad.lucy.gui.TLcyActionBarUtil.insertInConfiguredActionBars( newAction, aMapLayer, addOn5.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn5.getPreferences() );
  }

  private com.luciad.lucy.gui.C createController( String aControlerType, com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    // Only the exact string "touch" selects the touch action; any other value, the default
    // included, falls back to the other action. Both variants register the undo manager and the
    // environment as listeners on their controller.
    if ( "touch".equals( aControlerType ) ) {
      com.luciad.lucy.map.a.k touchAction = new com.luciad.lucy.map.a.k( controller, aLucyEnv, addOn5.getPreferences(), addOn5.getShortPrefix() + "pimTrack." );
      ( (com.luciad.view.gxy.b.a.g) touchAction.getGXYNewController() ).addUndoableListener( addOn5.getLucyEnv().getUndoManager() );
      ( (com.luciad.view.gxy.b.a.g) touchAction.getGXYNewController() ).addStatusListener( addOn5.getLucyEnv() );
      return touchAction;
    } else {
      com.luciad.lucy.map.a.h actionRecommended = new com.luciad.lucy.map.a.h( controller, aLucyEnv );
      ( (com.luciad.view.gxy.b.aG) actionRecommended.getGXYNewController() ).addUndoableListener( addOn5.getLucyEnv().getUndoManager() );
      ( (com.luciad.view.gxy.b.aG) actionRecommended.getGXYNewController() ).addStatusListener( addOn5.getLucyEnv() );
      return actionRecommended;
    }
  }

  private void addTypeAction( com.luciad.lucy.map.ILcyMapComponent aMapLayer ) {
    PimSimpleSegmentFilteredLayer layer = new PimSimpleSegmentFilteredLayer( aMapLayer.getMainGXYView(), addOn5.getFormat(), this, trackPreferences );
    configureAction( layer, "TLcyPIMTrackAddOn.setTypeAction", aMapLayer );
  }

  private void addStartDateAction( com.luciad.lucy.map.ILcyMapComponent aMapLayer ) {
    PimSegmentFilteredLayer layer = new PimSegmentFilteredLayer( aMapLayer.getMainGXYView(), addOn5.getFormat(), this,addOn5.getLucyEnv(), trackPreferences );
    configureAction( layer, "TLcyPIMTrackAddOn.setStartDateAction", aMapLayer );
  }

  private void addSpeedAction( com.luciad.lucy.map.ILcyMapComponent aMapLayer) {
    PimFloatSegmentLayer layer = new PimFloatSegmentLayer( aMapLayer.getMainGXYView(), addOn5.getFormat(), this, addOn5.getLucyEnv(), addOn5.getPreferences(), trackPreferences );
    configureAction( layer, "TLcyPIMTrackAddOn.setSpeedAction", aMapLayer );
  }
}
