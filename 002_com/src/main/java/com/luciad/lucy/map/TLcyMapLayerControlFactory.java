package com.luciad.lucy.map;

import static com.luciad.lucy.util.language.LanguageUtil.translate;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.ActionBinder;
import com.luciad.internal.lucy.gui.ListLayerRenderer;
import com.luciad.internal.lucy.gui.LucyTreeCellRenderer;
import com.luciad.internal.lucy.gui.TreeLayerRenderer;
import com.luciad.internal.lucy.map.ActiveSettableWrapper;
import com.luciad.internal.lucy.map.LayerControl;
import com.luciad.internal.lucy.map.LayerPanelFactory;
import com.luciad.internal.lucy.map.actions.ActiveSettableBase;
import com.luciad.internal.lucy.map.actions.CopyLayerReferenceAction;
import com.luciad.internal.lucy.map.actions.DeclutterAction;
import com.luciad.internal.lucy.map.actions.DeleteLayerAction;
import com.luciad.internal.lucy.map.actions.LabeledProvider;
import com.luciad.internal.lucy.map.actions.LayerPropertiesAction;
import com.luciad.internal.lucy.map.actions.LayerSelectionHelper;
import com.luciad.internal.lucy.map.actions.MoveLayerAction;
import com.luciad.internal.lucy.map.actions.ScaleToRasterAction;
import com.luciad.internal.lucy.map.actions.SnapToObjectsAction;
import com.luciad.internal.lucy.map.actions.ToggleTreeAction;
import com.luciad.internal.lucy.map.actions.ZoomToLayerAction;
import com.luciad.internal.lucy.map.transfer.LayerDropTarget;
import com.luciad.internal.lucy.map.transfer.MapTransferHandler;
import com.luciad.internal.lucy.util.ActionUtil;
import com.luciad.internal.lucy.util.config.ConfigLoader;
import com.luciad.internal.samples.common.ComponentUtil;
import com.luciad.internal.samples.common.ModelTranslations;
import com.luciad.internal.samples.common.tree.TranslatingRendererDecorator;
import com.luciad.internal.samples.common.tree.layer.DomainObjectWrapper;
import com.luciad.internal.samples.common.tree.layer.EditableModel;
import com.luciad.internal.samples.common.tree.layer.SelectableModel;
import com.luciad.internal.samples.common.tree.layer.TreeTranslationHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ComponentActionBar;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.GuiContext;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.util.language.LanguageUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.MapLayer;
import com.luciad.view.gxy.MapView;
import com.luciad.view.swing.LayerListModel;
import com.luciad.view.swing.LayerTree;
import com.luciad.view.swing.LayerTreeModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * A factory that instantiates a default layer control component.
 * <p/>
 * The layer control is configured using the {@link ALcyProperties} loaded for the configuration source name.
 * <p/>
 * A number of attributes associated with components are given unique identifiers (id). To identify them in the component setup blocks, the following setup id's apply:
 * <p/>
 * <table rules="all" border="1" cellpadding="5">
 * <tr> <th>ID</th> <th>Attribute</th> </tr>
 * <tr> <td>LAYER_TREE_COMPONENT</td> <td>Component containing the layer tree</td> </tr>
 * <tr> <td>LAYER_LIST_COMPONENT</td> <td>Component containing the layer list</td> </tr>
 * <tr> <td>LAYER_TREE_COMPONENT__TREE_MODEL</td> <td>The model of the layer tree</td> </tr>
 * <tr> <td>LAYER_LIST_COMPONENT__TREE_MODEL</td> <td>The model of the layer list</td> </tr>
 * <tr> <td>LAYER_TREE_COMPONENT__TREE_CELL_RENDERER</td> <td>The cell renderer of the layer tree</td> </tr>
 * <tr> <td>LAYER_LIST_COMPONENT__TREE_CELL_RENDERER</td> <td>The cell renderer of the layer list</td> </tr>
 * <tr> <td>LAYER_TREE_COMPONENT__TREE</td> <td>The layer tree</td> </tr>
 * <tr> <td>LAYER_LIST_COMPONENT__TREE</td> <td>The layer list</td> </tr>
 * <tr> <td>DELETE_COMPONENT</td> <td>The component containing the delete button</td> </tr>
 * </table>
 * <p/>
 * Actions can be configured using their unique identifiers (id) as specified in the table below.
 * <p/>
 * <table rules="all" border="1" cellpadding="5">
 * <tr> <th>Id</th> <th>Action</th> </tr>
 * <tr> <td>MOVE_LAYER_UP_ACTION</td> <td>Moves up the selected layer in the map</td> </tr>
 * <tr> <td>MOVE_LAYER_DOWN_ACTION</td> <td>Moves down the selected layer in the map</td> </tr>
 * <tr> <td>MOVE_LAYER_TOP_ACTION</td> <td>Moves the selected layer to the top of the map</td> </tr>
 * <tr> <td>MOVE_LAYER_BOTTOM_ACTION</td> <td>Moves the selected layer to the bottom of the map</td> </tr>
 * <tr> <td>LAYER_PROPERTIES_ACTION</td> <td>Shows the properties of the selected layer</td> </tr>
 * <tr> <td>FIT_TO_LAYER_ACTION</td> <td>Fits the view to the selected layer</td> </tr>
 * <tr> <td>COPY_LAYER_REFERENCE_ACTION</td> <td>Sets the reference of the selected layer to the view</td> </tr>
 * <tr> <td>SCALE_TO_RASTER_ACTION</td> <td>Scales the view to the raster level of the selected layer</td> </tr>
 * <tr> <td>DELETE_LAYER_ACTION</td> <td>Deletes the selected layer(s)</td> </tr>
 * <tr> <td>LAYER_VISIBLE_ACTIVE_SETTABLE</td> <td>The active settable through which the visible property of the selected layer can be controlled</td> </tr>
 * <tr> <td>LAYER_SELECTABLE_ACTIVE_SETTABLE</td> <td>The active settable through which the selectable property of the selected layer can be controlled</td> </tr>
 * <tr> <td>LAYER_EDITABLE_ACTIVE_SETTABLE</td> <td>The active settable through which the editable property of the selected layer can be controlled</td> </tr>
 * <tr> <td>LAYER_LABELED_ACTIVE_SETTABLE</td> <td>The active settable through which the labeled property of the selected layer can be controlled</td> </tr>
 * <tr> <td>LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE</td> <td>The active settable through which the declutter property of the selected layer can be controlled</td> </tr>
 * <tr> <td>LAYER_SNAPPABLE_ACTIVE_SETTABLE</td> <td>The active settable through which the snappable property of the selected layer can be controlled</td> </tr>
 * <tr> <td>TOGGLE_TREE_ACTIVE_SETTABLE</td> <td>The active settable through which the map layer control panel can toggle between using a flat and a hierarchical layer representation</td> </tr>
 * </table>
 */
public class TLcyMapLayerControlFactory implements MapLayerControlFactory {

  /**
   * Shared by all instances; used for the config upgrade warnings and for reporting components
   * that cannot be placed in a bar.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcyMapLayerControlFactory.class.getName());
  //
  // Config info constants
  //
  private static final String PREFIX = "mapLayerControl.";

  private static final String TOOL_BAR_ID = "mapLayerControlToolBar";
  /**
   * Prefix for tool bar items, e.g. "mapLayerControl.mapLayerControlToolBar.". The legacy form
   * "mapLayerControl.toolBar." is rewritten to this by upgradedKey.
   */
  private static final String TOOL_BAR_PREFIX = PREFIX + TOOL_BAR_ID + ".";

  private static final String ORDER_BAR_ID = "mapLayerControlOrderBar";
  private static final String ORDER_BAR_PREFIX = PREFIX + ORDER_BAR_ID + ".";

  private static final String POPUP_MENU_ID = "mapLayerControlPopupMenu";
  private static final String POPUP_MENU_PREFIX = PREFIX + POPUP_MENU_ID + ".";

  //legacy prefixes
  private static final String LEGACY_TOOL_BAR_PREFIX = PREFIX + "toolBar" + ".";
  /**
   * These legacy prefixes are only used to recognise out-of-date keys in upgradedKey. Nothing
   * reads them directly.
   */
  private static final String LEGACY_ORDER_BAR_PREFIX = PREFIX + "orderBar" + ".";
  private static final String LEGACY_POPUP_MENU_PREFIX = PREFIX + "popupMenu" + ".";

  /**
   * Passed to the layout helper as the default margins of the layer control. Config can override
   * them through applyMargins in createAndSetLayout.
   */
  private static final int[] BORDER_SIZES = new int[]{0, 5, 5, 0};

  /**
   * Combined with PREFIX and, for bars, with a bar id, e.g.
   * "mapLayerControl.deleteComponent.mapLayerControlToolBar.insert".
   */
  private static final String DELETE_COMPONENT_PREFIX = "deleteComponent.";
  public static final String HELP_ID = "com.luciad.lucy.map.maplayercontrol";
  public static final TLcyGroupDescriptor MOVE_LAYER_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("LayerOrderGroup");
  public static final TLcyGroupDescriptor LAYER_PROPERTIES_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("LayerPropertiesGroup");
  public static final TLcyGroupDescriptor MODIFY_VIEW_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ModifyViewGroup");

  //action IDs
  public static final int MOVE_LAYER_UP_ACTION = 0;
  public static final int MOVE_LAYER_DOWN_ACTION = 1;
  public static final int MOVE_LAYER_TOP_ACTION = 2;
  public static final int MOVE_LAYER_BOTTOM_ACTION = 3;
  public static final int FIT_TO_LAYER_ACTION = 4;
  public static final int COPY_LAYER_REFERENCE_ACTION = 5;
  public static final int SCALE_TO_RASTER_ACTION = 6;
  public static final int LAYER_PROPERTIES_ACTION = 7;
  public static final int DELETE_LAYER_ACTION = 10;

  /**
   * This value is out of sequence with the other active settables, but only its uniqueness
   * matters. It is also the key for the visibility entry in ACTION_NAMES.
   */
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE = 39;
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE = 11;
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE = 12;
  public static final int LAYER_LABELED_ACTIVE_SETTABLE = 13;
  public static final int LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE = 14;
  public static final int LAYER_SNAPPABLE_ACTIVE_SETTABLE = 16;
  public static final int TOGGLE_TREE_ACTIVE_SETTABLE = 24;

  //action enabled filter IDs
  public static final int DELETE_LAYER_ACTION_ENABLED_FILTER = 25;
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER = 26;
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 27;
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 28;
  public static final int LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER = 29;
  public static final int LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER = 30;
  public static final int LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 31;
  public static final int LAYER_PROPERTIES_ACTION_ENABLED_FILTER = 32;
  public static final int FIT_TO_LAYER_ACTION_ENABLED_FILTER = 33;
  public static final int COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER = 34;
  public static final int SCALE_TO_RASTER_ACTION_ENABLED_FILTER = 35;

  //component IDs
  public static final int DELETE_COMPONENT = 18;
  public static final int LAYER_LIST_COMPONENT = 21;
  public static final int LAYER_TREE_COMPONENT = 22;

  //actionbar IDs
  public static final int ACTION_BAR = 36;
  public static final int ORDER_ACTION_BAR = 37;
  public static final int POPUP_ACTION_BAR = 38;

  //component setup IDs
  public static final int LAYER_TREE_COMPONENT__TREE_MODEL = 40;
  public static final int LAYER_LIST_COMPONENT__TREE_MODEL = 41;
  public static final int LAYER_TREE_COMPONENT__TREE_CELL_RENDERER = 42;
  public static final int LAYER_LIST_COMPONENT__TREE_CELL_RENDERER = 43;
  public static final int LAYER_TREE_COMPONENT__TREE = 44;
  public static final int LAYER_LIST_COMPONENT__TREE = 45;

  //mapping between the IDs of the various actions and their config names
  private static final Map<Integer, String> ACTION_NAMES = new HashMap<Integer, String>();

  static {
    putActionName(MOVE_LAYER_TOP_ACTION, "moveLayerToTopAction");
    putActionName(MOVE_LAYER_UP_ACTION, "moveLayerUpAction");
    putActionName(MOVE_LAYER_DOWN_ACTION, "moveLayerDownAction");
    putActionName(MOVE_LAYER_BOTTOM_ACTION, "moveLayerToBottomAction");
    putActionName(LAYER_PROPERTIES_ACTION, "layerPropertiesAction");
    putActionName(FIT_TO_LAYER_ACTION, "fitToLayerAction");
    putActionName(COPY_LAYER_REFERENCE_ACTION, "copyLayerReferenceAction");
    putActionName(SCALE_TO_RASTER_ACTION, "scaleToRasterAction");
    putActionName(DELETE_LAYER_ACTION, "deleteLayerAction");
    putActionName(LAYER_VISIBLE_ACTIVE_SETTABLE, "layerVisibleActiveSettable");
    putActionName(LAYER_SELECTABLE_ACTIVE_SETTABLE, "layerSelectableActiveSettable");
    putActionName(LAYER_EDITABLE_ACTIVE_SETTABLE, "layerEditableActiveSettable");
    putActionName(LAYER_LABELED_ACTIVE_SETTABLE, "layerLabeledActiveSettable");
    putActionName(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE, "layerLabelDeconflictionActiveSettable");
    putActionName(LAYER_SNAPPABLE_ACTIVE_SETTABLE, "layerSnappableActiveSettable");
    putActionName(TOGGLE_TREE_ACTIVE_SETTABLE, "toggleTreeActiveSettable");
  }

  /**
   * Stores the name with PREFIX prepended, e.g. FIT_TO_LAYER_ACTION maps to
   * "mapLayerControl.fitToLayerAction".
   */
  private static void putActionName(int pKey, String pName) {
    ACTION_NAMES.put(pKey, PREFIX + pName);
  }

  /**
   * Loaded lazily by getConfig. It is reset to null whenever the source name changes, so the next
   * access reloads it.
   */
  private ALcyProperties configSource;
  private String configSourceName;

  // panels used while creating the layer control component
  private CardLayout cardLayout;
  private JPanel centerPanel;
  private JPanel eastPanel;
  private JPanel northPanel;
  private JPanel southPanel;
  private JPanel westPanel;
  private ILcyLucyEnv lucyEnv;

  /**
   * Collects the created actions for the current map component. It is created on the first
   * register call and dropped in finalizeCreation, so each control starts with a new one.
   */
  private ModelFactoryWrapper itemRegistry;

  private static final String DEFAULT_VIEW_KEY = "defaultView";
  private static final String FLAT_VIEW = "flat";
  private static final String TREE_VIEW = "tree";

  private static final String CREATE_FLAT_VIEW_KEY = "createFlatView";
  private static final String SELECT_NEW_LAYER_KEY = "selectNewLayer";

  //a helper class to manage component wrapping and test enable/disablement of GUI
  private final LayerPanelFactory<MapView, MapLayer> layoutHelper = new LayerControlAdapter(this);

  /**
   * Creates a new TLcyMapLayerControlFactory.
   */
  public TLcyMapLayerControlFactory() {
    // A factory built this way needs setLucyEnv and setConfigSourceName before
    // createMapLayerControl. Otherwise the environment lookups and config loading have nothing to
    // work with.
    this(null);
  }

  /**
   * Creates a new TLcyMapLayerControlFactory for the given Lucy environment.
   * @param pFactory The Lucy environment
   */
  public TLcyMapLayerControlFactory(ILcyLucyEnv pFactory) {
    this(pFactory, null);
  }

  /**
   * Creates a new TLcyMapLayerControlFactory
   * @param pFactory   the Lucy environment
   * @param pConfigSourceName   the name of the layer configuration source
   */
  public TLcyMapLayerControlFactory(ILcyLucyEnv pFactory, String pConfigSourceName) {
    // Must run before anything else, because later calls read margins and prefixes from the
    // helper.
    this.configureLayoutHelper();

    // Null arguments are skipped rather than stored, so values set earlier are not overwritten.
    if (pFactory != null) {
      setLucyEnv(pFactory);
    }
    if (pConfigSourceName != null) {
      setConfigSourceName(pConfigSourceName);
    }
  }

  private void configureLayoutHelper() {
    // The popup menu prefix doubles as the helper's config key.
    layoutHelper.setDefaultMargins(BORDER_SIZES);
    layoutHelper.setConfigPrefix(PREFIX);
    layoutHelper.setConfigKey(POPUP_MENU_PREFIX);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  @Override
  public void setLucyEnv(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  /**
   * The source name of the configuration file for the layer control
   * @return
   *   the name of the configuration file containing information on the layout
   */
  @Override
  public String getConfigSourceName() {
    return configSourceName;
  }

  /**
   * Set the name of the configuration file to be used for the setup of the layer control
   * @param pConfigSourceName   the name of the configuration file containing information on the layout
   */
  @Override
  public void setConfigSourceName(String pConfigSourceName) {
    // Clearing the cached properties forces getConfig to load and upgrade the new source on next
    // use.
    configSourceName = pConfigSourceName;
    configSource = null;
  }

  /**
   * Loads the properties once and upgrades legacy keys in place. Later calls return the same
   * upgraded instance until the source name changes.
   */
  private ALcyProperties getConfig() {
    if (configSource == null) {
      configSource = ConfigLoader.load(getConfigSourceName());
      upgradeConfig(configSource);
    }
    return configSource;
  }

  /**
   * Rewrites every legacy key to its current name, keeping its value. The remaps are collected
   * first and applied after iteration, so the property set is not modified while its key iterator
   * is live.
   */
  private void upgradeConfig(ALcyProperties pProps) {
    @SuppressWarnings("unchecked")
    Iterator<String> keyIterator = pProps.keys();
    List<String[]> remaps = new ArrayList<String[]>();
    while (keyIterator.hasNext()) {
      String oldKey = keyIterator.next();
      // A null result means the key is already current and is left untouched.
      String newKey = upgradedKey(oldKey);
      if (newKey != null) {
        remaps.add(new String[]{oldKey, newKey});
      }
    }
    for (String[] pair : remaps) {
      // Each rewritten key is logged, so outdated config files show up in the log.
      LOGGER.warn("Upgrading out-of-date configuration item of TLcyMapLayerControl " + pair[0] + " => " + pair[1]);
      // The old value is read before the key is removed. A null value is copied as null.
      String value = pProps.getString(pair[0], null);
      pProps.remove(pair[0]);
      pProps.putString(pair[1], value);
    }
  }

  /**
   * Returns the current form of a legacy key, or null when no rewrite applies. Bar prefixes are
   * checked before action prefixes.
   */
  private String upgradedKey(String pKey) {
    // Example: "mapLayerControl.toolBar.items" becomes
    // "mapLayerControl.mapLayerControlToolBar.items".
    if (pKey.startsWith(LEGACY_TOOL_BAR_PREFIX)) {
      return TOOL_BAR_PREFIX + pKey.substring(LEGACY_TOOL_BAR_PREFIX.length());
    } else if (pKey.startsWith(LEGACY_ORDER_BAR_PREFIX)) {
      return ORDER_BAR_PREFIX + pKey.substring(LEGACY_ORDER_BAR_PREFIX.length());
    } else if (pKey.startsWith(LEGACY_POPUP_MENU_PREFIX)) {
      return POPUP_MENU_PREFIX + pKey.substring(LEGACY_POPUP_MENU_PREFIX.length());
    } else {
      // Per-action bar settings changed from ".toolBar" to ".mapLayerControlToolBar" (and likewise
      // for popupMenu and orderBar). The first matching action prefix wins.
      for (String prefix : ACTION_NAMES.values()) {
        if (pKey.startsWith(prefix)) {
          String end = pKey.substring(prefix.length());
          // A prefix match alone is not enough. The remainder must name one of the three legacy
          // bars.
          if (end.startsWith(".toolBar") || end.startsWith(".popupMenu") || end.startsWith(".orderBar")) {
            // Drops the leading dot and capitalises the bar name. Example:
            // "mapLayerControl.fitToLayerAction.toolBar.item" has the remainder ".toolBar.item",
            // which becomes "ToolBar.item". The result is
            // "mapLayerControl.fitToLayerAction.mapLayerControlToolBar.item".
            end = Character.toUpperCase(end.charAt(1)) + end.substring(2);
            return prefix + ".mapLayerControl" + end;
          }
        }
      }
    }
    // No need to upgrade this one
    return null;
  }

  /**
   * Creates a layer control for the given ILcyMapComponent instance
   * @param pMapComponent   the ILcyMapComponent object to be controlled by the layer control
   * @return
   *   a MapComponentContainer instance
   */
  @Override
  public MapComponentContainer createMapLayerControl(ILcyMapComponent pMapComponent) {

    // The rest of the creation casts to UnwrappingEncoderMorpher, so any other ILcyMapComponent is
    // rejected up front.
    if (!(pMapComponent instanceof UnwrappingEncoderMorpher)) {
      throw new IllegalArgumentException("Can only create layer control for TLcyMapComponent instances.");
    }

    LucyMapPanel lucyLayerControl = createEmptyMapLayerControl((UnwrappingEncoderMorpher) pMapComponent);
    // The transfer handler must be set before the list and tree components are created, because
    // createComponent passes getTransferHandler to installTransferActions.
    lucyLayerControl.setTransferHandler(new MapTransferHandler(lucyEnv, (UnwrappingEncoderMorpher) pMapComponent));

    layoutHelper.installSelectionListener(getConfig(), (UnwrappingEncoderMorpher) pMapComponent);

    // Builds the border panels and the card panel. The insert methods below place items into
    // these, so this must precede them.
    createAndSetLayout(lucyLayerControl);

    // create and configure the main toolbar for the layer control panel
    ILcyActionBar actionBar = createActionBar(ACTION_BAR, lucyLayerControl);
    lucyLayerControl.setActionBar(actionBar);
    insertActionBar(ACTION_BAR, actionBar, lucyLayerControl);
    if (actionBar != null) {
      ActionBarUtil.configureActionBar(actionBar, TOOL_BAR_ID, pMapComponent, getConfig(), PREFIX,
                                       lucyLayerControl.getComponent() instanceof JComponent ? (JComponent) lucyLayerControl.getComponent() : null,
                                       getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // create and configure the order action bar for the map layer control panel
    actionBar = createActionBar(ORDER_ACTION_BAR, lucyLayerControl);
    lucyLayerControl.setOrderActionBar(actionBar);
    insertActionBar(ORDER_ACTION_BAR, actionBar, lucyLayerControl);
    if (actionBar != null) {
      ActionBarUtil.configureActionBar(actionBar, ORDER_BAR_ID, pMapComponent, getConfig(), PREFIX,
                                       lucyLayerControl.getComponent() instanceof JComponent ? (JComponent) lucyLayerControl.getComponent() : null,
                                       getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // create and configure the popup menu for the map layer control panel
    MenuView menuView = createPopupMenu(POPUP_ACTION_BAR, lucyLayerControl);
    lucyLayerControl.setPopupMenu(menuView);
    if (menuView != null) {
      ActionBarUtil.configureActionBar(menuView, POPUP_MENU_ID, pMapComponent, getConfig(), PREFIX,
                                       lucyLayerControl.getComponent() instanceof JComponent ? (JComponent) lucyLayerControl.getComponent() : null,
                                       getLucyEnv().getUserInterfaceManager().getActionBarManager());
    }

    // The list may be null when createFlatView is false, or when its model or renderer cannot be
    // created.
    Component listComponent = createComponent(LAYER_LIST_COMPONENT, lucyLayerControl);
    Component treeComponent = createComponent(LAYER_TREE_COMPONENT, lucyLayerControl);
    Component deleteLayerComponent = createComponent(DELETE_COMPONENT, lucyLayerControl);

    // A null component is ignored.
    insertComponent(LAYER_LIST_COMPONENT, listComponent, lucyLayerControl);
    insertComponent(LAYER_TREE_COMPONENT, treeComponent, lucyLayerControl);

    // The move actions are created once and the same instances are shared by all three bars. Each
    // is registered with itemRegistry on creation.
    ILcdAction moveLayerUpAction = this.createAction(MOVE_LAYER_UP_ACTION, lucyLayerControl);
    ILcdAction moveLayerTopAction = this.createAction(MOVE_LAYER_TOP_ACTION, lucyLayerControl);
    ILcdAction moveLayerDownAction = this.createAction(MOVE_LAYER_DOWN_ACTION, lucyLayerControl);
    ILcdAction moveLayerBottomAction = this.createAction(MOVE_LAYER_BOTTOM_ACTION, lucyLayerControl);

    // The move actions are inserted in the action bar, the order bar and the popup menu.
    this.insertActionInActionBar(MOVE_LAYER_UP_ACTION, moveLayerUpAction, lucyLayerControl);
    this.insertActionInActionBar(MOVE_LAYER_TOP_ACTION, moveLayerTopAction, lucyLayerControl);
    this.insertActionInActionBar(MOVE_LAYER_DOWN_ACTION, moveLayerDownAction, lucyLayerControl);
    this.insertActionInActionBar(MOVE_LAYER_BOTTOM_ACTION, moveLayerBottomAction, lucyLayerControl);
    this.insertActionInOrderBar(MOVE_LAYER_TOP_ACTION, moveLayerTopAction, lucyLayerControl);
    this.insertActionInOrderBar(MOVE_LAYER_UP_ACTION, moveLayerUpAction, lucyLayerControl);
    this.insertActionInOrderBar(MOVE_LAYER_DOWN_ACTION, moveLayerDownAction, lucyLayerControl);
    this.insertActionInOrderBar(MOVE_LAYER_BOTTOM_ACTION, moveLayerBottomAction, lucyLayerControl);
    this.insertActionInPopupMenu(MOVE_LAYER_TOP_ACTION, moveLayerTopAction, lucyLayerControl);
    this.insertActionInPopupMenu(MOVE_LAYER_UP_ACTION, moveLayerUpAction, lucyLayerControl);
    this.insertActionInPopupMenu(MOVE_LAYER_DOWN_ACTION, moveLayerDownAction, lucyLayerControl);
    this.insertActionInPopupMenu(MOVE_LAYER_BOTTOM_ACTION, moveLayerBottomAction, lucyLayerControl);

    // Configure the move actions for all bars.
    ActionUtil.configureItem(this.getActionKey(MOVE_LAYER_TOP_ACTION), moveLayerTopAction, pMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionUtil.configureItem(this.getActionKey(MOVE_LAYER_UP_ACTION), moveLayerUpAction, pMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionUtil.configureItem(this.getActionKey(MOVE_LAYER_DOWN_ACTION), moveLayerDownAction, pMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());
    ActionUtil.configureItem(this.getActionKey(MOVE_LAYER_BOTTOM_ACTION), moveLayerBottomAction, pMapComponent, new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());


    // Active settables for the map layer currently selected in the layer control.
    this.addActiveSettable(LAYER_VISIBLE_ACTIVE_SETTABLE, lucyLayerControl);
    this.addActiveSettable(LAYER_SELECTABLE_ACTIVE_SETTABLE, lucyLayerControl);
    this.addActiveSettable(LAYER_EDITABLE_ACTIVE_SETTABLE, lucyLayerControl);
    this.addActiveSettable(LAYER_LABELED_ACTIVE_SETTABLE, lucyLayerControl);
    this.addActiveSettable(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE, lucyLayerControl);
    this.addActiveSettable(LAYER_SNAPPABLE_ACTIVE_SETTABLE, lucyLayerControl);

    this.addAction(LAYER_PROPERTIES_ACTION, lucyLayerControl);
    this.addAction(FIT_TO_LAYER_ACTION, lucyLayerControl);
    this.addAction(SCALE_TO_RASTER_ACTION, lucyLayerControl);
    this.addAction(COPY_LAYER_REFERENCE_ACTION, lucyLayerControl);
    this.addAction(DELETE_LAYER_ACTION, lucyLayerControl);

    // Each bar gets its own delete component. A Swing component can have only one parent, so one
    // instance cannot be shared.
    this.insertComponent(DELETE_COMPONENT, deleteLayerComponent, lucyLayerControl);
    // the delete component can also be inserted in the action bar and the order bar
    this.insertComponentInActionBar(DELETE_COMPONENT, createComponent(DELETE_COMPONENT, lucyLayerControl), lucyLayerControl);
    this.insertComponentInOrderBar(DELETE_COMPONENT, createComponent(DELETE_COMPONENT, lucyLayerControl), lucyLayerControl);

    // This must come before finalizeCreation, because ToggleTreeAction takes centerPanel and
    // cardLayout, which are cleared there.
    this.addActiveSettable(TOGGLE_TREE_ACTIVE_SETTABLE, lucyLayerControl);

    // After this call, the creation-time panels and the item registry are null.
    finalizeCreation(lucyLayerControl);
    return lucyLayerControl;
  }

  /**
   * This method can be overriden when the user wants to use a different map control panel
   */
  protected LucyMapPanel createEmptyMapLayerControl(UnwrappingEncoderMorpher pMapComponent) {
    LucyMapPanel result = new LucyMapPanel(pMapComponent);
    // A help manager is optional. Without one, no help id is registered.
    if (layoutHelper.getHelpManager(lucyEnv) != null) {
      layoutHelper.getHelpManager(lucyEnv).registerHelpId(result, HELP_ID);
    }
    return result;
  }

  protected void createAndSetLayout(LucyMapPanel pLayerControl) {
    layoutHelper.applyMargins(pLayerControl, getConfig());

    // North and south lay out their children horizontally, east and west vertically. Bars placed
    // there follow that direction.
    northPanel = layoutHelper.createBoxPanel(BoxLayout.LINE_AXIS);
    eastPanel = layoutHelper.createBoxPanel(BoxLayout.PAGE_AXIS);
    southPanel = layoutHelper.createBoxPanel(BoxLayout.LINE_AXIS);
    westPanel = layoutHelper.createBoxPanel(BoxLayout.PAGE_AXIS);

    if (layoutHelper.getHelpManager(lucyEnv) != null) {
      String helpId = HELP_ID + ".buttonpanel";
      layoutHelper.getHelpManager(lucyEnv).registerHelpId(northPanel, helpId);
      layoutHelper.getHelpManager(lucyEnv).registerHelpId(eastPanel, helpId);
      layoutHelper.getHelpManager(lucyEnv).registerHelpId(southPanel, helpId);
      layoutHelper.getHelpManager(lucyEnv).registerHelpId(westPanel, helpId);
    }

    pLayerControl.add(northPanel, BorderLayout.NORTH);
    pLayerControl.add(eastPanel, BorderLayout.EAST);
    pLayerControl.add(southPanel, BorderLayout.SOUTH);
    pLayerControl.add(westPanel, BorderLayout.WEST);

    // The card panel holds the "list" and "tree" views. ToggleTreeAction switches between them
    // through this layout.
    cardLayout = new CardLayout();
    centerPanel = new JPanel(cardLayout);
    pLayerControl.add(centerPanel, BorderLayout.CENTER);
  }

  /**
   * Creates, inserts into all three bars and configures one action. The id must be in
   * ACTION_NAMES.
   */
  private void addAction(int pActionID, LucyMapPanel pGUITargets) {
    ILcdAction action = createAction(pActionID, pGUITargets);
    insertAction(pActionID, action, pGUITargets);
    ActionUtil.configureItem(getActionKey(pActionID), action, pGUITargets.getMapComponent(),
                             new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  private void addActiveSettable(int pActionID, LucyMapPanel pGUITargets) {
    ILcyActiveSettable group = createActiveSettable(pActionID, pGUITargets);
    insertActiveSettable(pActionID, group, pGUITargets);
    ActionUtil.configureItem(getActionKey(pActionID), group, pGUITargets.getMapComponent(),
                             new String[]{TOOL_BAR_ID, ORDER_BAR_ID, POPUP_MENU_ID}, getConfig(), lucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Warns when the flat view is expected by default or by the toggle, while createFlatView
   * disables building the list. The toggle would then have no list card to show.
   */
  protected void finalizeCreation(LucyMapPanel pLayerControl) {
    if (isFlatViewDefault(pLayerControl) && !isCreateFlatView()) {
      LOGGER.warn("Property["
                  + (PREFIX + CREATE_FLAT_VIEW_KEY) + "] in config file["
                  + getConfigSourceName() + "] is set to false, but should probably be true.",
                  this);
    }

    // release the references that are only needed during creation
    eastPanel = null;
    northPanel = null;
    southPanel = null;
    westPanel = null;
    cardLayout = null;
    centerPanel = null;
    itemRegistry = null;
  }

  private boolean isCreateFlatView() {
    // Defaults to true when the key is absent, so the flat list is built unless explicitly
    // disabled.
    return getConfig().getBoolean(PREFIX + CREATE_FLAT_VIEW_KEY, true);
  }

  /**
   * True when a toggle-tree item is configured in any bar that the GUI context can resolve for
   * this map, or when defaultView is "flat".
   */
  private boolean isFlatViewDefault(LucyMapPanel pLayerControl) {
    GuiContext guiContext = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    String key = ACTION_NAMES.get(TOGGLE_TREE_ACTIVE_SETTABLE);
    String[] items = ActionBarUtil.getItemNames(getConfig(), key);
    for (String item : items) {
      if (ActionBarUtil.findItem(key, guiContext.lookup(item, pLayerControl.getMapComponent())) != null) {
        return true;
      }
    }
    return FLAT_VIEW.equals(getConfig().getString(PREFIX + DEFAULT_VIEW_KEY, null));
  }

  /**
   * The three register overloads share the lazy creation of the registry. The registry is bound to
   * the map component of the first call.
   */
  private void registerAction(DomainObjectWrapper pGlobalActionGroup, LucyMapPanel pGUITargets) {
    if (this.itemRegistry == null) {
      this.itemRegistry = new ModelFactoryWrapper(pGUITargets.getMapComponent());
    }
    this.itemRegistry.register(pGlobalActionGroup);
  }

  private void registerActiveSettable(ActiveSettableWrapper pGlobalActionGroup, LucyMapPanel pGUITargets) {
    if (this.itemRegistry == null) {
      this.itemRegistry = new ModelFactoryWrapper(pGUITargets.getMapComponent());
    }
    this.itemRegistry.register(pGlobalActionGroup);
  }

  private void registerActiveSettable(ActiveSettableBase pGlobalActionGroup, LucyMapPanel pGUITargets) {
    if (this.itemRegistry == null) {
      this.itemRegistry = new ModelFactoryWrapper(pGUITargets.getMapComponent());
    }
    this.itemRegistry.register(pGlobalActionGroup);
  }

  /**
   * Creates a Action based on the action id
   */
  protected ILcdAction createAction(int pActionID, LucyMapPanel pGUITargets) {
    ILcdAction action = null;
    switch (pActionID) {
      case MOVE_LAYER_TOP_ACTION:
        action = new MoveLayerAction(pGUITargets, "Top");
        this.registerAction((DomainObjectWrapper) action, pGUITargets);
        break;
      case MOVE_LAYER_UP_ACTION:
        action = new MoveLayerAction(pGUITargets, "Up");
        this.registerAction((DomainObjectWrapper) action, pGUITargets);
        break;
      case MOVE_LAYER_DOWN_ACTION:
        action = new MoveLayerAction(pGUITargets, "Down");
        this.registerAction((DomainObjectWrapper) action, pGUITargets);
        break;
      case MOVE_LAYER_BOTTOM_ACTION:
        action = new MoveLayerAction(pGUITargets, "Bottom");
        this.registerAction((DomainObjectWrapper) action, pGUITargets);
        break;
      case LAYER_PROPERTIES_ACTION:
        LayerPropertiesAction propertiesAction = new LayerPropertiesAction(getLucyEnv(), pGUITargets.getMapComponent());
        propertiesAction.setName(translate("Layer properties"));
        // A null filter leaves the action's own default enablement in place.
        Filter<MapLayer> filter = createEnabledFilter(LAYER_PROPERTIES_ACTION_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          propertiesAction.setFilter(filter);
        }
        action = propertiesAction;
        break;
      case FIT_TO_LAYER_ACTION:
        ZoomToLayerAction zoomAction = new ZoomToLayerAction(getLucyEnv(), pGUITargets.getMapComponent());
        filter = createEnabledFilter(FIT_TO_LAYER_ACTION_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          zoomAction.setFilter(filter);
        }
        action = zoomAction;
        break;
      case SCALE_TO_RASTER_ACTION:
        ScaleToRasterAction scaleAction = new ScaleToRasterAction(getLucyEnv(), pGUITargets.getMapComponent());
        scaleAction.setName(translate("Scale to raster level"));
        filter = createEnabledFilter(SCALE_TO_RASTER_ACTION_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          scaleAction.setFilter(filter);
        }
        action = scaleAction;
        break;
      case COPY_LAYER_REFERENCE_ACTION:
        CopyLayerReferenceAction copyAction = new CopyLayerReferenceAction(pGUITargets.getMapComponent());
        copyAction.setName(translate("Set reference to view"));
        filter = createEnabledFilter(COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          copyAction.setFilter(filter);
        }
        action = copyAction;
        break;
      case DELETE_LAYER_ACTION:
        DeleteLayerAction deleteAction = new DeleteLayerAction(lucyEnv, pGUITargets.getMapComponent());
        // Deletions are reported to the environment's undo manager, so they can be undone.
        deleteAction.addUndoableListener(lucyEnv.getUndoManager());
        filter = createEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          deleteAction.setFilter(filter);
        }
        action = deleteAction;
        break;
    }
    return action;
  }

  /**
   * Creates a ILcyActiveSettable based on the action id
   */
  protected ILcyActiveSettable createActiveSettable(int pActionID, LucyMapPanel pGUITargets) {
    ILcyActiveSettable group = null;
    ActiveSettableWrapper wrapper;
    switch (pActionID) {
      case LAYER_VISIBLE_ACTIVE_SETTABLE:
        LayerSelectionHelper helper = new LayerSelectionHelper(pGUITargets.getMapComponent().getView(), getLucyEnv());
        Filter<MapLayer> filter = createEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          helper.setFilter(filter);
        }
        group = helper;
        this.registerActiveSettable(helper, pGUITargets);
        break;
      case LAYER_SELECTABLE_ACTIVE_SETTABLE:
        wrapper = new ActiveSettableWrapper(new SelectableModel(pGUITargets.getMapComponent().getView()));
        wrapper.setName(translate("Selectable"));
        filter = createEnabledFilter(LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          wrapper.setFilter(filter);
        }
        group = wrapper;
        this.registerActiveSettable(wrapper, pGUITargets);
        break;
      case LAYER_EDITABLE_ACTIVE_SETTABLE:
        wrapper = new ActiveSettableWrapper(new EditableModel(pGUITargets.getMapComponent().getView()));
        wrapper.setName(translate("Editable"));
        filter = createEnabledFilter(LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          wrapper.setFilter(filter);
        }
        group = wrapper;
        this.registerActiveSettable(wrapper, pGUITargets);
        break;
      case LAYER_LABELED_ACTIVE_SETTABLE:
        wrapper = new ActiveSettableWrapper(new LabeledProvider(pGUITargets.getMapComponent().getView()));
        wrapper.setName(translate("Labeled"));
        filter = createEnabledFilter(LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          wrapper.setFilter(filter);
        }
        group = wrapper;
        this.registerActiveSettable(wrapper, pGUITargets);
        break;
      case LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        DeclutterAction action = new DeclutterAction(getLucyEnv(), pGUITargets.getMapComponent().getView());
        action.setName(translate("Decluttered"));
        filter = createEnabledFilter(LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          action.setFilter(filter);
        }
        group = action;
        this.registerActiveSettable(action, pGUITargets);
        break;
      case LAYER_SNAPPABLE_ACTIVE_SETTABLE:
        SnapToObjectsAction snapAction = new SnapToObjectsAction(pGUITargets.getMapComponent().getView(), getLucyEnv());
        snapAction.setName(translate("Snap to objects"));
        filter = createEnabledFilter(LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
        if (filter != null) {
          snapAction.setFilter(filter);
        }
        group = snapAction;
        this.registerActiveSettable(snapAction, pGUITargets);
        break;
      case TOGGLE_TREE_ACTIVE_SETTABLE:
        // This relies on centerPanel and cardLayout from createAndSetLayout. It must run before
        // finalizeCreation clears them.
        ToggleTreeAction toggleTreeAction = new ToggleTreeAction(centerPanel, cardLayout);
        toggleTreeAction.setName(translate("Show layer order"));

        // Only "tree" or "flat" change the initial state. Any other value, or no value, leaves the
        // action's own default.
        String defaultView = getConfig().getString(PREFIX + DEFAULT_VIEW_KEY, null);
        if (TREE_VIEW.equals(defaultView)) {
          toggleTreeAction.setActive(true);
        } else if (FLAT_VIEW.equals(defaultView)) {
          toggleTreeAction.setActive(false);
        }

        group = toggleTreeAction;
        break;
    }
    return group;
  }

  /**
   * Creates a Component based on the component id
   */
  protected Component createComponent(int pComponentID, LucyMapPanel pGUITargets) {
    Component result = null;
    switch (pComponentID) {
      case LAYER_LIST_COMPONENT:
        // the flat layer list is only created when configured to do so
        if (!isCreateFlatView()) {
          return null;
        }
        JTree listTree = createTree(LAYER_LIST_COMPONENT__TREE, pGUITargets);
        if (listTree == null) {
          return null;
        }

        // Defaults to true. This value is passed to LayerControl as its selectNewLayer argument.
        boolean selectNewLayer = getConfig().getBoolean(PREFIX + SELECT_NEW_LAYER_KEY, true);
        LayerControl listControl = new LayerControl<>(lucyEnv, pGUITargets.getMapComponent(), selectNewLayer, listTree, pGUITargets.getPopupMenu(), "layerListControl");
        layoutHelper.installTransferActions(listControl, pGUITargets.getTransferHandler(), lucyEnv);
        String listLabel = translate("Layer Order") + ":";
        result = layoutHelper.wrapWithLabel(listControl, listLabel, getConfig());
        break;
      case LAYER_TREE_COMPONENT:
        JTree tree = createTree(LAYER_TREE_COMPONENT__TREE, pGUITargets);
        if (tree == null) {
          return null;
        }

        selectNewLayer = getConfig().getBoolean(PREFIX + SELECT_NEW_LAYER_KEY, true);
        LayerControl treeControl = new LayerControl<>(lucyEnv, pGUITargets.getMapComponent(), selectNewLayer, tree, pGUITargets.getPopupMenu(), "layerTreeControl");
        layoutHelper.installTransferActions(treeControl, pGUITargets.getTransferHandler(), lucyEnv);
        String treeLabel = translate("Layer Tree") + ":";
        result = layoutHelper.wrapWithLabel(treeControl, treeLabel, getConfig());
        break;
      case DELETE_COMPONENT:
        // Each call creates a new delete action, so every delete component has its own action
        // instance.
        ILcdAction deleteAction = createAction(DELETE_LAYER_ACTION, pGUITargets);
        if (deleteAction != null) {
          JButton deleteButton = new JButton();
          ComponentUtil.makeSquare(deleteButton);
          deleteButton.setFocusPainted(false);

          // This binds the button to the delete action, so the button follows the action.
          new ActionBinder(deleteButton, deleteAction, false);

          LayerDropTarget trashDropTarget = new LayerDropTarget(lucyEnv, deleteButton, pGUITargets.getMapComponent().getView());
          trashDropTarget.addUndoableListener(lucyEnv.getUndoManager());
          // The trash drop target is enabled the same way the delete actions is enabled
          trashDropTarget.setFilter(createEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER, pGUITargets));

          ComponentPanel componentPanel = new ComponentPanel(new BorderLayout(), deleteAction);
          componentPanel.add(deleteButton, BorderLayout.CENTER);
          return componentPanel;
        } else {
          return null;
        }
    }
    return result;
  }

  /**
   * Creates a Tree based on the tree id
   */
  protected JTree createTree(int pTreeID, LucyMapPanel pGUITargets) {
    JTree tree = null;
    switch (pTreeID) {
      case LAYER_LIST_COMPONENT__TREE:
        TreeModel model = createTreeModel(LAYER_LIST_COMPONENT__TREE_MODEL, pGUITargets);
        TreeCellRenderer renderer = createTreeCellRenderer(LAYER_LIST_COMPONENT__TREE_CELL_RENDERER, pGUITargets);

        if (model == null || renderer == null) {
          return null;
        }

        tree = new LayerTree();
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        // The root node is hidden, so the top-level layers appear as the first rows.
        tree.setRootVisible(false);
        // Removes ctrl SPACE from the parent input map when there is one, so that keystroke no
        // longer reaches the tree's inherited binding.
        if(tree.getInputMap() != null && tree.getInputMap().getParent() != null) {
          tree.getInputMap().getParent().remove(KeyStroke.getKeyStroke("ctrl SPACE"));
        }
        break;
      case LAYER_TREE_COMPONENT__TREE:
        model = createTreeModel(LAYER_TREE_COMPONENT__TREE_MODEL, pGUITargets);
        renderer = createTreeCellRenderer(LAYER_TREE_COMPONENT__TREE_CELL_RENDERER, pGUITargets);

        if (model == null || renderer == null) {
          return null;
        }

        tree = new LayerTree();
        tree.setModel(model);
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        // Only the hierarchical tree shows root handles. Without them, the hidden root's top-level
        // groups could not be expanded.
        tree.setShowsRootHandles(true);
        if(tree.getInputMap() != null && tree.getInputMap().getParent() != null) {
          tree.getInputMap().getParent().remove(KeyStroke.getKeyStroke("ctrl SPACE"));
        }
        break;
    }
    return tree;
  }

  /**
   * Creates a TreeModel based on the model id
   */
  protected TreeModel createTreeModel(int pTreeModelID, LucyMapPanel pGUITargets) {
    TreeModel result = null;
    MapView view = pGUITargets.getMapComponent().getView();
    switch (pTreeModelID) {
      case LAYER_LIST_COMPONENT__TREE_MODEL:
        result = new LayerListModel(view);
        break;
      case LAYER_TREE_COMPONENT__TREE_MODEL:
        // The list model takes the whole view. The tree model takes the view's root node.
        result = new LayerTreeModel(view.getRootNode());
        break;
    }
    return result;
  }

  /**
   * Creates a TreeCellRenderer based on the cell renderer id
   */
  protected TreeCellRenderer createTreeCellRenderer(int pTreeCellRendererID, LucyMapPanel pGUITargets) {
    LucyTreeCellRenderer result = null;
    // the layer renderers use the filter of the visibility active settable
    Filter<MapLayer> enabledFilter = createEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER, pGUITargets);
    MapView view = pGUITargets.getMapComponent().getView();
    switch (pTreeCellRendererID) {
      case LAYER_LIST_COMPONENT__TREE_CELL_RENDERER:
        // Defaults to true when "mapLayerControl.showPathToRoot" is absent. The tree renderer
        // always passes false.
        boolean showRootNode = getConfig().getBoolean(PREFIX + "showPathToRoot", true);
        ListLayerRenderer listRenderer = new ListLayerRenderer(view, showRootNode, new LayerSelectionHelper(pGUITargets.getMapComponent().getView(), getLucyEnv()));
        listRenderer.setFilter(enabledFilter);
        result = new LucyTreeCellRenderer(view, listRenderer, lucyEnv);
        break;
      case LAYER_TREE_COMPONENT__TREE_CELL_RENDERER:
        TreeLayerRenderer layerRenderer = new TreeLayerRenderer(view, false, new LayerSelectionHelper(pGUITargets.getMapComponent().getView(), getLucyEnv()));
        layerRenderer.setFilter(enabledFilter);
        result = new LucyTreeCellRenderer(view, layerRenderer, lucyEnv);
        break;
    }

    // When the layer source provides model translations, the renderer is wrapped so node labels
    // are translated. Otherwise the plain renderer is returned.
    if (view.getLayerSource() instanceof ModelTranslations) {
      TranslatingRendererDecorator decorator = new TranslatingRendererDecorator(result, view);
      decorator.setTranslator(
          new TreeTranslationHelper(
              view,
              pGUITargets.getMapComponent().getComponent(),
              (ModelTranslations) view.getLayerSource(),
              LanguageUtil.getStringTranslator()));
      return decorator;
    }
    return result;
  }

  //-----------------------------------------------------------------------------------------------
  //---  Action and component filters
  //-----------------------------------------------------------------------------------------------

  /**
   * Creates an enabled filter based on the filter id.
   *
   * @param pFilterID   the id of the filter
   * @return   the filter object, or null for an unknown id
   */
  protected Filter<MapLayer> createEnabledFilter(int pFilterID, MapComponentContainer pGUITargets) {
    Filter<MapLayer> filter = null;
    switch (pFilterID) {
      case DELETE_LAYER_ACTION_ENABLED_FILTER:
        // Deletion has its own filter. Every other filter here comes from the layout helper's
        // selection filter.
        filter = new LayerSelectionFilter(this);
        break;
      case LAYER_PROPERTIES_ACTION_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case FIT_TO_LAYER_ACTION_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case SCALE_TO_RASTER_ACTION_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_LABEL_DECONFLICTION_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
      case LAYER_SNAPPABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        filter = layoutHelper.createSelectionFilter();
        break;
    }
    return filter;
  }

  //-----------------------------------------------------------------------------------------------
  //---  Insert methods
  //-----------------------------------------------------------------------------------------------

  /**
   * Inserts the specified component in the corresponding actionbar that can be retrieved from the given map layer control panel.
   *
   * @param pInsertID  the id of the item that needs to be inserted
   * @param pComponentToInsert     the component to be inserted can be null in which case nothing is done
   * @param pGUITargets            this map layer control panel.
   */
  protected void insertComponentInActionBar(int pInsertID, Component pComponentToInsert, LucyMapPanel pGUITargets) {
    insertComponentIntoBar(pInsertID, pComponentToInsert, pGUITargets.getActionBar(), TOOL_BAR_ID + ".");
  }

  /**
   * Inserts the specified component in the corresponding orderbar that can be retrieved from the given map layer control panel.
   *
   * @param pInsertID  the id of the item that needs to be inserted
   * @param pComponentToInsert     the component to be inserted can be null in which case nothing is done
   * @param pGUITargets            the map layer control panel
   */
  protected void insertComponentInOrderBar(int pInsertID, Component pComponentToInsert, LucyMapPanel pGUITargets) {
    insertComponentIntoBar(pInsertID, pComponentToInsert, pGUITargets.getOrderActionBar(), ORDER_BAR_ID + ".");
  }

  /**
   * Does nothing for a null component or bar. Bars that are not ComponentActionBar cannot hold
   * components, so that case is logged rather than thrown.
   */
  private void insertComponentIntoBar(int pInsertID, Component pComponentToInsert, ILcyActionBar pActionBar, String pActionBarPrefix) {
    // The component can be null
    if (pComponentToInsert == null || pActionBar == null) {
      return;
    }

    if (pActionBar instanceof ComponentActionBar) {
      switch (pInsertID) {
        case DELETE_COMPONENT:
          String configPrefix = PREFIX + DELETE_COMPONENT_PREFIX + pActionBarPrefix;
          // The component is off by default. It appears in a bar only when "<prefix>.insert" is
          // true, in the group given by "<prefix>.group" (default "DeleteComponentGroup").
          if (getConfig().getBoolean(configPrefix + "insert", false)) {
            String groupId = getConfig().getString(configPrefix + "group", "DeleteComponentGroup");
            ((ComponentActionBar) pActionBar).insertComponent(pComponentToInsert, new TLcyGroupDescriptor(groupId));
          }
          break;
        default:
          // DELETE_COMPONENT is the only component id that can go into a bar.
          throw new IllegalArgumentException("Unknown ID [" + pInsertID + "] for the component that needs to be inserted");
      }
    } else {
      LOGGER.error("Could not insert the component [" + pInsertID + "," + pComponentToInsert + "] into the given action bar [" + pActionBar + "] as the action bar is not a toolbar", this);
    }
  }



  /**
   * Inserts the specified component at the location specified on the given map layer control panel.
   * @param pInsertID  the id of the component that needs to be inserted
   * @param pComponentToInsert     the component to be inserted can be null in which case nothing is done
   * @param pGUITargets            the map layer control panel
   */
  protected void insertComponent(int pInsertID, Component pComponentToInsert, LucyMapPanel pGUITargets) {
    /*
     * The component can be null like when, for instance, a layer list is not required.
     */
    if (pComponentToInsert != null) {
      switch (pInsertID) {
        case LAYER_TREE_COMPONENT:
          insertComponentIntoView(pComponentToInsert, "tree", pGUITargets);
          break;
        case LAYER_LIST_COMPONENT:
          insertComponentIntoView(pComponentToInsert, "list", pGUITargets);
          break;
        case DELETE_COMPONENT:
          // Off by default. When enabled, the position comes from
          // "mapLayerControl.deleteComponent.position", falling back to the east panel.
          if (getConfig().getBoolean(PREFIX + DELETE_COMPONENT_PREFIX + "insert", false))  {
            JPanel panel = resolvePanel(PREFIX + DELETE_COMPONENT_PREFIX, eastPanel);
            panel.add(pComponentToInsert);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Adds the component as a card under the given key ("tree" or "list"), which is the name the
   * card layout switches by.
   */
  private void insertComponentIntoView(Component pComponentToInsert, String pKey, LucyMapPanel pGUITargets) {
    // Recreates the card panel when it is missing, so the component still gets a CENTER container.
    if (centerPanel == null) {
      centerPanel = new JPanel(cardLayout);
      pGUITargets.add(centerPanel, BorderLayout.CENTER);
    }
    centerPanel.add(pComponentToInsert, pKey);
  }

  /**
   * Creates an action bar and configures it based on the given properties.
   * @return the created action bar
   */
  protected ILcyActionBar createActionBar(LucyMapPanel pLayerControl) {
    // The numeric arguments differ from the order bar's (0 vs 1). They are passed on to the layout
    // helper unchanged.
    return layoutHelper.createLayerControl(TOOL_BAR_PREFIX, 0, 1, lucyEnv, getConfig());
  }

  /**
   * Only ACTION_BAR and ORDER_ACTION_BAR are valid here. The popup menu has its own method.
   */
  protected ILcyActionBar createActionBar(int pActionBarID, LucyMapPanel pGUITargets) {
    switch (pActionBarID) {
      case ACTION_BAR:
        return createActionBar(pGUITargets);
      case ORDER_ACTION_BAR:
        return layoutHelper.createLayerControl(ORDER_BAR_PREFIX, 1, 1, lucyEnv, getConfig());
      default:
        throw new IllegalArgumentException("Unknown action bar ID");
    }
  }

  protected MenuView createPopupMenu(int pPopupActionBarID, LucyMapPanel pGUITargets) {
    switch (pPopupActionBarID) {
      case POPUP_ACTION_BAR:
        return layoutHelper.createRootControl(lucyEnv, getConfig());
      default:
        throw new IllegalArgumentException("Unknown popup action bar ID");
    }
  }

  /**
   * Insert the specified ActionBar at the predefined location on the map layer control panel.
   * @param pActionBar
   *   the ActionBar that needs to be inserted
   */
  protected void insertActionBar(ILcyActionBar pActionBar, LucyMapPanel pGUITargets) {
    if (pActionBar != null) {
      // The tool bar goes north unless "mapLayerControl.mapLayerControlToolBar.position" names
      // another side.
      JPanel panel = resolvePanel(PREFIX + TOOL_BAR_ID + ".", northPanel);
      panel.add(pActionBar.getComponent());
    }
  }

  protected void insertActionBar(int pActionBarID, ILcyActionBar pActionBar, LucyMapPanel pGUITargets) {
    switch (pActionBarID) {
      case ACTION_BAR: {
        insertActionBar(pActionBar, pGUITargets);
        break;
      }
      case ORDER_ACTION_BAR: {
        if (pActionBar != null) {
          // The order bar defaults to the east panel.
          JPanel panel = resolvePanel(PREFIX + ORDER_BAR_ID + ".", eastPanel);
          panel.add(pActionBar.getComponent());
        }
        break;
      }
      default:
        throw new IllegalArgumentException("Unknown action bar ID");
    }
  }

  /**
   * Reads "<prefix>position" case-insensitively. EAST, NORTH, SOUTH and WEST select a panel, and
   * anything else or missing selects the default. This only works before finalizeCreation clears
   * the panels.
   */
  private JPanel resolvePanel(String pPrefix, JPanel defaultPanel) {
    String preferredLocation = getConfig().getString(pPrefix + "position", null);
    JPanel panel;
    if ("EAST".equalsIgnoreCase(preferredLocation)) {
      panel = eastPanel;
    } else if("NORTH".equalsIgnoreCase(preferredLocation)) {
      panel = northPanel;
    } else if("SOUTH".equalsIgnoreCase(preferredLocation)) {
      panel = southPanel;
    } else if("WEST".equalsIgnoreCase(preferredLocation)) {
      panel = westPanel;
    } else {
      panel = defaultPanel;
    }
    return panel;
  }

  /**
   * Inserts the action in all predefined locations on the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pAction    the action to be inserted
   */
  protected void insertAction(int pActionID, ILcdAction pAction, LucyMapPanel pGUITargets) {
    // Each target is skipped when its bar is null, so a missing bar does not stop insertion into
    // the others.
    this.insertActionInActionBar(pActionID, pAction, pGUITargets);
    this.insertActionInOrderBar(pActionID, pAction, pGUITargets);
    this.insertActionInPopupMenu(pActionID, pAction, pGUITargets);
  }

  /**
   * Inserts the action in the action bar of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pAction    the action to be inserted
   */
  protected void insertActionInActionBar(int pActionID, ILcdAction pAction, LucyMapPanel pGUITargets) {
    this.insertActionIntoBar(pActionID, pAction, pGUITargets.getActionBar(), TOOL_BAR_ID, getConfig());
  }

  /**
   * Inserts the action in the order bar of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pAction    the action to be inserted
   */
  protected void insertActionInOrderBar(int pActionID, ILcdAction pAction, LucyMapPanel pGUITargets) {
    this.insertActionIntoBar(pActionID, pAction, pGUITargets.getOrderActionBar(), ORDER_BAR_ID, getConfig());
  }

  /**
   * Inserts the action in the popup menu of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pAction    the action to be inserted
   */
  protected void insertActionInPopupMenu(int pActionID, ILcdAction pAction, LucyMapPanel pGUITargets) {
    this.insertActionIntoBar(pActionID, pAction, pGUITargets.getPopupMenu(), POPUP_MENU_ID, getConfig());
  }

  /**
   * Inserts an active settable in all predefined locations on the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pASBase    the active settable to be inserted
   */
  protected void insertActiveSettable(int pActionID, ILcyActiveSettable pASBase, LucyMapPanel pGUITargets) {
    this.insertActiveSettableInActionBar(pActionID, pASBase, pGUITargets);
    this.insertActiveSettableInOrderBar(pActionID, pASBase, pGUITargets);
    this.insertActiveSettableInPopupMenu(pActionID, pASBase, pGUITargets);
  }

  /**
   * Inserts an active settable in the action bar of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pASBase    the active settable to be inserted
   */
  protected void insertActiveSettableInActionBar(int pActionID, ILcyActiveSettable pASBase, LucyMapPanel pGUITargets) {
    this.insertActiveSettableIntoBar(pActionID, pASBase, pGUITargets.getActionBar(), TOOL_BAR_ID, getConfig());
  }

  /**
   * Inserts an active settable in the order bar of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pASBase    the active settable to be inserted
   */
  protected void insertActiveSettableInOrderBar(int pActionID, ILcyActiveSettable pASBase, LucyMapPanel pGUITargets) {
    this.insertActiveSettableIntoBar(pActionID, pASBase, pGUITargets.getOrderActionBar(), ORDER_BAR_ID, getConfig());
  }

  /**
   * Inserts an active settable in the popup menu of the map layer control panel.
   * @param pActionID  the id of the action to be inserted
   * @param pASBase    the active settable to be inserted
   */
  protected void insertActiveSettableInPopupMenu(int pActionID, ILcyActiveSettable pASBase, LucyMapPanel pGUITargets) {
    this.insertActiveSettableIntoBar(pActionID, pASBase, pGUITargets.getPopupMenu(), POPUP_MENU_ID, getConfig());
  }



  /**
   * The config group is "<actionKey>.<barId>.", e.g.
   * "mapLayerControl.fitToLayerAction.mapLayerControlToolBar.". A null action or bar is ignored.
   */
  private void insertActionIntoBar(int pActionID, ILcdAction pAction, ILcyActionBar pActionBar, String pActionBarName, ALcyProperties pConfig) {
    if (pAction == null || pActionBar == null) {
      return;
    }
    String configGroup = getActionKey(pActionID);
    ActionUtil.applyConfig(pAction, pConfig, configGroup + "." + pActionBarName + ".", pActionBar);
  }

  private void insertActiveSettableIntoBar(int pActionID, ILcyActiveSettable pASBase, ILcyActionBar pActionBar, String pActionBarName, ALcyProperties pConfig) {
    if (pASBase == null || pActionBar == null) {
      return;
    }
    String configGroup = getActionKey(pActionID);
    ActionUtil.applyConfig(pASBase, pConfig, configGroup + "." + pActionBarName + ".", pActionBar);
  }

  /**
   * Throws for ids not in ACTION_NAMES, such as filter or component ids, instead of building a key
   * from null.
   */
  private String getActionKey(int pActionID) {
    String actionId = ACTION_NAMES.get(pActionID);
    if (actionId == null) {
      throw new IllegalArgumentException("Unknown action or active settable identifier.");
    }
    return actionId;
  }

}
