package com.luciad.lucy.map;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.gui.LayerNodeCellRenderer;
import com.luciad.internal.lucy.gui.BusyAwareLayerTreeCellRenderer;
import com.luciad.internal.lucy.gui.LayerTreeCellRenderer;
import com.luciad.internal.lucy.map.action.FitLayerAction;
import com.luciad.internal.lucy.map.action.LabelDeconflictionAction;
import com.luciad.internal.lucy.map.action.LayerPropertiesAction;
import com.luciad.internal.lucy.map.action.SnappingAction;
import com.luciad.internal.lucy.map.action.LayerLabelingAction;
import com.luciad.internal.lucy.map.action.MoveLayerAction;
import com.luciad.internal.lucy.map.action.ScaleToRasterAction;
import com.luciad.internal.lucy.map.action.LayerVisibilityAction;
import com.luciad.internal.lucy.map.action.HierarchicalLayoutAction;
import com.luciad.internal.lucy.map.action.CopyReferenceAction;
import com.luciad.internal.lucy.map.action.RemoveLayersAction;
import com.luciad.internal.lucy.map.action.MapLayerButtonPanelAction;
import com.luciad.internal.lucy.map.MapControlFactoryBase;
import com.luciad.internal.lucy.map.GenericMapLayerControl;
import com.luciad.internal.lucy.map.ActiveActionWrapper;
import com.luciad.internal.lucy.map.dnd.MapLayerDropTarget;
import com.luciad.internal.lucy.map.dnd.MapLayerTransferHandler;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.UndeletableLayer;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.ComponentSizes;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.internal.samples.common.layerControls.ExceptionDecoratingRenderer;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerTreeAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerEditableAction;
import com.luciad.internal.samples.common.layerControls.actions.LayerSelectableAction;
import com.luciad.internal.samples.common.layerControls.actions.PaintExceptionAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.TLcdFlatListTreeModel;
import com.luciad.view.swing.TLcdLayerTree;
import com.luciad.view.swing.TLcdLayerTreeModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * <p>
 * The default factory implementation for the TLcyMapLayerControl, to be added to the TLcyMapComponent.
 * The map layer control displays the layers of the main view of the map component. The control consists of a
 * list view and a tree view that display the layers, a local tool bar, an order bar, a local popup menu and
 * an optional garbage can button to drop layers on to delete them.
 * </p>
 * <p>
 * The controls are configured with properties in a configuration file. These properties have the format:<br>
 * <code>mapLayerControl.propertyname = value</code>
 * </p>
 * <ul>
 * <li>mapLayerControl.createFlatView = [true|false] create the flat list view (default = true)</li>
 * <li>mapLayerControl.defaultView = ["flat"|"tree"] the type of view that is shown initially.</li>
 * <li>mapLayerControl.selectNewLayer = [true|false] select newly added layers or not (default = true)</li>
 * <li>mapLayerControl.showPathToRoot = [true|false] show the path to the root in the list view (default = true)</li>
 * </ul>
 * Out-of-date configuration keys (using <code>toolBar</code>, <code>orderBar</code> and <code>popupMenu</code>)
 * are upgraded to the current keys when the configuration is read.
 *
 * @see TLcyMapLayerControl#TLcyMapLayerControl(TLcyMapComponent)
 */
public class TLcyMapLayerControlFactory implements ILcyMapLayerControlFactory {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyMapLayerControlFactory.class.getName());

  private static final String PREFIX = "mapLayerControl.";

  //Constants to identify action bars
  private static final String TOOL_BAR_ID = "mapLayerControlToolBar";
  private static final String TOOL_BAR_KEY_PREFIX = PREFIX + TOOL_BAR_ID + ".";

  private static final String ORDER_BAR_ID = "mapLayerControlOrderBar";
  private static final String ORDER_BAR_KEY_PREFIX = PREFIX + ORDER_BAR_ID + ".";

  private static final String POPUP_MENU_ID = "mapLayerControlPopupMenu";
  private static final String POPUP_MENU_KEY_PREFIX = PREFIX + POPUP_MENU_ID + ".";

  private static final String LEGACY_TOOL_BAR_PREFIX = PREFIX + "toolBar" + ".";
  private static final String LEGACY_ORDER_BAR_PREFIX = PREFIX + "orderBar" + ".";
  private static final String LEGACY_POPUP_MENU_PREFIX = PREFIX + "popupMenu" + ".";

  private static final int[] BAR_GAPS = new int[]{0, 5, 5, 0};
  private static final String DELETE_COMPONENT_PREFIX = "deleteComponent.";

  /**
   * Help identifier string of the layer control component.
   */
  public static final String HELP_ID = "com.luciad.lucy.map.maplayercontrol";

  /**
   * The group descriptor for the move layer actions.
   */
  public static final TLcyGroupDescriptor MOVE_LAYER_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("LayerOrderGroup");

  /**
   * The group descriptor for the actions related to the layer properties.
   */
  public static final TLcyGroupDescriptor LAYER_PROPERTIES_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("LayerPropertiesGroup");

  /**
   * The group descriptor for actions that change the view modes.
   */
  public static final TLcyGroupDescriptor MODIFY_VIEW_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ModifyViewGroup");

  /**
   * ID for action moving a layer one position up.
   */
  public static final int MOVE_LAYER_UP_ACTION = 0;
  /**
   * ID for action moving a layer one position down.
   */
  public static final int MOVE_LAYER_DOWN_ACTION = 1;
  /**
   * ID for action moving a layer to the topmost position in the view.
   */
  public static final int MOVE_LAYER_TOP_ACTION = 2;
  /**
   * ID for action moving a layer to the bottom position in the view.
   */
  public static final int MOVE_LAYER_BOTTOM_ACTION = 3;
  /**
   * ID for action fitting a view to a layer.
   */
  public static final int FIT_TO_LAYER_ACTION = 4;
  /**
   * ID for action setting the reference of the layer to the view.
   */
  public static final int COPY_LAYER_REFERENCE_ACTION = 5;
  /**
   * ID for action to scale to raster level.
   */
  public static final int SCALE_TO_RASTER_ACTION = 6;
  /**
   * ID for action to open the layer properties.
   */
  public static final int LAYER_PROPERTIES_ACTION = 7;
  /**
   * ID for action to delete a layer.
   */
  public static final int DELETE_LAYER_ACTION = 10;

  /**
   * ID for active settable controlling layer visibility.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE = 39;

  /**
   * ID for active settable controlling layer selectability.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE = 11;

  /**
   * ID for active settable controlling layer editability.
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE = 12;

  /**
   * ID for active settable controlling layer labeling.
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE = 13;

  /**
   * ID for active settable controlling label decluttering.
   */
  public static final int LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE = 14;

  /**
   * ID for active settable controlling layer snappability.
   */
  public static final int LAYER_SNAPPABLE_ACTIVE_SETTABLE = 16;

  /**
   * ID for active settable toggling between flat and tree view.
   */
  public static final int TOGGLE_TREE_ACTIVE_SETTABLE = 24;

  /**
   * ID for filter controlling the "enabled" state of the delete layer action.
   */
  public static final int DELETE_LAYER_ACTION_ENABLED_FILTER = 25;

  /**
   * ID for filter controlling the "enabled" state of the layer visibility active settable.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER = 26;

  /**
   * ID for filter controlling the "enabled" state of the layer selectability active settable.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 27;

  /**
   * ID for filter controlling the "enabled" state of the layer editability active settable.
   */
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 28;

  /**
   * ID for filter controlling the "enabled" state of the layer labeled active settable.
   */
  public static final int LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER = 29;

  /**
   * ID for filter controlling the "enabled" state of the layer label declutter active settable.
   */
  public static final int LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER = 30;

  /**
   * ID for filter controlling the "enabled" state of the layer snappable active settable.
   */
  public static final int LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 31;

  /**
   * ID for filter controlling the "enabled" state of the layer properties action.
   */
  public static final int LAYER_PROPERTIES_ACTION_ENABLED_FILTER = 32;

  /**
   * ID for filter controlling the "enabled" state of the "Fit to layer" action.
   */
  public static final int FIT_TO_LAYER_ACTION_ENABLED_FILTER = 33;

  /**
   * ID for filter controlling the "enabled" state of the "Copy Reference" action.
   */
  public static final int COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER = 34;

  /**
   * ID for filter controlling the "enabled" state of the "Scale to raster" action.
   */
  public static final int SCALE_TO_RASTER_ACTION_ENABLED_FILTER = 35;

  /**
   * ID for delete component in the map layer control.
   */
  public static final int DELETE_COMPONENT = 18;

  /**
   * ID for layer list component in the map layer control.
   */
  public static final int LAYER_LIST_COMPONENT = 21;

  /**
   * ID for layer tree component in the map layer control.
   */
  public static final int LAYER_TREE_COMPONENT = 22;

  /**
   * ID for the action bar of the map layer control.
   */
  public static final int ACTION_BAR = 36;

  /**
   * ID for the action bar for the order movement part.
   */
  public static final int ORDER_ACTION_BAR = 37;

  /**
   * ID for the popup menu of the map layer control.
   */
  public static final int POPUP_ACTION_BAR = 38;

  /**
   * ID for the model inside the layer tree
   */
  public static final int LAYER_TREE_COMPONENT__TREE_MODEL = 40;

  /**
   * ID for the model inside the layer list
   */
  public static final int LAYER_LIST_COMPONENT__TREE_MODEL = 41;

  /**
   * ID for the cell renderer inside the layer tree
   */
  public static final int LAYER_TREE_COMPONENT__TREE_CELL_RENDERER = 42;

  /**
   * ID for the cell renderer inside the layer list
   */
  public static final int LAYER_LIST_COMPONENT__TREE_CELL_RENDERER = 43;

  /**
   * ID for the layer tree
   */
  public static final int LAYER_TREE_COMPONENT__TREE = 44;

  /**
   * ID for the layer list
   */
  public static final int LAYER_LIST_COMPONENT__TREE = 45;

  /**
   * Maps each action and active-settable id to its configuration key, PREFIX plus a name; for
   * example, FIT_TO_LAYER_ACTION maps to "mapLayerControl.fitToLayerAction". getActionKey and the
   * legacy-key upgrade both depend on this table, so an id missing from it cannot be inserted or
   * registered.
   */
  private static final Map<Integer, String> ACTION_KEYS = new HashMap<Integer, String>();
  static {
    registerActionKey(MOVE_LAYER_TOP_ACTION, "moveLayerToTopAction");
    registerActionKey(MOVE_LAYER_UP_ACTION, "moveLayerUpAction");
    registerActionKey(MOVE_LAYER_DOWN_ACTION, "moveLayerDownAction");
    registerActionKey(MOVE_LAYER_BOTTOM_ACTION, "moveLayerToBottomAction");
    registerActionKey(LAYER_PROPERTIES_ACTION, "layerPropertiesAction");
    registerActionKey(FIT_TO_LAYER_ACTION, "fitToLayerAction");
    registerActionKey(COPY_LAYER_REFERENCE_ACTION, "copyLayerReferenceAction");
    registerActionKey(SCALE_TO_RASTER_ACTION, "scaleToRasterAction");
    registerActionKey(DELETE_LAYER_ACTION, "deleteLayerAction");
    registerActionKey(LAYER_VISIBLE_ACTIVE_SETTABLE, "layerVisibleActiveSettable");
    registerActionKey(LAYER_SELECTABLE_ACTIVE_SETTABLE, "layerSelectableActiveSettable");
    registerActionKey(LAYER_EDITABLE_ACTIVE_SETTABLE, "layerEditableActiveSettable");
    registerActionKey(LAYER_LABELED_ACTIVE_SETTABLE, "layerLabeledActiveSettable");
    registerActionKey(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE, "layerLabelDeconflictionActiveSettable");
    registerActionKey(LAYER_SNAPPABLE_ACTIVE_SETTABLE, "layerSnappableActiveSettable");
    registerActionKey(TOGGLE_TREE_ACTIVE_SETTABLE, "toggleTreeActiveSettable");
  }

  /**
   * Registering the same id twice would silently replace the earlier key.
   */
  private static void registerActionKey(int aId, String aName) {
    ACTION_KEYS.put(aId, PREFIX + aName);
  }

  private static final String DEFAULT_VIEW_KEY = "defaultView";
  private static final String FLAT_VIEW_VALUE = "flat";
  private static final String TREE_VIEW_VALUE = "tree";
  private static final String CREATE_FLAT_VIEW_KEY = "createFlatView";
  private static final String SELECT_NEW_LAYER_KEY = "selectNewLayer";

  private ALcyProperties configuration;
  private String configSourceName;
  private CardLayout cardLayout;
  private JPanel cardPanel;
  private JPanel eastPanel;
  private JPanel northPanel;
  private JPanel southPanel;
  private JPanel westPanel;
  private ILcyLucyEnv fLucyEnv;
  private LayerActionUpdater helper;

  /**
   * Adapts the generic control base to GXY views. It yields the view's layers cast to ILcdGXYLayer
   * and forwards selection listeners to the view's layer-selection listeners.
   */
  private final MapControlFactoryBase<ILcdGXYView, ILcdGXYLayer> actionHelper = new MapControlFactoryBase() {
    public Enumeration<ILcdGXYLayer> layers(final ILcdGXYView aView) {
      // A null view gives a null enumeration rather than an empty one, so callers of layers and
      // getSelectableLayers must handle null.
      return aView != null ? new Enumeration() {
        final Enumeration enumeration = aView.layers();

        @Override
        public boolean hasMoreElements() {
          return enumeration.hasMoreElements();
        }

        public ILcdGXYLayer nextLayer() {
          Object layer = enumeration.nextElement();
          // The cast fails with ClassCastException if the view ever enumerates something other
          // than an ILcdGXYLayer.
          return (ILcdGXYLayer) layer;
        }

        @Override
        public Object nextElement() {
          return nextLayer();
        }
      } : null;
    }

    public void addSelectionListener(ILcdGXYView aView, ILcdSelectionListener aListener) {
      aView.addLayerSelectionListener(aListener);
    }

    @Override
    public Enumeration getSelectableLayers(ILcdView view) {
      // The cast assumes that only GXY views are passed in; any other ILcdView throws
      // ClassCastException here.
      return layers((ILcdGXYView) view);
    }

    @Override
    public void addSelectionListener(ILcdView view, ILcdSelectionListener listener) {
      addSelectionListener((ILcdGXYView) view, listener);
    }
  };

  /**
   * Creates a map layer control factory with default properties.
   */
  public TLcyMapLayerControlFactory() {
    this(null);
  }

  /**
   * Creates a map layer control factory that creates controls for the given Lucy environment.
   *
   * @param aLucyEnv the lucy environment in which this control is created.
   */
  public TLcyMapLayerControlFactory(ILcyLucyEnv aLucyEnv) {
    this(aLucyEnv, null);
  }

  /**
   * Creates a map layer control factory that creates controls for the given Lucy environment, configured
   * with the given configuration file. The properties in this file have the format:<br>
   * <code>mapLayerControl.propertyname = value</code>
   *
   * @param aLucyEnv          the lucy environment in which this control is created.
   * @param aConfigSourceName the path to a Lucy configuration file.
   */
  public TLcyMapLayerControlFactory(ILcyLucyEnv aLucyEnv, String aConfigSourceName) {
    // The helper is configured before anything else, so the margins and prefixes are in place
    // before any bar or panel is created.
    initHelper();

    // A null environment or config name is simply not stored. Both can be supplied later through
    // the setters, but createMapLayerControl dereferences the environment.
    if (aLucyEnv != null) {
      setLucyEnv(aLucyEnv);
    }

    if (aConfigSourceName != null) {
      setConfigSourceName(aConfigSourceName);
    }
  }

  private void initHelper() {
    actionHelper.setDefaultMargins(BAR_GAPS);
    actionHelper.setConfigPrefix(PREFIX);
    actionHelper.setPopupMenuPrefix(POPUP_MENU_KEY_PREFIX);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getConfigSourceName() {
    return configSourceName;
  }

  @Override
  public void setConfigSourceName(String aConfigSourceName) {
    configSourceName = aConfigSourceName;
    configuration = null; // reset config to make sure we read the new file in getConfiguration()
  }

  /**
   * Reads and upgrades the configuration lazily, at most once per configuration source.
   * setConfigSourceName clears the cached value so the next call reads the new file.
   */
  private ALcyProperties getConfiguration() {
    if (configuration == null) {
      configuration = LcyPropertyUtils.readConfigFile(getConfigSourceName());
      upgradeConfiguration(configuration);
    }
    return configuration;
  }

  /**
   * Renames legacy keys in place, keeping their values, and logs a warning for each one.
   */
  private void upgradeConfiguration(ALcyProperties aConfiguration) {
    Iterator<String> it = aConfiguration.keys();
    // The renames are collected first and applied in a second loop, so the properties are not
    // modified while their key iterator is still running.
    List<String[]> keysToConvert = new ArrayList<String[]>();
    while (it.hasNext()) {
      String key = it.next();
      String upgradedKey = upgradeKey(key);
      if (upgradedKey != null) {
        keysToConvert.add(new String[] {key, upgradedKey});
      }
    }

    for (String[] upgradedKey : keysToConvert) {
      LOGGER.warn("Upgrading out-of-date configuration item of TLcyMapLayerControl " + upgradedKey[0] + " => " + upgradedKey[1]);
      String value = aConfiguration.getString(upgradedKey[0], null);
      aConfiguration.remove(upgradedKey[0]);
      aConfiguration.putString(upgradedKey[1], value);
    }
  }

  /**
   * Maps one out-of-date configuration key to its current form, or returns null when the key needs
   * no change. For example, "mapLayerControl.toolBar.x" becomes
   * "mapLayerControl.mapLayerControlToolBar.x". Likewise,
   * "mapLayerControl.fitToLayerAction.popupMenu.item" becomes
   * "mapLayerControl.fitToLayerAction.mapLayerControlPopupMenu.item".
   */
  private static String upgradeKey(String aKey) {
    if (aKey.startsWith(LEGACY_TOOL_BAR_PREFIX)) {
      return TOOL_BAR_KEY_PREFIX + aKey.substring(LEGACY_TOOL_BAR_PREFIX.length());
    }
    if (aKey.startsWith(LEGACY_ORDER_BAR_PREFIX)) {
      return ORDER_BAR_KEY_PREFIX + aKey.substring(LEGACY_ORDER_BAR_PREFIX.length());
    }
    if (aKey.startsWith(LEGACY_POPUP_MENU_PREFIX)) {
      return POPUP_MENU_KEY_PREFIX + aKey.substring(LEGACY_POPUP_MENU_PREFIX.length());
    }

    // A per-action key is only upgraded when the text after the action prefix begins with
    // ".toolBar", ".popupMenu" or ".orderBar". Keys already in the new form begin with
    // ".mapLayerControl" and fall through to null, so upgrading twice changes nothing.
    for (String prefix : ACTION_KEYS.values()) {
      if (aKey.startsWith(prefix)) {
        String location = aKey.substring(prefix.length());
        if (location.startsWith(".toolBar") || location.startsWith(".popupMenu") || location.startsWith(".orderBar")) {
          // Drops the leading dot and upper-cases the first letter, so ".orderBar.x" becomes
          // "OrderBar.x". That suffix is appended to ".mapLayerControl" to form the bar id used
          // elsewhere.
          location = Character.toUpperCase(location.charAt(1)) + location.substring(2);
          return prefix + ".mapLayerControl" + location;
        }
      }
    }
    return null;
  }

  /**
   * Builds a complete control. Later steps depend on earlier ones: the layout must exist before
   * bars are inserted into its panels, and the popup menu must exist before the list and tree
   * components, which receive it.
   */
  @Override
  public ILcyMapLayerControl createMapLayerControl(final ILcyMapComponent aMapComponent) {
    // Only TLcyMapComponent is supported because the control and its actions need that concrete
    // type.
    if (!(aMapComponent instanceof TLcyMapComponent)) {
      throw new IllegalArgumentException("Can only create layer control for TLcyMapComponent instances.");
    }
    TLcyMapComponent tlcy_map_component = (TLcyMapComponent) aMapComponent;
    TLcyMapLayerControl map_layer_control = createEmptyMapLayerControl(tlcy_map_component);
    // The transfer handler is set here, before the components are created, because createComponent
    // reads it back from the control.
    map_layer_control.setTransferHandler(new MapLayerTransferHandler(fLucyEnv, tlcy_map_component));
    actionHelper.addLayerSelectionListener(getConfiguration(), tlcy_map_component);
    createAndSetLayout(map_layer_control);
    // add the actionbar
    ILcyActionBar action_bar = createActionBar(ACTION_BAR, map_layer_control);
    map_layer_control.setActionBar(action_bar);
    insertActionBar(ACTION_BAR, action_bar, map_layer_control);

    // set up the action bar from the configuration.
    if (action_bar != null) {
      // The control's own component is passed only when it is a JComponent; otherwise null is
      // passed.
      TLcyActionBarUtil.setupAsConfiguredActionBar(action_bar, TOOL_BAR_ID, aMapComponent, getConfiguration(), PREFIX,
                                                   (map_layer_control.getComponent() instanceof JComponent) ?
                                                   (JComponent) map_layer_control.getComponent() :
                                                   null,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // add the orderbar
    ILcyActionBar order_bar = createActionBar(ORDER_ACTION_BAR, map_layer_control);
    map_layer_control.setOrderActionBar(order_bar);
    insertActionBar(ORDER_ACTION_BAR, order_bar, map_layer_control);

    // set up the order bar from the configuration.
    if (order_bar != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(order_bar, ORDER_BAR_ID, aMapComponent, getConfiguration(), PREFIX,
                                                   (map_layer_control.getComponent() instanceof JComponent) ?
                                                   (JComponent) map_layer_control.getComponent() :
                                                   null,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // add the popup menu
    ILcyPopupMenu popup_menu = createPopupMenu(POPUP_ACTION_BAR, map_layer_control);
    map_layer_control.setPopupMenu(popup_menu);

    // set up the popup menu from the configuration.
    if (popup_menu != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(popup_menu, POPUP_MENU_ID, aMapComponent, getConfiguration(), PREFIX,
                                                   (map_layer_control.getComponent() instanceof JComponent) ?
                                                   (JComponent) map_layer_control.getComponent() :
                                                   null,
                                                   getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // add components
    Component layer_list_component = createComponent(LAYER_LIST_COMPONENT, map_layer_control);
    Component layer_tree_component = createComponent(LAYER_TREE_COMPONENT, map_layer_control);
    Component delete_component = createComponent(DELETE_COMPONENT, map_layer_control);

    insertComponent(LAYER_LIST_COMPONENT, layer_list_component, map_layer_control);
    insertComponent(LAYER_TREE_COMPONENT, layer_tree_component, map_layer_control);

    // the move actions are created once and shared by all bars.
    ILcdAction up_action = createAction(MOVE_LAYER_UP_ACTION, map_layer_control);
    ILcdAction top_action = createAction(MOVE_LAYER_TOP_ACTION, map_layer_control);
    ILcdAction down_action = createAction(MOVE_LAYER_DOWN_ACTION, map_layer_control);
    ILcdAction bottom_action = createAction(MOVE_LAYER_BOTTOM_ACTION, map_layer_control);

    // Add the actions to the layer control action bar:
    insertActionInActionBar(MOVE_LAYER_UP_ACTION, up_action, map_layer_control);
    insertActionInActionBar(MOVE_LAYER_TOP_ACTION, top_action, map_layer_control);
    insertActionInActionBar(MOVE_LAYER_DOWN_ACTION, down_action, map_layer_control);
    insertActionInActionBar(MOVE_LAYER_BOTTOM_ACTION, bottom_action, map_layer_control);

    // Add the actions to the layer control order bar:
    insertActionInOrderBar(MOVE_LAYER_TOP_ACTION, top_action, map_layer_control);
    insertActionInOrderBar(MOVE_LAYER_UP_ACTION, up_action, map_layer_control);
    insertActionInOrderBar(MOVE_LAYER_DOWN_ACTION, down_action, map_layer_control);
    insertActionInOrderBar(MOVE_LAYER_BOTTOM_ACTION, bottom_action, map_layer_control);

    // Add the actions to the layer control popup menu:
    insertActionInPopupMenu(MOVE_LAYER_TOP_ACTION, top_action, map_layer_control);
    insertActionInPopupMenu(MOVE_LAYER_UP_ACTION, up_action, map_layer_control);
    insertActionInPopupMenu(MOVE_LAYER_DOWN_ACTION, down_action, map_layer_control);
    insertActionInPopupMenu(MOVE_LAYER_BOTTOM_ACTION, bottom_action, map_layer_control);

    // Register the move actions with the action bar manager:
    ActionBarConfigs.registerAction(getActionKey(MOVE_LAYER_TOP_ACTION), top_action, aMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionBarConfigs.registerAction(getActionKey(MOVE_LAYER_UP_ACTION), up_action, aMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionBarConfigs.registerAction(getActionKey(MOVE_LAYER_DOWN_ACTION), down_action, aMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionBarConfigs.registerAction(getActionKey(MOVE_LAYER_BOTTOM_ACTION), bottom_action, aMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());

    // add other actions to the layer control action bar:
    addActiveSettable(LAYER_VISIBLE_ACTIVE_SETTABLE, map_layer_control);
    addActiveSettable(LAYER_SELECTABLE_ACTIVE_SETTABLE, map_layer_control);
    addActiveSettable(LAYER_EDITABLE_ACTIVE_SETTABLE, map_layer_control);
    addActiveSettable(LAYER_LABELED_ACTIVE_SETTABLE, map_layer_control);
    addActiveSettable(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE, map_layer_control);
    addActiveSettable(LAYER_SNAPPABLE_ACTIVE_SETTABLE, map_layer_control);
    addAction(LAYER_PROPERTIES_ACTION, map_layer_control);
    addAction(FIT_TO_LAYER_ACTION, map_layer_control);
    addAction(SCALE_TO_RASTER_ACTION, map_layer_control);
    addAction(COPY_LAYER_REFERENCE_ACTION, map_layer_control);
    addAction(DELETE_LAYER_ACTION, map_layer_control);

    insertComponent(DELETE_COMPONENT, delete_component, map_layer_control);

    // Each bar receives its own delete component, because one Swing component can have only one
    // parent. Each call also builds a fresh delete action and drop target.
    insertComponentInActionBar(DELETE_COMPONENT, createComponent(DELETE_COMPONENT, map_layer_control), map_layer_control);
    insertComponentInOrderBar(DELETE_COMPONENT, createComponent(DELETE_COMPONENT, map_layer_control), map_layer_control);
    // The toggle is added last because it switches between the list and tree cards, which must
    // already be in the card panel.
    addActiveSettable(TOGGLE_TREE_ACTIVE_SETTABLE, map_layer_control);
    finalizeCreation(map_layer_control);
    return map_layer_control;
  }

  /**
   * Create an empty map layer control. This empty control will be transformed into a complete map layer control.
   * You can override this method if you don't want to use an instance of the class {@link TLcyMapLayerControl}.
   *
   * @param aMapComponent the map component to which the new empty control will be attached.
   * @return an empty map layer control object.
   */
  protected TLcyMapLayerControl createEmptyMapLayerControl(TLcyMapComponent aMapComponent) {
    TLcyMapLayerControl map_layer_control = new TLcyMapLayerControl(aMapComponent);
    if (actionHelper.getHelpManager(fLucyEnv) != null) {
      actionHelper.getHelpManager(fLucyEnv).putHelpIDString(map_layer_control, HELP_ID);
    }
    return map_layer_control;
  }

  /**
   * Create the main layout in the layer control. Override this method if you do not want to use a BorderLayout
   * for the contents of your map layer control, or when you want to add other borders to the layer control.
   *
   * @param aLayerControl the map layer control on which this method will be used.
   */
  protected void createAndSetLayout(TLcyMapLayerControl aLayerControl) {
    actionHelper.applyMargins(aLayerControl, getConfiguration());

    // Axis 2 is used for the north and south panels and axis 3 for the east and west panels; these
    // values are passed straight to createBoxPanel.
    northPanel = actionHelper.createBoxPanel(2);
    eastPanel = actionHelper.createBoxPanel(3);
    southPanel = actionHelper.createBoxPanel(2);
    westPanel = actionHelper.createBoxPanel(3);
    if (actionHelper.getHelpManager(fLucyEnv) != null) {
      String button_panel_help_id = HELP_ID + ".buttonpanel";
      actionHelper.getHelpManager(fLucyEnv).putHelpIDString(northPanel, button_panel_help_id);
      actionHelper.getHelpManager(fLucyEnv).putHelpIDString(eastPanel, button_panel_help_id);
      actionHelper.getHelpManager(fLucyEnv).putHelpIDString(southPanel, button_panel_help_id);
      actionHelper.getHelpManager(fLucyEnv).putHelpIDString(westPanel, button_panel_help_id);
    }
    aLayerControl.add(northPanel, BorderLayout.NORTH);
    aLayerControl.add(eastPanel, BorderLayout.EAST);
    aLayerControl.add(southPanel, BorderLayout.SOUTH);
    aLayerControl.add(westPanel, BorderLayout.WEST);

    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    aLayerControl.add(cardPanel, BorderLayout.CENTER);
  }

  /**
   * Creates, inserts and registers one action. Because the action is registered under the key for
   * all three bar ids, the configuration decides where it appears.
   */
  private void addAction(int aID, TLcyMapLayerControl aLayerControl) {
    ILcdAction action = createAction(aID, aLayerControl);
    insertAction(aID, action, aLayerControl);
    ActionBarConfigs.registerAction(getActionKey(aID), action, aLayerControl.getMapComponent(), new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Same pattern as addAction, applied to active settables.
   */
  private void addActiveSettable(int aID, TLcyMapLayerControl aLayerControl) {
    ILcyActiveSettable active_settable = createActiveSettable(aID, aLayerControl);
    insertActiveSettable(aID, active_settable, aLayerControl);
    ActionBarConfigs.registerActiveSettable(getActionKey(aID), active_settable, aLayerControl.getMapComponent(), new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfiguration(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Take the last steps to transform the empty control into the map layer control.
   * You can override this method to do something last before the result is returned to the caller.
   * Here we clean up the variables that were needed to create the controls.
   *
   * @param aLayerControl the layer control that will be returned, after the cleanup is finished
   */
  protected void finalizeCreation(TLcyMapLayerControl aLayerControl) {
    // Only warns about the combination of a flat default and a disabled flat view; creation still
    // completes.
    if (isFlatViewDefault(aLayerControl) && !isCreateFlatViewEnabled()) {
      LOGGER.warn("Property[" + PREFIX + CREATE_FLAT_VIEW_KEY + "] in config file[" + getConfigSourceName() + "] is set to false, but should probably be true.", this);
    }
    // cleanup
    eastPanel = null;
    northPanel = null;
    southPanel = null;
    westPanel = null;
    cardLayout = null;
    cardPanel = null;
    // Dropping the helper means the next control gets a fresh LayerActionUpdater on its own map
    // component. Without this, actions from two controls would be registered with one helper.
    helper = null;
  }

  private boolean isCreateFlatViewEnabled() {
    return getConfiguration().getBoolean(PREFIX + CREATE_FLAT_VIEW_KEY, true);
  }

  /**
   * The flat view counts as the default when the toggle-tree active settable is placed in any
   * configured action bar of this map component. Otherwise it is the default only when defaultView
   * is exactly "flat".
   */
  private boolean isFlatViewDefault(TLcyMapLayerControl aLayerControl) {
    TLcyActionBarManager abm = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    String id = ACTION_KEYS.get(TOGGLE_TREE_ACTIVE_SETTABLE);
    String[] bars = TLcyActionBarUtil.getConfiguredActionBarIDs(getConfiguration(), id);
    for (String bar : bars) {
      // Looks the item up in the bar that the action bar manager holds for this map component.
      // This means the result depends on the bars already having been registered earlier in
      // createMapLayerControl.
      Object item = TLcyActionBarUtil.findActionItem(id, abm.getActionBar(bar, aLayerControl.getMapComponent()));
      if (item != null) {
        return true;
      }
    }
    return FLAT_VIEW_VALUE.equals(getConfiguration().getString(PREFIX + DEFAULT_VIEW_KEY, null));
  }

  /**
   * Creates the shared LayerActionUpdater on first use and ties it to the map component of the
   * first layer control that registers something. The next two methods follow the same lazy rule.
   */
  private void registerHelperAction(AbstractLayerTreeAction aAction, TLcyMapLayerControl aLayerControl) {
    if (helper == null) {
      helper = new LayerActionUpdater(aLayerControl.getMapComponent());
    }
    helper.addLayerAction(aAction);
  }

  private void registerActiveSettable(ActiveActionWrapper aActionWrapper, TLcyMapLayerControl aLayerControl) {
    if (helper == null) {
      helper = new LayerActionUpdater(aLayerControl.getMapComponent());
    }
    helper.addActionWrapper(aActionWrapper);
  }

  private void registerSettableAction(MapLayerButtonPanelAction aActionWrapper, TLcyMapLayerControl aLayerControl) {
    if (helper == null) {
      helper = new LayerActionUpdater(aLayerControl.getMapComponent());
    }
    helper.addActiveSettable(aActionWrapper);
  }

  /**
   * Create an action for one of the predefined action id's.
   * The possible action id's are :
   * <ul>
   * <li>{@link #MOVE_LAYER_BOTTOM_ACTION},</li>
   * <li>{@link #MOVE_LAYER_DOWN_ACTION},</li>
   * <li>{@link #MOVE_LAYER_TOP_ACTION},</li>
   * <li>{@link #MOVE_LAYER_UP_ACTION},</li>
   * <li>{@link #FIT_TO_LAYER_ACTION},</li>
   * <li>{@link #SCALE_TO_RASTER_ACTION},</li>
   * <li>{@link #COPY_LAYER_REFERENCE_ACTION},</li>
   * <li>{@link #LAYER_PROPERTIES_ACTION},</li>
   * <li>{@link #DELETE_LAYER_ACTION}.</li>
   * </ul>
   * If you want to disable an action, you can override this method, and let the switch statement return
   * null for a certain action id that you want to disable.
   *
   * @param aID the id for the action to be created.
   * @return the created action, or null for an unknown id
   */
  protected ILcdAction createAction(int aID, TLcyMapLayerControl aLayerControl) {
    ILcdAction action;
    switch (aID) {
      case MOVE_LAYER_UP_ACTION:
        // The direction string ("Up", "Down", "Top" or "Bottom") is passed as-is to
        // MoveLayerAction.
        action = new MoveLayerAction(aLayerControl, "Up");
        registerHelperAction((AbstractLayerTreeAction) action, aLayerControl);
        break;
      case MOVE_LAYER_DOWN_ACTION:
        action = new MoveLayerAction(aLayerControl, "Down");
        registerHelperAction((AbstractLayerTreeAction) action, aLayerControl);
        break;
      case MOVE_LAYER_TOP_ACTION:
        action = new MoveLayerAction(aLayerControl, "Top");
        registerHelperAction((AbstractLayerTreeAction) action, aLayerControl);
        break;
      case MOVE_LAYER_BOTTOM_ACTION:
        action = new MoveLayerAction(aLayerControl, "Bottom");
        registerHelperAction((AbstractLayerTreeAction) action, aLayerControl);
        break;
      case FIT_TO_LAYER_ACTION:
        FitLayerAction fit_to_layer_action = new FitLayerAction(getLucyEnv(), aLayerControl.getMapComponent());
        ILcdFilter<ILcdGXYLayer> fit_filter = createEnabledFilter(FIT_TO_LAYER_ACTION_ENABLED_FILTER, aLayerControl);
        // A null filter, returned when createEnabledFilter is overridden for this id, leaves the
        // action without an extra layer filter.
        if (fit_filter != null) {
          fit_to_layer_action.addLayerFilter(fit_filter);
        }
        action = fit_to_layer_action;
        break;
      case COPY_LAYER_REFERENCE_ACTION:
        CopyReferenceAction copy_ref_action = new CopyReferenceAction(aLayerControl.getMapComponent());
        // set a new name for this action based on it's function
        copy_ref_action.setName(TLcyLang.getString("Set reference to view"));
        ILcdFilter<ILcdGXYLayer> copy_ref_filter = createEnabledFilter(COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER, aLayerControl);
        // add the filter
        if (copy_ref_filter != null) {
          copy_ref_action.addLayerFilter(copy_ref_filter);
        }
        action = copy_ref_action;
        break;
      case SCALE_TO_RASTER_ACTION:
        ScaleToRasterAction raster_scale_action = new ScaleToRasterAction(getLucyEnv(), aLayerControl.getMapComponent());
        // set a new name for this action based on it's function
        raster_scale_action.setName(TLcyLang.getString("Scale to raster level"));
        ILcdFilter<ILcdGXYLayer> raster_scale_filter = createEnabledFilter(SCALE_TO_RASTER_ACTION_ENABLED_FILTER, aLayerControl);
        // add the filter to the action
        if (raster_scale_filter != null) {
          raster_scale_action.addLayerFilter(raster_scale_filter);
        }
        action = raster_scale_action;
        break;
      case LAYER_PROPERTIES_ACTION:
        LayerPropertiesAction layer_properties_action = new LayerPropertiesAction(getLucyEnv(), aLayerControl.getMapComponent());
        // set a new name for this action based on it's function
        layer_properties_action.setName(TLcyLang.getString("Layer properties"));
        ILcdFilter<ILcdGXYLayer> properties_filter = createEnabledFilter(LAYER_PROPERTIES_ACTION_ENABLED_FILTER, aLayerControl);
        if (properties_filter != null) {
          layer_properties_action.addLayerFilter(properties_filter);
        }
        action = layer_properties_action;
        break;
      case DELETE_LAYER_ACTION:
        RemoveLayersAction delete_action = new RemoveLayersAction(fLucyEnv, aLayerControl.getMapComponent());
        // register for undo
        delete_action.addUndoableListener(fLucyEnv.getUndoManager());
        ILcdFilter<ILcdGXYLayer> delete_filter = createEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER, aLayerControl);
        // add the filter to the action
        if (delete_filter != null) {
          delete_action.addLayerFilter(delete_filter);
        }
        action = delete_action;
        break;
      default:
        action = null;
    }
    return action;
  }

  /**
   * Create an active settable for one of the predefined active settables.
   * The possible active settable id's are :
   * <ul>
   * <li>{@link #LAYER_VISIBLE_ACTIVE_SETTABLE},</li>
   * <li>{@link #LAYER_SELECTABLE_ACTIVE_SETTABLE},</li>
   * <li>{@link #LAYER_EDITABLE_ACTIVE_SETTABLE},</li>
   * <li>{@link #LAYER_LABELED_ACTIVE_SETTABLE},</li>
   * <li>{@link #LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE},</li>
   * <li>{@link #LAYER_SNAPPABLE_ACTIVE_SETTABLE},</li>
   * <li>{@link #TOGGLE_TREE_ACTIVE_SETTABLE}</li>
   * </ul>
   * If you want to disable an active settable, you can override this method, and let the switch
   * statement return null for a certain id that you want to disable.
   *
   * @param aID the id for the active settable to be created.
   * @return the created active settable, or null for an unknown id
   */
  protected ILcyActiveSettable createActiveSettable(int aID, TLcyMapLayerControl aLayerControl) {
    ILcyActiveSettable active_settable = null;
    switch (aID) {
      case LAYER_SELECTABLE_ACTIVE_SETTABLE:
        ActiveActionWrapper selectable_as = new ActiveActionWrapper(new LayerSelectableAction(aLayerControl.getMapComponent().getMainGXYView()));
        // set a new name for this action based on it's function
        selectable_as.putValue("Name", TLcyLang.getString("Selectable"));
        ILcdFilter<ILcdGXYLayer> selectable_filter = createEnabledFilter(LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (selectable_filter != null) {
          selectable_as.setFilter(selectable_filter);
        }
        active_settable = selectable_as;
        registerActiveSettable(selectable_as, aLayerControl);
        break;
      case LAYER_EDITABLE_ACTIVE_SETTABLE:
        ActiveActionWrapper editable_as = new ActiveActionWrapper(new LayerEditableAction(aLayerControl.getMapComponent().getMainGXYView()));
        // set a new name for this action based on it's function
        editable_as.putValue("Name", TLcyLang.getString("Editable"));
        ILcdFilter<ILcdGXYLayer> editable_filter = createEnabledFilter(LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (editable_filter != null) {
          editable_as.setFilter(editable_filter);
        }
        active_settable = editable_as;
        registerActiveSettable(editable_as, aLayerControl);
        break;
      case LAYER_LABELED_ACTIVE_SETTABLE:
        ActiveActionWrapper labeled_as = new ActiveActionWrapper(new LayerLabelingAction(aLayerControl.getMapComponent().getMainGXYView()));
        // set a new name for this action based on it's function
        labeled_as.putValue("Name", TLcyLang.getString("Labeled"));
        ILcdFilter<ILcdGXYLayer> labeled_filter = createEnabledFilter(LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (labeled_filter != null) {
          labeled_as.setFilter(labeled_filter);
        }
        active_settable = labeled_as;
        registerActiveSettable(labeled_as, aLayerControl);
        break;
      case LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        LabelDeconflictionAction deconfliction_as = new LabelDeconflictionAction(getLucyEnv(), aLayerControl.getMapComponent().getMainGXYView());
        // set a new name for this action based on it's function
        deconfliction_as.setName(TLcyLang.getString("Decluttered"));
        ILcdFilter<ILcdGXYLayer> deconfliction_filter = createEnabledFilter(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (deconfliction_filter != null) {
          deconfliction_as.addLayerFilter(deconfliction_filter);
        }
        active_settable = deconfliction_as;
        registerSettableAction(deconfliction_as, aLayerControl);
        break;
      case LAYER_SNAPPABLE_ACTIVE_SETTABLE:
        SnappingAction snappable_as = new SnappingAction(aLayerControl.getMapComponent().getMainGXYView(), getLucyEnv());
        // set a new name for this action based on it's function
        snappable_as.setName(TLcyLang.getString("Snap to objects"));
        ILcdFilter<ILcdGXYLayer> snappable_filter = createEnabledFilter(LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (snappable_filter != null) {
          snappable_as.addLayerFilter(snappable_filter);
        }
        active_settable = snappable_as;
        registerSettableAction(snappable_as, aLayerControl);
        break;
      case TOGGLE_TREE_ACTIVE_SETTABLE:
        // The toggle uses the card panel and layout fields, so it must be created after
        // createAndSetLayout and before finalizeCreation clears them.
        HierarchicalLayoutAction toggle_as = new HierarchicalLayoutAction(cardPanel, cardLayout);
        // set a new name for this action based on it's function
        toggle_as.setName(TLcyLang.getString("Show layer order"));
        // Only an exact "tree" or "flat" sets the initial state; any other value leaves the
        // action's own default.
        String default_mode = getConfiguration().getString(PREFIX + DEFAULT_VIEW_KEY, null);
        if (TREE_VIEW_VALUE.equals(default_mode)) {
          toggle_as.setActive(true);
        } else if (FLAT_VIEW_VALUE.equals(default_mode)) {
          toggle_as.setActive(false);
        }
        active_settable = toggle_as;
        break;
      case LAYER_VISIBLE_ACTIVE_SETTABLE:
        LayerVisibilityAction toggle_vis_as = new LayerVisibilityAction(aLayerControl.getMapComponent().getMainGXYView(), getLucyEnv());
        ILcdFilter<ILcdGXYLayer> visibility_filter = createEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER, aLayerControl);
        if (visibility_filter != null) {
          toggle_vis_as.addLayerFilter(visibility_filter);
        }
        active_settable = toggle_vis_as;
        registerSettableAction(toggle_vis_as, aLayerControl);
        break;
      default:
        active_settable = null;
    }
    return active_settable;
  }

  /**
   * Create one of the three predefined components. Override this method, if you do not want to provide components,
   * or create your own variants, which might need other constructor parameters.
   * The possible component id's are :
   * <ul>
   * <li>{@link #DELETE_COMPONENT},</li>
   * <li>{@link #LAYER_LIST_COMPONENT},</li>
   * <li>{@link #LAYER_TREE_COMPONENT}</li>
   * </ul>
   * If you want to disable a component, you can override this method, and let the switch
   * statement return null for a certain id that you want to disable.
   *
   * @param aID the id of the component that has to be created
   * @param aLayerControl the layer control on which this method will be used.
   * @return the created component
   */
  protected Component createComponent(int aID, TLcyMapLayerControl aLayerControl) {
    Component component;
    switch (aID) {
      case LAYER_LIST_COMPONENT:
        Component layer_list_component;
        if (isCreateFlatViewEnabled()) {
          JTree tree = createTree(LAYER_LIST_COMPONENT__TREE, aLayerControl);
          if (tree == null) {
            layer_list_component = null;
          } else {
            ALcyProperties configuration = getConfiguration();
            // selectNewLayer defaults to true and is read separately for each component.
            boolean selectNewLayer = configuration.getBoolean(PREFIX + SELECT_NEW_LAYER_KEY, true);
            GenericMapLayerControl layer_list_control = new GenericMapLayerControl<>(fLucyEnv, aLayerControl.getMapComponent(), selectNewLayer, tree,
                                                                                     aLayerControl.getPopupMenu(),
                                                                                     "layerListControl");

            // Installs transfer actions that use the control's transfer handler, which
            // createMapLayerControl sets before calling this.
            actionHelper.installUndoableTransferActions(layer_list_control, aLayerControl.getTransferHandler(), fLucyEnv);
            String layerListPanelTitle = TLcyLang.getString("Layer Order") + ":";
            layer_list_component = actionHelper.wrapWithTitle(layer_list_control, layerListPanelTitle, getConfiguration());
          }
        } else {
          layer_list_component = null;
        }
        component = layer_list_component;
        break;
      case LAYER_TREE_COMPONENT:
        JTree tree = createTree(LAYER_TREE_COMPONENT__TREE, aLayerControl);
        if (tree == null) {
          component = null;
        } else {
          ALcyProperties configuration = getConfiguration();
          boolean selectNewLayer = configuration.getBoolean(PREFIX + SELECT_NEW_LAYER_KEY, true);
          GenericMapLayerControl layer_tree_control = new GenericMapLayerControl<>(fLucyEnv, aLayerControl.getMapComponent(), selectNewLayer, tree,
                                                                                   aLayerControl.getPopupMenu(),
                                                                                   "layerTreeControl");
          actionHelper.installUndoableTransferActions(layer_tree_control, aLayerControl.getTransferHandler(), fLucyEnv);

          String layerTreePanelTitle = TLcyLang.getString("Layer Tree") + ":";
          component = actionHelper.wrapWithTitle(layer_tree_control, layerTreePanelTitle, getConfiguration());
        }
        break;
      case DELETE_COMPONENT:
        // Without a delete action there is no garbage button, so overriding createAction to return
        // null for DELETE_LAYER_ACTION also removes this component.
        ILcdAction delete_action = createAction(DELETE_LAYER_ACTION, aLayerControl);
        if (delete_action != null) {
          // Make the button square.
          JButton garbage_button = new JButton();
          ComponentSizes.makeSquare(garbage_button);
          // a bit nicer not to show the focus.
          garbage_button.setFocusPainted(false);
          // bind the delete action to the button.
          new ActionBinder(garbage_button, delete_action, false);
          // allow deleting layers by dropping them on the button.
          MapLayerDropTarget garbage_drop_adapter = new MapLayerDropTarget(fLucyEnv, garbage_button, aLayerControl.getMapComponent().getMainGXYView());
          // register for undo on deletes, using a drag and drop
          garbage_drop_adapter.addUndoableListener(fLucyEnv.getUndoManager());
          // This filter may be null when createEnabledFilter is overridden, and it is passed on
          // unchanged.
          ILcdFilter<ILcdGXYLayer> filter = createEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER, aLayerControl);
          garbage_drop_adapter.setGXYLayerFilter(filter);
          DeleteComponentPanel delete_component = new DeleteComponentPanel(new BorderLayout(), delete_action);
          delete_component.add(garbage_button, BorderLayout.CENTER);
          component = delete_component;
        } else {
          component = null;
        }
        break;
      default:
        component = null;
    }
    return component;
  }

  /**
   * Returns null for an unknown id or when the model or renderer factory returns null. Callers
   * then skip the component.
   */
  protected JTree createTree(int aID, TLcyMapLayerControl aMapLayerControl) {
    TLcdLayerTree tree = null;

    switch (aID) {
      case LAYER_TREE_COMPONENT__TREE: {
        TreeModel treeModel = createTreeModel(LAYER_TREE_COMPONENT__TREE_MODEL, aMapLayerControl);
        TreeCellRenderer treeCellRenderer = createTreeCellRenderer(LAYER_TREE_COMPONENT__TREE_CELL_RENDERER, aMapLayerControl);

        if (treeModel != null && treeCellRenderer != null) {
          tree = new TLcdLayerTree();
          tree.setModel(treeModel);
          tree.setCellRenderer(treeCellRenderer);
          tree.setRootVisible(false);
          // Root handles are shown only in the tree view; the flat list has no nested levels to
          // expand.
          tree.setShowsRootHandles(true);

          // Remove the Control+Space binding of the tree.
          if (tree.getInputMap() != null && tree.getInputMap().getParent() != null) {
            tree.getInputMap().getParent().remove(KeyStroke.getKeyStroke("ctrl SPACE"));
          }
        }
      }
      break;
      case LAYER_LIST_COMPONENT__TREE: {
        TreeModel model = createTreeModel(LAYER_LIST_COMPONENT__TREE_MODEL, aMapLayerControl);
        TreeCellRenderer cellRenderer = createTreeCellRenderer(LAYER_LIST_COMPONENT__TREE_CELL_RENDERER, aMapLayerControl);

        if (model != null && cellRenderer != null) {
          tree = new TLcdLayerTree();
          tree.setModel(model);
          tree.setCellRenderer(cellRenderer);
          tree.setRootVisible(false);

          // Remove the Control+Space binding of the tree.
          if (tree.getInputMap() != null && tree.getInputMap().getParent() != null) {
            tree.getInputMap().getParent().remove(KeyStroke.getKeyStroke("ctrl SPACE"));
          }
        }
      }
      break;
    }

    return tree;
  }

  /**
   * The tree view models the view's root node hierarchy. The list view models the view's layers as
   * a flat list. Unknown ids give null.
   */
  protected TreeModel createTreeModel(int aID, TLcyMapLayerControl aMapLayerControl) {
    TreeModel treeModel = null;

    ILcdGXYView view = aMapLayerControl.getMapComponent().getMainGXYView();
    switch (aID) {
      case LAYER_TREE_COMPONENT__TREE_MODEL: {
        treeModel = new TLcdLayerTreeModel(view.getRootNode());
      }
      break;
      case LAYER_LIST_COMPONENT__TREE_MODEL: {
        treeModel = new TLcdFlatListTreeModel(view);
      }
      break;
    }

    return treeModel;
  }

  /**
   * Both renderers share one visibility filter. When the view's paint exception handler is a
   * PaintExceptionHandler, the renderer is wrapped so that layers with paint errors get a
   * decoration and an action.
   */
  protected TreeCellRenderer createTreeCellRenderer(int aID, TLcyMapLayerControl aMapLayerControl) {
    TreeCellRenderer renderer = null;
    ILcdFilter<ILcdGXYLayer> tree_filter = createEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER, aMapLayerControl);
    ILcdGXYView view = aMapLayerControl.getMapComponent().getMainGXYView();

    switch (aID) {
      case LAYER_TREE_COMPONENT__TREE_CELL_RENDERER: {
        LayerTreeCellRenderer treenodecellrenderer = new LayerTreeCellRenderer(view, false, new LayerVisibilityAction(aMapLayerControl.getMapComponent().getMainGXYView(), getLucyEnv()));
        treenodecellrenderer.addLayerFilter(tree_filter);
        renderer = new BusyAwareLayerTreeCellRenderer(view, treenodecellrenderer, fLucyEnv);
      }
      break;
      case LAYER_LIST_COMPONENT__TREE_CELL_RENDERER: {
        // showPathToRoot defaults to true and applies only to the list renderer.
        boolean show_path_to_root = getConfiguration().getBoolean(PREFIX + "showPathToRoot", true);
        LayerNodeCellRenderer nodeCellRenderer = new LayerNodeCellRenderer(view, show_path_to_root, new LayerVisibilityAction(aMapLayerControl.getMapComponent().getMainGXYView(), getLucyEnv()));
        nodeCellRenderer.addLayerFilter(tree_filter);
        renderer = new BusyAwareLayerTreeCellRenderer(view, nodeCellRenderer, fLucyEnv);
      }
      break;
    }

    if (view.getPaintExceptionHandler() instanceof PaintExceptionHandler) {
      ExceptionDecoratingRenderer decorated = new ExceptionDecoratingRenderer(renderer, view);
      PaintExceptionAction action = new PaintExceptionAction(view,
                                                             aMapLayerControl.getMapComponent().getComponent(),
                                                             (PaintExceptionHandler) view.getPaintExceptionHandler(),
                                                             TLcyLang.getStringTranslator());
      decorated.addAction(action);
      return decorated;
    } else {
      return renderer;
    }

  }

  /**
   * Create a default filter for the specific predefined possible id's. The filter determines for which
   * layers the corresponding action or active settable is enabled.
   * The possible filter id's are :
   * <ul>
   * <li>{@link #DELETE_LAYER_ACTION_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER},</li>
   * <li>{@link #LAYER_PROPERTIES_ACTION_ENABLED_FILTER},</li>
   * <li>{@link #FIT_TO_LAYER_ACTION_ENABLED_FILTER},</li>
   * <li>{@link #COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER},</li>
   * <li>{@link #SCALE_TO_RASTER_ACTION_ENABLED_FILTER},</li>
   * </ul>
   *
   * @param aID the id of a filter to be used with an action or active settable
   * @return the filter for the specified id, or null for an unknown id
   */
  protected ILcdFilter<ILcdGXYLayer> createEnabledFilter(int aID, final ILcyMapLayerControl aLayerControl) {
    ILcdFilter<ILcdGXYLayer> filter;
    switch (aID) {
      // remove layer action:
      case DELETE_LAYER_ACTION_ENABLED_FILTER:
        filter = new ILcdFilter() {
          public boolean acceptsLayer(final ILcdGXYLayer aLayer) {
            // layers of this type cannot be deleted.
            return !(aLayer instanceof UndeletableLayer);
          }

          @Override
          public boolean accept(Object aO) {
            // The cast assumes the filter is only applied to ILcdGXYLayer instances.
            return acceptsLayer((ILcdGXYLayer) aO);
          }
        };
        break;

      // layer visibility Active Settable:
      case LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer selectable Active Settable:
      case LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer editable Active Settable:
      case LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer labeling Active Settable:
      case LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer labeling decluttered Active Settable:
      case LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer snappable Active Settable:
      case LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // layer properties action:
      case LAYER_PROPERTIES_ACTION_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // fit to layer action:
      case FIT_TO_LAYER_ACTION_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // copy reference action:
      case COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      // Scale to raster action:
      case SCALE_TO_RASTER_ACTION_ENABLED_FILTER:
        filter = actionHelper.createAcceptAllFilter();
        break;

      default:
        filter = null;
    }
    return filter;
  }

  /**
   * Insert a component into the tool bar of the given layer control.
   *
   * @param aID the ID of a component to be inserted into the action bar
   * @param aComponent the component to be inserted
   * @param aMapLayerControl the layer control whose tool bar receives the component
   */
  protected void insertComponentInActionBar(int aID, Component aComponent, TLcyMapLayerControl aMapLayerControl) {
    insertComponentIntoBar(aID, aComponent, aMapLayerControl.getActionBar(), TOOL_BAR_ID + ".");
  }

  /**
   * Insert a component into the order bar of the given layer control, similar to
   * {@link #insertComponentInActionBar(int, java.awt.Component, com.luciad.lucy.map.TLcyMapLayerControl)}.
   *
   * @param aID the ID of a component to be inserted into the order bar
   * @param aComponent the component to be inserted
   * @param aMapLayerControl the layer control whose order bar receives the component
   */
  protected void insertComponentInOrderBar(int aID, Component aComponent, TLcyMapLayerControl aMapLayerControl) {
    insertComponentIntoBar(aID, aComponent, aMapLayerControl.getOrderActionBar(), ORDER_BAR_ID + ".");
  }

  /**
   * Null components or bars are ignored. The delete component is inserted only when
   * "mapLayerControl.deleteComponent.<barId>.insert" is true, and it goes into the group named by
   * ".group", which defaults to DeleteComponentGroup.
   */
  private void insertComponentIntoBar(int aID, Component aComponent, ILcyActionBar aActionBar, String aSuffix) {
    if (aComponent == null || aActionBar == null) {
      return;
    }
    if (aActionBar instanceof ILcyToolBar) {
      switch (aID) {
        case DELETE_COMPONENT:
          String prefix = PREFIX + DELETE_COMPONENT_PREFIX + aSuffix;
          boolean insert = getConfiguration().getBoolean(prefix + "insert", false);
          if (insert) {
            String group = getConfiguration().getString(prefix + "group", "DeleteComponentGroup");
            ((ILcyToolBar) aActionBar).insertComponent(aComponent, new TLcyGroupDescriptor(group));
          }
          break;
        default:
          // Only DELETE_COMPONENT can go into a bar; any other id is rejected.
          throw new IllegalArgumentException("Unknown ID [" + aID + "] for the component that needs to be inserted");
      }
    } else {
      // A bar that is not a tool bar cannot hold components, so this only logs an error and
      // carries on.
      LOGGER.error("Could not insert the component [" + aID + "," + aComponent + "] into the given action bar [" + aActionBar + "] as the action bar is not a toolbar", this);
    }
  }

  /**
   * Insert a component into the given layer control.
   *
   * @param aID the id of the component to be inserted
   * @param aComponent the Swing component to be added
   * @param aLayerControl the layer control to which the component should be added
   */
  protected void insertComponent(int aID, Component aComponent, TLcyMapLayerControl aLayerControl) {
    if (aComponent != null) {
      switch (aID) {
        case LAYER_LIST_COMPONENT:
          addToCardLayout(aComponent, "list", aLayerControl);
          break;
        case LAYER_TREE_COMPONENT:
          addToCardLayout(aComponent, "tree", aLayerControl);
          break;
        case DELETE_COMPONENT:
          if (getConfiguration().getBoolean(PREFIX + DELETE_COMPONENT_PREFIX + "insert", false)) {
            JPanel panel = choosePanel(PREFIX + DELETE_COMPONENT_PREFIX, eastPanel);
            panel.add(aComponent);
          }
          break;
      }
    }
  }

  /**
   * Recreates the card panel when it has been cleared, so inserting after finalizeCreation still
   * works. That path needs a cardLayout, which finalizeCreation also clears.
   */
  private void addToCardLayout(Component aComponent, String aCardID, TLcyMapLayerControl lc) {
    if (cardPanel == null) {
      cardPanel = new JPanel(cardLayout);
      lc.add(cardPanel, BorderLayout.CENTER);
    }
    cardPanel.add(aComponent, aCardID);
  }

  /**
   * Create the tool bar that is used in an {@link com.luciad.lucy.map.TLcyMapLayerControl}.
   * If you don't want a tool bar, you can return null.
   * The position of the bar in the layer control can be configured with :<br>
   * <code>mapLayerControl.mapLayerControlToolBar.position = value</code><br/>
   * with value "NORTH", "SOUTH", "EAST" or "WEST" (case insensitive).
   *
   * @param aLayerControl the layer control on which this method will be used.
   * @return the created action bar
   */
  protected ILcyActionBar createActionBar(TLcyMapLayerControl aLayerControl) {
    return actionHelper.createActionBar(TOOL_BAR_KEY_PREFIX,
                                        0,
                                        1,
                                        fLucyEnv, getConfiguration());
  }

  /**
   * Only ACTION_BAR and ORDER_ACTION_BAR are valid; any other id throws. The order bar is built
   * directly here, while ACTION_BAR goes through the overridable single-argument method.
   */
  protected ILcyActionBar createActionBar(int aID, TLcyMapLayerControl aLayerControl) {
    ILcyActionBar actionBar;
    switch (aID) {
      case ACTION_BAR:
        actionBar = createActionBar(aLayerControl);
        break;
      case ORDER_ACTION_BAR:
        actionBar = actionHelper.createActionBar(ORDER_BAR_KEY_PREFIX,
                                                 1,
                                                 1,
                                                 fLucyEnv, getConfiguration());
        break;
      default:
        throw new IllegalArgumentException("Unknown action bar ID");
    }

    return actionBar;
  }

  /**
   * Creates the popup menu that appears when right clicking in an {@link com.luciad.lucy.map.TLcyMapLayerControl}.
   * If you don't want a popup menu, you can return null.
   * The only supported ID is {@link #POPUP_ACTION_BAR}.
   *
   * @param aLayerControl the layer control on which this method will be used.
   * @return the created popup menu
   */
  protected ILcyPopupMenu createPopupMenu(int aID, TLcyMapLayerControl aLayerControl) {
    ILcyPopupMenu popupMenu;
    switch (aID) {
      case POPUP_ACTION_BAR:
        popupMenu = actionHelper.createPopupMenu(fLucyEnv, getConfiguration());
        break;
      default:
        throw new IllegalArgumentException("Unknown popup action bar ID");
    }
    return popupMenu;
  }

  /**
   * Insert the tool bar in the given layer control, at the configured position or at the north side by default.
   *
   * @param aActionbar the action bar to be inserted
   * @param aLayerControl the layer control in which the action bar will be inserted
   */
  protected void insertActionBar(ILcyActionBar aActionbar, TLcyMapLayerControl aLayerControl) {
    if (aActionbar != null) {
      JPanel panel = choosePanel(TOOL_BAR_KEY_PREFIX, northPanel);
      panel.add(aActionbar.getComponent());
    }
  }

  protected void insertActionBar(int aID, ILcyActionBar aActionbar, TLcyMapLayerControl aLayerControl) {
    switch (aID) {
      case ACTION_BAR:
        insertActionBar(aActionbar, aLayerControl);
        break;
      case ORDER_ACTION_BAR:
        if (aActionbar != null) {
          // The order bar defaults to the east panel.
          JPanel panel = choosePanel(ORDER_BAR_KEY_PREFIX, eastPanel);
          panel.add(aActionbar.getComponent());
        }
        break;
      default:
        throw new IllegalArgumentException("Unknown action bar ID");
    }
  }

  /**
   * Resolves a configured position ("EAST", "NORTH", "SOUTH" or "WEST", case-insensitive) to one
   * of the four border panels. A missing key or any other value falls back to the given default
   * panel. The border panels are only set between createAndSetLayout and finalizeCreation, so this
   * is only meaningful during createMapLayerControl.
   */
  private JPanel choosePanel(String aPrefix, JPanel aDefaultValue) {
    String pos = getConfiguration().getString(aPrefix + "position", null);
    if ("EAST".equalsIgnoreCase(pos)) {
      return eastPanel;
    } else if ("NORTH".equalsIgnoreCase(pos)) {
      return northPanel;
    } else if ("SOUTH".equalsIgnoreCase(pos)) {
      return southPanel;
    } else if ("WEST".equalsIgnoreCase(pos)) {
      return westPanel;
    }
    return aDefaultValue;
  }


  /**
   * Insert an action into the tool bar, the order bar and the popup menu of the layer control.
   *
   * @param aID the id for the action to be inserted
   * @param aAction the action to be inserted
   * @param aLayerControl the layer control in which the action will be inserted
   */
  protected void insertAction(int aID, ILcdAction aAction, TLcyMapLayerControl aLayerControl) {
    insertActionInActionBar(aID, aAction, aLayerControl);
    insertActionInOrderBar(aID, aAction, aLayerControl);
    insertActionInPopupMenu(aID, aAction, aLayerControl);
  }

  /**
   * Insert an action into the layer control tool bar.
   *
   * @param aID
   * @param aAction          the action to be inserted
   * @param aMapLayerControl the layer control in which the action will be inserted
   */
  protected void insertActionInActionBar(int aID, ILcdAction aAction, TLcyMapLayerControl aMapLayerControl) {
    insertActionIntoBar(aID, aAction, aMapLayerControl.getActionBar(), TOOL_BAR_ID, getConfiguration());
  }

  /**
   * Insert an action into the layer control order bar.
   *
   * @param aID
   * @param aAction          the action to be inserted
   * @param aMapLayerControl the layer control in which the action will be inserted
   */
  protected void insertActionInOrderBar(int aID, ILcdAction aAction, TLcyMapLayerControl aMapLayerControl) {
    insertActionIntoBar(aID, aAction, aMapLayerControl.getOrderActionBar(), ORDER_BAR_ID, getConfiguration());
  }

  /**
   * Insert an action into the layer control popup menu.
   *
   * @param aID
   * @param aAction          the action to be inserted
   * @param aMapLayerControl the layer control in which the action will be inserted
   */
  protected void insertActionInPopupMenu(int aID, ILcdAction aAction, TLcyMapLayerControl aMapLayerControl) {
    insertActionIntoBar(aID, aAction, aMapLayerControl.getPopupMenu(), POPUP_MENU_ID, getConfiguration());
  }

  /**
   * Insert an active settable into the tool bar, the order bar and the popup menu of the layer control.
   *
   * @param aID the id for the active settable to be inserted
   * @param aActiveSettable the active settable to be inserted
   * @param aLayerControl the layer control in which the active settable will be inserted
   */
  protected void insertActiveSettable(int aID, ILcyActiveSettable aActiveSettable, final TLcyMapLayerControl aLayerControl) {
    insertActiveSettableInActionBar(aID, aActiveSettable, aLayerControl);
    insertActiveSettableInOrderBar(aID, aActiveSettable, aLayerControl);
    insertActiveSettableInPopupMenu(aID, aActiveSettable, aLayerControl);
  }

  /**
   * Insert an active settable into the layer control tool bar.
   *
   * @param aID
   * @param aActiveSettable  the active settable to be inserted
   * @param aMapLayerControl the layer control in which the active settable will be inserted
   */
  protected void insertActiveSettableInActionBar(int aID, ILcyActiveSettable aActiveSettable, final TLcyMapLayerControl aMapLayerControl) {
    insertActiveSettableIntoBar(aID, aActiveSettable, aMapLayerControl.getActionBar(), TOOL_BAR_ID, getConfiguration());
  }

  /**
   * Insert an active settable into the layer control order bar.
   *
   * @param aID
   * @param aActiveSettable  the active settable to be inserted
   * @param aMapLayerControl the layer control in which the active settable will be inserted
   */
  protected void insertActiveSettableInOrderBar(int aID, ILcyActiveSettable aActiveSettable, final TLcyMapLayerControl aMapLayerControl) {
    insertActiveSettableIntoBar(aID, aActiveSettable, aMapLayerControl.getOrderActionBar(), ORDER_BAR_ID, getConfiguration());
  }

  /**
   * Insert an active settable into the layer control popup menu.
   *
   * @param aID
   * @param aActiveSettable  the active settable to be inserted
   * @param aMapLayerControl the layer control in which the active settable will be inserted
   */
  protected void insertActiveSettableInPopupMenu(int aID, ILcyActiveSettable aActiveSettable, final TLcyMapLayerControl aMapLayerControl) {
    insertActiveSettableIntoBar(aID, aActiveSettable, aMapLayerControl.getPopupMenu(), POPUP_MENU_ID, getConfiguration());
  }

  /**
   * Null actions or bars are skipped. The configuration prefix is the action key plus the bar id,
   * for example "mapLayerControl.deleteLayerAction.mapLayerControlToolBar.".
   */
  private void insertActionIntoBar(int aID, ILcdAction aAction, ILcyActionBar aActionBar, String aName, ALcyProperties aConfiguration) {
    if (aAction == null || aActionBar == null) {
      return;
    }
    ActionBarConfigs.addActionToBar(aAction, aConfiguration, getActionKey(aID) + "." + aName + ".", aActionBar);
  }

  private void insertActiveSettableIntoBar(int aID, ILcyActiveSettable aActiveSettable, ILcyActionBar aActionBar, String aName, ALcyProperties aConfiguration) {
    if (aActiveSettable == null || aActionBar == null) {
      return;
    }
    ActionBarConfigs.addActiveSettableToBar(aActiveSettable, aConfiguration, getActionKey(aID) + "." + aName + ".", aActionBar);
  }

  /**
   * Every id that is inserted into a bar or registered must appear in ACTION_KEYS, or this throws
   * IllegalArgumentException.
   */
  private String getActionKey(int aID) {
    String name = ACTION_KEYS.get(aID);
    if (name == null) {
      throw new IllegalArgumentException("Unknown action or active settable identifier.");
    }
    return name;
  }

  /**
   * Holds the garbage button and gives access to the delete action it is bound to.
   */
  private static class DeleteComponentPanel extends JPanel {
    private ILcdAction deleteAction;

    public DeleteComponentPanel(LayoutManager aLayoutManager, ILcdAction aDeleteAction) {
      super(aLayoutManager);
      deleteAction = aDeleteAction;
    }

    public ILcdAction getDeleteAction() {
      return deleteAction;
    }

    /**
     * Capping the maximum at the preferred size keeps box layouts from stretching the square
     * button.
     */
    @Override
    public Dimension getMaximumSize() {
      // never grow beyond the preferred size.
      return getPreferredSize();
    }
  }
}
