package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.MapControlFactoryBase;
import com.luciad.internal.lucy.map.lightspeed.action.CopyLayerReferenceAction;
import com.luciad.internal.lucy.map.lightspeed.action.DropLayersAction;
import com.luciad.internal.lucy.map.lightspeed.action.RemoveLayersAction;
import com.luciad.internal.lucy.map.lightspeed.action.FitToLayersAction;
import com.luciad.internal.lucy.map.lightspeed.action.LayerPropertiesAction;
import com.luciad.internal.lucy.map.lightspeed.action.TransparencyAction;
import com.luciad.internal.lucy.map.lightspeed.action.VisibilityAction;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.internal.samples.common.layerControls.actions.PaintExceptionAction;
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
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.swing.TLspBusyLayerCellRenderer;
import com.luciad.view.swing.TLcdLayerTree;
import com.luciad.view.swing.TLcdLayerTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * <p>
 * Factory which configures a {@link TLcyLspMapLayerControl} with corresponding GUI elements. By default, this configures the following
 * GUI elements<br>
 * <ul>
 * <li>a tree which shows the layer hierarchy,</li>
 * <li>action bar(s) which provide extra controls for working with the layers / groups,</li>
 * <li>a popup menu for the layers / groups,</li>
 * </ul>
 * </p>
 * <p>
 * The configurable GUI elements are grouped by form (action, component, panel, ...).
 * Each element has a unique <code>int</code> identifier. The ID of an element is used as a key
 * to refer to this element.
 * </p>
 * <p>
 * GUI components:<ul>
 * <li>41: the tree which shows the layer hierarchy.</li>
 * </ul></p>
 * <p>
 * Action bars:<ul>
 * <li>51: the default action bar which is shown on top of the panel.</li>
 * <li>52: the order action bar which is shown on the right.</li>
 * </ul></p>
 * <p>
 * Popup menus:<ul>
 * <li>The popup menu of the layer control is configured under the <code>LspMapLayerControlPopupMenu</code> key.</li>
 * </ul></p>
 * <p>
 * Trees:<ul>
 * <li>81: the tree which shows the layer hierarchy.</li>
 * </ul>
 * </p>
 *
 *  @see TLcyLspMapLayerControl
 */
public class TLcyLspMapLayerControlFactory extends ALcyGUIFactory<TLcyLspMapLayerControl> {

  private static final String layerControlKeyPrefix = "TLcyLspMapAddOn.";
  private static final String layerControlConfigPrefix = "LspMapLayerControl.";

  private static final String toolBarKey = "LspMapLayerControlToolBar";
  /**
   * The property prefixes below join the add-on prefix, the control prefix and the bar key, for
   * example "TLcyLspMapAddOn.LspMapLayerControl.LspMapLayerControlToolBar.".
   */
  private static final String toolBarConfigPrefix = layerControlKeyPrefix + layerControlConfigPrefix + "LspMapLayerControlToolBar.";
  private static final String orderBarKey = "LspMapLayerControlOrderBar";
  private static final String orderBarConfigPrefix = layerControlKeyPrefix + layerControlConfigPrefix + "LspMapLayerControlOrderBar.";
  private static final String popupMenuKey = "LspMapLayerControlPopupMenu";
  private static final String popupMenuConfigPrefix = layerControlKeyPrefix + layerControlConfigPrefix + "LspMapLayerControlPopupMenu.";

  private static final String selectNewLayerKey = "selectNewLayer";


  /**
   * Margins in the order top, left, bottom, right. They match the empty border that
   * createGUIContent places around the layer control.
   */
  private static final int[] borderInsets = {0, 5, 5, 0};


  /**
   * The property name for the map component.
   */
  public static final String MAP_COMPONENT_PROPERTY_NAME = layerControlKeyPrefix + layerControlConfigPrefix + "TLcyLspMapComponent";

  //GUI IDs for the standard actions.
  //########################

  /**
   * ID for the action "Fit to layer".
   */
  public static final int FIT_TO_LAYER_ACTION = 1;

  /**
   * ID for the action "Layer properties".
   */
  public static final int LAYER_PROPERTIES_ACTION = 2;

  /**
   * ID for the action "Delete layer".
   */
  public static final int DELETE_LAYER_ACTION = 3;

  /**
   * ID for the action "Top".
   */
  public static final int MOVE_LAYER_TOP_ACTION = 4;

  /**
   * ID for the action "Up".
   */
  public static final int MOVE_LAYER_UP_ACTION = 5;

  /**
   * ID for the action "Down".
   */
  public static final int MOVE_LAYER_DOWN_ACTION = 6;

  /**
   * ID for the action "Bottom".
   */
  public static final int MOVE_LAYER_BOTTOM_ACTION = 7;

  /**
   * ID for the action "Copy layers".
   */
  public static final int COPY_LAYERS_ACTION = 8;

  /**
   * ID for the action "Copy layer reference".
   */
  public static final int COPY_LAYER_REFERENCE_ACTION = 9;

  /**
   * ID for the action "Set layer transparency".
   */
  public static final int SET_LAYER_TRANSPARENCY_ACTION = 10;

  //GUI IDs for the active settables.
  //########################

  /**
   * ID for the checkbox control "Layer selectable".
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE = 11;

  /**
   * ID for the checkbox control "Labeled".
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE = 12;

  /**
   * ID for the checkbox control "Layer visible".
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE = 13;

  /**
   * ID for the checkbox control "Editable".
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE = 16;

  //GUI IDs for the enabling filter of the checkbox controls.
  //#####################

  /**
   * ID for the "Layer selectable" node enabling filter.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 21;

  /**
   * ID for the "Labeled" node enabling filter.
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER = 22;

  /**
   * ID for the "Layer visible" node enabling filter.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER = 23;

  /**
   * ID for the "Editable" node enabling filter.
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 26;

  //GUI IDs for the enabling filter of the actions.
  //###############################

  /**
   * ID for the action "Layer properties" enabling filter.
   */
  public static final int LAYER_PROPERTIES_ACTION_ENABLED_FILTER = 31;

  /**
   * ID for the action "Fit to layer" enabling filter.
   */
  public static final int FIT_TO_LAYER_ACTION_ENABLED_FILTER = 32;

  /**
   * ID for the action "Delete layer" enabling filter.
   */
  public static final int DELETE_LAYER_ACTION_ENABLED_FILTER = 33;

  /**
   * ID for the action "Copy layer reference" enabling filter.
   */
  public static final int COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER = 34;

  /**
   * ID for the action "Set layer transparency" enabling filter.
   */
  public static final int SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER = 35;

  //GUI IDs for the components.
  //#######################

  /**
   * ID for the tree component displaying the layer hierarchy.
   */
  public static final int LAYER_TREE_COMPONENT = 41;

  //GUI IDs for the action bars.
  //#######################

  /**
   * ID for the action bar of the layer control.
   */
  public static final int ACTION_BAR = 51;

  /**
   * ID for the order action bar of the layer control.
   */
  public static final int ORDER_ACTION_BAR = 52;

  //GUI IDs for the tree models.
  //##############

  /**
   * ID for the tree model of the tree displaying the layer hierarchy.
   */
  public static final int TREE_MODEL = 61;

  //GUI IDs for the tree cell renderers.
  //##############

  /**
   * ID for the tree cell renderer of the tree.
   */
  public static final int TREE_CELL_RENDERER = 71;

  //GUI IDs for the trees.
  //##############

  /**
   * ID for the tree which displays the layer hierarchy.
   */
  public static final int TREE = 81;

  //GUI IDs for the panels.
  //##############

  /**
   * ID for the panel on top of the layer control displaying the action bar.
   */
  public static final int NORTH_PANEL = 91;

  /**
   * ID for the panel on the right of the layer control displaying the order action bar.
   */
  public static final int EAST_PANEL = 92;

  /**
   * ID for the south panel of the layer control.
   */
  public static final int SOUTH_PANEL = 93;

  /**
   * ID for the west panel of the layer control.
   */
  public static final int WEST_PANEL = 94;

  /**
   * ID for the central panel of the layer control which contains the tree.
   */
  public static final int CENTER_PANEL = 95;

  //GUI IDs for the transfer handlers.
  //#########

  /**
   * ID for the transfer handler of the layer control.
   */
  public static final int LAYER_CONTROL_TRANSFER_HANDLER = 101;

  /**
   * Maps action and active settable IDs to fully prefixed names, for example "TLcyMapAddOn." +
   * "LspMapLayerControl." + "fitToLayerAction". These names are stored as "LuciadMapActionID" and
   * also used as property keys.
   */
  private static final Map<Integer, String> actionNames = new HashMap<Integer, String>();

  static {
    registerActionName(LAYER_PROPERTIES_ACTION, "layerPropertiesAction");

    registerActionName(FIT_TO_LAYER_ACTION, "fitToLayerAction");
    registerActionName(DELETE_LAYER_ACTION, "deleteLayerAction");

    registerActionName(MOVE_LAYER_TOP_ACTION, "moveLayerToTopAction");
    registerActionName(MOVE_LAYER_UP_ACTION, "moveLayerUpAction");
    registerActionName(MOVE_LAYER_DOWN_ACTION, "moveLayerDownAction");
    registerActionName(MOVE_LAYER_BOTTOM_ACTION, "moveLayerToBottomAction");

    registerActionName(COPY_LAYERS_ACTION, "copyLayersAction");
    registerActionName(COPY_LAYER_REFERENCE_ACTION, "copyLayerReferenceAction");

    registerActionName(SET_LAYER_TRANSPARENCY_ACTION, "setLayerTransparencyAction");

    registerActionName(LAYER_EDITABLE_ACTIVE_SETTABLE, "layerEditableActiveSettable");
    registerActionName(LAYER_SELECTABLE_ACTIVE_SETTABLE, "layerSelectableActiveSettable");
    registerActionName(LAYER_LABELED_ACTIVE_SETTABLE, "layerLabeledActiveSettable");
    registerActionName(LAYER_VISIBLE_ACTIVE_SETTABLE, "layerVisibleActiveSettable");
  }

  /**
   * The prefix is added here so every registered name shares the layer control configuration
   * namespace.
   */
  private static void registerActionName(int aId, String aName) {
    actionNames.put(aId, layerControlKeyPrefix + layerControlConfigPrefix + aName);
  }

  /** The ID's of the layer control actions. */
  private static final int actionIDs[] = {FIT_TO_LAYER_ACTION,
      LAYER_PROPERTIES_ACTION,
      DELETE_LAYER_ACTION,
      MOVE_LAYER_TOP_ACTION,
      MOVE_LAYER_UP_ACTION,
      MOVE_LAYER_DOWN_ACTION,
      MOVE_LAYER_BOTTOM_ACTION,
      COPY_LAYERS_ACTION,
      COPY_LAYER_REFERENCE_ACTION,
      SET_LAYER_TRANSPARENCY_ACTION,
  };

  /** The ID's of the layer control active settables. */
  private static final int activeSettableIDs[] = {LAYER_VISIBLE_ACTIVE_SETTABLE,
      LAYER_SELECTABLE_ACTIVE_SETTABLE,
      LAYER_EDITABLE_ACTIVE_SETTABLE,
      LAYER_LABELED_ACTIVE_SETTABLE,
  };

  /** The ID's of the checkbox control node enabling filters. */
  private static final int activeSettableEnabledFilterIDArray[] = {LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER,
      LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER,
      LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER,
      LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER};

  /** The ID's of the action node enabling filters. */
  private static final int actionEnabledFilterIDArray[] = {FIT_TO_LAYER_ACTION_ENABLED_FILTER,
      LAYER_PROPERTIES_ACTION_ENABLED_FILTER,
      DELETE_LAYER_ACTION_ENABLED_FILTER,
      COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER,
      SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER};


  /** The ID's for the action bars. */
  private static final int actionBarIDArray[] = {ACTION_BAR, ORDER_ACTION_BAR};

  /** The ID's of the components. */
  private static final int componentIDs[] = {LAYER_TREE_COMPONENT};

  /** The ID's of the tree models. */
  private static final int treeModelIDArray[] = {TREE_MODEL};

  /** The ID's of the tree cell renderers. */
  private static final int treeCellRendererIDArray[] = {TREE_CELL_RENDERER};

  /** The ID's of the trees. */
  private static final int treeIDArray[] = {TREE};

  /** The ID's of the panels. */
  private static final int panelIDs[] = {NORTH_PANEL, EAST_PANEL, SOUTH_PANEL, WEST_PANEL, CENTER_PANEL};

  /** The ID's of the transfer handlers. */
  private static final int transferHandlerIDArray[] = {LAYER_CONTROL_TRANSFER_HANDLER};


  // List of action, component and panel ID's.

  private final ILcdIntList actionBarIDs;
  private ILcyActionBar[] actionBars;

  private final ILcdIntList treeModelIDs;
  private TreeModel[] treeModels;

  private final ILcdIntList treeCellRendererIDs;
  private TreeCellRenderer[] treeCellRenderers;
  private final ILcdIntList treeIDs;
  private JTree[] trees;

  private final ILcdIntList actionEnabledFilterIDs;
  private ILcdFilter<ILspLayer> actionEnabledFilters[];

  private final ILcdIntList activeSettableEnabledFilterIDs;
  private ILcdFilter<ILspLayer> activeSettableEnabledFilters[];

  private final ILcdIntList transferHandlerIDs;
  private TransferHandler[] transferHandlers;

  private ILcyPopupMenu popupMenu;

  /**
   * Created lazily by the first action or active settable that registers with it, and shared by
   * all of them afterwards.
   */
  private SelectedLayersSynchronizer actionManager;

  private TLcyLspMapLayerControl mapLayerControl;
  /**
   * Adapts the shared map-control base to a Lightspeed view: selection listeners are registered as
   * layer selection listeners, and layers are enumerated through the view.
   */
  private final MapControlFactoryBase<ILspView, ILspLayer> viewAdapter = new MapControlFactoryBase<ILspView, ILspLayer>() {
    @Override
    public void addSelectionListener(ILspView aView, ILcdSelectionListener aListener) {
      aView.addLayerSelectionListener(aListener);
    }

    @Override
    public Enumeration<ILspLayer> getSelectableLayers(final ILspView aView) {
      if (aView != null) {
        final Enumeration enumeration = aView.layers();
        return new Enumeration() {
          @Override
          public boolean hasMoreElements() {
            return enumeration.hasMoreElements();
          }

          public ILspLayer nextLayer() {
            return (ILspLayer) enumeration.nextElement();
          }

          @Override
          public Object nextElement() {
            return nextLayer();
          }
        };
      } else {
        return null;
      }
    }
  };


  /**
   * Creates a default GUI factory.
   * @param aLucyEnv a Lucy environment object.
   */
  public TLcyLspMapLayerControlFactory(ILcyLucyEnv aLucyEnv) {
    // The superclass receives only the actions, active settables, components and panels; the other
    // ID groups are kept and resolved in this class.
    super(aLucyEnv, actionIDs, activeSettableIDs, componentIDs, panelIDs);
    configureViewAdapter();

    actionBarIDs = TLinGUIFactoryUtil.createIntList(actionBarIDArray);
    treeModelIDs = TLinGUIFactoryUtil.createIntList(treeModelIDArray);
    treeCellRendererIDs = TLinGUIFactoryUtil.createIntList(treeCellRendererIDArray);
    treeIDs = TLinGUIFactoryUtil.createIntList(treeIDArray);
    actionEnabledFilterIDs = TLinGUIFactoryUtil.createIntList(actionEnabledFilterIDArray);
    activeSettableEnabledFilterIDs = TLinGUIFactoryUtil.createIntList(activeSettableEnabledFilterIDArray);
    transferHandlerIDs = TLinGUIFactoryUtil.createIntList(transferHandlerIDArray);

    checkIdsUnique();
  }

  /**
   * Collects all IDs of every group into one set. Each check adds the IDs of one list, so a value
   * seen earlier in any group is treated as a duplicate.
   */
  private void checkIdsUnique() {
    HashSet<Integer> ids = new HashSet<Integer>();
    TLinGUIFactoryUtil.checkIDArraySFCT(getActionIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getActiveSettableIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getComponentIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(getPanelIDs(), ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(actionBarIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeModelIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeCellRendererIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(treeIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(actionEnabledFilterIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(activeSettableEnabledFilterIDs, ids);
    TLinGUIFactoryUtil.checkIDArraySFCT(transferHandlerIDs, ids);
  }

  private void configureViewAdapter() {
    viewAdapter.setDefaultMargins(borderInsets);
    viewAdapter.setConfigPrefix(layerControlKeyPrefix + layerControlConfigPrefix);
    viewAdapter.setPopupMenuPrefix(layerControlKeyPrefix + layerControlConfigPrefix + "LspMapLayerControlPopupMenu.");
  }

  @Override
  protected void setup(final ALcyProperties aProperties) {
    // IDs are checked again here because a subclass may have changed an ID list after the
    // constructor ran; a duplicate across any two groups would make one element shadow another
    // when it is looked up by ID.
    checkIdsUnique();

    // Initialize the internal GUI elements.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        initMapLayerControl(aProperties);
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
        setupActiveSettableFilters(aProperties);
      }
    });

    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupActionFilters(aProperties);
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

    // The superclass setup creates actions, active settables, components and panels, and those
    // look up the filters, trees, renderers and action bars built above, so every step above must
    // finish before this call. Moving it earlier would make those lookups find nothing.
    super.setup(aProperties);

    // Transfer handlers are set up last because they are installed on the layer tree component,
    // and that component only exists once super.setup has created it.
    TLcdAWTUtil.invokeAndWait(new Runnable() {
      public void run() {
        setupTransferHandlers(aProperties);
      }
    });
  }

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
    actionManager = null;
    mapLayerControl = null;
    transferHandlers = null;
  }


  /**
   * Actions and active settables get the map component as their context, so the properties must
   * hold it or this throws.
   */
  @Override
  protected Object getActionContext(int aActionID, ALcyProperties aProperties) {
    // Use the map component as an action context.
    return getMapComponent(aProperties);
  }

  @Override
  protected Object getActiveSettableContext(int aActiveSettableID, ALcyProperties aProperties) {
    // Use the map component as an action context.
    return getMapComponent(aProperties);
  }

  @Override
  protected TLcyLspMapLayerControl createGUIContent(ALcyProperties aProperties) {
    TLcyLspMapLayerControl layerControl = getMapLayerControl();

    layerControl.setLayout(new BorderLayout());

    Component north = getPanel(NORTH_PANEL);
    Component east = getPanel(EAST_PANEL);
    Component west = getPanel(WEST_PANEL);
    Component south = getPanel(SOUTH_PANEL);
    Component center = getPanel(CENTER_PANEL);

    if (north != null) {
      layerControl.add(north, BorderLayout.NORTH);
    }
    if (east != null) {
      layerControl.add(east, BorderLayout.EAST);
    }
    if (west != null) {
      layerControl.add(west, BorderLayout.WEST);
    }
    if (south != null) {
      layerControl.add(south, BorderLayout.SOUTH);
    }
    if (center != null) {
      layerControl.add(center, BorderLayout.CENTER);
    }

    // These are the same insets as borderInsets: 0 top, 5 left, 5 bottom, 0 right.
    layerControl.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

    return layerControl;
  }

  private void initMapLayerControl(ALcyProperties aProperties) {
    // A subclass may override createEmptyMapLayerControl; a null result is rejected at once,
    // because every later step dereferences the layer control.
    mapLayerControl = createEmptyMapLayerControl(aProperties);

    if (mapLayerControl == null) {
      throw new UnsupportedOperationException("TLcyLspMapLayerControlFactory: the created layer control must not be null " +
                                              "(see createEmptyMapLayerControl( aProperties ).");
    }

    // Lets the layer control follow layer selection in the map component's view.
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);
    viewAdapter.addLayerSelectionListener(aProperties, mapComponent);
  }

  /**
   * Create the layer control. Its content, i.e. toolbar, layer tree, etc. is configured later. This method has to be overwritten when a more specialized
   * layer control is required.
   * @param aProperties the properties to configure this factory with
   * @return the layer control which will be configured.
   */
  protected TLcyLspMapLayerControl createEmptyMapLayerControl(ALcyProperties aProperties) {
    return new TLcyLspMapLayerControl(getMapComponent(aProperties));
  }

  private void setupPopupMenu(ALcyProperties aProperties) {
    // Create the popup menu.
    popupMenu = createPopupMenu(aProperties);
    // The popup menu is set on the layer control even if it is null, but it is only configured
    // when it is not null.
    getMapLayerControl().setPopupMenu(popupMenu);

    // Configure the popup menu.
    if (popupMenu != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(popupMenu,
                                                   popupMenuKey,
                                                   getMapComponent(aProperties),
                                                   aProperties,
                                                   layerControlConfigPrefix,
                                                   getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }
  }

  /**
   * Creates the popup menu of the layer control which is displayed on right-clicked items.
   * @param aProperties the properties to configure this factory with.
   * @return a new popup menu for the layer control.
   */
  protected ILcyPopupMenu createPopupMenu(ALcyProperties aProperties) {
    return viewAdapter.createPopupMenu(getLucyEnv(), aProperties);
  }

  /**
   * Returns the popup menu of the layer control. A popup menu must have been installed in {@link #createPopupMenu}.
   * @return the popup menu of the layer control.
   */
  protected ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  @SuppressWarnings("deprecation")
  private void setupActionBars(ALcyProperties aProperties) {
    // The bars are stored in the same order as actionBarIDs, because objectForID finds each bar by
    // its index in that list.
    actionBars = new ILcyActionBar[actionBarIDs.size()];

    for (int i = 0; i < actionBarIDs.size(); i++) {
      int actionBarID = actionBarIDs.get(i);
      actionBars[i] = createActionBar(actionBarID, aProperties);

      // The bar is read back by ID rather than from the local slot, so it goes through the same
      // lookup that the panels use later.
      ILcyActionBar actionBar = getActionBar(actionBarID);

      // IDs other than these two are created and stored but are not attached to the layer control.
      switch (actionBarID) {
        case ACTION_BAR: {
          getMapLayerControl().setActionBar(actionBar);
          if (actionBar != null) {
            TLcyActionBarUtil.setupAsConfiguredActionBar(actionBar, toolBarKey, getMapComponent(aProperties),
                                                         aProperties, layerControlConfigPrefix,
                                                         getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager());
          }
          break;
        }

        case ORDER_ACTION_BAR: {
          getMapLayerControl().setOrderActionBar(actionBar);
          if (actionBar != null) {
            TLcyActionBarUtil.setupAsConfiguredActionBar(actionBar, orderBarKey, getMapComponent(aProperties),
                                                         aProperties, layerControlConfigPrefix,
                                                         getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager());
          }
          break;
        }
      }

    } // End for
  }

  /**
   * Creates an action bar for the specified ID. The resource prefix of the default configuration of this factory is used.
   * @param aActionBarID the ID of the requested action bar.
   * @param aProperties the properties to configure this factory with.
   * @return an action bar for the specified ID.
   */
  protected ILcyActionBar createActionBar(int aActionBarID, ALcyProperties aProperties) {
    switch (aActionBarID) {
      case ACTION_BAR: {
        // The two numbers passed after the prefix differ between the toolbar (0, 1) and the order
        // bar (1, 1); their meaning is defined by the view adapter.
        return viewAdapter.createActionBar(toolBarConfigPrefix,
                                           0,
                                           1,
                                           getLucyEnv(), aProperties);
      }

      case ORDER_ACTION_BAR: {
        return viewAdapter.createActionBar(orderBarConfigPrefix,
                                           1,
                                           1,
                                           getLucyEnv(), aProperties);
      }
    }

    // Reached for any ID that a subclass adds to the list without overriding this method.
    throw new IllegalArgumentException("Unknown action bar ID [" + aActionBarID + "]");
  }

  /**
   * Returns the action bar for the specified action bar ID.
   * @param aActionBarID the ID for the requested action bar.
   * @return an action bar for the specified action bar ID.
   */
  protected ILcyActionBar getActionBar(int aActionBarID) {
    // Gives null if the ID is not in actionBarIDs or the bar was created as null.
    return TLinGUIFactoryUtil.objectForID(aActionBarID,
        actionBarIDs, actionBars);
  }

  /**
   * Returns the list of action bar IDs for which this factory creates action bars.
   * @return the list of action bar IDs.
   */
  protected ILcdIntList getActionBarIDs() {
    return actionBarIDs;
  }

  // Active settables

  private void setupActiveSettableFilters(ALcyProperties aProperties) {
    // Each filter sits at the same index as its ID, so lookups by ID through objectForID match up.
    activeSettableEnabledFilters = new ILcdFilter[activeSettableEnabledFilterIDs.size()];
    for (int i = 0; i < activeSettableEnabledFilterIDs.size(); i++) {
      activeSettableEnabledFilters[i] = createActiveSettableEnabledFilter(activeSettableEnabledFilterIDs.get(i), aProperties);
    }
  }

  /**
   * Creates the filter for the active settable (checkbox control) with the specified ID. By default, this filter accepts all layers.
   * Subclasses may override this method to provide specialized filters.
   * @param aFilterID the ID of the requested filter.
   * @param aProperties the properties to configure this factory with.
   * @return the enabled filter of the active settable (checkbox control) which is specified by the given ID.
   */
  protected ILcdFilter<ILspLayer> createActiveSettableEnabledFilter(int aFilterID, ALcyProperties aProperties) {
    // Every checkbox control enables for all layers by default; a subclass narrows this by
    // overriding.
    switch (aFilterID) {
      case LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }
      case LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }
      case LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }
      case LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }
    }
    throw new IllegalArgumentException("Unknown active settable filter ID [" + aFilterID + "]");
  }

  /**
   * Returns the filter of the active settable (checkbox control) for the specified ID. By default, this is the
   * filter that is created by {@link #createActiveSettableEnabledFilter}.
   * @param aFilterID the ID of the requested active settable filter.
   * @return the filter of the active settable (checkbox control) which is specified by the given ID.
   */
  protected ILcdFilter<ILspLayer> getActiveSettableEnabledFilter(int aFilterID) {
    return TLinGUIFactoryUtil.objectForID(aFilterID,
        activeSettableEnabledFilterIDs,
        activeSettableEnabledFilters);
  }

  /**
   * Returns the list of enabled IDs for which this factory creates filters.
   * By default, this consists of the active settable filter IDs, as defined in this
   * class (e.g. {@link #LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER} refers to the enabled filter for
   * the active settable visible).
   * @return the list of enabled filter IDs.
   */
  protected ILcdIntList getActiveSettableEnabledFilterIDs() {
    return activeSettableEnabledFilterIDs;
  }

  // Actions

  private void setupActionFilters(ALcyProperties aProperties) {
    // Fills the array in step with actionEnabledFilterIDs. This must run before createAction,
    // which looks these filters up.
    actionEnabledFilters = new ILcdFilter[actionEnabledFilterIDs.size()];
    for (int i = 0; i < actionEnabledFilterIDs.size(); i++) {
      actionEnabledFilters[i] = createActionEnabledFilter(actionEnabledFilterIDs.get(i), aProperties);
    }
  }

  /**
   * Creates the filter for the action with the specified ID. By default, most of these filters accept all layers.
   * Subclasses may override this method to provide specialized filters.
   * @param aFilterID the ID of the requested filter.
   * @param aProperties the properties to configure this factory with.
   * @return the enabled filter of the action which is specified by the given ID.
   */
  protected ILcdFilter<ILspLayer> createActionEnabledFilter(int aFilterID, ALcyProperties aProperties) {
    switch (aFilterID) {

      case FIT_TO_LAYER_ACTION_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }

      case LAYER_PROPERTIES_ACTION_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }

      case DELETE_LAYER_ACTION_ENABLED_FILTER: {
        // Layers marked as undeletable cannot be deleted; every other layer can.
        return new ILcdFilter<ILspLayer>() {
          @Override
          public boolean accept(ILspLayer aLayer) {
            return !(aLayer instanceof com.luciad.internal.lucy.util.UndeletableLayer);
          }
        };
      }

      case COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER: {
        return viewAdapter.createAcceptAllFilter();
      }
      case SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER: {
        // The cast to an intersection type makes the lambda Serializable. Empty tree nodes are
        // excluded, so the transparency action is not enabled for them.
        return (ILcdFilter<ILspLayer> & Serializable) aLayer -> !TLcdLayerTreeNodeUtil.isEmptyNode(aLayer);
      }
    }

    throw new IllegalArgumentException("Unknown action filter ID [" + aFilterID + "]");
  }

  /**
   * Returns the filter of the action for the specified ID. By default, this is the
   * filter that is created by {@link #createActionEnabledFilter}.
   * @param aFilterID the ID of the requested action filter.
   * @return the filter of the action which is specified by the given ID.
   */
  protected ILcdFilter<ILspLayer> getActionEnabledFilter(int aFilterID) {
    return TLinGUIFactoryUtil.objectForID(aFilterID,
        actionEnabledFilterIDs,
        actionEnabledFilters);
  }

  /**
   * Returns the list of enabled IDs for which this factory creates filters.
   * By default, this consists of the action filter IDs, as defined in this
   * class (e.g. {@link #FIT_TO_LAYER_ACTION_ENABLED_FILTER} refers to the enabled filter for
   * the action 'fit to layer').
   * @return the list of enabled filter IDs.
   */
  protected ILcdIntList getActionEnabledFilterIDs() {
    return actionEnabledFilterIDs;
  }

  // Tree models

  private void setupTreeModels(ALcyProperties aProperties) {
    treeModels = new TreeModel[treeModelIDs.size()];
    for (int i = 0; i < treeModelIDs.size(); i++) {
      treeModels[i] = createTreeModel(treeModelIDs.get(i), aProperties);
    }
  }

  /**
   * Creates the tree model for the tree with the specified ID.
   * @param aTreeModelID the ID of the requested tree model.
   * @param aProperties the properties to configure this factory with.
   * @return a new tree model for the tree with the specified ID.
   */
  protected TreeModel createTreeModel(int aTreeModelID, ALcyProperties aProperties) {
    switch (aTreeModelID) {
      case TREE_MODEL: {
        // The model is rooted at the main view's layer tree root, so it shows every layer of that
        // view.
        return new TLcdLayerTreeModel(getMapComponent(aProperties).getMainView().getRootNode());
      }
    }
    throw new IllegalArgumentException("Unknown tree model ID [" + aTreeModelID + "]");
  }

  /**
   * Returns the tree model for the specified ID.
   * @param aTreeModelID the ID of the requested tree model.
   * @return the tree model for the specified ID.
   */
  protected TreeModel getTreeModel(int aTreeModelID) {
    return TLinGUIFactoryUtil.objectForID(aTreeModelID, treeModelIDs, treeModels);
  }

  /**
   * Returns the list of model IDs for which this factory creates tree models.
   * @return the list of tree model IDs.
   */
  protected ILcdIntList getTreeModelIDs() {
    return treeModelIDs;
  }

  // Tree cell renderers

  private void setupTreeCellRenderers(ALcyProperties aProperties) {
    treeCellRenderers = new TreeCellRenderer[treeCellRendererIDs.size()];
    for (int i = 0; i < treeCellRendererIDs.size(); i++) {
      treeCellRenderers[i] = createTreeCellRenderer(treeCellRendererIDs.get(i), aProperties);
    }
  }

  /**
   * Creates the cell renderer for the tree with the specified ID.
   * @param aTreeCellRendererID the ID of the tree cell renderer.
   * @param aProperties         the properties to configure this factory with.
   * @return the cell renderer for the tree with the specified ID.
   */
  @SuppressWarnings("unchecked")
  protected TreeCellRenderer createTreeCellRenderer(int aTreeCellRendererID, ALcyProperties aProperties) {
    // The renderer shows a visibility control for each layer, disabled wherever the visible filter
    // rejects the layer. Because this reads that filter, the active settable filters must already
    // be set up.
    ILcyLspMapComponent mapComponent = getMapComponent(aProperties);
    ILspView mainView = mapComponent.getMainView();

    switch (aTreeCellRendererID) {
      case TREE_CELL_RENDERER: {
        LayerVisibilityCellRenderer defCellRenderer = new LayerVisibilityCellRenderer(mainView, new VisibilityAction(mainView, getLucyEnv()));
        ILcdFilter<ILspLayer> filter = getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        if (filter != null) {
          defCellRenderer.setLayerFilter(filter);
        }
        // Wraps the default renderer so it can show a busy state while a layer is being painted.
        TLspBusyLayerCellRenderer cellRenderer = new TLspBusyLayerCellRenderer(mainView, defCellRenderer);
        // The extra action that shows paint exceptions is added only when the view records them;
        // otherwise the busy renderer is returned on its own.
        if (mainView.getPaintExceptionHandler() instanceof PaintExceptionHandler) {
          com.luciad.internal.samples.common.layerControls.ExceptionDecoratingRenderer busyExclamationMarkCellRenderer = new com.luciad.internal.samples.common.layerControls.ExceptionDecoratingRenderer(cellRenderer, mainView);
          PaintExceptionHandler paintExceptionHandler = (PaintExceptionHandler) mainView.getPaintExceptionHandler();
          busyExclamationMarkCellRenderer.addAction(new PaintExceptionAction(mainView, mapComponent.getComponent(), paintExceptionHandler, TLcyLang.getStringTranslator()));
          return busyExclamationMarkCellRenderer;
        } else {
          return cellRenderer;
        }
      }
    }

    throw new IllegalArgumentException("Unknown tree cell renderer ID [" + aTreeCellRendererID + "]");
  }

  /**
   * Returns the cell renderer for the specified ID.
   * @param aTreeCellRendererID the ID of the requested tree cell renderer.
   * @return the cell renderer for the specified ID.
   */
  protected TreeCellRenderer getTreeCellRenderer(int aTreeCellRendererID) {
    return TLinGUIFactoryUtil.objectForID(aTreeCellRendererID, treeCellRendererIDs, treeCellRenderers);
  }

  /**
   * Returns the list of IDs for which this factory creates tree cell renderers.
   * @return the list of tree cell renderer IDs.
   */
  protected ILcdIntList getTreeCellRendererIDs() {
    return treeCellRendererIDs;
  }

  // Trees

  private void setupTrees(ALcyProperties aProperties) {
    trees = new JTree[treeIDs.size()];
    for (int i = 0; i < treeIDs.size(); i++) {
      trees[i] = createTree(treeIDs.get(i), aProperties);
    }
  }

  /**
   * Creates the tree for the specified ID. The tree model is retrieved through
   * {@link #getTreeModel}.
   * @param aTreeID     the ID of the requested tree.
   * @param aProperties the properties to configure this factory with.
   * @return the tree with the specified ID.
   */
  protected JTree createTree(int aTreeID, ALcyProperties aProperties) {
    switch (aTreeID) {
      case TREE: {

        // Needs the tree model and the cell renderer set up earlier; if either is null, no tree is
        // created, and the layer tree component and center panel then stay empty.
        TreeModel treeModel = getTreeModel(TREE_MODEL);
        TreeCellRenderer treeCellRenderer = getTreeCellRenderer(TREE_CELL_RENDERER);

        if (treeModel == null || treeCellRenderer == null) {
          return null;
        }

        TLcdLayerTree tree = new TLcdLayerTree(getMapComponent(aProperties).getMainView());
        tree.setModel(treeModel);
        tree.setCellRenderer(treeCellRenderer);
        // The root is hidden so the top-level layers appear as roots, and handles are shown so
        // they can still be expanded.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        return tree;
      }
    }
    throw new IllegalArgumentException("Unknown tree ID [" + aTreeID + "]");
  }

  /**
   * Returns the tree for the specified ID.
   * @param aTreeID the ID of the requested tree.
   * @return the tree for the specified ID.
   */
  protected JTree getTree(int aTreeID) {
    return TLinGUIFactoryUtil.objectForID(aTreeID, treeIDs, trees);
  }

  /**
   * Returns the list of IDs for which this factory creates trees.
   * @return the list of tree IDs.
   */
  protected ILcdIntList getTreeIDs() {
    return treeIDs;
  }

  // Actions

  @Override
  protected ILcdAction createAction(int aActionID, ALcyProperties aProperties) {
    switch (aActionID) {

      case FIT_TO_LAYER_ACTION: {
        FitToLayersAction fitAction = new FitToLayersAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        // Each action is tagged with its prefixed name so it can be identified later, for example
        // in the action bar configuration.
        fitAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        applyActionFilter(fitAction, getActionEnabledFilter(FIT_TO_LAYER_ACTION_ENABLED_FILTER));
        addActionToManager(fitAction, aProperties);
        return fitAction;
      }

      case LAYER_PROPERTIES_ACTION: {
        String actionName = actionNames.get(aActionID);
        // The property key is built from the prefixed action name; if the property is absent, the
        // properties dialog is modal.
        boolean modalDialog = aProperties.getBoolean(actionName + ".useModalDialog", true);
        LayerPropertiesAction layerPropertiesAction = new LayerPropertiesAction(getMapComponent(aProperties), getLucyEnv(),
                                                                                modalDialog);
        layerPropertiesAction.putValue("LuciadMapActionID", actionName);
        applyActionFilter(layerPropertiesAction, getActionEnabledFilter(LAYER_PROPERTIES_ACTION_ENABLED_FILTER));
        addActionToManager(layerPropertiesAction, aProperties);
        return layerPropertiesAction;
      }

      case DELETE_LAYER_ACTION: {
        RemoveLayersAction deleteLayerAction = new RemoveLayersAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        deleteLayerAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        applyActionFilter(deleteLayerAction, getActionEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER));
        addActionToManager(deleteLayerAction, aProperties);
        // Deleting a layer is registered with the undo manager so the deletion can be undone.
        deleteLayerAction.addUndoableListener(getLucyEnv().getUndoManager());
        return deleteLayerAction;
      }

      case MOVE_LAYER_TOP_ACTION: {
        com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction moveLayerTopAction = new com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction(getMapComponent(aProperties).getMainView(), "Top");
        moveLayerTopAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        // The move actions get no enabled filter; they are registered with the manager through
        // their own method.
        addLayerControlAction(moveLayerTopAction, aProperties);
        return moveLayerTopAction;
      }

      case MOVE_LAYER_UP_ACTION: {
        com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction moveLayerUpAction = new com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction(getMapComponent(aProperties).getMainView(), "Up");
        moveLayerUpAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        addLayerControlAction(moveLayerUpAction, aProperties);
        return moveLayerUpAction;
      }

      case MOVE_LAYER_DOWN_ACTION: {
        com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction moveLayerDownAction = new com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction(getMapComponent(aProperties).getMainView(), "Down");
        moveLayerDownAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        addLayerControlAction(moveLayerDownAction, aProperties);
        return moveLayerDownAction;
      }

      case MOVE_LAYER_BOTTOM_ACTION: {
        com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction moveLayerBottomAction = new com.luciad.internal.samples.common.layerControls.actions.MoveLayerAction(getMapComponent(aProperties).getMainView(), "Bottom");
        moveLayerBottomAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        addLayerControlAction(moveLayerBottomAction, aProperties);
        return moveLayerBottomAction;
      }

      case COPY_LAYERS_ACTION: {
        // The copy action is neither filtered nor registered with the manager; only its ID is set.
        com.luciad.internal.lucy.map.action.LcyTargetedDropAction copyLayersAction = new DropLayersAction(getMapComponent(aProperties), getLucyEnv());
        copyLayersAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        return copyLayersAction;
      }

      case COPY_LAYER_REFERENCE_ACTION: {
        CopyLayerReferenceAction copyLayerReferenceAction = new CopyLayerReferenceAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        copyLayerReferenceAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        applyActionFilter(copyLayerReferenceAction, getActionEnabledFilter(COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER));
        addActionToManager(copyLayerReferenceAction, aProperties);
        return copyLayerReferenceAction;
      }

      case SET_LAYER_TRANSPARENCY_ACTION: {
        TransparencyAction setLayerTransparencyAction = new TransparencyAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        setLayerTransparencyAction.putValue("LuciadMapActionID", actionNames.get(aActionID));
        applyActionFilter(setLayerTransparencyAction, getActionEnabledFilter(SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER));
        addActionToManager(setLayerTransparencyAction, aProperties);
        return setLayerTransparencyAction;
      }
    }
    throw new IllegalArgumentException("Unknown action ID [" + aActionID + "]");
  }

  private void applyActionFilter(com.luciad.internal.lucy.map.action.LayerViewAction aActionSFCT, ILcdFilter<ILspLayer> aFilter) {
    // A null filter keeps whatever enabling the action already has.
    if (aFilter != null) {
      aActionSFCT.addLayerFilter(aFilter);
    }
  }

  private void addActionToManager(com.luciad.internal.lucy.map.action.LayerViewAction aAction, ALcyProperties aProperties) {
    // The manager is shared; whichever registration runs first creates it for the current map
    // component.
    if (actionManager == null) {
      actionManager = new SelectedLayersSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionManager.addAction(aAction);
  }

  private void addLayerControlAction(com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction aAction, ALcyProperties aProperties) {
    if (actionManager == null) {
      actionManager = new SelectedLayersSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionManager.addTreeAction(aAction);
  }

  // Active settables
  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableID, ALcyProperties aProperties) {
    switch (aActiveSettableID) {
      case LAYER_VISIBLE_ACTIVE_SETTABLE: {
        VisibilityAction isLayerVisibleActiveSettable = new VisibilityAction(getMapComponent(aProperties).getMainView(), getLucyEnv());
        isLayerVisibleActiveSettable.putValue("LuciadMapActionID", actionNames.get(aActiveSettableID));
        // The visible control uses a different action type than the others, so it needs its own
        // filter and registration helpers.
        ILcdFilter<ILspLayer> isLayerVisibleFilter = getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableActionFilter(isLayerVisibleActiveSettable, isLayerVisibleFilter);
        addActiveSettableActionToManager(isLayerVisibleActiveSettable, aProperties);
        return isLayerVisibleActiveSettable;
      }

      case LAYER_SELECTABLE_ACTIVE_SETTABLE: {
        ActiveActionWrapper isLayerSelectableActiveSettable = new ActiveActionWrapper(new com.luciad.internal.samples.common.layerControls.actions.LayerSelectableAction(getMapComponent(aProperties).getMainView()));
        isLayerSelectableActiveSettable.putValue("LuciadMapActionID", actionNames.get(aActiveSettableID));
        // The names come from the language translator, so the labels are localized.
        isLayerSelectableActiveSettable.putValue(ILcdAction.NAME, TLcyLang.getString("Selectable"));
        ILcdFilter<ILspLayer> isLayerSelectableFilter = getActiveSettableEnabledFilter(LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(isLayerSelectableActiveSettable, isLayerSelectableFilter);
        addActiveSettableToManager(isLayerSelectableActiveSettable, aProperties);
        return isLayerSelectableActiveSettable;
      }

      case LAYER_EDITABLE_ACTIVE_SETTABLE: {
        ActiveActionWrapper isLayerEditableActiveSettable = new ActiveActionWrapper(new com.luciad.internal.samples.common.layerControls.actions.LayerEditableAction(getMapComponent(aProperties).getMainView()));
        isLayerEditableActiveSettable.putValue("LuciadMapActionID", actionNames.get(aActiveSettableID));
        isLayerEditableActiveSettable.putValue(ILcdAction.NAME, TLcyLang.getString("Editable"));
        ILcdFilter<ILspLayer> isLayerEditableFilter = getActiveSettableEnabledFilter(LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(isLayerEditableActiveSettable, isLayerEditableFilter);
        addActiveSettableToManager(isLayerEditableActiveSettable, aProperties);
        return isLayerEditableActiveSettable;
      }
      case LAYER_LABELED_ACTIVE_SETTABLE: {
        ActiveActionWrapper showLabelsActiveSettable = new ActiveActionWrapper(new com.luciad.internal.samples.lightspeed.common.layercontrols.LabelVisibilityAction(getMapComponent(aProperties).getMainView()));
        showLabelsActiveSettable.putValue("LuciadMapActionID", actionNames.get(aActiveSettableID));
        showLabelsActiveSettable.putValue(ILcdAction.NAME, TLcyLang.getString("Labeled"));
        ILcdFilter<ILspLayer> showLabelsFilter = getActiveSettableEnabledFilter(LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER);
        applyActiveSettableFilter(showLabelsActiveSettable, showLabelsFilter);
        addActiveSettableToManager(showLabelsActiveSettable, aProperties);

        return showLabelsActiveSettable;
      }
    }
    throw new IllegalArgumentException("Unknown active settable ID [" + aActiveSettableID + "]");
  }

  private void applyActiveSettableFilter(ActiveActionWrapper aActiveSettableSFCT, ILcdFilter<ILspLayer> aFilter) {
    if (aFilter != null) {
      aActiveSettableSFCT.setFilter(aFilter);
    }
  }

  private void applyActiveSettableActionFilter(com.luciad.internal.lucy.map.action.AbstractLayerActiveSettable aActiveSettableSFCT, ILcdFilter<ILspLayer> aFilter) {
    if (aFilter != null) {
      aActiveSettableSFCT.addLayerFilter(aFilter);
    }
  }

  private void addActiveSettableToManager(ActiveActionWrapper aActiveSettable, ALcyProperties aProperties) {
    if (actionManager == null) {
      actionManager = new SelectedLayersSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionManager.addActiveSettable(aActiveSettable);
  }

  private void addActiveSettableActionToManager(com.luciad.internal.lucy.map.action.AbstractLayerActiveSettable aActiveSettable, ALcyProperties aProperties) {
    if (actionManager == null) {
      actionManager = new SelectedLayersSynchronizer(getMapComponent(aProperties), getLucyEnv());
    }
    actionManager.addLayerActiveSettable(aActiveSettable);
  }

  // Components

  @Override
  protected Component createComponent(int aComponentID, ALcyProperties aProperties) {
    switch (aComponentID) {
      case LAYER_TREE_COMPONENT: {
        // Needs the tree from setupTrees. If there is none, the component is null and the center
        // panel stays empty.
        JTree tree = getTree(TREE);
        if (tree == null) {
          return null;
        }
        // Whether a newly added layer is selected; this is true when the property is absent.
        boolean selectNewLayer = aProperties.getBoolean(layerControlKeyPrefix + layerControlConfigPrefix + selectNewLayerKey, true);

        // The name passed last identifies this layer tree control.
        return new com.luciad.internal.lucy.map.lightspeed.LspLayerTree(getLucyEnv(),
                                                                        getMapComponent(aProperties),
                                                                        selectNewLayer,
                                                                        tree,
                                                                        getMapLayerControl(),
                                                                        "layerTreeControl");
      }
    }
    throw new IllegalArgumentException("Unknown component ID [" + aComponentID + "]");
  }

  // Panels

  @Override
  @SuppressWarnings("deprecation")
  protected Component createPanel(int aPanelID, ALcyProperties aProperties) {
    switch (aPanelID) {
      case NORTH_PANEL: {
        // The north and east panels hold the toolbar and the order bar. A missing bar leaves its
        // panel empty but still present.
        JPanel north = viewAdapter.createBoxPanel(BoxLayout.LINE_AXIS);
        ILcyActionBar actionBar = getActionBar(ACTION_BAR);
        if (actionBar != null) {
          north.add(actionBar.getComponent());
        }
        return north;
      }
      case EAST_PANEL: {
        JPanel east = viewAdapter.createBoxPanel(BoxLayout.PAGE_AXIS);
        ILcyActionBar actionBar = getActionBar(ORDER_ACTION_BAR);
        if (actionBar != null) {
          east.add(actionBar.getComponent());
        }
        return east;
      }
      // The south and west panels are empty by default; subclasses can fill them.
      case SOUTH_PANEL: {
        return viewAdapter.createBoxPanel(BoxLayout.LINE_AXIS);
      }
      case WEST_PANEL: {
        return viewAdapter.createBoxPanel(BoxLayout.PAGE_AXIS);
      }
      case CENTER_PANEL: {
        JPanel center = viewAdapter.createBoxPanel(BoxLayout.LINE_AXIS);
        // Reads the component the superclass has already built; this depends on components being
        // created before panels.
        Component tree = getComponent(LAYER_TREE_COMPONENT);
        if (tree != null) {
          center.add(tree);
        }
        return center;
      }
    }
    throw new IllegalArgumentException("Unknown panel ID [" + aPanelID + "]");
  }

  private void setupTransferHandlers(ALcyProperties aProperties) {
    transferHandlers = new TransferHandler[transferHandlerIDs.size()];
    for (int i = 0; i < transferHandlerIDs.size(); i++) {
      transferHandlers[i] = createTransferHandler(transferHandlerIDs.get(i), aProperties);
    }

    // Add the transfer handlers to the corresponding components. These transfer handlers should
    // be created beforehand (either internally or in a subclass).
    TransferHandler layerControlTransferHandler = getTransferHandler(LAYER_CONTROL_TRANSFER_HANDLER);
    // Without a transfer handler, drag and drop is set up neither on the layer control nor on the
    // tree.
    if (layerControlTransferHandler != null) {
      TLcyLspMapLayerControl mapLayerControl = getMapLayerControl();
      if (mapLayerControl != null) {
        mapLayerControl.setTransferHandler(layerControlTransferHandler);
      }

      // Undoable transfer actions can only be installed on a JComponent.
      if (getComponent(LAYER_TREE_COMPONENT) != null && getComponent(LAYER_TREE_COMPONENT) instanceof JComponent) {
        viewAdapter.installUndoableTransferActions((JComponent) getComponent(LAYER_TREE_COMPONENT), layerControlTransferHandler, getLucyEnv());
      }
    }
  }

  protected TransferHandler createTransferHandler(int aTransferHandlerID, ALcyProperties aProperties) {

    switch (aTransferHandlerID) {
      case LAYER_CONTROL_TRANSFER_HANDLER: {
        ILcyLspMapComponent lspMapComponent = getMapComponent(aProperties);
        // With no map component this gives null. In practice getMapComponent throws first, so the
        // null branch is reached only if a subclass overrides it.
        if (lspMapComponent != null) {
          return new com.luciad.internal.lucy.map.dnd.lightspeed.LspMapDndHandler(
              getLucyEnv(), lspMapComponent);
        }
        return null;
      }
    }

    throw new IllegalArgumentException("Unknown transfer handler ID [" + aTransferHandlerID + "]");
  }

  protected TransferHandler getTransferHandler(int aTransferHandlerID) {
    return TLinGUIFactoryUtil.objectForID(aTransferHandlerID, transferHandlerIDs, transferHandlers);
  }

  protected ILcdIntList getTransferHandlerIDs() {
    return transferHandlerIDs;
  }

  /**
   * Returns the internal {@link TLcyLspMapLayerControl} of this factory.
   * @return the internal layer control.
   */
  protected TLcyLspMapLayerControl getMapLayerControl() {
    return mapLayerControl;
  }

  /**
   * Retrieves the map component from the given properties.
   * @param aProperties the properties which should contain the map component.
   * @return the retrieved map component.
   * @throws UnsupportedOperationException if the properties contain no map component.
   */
  protected ILcyLspMapComponent getMapComponent(ALcyProperties aProperties) {
    // A missing value and a value of the wrong type both fail the same way; the caller must put
    // the map component under MAP_COMPONENT_PROPERTY_NAME before setup.
    Object mapComponent = aProperties.get(MAP_COMPONENT_PROPERTY_NAME, null);
    if (!(mapComponent instanceof ILcyLspMapComponent)) {
      throw new UnsupportedOperationException("TLcyLspMapLayerControlFactory: the map component could not be retrieved from the properties.");
    }

    return (ILcyLspMapComponent) mapComponent;
  }

}
