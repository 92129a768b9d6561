/*
 * Builds the PIM format bar for one Lightspeed map component. It holds a new-layer action, a
 * click-to-create action driven by a PimTrackFactory controller, and type, start date and speed
 * actions. A single PimSpeedSettings built from the add-on preferences is handed to the controller
 * and to all three setting actions, so they share the same values. When the selection changes,
 * updateForLayer points the controller at the matching editable layer.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.lucy.map.actions.lightspeed.LightspeedMapAction;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.lucy.map.lightspeed.actions.LayerEditTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.controller.create.CreateController;
import com.luciad.view.lightspeed.layer.LspEditableLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;

/**
 * The format bar that provides actions for creating and editing tracks.
 */
class PimFormatBar extends AbstractPimAction {

  //types of map components
  private static final String MOUSE_TYPE = "mouse";
  /**
   * Compared with the map component's type. Any other type, including null, gets the mouse
   * variant, because TOUCH_TYPE.equals(null) is false.
   */
  private static final String TOUCH_TYPE = "touch";

  //speed settings shared by the actions
  private final PimSpeedSettings settings;
  //controller that will be installed on the NewObjectAction
  private LayerEditTool controller;

  private final TLcyPIMTrackAddOn addOn4;
  private final LcyLspFormat format;

  /**
   * Order matters here. Settings must exist before setupActions and the install calls, which all
   * receive it. setupActions must run before updateForLayer is used, because that method
   * dereferences the controller field.
   */
  public PimFormatBar(TLcyPIMTrackAddOn aAddOn, LcyLspFormat aFormat, MapComponent aMapComponent) {
    super(aAddOn, aMapComponent);
    addOn4 = aAddOn;
    settings = new PimSpeedSettings(addOn4.getPreferences());
    format = aFormat;
    //create the actions and put them on the given button bar
    setupActions(aMapComponent, createNewLayerAction(aAddOn.getPreferences(), aAddOn.getShortPrefix(), aAddOn.getFormat(), aMapComponent), aAddOn.getLucyEnv());
    installTypeAction(aMapComponent);
    installStartDateAction(aMapComponent);
    installSpeedAction(aMapComponent);
  }

  /**
   * The action resolves new layers through this bar's findSettableLayer. The first default model
   * descriptor factory is used when the format context supplies any; with an empty array, none is
   * set.
   */
  private CreateLayerAction createNewLayerAction(ALcyProperties aPreferences, String importBarPrefixID, FormatContext aContext, GenericMapComponent<LightspeedView, LspLayer> aMapComponent) {
    CreateLayerAction newLayerAction = new PimNewLayerAction(this, aContext.getLucyEnv(), aMapComponent);
    if (aContext.getDefaultModelDescriptorFactories().length != 0) {
      newLayerAction.setModelDescriptorFactory(aContext.getDefaultModelDescriptorFactories()[0]);
    }
    // Registered with the undo manager so that layer creation can be undone. The action ID is the
    // given prefix followed by newLayerAction.
    newLayerAction.addUndoableListener(aContext.getLucyEnv().getUndoManager());
    newLayerAction.putValue("LuciadMapActionID", importBarPrefixID + "newLayerAction");
    ActionBarUtil.configureSettable(newLayerAction, aMapComponent,
                                    aContext.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                    aPreferences);
    return newLayerAction;
  }

  @Override
  protected void updateForLayer(ILcdLayer oldSelectedLayer, ILcdLayer newSelectedLayer) {
    // If no settable layer matches the selection, or the match is not an LspEditableLayer, the
    // controller's current layer is set to null.
    ILcdLayer layer = findSettableLayer(newSelectedLayer);
    controller.setCurrentLayer((layer instanceof LspEditableLayer) ? (LspEditableLayer) layer : null);
  }


  private void setupActions(MapComponent aMapComponent, CreateLayerAction createLayerAction, ILcyLucyEnv addOnLucyEnv) {
    // The controller must be assigned before createNewObjectAction, because that method wraps this
    // field.
    controller = new PimTrackFactory(createLayerAction, aMapComponent, addOn4.getPreferences(), settings);

    //create a new click action that is able to create pims
    ILcyActiveSettable newObjectAction = createNewObjectAction(TOUCH_TYPE.equals(aMapComponent.getType()) ? TOUCH_TYPE : MOUSE_TYPE, aMapComponent, addOnLucyEnv);
    newObjectAction.putValue("LuciadMapActionID", "TLcyPIMTrackAddOn.setNewPIMControllerAction");
    ActionBarUtil.configureSettable(newObjectAction, aMapComponent,
                                    addOn4.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                    addOn4.getPreferences());
  }


  private ILcyActiveSettable createNewObjectAction(String aType, MapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
    String buttonDescription = Language.getString("Click on the map to create a new object. Double click to end.");

    // Touch maps get a named controller whose properties use the add-on prefix plus
    // pimTrack.touchNewController.; mouse maps get a plain controller. Both branches then register
    // the same undo manager, status listener and description on the create controller.
    if (TOUCH_TYPE.equals(aType)) {
      LightspeedMapAction lightspeedMapAction = LightspeedMapAction.createWithNamedController(controller, aMapComponent, addOn4.getPreferences(), addOn4.getShortPrefix() + "pimTrack.touchNewController.", aLucyEnv); //$NON-NLS-1$
      CreateController createController = lightspeedMapAction.getCreateController();
      createController.addUndoableListener(addOn4.getLucyEnv().getUndoManager());
      createController.addStatusListener(addOn4.getLucyEnv());
      createController.setShortDescription(buttonDescription);
      return lightspeedMapAction;
    } else {
      LightspeedMapAction lightspeedMapAction = LightspeedMapAction.createWithController(controller, aMapComponent, aLucyEnv);
      CreateController createController = lightspeedMapAction.getCreateController();
      createController.addUndoableListener(addOn4.getLucyEnv().getUndoManager());
      createController.addStatusListener(addOn4.getLucyEnv());
      createController.setShortDescription(buttonDescription);
      return lightspeedMapAction;
    }
  }


  private void installTypeAction(MapComponent aMapComponent) {
    // Each setting action gets its own PimLayerFilter but shares the single settings object with
    // the controller and the other actions.
    PimTypeAction action = new PimTypeAction(aMapComponent.getView(), createLayerFilter(format), this, settings);
    configureAction(action, "TLcyPIMTrackAddOn.setTypeAction", aMapComponent);
  }

  private void installStartDateAction(MapComponent aMapComponent) {
    PimStartDateAction action = new PimStartDateAction(aMapComponent.getView(), createLayerFilter(format), this, addOn4.getLucyEnv(), settings);
    configureAction(action, "TLcyPIMTrackAddOn.setStartDateAction", aMapComponent);
  }

  private void installSpeedAction(MapComponent aMapComponent) {
    PimSpeedAction action = new PimSpeedAction(aMapComponent.getView(), createLayerFilter(format), this, addOn4.getLucyEnv(), addOn4.getPreferences(), settings);
    configureAction(action, "TLcyPIMTrackAddOn.setSpeedAction", aMapComponent);
  }


  /**
   * Returns a new filter on every call. The filter holds no state besides the format.
   */
  private static LayerFilter<LspLayer> createLayerFilter(LcyLspFormat aFormat) {
    return new PimLayerFilter(aFormat);
  }

}
