package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.gui.ALcdActionWrapper;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.internal.lucy.addons.drawing.TerrainFollowingActiveSettable;
import com.luciad.internal.lucy.addons.drawing.lightspeed.EditableShapeSupplier;
import com.luciad.internal.lucy.addons.drawing.lightspeed.ShapeEditorModel;
import com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action.CopyStyleAction;
import com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action.CreateDomeAction;
import com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action.CreateExtrudedAction;
import com.luciad.internal.lucy.addons.drawing.lightspeed.gui.action.CreateSphereAction;
import com.luciad.internal.lucy.gui.UndoableAction;
import com.luciad.internal.lucy.map.action.lightspeed.CreateControllerFactory;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.internal.lucy.map.touch.lightspeed.TouchCreateController;
import com.luciad.lucy.addons.drawing.gui.ALcyDrawingToolBarFactory;
import com.luciad.lucy.addons.drawing.lightspeed.ALcyLspDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.lightspeed.TLcyLspDrawingAddOn;
import com.luciad.lucy.addons.drawing.lightspeed.TLcyLspSLDDomainObjectSupplier;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateControllerActiveSettable;
import com.luciad.lucy.map.action.lightspeed.TLcyLspCreateLayerAction;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.manipulation.ALspCreateControllerModel;
import com.luciad.view.lightspeed.controller.manipulation.TLspCreateController;
import com.luciad.view.lightspeed.controller.touch.TLspTouchCreateController;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Utility class to install different kinds of toolbars for the Lucy Drawing add-on into a LSP map component.
 * <p>
 * To be used in the context of
 * the {@link ALcyDrawingToolBarFactory super class}.
 * </p>
 * <p>
 * The newly created tool bars will be filled with the user objects (i.e. shape creation actions or shape creation
 * active settables) that were created by the given Lucy Drawing Add On.
 * </p>
 */
public class TLcyLspDrawingToolBarFactory extends ALcyDrawingToolBarFactory<ILspView, ILspLayer> {

  private static final String MOUSE_INPUT = "mouse";
  private static final String TOUCH_INPUT = "touch";

  private final TLcyLspDrawingAddOn lspDrawingAddOn;

  private List<ALcyLspDomainObjectSupplier> domainObjectSuppliers;
  private List<ILcyActiveSettable> activeSettables;
  private List<ALspCreateControllerModel> createControllerModels;

  public TLcyLspDrawingToolBarFactory(TLcyLspDrawingAddOn aLspDrawingAddOn) {
    super(aLspDrawingAddOn.getDrawingAddOn().getShortPrefix(), aLspDrawingAddOn.getLucyEnv());
    // The terrain-following toggle is registered in the constructor, before setup asks for the
    // active settables to be created, so createActiveSettable is asked for it.
    getActiveSettableIDs().add(TERRAIN_FOLLOW_ACTIVE_SETTABLE);
    lspDrawingAddOn = aLspDrawingAddOn;
  }

  /**
   * This ID is handled by createActiveSettable in this class; it must not clash with the IDs the
   * superclass handles.
   */
  public static final int TERRAIN_FOLLOW_ACTIVE_SETTABLE = 111101;

  /**
   * Performs the inherited setup, and then creates the create controller models and active settables
   * for all available domain object suppliers, inserting the active settables in the configured action bars.
   */
  @Override
  protected void setup(ALcyProperties aProperties) {
    super.setup(aProperties);

    //Iterate over all possible objects that can be created
    populateLists(aProperties);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // The lists are dropped before the inherited cleanup runs; any supplier lookup after this
    // throws a NullPointerException rather than returning stale entries.
    createControllerModels = null;
    activeSettables = null;
    domainObjectSuppliers = null;
    super.cleanup(aProperties);
  }

  /**
   * Fill the domainObjectSuppliers, activeSettables and createControllerModels lists.
   * This is done on the event dispatch thread for thread safety.
   *
   * @param aProperties the config file
   */
  private void populateLists(final ALcyProperties aProperties) {
    // Fresh lists are assigned before the runnable runs so that a repeated setup never mixes
    // entries from an earlier run.
    createControllerModels = new ArrayList<ALspCreateControllerModel>();
    activeSettables = new ArrayList<ILcyActiveSettable>();
    domainObjectSuppliers = new ArrayList<ALcyLspDomainObjectSupplier>();

    // All suppliers, models and settables are built on the event dispatch thread, and this call
    // blocks until that is done, so setup returns with the lists fully populated.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      @Override
      public void run() {
        Enumeration<ALcyLspDomainObjectSupplier> availableDomainObjectSuppliers = getAvailableDomainObjectSuppliers();
        TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
        while (availableDomainObjectSuppliers.hasMoreElements()) {
          ALcyLspDomainObjectSupplier domainObjectSupplier = availableDomainObjectSuppliers.nextElement();

          // The three lists are kept index-aligned: entry i in each belongs to the same supplier,
          // and lookups rely on that.
          domainObjectSuppliers.add(domainObjectSupplier);
          // The model must be added before the active settable is created, because
          // createActiveSettableForDomainObjectSupplier looks the model up by index and would
          // throw otherwise.
          createControllerModels.add(createCreateControllerModelForDomainObjectSupplier(domainObjectSupplier, aProperties));

          ILcyActiveSettable activeSettable = createActiveSettableForDomainObjectSupplier(domainObjectSupplier, aProperties);
          // A null settable is still added so the indices stay aligned with domainObjectSuppliers.
          activeSettables.add(activeSettable);

          // Add the controller to the action bars
          if (activeSettable != null && null != activeSettable.getValue("LuciadMapActionID")) {
            TLcyActionBarUtil.insertInConfiguredActionBars(
                activeSettable,
                getActiveSettableContextForDomainObjectSupplier(domainObjectSupplier, aProperties),
                actionBarManager,
                aProperties);
          }
        }
      }
    });
  }


  /**
   * Returns the Lucy LSP map component to which this instance is currently attached
   *
   * @return the Lucy LSP map component to which this instance is currently attached
   */
  @Override
  protected ILcyLspMapComponent getMapComponent(ALcyProperties aProperties) {
    return (ILcyLspMapComponent) super.getMapComponent(aProperties);
  }

  public final TLcyLspDrawingAddOn getLspDrawingAddOn() {
    return lspDrawingAddOn;
  }

  @Override
  protected final String getMapComponentPropertiesKey() {
    return "mapComponent";
  }

  @Override
  protected final String getFormatBarPropertiesKey() {
    return "formatBar";
  }

  protected final Enumeration<ALcyLspDomainObjectSupplier> getAvailableDomainObjectSuppliers() {
    return Collections.enumeration(lspDrawingAddOn.getDrawingFormat().getLspDomainObjectSuppliers());
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    // Terrain following toggle
    if (aActiveSettableID == TERRAIN_FOLLOW_ACTIVE_SETTABLE) {
      ILspView mainView = getMapComponent(aProperties).getMainView();
      TerrainFollowingSettings provider = TerrainFollowingSettings.get(getLucyEnv());
      ALcyActiveSettable as = new TerrainFollowingActiveSettable(
          provider, lspDrawingAddOn.getDrawingSettingsForMap(mainView) );
      as.putValue("LuciadMapActionID", getPropertyPrefix() + "terrainFollowingActiveSettable");
      as.setName(TLcyLang.getString("Follow terrain"));
      as.setShortDescription(TLcyLang.getString("Terrain following mode(TFM)"));
      return as;
    }
    return super.createActiveSettable(aActiveSettableID, aProperties);
  }

  /**
   * Returns the type of input controller to create. On a touch map component this is always "touch",
   * otherwise the property with key prefix + domainObjectID + ".controllerInput" is used. Possible values are
   * "touch" and "mouse".
   *
   * @param aDomainObjectSupplier the domain object supplier.
   * @param aProperties           the config file.
   *
   * @return the type of input controller to create.
   */
  private String getControllerInputType(ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);

    // A touch map component forces touch input whatever the configuration says; otherwise the
    // per-supplier property decides and defaults to mouse.
    if (TOUCH_INPUT.equals(mapComponent.getType())) {
      return TOUCH_INPUT;
    } else {
      // For example, with prefix "p." and domain object ID "circle" the key read is
      // "p.circle.controllerInput".
      return aProperties.getString(
          getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID() + ".controllerInput",
          MOUSE_INPUT
      );
    }
  }

  /**
   * Returns the <code>ALspCreateControllerModel</code> corresponding to the given
   * <code>ALcyLspDomainObjectSupplier</code>.
   * The models are created during setup.
   *
   * @param aDomainObjectSupplier the <code>ALcyLspDomainObjectSupplier</code> whose corresponding
   *                              <code>ALspCreateControllerModel</code> should be returned
   *
   * @return the <code>ALspCreateControllerModel</code> corresponding to the <code>aDomainObjectSupplier</code>
   */
  protected final ALspCreateControllerModel getCreateControllerModelForDomainObjectSupplier(ALcyLspDomainObjectSupplier aDomainObjectSupplier) {
    // The lists are filled in step by populateLists, so this index also selects the matching
    // model; it fails until setup has run and again after cleanup clears the lists.
    int index = domainObjectSuppliers.indexOf(aDomainObjectSupplier);
    if (index != -1)
      return createControllerModels.get(index);
    else
      throw new IllegalArgumentException("Can't find a create controller model for the domain object supplier [" +
                                         aDomainObjectSupplier + "]");
  }

  /**
   * Create a <code>ALspCreateControllerModel</code> for the given domain object supplier.
   * The default implementation creates a {@link DomainObjectCreateControllerModel}.
   *
   * @param aDomainObjectSupplier the domain object supplier for which a create controller model will be created.
   * @param aProperties           the configuration
   *
   * @return the create controller model to create objects corresponding to the given domain object supplier
   */
  protected ALspCreateControllerModel createCreateControllerModelForDomainObjectSupplier(ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);
    ALcyFormatBar formatBar = getFormatBar(aProperties);
    TLcyLspCreateLayerAction action = createLayerAction(aDomainObjectSupplier, aProperties, getLucyEnv().getUndoManager());

    return new DomainObjectCreateControllerModel(aDomainObjectSupplier, formatBar, mapComponent, action);
  }

  /**
   * Creates the <code>ILcyActiveSettable</code> corresponding to the given domain object supplier.
   *
   * @param aDomainObjectSupplier the domain object supplier that publishes the type of object which the
   *                              <code>ILcyActiveSettable</code> will create an instance of
   * @param aProperties           the configuration
   *
   * @return the <code>ILcyActiveSettable</code> created from the given domain object supplier, or <code>null</code> if no
   *         such active settable can be created
   */
  protected ILcyActiveSettable createActiveSettableForDomainObjectSupplier(final ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    final String inputType = getControllerInputType(aDomainObjectSupplier, aProperties);
    ALspCreateControllerModel createControllerModelForDomainObjectSupplier = getCreateControllerModelForDomainObjectSupplier(aDomainObjectSupplier);
    // getCreateControllerModelForDomainObjectSupplier throws for an unknown supplier, so this only
    // catches a null model that was stored for a known one.
    if (createControllerModelForDomainObjectSupplier == null) {
      return null;
    }

    ILcdAction action = createShapeEditorAction(aDomainObjectSupplier, aProperties);

    // The same shape editor action, which may be null, serves as both start and terminate action;
    // the two calls differ in the command string they pass.
    final TLcyLspCreateControllerActiveSettable result = TOUCH_INPUT.equals(inputType) ?
        createTouchActiveSettable(aDomainObjectSupplier, aProperties, createControllerModelForDomainObjectSupplier, action, action) :
        createMouseActiveSettable(aDomainObjectSupplier, aProperties, createControllerModelForDomainObjectSupplier, action, action);
    if (result == null) {
      return null;
    }

    // The selection editor coupling is on unless the property is explicitly set to false.
    if (isSelectionEditorCoupled(aProperties)) {
      attachSelectionEditorAction(result, getMapComponent(aProperties));
    }

    ALcyFormatBar formatBar = getFormatBar(aProperties);
    // A listener is added to the shared format bar for every settable, and none of them is ever
    // removed.
    formatBar.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only enable the active settable when the selected layer can hold the domain object
        if ("layer".equals(evt.getPropertyName())) {
          // A null layer leaves the settable enabled; otherwise it is enabled only when the
          // layer's model accepts this supplier's domain object.
          result.setEnabled(evt.getNewValue() == null || aDomainObjectSupplier.getDomainObjectSupplier().canCreateDomainObject(((ILcdLayer) evt.getNewValue()).getModel()));
        }
      }
    });
    result.putValue("LuciadMapActionID", getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID() + ".newActiveSettable");
    // Creations made with this controller are registered with the Lucy undo manager.
    result.getCreateController().addUndoableListener(getLucyEnv().getUndoManager());
    return result;
  }

  /**
   * Returns the shape editor action for the given domain object supplier.
   *
   * @param aDomainObjectSupplier the domain object supplier.
   * @param aProperties           the configuration.
   *
   * @return the shape editor action, or <code>null</code> if there is none.
   */
  private ILcdAction createShapeEditorAction(ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties) {
    ILcdAction action = null;
    // Only the composite ring and curve suppliers backed by an editable SLD shape supplier get a
    // shape editor action; every other supplier gets null.
    if (("compositering".equals(aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID()) ||
         "compositecurve".equals(aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID())) &&
        (aDomainObjectSupplier instanceof TLcyLspSLDDomainObjectSupplier) &&
        (((TLcyLspSLDDomainObjectSupplier) aDomainObjectSupplier).getShapeSupplier() instanceof EditableShapeSupplier)) {
      ShapeEditorModel editorModel = ((EditableShapeSupplier) ((TLcyLspSLDDomainObjectSupplier) aDomainObjectSupplier).getShapeSupplier()).getCurveCreateEditorModel();
      if (editorModel != null) {
        action = new ShapeEditorAction(getLucyEnv(), editorModel, getMapComponent(aProperties),
                                       getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID(),
                                       aProperties, getFormatBar(aProperties));
      }
    }
    return action;
  }

  /**
   * Returns whether the selection editor should be coupled to shape creation
   */
  private boolean isSelectionEditorCoupled(ALcyProperties aProperties) {
    return aProperties.getBoolean(getPropertyPrefix() + "coupleselectioneditor", true);
  }

  /**
   * Attach the selection editor action to the given active settable.
   *
   * @param aActiveSettableSFCT The active settable
   * @param aMapComponent A map component
   */
  private void attachSelectionEditorAction(TLcyLspCreateControllerActiveSettable aActiveSettableSFCT, ILcyLspMapComponent aMapComponent) {
    TLspCreateController createController = aActiveSettableSFCT.getCreateController();

    //If the controller already has a default action, decorate it with this code
    ILcdAction actionToTriggerAfterCommit = createController.getActionToTriggerAfterCommit();
    final ActivateSelectionEditorAction activateSelectionEditorAction = new ActivateSelectionEditorAction(aMapComponent, getLucyEnv());

    ILcdAction decoratedAction;
    // An existing after-commit action is wrapped, not replaced: it runs first, and the selection
    // editor is activated after it only while that action is enabled.
    if (actionToTriggerAfterCommit == null) {
      decoratedAction = activateSelectionEditorAction;
    } else {
      final ILcdAction innerAction = actionToTriggerAfterCommit;
      decoratedAction = new ALcdActionWrapper(innerAction) {
        @Override
        public void actionPerformed(ActionEvent e) {
          super.actionPerformed(e);
          if (activateSelectionEditorAction.isEnabled()) {
            activateSelectionEditorAction.actionPerformed(e);
          }
        }
      };
    }

    createController.setStringTranslator(TLcyLang.getStringTranslator());
    createController.setActionToTriggerAfterCommit(decoratedAction);
  }

  /**
   * Creates a mouse create controller active settable.
   *
   * @param aDomainObjectSupplier     the domain object supplier.
   * @param aProperties               the configuration.
   * @param aCreateControllerModel    the create controller model.
   * @param aStartInteractionAction   the action to be triggered when the settable controller starts interacting.
   *                                  Can be null.
   * @param aTerminateInteractionAction the action to be triggered when the settable controller stops interacting.
   *                                    Can be null.
   *
   * @return a mouse create active settable obtained from the given domain object supplier, or <code>null</code>
   *         if no such active settable can be created
   */
  private TLcyLspCreateControllerActiveSettable createMouseActiveSettable(
      ALcyLspDomainObjectSupplier aDomainObjectSupplier,
      ALcyProperties aProperties,
      ALspCreateControllerModel aCreateControllerModel,
      final ILcdAction aStartInteractionAction,
      final ILcdAction aTerminateInteractionAction) {

    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);

    // Create the settable
    TLspCreateController controller = new TLspCreateController(aCreateControllerModel) {

      @Override
      protected void startInteractionImpl(ILspView aView) {
        // The inherited start runs before the optional action, so the action sees a controller
        // that has already started.
        super.startInteractionImpl(aView);
        if (aStartInteractionAction != null && aStartInteractionAction.isEnabled()) {
          aStartInteractionAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, START_INTERACTION));
        }
      }

      @Override
      protected void terminateInteractionImpl(ILspView aView) {
        // The inherited termination runs first, then the optional action is notified.
        super.terminateInteractionImpl(aView);
        if (aTerminateInteractionAction != null && aTerminateInteractionAction.isEnabled()) {
          aTerminateInteractionAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, TERMINATE_INTERACTION));
        }
      }
    };

    controller.setStringTranslator(TLcyLang.getStringTranslator());
    return CreateControllerFactory.createActiveController(
        controller,
        mapComponent,
        getLucyEnv());
  }

  /**
   * These command strings let a shared action tell whether an interaction is starting or ending.
   */
  static final String START_INTERACTION = "startInteraction";
  static final String TERMINATE_INTERACTION = "terminateInteraction";

  /**
   * Creates a touch create controller active settable.
   *
   * @param aDomainObjectSupplier      the domain object supplier.
   * @param aProperties                the configuration.
   * @param aCreateControllerModel     the create controller model.
   * @param aStartInteractionAction    the action to be triggered when the settable controller starts interacting.
   *                                   Can be null.
   * @param aTerminateInteractionAction the action to be triggered when the settable controller stops interacting.
   *                                   Can be null.
   *
   * @return a touch create active settable obtained from the given domain object supplier, or <code>null</code>
   *         if no such active settable can be created
   */
  private TLcyLspCreateControllerActiveSettable createTouchActiveSettable(final ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties,
                                                                          ALspCreateControllerModel aCreateControllerModel, ILcdAction aStartInteractionAction, ILcdAction aTerminateInteractionAction) {
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);

    // Create the settable
    TLspTouchCreateController controller = new TouchCreateController(aCreateControllerModel,
                                                                     aProperties, getPropertyPrefix() + aDomainObjectSupplier.getDomainObjectSupplier().getDomainObjectID() + ".touchNewController.", mapComponent,
                                                                     getLucyEnv(),
                                                                     aStartInteractionAction, START_INTERACTION, aTerminateInteractionAction, TERMINATE_INTERACTION);


    controller.setStringTranslator(TLcyLang.getStringTranslator());

    return CreateControllerFactory.createActiveController(controller,                                                          mapComponent,
                                                          getLucyEnv()
    );
  }

  /**
   * Creates an action to create a new drawing layer in the map. A created model in which the
   * given supplier can't create its domain objects is rejected with a message.
   *
   * @param aDomainObjectSupplier the supplier that will publish the domain object that can be drawn on
   *                              a map.
   * @param aProperties           the properties.
   * @param aUndoManager          the undo manager.
   *
   * @return the action.
   */
  private TLcyLspCreateLayerAction createLayerAction(final ALcyLspDomainObjectSupplier aDomainObjectSupplier, ALcyProperties aProperties, TLcdUndoManager aUndoManager) {
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);
    TLcyLspCreateLayerAction action = new TLcyLspCreateLayerAction(getLucyEnv(), mapComponent) {
      @Override
      protected ILcdModel createModel(Component aParentComponent) throws IllegalArgumentException {
        ILcdModel model = super.createModel(aParentComponent);
        // A model where this supplier can't create its objects is rejected with a dialog;
        // returning null is how the layer creation is abandoned.
        if (model != null && (aDomainObjectSupplier == null || aDomainObjectSupplier.getDomainObjectSupplier() == null || !aDomainObjectSupplier.getDomainObjectSupplier().canCreateDomainObject(model))) {
          JOptionPane.showMessageDialog(aParentComponent, TLcyLang.getString("The selected shape can't be created in this model."), TLcyLang.getString("Drawing layer creation cancelled"), JOptionPane.INFORMATION_MESSAGE);
          return null;
        }
        return model;
      }
    };
    // The first default model descriptor factory is used, so the drawing format must supply at
    // least one, or this throws ArrayIndexOutOfBoundsException.
    action.setDefaultModelDescriptorFactory(lspDrawingAddOn.getDrawingAddOn().getDrawingFormat().getDefaultModelDescriptorFactories()[0]);
    action.addUndoableListener(aUndoManager);
    return action;
  }

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    ILspView view = getMapComponent(aProperties).getMainView();
    // Action IDs not listed here fall through to the superclass, which creates the rest of the
    // drawing actions.
    switch (aActionID) {
      case 1012:
        return createExtrudedAction(view);
      case 1013:
        return createDomeAction(view, aProperties);
      case 1014:
        return createSphereAction(view, aProperties);
      case 1019:
        return createNewLayerAction(aProperties);
      case 1021:
        return createCopyStyleAction(view, aProperties);
      default:
        return super.createAction(aActionID, aProperties);
    }
  }

  private ILcdAction createExtrudedAction(ILspView aView) {
    CreateExtrudedAction createExtrudedAction = new CreateExtrudedAction(aView, lspDrawingAddOn.getDrawingAddOn());
    createExtrudedAction.addUndoableListener(getLucyEnv().getUndoManager());
    createExtrudedAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createExtrudedAction");
    return createExtrudedAction;
  }

  private ILcdAction createNewLayerAction(ALcyProperties aProperties) {
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);
    TLcyLspCreateLayerAction action = new TLcyLspCreateLayerAction(getLucyEnv(), mapComponent);
    // Unlike the per-supplier layer action, this one accepts any created model without checking
    // it.
    action.setDefaultModelDescriptorFactory(lspDrawingAddOn.getDrawingAddOn().getDrawingFormat().getDefaultModelDescriptorFactories()[0]);
    action.putValue("LuciadMapActionID", getPropertyPrefix() + "newLayerAction");
    action.addUndoableListener(getLucyEnv().getUndoManager());
    return action;
  }

  private ILcdAction createSphereAction(ILspView aView, ALcyProperties aProperties) {
    UndoableAction createSphereAction = new CreateSphereAction(aView, lspDrawingAddOn.getDrawingAddOn(), getFormatBar(aProperties));
    createSphereAction.addUndoableListener(getLucyEnv().getUndoManager());
    createSphereAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createSphereAction");
    return createSphereAction;
  }

  private ILcdAction createDomeAction(ILspView aView, ALcyProperties aProperties) {
    UndoableAction createDomeAction = new CreateDomeAction(aView, lspDrawingAddOn.getDrawingAddOn(), getFormatBar(aProperties));
    createDomeAction.addUndoableListener(getLucyEnv().getUndoManager());
    createDomeAction.putValue("LuciadMapActionID", getPropertyPrefix() + "createDomeAction");
    return createDomeAction;
  }

  private ILcdAction createCopyStyleAction(ILspView aView, ALcyProperties aProperties) {
    CopyStyleAction result = new CopyStyleAction(lspDrawingAddOn.getDrawingAddOn(), getFormatBar(aProperties), aView);
    result.addUndoableListener(getLucyEnv().getUndoManager());
    result.putValue("LuciadMapActionID", getPropertyPrefix() + "copyStyleAction");
    return result;
  }

  /**
   * Get the <code>ILcyActiveSettable</code> corresponding to the given domain object supplier.
   *
   * @param aDomainObjectSupplier the domain object supplier that publishes the type of object which the
   *                              <code>ILcyActiveSettable</code> will create an instance of
   *
   * @return the <code>ILcyActiveSettable</code> created from the given domain object supplier, or <code>null</code> if no
   *         such active settable could be created
   */
  protected ILcyActiveSettable getActiveSettableForDomainObjectSupplier(ALcyLspDomainObjectSupplier aDomainObjectSupplier) {
    // The lookup depends on the index-aligned lists filled during setup; the result may be null
    // when no settable could be created for the supplier.
    int index = domainObjectSuppliers.indexOf(aDomainObjectSupplier);
    if (index != -1) {
      return activeSettables.get(index);
    } else {
      throw new IllegalArgumentException("Can't find an active settable for the domain object supplier [" +
                                         aDomainObjectSupplier + "]");
    }
  }

  /**
   * Returns the context to use for a given supplier. By default, this returns the map component for which the controller
   * is created.
   *
   * @param aProperties the configuration file.
   *
   * @return the context to use for the given supplier.
   */
  protected Object getActiveSettableContextForDomainObjectSupplier(ALcyLspDomainObjectSupplier aDomainObjectSupplier,
                                                                   ALcyProperties aProperties) {
    // Subclasses can override this to insert the settables under a context other than the map
    // component.
    return getMapComponent(aProperties);
  }
}
