/*
 * Builds the Swing layer control that sits beside a Lightspeed map: a bordered panel whose slots
 * hold a tool bar, an ordering bar and a layer tree, plus a popup menu, layer actions, on/off
 * settables and transfer handling. Each part has a distinct int ID, is made by an overridable
 * create method that switches on that ID, and is cached in an array kept parallel to an IntList of
 * IDs. The map component always comes from the properties, under MAP_COMPONENT_PROPERTY_NAME.
 * Parts depend on each other, so filters come before the actions and renderer that use them, and
 * the tree comes before the center panel. cleanup drops every cached part.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.gui.InvocationUtil;
import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.IDListUtil;
import com.luciad.internal.lucy.map.ActiveSettableAdapter;
import com.luciad.internal.lucy.map.LayerPanelFactory;
import com.luciad.internal.lucy.map.action.MapAction;
import com.luciad.internal.lucy.map.layercontrol.LayerTreeControl;
import com.luciad.internal.lucy.map.layercontrol.actions.CopyLayersAction;
import com.luciad.internal.lucy.map.contextmenu.action.FitToLayersAction;
import com.luciad.internal.lucy.map.contextmenu.action.LayerButtonAction;
import com.luciad.internal.lucy.map.contextmenu.action.LayerPropertiesAction;
import com.luciad.internal.lucy.map.contextmenu.action.MapLayerControlButton;
import com.luciad.internal.lucy.map.contextmenu.action.OpacityAction;
import com.luciad.internal.lucy.map.contextmenu.action.RemoveLayersButton;
import com.luciad.internal.lucy.map.contextmenu.action.VisibilityAction;
import com.luciad.internal.lucy.map.transfer.layers.LayerTransferHandler;
import com.luciad.internal.samples.common.LayerController;
import com.luciad.internal.samples.common.layercontrol.LayerCellRendererDecorator;
import com.luciad.internal.samples.common.layercontrol.actions.AbstractLayerAction;
import com.luciad.internal.samples.common.layercontrol.actions.ControllerCellRenderer;
import com.luciad.internal.samples.common.layercontrol.actions.EditableToggle;
import com.luciad.internal.samples.common.layercontrol.actions.MoveLayerAction;
import com.luciad.internal.samples.common.layercontrol.actions.SelectableToggle;
import com.luciad.internal.samples.lightspeed.common.layercontrol.CopyLayerReferenceAction;
import com.luciad.internal.samples.lightspeed.common.layercontrol.LabeledToggle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.GUIConfigurer;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.collections.IntList;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ModelResultFilter;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layertree.LayerCellRenderer;
import com.luciad.view.swing.LayerTree;
import com.luciad.view.swing.LayerTreeModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * This factory is used to create a {@link MapComponent}'s layer control.
 * Below is the standard set of layer control items:
 * <ul>
 * <li>a tool bar</li>
 * <li>a popup menu</li>
 * <li>the layer tree</li>
 * <li>the following actions:
 *  <ul>
 *  <li>fit to layer action</li>
 *  <li>layer properties action</li>
 *  <li>delete layer action</li>
 *  <li>move to top action</li>
 *  <li>move up action</li>
 *  <li>move down action</li>
 *  <li>move to bottom action</li>
 *  <li>copy layers action</li>
 *  <li>copy layer reference action</li>
 *  <li>set layer transparency action</li>
 *  </ul>
 * </li>
 * <li>the following active settables:
 * <ul>
 *  <li>selectable active settable</li>
 *  <li>labeled active settable</li>
 *  <li>visible active settable</li>
 *  <li>editable active settable</li>
 *  </ul>
 *  </li>
 * </ul>
 * <p/>
 * Using the property,
 * <p><blockquote><pre>
 *  TLcyLspMapAddOn.LspMapLayerControl.selectNewLayer = true
 * </pre></blockquote></p>
 * one can configure whether new layers should be automatically selected in the layer tree.
 * <p/>
 * An override of the factory can add/remove actions, active settables, tool bars, ...
 * to configure the content of the layer control.
 */
public class TLcyLspMapLayerControlFactory extends ALcyGUIFactory<MapComponentPanel> {

  /**
   * Start of every configuration key this factory reads; joined with LAYER_CONTROL_PREFIX it gives
   * "TLcyLspMapAddOn.LspMapLayerControl.", the root for the selectNewLayer key, the bar prefixes
   * and every entry of ACTION_ID_NAMES.
   */
  private static final String ADD_ON_PREFIX = "TLcyLspMapAddOn.";
  private static final String LAYER_CONTROL_PREFIX = "LspMapLayerControl.";

  /**
   * The bare key is what GUIConfigurer receives for the tool bar; the prefix,
   * "TLcyLspMapAddOn.LspMapLayerControl.LspMapLayerControlToolBar.", ends in a dot so the bar's
   * own keys can be appended directly.
   */
  private static final String TOOL_BAR_KEY = "LspMapLayerControlToolBar";
  private static final String TOOL_BAR_PREFIX = ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + TOOL_BAR_KEY + '.';

  /**
   * Same scheme for the vertical ordering bar that createPanel puts in the east panel.
   */
  private static final String ORDER_BAR_KEY = "LspMapLayerControlOrderBar";
  private static final String ORDER_BAR_PREFIX = ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + ORDER_BAR_KEY + '.';

  /**
   * The bare key configures the popup menu; its prefixed form with a trailing dot is also what
   * configureLayerControl hands the helper as config key.
   */
  private static final String POPUP_MENU_KEY = "LspMapLayerControlPopupMenu";
  private static final String POPUP_MENU_PREFIX = ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + POPUP_MENU_KEY + '.';

  /**
   * Appended to the layer control prefix in createComponent; an absent key selects new layers,
   * because true is the default passed there.
   */
  private static final String SELECT_NEW_LAYER_KEY = "selectNewLayer";

  /**
   * Handed to the helper as default margins; createGUIContent's empty border uses the same four
   * values, 0, 5, 5, 0.
   */
  private static final int[] BORDER_INSETS = new int[]{0, 5, 5, 0};

  /**
   * The name of the property used for retrieving the MapComponent when
   * building the layer control's GUI.
   */
  public static final String MAP_COMPONENT_PROPERTY_NAME = ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + "TLcyLspMapComponent";

  /**
   * Action IDs 1 to 10. Every ID in this class is distinct across all groups, so one int names
   * exactly one part; a subclass adding parts needs values not used here.
   */
  public static final int FIT_TO_LAYER_ACTION = 1;
  public static final int LAYER_PROPERTIES_ACTION = 2;
  public static final int DELETE_LAYER_ACTION = 3;
  public static final int MOVE_LAYER_TOP_ACTION = 4;
  public static final int MOVE_LAYER_UP_ACTION = 5;
  public static final int MOVE_LAYER_DOWN_ACTION = 6;
  public static final int MOVE_LAYER_BOTTOM_ACTION = 7;
  public static final int COPY_LAYERS_ACTION = 8;
  public static final int COPY_LAYER_REFERENCE_ACTION = 9;
  public static final int SET_LAYER_TRANSPARENCY_ACTION = 10;

  /**
   * Settable IDs are 11, 13, 12 and 16 as declared; 14 and 15 are unused, as are 24 and 25 among
   * the settable filters.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE = 11;
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE = 13;
  public static final int LAYER_LABELED_ACTIVE_SETTABLE = 12;
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE = 16;

  /**
   * Each filter decides when the settable of the same name is enabled for a layer;
   * createActiveSettable fetches the matching one by ID.
   */
  public static final int LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 21;
  public static final int LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER = 22;
  public static final int LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER = 23;
  public static final int LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER = 26;

  /**
   * Only these five actions take an enabled filter; the four move actions and the copy layers
   * action have none.
   */
  public static final int LAYER_PROPERTIES_ACTION_ENABLED_FILTER = 31;
  public static final int FIT_TO_LAYER_ACTION_ENABLED_FILTER = 32;
  public static final int DELETE_LAYER_ACTION_ENABLED_FILTER = 33;
  public static final int COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER = 34;
  public static final int SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER = 35;

  /**
   * Single-member groups; like every create method here, the one for each group throws
   * IllegalArgumentException for an ID outside it.
   */
  public static final int LAYER_TREE_COMPONENT = 41;
  public static final int ACTION_BAR = 51;
  public static final int ORDER_ACTION_BAR = 52;
  public static final int TREE_MODEL = 61;
  public static final int TREE_CELL_RENDERER = 71;
  public static final int TREE = 81;

  /**
   * Slot IDs for createPanel; createGUIContent puts each result into the BorderLayout position of
   * the same name.
   */
  public static final int NORTH_PANEL = 91;
  public static final int EAST_PANEL = 92;
  public static final int SOUTH_PANEL = 93;
  public static final int WEST_PANEL = 94;
  public static final int CENTER_PANEL = 95;

  public static final int LAYER_CONTROL_TRANSFER_HANDLER = 101;

  /**
   * Maps an action or settable ID to its full configuration name, e.g. LAYER_PROPERTIES_ACTION (2)
   * to "TLcyLspMapAddOn.LspMapLayerControl.layerPropertiesAction"; createAction and
   * createActiveSettable store it under "LuciadMapActionID". Filter, component and panel IDs have
   * no entry.
   */
  private static final Map<Integer, String> ACTION_ID_NAMES;

  /**
   * Adds the shared prefix before storing, so callers pass only the last key segment.
   */
  private static void addActionIdName(int aActionId, String aActionName) {
    ACTION_ID_NAMES.put(aActionId, ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + aActionName);
  }

  /**
   * Each array seeds either a superclass constructor argument or an IntList; the IntList order is
   * the order in which the matching create loop builds its parts.
   */
  private static final int[] ACTION_IDS;
  private static final int[] ACTIVE_SETTABLE_IDS;
  private static final int[] ACTIVE_SETTABLE_FILTER_IDS;
  private static final int[] ACTION_FILTER_IDS;
  private static final int[] ACTION_BAR_IDS;
  private static final int[] COMPONENT_IDS;
  private static final int[] TREE_MODEL_IDS;
  private static final int[] TREE_CELL_RENDERER_IDS;
  private static final int[] TREE_IDS;
  private static final int[] PANEL_IDS;
  private static final int[] TRANSFER_HANDLER_IDS;

  static {
    // Must be assigned before the addActionIdName calls, which write into it.
    ACTION_ID_NAMES = new HashMap<Integer, String>();

    addActionIdName(LAYER_PROPERTIES_ACTION, "layerPropertiesAction"); //NON-NLS
    addActionIdName(FIT_TO_LAYER_ACTION, "fitToLayerAction"); //NON-NLS
    addActionIdName(DELETE_LAYER_ACTION, "deleteLayerAction"); //NON-NLS
    addActionIdName(MOVE_LAYER_TOP_ACTION, "moveLayerToTopAction"); //NON-NLS
    addActionIdName(MOVE_LAYER_UP_ACTION, "moveLayerUpAction"); //NON-NLS
    addActionIdName(MOVE_LAYER_DOWN_ACTION, "moveLayerDownAction"); //NON-NLS
    addActionIdName(MOVE_LAYER_BOTTOM_ACTION, "moveLayerToBottomAction"); //NON-NLS
    addActionIdName(COPY_LAYERS_ACTION, "copyLayersAction"); //NON-NLS
    addActionIdName(COPY_LAYER_REFERENCE_ACTION, "copyLayerReferenceAction"); //NON-NLS
    addActionIdName(SET_LAYER_TRANSPARENCY_ACTION, "setLayerTransparencyAction"); //NON-NLS

    addActionIdName(LAYER_EDITABLE_ACTIVE_SETTABLE, "layerEditableActiveSettable"); //NON-NLS
    addActionIdName(LAYER_SELECTABLE_ACTIVE_SETTABLE, "layerSelectableActiveSettable"); //NON-NLS
    addActionIdName(LAYER_LABELED_ACTIVE_SETTABLE, "layerLabeledActiveSettable"); //NON-NLS
    addActionIdName(LAYER_VISIBLE_ACTIVE_SETTABLE, "layerVisibleActiveSettable"); //NON-NLS

    ACTION_IDS = new int[]{
            FIT_TO_LAYER_ACTION,
            LAYER_PROPERTIES_ACTION,
            DELETE_LAYER_ACTION,
            MOVE_LAYER_TOP_ACTION,
            MOVE_LAYER_UP_ACTION,
            MOVE_LAYER_DOWN_ACTION,
            MOVE_LAYER_BOTTOM_ACTION,
            COPY_LAYERS_ACTION,
            COPY_LAYER_REFERENCE_ACTION,
            SET_LAYER_TRANSPARENCY_ACTION
    };

    ACTIVE_SETTABLE_IDS = new int[]{
            LAYER_VISIBLE_ACTIVE_SETTABLE,
            LAYER_SELECTABLE_ACTIVE_SETTABLE,
            LAYER_EDITABLE_ACTIVE_SETTABLE,
            LAYER_LABELED_ACTIVE_SETTABLE
    };

    ACTIVE_SETTABLE_FILTER_IDS = new int[]{
            LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER,
            LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER,
            LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER,
            LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER
    };

    ACTION_FILTER_IDS = new int[]{
            FIT_TO_LAYER_ACTION_ENABLED_FILTER,
            LAYER_PROPERTIES_ACTION_ENABLED_FILTER,
            DELETE_LAYER_ACTION_ENABLED_FILTER,
            COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER,
            SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER
    };

    // createActionBars visits these in this order, so the tool bar is built and wired before the
    // ordering bar.
    ACTION_BAR_IDS = new int[]{
            ACTION_BAR,
            ORDER_ACTION_BAR
    };

    COMPONENT_IDS = new int[]{
            LAYER_TREE_COMPONENT
    };

    TREE_MODEL_IDS = new int[]{
            TREE_MODEL
    };

    TREE_CELL_RENDERER_IDS = new int[]{
            TREE_CELL_RENDERER
    };

    TREE_IDS = new int[]{
            TREE
    };

    PANEL_IDS = new int[]{
            NORTH_PANEL,
            EAST_PANEL,
            SOUTH_PANEL,
            WEST_PANEL,
            CENTER_PANEL
    };

    TRANSFER_HANDLER_IDS = new int[]{
            LAYER_CONTROL_TRANSFER_HANDLER
    };
  }

  /**
   * Each final IntList pairs with the array after it: the create loops store the part for the ID
   * at position i in array slot i, the pairing IDListUtil.objectForID receives from the getters.
   * Arrays stay null until their create step runs and again after cleanup.
   */
  private final IntList actionBarIds;
  private ILcyActionBar[] actionBars;
  private final IntList treeModelIds;
  private TreeModel[] treeModels;
  private final IntList treeCellRendererIds;
  private TreeCellRenderer[] treeCellRenderers;
  private final IntList treeIds;
  private JTree[] trees;
  private final IntList actionFilterIds;
  private ILcdFilter<ILspLayer>[] actionFilters;
  private final IntList activeSettableFilterIds;
  private ILcdFilter<ILspLayer>[] activeSettableFilters;
  private final IntList transferHandlerIds;
  private TransferHandler[] transferHandlers;
  /**
   * Set by initPopupMenu and read by getPopupMenu; null after cleanup or when createPopupMenu
   * returns null.
   */
  private MenuView popupMenu;
  /**
   * Created lazily by the first register call of any kind, bound to the map component of that
   * call's properties, and shared by all later registrations until cleanup clears it.
   */
  private ActionRegistry actionRegistry;
  /**
   * Empty panel from createEmptyMapLayerControl; bars, popup menu and transfer handler are set on
   * it, and createGUIContent fills and returns it.
   */
  private MapComponentPanel mapLayerControl;

  /**
   * Shared helper for bars, box panels, selection filters, the popup root and transfer actions,
   * configured once in the constructor.
   */
  private final LayerPanelFactory<LightspeedView, ILspLayer> layerControlHelper;

  public TLcyLspMapLayerControlFactory(ILcyLucyEnv aLucyEnv) {
    // The superclass receives the action, settable, component and panel ID arrays; the remaining
    // groups are held here as IntLists.
    super(aLucyEnv, ACTION_IDS, ACTIVE_SETTABLE_IDS, COMPONENT_IDS, PANEL_IDS);
    // The helper must exist before configureLayerControl, which uses it without a null check.
    layerControlHelper = new LayerControlSupport(this);
    configureLayerControl();

    // The protected getters return these same instances rather than copies.
    actionBarIds = IDListUtil.createIntList(ACTION_BAR_IDS);
    treeModelIds = IDListUtil.createIntList(TREE_MODEL_IDS);
    treeCellRendererIds = IDListUtil.createIntList(TREE_CELL_RENDERER_IDS);
    treeIds = IDListUtil.createIntList(TREE_IDS);
    actionFilterIds = IDListUtil.createIntList(ACTION_FILTER_IDS);
    activeSettableFilterIds = IDListUtil.createIntList(ACTIVE_SETTABLE_FILTER_IDS);
    transferHandlerIds = IDListUtil.createIntList(TRANSFER_HANDLER_IDS);

    registerAllIds();
  }

  private void registerAllIds() {
    HashSet<Integer> lAllIDs = new HashSet<Integer>();
    IDListUtil.addIDs(getActionIDs(), lAllIDs);
    IDListUtil.addIDs(getActiveSettableIDs(), lAllIDs);
    IDListUtil.addIDs(getComponentIDs(), lAllIDs);
    IDListUtil.addIDs(getPanelIDs(), lAllIDs);
    IDListUtil.addIDs(actionBarIds, lAllIDs);
    IDListUtil.addIDs(treeModelIds, lAllIDs);
    IDListUtil.addIDs(treeCellRendererIds, lAllIDs);
    IDListUtil.addIDs(treeIds, lAllIDs);
    IDListUtil.addIDs(actionFilterIds, lAllIDs);
    IDListUtil.addIDs(activeSettableFilterIds, lAllIDs);
    IDListUtil.addIDs(transferHandlerIds, lAllIDs);
  }

  private void configureLayerControl() {
    // The config key set here equals POPUP_MENU_PREFIX,
    // "TLcyLspMapAddOn.LspMapLayerControl.LspMapLayerControlPopupMenu.".
    layerControlHelper.setDefaultMargins(BORDER_INSETS);
    layerControlHelper.setConfigPrefix(ADD_ON_PREFIX + LAYER_CONTROL_PREFIX);
    layerControlHelper.setConfigKey(ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + POPUP_MENU_KEY + '.');
  }

  @Override
  protected void setup(ALcyProperties aProperties) {
    registerAllIds();

    // Each task gets this factory and the properties and is run through
    // InvocationUtil.invokeAndWait before the next one is built, so the fixed order below holds;
    // reordering changes which state each task finds.
    HideLayerTask lHideLayerTask = new HideLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lHideLayerTask);
    ReleaseLayerTask lReleaseLayerTask = new ReleaseLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lReleaseLayerTask);
    AttachLayerTask lAttachLayerTask = new AttachLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lAttachLayerTask);
    DetachLayerTask lDetachLayerTask = new DetachLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lDetachLayerTask);
    UpdateLayerTask lUpdateLayerTask = new UpdateLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lUpdateLayerTask);
    ClearLayerTask lClearLayerTask = new ClearLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lClearLayerTask);
    ApplyLayerTask lApplyLayerTask = new ApplyLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lApplyLayerTask);
    RefreshLayerTask lRefreshLayerTask = new RefreshLayerTask(this, aProperties);
    InvocationUtil.invokeAndWait(lRefreshLayerTask);

    // The superclass setup runs only after every task above has returned, and PostSetupTask only
    // after it.
    super.setup(aProperties);

    PostSetupTask lPostSetupTask = new PostSetupTask(this, aProperties);
    InvocationUtil.invokeAndWait(lPostSetupTask);
  }

  @Override
  protected void cleanup(ALcyProperties aProperties) {
    // Superclass cleanup first, then every cached part is dropped; a later setup rebuilds them,
    // and the next register call creates a fresh ActionRegistry.
    super.cleanup(aProperties);

    actionBars = null;
    popupMenu = null;
    actionFilters = null;
    activeSettableFilters = null;
    treeCellRenderers = null;
    treeModels = null;
    trees = null;
    actionRegistry = null;
    mapLayerControl = null;
    transferHandlers = null;
  }

  @Override
  protected Object getActionContext(int aID, ALcyProperties aProperties) {
    // Every action and settable gets the map component as context; getMapComponent throws if the
    // properties lack one.
    return getMapComponent(aProperties);
  }

  @Override
  protected Object getActiveSettableContext(int aID, ALcyProperties aProperties) {
    return getMapComponent(aProperties);
  }

  @Override
  protected MapComponentPanel createGUIContent(ALcyProperties aProperties) {
    // Requires createMapLayerControl to have run, since the stored panel is used without a null
    // check.
    MapComponentPanel lMapLayerControl = getMapLayerControl();
    lMapLayerControl.setLayout(new BorderLayout());

    // A panel that comes back null leaves its BorderLayout slot empty; the default createPanel
    // returns a box panel for all five, including the empty south and west ones.
    Component lNorthPanel = getPanel(NORTH_PANEL);
    Component lEastPanel = getPanel(EAST_PANEL);
    Component lWestPanel = getPanel(WEST_PANEL);
    Component lSouthPanel = getPanel(SOUTH_PANEL);
    Component lCenterPanel = getPanel(CENTER_PANEL);

    if (lNorthPanel != null) {
      lMapLayerControl.add(lNorthPanel, BorderLayout.NORTH);
    }
    if (lEastPanel != null) {
      lMapLayerControl.add(lEastPanel, BorderLayout.EAST);
    }
    if (lWestPanel != null) {
      lMapLayerControl.add(lWestPanel, BorderLayout.WEST);
    }
    if (lSouthPanel != null) {
      lMapLayerControl.add(lSouthPanel, BorderLayout.SOUTH);
    }
    if (lCenterPanel != null) {
      lMapLayerControl.add(lCenterPanel, BorderLayout.CENTER);
    }

    // 5 pixels on the left and bottom only, in createEmptyBorder's top, left, bottom, right order.
    lMapLayerControl.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

    return lMapLayerControl;
  }

  final void createMapLayerControl(ALcyProperties aProperties) {
    // An override of createEmptyMapLayerControl that returns null is rejected here with
    // UnsupportedOperationException, before any listener is installed.
    mapLayerControl = createEmptyMapLayerControl(aProperties);
    if (mapLayerControl == null) {
      throw new UnsupportedOperationException(
              "TLcyLspMapLayerControlFactory: the created layer control must not be null " +
              "(see createEmptyMapLayerControl( aProperties )."); //NON-NLS
    }

    MapComponent lMapComponent = getMapComponent(aProperties);
    // The helper's selection listener is bound to the map component from the same properties.
    layerControlHelper.installSelectionListener(aProperties, lMapComponent);
  }

  /**
   * This method should return the empty map layer control.
   * Method {@link #createGUIContent(ALcyProperties)} addOn is
   * responsible to add the map layer control children components.
   *
   * @param aProperties the properties
   * @return Map layer control
   */
  protected MapComponentPanel createEmptyMapLayerControl(ALcyProperties aProperties) {
    // Wraps the map component; getMapComponent throws if the properties do not hold one.
    return new MapComponentPanel(getMapComponent(aProperties));
  }

  final void initPopupMenu(ALcyProperties aProperties) {
    // A null menu is still passed to setPopupMenu, but GUIConfigurer runs only for a real menu.
    // Requires createMapLayerControl first.
    popupMenu = createPopupMenu(aProperties);
    getMapLayerControl().setPopupMenu(popupMenu);
    if (popupMenu != null) {
      // GUIConfigurer gets the short key, the map component, the properties, the layer control
      // prefix, the panel's component only when it is a JComponent (otherwise null) and the
      // environment's settings.
      GUIConfigurer.configure(
              popupMenu,
              POPUP_MENU_KEY,
              getMapComponent(aProperties),
              aProperties,
              LAYER_CONTROL_PREFIX,
              getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
              getLucyEnv().getConfiguration().getSettings()
      );
    }
  }

  protected MenuView createPopupMenu(ALcyProperties aProperties) {
    // Built from the config key and prefix set in configureLayerControl.
    return layerControlHelper.createRootControl(getLucyEnv(), aProperties);
  }

  protected MenuView getPopupMenu() {
    return popupMenu;
  }

  final void createActionBars(ALcyProperties aProperties) {
    // Sized from the ID list at call time, one slot per listed bar ID.
    actionBars = new ILcyActionBar[actionBarIds.size()];
    for (int i = 0; i < actionBarIds.size(); i++) {
      int lId = (Integer) actionBarIds.get(i);
      // Each bar is built, read back by ID and wired to the panel, which must already exist since
      // it is used without a null check.
      actionBars[i] = createActionBar(lId, aProperties);

      ILcyActionBar lActionBar = getActionBar(lId);
      // Only the two known IDs are wired; any other listed ID is built and cached but not placed
      // by this method.
      switch (lId) {
        case ACTION_BAR:
          // A null bar is still set on the panel, but configuration runs only for a real bar.
          getMapLayerControl().setActionBar(lActionBar);
          if (lActionBar != null) {
            GUIConfigurer.configure(
                    lActionBar,
                    TOOL_BAR_KEY,
                    getMapComponent(aProperties),
                    aProperties,
                    LAYER_CONTROL_PREFIX,
                    getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
                    getLucyEnv().getConfiguration().getSettings()
            );
          }
          break;
        case ORDER_ACTION_BAR:
          // The ordering bar goes to the order slot and is configured under ORDER_BAR_KEY instead
          // of TOOL_BAR_KEY.
          getMapLayerControl().setOrderActionBar(lActionBar);
          if (lActionBar != null) {
            GUIConfigurer.configure(
                    lActionBar,
                    ORDER_BAR_KEY,
                    getMapComponent(aProperties),
                    aProperties,
                    LAYER_CONTROL_PREFIX,
                    getMapLayerControl().getComponent() instanceof JComponent ? (JComponent) getMapLayerControl().getComponent() : null,
                    getLucyEnv().getConfiguration().getSettings()
            );
          }
          break;
      }
    }
  }

  protected ILcyActionBar createActionBar(int aActionBarId, ALcyProperties aProperties) {
    switch (aActionBarId) {
      case ACTION_BAR: {
        // Horizontal bar built from the TOOL_BAR_PREFIX configuration prefix.
        return layerControlHelper.createLayerControl(
                TOOL_BAR_PREFIX, SwingConstants.HORIZONTAL, 1,
                getLucyEnv(), aProperties
        );
      }
      case ORDER_ACTION_BAR: {
        // Vertical bar built from ORDER_BAR_PREFIX, placed in the east panel by createPanel.
        return layerControlHelper.createLayerControl(
                ORDER_BAR_PREFIX, SwingConstants.VERTICAL, 1,
                getLucyEnv(), aProperties
        );
      }
      default:
        // An ID added to the action bar list without a matching override makes createActionBars
        // fail here.
        throw new IllegalArgumentException("Unknown action bar ID [" + aActionBarId + "]"); //NON-NLS
    }
  }

  /**
   * Returns the action bar with the given ID
   *
   * @param aID a valid action bar ID.
   * @return the action bar with the given ID
   */
  protected ILcyActionBar getActionBar(int aID) {
    // Valid only between createActionBars and cleanup; outside that window the array is null.
    return IDListUtil.objectForID(aID, actionBarIds, actionBars);
  }

  /**
   * Returns the valid action bar IDs.
   *
   * @return the valid action bar IDs
   */
  protected IntList getActionBarIDs() {
    return actionBarIds;
  }

  final void createActiveSettableFilters(ALcyProperties aProperties) {
    // Java cannot create a generic array, so a raw ILcdFilter array is made and filled with typed
    // filters. This step must run before createActiveSettable and createTreeCellRenderer, which
    // both read these filters.
    activeSettableFilters = new ILcdFilter[activeSettableFilterIds.size()];
    for (int i = 0; i < activeSettableFilterIds.size(); i++) {
      int lId = (Integer) activeSettableFilterIds.get(i);
      activeSettableFilters[i] = createActiveSettableEnabledFilter(lId, aProperties);
    }
  }

  protected ILcdFilter<ILspLayer> createActiveSettableEnabledFilter(int aFilterId, ALcyProperties aProperties) {
    // All four settables use the helper's selection filter, each obtained by its own call.
    switch (aFilterId) {
      case LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
    }
    // Reached for any ID not handled above, including one a subclass added without overriding.
    throw new IllegalArgumentException("Unknown active settable filter ID [" + aFilterId + "]"); //NON-NLS
  }

  /**
   * Creates/returns the active settable filter with the given ID
   *
   * @param aID a valid active settable filter ID.
   * @return the active settable filter with the given ID
   */
  protected ILcdFilter<ILspLayer> getActiveSettableEnabledFilter(int aID) {
    return IDListUtil.objectForID(aID, activeSettableFilterIds, activeSettableFilters);
  }

  /**
   * Returns the valid active settable filter IDs.
   *
   * @return the valid active settable filter IDs
   */
  protected IntList getActiveSettableEnabledFilterIDs() {
    return activeSettableFilterIds;
  }

  final void createActionFilters(ALcyProperties aProperties) {
    // Raw array for the same reason as the settable filters; must run before createAction, which
    // reads these.
    actionFilters = new ILcdFilter[actionFilterIds.size()];
    for (int i = 0; i < actionFilterIds.size(); i++) {
      int lId = (Integer) actionFilterIds.get(i);
      actionFilters[i] = createActionEnabledFilter(lId, aProperties);
    }
  }

  protected ILcdFilter<ILspLayer> createActionEnabledFilter(int aFilterId, ALcyProperties aProperties) {
    switch (aFilterId) {
      case LAYER_PROPERTIES_ACTION_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case FIT_TO_LAYER_ACTION_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case DELETE_LAYER_ACTION_ENABLED_FILTER:
        // Deleting uses a LayerFilter built on this factory rather than the selection filter.
        return new LayerFilter(this);
      case COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER:
        return layerControlHelper.createSelectionFilter();
      case SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER:
        // Accepts a layer only when ModelResultFilter.matches returns false; the intersection cast
        // makes the lambda serializable. A layer for which matches is true is rejected by this
        // filter.
        return (ILcdFilter<ILspLayer> & Serializable) layer -> !ModelResultFilter.matches(layer);
    }
    throw new IllegalArgumentException("Unknown action filter ID [" + aFilterId + "]"); //NON-NLS
  }

  /**
   * Creates/returns the action filter with the given ID
   *
   * @param aID a valid action filter ID.
   * @return the action filter with the given ID
   */
  protected ILcdFilter<ILspLayer> getActionEnabledFilter(int aID) {
    return IDListUtil.objectForID(aID, actionFilterIds, actionFilters);
  }

  /**
   * Returns the valid action filter IDs.
   *
   * @return the valid action filter IDs
   */
  protected IntList getActionEnabledFilterIDs() {
    return actionFilterIds;
  }

  final void createTreeModels(ALcyProperties aProperties) {
    // Must run before createTrees, which reads the model by ID.
    treeModels = new TreeModel[treeModelIds.size()];
    for (int i = 0; i < treeModelIds.size(); i++) {
      int lId = (Integer) treeModelIds.get(i);
      treeModels[i] = createTreeModel(lId, aProperties);
    }
  }

  protected TreeModel createTreeModel(int aTreeModelId, ALcyProperties aProperties) {
    switch (aTreeModelId) {
      case TREE_MODEL: {
        // The model is built on the view's root node.
        LightspeedView lView = getMapComponent(aProperties).getView();
        return new LayerTreeModel(lView.getRootNode());
      }
      default:
        throw new IllegalArgumentException("Unknown tree model ID [" + aTreeModelId + "]"); //NON-NLS
    }
  }

  protected TreeModel getTreeModel(int aTreeId) {
    return IDListUtil.objectForID(aTreeId, treeModelIds, treeModels);
  }

  protected IntList getTreeModelIDs() {
    return treeModelIds;
  }

  final void createTreeCellRenderers(ALcyProperties aProperties) {
    // Requires createActiveSettableFilters first, because the renderer reads the visible-settable
    // filter.
    treeCellRenderers = new TreeCellRenderer[treeCellRendererIds.size()];
    for (int i = 0; i < treeCellRendererIds.size(); i++) {
      int lId = (Integer) treeCellRendererIds.get(i);
      treeCellRenderers[i] = createTreeCellRenderer(lId, aProperties);
    }
  }

  protected TreeCellRenderer createTreeCellRenderer(int aTreeCellRendererId, ALcyProperties aProperties) {
    // Fetched before the switch, so a missing map component raises UnsupportedOperationException
    // even for an unknown renderer ID.
    MapComponent lMapComponent = getMapComponent(aProperties);
    LightspeedView lView = lMapComponent.getView();

    switch (aTreeCellRendererId) {
      case TREE_CELL_RENDERER:
        // The inner renderer gets its own VisibilityAction, a separate instance from the one
        // createActiveSettable returns for LAYER_VISIBLE_ACTIVE_SETTABLE.
        LayerTreeCellRenderer lTreeImpl = new LayerTreeCellRenderer(lView, new VisibilityAction(lView, getLucyEnv()));
        // Same filter as the visible settable; when it is null, setLayerFilter is simply not
        // called.
        ILcdFilter lFilter = getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER);
        if (lFilter != null) {
          lTreeImpl.setLayerFilter(lFilter);
        }
        LayerCellRenderer lRenderer = new LayerCellRenderer(lView, lTreeImpl);
        // Only a view whose controller is a LayerController gets the decorator with an added
        // ControllerCellRenderer; otherwise the plain LayerCellRenderer is returned.
        if (lView.getController() instanceof LayerController) {
          LayerCellRendererDecorator lDecorator = new LayerCellRendererDecorator(lRenderer, lView);
          lDecorator.addRenderer(new ControllerCellRenderer(lView, lMapComponent.getComponent(), (LayerController) lView.getController(), Language.getStringTranslator()));
          return lDecorator;
        }
        return lRenderer;
      default:
        throw new IllegalArgumentException("Unknown tree cell renderer ID [" + aTreeCellRendererId + "]"); //NON-NLS
    }
  }

  protected TreeCellRenderer getTreeCellRenderer(int aTreeCellRendererId) {
    return IDListUtil.objectForID(aTreeCellRendererId, treeCellRendererIds, treeCellRenderers);
  }

  protected IntList getTreeCellRendererIDs() {
    return treeCellRendererIds;
  }

  final void createTrees(ALcyProperties aProperties) {
    // Must follow createTreeModels and createTreeCellRenderers.
    trees = new JTree[treeIds.size()];
    for (int i = 0; i < treeIds.size(); i++) {
      int lId = (Integer) treeIds.get(i);
      trees[i] = createTree(lId, aProperties);
    }
  }

  protected JTree createTree(int aTreeId, ALcyProperties aProperties) {
    switch (aTreeId) {
      case TREE: {
        TreeModel lTreeModel = getTreeModel(TREE_MODEL);
        TreeCellRenderer lCellRenderer = getTreeCellRenderer(TREE_CELL_RENDERER);
        // A null model or renderer yields no tree, which in turn yields no tree component and an
        // empty center panel.
        if (lTreeModel == null || lCellRenderer == null) {
          return null;
        }
        LayerTree lTree = new LayerTree(getMapComponent(aProperties).getView());
        lTree.setModel(lTreeModel);
        lTree.setCellRenderer(lCellRenderer);
        // The view's root node is hidden, and root handles let the top-level nodes expand and
        // collapse.
        lTree.setRootVisible(false);
        lTree.setShowsRootHandles(true);
        return lTree;
      }
      default:
        throw new IllegalArgumentException("Unknown tree ID [" + aTreeId + "]"); //NON-NLS
    }
  }

  /**
   * Creates/returns the tree with the given ID
   *
   * @param aID a valid tree ID.
   * @return the tree with the given ID
   */
  protected JTree getTree(int aID) {
    return IDListUtil.objectForID(aID, treeIds, trees);
  }

  /**
   * Returns the valid tree IDs.
   *
   * @return the valid tree IDs
   */
  protected IntList getTreeIDs() {
    return treeIds;
  }

  @Override
  protected ILcdAction createAction(int aActionId, ALcyProperties aProperties) {
    switch (aActionId) {
      case FIT_TO_LAYER_ACTION: {
        FitToLayersAction lAction = new FitToLayersAction(getMapComponent(aProperties).getView(), getLucyEnv());
        // Every action carries its full configuration name under "LuciadMapActionID"; fit,
        // properties and delete get their filter through applyActionFilter and join the registry
        // through registerAction.
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        applyActionFilter(lAction, getActionEnabledFilter(FIT_TO_LAYER_ACTION_ENABLED_FILTER));
        registerAction(lAction, aProperties);
        return lAction;
      }
      case LAYER_PROPERTIES_ACTION: {
        String lAcionId = ACTION_ID_NAMES.get(aActionId);
        // Reads e.g. "TLcyLspMapAddOn.LspMapLayerControl.layerPropertiesAction.useModalDialog"; an
        // absent key means a modal dialog.
        boolean lUseModalDialog = aProperties.getBoolean(lAcionId + ".useModalDialog", true); //NON-NLS
        LayerPropertiesAction lAction = new LayerPropertiesAction(getMapComponent(aProperties), getLucyEnv(), lUseModalDialog);
        lAction.putValue("LuciadMapActionID", lAcionId);
        applyActionFilter(lAction, getActionEnabledFilter(LAYER_PROPERTIES_ACTION_ENABLED_FILTER));
        registerAction(lAction, aProperties);
        return lAction;
      }
      case DELETE_LAYER_ACTION: {
        RemoveLayersButton lAction = new RemoveLayersButton(getMapComponent(aProperties).getView(), getLucyEnv());
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        applyActionFilter(lAction, getActionEnabledFilter(DELETE_LAYER_ACTION_ENABLED_FILTER));
        registerAction(lAction, aProperties);
        // The environment's undo manager is also added as an undoable listener of the remove
        // action.
        lAction.addUndoableListener(getLucyEnv().getUndoManager());
        return lAction;
      }
      case MOVE_LAYER_TOP_ACTION: {
        // The four move actions differ only in the direction string; they take no enabled filter
        // and are registered as commands.
        MoveLayerAction lAction = new MoveLayerAction(getMapComponent(aProperties).getView(), "Top");
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        registerCommand(lAction, aProperties);
        return lAction;
      }
      case MOVE_LAYER_UP_ACTION: {
        MoveLayerAction lAction = new MoveLayerAction(getMapComponent(aProperties).getView(), "Up");
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        registerCommand(lAction, aProperties);
        return lAction;
      }
      case MOVE_LAYER_DOWN_ACTION: {
        MoveLayerAction lAction = new MoveLayerAction(getMapComponent(aProperties).getView(), "Down");
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        registerCommand(lAction, aProperties);
        return lAction;
      }
      case MOVE_LAYER_BOTTOM_ACTION: {
        MoveLayerAction lAction = new MoveLayerAction(getMapComponent(aProperties).getView(), "Bottom");
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        registerCommand(lAction, aProperties);
        return lAction;
      }
      case COPY_LAYERS_ACTION: {
        // Copy layers is neither filtered nor added to the action registry.
        MapAction lAction = new CopyLayersAction(getMapComponent(aProperties), getLucyEnv());
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        return lAction;
      }
      case COPY_LAYER_REFERENCE_ACTION: {
        CopyLayerReferenceAction lAction = new CopyLayerReferenceAction(getMapComponent(aProperties).getView());
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        // The filter is typed for ILspLayer but the action filters ILcdLayer, so the lambda
        // rejects any other layer type before delegating; a layer that is not an ILspLayer is
        // refused without consulting the filter.
        ILcdFilter lFilter = getActionEnabledFilter(COPY_LAYER_REFERENCE_ACTION_ENABLED_FILTER);
        if (lFilter != null) {
          lAction.setFilter(
                  (ILcdFilter<ILcdLayer> & Serializable) layer -> layer instanceof ILspLayer && lFilter.accept((ILspLayer) layer)
          );
        }
        registerCommand(lAction, aProperties);
        return lAction;
      }
      case SET_LAYER_TRANSPARENCY_ACTION: {
        // Opacity follows the layer-button path of applyFilter and registerFilteredAction, as the
        // visibility settable does.
        OpacityAction lAction = new OpacityAction(getMapComponent(aProperties).getView(), getLucyEnv());

        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActionId));
        applyFilter(lAction, getActionEnabledFilter(SET_LAYER_TRANSPARENCY_ACTION_ENABLED_FILTER));
        registerFilteredAction(lAction, aProperties);
        return lAction;
      }
    }

    throw new IllegalArgumentException("Unknown action ID [" + aActionId + "]"); //NON-NLS
  }

  /**
   * Does nothing for a null filter, so a null from createActionEnabledFilter leaves the button
   * without a filter from this class.
   */
  private void applyActionFilter(MapLayerControlButton aButton, ILcdFilter<ILspLayer> aFilter) {
    if (aFilter != null) {
      aButton.setActionFilter(aFilter);
    }
  }

  /**
   * Creates the shared registry on first use from whichever properties arrive first; later calls
   * reuse it.
   */
  private void registerAction(MapLayerControlButton aButton, ALcyProperties aProperties) {
    if (actionRegistry == null) {
      actionRegistry = new ActionRegistry(getMapComponent(aProperties), getLucyEnv());
    }
    actionRegistry.addAction(aButton);
  }

  /**
   * Same lazy registry as registerAction, but the command goes in through addLayerAction.
   */
  private void registerCommand(AbstractLayerAction aCommand, ALcyProperties aProperties) {
    if (actionRegistry == null) {
      actionRegistry = new ActionRegistry(getMapComponent(aProperties), getLucyEnv());
    }
    actionRegistry.addLayerAction(aCommand);
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int aActiveSettableId, ALcyProperties aProperties) {
    switch (aActiveSettableId) {
      case LAYER_VISIBLE_ACTIVE_SETTABLE: {
        // The VisibilityAction itself serves as the settable, with no adapter.
        VisibilityAction lAction = new VisibilityAction(getMapComponent(aProperties).getView(), getLucyEnv());
        lAction.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActiveSettableId));
        applyFilter(lAction, getActiveSettableEnabledFilter(LAYER_VISIBLE_ACTIVE_SETTABLE_ENABLED_FILTER));
        registerFilteredAction(lAction, aProperties);
        return lAction;
      }
      case LAYER_SELECTABLE_ACTIVE_SETTABLE: {
        // Selectable, editable and labeled are toggles wrapped in ActiveSettableAdapter, named
        // through Language, filtered and added as active settables.
        ActiveSettableAdapter lSettable = new ActiveSettableAdapter(new SelectableToggle(getMapComponent(aProperties).getView()));
        lSettable.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActiveSettableId));
        lSettable.setName(Language.getString("Selectable"));
        applyActiveSettableFilter(lSettable, getActiveSettableEnabledFilter(LAYER_SELECTABLE_ACTIVE_SETTABLE_ENABLED_FILTER));
        registerActiveSettable(lSettable, aProperties);
        return lSettable;
      }
      case LAYER_EDITABLE_ACTIVE_SETTABLE: {
        ActiveSettableAdapter lSettable = new ActiveSettableAdapter(new EditableToggle(getMapComponent(aProperties).getView()));
        lSettable.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActiveSettableId));
        lSettable.setName(Language.getString("Editable"));
        applyActiveSettableFilter(lSettable, getActiveSettableEnabledFilter(LAYER_EDITABLE_ACTIVE_SETTABLE_ENABLED_FILTER));
        registerActiveSettable(lSettable, aProperties);
        return lSettable;
      }
      case LAYER_LABELED_ACTIVE_SETTABLE: {
        ActiveSettableAdapter lSettable = new ActiveSettableAdapter(new LabeledToggle(getMapComponent(aProperties).getView()));
        lSettable.putValue("LuciadMapActionID", ACTION_ID_NAMES.get(aActiveSettableId));
        lSettable.setName(Language.getString("Labeled"));
        applyActiveSettableFilter(lSettable, getActiveSettableEnabledFilter(LAYER_LABELED_ACTIVE_SETTABLE_ENABLED_FILTER));
        registerActiveSettable(lSettable, aProperties);
        return lSettable;
      }
    }
    throw new IllegalArgumentException("Unknown active settable ID [" + aActiveSettableId + "]"); //NON-NLS
  }

  private void applyActiveSettableFilter(ActiveSettableAdapter aActiveSettable, ILcdFilter<ILspLayer> aFilter) {
    if (aFilter != null) {
      aActiveSettable.setEnabledFilter(aFilter);
    }
  }

  /**
   * Used for both the opacity action and the visibility settable; a null filter leaves it unset.
   */
  private void applyFilter(LayerButtonAction aActiveSettable, ILcdFilter<ILspLayer> aFilter) {
    if (aFilter != null) {
      aActiveSettable.setLayerEnabledFilter(aFilter);
    }
  }

  /**
   * Same lazy registry as the other register methods, entering through addActiveSettable.
   */
  private void registerActiveSettable(ActiveSettableAdapter aSettable, ALcyProperties aProperties) {
    if (actionRegistry == null) {
      actionRegistry = new ActionRegistry(getMapComponent(aProperties), getLucyEnv());
    }
    actionRegistry.addActiveSettable(aSettable);
  }

  /**
   * Same lazy registry, entering through addLayerButtonAction.
   */
  private void registerFilteredAction(LayerButtonAction aAction,
                                      ALcyProperties aProperties) {
    if (actionRegistry == null) {
      actionRegistry = new ActionRegistry(getMapComponent(aProperties), getLucyEnv());
    }
    actionRegistry.addLayerButtonAction(aAction);
  }

  @Override
  protected Component createComponent(int aComponentId, ALcyProperties aProperties) {
    switch (aComponentId) {
      case LAYER_TREE_COMPONENT: {
        // Without a tree, from a null model or renderer, there is no component and the center
        // panel stays empty.
        JTree lTree = getTree(TREE);
        if (lTree == null) {
          return null;
        }
        // Key "TLcyLspMapAddOn.LspMapLayerControl.selectNewLayer", defaulting to true.
        boolean lSelectNewLayer = aProperties.getBoolean(ADD_ON_PREFIX + LAYER_CONTROL_PREFIX + SELECT_NEW_LAYER_KEY, true);
        return new LayerTreeControl(getLucyEnv(), getMapComponent(aProperties), lSelectNewLayer, lTree, getMapLayerControl(), "layerTreeControl");
      }
    }
    throw new IllegalArgumentException("Unknown component ID [" + aComponentId + "]"); //NON-NLS
  }

  @Override
  protected Component createPanel(int aPanelId, ALcyProperties aProperties) {
    switch (aPanelId) {
      case NORTH_PANEL: {
        // The north panel holds the horizontal tool bar when present and is returned even when
        // empty.
        JPanel lPanel = layerControlHelper.createBoxPanel(BoxLayout.LINE_AXIS);

        ILcyActionBar lActionBar = getActionBar(ACTION_BAR);
        if (lActionBar != null) {
          lPanel.add(lActionBar.getComponent());
        }

        return lPanel;
      }
      case EAST_PANEL: {
        // The east panel holds the vertical ordering bar when present.
        JPanel lPanel = layerControlHelper.createBoxPanel(BoxLayout.PAGE_AXIS);

        ILcyActionBar lActionBar = getActionBar(ORDER_ACTION_BAR);
        if (lActionBar != null) {
          lPanel.add(lActionBar.getComponent());
        }

        return lPanel;
      }
      // South and west are returned empty, so createGUIContent still places them; an override of
      // createPanel can fill them.
      case SOUTH_PANEL: {
        JPanel lPanel = layerControlHelper.createBoxPanel(BoxLayout.LINE_AXIS);
        return lPanel;
      }
      case WEST_PANEL: {
        JPanel lPanel = layerControlHelper.createBoxPanel(BoxLayout.PAGE_AXIS);
        return lPanel;
      }
      case CENTER_PANEL: {
        JPanel lPanel = layerControlHelper.createBoxPanel(BoxLayout.LINE_AXIS);

        // Holds the tree control from LAYER_TREE_COMPONENT when one was created.
        Component lTree = getComponent(LAYER_TREE_COMPONENT);
        if (lTree != null) {
          lPanel.add(lTree);
        }

        return lPanel;
      }
    }
    throw new IllegalArgumentException("Unknown panel ID [" + aPanelId + "]"); //NON-NLS
  }

  final void createTransferHandlers(ALcyProperties aProperties) {
    // Built like the other groups; then the main handler, if any, is installed.
    transferHandlers = new TransferHandler[transferHandlerIds.size()];
    for (int i = 0; i < transferHandlerIds.size(); i++) {
      int lId = (Integer) transferHandlerIds.get(i);
      transferHandlers[i] = createTransferHandler(lId, aProperties);
    }

    TransferHandler lTransferHandler = getTransferHandler(LAYER_CONTROL_TRANSFER_HANDLER);
    if (lTransferHandler != null) {
      MapComponentPanel lMapLayerControl = getMapLayerControl();
      // With no panel yet, the panel simply gets no handler, while the tree component can still
      // receive the transfer actions.
      if (lMapLayerControl != null) {
        lMapLayerControl.setTransferHandler(lTransferHandler);
      }
      // Transfer actions are installed only when the tree component is a JComponent.
      if (getComponent(LAYER_TREE_COMPONENT) != null && getComponent(LAYER_TREE_COMPONENT) instanceof JComponent) {
        layerControlHelper.installTransferActions((JComponent) getComponent(LAYER_TREE_COMPONENT), lTransferHandler, getLucyEnv());
      }
    }
  }

  protected TransferHandler createTransferHandler(int aTransferHandlerId, ALcyProperties aProperties) {
    switch (aTransferHandlerId) {
      case LAYER_CONTROL_TRANSFER_HANDLER: {
        // The handler is bound to the map component of these properties.
        MapComponent lMapComponent = getMapComponent(aProperties);
        if (lMapComponent != null) {
          return new LayerTransferHandler(getLucyEnv(), lMapComponent);
        }
        return null;
      }
    }
    throw new IllegalArgumentException("Unknown transfer handler ID [" + aTransferHandlerId + "]"); //NON-NLS
  }

  protected TransferHandler getTransferHandler(int aTransferHandlerId) {
    return IDListUtil.objectForID(aTransferHandlerId, transferHandlerIds, transferHandlers);
  }

  protected IntList getTransferHandlerIDs() {
    return transferHandlerIds;
  }

  protected MapComponentPanel getMapLayerControl() {
    // Null before createMapLayerControl and after cleanup.
    return mapLayerControl;
  }

  protected MapComponent getMapComponent(ALcyProperties aProperties) {
    // A missing key and a value of another type both fail the instanceof test and throw
    // UnsupportedOperationException, so callers never receive null.
    Object lMapObject = aProperties.get(MAP_COMPONENT_PROPERTY_NAME, null);

    if (!(lMapObject instanceof MapComponent)) {
      throw new UnsupportedOperationException(
              "TLcyLspMapLayerControlFactory: the map component could not be retrieved from the properties."); //NON-NLS
    }

    return (MapComponent) lMapObject;
  }
}
