package com.luciad.lucy.map.lightspeed;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lightspeed.view.controller.TLinControllerFactory;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.internal.lucy.gui.TLinOverlayExporter;
import com.luciad.internal.lucy.map.action.PopupDefaultAction;
import com.luciad.internal.lucy.map.action.MapPropertiesAction;
import com.luciad.internal.lucy.map.action.SaveLayerAction;
import com.luciad.internal.lucy.map.action.ShowPopupMenuAction;
import com.luciad.internal.lucy.map.action.ConnectionAction;
import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.map.action.ComponentActiveSettable;
import com.luciad.internal.lucy.map.action.CopyCoordinateAction;
import com.luciad.internal.lucy.map.action.DeleteSelectionAction;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.ScaleIndicatorUnitUpdater;
import com.luciad.internal.lucy.map.lightspeed.LightingUtils;
import com.luciad.internal.lucy.map.lightspeed.RulerApplicationPaneOwner;
import com.luciad.internal.lucy.map.lightspeed.action.AltitudeExaggerationAction;
import com.luciad.internal.lucy.map.lightspeed.action.CenterOnSelectionAction;
import com.luciad.internal.lucy.map.lightspeed.action.ModelPointPicker;
import com.luciad.internal.lucy.map.lightspeed.action.GridReferenceViewAction;
import com.luciad.internal.lucy.map.lightspeed.action.NavigateAction;
import com.luciad.internal.lucy.map.lightspeed.action.LightingSettingsAction;
import com.luciad.internal.lucy.map.lightspeed.action.SaveLayerStyleAction;
import com.luciad.internal.lucy.map.lightspeed.action.ScaleAction;
import com.luciad.internal.lucy.map.mouselocation.LightspeedMouseLocation;
import com.luciad.internal.lucy.text.RadianToDegreeFormat;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.BalloonSelectionListener;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.internal.samples.common.ModifierKeys;
import com.luciad.internal.samples.common.lightspeed.visualinspection.FlickerVisualInspectionController;
import com.luciad.internal.samples.common.lightspeed.visualinspection.PortholeVisualInspectionController;
import com.luciad.internal.samples.common.lightspeed.visualinspection.SwipeVisualInspectionController;
import com.luciad.internal.samples.lightspeed.limitnavigation.ScaleLimitConstraint;
import com.luciad.internal.samples.lightspeed.limitnavigation.ViewConstraintNavigator;
import com.luciad.internal.samples.lucy.util.ViewLucyEnvListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyFullScreenActiveSettable;
import com.luciad.lucy.gui.TLcyMenuBar;
import com.luciad.lucy.gui.TLcyPopupMenu;
import com.luciad.lucy.gui.TLcySkinnedToolBar;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.map.action.lightspeed.TLcyLspProjectionActiveSettable;
import com.luciad.lucy.map.action.lightspeed.TLcyLspSaveAsImageActionFactory;
import com.luciad.lucy.map.action.lightspeed.TLcyLspSetControllerActiveSettable;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.projection.ILcdProjection;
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
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdInitialLayerIndexProvider;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.TLcdAWTEventFilterBuilder;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewBuilder;
import com.luciad.view.lightspeed.camera.ALspCameraConstraint;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.manipulation.TLspEditController;
import com.luciad.view.lightspeed.controller.navigation.TLspPanController;
import com.luciad.view.lightspeed.controller.navigation.TLspRotateController;
import com.luciad.view.lightspeed.controller.navigation.TLspZoomController;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerDistanceFormatStyle;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerLabelStyler;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerSegmentLabelContentStyle;
import com.luciad.view.lightspeed.controller.selection.TLspSelectController;
import com.luciad.view.lightspeed.controller.selection.TLspSelectControllerModel;
import com.luciad.view.lightspeed.controller.touch.TLspTouchNavigateController;
import com.luciad.view.lightspeed.controller.visualinspection.TLspFlickerController;
import com.luciad.view.lightspeed.controller.visualinspection.TLspPortholeController;
import com.luciad.view.lightspeed.controller.visualinspection.TLspSwipeController;
import com.luciad.view.lightspeed.services.effects.ALspGraphicsEffect;
import com.luciad.view.lightspeed.services.effects.TLspAmbientLight;
import com.luciad.view.lightspeed.services.effects.TLspAtmosphere;
import com.luciad.view.lightspeed.services.effects.TLspDirectionalLight;
import com.luciad.view.lightspeed.services.effects.TLspFog;
import com.luciad.view.lightspeed.services.effects.TLspHeadLight;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.swing.TLspBalloonManager;
import com.luciad.view.lightspeed.swing.TLspScaleIndicator;
import com.luciad.view.lightspeed.swing.navigationcontrols.TLspNavigationControlsBuilder;
import com.luciad.view.lightspeed.layer.TLspInitialLayerIndexProvider;
import com.luciad.view.lightspeed.util.TLspViewTransformationUtil;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The <code>TLcyLspMapComponentFactory</code> creates A LuciadLightspeed map component. Developers can extend this class and change the implementation of
 * the various createXXX methods to change the default look-and-feel of the map component.
 * <p/>
 * The <code>TLcyLspMapComponentFactory</code> also creates the actions and active settables of the map component and
 * connects those to the appropriate components.
 * <p/>
 */
public class TLcyLspMapComponentFactory extends ALcyGUIFactory<ILcyLspMapComponent> {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger( TLcyLspMapComponentFactory.class );

  // Add-on specific properties
  /**
   * Key for the map type. This key is used to set the type of the created map component.
   */
  public static final String MAP_TYPE_PROPERTY_NAME = "mapType";

  // North Panel
  public static final int NORTH_PANEL = 101;

  // South Panel
  public static final int SOUTH_PANEL = 102;

  // East Panel
  public static final int EAST_PANEL = 103;

  // West Panel
  public static final int WEST_PANEL = 104;

  // Center Overlay Panel
  public static final int CENTER_OVERLAY_PANEL = 105;

  private static final int[] panelIds = new int[] {
      CENTER_OVERLAY_PANEL,
      NORTH_PANEL,
      SOUTH_PANEL,
      EAST_PANEL,
      WEST_PANEL
  };

  // Open file action
  public static final int OPEN_FILE_ACTION = 202;

  private static final String openFileActionKey = "openFileAction";

  // Save as action
  public static final int SAVE_TO_FILE_ACTION = 203;

  private static final String saveFileActionKey = "saveFileAction";

  //Save model of layer from map component action
  public static final int SAVE_AS_FILE_ACTION = 204;

  private static final String saveAsFileActionKey = "saveAsFileAction";

  /**
   * Edit map component action for this factory. This action returns a non-null action instance from it's {@link #createAction(int, ALcyProperties)} method unless you
   * overridden that method.
   */
  public static final int EDIT_MAP_COMPONENT_ACTION = 205;

  private static final String editMapComponentActionKey = "editMapComponentAction";

  /**
   * Save layer action.
   */
  public static final int SAVE_LAYER_ACTION = 206;

  private static final String saveLayerActionKey = "saveLayerAction";

  /**
   * Save as layer action.
   */
  public static final int SAVE_LAYER_AS_ACTION = 207;

  private static final String saveLayerAsActionKey = "saveLayerAsAction";

  /**
   * Delete selection action.
   */
  public static final int DELETE_SELECTION_ACTION = 208;

  private static final String deleteSelectionActionKey = "deleteSelectionAction";

  /**
   * Copying the coordinates action.
   */
  public static final int COPY_POINT_COORDINATE_ACTION = 209;

  private static final String copyPointCoordinateActionKey = "copyPointCoordinateAction";

  /**
   * Copying the last clicked coordinates action.
   */
  public static final int COPY_LAST_CLICKED_COORDINATE_ACTION = 210;

  private static final String copyLastClickedCoordinateActionKey = "copyLastClickedCoordinateAction";

  /**
   * Altitude exaggeration factor action.
   */
  public static final int ALTITUDE_EXAGGERATION_FACTOR_ACTION = 211;

  private static final String altitudeExaggerationFactorActionKey = "altitudeExaggerationFactorAction";
  private static final String stepSizeKey = "stepSize";
  private static final String minimalFactorKey = "minimalFactor";
  private static final String maximalFactorKey = "maximalFactor";

  /**
   * Scale selection action.
   */
  public static final int SCALE_SELECTION_ACTION = 212;

  private static final String scaleSelectionActionKey = "scaleSelectionAction";

  /**
   * Save view as image action.
   */
  public static final int SAVE_VIEW_AS_IMAGE_ACTION = 213;

  private static final String saveViewAsImageActionKey = "saveViewAsImageAction";

  /**
   * Fit selection action.
   */
  public static final int FIT_SELECTION_ACTION = 214;

  private static final String fitSelectionActionKey = "fitSelectionAction";

  /**
   * Center selection action.
   */
  public static final int CENTER_SELECTION_ACTION = 215;

  private static final String centerSelectionActionKey = "centerSelectionAction";

  /**
   * Edit current projection & reference.
   */
  public static final int EDIT_CURRENT_PROJECTION_ACTION = 216;

  private static final String editCurrentProjectionActionKey = "editCurrentProjectionAction";

  /**
   * Projection action: switch between 2D/3D or projection.
   */
  public static final int PROJECTION_ACTION = 217;

  private static final String projectionActionKey = "projectionAction";

  /**
   * Lighting settings action.
   */
  public static final int LIGHTING_SETTINGS_ACTION = 218;

  private static final String lightingSettingsActionKey = "lightingSettingsAction";

  private static final int[] actionIds = {
      OPEN_FILE_ACTION,
      SAVE_TO_FILE_ACTION,
      SAVE_AS_FILE_ACTION,
      EDIT_MAP_COMPONENT_ACTION,
      SAVE_LAYER_ACTION,
      SAVE_LAYER_AS_ACTION,
      DELETE_SELECTION_ACTION,
      COPY_POINT_COORDINATE_ACTION,
      COPY_LAST_CLICKED_COORDINATE_ACTION,
      ALTITUDE_EXAGGERATION_FACTOR_ACTION,
      SCALE_SELECTION_ACTION,
      SAVE_VIEW_AS_IMAGE_ACTION,
      FIT_SELECTION_ACTION,
      CENTER_SELECTION_ACTION,
      EDIT_CURRENT_PROJECTION_ACTION,
      PROJECTION_ACTION,
      LIGHTING_SETTINGS_ACTION
  };

  // Graphics effect factory IDs.
  /**
   * Ambient light
   */
  public static final int AMBIENT_LIGHT_GRAPHICS_EFFECT = 300;

  /**
   * Head light
   */
  public static final int HEAD_LIGHT_GRAPHICS_EFFECT = 301;

  /**
   * Directional light
   */
  public static final int DIRECIONAL_LIGHT_GRAPHICS_EFFECT = 302;

  /**
   * Fog
   */
  public static final int FOG_GRAPHICS_EFFECT = 303;

  /**
   * Atmosphere
   */
  public static final int ATMOSPHERE_GRAPHICS_EFFECT = 304;

  /**
   * Graphics effects created by default
   */
  private static final int[] graphicsEffectIds = {
      AMBIENT_LIGHT_GRAPHICS_EFFECT,
      FOG_GRAPHICS_EFFECT,
      DIRECIONAL_LIGHT_GRAPHICS_EFFECT,
      HEAD_LIGHT_GRAPHICS_EFFECT,
      ATMOSPHERE_GRAPHICS_EFFECT
  };

  // Controller IDs
  /**
   * Selection + pan controller for this factory.
   * This controller incorporates a {@link TLspSelectController Selection controller}, a {@link TLspEditController edit controller} and
   * a {@link TLspPanController pan controller}.
   * Left mouse button selects items, right mouse button pops the context menu and dragging pans the map.
   */
  public static final int SELECTION_PAN_CONTROLLER = 401;

  /**
   * Navigate controller for this factory.
   * This controller incorporates the {@link TLspPanController pan},
   * {@link TLspZoomController zoom} and {@link TLspRotateController rotate} sub-controllers.
   * Left mouse button pans, mouse wheel zooms and right mouse button rotates the map.
   */
  public static final int PAN_CONTROLLER = 402;

  /**
   * Ruler controller for this factory.
   */
  public static final int RULER_CONTROLLER = 403;

  /**
   * Selection + pan controller adapted to touch-sensitive screens.
   * This controller incorporates a touch select and edit controller followed by the {@link #PAN_TOUCH_CONTROLLER pan touch controller}.
   */
  public static final int SELECTION_PAN_TOUCH_CONTROLLER = 404;

  /**
   * Navigation controller adapted to touch-sensitive screens
   */
  public static final int PAN_TOUCH_CONTROLLER = 405;

  /**
   * This controller incorporates the visual inspection technique called swipe
   */
  public static final int SWIPE_CONTROLLER = 406;

  /**
   * This controller incorporates the visual inspection technique called flicker
   */
  public static final int FLICKER_CONTROLLER = 407;

  /**
   * This controller incorporates the visual inspection technique called porthole
   */
  public static final int PORTHOLE_CONTROLLER = 408;

  /**
   * IDs controller present on the factory
   */
  private static final int[] controllerIds = new int[] {
      SELECTION_PAN_CONTROLLER,
      PAN_CONTROLLER,
      RULER_CONTROLLER,
      SELECTION_PAN_TOUCH_CONTROLLER,
      PAN_TOUCH_CONTROLLER,
      SWIPE_CONTROLLER,
      FLICKER_CONTROLLER,
      PORTHOLE_CONTROLLER
  };

  private final ILcdIntList controllerIdList = TLinGUIFactoryUtil.createIntList( controllerIds );
  private ILspController[] controllers;

  // Tool bar IDs
  /**
   * Tool bar component for this factory. This component returns a non-null tool bar from it's {@link #createToolBar(int, ALcyProperties)} method unless
   * you overridden that method.
   */
  public static final int TOOL_BAR_COMPONENT = 501;

  /**
   * Menu bar component for this factory. This component returns a non-null menu bar from it's {@link #createMenuBar(ALcyProperties)} method unless you
   * overridden that method.
   */
  public static final int MENU_BAR_COMPONENT = 502;

  /**
   * Map layer control component for this factory.
   */
  public static final int MAP_LAYER_CONTROL_COMPONENT = 503;

  /**
   * Status bar component for this factories. This component returns a non-null status bar from it's {@link #createToolBar(int, ALcyProperties)} method unless
   * you overridden that method.
   */
  public static final int STATUS_BAR_COMPONENT = 504;

  /**
   * Navigation controls component for this factory. This component returns a non-null navigation component from it's {@link #createComponent(int, ALcyProperties)}
   * method unless you overridden that method.
   */
  public static final int NAVIGATION_COMPONENT = 505;

  /**
   * Action bar component for this factory. This component returns a non-null toolbar from it's {@link #createToolBar(int, ALcyProperties)} method unless you
   * overridden that method.
   */
  public static final int ON_MAP_ACTION_BAR_COMPONENT = 507;

  /**
   * Scale icon component for this factory.
   */
  public static final int SCALE_ICON_COMPONENT = 509;

  /**
   * Mouse location component for this factory.
   */
  public static final int MOUSE_LOCATION_COMPONENT = 510;

  /**
   * Logo icon component for this factory.
   */
  public static final int LOGO_ICON_COMPONENT = 511;

  /**
   * Tool bar component for this factory that will be shown at the right. This component returns a non-null tool bar from it's {@link #createToolBar(int,
   * ALcyProperties)} method unless you overridden that method.
   */
  public static final int RIGHT_TOOL_BAR_COMPONENT = 512;

  private static final int[] componentIds = {
      TOOL_BAR_COMPONENT,
      RIGHT_TOOL_BAR_COMPONENT,
      MENU_BAR_COMPONENT,
      ON_MAP_ACTION_BAR_COMPONENT,
      NAVIGATION_COMPONENT,
      STATUS_BAR_COMPONENT,
      MAP_LAYER_CONTROL_COMPONENT,
      SCALE_ICON_COMPONENT,
      MOUSE_LOCATION_COMPONENT,
      LOGO_ICON_COMPONENT
  };

  /**
   * Active settable that sets the {@link #SELECTION_PAN_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE = 601;

  private static final String selectionPanControllerActiveSettableKey = "selectionPanControllerActiveSettable";

  /**
   * Active settable that sets the {@link #PAN_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int PAN_CONTROLLER_ACTIVE_SETTABLE = 602;

  private static final String panControllerActiveSettableKey = "panControllerActiveSettable";

  /**
   * Active settable that sets the {@link #RULER_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int RULER_CONTROLLER_ACTIVE_SETTABLE = 603;

  private static final String rulerControllerActiveSettableKey = "rulerControllerActiveSettable";

  /**
   * Active settable that sets the {@link #SELECTION_PAN_TOUCH_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE = 604;

  private static final String selectionPanTouchControllerActiveSettableKey = "selectionPanTouchControllerActiveSettable";

  /**
   * Active settable that sets the {@link #PAN_TOUCH_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE = 605;

  private static final String panTouchControllerActiveSettableKey = "panTouchControllerActiveSettable";

  /**
   * Active settable that sets the {@link #SWIPE_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int SWIPE_CONTROLLER_ACTIVE_SETTABLE = 606;

  private static final String swipeControllerActiveSettableKey = "swipeControllerActiveSettable";

  /**
   * Active settable that sets the {@link #FLICKER_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int FLICKER_CONTROLLER_ACTIVE_SETTABLE = 607;

  private static final String flickerControllerActiveSettableKey = "flickerControllerActiveSettable";

  /**
   * Active settable that sets the {@link #PORTHOLE_CONTROLLER} on the view of the {@link #getMapComponent() map component}.
   */
  public static final int PORTHOLE_CONTROLLER_ACTIVE_SETTABLE = 608;

  private static final String portholeControllerActiveSettableKey = "portholeControllerActiveSettable";

  /**
   * Active settable accompanying the {@link #NAVIGATION_COMPONENT navigation component} of this factory. This active
   * settable shows and hides the navigation component.
   */
  public static final int NAVIGATION_COMPONENT_ACTIVE_SETTABLE = 610;

  private static final String navigationControlsActiveSettableKey = "navigationControlsActiveSettable";

  /**
   * Active settable that sets the map component to full screen mode. This active settable is not available on macOS.
   */
  public static final int FULL_SCREEN_ACTIVE_SETTABLE = 611;

  private static final String fullScreenActiveSettableKey = "fullScreenActiveSettable";

  /**
   * Active settable to switch to a 3D geocentric spatial reference
   */
  public static final int GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE = 612;

  private static final String geocentricProjectionActiveSettableKey = "geocentricProjectionActiveSettable";

  /**
   * Active settable to switch to a 2D equidistant cylindrical projection.
   */
  public static final int EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 613;

  private static final String equidistantCylindricalProjectionActiveSettableKey = "equidistantCylindricalProjectionActiveSettable";

  /**
   * Active settable to switch to an orthographic projection.
   */
  public static final int ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 614;

  private static final String orthographicProjectionActiveSettableKey = "orthographicProjectionActiveSettable";

  /**
   * Active settable to switch to a stereographic projection.
   */
  public static final int STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 615;

  private static final String stereographicProjectionActiveSettableKey = "stereographicProjectionActiveSettable";

  /**
   * Active settable to switch to the mercator projection.
   */
  public static final int MERCATOR_PROJECTION_ACTIVE_SETTABLE = 616;

  private static final String mercatorProjectionActiveSettableKey = "mercatorProjectionActiveSettable";

  /**
   * Active settable to switch to a pseudo mercator projection.
   */
  public static final int PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 617;

  private static final String pseudoMercatorProjectionActiveSettableKey = "pseudoMercatorProjectionActiveSettable";

  /**
   * Active settable to switch to a transverse mercator projection.
   */
  public static final int TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 618;

  private static final String transverseMercatorProjectionActiveSettableKey = "transverseMercatorProjectionActiveSettable";

  /**
   * Active settable to switch to a Lambert conformal projection.
   */
  public static final int LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE = 619;

  private static final String lambertConformalProjectionActiveSettableKey = "lambertConformalProjectionActiveSettable";

  /**
   * Active settable to switch to a Lambert azimuthal equal area projection.
   */
  public static final int LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE = 620;

  private static final String lambertAzimuthalEqualAreaProjectionActiveSettableKey = "lambertAzimuthalEqualAreaProjectionActiveSettable";

  /**
   * Active settable to switch to a north polar stereographic projection.
   */
  public static final int POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE = 621;

  private static final String polarStereographicNorthProjectionActiveSettableKey = "polarStereographicNorthProjectionActiveSettable";

  public static final int POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE = 622;

  private static final String polarStereographicSouthProjectionActiveSettableKey = "polarStereographicSouthProjectionActiveSettable";

  /**
   * Active settable to switch to an ellipsoidal equidistant cylindrical projection.
   */
  public static final int ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 623;

  private static final String ellipsoidalEquidistantCylindricalProjectionActiveSettableKey = "ellipsoidalEquidistantCylindricalProjectionActiveSettable";

  /**
   * The scale icon active settable of this factory. This active settable shows and hides the
   * {@link #SCALE_ICON_COMPONENT map scale icon} component.
   */
  public static final int SCALE_ICON_ACTIVE_SETTABLE = 630;

  private static final String scaleIconActiveSettableKey = "scaleIconActiveSettable";

  /**
   * Mouse location active settable.
   */
  public static final int MOUSE_LOCATION_ACTIVE_SETTABLE = 631;

  private static final String mouseLocationActiveSettableKey = "mouseLocationActiveSettable";

  private static final int[] activeSettableIds = {
      SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE,
      PAN_CONTROLLER_ACTIVE_SETTABLE,
      RULER_CONTROLLER_ACTIVE_SETTABLE,
      SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE,
      PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE,
      SWIPE_CONTROLLER_ACTIVE_SETTABLE,
      FLICKER_CONTROLLER_ACTIVE_SETTABLE,
      PORTHOLE_CONTROLLER_ACTIVE_SETTABLE,
      NAVIGATION_COMPONENT_ACTIVE_SETTABLE,
      FULL_SCREEN_ACTIVE_SETTABLE,
      GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE,
      EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE,
      ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE,
      ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE,
      STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE,
      MERCATOR_PROJECTION_ACTIVE_SETTABLE,
      PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE,
      TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE,
      LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE,
      LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE,
      POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE,
      POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE,
      SCALE_ICON_ACTIVE_SETTABLE,
      MOUSE_LOCATION_ACTIVE_SETTABLE
  };

  // Key for default tool bar
  public static final int TOOL_BAR = 801;

  private static final String toolBarKey = "toolBar";

  private static final String rightToolBarKey = "rightToolBar";


  private static final String menuBarKey = "menuBar";

  private static final String popupMenuKey = "popupMenu";

  // Key for status bar
  public static final int STATUS_BAR = 802;
  private static final String statusBarKey = "statusBar";

  // Key for action bar
  public static final int ON_MAP_ACTION_BAR = 803;
  private static final String onMapActionBarKey = "onMapActionBar";

  // Key for right tool bar
  public static final int RIGHT_TOOL_BAR = 804;
  private static final String projectionActionBarKey = "projectionActionBar";

  private static final int[] toolBarIds = new int[] {
      TOOL_BAR,
      STATUS_BAR,
      ON_MAP_ACTION_BAR,
      RIGHT_TOOL_BAR
  };
  private final ILcdIntList toolBarIdList = TLinGUIFactoryUtil.createIntList( toolBarIds );
  private ILcyToolBar[] toolBars;

  // Key for add-on specific properties
  private static final String addOnPrefix = "TLcyLspMapAddOn.";

  private static final String graphicsEffectPrefix = "graphicsEffect.";

  // Fields for saved objects.
  private ILspView view;
  private TLcyLspMapComponent mapComponent;
  private ILcyMenuBar menuBar;
  private ILcyPopupMenu popupMenu;
  private TLcyLspMapLayerControlFactory mapLayerControlFactory;
  private TLcyLspMapLayerControl mapLayerControl;
  private ILcdInitialLayerIndexProvider initialLayerIndexProvider;
  private ALcdBalloonManager balloonManager;
  private List<ALspGraphicsEffect> graphicsEffects;

  /**
   * Creates a new map component factory with the given Lucy environment.
   *
   * @param aLucyEnv the Lucy environment
   */
  public TLcyLspMapComponentFactory( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, actionIds, activeSettableIds, componentIds, panelIds );
    validateIds();
    setMapLayerControlFactory( new TLcyLspMapLayerControlFactory( aLucyEnv ) );
  }

  // Checks that all IDs used by this factory are unique.
  private void validateIds() {
    HashSet<Integer> ids = new HashSet<>();
    TLinGUIFactoryUtil.checkIDArraySFCT( getActionIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getActiveSettableIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getComponentIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getPanelIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( controllerIdList, ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( toolBarIdList, ids );
  }

  @Override
  protected void setup( final ALcyProperties aProperties ) {
    // The IDs are checked again before anything is created, so a clash introduced after
    // construction is reported before any object is built.
    validateIds();

    // Init and create all objects
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initMapComponent( aProperties );
      }
    } );
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initMenuBar( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initToolBars( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initPopupMenu( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initView( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initLayerIndexProvider( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initControllers( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initMapLayerControl( aProperties );
      }
    } );
    // Add them to the map component.
    super.setup( aProperties );
    // linkComponentsToMapComponent and setContentPanes read the components and panels that
    // super.setup created, so they must run after it.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {
        initViewActions( aProperties );
        noOpSetup( aProperties );
        linkComponentsToMapComponent( aProperties );
        setContentPanes( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {

        // The balloon manager uses the map overlay panel, which is set by setContentPanes.
        initBalloonManager( aProperties );
      }
    } );

    TLcdAWTUtil.invokeAndWait( new Runnable() {
      @Override
      public void run() {

        // The graphics effects are installed on the main view of the map component.
        initGraphicsEffects( aProperties );
      }
    } );
  }

  @Override
  protected void cleanup( ALcyProperties aProperties ) {
    super.cleanup( aProperties );
    // Dropping the references means the factory no longer holds the map objects it built once
    // cleanup is done.
    this.mapComponent = null;
    this.controllers = null;
    this.view = null;
    this.toolBars = null;
    this.menuBar = null;
    this.popupMenu = null;
    this.mapLayerControl = null;
    this.initialLayerIndexProvider = null;
    this.balloonManager = null;
    this.graphicsEffects = null;
  }

  @Override
  protected ILcyLspMapComponent createGUIContent( ALcyProperties aProperties ) {
    // Panels that are null are skipped. The center overlay panel is the view's host component,
    // placed in the center of the BorderLayout.
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setLayout( new BorderLayout() );

      Component northPanel = getPanel( NORTH_PANEL );
      Component eastPanel = getPanel( EAST_PANEL );
      Component westPanel = getPanel( WEST_PANEL );
      Component southPanel = getPanel( SOUTH_PANEL );
      Component mapCenterOverlayPanel = getPanel( CENTER_OVERLAY_PANEL );

      if ( northPanel != null ) {
        mapComponent.add( northPanel, BorderLayout.NORTH );
      }
      if ( eastPanel != null ) {
        mapComponent.add( eastPanel, BorderLayout.EAST );
      }
      if ( westPanel != null ) {
        mapComponent.add( westPanel, BorderLayout.WEST );
      }
      if ( southPanel != null ) {
        mapComponent.add( southPanel, BorderLayout.SOUTH );
      }
      if ( mapCenterOverlayPanel != null ) {
        mapComponent.add( mapCenterOverlayPanel, BorderLayout.CENTER );
      }
    }
    return mapComponent;
  }

  private void initMapComponent( ALcyProperties aProperties ) {
    mapComponent = createMapComponent( aProperties );
    // Every later step dereferences the map component, so a null return is rejected here.
    if ( mapComponent == null ) {
      throw new UnsupportedOperationException( "The created map component must not be null" );
    }
    mapComponent.setMapName( createMapName( aProperties ) );
    // If no map type is given, it defaults to "default".
    mapComponent.setType( aProperties.getString( MAP_TYPE_PROPERTY_NAME, "default" ) );
  }

  /**
   * Returns a new map component. Create your own implementation of the map component and return it here to change the default map component. Be
   * careful to set the LuciadLightspeed view before {@link #getMapComponent() using} the map component as those objects are inherently connected.
   *
   * @param aProperties the given properties
   *
   * @return a new map component
   */
  protected TLcyLspMapComponent createMapComponent( ALcyProperties aProperties ) {
    return new TLcyLspMapComponent( getLucyEnv() );
  }

  /**
   * Returns the map component.
   *
   * @return the map component
   */
  protected final TLcyLspMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Returns the name for the map component. If the property <code>TLcyLspMapAddOn.mapName</code> is
   * present in the given properties, its translated value will be used. Otherwise, the translated default value will be used.
   * If the name is already in use, it will be appended with a number to give it a unique name.
   *
   * @param aProperties the given properties
   *
   * @return a new map name
   */
  protected String createMapName( ALcyProperties aProperties ) {
    // The configured name is translated as well as the default "Map" before uniqueness is checked
    // against every map in TLcyLspMapManager.
    return uniqueMapName( TLcyLang.getString( aProperties.getString( addOnPrefix + "mapName",
                                                                     TLcyLang.getString( "Map" ) ) ),
                          getLucyEnv()
                              .getService( TLcyLspMapManager.class )
    );
  }

  /**
   * Returns aMapName, or aMapName with "(n)" appended, where n is one higher than any suffix
   * already in use. Names are compared case-insensitively. For example, with existing maps "Map"
   * and "Map(1)", the exact match gives 1 and "Map(1)" gives 2, so the result is "Map(2)".
   */
  private String uniqueMapName( String aMapName, TLcyLspMapManager aMapManager ) {
    int name_index = 0;
    for ( int map_index = 0; map_index < aMapManager.getMapComponentCount(); map_index++ ) {
      String map_name = aMapManager.getMapComponent( map_index )
                                   .getMapName();
      // An exact match on its own forces at least "(1)", so a second map never gets the bare name.
      if ( map_name.equalsIgnoreCase( aMapName ) ) {
        name_index = Math.max( name_index, 1 );
      }
      else if ( map_name.toLowerCase()
                        .startsWith( aMapName.toLowerCase() ) ) {
        // Only suffixes 0 to 99 are recognised. A name such as "Map(150)" matches none of them and
        // does not raise name_index.
        for ( int index = 0; index < 100; index++ ) {
          String test_name = aMapName + "(" + index + ")";
          if ( map_name.toLowerCase()
                       .startsWith( test_name.toLowerCase() ) ) {
            // The closing parenthesis in test_name keeps "Map(1)" from matching "Map(10)". So
            // "Map(10)" is only found at index 10 and gives 11.
            name_index = Math.max( name_index, index + 1 );
            break;
          }
        }
      }
    }
    if ( name_index > 0 ) {
      return aMapName + "(" + name_index + ")";
    }
    else {
      return aMapName;
    }
  }

  private void initMenuBar( ALcyProperties aProperties ) {
    menuBar = createMenuBar( aProperties );
    TLcyActionBarManager actionBarManager = getLucyEnv()
        .getUserInterfaceManager()
        .getActionBarManager();
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setMenuBar( menuBar );
      if ( menuBar != null ) {
        // With bidirectional mediation, entries added under menuBarKey on the map component reach
        // the menu bar, and the reverse also holds.
        TLcyActionBarMediatorBuilder.newInstance( actionBarManager )
                                    .sourceActionBar( menuBarKey, mapComponent )
                                    .targetActionBar( menuBar )
                                    .bidirectional()
                                    .mediate();
      }
    }
  }

  /**
   * The return value of this method is used by {@link #initMenuBar(ALcyProperties)} to create the default menu bar. By default a non-null
   * instance of a {@link TLcyMenuBar} is returned.
   *
   * @param aProperties the given properties
   *
   * @return a non-null menu bar
   */
  protected ILcyMenuBar createMenuBar( ALcyProperties aProperties ) {
    return new TLcyMenuBar( getLucyEnv().getHelpManager() );
  }

  /**
   * Returns the menu bar.
   *
   * @return the menu bar
   */
  protected final ILcyMenuBar getMenuBar() {
    return menuBar;
  }

  private void initToolBars( ALcyProperties aProperties ) {
    toolBars = new ILcyToolBar[ toolBarIdList.size() ];
    for ( int i = 0; i < toolBarIdList.size(); i++ ) {
      // Each tool bar is stored at the same index as its ID, which is what getToolBar relies on
      // when it looks one up.
      final int toolBarID = toolBarIdList.get( i );
      toolBars[ i ] = createToolBar( toolBarID, aProperties );
      if ( toolBars[ i ] != null ) {
        ILcyToolBar toolBar = toolBars[ i ];
        // Only TOOL_BAR and STATUS_BAR are installed directly on the map component. The right tool
        // bar and the on-map action bar reach the layout later, through createComponent and
        // createPanel.
        if ( toolBarID == TOOL_BAR ) {
          TLcyLspMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
          if ( mapComponent != null ) {
            mapComponent.setToolBar( toolBar );
            if ( toolBar != null ) {
              TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar,
                                                            toolBarKey,
                                                            mapComponent,
                                                            aProperties,
                                                            addOnPrefix,
                                                            mapComponent,
                                                            actionBarManager );
            }
          }
        }
        else if ( toolBarID == RIGHT_TOOL_BAR ) {
          TLcyLspMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv()
              .getUserInterfaceManager()
              .getActionBarManager();
          if ( mapComponent != null && toolBar != null ) {
            TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar,
                                                          rightToolBarKey,
                                                          mapComponent,
                                                          aProperties,
                                                          addOnPrefix,
                                                          mapComponent,
                                                          actionBarManager );
          }
        }
        else if ( toolBarID == STATUS_BAR ) {
          TLcyLspMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv()
              .getUserInterfaceManager()
              .getActionBarManager();
          if ( mapComponent != null ) {
            mapComponent.setStatusBar( toolBar );
            if ( toolBar != null ) {
              TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar,
                                                            statusBarKey,
                                                            mapComponent,
                                                            aProperties,
                                                            addOnPrefix,
                                                            mapComponent,
                                                            actionBarManager );
            }
          }
        }
        else if ( toolBarID == ON_MAP_ACTION_BAR ) {
          TLcyLspMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv()
              .getUserInterfaceManager()
              .getActionBarManager();
          if ( mapComponent != null ) {
            if ( toolBar != null ) {
              TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar,
                                                            onMapActionBarKey,
                                                            mapComponent,
                                                            aProperties,
                                                            addOnPrefix,
                                                            mapComponent,
                                                            actionBarManager );
            }
          }
        }
      }
    }
  }

  /**
   * The return value of this method is used by {@link #initToolBars(ALcyProperties)}  to create the default tool bars. A non-null
   * instance of a {@link TLcyToolBar} is returned by default. <p/> This method can return null, but note that null tool bars are not installed into the
   * map component.
   *
   * @param aToolBarID the given tool bar id
   * @param aProperties the given properties
   *
   * @return the requested tool bar or null
   */
  protected ILcyToolBar createToolBar( int aToolBarID, ALcyProperties aProperties ) {
    switch ( aToolBarID ) {
    case TOOL_BAR:
      TLcyToolBar toolBar = new TLcyToolBar( getLucyEnv().getHelpManager() );
      toolBar.setAutoHide( true );
      return toolBar;
    case RIGHT_TOOL_BAR:
      TLcyToolBar rightToolBar = new TLcyToolBar();
      rightToolBar.setAutoHide( true );
      return rightToolBar;
    case STATUS_BAR:
      TLcyToolBar statusbar = new TLcyToolBar( getLucyEnv().getHelpManager() );
      statusbar.setAutoHide( true );
      return statusbar;
    case ON_MAP_ACTION_BAR:
      TLcyToolBar action_bar = new TLcySkinnedToolBar();
      action_bar.setAutoHide( true );
      return action_bar;
    default:
      // An ID added to toolBarIds must be handled here, or setup fails with this exception.
      throw new IllegalArgumentException( "Tool bar ID[" + aToolBarID + "] unknown" );
    }
  }

  /**
   * Returns the tool bar with the given ID.
   *
   * @param aToolBarID the given ID
   *
   * @return a tool bar
   */
  protected final ILcyToolBar getToolBar( int aToolBarID ) {
    return TLinGUIFactoryUtil.objectForID( aToolBarID, toolBarIdList, toolBars );
  }

  /**
   * Returns the array of tool bar IDs.
   *
   * @return the array of tool bar IDs.
   */
  protected ILcdIntList getToolBarIDs() {
    return toolBarIdList;
  }

  private void initPopupMenu( ALcyProperties aProperties ) {
    popupMenu = createPopupMenu( aProperties );
    TLcyLspMapComponent mapComponent = getMapComponent();
    TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    if ( mapComponent != null ) {
      mapComponent.setPopupMenu( popupMenu );
      if ( popupMenu != null ) {
        TLcyActionBarUtil.setupAsConfiguredActionBar( popupMenu,
                                                      popupMenuKey,
                                                      mapComponent,
                                                      aProperties,
                                                      addOnPrefix,
                                                      mapComponent,
                                                      actionBarManager );
      }
    }
  }

  /**
   * The return value of this method is used by {@link #initPopupMenu(ALcyProperties)} to create the default popup menu. By default a non-null
   * instance of a {@link TLcyPopupMenu} is returned.
   *
   * @param aProperties the given properties
   *
   * @return a non-null popup menu
   */
  protected ILcyPopupMenu createPopupMenu( ALcyProperties aProperties ) {
    return new TLcyPopupMenu( getLucyEnv().getHelpManager() );
  }

  /**
   * Returns the popup menu.
   *
   * @return the popup menu
   */
  protected final ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  private void initBalloonManager( ALcyProperties aProperties ) {
    balloonManager = createBalloonManager( aProperties );
    getMapComponent().setBalloonManager( balloonManager );
  }

  /**
   * Creates the balloon manager used for the default map component.
   *
   * @param aProperties the given properties
   *
   * @return a TLspBalloonManager that shows its balloons on the map overlay panel, or null if the map component has no
   * overlay panel.
   */
  protected ALcdBalloonManager createBalloonManager( ALcyProperties aProperties ) {
    // Without an overlay panel no balloon manager is made. This method must run after
    // setContentPanes, because that is what sets the overlay panel.
    Container overlayPanel = getMapComponent().getMapOverlayPanel();
    if ( overlayPanel != null ) {
      TLspBalloonManager balloonManager = new TLspBalloonManager(
          getMapComponent().getMainView(),
          overlayPanel,
          TLcdOverlayLayout.Location.NO_LAYOUT,
          new TLcyCompositeBalloonContentProvider( getLucyEnv() )
      );
      BalloonSelectionListener balloonListener = new BalloonSelectionListener( getMapComponent().getMainView(), balloonManager );
      // The one listener is registered for selection, property and layer changes on the whole
      // root-node hierarchy, so balloons follow layers that are added or removed later.
      getMapComponent().getMainView().getRootNode().addHierarchySelectionListener( balloonListener );
      getMapComponent().getMainView().getRootNode().addHierarchyPropertyChangeListener( balloonListener );
      getMapComponent().getMainView().getRootNode().addHierarchyLayeredListener( balloonListener );
      return balloonManager;
    }
    return null;
  }

  /**
   * Returns the balloon manager used for the map component.
   *
   * @return The balloon manager used for the map component.
   */
  public ALcdBalloonManager getBalloonManager() {
    return balloonManager;
  }

  /**
   * Returns a new <code>ALspGraphicsEffect</code> of the given type.
   *
   * @param aID the graphics effect ID as specified in this GUI factory
   * @param aProperties the properties with which to create the graphics effect
   * @return a the created <code>ALspGraphicsEffect</code> or <code>null</code> to not create one
   */
  public ALspGraphicsEffect createGraphicsEffect( int aID, ALcyProperties aProperties ) {
    switch ( aID ) {
    case AMBIENT_LIGHT_GRAPHICS_EFFECT: {
      final TLspAmbientLight ambientLight = new TLspAmbientLight();
      // The effect reads its initial settings from the setup properties under
      // "TLcyLspMapAddOn.graphicsEffect.". Later changes are read from the map component's own
      // properties.
      applyAmbientLightSettings( aProperties.subset( addOnPrefix + graphicsEffectPrefix ), ambientLight, true );

      // listen to map component changes via the properties
      final ALcyProperties graphicalEffectsProperties = getMapComponent().getProperties();
      // The listener reapplies the settings with aRegisterWithMapComponent set to false. If it
      // were true, the handler would write into the same properties it listens to, and that write
      // would fire the handler again.
      graphicalEffectsProperties.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          applyAmbientLightSettings( graphicalEffectsProperties.subset( addOnPrefix + graphicsEffectPrefix ), ambientLight, false );
        }
      } );

      return ambientLight;
    }
    case HEAD_LIGHT_GRAPHICS_EFFECT: {
      final TLspHeadLight headLight = new TLspHeadLight( getView() );
      applyHeadLightSettings( aProperties.subset( addOnPrefix + graphicsEffectPrefix ), headLight, true );

      // listen to map component changes via the properties
      final ALcyProperties graphicalEffectsProperties = getMapComponent().getProperties();
      graphicalEffectsProperties.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          applyHeadLightSettings( graphicalEffectsProperties.subset( addOnPrefix + graphicsEffectPrefix ), headLight, false );
        }
      } );

      return headLight;
    }
    case DIRECIONAL_LIGHT_GRAPHICS_EFFECT: {
      final TLspDirectionalLight directionalLight = new TLspDirectionalLight();
      applyDirectionalLightSettings( aProperties.subset( addOnPrefix + graphicsEffectPrefix ), directionalLight, true );

      // listen to map component changes via the properties
      final ALcyProperties graphicalEffectsProperties = getMapComponent().getProperties();
      graphicalEffectsProperties.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          applyDirectionalLightSettings( graphicalEffectsProperties.subset( addOnPrefix + graphicsEffectPrefix ), directionalLight, false );
        }
      } );

      return directionalLight;
    }
    case FOG_GRAPHICS_EFFECT: {
      final TLspFog fog = new TLspFog( getView() );
      applyFogSettings( aProperties.subset( addOnPrefix + graphicsEffectPrefix ), fog, true );

      // listen to map component changes via the properties
      final ALcyProperties graphicalEffectsProperties = getMapComponent().getProperties();
      graphicalEffectsProperties.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          applyFogSettings( graphicalEffectsProperties.subset( addOnPrefix + graphicsEffectPrefix ), fog, false );
        }
      } );

      return fog;
    }
    case ATMOSPHERE_GRAPHICS_EFFECT: {
      final TLspAtmosphere atmosphere = new TLspAtmosphere();
      applyAtmosphereSettings( aProperties.subset( addOnPrefix + graphicsEffectPrefix ), atmosphere, true );

      // listen to map component changes via the properties
      final ALcyProperties graphicalEffectsProperties = getMapComponent().getProperties();
      graphicalEffectsProperties.addPropertyChangeListener( new PropertyChangeListener() {
        @Override
        public void propertyChange( PropertyChangeEvent aEvent ) {
          applyAtmosphereSettings( graphicalEffectsProperties.subset( addOnPrefix + graphicsEffectPrefix ), atmosphere, false );
        }
      } );

      return atmosphere;
    }
    default:
      throw new IllegalArgumentException( "Graphics Effect ID not recognized: [" + aID + "]" );
    }
  }

  /**
   * Applies the lighting settings on the given head light.
   *
   * @param aProperties The lighting related properties.
   * @param aHeadLight  The head light to apply those settings on.
   * @param aRegisterWithMapComponent <code>true</code> to also store the applied settings in the properties of the map component,
   *                                  <code>false</code> otherwise.
   */
  private void applyHeadLightSettings( ALcyProperties aProperties, TLspHeadLight aHeadLight, boolean aRegisterWithMapComponent ) {
    boolean lightingEnabled = aProperties.getBoolean( "lightingEnabled", false );

    // Light type 0 is the head light, 1 the directional light
    int lightType = aProperties.getInt( "lightingType", 0 );
    // Any light type other than 0 or 1 is treated as 0, the head light. The corrected value is
    // also the one stored back.
    if ( ( lightType != 0 ) && ( lightType != 1 ) ) {
      lightType = 0;
    }

    // ===== head light
    aHeadLight.setEnabled( lightingEnabled && ( lightType == 0 ) );
    Color headLightColor = aProperties.getColor( "headLight.color", null );
    if ( headLightColor != null ) {
      aHeadLight.setColor( headLightColor );
    }

    // Forward initial values.
    if ( aRegisterWithMapComponent ) {
      // When registering, the effective values are copied into the map component properties, so
      // those properties reflect what is actually applied.
      ALcyProperties mapComponentProperties = getMapComponent().getProperties().subset( addOnPrefix + graphicsEffectPrefix );
      mapComponentProperties.putBoolean( "lightingEnabled", lightingEnabled );
      mapComponentProperties.putInt( "lightingType", lightType );
      mapComponentProperties.putColor( "headLight.color", aHeadLight.getColor() );
    }
  }

  /**
   * Applies the lighting settings on the given ambient light.
   *
   * @param aProperties               The lighting related properties.
   * @param aAmbientLight             The ambient light to apply those settings on.
   * @param aRegisterWithMapComponent <code>true</code> to also store the applied settings in the properties of the map component,
   *                                  <code>false</code> otherwise.
   */
  private void applyAmbientLightSettings( ALcyProperties aProperties, TLspAmbientLight aAmbientLight, boolean aRegisterWithMapComponent ) {
    boolean lightingEnabled = aProperties.getBoolean( "lightingEnabled", false );

    // ===== ambient light
    aAmbientLight.setEnabled( lightingEnabled );
    Color ambientLightColor = aProperties.getColor( "ambientLight.color", null );
    if ( ambientLightColor != null ) {
      aAmbientLight.setColor( ambientLightColor );
    }

    // Forward initial values.
    if ( aRegisterWithMapComponent ) {
      ALcyProperties mapComponentProperties = getMapComponent().getProperties().subset( addOnPrefix + graphicsEffectPrefix );
      mapComponentProperties.putBoolean( "lightingEnabled", lightingEnabled );
      mapComponentProperties.putColor( "ambientLight.color", aAmbientLight.getColor() );
    }
  }

  /**
   * Applies the lighting settings on the given directional light.
   *
   * @param aProperties The lighting related properties.
   * @param aDirectionalLight  The directional light to apply those settings on.
   * @param aRegisterWithMapComponent <code>true</code> to also store the applied settings in the properties of the map component,
   *                                  <code>false</code> otherwise.
   */
  private void applyDirectionalLightSettings( ALcyProperties aProperties, TLspDirectionalLight aDirectionalLight, boolean aRegisterWithMapComponent ) {
    boolean lightingEnabled = aProperties.getBoolean( "lightingEnabled", false );

    // Light type 0 is the head light, 1 the directional light
    int lightType = aProperties.getInt( "lightingType", 0 );
    if ( ( lightType != 0 ) && ( lightType != 1 ) ) {
      lightType = 0;
    }

    // ===== directional light
    aDirectionalLight.setEnabled( lightingEnabled && ( lightType == 1 ) );
    Double GMTOffset = aProperties.getDouble( "lightingGMTOffset", Double.NaN );
    // NaN is the marker for "not configured". A missing or NaN offset falls back to the offset
    // from LightingUtils, and that fallback is the value written back to the map component
    // properties.
    if ( ( GMTOffset == null ) || GMTOffset.isNaN() ) {
      GMTOffset = (double) LightingUtils.getLocalUtcOffsetHours();
    }

    int lightingTimeOfDay = aProperties.getInt( "lightingTimeOfDay", 0 );
    // lightingTimeOfDay is in milliseconds, and the division is done in double. For example,
    // 43,200,000 / 3.6E06 = 12.0 hours.
    aDirectionalLight.setDirectionVector( LightingUtils.computeSunPosition( lightingTimeOfDay / MILLIS_IN_HOUR, GMTOffset ) );

    Color directionalLightColor = aProperties.getColor( "directionalLight.color", null );
    if ( directionalLightColor != null ) {
      aDirectionalLight.setColor( directionalLightColor );
    }

    // Forward initial values.
    if ( aRegisterWithMapComponent ) {
      ALcyProperties mapComponentProperties = getMapComponent().getProperties().subset( addOnPrefix + graphicsEffectPrefix );
      mapComponentProperties.putBoolean( "lightingEnabled", lightingEnabled );
      mapComponentProperties.putInt( "lightingType", lightType );
      mapComponentProperties.putDouble( "lightingGMTOffset", GMTOffset );
      mapComponentProperties.putInt( "lightingTimeOfDay", lightingTimeOfDay );
      mapComponentProperties.putColor( "directionalLight.color", aDirectionalLight.getColor() );
    }
  }

  /**
   * Applies the atmosphere-related settings on the given atmosphere object.
   *
   * @param aProperties The atmosphere-related properties.
   * @param aAtmosphere  The atmosphere to apply those settings on.
   * @param aRegisterWithMapComponent <code>true</code> to also store the applied settings in the properties of the map component,
   *                                  <code>false</code> otherwise.
   */
  private void applyAtmosphereSettings( ALcyProperties aProperties, TLspAtmosphere aAtmosphere, boolean aRegisterWithMapComponent ) {
    aAtmosphere.setEnabled( aProperties.getBoolean( "atmosphere.enabled", true ) );

    // Forward initial values.
    if ( aRegisterWithMapComponent ) {
      ALcyProperties mapComponentProperties = getMapComponent().getProperties().subset( addOnPrefix + graphicsEffectPrefix );
      mapComponentProperties.putBoolean( "atmosphere.enabled", aAtmosphere.isEnabled() );
    }
  }

  /**
   * Applies the fog-related settings on the given fog effect.
   *
   * @param aProperties The fog-related properties.
   * @param aFog  The fog to apply those settings on.
   * @param aRegisterWithMapComponent <code>true</code> to also store the applied settings in the properties of the map component,
   *                                  <code>false</code> otherwise.
   */
  private void applyFogSettings( ALcyProperties aProperties, TLspFog aFog, boolean aRegisterWithMapComponent ) {
    boolean enabled = aProperties.getBoolean( "fog.enabled", false );
    aFog.setEnabled( enabled );
    Color color = aProperties.getColor( "fog.color", null );
    if ( color != null ) {
      aFog.setColor( color );
    }
    Double minAltitude = aProperties.getDouble( "fog.minAltitude", Double.NaN );
    // A NaN default means the property is absent. In that case the fog keeps its own value for the
    // field.
    if ( !minAltitude.isNaN() ) {
      aFog.setMinAltitude( minAltitude );
    }
    Double maxAltitude = aProperties.getDouble( "fog.maxAltitude", Double.NaN );
    if ( !maxAltitude.isNaN() ) {
      aFog.setMaxAltitude( maxAltitude );
    }
    Double visibilityAtMinAltitude = aProperties.getDouble( "fog.visibilityAtMinAltitude", Double.NaN );
    if ( !visibilityAtMinAltitude.isNaN() ) {
      aFog.setVisibilityAtMinAltitude( visibilityAtMinAltitude );
    }

    // Forward initial values.
    if ( aRegisterWithMapComponent ) {
      // The values written back are read from the fog object, not from aProperties. Fields that
      // were not configured are therefore stored with the fog's own values.
      ALcyProperties mapComponentProperties = getMapComponent().getProperties().subset( addOnPrefix + graphicsEffectPrefix );
      mapComponentProperties.putBoolean( "fog.enabled", aFog.isEnabled() );
      mapComponentProperties.putColor( "fog.color", aFog.getColor() );
      mapComponentProperties.putDouble( "fog.minAltitude", aFog.getMinAltitude() );
      mapComponentProperties.putDouble( "fog.maxAltitude", aFog.getMaxAltitude() );
      mapComponentProperties.putDouble( "fog.visibilityAtMinAltitude", aFog.getVisibilityAtMinAltitude() );
    }
  }

  // Lighting
  private static final double MILLIS_IN_HOUR = 3.6E06;

  private void initGraphicsEffects( ALcyProperties aProperties ) {
    graphicsEffects = new ArrayList<ALspGraphicsEffect>();

    // Create the graphics effects, skipping the ones for which null is returned.
    for ( int i = 0; i < graphicsEffectIds.length; i++ ) {
      int graphicsEffectID = graphicsEffectIds[ i ];
      ALspGraphicsEffect graphicsEffect = createGraphicsEffect( graphicsEffectID, aProperties );
      if ( graphicsEffect != null ) {
        graphicsEffects.add( graphicsEffect );
      }
    }

    // Any effects already on the main view are removed first, so the view ends up with exactly the
    // effects created here, in graphicsEffectIds order.
    getMapComponent().getMainView().getServices().getGraphicsEffects().clear();
    if ( graphicsEffects != null ) {
      getMapComponent().getMainView().getServices().getGraphicsEffects().addAll( graphicsEffects );
    }
  }

  /**
   * Returns a list containing the graphics effect set on this map component factory.
   * @return A list with graphics effect.
   */
  public List<ALspGraphicsEffect> getGraphicsEffects() {
    return graphicsEffects;
  }

  /**
   * Creates the LuciadLightspeed view for this factory.
   *
   * @param aProperties the given properties
   *
   */
  private void initView( ALcyProperties aProperties ) {
    view = createView( aProperties );
    TLinCheck.checkNotNull( view, "It is impossible to create a Lsp map component without a view. Make sure createView( ALcyProperties ) does not return null." );
    // Later code casts the view to ILspAWTView for the overlay, layer factory and mouse location,
    // so a view that is not an AWT view is rejected here.
    TLinCheck.checkTrue( view instanceof ILspAWTView, "The created view [" + view + "] should be an instanceof ILspAWTView" );
    getLucyEnv().addLucyEnvListener( new ViewLucyEnvListener( view ) );
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setMainview( view );
    }
  }

  /**
   * Create the LuciadLightspeed view. This method builds the view with the view builder returned by
   * {@link #createViewBuilder(ALcyProperties)} and then returns the created view.<p>
   * Overriding this method makes it possible to add:
   * <ul>
   *   <li>Services</li>
   *   <li>Graphics effects</li>
   * </ul>
   * as well as installing custom managers, etc.
   * @param aProperties the properties
   * @return A non-null LuciadLightspeed view. A <code>NullPointerException</code> is thrown when {@link #createViewBuilder(ALcyProperties)} returns null.
   */
  protected ILspView createView( ALcyProperties aProperties ) {
    TLspViewBuilder viewBuilder = createViewBuilder( aProperties );
    Objects.requireNonNull( viewBuilder, "The createViewBuilder method should return a non-null view builder instance" );
    // "lightweightView" set to true builds a Swing view; otherwise an AWT view is built.
    boolean useSwingView = aProperties.getBoolean( addOnPrefix + "lightweightView", false );
    ILspView createdView = ( useSwingView ? viewBuilder.buildSwingView() : viewBuilder.buildAWTView() );
    TLspViewTransformationUtil.setup3DView( createdView, false );

    // install camera constraints
    ILcdInterval interval = LcyPropertyUtils.readScaleInterval( aProperties, addOnPrefix + "scaleRange", getLucyEnv().getScreenResolution() );
    // The scale constraint is installed only when a "scaleRange" property is present. With no
    // range, zooming is unconstrained.
    if ( interval != null ) {
      ScaleLimitConstraint constraint2D = new ScaleLimitConstraint( createdView );
      constraint2D.setMaxScale( interval.getMax() );
      constraint2D.setMinScale( interval.getMin() );
      constraint2D.setConstraintEnabled( true );
      new ViewConstraintNavigator( createdView, (ALspCameraConstraint) constraint2D, null );
    }
    ( (ILspAWTView) createdView ).setLayerFactory( new TLcyLspCompositeLayerFactory( getLucyEnv() ) );
    return createdView;
  }

  /**
   * Creates the view builder for this factory
   * @param aProperties the properties
   * @return A non-null view builder
   */
  protected TLspViewBuilder createViewBuilder( ALcyProperties aProperties ) {
    TLspViewBuilder viewBuilder = TLspViewBuilder.newBuilder();

    // Install a paint exception handler on the view
    PaintExceptionHandler paintExceptionHandler = new PaintExceptionHandler();
    viewBuilder = viewBuilder.paintExceptionHandler( paintExceptionHandler );
    viewBuilder.background( SampleColors.getDefaultBackgroundColor() );

    return viewBuilder;
  }

  /**
   * Returns the LuciadLightspeed view.
   *
   * @return the LuciadLightspeed view
   */
  protected final ILspView getView() {
    return view;
  }

  private void initControllers( ALcyProperties aProperties ) {
    // Every controller ID is created, even those a subclass does not use. A null entry is allowed,
    // but it is not registered with the map component.
    controllers = new ILspController[ controllerIdList.size() ];
    for ( int i = 0; i < controllerIdList.size(); i++ ) {
      controllers[ i ] = createController( controllerIdList.get( i ), aProperties );
    }
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      for ( Iterator iterator = controllerIdList.iterator(); iterator.hasNext(); ) {
        Integer integer = (Integer) iterator.next();
        int fControllerID = integer;
        final ILspController controller = getController( fControllerID );
        if ( controller != null ) {
          mapComponent.addAvailableController( controller, fControllerID );
        }
      }
    }
  }

  /**
   * Creates the requested controller. The returned controller is installed into the map component's LuciadLightspeed view automatically.
   *
   * @param aControllerID the controller ID
   * @param aProperties   the given properties
   * @return the requested controller
   */
  protected ILspController createController( final int aControllerID, ALcyProperties aProperties ) {
    final String zoomActionType = "zoomAction";
    // The spot icons are read for every controller ID, but only the selection-pan and pan
    // controllers use them.
    boolean defaultZoomSpotIcon = isDefaultSpotIcon( aProperties, zoomActionType );
    ILcdAnchoredIcon zoomSpotIcon = createSpotIcon( aProperties, zoomActionType );

    final String rotateActionType = "rotateAction";
    boolean defaultRotateSpotIcon = isDefaultSpotIcon( aProperties, rotateActionType );
    ILcdAnchoredIcon rotateSpotIcon = createSpotIcon( aProperties, rotateActionType );

    final String panActionType = "panAction";
    boolean defaultPanSpotIcon = isDefaultSpotIcon( aProperties, panActionType );
    ILcdAnchoredIcon panSpotIcon = createSpotIcon( aProperties, panActionType );

    switch ( aControllerID ) {
    case SELECTION_PAN_CONTROLLER: {
      return createSelectionPanController( aProperties, defaultZoomSpotIcon, zoomSpotIcon, defaultRotateSpotIcon, rotateSpotIcon, defaultPanSpotIcon, panSpotIcon );
    }
    case PAN_CONTROLLER: {
      return createNavigationController( defaultZoomSpotIcon, zoomSpotIcon, defaultRotateSpotIcon, rotateSpotIcon, defaultPanSpotIcon, panSpotIcon );
    }
    case RULER_CONTROLLER: {
      return createRulerController( aProperties );
    }
    case SELECTION_PAN_TOUCH_CONTROLLER: {
      return createSelectionPanTouchController( aProperties );
    }
    case PAN_TOUCH_CONTROLLER: {
      return createTouchNavigateController();
    }
    case SWIPE_CONTROLLER: {
      return createSwipeController( aProperties );
    }
    case FLICKER_CONTROLLER: {
      return createFlickerController( aProperties );
    }
    case PORTHOLE_CONTROLLER: {
      return createPortholeController( aProperties );
    }
    default:
      throw new IllegalArgumentException( "Controller ID[" + aControllerID + "] unknown" );
    }
  }

  private ILspController createPortholeController( ALcyProperties aProperties ) {
    // This depends on SELECTION_PAN_CONTROLLER already being in the controllers array, which holds
    // because it comes first in controllerIds.
    TLspPortholeController portholeController = new PortholeVisualInspectionController( (ILspAWTView) getView(), getController( SELECTION_PAN_CONTROLLER ), TLcyLang.getStringTranslator() );

    //Enable the pan controller to be able to pan the underlying content
    ILspController panController = createController( PAN_CONTROLLER, aProperties );
    if ( panController != null ) {
      portholeController.appendController( panController );
    }
    return portholeController;
  }

  private ILspController createFlickerController( ALcyProperties aProperties ) {
    TLspFlickerController flickerController = new FlickerVisualInspectionController( (ILspAWTView) getView(), getController( SELECTION_PAN_CONTROLLER ), TLcyLang.getStringTranslator() );

    //Enable the pan controller to be able to pan the underlying content
    ILspController panController = createController( PAN_CONTROLLER, aProperties );
    if ( panController != null ) {
      flickerController.appendController( panController );
    }
    return flickerController;
  }

  private ILspController createSwipeController( ALcyProperties aProperties ) {
    TLspSwipeController swipeController = new SwipeVisualInspectionController( (ILspAWTView) getView(), getController( SELECTION_PAN_CONTROLLER ), TLcyLang.getStringTranslator() );

    //Enable the pan controller to be able to pan the underlying content
    ILspController panController = createController( PAN_CONTROLLER, aProperties );
    if ( panController != null ) {
      swipeController.appendController( panController );
    }
    return swipeController;
  }

  private ILspController createSelectionPanTouchController( ALcyProperties aProperties ) {
    TouchSelectModeController selectEditController = new TouchSelectModeController( aProperties, addOnPrefix + "selectionPanTouchController.", getLucyEnv(), getMapComponent() );
    selectEditController.setStringTranslator( TLcyLang.getStringTranslator() );
    selectEditController.addUndoableListener( getLucyEnv().getUndoManager() );

    //Enable the pan touch controller to be able to pan the underlying content
    ILspController panTouchController = createController( PAN_TOUCH_CONTROLLER, aProperties );
    if ( panTouchController != null ) {
      selectEditController.appendController( panTouchController );
    }
    return selectEditController;
  }

  private TLspSelectController createSelectController( ALcyProperties aProperties ) {
    final String choose = aProperties.getString( addOnPrefix + "modifierKey.choose", null );
    // The key names are read from "modifierKey.choose" and "modifierKey.invert". Missing or
    // unrecognised names fall back to Alt and Shift respectively.
    final int chooseKey = parseModifierKeyCode( choose, InputEvent.ALT_DOWN_MASK );

    final String invert = aProperties.getString( addOnPrefix + "modifierKey.invert", null );
    final int invertKey = parseModifierKeyCode( invert, InputEvent.SHIFT_DOWN_MASK );

    // Modifier keys can change the current selection: use specific selection controller
    KeyModifierSelectController controller = new KeyModifierSelectController( new TLspSelectControllerModel(), chooseKey, invertKey );
    controller.setDoubleClickAction( new PopupDefaultAction( getMapComponent() ) );
    controller.setContextAction( new ShowPopupMenuAction( getPopupMenu(), view ) );
    // Only left and right button events reach the select controller. The right button triggers the
    // context menu action.
    controller.setAWTFilter( TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton()
                                                      .or()
                                                      .rightMouseButton()
                                                      .build() );
    return controller;
  }

  private ILspController createSelectionPanController( ALcyProperties aProperties, boolean aDefaultZoomSpotIcon, ILcdAnchoredIcon aZoomSpotIcon,
                                                       boolean aDefaultRotateSpotIcon, ILcdAnchoredIcon aRotateSpotIcon, boolean aDefaultPanSpotIcon,
                                                       ILcdAnchoredIcon aPanSpotIcon ) {

    //Create a controller that contains an edit-, select-, pan- and zoomto-controller
    TLspEditController editController = TLinControllerFactory.createDefaultEditController( getLucyEnv().getUndoManager() );
    editController.setStringTranslator( TLcyLang.getStringTranslator() );

    //Setup the select controller
    TLspSelectController selectionController = createSelectController( aProperties );

    //Enable the pan controller to be able to pan the underlying content
    ILspController panController = createController( PAN_CONTROLLER, aProperties );

    //Zoom to on double click, but only when no layer of the view has a selection
    ALspController zoomToController = TLinControllerFactory.createZoomToController();
    // The wrapped filter rejects every event while any layer has a selection. A double click then
    // goes to the select controller instead of zooming.
    zoomToController.setAWTFilter( new NoSelectionFilter( zoomToController.getAWTFilter(), view ) );

    //Add the controllers to the combined controller
    editController.appendController( zoomToController );
    editController.appendController( selectionController );
    if ( panController != null ) {
      editController.appendController( panController );
    }

    return editController;
  }

  private ALspController createNavigationController( boolean aDefaultZoomSpotIcon, ILcdAnchoredIcon aZoomSpotIcon,
                                                    boolean aDefaultRotateSpotIcon, ILcdAnchoredIcon aRotateSpotIcon, boolean aDefaultPanSpotIcon, ILcdAnchoredIcon aPanSpotIcon ) {
    // Create a controller that contains zoom-, pan-, and rotate controller
    ALspController zoomToController = TLinControllerFactory.createZoomToController();

    //Pan with left or middle mouse button
    TLspPanController panController = new TLspPanController();
    // The pan filter also admits mouse wheel events, which the zoom controller further down the
    // chain also accepts.
    panController.setAWTFilter(
        TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton().or().middleMouseButton().or().mouseWheelFilter().build()
    );
    // The defaults of the Lightspeed controllers are kept unless a focus spot icon is configured
    // for the action type.
    if ( !aDefaultPanSpotIcon ) {
      panController.setPanSpotIcon( aPanSpotIcon );
    }

    //Zoom with mouse wheel
    TLspZoomController zoomController = new TLspZoomController();
    zoomController.setAWTFilter( TLcdAWTEventFilterBuilder.newBuilder().mouseWheelFilter().build() );
    if ( !aDefaultZoomSpotIcon ) {
      zoomController.setZoomSpotIcon( aZoomSpotIcon );
    }

    //Rotate with right mouse button
    TLspRotateController rotateController = new TLspRotateController();
    rotateController.setAWTFilter( TLcdAWTEventFilterBuilder.newBuilder().rightMouseButton().build() );
    if ( !aDefaultRotateSpotIcon ) {
      rotateController.setRotateSpotIcon( aRotateSpotIcon );
    }

    //Add the controllers to the combined controller
    zoomToController.appendController( panController );
    zoomToController.appendController( zoomController );
    zoomToController.appendController( rotateController );

    return zoomToController;
  }

  private ILspController createTouchNavigateController() {
    return new TLspTouchNavigateController();
  }

  private TLspRulerController createRulerController( final ALcyProperties aProperties ) {
    TLspRulerController rulerController = new TLspRulerController();
    rulerController.setStringTranslator( TLcyLang.getStringTranslator() );
    rulerController.addUndoableListener( getLucyEnv().getUndoManager() );

    configureRulerLabels( rulerController );

    //Enable azimuth
    rulerController.setDisplayAzimuth( true );

    //Only accept left and right mouse button events and key events
    rulerController.setAWTFilter( TLcdAWTEventFilterBuilder.newBuilder().leftMouseButton()
                                                           .or()
                                                           .rightMouseButton()
                                                           .or()
                                                           .keyEvents()
                                                           .build() );

    //Enable pan
    ILspController panController = createController( PAN_CONTROLLER, aProperties );
    if ( panController != null ) {
      rulerController.appendController( panController );
    }

    // Optionally install an application pane for the ruler controller.
    ILcyLspMapComponent mapComponent = getMapComponent();
    boolean application_pane_enabled = aProperties.getBoolean( addOnPrefix + "rulerController.applicationPane.enabled", false );
    if ( application_pane_enabled ) {
      // The ruler application pane is installed only when
      // "rulerController.applicationPane.enabled" is true.
      mapComponent.getMainView().addPropertyChangeListener( new RulerApplicationPaneOwner( getLucyEnv(), this.getMapComponent(), rulerController, rulerController, addOnPrefix + "rulerController.", aProperties ) );
    }
    return rulerController;
  }

  private void configureRulerLabels( TLspRulerController aRulerController ) {
    TLspRulerLabelStyler labelStyler = new TLspRulerLabelStyler();
    // The listener keeps the ruler labels in line with later changes to the default distance and
    // azimuth formats of the Lucy environment. The calls below apply the current formats
    // immediately.
    getLucyEnv().addPropertyChangeListener( new RulerFormatListener( getLucyEnv(), labelStyler ) );
    applyDistanceFormat( labelStyler, getLucyEnv().getDefaultDistanceFormat() );
    applyAzimuthFormat( labelStyler, getLucyEnv().getDefaultAzimuthFormat() );

    aRulerController.setLabelStyler( labelStyler );
  }

  /**
   * Holds the styler through WeakPropertyChangeListener, so the listener in the Lucy environment
   * does not keep the ruler label styler alive.
   */
  private static class RulerFormatListener extends WeakPropertyChangeListener<TLspRulerLabelStyler> {
    private RulerFormatListener( ILcyLucyEnv aLucyEnv, TLspRulerLabelStyler aStyleProvider ) {
      super( aLucyEnv, aStyleProvider );
    }

    public void updateFormats( TLspRulerLabelStyler aToModify, PropertyChangeEvent aEvent ) {
      // A null event reapplies both formats.
      if ( aEvent == null ) {
        applyDistanceFormat( aToModify, getLucyEnv().getDefaultDistanceFormat() );
        applyAzimuthFormat( aToModify, getLucyEnv().getDefaultAzimuthFormat() );
      }
      else if ( "defaultDistanceFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ||
                "defaultUserDistanceUnit".equals( aEvent.getPropertyName() ) ) {
        applyDistanceFormat( aToModify, getLucyEnv().getDefaultDistanceFormat() );
      }
      else if ( "defaultAzimuthFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        applyAzimuthFormat( aToModify, getLucyEnv().getDefaultAzimuthFormat() );
      }
    }

    @Override
    public void propertyChangeImpl( TLspRulerLabelStyler aToModify, PropertyChangeEvent aEvent ) {
      updateFormats( aToModify, aEvent );
    }
  }

  private static void applyDistanceFormat( TLspRulerLabelStyler labelStyler, Format aDistanceFormat ) {
    for ( TLspCustomizableStyle style : (Collection<TLspCustomizableStyle>) (Collection) labelStyler.getStyles() ) {
      if ( style.getStyle() instanceof TLspRulerDistanceFormatStyle ) {
        style.setStyle( (
                            (TLspRulerDistanceFormatStyle) style.getStyle() ).asBuilder()
                                                                             .distanceFormat( aDistanceFormat )
                                                                             .build()
        );
        labelStyler.fireStyleChangeEvent();
      }
    }
  }

  private static void applyAzimuthFormat( TLspRulerLabelStyler labelStyler, Format aAzimuthFormat ) {
    for ( TLspCustomizableStyle style : (Collection<TLspCustomizableStyle>) (Collection) labelStyler.getStyles() ) {
      if ( style.getStyle() instanceof TLspRulerSegmentLabelContentStyle ) {
        // The configured azimuth format is wrapped in RadianToDegreeFormat, which converts the
        // ruler's radian values to degrees before formatting.
        RadianToDegreeFormat degreesAzimuthFormat = new RadianToDegreeFormat( aAzimuthFormat );
        style.setStyle(
            ( (TLspRulerSegmentLabelContentStyle) style.getStyle() ).asBuilder()
                                                                    .azimuthFormat( degreesAzimuthFormat )
                                                                    .build()
        );
      }
    }
  }

  /**
   * The names "alt", "cmd" and "shift" are matched case-insensitively. "cmd" maps to the platform
   * command modifier from ModifierKeys. Any other name logs a warning and returns aDefault.
   */
  private int parseModifierKeyCode( String aKeyName, int aDefault ) {
    if ( aKeyName == null ) {
      return aDefault;
    }

    if ( "alt".equalsIgnoreCase( aKeyName ) ) {
      return InputEvent.ALT_DOWN_MASK;
    }
    else if ( "cmd".equalsIgnoreCase( aKeyName ) ) {
      return ModifierKeys.getPlatformModifierMask();
    }
    else if ( "shift".equalsIgnoreCase( aKeyName ) ) {
      return InputEvent.SHIFT_DOWN_MASK;
    }

    LOGGER.warn( "Unsupported key name '" + aKeyName + "'" );

    return aDefault;
  }

  /**
   * Creates a spot icon for the given properties and action type.
   *
   * @param aProperties the properties
   * @param aType       the action type
   * @return the created spot icon, or null if no focus spot icon is configured
   */
  private ILcdAnchoredIcon createSpotIcon( ALcyProperties aProperties, String aType ) {
    // Custom focus spot icon for the given action type.
    String controllerFocusSpotIconPath = aProperties.getString( addOnPrefix + aType + ".focusSpotIcon", null );
    if ( controllerFocusSpotIconPath != null ) {
      ILcdIcon icon = TLcdIconFactory.create( controllerFocusSpotIconPath );
      int[] controllerFocusSpotHotPointArray = aProperties.getIntArray( addOnPrefix + aType + ".focusSpotIconHotPoint", null );
      Point hot_point = new Point();
      // Without a configured hot point, the icon's center is used. For example, a 32x32 icon
      // anchors at (16,16). A configured array is read at indexes 0 and 1 only.
      if ( controllerFocusSpotHotPointArray == null ) {
        hot_point.setLocation( icon.getIconWidth() / 2, icon.getIconHeight() / 2 );
      }
      else {
        hot_point.setLocation( controllerFocusSpotHotPointArray[ 0 ], controllerFocusSpotHotPointArray[ 1 ] );
      }
      return new TLcdAnchoredIcon( icon, hot_point );
    }
    return null;
  }

  /**
   * Returns whether the given action type uses the default spot icon.
   *
   * @param aProperties the properties
   * @param aType       the action type
   * @return true if no custom spot icon is configured for the action type
   */
  private boolean isDefaultSpotIcon( ALcyProperties aProperties, String aType ) {
    // This tests only whether the key is present. A key that is present but null still counts as a
    // custom icon.
    return !aProperties.containsKey( addOnPrefix + aType + ".focusSpotIcon" );
  }

  /**
   * Returns the controller with the given ID
   *
   * @param aControllerID the given ID
   * @return the requested controller
   */
  protected final ILspController getController( int aControllerID ) {
    return TLinGUIFactoryUtil.objectForID( aControllerID, controllerIdList, controllers );
  }

  /**
   * Returns the array of controller IDs.
   *
   * @return the array of controller IDs
   */
  protected ILcdIntList getControllerIDs() {
    return controllerIdList;
  }

  @Override
  protected ILcdAction createAction( int aActionID, ALcyProperties aProperties ) {
    switch ( aActionID ) {
    case OPEN_FILE_ACTION: {
      ConnectionAction openFilesOnMapAction = new ConnectionAction( getLucyEnv(), getMapComponent() );
      openFilesOnMapAction.putValue( "LuciadMapActionID", addOnPrefix + openFileActionKey );
      return openFilesOnMapAction;
    }
    case SAVE_TO_FILE_ACTION: {
      SaveLayerAction saveToFileAction = new SaveLayerAction( getLucyEnv(), getMapComponent() );
      saveToFileAction.putValue( "LuciadMapActionID", addOnPrefix + saveFileActionKey );
      return saveToFileAction;
    }

    case SAVE_AS_FILE_ACTION: {
      SaveAsAction saveModelOfLayerFromMapAction = new SaveAsAction( getLucyEnv(), getMapComponent() );
      saveModelOfLayerFromMapAction.putValue( "LuciadMapActionID", addOnPrefix + saveAsFileActionKey );
      return saveModelOfLayerFromMapAction;
    }
    case EDIT_MAP_COMPONENT_ACTION: {
      MapPropertiesAction editMapComponentAction = new MapPropertiesAction( getLucyEnv(), getMapComponent() );
      editMapComponentAction.putValue( "LuciadMapActionID", addOnPrefix + editMapComponentActionKey );
      return editMapComponentAction;
    }
    case SAVE_LAYER_ACTION: {
      SaveLayerStyleAction saveLayerStyleAction = new SaveLayerStyleAction( getMapComponent(), getLucyEnv(), false );
      saveLayerStyleAction.putValue( "LuciadMapActionID", addOnPrefix + saveLayerActionKey );
      return saveLayerStyleAction;
    }
    case SAVE_LAYER_AS_ACTION: {
      SaveLayerStyleAction saveLayerStyleAsAction = new SaveLayerStyleAction( getMapComponent(), getLucyEnv(), true );
      saveLayerStyleAsAction.putValue( "LuciadMapActionID", addOnPrefix + saveLayerAsActionKey );
      return saveLayerStyleAsAction;
    }
    case DELETE_SELECTION_ACTION: {
      DeleteSelectionAction deleteMapSelectionAction = new DeleteSelectionAction( getView() );
      deleteMapSelectionAction.addUndoableListener( getLucyEnv().getUndoManager() );
      deleteMapSelectionAction.putValue( "LuciadMapActionID", addOnPrefix + deleteSelectionActionKey );
      return deleteMapSelectionAction;
    }
    case COPY_POINT_COORDINATE_ACTION: {
      CopyCoordinateAction copyPointCoordinateAction = new CopyCoordinateAction( getLucyEnv(), getView() );
      copyPointCoordinateAction.putValue( "LuciadMapActionID", addOnPrefix + copyPointCoordinateActionKey );
      return copyPointCoordinateAction;
    }
    case COPY_LAST_CLICKED_COORDINATE_ACTION: {
      ILspAWTView view = (ILspAWTView) getView();
      ModelPointPicker lastClickedAction = new ModelPointPicker( getLucyEnv(), view );
      lastClickedAction.putValue( "LuciadMapActionID", addOnPrefix + copyLastClickedCoordinateActionKey );
      return lastClickedAction;
    }
    case ALTITUDE_EXAGGERATION_FACTOR_ACTION: {
      // The exaggeration factor range defaults to 1.0 up to 20.0 when not configured.
      double minimalFactor = aProperties.getDouble( addOnPrefix + altitudeExaggerationFactorActionKey + "." + minimalFactorKey, 1.0 );
      double maximalFactor = aProperties.getDouble( addOnPrefix + altitudeExaggerationFactorActionKey + "." + maximalFactorKey, 20.0 );
      AltitudeExaggerationAction altitudeExaggerationAction = new AltitudeExaggerationAction( getView(), minimalFactor, maximalFactor, getLucyEnv() );
      altitudeExaggerationAction.putValue( "LuciadMapActionID", addOnPrefix + altitudeExaggerationFactorActionKey );
      return altitudeExaggerationAction;
    }
    case SCALE_SELECTION_ACTION: {
      ScaleAction scaleSelectionAction = new ScaleAction( getLucyEnv(), aProperties, addOnPrefix, getView() );
      scaleSelectionAction.putValue( "LuciadMapActionID", addOnPrefix + scaleSelectionActionKey );
      return scaleSelectionAction;
    }
    case SAVE_VIEW_AS_IMAGE_ACTION: {
      ILcdAction saveViewAsImageAction = TLcyLspSaveAsImageActionFactory.createActionForMapComponent( getMapComponent(), getLucyEnv() );
      saveViewAsImageAction.putValue( "LuciadMapActionID", addOnPrefix + saveViewAsImageActionKey );
      return saveViewAsImageAction;
    }
    case FIT_SELECTION_ACTION: {
      NavigateAction fitSelectionAction = new NavigateAction( getView(), getLucyEnv() );
      fitSelectionAction.putValue( "LuciadMapActionID", addOnPrefix + fitSelectionActionKey );
      return fitSelectionAction;
    }
    case CENTER_SELECTION_ACTION: {
      CenterOnSelectionAction centerSelectionAction = new CenterOnSelectionAction( getView(), getLucyEnv() );
      centerSelectionAction.putValue( "LuciadMapActionID", addOnPrefix + centerSelectionActionKey );
      return centerSelectionAction;
    }
    case EDIT_CURRENT_PROJECTION_ACTION: {
      GridReferenceViewAction editCurrentProjectionAction = new GridReferenceViewAction( getView(), getLucyEnv() );
      editCurrentProjectionAction.putValue( "LuciadMapActionID", addOnPrefix + editCurrentProjectionActionKey );
      return editCurrentProjectionAction;
    }
    case PROJECTION_ACTION: {
      // The projection action reads its own settings under "TLcyLspMapAddOn.projectionActionBar.".
      ILcdAction action = new ProjectionSelectAction( getLucyEnv(), aProperties, addOnPrefix + projectionActionBarKey + ".", getMapComponent() );
      action.putValue( "LuciadMapActionID", addOnPrefix + projectionActionKey );
      return action;
    }
    case LIGHTING_SETTINGS_ACTION: {
      LightingSettingsAction settingsAction = new LightingSettingsAction( "Lighting Settings", // name
                                                                          null,                // icon
                                                                          getMapComponent(),   // map component
                                                                          getLucyEnv(),        // Lucy environment
                                                                          getView(),           // LuciadLightspeed view
                                                                          "Configure the position of the sun." ); // short description
      settingsAction.putValue( "LuciadMapActionID", addOnPrefix + lightingSettingsActionKey );
      return settingsAction;
    }
    default:
      throw new IllegalArgumentException( "Action ID[" + aActionID + "] unknown" );
    }
  }

  @Override
  protected ILcyActiveSettable createActiveSettable( int aActiveSettableID, ALcyProperties aProperties ) {
    ILspView view = getView();
    switch ( aActiveSettableID ) {
    case SELECTION_PAN_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( SELECTION_PAN_CONTROLLER, selectionPanControllerActiveSettableKey );
    }
    case PAN_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( PAN_CONTROLLER, panControllerActiveSettableKey );
    }
    case RULER_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( RULER_CONTROLLER, rulerControllerActiveSettableKey );
    }
    case SELECTION_PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( SELECTION_PAN_TOUCH_CONTROLLER, selectionPanTouchControllerActiveSettableKey );
    }
    case PAN_TOUCH_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( PAN_TOUCH_CONTROLLER, panTouchControllerActiveSettableKey );
    }
    case SWIPE_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( SWIPE_CONTROLLER, swipeControllerActiveSettableKey );
    }
    case FLICKER_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( FLICKER_CONTROLLER, flickerControllerActiveSettableKey );
    }
    case PORTHOLE_CONTROLLER_ACTIVE_SETTABLE: {
      return createControllerActiveSettable( PORTHOLE_CONTROLLER, portholeControllerActiveSettableKey );
    }
    case NAVIGATION_COMPONENT_ACTIVE_SETTABLE: {
      // Navigation controls can only be turned on and off
      ComponentActiveSettable navigationComponentActiveSettable = new ComponentActiveSettable( null, TLcyLang.getString( "Navigation Controls" ) );
      navigationComponentActiveSettable.setLongDescription( TLcyLang.getString( "Displays controls to move around on the map." ) );
      navigationComponentActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + navigationControlsActiveSettableKey );
      return navigationComponentActiveSettable;
    }
    case FULL_SCREEN_ACTIVE_SETTABLE: {
      // Returns null on macOS, and also when the map component has no component. Both cases
      // produce no full screen entry.
      if ( TLcdSystemPropertiesUtil.isMacOS() ) {
        // No full screen active settable on macOS.
        return null;
      }
      ILcyActiveSettable fullScreenActiveSettable = null;
      // Only available when the map component has a component.
      TLcyLspMapComponent mapComponent = getMapComponent();
      if ( mapComponent.getComponent() != null ) {
        fullScreenActiveSettable = new TLcyFullScreenActiveSettable( mapComponent.getComponent(), BorderLayout.CENTER, getLucyEnv() );
        fullScreenActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + fullScreenActiveSettableKey );
        // The full screen toggle is bound to the F11 key.
        fullScreenActiveSettable.putValue( "AcceleratorKey", KeyStroke.getKeyStroke( "F11" ) );
      }
      return fullScreenActiveSettable;
    }
    case GEOCENTRIC_PROJECTION_ACTIVE_SETTABLE: {
      return createReferenceActiveSettable( geocentricProjectionActiveSettableKey, view, new TLcdGeocentricReference( new TLcdGeodeticDatum() ), true );
    }
    case EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( equidistantCylindricalProjectionActiveSettableKey, view, new TLcdEquidistantCylindrical() );
    }
    case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( orthographicProjectionActiveSettableKey, view, new TLcdOrthographic() );
    }
    case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( stereographicProjectionActiveSettableKey, view, new TLcdStereographic() );
    }
    case MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
      TLcdMercator mercator = new TLcdMercator();
      // The latitude is limited to between -85 and 85 degrees, because the Mercator projections
      // cannot show the poles.
      mercator.setLatitudeLimits( new TLcdInterval( -85, 85 ) );
      return createProjectionActiveSettable( mercatorProjectionActiveSettableKey, view, mercator );
    }
    case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
      TLcdPseudoMercator pseudoMercator = new TLcdPseudoMercator();
      pseudoMercator.setLatitudeLimits( new TLcdInterval( -85, 85 ) );
      return createProjectionActiveSettable( pseudoMercatorProjectionActiveSettableKey, view, pseudoMercator );
    }
    case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( transverseMercatorProjectionActiveSettableKey, view, new TLcdTransverseMercator() );
    }
    case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( lambertConformalProjectionActiveSettableKey, view, new TLcdLambertConformal() );
    }
    case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( lambertAzimuthalEqualAreaProjectionActiveSettableKey, view, new TLcdLambertAzimuthalEqualArea() );
    }
    case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( polarStereographicNorthProjectionActiveSettableKey, view, new TLcdPolarStereographic( TLcdPolarStereographic.NORTH_POLE ) );
    }
    case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( polarStereographicSouthProjectionActiveSettableKey, view, new TLcdPolarStereographic( TLcdPolarStereographic.SOUTH_POLE ) );
    }
    case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE: {
      return createProjectionActiveSettable( ellipsoidalEquidistantCylindricalProjectionActiveSettableKey, view, new TLcdEllipsoidalEquidistantCylindrical() );
    }
    case SCALE_ICON_ACTIVE_SETTABLE: {
      ComponentActiveSettable scaleIconActiveSettable = new ComponentActiveSettable( null, TLcyLang.getString( "Show Scale" ) );
      scaleIconActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + scaleIconActiveSettableKey );
      return scaleIconActiveSettable;
    }
    case MOUSE_LOCATION_ACTIVE_SETTABLE: {
      ComponentActiveSettable mouseLocationActiveSettable = new ComponentActiveSettable( null, "Mouse location active settable" );
      mouseLocationActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + mouseLocationActiveSettableKey );

      return mouseLocationActiveSettable;
    }
    default:
      throw new IllegalArgumentException( "Active settable ID[" + aActiveSettableID + "] unknown" );
    }
  }

  private ILcyActiveSettable createControllerActiveSettable( int aControllerID, String aActiveSettableNameSuffix ) {
    ILspView view = getView();
    ILspController controller = getController( aControllerID );
    // Returns null when the view or controller is missing, so a subclass that returns a null
    // controller simply gets no active settable for it.
    if ( view != null && controller != null ) {
      TLcyLspSetControllerActiveSettable controllerActiveSettable = new TLcyLspSetControllerActiveSettable( controller, view, getLucyEnv() );
      controllerActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + aActiveSettableNameSuffix );
      return controllerActiveSettable;
    }
    else {
      return null;
    }
  }

  private TLcyLspProjectionActiveSettable createProjectionActiveSettable( String aConfigSuffix, ILspView aView, ILcdProjection aProjection ) {
    TLcyLspProjectionActiveSettable act = new TLcyLspProjectionActiveSettable( aView, aProjection );
    act.putValue( "LuciadMapActionID", addOnPrefix + aConfigSuffix );
    return act;
  }

  private TLcyLspProjectionActiveSettable createReferenceActiveSettable( String aConfigSuffix, ILspView aView, ILcdXYZWorldReference aReference, boolean a3D ) {
    TLcyLspProjectionActiveSettable act = new TLcyLspProjectionActiveSettable( aView, aReference, a3D );
    act.putValue( "LuciadMapActionID", addOnPrefix + aConfigSuffix );
    return act;
  }

  @Override
  protected Component createComponent( int aComponentID, ALcyProperties aProperties ) {
    switch ( aComponentID ) {
    case NAVIGATION_COMPONENT: {
      String imagePath = aProperties.getString( addOnPrefix + "navigationControls.imagePath", null );
      boolean fadeOut = aProperties.getBoolean( addOnPrefix + "navigationControls.fadeOut", true );
      String centerToolTip = aProperties.getString( addOnPrefix + "navigationControls.compassDescription", null );
      String ringToolTip = aProperties.getString( addOnPrefix + "navigationControls.compassRingDescription", null );
      String upArrowToolTip = aProperties.getString( addOnPrefix + "navigationControls.compassUpArrowDescription", null );
      String panToolTip = aProperties.getString( addOnPrefix + "navigationControls.panDescription", null );
      String zoomToolTip = aProperties.getString( addOnPrefix + "navigationControls.zoomDescription", null );

      TLspNavigationControlsBuilder builder = TLspNavigationControlsBuilder.newBuilder( getView() );
      if ( imagePath != null ) {
        builder = builder.imagePath( imagePath );
      }

      // With "fadeOut" left at its default of true, the controls are not always active. Tooltip
      // properties are translation keys, and null keeps the builder's own tooltip.
      return builder.alwaysActive( !fadeOut )
                    .compassToolTip( centerToolTip == null ? null : TLcyLang.getString( centerToolTip ) )
                    .compassRingToolTip( ringToolTip == null ? null : TLcyLang.getString( ringToolTip ) )
                    .compassUpArrowToolTip( upArrowToolTip == null ? null : TLcyLang.getString( upArrowToolTip ) )
                    .panToolTip( panToolTip == null ? null : TLcyLang.getString( panToolTip ) )
                    .zoomToolTip( zoomToolTip == null ? null : TLcyLang.getString( zoomToolTip ) )
                    .build();
    }
    case ON_MAP_ACTION_BAR_COMPONENT: {
      ILcyToolBar actionBar = getToolBar( ON_MAP_ACTION_BAR );
      return ( actionBar != null ? actionBar.getComponent() : null );
    }
    case RIGHT_TOOL_BAR_COMPONENT: {
      ILcyToolBar rightToolBar = getToolBar( RIGHT_TOOL_BAR );
      return ( rightToolBar != null ? rightToolBar.getComponent() : null );
    }
    case TOOL_BAR_COMPONENT: {
      ILcyToolBar toolBar = getToolBar( TOOL_BAR );
      return toolBar != null ? toolBar.getComponent() : null;
    }
    case MENU_BAR_COMPONENT: {
      ILcyMenuBar menuBar = getMenuBar();
      return ( menuBar != null ? menuBar.getComponent() : null );
    }
    case STATUS_BAR_COMPONENT: {
      ILcyToolBar statusBar = getToolBar( STATUS_BAR );
      return ( statusBar != null ? statusBar.getComponent() : null );
    }
    case MAP_LAYER_CONTROL_COMPONENT: {
      TLcyLspMapLayerControl mapLayerControl = getMapLayerControl();
      return ( mapLayerControl != null ? mapLayerControl.getComponent() : null );
    }
    case SCALE_ICON_COMPONENT: {
      ILcyLucyEnv lucyEnv = getLucyEnv();

      TLspScaleIndicator scaleIcon = new TLspScaleIndicator( getView() );
      boolean scaleAtCenterOfMap = aProperties.getBoolean( addOnPrefix + "scaleIcon.scaleAtCenterOfMap", false );
      scaleIcon.setScaleAtCenterOfMap( scaleAtCenterOfMap );
      scaleIcon.setHaloColor( aProperties.getColor( addOnPrefix + "scaleIcon.haloColor", Color.WHITE ) );
      scaleIcon.setLabelColor( aProperties.getColor( addOnPrefix + "scaleIcon.textColor", Color.BLACK ) );

      Font scaleIconFont = LcyPropertyUtils.readFont( aProperties, addOnPrefix + "scaleIcon.font", (Font) null );
      if ( scaleIconFont != null ) {
        scaleIcon.setFont( scaleIconFont );
      }

      // The scale indicator follows the user's default distance unit, both now and through the
      // listener on later changes.
      scaleIcon.setDistanceUnit( lucyEnv.getDefaultUserDistanceUnit() );
      lucyEnv.addPropertyChangeListener( new ScaleIndicatorUnitUpdater( lucyEnv, scaleIcon ) );

      JLabel scaleIconComponent = scaleIcon.getLabel();
      TLinOverlayExporter.enableComponentForExport( scaleIconComponent );

      return scaleIconComponent;
    }
    case MOUSE_LOCATION_COMPONENT: {
      ILspAWTView view = (ILspAWTView) getView();
      LightspeedMouseLocation mouseLocationPanel = new LightspeedMouseLocation( view, getLucyEnv() );
      mouseLocationPanel.setHaloColor( aProperties.getColor( addOnPrefix + "mouseLocation.haloColor", Color.BLACK ) );
      mouseLocationPanel.setHaloEnabled( aProperties.getBoolean( addOnPrefix + "mouseLocation.haloEnabled", true ) );
      mouseLocationPanel.setColor( aProperties.getColor( addOnPrefix + "mouseLocation.textColor", Color.WHITE ) );

      Font font = LcyPropertyUtils.readFont( aProperties, addOnPrefix + "mouseLocation.font", new Font( "serif", Font.PLAIN, 13 ) );
      mouseLocationPanel.setTextFont( font );

      return mouseLocationPanel;
    }
    case LOGO_ICON_COMPONENT: {
      return ApplicationPaneUtil.createLogoComponent( aProperties, addOnPrefix, true );
    }
    default:
      throw new IllegalArgumentException( "Component ID[" + aComponentID + "] unknown" );
    }
  }

  @Override
  protected Component createPanel( int aPanelID, ALcyProperties aProperties ) {
    JPanel panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

    switch ( aPanelID ) {
    case NORTH_PANEL: {
      JPanel innerPanel = new JPanel( new BorderLayout() );
      if ( getComponent( TOOL_BAR_COMPONENT ) != null ) {
        innerPanel.add( new NorthWrapperPanel( getComponent( TOOL_BAR_COMPONENT ) ), BorderLayout.CENTER );
      }
      if ( getComponent( RIGHT_TOOL_BAR_COMPONENT ) != null ) {
        innerPanel.add( getComponent( RIGHT_TOOL_BAR_COMPONENT ), BorderLayout.EAST );
      }
      // The inner panel is added only if at least one tool bar is present, so an empty north panel
      // stays empty.
      if ( innerPanel.getComponentCount() > 0 ) {
        panel.add( innerPanel );
      }
      return panel;
    }
    case SOUTH_PANEL: {
      if ( getComponent( STATUS_BAR_COMPONENT ) != null ) {
        panel.add( new NorthWrapperPanel( getComponent( STATUS_BAR_COMPONENT ) ) );
      }
      return panel;
    }
    case CENTER_OVERLAY_PANEL: {
      ILspAWTView view = (ILspAWTView) getView();
      // The overlay components are added to the overlay component of the view.
      Container overlayComponent = view.getOverlayComponent();
      TLcdOverlayLayout layout = new TLcdOverlayLayout();
      overlayComponent.setLayout( layout );

      // Navigation component
      String location = aProperties.getString( addOnPrefix + "navigationControls.location", TLcdOverlayLayout.Location.NORTH_EAST.name() );
      Component comp = getComponent( NAVIGATION_COMPONENT );
      if ( comp != null ) {
        overlayComponent.add( comp );
        // ResolveClash.VERTICAL stacks the navigation controls vertically when another overlay
        // component occupies the same location.
        layout.putConstraint( comp, TLcdOverlayLayout.Location.valueOf( location ), TLcdOverlayLayout.ResolveClash.VERTICAL );
      }
      // Action bar
      location = aProperties.getString( addOnPrefix + "onMapActionBar.location", TLcdOverlayLayout.Location.NORTH_WEST.name() );
      Component component = getComponent( ON_MAP_ACTION_BAR_COMPONENT );
      if ( component != null ) {
        overlayComponent.add( component, TLcdOverlayLayout.Location.valueOf( location ) );
      }
      // Scale icon component
      String scaleIconLocation = aProperties.getString( addOnPrefix + "scaleIcon.location", TLcdOverlayLayout.Location.SOUTH_EAST.name() );
      Component scaleIconComponent = getComponent( SCALE_ICON_COMPONENT );
      if ( scaleIconComponent != null ) {
        overlayComponent.add( scaleIconComponent, TLcdOverlayLayout.Location.valueOf( scaleIconLocation ) );
      }
      // Mouse location icon
      Component mouseLocationComponent = getComponent( MOUSE_LOCATION_COMPONENT );
      String mouseLocationLocation = aProperties.getString( addOnPrefix + "mouseLocation.location", TLcdOverlayLayout.Location.SOUTH.name() );
      if ( mouseLocationComponent != null ) {
        overlayComponent.add( mouseLocationComponent, TLcdOverlayLayout.Location.valueOf( mouseLocationLocation ) );
      }
      // Logo icon
      Component logoComponent = getComponent( LOGO_ICON_COMPONENT );
      String logoLocation = aProperties.getString( addOnPrefix + "logo.location", TLcdOverlayLayout.Location.SOUTH_WEST.name() );
      if ( logoComponent != null ) {
        overlayComponent.add( logoComponent, TLcdOverlayLayout.Location.valueOf( logoLocation ) );
      }
      // Center panel
      return view.getHostComponent();
    }
    case EAST_PANEL:
      return panel;
    case WEST_PANEL:
      return panel;
    default:
      throw new IllegalArgumentException( "Panel ID[" + aPanelID + "] unknown" );
    }
  }

  /**
   * Pins the component to the top of its slot so it keeps its preferred height instead of
   * stretching.
   */
  private static class NorthWrapperPanel extends JPanel {
    private NorthWrapperPanel( Component aComponent ) {
      super( new BorderLayout() );
      add( aComponent, BorderLayout.NORTH );
    }
  }

  private void initViewActions( ALcyProperties aProperties ) {
    ILcdAction saveViewAsImageAction = getAction( SAVE_VIEW_AS_IMAGE_ACTION );
    if ( saveViewAsImageAction != null ) {
      getMenuBar();
    }
  }

  private void noOpSetup( ALcyProperties aProperties ) {

  }

  private void linkComponentsToMapComponent( ALcyProperties aProperties ) {
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setLayerControlComponent( getComponent( MAP_LAYER_CONTROL_COMPONENT ) );
      mapComponent.setToolBarComponent( getComponent( TOOL_BAR_COMPONENT ) );
      mapComponent.setStatusBarComponent( getComponent( STATUS_BAR_COMPONENT ) );
      mapComponent.setMenuBarComponent( getComponent( MENU_BAR_COMPONENT ) );
    }

    // Tell the navigation components which component they are.
    Component navigationComponent = getComponent( NAVIGATION_COMPONENT );
    ILcyActiveSettable navigationComponentActiveSettable = getActiveSettable( NAVIGATION_COMPONENT_ACTIVE_SETTABLE );
    // The active settable shows and hides the component it is given here. Without setComponent it
    // has nothing to toggle.
    if ( navigationComponent != null && navigationComponentActiveSettable instanceof ComponentActiveSettable ) {
      ( (ComponentActiveSettable) navigationComponentActiveSettable ).setComponent( navigationComponent );
    }

    // Tell the scale icon active settable which component it is.
    Component scaleIconComponent = getComponent( SCALE_ICON_COMPONENT );
    ILcyActiveSettable scaleIconActiveSettable = getActiveSettable( SCALE_ICON_ACTIVE_SETTABLE );
    if ( scaleIconComponent != null && scaleIconActiveSettable instanceof ComponentActiveSettable ) {
      ( (ComponentActiveSettable) scaleIconActiveSettable ).setComponent( scaleIconComponent );
    }
    Component mouseLocationComponent = getComponent( MOUSE_LOCATION_COMPONENT );
    ILcyActiveSettable mouseLocationActiveSettable = getActiveSettable( MOUSE_LOCATION_ACTIVE_SETTABLE );
    if ( mouseLocationActiveSettable instanceof ComponentActiveSettable && mouseLocationComponent != null ) {
      ( (ComponentActiveSettable) mouseLocationActiveSettable ).setComponent( mouseLocationComponent );
    }
  }

  private void setContentPanes( ALcyProperties aProperties ) {
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      ILspAWTView view = (ILspAWTView) getView();
      // Set the principle content panes.
      mapComponent.setNorthContentPane( getPanelContainer( NORTH_PANEL ) );
      mapComponent.setSouthContentPane( getPanelContainer( SOUTH_PANEL ) );
      mapComponent.setEastContentPane( getPanelContainer( EAST_PANEL ) );
      mapComponent.setWestContentPane( getPanelContainer( WEST_PANEL ) );
      Container centerOverlayPanel = getPanelContainer( CENTER_OVERLAY_PANEL );
      // The overlay components were added to the view's overlay component in createPanel, so only
      // the view's host component shows them.
      if ( centerOverlayPanel != view.getHostComponent() ) {
        throw new UnsupportedOperationException( "The createPanel method must not be overridden for the CENTER_OVERLAY_PANEL ID" );
      }
      mapComponent.setCenterContentPane( centerOverlayPanel );
      // Forward map overlay panel.
      mapComponent.setMapOverlayPanel( view.getOverlayComponent() );
    }
  }

  private Container getPanelContainer( int aPanelID ) {
    Component panel = getPanel( aPanelID );
    return ( panel instanceof Container ? (Container) panel : null );
  }

  @Override
  protected Object getActionContext( int aActionID, ALcyProperties aProperties ) {
    return getMapComponent();
  }

  @Override
  protected Object getActiveSettableContext( int aActiveSettableID, ALcyProperties aProperties ) {
    return getMapComponent();
  }

  @Override
  protected boolean isActiveSettableDeactivatePossible( int aActiveSettableID, ALcyProperties aProperties ) {
    // The controller and projection settables listed here return false, so they cannot be switched
    // off directly, only replaced by choosing another one.
    switch ( aActiveSettableID ) {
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
    case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
      return false;
    default:
      return true;
    }
  }

  /**
   * Returns the map layer control factory to create {@link #getMapLayerControl} with.
   *
   * @return The map layer control factory to create {@link #getMapLayerControl} with. Can be <code>null</code>.
   */
  public TLcyLspMapLayerControlFactory getMapLayerControlFactory() {
    return mapLayerControlFactory;
  }

  /**
   * Sets the map layer control factory which is used to create {@link #getMapLayerControl}.
   *
   * @param aMapLayerControlFactory The map layer control factory to create {@link #getMapLayerControl} with. Can be <code>null</code>.
   */
  public void setMapLayerControlFactory( TLcyLspMapLayerControlFactory aMapLayerControlFactory ) {
    mapLayerControlFactory = aMapLayerControlFactory;
  }

  private void initMapLayerControl( ALcyProperties aProperties ) {
    mapLayerControl = createMapLayerControl( aProperties );
    TLcyLspMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setLayerControl( getMapLayerControl() );
    }
  }

  /**
   * Creates a map layer control with the {@link #getMapLayerControlFactory()}
   *
   * @param aProperties the properties to create the control with.
   *
   * @return a map layer control, or null if there is no map layer control factory
   */
  protected TLcyLspMapLayerControl createMapLayerControl( ALcyProperties aProperties ) {
    TLcyLspMapLayerControlFactory mapLayerControlFactory = getMapLayerControlFactory();
    if ( mapLayerControlFactory != null ) {
      // The map component is added to a copy, so the caller's properties are not modified.
      ALcyProperties copy = new TLcyProperties();
      TLcyProperties.copyToSFCT( aProperties, copy );
      copy.put( "TLcyLspMapAddOn.LspMapLayerControl.TLcyLspMapComponent", getMapComponent() );
      return mapLayerControlFactory.createGUI( copy );
    }
    return null;
  }

  /**
   * Returns the map layer control.     Returns null if no map control was specified.
   *
   * @return the map layer control
   */
  protected final TLcyLspMapLayerControl getMapLayerControl() {
    return mapLayerControl;
  }

  private void initLayerIndexProvider( ALcyProperties aProperties ) {
    initialLayerIndexProvider = createInitialLayerIndexProvider( aProperties );
    // Layers added to the view afterwards get their initial position from this provider.
    getView().getRootNode().setInitialLayerIndexProvider( getInitialLayerIndexProvider() );
  }

  protected ILcdInitialLayerIndexProvider createInitialLayerIndexProvider( ALcyProperties aProperties ) {
    return new TLspInitialLayerIndexProvider();
  }

  protected final ILcdInitialLayerIndexProvider getInitialLayerIndexProvider() {
    return initialLayerIndexProvider;
  }

  // Delegates to the given filter, but rejects all events while a layer of the view has a selection.
  private static class NoSelectionFilter implements ILcdFilter<AWTEvent> {
    private ILcdFilter<AWTEvent> delegateFilter;
    private ILspView view;

    public NoSelectionFilter( ILcdFilter<AWTEvent> aDelegateFilter, ILspView aView ) {
      delegateFilter = aDelegateFilter;
      view = aView;
    }

    @Override
    public boolean accept( AWTEvent aEvent ) {
      return acceptWhenNoSelection( aEvent );
    }

    /**
     * Returns false as soon as any layer has at least one selected object. The delegate filter is
     * consulted only when nothing is selected.
     */
    public boolean acceptWhenNoSelection( AWTEvent aEvent ) {
      for ( int i = 0; i < view.layerCount(); i++ ) {
        if ( view.getLayer( i ).getSelectionCount() > 0 ) {
          return false;
        }
      }
      return delegateFilter.accept( aEvent );
    }
  }
}
