package com.luciad.lucy.map.opengl;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.internal.lucy.gui.BusyLayerTreeNodeCellRenderer;
import com.luciad.internal.lucy.map.action.LayerViewAction;
import com.luciad.internal.lucy.map.MapControlFactoryBase;
import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.opengl.action.LayerPropertiesAction;
import com.luciad.internal.lucy.map.opengl.action.LabelToggleAction;
import com.luciad.internal.lucy.map.opengl.action.VisibilityAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerEditableAction;
import com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerSelectableAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.swing.TLcdLayerTree;
import com.luciad.view.swing.TLcdLayerTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * This factory class provides pieces for building a layer control in an {@link ILcyGLMapComponent}.
 * Please see {@link ALcyGUIFactory} for a more detailed explanation on {@link ALcyGUIFactory factories in general}.
 */
public class TLcyGLMapLayerControlFactory extends ALcyGUIFactory<TLcyGLMapLayerControl> {

  /**
   * The configuration prefix of this map add-on.
   */
  private static final String mapAddOnPrefix = "TLcyGLMapAddOn" + ".";

  /**
   * This factory's configuration prefix for the layer control
   */
  private static final String layerControlPrefix = "GLmapLayerControl" + ".";
  /**
   * Also passed as the action bar name when the tool bar is configured; the order bar and popup
   * menu use their own names the same way.
   */
  private static final String toolBarName = "GLmapLayerControlToolBar";

  /**
   * The result is "TLcyGLMapAddOn.GLmapLayerControl.GLmapLayerControlToolBar."; the order bar and
   * popup menu prefixes are built the same way.
   */
  private static final String toolBarPrefix = mapAddOnPrefix + layerControlPrefix + toolBarName + ".";
  private static final String orderBarName = "GLmapLayerControlOrderBar";

  private static final String orderBarPrefix = mapAddOnPrefix + layerControlPrefix + orderBarName + ".";
  private static final String popupMenuName = "GLmapLayerControlPopupMenu";

  private static final String popupMenuPrefix = mapAddOnPrefix + layerControlPrefix + popupMenuName + ".";
  private static final String selectNewLayerProperty = "selectNewLayer";

  /**
   * These values are handed to the layer helper as default margins. The same numbers are written
   * out again in createGUIContent's empty border.
   */
  private static final int[] borderInsets = new int[]{0, 5, 5, 0};

  /**
   * The ID for retrieval of the map component instance from the properties.
   */
  public static final String MAP_COMPONENT_PROPERTY_NAME = mapAddOnPrefix + layerControlPrefix + "TLcyGLMapComponent";

  /**
   * The ID for the action that allows to fit to the layer's bounds.
   */
  public static final int FIT_TO_LAYER_ACTION = 1;

  /**
   * The ID for the action that allows to display the properties of a layer.
   */
  public static final int LAYER_PROPERTIES_ACTION = 2;

  /**
   * The ID for the action that allows to delete a layer.
   */
  public static final int DELETE_LAYER_ACTION = 3;

  /**
   * The ID for the action that allows to move a layer to the top.
   */
  public static final int MOVE_LAYER_TOP_ACTION = 4;

  /**
   * The ID for the action that allows to move a layer upwards.
   */
  public static final int MOVE_LAYER_UP_ACTION = 5;

  /**
   * The ID for the action that allows to move a layer downwards.
   */
  public static final int MOVE_LAYER_DOWN_ACTION = 6;

  /**
   * The ID for the action that allows to move a layer to the bottom.
   */
  public static final int MOVE_LAYER_BOTTOM_ACTION = 7;

  /**
   * The ID for the active settable that allows to set the layer selectable.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE = 11;

  /**
   * The ID for the active settable that allows to set the layer labeled.
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE = 12;

  /**
   * The ID for the active settable that allows to set the layer visible.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE = 13;

  /**
   * The ID for the active settable that allows to set the layer wireframe.
   */
  public static final int LAYER_WIREFRAME_ACTIVE_SETTABLE = 14;

  /**
   * The ID for the active settable that allows to set the layer filled.
   */
  public static final int LAYER_FILLED_ACTIVE_SETTABLE = 15;

  /**
   * The ID for the active settable that allows to set the layer editable.
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE = 16;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_SELECTABLE_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 21;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_LABELED_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER = 22;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_VISIBLE_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER = 23;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_WIREFRAME_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_WIREFRAME_ACTIVE_SETTABLE_ENABLED_FILTER = 24;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_FILLED_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_FILLED_ACTIVE_SETTABLE_ENABLED_FILTER = 25;

  /**
   * The ID for the filter that decides whether the layer {@link #LAYER_EDITABLE_ACTIVE_SETTABLE} is enabled.
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 26;

  /**
   * The ID for the filter that decides whether the action {@link #LAYER_PROPERTIES_ACTION} is enabled.
   */
  public static final int LAYER_PROPERTIES_ACTION_ENABLED_FILTER = 31;

  /**
   * The ID for the filter that decides whether the action {@link #FIT_TO_LAYER_ACTION} is enabled.
   */
  public static final int FIT_TO_LAYER_ACTION_ENABLED_FILTER = 32;

  /**
   * The ID for the filter that decides whether the action {@link #DELETE_LAYER_ACTION} is enabled.
   * Accepts all non-LucyMarker layers by default.
   */
  public static final int DELETE_LAYER_ACTION_ENABLED_FILTER = 33;

  /**
   * The ID for the layer tree component.
   */
  public static final int LAYER_TREE_COMPONENT = 41;

  /**
   * The ID for the tool bar.
   */
  public static final int ACTION_BAR = 51;

  /**
   * The ID for the order bar, i.e. the action bar for (de-)ordering the layers in the map.
   */
  public static final int ORDER_ACTION_BAR = 52;

  /**
   * The ID for the tree model.
   */
  public static final int TREE_MODEL = 61;

  /**
   * The ID for the tree cell renderer.
   */
  public static final int TREE_CELL_RENDERER = 71;

  /**
   * The ID for the tree.
   */
  public static final int TREE = 81;

  /**
   * The ID for the north panel of the layer control (containing the action bar (ACTION_BAR)).
   */
  public static final int NORTH_PANEL = 91;

  /**
   * The ID for the east panel of the layer control (containing the order action bar (ORDER_ACTION_BAR)).
   */
  public static final int EAST_PANEL = 92;

  /**
   * The ID for the south panel of the layer control.
   */
  public static final int SOUTH_PANEL = 93;

  /**
   * The ID for the west panel of the layer control.
   */
  public static final int WEST_PANEL = 94;

  /**
   * The ID for the center panel of the layer control.
   */
  public static final int CENTER_PANEL = 95;

  /**
   * The ID for the transfer handler of the {@link TLcyGLMapLayerControl}.
   */
  public static final int LAYER_CONTROL_TRANSFER_HANDLER = 101;

  /**
   * This is filled only in the static block below and is read-only afterwards. It must be declared
   * above that block, because static initializers run in textual order and registerActionName puts
   * into this map.
   */
  private static final Map<Integer, String> actionIdNames = new HashMap<Integer, String>();

  /**
   * Built anew in every setup and cleared in cleanup.
   */
  private TLcyGLMapLayerControl glMapLayerControl;
  private final static int[] actionIds;

  private final static int[] activeSettableIds;

  private final static int[] activeSettableEnabledFilterIds;

  private final static int[] actionEnabledFilterIds;

  private final static int[] actionBarIdValues;

  private final static int[] componentIds;

  private final static int[] treeModelIdValues;

  private final static int[] treeCellRendererIdValues;

  private final static int[] treeIdValues;

  private final static int[] panelIds;

  private final static int[] transferHandlerIdValues;

  /**
   * Each ID list is paired with the array below it. The array is filled index by index in the
   * list's order and read back through objectForID.
   */
  private final ILcdIntList actionBarIds;
  private ILcyActionBar[] actionBars;

  private final ILcdIntList treeModelIds;
  private TreeModel[] treeModels;

  private final ILcdIntList treeCellRendererIds;
  private TreeCellRenderer[] treeCellRenderers;

  private final ILcdIntList treeIds;
  private JTree[] trees;

  private final ILcdIntList actionEnabledFilterIds2;
  private ILcdFilter<ILcdGLLayer>[] actionEnabledFilters;

  private final ILcdIntList activeSettableEnabledFilterIdList;
  private ILcdFilter<ILcdGLLayer>[] activeSettableEnabledFilters;

  private final ILcdIntList transferHandlerIds;
  private TransferHandler[] transferHandlers;

  private ILcyPopupMenu popupMenu;

  /**
   * Created lazily by the first register call during setup, and cleared in cleanup.
   */
  private SelectionSynchronizer actionHelper;

  // Helper that exposes the layers and layer selection of a GL view.
  private final MapControlFactoryBase<ILcdGLView, ILcdGLLayer> layerHelper = new MapControlFactoryBase<ILcdGLView, ILcdGLLayer>() {
    @Override
    public Enumeration<ILcdGLLayer> getSelectableLayers(ILcdGLView aView) {
      // A null view yields null, not an empty enumeration.
      if (aView != null) {
        final Enumeration enumeration = aView.layers();
        return new Enumeration<ILcdGLLayer>() {
          @Override
          public boolean hasMoreElements() {
            return enumeration.hasMoreElements();
          }

          @Override
          public ILcdGLLayer nextElement() {
            // Each element is cast only when it is fetched, so a layer that is not an ILcdGLLayer
            // fails here, not when the enumeration is created.
            Object layer = enumeration.nextElement();
            return (ILcdGLLayer) layer;
          }
        };
      }
      return null;
    }

    @Override
    public void addSelectionListener(ILcdGLView aView, ILcdSelectionListener aListener) {
      // Unlike getLayers, this has no null check; a null view throws NullPointerException.
      aView.addLayerSelectionListener(aListener);
    }
  };

  static {
    registerActionName(LAYER_PROPERTIES_ACTION, "layerPropertiesAction");
    registerActionName(FIT_TO_LAYER_ACTION, "fitToLayerAction");
    registerActionName(DELETE_LAYER_ACTION, "deleteLayerAction");
    registerActionName(MOVE_LAYER_TOP_ACTION, "moveLayerToTopAction");
    registerActionName(MOVE_LAYER_UP_ACTION, "moveLayerUpAction");
    registerActionName(MOVE_LAYER_DOWN_ACTION, "moveLayerDownAction");
    registerActionName(MOVE_LAYER_BOTTOM_ACTION, "moveLayerToBottomAction");
    registerActionName(LAYER_EDITABLE_ACTIVE_SETTABLE, "layerEditableActiveSettable");
    registerActionName(LAYER_SELECTABLE_ACTIVE_SETTABLE, "layerSelectableActiveSettable");
    registerActionName(LAYER_LABELED_ACTIVE_SETTABLE, "layerLabeledActiveSettable");
    registerActionName(LAYER_VISIBLE_ACTIVE_SETTABLE, "layerVisibleActiveSettable");
    registerActionName(LAYER_WIREFRAME_ACTIVE_SETTABLE, "layerWireframeActiveSettable");
    registerActionName(LAYER_FILLED_ACTIVE_SETTABLE, "layerFilledActiveSettable");

    actionIds = new int[]{
        FIT_TO_LAYER_ACTION,
        LAYER_PROPERTIES_ACTION,
        DELETE_LAYER_ACTION,
        MOVE_LAYER_TOP_ACTION,
        MOVE_LAYER_UP_ACTION,
        MOVE_LAYER_DOWN_ACTION,
        MOVE_LAYER_BOTTOM_ACTION
    };

    activeSettableIds = new int[]{
        LAYER_VISIBLE_ACTIVE_SETTABLE,
        LAYER_SELECTABLE_ACTIVE_SETTABLE,
        LAYER_EDITABLE_ACTIVE_SETTABLE,
        LAYER_LABELED_ACTIVE_SETTABLE,
        LAYER_WIREFRAME_ACTIVE_SETTABLE,
        LAYER_FILLED_ACTIVE_SETTABLE
    };

    activeSettableEnabledFilterIds = new int[]{
        LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER,
        LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER,
        LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER,
        LAYER_WIREFRAME_ACTIVE_SETTABLE_ENABLED_FILTER,
        LAYER_FILLED_ACTIVE_SETTABLE_ENABLED_FILTER,
        LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER
    };

    actionEnabledFilterIds = new int[]{
        FIT_TO_LAYER_ACTION_ENABLED_FILTER,
        LAYER_PROPERTIES_ACTION_ENABLED_FILTER,
        DELETE_LAYER_ACTION_ENABLED_FILTER
    };

    actionBarIdValues = new int[]{
        ACTION_BAR,
        ORDER_ACTION_BAR
    };

    componentIds = new int[]{
        LAYER_TREE_COMPONENT
    };

    treeModelIdValues = new int[]{
        TREE_MODEL
    };

    treeCellRendererIdValues = new int[]{
        TREE_CELL_RENDERER
    };

    treeIdValues = new int[]{
        TREE
    };

    panelIds = new int[]{
        NORTH_PANEL,
        EAST_PANEL,
        SOUTH_PANEL,
        WEST_PANEL,
        CENTER_PANEL
    };

    transferHandlerIdValues = new int[]{
        LAYER_CONTROL_TRANSFER_HANDLER
    };
  }

  /**
   * The stored key is the two prefixes plus the name. For example, LAYER_PROPERTIES_ACTION maps to
   * "TLcyGLMapAddOn.GLmapLayerControl.layerPropertiesAction". Only actions and active settables
   * get names; for any other ID, actionIdNames.get returns null.
   */
  private static void registerActionName(int aId, String aName) {
    actionIdNames.put(aId, TLcyGLMapLayerControlFactory.mapAddOnPrefix + TLcyGLMapLayerControlFactory.layerControlPrefix + aName);
  }

  /**
   * Creates a new layer control factory for the given environment.
   *
   * @param aLucyEnv the Lucy environment of this factory.
   */
  public TLcyGLMapLayerControlFactory(ILcyLucyEnv aLucyEnv) {

    super(aLucyEnv, actionIds, activeSettableIds, componentIds, panelIds);

    // The layer helper is already initialized here, because instance field initializers run right
    // after the super constructor call.
    configureLayerHelper();

    this.actionBarIds = TLinGUIFactoryUtil.createIntList(actionBarIdValues);
    this.treeModelIds = TLinGUIFactoryUtil.createIntList(treeModelIdValues);
    this.treeCellRendererIds = TLinGUIFactoryUtil.createIntList(treeCellRendererIdValues);
    this.treeIds = TLinGUIFactoryUtil.createIntList(treeIdValues);
    this.actionEnabledFilterIds2 = TLinGUIFactoryUtil.createIntList(actionEnabledFilterIds);
    this.activeSettableEnabledFilterIdList = TLinGUIFactoryUtil.createIntList(activeSettableEnabledFilterIds);
    this.transferHandlerIds = TLinGUIFactoryUtil.createIntList(transferHandlerIdValues);

    checkIds();

  }

  /**
   * All ID lists are checked against one shared set, so an ID is tested against every group, not
   * only its own. This matters because each getX(id) lookup goes by ID. The check runs in the
   * constructor and again at the start of setup, before anything is created.
   */
  private void checkIds() {
    HashSet<Integer> ids = new HashSet<Integer>();
    TLinGUIFactoryUtil.checkIDArraySFCT(this.getActionIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.getActiveSettableIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.getComponentIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.getPanelIDs(), ids);

    TLinGUIFactoryUtil.checkIDArraySFCT(this.actionBarIds, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.treeModelIds, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.treeCellRendererIds, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.treeIds, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.actionEnabledFilterIds2, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.activeSettableEnabledFilterIdList, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(this.transferHandlerIds, ids);
  }

  private void configureLayerHelper() {
    layerHelper.setDefaultMargins(borderInsets);
    layerHelper.setConfigPrefix(mapAddOnPrefix + layerControlPrefix);
    layerHelper.setPopupMenuPrefix(popupMenuPrefix);
  }

  /**
   * Sets up and configures the components required of an action based layer control.
   *
   * @param aProperties the configuration properties.
   */
  @Override
  protected void setup(final ALcyProperties aProperties) {
    // The steps below run in dependency order and each one waits for the previous one to finish on
    // the event dispatch thread. The layer control comes first because the popup menu, action bar
    // and renderer steps call getGLMapLayerControl(). Active settable filters come before tree
    // cell renderers, which read the visibility filter. Both filter kinds come before super.setup,
    // where createAction and createActiveSettable read them. Trees come after their models and
    // renderers. Action bars and trees must exist before super.setup, because the north, east and
    // center panels and the layer tree component read them.
    checkIds();

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupLayerControl(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupPopupMenu(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupActionBars(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupActiveSettableEnabledFilters(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupActionEnabledFilters(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupTreeModels(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupTreeCellRenderers(aProperties);
      }
    });
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupTrees(aProperties);
      }
    });
    // This runs on the calling thread, not inside invokeAndWait. It fills in what getComponent and
    // getPanel return, so anything that reads LAYER_TREE_COMPONENT has to come after it.
    super.setup(aProperties);
    // Transfer handlers are installed last because they need the layer tree component that
    // super.setup has just created.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupTransferHandlers(aProperties);
      }
    });
  }

  @Override
  protected Object getActionContext(int aActionID, ALcyProperties aProperties) {
    return getMapComponent(aProperties);
  }

  @Override
  protected Object getActiveSettableContext(int aActiveSettableID, ALcyProperties aProperties) {
    return getMapComponent(aProperties);
  }

  private void setupLayerControl(ALcyProperties aProperties) {
    this.glMapLayerControl = createEmptyMapLayerControl(aProperties);
    // Subclasses that override createEmptyMapLayerControl must not return null; every later step
    // calls methods on this control.
    if (glMapLayerControl == null) {
      throw new UnsupportedOperationException("TLcyGLMapLayerControlFactory: the created layer control must not be null (see createEmptyMapLayerControl( aProperties )." );
    }
    ILcyGLMapComponent mapComponent = getMapComponent(aProperties);
    layerHelper.addLayerSelectionListener(aProperties, mapComponent);
  }

  /**
   * Returns the layer control instance.
   *
   * @return The produced layer control.
   */
  protected TLcyGLMapLayerControl getGLMapLayerControl() {
    return glMapLayerControl;
  }

  private void setupTransferHandlers(ALcyProperties aProperties) {
    transferHandlers = new TransferHandler[transferHandlerIds.size()];
    for (int i = 0; i < transferHandlerIds.size(); i++) {
      transferHandlers[i] = createTransferHandler(transferHandlerIds.get(i), aProperties);
    }

    // Nothing is installed when createTransferHandler returned null for this ID.
    TransferHandler layerControlTransferHandler = getTransferHandler(LAYER_CONTROL_TRANSFER_HANDLER);
    if (layerControlTransferHandler != null) {
      TLcyGLMapLayerControl glMapLayerControl = getGLMapLayerControl();
      if (glMapLayerControl != null) {
        glMapLayerControl.setTransferHandler(layerControlTransferHandler);
      }
      // Undoable transfer actions are installed only when the tree component is a JComponent. A
      // non-JComponent tree still works, but without these actions.
      if (getComponent(LAYER_TREE_COMPONENT) != null) {
        if (getComponent(LAYER_TREE_COMPONENT) instanceof JComponent) {
          layerHelper.installUndoableTransferActions((JComponent) getComponent(LAYER_TREE_COMPONENT), layerControlTransferHandler, getLucyEnv());
        }
      }
    }
  }

  protected TransferHandler getTransferHandler(int aTransferHandlerID) {
    return TLinGUIFactoryUtil.objectForID(aTransferHandlerID, transferHandlerIds, transferHandlers);
  }

  private void setupActionBars(ALcyProperties aProperties) {
    actionBars = new ILcyActionBar[actionBarIds.size()];
    for (int i = 0; i < actionBarIds.size(); i++) {
      int actionBarID = actionBarIds.get(i);
      // The array slot is filled before getActionBar is called, because that lookup reads the same
      // array.
      actionBars[i] = createActionBar(actionBarID, aProperties);
      ILcyActionBar actionBar = getActionBar(actionBarID);
      // There is no default branch. An extra action bar ID is created, but it is not attached to
      // the layer control.
      switch (actionBarID) {
        case ACTION_BAR:
          // The bar is set on the control even when null. Only a non-null bar is configured.
          getGLMapLayerControl().setActionBar(actionBar);
          if (actionBar != null) {
            TLcyActionBarUtil.setupAsConfiguredActionBar(actionBar,
                                                         toolBarName,
                                                         getMapComponent(aProperties),
                                                         aProperties,
                                                         layerControlPrefix,
                                                         getGLMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getGLMapLayerControl().getComponent() : null,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager());


          }
          break;
        case ORDER_ACTION_BAR:
          getGLMapLayerControl().setOrderActionBar(actionBar);
          if (actionBar != null) {
            TLcyActionBarUtil.setupAsConfiguredActionBar(actionBar,
                                                         orderBarName,
                                                         getMapComponent(aProperties),
                                                         aProperties,
                                                         layerControlPrefix,
                                                         getGLMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getGLMapLayerControl().getComponent() : null,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager());
          }
          break;
      }
    }
  }

  private void setupPopupMenu(ALcyProperties aProperties) {
    popupMenu = createPopupMenu(aProperties);
    // A null popup menu is still handed to the control; it is only configured when non-null.
    getGLMapLayerControl().setPopupMenu(popupMenu);
    if (popupMenu != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(popupMenu,
                                                   popupMenuName,
                                                   getMapComponent(aProperties),
                                                   aProperties,
                                                   layerControlPrefix,
                                                   getGLMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getGLMapLayerControl().getComponent() : null,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }
  }

  private void setupTreeModels(ALcyProperties aProperties) {
    treeModels = new TreeModel[treeModelIds.size()];
    for (int i = 0; i < treeModelIds.size(); i++) {
      treeModels[i] = createTreeModel(treeModelIds.get(i), aProperties);
    }
  }

  private void setupTreeCellRenderers(ALcyProperties aProperties) {
    treeCellRenderers = new TreeCellRenderer[treeCellRendererIds.size()];
    for (int i = 0; i < treeCellRendererIds.size(); i++) {
      treeCellRenderers[i] = createTreeCellRenderer(treeCellRendererIds.get(i), aProperties);
    }
  }

  private void setupTrees(ALcyProperties aProperties) {
    trees = new JTree[treeIds.size()];
    for (int i = 0; i < treeIds.size(); i++) {
      trees[i] = createTree(treeIds.get(i), aProperties);
    }
  }

  private void setupActionEnabledFilters(ALcyProperties aProperties) {
    actionEnabledFilters = new ILcdFilter[actionEnabledFilterIds2.size()];
    for (int i = 0; i < actionEnabledFilterIds2.size(); i++) {
      actionEnabledFilters[i] = createActionEnabledFilter(actionEnabledFilterIds2.get(i), aProperties);
    }
  }

  private void setupActiveSettableEnabledFilters(ALcyProperties aProperties) {
    activeSettableEnabledFilters = new ILcdFilter[activeSettableEnabledFilterIdList.size()];
    for (int i = 0; i < activeSettableEnabledFilterIdList.size(); i++) {
      activeSettableEnabledFilters[i] = createActiveSettableEnabledFilter(activeSettableEnabledFilterIdList.get(i), aProperties);
    }
  }

  /**
   * Cleans up the layer control factory after the GUI content has been created.
   *
   * @param aProperties the configuration properties.
   */
  @Override
  protected void cleanup(ALcyProperties aProperties) {
    super.cleanup(aProperties);
    actionBars = null;
    popupMenu = null;
    actionEnabledFilters = null;
    activeSettableEnabledFilters = null;
    treeCellRenderers = null;
    treeModels = null;
    trees = null;
    actionHelper = null;
    glMapLayerControl = null;
    transferHandlers = null;
  }

  /**
   * Assembles the GUI content. The children of this component must already be
   * created using the {@link #createComponent} and {@link #createPanel}
   * methods. The resulting component can be used after the cleanup method is
   * called.
   *
   * @param aProperties the configuration properties.
   *
   * @return a container containing the GUI.
   */
  @Override
  protected TLcyGLMapLayerControl createGUIContent(ALcyProperties aProperties) {
    // This must run before cleanup, which nulls the layer control. Each panel is placed only if it
    // is non-null.
    TLcyGLMapLayerControl layerControl = getGLMapLayerControl();
    layerControl.setLayout(new BorderLayout());
    Component northPanel = getPanel(NORTH_PANEL);
    Component eastPanel = getPanel(EAST_PANEL);
    Component westPanel = getPanel(WEST_PANEL);
    Component southPanel = getPanel(SOUTH_PANEL);
    Component centerPanel = getPanel(CENTER_PANEL);
    if (northPanel != null) {
      layerControl.add(northPanel, BorderLayout.NORTH);
    }
    if (eastPanel != null) {
      layerControl.add(eastPanel, BorderLayout.EAST);
    }
    if (westPanel != null) {
      layerControl.add(westPanel, BorderLayout.WEST);
    }
    if (southPanel != null) {
      layerControl.add(southPanel, BorderLayout.SOUTH);
    }
    if (centerPanel != null) {
      layerControl.add(centerPanel, BorderLayout.CENTER);
    }

    // These values repeat borderInsets by hand; changing one does not change the other.
    layerControl.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
    return layerControl;
  }

  /**
   * Creates an action corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aActionID   the ID of the desired action.
   * @param aProperties the configuration properties.
   *
   * @return The created action.
   */
  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    switch (aActionID) {
      case FIT_TO_LAYER_ACTION: {
        com.luciad.internal.lucy.map.opengl.action.FitToLayersAction fit_to_layer_action = new com.luciad.internal.lucy.map.opengl.action.FitToLayersAction(getLucyEnv(), getMapComponent(aProperties).getMainView());
        // Every action and settable gets this key set to its registered name.
        fit_to_layer_action.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        applyActionFilter(fit_to_layer_action, getActionEnabledFilter(FIT_TO_LAYER_ACTION_ENABLED_FILTER));
        registerAction(fit_to_layer_action, aProperties);
        return fit_to_layer_action;
      }
      case LAYER_PROPERTIES_ACTION: {
        LayerPropertiesAction layer_properties_action = new LayerPropertiesAction(getLucyEnv(), getMapComponent(aProperties));
        layer_properties_action.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        applyActionFilter(layer_properties_action, getActionEnabledFilter(LAYER_PROPERTIES_ACTION_ENABLED_FILTER));
        registerAction(layer_properties_action, aProperties);
        return layer_properties_action;
      }
      case DELETE_LAYER_ACTION: {
        com.luciad.internal.lucy.map.opengl.action.RemoveLayersAction delete_layer_action = new com.luciad.internal.lucy.map.opengl.action.RemoveLayersAction(getLucyEnv(), getMapComponent(aProperties).getMainView());
        delete_layer_action.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        applyActionFilter(delete_layer_action, getActionEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER));
        registerAction(delete_layer_action, aProperties);
        // Only the delete action reports to the undo manager.
        delete_layer_action.addUndoableListener(getLucyEnv().getUndoManager());
        return delete_layer_action;
      }
      // The move actions get no enabled filter and are registered as tree actions rather than
      // layer actions.
      case MOVE_LAYER_TOP_ACTION: {
        MoveLayerAction moveTopAction = new MoveLayerAction(getMapComponent(aProperties).getMainView(), "Top");
        moveTopAction.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        registerTreeAction(moveTopAction, aProperties);
        return moveTopAction;
      }
      case MOVE_LAYER_UP_ACTION: {
        MoveLayerAction moveUpAction = new MoveLayerAction(getMapComponent(aProperties).getMainView(), "Up");
        moveUpAction.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        registerTreeAction(moveUpAction, aProperties);
        return moveUpAction;
      }
      case MOVE_LAYER_DOWN_ACTION: {
        MoveLayerAction moveDownAction = new MoveLayerAction(getMapComponent(aProperties).getMainView(), "Down");
        moveDownAction.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        registerTreeAction(moveDownAction, aProperties);
        return moveDownAction;
      }
      case MOVE_LAYER_BOTTOM_ACTION: {
        MoveLayerAction moveBottomAction = new MoveLayerAction(getMapComponent(aProperties).getMainView(), "Bottom");
        moveBottomAction.putValue("LuciadMapActionID", actionIdNames.get(aActionID));
        registerTreeAction(moveBottomAction, aProperties);
        return moveBottomAction;
      }
      default:
        throw new IllegalArgumentException("Unknown action ID [" +
                                           aActionID + "]");
    }
  }

  /**
   * Creates an active settable corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aActiveSettableID the ID of the desired active settable.
   * @param aProperties       the configuration properties.
   *
   * @return The created active settable.
   */
  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    switch (aActiveSettableID) {
      case LAYER_SELECTABLE_ACTIVE_SETTABLE: {
        ActiveActionWrapper selectable_as = new ActiveActionWrapper(new LayerSelectableAction(getMapComponent(aProperties).getMainView()));
        selectable_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        // Only selectable, labeled and editable get a translated name here. The wireframe and
        // filled settables get none.
        selectable_as.putValue(ILcdAction.NAME, TLcyLang.getString("Selectable"));
        ILcdFilter<ILcdGLLayer> selectable_filter = getActiveSettableEnabledFilter(LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(selectable_as, selectable_filter);
        registerActiveSettable(selectable_as, aProperties);
        return selectable_as;
      }
      case LAYER_LABELED_ACTIVE_SETTABLE: {
        ActiveActionWrapper labeled_as = new ActiveActionWrapper(new LabelToggleAction(getMapComponent(aProperties).getMainView()));
        labeled_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        labeled_as.putValue(ILcdAction.NAME, TLcyLang.getString("Labeled"));
        ILcdFilter<ILcdGLLayer> labeled_filter = getActiveSettableEnabledFilter(LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(labeled_as, labeled_filter);
        registerActiveSettable(labeled_as, aProperties);
        return labeled_as;
      }
      // Visibility is the only settable that is not wrapped in ActiveActionWrapper. It therefore
      // goes through the GLLayerPropertyAction overloads for filtering and registration.
      case LAYER_VISIBLE_ACTIVE_SETTABLE: {
        VisibilityAction visible_as = new VisibilityAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        visible_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        ILcdFilter<ILcdGLLayer> visible_filter = getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(visible_as, visible_filter);
        registerActiveSettableAction(visible_as, aProperties);
        return visible_as;
      }
      case LAYER_WIREFRAME_ACTIVE_SETTABLE: {
        ActiveActionWrapper wireframe_as = new ActiveActionWrapper(new com.luciad.internal.samples.opengl.common.layerControls.swing.opengl.actions.WireframeAction(getMapComponent(aProperties).getMainView()));
        wireframe_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        ILcdFilter<ILcdGLLayer> wireframe_filter = getActiveSettableEnabledFilter(LAYER_WIREFRAME_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(wireframe_as, wireframe_filter);
        registerActiveSettable(wireframe_as, aProperties);
        return wireframe_as;
      }
      case LAYER_FILLED_ACTIVE_SETTABLE: {
        ActiveActionWrapper filled_as = new ActiveActionWrapper(new com.luciad.internal.samples.opengl.common.layerControls.swing.opengl.actions.FilledAction(getMapComponent(aProperties).getMainView()));
        filled_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        ILcdFilter<ILcdGLLayer> filled_filter = getActiveSettableEnabledFilter(LAYER_FILLED_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(filled_as, filled_filter);
        registerActiveSettable(filled_as, aProperties);
        return filled_as;
      }
      case LAYER_EDITABLE_ACTIVE_SETTABLE: {
        ActiveActionWrapper editable_as = new ActiveActionWrapper(new LayerEditableAction(getMapComponent(aProperties).getMainView()));
        editable_as.putValue("LuciadMapActionID", actionIdNames.get(aActiveSettableID));
        editable_as.putValue(ILcdAction.NAME, TLcyLang.getString("Editable"));
        ILcdFilter<ILcdGLLayer> editable_filter = getActiveSettableEnabledFilter(LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(editable_as, editable_filter);
        registerActiveSettable(editable_as, aProperties);
        return editable_as;
      }
      default:
        throw new IllegalArgumentException("Unknown active settable ID [" +
                                           aActiveSettableID + "]");
    }
  }


  private void applyActionFilter(LayerViewAction action, ILcdFilter<ILcdGLLayer> aFilter) {
    // A null filter leaves the action unfiltered rather than rejecting every layer.
    if (aFilter != null) {
      action.addLayerFilter(aFilter);
    }
  }

  private void applyActiveSettableFilter(ActiveActionWrapper activeSettable, ILcdFilter<ILcdGLLayer> aFilter) {
    if (aFilter != null) {
      activeSettable.setFilter(aFilter);
    }
  }

  private void applyActiveSettableFilter(com.luciad.internal.lucy.map.opengl.action.GLLayerPropertyAction activeSettable, ILcdFilter<ILcdGLLayer> aFilter) {
    if (aFilter != null) {
      activeSettable.addLayerFilter(aFilter);
    }
  }

  /**
   * One SelectionSynchronizer, created on first use, is shared by all actions and settables built
   * in one setup. cleanup resets it, so each build binds to its own map component.
   */
  private void registerAction(LayerViewAction aAction, ALcyProperties aProperties) {
    if (actionHelper == null) {
      actionHelper = new SelectionSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionHelper.addLayerAction(aAction);
  }

  private void registerTreeAction(com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction aAction, ALcyProperties aProperties) {
    if (actionHelper == null) {
      actionHelper = new SelectionSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionHelper.addTreeAction(aAction);
  }

  private void registerActiveSettable(ActiveActionWrapper aActiveSettable, ALcyProperties aProperties) {
    if (actionHelper == null) {
      actionHelper = new SelectionSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionHelper.addLayerSettable(aActiveSettable);
  }

  private void registerActiveSettableAction(com.luciad.internal.lucy.map.opengl.action.GLLayerPropertyAction aActiveSettable, ALcyProperties aProperties) {
    if (actionHelper == null) {
      actionHelper = new SelectionSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionHelper.addGLLayerAction(aActiveSettable);
  }

  /**
   * Creates the filter which determines whether an active settable is enabled
   * for a certain layer. This method will only be called once for every given ID.
   *
   * @param aFilterID   the ID of the desired filter.
   * @param aProperties the configuration properties.
   *
   * @return The created filter.
   */
  protected ILcdFilter<ILcdGLLayer> createActiveSettableEnabledFilter(int aFilterID, ALcyProperties aProperties) {
    switch (aFilterID) {
      // All settable filters default to accepting every layer. Subclasses narrow them by
      // overriding this method.
      case LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case LAYER_WIREFRAME_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case LAYER_FILLED_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      default:
        throw new IllegalArgumentException("Unknown active settable filter ID [" +
                                           aFilterID + "]");
    }
  }

  /**
   * Creates the filter which determines whether an action is enabled for a
   * certain layer. This method will only be called once for every given ID.
   *
   * @param aFilterID   the ID of the desired filter.
   * @param aProperties the configuration properties.
   *
   * @return The created filter.
   */
  protected ILcdFilter<ILcdGLLayer> createActionEnabledFilter(int aFilterID, ALcyProperties aProperties) {
    switch (aFilterID) {
      case LAYER_PROPERTIES_ACTION_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case FIT_TO_LAYER_ACTION_ENABLED_FILTER:
        return layerHelper.createAcceptAllFilter();
      case DELETE_LAYER_ACTION_ENABLED_FILTER:
        // LucyMarker layers are never accepted. Every other layer is.
        return new ILcdFilter<ILcdGLLayer>() {
          public boolean isAccepted(ILcdGLLayer aLayer) {
            return !(aLayer instanceof com.luciad.internal.lucy.util.LucyMarker);
          }

          public boolean accept(ILcdGLLayer o1) {
            return isAccepted(o1);
          }
        };
      default:
        throw new IllegalArgumentException("Unknown action filter ID [" +
                                           aFilterID + "]");
    }
  }

  /**
   * Creates an action bar corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aActionBarID the ID of the desired action bar.
   * @param aProperties  the configuration properties.
   *
   * @return The created action bar.
   */
  protected ILcyActionBar createActionBar(int aActionBarID, ALcyProperties aProperties) {
    switch (aActionBarID) {
      case ACTION_BAR: {
        // The tool bar is laid out horizontally and the order bar vertically, each with its own
        // configuration prefix.
        return layerHelper.createActionBar(toolBarPrefix, SwingConstants.HORIZONTAL, 1, getLucyEnv(), aProperties);
      }
      case ORDER_ACTION_BAR: {
        return layerHelper.createActionBar(orderBarPrefix, SwingConstants.VERTICAL, 1, getLucyEnv(), aProperties);
      }

      default:
        throw new IllegalArgumentException("Unknown action bar ID [" +
                                           aActionBarID + "]");
    }
  }

  /**
   * Creates a popup menu.
   *
   * @param aProperties the configuration properties.
   *
   * @return a new popup menu.
   */
  protected ILcyPopupMenu createPopupMenu(ALcyProperties aProperties) {
    return layerHelper.createPopupMenu(getLucyEnv(), aProperties);

  }

  /**
   * Creates a component corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aComponentID the ID of the desired component.
   * @param aProperties  the configuration properties.
   *
   * @return The created component.
   */
  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    switch (aComponentID) {
      case LAYER_TREE_COMPONENT: {
        JTree tree = getTree(TREE);
        // A null component is allowed: createPanel skips it, and setupTransferHandlers does not
        // install transfer actions.
        if (tree == null) {
          return null;
        }
        // The key is "TLcyGLMapAddOn.GLmapLayerControl.selectNewLayer"; when it is absent the
        // value defaults to true.
        boolean selectNewLayer = aProperties.getBoolean(mapAddOnPrefix + layerControlPrefix + selectNewLayerProperty, true);
        return new com.luciad.internal.lucy.map.opengl.GLMapLayerControlComponent(getLucyEnv(), getMapComponent(aProperties), selectNewLayer, tree,
                                                                                  getGLMapLayerControl(), "layerTreeControl");
      }
      default:
        throw new IllegalArgumentException("Unknown component ID [" +
                                           aComponentID + "]");
    }
  }

  /**
   * Creates a panel corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aPanelID    the ID of the desired panel.
   * @param aProperties the configuration properties.
   *
   * @return The created panel.
   */
  @Override
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    switch (aPanelID) {
      case NORTH_PANEL: {
        JPanel northPanel = layerHelper.createBoxPanel(BoxLayout.LINE_AXIS);
        ILcyActionBar actionBar = getActionBar(ACTION_BAR);
        if (actionBar != null) {
          northPanel.add(actionBar.getComponent());
        }
        return northPanel;
      }
      case EAST_PANEL: {
        JPanel eastPanel = layerHelper.createBoxPanel(BoxLayout.PAGE_AXIS);
        ILcyActionBar orderActionBar = getActionBar(ORDER_ACTION_BAR);
        if (orderActionBar != null) {
          eastPanel.add(orderActionBar.getComponent());
        }
        return eastPanel;
      }
      // South and west panels are always created, but nothing in this class puts content in them.
      case SOUTH_PANEL: {
        return layerHelper.createBoxPanel(BoxLayout.LINE_AXIS);
      }
      case WEST_PANEL: {
        return layerHelper.createBoxPanel(BoxLayout.PAGE_AXIS);
      }
      case CENTER_PANEL: {
        JPanel centerPanel = layerHelper.createBoxPanel(BoxLayout.LINE_AXIS);
        Component layerTree = getComponent(LAYER_TREE_COMPONENT);
        if (layerTree != null) {
          centerPanel.add(layerTree);
        }
        return centerPanel;
      }
      default:
        throw new IllegalArgumentException("Unknown panel ID [" + aPanelID +
                                           "]");
    }
  }

  /**
   * Creates an instance of the layer control to display in the map.
   *
   * @param aProperties the configuration properties.
   * @return a new layer control not containing anything.
   */
  protected TLcyGLMapLayerControl createEmptyMapLayerControl(ALcyProperties aProperties) {
    return new TLcyGLMapLayerControl(getMapComponent(aProperties));
  }

  /**
   * Creates a transfer handler corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aTransferHandlerID the ID of the desired transfer handler.
   * @param aProperties        the configuration properties.
   *
   * @return The created transfer handler.
   */
  protected TransferHandler createTransferHandler(int aTransferHandlerID, ALcyProperties aProperties) {
    switch (aTransferHandlerID) {
      case LAYER_CONTROL_TRANSFER_HANDLER: {
        ILcyGLMapComponent mapComponent = getMapComponent(aProperties);
        // getMapComponent never returns null, so the null branch is reached only when a subclass
        // overrides getMapComponent. In that case no transfer handler is installed.
        if (mapComponent != null) {
          return new com.luciad.internal.lucy.map.dnd.opengl.GLMapTransferHandler(getLucyEnv(), mapComponent);
        } else {
          return null;
        }
      }
      default:
        throw new IllegalArgumentException("Unknown transfer handler ID [" +
                                           aTransferHandlerID + "]");
    }
  }

  /**
   * Creates a tree model corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aTreeModelID the ID of the desired tree model.
   * @param aProperties  the configuration properties.
   *
   * @return The created tree model.
   */
  protected TreeModel createTreeModel(int aTreeModelID, ALcyProperties aProperties) {
    switch (aTreeModelID) {
      case TREE_MODEL: {
        // Requires a map component whose main view is non-null; the model is rooted at that view's
        // root node.
        return new TLcdLayerTreeModel(getMapComponent(aProperties).getMainView().getRootNode());
      }
      default:
        throw new IllegalArgumentException("Unknown tree model ID [" +
                                           aTreeModelID + "]");
    }
  }

  /**
   * Creates a tree cell renderer corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aTreeCellRendererID the ID of the desired tree cell renderer.
   * @param aProperties         the configuration properties.
   *
   * @return The created tree cell renderer.
   */
  protected TreeCellRenderer createTreeCellRenderer(int aTreeCellRendererID,
                                                    ALcyProperties aProperties) {
    switch (aTreeCellRendererID) {
      case TREE_CELL_RENDERER: {
        ILcyGLMapComponent mapComponent = getMapComponent(aProperties);
        ILcdGLView mainView = mapComponent.getMainView();
        LayerVisibilityRenderer renderer = new LayerVisibilityRenderer(mainView, new VisibilityAction(mainView, getLucyEnv()));
        // This reuses the filter of the visibility active settable, so the renderer and that
        // settable accept the same layers. The VisibilityAction above is a separate instance from
        // the one createActiveSettable makes.
        ILcdFilter<ILcdGLLayer> filter = getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        if (filter != null) {
          renderer.setFilter(filter);
        }
        // The map component is reached through the layer control here, so setupLayerControl must
        // have run before the renderers are built.
        BusyLayerTreeNodeCellRenderer result = new BusyLayerTreeNodeCellRenderer(getGLMapLayerControl().getGLMapComponent().getMainView(), renderer, getLucyEnv());

        // The show-paint-exception action is added only when the view's handler is this specific
        // type. Otherwise the busy-aware renderer is returned without actions.
        if (mainView.getPaintExceptionHandler() instanceof com.luciad.internal.samples.common.PaintExceptionHandler) {
          com.luciad.internal.samples.common.layerControls.ExceptionDecoratingRenderer rendererWithActions = new com.luciad.internal.samples.common.layerControls.ExceptionDecoratingRenderer(result, mainView);
          rendererWithActions.addAction(new com.luciad.internal.samples.common.layerControls.actions.PaintExceptionAction(
              mainView,
              mapComponent.getComponent(),
              (com.luciad.internal.samples.common.PaintExceptionHandler) mainView.getPaintExceptionHandler(),
              TLcyLang.getStringTranslator()
          ));
          return rendererWithActions;
        } else {
          return result;
        }
      }
      default:
        throw new IllegalArgumentException("Unknown tree cell renderer ID [" +
                                           aTreeCellRendererID + "]");
    }
  }

  /**
   * Creates a tree corresponding with the given ID. This method will
   * only be called once for every given ID.
   *
   * @param aTreeID     the ID of the desired tree.
   * @param aProperties the configuration properties.
   *
   * @return The created tree.
   */
  protected JTree createTree(int aTreeID, ALcyProperties aProperties) {
    switch (aTreeID) {
      case TREE: {
        TreeModel treeModel = getTreeModel(TREE_MODEL);
        TreeCellRenderer renderer = getTreeCellRenderer(TREE_CELL_RENDERER);
        // If either the model or the renderer is missing, no tree is built. LAYER_TREE_COMPONENT
        // then returns null and the center panel stays empty.
        if (treeModel != null && renderer != null) {
          TLcdLayerTree tree = new TLcdLayerTree(getMapComponent(aProperties).getMainView());
          tree.setModel(treeModel);
          tree.setCellRenderer(renderer);
          tree.setRootVisible(false);
          tree.setShowsRootHandles(true);
          // ctrl SPACE is looked up in the parent of the tree's input map, the one the
          // look-and-feel installs, so it is removed there. If there is no parent map, the binding
          // is left as it is.
          if (tree.getInputMap() != null && tree.getInputMap().getParent() != null) {
            tree.getInputMap().getParent().remove(KeyStroke.getKeyStroke("ctrl SPACE"));
          }
          return tree;
        } else {
          return null;
        }
      }
      default:
        throw new IllegalArgumentException("Unknown tree ID [" + aTreeID + "]");
    }
  }

  /**
   * Returns the filter for active settables. This filter determines whether or
   * not a given active settable is enabled.
   *
   * @param aFilterID the ID of the desired filter.
   *
   * @return The requested filter.
   */
  protected ILcdFilter<ILcdGLLayer> getActiveSettableEnabledFilter(int aFilterID) {
    // Valid only between the filter setup steps and cleanup; the array is null before and after.
    return TLinGUIFactoryUtil.objectForID(aFilterID, activeSettableEnabledFilterIdList, activeSettableEnabledFilters);
  }

  /**
   * Returns the filter for actions. This filter determines whether or not a
   * given action is enabled.
   *
   * @param aFilterID the ID of the desired filter.
   *
   * @return The requested filter.
   */
  protected ILcdFilter<ILcdGLLayer> getActionEnabledFilter(int aFilterID) {
    return TLinGUIFactoryUtil.objectForID(aFilterID, actionEnabledFilterIds2, actionEnabledFilters);
  }

  /**
   * Returns the action bar instance.
   *
   * @param aActionBarID the ID of the action bar.
   *
   * @return The requested action bar.
   */
  protected ILcyActionBar getActionBar(int aActionBarID) {
    return TLinGUIFactoryUtil.objectForID(aActionBarID, actionBarIds, actionBars);
  }

  /**
   * Returns the popup menu instance.
   *
   * @return The produced popup menu.
   */
  protected ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Returns the tree model instance.
   *
   * @param aTreeModelID the ID of the tree model to get.
   *
   * @return The requested tree model.
   */
  protected TreeModel getTreeModel(int aTreeModelID) {
    return TLinGUIFactoryUtil.objectForID(aTreeModelID, treeModelIds, treeModels);
  }

  /**
   * Returns the tree cell renderer instance.
   *
   * @param aTreeCellRendererID the ID of the tree cell renderer to get.
   *
   * @return The requested tree cell renderer.
   */
  protected TreeCellRenderer getTreeCellRenderer(int aTreeCellRendererID) {
    return TLinGUIFactoryUtil.objectForID(aTreeCellRendererID, treeCellRendererIds, treeCellRenderers);
  }

  /**
   * Returns the tree instance.
   *
   * @param aTreeID the ID of the tree to get.
   *
   * @return The requested tree.
   */
  protected JTree getTree(int aTreeID) {
    return TLinGUIFactoryUtil.objectForID(aTreeID, treeIds, trees);
  }

  /**
   * Returns the map component instance.
   *
   * @param aProperties the configuration properties.
   *
   * @return The map component.
   */
  protected ILcyGLMapComponent getMapComponent(ALcyProperties aProperties) {
    // Never returns null. A missing value or one of the wrong type throws
    // UnsupportedOperationException, so callers below dereference the result without checking.
    Object mapComponent = aProperties.get(MAP_COMPONENT_PROPERTY_NAME, null);
    if (!(mapComponent instanceof ILcyGLMapComponent)) {
      throw new UnsupportedOperationException("TLcyGLMapLayerControlFactory: the map component could not be retrieved from the properties.");
    }
    return (ILcyGLMapComponent) mapComponent;
  }

  /**
   * Returns a list of action bar IDs.
   *
   * @return The action bar ID's.
   */
  protected ILcdIntList getActionBarIDs() {
    return actionBarIds;
  }

  /**
   * Returns a list of tree model IDs.
   *
   * @return The tree model ID's.
   */
  protected ILcdIntList getTreeModelIDs() {
    return treeModelIds;
  }

  /**
   * Returns a list of tree cell renderer IDs.
   *
   * @return The tree cell renderer ID's.
   */
  protected ILcdIntList getTreeCellRendererIDs() {
    return treeCellRendererIds;
  }

  /**
   * Returns a list of tree IDs.
   *
   * @return The tree ID's.
   */
  protected ILcdIntList getTreeIDs() {
    return treeIds;
  }

  /**
   * Returns a list of action-enabled filter IDs.
   *
   * @return The filter ID's.
   */
  protected ILcdIntList getActionEnabledFilterIDs() {
    return actionEnabledFilterIds2;
  }

  /**
   * Returns a list of active settable-enabled filter IDs.
   *
   * @return The filter ID's.
   */
  protected ILcdIntList getActiveSettableEnabledFilterIDs() {
    return activeSettableEnabledFilterIdList;
  }

  /**
   * Returns a list of transfer handler IDs.
   *
   * @return The transfer handler ID's.
   */
  protected ILcdIntList getTransferHandlerIDs() {
    return transferHandlerIds;
  }
}
