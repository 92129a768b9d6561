/*
 * Builds the format bar that a Lightspeed map shows for PIM track layers, offering a create-layer
 * action, a controller that draws new tracks, and actions that edit a track's type, start date and
 * speed. The constructor runs the setup in a fixed order: the create-layer action comes first
 * because the controller model needs it. The same PimTrackDefaults instance goes to the controller
 * model and to all three edit actions, so they share one set of defaults. When the selected layer
 * changes, updateForLayer points the controller model at the layer that findSettableLayer returns.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateControllerActiveSettable;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.map.lightspeed.controller.ALcyLspCreateControllerModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

/**
 * Specializes the <code>PimFormatBar</code> such that it is providing
 * actions for the PIM domain.
 */
class PimFormatBar2 extends PimFormatBar {

  /**
   * Compared with the map component's type: "touch" selects the touch controller, and any other
   * type selects the mouse controller.
   */
  private static final String MOUSE_INPUT = "mouse"; // NOI18N

  private static final String TOUCH_INPUT = "touch"; // NOI18N

  private final PimTrackDefaults pimStyle;

  /**
   * Not final because it is assigned in setUpControllerAction, which the constructor calls;
   * updateForLayer dereferences it.
   */
  private ALcyLspCreateControllerModel controllerModel;

  private final TLcyPIMTrackAddOn addOn2;
  private final ALcyLspFormat format;

  /**
   * Creates a format bar that can create PIM Tracks and change their type, start date and speed.
   */
  public PimFormatBar2(final TLcyPIMTrackAddOn aAddOn, final ALcyLspFormat aPIMFormat, final ILcyLspMapComponent aMapComponent) {
    super(aAddOn, aMapComponent);
    addOn2 = aAddOn;
    pimStyle = new PimTrackDefaults(addOn2.getPreferences());
    format = aPIMFormat;

    // The layer action is created before setUpControllerAction because the controller model takes
    // it as an argument.
    TLcyLspCreateLayerAction newLayerAction = createLayerAction(aAddOn.getPreferences(), aAddOn.getShortPrefix(), aAddOn.getFormat(), aMapComponent);
    setUpControllerAction(aMapComponent, newLayerAction, aAddOn.getLucyEnv());

    // Each of these actions receives the shared pimStyle and the filter from createPimLayerFilter.
    setUpTypeAction(aMapComponent);
    setUpStartDateAction(aMapComponent);
    setUpSpeedAction(aMapComponent);

  }

  /**
   * Creates the layer action to create the PIM layers.
   */
  private TLcyLspCreateLayerAction createLayerAction(ALcyProperties aConfiguration, String aPrefix, ALcyFormat aFormat,
                                                     final ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent) {
    TLcyLspCreateLayerAction action;
    // The override narrows the result to one layer. It returns a singleton list holding the first
    // settable layer found among the inserted layers, or an empty list if none of them yields one.
    action = new TLcyLspCreateLayerAction(aFormat.getLucyEnv(), aMapComponent) {
      public List<ILspLayer> createAndInsertLayers(Component aParentComponent) throws IllegalArgumentException {
        List<ILspLayer> layers = super.createAndInsertLayers(aParentComponent);
        for (ILspLayer layer : layers) {
          ILcdLayer trajectoriesLayer = findSettableLayer(layer);
          if (trajectoriesLayer != null && trajectoriesLayer instanceof ILspLayer) {
            return Collections.singletonList((ILspLayer) trajectoriesLayer);
          }
        }
        return Collections.emptyList();
      }
    };
    // Only the first descriptor factory of the format becomes the default; if the format has none,
    // the action keeps its own default.
    if (aFormat.getDefaultModelDescriptorFactories().length != 0) {
      action.setDefaultModelDescriptorFactory(aFormat.getDefaultModelDescriptorFactories()[0]);
    }
    action.addUndoableListener(aFormat.getLucyEnv().getUndoManager());

    // Sets the ID under which the configured action bars place this action, for example the short
    // prefix followed by "newLayerAction".
    action.putValue("LuciadMapActionID", aPrefix + "newLayerAction"); //NOI18N
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, aFormat.getLucyEnv().getUserInterfaceManager().getActionBarManager(), aConfiguration);
    return action;
  }

  /**
   * Runs when the selected layer changes. If the settable layer found for it is null or not
   * interactive-paintable, the current layer is set to null, so the controller has no target
   * layer.
   */
  protected void updateForLayer(ILcdLayer aPreviousLayer, ILcdLayer aLayer) {
    ILcdLayer trajectoriesLayer = findSettableLayer(aLayer);
    controllerModel.setCurrentLayer(trajectoriesLayer instanceof ILspInteractivePaintableLayer ? (ILspInteractivePaintableLayer) trajectoriesLayer : null);
  }

  private void setUpControllerAction(ILcyLspMapComponent aMapComponent, TLcyLspCreateLayerAction aCreateLayerAction, ILcyLucyEnv aLucyEnv) {
    controllerModel = new PimLayerCreateControllerModel(aCreateLayerAction, aMapComponent, addOn2.getPreferences(), pimStyle);
    // Example: a map of type "touch" gets the touch controller; "mouse", null or any other type
    // gets the mouse controller.
    String inputType = TOUCH_INPUT.equals(aMapComponent.getType()) ? TOUCH_INPUT : MOUSE_INPUT;
    ILcyActiveSettable action = createControllerAction(inputType, aMapComponent, aLucyEnv);
    action.putValue("LuciadMapActionID", "TLcyPIMTrackAddOn.setNewPIMControllerAction"); // NOI18N
    // Adds the created action to the proper ID action bar
    TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, addOn2.getLucyEnv().getUserInterfaceManager().getActionBarManager(), addOn2.getPreferences());
  }

  private ILcyActiveSettable createControllerAction(final String aInputType, final ILcyLspMapComponent aMapComponent, final ILcyLucyEnv aLucyEnv) {
    String controllerMessage = TLcyLang.getString("Click on the map to create a new object. Double click to end.");
    // The touch variant reads its settings from the preferences under the short prefix plus
    // "pimTrack.touchNewController.", while the mouse variant takes no preferences. Both branches
    // attach the same undo manager, status listener and short description.
    if (TOUCH_INPUT.equals(aInputType)) {
      TLcyLspCreateControllerActiveSettable action = TLcyLspCreateControllerActiveSettable.createTouchControllerActiveSettable(
          controllerModel,
          aMapComponent,
          addOn2.getPreferences(), addOn2.getShortPrefix() + "pimTrack.touchNewController.", aLucyEnv); // NOI18N
      TLspCreateController controller = action.getCreateController();
      controller.addUndoableListener(addOn2.getLucyEnv().getUndoManager());
      controller.addStatusListener(addOn2.getLucyEnv());
      controller.setShortDescription(controllerMessage);
      return action;
    }

    TLcyLspCreateControllerActiveSettable action = TLcyLspCreateControllerActiveSettable.createMouseControllerActiveSettable(controllerModel, aMapComponent, aLucyEnv);
    TLspCreateController controller = action.getCreateController();
    controller.addUndoableListener(addOn2.getLucyEnv().getUndoManager());
    controller.addStatusListener(addOn2.getLucyEnv());
    controller.setShortDescription(controllerMessage);
    return action;
  }

  private void setUpTypeAction(ILcyLspMapComponent aMapComponent) {
    registerAction(new PimTypeFormatBar(aMapComponent.getMainView(), createPimLayerFilter(format), this, pimStyle), "TLcyPIMTrackAddOn.setTypeAction", aMapComponent);
  }

  private void setUpStartDateAction(ILcyLspMapComponent aMapComponent) {
    registerAction(new PimStartDateFormatBar(aMapComponent.getMainView(), createPimLayerFilter(format), this, addOn2.getLucyEnv(), pimStyle), "TLcyPIMTrackAddOn.setStartDateAction", aMapComponent);
  }

  private void setUpSpeedAction(ILcyLspMapComponent aMapComponent) {
    registerAction(new PimSpeedFormatBar(aMapComponent.getMainView(), createPimLayerFilter(format), this, addOn2.getLucyEnv(), addOn2.getPreferences(), pimStyle), "TLcyPIMTrackAddOn.setSpeedAction", aMapComponent);
  }

  /**
   * Accepts a layer only if it belongs to the given format and its model is neither a waypoint
   * model nor a user model list. matches and accept return the same result.
   */
  private static ILcdFilter<ILspLayer> createPimLayerFilter(final ALcyLspFormat aFormat) {
    return new ILcdFilter<ILspLayer>() {
      public boolean matches(ILspLayer aLayer) {
        return aFormat.isLayerOfFormat(aLayer)
               && !TLcyPIMFormat.isWayPointModel(aLayer.getModel())
               && !TLcyPIMFormat.isUserModelList(aLayer.getModel());
      }

      @Override
      public boolean accept(ILspLayer aLayer) {
        return matches(aLayer);
      }
    };
  }
}
