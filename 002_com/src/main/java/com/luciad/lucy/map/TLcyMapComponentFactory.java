/*
 * Builds a Swing map component step by step from integer keys: createMapComponent asks a protected
 * create method for each piece (containers, view, action bars, actions, controllers, active
 * settables, components, icons, layers) and passes it to a matching insert or set method, so a
 * subclass can change one piece by overriding one pair. Most settings come from a properties
 * source that is loaded lazily by name and read under fConfigPrefix plus a per-key name from
 * getConfigKey, such as TLcyMapAddOn.panControllerActiveSettable.menuBar. Instance fields such as
 * contentPanel, mapPanel, toolBarPanel and projectionChoiceComponent carry state from one step of
 * a creation to the next, and finalizeCreation clears them. Because of this, the order of steps in
 * createMapComponent matters, and one factory instance builds one component at a time. The built
 * pieces are also registered with the Lucy environment's action bar, undo, help and map managers.
 */
package com.luciad.lucy.map;

import com.luciad.geodesy.TLcdCustomEllipsoid;
import com.luciad.gui.AnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;
import com.luciad.gui.MapComponentAction;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.UndoableSource;
import com.luciad.gui.swing.Layer;
import com.luciad.gui.swing.OverlayLayout;
import com.luciad.gui.swing.Position;
import com.luciad.internal.lucy.addons.areaofinterest.AreaOfInterestModels;
import com.luciad.internal.lucy.codec.DomainObjectWrapper;
import com.luciad.internal.lucy.format.AzimuthFormat;
import com.luciad.internal.lucy.format.ScaleFormat;
import com.luciad.internal.lucy.map.CompositeGXYController;
import com.luciad.internal.lucy.map.DefaultRuler;
import com.luciad.internal.lucy.map.LayerControlInstaller;
import com.luciad.internal.lucy.map.LonLatGridLayer;
import com.luciad.internal.lucy.map.MagnifierController;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.MapPanelContainer;
import com.luciad.internal.lucy.map.MapZoomController;
import com.luciad.internal.lucy.map.MouseButtonFilter;
import com.luciad.internal.lucy.map.PanController;
import com.luciad.internal.lucy.map.ScaleIconActiveSettable;
import com.luciad.internal.lucy.map.TLcyMapComponentLayerTreeNodeCodec;
import com.luciad.internal.lucy.map.TreeNodeCodecRegistry;
import com.luciad.internal.lucy.map.ViewLayerOrderManager;
import com.luciad.internal.lucy.map.WheelZoomInteraction;
import com.luciad.internal.lucy.map.ZoomController;
import com.luciad.internal.lucy.map.action.BackgroundColorAction;
import com.luciad.internal.lucy.map.action.CenterSelectionAction;
import com.luciad.internal.lucy.map.action.ComponentVisibilityActiveSettable;
import com.luciad.internal.lucy.map.action.CopyLastClickedCoordinateAction;
import com.luciad.internal.lucy.map.action.CopyLayersAction;
import com.luciad.internal.lucy.map.action.CopyPointCoordinateAction;
import com.luciad.internal.lucy.map.action.DeleteSelectionActions;
import com.luciad.internal.lucy.map.action.DoubleClickAction;
import com.luciad.internal.lucy.map.action.EditMapComponentAction;
import com.luciad.internal.lucy.map.action.EditProjectionAction;
import com.luciad.internal.lucy.map.action.FitSelectionAction;
import com.luciad.internal.lucy.map.action.LabelDeconflictionActiveSettable;
import com.luciad.internal.lucy.map.action.OpenAction;
import com.luciad.internal.lucy.map.action.SaveAction;
import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.map.action.SaveLayerAction;
import com.luciad.internal.lucy.map.action.ShowPopupMenuAction;
import com.luciad.internal.lucy.map.action.ViewLabelDeconflictionActiveSettable;
import com.luciad.internal.lucy.map.controller.EditController;
import com.luciad.internal.lucy.map.controller.EditController2;
import com.luciad.internal.lucy.map.controller.MapRegionController;
import com.luciad.internal.lucy.map.controller.RecenterController;
import com.luciad.internal.lucy.map.controller.RulerController;
import com.luciad.internal.lucy.map.controller.TLcdProjectionToolBarComponent;
import com.luciad.internal.lucy.map.location.MouseLocationComponent;
import com.luciad.internal.lucy.map.touch.TouchRulerInteraction;
import com.luciad.internal.lucy.map.touch.TouchSelectController;
import com.luciad.internal.lucy.util.ActionConfigUtil;
import com.luciad.internal.lucy.util.CompositeLayerFilter;
import com.luciad.internal.lucy.util.DefaultLayerFilter;
import com.luciad.internal.lucy.util.LucyIcons;
import com.luciad.internal.lucy.util.LucyPreconditions;
import com.luciad.internal.lucy.util.LucyUtil;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.ZoomableLayer;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.internal.samples.common.BalloonInstaller;
import com.luciad.internal.samples.common.ViewExtension;
import com.luciad.lucy.AbstractMenu;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarRegistration;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ActionMenu;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.DefaultMenuBar;
import com.luciad.lucy.gui.FullScreenActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.MenuBar;
import com.luciad.lucy.gui.PopupMenu;
import com.luciad.lucy.gui.PopupMenuController;
import com.luciad.lucy.gui.TLcySkinnedToolBar;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.gui.ToolBarComponents;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.map.actions.ActionFactory;
import com.luciad.lucy.map.actions.GXYControllerAction;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdAlbersEqualAreaConic;
import com.luciad.projection.TLcdCassini;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGnomonic;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdObliqueMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.reference.ReferenceDescriptor;
import com.luciad.reference.ReferenceProvider;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.scale.ScaleRange;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.FeatureCheck;
import com.luciad.util.Interval;
import com.luciad.util.Platform;
import com.luciad.view.DefaultTreeLayeredSupport;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.MapScale;
import com.luciad.view.TreeLayeredSupport;
import com.luciad.view.UndoableViewAction;
import com.luciad.view.gxy.GXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.ViewControllerSwitcher;
import com.luciad.view.gxy.components.GXYBalloonManager;
import com.luciad.view.gxy.components.ScaleIcon;
import com.luciad.view.gxy.components.navigation.NavigationControlsFactory;
import com.luciad.view.gxy.controller.AbstractGXYController;
import com.luciad.view.gxy.controller.EditControllerModel;
import com.luciad.view.gxy.controller.touch.TouchNavigateController;
import com.luciad.view.gxy.controller.touch.TouchRulerController;
import com.luciad.view.map.AbstractGLMapView;
import com.luciad.view.map.BasicMapView;
import com.luciad.view.map.Ruler2D;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>Factory that creates a map component with a configurable set of controllers, actions, layers,
 * and other components.</p>
 *
 * The configuration is read from the config source set with {@link #setConfigSourceName(String)}.
 */
public class TLcyMapComponentFactory extends MapComponentFactory {

  // groups
  public static final TLcyGroupDescriptor CONTROLLERS_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ControllersGroup");
  /**
   * Group into which addToProjectionGroup inserts the projection choice component, and a scale
   * widget that is not a ScaleComboBox, in the main tool bar.
   */
  public static final TLcyGroupDescriptor PROJECTION_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ProjectionGroup");
  public static final TLcyGroupDescriptor OPEN_SAVE_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("OpenSaveGroup");
  public static final TLcyGroupDescriptor FULL_SCREEN_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("FullScreenGroup");

  /**
   * Prefix for the HelpID values set in createGXYControllerActiveSettable and for the projection
   * choice help registration; the pan toggle, for example, gets
   * com.luciad.lucy.map.controller.pan.
   */
  public static final String CONTROLLER_HELP_ID_PREFIX = "com.luciad.lucy.map.controller.";
  /**
   * Help ID that createContainer registers on the map panel it builds for CENTER_CONTAINER.
   */
  public static final String MAP_HELP_ID = "com.luciad.lucy.map.mapcomponent";

  // The menu paths for menu items in the map component.
  protected static final String[] FILE_MENU = new String[]{Language.getString("File")};
  /**
   * Menu paths are arrays of translated labels, resolved once through Language.getString when the
   * class is initialized; MAP_MENU receives the toggle entries placed by
   * insertActiveSettableInMenu.
   */
  protected static final String[] MAP_MENU = new String[]{Language.getString("Map")};
  /**
   * Nested path Map > Controls, used for every controller toggle in the menu bar.
   */
  protected static final String[] CONTROLLER_MENU = new String[]{Language.getString("Map"), Language.getString("Controls")};
  /**
   * Nested path Map > Projection, shared by the projection toggles and the edit current projection
   * action.
   */
  protected static final String[] PROJECTION_MENU = new String[]{Language.getString("Map"), Language.getString("Projection")};

  /**
   * Whether the map scale component should be inserted.
   */
  private static final String SCALES_INSERT_KEY = "map.scales.insert";
  /**
   * The given list of scales.
   */
  private static final String SCALES_KEY = "map.scales";
  /**
   * Grouping flag read for both scale widgets in createScaleComponent, default true; like
   * SCALES_INSERT_KEY and SCALES_KEY, this key is looked up exactly as written, without
   * fConfigPrefix in front.
   */
  private static final String SCALES_GROUPING_KEY = "map.scales.groupingused";

  // ACTIVE SETTABLES
  @Deprecated
  public static final int SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE = 0;
  /**
   * Has the same value 0 as the deprecated constant above, so both keys select the same switch
   * branches; apart from this pair, key values must stay distinct within each switch, because
   * duplicate case labels do not compile.
   */
  public static final int EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 0;
  public static final int ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 1;
  public static final int STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 2;
  public static final int MERCATOR_PROJECTION_ACTIVE_SETTABLE = 3;
  public static final int TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 4;
  /**
   * Key values are neither contiguous nor grouped by kind, so a new key needs a value that no
   * other constant in the same switch statements uses.
   */
  public static final int OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 102;
  public static final int LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE = 5;
  public static final int LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE = 62;
  public static final int POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE = 6;
  public static final int POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE = 7;
  public static final int PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 63;
  public static final int ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE = 100;
  public static final int GNOMONIC_PROJECTION_ACTIVE_SETTABLE = 101;
  public static final int CASSINI_PROJECTION_ACTIVE_SETTABLE = 103;
  public static final int ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 104;
  /**
   * Full screen toggle, created only when Platform reports full screen as available.
   */
  public static final int FULL_SCREEN_ACTIVE_SETTABLE = 38;

  // Menu Items
  public static final int EDIT_CURRENT_PROJECTION_ACTION = 8;
  public static final int EDIT_MAP_COMPONENT_ACTION = 9;
  public static final int CHANGE_BACKGROUND_COLOR_ACTION = 10;
  /**
   * DELETE, CENTER, FIT and the two copy coordinate keys are popup actions: createAction routes
   * them to createPopupMenuAction, and they are placed in the popup menu, not in the menu bar.
   */
  public static final int DELETE_SELECTION_ACTION = 11;
  public static final int CENTER_SELECTION_ACTION = 50;
  public static final int FIT_SELECTION_ACTION = 51;
  public static final int OPEN_FILE_ACTION = 12;
  public static final int SAVE_TO_FILE_ACTION = 13;
  public static final int SAVE_AS_FILE_ACTION = 48;
  /**
   * Handled apart from the other actions: createAction builds it directly, and createMapComponent
   * registers it with the action bars without passing it to a menu insert method.
   */
  public static final int COPY_LAYERS_ACTION = 49;
  @Deprecated
  public static final int CLOSE_MAP_ACTION = 14;
  /**
   * SAVE_LAYER_ACTION and SAVE_LAYER_AS_ACTION both build a SaveLayerAction; they differ only in
   * the boolean constructor argument, false here and true for the variant below.
   */
  public static final int SAVE_LAYER_ACTION = 41;
  public static final int SAVE_LAYER_AS_ACTION = 42;
  /**
   * Built by ActionFactory.create instead of a dedicated action class.
   */
  public static final int SAVE_VIEW_AS_IMAGE_ACTION = 43;
  public static final int COPY_POINT_COORDINATE_ACTION = 65;
  public static final int COPY_LAST_CLICKED_COORDINATE_ACTION = 66;

  // controllers
  public static final int SELECT_CONTROLLER = 15;
  /**
   * Controller keys are also the ids under which insertGXYController adds controllers to the map
   * component; the ruler code looks up PAN_CONTROLLER by this id to find its fallback controller.
   */
  public static final int PAN_CONTROLLER = 16;
  public static final int ZOOM_CONTROLLER = 17;
  public static final int CONTINUOUS_ZOOM_CONTROLLER = 45;
  public static final int RULER_CONTROLLER = 18;
  public static final int RECENTER_CONTROLLER = 19;
  public static final int MAGNIFIER_CONTROLLER = 20;
  /**
   * Has no matching active settable, so the navigate controller is added to the map component but
   * gets no menu or tool bar entry.
   */
  public static final int NAVIGATE_CONTROLLER = 47;
  public static final int TOUCH_NAVIGATE_CONTROLLER = 56;
  public static final int TOUCH_SELECT_CONTROLLER = 58;
  public static final int TOUCH_RULER_CONTROLLER = 60;

  /**
   * Toggle keys for controllers are separate from the controller keys above; createMapComponent
   * pairs each one with its controller through addControllerActiveSettable.
   */
  public static final int SELECT_CONTROLLER_ACTIVE_SETTABLE = 21;
  public static final int PAN_CONTROLLER_ACTIVE_SETTABLE = 22;
  public static final int ZOOM_CONTROLLER_ACTIVE_SETTABLE = 23;
  public static final int CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE = 46;
  public static final int RULER_CONTROLLER_ACTIVE_SETTABLE = 24;
  public static final int RECENTER_CONTROLLER_ACTIVE_SETTABLE = 25;
  /**
   * The only controller toggle that createMapComponent places in the menu bar alone, not in the
   * tool bar.
   */
  public static final int MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE = 26;

  public static final int TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE = 57;
  public static final int TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE = 59;
  public static final int TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE = 61;

  // other options: menu only
  public static final int GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE = 39;
  /**
   * Creating this toggle also creates and inserts the SCALE_ICON as a side effect.
   */
  public static final int SHOW_SCALE_ICON_ACTIVE_SETTABLE = 44;
  public static final int NAVIGATION_CONTROL_ACTIVE_SETTABLE = 52;
  public static final int MOUSE_LOCATION_ACTIVE_SETTABLE = 55;

  // other components
  public static final int PROJECTION_CHOICE_COMPONENT = 27;
  /**
   * Inserted only when map.scales.insert is true, which is the default.
   */
  public static final int MAP_SCALE_LABEL_COMPONENT = 28;
  /**
   * Built from the status bar tool bar, so it can be created only after setStatusBar has run.
   */
  public static final int STATUS_BAR_COMPONENT = 29;
  public static final int LAYER_CONTROL_COMPONENT = 30;
  /**
   * Created before NAVIGATION_CONTROL_ACTIVE_SETTABLE, because that toggle wraps the component
   * stored in navigationControlsComponent; MOUSE_LOCATION_COMPONENT has the same relation to its
   * toggle.
   */
  public static final int NAVIGATION_CONTROL_COMPONENT = 53;
  public static final int MOUSE_LOCATION_COMPONENT = 54;
  public static final int LOGO_ICON_COMPONENT = 64;

  // a number of panels
  public static final int NORTH_CONTAINER = 31;
  public static final int SOUTH_CONTAINER = 32;
  public static final int EAST_CONTAINER = 33;
  public static final int WEST_CONTAINER = 34;
  /**
   * Unlike the four box panels, CENTER_CONTAINER also creates mapPanel, which setGXYView later
   * fills with the view, so the containers must be created before the view is set.
   */
  public static final int CENTER_CONTAINER = 35;

  // layers
  public static final int AREA_OF_INTEREST_LAYER = 36;
  /**
   * Created only when createGridLayer is true in the config; otherwise createMapComponent switches
   * off the view's own grid layer.
   */
  public static final int GRID_LAYER = 37;

  // icons
  public static final int SCALE_ICON = 40;

  // The paths to the menubar and the popupmenu
  private static final String[] MENU_BAR_PATH = new String[]{"menuBar"};
  /**
   * These path arrays serve two roles: they are the action bar ids passed to
   * registerWithActionBars, and the key suffixes from getActiveSettableKeySuffixes that form
   * config prefixes such as TLcyMapAddOn.zoomControllerActiveSettable.toolBar.;
   * MENU_BAR_TOOL_BAR_PATH covers entries shown in both bars.
   */
  private static final String[] MENU_BAR_TOOL_BAR_PATH = new String[]{"menuBar", "toolBar"};
  /**
   * Used for popup actions, whose config keys end in popupMenu.
   */
  private static final String[] POPUP_MENU_PATH = new String[]{"popupMenu"};

  // a reference to the proj choice and the content panel
  private TLcdProjectionToolBarComponent projectionChoiceComponent;
  /**
   * Created lazily by createToolBarPanel and shared within one creation by the main tool bar in
   * the centre, the right tool bar in the east and a ScaleComboBox in the west.
   */
  private JPanel toolBarPanel;
  /**
   * Root BorderLayout panel of the component; insertContainer adds the five containers to it, so
   * it must exist before createAndInsertContainer runs.
   */
  private JPanel contentPanel;
  /**
   * Panel inside the center container that receives the view in setGXYView; null until
   * CENTER_CONTAINER is created and again after finalizeCreation.
   */
  private Container mapPanel;
  /**
   * Holds the layer control built for LAYER_CONTROL_COMPONENT, so that insertComponent can use it
   * when the returned component is not itself a MapComponentContainer.
   */
  private MapComponentContainer mapLayerControl;

  /**
   * Environment used by nearly every step of the build; set through setLucyEnv, which also
   * registers workspace codecs.
   */
  private ILcyLucyEnv fLucyEnv;

  /**
   * Name handed to ConfigUtil.loadProperties by getConfigSource; setConfigSourceName also forwards
   * it to the layer control factory.
   */
  private String fConfigSourceName;
  // The prefix to access the config file.
  private String fConfigPrefix = "TLcyMapAddOn" + ".";
  /**
   * Cached config source, reset when the config source name changes.
   */
  private ALcyProperties fConfigSource;
  /**
   * Factory for the layer control, a TLcyMapLayerControlFactory by default; setLucyEnv and
   * setConfigSourceName forward their values to it when it is not null, and with a null factory no
   * layer control is created.
   */
  private SymbolTextModifiers fMapLayerControlFactory = new TLcyMapLayerControlFactory();

  private static ReferenceProvider[] sReferenceProviders;
  private static ReferenceDescriptor[] sReferenceDescriptors;

  /**
   * Set by createComponent for NAVIGATION_CONTROL_COMPONENT and read by the matching toggle in
   * createActiveSettable; cleared in finalizeCreation.
   */
  private Component navigationControlsComponent;
  /**
   * Set by createComponent for MOUSE_LOCATION_COMPONENT and wrapped by the mouse location toggle;
   * cleared in finalizeCreation.
   */
  private MouseLocationComponent mouseLocationComponent;

  // Installs the shared tree node provider
  static {
    // Runs once, when the class is loaded, and assigns the static registry shared by every user of
    // TreeNodeCodecRegistry, not just by this factory.
    TreeNodeCodecRegistry.registry = new MapTreeNodeProvider();
  }

  /**
   * Default constructor.
   */
  public TLcyMapComponentFactory() {
  }

  /**
   * Constructs a new instance.
   * @param aLucyEnv the Lucy environment.
   */
  public TLcyMapComponentFactory(ILcyLucyEnv aLucyEnv) {
    // Goes through setLucyEnv, so codec registration and forwarding to the layer control factory
    // also happen here.
    setLucyEnv(aLucyEnv);
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Stores the environment, registers the layer tree node codec and the model list codec with its
   * workspace manager if they are not there yet, and passes the environment to the layer control
   * factory; aLucyEnv must not be null, because registerLayerCodecs calls it directly.
   */
  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    registerLayerCodecs(aLucyEnv);
    if (fMapLayerControlFactory != null) {
      fMapLayerControlFactory.setLucyEnv(aLucyEnv);
    }
  }

  /**
   * Registers two codecs with ids under com.luciad.lucy.map. and an empty suffix. The existence
   * check looks only at the node codec's UID, and the DomainObjectWrapper is added together with
   * it, so both are registered once per workspace manager even when several factories or repeated
   * setLucyEnv calls share that manager.
   */
  private void registerLayerCodecs(ILcyLucyEnv aLucyEnv) {
    String prefix = "com.luciad.lucy.map.";
    String suffix = "";
    TLcyWorkspaceManager r = aLucyEnv.getWorkspaceManager();

    TLcyMapComponentLayerTreeNodeCodec nodeCodec = new TLcyMapComponentLayerTreeNodeCodec(prefix + "layerListLayerNodeCodec", "TLcyMapComponentLayerTreeNode", suffix, aLucyEnv);
    if (!hasCodec(nodeCodec, r)) {
      r.addWorkspaceObjectCodec(nodeCodec);

      // The property handler is built around this factory instance, and the wrapper codec below
      // uses it.
      DistanceUnitPropertyHandler entityPropertyHandler = new DistanceUnitPropertyHandler(this);
      DomainObjectWrapper modelListWrapper = new DomainObjectWrapper(prefix + "modelListWrapperCodec", entityPropertyHandler, suffix);

      r.addCodec(modelListWrapper);
    }
  }

  /**
   * Linear scan comparing UIDs with equals; it returns true on the first match and false when the
   * manager holds no codecs or none matches.
   */
  private boolean hasCodec(ALcyWorkspaceObjectCodec nodeCodec, TLcyWorkspaceManager r) {
    for (int i = 0; i < r.getCodecCount(); i++) {
      if (nodeCodec.getUID().equals(r.getCodec(i).getUID())) {
        return true;
      }
    }
    return false;
  }

  public String getConfigSourceName() {
    return fConfigSourceName;
  }

  /**
   * Set the name of the config file.
   */
  public void setConfigSourceName(String aConfigFileName) {
    // Dropping the cached properties makes the next getConfigSource call reload from the new name;
    // components built earlier keep the settings they were given.
    fConfigSourceName = aConfigFileName;
    fConfigSource = null;
    if (fMapLayerControlFactory != null) {
      fMapLayerControlFactory.setConfigSourceName(aConfigFileName);
    }
  }

  public String getConfigPrefix() {
    return fConfigPrefix;
  }

  /**
   * Set the prefix which is used in front of all property names when loading information from the config file.
   */
  public void setConfigPrefix(String aConfigPrefix) {
    // Unlike the source name, the prefix needs no cache reset because it is applied at each
    // lookup; it affects components created from now on.
    fConfigPrefix = aConfigPrefix;
  }

  public SymbolTextModifiers getMapLayerControlFactory() {
    return fMapLayerControlFactory;
  }

  /**
   * The new factory does not receive the current environment or config source name here; it gets
   * them only through later calls to setLucyEnv or setConfigSourceName.
   */
  public void setMapLayerControlFactory(SymbolTextModifiers aMapLayerControlFactory) {
    fMapLayerControlFactory = aMapLayerControlFactory;
  }

  /**
   * Builds and returns a configured component in a fixed order that later steps depend on:
   * containers before the view, menu bar and popup menu before any action or controller that
   * checks for them, the pan controller before the ruler that falls back to it, the projection
   * choice before the projection toggles that feed it, and each overlay component before the
   * toggle that shows or hides it.
   */
  @Override
  public ILcyMapComponent createMapComponent() {
    // Throws when no ILcyLucyEnv has been set, because almost every step below uses it.
    LucyPreconditions.checkNotNull(fLucyEnv, "Please set the ILcyLucyEnv before using the factory");

    // The empty component comes from an overridable hook, and the config source is loaded, or
    // taken from the cache, before any step reads it.
    UnwrappingEncoderMorpher mapComponent = createEmptyMapComponent();
    ALcyProperties configSource = getConfigSource();
    // Links the component back to this factory before any piece is added.
    mapComponent.setMapComponentFactory(this);
    mapComponent.setLayout(new BorderLayout());

    // contentPanel is created before the containers because insertContainer adds each of them to
    // it.
    contentPanel = new JPanel(new BorderLayout());
    mapComponent.add(contentPanel, BorderLayout.CENTER);

    // Each container goes to its own BorderLayout region, so the order of these five calls does
    // not change the layout; CENTER_CONTAINER also creates mapPanel for the view.
    createAndInsertContainer(NORTH_CONTAINER, mapComponent);
    createAndInsertContainer(SOUTH_CONTAINER, mapComponent);
    createAndInsertContainer(EAST_CONTAINER, mapComponent);
    createAndInsertContainer(WEST_CONTAINER, mapComponent);
    createAndInsertContainer(CENTER_CONTAINER, mapComponent);

    // createGXYView calls createTreeLayeredSupport, which may store an independent tree layered
    // support in a field that is used a few lines below.
    ILcdGXYView gxyView = createGXYView(mapComponent);
    if (gxyView != null) {
      // The view is published as a service on the environment only when one was created.
      getLucyEnv().addService(new GXYViewService(gxyView));
    }
    setGXYView(gxyView, mapComponent);

    // The view is registered with the map manager's layer order synchronizer before the layer
    // order manager is created and synchronized.
    getLucyEnv().getMapManager().getLayerOrderSynchronizer().registerView(gxyView);

    // The area of interest layer is created and inserted here, before the layer order manager is
    // set on the component.
    insertGXYLayer(AREA_OF_INTEREST_LAYER, createGXYLayer(AREA_OF_INTEREST_LAYER, mapComponent), mapComponent);

    // The holder from createGXYLayerOrderManager, which has already passed through the
    // synchronizer, is set directly on the component.
    mapComponent.setGXYLayerOrderManager(createGXYLayerOrderManager(mapComponent));
    // Both fields are filled only when independent ordering is configured, so the tree layered
    // support is given the LayerContainer's layer group only in that mode; otherwise at least one
    // is null and the step is skipped.
    if (layerOrderManager instanceof LayerContainer && treeLayeredSupport != null) {
      treeLayeredSupport.setLayerGroup(((LayerContainer) layerOrderManager).getLayerGroup());
    }
    TLcyActionBarManager guiSupport = fLucyEnv.getUserInterfaceManager().getActionBarManager();

    // A non-null menu bar is registered with the action bar manager under the id menuBar before it
    // is set; setMenuBar runs even when the menu bar is null.
    MenuBar menuBar = createMenuBar(mapComponent);
    if (menuBar != null) {
      ActionBarRegistration.forManager(guiSupport).withId("menuBar", mapComponent).withActionBar(menuBar).build().register();
    }
    setMenuBar(menuBar, mapComponent);

    // Each tool-bar-like bar is configured by ActionBarUtil under its own id, such as statusBar or
    // toolBar, which is also the config key part after fConfigPrefix, and is then set on the
    // component even when null.
    ToolBar statusBar = createStatusBar(mapComponent);
    if (statusBar != null) {
      ActionBarUtil.configure(statusBar, "statusBar", mapComponent, configSource, fConfigPrefix, mapComponent, guiSupport);
    }
    mapComponent.setStatusBar(statusBar);

    ToolBar toolBar = createToolBar(mapComponent);
    if (toolBar != null) {
      ActionBarUtil.configure(toolBar, "toolBar", mapComponent, configSource, fConfigPrefix, mapComponent, guiSupport);
    }
    setToolBar(toolBar, mapComponent);

    ToolBar rightToolBar = createRightToolBar(mapComponent);
    if (rightToolBar != null) {
      ActionBarUtil.configure(rightToolBar, "rightToolBar", mapComponent, configSource, fConfigPrefix, mapComponent, guiSupport);
    }
    setRightToolBar(rightToolBar, mapComponent);

    // The on-map action bar is placed in the overlay container at a configured position rather
    // than in the tool bar panel.
    ToolBar onMapActionBar = createOnMapActionBar(mapComponent);
    if (onMapActionBar != null) {
      ActionBarUtil.configure(onMapActionBar, "onMapActionBar", mapComponent, configSource, fConfigPrefix, mapComponent, guiSupport);
    }
    insertOnMapActionBar(onMapActionBar, mapComponent);

    // The popup menu must be set before the controllers are created, because the select and touch
    // select controllers attach it to right click or touch and hold only when getPopupMenu returns
    // non-null.
    PopupMenu popupMenu = createPopupMenu(mapComponent);
    if (popupMenu != null) {
      ActionBarUtil.configure(popupMenu, "popupMenu", mapComponent, configSource, fConfigPrefix, mapComponent, guiSupport);
    }
    setPopupMenu(popupMenu, mapComponent);

    // The name gets a number in brackets when maps with the same base name already exist; see
    // addNumberToMapNameIfNeeded.
    setMapName(createMapName(mapComponent), mapComponent);

    // create and insert the components in the map component
    createAndInsertComponent(STATUS_BAR_COMPONENT, mapComponent);

    // create and insert the menu actions in the map component
    createAndInsertMenuAction(OPEN_FILE_ACTION, mapComponent);
    // Each menu action is created, placed in the menu bar when the component has one, and
    // registered with the action bars under MENU_BAR_PATH; CLOSE_MAP_ACTION yields no action.
    createAndInsertMenuAction(SAVE_TO_FILE_ACTION, mapComponent);
    createAndInsertMenuAction(SAVE_AS_FILE_ACTION, mapComponent);
    createAndInsertMenuAction(CLOSE_MAP_ACTION, mapComponent);
    createAndInsertMenuAction(SAVE_LAYER_ACTION, mapComponent);
    createAndInsertMenuAction(SAVE_LAYER_AS_ACTION, mapComponent);
    createAndInsertMenuAction(SAVE_VIEW_AS_IMAGE_ACTION, mapComponent);
    // The copy layers action takes its own route: its config key is stored on the action under
    // LuciadMapActionID and it is registered directly with the action bar manager, without a menu
    // insert.
    MapComponentAction copyLayersAction = createAction(COPY_LAYERS_ACTION, mapComponent);
    if (copyLayersAction != null) {
      copyLayersAction.putValue("LuciadMapActionID", getConfigKey(COPY_LAYERS_ACTION));
      ActionBarUtil.registerAction(copyLayersAction, mapComponent, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getConfigSource());
    }
    createAndInsertMenuAction(EDIT_MAP_COMPONENT_ACTION, mapComponent);
    createAndInsertMenuAction(CHANGE_BACKGROUND_COLOR_ACTION, mapComponent);

    // create and insert controllers
    GXYController selectController = createAndInsertGXYController(SELECT_CONTROLLER, mapComponent);
    // Each controller is created and, when not null, added to the component under its key; the
    // results are kept so the toggles below can wrap them.
    GXYController panController = createAndInsertGXYController(PAN_CONTROLLER, mapComponent);
    GXYController zoomController = createAndInsertGXYController(ZOOM_CONTROLLER, mapComponent);
    GXYController rulerController = createAndInsertGXYController(RULER_CONTROLLER, mapComponent);
    GXYController recenterController = createAndInsertGXYController(RECENTER_CONTROLLER, mapComponent);
    GXYController magnifierController = createAndInsertGXYController(MAGNIFIER_CONTROLLER, mapComponent);
    GXYController continuousZoomController = createAndInsertGXYController(CONTINUOUS_ZOOM_CONTROLLER, mapComponent);
    // The navigate controller is added but not kept, because no toggle wraps it.
    createAndInsertGXYController(NAVIGATE_CONTROLLER, mapComponent);
    GXYController touchNavigationController = createAndInsertGXYController(TOUCH_NAVIGATE_CONTROLLER, mapComponent);
    GXYController touchSelectController = createAndInsertGXYController(TOUCH_SELECT_CONTROLLER, mapComponent);
    GXYController touchRulerController = createAndInsertGXYController(TOUCH_RULER_CONTROLLER, mapComponent);

    // The pan controller is the initially active controller
    if (panController != null) {
      // If pan creation returned null, the view keeps whatever controller it already had.
      mapComponent.getMainGXYView().setGXYController(panController);
    }

    // create and insert the active settables
    addControllerActiveSettable(selectController, SELECT_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    // The boolean says whether the toggle also goes into the tool bar; a null controller gives a
    // null toggle, which the insert methods skip.
    addControllerActiveSettable(panController, PAN_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(zoomController, ZOOM_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(continuousZoomController, CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(rulerController, RULER_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(recenterController, RECENTER_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    // The magnifier is the only controller toggle kept out of the tool bar.
    addControllerActiveSettable(magnifierController, MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE, mapComponent, false);
    addControllerActiveSettable(touchNavigationController, TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(touchSelectController, TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);
    addControllerActiveSettable(touchRulerController, TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE, mapComponent, true);

    // Created before the projection toggles but inserted after them: while
    // projectionChoiceComponent is set, insertActiveSettableInToolBar feeds each projection action
    // into this component instead of adding a separate tool bar button.
    Component projectionChoice = createComponent(PROJECTION_CHOICE_COMPONENT, mapComponent);

    // Each projection toggle goes into the Map > Projection menu and, through the projection
    // choice component, into the tool bar, in the order of these calls.
    createAndInsertActiveSettable(EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(MERCATOR_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(GNOMONIC_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettable(CASSINI_PROJECTION_ACTIVE_SETTABLE, mapComponent);
    // The edit projection action follows the toggles in the same Projection menu.
    createAndInsertMenuAction(EDIT_CURRENT_PROJECTION_ACTION, mapComponent);

    // Inserted only when the component has a tool bar, into the projection group of that tool bar.
    insertComponent(PROJECTION_CHOICE_COMPONENT, projectionChoice, mapComponent);
    // The key map.scales.insert is read without fConfigPrefix.
    boolean insertScales = configSource.getBoolean(SCALES_INSERT_KEY, true);
    if (insertScales) {
      createAndInsertComponent(MAP_SCALE_LABEL_COMPONENT, mapComponent);
    }

    // other active settables
    createAndInsertActiveSettableMenu(FULL_SCREEN_ACTIVE_SETTABLE, mapComponent);
    // Each toggle below is created, added to the Map menu and registered under MENU_BAR_PATH.
    createAndInsertActiveSettableMenu(GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertActiveSettableMenu(SHOW_SCALE_ICON_ACTIVE_SETTABLE, mapComponent);
    // Created before its toggle, which wraps the stored navigationControlsComponent; the same
    // holds for the mouse location pair below.
    createAndInsertComponent(NAVIGATION_CONTROL_COMPONENT, mapComponent);
    createAndInsertActiveSettableMenu(NAVIGATION_CONTROL_ACTIVE_SETTABLE, mapComponent);
    createAndInsertComponent(MOUSE_LOCATION_COMPONENT, mapComponent);
    createAndInsertActiveSettableMenu(MOUSE_LOCATION_ACTIVE_SETTABLE, mapComponent);
    createAndInsertComponent(LOGO_ICON_COMPONENT, mapComponent);

    // insert the popup menu actions
    createAndInsertPopupAction(DELETE_SELECTION_ACTION, mapComponent);
    // Popup actions are inserted only if the component has a popup menu, but each is still
    // registered with the action bars.
    createAndInsertPopupAction(CENTER_SELECTION_ACTION, mapComponent);
    createAndInsertPopupAction(FIT_SELECTION_ACTION, mapComponent);
    createAndInsertPopupAction(COPY_POINT_COORDINATE_ACTION, mapComponent);
    createAndInsertPopupAction(COPY_LAST_CLICKED_COORDINATE_ACTION, mapComponent);

    // create and insert the layer control
    createAndInsertComponent(LAYER_CONTROL_COMPONENT, mapComponent);

    // create and set the balloon manager
    ALcdBalloonManager balloonManager = createBalloonManager(mapComponent);
    // A null manager, which createBalloonManager returns when there is no overlay container, is
    // set as is.
    mapComponent.setBalloonManager(balloonManager);

    // add an area of interest layer to the view
    ILcdGXYLayer layer = createGXYLayer(AREA_OF_INTEREST_LAYER, mapComponent);
    insertGXYLayer(AREA_OF_INTEREST_LAYER, layer, mapComponent);

    // Add a grid layer if configured. Otherwise disable the grid layer of the view
    boolean createGridLayer = configSource.getBoolean(getConfigPrefix() + "createGridLayer", true);
    // createGridLayer defaults to true.
    if (createGridLayer) {
      ILcdGXYLayer gridLayer = createGXYLayer(GRID_LAYER, mapComponent);
      insertGXYLayer(GRID_LAYER, gridLayer, mapComponent);
    } else {
      // Only the two known view types can switch off their grid layer; any other view type is left
      // unchanged.
      if (mapComponent.getMainGXYView() instanceof BasicMapView) {
        ((BasicMapView) mapComponent.getMainGXYView()).setGridLayerEnabled(false);
      } else if (mapComponent.getMainGXYView() instanceof AbstractGLMapView) {
        ((AbstractGLMapView) mapComponent.getMainGXYView()).setGridLayerEnabled(false);
      }
    }

    // A null result from the hook skips fitting; by default the view is fitted to a fixed box.
    ILcdBounds initialMapBounds = createInitialMapBounds(mapComponent);
    setInitialMapBounds(initialMapBounds, mapComponent);

    // Creation is flagged complete before finalizeCreation clears the per-creation references.
    mapComponent.setCreationComplete(true);

    finalizeCreation(mapComponent);

    return mapComponent;
  }

  /**
   * Creation and insertion are separate overridable steps; insertContainer ignores a null
   * container.
   */
  private void createAndInsertContainer(int key, UnwrappingEncoderMorpher mapComponent) {
    Container container = createContainer(key, mapComponent);
    insertContainer(key, container, mapComponent);
  }

  /**
   * Same pairing for components; insertComponent returns early on null.
   */
  private void createAndInsertComponent(int key, UnwrappingEncoderMorpher mapComponent) {
    Component component = createComponent(key, mapComponent);
    insertComponent(key, component, mapComponent);
  }

  /**
   * Besides the menu bar insert, the action is registered with the action bar manager under its
   * config key and the menuBar path.
   */
  private void createAndInsertMenuAction(int key, UnwrappingEncoderMorpher mapComponent) {
    MapComponentAction action = createAction(key, mapComponent);
    insertActionInMenu(key, action, mapComponent);
    ActionConfigUtil.registerWithActionBars(getConfigKey(key), action, mapComponent, MENU_BAR_PATH, getConfigSource(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Popup counterpart of createAndInsertMenuAction, registered under the popupMenu path.
   */
  private void createAndInsertPopupAction(int key, UnwrappingEncoderMorpher mapComponent) {
    MapComponentAction action = createAction(key, mapComponent);
    insertActionInPopupMenu(key, action, mapComponent);
    ActionConfigUtil.registerWithActionBars(getConfigKey(key), action, mapComponent, POPUP_MENU_PATH, getConfigSource(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Used for toggles that appear only in the menu bar.
   */
  private void createAndInsertActiveSettableMenu(int key, UnwrappingEncoderMorpher mapComponent) {
    ILcyActiveSettable activeSettable = createActiveSettable(key, mapComponent);
    insertActiveSettableInMenu(key, activeSettable, mapComponent);
    ActionConfigUtil.registerWithActionBars(getConfigKey(key), activeSettable, mapComponent, MENU_BAR_PATH, getConfigSource(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Builds the controller's toggle and puts it in the menu bar and, when inToolBar is true, in the
   * tool bar; the paths passed to registration match the bars used, menuBar alone or menuBar and
   * toolBar.
   */
  private void addControllerActiveSettable(GXYController controller, int key, UnwrappingEncoderMorpher mapComponent, boolean inToolBar) {
    ILcyActiveSettable activeSettable = createGXYControllerActiveSettable(key, controller, mapComponent);
    insertActiveSettableInMenu(key, activeSettable, mapComponent);
    String[] paths = MENU_BAR_PATH;
    if (inToolBar) {
      insertActiveSettableInToolBar(key, activeSettable, mapComponent);
      paths = MENU_BAR_TOOL_BAR_PATH;
    }
    ActionConfigUtil.registerWithActionBars(getConfigKey(key), activeSettable, mapComponent, paths, getConfigSource(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Used for the projection toggles, which this method places in both the menu bar and the tool
   * bar.
   */
  private void createAndInsertActiveSettable(int key, UnwrappingEncoderMorpher mapComponent) {
    ILcyActiveSettable activeSettable = createActiveSettable(key, mapComponent);
    insertActiveSettableInMenu(key, activeSettable, mapComponent);
    insertActiveSettableInToolBar(key, activeSettable, mapComponent);
    ActionConfigUtil.registerWithActionBars(getConfigKey(key), activeSettable, mapComponent, MENU_BAR_TOOL_BAR_PATH, getConfigSource(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Method called once the ILcyGenericMapComponent has been created. Remove references used
   * while the ILcyGenericMapComponent was being created, in order to free memory.
   *
   * @param aMapComponent The ILcyGenericMapComponent that is being finalized
   */
  protected void finalizeCreation(UnwrappingEncoderMorpher aMapComponent) {
    // Resetting these fields lets the next createMapComponent start fresh; otherwise
    // createToolBarPanel would reuse the previous component's panel, and projection actions would
    // be fed into the previous projection choice component.
    projectionChoiceComponent = null;
    toolBarPanel = null;
    contentPanel = null;
    mapPanel = null;
    mapLayerControl = null;
    navigationControlsComponent = null;
    mouseLocationComponent = null;
    treeLayeredSupport = null;
    layerOrderManager = null;
  }

  /**
   * Creates an empty and unconfigured ILcyGenericMapComponent. All configuration will then be done in the createMapComponent method.
   *
   * @return The created ILcyGenericMapComponent.
   */
  protected UnwrappingEncoderMorpher createEmptyMapComponent() {
    // Override to return a subclass instance; every later step configures the object returned
    // here.
    return new UnwrappingEncoderMorpher();
  }

  /**
   * Creates the initial map bounds.
   *
   * @param aMapComponent the map component for which the map bounds must be set.
   * @return The initial bounds of the map component. Null means that setting the initial bounds will be skipped.
   */
  protected ILcdBounds createInitialMapBounds(UnwrappingEncoderMorpher aMapComponent) {
    // The four numbers go straight to TLcdXYBounds, and setInitialMapBounds fits them against a
    // geodetic reference; a subclass may return null to keep the view's own extent.
    ILcdBounds bounds;
    bounds = new TLcdXYBounds(-12.0, 35.0, 32.0, 25.0);
    return bounds;
  }

  /**
   * Sets the initial map bounds.
   *
   * @param aMapComponent The map component for which the map bounds must be set.
   */
  protected void setInitialMapBounds(ILcdBounds bounds, UnwrappingEncoderMorpher aMapComponent) {
    // If anything is specified, set the map bounds
    if (bounds != null) {
      // Go to the specified map bounds
      TLcdGeodeticReference mapReference = new TLcdGeodeticReference(new TLcdCustomEllipsoid());
      // A geodetic reference on a TLcdCustomEllipsoid built with its default constructor gives the
      // bounds their meaning; the third argument is passed as null.
      MapComponentUtil.fitMapToBounds(bounds, mapReference, null, aMapComponent);
    }
  }

  /**
   * Uses the translated word for Map as the base name, so the results run Map, Map(1), Map(2) as
   * more maps with that name exist.
   */
  protected String createMapName(UnwrappingEncoderMorpher aMapComponent) {
    String newLayerTitle = Language.getString("Map");
    return addNumberToMapNameIfNeeded(newLayerTitle, getLucyEnv().getMapManager());
  }

  /**
   * Scans every map component of the manager and returns the base name, or the base name with a
   * number one above the highest in use. With maps Map and Map(2) open, Map gives 1, Map(2)
   * matches at j = 2 and gives 3, so the result is Map(3); with only Map open the result is
   * Map(1); with none it is Map.
   */
  protected String addNumberToMapNameIfNeeded(String aLayerName, ILcyMapManager layers) {
    // Zero means no name clash has been found.
    int highestIndex = 0;
    for (int i = 0; i < layers.getMapComponentCount(); i++) {
      String name = layers.getMapComponent(i).getMapName();
      // An exact match, ignoring case, counts as if number 0 were taken, so at least (1) is
      // needed.
      if (name.equalsIgnoreCase(aLayerName)) {
        highestIndex = Math.max(highestIndex, 1);
      } else if (name.toLowerCase().startsWith(aLayerName.toLowerCase())) {
        // Only numbers 0 to 99 are tried; a name such as Mapping starts with the base name but
        // matches no Map(j) and is ignored, and so is a name numbered 100 or more.
        for (int j = 0; j < 100; j++) {
          String aNameToTest = aLayerName + "(" + j + ")";
          // The first j whose form matches the start of the name wins, and the loop stops there.
          if (name.toLowerCase().startsWith(aNameToTest.toLowerCase())) {
            highestIndex = Math.max(highestIndex, j + 1);
            break;
          }
        }
      }
    }
    if (highestIndex > 0) {
      return aLayerName + "(" + highestIndex + ")";
    } else {
      return aLayerName;
    }
  }

  protected void setMapName(String aLayerName, UnwrappingEncoderMorpher aMapComponent) {
    aMapComponent.setMapName(aLayerName);
  }

  /**
   * Create an action based on the supplied id.
   *
   * @param aKey The unique identifier that determines what action should be created.
   * @return The created action or <code>null</code> if no action should be created for the given key.
   */
  protected MapComponentAction createAction(int aKey, UnwrappingEncoderMorpher aMapComponent) {
    // Routes by key: the five popup keys go to createPopupMenuAction, COPY_LAYERS_ACTION to its
    // own class, and everything else to createMenuAction, which returns null for keys it does not
    // handle.
    switch (aKey) {
      case CENTER_SELECTION_ACTION:
      case FIT_SELECTION_ACTION:
      case COPY_POINT_COORDINATE_ACTION:
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
      case DELETE_SELECTION_ACTION:
        return createPopupMenuAction(aKey, aMapComponent);
      case COPY_LAYERS_ACTION:
        return new CopyLayersAction(aMapComponent, getLucyEnv());
      default:
        return createMenuAction(aKey, aMapComponent);
    }
  }

  /**
   * Add the specified action to the menu bar.
   *
   * @param aKey          The unique identifier that indicates what action should be inserted.
   * @param aAction       The action to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertActionInMenu(int aKey, MapComponentAction aAction, UnwrappingEncoderMorpher aMapComponent) {
    // If the menubar has been added
    if (aMapComponent.hasMenuBar()) {
      // Menu actions for a component without a menu bar are not placed.
      addMenuBarAction(aKey, aAction, aMapComponent.getMenuBar(), aMapComponent);
    }
  }

  protected void insertActionInPopupMenu(int aKey, MapComponentAction aAction, UnwrappingEncoderMorpher aMapComponent) {
    // If the popup menu has been added
    if (aMapComponent.hasPopupMenu()) {
      addPopupMenuAction(aKey, aAction, aMapComponent.getPopupMenu(), aMapComponent);
    }
  }

  /**
   * Loads once and caches the result; setConfigSourceName clears the cache. Package-private, so
   * other classes in this package can read the same properties.
   */
  ALcyProperties getConfigSource() {
    if (fConfigSource == null) {
      fConfigSource = ConfigUtil.loadProperties(getConfigSourceName());
    }
    return fConfigSource;
  }

  /**
   * Returns the config key plus a dot, or null for keys getConfigKey does not map, such as
   * controller or component keys.
   */
  private String getKeyPrefix(int aKey) {
    String key = getConfigKey(aKey);
    if (key != null) {
      return key + ".";
    }
    return null;
  }

  /**
   * Maps a key to fConfigPrefix plus a fixed camel-case name; with the default prefix,
   * PAN_CONTROLLER_ACTIVE_SETTABLE gives TLcyMapAddOn.panControllerActiveSettable. Keys not
   * listed, including controller, component, container, layer and icon keys, give null.
   */
  private String getConfigKey(int aKey) {
    String s = null;
    String prefix = fConfigPrefix;
    switch (aKey) {
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "mercatorProjectionActiveSettable";
        break;
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "orthographicProjectionActiveSettable";
        break;
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "stereographicProjectionActiveSettable";
        break;
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "polarStereographicNorthProjectionActiveSettable";
        break;
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "polarStereographicSouthProjectionActiveSettable";
        break;
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "lambertConformalProjectionActiveSettable";
        break;
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "transverseMercatorProjectionActiveSettable";
        break;
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "albersEqualAreaConicProjectionActiveSettable";
        break;
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "equidistantCylindricalProjectionActiveSettable";
        break;
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "ellipsoidalEquidistantCylindricalProjectionActiveSettable";
        break;
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "lambertAzimuthalEqualAreaProjectionActiveSettable";
        break;
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "pseudoMercatorProjectionActiveSettable";
        break;
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "obliqueMercatorProjectionActiveSettable";
        break;
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "gnomonicProjectionActiveSettable";
        break;
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
        s = prefix + "cassiniProjectionActiveSettable";
        break;
      case EDIT_MAP_COMPONENT_ACTION:
        s = prefix + "editMapComponentAction";
        break;
      case EDIT_CURRENT_PROJECTION_ACTION:
        s = prefix + "editCurrentProjectionAction";
        break;
      case CHANGE_BACKGROUND_COLOR_ACTION:
        s = prefix + "changeBackgroundColorAction";
        break;
      case OPEN_FILE_ACTION:
        s = prefix + "openFileAction";
        break;
      case SAVE_TO_FILE_ACTION:
        // SAVE_TO_FILE_ACTION maps to saveFileAction.
        s = prefix + "saveFileAction";
        break;
      case SAVE_AS_FILE_ACTION:
        s = prefix + "saveAsFileAction";
        break;
      case COPY_LAYERS_ACTION:
        s = prefix + "copyLayersAction";
        break;
      case CLOSE_MAP_ACTION:
        s = prefix + "closeMapAction";
        break;
      case SAVE_LAYER_ACTION:
        s = prefix + "saveLayerAction";
        break;
      case SAVE_LAYER_AS_ACTION:
        s = prefix + "saveLayerAsAction";
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION:
        s = prefix + "saveViewAsImageAction";
        break;
      case COPY_POINT_COORDINATE_ACTION:
        s = prefix + "copyPointCoordinateAction";
        break;
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        s = prefix + "copyLastClickedCoordinateAction";
        break;
      case DELETE_SELECTION_ACTION:
        s = prefix + "deleteSelectionAction";
        break;
      case CENTER_SELECTION_ACTION:
        s = prefix + "centerSelectionAction";
        break;
      case FIT_SELECTION_ACTION:
        s = prefix + "fitSelectionAction";
        break;
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "selectControllerActiveSettable";
        break;
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "panControllerActiveSettable";
        break;
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "zoomControllerActiveSettable";
        break;
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "continuousZoomControllerActiveSettable";
        break;
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "rulerControllerActiveSettable";
        break;
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "recenterControllerActiveSettable";
        break;
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "magnifierControllerActiveSettable";
        break;
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "touchNavigateControllerActiveSettable";
        break;
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "touchSelectControllerActiveSettable";
        break;
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        s = prefix + "touchRulerControllerActiveSettable";
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
        s = prefix + "fullScreenActiveSettable";
        break;
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        s = prefix + "globalLabelDeconflictionActiveSettable";
        break;
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
        s = prefix + "showScaleIconActiveSettable";
        break;
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
        // The key part is navigationControls, plural, unlike the constant name.
        s = prefix + "navigationControlsActiveSettable";
        break;
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        s = prefix + "mouseLocationActiveSettable";
        break;
    }
    return s;
  }

  /**
   * Builds menu bar actions and applies config under the key prefix plus menuBar., for example
   * TLcyMapAddOn.openFileAction.menuBar.; keys not handled leave action null and skip
   * configuration.
   */
  private MapComponentAction createMenuAction(int code, UnwrappingEncoderMorpher aMapComponent) {
    MapComponentAction action = null;
    switch (code) {
      case OPEN_FILE_ACTION: {
        OpenAction openAction = new OpenAction(getLucyEnv(), aMapComponent);
        // Open, Save and Background get translated names here; the other actions keep the names
        // their own classes give them.
        openAction.setName(Language.getString("Open"));
        action = openAction;
        break;
      }
      case SAVE_TO_FILE_ACTION: {
        SaveAction saveAction = new SaveAction(getLucyEnv(), aMapComponent);
        saveAction.setName(Language.getString("Save"));
        action = saveAction;
        break;
      }
      case SAVE_AS_FILE_ACTION:
        action = new SaveAsAction(getLucyEnv(), aMapComponent);
        break;
      case SAVE_LAYER_ACTION:
        action = new SaveLayerAction(aMapComponent, getLucyEnv(), false);
        break;
      case SAVE_LAYER_AS_ACTION:
        action = new SaveLayerAction(aMapComponent, getLucyEnv(), true);
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION:
        // Returned by ActionFactory.create rather than constructed here.
        action = ActionFactory.create(aMapComponent, fLucyEnv);
        break;
      case CHANGE_BACKGROUND_COLOR_ACTION: {
        BackgroundColorAction backgroundAction = new BackgroundColorAction(aMapComponent.getGenericMapComponent(), fLucyEnv);
        backgroundAction.setName(Language.getString("Background..."));
        action = backgroundAction;
        break;
      }
      case EDIT_MAP_COMPONENT_ACTION:
        action = new EditMapComponentAction(getLucyEnv(), aMapComponent);
        break;
      case EDIT_CURRENT_PROJECTION_ACTION:
        action = new EditProjectionAction(aMapComponent.getMainGXYView(), getLucyEnv());
        break;
      case CLOSE_MAP_ACTION:
        // no action is created for closing the map
        break;
    }
    if (action != null) {
      ActionConfigUtil.configureAction(action, getConfigSource(), getKeyPrefix(code) + "menuBar.");
    }
    return action;
  }

  /**
   * Popup counterpart of createMenuAction, configured under the key prefix plus popupMenu.
   */
  private MapComponentAction createPopupMenuAction(int key, UnwrappingEncoderMorpher aMapComponent) {
    MapComponentAction action = null;
    switch (key) {
      case DELETE_SELECTION_ACTION: {
        UndoableViewAction deleteAction = DeleteSelectionActions.createDeleteAction(aMapComponent.getMainGXYView());
        // The delete action reports its undoable edits to the environment's undo manager.
        deleteAction.addUndoableListener(fLucyEnv.getUndoManager());
        action = deleteAction;
        break;
      }
      case CENTER_SELECTION_ACTION:
        // Center and fit act on the generic map component rather than on the view.
        action = new CenterSelectionAction(aMapComponent.getGenericMapComponent());
        break;
      case FIT_SELECTION_ACTION:
        action = new FitSelectionAction(aMapComponent.getGenericMapComponent());
        break;
      case COPY_POINT_COORDINATE_ACTION:
        action = new CopyPointCoordinateAction(fLucyEnv, aMapComponent.getGenericMapComponent());
        break;
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        action = new CopyLastClickedCoordinateAction(fLucyEnv, aMapComponent.getGenericMapComponent());
        break;
    }
    if (action != null) {
      ActionConfigUtil.configureAction(action, getConfigSource(), getKeyPrefix(key) + "popupMenu.");
    }
    return action;
  }

  /**
   * Chooses the menu path by key: file actions go under File, background color under Map > Colors,
   * edit map component under Edit and edit projection under Map > Projection; other keys are not
   * inserted.
   */
  private void addMenuBarAction(int key, MapComponentAction action, ActionMenu menuBar, UnwrappingEncoderMorpher mapComponent) {
    if (action == null || menuBar == null) {
      return;
    }
    String keyPrefix = getKeyPrefix(key) + "menuBar.";
    switch (key) {
      case OPEN_FILE_ACTION:
      case SAVE_AS_FILE_ACTION:
      case SAVE_TO_FILE_ACTION:
      case SAVE_LAYER_ACTION:
      case SAVE_LAYER_AS_ACTION:
      case CLOSE_MAP_ACTION:
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, FILE_MENU, menuBar);
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION: {
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, FILE_MENU, menuBar);
        break;
      }
      case CHANGE_BACKGROUND_COLOR_ACTION: {
        String[] path = new String[]{Language.getString("Map"), Language.getString("Colors")};
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, path, menuBar);
        break;
      }
      case EDIT_MAP_COMPONENT_ACTION:
        String[] path = new String[]{Language.getString("Edit")};
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, path, menuBar);
        break;
      case EDIT_CURRENT_PROJECTION_ACTION:
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, PROJECTION_MENU, menuBar);
        break;
    }
  }

  /**
   * Places the five popup actions; the parameter named menuBar holds the popup menu here, and
   * entries are inserted with a null path.
   */
  private void addPopupMenuAction(int key, MapComponentAction action, ActionMenu menuBar, UnwrappingEncoderMorpher mapComponent) {
    if (action == null || menuBar == null) {
      return;
    }
    String keyPrefix = getKeyPrefix(key) + "popupMenu.";
    switch (key) {
      case DELETE_SELECTION_ACTION:
      case CENTER_SELECTION_ACTION:
      case FIT_SELECTION_ACTION:
      case COPY_POINT_COORDINATE_ACTION:
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        ActionConfigUtil.insertInMenu(action, getConfigSource(), keyPrefix, null, menuBar);
        break;
    }
  }

  /**
   * Create an active settable based on the supplied key.
   *
   * @param aKey The unique identifier that determines what active settable should be created.
   * @return The created active settable or <code>null</code> if no active settable should be created for the given key.
   */
  protected ILcyActiveSettable createActiveSettable(int aKey, UnwrappingEncoderMorpher aMapComponent) {
    // Projection toggles are ViewProjectionTool instances bound to the main view, each built with
    // a fresh projection object and a translated label; the other keys build toggles for full
    // screen, label deconfliction, the scale icon and the visibility of two overlay components.
    ILcyActiveSettable activeSettable = null;
    switch (aKey) {
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdEquidistantCylindrical(), Language.getString("Equidistant Cylindrical"), aMapComponent.getMainGXYView()
        );
        break;
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdEllipsoidalEquidistantCylindrical(), Language.getString("Ellipsoidal Equidistant Cylindrical"), aMapComponent.getMainGXYView()
        );
        break;
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdOrthographic(), Language.getString("Orthographic"), aMapComponent.getMainGXYView()
        );
        break;
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdStereographic(), Language.getString("Stereographic"), aMapComponent.getMainGXYView()
        );
        break;
      // The integer argument is the only difference between the two polar variants: 0 for the
      // entry labelled North and 1 for the one labelled South.
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdPolarStereographic(0), Language.getString("Polar Stereographic (North)"), aMapComponent.getMainGXYView()
        );
        break;
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdPolarStereographic(1), Language.getString("Polar Stereographic (South)"), aMapComponent.getMainGXYView()
        );
        break;
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
        // Mercator stretches latitude without limit towards the poles, so bounding the latitude
        // keeps the projected map finite.
        TLcdMercator mercator = new TLcdMercator();
        // Limit the latitude range to [-85, 85] degrees.
        mercator.setLatitudeBounds(new Interval(-85., 85.));

        activeSettable = new ViewProjectionTool(
            mercator, Language.getString("Mercator"), aMapComponent.getMainGXYView()
        );
        break;
      }
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
        TLcdPseudoMercator pseudoMercator = new TLcdPseudoMercator();
        // Limit the latitude range to [-85, 85] degrees.
        pseudoMercator.setLatitudeBounds(new Interval(-85., 85.));

        activeSettable = new ViewProjectionTool(
            pseudoMercator, Language.getString("Pseudo Mercator"), aMapComponent.getMainGXYView()
        );
        break;
      }
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdLambertConformal(), Language.getString("Lambert Conformal"), aMapComponent.getMainGXYView()
        );
        break;
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdLambertAzimuthalEqualArea(), Language.getString("Lambert Azimuthal Equal Area"), aMapComponent.getMainGXYView()
        );
        break;
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdTransverseMercator(), Language.getString("Transverse Mercator"), aMapComponent.getMainGXYView()
        );
        break;
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdObliqueMercator(), Language.getString("Oblique Mercator"), aMapComponent.getMainGXYView()
        );
        break;
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdAlbersEqualAreaConic(), Language.getString("Albers Equal Area Conic"), aMapComponent.getMainGXYView()
        );
        break;
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdGnomonic(), Language.getString("Gnomonic"), aMapComponent.getMainGXYView()
        );
        break;
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
        activeSettable = new ViewProjectionTool(
            new TLcdCassini(), Language.getString("Cassini"), aMapComponent.getMainGXYView()
        );
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
        // Leaves the toggle null when full screen is unavailable; the insert methods then skip it.
        if (Platform.isFullScreenUnavailable()) {
          break;
        }
        // Config flag, default true, that chooses what goes full screen: the whole map component
        // or only the view.
        boolean showMapComponentFullScreen = getConfigSource().getBoolean(fConfigPrefix + "fullScreenActiveSettable.showMapComponentFullScreen", true);
        ILcdGXYView view = aMapComponent.getMainGXYView();
        // The whole component is used when the flag is set, or when the view is not an AWT
        // Component and so cannot be shown on its own.
        if (showMapComponentFullScreen || !(view instanceof Component)) {
          activeSettable = new FullScreenActiveSettable(aMapComponent.getComponent(), BorderLayout.CENTER, getLucyEnv());
        } else {
          activeSettable = new FullScreenActiveSettable((Component) view, BorderLayout.CENTER, getLucyEnv());
        }
        activeSettable.putValue("AcceleratorKey", KeyStroke.getKeyStroke("F11"));
        break;
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        // The user preference useViewLabelPainter, default false, selects the view-based
        // deconfliction toggle instead of the other one.
        if (getLucyEnv().getPreferencesManager().getUserPreferences().getBoolean("useViewLabelPainter", false)) {
          activeSettable = new ViewLabelDeconflictionActiveSettable(getLucyEnv(), aMapComponent.getMainGXYView());
        } else {
          activeSettable = new LabelDeconflictionActiveSettable(aMapComponent.getMainGXYView(), getLucyEnv());
        }
        break;
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
        // The scale icon is created and inserted here as a side effect; if createIcon returns null
        // there is neither icon nor toggle.
        ILcdIcon scaleIcon = createIcon(SCALE_ICON, aMapComponent);
        if (scaleIcon != null) {
          insertIcon(SCALE_ICON, scaleIcon, aMapComponent);
          activeSettable = new ScaleIconActiveSettable(this, aMapComponent, scaleIcon);
        }
        break;
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
        // Wraps the component stored by createComponent, so NAVIGATION_CONTROL_COMPONENT must be
        // created first; otherwise the toggle receives null.
        activeSettable = new ComponentVisibilityActiveSettable(this.navigationControlsComponent, Language.getString("Navigation Controls"));
        break;
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        activeSettable = new ComponentVisibilityActiveSettable(this.mouseLocationComponent, Language.getString("Mouse Location"));
        break;
    }
    // Configure the active settable from the config source
    if (activeSettable != null) {
      // Configured from the sub-keys listed by getActiveSettableKeySuffixes; that method throws
      // for keys it does not list, so any key added here must be added there too.
      registerActiveSettableHelpKeys(aKey, activeSettable);
    }

    return activeSettable;
  }

  /**
   * Adds the toggle under Map > Projection.
   */
  private void addProjectionMenuEntries(ILcyActiveSettable activeSettable, ActionMenu menuBar, String keyPrefix) {
    ActionConfigUtil.insertActiveSettable(activeSettable, getConfigSource(), keyPrefix, PROJECTION_MENU, false, menuBar);
  }

  /**
   * Adds the toggle under Map > Controls.
   */
  private void addControllerMenuEntries(ILcyActiveSettable activeSettable, ActionMenu menuBar, String keyPrefix) {
    ActionConfigUtil.insertActiveSettable(activeSettable, getConfigSource(), keyPrefix, CONTROLLER_MENU, false, menuBar);
  }

  /**
   * Add the specified active settable to the specified menu.
   *
   * @param aKey             The unique identifier that determines what active settable should be inserted.
   * @param aActiveSettable  The active settable to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertActiveSettableInMenu(int aKey, ILcyActiveSettable aActiveSettable, UnwrappingEncoderMorpher aMapComponent) {
    // Nothing is inserted without a menu bar or toggle; the check on the returned menu also covers
    // a component that reports a menu bar but returns null for it.
    if (!aMapComponent.hasMenuBar() || aActiveSettable == null) {
      return;
    }
    MenuBar menu = aMapComponent.getMenuBar();
    if (menu == null) {
      return;
    }
    String keyPrefix = getKeyPrefix(aKey) + "menuBar.";

    switch (aKey) {
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        addProjectionMenuEntries(aActiveSettable, menu, keyPrefix);
        break;
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
        addControllerMenuEntries(aActiveSettable, menu, keyPrefix);
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        ActionConfigUtil.insertToggleInMenu(aActiveSettable, getConfigSource(), keyPrefix, MAP_MENU, menu);
        break;
      // Keys outside the known groups, such as keys added by a subclass, go to the default group
      // without any config.
      default:
        menu.insertActiveSettable(aActiveSettable, TLcyGroupDescriptor.DEFAULT);
        break;
    }
  }

  /**
   * Add the specified active settable to the specified toolbar.
   *
   * @param aKey             The unique identifier that indicates what active settable should be inserted.
   * @param aActiveSettable  The active settable to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertActiveSettableInToolBar(int aKey, ILcyActiveSettable aActiveSettable, UnwrappingEncoderMorpher aMapComponent) {
    // Same guards as for the menu bar, applied to the tool bar.
    if (!aMapComponent.hasToolBar() || aActiveSettable == null) {
      return;
    }
    ToolBar toolBar = aMapComponent.getToolBar();
    if (toolBar == null) {
      return;
    }

    String keyPrefix = getKeyPrefix(aKey) + "toolBar.";

    switch (aKey) {
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        // Each projection can be kept out of the tool bar with its toolBar.insert key set to
        // false; it still appears in the menu.
        boolean insert = getConfigSource().getBoolean(keyPrefix + "insert", true);
        if (insert) {
          if (aActiveSettable instanceof ViewProjectionTool) {
            // While the projection choice component exists, projections become entries of that
            // component instead of separate buttons; after finalizeCreation, or when it was never
            // created, they are placed as buttons.
            if (projectionChoiceComponent != null) {
              ViewProjectionTool viewProjectionTool = (ViewProjectionTool) aActiveSettable;
              projectionChoiceComponent.addProjectionAction(viewProjectionTool.getAction());
            } else {
              ActionConfigUtil.insertActiveSettable(aActiveSettable, getConfigSource(), keyPrefix, null, false, toolBar);
            }
          } else {
            ActionConfigUtil.insertActiveSettable(aActiveSettable, getConfigSource(), keyPrefix, null, false, toolBar);
          }
        }
        break;
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        ActionConfigUtil.insertActiveSettable(aActiveSettable, getConfigSource(), keyPrefix, null, false, toolBar);
        break;
      // Unknown keys go to the default group of the tool bar.
      default:
        toolBar.insertActiveSettable(aActiveSettable, TLcyGroupDescriptor.DEFAULT);
    }
  }

  /**
   * Create a gxycontroller based on the supplied key.
   *
   * @param aKey The unique identifier that determines what gxycontroller should be created.
   * @return The created gxycontroller or <code>null</code> if no gxycontroller should be created for the given key.
   */
  protected GXYController createGXYController(int aKey, UnwrappingEncoderMorpher mapComponent) {
    // Builds one controller per key, with settings read mostly under fConfigPrefix plus the
    // controller name, such as TLcyMapAddOn.panController.continuousRepaint; unknown keys return
    // null, which insertGXYController ignores.
    switch (aKey) {
      case SELECT_CONTROLLER: {
        // In both select controller variants, a double click on the map runs this action.
        DoubleClickAction selectHandler = new DoubleClickAction(mapComponent);
        // Read once and passed unchanged to the controller or its models; -1 when not configured.
        int sensitivity = getConfigSource().getInt(fConfigPrefix + "selectController.sensitivity", -1);
        Object result;
        Object controller;
        // useEditController2, default true, chooses EditController2; false selects the older
        // EditController with a MouseModeResolver built around this factory.
        if (getConfigSource().getBoolean(fConfigPrefix + "useEditController2", true)) {
          EditController2 editController = new EditController2(mapComponent);
          editController.setInstantEditing(false);
          editController.setSnappables(mapComponent.getSnappables());
          editController.setDoubleClickAction(selectHandler);
          if (mapComponent.getPopupMenu() != null) {
            editController.setRightClickAction(new ShowPopupMenuAction(mapComponent.getPopupMenu(), mapComponent.getMainGXYView()));
          }
          // In this variant the edit model is the object hooked to the undo manager below; the
          // select model gets the same sensitivity.
          EditControllerModel editControllerModel = editController.getEditControllerModel();
          editControllerModel.setStringTranslator(Language.getStringTranslator());
          editControllerModel.setSensitivity(sensitivity);
          result = editControllerModel;
          editController.getSelectControllerModel().setSensitivity(sensitivity);
          controller = editController;
        } else {
          EditController oldController = new EditController(mapComponent);
          oldController.setInstantEditing(false);
          MouseModeResolver mouseModeResolver = new MouseModeResolver(this);
          oldController.setSnappables(mapComponent.getSnappables());
          oldController.setMouseModeResolver(mouseModeResolver);
          oldController.setDoubleClickAction(selectHandler);
          oldController.setSensitivity(sensitivity);
          if (mapComponent.getPopupMenu() != null) {
            oldController.setRightClickAction(new ShowPopupMenuAction(mapComponent.getPopupMenu(), mapComponent.getMainGXYView()));
          }
          // In the older variant the controller itself is both the undo source and the returned
          // controller.
          result = oldController;
          controller = oldController;
        }
        ((UndoableSource) result).addUndoableListener(getLucyEnv().getUndoManager());
        // No cursor is set when selectController.cursor is absent.
        String cursorName = getConfigSource().getString(fConfigPrefix + "selectController.cursor", (String) null);
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "selectController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Select cursor", (AbstractGXYController) controller);
        return (GXYController) controller;
      }
      case PAN_CONTROLLER: {
        PanController controller = new PanController(mapComponent);
        controller.setPanOnDrag(true);
        controller.setDrawPanLine(false);
        // continuousRepaint defaults to true.
        controller.setContinuousRepaint(getConfigSource().getBoolean(fConfigPrefix + "panController.continuousRepaint", true));
        controller.setName(Language.getString("Pan"));
        controller.setShortDescription(Language.getString("Pan: Drag the mouse"));
        String cursorName = getConfigSource().getString(fConfigPrefix + "panController.cursor", (String) null);
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "panController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Pan cursor", controller);
        return controller;
      }
      case ZOOM_CONTROLLER: {
        ZoomController controller = new ZoomController(mapComponent, "MIXED");
        controller.setName(Language.getString("Zoom"));
        controller.setShortDescription(Language.getString("Zoom: Drag a rectangle to zoom in (left button) or out (right button)"));
        controller.setForceToSquare(false);
        // dragCentered defaults to false; unlike most controllers here, the zoom controller has a
        // default cursor image.
        controller.setDragCentered(getConfigSource().getBoolean(fConfigPrefix + "zoomController.dragCentered", false));
        controller.setZoomMode(1);
        String cursorName = getConfigSource().getString(fConfigPrefix + "zoomController.cursor", "images/ZoomRectCursor.gif");
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "zoomController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Zoom cursor", controller);
        return controller;
      }
      case RULER_CONTROLLER: {
        Object controller;
        // ruler.useOldRuler, default false, switches to the RulerController built by
        // createOldRulerController.
        boolean useOldRuler = getConfigSource().getBoolean(fConfigPrefix + "ruler.useOldRuler", false);
        if (useOldRuler) {
          controller = createOldRulerController(mapComponent);
        } else {
          ILcyLucyEnv lucyEnv = getLucyEnv();
          boolean isTerrainRuler;
          try {
            // The terrain ruler is used only when the class named here is on the class path and
            // FeatureCheck reports the given feature as available; a missing class leaves the
            // DefaultRuler.
            Class.forName("com.luciad.tea.TLcdTerrainRulerController");
            isTerrainRuler = FeatureCheck.isAvailable(new byte[]{-25, -117, -9, 89, 109, -9, 101, 88});
          } catch (ClassNotFoundException e) {
            isTerrainRuler = false;
          }
          Ruler2D ruler;
          if (isTerrainRuler) {
            ruler = TerrainRulerFactory.create(mapComponent, getLucyEnv());
          } else {
            ruler = new DefaultRuler(mapComponent);
          }
          // Style applied to either ruler: blue halo of thickness 1, white line, azimuth shown, 4
          // pixel label gap, plus the environment's default azimuth and distance formats.
          ruler.setHaloEnabled(true);
          ruler.setHaloThickness(1);
          ruler.setHaloColor(Color.blue);
          ruler.setLineStyle(new LineStyle(Color.WHITE));
          ruler.setAzimuthFormat(new AzimuthFormat(lucyEnv.getDefaultAzimuthFormat()));
          ruler.setDisplayAzimuth(true);
          ruler.setLabelVGap(4);
          ruler.setDistanceFormat(lucyEnv.getDefaultDistanceFormat());
          ruler.setHotPointIcon(LucyIcons.HOT_POINT);
          // The listener is registered on the environment, so it receives that environment's
          // property changes for as long as it stays registered.
          lucyEnv.addPropertyChangeListener(new FormatPropertyListener(lucyEnv, ruler));
          // The ruler's name is put in front of its own short description, separated by a colon.
          ruler.setShortDescription(ruler.getName() + ": " + ruler.getShortDescription());
          ruler.setSnappables(mapComponent.getSnappables());

          // Fall back to the pan controller, or else the first controller of the map component
          GXYController defaultController = mapComponent.getGXYController(PAN_CONTROLLER);
          // When createMapComponent runs, PAN_CONTROLLER has already been inserted if it was
          // created; without it the first controller of the component is used, and with no
          // controllers the fallback stays null.
          if (defaultController == null && mapComponent.getGXYControllerCount() > 0) {
            defaultController = mapComponent.getGXYControllerAt(0);
          }
          // The location value, default 2, is passed to RulerViewListener as read.
          int location = getConfigSource().getInt(this.fConfigPrefix + "ruler.applicationPaneLocation", 2);
          // The listener on the view receives the ruler, the fallback controller, the location and
          // whether the terrain ruler is in use.
          mapComponent.getMainGXYView().addPropertyChangeListener(new RulerViewListener(fLucyEnv, mapComponent, ruler, defaultController, location, isTerrainRuler));
          controller = ruler;
        }
        String cursorName = getConfigSource().getString(fConfigPrefix + "rulerController.cursor", (String) null);
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "rulerController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Ruler cursor", (AbstractGXYController) controller);
        return (GXYController) controller;
      }
      case RECENTER_CONTROLLER: {
        RecenterController controller = new RecenterController(mapComponent);
        // The controller's name is put in front of its own short description.
        controller.setShortDescription(controller.getName() + ": " + controller.getShortDescription());
        String cursorName = getConfigSource().getString(fConfigPrefix + "recenterController.cursor", (String) null);
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "recenterController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Recenter cursor", controller);
        return controller;
      }
      case MAGNIFIER_CONTROLLER: {
        MagnifierController controller = new MagnifierController(mapComponent);

        controller.setIcon(Icons.get("search"));
        controller.setName(Language.getString("Magnifier"));
        controller.setShortDescription(Language.getString("Magnifier: click and drag with the mouse"));
        String cursorName = getConfigSource().getString(fConfigPrefix + "magnifierController.cursor", (String) null);
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "magnifierController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Magnifier cursor", controller);
        return controller;
      }
      case CONTINUOUS_ZOOM_CONTROLLER: {
        // The layer filter combines a DefaultLayerFilter with one built for ZoomableLayer and is
        // handed to the region controller.
        CompositeLayerFilter layerFilter = new CompositeLayerFilter();
        layerFilter.add(new DefaultLayerFilter());
        layerFilter.add(new CompositeLayerFilter(getLucyEnv(), ZoomableLayer.class));
        MapRegionController controller = new MapRegionController(
            getLucyEnv(), mapComponent, layerFilter);
        controller.setName(Language.getString("Zoom"));

        // A zooming spot icon is set only when continuousZoomController.zoomingSpotIcon names one.
        String spotIconName = getConfigSource().getString(fConfigPrefix + "continuousZoomController.zoomingSpotIcon", null);
        if (spotIconName != null) {
          ILcdIcon spotIcon = Icons.get(spotIconName);
          // The hot point is read from the selectController.zoomingSpotIconHotPoint key; when
          // absent, the icon centre is used, so a 32 by 24 icon gets (16, 12).
          int[] hotPoint = getConfigSource().getIntArray(fConfigPrefix + "selectController.zoomingSpotIconHotPoint", (int[]) null);
          Point spotIconHotPoint;
          if (hotPoint == null) {
            spotIconHotPoint = new Point(spotIcon.getIconWidth() / 2, spotIcon.getIconHeight() / 2);
          } else {
            spotIconHotPoint = new Point(hotPoint[0], hotPoint[1]);
          }
          controller.setZoomingSpotIcon(spotIcon, spotIconHotPoint);
        }
        // Falls back to images/ZoomArrowCursor.gif when no cursor is configured.
        String cursorName = getConfigSource().getString(fConfigPrefix + "continuousZoomController.cursor", "images/ZoomArrowCursor.gif");
        int[] cursorHotPoint = getConfigSource().getIntArray(fConfigPrefix + "continuousZoomController.cursorHotPoint", (int[]) null);
        setControllerCursor(cursorName, cursorHotPoint, "Zoom cursor", controller);
        return controller;
      }
      case NAVIGATE_CONTROLLER: {
        CompositeGXYController controller = new CompositeGXYController();
        // One repaint flag, default true, serves both the map zoom part and the pan part.
        boolean continuousRepaint = getConfigSource().getBoolean(fConfigPrefix + "navigateController.continuousRepaint", true);

        // First a wheel zoom controller
        CompositeLayerFilter layerFilter = new CompositeLayerFilter();
        layerFilter.add(new DefaultLayerFilter());
        layerFilter.add(new CompositeLayerFilter(getLucyEnv(), ZoomableLayer.class));
        // Sub-controllers are added in this order: wheel zoom, map zoom, then the button-filtered
        // pan controller.
        WheelZoomInteraction wheelZoom = new WheelZoomInteraction(getLucyEnv(), layerFilter);
        controller.addGXYController(wheelZoom);

        // Then a zoom controller
        MapZoomController mapZoomController = new MapZoomController(getLucyEnv(), continuousRepaint);
        String spotIconName = getConfigSource().getString(fConfigPrefix + "navigateController.zoomingSpotIcon", null);
        if (spotIconName != null) {
          ILcdIcon spotIcon = Icons.get(spotIconName);
          int[] hotPoint = getConfigSource().getIntArray(fConfigPrefix + "navigateController.zoomingSpotIconHotPoint", (int[]) null);
          Point spotIconHotPoint;
          if (hotPoint == null) {
            spotIconHotPoint = new Point(spotIcon.getIconWidth() / 2, spotIcon.getIconHeight() / 2);
          } else {
            spotIconHotPoint = new Point(hotPoint[0], hotPoint[1]);
          }
          // Here the icon and its hot point are wrapped together in one AnchoredIcon.
          mapZoomController.setZoomingSpotIcon(new AnchoredIcon(spotIcon, spotIconHotPoint));
        }
        controller.addGXYController(mapZoomController);

        // Finally a pan controller
        PanController panController = new PanController();
        // This pan controller is built without a map component and pans with the middle button.
        panController.setMiddleButtonPan(true);
        panController.setContinuousRepaint(continuousRepaint);
        panController.setDrawPanLine(false);
        // The composite receives the MouseButtonFilter, not the pan controller itself.
        MouseButtonFilter mouseAdapter = new MouseButtonFilter(panController);
        mouseAdapter.setTriggers(2, 1);
        controller.addGXYController(mouseAdapter);

        return controller;
      }
      case TOUCH_NAVIGATE_CONTROLLER: {
        // No configuration is applied to the touch navigate controller.
        return new TouchNavigateController();
      }
      case TOUCH_SELECT_CONTROLLER: {
        // Reads its settings under two prefixes, touchSelectController. and touchEditController.,
        // each after fConfigPrefix.
        TouchSelectController touchSelectController = new TouchSelectController(
                getConfigSource(), getConfigPrefix() + "touchSelectController.", getConfigPrefix() + "touchEditController.", getLucyEnv(), mapComponent
        );
        touchSelectController.addUndoableListener(getLucyEnv().getUndoManager());
        touchSelectController.setSnappables(mapComponent.getSnappables());
        // A separate TouchNavigateController instance is chained as the next controller.
        touchSelectController.setNextGXYController(new TouchNavigateController());
        // Touch and hold shows the popup menu, with its icon, only when the component has a popup
        // menu.
        if (mapComponent.getPopupMenu() != null) {
          touchSelectController.setPostTouchAndHoldAction(new ShowPopupMenuAction(mapComponent.getPopupMenu(), mapComponent.getMainGXYView()));
          touchSelectController.setTouchAndHoldIcon(new TLcdImageIcon("images/gui/touchicons/pressandhold_80.png"));
        }
        return touchSelectController;
      }
      case TOUCH_RULER_CONTROLLER: {
        // Combines a TouchRulerInteraction configured under touchRulerController. with a
        // TouchSelectController that gets dummyPrefix and the same touchRulerController. prefix.
        TouchRulerController touchRulerController = new TouchRulerController(
            new TouchRulerInteraction(
                null,
                getConfigSource(),
                fConfigPrefix + "touchRulerController.",
                getLucyEnv(),
                mapComponent
            ),
            new TouchSelectController(
                getConfigSource(),
                "dummyPrefix",
                fConfigPrefix + "touchRulerController.",
                getLucyEnv(),
                mapComponent
            )
        );
        // Uses the same environment formats as the desktop ruler and the same hot point icon.
        touchRulerController.setAzimuthFormat(new AzimuthFormat(getLucyEnv().getDefaultAzimuthFormat()));
        touchRulerController.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
        touchRulerController.setHotPointIcon(LucyIcons.HOT_POINT);
        touchRulerController.setSnappables(mapComponent.getSnappables());
        // Another TouchNavigateController instance is appended after the ruler.
        touchRulerController.appendGXYController(new TouchNavigateController());

        return touchRulerController;
      }
      default:
        return null;
    }
  }

  /**
   * Sets a cursor only when an icon name is given; the hot point falls back to (6, 6) when it is
   * missing or not exactly two values, so [3, 4, 5] gives (6, 6) and [3, 4] gives (3, 4). The name
   * is passed to LucyUtil.createCursor as the cursor name.
   */
  private static void setControllerCursor(String cursorIconName, int[] cursorHotPoint, String name, AbstractGXYController controller) {
    if (cursorIconName != null) {
      int[] p = cursorHotPoint;
      if (p == null || p.length != 2) {
        p = new int[]{6, 6};
      }
      controller.setCursor(LucyUtil.createCursor(
          Icons.get(cursorIconName),
          new Point(p[0], p[1]),
          name
      ));
    }
  }

  /**
   * True only for Shift without Alt, AltGr or Ctrl, so Shift+Ctrl gives false; Meta is not
   * checked.
   */
  final boolean isShiftOnly(MouseEvent aEvent) {
    return aEvent.isShiftDown() && !aEvent.isAltDown() && !aEvent.isAltGraphDown() && !aEvent.isControlDown();
  }

  /**
   * Alt and AltGr count alike: true for either without Shift or Ctrl, so Alt+Shift gives false.
   */
  final boolean isAltOnly(MouseEvent aEvent) {
    return (aEvent.isAltDown() || aEvent.isAltGraphDown()) && !aEvent.isShiftDown() && !aEvent.isControlDown();
  }

  /**
   * Create an old Ruler.
   */
  private AbstractGXYController createOldRulerController(UnwrappingEncoderMorpher aMapComponent) {
    // Builds the older RulerController, kept persistent, with a yellow ghost colour and
    // environment formats tracked by a listener on the environment.
    ILcyLucyEnv lucyEnv = getLucyEnv();
    RulerController controller = new RulerController(aMapComponent);
    controller.setAzimuthFormat(lucyEnv.getDefaultAzimuthFormat());
    controller.setDistanceFormat(lucyEnv.getDefaultDistanceFormat());
    lucyEnv.addPropertyChangeListener(new FormatPropertyListener(lucyEnv, controller));
    controller.setShortDescription(controller.getName() + ": " + controller.getShortDescription());
    controller.setPersistent(true);
    controller.setSnappables(aMapComponent.getSnappables());
    // Fall back to the pan controller, or else the first controller of the map component
    GXYController defaultController = aMapComponent.getGXYController(PAN_CONTROLLER);
    // Same fallback as for the newer ruler: the pan controller, or else the first controller of
    // the component.
    if (defaultController == null && aMapComponent.getGXYControllerCount() > 0) {
      defaultController = aMapComponent.getGXYControllerAt(0);
    }
    controller.setFinishHandler(new ViewControllerSwitcher(aMapComponent.getMainGXYView(), defaultController));
    controller.setGhostColor(Color.yellow);
    return controller;
  }

  /**
   * Returns the controller even when null, so callers can pass it to addControllerActiveSettable,
   * which then builds no toggle.
   */
  private GXYController createAndInsertGXYController(int key, UnwrappingEncoderMorpher mapComponent) {
    GXYController controller = createGXYController(key, mapComponent);
    insertGXYController(key, controller, mapComponent);
    return controller;
  }

  /**
   * Add the specified gxycontroller to the specified map component.
   *
   * @param aKey          The unique identifier that indicates what gxycontroller should be inserted.
   * @param aController   The gxycontroller to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertGXYController(int aKey, GXYController aController, UnwrappingEncoderMorpher aMapComponent) {
    // The key is also the id used to look the controller up later, for example
    // getGXYController(PAN_CONTROLLER).
    if (aController != null) {
      aMapComponent.addGXYController(aController, aKey);
    }
  }

  /**
   * Create an active settable for the given gxy controller.
   *
   * @param aKey        The unique identifier that determines what active settable should be created.
   * @param aController The GXYController for which an active settable should be created.
   * @return The created active settable or <code>null</code> if no active settable should be created for the given key.
   */
  protected ILcyActiveSettable createGXYControllerActiveSettable(int aKey, GXYController aController, UnwrappingEncoderMorpher aMapComponent) {
    // Each known key wraps the controller in a GXYControllerAction for the main view and sets a
    // HelpID of CONTROLLER_HELP_ID_PREFIX plus a short name, such as
    // com.luciad.lucy.map.controller.magnify; unknown keys give null.
    if (aController == null) {
      return null;
    }
    GXYControllerAction activeSettable = null;
    switch (aKey) {
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "select");
        break;
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "pan");
        break;
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "zoom");
        break;
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "ruler");
        break;
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "recenter");
        break;
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "magnify");
        break;
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "continuousZoom");
        break;
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch navigation");
        break;
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch selection");
        break;
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        activeSettable = new GXYControllerAction(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        activeSettable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch ruler");
        break;
      default:
        break;
    }
    // Configure the active settable from the config source
    if (activeSettable != null) {
      // Same sub-key configuration as for other toggles: menuBar and toolBar, or menuBar alone for
      // the magnifier.
      registerActiveSettableHelpKeys(aKey, activeSettable);
    }
    return activeSettable;
  }

  private void registerActiveSettableHelpKeys(int key, ILcyActiveSettable aActiveSettable) {
    String[] keySuffixes = getActiveSettableKeySuffixes(key);
    registerActiveSettableKeys(key, aActiveSettable, keySuffixes);
  }

  /**
   * Applies configureAction once per suffix, with prefixes such as
   * TLcyMapAddOn.rulerControllerActiveSettable.menuBar. and then
   * TLcyMapAddOn.rulerControllerActiveSettable.toolBar.
   */
  private void registerActiveSettableKeys(int key, ILcyActiveSettable aActiveSettable, String[] keySuffixes) {
    String prefix = getKeyPrefix(key);
    for (String keySuffix : keySuffixes) {
      ActionConfigUtil.configureAction(aActiveSettable, getConfigSource(), prefix + keySuffix + ".");
    }
  }

  /**
   * Lists which config sub-keys apply to each toggle and throws IllegalArgumentException for any
   * other key, so a key added to createActiveSettable or createGXYControllerActiveSettable must be
   * added here as well.
   */
  private static String[] getActiveSettableKeySuffixes(int key) {
    String[] keySuffixes = {};

    switch (key) {
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        keySuffixes = MENU_BAR_TOOL_BAR_PATH;
        break;
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        keySuffixes = MENU_BAR_TOOL_BAR_PATH;
        break;
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        keySuffixes = MENU_BAR_PATH;
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        keySuffixes = MENU_BAR_PATH;
        break;
      default:
        throw new IllegalArgumentException("Unkown active settable");
    }
    return keySuffixes;
  }

  /**
   * Creates the component for a key, storing some in fields (projectionChoiceComponent,
   * mapLayerControl, navigationControlsComponent, mouseLocationComponent) for later steps; unknown
   * keys return null.
   */
  protected Component createComponent(int key, UnwrappingEncoderMorpher mapComponent) {
    switch (key) {
      case MAP_SCALE_LABEL_COMPONENT: {
        Component component = createScaleComponent(mapComponent.getMainGXYView());
        return component;
      }
      case STATUS_BAR_COMPONENT: {
        // Returns the status bar's own component rather than a new one, or null when there is no
        // status bar.
        Component component = null;
        ToolBar statusBar = mapComponent.getStatusBar();
        String key1 = "com.luciad.lucy.map.mapstatusbar";
        AbstractMenu helpManager = fLucyEnv.getHelpManager();
        // statusBarMouseLocation, default false, adds location labels to the status bar.
        boolean useMouseLocation = getConfigSource().getBoolean(fConfigPrefix + "statusBarMouseLocation", false);
        // The layout is replaced by a left-aligned FlowLayout with 5 pixel gaps when the component
        // is a Container.
        if (statusBar != null) {
          component = statusBar.getComponent();
          if (component instanceof Container) {
            ((Container) component).setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
          }
          if (useMouseLocation) {
            // One LocationModel is shared by the mouse location label and the last click label.
            LocationModel locationModel = new LocationModel(fLucyEnv);
            MouseLocationLabel mouseLocation = new MouseLocationLabel(mapComponent.getMainGXYView(), locationModel);
            helpManager.registerHelpId(mouseLocation, key1 + ".mouselocation");

            // Add text label for last click
            JLabel lastClickLabel = new JLabel(Language.getString("Last Click"));
            helpManager.registerHelpId(lastClickLabel, key1 + ".lastclicklocation");
            // Insertion order gives the bar its layout: the Last Click caption, the last click
            // value, then the mouse location, all in DefaultGroup.
            statusBar.insertComponent(lastClickLabel, new TLcyGroupDescriptor("DefaultGroup"));

            // Casts the main view to Component, so this branch needs a view that is one.
            LastClickLocationLabel lastClickLocationComponent = new LastClickLocationLabel(locationModel, (Component) mapComponent.getMainGXYView());
            helpManager.registerHelpId(lastClickLocationComponent, key1 + ".lastclicklocation");
            statusBar.insertComponent(lastClickLocationComponent, new TLcyGroupDescriptor("DefaultGroup"));

            statusBar.insertComponent(mouseLocation, new TLcyGroupDescriptor("DefaultGroup"));
          }
        }

        return component;
      }
      case PROJECTION_CHOICE_COMPONENT: {
        // Stored in the field so that insertActiveSettableInToolBar can feed projection actions
        // into it until finalizeCreation clears it.
        projectionChoiceComponent = new TLcdProjectionToolBarComponent(mapComponent.getMainGXYView());
        Component component = projectionChoiceComponent;
        // We add the helpID
        ILcyLucyEnv lucyEnv = getLucyEnv();
        lucyEnv.getHelpManager().registerHelpId(projectionChoiceComponent, CONTROLLER_HELP_ID_PREFIX + "projectionchoice");
        return component;
      }
      case LAYER_CONTROL_COMPONENT: {
        // Without a layer control factory no control is created here, and the component returned
        // is the current field value's component or null.
        if (getMapLayerControlFactory() != null) {
          mapLayerControl = getMapLayerControlFactory().createMapLayerControl(mapComponent);
        }
        return mapLayerControl != null ? mapLayerControl.getComponent() : null;
      }
      // Logo label built by MapComponentUtil from the config and prefix, with false passed as
      // given.
      case LOGO_ICON_COMPONENT:
        return MapComponentUtil.createLogoLabel(getConfigSource(), fConfigPrefix, false);
      case NAVIGATION_CONTROL_COMPONENT:
        // Reads the image path, the fade out flag (default true) and four description texts.
        String imagePath = getConfigSource().getString(fConfigPrefix + "navigationControls.imagePath", null);
        boolean fadeOut = getConfigSource().getBoolean(fConfigPrefix + "navigationControls.fadeOut", true);
        String compassDescription = getConfigSource().getString(fConfigPrefix + "navigationControls.compassDescription", null);
        // A description set to an empty string becomes null; any other value, including an absent
        // one, is passed through Language.getString.
        if ("".equals(compassDescription)) {
          compassDescription = null;
        } else {
          compassDescription = Language.getString(compassDescription);
        }
        String compassRingDescription = getConfigSource().getString(fConfigPrefix + "navigationControls.compassRingDescription", null);
        if ("".equals(compassRingDescription)) {
          compassRingDescription = null;
        } else {
          compassRingDescription = Language.getString(compassRingDescription);
        }
        String compassUpArrowDescription = getConfigSource().getString(fConfigPrefix + "navigationControls.compassUpArrowDescription", null);
        if ("".equals(compassUpArrowDescription)) {
          compassUpArrowDescription = null;
        } else {
          compassUpArrowDescription = Language.getString(compassUpArrowDescription);
        }
        String zoomDescription = getConfigSource().getString(fConfigPrefix + "navigationControls.zoomDescription", null);
        if ("".equals(zoomDescription)) {
          zoomDescription = null;
        } else {
          zoomDescription = Language.getString(zoomDescription);
        }

        // A configured image path selects the create overload with that path; fadeOut is passed
        // negated.
        if (imagePath != null) {
          this.navigationControlsComponent = NavigationControlsFactory.create(mapComponent.getMainGXYView(), imagePath, !fadeOut, compassDescription, compassRingDescription, compassUpArrowDescription, zoomDescription);
        } else {
          this.navigationControlsComponent = NavigationControlsFactory.create(mapComponent.getMainGXYView(), !fadeOut, compassDescription, compassRingDescription, compassUpArrowDescription, zoomDescription);
        }

        return this.navigationControlsComponent;
      case MOUSE_LOCATION_COMPONENT: {
        mouseLocationComponent = new MouseLocationComponent(mapComponent.getMainGXYView(), getLucyEnv());
        mouseLocationComponent.setHaloColor(getConfigSource().getColor(fConfigPrefix + "mouseLocation.haloColor", Color.BLACK));
        mouseLocationComponent.setHaloEnabled(getConfigSource().getBoolean(fConfigPrefix + "mouseLocation.haloEnabled", true));
        mouseLocationComponent.setColor(getConfigSource().getColor(fConfigPrefix + "mouseLocation.textColor", Color.WHITE));
        // Font and colours fall back to serif plain 13, black halo, white text, halo enabled.
        Font defaultFont = new Font("serif", Font.PLAIN, 13);
        Font font = ConfigUtil.getFont(getConfigSource(), fConfigPrefix + "mouseLocation.font", defaultFont);
        mouseLocationComponent.setLabelFont(font);
        return mouseLocationComponent;
      }
    }
    return null;
  }

  /**
   * Places a created component for a key; null components are ignored.
   */
  protected void insertComponent(int key, Component component, UnwrappingEncoderMorpher mapComponent) {
    if (component == null) {
      return;
    }
    switch (key) {
      case MAP_SCALE_LABEL_COMPONENT: {
        // A ScaleComboBox goes to the west of the shared tool bar panel; any other scale widget is
        // wrapped in a transparent panel with a 5 pixel left margin and put into the projection
        // group of the tool bar.
        if (component instanceof ScaleComboBox) {
          JPanel toolBarPanel = createToolBarPanel(mapComponent);
          toolBarPanel.add(component, BorderLayout.WEST);
        } else {
          JPanel scalePanel = new JPanel(new BorderLayout());
          scalePanel.setOpaque(false);
          scalePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
          scalePanel.add(component);
          addToProjectionGroup(mapComponent, scalePanel);
        }
        break;
      }
      case STATUS_BAR_COMPONENT: {
        // The component is added to the status bar container when there is one, and recorded on
        // the map component either way.
        Container statusBarContainer = mapComponent.getStatusBarContainer();
        if (statusBarContainer != null) {
          statusBarContainer.add(component);
        }
        mapComponent.setStatusBarComponent(component);
        break;
      }
      case PROJECTION_CHOICE_COMPONENT: {
        // Without a tool bar the projection choice is not placed, although projection actions were
        // already fed into it.
        if (mapComponent.hasToolBar()) {
          addToProjectionGroup(mapComponent, component);
        }
        break;
      }
      case LAYER_CONTROL_COMPONENT:
        TLcyGenericMapManager mapManager = getLucyEnv() == null ? null : getLucyEnv().getMapManager();
        MapComponentContainer mapLayerControl;
        // A returned component that is itself a MapComponentContainer serves as the layer control;
        // otherwise the one stored by createComponent is used.
        if (component instanceof MapComponentContainer) {
          mapLayerControl = (MapComponentContainer) component;
        } else {
          mapLayerControl = this.mapLayerControl;
        }
        // mapLayerControl.insert is read without fConfigPrefix; true hands placement to
        // LayerControlInstaller, while false only records the control and its component on the map
        // component.
        if (getConfigSource().getBoolean("mapLayerControl.insert", true)) {
          LayerControlInstaller.install(getLucyEnv(), mapManager, component, mapLayerControl, getConfigSource(), mapComponent);
        } else {
          mapComponent.setMapLayerControl(mapLayerControl);
          mapComponent.setLayerControlComponent(mapLayerControl != null ? mapLayerControl.getComponent() : component);
        }
        break;
      case NAVIGATION_CONTROL_COMPONENT:
        // The position name comes from config, default NORTH_EAST, and is turned into a Position
        // with valueOf; this case requires the overlay container's layout to be an OverlayLayout.
        String pos = getConfigSource().getString(fConfigPrefix + "navigationControls.location", "NORTH_EAST");
        mapComponent.getOverlayContainer().add(component);
        LayoutManager layout = mapComponent.getOverlayContainer().getLayout();
        ((OverlayLayout) layout).putConstraint(
            component,
            Position.valueOf(pos),
            Layer.CONTROLS
        );
        break;
      // The logo sits at Position.LOGO in the decorations layer; the constraint is set only when
      // the layout is an OverlayLayout.
      case LOGO_ICON_COMPONENT: {
        mapComponent.getOverlayContainer().add(component);
        layout = mapComponent.getOverlayContainer().getLayout();
        if (layout instanceof OverlayLayout) {
          ((OverlayLayout) layout).putConstraint(
              component,
              Position.LOGO,
              Layer.DECORATIONS
          );
        }
        break;
      }
      case MOUSE_LOCATION_COMPONENT:
        // The mouse location position defaults to SOUTH, in the decorations layer.
        pos = getConfigSource().getString(fConfigPrefix + "mouseLocation.location", "SOUTH");
        mapComponent.getOverlayContainer().add(component);
        layout = mapComponent.getOverlayContainer().getLayout();
        if (layout instanceof OverlayLayout) {
          ((OverlayLayout) layout).putConstraint(
              component,
              Position.valueOf(pos),
              Layer.DECORATIONS
          );
        }
        break;
    }
  }

  /**
   * Without a tool bar the component is not added anywhere.
   */
  private void addToProjectionGroup(UnwrappingEncoderMorpher mapComponent, Component component) {
    ToolBar toolBar = mapComponent.getToolBar();
    if (toolBar != null) {
      toolBar.insertComponent(ToolBarComponents.wrap(component), PROJECTION_GROUP_DESCRIPTOR);
    }
  }

  private JPanel createToolBarPanel(UnwrappingEncoderMorpher mapComponent) {
    // Creates the panel once per creation and adds it to the component's tool bar container when
    // there is one; later callers get the same panel.
    if (toolBarPanel == null) {
      toolBarPanel = new JPanel();
      toolBarPanel.setLayout(new BorderLayout());
      Container toolBarContainer = mapComponent.getToolBarContainer();
      if (toolBarContainer != null) {
        toolBarContainer.add(toolBarPanel);
      }
      mapComponent.setToolBarPanel(toolBarPanel);
    }

    return toolBarPanel;
  }

  protected Container createContainer(int key, UnwrappingEncoderMorpher mapComponent) {
    switch (key) {
      case NORTH_CONTAINER:
        // The four border containers are vertical BoxLayout panels, so components added to them
        // stack from top to bottom.
        return createBoxPanel();
      case SOUTH_CONTAINER:
        return createBoxPanel();
      case EAST_CONTAINER:
        return createBoxPanel();
      case WEST_CONTAINER:
        return createBoxPanel();
      case CENTER_CONTAINER:
        // Stores mapPanel for setGXYView and wraps it in a MapPanelContainer; the help ID is
        // registered on the inner panel.
        mapPanel = new JPanel(new BorderLayout());
        Container container = new MapPanelContainer(mapPanel);
        ILcyLucyEnv lucyEnv = getLucyEnv();
        lucyEnv.getHelpManager().registerHelpId(mapPanel, MAP_HELP_ID);
        return container;
    }
    return null;
  }

  private Container createBoxPanel() {
    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
    return northPanel;
  }

  /**
   * Records each container on the map component and adds it to the matching region of
   * contentPanel, which is set only during createMapComponent.
   */
  protected void insertContainer(int key, Container container, UnwrappingEncoderMorpher mapComponent) {
    if (container == null) {
      return;
    }
    switch (key) {
      case NORTH_CONTAINER:
        mapComponent.setNorthContainer(container);
        contentPanel.add(container, BorderLayout.NORTH);
        break;
      case SOUTH_CONTAINER:
        mapComponent.setSouthContainer(container);
        contentPanel.add(container, BorderLayout.SOUTH);
        break;
      case EAST_CONTAINER:
        mapComponent.setEastContainer(container);
        contentPanel.add(container, BorderLayout.EAST);
        break;
      case WEST_CONTAINER:
        mapComponent.setWestContainer(container);
        contentPanel.add(container, BorderLayout.WEST);
        break;
      case CENTER_CONTAINER:
        // The center container is recorded both as center container and as content container.
        mapComponent.setCenterContainer(container);
        mapComponent.setContentContainer(container);
        contentPanel.add(container, BorderLayout.CENTER);
        break;
    }
  }

  protected ILcdIcon createIcon(int key, UnwrappingEncoderMorpher aMapComponent) {
    switch (key) {
      case SCALE_ICON:
        // Builds a ScaleIcon for the main view: scale at the map centre by default, white halo,
        // black text, a font only if one is configured, and the environment's scale icon format,
        // followed by a listener on the environment.
        ILcyLucyEnv lucyEnv = getLucyEnv();
        boolean useCenterOfMap = getConfigSource().getBoolean(getConfigPrefix() + "scaleIcon.scaleAtCenterOfMap", true);
        ScaleIcon icon = new ScaleIcon(aMapComponent.getMainGXYView());
        icon.setScaleAtCenterOfMap(useCenterOfMap);
        icon.setHaloColor(getConfigSource().getColor(fConfigPrefix + "scaleIcon.haloColor", Color.WHITE));
        icon.setTextColor(getConfigSource().getColor(fConfigPrefix + "scaleIcon.textColor", Color.BLACK));
        Font font = ConfigUtil.getFont(getConfigSource(), fConfigPrefix + "scaleIcon.font", (Font) null);
        if (font != null) {
          icon.setFont(font);
        }
        icon.setFormat(lucyEnv.getScaleIconFormat());
        lucyEnv.addPropertyChangeListener(new ScaleIconFormatListener(lucyEnv, icon, aMapComponent));
        return icon;
    }
    return null;
  }

  /**
   * Add the specified icon.
   *
   * @param aKey          The unique identifier that indicates what icon should be inserted.
   * @param aIcon         The icon to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertIcon(int aKey, ILcdIcon aIcon, UnwrappingEncoderMorpher aMapComponent) {
    switch (aKey) {
      case SCALE_ICON:
        // A ScaleIcon adds its label to the overlay container at Position.SCALE_ICON; any other
        // icon is added as a corner icon of the view with the position value 2 as given.
        if (aIcon instanceof ScaleIcon) {
          aMapComponent.getOverlayContainer().add(((ScaleIcon) aIcon).getLabel(), Position.SCALE_ICON);
        } else {
          ILcdGXYView gxyView = aMapComponent.getMainGXYView();
          gxyView.addCornerIcon(aIcon, 2);
        }
        break;
      default:
    }
  }

  /**
   * The area of interest layer first tries the environment's composite layer factory and falls
   * back to the area of interest codec when that throws IllegalArgumentException or returns null;
   * the grid layer is a LonLatGridLayer configured from its own properties file.
   */
  protected ILcdGXYLayer createGXYLayer(int key, UnwrappingEncoderMorpher mapComponent) {
    switch (key) {
      case AREA_OF_INTEREST_LAYER: {
        ILcdModel model = AreaOfInterestModels.createModel();
        ILcdGXYLayer layer;
        try {
          layer = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
        } catch (IllegalArgumentException e) {
          layer = createFallbackLayer(model);
        }
        if (layer == null) {
          layer = createFallbackLayer(model);
        }
        return layer;
      }
      case GRID_LAYER: {
        // The grid file name comes from lonLatGrid.configFile, default lucy/map/dynamic_grid.cfg,
        // and is loaded on each call, outside the cache used for the main config.
        ALcyProperties gridConfig = ConfigUtil.loadProperties(getConfigSource().getString(getConfigPrefix() + "lonLatGrid.configFile", "lucy/map/dynamic_grid.cfg"));
        LonLatGridLayer gxyLayer = new LonLatGridLayer(gridConfig);
        gxyLayer.setIcon(Icons.get("grid"));
        return gxyLayer;
      }
    }
    return null;
  }

  private ILcdGXYLayer createFallbackLayer(ILcdModel model) {
    ILcdGXYLayer layer;
    // The codec prefix is the fixed TLcyMapAddOn.layer., independent of fConfigPrefix.
    TLcyAreaOfInterestLayerCodec areaOfInterestLayerFactory = new TLcyAreaOfInterestLayerCodec("TLcyMapAddOn" + ".layer.");
    layer = areaOfInterestLayerFactory.createGXYLayer(model);
    return layer;
  }

  /**
   * Add the specified layer to the GXYView of the map component.
   *
   * @param aKey          The unique identifier that indicates what layer should be inserted.
   * @param aLayer        The layer to be inserted.
   * @param aMapComponent The ILcyGenericMapComponent that is being configured.
   */
  protected void insertGXYLayer(int aKey, ILcdGXYLayer aLayer, UnwrappingEncoderMorpher aMapComponent) {
    // AreaOfInterestLayer instances are set on the map component rather than added to the view
    // here; other non-null layers go straight into the view.
    ILcdGXYView gxyView = aMapComponent.getMainGXYView();
    switch (aKey) {
      case AREA_OF_INTEREST_LAYER:
        if (aLayer instanceof AreaOfInterestLayer) {
          aMapComponent.setAreaOfInterestLayer((AreaOfInterestLayer) aLayer);
        } else if (aLayer != null) {
          gxyView.addGXYLayer(aLayer);
        }
        break;
      case GRID_LAYER:
        // BasicMapView and AbstractGLMapView take the grid as their dedicated grid layer, even
        // when it is null; other views get a non-null grid as a normal layer.
        if (gxyView instanceof BasicMapView) {
          BasicMapView model = (BasicMapView) gxyView;
          model.setGridLayer(aLayer);
        } else if (gxyView instanceof AbstractGLMapView) {
          AbstractGLMapView model = (AbstractGLMapView) gxyView;
          model.setGridLayer(aLayer);
        } else if (aLayer != null) {
          gxyView.addGXYLayer(aLayer);
        }
        break;
      default:
        if (aLayer != null) {
          gxyView.addGXYLayer(aLayer);
        }
    }
  }

  /**
   * Builds the main view as a CrosshairCursorTool, which is a BasicMapView, on the tree layered
   * support, with a fixed blue-grey background, the environment's composite layer factory, an
   * optional scale range and a ViewExtension.
   */
  protected ILcdGXYView createGXYView(UnwrappingEncoderMorpher aMapComponent) {
    // This call may store an IndependentOrderTreeLayeredSupport in treeLayeredSupport, which
    // createMapComponent links to a layer group later.
    TreeLayeredSupport layeredSupport = createTreeLayeredSupport(aMapComponent);
    BasicMapView view = new CrosshairCursorTool(layeredSupport);

    view.setBackground(new Color(125, 140, 165));

    // Sets the layer factory of the view.
    TLcyCompositeGXYLayerFactory gxyLayerFactory = new TLcyCompositeGXYLayerFactory(getLucyEnv());
    view.setGXYLayerFactory(gxyLayerFactory);

    // Sets a scale range for the view.
    ALcyProperties configSource = getConfigSource();
    // mainGXYView.scaleRange is optional; when absent the view keeps its own range.
    ScaleRange scaleRange = ConfigUtil.getScaleRange(configSource, getConfigPrefix() + "mainGXYView.scaleRange", (ScaleRange) null);
    if (scaleRange != null) {
      view.setMapScaleRange(scaleRange);
    }

    view.addExtension(new ViewExtension());

    return view;
  }

  /*
   * Create the independently ordered or the default tree layered support, depending on the setting
   * of the configuration.
   */
  protected TreeLayeredSupport createTreeLayeredSupport(UnwrappingEncoderMorpher aMapComponent) {
    TreeLayeredSupport treeLayeredSupport = null;
    // Reads the same independentOrderTreeLayeredSupport flag as createGXYLayerOrderManager, so the
    // tree support and the layer holder are chosen from one config value.
    boolean independentGXYLayerOrdering = getConfigSource().getBoolean(fConfigPrefix + "independentOrderTreeLayeredSupport", false);
    ILcdLayerTreeNode rootNode = createRootNode(aMapComponent);
    // A subclass that returns no root node gets no layered support at all.
    if (rootNode == null) {
      return null;
    }
    if (independentGXYLayerOrdering) {
      ALcyProperties configSource = getConfigSource();
      // Leaf sorting follows sortLayerListLeafs, default true.
      IndependentOrderTreeLayeredSupport independentSupport = new IndependentOrderTreeLayeredSupport(rootNode);
      independentSupport.setSortLeafs(configSource.getBoolean(fConfigPrefix + "sortLayerListLeafs", true));
      treeLayeredSupport = independentSupport;
      // Only the independent variant is kept in the field; createMapComponent later gives it the
      // LayerContainer's layer group.
      this.treeLayeredSupport = independentSupport;
    } else {
      treeLayeredSupport = new DefaultTreeLayeredSupport(rootNode);
    }
    return treeLayeredSupport;
  }

  /**
   * Create the root node of the <code>TreeLayeredSupport</code> used in this ILcyGenericMapComponent (if any).
   */
  protected ILcdLayerTreeNode createRootNode(UnwrappingEncoderMorpher mapComponent) {
    // Root node labelled with the translated word Layers and tied to the map component.
    return new MapRootNode(Language.getString("Layers"), mapComponent);
  }

  protected void setGXYView(ILcdGXYView aView, UnwrappingEncoderMorpher aMapComponent) {
    // Set the view in the map component
    aMapComponent.setMainGXYView(aView);

    // Add the view to the panel only if it is not null.
    if (mapPanel != null && aMapComponent.getMainGXYView() != null) {
      // The view must be a Component to be shown; it goes into the centre of mapPanel.
      mapPanel.add((Component) aMapComponent.getMainGXYView(), BorderLayout.CENTER);
    }
  }

  /**
   * Set only in independent ordering mode by createGXYLayerOrderManager; cleared in
   * finalizeCreation.
   */
  private GXYLayerHolder layerOrderManager;
  /**
   * Set only in independent ordering mode by createTreeLayeredSupport; cleared in
   * finalizeCreation.
   */
  private IndependentOrderTreeLayeredSupport treeLayeredSupport;

  // Create the layer order manager, synchronized by the map manager
  protected GXYLayerHolder createGXYLayerOrderManager(UnwrappingEncoderMorpher mapComponent) {
    GXYLayerHolder gxyLayerHolder;
    boolean independentGXYLayerOrdering = getConfigSource().getBoolean(fConfigPrefix + "independentOrderTreeLayeredSupport", false);
    if (independentGXYLayerOrdering) {
      gxyLayerHolder = new LayerContainer(getLucyEnv(), mapComponent);
      // The unsynchronized LayerContainer is kept so its layer group can be linked later; in
      // default mode the holder wraps the view's own layered support.
      layerOrderManager = gxyLayerHolder;
    } else {
      gxyLayerHolder = new ViewLayerOrderManager(mapComponent.getMainGXYView().getLayeredSupport(), getLucyEnv(), mapComponent);
    }

    // The component receives the object the synchronizer returns, not necessarily the holder built
    // above.
    return getLucyEnv().getMapManager().getLayerOrderSynchronizer().synchronize(gxyLayerHolder);
  }

  /**
   * Set the GXYLayerOrderManager on the specified map component.<br>
   */
  protected void setGXYLayerOrderManager(GXYLayerHolder aGXYLayerHolder, UnwrappingEncoderMorpher aMapComponent) {
    // Not called by createMapComponent, which sets the holder on the component directly.
    aMapComponent.setGXYLayerOrderManager(aGXYLayerHolder);
  }

  /**
   * Creates a tool bar.
   *
   * @return the created tool bar.
   */
  protected ToolBar createToolBar(UnwrappingEncoderMorpher mapComponent) {
    // Unlike the right tool bar, this host gets the help manager.
    ToolBarHost toolBar = new ToolBarHost(getLucyEnv().getHelpManager());
    toolBar.setAutoHide(true);
    return toolBar;
  }

  /**
   * Creates a tool bar.
   *
   * @return the created tool bar.
   */
  protected ToolBar createRightToolBar(UnwrappingEncoderMorpher mapComponent) {
    ToolBarHost toolBar = new ToolBarHost();
    toolBar.setAutoHide(true);
    return toolBar;
  }

  /**
   * Creates a tool bar.
   *
   * @return the created tool bar.
   */
  protected ToolBar createOnMapActionBar(UnwrappingEncoderMorpher mapComponent) {
    // A skinned tool bar serves as host for the on-map action bar.
    ToolBarHost toolBarHost = new TLcySkinnedToolBar();
    toolBarHost.setAutoHide(true);
    return toolBarHost;
  }

  private void insertOnMapActionBar(ToolBar onMapActionBar, UnwrappingEncoderMorpher aMapComponent) {
    // Placed in the overlay container at the Position named by onMapActionBar.location, default
    // NORTH_WEST; the bar must not be null here.
    String locationData = getConfigSource().getString(fConfigPrefix + "onMapActionBar.location", "NORTH_WEST");
    aMapComponent.getOverlayContainer().add(onMapActionBar.getComponent(), (Position.valueOf(locationData)));
  }

  /**
   * Sets the toolbar of the map component.
   *
   * @param aToolBar the toolbar.
   */
  protected void setToolBar(ToolBar aToolBar, UnwrappingEncoderMorpher aMapComponent) {
    // Add the toolbar to the map component
    aMapComponent.setToolBar(aToolBar);

    // add the toolbar component to the toolbar panel
    if (aToolBar != null) {
      // The tool bar component is wrapped in a ToolBarWrapper and put into the centre of the
      // shared panel.
      JPanel toolBarPanel = createToolBarPanel(aMapComponent);
      toolBarPanel.add(new ToolBarWrapper(aToolBar.getComponent()), BorderLayout.CENTER);
    }
  }

  /**
   * Sets the right toolbar.
   *
   * @param aToolBar the toolbar.
   */
  protected void setRightToolBar(ToolBar aToolBar, UnwrappingEncoderMorpher aMapComponent) {
    if (aToolBar != null) {
      JPanel toolBarPanel = createToolBarPanel(aMapComponent);
      // The right tool bar goes to the east of the same panel; unlike setToolBar, it is not
      // recorded on the map component.
      toolBarPanel.add(aToolBar.getComponent(), BorderLayout.EAST);
    }
  }

  /**
   * Creates a popup menu.
   *
   * @return the created popup menu.
   */
  protected PopupMenu createPopupMenu(UnwrappingEncoderMorpher mapComponent) {
    return (new PopupMenuController(getLucyEnv().getHelpManager()));
  }

  /**
   * Sets the popup menu
   *
   * @param aPopupMenu the popup menu for the mapcomponent.
   */
  protected void setPopupMenu(PopupMenu aPopupMenu, UnwrappingEncoderMorpher aMapComponent) {
    aMapComponent.setPopupMenu(aPopupMenu);
  }

  /**
   * Creates a menu bar.
   *
   * @return the created menu bar.
   */
  protected MenuBar createMenuBar(UnwrappingEncoderMorpher mapComponent) {
    return (new DefaultMenuBar(
        getLucyEnv().getHelpManager()));
  }

  /**
   * Creates a status bar.
   *
   * @return the created status bar.
   */
  protected ToolBar createStatusBar(UnwrappingEncoderMorpher mapComponent) {
    // Status bar host with help support; auto-hide is switched on.
    ToolBarHost statusBar = new ToolBarHost(getLucyEnv().getHelpManager());
    statusBar.setAutoHide(true);

    return statusBar;
  }

  /**
   * Set the menu bar of a ILcyGenericMapComponent.
   *
   * @param aMenuBar      the menu bar.
   * @param aMapComponent the ILcyGenericMapComponent
   */
  protected void setMenuBar(MenuBar aMenuBar, UnwrappingEncoderMorpher aMapComponent) {
    aMapComponent.setMenuBar(aMenuBar);
  }

  /**
   * Without a map.scales list a ScaleComboBox is returned; with one, a MapScaleLabel over those
   * scales that uses the environment's default scale format.
   */
  private Component createScaleComponent(ILcdGXYView aView) {
    ALcyProperties configSource = getConfigSource();
    Component component;
    if (configSource.getStringArray(SCALES_KEY, null) == null) {
      ScaleComboBox comboBox = new ScaleComboBox(aView, fLucyEnv);
      comboBox.setGroupingUsed(configSource.getBoolean(SCALES_GROUPING_KEY, true));
      component = comboBox;
    } else {
      MapScale[] scales = ConfigUtil.getMapScales(configSource, SCALES_KEY);
      Format scaleFormat = fLucyEnv.getDefaultScaleFormat();
      // Grouping is set on the format object the environment returns, and only when it is a
      // ScaleFormat.
      if (scaleFormat instanceof ScaleFormat) {
        // Apply grouping to the scale format.
        boolean grouping = configSource.getBoolean(SCALES_GROUPING_KEY, true);
        ((ScaleFormat) scaleFormat).setGroupingUsed(grouping);
      }
      // scales.scaleAtCenterOfMap uses the prefix, unlike the other scale keys; default true.
      boolean useCenterOfMap = configSource.getBoolean(getConfigPrefix() + "scales.scaleAtCenterOfMap", true);
      MapScaleLabel mapScaleLabel = new MapScaleLabel(scaleFormat, aView, fLucyEnv, scales, useCenterOfMap);
      component = mapScaleLabel;
    }
    return component;
  }

  protected ALcdBalloonManager createBalloonManager(UnwrappingEncoderMorpher aMapComponent) {

    // Balloons need the overlay container; without one the method returns null and no balloon
    // manager is installed.
    Container balloonTarget = aMapComponent.getOverlayContainer();
    if (balloonTarget != null) {
      GXYBalloonManager balloonManager = new GXYBalloonManager(
          aMapComponent.getMainGXYView(),
          balloonTarget,
          Position.BALLOON,
          new TLcyCompositeBalloonContentProvider(getLucyEnv())
      );
      BalloonInstaller.install(aMapComponent.getGenericMapComponent(), balloonManager);
      return balloonManager;
    }
    return null;
  }
}
