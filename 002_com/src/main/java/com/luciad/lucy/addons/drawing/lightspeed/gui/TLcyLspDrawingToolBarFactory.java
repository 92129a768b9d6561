/*
 * Builds the Lightspeed drawing toolbar's actions and active settables for one map component.
 * setup runs initModels, which fills three index-aligned lists on the event thread: suppliers,
 * create controller models and settables. cleanup clears these lists, so the supplier lookups work
 * only between the two calls. For each supplier, createSettableAction picks mouse or touch input,
 * wraps a create controller in a map action, hooks in the curve type group for composite curves,
 * couples the selection editor after commit and enables the action per selected layer.
 * createAction and createActiveSettable add the fixed shape, layer, style and terrain following
 * entries.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.UndoManager;
import com.luciad.internal.lucy.addons.drawing.TerrainFollowingActiveSettable;
import com.luciad.internal.lucy.addons.drawing.lightspeed.AbstractCompositeCurveEditor;
import com.luciad.internal.lucy.addons.drawing.lightspeed.CompositeCurveShapeSupplier;
import com.luciad.internal.lucy.addons.drawing.shape.tools.actions.CopyStyleAction;
import com.luciad.internal.lucy.addons.drawing.shape.tools.actions.CreateDomeAction;
import com.luciad.internal.lucy.addons.drawing.shape.tools.actions.CreateExtrudedAction;
import com.luciad.internal.lucy.addons.drawing.shape.tools.actions.CreateSphereAction;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.internal.lucy.map.actions.core.MapActionFactory;
import com.luciad.internal.lucy.map.format.MapFormatSupport;
import com.luciad.internal.lucy.map.touch.create.TouchCreateController;
import com.luciad.lucy.addons.drawing.gui.ALcyDrawingToolBarFactory;
import com.luciad.lucy.addons.drawing.lightspeed.LspDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.LspDrawingDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.TLcyLspDrawingAddOn;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.BasicActiveSettable;
import com.luciad.lucy.gui.selection.LayerSelectionModel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.lucy.map.actions.lightspeed.LightspeedMapAction;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.common.LspController;
import com.luciad.view.lightspeed.controller.create.CreateController;
import com.luciad.view.lightspeed.controller.create.CreateControllerModel;
import com.luciad.view.lightspeed.layer.TLspLayer;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Factory for a drawing toolbar.
 */
public class TLcyLspDrawingToolBarFactory extends ALcyDrawingToolBarFactory<LspView, LspLayer> {

  /** Identifier of the terrain following {@link ILcyActiveSettable}. */
  public static final int TERRAIN_FOLLOWING_ACTION_ID = 111101;

  /**
   * Values of the per-supplier controller input property; a touch map overrides the property and
   * always uses touch.
   */
  private static final String MOUSE_INPUT = "mouse";
  private static final String TOUCH_INPUT = "touch";

  /**
   * Action command sent when an interaction starts.
   */
  static final String START_INTERACTION = "startInteraction";
  /**
   * Action command sent when an interaction terminates.
   */
  static final String TERMINATE_INTERACTION = "terminateInteraction";

  /**
   * Source of the drawing format, the drawing settings and the model descriptor factories.
   */
  private final TLcyLspDrawingAddOn drawingAddOn;

  /**
   * These three lists are index-aligned: entry i of each belongs to the same supplier. All three
   * are null outside the span between setup and cleanup.
   */
  List<LspDomainObjectSupplier> domainObjectSuppliers;
  List<ILcyActiveSettable> activeSettables;
  List<CreateControllerModel> controllerModels;

  /**
   * Constructor for the LCY toolbar.
   *
   * @param addOn The add-on.
   */
  public TLcyLspDrawingToolBarFactory(TLcyLspDrawingAddOn addOn) {
    super(addOn.getDrawingAddOn().getShortPrefix(), addOn.getLucyEnv());
    // The settable for this ID is built by createActiveSettable below.
    getActiveSettableIDs().add(TERRAIN_FOLLOWING_ACTION_ID);
    drawingAddOn = addOn;
  }

  @Override
  protected void setup(ALcyProperties properties) {
    super.setup(properties);
    initModels(properties);
  }

  @Override
  protected void cleanup(ALcyProperties properties) {
    // After this, the supplier lookups below throw, because they read the nulled lists.
    controllerModels = null;
    activeSettables = null;
    domainObjectSuppliers = null;
    super.cleanup(properties);
  }

  private void initModels(ALcyProperties properties) {
    // Each setup makes fresh lists, dropping entries from an earlier setup; invokeAndWait blocks
    // until ControllerInitTask has filled them.
    controllerModels = new ArrayList<CreateControllerModel>();
    activeSettables = new ArrayList<ILcyActiveSettable>();
    domainObjectSuppliers = new ArrayList<LspDomainObjectSupplier>();

    // Create the controller models and actions on the event thread
    TLcdAWTUtil.invokeAndWait(new ControllerInitTask(this, properties));
  }

  protected LspMapComponent getMapComponent(ALcyProperties properties) {
    // The base result must be an LspMapComponent, or the cast throws ClassCastException.
    return (LspMapComponent) super.retrieveMapComponent(properties);
  }

  /**
   * Returns the drawing add-on for this toolbar.
   *
   * @return the drawing add-on
   */
  public final TLcyLspDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }

  @Override
  protected final String getMapComponentKey() {
    return "mapComponent";
  }

  @Override
  protected final String getFormatBarKey() {
    return "formatBar";
  }

  protected final Enumeration<LspDomainObjectSupplier> getDomainObjectSuppliers() {
    // The format's supplier order fixes the index of each entry in the three lists.
    return Collections.enumeration(drawingAddOn.getDrawingFormat().getLspDomainObjectSuppliers());
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int id, ALcyProperties properties) {
    if (id == TERRAIN_FOLLOWING_ACTION_ID) {
      // The settable is bound to the drawing settings the add-on holds for this map's view.
      LspView view = getMapComponent(properties).getView();
      MapFormatSupport mapFormat = MapFormatSupport.getInstance(getLucyEnv());
      BasicActiveSettable settable = new TerrainFollowingActiveSettable(mapFormat, drawingAddOn.getDrawingSettingsForMap(view));
      settable.putValue("LuciadMapActionID", getPrefix() + "terrainFollowingActiveSettable");
      settable.setName(Language.getString("Follow terrain"));
      settable.setShortDescription(Language.getString("Terrain following mode(TFM)"));
      return settable;
    } else {
      // Every other ID is left to the base factory.
      return super.createActiveSettable(id, properties);
    }
  }

  private String getControllerInputMode(LspDomainObjectSupplier supplier, ALcyProperties properties) {
    // A touch map always uses touch input. Otherwise the property prefix + domain object ID +
    // ".controllerInput" decides, with mouse as the default; for ID polygon, the key is the prefix
    // followed by polygon.controllerInput.
    if (TOUCH_INPUT.equals(getMapComponent(properties).getType())) {
      return TOUCH_INPUT;
    } else {
      return properties.getString(getPrefix() + supplier.getDomainObjectSupplier().getDomainObjectID() + ".controllerInput", MOUSE_INPUT);
    }
  }

  protected final CreateControllerModel getControllerModel(LspDomainObjectSupplier supplier) {
    // Linear search by equality, where the first match wins for duplicates. It throws for an
    // unknown supplier and returns null only if a null model was stored.
    int index = domainObjectSuppliers.indexOf(supplier);
    if (index != -1) {
      return controllerModels.get(index);
    } else {
      throw new IllegalArgumentException("Can't find a create controller model for the domain object supplier [" + supplier + "]");
    }
  }

  /**
   * Creates the controller model.
   *
   * @param supplier The domain object supplier for the model.
   * @param properties The properties.
   *
   * @return The controller model.
   */
  protected CreateControllerModel createControllerModel(LspDomainObjectSupplier supplier, ALcyProperties properties) {
    // Each supplier gets its own create-layer action, which refuses models the supplier cannot
    // draw in.
    LspMapComponent mapComponent = getMapComponent(properties);
    LayerSelectionModel layerSelection = getLayerSelectionModel(properties);
    // Hands over the undo manager, which the new layer action registers as its undoable listener.
    CreateLayerAction newModelAction = createDrawingModelAction(supplier, properties, getLucyEnv().getUndoManager());

    return new DrawingCreateControllerModel(supplier, layerSelection, mapComponent, newModelAction);
  }

  protected ILcyActiveSettable createSettableAction(LspDomainObjectSupplier supplier, ALcyProperties properties) {
    final String controllerInputMode = getControllerInputMode(supplier, properties);

    // Throws unless ControllerInitTask already stored this supplier's model, which it does before
    // calling this method.
    final CreateControllerModel controllerModel = getControllerModel(supplier);
    if (controllerModel == null) {
      return null;
    }

    // Null unless the supplier draws a composite ring or curve. The same group serves as both
    // start and terminate action and tells them apart by command string.
    ILcdAction curveTypeAction = createCurveTypeAction(supplier, properties);
    final LightspeedMapAction action;
    // Any input value other than touch, including unknown ones, gives the mouse controller.
    if (TOUCH_INPUT.equals(controllerInputMode)) {
      action = createTouchAction(supplier, properties, controllerModel, curveTypeAction, curveTypeAction);
    } else {
      action = createControllerAction(supplier, properties, controllerModel, curveTypeAction, curveTypeAction);
    }
    // No settable is made when no map action is made; the caller still stores the null.
    if (action == null) {
      return null;
    }

    if (isCoupleSelectionEnabled(properties)) {
      attachSelectionEditor(action, getMapComponent(properties));
    }

    final LayerSelectionModel layerSelection = getLayerSelectionModel(properties);
    // Enables or disables the action on each later layer change; nothing here sets the state for
    // the layer selected now.
    final PropertyChangeListener pcl = new ModelCompatibilityListener(this, action, supplier);
    layerSelection.addPropertyChangeListener(pcl);

    // For example, with domain object ID polygon, the ID is the prefix followed by
    // polygon.newActiveSettable.
    action.putValue("LuciadMapActionID", getPrefix() + supplier.getDomainObjectSupplier().getDomainObjectID() + ".newActiveSettable");

    // Registers the undo manager as listener for the controller's undoable edits.
    action.getCreateController().addUndoableListener(getLucyEnv().getUndoManager());

    // ControllerInitTask reads the LuciadMapActionID set above to decide whether to add a balloon.
    return action;
  }

  private ILcdAction createCurveTypeAction(final LspDomainObjectSupplier supplier, final ALcyProperties properties) {
    CurveTypeActionGroup curveTypeAction = null;
    // All three conditions must hold: the ID is compositering or compositecurve, the supplier is a
    // LspDrawingDomainObjectSupplier, and its shape supplier is an AbstractCompositeCurveEditor.
    if (("compositering".equals(supplier.getDomainObjectSupplier().getDomainObjectID()) || "compositecurve".equals(supplier
        .getDomainObjectSupplier().getDomainObjectID())) && supplier instanceof LspDrawingDomainObjectSupplier && ((LspDrawingDomainObjectSupplier) supplier).getShapeSupplier() instanceof AbstractCompositeCurveEditor) {
      CompositeCurveShapeSupplier drawingModel = ((AbstractCompositeCurveEditor) ((LspDrawingDomainObjectSupplier) supplier).getShapeSupplier()).getCompositeSupplier();
      // An editor without a composite supplier also gives no group.
      if (drawingModel != null) {
        curveTypeAction = new CurveTypeActionGroup(getLucyEnv(), drawingModel, getMapComponent(properties), getPrefix() + supplier.getDomainObjectSupplier().getDomainObjectID(), properties,
                                                   getLayerSelectionModel(properties));
      }
    }
    return curveTypeAction;
  }

  private boolean isCoupleSelectionEnabled(ALcyProperties properties) {
    // Defaults to true, so the editor coupling is on unless the property prefix +
    // coupleselectioneditor is false.
    return properties.getBoolean(getPrefix() + "coupleselectioneditor", true);
  }

  private void attachSelectionEditor(LightspeedMapAction action, LspMapComponent mapComponent) {
    CreateController controller = action.getCreateController();
    // An existing after-commit action is kept and runs first. The selection editor runs second
    // through ChainedAction, which runs it only while it is enabled.
    ILcdAction triggerAction = controller.getActionToTriggerAfterCommit();
    // When the controller has no after-commit action, the selection editor alone runs after
    // commit.
    if (triggerAction == null) {
      triggerAction = new SelectionEditorAction(mapComponent, getLucyEnv());
    } else {
      SelectionEditorAction selectionEditorAction = new SelectionEditorAction(mapComponent, getLucyEnv());
      triggerAction = new ChainedAction(this, triggerAction, selectionEditorAction);
    }
    controller.setStringTranslator(Language.getStringTranslator());
    controller.setActionToTriggerAfterCommit(triggerAction);
  }

  private LightspeedMapAction createControllerAction(final LspDomainObjectSupplier supplier, ALcyProperties properties, final CreateControllerModel controllerModel, ILcdAction startAction,
                                                     ILcdAction terminateAction) {
    final LspMapComponent mapComponent = getMapComponent(properties);

    // This controller fires the curve type group when an interaction starts and ends.
    CreateController controller = new InteractionNotifyingController(this, controllerModel, startAction, terminateAction);
    controller.setStringTranslator(Language.getStringTranslator());
    return MapActionFactory.createMapAction(controller, mapComponent, getLucyEnv());
  }

  private LightspeedMapAction createTouchAction(final LspDomainObjectSupplier supplier, ALcyProperties properties, final CreateControllerModel controllerModel, ILcdAction startAction,
                                                ILcdAction terminateAction) {
    final LspMapComponent mapComponent = getMapComponent(properties);
    // Touch settings are read under prefix + domain object ID + ".touchNewController.". The same
    // start and terminate actions and command strings are passed in.
    LspController controller = new TouchCreateController(
        controllerModel, properties, getPrefix() + supplier.getDomainObjectSupplier().getDomainObjectID() + ".touchNewController.", mapComponent,
        getLucyEnv(), startAction, START_INTERACTION, terminateAction, TERMINATE_INTERACTION);
    controller.setStringTranslator(Language.getStringTranslator());
    return MapActionFactory.createMapAction(controller, mapComponent, getLucyEnv());
  }

  private CreateLayerAction createDrawingModelAction(LspDomainObjectSupplier supplier, ALcyProperties properties, UndoManager undoManager) {
    LspMapComponent mapComponent = getMapComponent(properties);
    CreateLayerAction newAction = new ModelValidatingCreateLayerAction(this, getLucyEnv(), mapComponent, supplier);
    // Uses the first default model descriptor factory, so the format must supply at least one.
    newAction.setModelDescriptorFactory(drawingAddOn.getDrawingAddOn().getDrawingFormat().getDefaultModelDescriptorFactories()[0]);
    newAction.addUndoableListener(undoManager);
    return newAction;
  }

  @Override
  protected ILcdAction createAction(int id, ALcyProperties properties) {
    // The view is resolved before the switch, so a map component is needed for every ID.
    LspView view = getMapComponent(properties).getView();
    switch (id) {
      case 1012:
        return createExtrudedAction(view);
      case 1013:
        return createDomeAction(view, properties);
      case 1014:
        return createSphereAction(view, properties);
      case 1019:
        return createNewLayerAction(properties);
      case 1021:
        return createCopyStyleAction(view, properties);
      // IDs not handled here go to the base factory.
      default:
        return super.createAction(id, properties);
    }
  }

  /**
   * Like the other fixed actions below, it reports undoable edits to the undo manager and gets a
   * LuciadMapActionID under the prefix.
   */
  private ILcdAction createExtrudedAction(LspView view) {
    CreateExtrudedAction action = new CreateExtrudedAction(view, drawingAddOn.getDrawingAddOn());
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "createExtrudedAction");
    return action;
  }

  private ILcdAction createNewLayerAction(ALcyProperties properties) {
    LspMapComponent mapComponent = getMapComponent(properties);
    // Unlike createDrawingModelAction, this layer action does not check the model against a
    // supplier.
    CreateLayerAction newAction = new CreateLayerAction(getLucyEnv(), mapComponent);
    newAction.setModelDescriptorFactory(drawingAddOn.getDrawingAddOn().getDrawingFormat().getDefaultModelDescriptorFactories()[0]);
    newAction.putValue("LuciadMapActionID", getPrefix() + "newLayerAction");
    newAction.addUndoableListener(getLucyEnv().getUndoManager());
    return newAction;
  }

  private ILcdAction createSphereAction(LspView view, ALcyProperties properties) {
    UndoableAction sphereAction = new CreateSphereAction(view, drawingAddOn.getDrawingAddOn(), getLayerSelectionModel(properties));
    sphereAction.addUndoableListener(getLucyEnv().getUndoManager());
    sphereAction.putValue("LuciadMapActionID", getPrefix() + "createSphereAction");
    return sphereAction;
  }

  private ILcdAction createDomeAction(LspView view, ALcyProperties properties) {
    UndoableAction domeAction = new CreateDomeAction(view, drawingAddOn.getDrawingAddOn(), getLayerSelectionModel(properties));
    domeAction.addUndoableListener(getLucyEnv().getUndoManager());
    domeAction.putValue("LuciadMapActionID", getPrefix() + "createDomeAction");
    return domeAction;
  }

  private ILcdAction createCopyStyleAction(LspView view, ALcyProperties properties) {
    CopyStyleAction action = new CopyStyleAction(drawingAddOn.getDrawingAddOn(), getLayerSelectionModel(properties), view);
    action.addUndoableListener(getLucyEnv().getUndoManager());
    action.putValue("LuciadMapActionID", getPrefix() + "copyStyleAction");
    return action;
  }

  protected ILcyActiveSettable getActiveSettable(LspDomainObjectSupplier supplier) {
    // Same lookup as getControllerModel; it may return null, because null settables are stored.
    int index = domainObjectSuppliers.indexOf(supplier);
    if (index != -1) {
      return activeSettables.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an active settable for the domain object supplier [" + supplier + "]");
    }
  }

  protected Object getMapComponentFor(LspDomainObjectSupplier supplier, ALcyProperties properties) {
    // The supplier is ignored: every supplier shares this map component, which ControllerInitTask
    // uses for balloons.
    return getMapComponent(properties);
  }

  @Override
  protected ILcyGenericMapComponent retrieveMapComponent(ALcyProperties properties) {
    // Routes base-class lookups through the cast; getMapComponent calls the super version, so this
    // does not recurse.
    return getMapComponent(properties);
  }
}
