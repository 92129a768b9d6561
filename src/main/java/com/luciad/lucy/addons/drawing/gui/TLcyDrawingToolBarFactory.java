/*
 * Builds the drawing add-on's tool bar actions for a GXY map. During setup, each domain object
 * supplier of the drawing format gets a new-controller model and an active settable. These are
 * held in three parallel lists that share one index per supplier, and cleanup drops them again.
 * createAction maps numeric action IDs either to a help ID on the action the superclass built, or
 * to a dedicated action of this class. The per-supplier lookup methods work only between setup and
 * cleanup, because the lists exist only in that window.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.gui.action.CurveInsertAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.CurveRemoveAboveTwoAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.CurveRemoveAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.CurveVertexInsertAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.CursorEditAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.LonLatHeightDomeAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.LonLatHeightSphereAction;
import com.luciad.internal.lucy.addons.drawing.gui.action.ViewHeightAction;
import com.luciad.internal.lucy.addons.drawing.gui.CurveTypeController;
import com.luciad.internal.lucy.addons.drawing.gui.DrawingObjectController;
import com.luciad.internal.lucy.addons.drawing.util.CurveTypeCoordinator;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.action.TLcyGXYNewControllerActiveSettable;
import com.luciad.lucy.map.action.TLcyGXYTouchNewControllerActiveSettable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.controller.ALcdGXYNewControllerModel2;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class creates the actions and the tool bar for the <code>TLcyDrawingAddOn</code>.
 */
public class TLcyDrawingToolBarFactory extends ALcyDrawingToolBarFactory<ILcdGXYView, ILcdGXYLayer> {

  /**
   * Compared against the property "<prefix><domainObjectID>.controllerInput". When that property
   * is absent, getControllerInput falls back to this mouse value.
   */
  private static final String MOUSE_CONTROLLER_INPUT = "mouse";
  /**
   * Only an exact match of this value selects the touch active settable. Any other value,
   * including a misspelled one, produces the mouse variant.
   */
  private static final String TOUCH_CONTROLLER_INPUT = "touch";

  /**
   * Assigned once in the constructor. It is read both through getDrawingAddOn() and directly by
   * the sphere, dome and new-layer builders.
   */
  private TLcyDrawingAddOn drawingAddOn;
  /**
   * Index i of this list, of activeSettables and of newControllerModels all belong to the same
   * supplier. All three lists are null before setup and after cleanup.
   */
  private List<ALcyDomainObjectSupplier> domainObjectSuppliers;
  /**
   * May hold null entries for suppliers without a settable, so that the indexes stay aligned with
   * domainObjectSuppliers.
   */
  private List<ILcyActiveSettable> activeSettables;
  private List<ALcdGXYNewControllerModel2> newControllerModels;

  /**
   * Creates an instance of this factory for the given drawing add-on.
   *
   * @param aDrawingAddOn The drawing add-on.
   */
  public TLcyDrawingToolBarFactory(TLcyDrawingAddOn aDrawingAddOn) {
    // The add-on's short prefix becomes the property prefix that every action and help ID below is
    // built from.
    super(aDrawingAddOn.getShortPrefix(), aDrawingAddOn.getLucyEnv());
    drawingAddOn = aDrawingAddOn;
  }

  @Override
  protected void setup(ALcyProperties aProperties) {
    super.setup(aProperties);
    // Runs after the superclass setup and fills the per-supplier lists from the same properties.
    initControllers(aProperties);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // Once these are null, getNewControllerModelForDomainObjectSupplier and
    // getActiveSettableForDomainObjectSupplier fail with a NullPointerException instead of an
    // IllegalArgumentException.
    newControllerModels = null;
    activeSettables = null;
    domainObjectSuppliers = null;
    super.cleanup(aProperties);
  }

  private void initControllers(final ALcyProperties aProperties) {
    // The lists are created before the Runnable runs, because the Runnable only appends to them.
    newControllerModels = new ArrayList<>();
    activeSettables = new ArrayList<>();
    domainObjectSuppliers = new ArrayList<>();
    // invokeAndWait runs the loop on the event dispatch thread and blocks until it is done. The
    // lists are therefore complete when setup returns.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        Enumeration<ALcyDomainObjectSupplier> availableDomainObjectSuppliers = getAvailableDomainObjectSuppliers();
        TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
        while (availableDomainObjectSuppliers.hasMoreElements()) {
          ALcyDomainObjectSupplier domainObjectSupplier = availableDomainObjectSuppliers.nextElement();
          // The supplier must be appended before its model, and both before the settable is built.
          // createActiveSettableForDomainObjectSupplier looks the model up by the supplier's
          // index, so reversing this order throws IllegalArgumentException.
          domainObjectSuppliers.add(domainObjectSupplier);
          newControllerModels.add(createNewControllerModelForDomainObjectSupplier(domainObjectSupplier, aProperties));
          ILcyActiveSettable activeSettable = createActiveSettableForDomainObjectSupplier(domainObjectSupplier, aProperties);
          // A null settable is still appended so that index i keeps pointing at the same supplier
          // in all three lists.
          activeSettables.add(activeSettable);

          // Only settables that carry a map action ID are placed into the configured action bars.
          // The creator below sets that ID on every non-null settable, but an override might not.
          if (activeSettable != null && activeSettable.getValue("LuciadMapActionID") != null) {
            TLcyActionBarUtil.insertInConfiguredActionBars(activeSettable, getActiveSettableContextForDomainObjectSupplier(domainObjectSupplier, aProperties),
                                                           actionBarManager, aProperties);
          }
        }
      }
    });
  }

  @Override
  protected ILcyMapComponent getMapComponent(ALcyProperties aProperties) {
    // The cast throws ClassCastException when the configured map component is not an
    // ILcyMapComponent.
    return (ILcyMapComponent) super.getMapComponent(aProperties);
  }

  public TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }

  @Override
  protected final String getMapComponentPropertiesKey() {
    return "mapComponent";
  }

  @Override
  protected final String getFormatBarPropertiesKey() {
    return "formatBar";
  }

  /**
   * Returns an enumeration with the available domain object suppliers.
   */
  protected final Enumeration<ALcyDomainObjectSupplier> getAvailableDomainObjectSuppliers() {
    // Wraps the drawing format's current supplier collection, so the order of enumeration is the
    // order of that collection.
    return Collections.enumeration(
        getDrawingAddOn().getDrawingFormat().getDomainObjectSuppliers()
    );
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    // By default, using the default creation of the superclass.
    ILcdAction result = super.createAction(aActionID, aProperties);
    // Both values are computed before the ID is inspected. A valid map component is therefore
    // required even for IDs that only receive a help ID.
    TLcdUndoManager undoManager = getLucyEnv().getUndoManager();
    ILcdGXYView gxyView = getMapComponent(aProperties).getMainView();
    // Each help-ID branch returns the superclass action unchanged apart from its help ID, which
    // becomes the property prefix plus the given name.
    if (aActionID == 100) {
      setHelpId(result, "loadAction");
      return result;
    } else if (aActionID == 101) {
      setHelpId(result, "saveAction");
      return result;
    } else if (aActionID == 102) {
      setHelpId(result, "lineColorAction");
      return result;
    } else if (aActionID == 103) {
      setHelpId(result, "fontAction");
      return result;
    } else if (aActionID == 104) {
      setHelpId(result, "intersectionAction");
      return result;
    } else if (aActionID == 105) {
      setHelpId(result, "polygonIntersectionAction");
      return result;
    } else if (aActionID == 106) {
      setHelpId(result, "polygonUnionAction");
      return result;
    } else if (aActionID == 110) {
      // IDs 110 to 113 return the superclass action without assigning a help ID.
      return result;
    } else if (aActionID == 111) {
      return result;
    } else if (aActionID == 112) {
      return result;
    } else if (aActionID == 113) {
      return result;
    } else if (aActionID == 107) {
      setHelpId(result, "rightAngleAction");
      return result;
    } else if (aActionID == 108) {
      setHelpId(result, "bufferAction");
      return result;
    } else if (aActionID == 109) {
      setHelpId(result, "buffer3DAction");
      return result;
    } else if (aActionID == 114) {
      setHelpId(result, "variableBuffer3DAction");
      return result;
    } else if (aActionID == 1010) {
      // For example, with property prefix P and tool bar ID T, the key checked is P +
      // "extractOffsetLineAction." + T + ".item". If that key is present the help ID is P +
      // "extractOffsetLineAction", otherwise it is P + "extractParallelAction".
      if (aProperties.containsKey(getPropertyPrefix() + "extractOffsetLineAction." + getToolBarID() + ".item")) {
        setHelpId(result, "extractOffsetLineAction");
      } else {
        setHelpId(result, "extractParallelAction");
      }
      return result;
    } else if (aActionID == 1011) {
      setHelpId(result, "extractPointAction");
      return result;
    } else if (aActionID == 1012) {
      // For this ID and for 1013, 1014, 1019 and 1021, the superclass result is discarded and a
      // dedicated action is returned instead.
      return createExtrudedAction(gxyView, undoManager, aProperties);
    }else if (aActionID == 1022) {
      setHelpId(result, "unextrudeAction");
      return result;
    } else if (aActionID == 1013) {
      return createDomeAction(gxyView, undoManager, aProperties);
    } else if (aActionID == 1014) {
      return createSphereAction(gxyView, undoManager, aProperties);
    } else if (aActionID == 1015) {
      setHelpId(result, "deleteAction");
      return result;
    } else if (aActionID == 1016) {
      setHelpId(result, "groupAction");
      return result;
    } else if (aActionID == 1017) {
      setHelpId(result, "ungroupAction");
      return result;
    } else if (aActionID == 1018) {
      setHelpId(result, "duplicateAction");
      return result;
    } else if (aActionID == 1019) {
      // A null supplier means the created layer's model is never checked with
      // canCreateDomainObject.
      return createNewLayerAction(undoManager, aProperties, null);
    } else if (aActionID == 1020) {
      setHelpId(result, "translateAction");
      return result;
    }  else if (aActionID == 1021) {
      return createCopyStyleAction(gxyView, undoManager, aProperties);
    }
    // IDs not matched above return whatever the superclass produced, possibly null.
    return result;
  }

  // create a new active settable, associated with the new controller model of the domain object supplier
  protected ILcyActiveSettable createActiveSettableForDomainObjectSupplier(final ALcyDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {

    final ILcyActiveSettable activeSettable;
    // Reads the input type per domain object ID, with mouse input as the default.
    String controllerInput = getControllerInput(aDomainObjectSupplier, aProperties);
    // Throws IllegalArgumentException when the supplier has not yet been added to
    // domainObjectSuppliers.
    ALcdGXYNewControllerModel2 model = getNewControllerModelForDomainObjectSupplier(aDomainObjectSupplier);
    if (TOUCH_CONTROLLER_INPUT.equals(controllerInput)) {
      // For a supplier with ID "compositecurve", the touch settable receives the configuration
      // prefix P + "compositecurve.".
      activeSettable = createTouchActiveSettable(model, aProperties, getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectID() + ".");
    } else {
      activeSettable = createActiveSettable(model, aProperties);
    }
    if (activeSettable != null) {
      final ALcyFormatBar formatBar = getFormatBar(aProperties);
      // The enabled state is recomputed only when the format bar fires a "layer" change. No
      // initial enabled state is computed here.
      formatBar.addPropertyChangeListener(new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent aEvt) {
          ALcyFormatBar formatBar = (ALcyFormatBar) aEvt.getSource();
          if ("layer".equals(aEvt.getPropertyName())) {
            // Enabled when no layer is selected, or when the selected layer's model accepts this
            // supplier's domain objects.
            activeSettable.setEnabled(formatBar.getLayer() == null ||
                                      aDomainObjectSupplier.canCreateDomainObject(formatBar.getLayer().getModel()));
          }
        }
      });

      // For ID "compositecurve" this gives P + "compositecurve.newActiveSettable". The same string
      // serves as action ID and help ID, and initControllers tests for the action ID.
      String id = getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectID() + ".newActiveSettable";
      activeSettable.putValue("LuciadMapActionID", id);
      activeSettable.putValue("HelpID", id);
    }

    return activeSettable;
  }

  private String getControllerInput(ALcyDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    // The key is the property prefix plus the domain object ID plus ".controllerInput", and the
    // default is MOUSE_CONTROLLER_INPUT.
    return aProperties.getString(getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectID() + ".controllerInput", MOUSE_CONTROLLER_INPUT);
  }

  // create a new controller model for the given domain object supplier
  protected ALcdGXYNewControllerModel2 createNewControllerModelForDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    final ILcyMapComponent mapComponent = getMapComponent(aProperties);
    // Each supplier gets its own new-layer action. That action rejects models in which this
    // supplier cannot create objects.
    TLcyCreateGXYLayerAction newLayerAction = createNewLayerAction(getLucyEnv().getUndoManager(), aProperties, aDomainObjectSupplier);
    ALcyFormatBar formatBar = getFormatBar(aProperties);
    // Only the IDs "compositecurve" and "compositering" get a curve-type controller plus insert
    // and remove actions. Every other supplier gets a DrawingObjectController.
    if (aDomainObjectSupplier.getDomainObjectID().equals("compositecurve") ||
        aDomainObjectSupplier.getDomainObjectID().equals("compositering")) {
      String id = aDomainObjectSupplier.getDomainObjectID();
      boolean isRing = id.equals("compositering");

      // One coordinator is shared by the controller, which is registered as its consumer, and by
      // the insert action built below.
      CurveTypeCoordinator curveTypeCoordinator = new CurveTypeCoordinator();
      CurveTypeController model = new CurveTypeController(aDomainObjectSupplier, getDrawingAddOn(), formatBar, mapComponent, curveTypeCoordinator, newLayerAction);
      curveTypeCoordinator.addConsumer(model);

      TLcyDrawingAddOn drawingAddOn = getDrawingAddOn();
      // Built from the fixed text "TLcyDrawingAddOn." rather than getPropertyPrefix(). For a ring
      // this gives "TLcyDrawingAddOn.compositering.insertCurveAction".
      String insertActionId = "TLcyDrawingAddOn." + id + ".insertCurveAction";

      TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();

      ILcdAction insertCurveAction;
      // Rings use CurveInsertAction, while open composite curves use CurveVertexInsertAction. Both
      // receive the same coordinator and new-layer action.
      if (isRing) {
        insertCurveAction = new CurveInsertAction(drawingAddOn, mapComponent, aDomainObjectSupplier, getLucyEnv(), getFormatBar(aProperties), curveTypeCoordinator, newLayerAction);
      } else {
        insertCurveAction = new CurveVertexInsertAction(drawingAddOn, mapComponent, aDomainObjectSupplier, getLucyEnv(), getFormatBar(aProperties), curveTypeCoordinator, newLayerAction);
      }
      insertCurveAction.putValue("LuciadMapActionID", insertActionId);
      insertCurveAction.putValue("HelpID", insertActionId);
      // These curve actions go into the configured action bars right here, with the map component
      // as their context, while the controller model is being created.
      TLcyActionBarUtil.insertInConfiguredActionBars(insertCurveAction, mapComponent, actionBarManager, aProperties);

      String removeActionId = "TLcyDrawingAddOn." + id + ".removeCurveAction";
      ILcdAction removeCurveAction;
      if (isRing) {
        // Rings get CurveRemoveAboveTwoAction, while composite curves get CurveRemoveAction.
        removeCurveAction = new CurveRemoveAboveTwoAction(drawingAddOn, mapComponent, aDomainObjectSupplier);
      } else {
        removeCurveAction = new CurveRemoveAction(drawingAddOn, mapComponent, aDomainObjectSupplier);
      }
      removeCurveAction.putValue("LuciadMapActionID", removeActionId);
      removeCurveAction.putValue("HelpID", removeActionId);
      TLcyActionBarUtil.insertInConfiguredActionBars(removeCurveAction, mapComponent, actionBarManager, aProperties);
      return model;
    } else {
      return new DrawingObjectController(aDomainObjectSupplier, getDrawingAddOn(), formatBar, mapComponent, newLayerAction);
    }
  }

  @Override
  protected TLcyToolBar createEmptyToolBar(ALcyProperties aProperties) {
    // The superclass may return null. Help registration happens only for a tool bar that exists,
    // and null is passed on unchanged.
    TLcyToolBar toolBar = super.createEmptyToolBar(aProperties);
    if (toolBar != null) {
      ALcyHelpManager helpManager = getLucyEnv().getHelpManager();
      toolBar.setHelpManager(helpManager);
      // Attaches the drawing tool bar help ID to the tool bar's Swing component.
      helpManager.putHelpIDString(toolBar.getComponent(), "com.luciad.lucy.addons.drawing.drawingtoolbar");
    }

    return toolBar;
  }

  /**
   * Creates the "copy style" action.
   *
   * @param aGxyView      the view.
   * @param aUndoManager  the undo manager.
   * @param aProperties   the action configuration.
   *
   * @return the "copy style" action.
   */
  private ILcdAction createCopyStyleAction(ILcdGXYView aGxyView, TLcdUndoManager aUndoManager, ALcyProperties aProperties) {
    // Registers the undo manager so that edits made through this action can be undone. The action
    // ID is fixed, while the help ID uses the property prefix.
    CursorEditAction result = new CursorEditAction(getDrawingAddOn(), getFormatBar(aProperties), aGxyView);
    result.addUndoableListener(aUndoManager);
    result.putValue("LuciadMapActionID", "TLcyDrawingAddOn.copyStyleAction");
    setHelpId(result, "copyStyleAction");
    return result;
  }

  /**
   * Creates the "Create sphere" action.
   *
   * @param aGxyView      the view.
   * @param aUndoManager  the undo manager.
   * @param aProperties  the action configuration.
   *
   * @return the "Create sphere" action.
   */
  private ILcdAction createSphereAction(ILcdGXYView aGxyView, TLcdUndoManager aUndoManager, ALcyProperties aProperties) {
    // Built with the format bar from the same properties. Its action ID and its help ID both end
    // in "createSphereAction".
    UndoableAction sphereAction = new LonLatHeightSphereAction(aGxyView, drawingAddOn, getFormatBar(aProperties));
    sphereAction.addUndoableListener(aUndoManager);
    sphereAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createSphereAction");
    setHelpId(sphereAction, "createSphereAction");
    return sphereAction;
  }

  /**
   * Creates the "Create dome" action.
   *
   * @param aGxyView      the view.
   * @param aUndoManager  the undo manager.
   * @param aProperties   the action configuration.
   *
   * @return the "Create dome" action.
   */
  private ILcdAction createDomeAction(ILcdGXYView aGxyView, TLcdUndoManager aUndoManager, ALcyProperties aProperties) {
    // Mirrors the sphere action but builds a LonLatHeightDomeAction. Its action ID and help ID end
    // in "createDomeAction".
    UndoableAction domeAction = new LonLatHeightDomeAction(aGxyView, drawingAddOn, getFormatBar(aProperties));
    domeAction.addUndoableListener(aUndoManager);
    domeAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createDomeAction");
    setHelpId(domeAction, "createDomeAction");
    return domeAction;
  }

  /**
   * Creates the "Create extruded" action.
   *
   * @param aGxyView      the view.
   * @param aUndoManager  the undo manager.
   * @param aProperties   the action configuration.
   *
   * @return the "Create extruded" action.
   */
  private ILcdAction createExtrudedAction(ILcdGXYView aGxyView, TLcdUndoManager aUndoManager, ALcyProperties aProperties) {
    final ILcdGXYView gxyView = aGxyView;
    // Unlike the dome and sphere actions, this one receives only the view and the add-on, not the
    // format bar.
    ViewHeightAction extrudedAction = new ViewHeightAction(gxyView, getDrawingAddOn());
    extrudedAction.addUndoableListener(aUndoManager);
    extrudedAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createExtrudedAction");
    setHelpId(extrudedAction, "createExtrudedAction");
    return extrudedAction;
  }

  private TLcyCreateGXYLayerAction createNewLayerAction(TLcdUndoManager aUndoManager, ALcyProperties aProperties, final ALcyDomainObjectSupplier aDomainObjectSupplier) {
    final ILcyMapComponent mapComponent = getMapComponent(aProperties);
    // The anonymous subclass vets the model chosen by the user before the layer is created.
    TLcyCreateGXYLayerAction action = new TLcyCreateGXYLayerAction(getLucyEnv(), mapComponent) {
      @Override
      protected ILcdModel createModel(Component aParentComponent) {
        ILcdModel model = super.createModel(aParentComponent);
        // A null model from the superclass is passed through. A model that the supplier cannot use
        // produces an information message and a null result, which cancels creation.
        if (model != null && aDomainObjectSupplier != null && !aDomainObjectSupplier.canCreateDomainObject(model)) {
          JOptionPane.showMessageDialog(aParentComponent,
                                        TLcyLang.getString("The selected shape can't be created in this model."),
                                        TLcyLang.getString("Drawing layer creation cancelled"),
                                        JOptionPane.INFORMATION_MESSAGE);
          return null;
        }
        return model;
      }
    };
    action.addUndoableListener(aUndoManager);
    // Uses the first default model descriptor factory of the format. An empty array would throw
    // ArrayIndexOutOfBoundsException.
    action.setDefaultModelDescriptorFactory(drawingAddOn.getFormat().getDefaultModelDescriptorFactories()[0]);
    // Every new-layer action built by this factory, for each supplier and for ID 1019, shares this
    // action ID.
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "newLayerAction");
    setHelpId(action, "newLayerAction");
    return action;
  }

  // creates a new active settable for mouse input, associated with the given new controller model
  private TLcyGXYNewControllerActiveSettable createActiveSettable(ALcdGXYNewControllerModel2 aDrawingControllerModel, ALcyProperties aProperties) {
    TLcyGXYNewControllerActiveSettable result =
        new TLcyGXYNewControllerActiveSettable(aDrawingControllerModel, getMapComponent(aProperties), getLucyEnv());
    // The controller reports undoable edits to the undo manager and status messages to the Lucy
    // environment.
    result.getGXYNewController().addUndoableListener(getLucyEnv().getUndoManager());
    result.getGXYNewController().addStatusListener(getLucyEnv());
    // The name and description are cleared, and the icon is a TLcdGUIIcon built from the short
    // value 24.
    result.setName("");
    result.setShortDescription("");
    result.setIcon(new TLcdGUIIcon((short) 24));
    return result;
  }

  // creates a new active settable for touch input, associated with the given new controller model
  private TLcyGXYTouchNewControllerActiveSettable createTouchActiveSettable(ALcdGXYNewControllerModel2 aDrawingControllerModel, ALcyProperties aProperties, String aConfigPrefix) {
    // The touch variant also receives the properties and a per-supplier configuration prefix for
    // its own settings.
    TLcyGXYTouchNewControllerActiveSettable result =
        new TLcyGXYTouchNewControllerActiveSettable(aDrawingControllerModel, getMapComponent(aProperties), getLucyEnv(), aProperties, aConfigPrefix);
    // The same undo and status wiring as the mouse variant.
    result.getGXYNewController().addUndoableListener(getLucyEnv().getUndoManager());
    result.getGXYNewController().addStatusListener(getLucyEnv());
    result.setName("");
    result.setShortDescription("");
    result.setIcon(new TLcdGUIIcon((short) 24));
    return result;
  }

  /**
   * Returns the new controller model for the given domain object supplier.
   *
   * @param aDomainObjectSupplier The domain object supplier for which to return a new controller model.
   * @return The new controller model.
   * @throws IllegalArgumentException if no new controller model was created for the given domain object supplier.
   * @see #getActiveSettableForDomainObjectSupplier(ALcyDomainObjectSupplier)
   */
  protected ALcdGXYNewControllerModel2 getNewControllerModelForDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    //get the new controller model
    int index = domainObjectSuppliers.indexOf(aDomainObjectSupplier);
    // indexOf compares with equals. If a supplier occurs twice, the first index wins, so a later
    // duplicate is served the first duplicate's model.
    if (index != -1) {
      // Valid only because initControllers appends to both lists in lockstep.
      return newControllerModels.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an new controller model for the domain object supplier [" +
          aDomainObjectSupplier + "]");
    }
  }

  /**
   * Returns the active settable for the given domain object supplier.
   *
   * @param aDomainObjectSupplier The domain object supplier for which to return an active settable.
   * @return The active settable.
   * @throws IllegalArgumentException if no active settable was created for the given domain object supplier.
   * @see #getNewControllerModelForDomainObjectSupplier(ALcyDomainObjectSupplier)
   */
  protected ILcyActiveSettable getActiveSettableForDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier) {
    //get the active settable
    int index = domainObjectSuppliers.indexOf(aDomainObjectSupplier);
    // The same index lookup as for models. The result can be null when no settable was created for
    // that supplier.
    if (index != -1) {
      return activeSettables.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an active settable for the domain object supplier [" +
          aDomainObjectSupplier + "]");
    }
  }

  /**
   * Returns the active settable context for the given domain object supplier.
   *
   * @param aDomainObjectSupplier The domain object supplier for which to return an active settable context.
   * @return The active settable context. In this case, the map component.
   * @see #getNewControllerModelForDomainObjectSupplier(ALcyDomainObjectSupplier)
   */
  protected Object getActiveSettableContextForDomainObjectSupplier(ALcyDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    // The supplier is ignored, so every supplier shares the configured map component as its
    // context.
    return getMapComponent(aProperties);
  }

  /**
   * Sets the help id for the given action.
   * @param aAction The action.
   * @param aPrefix The prefix for the help id.
   */
  private void setHelpId(ILcdAction aAction, String aPrefix) {
    // A null action is skipped. Otherwise the help ID is the property prefix plus aPrefix, for
    // example P + "loadAction".
    if (aAction != null) {
      aAction.putValue("HelpID", getPropertyPrefix() + aPrefix);
    }
  }
}
