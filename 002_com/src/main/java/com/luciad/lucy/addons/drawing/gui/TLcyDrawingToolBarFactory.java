/*
 * Builds the drawing add-on's tool bar for a GXY map. Besides the base factory's actions, it
 * creates for every domain object format a drawing controller and a mouse or touch activation
 * action, plus new-layer, shape and copy-style actions with help IDs. setup fills three parallel
 * lists through FormatPopulator on the AWT event thread, and getNewController and
 * getActiveSettable2 find entries by the format's index in domainObjectSuppliers. cleanup drops
 * the lists again. Format bar listeners keep each creation action enabled only for layers whose
 * model accepts its format.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.UndoManager3;
import com.luciad.internal.lucy.addons.drawing.editor2.CurveTypeDrawingTool;
import com.luciad.internal.lucy.addons.drawing.editor2.DomainObjectDrawingTool;
import com.luciad.internal.lucy.addons.drawing.actions.CurveInsertTool;
import com.luciad.internal.lucy.addons.drawing.editor2.actions.DomeAction;
import com.luciad.internal.lucy.addons.drawing.actions.GeoReferenceMeasureTool;
import com.luciad.internal.lucy.addons.drawing.actions.GxyCursorAction;
import com.luciad.internal.lucy.addons.drawing.actions.RemoveCurveAction;
import com.luciad.internal.lucy.addons.drawing.editor2.actions.RingCurveInsertTool;
import com.luciad.internal.lucy.addons.drawing.editor2.actions.RingCurveRemoveAction;
import com.luciad.internal.lucy.addons.drawing.editor2.actions.SphereAction;
import com.luciad.internal.lucy.addons.drawing.interaction.ActiveItemGroup;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.map.actions.NavigationControllerAction;
import com.luciad.lucy.map.actions.TouchMapAction;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.GXYDrawingController;
import com.luciad.view.gxy.controller.NewControllerModel;
import com.luciad.view.gxy.controller.touch.TouchGXYController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class TLcyDrawingToolBarFactory extends ALcyDrawingToolBarFactory<GxyView, ILcdGXYLayer> {

  private TLcyDrawingAddOn addOn;

  /**
   * Parallel lists: index i of domainObjectSuppliers, newControllers and activeSettables2 refers
   * to the same format. They are non-null only between setup and cleanup.
   */
  List<DomainObjectFormat> domainObjectSuppliers;
  List<ILcyActiveSettable> activeSettables2;
  List<NewControllerModel> newControllers;

  /**
   * Values of the "<prefix><domain object ID>.controllerInput" property. Only the touch value
   * selects a touch action; any other value, or a missing key, means mouse.
   */
  private static final String mouseInputValue = "mouse";
  private static final String touchInputValue = "touch";

  /**
   * Creates a toolbar factory for the given drawing add on.
   *
   * @param aAddOn The drawing add-on.
   */
  public TLcyDrawingToolBarFactory(TLcyDrawingAddOn aAddOn) {
    super(aAddOn.getShortPrefix(), aAddOn.getLucyEnv());
    this.addOn = aAddOn;
  }

  @Override
  protected void setup(ALcyProperties aContext) {
    super.setup(aContext);
    initLists(aContext);
  }

  @Override
  protected void cleanup(ALcyProperties aContext) {
    // Once the lists are dropped, getNewController and getActiveSettable2 can be used again only
    // after a new setup.
    newControllers = null;
    activeSettables2 = null;
    domainObjectSuppliers = null;
    super.cleanup(aContext);
  }

  private void initLists(ALcyProperties aContext) {
    newControllers = new ArrayList<NewControllerModel>();
    activeSettables2 = new ArrayList<ILcyActiveSettable>();
    domainObjectSuppliers = new ArrayList<DomainObjectFormat>();
    // invokeAndWait blocks until the populator has run on the AWT event thread, so the lists are
    // complete when setup returns.
    TLcdAWTUtil.invokeAndWait(new FormatPopulator(this, aContext));
  }

  /**
   * Assumes the map component stored in the properties is a ILcyMapComponent; any other kind gives a
   * ClassCastException.
   */
  protected ILcyMapComponent getMapComponent2(ALcyProperties aProperties) {
    // Calls super.getMapComponent directly, because this class's getMapComponent override
    // delegates here and calling it would recurse without end.
    return (ILcyMapComponent) super.getMapComponent(aProperties);
  }

  public TLcyDrawingAddOn getDrawingAddOn() {
    return addOn;
  }

  @Override
  protected final String getMapComponentPropertiesKey() {
    // Keys under which the context holds the map component and the format bar.
    return "mapComponent";
  }

  @Override
  protected final String getFormatBarPropertiesKey() {
    return "formatBar";
  }

  protected final Enumeration<DomainObjectFormat> getDomainObjectSupplierEnumeration() {
    // Wraps the add-on drawing format's supplier collection; FormatPopulator walks it once per
    // setup.
    return Collections.enumeration(getDrawingAddOn().getDrawingFormat().getDomainObjectSuppliers());
  }

  @Override
  protected ILcdAction createAction(int aID, ALcyProperties aContext) {
    // The base action is created for every ID. IDs 1012, 1013, 1014, 1019 and 1021 discard it and
    // return a newly built action instead, and any unlisted ID returns the base action without a
    // help ID.
    ILcdAction action = super.createAction(aID, aContext);
    // The undo manager and main view are fetched for every ID, so the context must hold an
    // ILcyMapComponent even for actions that do not use the view.
    UndoManager3 undoManager = getLucyEnv().getUndoManager();
    GxyView view = getMapComponent2(aContext).getMainView();
    if (aID == 100) {
      setHelpId(action, "loadAction");
    } else if (aID == 101) {
      setHelpId(action, "saveAction");
    } else if (aID == 102) {
      setHelpId(action, "lineColorAction");
    } else if (aID == 103) {
      setHelpId(action, "fontAction");
    } else if (aID == 104) {
      setHelpId(action, "intersectionAction");
    } else if (aID == 105) {
      setHelpId(action, "polygonIntersectionAction");
    } else if (aID == 106) {
      setHelpId(action, "polygonUnionAction");
    } else if (aID == 110) {
      // no help id for this action
    } else if (aID == 111) {
      // no help id for this action
    } else if (aID == 112) {
      // no help id for this action
    } else if (aID == 113) {
      // no help id for this action
    } else if (aID == 107) {
      setHelpId(action, "rightAngleAction");
    } else if (aID == 108) {
      setHelpId(action, "bufferAction");
    } else if (aID == 109) {
      setHelpId(action, "buffer3DAction");
    } else if (aID == 114) {
      setHelpId(action, "variableBuffer3DAction");
    } else if (aID == 1010) {
      // Example: with prefix P and tool bar name T, the action gets help ID P +
      // "extractOffsetLineAction" when the context has key P + "extractOffsetLineAction.T.item".
      // Otherwise it gets P + "extractParallelAction".
      if (aContext.containsKey(getPrefix() + "extractOffsetLineAction." + getToolBarName() + ".item")) {
        setHelpId(action, "extractOffsetLineAction");
      } else {
        setHelpId(action, "extractParallelAction");
      }
    } else if (aID == 1011) {
      setHelpId(action, "extractPointAction");
    } else if (aID == 1012) {
      return createExtrudedAction(view, undoManager, aContext);
    } else if (aID == 1022) {
      setHelpId(action, "unextrudeAction");
    } else if (aID == 1013) {
      return createDomeAction(view, undoManager, aContext);
    } else if (aID == 1014) {
      return createSphereAction(view, undoManager, aContext);
    } else if (aID == 1015) {
      setHelpId(action, "deleteAction");
    } else if (aID == 1016) {
      setHelpId(action, "groupAction");
    } else if (aID == 1017) {
      setHelpId(action, "ungroupAction");
    } else if (aID == 1018) {
      setHelpId(action, "duplicateAction");
    } else if (aID == 1019) {
      // A null format gives a new-layer action that accepts any model.
      return createNewLayerAction(undoManager, aContext, null);
    } else if (aID == 1020) {
      setHelpId(action, "translateAction");
    } else if (aID == 1021) {
      return createCopyStyleAction(view, undoManager, aContext);
    }
    return action;
  }

  protected ILcyActiveSettable createDomainObjectAction(DomainObjectFormat aDOS, ALcyProperties aContext) {
    // Example: for ID "compositecurve" the key is prefix + "compositecurve.controllerInput". The
    // value "touch" builds a TouchMapAction with action prefix prefix + "compositecurve.";
    // anything else builds a NavigationControllerAction.
    String input = getControllerInput(aDOS, aContext);
    ILcyActiveSettable action;
    // Throws IllegalArgumentException unless the format is already in domainObjectSuppliers with
    // its controller stored, so FormatPopulator must append both first.
    NewControllerModel controller = getNewController(aDOS);
    if (touchInputValue.equals(input)) {
      String actionPrefix = getPrefix() + aDOS.getDomainObjectID() + ".";
      action = createTouchAction(controller, aContext, actionPrefix);
    } else {
      action = this.createNewControllerAction(controller, aContext);
    }
    if (action != null) {
      // Each action gets its own listener on the format bar, which re-evaluates the action
      // whenever the bar's layer changes.
      getFormatBar(aContext).addPropertyChangeListener(new LayerEnabledListener(this, action, aDOS));

      String id = getPrefix() + aDOS.getDomainObjectID() + ".newActiveSettable";

      // FormatPopulator registers the action with the action bar only when this ID is set. Action
      // ID and help ID share the value prefix + domain object ID + ".newActiveSettable".
      action.putValue("LuciadMapActionID", id);
      action.putValue("HelpID", id);
    }

    return action;
  }

  private String getControllerInput(DomainObjectFormat aDOS, ALcyProperties aContext) {
    return aContext.getString(getPrefix() + aDOS.getDomainObjectID() + ".controllerInput", mouseInputValue);
  }

  protected NewControllerModel createCurveController(DomainObjectFormat aDOS,
                                                     ALcyProperties aContext) {

    ILcyMapComponent mapComp = getMapComponent2(aContext);
    // Each format gets its own new-layer action tied to it, so layers created from this tool
    // reject models the format cannot fill.
    CompositeCreateLayerAction newLayerAction = createNewLayerAction(getLucyEnv().getUndoManager(),
                                                                     aContext,
                                                                     aDOS);
    LayerProperty layerPropertyBar = getFormatBar(aContext);

    // The two composite IDs get a CurveTypeDrawingTool that shares an ActiveItemGroup with an
    // insert tool, plus insert and remove actions added to the action bar. Every other ID gets a
    // DomainObjectDrawingTool.
    if (aDOS.getDomainObjectID().equals("compositecurve") ||
        aDOS.getDomainObjectID().equals("compositering")) {
      String domainObjectID = aDOS.getDomainObjectID();
      boolean isRing = domainObjectID.equals("compositering");
      ActiveItemGroup group = new ActiveItemGroup();
      CurveTypeDrawingTool drawingTool = new CurveTypeDrawingTool(aDOS,
                                                                  getDrawingAddOn(),
                                                                  layerPropertyBar, mapComp, group, newLayerAction);
      group.addItem(drawingTool);

      //create next menu on toolbar to insert and remove entries
      TLcyDrawingAddOn drawingAddOn = getDrawingAddOn();
      // These action IDs use the literal "TLcyDrawingAddOn." instead of getPrefix(), giving for
      // example "TLcyDrawingAddOn.compositering.insertCurveAction".
      String runtimeInsert = "TLcyDrawingAddOn." + domainObjectID + ".insertCurveAction";
      TLcyActionBarManager barManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
      ILcdAction menuAction;

      // "compositering" takes the ring variants of the insert and remove actions, while
      // "compositecurve" takes the plain ones.
      if (isRing) {
        menuAction = new RingCurveInsertTool(drawingAddOn, mapComp, aDOS, getLucyEnv(), getFormatBar(aContext), group, newLayerAction);
      } else {
        menuAction = new CurveInsertTool(drawingAddOn, mapComp, aDOS, getLucyEnv(), getFormatBar(aContext), group, newLayerAction);
      }
      menuAction.putValue("LuciadMapActionID", runtimeInsert);
      menuAction.putValue("HelpID", runtimeInsert);
      ActionBarUtil.configureAction(menuAction, mapComp, barManager, aContext);

      // The variable is reused for the remove action's ID, since the insert action has already
      // been configured on the bar.
      runtimeInsert = "TLcyDrawingAddOn." + domainObjectID + ".removeCurveAction";
      if (isRing) {
        menuAction = new RingCurveRemoveAction(drawingAddOn, mapComp, aDOS);
      } else {
        menuAction = new RemoveCurveAction(drawingAddOn, mapComp, aDOS);
      }
      menuAction.putValue("LuciadMapActionID", runtimeInsert);
      menuAction.putValue("HelpID", runtimeInsert);
      ActionBarUtil.configureAction(menuAction, mapComp, barManager, aContext);
      return drawingTool;
    } else {
      return new DomainObjectDrawingTool(aDOS, getDrawingAddOn(), layerPropertyBar, mapComp, newLayerAction);
    }
  }

  @Override
  protected ToolBarHost createToolBar(ALcyProperties aContext) {
    ToolBarHost toolbar = super.createToolBar(aContext);
    // A null tool bar from the base factory is returned without help setup.
    if (toolbar != null) {
      AbstractMenu helpManager = getLucyEnv().getHelpManager();
      toolbar.setHelpManager(helpManager);
      helpManager.setHelpId(toolbar.getComponent(), "com.luciad.lucy.addons.drawing.drawingtoolbar");
    }
    return toolbar;
  }

  /**
   * The copy-style ID is the fixed "TLcyDrawingAddOn.copyStyleAction", while the sphere, dome and
   * extruded actions below use getPrefix(). All four register the environment's undo manager as
   * undoable listener.
   */
  private ILcdAction createCopyStyleAction(GxyView view, UndoManager3 undoManager, ALcyProperties props) {
    GxyCursorAction copyAction = new GxyCursorAction(getDrawingAddOn(), getFormatBar(props), view);
    copyAction.addUndoableListener(undoManager);
    copyAction.putValue("LuciadMapActionID", "TLcyDrawingAddOn.copyStyleAction");
    setHelpId(copyAction, "copyStyleAction");
    return copyAction;
  }

  private ILcdAction createSphereAction(GxyView view, UndoManager3 undoManager, ALcyProperties props) {
    UndoableAction sphereAction = new SphereAction(view, addOn, getFormatBar(props));
    sphereAction.addUndoableListener(undoManager);
    sphereAction.putValue("LuciadMapActionID", getPrefix() + "createSphereAction");
    setHelpId(sphereAction, "createSphereAction");
    return sphereAction;
  }

  private ILcdAction createDomeAction(GxyView view, UndoManager3 undoManager, ALcyProperties props) {
    UndoableAction action = new DomeAction(view, addOn, getFormatBar(props));
    action.addUndoableListener(undoManager);
    action.putValue("LuciadMapActionID", getPrefix() + "createDomeAction");
    setHelpId(action, "createDomeAction");
    return action;
  }

  private ILcdAction createExtrudedAction(GxyView view, UndoManager3 undoManager, ALcyProperties props) {
    // Unlike the sphere and dome actions, the extruded action is a GeoReferenceMeasureTool and
    // takes no format bar.
    GeoReferenceMeasureTool geomeasTool = new GeoReferenceMeasureTool(view, getDrawingAddOn());
    geomeasTool.addUndoableListener(undoManager);
    geomeasTool.putValue("LuciadMapActionID", getPrefix() + "createExtrudedAction");
    setHelpId(geomeasTool, "createExtrudedAction");
    return geomeasTool;
  }

  private CompositeCreateLayerAction createNewLayerAction(UndoManager3 aUndoManager, ALcyProperties aContext, DomainObjectFormat aSupplier) {
    ILcyMapComponent mapComp = getMapComponent2(aContext);
    CompositeCreateLayerAction action = new NewLayerAction(this, getLucyEnv(), mapComp, aSupplier);
    action.addUndoableListener(aUndoManager);
    // Uses the first of the add-on format's default model descriptor factories, so that array must
    // not be empty.
    action.setDefaultModelDescriptorFactory(addOn.getFormat().getDefaultModelDescriptorFactories()[0]);
    action.putValue("LuciadMapActionID", getPrefix() + "newLayerAction");
    setHelpId(action, "newLayerAction");
    return action;
  }

  private NavigationControllerAction createNewControllerAction(NewControllerModel aModel, ALcyProperties aContext) {
    ILcyMapComponent mapComp = getMapComponent2(aContext);

    // The controller is cast to GXYDrawingController to attach the environment's undo manager and
    // status listener, so the model must yield that controller type.
    NavigationControllerAction navAction = new NavigationControllerAction(aModel, mapComp, this.getLucyEnv());

    ((GXYDrawingController) navAction.getGXYNewController()).addUndoableListener(getLucyEnv().getUndoManager());
    ((GXYDrawingController) navAction.getGXYNewController()).addStatusListener(getLucyEnv());

    navAction.setName("");
    navAction.setShortDescription("");
    navAction.setIcon(new TLcdImageIcon((short) 24));

    return navAction;
  }

  private TouchMapAction createTouchAction(NewControllerModel aModel, ALcyProperties aContext, String actionPrefix) {
    ILcyMapComponent mapComp = getMapComponent2(aContext);

    // Same wiring as the mouse action, but through TouchGXYController, and the context and
    // per-format action prefix are passed on.
    TouchMapAction touchAction = new TouchMapAction(aModel, mapComp, this.getLucyEnv(), aContext, actionPrefix);

    ((TouchGXYController) touchAction.getGXYNewController()).addUndoableListener(getLucyEnv().getUndoManager());
    ((TouchGXYController) touchAction.getGXYNewController()).addStatusListener(getLucyEnv());

    touchAction.setName("");
    touchAction.setShortDescription("");
    touchAction.setIcon(new TLcdImageIcon((short) 24));

    return touchAction;
  }

  protected NewControllerModel getNewController(DomainObjectFormat aSupplier) {
    // indexOf uses equals, so for two equal formats the first one's controller is returned. An
    // unknown format throws IllegalArgumentException.
    int index = domainObjectSuppliers.indexOf(aSupplier);
    if (index != -1) {
      return newControllers.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an new controller model for the domain object supplier [" + aSupplier + "]");
    }
  }

  protected ILcyActiveSettable getActiveSettable2(DomainObjectFormat aSupplier) {
    // Same index lookup as getNewController. The stored value may be null when
    // createDomainObjectAction returned null for that format.
    int index = domainObjectSuppliers.indexOf(aSupplier);
    if (index != -1) {
      return activeSettables2.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an active settable for the domain object supplier [" + aSupplier + "]");
    }
  }

  protected Object getLayer(DomainObjectFormat aDomainObjectSupplier, ALcyProperties aContext) {
    // Returns the map component for every format and ignores both arguments; FormatPopulator
    // passes the result to ActionBarUtil.configureSettable.
    return getMapComponent2(aContext);
  }

  private void setHelpId(ILcdAction aAction, String aHelpId) {
    if (aAction != null) {
      // Help IDs are the prefix plus the given name. A null action is skipped, so an ID the base
      // factory has no action for causes no error.
      aAction.putValue("HelpID", getPrefix() + aHelpId);
    }
  }

  /**
   * Delegates so that callers of the base type get the same ILcyMapComponent.
   */
  @Override
  protected ILcyGenericMapComponent getMapComponent(ALcyProperties aProperties) {
    // Routes base-class callers such as ToolBarVisibilityListener through the ILcyMapComponent
    // cast.
    return getMapComponent2(aProperties);
  }

}
