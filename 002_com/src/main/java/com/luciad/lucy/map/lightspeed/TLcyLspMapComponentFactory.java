/*
 * Builds the Lightspeed map component of a Lucy application from its properties: the view and its
 * lighting, fog and atmosphere effects, the balloon manager, controllers, menu bar, popup menu,
 * tool bars and map layer control, and then the actions, active settables, components and panels
 * that the base factory asks for by integer ID. setup runs a fixed chain of steps on the Swing
 * event thread. Each step stores its result in a field, and later steps and the create methods
 * read it back through getters. cleanup clears those fields. Public IDs are grouped by hundreds:
 * panels 1xx, actions 2xx, effects 3xx, controllers 4xx, components 5xx, settables 6xx and tool
 * bars 8xx.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.geodesy.GeodeticDatum;
import com.luciad.gui.EdtUtil;
import com.luciad.gui.FocusSpotIcon;
import com.luciad.gui.HotSpotIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.swing.OverlayComponentLayout;
import com.luciad.gui.swing.OverlayInsets;
import com.luciad.gui.swing.OverlayLocation;
import com.luciad.internal.lucy.format.DialogFormat;
import com.luciad.internal.lucy.gui.IdUtil;
import com.luciad.internal.lucy.gui.OverlayLabelUtil;
import com.luciad.internal.lucy.map.DistanceUnitPropertyHandler;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.action.CopyPointCoordinateAction;
import com.luciad.internal.lucy.map.action.DeleteSelectionAction;
import com.luciad.internal.lucy.map.action.EditMapComponentAction;
import com.luciad.internal.lucy.map.action.MapComponentSelectionHandler;
import com.luciad.internal.lucy.map.action.ModelFactoryWrapper;
import com.luciad.internal.lucy.map.action.OpenFileAction;
import com.luciad.internal.lucy.map.action.PopupMenuSelectionHandler;
import com.luciad.internal.lucy.map.action.SaveAsFileAction;
import com.luciad.internal.lucy.map.action.SaveFileAction;
import com.luciad.internal.lucy.map.contextmenu.ApplicationPaneListener;
import com.luciad.internal.lucy.map.contextmenu.SunPositionUtil;
import com.luciad.internal.lucy.map.contextmenu.action.AltitudeExaggerationAction;
import com.luciad.internal.lucy.map.contextmenu.action.ScaleAction;
import com.luciad.internal.lucy.map.contextmenu.action.ScreenToWorldPicker;
import com.luciad.internal.lucy.map.contextmenu.action.ShapeHandlerTool;
import com.luciad.internal.lucy.map.contextmenu.action.SunLightingAction;
import com.luciad.internal.lucy.map.contextmenu.action.ViewReferenceHandler;
import com.luciad.internal.lucy.map.contextmenu.action.ZoomSelectionAction;
import com.luciad.internal.lucy.map.overlay.MouseLocationComponent;
import com.luciad.internal.lucy.util.properties.PropertyReader;
import com.luciad.internal.samples.common.BalloonSupport;
import com.luciad.internal.samples.common.PlatformKeys;
import com.luciad.internal.samples.common.SampleViewConfiguration;
import com.luciad.internal.samples.common.SampleViewSettings;
import com.luciad.internal.samples.common.compare.controller.FlickerController;
import com.luciad.internal.samples.common.compare.controller.PortholeController;
import com.luciad.internal.samples.common.compare.controller.SwipeController;
import com.luciad.internal.samples.lightspeed.common.controller.ControllerFactory;
import com.luciad.internal.samples.lightspeed.navigation.ScaleRangeNavigationConstraint;
import com.luciad.internal.samples.lightspeed.navigation.ZoomWithMouseWheelController;
import com.luciad.internal.samples.lucy.view.LspViewHandle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ComponentAttacher;
import com.luciad.lucy.gui.ComponentRegistry;
import com.luciad.lucy.gui.TLcySkinnedToolBar;
import com.luciad.lucy.gui.LayerStyleProviderWrapper;
import com.luciad.lucy.gui.MenuBar;
import com.luciad.lucy.gui.MenuBarImpl;
import com.luciad.lucy.gui.MenuView;
import com.luciad.lucy.gui.PopupMenuController;
import com.luciad.lucy.gui.ToolBar;
import com.luciad.lucy.gui.WidgetBuilder;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.gui.ToolBarHost;
import com.luciad.lucy.map.GenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.ControllerActiveSettable;
import com.luciad.lucy.map.actions.lightspeed.ProjectionActiveSettable;
import com.luciad.lucy.map.actions.lightspeed.SaveViewAsImageActionFactory;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.projection.Projection;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdLambertAzimuthalEqualArea;
import com.luciad.projection.TLcdLambertConformal;
import com.luciad.projection.TLcdMercator;
import com.luciad.projection.TLcdOrthographic;
import com.luciad.projection.TLcdPolarStereographic;
import com.luciad.projection.TLcdPseudoMercator;
import com.luciad.projection.TLcdStereographic;
import com.luciad.projection.TLcdTransverseMercator;
import com.luciad.range.ScaleRange;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.Interval;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.Log;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.AWTFilterBuilder;
import com.luciad.view.DeleteAction;
import com.luciad.view.InitialLayerIndexProvider;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.LspViewBuilder;
import com.luciad.view.lightspeed.controller.LspCompositeController;
import com.luciad.view.lightspeed.controller.LspController;
import com.luciad.view.lightspeed.controller.effect.FlickerControllerBase;
import com.luciad.view.lightspeed.controller.effect.MagnifierController;
import com.luciad.view.lightspeed.controller.effect.PortholeControllerBase;
import com.luciad.view.lightspeed.controller.effect.SwipeControllerBase;
import com.luciad.view.lightspeed.controller.navigation.PanController;
import com.luciad.view.lightspeed.controller.navigation.RotateController;
import com.luciad.view.lightspeed.controller.navigation.ZoomController;
import com.luciad.view.lightspeed.controller.ruler.RulerController;
import com.luciad.view.lightspeed.controller.ruler.RulerCoordinateTextProvider;
import com.luciad.view.lightspeed.controller.ruler.RulerLabelStyler;
import com.luciad.view.lightspeed.controller.ruler.RulerLabelTextProvider;
import com.luciad.view.lightspeed.controller.select.SelectEditController;
import com.luciad.view.lightspeed.controller.selection.DefaultSelectionHandler;
import com.luciad.view.lightspeed.controller.selection.SelectionController;
import com.luciad.view.lightspeed.controller.touch.TouchPanController;
import com.luciad.view.lightspeed.graphics.effect.AmbientLight;
import com.luciad.view.lightspeed.graphics.effect.Atmosphere;
import com.luciad.view.lightspeed.graphics.effect.DirectionalLight;
import com.luciad.view.lightspeed.graphics.effect.Fog;
import com.luciad.view.lightspeed.graphics.effect.GraphicsEffect;
import com.luciad.view.lightspeed.graphics.effect.HeadLight;
import com.luciad.view.lightspeed.navigation.NavigationConstraint;
import com.luciad.view.lightspeed.style.text.TextProviderStyle;
import com.luciad.view.lightspeed.swing.LspBalloonManager;
import com.luciad.view.lightspeed.swing.ScaleIcon;
import com.luciad.view.lightspeed.swing.navigation.NavigationControlsBuilder;
import com.luciad.view.lightspeed.util.LspViewUtil;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Creates a set of GUI objects that represent a Lucy map component.
 * Known IDs are defined in this class.
 */
public class TLcyLspMapComponentFactory extends ALcyGUIFactory<MapComponent> {
  /**
   * Used by parseModifierKey to warn about a modifier key name it does not recognise.
   */
  private static final Log LOGGER = LoggerFactory.getLogger(TLcyLspMapComponentFactory.class);

  // PANELS
  public static final String MAP_TYPE_PROPERTY_NAME = "mapType";

  /**
   * Panel IDs 101 to 105. createPanel builds each one, and createGUIContent places the non-null
   * ones around the map in a BorderLayout.
   */
  public static final int NORTH_PANEL = 101;
  public static final int SOUTH_PANEL = 102;
  public static final int EAST_PANEL = 103;
  public static final int WEST_PANEL = 104;
  public static final int CENTER_OVERLAY_PANEL = 105;

  // ACTIONS
  public static final int OPEN_FILE_ACTION = 202;
  /**
   * Each action key is appended to ADD_ON_PREFIX and stored as the action's LuciadMapActionID
   * value, for example TLcyLspMapAddOn.openFileAction.
   */
  private static final String OPEN_FILE_ACTION_KEY = "openFileAction";
  public static final int SAVE_TO_FILE_ACTION = 203;
  private static final String SAVE_FILE_ACTION_KEY = "saveFileAction";
  public static final int SAVE_AS_FILE_ACTION = 204;
  private static final String SAVE_AS_FILE_ACTION_KEY = "saveAsFileAction";
  public static final int EDIT_MAP_COMPONENT_ACTION = 205;
  private static final String EDIT_MAP_COMPONENT_ACTION_KEY = "editMapComponentAction";
  public static final int SAVE_LAYER_ACTION = 206;
  private static final String SAVE_LAYER_ACTION_KEY = "saveLayerAction";
  public static final int SAVE_LAYER_AS_ACTION = 207;
  private static final String SAVE_LAYER_AS_ACTION_KEY = "saveLayerAsAction";
  public static final int DELETE_SELECTION_ACTION = 208;
  private static final String DELETE_SELECTION_ACTION_KEY = "deleteSelectionAction";
  public static final int COPY_POINT_COORDINATE_ACTION = 209;
  private static final String COPY_POINT_COORDINATE_ACTION_KEY = "copyPointCoordinateAction";
  public static final int COPY_LAST_CLICKED_COORDINATE_ACTION = 210;
  private static final String COPY_LAST_CLICKED_COORDINATE_ACTION_KEY = "copyLastClickedCoordinateAction";
  public static final int ALTITUDE_EXAGGERATION_FACTOR_ACTION = 211;
  private static final String ALTITUDE_EXAGGERATION_FACTOR_ACTION_KEY = "altitudeExaggerationFactorAction";
  private static final String STEP_SIZE_KEY = "stepSize";
  /**
   * Sub-keys read under TLcyLspMapAddOn.altitudeExaggerationFactorAction. for the lower and upper
   * factor bounds, which default to 1.0 and 20.0 in createAction.
   */
  private static final String MINIMAL_FACTOR_KEY = "minimalFactor";
  private static final String MAXIMAL_FACTOR_KEY = "maximalFactor";
  public static final int SCALE_SELECTION_ACTION = 212;
  private static final String SCALE_SELECTION_ACTION_KEY = "scaleSelectionAction";
  public static final int SAVE_VIEW_AS_IMAGE_ACTION = 213;
  private static final String SAVE_VIEW_AS_IMAGE_ACTION_KEY = "saveViewAsImageAction";
  public static final int FIT_SELECTION_ACTION = 214;
  private static final String FIT_SELECTION_ACTION_KEY = "fitSelectionAction";
  public static final int CENTER_SELECTION_ACTION = 215;
  private static final String CENTER_SELECTION_ACTION_KEY = "centerSelectionAction";
  public static final int EDIT_CURRENT_PROJECTION_ACTION = 216;
  private static final String EDIT_CURRENT_PROJECTION_ACTION_KEY = "editCurrentProjectionAction";
  public static final int PROJECTION_ACTION = 217;
  private static final String PROJECTION_ACTION_KEY = "projectionAction";
  public static final int LIGHTING_SETTINGS_ACTION = 218;
  private static final String LIGHTING_SETTINGS_ACTION_KEY = "lightingSettingsAction";

  // GRAPHICS EFFECTS
  public static final int AMBIENT_LIGHT_GRAPHICS_EFFECT = 300;
  /**
   * Effect IDs accepted by createGraphicsEffect, which throws IllegalArgumentException for any
   * value outside 300 to 304.
   */
  public static final int HEAD_LIGHT_GRAPHICS_EFFECT = 301;
  public static final int DIRECIONAL_LIGHT_GRAPHICS_EFFECT = 302;
  public static final int FOG_GRAPHICS_EFFECT = 303;
  public static final int ATMOSPHERE_GRAPHICS_EFFECT = 304;

  /**
   * Handed to the base constructor together with the action, active settable and component ID
   * lists. The matching create method overrides below cover exactly these IDs.
   */
  private static final int[] PANEL_IDS = new int[]{
      CENTER_OVERLAY_PANEL, NORTH_PANEL, SOUTH_PANEL, EAST_PANEL, WEST_PANEL
  };

  /**
   * Every ID here needs a branch in createAction, because createAction throws
   * IllegalArgumentException on any ID it does not handle.
   */
  private static final int[] ACTION_IDS = new int[]{
      OPEN_FILE_ACTION, SAVE_TO_FILE_ACTION, SAVE_AS_FILE_ACTION, EDIT_MAP_COMPONENT_ACTION, SAVE_LAYER_ACTION, SAVE_LAYER_AS_ACTION,
      DELETE_SELECTION_ACTION, COPY_POINT_COORDINATE_ACTION, COPY_LAST_CLICKED_COORDINATE_ACTION, ALTITUDE_EXAGGERATION_FACTOR_ACTION,
      SCALE_SELECTION_ACTION, SAVE_VIEW_AS_IMAGE_ACTION, FIT_SELECTION_ACTION, CENTER_SELECTION_ACTION, EDIT_CURRENT_PROJECTION_ACTION,
      PROJECTION_ACTION, LIGHTING_SETTINGS_ACTION
  };

  /**
   * initGraphicsEffects creates the effects in this order (ambient, fog, directional, head light,
   * atmosphere) and adds them to the view's effect list in the same order.
   */
  private static final int[] GRAPHICS_EFFECT_IDS = new int[]{
      AMBIENT_LIGHT_GRAPHICS_EFFECT, FOG_GRAPHICS_EFFECT, DIRECIONAL_LIGHT_GRAPHICS_EFFECT, HEAD_LIGHT_GRAPHICS_EFFECT,
      ATMOSPHERE_GRAPHICS_EFFECT
  };

  // CONTROLLERS
  public static final int SELECTION_PAN_CONTROLLER = 401;
  /**
   * Controller IDs. They are kept by this factory rather than the base class, and createController
   * maps each one to a builder method.
   */
  public static final int PAN_CONTROLLER = 402;
  public static final int RULER_CONTROLLER = 403;
  public static final int SELECTION_PAN_TOUCH_CONTROLLER = 404;
  public static final int PAN_TOUCH_CONTROLLER = 405;
  public static final int SWIPE_CONTROLLER = 406;
  public static final int FLICKER_CONTROLLER = 407;
  public static final int PORTHOLE_CONTROLLER = 408;
  public static final int MAGNIFIER_CONTROLLER = 409;

  /**
   * Order matters. initControllers fills the controllers array in this order. The swipe, flicker
   * and porthole builders look up SELECTION_PAN_CONTROLLER in that array while it is still being
   * filled, so it must stay ahead of them.
   */
  private static final int[] CONTROLLER_IDS = new int[]{SELECTION_PAN_CONTROLLER, PAN_CONTROLLER, RULER_CONTROLLER, SELECTION_PAN_TOUCH_CONTROLLER,
                                                        PAN_TOUCH_CONTROLLER, SWIPE_CONTROLLER, FLICKER_CONTROLLER, PORTHOLE_CONTROLLER, MAGNIFIER_CONTROLLER
  };

  // COMPONENTS
  public static final int TOOL_BAR_COMPONENT = 501;
  /**
   * Component IDs. The tool bar, menu bar and map layer control entries wrap objects made earlier
   * in setup, and the others are built inside createComponent.
   */
  public static final int MENU_BAR_COMPONENT = 502;
  public static final int MAP_LAYER_CONTROL_COMPONENT = 503;
  public static final int STATUS_BAR_COMPONENT = 504;
  public static final int NAVIGATION_COMPONENT = 505;
  public static final int ON_MAP_ACTION_BAR_COMPONENT = 507;
  public static final int SCALE_ICON_COMPONENT = 509;
  public static final int MOUSE_LOCATION_COMPONENT = 510;
  public static final int LOGO_ICON_COMPONENT = 511;
  public static final int RIGHT_TOOL_BAR_COMPONENT = 512;

  /**
   * Passed to the base constructor. createComponent must handle each entry or it throws
   * IllegalArgumentException.
   */
  private static final int[] COMPONENT_IDS = new int[]{
      TOOL_BAR_COMPONENT, RIGHT_TOOL_BAR_COMPONENT, MENU_BAR_COMPONENT, ON_MAP_ACTION_BAR_COMPONENT, NAVIGATION_COMPONENT, STATUS_BAR_COMPONENT,
      MAP_LAYER_CONTROL_COMPONENT, SCALE_ICON_COMPONENT, MOUSE_LOCATION_COMPONENT, LOGO_ICON_COMPONENT
  };

  // ACTIVE SETTABLES
  public static final int SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE = 601;
  /**
   * Settable keys work like the action keys: ADD_ON_PREFIX plus the key becomes the
   * LuciadMapActionID value of the settable.
   */
  private static final String SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE_KEY = "selectionPanControllerActiveSettable";
  public static final int PAN_CONTROLLER_ACTIVE_SETTABLE = 602;
  private static final String PAN_CONTROLLER_ACTIVE_SETTABLE_KEY = "panControllerActiveSettable";
  public static final int RULER_CONTROLLER_ACTIVE_SETTABLE = 603;
  private static final String RULER_CONTROLLER_ACTIVE_SETTABLE_KEY = "rulerControllerActiveSettable";
  public static final int SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE = 604;
  private static final String SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE_KEY = "selectionPanTouchControllerActiveSettable";
  public static final int PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE = 605;
  private static final String PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE_KEY = "panTouchControllerActiveSettable";
  public static final int SWIPE_CONTROLLER_ACTIVE_SETTABLE = 606;
  private static final String SWIPE_CONTROLLER_ACTIVE_SETTABLE_KEY = "swipeControllerActiveSettable";
  public static final int FLICKER_CONTROLLER_ACTIVE_SETTABLE = 607;
  private static final String FLICKER_CONTROLLER_ACTIVE_SETTABLE_KEY = "flickerControllerActiveSettable";
  public static final int PORTHOLE_CONTROLLER_ACTIVE_SETTABLE = 608;
  private static final String PORTHOLE_CONTROLLER_ACTIVE_SETTABLE_KEY = "portholeControllerActiveSettable";
  public static final int MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE = 609;
  private static final String MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE_KEY = "magnifierControllerActiveSettable";
  public static final int NAVIGATION_COMPONENT_ACTIVE_SETTABLE = 610;
  private static final String NAVIGATION_CONTROLS_ACTIVE_SETTABLE_KEY = "navigationControlsActiveSettable";
  public static final int FULL_SCREEN_ACTIVE_SETTABLE = 611;
  private static final String FULL_SCREEN_ACTIVE_SETTABLE_KEY = "fullScreenActiveSettable";
  public static final int GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE = 612;
  private static final String GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE_KEY = "geocentricProjectionActiveSettable";
  public static final int EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 613;
  private static final String EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE_KEY = "equidistantCylindricalProjectionActiveSettable";
  public static final int ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 614;
  private static final String ORTHOGRAPHIC_PROJECTION_ACTIVE_SETTABLE_KEY = "orthographicProjectionActiveSettable";
  public static final int STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 615;
  private static final String STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE_KEY = "stereographicProjectionActiveSettable";
  public static final int MERCATOR_PROJECTION_ACTIVE_SETTABLE = 616;
  private static final String MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY = "mercatorProjectionActiveSettable";
  public static final int PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 617;
  private static final String PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY = "pseudoMercatorProjectionActiveSettable";
  public static final int TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 618;
  private static final String TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY = "transverseMercatorProjectionActiveSettable";
  public static final int LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE = 619;
  private static final String LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE_KEY = "lambertConformalProjectionActiveSettable";
  public static final int LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE = 620;
  private static final String LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE_KEY = "lambertAzimuthalEqualAreaProjectionActiveSettable";
  public static final int POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE = 621;
  private static final String POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE_KEY = "polarStereographicNorthProjectionActiveSettable";
  public static final int POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE = 622;
  private static final String POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE_KEY = "polarStereographicSouthProjectionActiveSettable";
  public static final int ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 623;
  private static final String ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE_KEY = "ellipsoidalEquidistantCylindricalProjectionActiveSettable";
  public static final int SCALE_ICON_ACTIVE_SETTABLE = 630;
  private static final String SCALE_ICON_ACTIVE_SETTABLE_KEY = "scaleIconActiveSettable";
  public static final int MOUSE_LOCATION_ACTIVE_SETTABLE = 631;
  private static final String MOUSE_LOCATION_ACTIVE_SETTABLE_KEY = "mouseLocationActiveSettable";

  /**
   * Each ID needs a case in createActiveSettable, which throws on any other value.
   * isActiveSettableDeactivatePossible decides, ID by ID, whether a settable may be switched off.
   */
  private static final int[] ACTIVE_SETTABLE_IDS = new int[]{
      SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE, PAN_CONTROLLER_ACTIVE_SETTABLE, RULER_CONTROLLER_ACTIVE_SETTABLE,
      SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE, PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE, SWIPE_CONTROLLER_ACTIVE_SETTABLE,
      FLICKER_CONTROLLER_ACTIVE_SETTABLE, PORTHOLE_CONTROLLER_ACTIVE_SETTABLE, MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE,
      NAVIGATION_COMPONENT_ACTIVE_SETTABLE, FULL_SCREEN_ACTIVE_SETTABLE, GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE,
      EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE, ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE,
      ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE, STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE,
      MERCATOR_PROJECTION_ACTIVE_SETTABLE, PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE,
      TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE, LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE,
      LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE,
      POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE,
      POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE, SCALE_ICON_ACTIVE_SETTABLE, MOUSE_LOCATION_ACTIVE_SETTABLE,
  };

  // TOOLBARS
  public static final int TOOL_BAR = 801;
  /**
   * Tool bar IDs. Like the controller IDs, they are handled by this factory and not by the base
   * class.
   */
  public static final int STATUS_BAR = 802;
  public static final int ON_MAP_ACTION_BAR = 803;
  public static final int RIGHT_TOOL_BAR = 804;
  /**
   * The position of an ID in this array becomes its index in toolBars, through toolBarIds.
   */
  private static final int[] TOOL_BAR_IDS = new int[]{TOOL_BAR, STATUS_BAR, ON_MAP_ACTION_BAR, RIGHT_TOOL_BAR};

  /**
   * Context keys under which the bars and menus are registered with the component registry, all
   * combined with ADD_ON_PREFIX when attached.
   */
  private static final String TOOL_BAR_KEY = "toolBar";
  private static final String RIGHT_TOOL_BAR_KEY = "rightToolBar";
  private static final String MENU_BAR_KEY = "menuBar";
  private static final String POPUP_MENU_KEY = "popupMenu";
  private static final String STATUS_BAR_KEY = "statusBar";
  private static final String ON_MAP_ACTION_BAR_KEY = "onMapActionBar";
  private static final String PROJECTION_ACTION_BAR_KEY = "projectionActionBar";
  /**
   * Prefix of most property keys read by this factory and of every LuciadMapActionID value it
   * sets.
   */
  private static final String ADD_ON_PREFIX = "TLcyLspMapAddOn.";
  /**
   * Joined with ADD_ON_PREFIX into TLcyLspMapAddOn.graphicsEffect.. The lighting, fog and
   * atmosphere settings are read from the factory properties under this prefix and written back to
   * the map component's properties under the same prefix.
   */
  private static final String GRAPHICS_EFFECT_PREFIX = "graphicsEffect.";

  /**
   * Fixed at construction. Position i in this list corresponds to controllers[i], which is how
   * getController finds an entry.
   */
  private final IntList controllerIds = com.luciad.internal.lucy.gui.IdUtil.createIntList(CONTROLLER_IDS);

  /**
   * Filled by initControllers and cleared by cleanup. An entry is null when an overriding
   * createController returns null for that ID.
   */
  private LspController[] controllers;

  /*Toolbars*/
  private final IntList toolBarIds = com.luciad.internal.lucy.gui.IdUtil.createIntList(TOOL_BAR_IDS);
  /**
   * Parallel to toolBarIds. It is null before setup and after cleanup, and a slot is null when
   * createToolBar returned null.
   */
  private ToolBar[] toolBars;
  /**
   * Set by initView. Nearly every later step reads it through getView.
   */
  private ILspView view;
  private LspMapComponent mapComponent;
  private MenuBar menuBar;
  private MenuView popupMenu;
  private TLcyLspMapLayerControlFactory mapLayerControlFactory;
  /**
   * Result of createMapLayerControl. It is null when no map layer control factory is set.
   */
  private MapComponentPanel mapLayerControl;
  private InitialLayerIndexProvider initialLayerIndexProvider;
  /**
   * Stays null when the map component offers no balloon container.
   */
  private ALcdBalloonManager balloonManager;
  /**
   * The effects made in the latest setup, in GRAPHICS_EFFECT_IDS order, minus any null result.
   */
  private List<GraphicsEffect> graphicsEffects;

  /**
   * Only panels, actions, settables and components go to the base factory. Controllers and tool
   * bars stay here. A default map layer control factory is installed, and
   * setMapLayerControlFactory can replace it before setup.
   */
  public TLcyLspMapComponentFactory(ILcyLucyEnv lucyEnv) {
    super(lucyEnv, ACTION_IDS, ACTIVE_SETTABLE_IDS, COMPONENT_IDS, PANEL_IDS);

    collectIds();

    setMapLayerControlFactory(new TLcyLspMapLayerControlFactory(lucyEnv));
  }

  /**
   * Gathers the IDs of all six kinds, from the base lists and from the controller and tool bar
   * lists, into one local set.
   */
  private void collectIds() {
    HashSet<Integer> ids = new HashSet<Integer>();

    com.luciad.internal.lucy.gui.IdUtil.addIds(getActionIDs(), ids);
    com.luciad.internal.lucy.gui.IdUtil.addIds(getActiveSettableIDs(), ids);
    com.luciad.internal.lucy.gui.IdUtil.addIds(getComponentIDs(), ids);
    com.luciad.internal.lucy.gui.IdUtil.addIds(getPanelIDs(), ids);

    com.luciad.internal.lucy.gui.IdUtil.addIds(controllerIds, ids);
    com.luciad.internal.lucy.gui.IdUtil.addIds(toolBarIds, ids);
  }

  /**
   * Builds every part on the Swing event thread, one blocking step at a time. Each step reads what
   * the earlier steps stored, so the order is a dependency chain. The map component comes first.
   * The view is next and is needed by the lights, the fog, the balloons and the controllers. The
   * tool bars and the map layer control must exist before super.setup, which creates the
   * components that wrap them. Attaching comes after super.setup.
   */
  @Override
  protected void setup(ALcyProperties properties) {
    collectIds();

    // Create all objects in the correct order, but don't attach them yet.
    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        initMapComponent(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // initView also publishes the view to the Lucy environment as a service. initNoOp has an
        // empty body.
        initView(properties);
        initNoOp(properties);
        return null;
      }
    });

    // Create the new swing components
    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // The menu bar is set on the map component and installed in the component registry before
        // the controllers and popup menu are built.
        initMenuBar(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        initGraphicsEffects(properties);
        return null;
      }
    });
    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        initBalloonManager(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // Controllers are built after the balloon manager and before the popup menu and tool bars.
        // The swipe, flicker and porthole builders cast the view to ILspAWTView at this point.
        initControllers(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        initPopupMenu(properties);
        return null;
      }
    });
    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // Tool bars are created and attached here, before super.setup turns them into Swing
        // components via createComponent.
        initToolBars(properties);
        verifySaveViewAction(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        initMapLayerControl(properties); // Do this after the map component was created
        initLayerIndexProvider(properties); // Do this after the map layer control was created
        return null;
      }
    });

    // The base factory creates the actions, active settables, components and panels here. Those
    // factories read the controllers, tool bars, view and map layer control set up above.
    super.setup(properties);

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // attachComponents reads getComponent and getActiveSettable, and both are only filled by
        // super.setup, so it cannot run earlier.
        attachComponents(properties);
        return null;
      }
    });

    EdtUtil.invokeAndWait(new Callable<Object>() {
      public Object call() {
        // Panels are attached last. CENTER_OVERLAY_PANEL is checked here against the view's host
        // component.
        attachPanels(properties);
        return null;
      }
    });
  }

  @Override
  protected void cleanup(ALcyProperties properties) {
    // The base cleanup runs while the fields still hold their objects. The fields are then
    // cleared, so the next setup rebuilds every part from scratch.
    super.cleanup(properties);
    mapComponent = null;
    controllers = null;
    view = null;
    toolBars = null;
    menuBar = null;
    popupMenu = null;
    mapLayerControl = null;
    initialLayerIndexProvider = null;
    balloonManager = null;
    graphicsEffects = null;
  }

  @Override
  protected MapComponent createGUIContent(ALcyProperties properties) {
    LspMapComponent result = getMapComponent();
    if (result != null) {
      result.setLayout(new BorderLayout());
      Component northPanel = getPanel(NORTH_PANEL);
      Component eastPanel = getPanel(EAST_PANEL);
      Component westPanel = getPanel(WEST_PANEL);
      Component southPanel = getPanel(SOUTH_PANEL);
      Component centerPanel = getPanel(CENTER_OVERLAY_PANEL);

      if (northPanel != null) {
        result.add(northPanel, BorderLayout.NORTH);
      }
      if (eastPanel != null) {
        result.add(eastPanel, BorderLayout.EAST);
      }
      if (westPanel != null) {
        result.add(westPanel, BorderLayout.WEST);
      }
      if (southPanel != null) {
        result.add(southPanel, BorderLayout.SOUTH);
      }
      if (centerPanel != null) {
        result.add(centerPanel, BorderLayout.CENTER);
      }
    }
    return result;
  }

  /**
   * Fails fast because every later step dereferences the map component. The type comes from the
   * mapType property and defaults to "default".
   */
  final void initMapComponent(ALcyProperties properties) {
    mapComponent = createMapComponent(properties);
    if (mapComponent == null) {
      throw new UnsupportedOperationException("The created map component must not be null");
    }
    // The display name is worked out only after the component exists, so createMapName runs after
    // createMapComponent as its documentation states.
    mapComponent.setDisplayName(createMapName(properties));
    mapComponent.setType(properties.getString(MAP_TYPE_PROPERTY_NAME, "default"));
  }

  /**
   * Creates the LspMapComponent used by this factory.<br>
   * This method will be called during the setup stage.<p/>
   *
   * @param properties the properties provided to this factory.
   * @return an LspMapComponent.
   */
  protected LspMapComponent createMapComponent(ALcyProperties properties) {
    // Overriding this may return a subclass. Returning null makes initMapComponent throw
    // UnsupportedOperationException.
    return new LspMapComponent(getLucyEnv());
  }

  protected final LspMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Creates the name of the LspMapComponent.<br>
   * This method will be called during the setup stage, after the createMapComponent() call.<p/>
   *
   * @param properties the properties provided to this factory.
   * @return the name of the map and map layer control.
   */
  protected String createMapName(ALcyProperties properties) {
    // The base name is read from TLcyLspMapAddOn.mapName, defaulting to the translated word Map,
    // and is passed through Language.translate. It is then made unique against the maps held by
    // the MapComponentContainer service.
    String defaultBaseName = Language
        .translate(properties.getString("TLcyLspMapAddOn.mapName",
                                        com.luciad.lucy.util.language.Language.getString("Map")));
    return makeUniqueMapName(defaultBaseName, getLucyEnv().getInstance(MapComponentContainer.class));
  }

  /**
   * Generates a unique map name based on the given map name base.
   * If no map in the given <code>container</code> starts with <code>newMapNameBase</code>,
   * then this is returned as the new map name.
   * Otherwise a suffix of the form "(i)" is added, where <tt>i</tt>
   * is one more than the highest suffix (below 100) found on the existing map names,
   * or 1 when only the base name itself is in use.
   *
   * @param newMapNameBase the map name base
   * @param container      the map component container
   * @return the newly generated map name.
   */
  private static String makeUniqueMapName(String newMapNameBase, MapComponentContainer container) {
    // Holds one more than the highest suffix in use. A name equal to the base counts as suffix 0,
    // giving 1. Example with base Map and existing names Map, Map(1) and Map(3): Map gives 1,
    // Map(1) matches at i=1 giving 2, Map(3) matches at i=3 giving 4, so the result is Map(4).
    int lastUsedNumber = 0;
    for (GenericMapComponent mapComp : container.getMapComponents()) {
      String mapName = mapComp.getDisplayName();
      if (mapName.equalsIgnoreCase(newMapNameBase)) {
        lastUsedNumber = Math.max(lastUsedNumber, 1);
      } else if (mapName.toLowerCase().startsWith(newMapNameBase.toLowerCase())) {
        for (int i = 0; i < 100; i++) {
          String checkedName = newMapNameBase + "(" + i + ")";
          // A prefix test, so a name such as Map(2) copy also counts as suffix 2. Map(1) is not a
          // prefix of Map(10), because the closing parenthesis differs from the digit 0, so
          // Map(10) is matched at i=10.
          if (mapName.toLowerCase().startsWith(checkedName.toLowerCase())) {
            lastUsedNumber = Math.max(lastUsedNumber, i + 1);
            break;
          }
        }
      }
    }
    // With no clash the base is returned unchanged. The first map is therefore called Map and the
    // second Map(1).
    if (lastUsedNumber > 0) {
      return newMapNameBase + "(" + lastUsedNumber + ")";
    } else {
      return newMapNameBase;
    }
  }

  /**
   * A null menu bar from an override is still set on the map component, but nothing is installed
   * in the registry for it.
   */
  final void initMenuBar(ALcyProperties properties) {
    menuBar = createMenuBar(properties);
    ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();

    LspMapComponent map = getMapComponent();
    if (map != null) {
      map.setMenuBar(menuBar);

      if (menuBar != null) {
        // Registers the menu bar with the component registry, using the menuBar context key and
        // the map component as the context object.
        WidgetBuilder.forRegistry(reg)
                     .withContext(MENU_BAR_KEY, map)
                     .withMenuBar(menuBar)
                     .build()
                     .install();
      }
    }
  }

  /**
   * Default menu bar, tied to the Lucy help manager. Subclasses may override this or return null
   * to go without one.
   */
  protected MenuBar createMenuBar(ALcyProperties properties) {
    return new MenuBarImpl(getLucyEnv().getHelpManager());
  }

  protected final MenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * Creates one tool bar per ID and stores it at the same index as in toolBarIds, which is what
   * getToolBar relies on. The main tool bar and the status bar are also set on the map component.
   * All four are attached through ComponentAttacher under their own context key, with
   * ADD_ON_PREFIX, the map component and the component registry.
   */
  final void initToolBars(ALcyProperties properties) {
    toolBars = new ToolBar[toolBarIds.size()];

    for (int i = 0; i < toolBarIds.size(); i++) {
      int id = ((Integer) toolBarIds.get(i)).intValue();
      toolBars[i] = createToolBar(id, properties);
      // A null from an overriding createToolBar leaves the slot empty, and createComponent later
      // yields a null component for it.
      if (toolBars[i] != null) {
        ToolBar toolBar = toolBars[i];
        if (id == TOOL_BAR) {
          LspMapComponent map = getMapComponent();
          ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();
          if (map != null) {
            map.setToolBar(toolBar);
            if (toolBar != null) {
              ComponentAttacher.attach(toolBar, TOOL_BAR_KEY, map, properties, ADD_ON_PREFIX, map, reg);
            }
          }
        } else if (id == RIGHT_TOOL_BAR) {
          LspMapComponent map = getMapComponent();
          ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();
          if (map != null && toolBar != null) {
            ComponentAttacher.attach(toolBar, RIGHT_TOOL_BAR_KEY, map, properties, ADD_ON_PREFIX, map, reg);
          }

        } else if (id == STATUS_BAR) {
          LspMapComponent map = getMapComponent();
          ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();
          if (map != null) {
            map.setStatusBar(toolBar);
            if (toolBar != null) {
              ComponentAttacher.attach(toolBar, STATUS_BAR_KEY, map, properties, ADD_ON_PREFIX, map, reg);
            }
          }
        } else if (id == ON_MAP_ACTION_BAR) {
          LspMapComponent map = getMapComponent();
          ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();
          if (map != null && toolBar != null) {
            ComponentAttacher.attach(toolBar, ON_MAP_ACTION_BAR_KEY, map, properties, ADD_ON_PREFIX, map, reg);
          }
        }
      }
    }
  }

  /**
   * Throws for any ID outside the four tool bar IDs. Each bar built here has auto-hide switched
   * on. The on-map action bar is the skinned kind, and the right tool bar is the only one made
   * without the help manager.
   */
  protected ToolBar createToolBar(int id, ALcyProperties properties) {
    ToolBarHost result = null;
    if (id == TOOL_BAR) {
      result = new ToolBarHost(getLucyEnv().getHelpManager());
      result.setAutoHide(true);
    } else if (id == RIGHT_TOOL_BAR) {
      result = new ToolBarHost();
      result.setAutoHide(true);
    } else if (id == STATUS_BAR) {
      result = new ToolBarHost(getLucyEnv().getHelpManager());
      result.setAutoHide(true);
    } else if (id == ON_MAP_ACTION_BAR) {
      result = new TLcySkinnedToolBar();
      result.setAutoHide(true);
    } else {
      throw new IllegalArgumentException("Tool bar ID[" + id + "] unknown");
    }
    return result;
  }

  protected final ToolBar getToolBar(int id) {
    // Looks the ID up in toolBarIds and returns the entry at the same index of toolBars. It only
    // has a result after initToolBars.
    return com.luciad.internal.lucy.gui.IdUtil.objectForID(id, toolBarIds, toolBars);
  }

  /**
   * The tool bar IDs this factory builds. Its order is the order of TOOL_BAR_IDS.
   */
  protected IntList getToolBarIDs() {
    return toolBarIds;
  }

  /**
   * Like the menu bar, a null popup menu is still set on the map component but is not attached.
   * Otherwise it is registered under the popupMenu context key.
   */
  final void initPopupMenu(ALcyProperties properties) {
    popupMenu = createPopupMenu(properties);
    LspMapComponent map = getMapComponent();
    ComponentRegistry reg = getLucyEnv().getUserInterfaceManager().getComponentRegistry();
    if (map != null) {
      map.setPopupMenu(popupMenu);
      if (popupMenu != null) {
        ComponentAttacher.attach(popupMenu, POPUP_MENU_KEY, map, properties, ADD_ON_PREFIX, map, reg);
      }
    }
  }

  protected MenuView createPopupMenu(ALcyProperties properties) {
    // Default popup menu, tied to the help manager.
    return new PopupMenuController(getLucyEnv().getHelpManager());
  }

  protected final MenuView getPopupMenu() {
    return popupMenu;
  }

  /**
   * Runs even when createBalloonManager returns null, so the map component may end up with a null
   * balloon manager. The map component must exist, since it is dereferenced without a check.
   */
  final void initBalloonManager(ALcyProperties properties) {
    balloonManager = createBalloonManager(properties);
    getMapComponent().setBalloonManager(balloonManager);
  }

  protected ALcdBalloonManager createBalloonManager(ALcyProperties properties) {
    // A manager is built only when the map component offers a balloon container. It shows balloons
    // at the default balloon overlay location and fills them from a composite content provider
    // bound to the Lucy environment.
    Container balloonContainer = getMapComponent().getBalloonContainer();
    if (balloonContainer != null) {
      LspBalloonManager balloonManager = new LspBalloonManager(getMapComponent().getMainView(), balloonContainer, OverlayLocation.BALLOON_DEFAULT, new TLcyCompositeBalloonContentProvider(getLucyEnv()));

      // BalloonSupport.install ties the new manager to the map component's main view.
      BalloonSupport.install(getMapComponent().getMainView(), balloonManager);
      return balloonManager;
    }
    return null;
  }

  public ALcdBalloonManager getBalloonManager() {
    return balloonManager;
  }

  /**
   * Each branch builds one effect and configures it from the factory properties, writing the
   * resolved settings back to the map component's properties. It then adds a property change
   * listener that receives this factory, those properties and the effect. The listener is added
   * after the write-back, so the initial writes never reach it. The head light and fog are bound
   * to the view, which must therefore exist.
   */
  public GraphicsEffect createGraphicsEffect(int id, ALcyProperties properties) {
    GraphicsEffect result;

    if (id == AMBIENT_LIGHT_GRAPHICS_EFFECT) {
      final AmbientLight ambientLight = new AmbientLight();
      configureAmbientLight(properties.subset(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX), ambientLight, true);

      final ALcyProperties props = getMapComponent().getProperties();
      props.addPropertyChangeListener(new AmbientLightListener(this, props, ambientLight));
      result = ambientLight;
    } else if (id == HEAD_LIGHT_GRAPHICS_EFFECT) {
      final HeadLight headLight = new HeadLight(getView());
      configureHeadLight(properties.subset(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX), headLight, true);

      final ALcyProperties props = getMapComponent().getProperties();
      props.addPropertyChangeListener(new HeadLightListener(this, props, headLight));
      result = headLight;
    } else if (id == DIRECIONAL_LIGHT_GRAPHICS_EFFECT) {
      final DirectionalLight directionalLight = new DirectionalLight();
      configureDirectionalLight(properties.subset(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX), directionalLight, true);

      final ALcyProperties props = getMapComponent().getProperties();
      props.addPropertyChangeListener(new DirectionalLightListener(this, props, directionalLight));
      result = directionalLight;
    } else if (id == FOG_GRAPHICS_EFFECT) {
      final Fog fog = new Fog(getView());
      configureFog(properties.subset(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX), fog, true);

      final ALcyProperties props = getMapComponent().getProperties();
      props.addPropertyChangeListener(new FogListener(this, props, fog));
      result = fog;
    } else if (id == ATMOSPHERE_GRAPHICS_EFFECT) {
      final Atmosphere atmosphere = new Atmosphere();
      configureAtmosphere(properties.subset(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX), atmosphere, true);

      final ALcyProperties props = getMapComponent().getProperties();
      props.addPropertyChangeListener(new AtmosphereListener(this, props, atmosphere));
      result = atmosphere;
    } else {
      // initGraphicsEffects only passes the IDs from GRAPHICS_EFFECT_IDS. An override that
      // forwards other IDs here ends in this exception.
      throw new IllegalArgumentException("Graphics Effect ID not recognized: [" + id + "]");
    }

    return result;
  }

  /**
   * lightingType chooses between the head and directional lights. A value of 0 enables the head
   * light and 1 enables the directional light. Any other value is treated as 0, so with
   * lightingEnabled true and lightingType 5 the head light turns on. lightingEnabled false keeps
   * both off.
   */
  private void configureHeadLight(ALcyProperties properties, HeadLight sl, boolean useDefaultsAndSync) {
    //First, defaults, or use property value.
    boolean isEnabled = properties.getBoolean("lightingEnabled", false);
    int type = properties.getInt("lightingType", 0);
    if (type != 0 && type != 1) {
      type = 0;
    }
    sl.setEnabled(isEnabled && type == 0);

    // When no color is set, the light keeps its own color. That color is then written back, so the
    // stored color is never left unset.
    Color color = properties.getColor("headLight.color", null);
    if (color != null) {
      sl.setColor(color);
    }

    // When syncing, the resolved values are stored back under TLcyLspMapAddOn.graphicsEffect. in
    // the map component's properties. The shared enabled flag and type match what the other lights
    // store, so an out-of-range type is saved as 0.
    if (useDefaultsAndSync) {
      ALcyProperties myProperties = getMapComponent().getProperties().withPrefix(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX);
      // Second, synchronize other lights.
      myProperties.putBoolean("lightingEnabled", isEnabled);
      myProperties.putInt("lightingType", type);

      // Third, settings for this light specifically.
      myProperties.setColor("headLight.color", sl.getColor());
    }
  }

  /**
   * The ambient light follows lightingEnabled alone. Unlike the head and directional lights, it
   * ignores lightingType and so is on whenever lighting is on.
   */
  private void configureAmbientLight(ALcyProperties properties, AmbientLight al, boolean useDefaultsAndSync) {
    //First, defaults, or use property value.
    boolean isEnabled = properties.getBoolean("lightingEnabled", false);
    al.setEnabled(isEnabled);

    Color color = properties.getColor("ambientLight.color", null);
    if (color != null) {
      al.setColor(color);
    }

    if (useDefaultsAndSync) {
      ALcyProperties myProperties = getMapComponent().getProperties().withPrefix(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX);
      // Second, synchronize other lights.
      myProperties.putBoolean("lightingEnabled", isEnabled);

      // Third, settings for this light specifically.
      myProperties.setColor("ambientLight.color", al.getColor());
    }
  }

  /**
   * Turned on only when lighting is enabled and lightingType is 1, the counterpart of the head
   * light's type 0. Out-of-range types are reset to 0, which leaves this light off.
   */
  private void configureDirectionalLight(ALcyProperties properties, DirectionalLight dl, boolean useDefaultsAndSync) {
    //First, defaults, or use property value.
    boolean isEnabled = properties.getBoolean("lightingEnabled", false);
    int type = properties.getInt("lightingType", 0);
    if (type != 0 && type != 1) {
      type = 0;
    }
    dl.setEnabled(isEnabled && type == 1);

    // A missing or NaN lightingGMTOffset falls back to the local offset from SunPositionUtil. The
    // value actually used is stored back when syncing, so later reads find it set.
    Double gmtOffset = properties.getDouble("lightingGMTOffset", Double.NaN);
    if (gmtOffset == null || gmtOffset.isNaN()) {
      gmtOffset = (double) SunPositionUtil.getLocalGmtOffset();
    }

    // lightingTimeOfDay is in milliseconds and is turned into hours here. For example, 43200000
    // becomes 12.0 and 5400000 becomes 1.5. The hours and the GMT offset together give the sun
    // longitude set on the light. A missing value counts as 0 hours.
    int timeOfDay = properties.getInt("lightingTimeOfDay", 0);
    double time = timeOfDay / 3600000.0;
    double longitude = SunPositionUtil.toSunLongitude(time, gmtOffset);
    dl.setLongitude(longitude);

    Color color = properties.getColor("directionalLight.color", null);
    if (color != null) {
      dl.setColor(color);
    }

    if (useDefaultsAndSync) {
      ALcyProperties myProperties = getMapComponent().getProperties().withPrefix(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX);
      // Second, synchronize other lights.
      myProperties.putBoolean("lightingEnabled", isEnabled);
      myProperties.putInt("lightingType", type);
      myProperties.putDouble("lightingGMTOffset", gmtOffset.doubleValue());
      myProperties.putInt("lightingTimeOfDay", timeOfDay);

      // Third, settings for this light specifically.
      myProperties.setColor("directionalLight.color", dl.getColor());
    }
  }

  /**
   * The atmosphere is on by default, unlike lighting and fog. Only the enabled flag is read and
   * written back.
   */
  private void configureAtmosphere(ALcyProperties properties, Atmosphere atmosphere, boolean useDefaultsAndSync) {
    //First, defaults, or use property value.
    boolean isEnabled = properties.getBoolean("atmosphere.enabled", true);
    atmosphere.setEnabled(isEnabled);

    if (useDefaultsAndSync) {
      ALcyProperties myProperties = getMapComponent().getProperties().withPrefix(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX);
      myProperties.setBoolean("atmosphere.enabled", atmosphere.isEnabled());
    }
  }

  private void configureFog(ALcyProperties properties, Fog fog, boolean useDefaultsAndSync) {
    //First, defaults, or use property value.
    fog.setEnabled(properties.getBoolean("fog.enabled", false));

    Color color = properties.getColor("fog.color", null);
    if (color != null) {
      fog.setColor(color);
    }

    Double minAltitude = properties.getDouble("fog.minAltitude", Double.NaN);
    if (!minAltitude.isNaN()) {
      fog.setMinAltitude(minAltitude);
    }

    Double maxAltitude = properties.getDouble("fog.maxAltitude", Double.NaN);
    if (!maxAltitude.isNaN()) {
      fog.setMaxAltitude(maxAltitude);
    }

    Double visibilityAtMinAltitude = properties.getDouble("fog.visibilityAtMinAltitude", Double.NaN);
    if (!visibilityAtMinAltitude.isNaN()) {
      fog.setVisibilityAtMinAltitude(visibilityAtMinAltitude);
    }

    if (useDefaultsAndSync) {
      ALcyProperties myProperties = getMapComponent().getProperties().withPrefix(ADD_ON_PREFIX + GRAPHICS_EFFECT_PREFIX);
      myProperties.setBoolean("fog.enabled", fog.isEnabled());

      // Settings for this fog specifically.
      myProperties.setColor("fog.color", fog.getColor());
      myProperties.setDouble("fog.minAltitude", fog.getMinAltitude());
      myProperties.setDouble("fog.maxAltitude", fog.getMaxAltitude());
      myProperties.setDouble("fog.visibilityAtMinAltitude", fog.getVisibilityAtMinAltitude());
    }
  }

  /**
   * Null effects from an overriding createGraphicsEffect are skipped. The view's effect list is
   * cleared first, so only the effects made in this setup remain installed.
   */
  final void initGraphicsEffects(ALcyProperties properties) {
    graphicsEffects = new ArrayList<GraphicsEffect>();

    for (int i = 0; i < GRAPHICS_EFFECT_IDS.length; i++) {
      GraphicsEffect graphicsEffect = createGraphicsEffect(GRAPHICS_EFFECT_IDS[i], properties);
      if (graphicsEffect != null) {
        graphicsEffects.add(graphicsEffect);
      }
    }

    getMapComponent().getMainView().getServices().getGraphicsEffects().clear();
    if (graphicsEffects != null) {
      getMapComponent().getMainView().getServices().getGraphicsEffects().addAll(graphicsEffects);
    }
  }

  /**
   * The list built by the latest setup. It is null before setup and after cleanup.
   */
  public List<GraphicsEffect> getGraphicsEffects() {
    return graphicsEffects;
  }

  /**
   * Rejects a null view, or one that is not an ILspAWTView, because createPanel, attachPanels and
   * several actions and controllers cast it to that type. The view is then published to the Lucy
   * environment as an LspViewHandle service and set on the map component.
   */
  final void initView(ALcyProperties properties) {
    view = createView(properties);
    com.luciad.internal.lucy.util.Checks.checkNotNull(view, "It is impossible to create a Lsp map component without a view. Make sure createView( ALcyProperties ) does not return null.");
    com.luciad.internal.lucy.util.Checks.checkTrue(view instanceof ILspAWTView, "The created view [" + view + "] should be an instanceof ILspAWTView");

    getLucyEnv().addService(new LspViewHandle(view));

    LspMapComponent map = getMapComponent();
    if (map != null) {
      map.setView(view);
    }
  }

  /**
   * Creates the view used by this factory.<br>
   * This method will be called during the setup stage.<p/>
   * This method will generate a scale range navigation control using the properties provided
   * by this factory.<p/>
   *
   * @param properties the properties provided to this factory.
   * @return an object that represents the view.
   */
  protected ILspView createView(ALcyProperties properties) {
    // 1st step: create the view.
    LspViewBuilder builder = createViewBuilder(properties);
    // A null builder from an overriding createViewBuilder stops here with a NullPointerException
    // carrying this message.
    Objects.requireNonNull(builder, "The createViewBuilder method should return a non-null view builder instance");
    ILspView result;
    // TLcyLspMapAddOn.lightweightView set to true selects the lightweight view. The default,
    // false, builds the AWT view.
    boolean useLightweightView = properties.getBoolean("TLcyLspMapAddOn.lightweightView", false);
    if (useLightweightView) {
      result = builder.buildLightweightView();
    } else {
      result = builder.buildAWTView();
    }

    LspViewUtil.configure(result, false);

    // 2nd step: if necessary & possible, add the scale range controller
    ScaleRange scaleRange = PropertyReader.getScaleRange(properties, "TLcyLspMapAddOn.scaleRange", (ScaleRange) null);
    if (scaleRange != null) {
      ScaleRangeNavigationConstraint navigationController = new ScaleRangeNavigationConstraint(result);
      navigationController.setScaleRange(scaleRange);

      new ZoomWithMouseWheelController(result, (NavigationConstraint) navigationController, null);
    }

    // 3rd step: attach a composite layer factory
    ((ILspAWTView) result).setLayerFactory(new TLcyLspCompositeLayerFactory(getLucyEnv()));

    return result;
  }

  /**
   * Creates the view builder to be used in this factory.
   *
   * @param properties the properties supplied to this factory.
   * @return a view builder
   */
  protected LspViewBuilder createViewBuilder(ALcyProperties properties) {
    // Default builder using the sample view configuration and settings. Subclasses can override it
    // to change how the view is built without replacing createView.
    LspViewBuilder result = LspViewBuilder.newBuilder()
                                          .configuration(new SampleViewConfiguration());
    result.settings(SampleViewSettings.create());
    return result;
  }

  protected final ILspView getView() {
    return view;
  }

  final void initControllers(ALcyProperties properties) {
    // The first pass fills controllers in controllerIds order, so a builder can read entries made
    // earlier in the same pass. The second pass adds each non-null controller to the map component
    // under its ID.
    controllers = new LspController[controllerIds.size()];

    for (int i = 0; i < controllerIds.size(); i++) {
      controllers[i] = createController(((Integer) controllerIds.get(i)).intValue(), properties);
    }

    LspMapComponent map = getMapComponent();
    if (map != null) {
      for (Iterator iter = controllerIds.iterator(); iter.hasNext(); ) {
        int id = ((Integer) iter.next()).intValue();
        LspController controller = getController(id);
        if (controller != null) {
          map.addController(controller, id);
        }
      }
    }
  }

  protected LspController createController(int id, ALcyProperties properties) {
    // Focus spot icons are resolved for every ID, though only the pan and selection-pan builders
    // receive them. An absent .focusSpotIcon key both sets the remove flag and makes
    // createFocusSpotIcon return null.
    boolean removeZoomIcon = isFocusSpotIconAbsent(properties, "zoomAction");
    FocusSpotIcon zoomFocusSpotIcon = createFocusSpotIcon(properties, "zoomAction");
    boolean removeRotateIcon = isFocusSpotIconAbsent(properties, "rotateAction");
    FocusSpotIcon rotateFocusSpotIcon = createFocusSpotIcon(properties, "rotateAction");
    boolean removePanIcon = isFocusSpotIconAbsent(properties, "panAction");
    FocusSpotIcon panFocusSpotIcon = createFocusSpotIcon(properties, "panAction");

    LspController result;

    // Builders that need a pan controller call back into this method with PAN_CONTROLLER. Each
    // composite controller therefore gets its own pan controller instance, and that nested call
    // never recurses further.
    switch (id) {
      case PAN_CONTROLLER: {
        result = createPanController(removeZoomIcon, zoomFocusSpotIcon, removeRotateIcon, rotateFocusSpotIcon, removePanIcon, panFocusSpotIcon);
        break;
      }
      case RULER_CONTROLLER: {
        result = createRulerController(properties);
        break;
      }
      case PAN_TOUCH_CONTROLLER: {
        result = createPanTouchController();
        break;
      }
      case SELECTION_PAN_TOUCH_CONTROLLER: {
        result = createSelectionPanTouchController(properties);
        break;
      }
      case SELECTION_PAN_CONTROLLER: {
        result = createSelectionPanController(properties, removeZoomIcon, zoomFocusSpotIcon, removeRotateIcon, rotateFocusSpotIcon, removePanIcon, panFocusSpotIcon);
        break;
      }
      case SWIPE_CONTROLLER: {
        result = createSwipeController(properties);
        break;
      }
      case FLICKER_CONTROLLER: {
        result = createFlickerController(properties);
        break;
      }
      case PORTHOLE_CONTROLLER: {
        result = createPortholeController(properties);
        break;
      }
      case MAGNIFIER_CONTROLLER: {
        result = createMagnifierController(properties);
        break;
      }
      default:
        // Any ID outside CONTROLLER_IDS ends here with an exception.
        throw new IllegalArgumentException("Controller ID[" + id + "] unknown");
    }
    return result;
  }

  /**
   * A magnifier with fixed constructor arguments and a fresh pan controller appended to it.
   */
  private LspController createMagnifierController(ALcyProperties properties) {
    MagnifierController magnifier = new MagnifierController(100, 3.0);
    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);
    if (panner != null) {
      magnifier.appendController(panner);
    }
    return magnifier;
  }

  /**
   * Takes the selection-pan controller already stored in controllers, which exists only because
   * SELECTION_PAN_CONTROLLER comes before PORTHOLE_CONTROLLER in CONTROLLER_IDS. A new pan
   * controller is appended after the porthole.
   */
  private LspController createPortholeController(ALcyProperties properties) {
    PortholeController porthole = new PortholeController((ILspAWTView) getView(),
                                                         getController(TLcyLspMapComponentFactory.SELECTION_PAN_CONTROLLER),
                                                         Language.getStringTranslator());
    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);
    if (panner != null) {
      ((PortholeControllerBase) porthole).appendController(panner);
    }
    return porthole;
  }

  /**
   * Built like the porthole controller: it uses the stored selection-pan controller, the view cast
   * to ILspAWTView, the Lucy string translator and a fresh pan controller appended after it.
   */
  private LspController createFlickerController(ALcyProperties properties) {
    FlickerController flicker = new FlickerController((ILspAWTView) getView(),
                                                      getController(TLcyLspMapComponentFactory.SELECTION_PAN_CONTROLLER),
                                                      Language.getStringTranslator());
    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);
    if (panner != null) {
      ((FlickerControllerBase) flicker).appendController(panner);
    }
    return flicker;
  }

  /**
   * Same construction as the flicker and porthole controllers, with the swipe controller type.
   */
  private LspController createSwipeController(ALcyProperties properties) {
    SwipeController swipe = new SwipeController((ILspAWTView) getView(),
                                                 getController(TLcyLspMapComponentFactory.SELECTION_PAN_CONTROLLER),
                                                 Language.getStringTranslator());
    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);
    if (panner != null) {
      ((SwipeControllerBase) swipe).appendController(panner);
    }
    return swipe;
  }

  /**
   * The morpher reads its settings under TLcyLspMapAddOn.selectionPanTouchController. and reports
   * undoable edits to the Lucy undo manager. A touch pan controller is appended after it.
   */
  private LspController createSelectionPanTouchController(ALcyProperties properties) {

    ModelDescriptorMorpher com = new ModelDescriptorMorpher(properties, "TLcyLspMapAddOn.selectionPanTouchController.", getLucyEnv(), getMapComponent());
    com.setStringTranslator(Language.getStringTranslator());
    com.addUndoableListener(getLucyEnv().getUndoManager());

    LspController panTouch = createController(TLcyLspMapComponentFactory.PAN_TOUCH_CONTROLLER, properties);
    if (panTouch != null) {
      com.appendController(panTouch);
    }

    return com;
  }

  /**
   * The choose key defaults to Alt and the invert key to Shift. Both can be set to alt, shift or
   * cmd through TLcyLspMapAddOn.modifierKey.choose and TLcyLspMapAddOn.modifierKey.invert.
   */
  private SelectionController createModifierSelectionController(ALcyProperties properties) {
    // Modifier keys used to choose among and to invert the selection.
    int chooseKeyCode = parseModifierKey(properties.getString("TLcyLspMapAddOn.modifierKey.choose", null), KeyEvent.ALT_DOWN_MASK);
    int modifiersOnRelease = parseModifierKey(properties.getString("TLcyLspMapAddOn.modifierKey.invert", null), KeyEvent.SHIFT_DOWN_MASK);

    TreeNodeModelFactory modifierController = new TreeNodeModelFactory(
        new DefaultSelectionHandler(), chooseKeyCode, modifiersOnRelease);
    // The default selection handler passed to the constructor is replaced by one working on the
    // map component. The popup handler gets whatever getPopupMenu returns at this point of setup.
    modifierController.setSelectionHandler(new MapComponentSelectionHandler(getMapComponent()));
    modifierController.setPopupMenuHandler(new PopupMenuSelectionHandler(getPopupMenu(), view));
    // Reacts to the left and right mouse buttons only.
    modifierController.setAWTFilter(AWTFilterBuilder.newBuilder().leftMouseButton().or().rightMouseButton().build());
    return modifierController;
  }

  private LspController createSelectionPanController(ALcyProperties properties, boolean removeZoomIcon, FocusSpotIcon zoomFocusSpotIcon, boolean removeRotateIcon, FocusSpotIcon rotateFocusSpotIcon, boolean removePanIcon, FocusSpotIcon panFocusSpotIcon) {
    // The select-edit controller reports undoable edits to the Lucy undo manager. In this builder
    // it is the outer controller, and the others are appended to it.
    SelectEditController com = ControllerFactory.createSelectEditController(getLucyEnv().getUndoManager(), null);
    com.setStringTranslator(Language.getStringTranslator());

    SelectionController modifierController = createModifierSelectionController(properties);
    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);

    // Appended to the select-edit controller in this order: an empty composite whose AWT filter is
    // wrapped in a SelectionEventFilter with the view, then the modifier selection controller,
    // then a pan controller if one was built.
    LspCompositeController selectionController = ControllerFactory.createCompositeController();
    selectionController.setAWTFilter(new SelectionEventFilter(selectionController.getAWTFilter(), view));
    com.appendController(selectionController);
    com.appendController(modifierController);
    if (panner != null) {
      com.appendController(panner);
    }
    return com;
  }

  /**
   * Input is split by AWT filter. Pan takes the left and middle buttons and the wheel, with
   * inertia. Zoom takes the wheel. Rotate takes the right button. Each gets its configured focus
   * spot icon unless that icon's property is absent. They are appended to one composite in the
   * order pan, zoom, rotate.
   */
  private LspCompositeController createPanController(boolean removeZoomIcon, FocusSpotIcon zoomFocusSpotIcon, boolean removeRotateIcon, FocusSpotIcon rotateFocusSpotIcon, boolean removePanIcon, FocusSpotIcon panFocusSpotIcon) {
    LspCompositeController com = ControllerFactory.createCompositeController();

    PanController pan = new PanController();
    pan.setInertia(true);
    pan.setAWTFilter(AWTFilterBuilder.newBuilder().leftMouseButton().or().middleMouseButton().or().mouseWheel().build());
    if (!removePanIcon) {
      pan.setFocusSpotIcon(panFocusSpotIcon);
    }

    ZoomController zoom = new ZoomController();
    zoom.setAWTFilter(AWTFilterBuilder.newBuilder().mouseWheel().build());
    if (!removeZoomIcon) {
      zoom.setFocusSpotIcon(zoomFocusSpotIcon);
    }

    RotateController rotate = new RotateController();
    rotate.setAWTFilter(AWTFilterBuilder.newBuilder().rightMouseButton().build());
    if (!removeRotateIcon) {
      rotate.setFocusSpotIcon(rotateFocusSpotIcon);
    }

    com.appendController(pan);
    com.appendController(zoom);
    com.appendController(rotate);
    return com;
  }

  private LspController createPanTouchController() {
    // A bare touch pan controller. The selection-pan touch controller appends one of these too.
    return new TouchPanController();
  }

  private RulerController createRulerController(ALcyProperties properties) {
    // The ruler reports undoable edits to the Lucy undo manager, styles its labels from the Lucy
    // formats, shows the azimuth and reacts to the left and right buttons and to key events. A pan
    // controller is appended after it.
    RulerController control = new RulerController();
    control.setStringTranslator(Language.getStringTranslator());
    control.addUndoableListener(getLucyEnv().getUndoManager());
    configureRulerLabels(control);
    control.setDisplayAzimuth(true);
    control.setAWTFilter(AWTFilterBuilder.newBuilder().leftMouseButton().or().rightMouseButton().or().keyEvents().build());

    LspController panner = createController(TLcyLspMapComponentFactory.PAN_CONTROLLER, properties);
    if (panner != null) {
      control.appendController(panner);
    }
    MapComponent map = getMapComponent();

    // Add the listener on the map component and the ruler controller
    if (properties.getBoolean("TLcyLspMapAddOn.rulerController.applicationPane.enabled", false)) {
      map.getApplicationPaneModel().addPropertyChangeListener(
          new ApplicationPaneListener(getLucyEnv(),
                                      getMapComponent(),
                                      control,
                                      control,
                                      "TLcyLspMapAddOn.rulerController.",
                                      properties));
    }
    return control;
  }

  private void configureRulerLabels(RulerController control) {
    // Create the styler, and attach it, so that new labels are styled with it.
    // Attach a listener to the Lucy environment, so that the styler can dynamically respond to changes in the label format.
    final RulerLabelStyler labelStyler = new RulerLabelStyler();
    getLucyEnv().addPropertyChangeListener(new LabelStyleListener(getLucyEnv(), labelStyler));
    // Set initial values of the styler.
    applyCoordinateFormat(labelStyler, getLucyEnv().getDefaultLonLatPointFormat());
    applyLabelFormat(labelStyler, getLucyEnv().getLabelFormat());

    control.setLabelStyler(labelStyler);
  }

  /**
   * Each coordinate text provider in the styler is replaced by a copy built through asBuilder with
   * the new coordinate format. A style change event is fired after each replacement. Styles
   * holding other providers are left untouched.
   */
  private static void applyCoordinateFormat(RulerLabelStyler labelStyler, Format coordinateFormat) {
    for (TextProviderStyle style : (Collection<TextProviderStyle>) (Collection) labelStyler.getStyles()) {
      if (style.getTextProvider() instanceof RulerCoordinateTextProvider) {
        style.setTextProvider(((RulerCoordinateTextProvider) style.getTextProvider()).asBuilder().coordinateFormat(coordinateFormat).build());
        labelStyler.fireStyleChangeEvent();
      }
    }
  }

  /**
   * Replaces each ruler label text provider with a copy whose format is the given format wrapped
   * in a DialogFormat. Styles with other providers stay as they are.
   */
  static void applyLabelFormat(RulerLabelStyler labelStyler, Format labelFormat) {
    for (TextProviderStyle style : (Collection<TextProviderStyle>) (Collection) labelStyler.getStyles()) {
      if (style.getTextProvider() instanceof RulerLabelTextProvider) {
        final DialogFormat dialogFormat = new DialogFormat(labelFormat);
        style.setTextProvider(((RulerLabelTextProvider) style.getTextProvider()).asBuilder().format(dialogFormat).build());
      }
    }
  }

  /**
   * Turns a case-insensitive name into a modifier mask: alt, shift, or cmd for the platform's menu
   * shortcut mask. Null returns the default silently. Any other name, such as ctrl, logs a warning
   * and returns the default.
   */
  private int parseModifierKey(String keyString, int defaultValue) {
    if (keyString == null) {
      return defaultValue;
    } else if ("alt".equalsIgnoreCase(keyString)) {
      return KeyEvent.ALT_DOWN_MASK;
    } else if ("cmd".equalsIgnoreCase(keyString)) {
      return PlatformKeys.getMenuShortcutMask();
    } else if ("shift".equalsIgnoreCase(keyString)) {
      return KeyEvent.SHIFT_DOWN_MASK;
    } else {
      LOGGER.warn("Unsupported key name '" + keyString + "'");
      return defaultValue;
    }
  }

  private FocusSpotIcon createFocusSpotIcon(ALcyProperties properties, String actionPostfix) {
    // Reads TLcyLspMapAddOn.<action>.focusSpotIcon, for example
    // TLcyLspMapAddOn.panAction.focusSpotIcon, and returns null when it is absent.
    String icon = properties.getString("TLcyLspMapAddOn." + actionPostfix + ".focusSpotIcon", null);
    if (icon != null) {
      ILcdIcon focusSpotIcon = TLcdIconFactory.create(icon);
      int[] hotSpot = properties.getIntArray("TLcyLspMapAddOn." + actionPostfix + ".focusSpotIconHotPoint", (int[]) null);
      Point hotSpotPoint = new Point();
      if (hotSpot == null) {
        // Without a hot point the hot spot is the icon center, by integer division. A 32 by 25
        // icon gives (16, 12).
        hotSpotPoint.setLocation(focusSpotIcon.getIconWidth() / 2, focusSpotIcon.getIconHeight() / 2);
      } else {
        // A given focusSpotIconHotPoint array supplies x and y from its first two entries.
        hotSpotPoint.setLocation(hotSpot[0], hotSpot[1]);
      }
      return new HotSpotIcon(focusSpotIcon, hotSpotPoint);
    }
    return null;
  }

  private boolean isFocusSpotIconAbsent(ALcyProperties properties, String actionPostfix) {
    // True when the focus spot icon key is missing, in which case the controller keeps its own
    // icon.
    return !properties.containsKey("TLcyLspMapAddOn." + actionPostfix + ".focusSpotIcon");
  }

  protected final LspController getController(int id) {
    // Same index lookup as getToolBar, over controllerIds and controllers. It is valid once
    // initControllers has stored the entry.
    return IdUtil.objectForID(id, controllerIds, controllers);
  }

  protected IntList getControllerIDs() {
    return controllerIds;
  }

  /**
   * Each action gets LuciadMapActionID set to ADD_ON_PREFIX plus its key, and any ID without a
   * branch throws. Actions bound to the view or the map component rely on both existing, which
   * setup ensures before super.setup calls this.
   */
  @Override
  protected ILcdAction createAction(int id, ALcyProperties properties) {
    ILcdAction result;
    if (id == OPEN_FILE_ACTION) {
      result = new OpenFileAction(getLucyEnv(), getMapComponent());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + OPEN_FILE_ACTION_KEY);
    } else if (id == SAVE_TO_FILE_ACTION) {
      result = new SaveFileAction(getLucyEnv(), getMapComponent());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SAVE_FILE_ACTION_KEY);
    } else if (id == SAVE_AS_FILE_ACTION) {
      result = new SaveAsFileAction(getLucyEnv(), getMapComponent());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SAVE_AS_FILE_ACTION_KEY);
    } else if (id == EDIT_MAP_COMPONENT_ACTION) {
      result = new EditMapComponentAction(getLucyEnv(), getMapComponent());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + EDIT_MAP_COMPONENT_ACTION_KEY);
    } else if (id == SAVE_LAYER_ACTION) {
      // Both layer export actions are the same class. The boolean is false for plain save and true
      // for save-as.
      result = new com.luciad.internal.lucy.map.contextmenu.action.ExportAction(getMapComponent(), getLucyEnv(), false);
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SAVE_LAYER_ACTION_KEY);
    } else if (id == SAVE_LAYER_AS_ACTION) {
      result = new com.luciad.internal.lucy.map.contextmenu.action.ExportAction(getMapComponent(), getLucyEnv(), true);
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SAVE_LAYER_AS_ACTION_KEY);
    } else if (id == DELETE_SELECTION_ACTION) {
      // Delete edits are reported to the Lucy undo manager, so a deletion can be undone.
      DeleteAction delete = DeleteSelectionAction.create(getView());
      delete.addUndoableListener(getLucyEnv().getUndoManager());
      result = delete;
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + DELETE_SELECTION_ACTION_KEY);
    } else if (id == COPY_POINT_COORDINATE_ACTION) {
      result = new CopyPointCoordinateAction(getLucyEnv(), getView());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + COPY_POINT_COORDINATE_ACTION_KEY);
    } else if (id == COPY_LAST_CLICKED_COORDINATE_ACTION) {
      ILspAWTView awtView = (ILspAWTView) getView();
      result = new ScreenToWorldPicker(getLucyEnv(), awtView);
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + COPY_LAST_CLICKED_COORDINATE_ACTION_KEY);
    } else if (id == ALTITUDE_EXAGGERATION_FACTOR_ACTION) {
      // The bounds default to 1.0 and 20.0 when
      // TLcyLspMapAddOn.altitudeExaggerationFactorAction.minimalFactor or .maximalFactor is
      // absent.
      double minimalFactor = properties.getDouble(ADD_ON_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_ACTION_KEY + "." + MINIMAL_FACTOR_KEY, 1.0);
      double maximalFactor = properties.getDouble(ADD_ON_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_ACTION_KEY + "." + MAXIMAL_FACTOR_KEY, 20.0);
      result = new AltitudeExaggerationAction(getView(), minimalFactor, maximalFactor, getLucyEnv());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + ALTITUDE_EXAGGERATION_FACTOR_ACTION_KEY);
    } else if (id == SCALE_SELECTION_ACTION) {
      result = new ScaleAction(getLucyEnv(), properties, ADD_ON_PREFIX, getView());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SCALE_SELECTION_ACTION_KEY);
    } else if (id == SAVE_VIEW_AS_IMAGE_ACTION) {
      result = SaveViewAsImageActionFactory.create(getMapComponent(), getLucyEnv());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + SAVE_VIEW_AS_IMAGE_ACTION_KEY);
    } else if (id == FIT_SELECTION_ACTION) {
      result = new ShapeHandlerTool(getView(), getLucyEnv());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + FIT_SELECTION_ACTION_KEY);
    } else if (id == CENTER_SELECTION_ACTION) {
      result = new ZoomSelectionAction(getView(), getLucyEnv());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + CENTER_SELECTION_ACTION_KEY);
    } else if (id == EDIT_CURRENT_PROJECTION_ACTION) {
      result = new ViewReferenceHandler(getView(), getLucyEnv());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + EDIT_CURRENT_PROJECTION_ACTION_KEY);
    } else if (id == PROJECTION_ACTION) {
      // The projection selection action reads its own settings under
      // TLcyLspMapAddOn.projectionActionBar..
      result = new ProjectionSelectionAction(getLucyEnv(), properties, ADD_ON_PREFIX + PROJECTION_ACTION_BAR_KEY + ".", getMapComponent());
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + PROJECTION_ACTION_KEY);
    } else if (id == LIGHTING_SETTINGS_ACTION) {
      // The title and description given here are fixed English strings, passed as they are.
      result = new SunLightingAction("Lighting Settings", null, getMapComponent(), getLucyEnv(), getView(), "Configure the position of the sun.");
      result.putValue("LuciadMapActionID", ADD_ON_PREFIX + LIGHTING_SETTINGS_ACTION_KEY);
    } else {
      throw new IllegalArgumentException("Action ID[" + id + "] unknown");
    }
    return result;
  }

  @Override
  protected ILcyActiveSettable createActiveSettable(int id, ALcyProperties properties) {
    ILcyActiveSettable result;
    // Read once, so every projection case below builds on the same view.
    final ILspView view = getView();

    switch (id) {
      case SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE:
        // Each controller case wraps the controller stored for that ID. The result is null when
        // that controller or the view is missing.
        result = createControllerActiveSettable(SELECTION_PAN_CONTROLLER, SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(PAN_CONTROLLER, PAN_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(RULER_CONTROLLER, RULER_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(SELECTION_PAN_TOUCH_CONTROLLER, SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(PAN_TOUCH_CONTROLLER, PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case SWIPE_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(SWIPE_CONTROLLER, SWIPE_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case FLICKER_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(FLICKER_CONTROLLER, FLICKER_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      case PORTHOLE_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(PORTHOLE_CONTROLLER, PORTHOLE_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;

      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        result = createControllerActiveSettable(MAGNIFIER_CONTROLLER, MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE_KEY);
        break;
      // Starts without a component. attachComponents later links it to the navigation controls
      // component.
      case NAVIGATION_COMPONENT_ACTIVE_SETTABLE: {
        ModelFactoryWrapper afw = new ModelFactoryWrapper(
            null,
            Language.getString("Navigation Controls"));
        afw.setLongDescription(Language.getString(
            "Displays controls to move around on the map."));
        afw.putValue("LuciadMapActionID", ADD_ON_PREFIX + NAVIGATION_CONTROLS_ACTIVE_SETTABLE_KEY);
        result = afw;
        break;
      }
      case FULL_SCREEN_ACTIVE_SETTABLE: {
        // Null when full screen is disabled on the platform or the map component has no Swing
        // component. Otherwise it is built on that component with BorderLayout.CENTER and bound to
        // the F11 key.
        if (com.luciad.util.PlatformUtil.isFullScreenDisabled()) {
          result = null;
        } else {
          result = null;
          LspMapComponent gc = getMapComponent();
          if (gc.getComponent() != null) {
            result = new LayerStyleProviderWrapper(
                gc.getComponent(),
                BorderLayout.CENTER,
                getLucyEnv());
            result.putValue("LuciadMapActionID", ADD_ON_PREFIX + FULL_SCREEN_ACTIVE_SETTABLE_KEY);
            result.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("F11"));
          }
        }
        break;
      }
      case GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE: {
        // The only settable built from a reference rather than a projection. The true argument is
        // its stopRotate flag.
        TLcdGeocentricReference geocentricReference = new TLcdGeocentricReference(new GeodeticDatum());
        result = createProjectionAction(
            GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            geocentricReference,
            true);
        break;
      }
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        result = createProjectionAction(
            EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdEquidistantCylindrical());
        break;
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            ORTHOGRAPHIC_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdOrthographic());
        break;
      }
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdStereographic());
        break;
      }
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
        TLcdMercator merc = new TLcdMercator();
        // The latitude range is limited to -85 to 85, since a Mercator projection cannot reach the
        // poles. The pseudo-Mercator case below does the same.
        merc.setLatitudeInterval(new Interval(-85.0, 85.0));
        result = createProjectionAction(
            MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            merc);
        break;
      }

      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
        TLcdPseudoMercator merc = new TLcdPseudoMercator();
        merc.setLatitudeInterval(new Interval(-85.0, 85.0));
        result = createProjectionAction(
            PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            merc);
        break;
      }
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdTransverseMercator());
        break;
      }
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdLambertConformal());
        break;
      }
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdLambertAzimuthalEqualArea());
        break;
      }
      // The north and south polar stereographic settables differ only in the argument passed to
      // TLcdPolarStereographic.
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdPolarStereographic(0));
        break;
      }
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdPolarStereographic(1));
        break;
      }
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE: {
        result = createProjectionAction(
            ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE_KEY,
            view,
            new TLcdEllipsoidalEquidistantCylindrical());
        break;
      }
      case SCALE_ICON_ACTIVE_SETTABLE: {
        // Like the navigation settable, it gets its component (the scale icon) in
        // attachComponents.
        ModelFactoryWrapper afw = new ModelFactoryWrapper(
            null,
            Language.getString("Show Scale"));
        afw.putValue("LuciadMapActionID", ADD_ON_PREFIX + SCALE_ICON_ACTIVE_SETTABLE_KEY);
        result = afw;
        break;
      }
      case MOUSE_LOCATION_ACTIVE_SETTABLE: {
        // Linked to the mouse location component in attachComponents.
        ModelFactoryWrapper afw = new ModelFactoryWrapper(null, "Mouse location active settable");
        afw.putValue("LuciadMapActionID", ADD_ON_PREFIX + MOUSE_LOCATION_ACTIVE_SETTABLE_KEY);
        result = afw;
        break;
      }
      default: {
        throw new IllegalArgumentException("Active settable ID[" + id + "] unknown");
      }
    }

    return result;
  }

  /**
   * Returns null when the view or the controller is missing, so a controller that createController
   * did not build gets no settable.
   */
  private ILcyActiveSettable createControllerActiveSettable(int controllerId, String controllerKey) {
    ILcyActiveSettable result = null;
    ILspView view = getView();
    LspController controller = getController(controllerId);
    if (view != null
        && controller != null) {
      ControllerActiveSettable controllerTransformerWrapper = new ControllerActiveSettable(
          controller,
          view,
          getLucyEnv());
      controllerTransformerWrapper.putValue("LuciadMapActionID", ADD_ON_PREFIX + controllerKey);
      result = controllerTransformerWrapper;
    }
    return result;
  }

  /**
   * Wraps a projection for the view and tags it with its LuciadMapActionID.
   */
  private ProjectionActiveSettable createProjectionAction(String key, ILspView awtView, Projection projection) {
    ProjectionActiveSettable result = new ProjectionActiveSettable(awtView, projection);
    result.putValue("LuciadMapActionID", ADD_ON_PREFIX + key);
    return result;
  }

  /**
   * Overload for a world reference. It also passes on the stopRotate flag.
   */
  private ProjectionActiveSettable createProjectionAction(String key, ILspView awtView, ILcdXYZWorldReference reference, boolean stopRotate) {
    ProjectionActiveSettable result = new ProjectionActiveSettable(awtView, reference, stopRotate);
    result.putValue("LuciadMapActionID", ADD_ON_PREFIX + key);
    return result;
  }

  /**
   * The tool bar, menu bar and map layer control cases unwrap objects made earlier in setup and
   * give null where none exists. The navigation, scale icon, mouse location and logo components
   * are built here from properties. Unknown IDs throw.
   */
  @Override
  protected Component createComponent(int id, ALcyProperties properties) {
    Component result;
    if (id == TOOL_BAR_COMPONENT) {
      ToolBar toolBar = getToolBar(TOOL_BAR);
      result = toolBar != null ? toolBar.getComponent() : null;
    } else if (id == RIGHT_TOOL_BAR_COMPONENT) {
      ToolBar toolBar = getToolBar(RIGHT_TOOL_BAR);
      result = toolBar != null ? toolBar.getComponent() : null;
    } else if (id == MENU_BAR_COMPONENT) {
      MenuBar menuBar = getMenuBar();
      result = menuBar != null ? menuBar.getComponent() : null;
    } else if (id == MAP_LAYER_CONTROL_COMPONENT) {
      MapComponentPanel panel = getMapLayerControl();
      result = panel != null ? panel.getComponent() : null;
    } else if (id == STATUS_BAR_COMPONENT) {
      ToolBar toolBar = getToolBar(STATUS_BAR);
      result = toolBar != null ? toolBar.getComponent() : null;
    } else if (id == ON_MAP_ACTION_BAR_COMPONENT) {
      ToolBar toolBar = getToolBar(ON_MAP_ACTION_BAR);
      result = toolBar != null ? toolBar.getComponent() : null;
    } else if (id == NAVIGATION_COMPONENT) {
      // Each description property holds text that is passed through Language.getString, and absent
      // keys stay null. fadeOut defaults to true, so the controls are not always active unless
      // fadeOut is set to false.
      final String imagePath = properties.getString("TLcyLspMapAddOn.navigationControls.imagePath", null);
      final boolean fadeOut = properties.getBoolean("TLcyLspMapAddOn.navigationControls.fadeOut", true);
      final String compassDescription = properties.getString("TLcyLspMapAddOn.navigationControls.compassDescription", null);
      final String compassRingDescription = properties.getString("TLcyLspMapAddOn.navigationControls.compassRingDescription", null);
      final String compassUpArrowDescription = properties.getString("TLcyLspMapAddOn.navigationControls.compassUpArrowDescription", null);
      final String panDescription = properties.getString("TLcyLspMapAddOn.navigationControls.panDescription", null);
      final String zoomDescription = properties.getString("TLcyLspMapAddOn.navigationControls.zoomDescription", null);

      NavigationControlsBuilder navigationControls = NavigationControlsBuilder.forView(getView());
      if (imagePath != null) {
        navigationControls = navigationControls.imagePath(imagePath);
      }

      result = navigationControls.alwaysActive(!fadeOut)
                                 .compassDescription(compassDescription == null ? null : Language.getString(compassDescription))
                                 .compassRingDescription(compassRingDescription == null ? null : Language.getString(compassRingDescription))
                                 .compassUpArrowDescription(compassUpArrowDescription == null ? null : Language.getString(compassUpArrowDescription))
                                 .panDescription(panDescription == null ? null : Language.getString(panDescription))
                                 .zoomDescription(zoomDescription == null ? null : Language.getString(zoomDescription))
                                 .build();
    } else if (id == SCALE_ICON_COMPONENT) {
      ILcyLucyEnv lucy = getLucyEnv();
      // Defaults are a white halo and black text, with the scale not taken at the map center. The
      // unit follows the Lucy default user distance unit, and a DistanceUnitPropertyHandler is
      // registered on the environment for the icon.
      final ScaleIcon scaleIcon = new ScaleIcon(getView());
      scaleIcon.setScaleAtCenterOfMap(properties.getBoolean("TLcyLspMapAddOn.scaleIcon.scaleAtCenterOfMap", false));
      scaleIcon.setHaloColor(properties.getColor("TLcyLspMapAddOn.scaleIcon.haloColor", Color.WHITE));
      scaleIcon.setTextColor(properties.getColor("TLcyLspMapAddOn.scaleIcon.textColor", Color.BLACK));
      Font font = PropertyReader.getFont(properties, "TLcyLspMapAddOn.scaleIcon.font", (Font) null);
      if (font != null) {
        scaleIcon.setFont(font);
      }
      scaleIcon.setDistanceUnit(lucy.getDefaultUserDistanceUnit());
      lucy.addPropertyChangeListener(new DistanceUnitPropertyHandler(lucy, scaleIcon));
      // The icon's label, not the icon object, is returned, after being configured as an overlay
      // label.
      JLabel unwrappedComponent = scaleIcon.getLabel();
      OverlayLabelUtil.configureOverlayLabel(unwrappedComponent);
      result = unwrappedComponent;
    } else if (id == MOUSE_LOCATION_COMPONENT) {
      final ILspAWTView view = (ILspAWTView) getView();
      MouseLocationComponent mouseLocation = new MouseLocationComponent(view, getLucyEnv());

      // Defaults are a black halo that is on, white text and a plain serif font of size 13.
      mouseLocation.setHaloColor(properties.getColor("TLcyLspMapAddOn.mouseLocation.haloColor", Color.BLACK));
      mouseLocation.setHaloEnabled(properties.getBoolean("TLcyLspMapAddOn.mouseLocation.haloEnabled", true));
      mouseLocation.setColor(properties.getColor("TLcyLspMapAddOn.mouseLocation.textColor", Color.WHITE));
      mouseLocation.setLabelFont(
          PropertyReader.getFont(properties, "TLcyLspMapAddOn.mouseLocation.font", new Font("serif", Font.PLAIN, 13)));

      result = mouseLocation;
    } else if (id == LOGO_ICON_COMPONENT) {
      // The logo is read from properties under ADD_ON_PREFIX.
      Component logo = MapComponentUtil.createLogoLabel(properties, ADD_ON_PREFIX, true);
      result = logo;
    } else {
      throw new IllegalArgumentException("Component ID[" + id + "] unknown");
    }
    return result;
  }

  @Override
  protected Component createPanel(int id, ALcyProperties properties) {
    // The north, south, east and west cases return this vertical-box panel. The center case
    // returns the view's host component instead.
    Container panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    if (id == NORTH_PANEL) {
      final JPanel hostPanel = new JPanel(new BorderLayout());

      // The main tool bar is wrapped and takes the center, while the right tool bar goes east
      // unwrapped. The host panel is added only when at least one of them exists, so the north
      // panel may be empty.
      if (getComponent(TOOL_BAR_COMPONENT) != null) {
        hostPanel.add(new WrappedComponent(getComponent(TOOL_BAR_COMPONENT)), BorderLayout.CENTER);
      }

      if (getComponent(RIGHT_TOOL_BAR_COMPONENT) != null) {
        hostPanel.add(getComponent(RIGHT_TOOL_BAR_COMPONENT), BorderLayout.EAST);
      }

      if (hostPanel.getComponentCount() > 0) {
        panel.add(hostPanel);
      }

    } else if (id == SOUTH_PANEL) {
      // The status bar is wrapped the same way as the main tool bar. Without it, the south panel
      // stays empty.
      if (getComponent(STATUS_BAR_COMPONENT) != null) {
        panel.add(new WrappedComponent(getComponent(STATUS_BAR_COMPONENT)));
      }
    } else if (id == EAST_PANEL) {
      // Empty
    } else if (id == WEST_PANEL) {
      // Empty
    } else if (id == CENTER_OVERLAY_PANEL) {


      // The overlay components go onto the view's own overlay container, whose layout is replaced
      // here. This is why attachPanels insists the center panel is the view's host component.
      final ILspAWTView view = (ILspAWTView) getView();

      // Add the navigation component, on map action bar, scale icon, mouse location and logo icon into the overlay layout
      Container overlay = view.getOverlayComponent();

      OverlayComponentLayout overlayLayout = new OverlayComponentLayout();
      overlay.setLayout(overlayLayout);

      // Navigation Component
      String compLocation = properties.getString("TLcyLspMapAddOn.navigationControls.location", "NORTH_EAST");
      Component navigationComponent = getComponent(NAVIGATION_COMPONENT);
      if (navigationComponent != null) {
        overlay.add(navigationComponent);
        overlayLayout.putConstraint(navigationComponent,
                                    OverlayLocation.valueOf(compLocation), OverlayInsets.STANDARD);
      }

      // ON MAP ACTION BAR COMPONENT
      compLocation = properties.getString("TLcyLspMapAddOn.onMapActionBar.location", "NORTH_WEST");
      Component onMapToolBar = getComponent(ON_MAP_ACTION_BAR_COMPONENT);
      if (onMapToolBar != null) {
        overlay.add(onMapToolBar, OverlayLocation.valueOf(compLocation));
      }

      // Scale Icon
      compLocation = properties.getString("TLcyLspMapAddOn.scaleIcon.location", "SOUTH_EAST");
      Component scaleIconComponent = getComponent(SCALE_ICON_COMPONENT);
      if (scaleIconComponent != null) {
        overlay.add(scaleIconComponent, OverlayLocation.valueOf(compLocation));
      }

      // Mouse location
      Component mouseLocationComponent = getComponent(MOUSE_LOCATION_COMPONENT);
      compLocation = properties.getString("TLcyLspMapAddOn.mouseLocation.location", "SOUTH");
      if (mouseLocationComponent != null) {
        overlay.add(mouseLocationComponent, OverlayLocation.valueOf(compLocation));
      }
      // Logo icon
      Component logoComponent = getComponent(LOGO_ICON_COMPONENT);
      compLocation = properties.getString("TLcyLspMapAddOn.logo.location", "SOUTH_WEST");
      if (logoComponent != null) {
        overlay.add(logoComponent, OverlayLocation.valueOf(compLocation));
      }
      // The host component is returned in place of the panel built at the top, so that JPanel is
      // discarded for this ID.
      return view.getHostComponent();
    } else {
      throw new IllegalArgumentException("Panel ID[" + id + "] unknown");
    }
    return panel;
  }

  final void verifySaveViewAction(ALcyProperties properties) {
    if (getAction(SAVE_VIEW_AS_IMAGE_ACTION) != null) {
      getMenuBar();
    }
  }

  final void initNoOp(ALcyProperties properties) {
    /* Does nothing */
  }

  final void attachComponents(ALcyProperties properties) {
    // Needs super.setup to have run, because it reads components and settables from the base
    // factory. The map component receives the map layer control, tool bar, status bar and menu bar
    // components, any of which may be null.
    LspMapComponent map = getMapComponent();
    if (map != null) {
      map.setMapLayerControlComponent(getComponent(MAP_LAYER_CONTROL_COMPONENT));
      map.setToolBarComponent(getComponent(TOOL_BAR_COMPONENT));
      map.setStatusBarComponent(getComponent(STATUS_BAR_COMPONENT));
      map.setMenuBarComponent(getComponent(MENU_BAR_COMPONENT));
    }
    // Connects action to components.
    Component comp = getComponent(NAVIGATION_COMPONENT);
    ILcyActiveSettable as = getActiveSettable(TLcyLspMapComponentFactory.NAVIGATION_COMPONENT_ACTIVE_SETTABLE);
    // Each of the three settables is linked to its component only when both exist and the settable
    // is a ModelFactoryWrapper. A settable of another type from an override is left as it is.
    if (comp != null && as instanceof ModelFactoryWrapper) {
      ((ModelFactoryWrapper) as).setComponent(comp);
    }
    // Connects action to components.
    comp = getComponent(SCALE_ICON_COMPONENT);
    as = getActiveSettable(TLcyLspMapComponentFactory.SCALE_ICON_ACTIVE_SETTABLE);
    if (comp != null && as instanceof ModelFactoryWrapper) {
      ((ModelFactoryWrapper) as).setComponent(comp);
    }

    // Connect the mouse location.
    comp = getComponent(MOUSE_LOCATION_COMPONENT);
    as = getActiveSettable(TLcyLspMapComponentFactory.MOUSE_LOCATION_ACTIVE_SETTABLE);
    if (as instanceof ModelFactoryWrapper && comp != null) {
      ((ModelFactoryWrapper) as).setComponent(comp);
    }
  }

  final void attachPanels(ALcyProperties properties) {
    // Panels that are not Containers become null through getPanelContainer. The overlay panel
    // given to the map component is the view's overlay component, which createPanel laid out.
    LspMapComponent map = getMapComponent();
    if (map != null) {
      final ILspAWTView view = (ILspAWTView) getView();

      map.setNorthPanel(getPanelContainer(NORTH_PANEL));
      map.setSouthPanel(getPanelContainer(SOUTH_PANEL));
      map.setEastPanel(getPanelContainer(EAST_PANEL));
      map.setWestPanel(getPanelContainer(WEST_PANEL));

      Container centerComp = getPanelContainer(CENTER_OVERLAY_PANEL);
      // Enforces that CENTER_OVERLAY_PANEL resolves to the view's host component.
      if (centerComp != view.getHostComponent()) {
        throw new UnsupportedOperationException("The createPanel method must not be overridden for the CENTER_OVERLAY_PANEL ID");
      }

      map.setCenterPanel(centerComp);
      map.setOverlayPanel(view.getOverlayComponent());
    }
  }

  private Container getPanelContainer(int panelId) {
    // Returns null for a missing panel or for a component that is not a Container.
    Component panel = getPanel(panelId);
    return panel instanceof Container ? (Container) panel : null;
  }

  @Override
  protected Object getActionContext(int id, ALcyProperties properties) {
    // The map component is the context for every action, whatever its ID.
    return getMapComponent();
  }

  @Override
  protected Object getActiveSettableContext(int id, ALcyProperties properties) {
    // Same context for every active settable.
    return getMapComponent();
  }

  @Override
  protected boolean isActiveSettableDeactivatePossible(int id, ALcyProperties properties) {
    boolean result;

    // False for the selection-pan, pan, ruler, selection-pan touch, pan touch, swipe and flicker
    // settables, and for every projection settable except the ellipsoidal equidistant cylindrical
    // one. All other IDs, porthole and magnifier included, return true.
    switch (id) {
      case SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE:
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
      case SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE:
      case PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE:
      case SWIPE_CONTROLLER_ACTIVE_SETTABLE:
      case FLICKER_CONTROLLER_ACTIVE_SETTABLE:
      case GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE:
      case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE: {
        result = false;
        break;
      }
      default: {
        result = true;
      }
    }

    return result;
  }

  public TLcyLspMapLayerControlFactory getMapLayerControlFactory() {
    return mapLayerControlFactory;
  }

  /**
   * Takes effect at the next setup, when createMapLayerControl reads it. A null factory means no
   * map layer control is built.
   */
  public void setMapLayerControlFactory(TLcyLspMapLayerControlFactory mapLayerControlFactory) {
    this.mapLayerControlFactory = mapLayerControlFactory;
  }

  final void initMapLayerControl(ALcyProperties properties) {
    // Runs after the map component exists, because createMapLayerControl puts that component into
    // the layer control's properties.
    mapLayerControl = createMapLayerControl(properties);
    LspMapComponent map = getMapComponent();

    if (map != null) {
      map.setMapLayerControl(getMapLayerControl());
    }
  }

  /**
   * Creates the map layer control used by this factory.<br>
   * This method will be called during the setup stage.<p/>
   *
   * @param properties the properties provided to this factory.
   * @return an object that represents the LspMapLayerControl.
   */
  protected MapComponentPanel createMapLayerControl(ALcyProperties properties) {
    // Returns null when no factory is set. In that case MAP_LAYER_CONTROL_COMPONENT also resolves
    // to null.
    TLcyLspMapLayerControlFactory factory = getMapLayerControlFactory();
    MapComponentPanel result = null;
    if (factory != null) {
      // We create a new copy of the properties to ensure that the old ones are not effected
      ALcyProperties mapLayerProperties = new LucyProperties();
      LucyProperties.copyProperties(properties, mapLayerProperties);
      // Ensure that the map component used for the map layer properties is the one created earlier
      mapLayerProperties
          .setOrRemove("TLcyLspMapAddOn.LspMapLayerControl.TLcyLspMapComponent", getMapComponent());
      // The layer control gets the copied properties, so the map component set above stays out of
      // the factory's own properties.
      result = factory.createGUI(mapLayerProperties);
    }
    return result;
  }

  protected final MapComponentPanel getMapLayerControl() {
    return mapLayerControl;
  }

  final void initLayerIndexProvider(ALcyProperties properties) {
    // Needs the view, and in setup runs after the map layer control. The provider is installed on
    // the view's root node.
    initialLayerIndexProvider = createInitialLayerIndexProvider(properties);
    getView().getRootNode().setInitialLayerIndexProvider(getInitialLayerIndexProvider());
  }

  protected InitialLayerIndexProvider createInitialLayerIndexProvider(ALcyProperties properties) {
    // Default provider built over the view's root node and the Lucy environment. Subclasses may
    // supply their own.
    return new LayerIndexProvider(getView().getRootNode(), getLucyEnv());
  }

  protected final InitialLayerIndexProvider getInitialLayerIndexProvider() {
    return initialLayerIndexProvider;
  }
}
