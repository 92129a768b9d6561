/*
 * Builds the format bar used while drawing PIM tracks on one map component. The constructor first
 * wraps the add-on's preferences in one PimTrackDefaults instance, which is then shared by the
 * create-controller model and by the type, start-date and speed controls it registers.
 * installNewController builds the controller model, chooses a touch or a mouse input action for
 * it, and inserts that action into the configured action bars. When the bar's layer changes,
 * updateForLayer points the controller at the matching layer. The controller field is only
 * assigned in installNewController, so that call has to happen before updateForLayer can use it.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.samples.lucy.util.ConfirmDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.lucy.map.action.TLcyGXYTouchNewControllerActiveSettable;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Customized format bar for the PIM track create controller.
 */
class PIMTrackFormatBar extends PimFormatBar {

  private ALcyGXYNewControllerModel controller;
  private TLcyPIMTrackAddOn addOn3;
  private PimTrackDefaults preferences;

  /**
   * Create a new format bar.
   *
   * @param aAddOn       the addon this format bar is used on.
   * @param aMapComponent The map component.
   */
  public PIMTrackFormatBar( TLcyPIMTrackAddOn aAddOn, ILcyMapComponent aMapComponent ) {
    super( aAddOn, aMapComponent );
    addOn3 = aAddOn;
    // This single defaults object is handed to the controller model and to all three format-bar
    // controls, so they all read the same track defaults.
    preferences = new PimTrackDefaults( addOn3.getPreferences() );

    // The layer-creation action is only passed on to the controller model built in
    // installNewController.
    TLcyCreateGXYLayerAction newLayerAction = ConfirmDialogs.createNewLayerAction(
        aAddOn.getPreferences(), aAddOn.getShortPrefix(), aAddOn.getFormat(), aMapComponent );


    installNewController( aMapComponent, newLayerAction, aAddOn.getLucyEnv() );

    addTypeAction( aMapComponent );

    addStartDateAction( aMapComponent );

    addSpeedAction( aMapComponent );
  }

  @Override
  protected void updateForLayer( ILcdLayer aPreviousLayer, ILcdLayer aLayer ) {
    // The layer returned by findSettableLayer is cast to a GXY layer. A null result passes the
    // cast unchanged, but a non-GXY layer would throw ClassCastException.
    controller.setCurrentLayer( (ILcdGXYLayer) findSettableLayer( aLayer ) );
  }

  private void installNewController( ILcyMapComponent aMapComponent, TLcyCreateGXYLayerAction aCreateLayerAction, ILcyLucyEnv aLucyEnv ) {
    controller = new PimGXYCreateControllerModel( aCreateLayerAction, aMapComponent, preferences );
    // The preference key is the add-on's short prefix plus "controllerInput", and it defaults to
    // "mouse". Any value other than exactly "touch" selects the mouse action.
    String inputType= addOn3.getPreferences().getString(  addOn3.getShortPrefix() + "controllerInput", "mouse" );
    ILcyActiveSettable action = createInputAction( inputType, aLucyEnv);
    // This ID is the key under which the action is placed in the action bars configured through
    // the add-on's preferences.
    action.putValue( "LuciadMapActionID", "TLcyPIMTrackAddOn.setNewPIMControllerAction" );
    TLcyActionBarUtil.insertInConfiguredActionBars( action, aMapComponent,
                                                    addOn3.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                    addOn3.getPreferences() );
  }

  /**
   * Both branches wrap the same controller model and register the environment's undo manager and
   * status listener on the resulting controller. Only the touch variant also receives the
   * preferences and a property prefix of short prefix plus "pimTrack.".
   */
  private ILcyActiveSettable createInputAction(String aInputType, ILcyLucyEnv aLucyEnv) {
    if ( "touch".equals( aInputType ) ) {
      TLcyGXYTouchNewControllerActiveSettable action = new TLcyGXYTouchNewControllerActiveSettable( controller, aLucyEnv, addOn3.getPreferences(), addOn3.getShortPrefix() + "pimTrack." );
      action.getGXYNewController().addUndoableListener( addOn3.getLucyEnv().getUndoManager() );
      action.getGXYNewController().addStatusListener( addOn3.getLucyEnv() );
      return action;
    } else {
      TLcyGXYNewControllerActiveSettable action = new TLcyGXYNewControllerActiveSettable( controller, aLucyEnv );
      action.getGXYNewController().addUndoableListener( addOn3.getLucyEnv().getUndoManager() );
      action.getGXYNewController().addStatusListener( addOn3.getLucyEnv() );
      return action;
    }
  }

  /**
   * Registers the type control under its action ID. The control receives this bar and the shared
   * defaults.
   */
  private void addTypeAction( ILcyMapComponent aMapComponent ) {
    registerAction( new PimGXYFormatBarSimple( aMapComponent.getMainGXYView(), addOn3.getFormat(), this, preferences ),
                    "TLcyPIMTrackAddOn.setTypeAction", aMapComponent);
  }

  /**
   * Registers the start-date control, which also receives the Lucy environment along with the
   * shared defaults.
   */
  private void addStartDateAction( ILcyMapComponent aMapComponent ) {
    registerAction( new PimGXYFormatBar( aMapComponent.getMainGXYView(), addOn3.getFormat(), this, addOn3.getLucyEnv(), preferences ),
                    "TLcyPIMTrackAddOn.setStartDateAction", aMapComponent);
  }

  /**
   * Registers the speed control, which receives both the raw add-on preferences and the shared
   * defaults wrapper.
   */
  private void addSpeedAction(ILcyMapComponent aMapComponent) {
    registerAction( new PimFloatGXYFormatBar( aMapComponent.getMainGXYView(), addOn3.getFormat(), this, addOn3.getLucyEnv(), addOn3.getPreferences(),preferences ),
                    "TLcyPIMTrackAddOn.setSpeedAction", aMapComponent);
  }

}
