/*
 * Builds a complete 3D (OpenGL) map component for a Lucy environment: its view, camera, fog,
 * lights, controllers, bars, menus, panels and balloon manager. Every kind of object is named by
 * an integer ID. A create method switches over the ID to build one object, and a getter finds the
 * built object again by ID. setup runs fixed steps, each blocking on the AWT event thread, so that
 * later steps can read the fields filled by earlier ones, such as the map component, popup menu,
 * view and controllers. The base class setup comes next, and then content panes and the balloon
 * manager are attached. cleanup releases every reference again.
 */
package com.luciad.lucy.map.opengl;

import com.luciad.format.raster.terrain.preprocessor.ILcdElevationProvider;
import com.luciad.format.raster.terrain.preprocessor.TLcdGLHeightProviderAdapter;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.g4j.AtmosphereBackground;
import com.luciad.internal.lucy.addons.glmap.AutomaticDirectionalLight;
import com.luciad.internal.lucy.addons.glmap.controller.ClickToggleRotationController;
import com.luciad.internal.lucy.addons.glmap.controller.ControllerFilters;
import com.luciad.internal.lucy.addons.glmap.controller.DragStartRotationController;
import com.luciad.internal.lucy.addons.glmap.controller.MiddleButtonPanController;
import com.luciad.internal.lucy.addons.glmap.controller.PopupDefaultSelectionModel;
import com.luciad.internal.lucy.addons.glmap.controller.RightButtonPanController;
import com.luciad.internal.lucy.addons.glmap.controller.RotationController;
import com.luciad.internal.lucy.addons.glmap.controller.SelectController;
import com.luciad.internal.lucy.addons.glmap.controller.ZoomController;
import com.luciad.internal.lucy.addons.glmap.controller.touch.TouchEditController;
import com.luciad.internal.lucy.addons.glmap.controller.touch.TouchSelectController;
import com.luciad.internal.lucy.gui.TLinGUIFactoryUtil;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.action.MapPropertiesAction;
import com.luciad.internal.lucy.map.action.LcyTargetedDropAction;
import com.luciad.internal.lucy.map.action.ShowPopupMenuAction;
import com.luciad.internal.lucy.map.action.ConnectionAction;
import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.map.action.opengl.GLLayerDropAction;
import com.luciad.internal.lucy.map.action.opengl.TLinGLCenterSelectionAction;
import com.luciad.internal.lucy.map.action.opengl.TLinGLFitSelectionAction;
import com.luciad.internal.lucy.map.action.ComponentActiveSettable;
import com.luciad.internal.lucy.map.action.DeleteSelectionAction;
import com.luciad.internal.lucy.map.opengl.RulerPanelOwner;
import com.luciad.internal.lucy.map.opengl.action.AltitudeExaggerationAction;
import com.luciad.internal.lucy.map.opengl.action.FogToggleAction;
import com.luciad.internal.lucy.map.opengl.action.ShowFogCustomizerAction;
import com.luciad.internal.lucy.map.opengl.action.LightToggleAction;
import com.luciad.internal.lucy.map.opengl.action.ShowLightDirectionCustomizerAction;
import com.luciad.internal.lucy.map.opengl.action.ControllerAction;
import com.luciad.internal.lucy.map.opengl.action.SaveLayerAction;
import com.luciad.internal.lucy.map.opengl.controller.CompositeGLController;
import com.luciad.internal.lucy.map.MapComponentInteractionDelegate;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.BalloonSelectionListener;
import com.luciad.internal.samples.common.PaintExceptionHandler;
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
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.height.TLcyCompositeLayerHeightProviderFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ALcdGLLight;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.ILcdGLViewListener;
import com.luciad.view.opengl.TLcdGLCamera;
import com.luciad.view.opengl.TLcdGLCartesianFixedReferenceCameraAdapter;
import com.luciad.view.opengl.TLcdGLDirectionalLight;
import com.luciad.view.opengl.TLcdGLFog;
import com.luciad.view.opengl.TLcdGLGeocentricFixedReferenceCameraAdapter;
import com.luciad.view.opengl.TLcdGLMapOverlayPanel;
import com.luciad.view.opengl.TLcdGLViewJPanel;
import com.luciad.view.opengl.controller.ILcdGLController;
import com.luciad.view.opengl.controller.TLcdGLRulerController;
import com.luciad.view.opengl.controller.composite.TLcdGLCameraValidator;
import com.luciad.view.opengl.controller.touch.TLcdGLTouchNavigateController;
import com.luciad.view.opengl.controller.touch.TLcdGLTouchRulerController;
import com.luciad.view.opengl.swing.TLcdGLBalloonManager;
import com.luciad.view.opengl.swing.navigationcontrols.TLcdGLNavigationControlsFactory;
import com.luciad.view.swing.ALcdBalloonManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>Factory that builds a 3D GL map component.</p>
 */
public class TLcyGLMapComponentFactory extends ALcyGUIFactory<ILcyGLMapComponent> {

  // IDs for panels in the main component
  public static final int NORTH_PANEL = 101;
  /**
   * Each category has its own hundred range: panels 1xx, actions 2xx, controllers 4xx, components
   * 5xx, active settables 6xx, view listeners 7xx, tool bars 8xx and lights 9xx. validateIds
   * checks all categories against one shared set, so a new ID should be unique across every
   * category and not only within its own.
   */
  public static final int SOUTH_PANEL = 102;
  public static final int EAST_PANEL = 103;
  public static final int WEST_PANEL = 104;
  public static final int CENTER_PANEL = 105;
  public static final int MAP_OVERLAY_PANEL = 106;

  // IDs for actions in the main component
  public static final int COPY_LAYERS_ACTION = 202;
  public static final int ALTITUDE_EXAGGERATION_FACTOR_ACTION = 203;
  public static final int OPEN_FILE_ACTION = 204;
  public static final int SAVE_TO_FILE_ACTION = 205;
  public static final int SAVE_AS_FILE_ACTION = 206;
  public static final int EDIT_MAP_COMPONENT_ACTION = 207;
  public static final int DELETE_SELECTION_ACTION = 208;
  public static final int EDIT_FOG_ACTION = 209;
  public static final int EDIT_LIGHT_DIRECTION_ACTION = 210;
  public static final int SAVE_LAYER_ACTION = 211;
  public static final int SAVE_LAYER_AS_ACTION = 212;
  public static final int SAVE_VIEW_AS_IMAGE_ACTION = 213;
  public static final int CENTER_SELECTION_ACTION = 214;
  public static final int FIT_SELECTION_ACTION = 215;

  // IDs for GL map controllers
  public static final int MOVE_CAMERA_CONTROLLER = 401;
  public static final int SELECTION_CONTROLLER = 402;
  public static final int RULER_CONTROLLER = 403;
  public static final int TOUCH_NAVIGATE_CONTROLLER = 404;
  public static final int TOUCH_SELECT_CONTROLLER = 405;
  public static final int TOUCH_RULER_CONTROLLER = 406;

  // IDs for GL controller active settables in the main component
  public static final int MOVE_CAMERA_CONTROLLER_ACTIVE_SETTABLE = 601;
  public static final int SELECTION_CONTROLLER_ACTIVE_SETTABLE = 602;
  public static final int RULER_CONTROLLER_ACTIVE_SETTABLE = 603;
  /**
   * The touch controller settables continue at 609 because 604 to 608 are taken by the fog,
   * lighting, navigation, mouse location and north-up settables declared below. A settable ID only
   * reaches the base class when it is also listed in activeSettableIDs.
   */
  public static final int TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE = 609;
  public static final int TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE = 610;
  public static final int TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE = 611;

  // ID for fog in view
  public static final int FOG_ACTIVE_SETTABLE = 604;

  // ID for lighting in view
  public static final int LIGHTING_ACTIVE_SETTABLE = 605;

  // ID for active settable to control the visibility and enabled state of the NavigationControls-component.
  public static final int NAVIGATION_COMPONENT_ACTIVE_SETTABLE = 606;

  // ID for active settable to control the visibility state of the MouseLocation-component.
  public static final int MOUSE_LOCATION_ACTIVE_SETTABLE = 607;

  // ID for active settable that always fixes the camera's up vector to north
  public static final int NORTH_ALWAYS_UP_ACTIVE_SETTABLE = 608;

  // ID for active settable to control the full screen mode
  public static final int FULL_SCREEN_ACTIVE_SETTABLE = 612;

  /**
   * Component IDs name Swing components that the panels are built from.
   * ON_MAP_ACTION_BAR_COMPONENT (507) is declared further down, but it belongs to this same range
   * and is listed in componentIDs.
   */
  public static final int TOOL_BAR_COMPONENT = 501;
  public static final int MENU_BAR_COMPONENT = 502;
  public static final int MAP_LAYER_CONTROL_COMPONENT = 503;
  public static final int STATUS_BAR_COMPONENT = 504;
  public static final int NAVIGATION_COMPONENT = 505;
  public static final int MOUSE_LOCATION_COMPONENT = 506;
  public static final int LOGO_ICON_COMPONENT = 508;
  public static final int RIGHT_TOOL_BAR_COMPONENT = 509;
  /**
   * Despite its place among the component IDs, this is a view listener ID: it is used only through
   * defaultViewListenerIDs and createViewListener.
   */
  public static final int ATMOSPHERE_VIEW_LISTENER = 701;

  // id for On MapActionBar
  public static final int ON_MAP_ACTION_BAR_COMPONENT = 507;

  // Tool bars
  public static final int TOOL_BAR = 801;
  public static final int STATUS_BAR_TOOL_BAR = 802;
  public static final int ON_MAP_ACTION_BAR = 803;
  public static final int RIGHT_TOOL_BAR = 804;

  // lights
  public static final int STATIONARY_DIRECTIONAL_LIGHT = 901;


  // Default component, panel, layer and controller IDs.
  private static final int[] defaultLightIDs = new int[]{
      STATIONARY_DIRECTIONAL_LIGHT
  };

  /**
   * setupToolBars builds the bars in this order. createToolBar has a case for each of these four
   * IDs and throws for any other, so adding an ID here also needs an override of createToolBar.
   */
  private static final int[] defaultToolBarIDs = new int[]{
      TOOL_BAR,
      STATUS_BAR_TOOL_BAR,
      ON_MAP_ACTION_BAR,
      RIGHT_TOOL_BAR
  };

  /**
   * The only default view listener; createViewListener returns null for it when the view's world
   * reference is not geocentric, and setupViewListeners then skips it.
   */
  private static final int[] defaultViewListenerIDs = new int[]{
      ATMOSPHERE_VIEW_LISTENER
  };

  /**
   * This array and the next three are handed to the base class constructor and fix which panels,
   * actions, active settables and components exist. The remaining categories use the instance ID
   * lists declared further down, which this class manages itself.
   */
  private static final int[] panelIDs = new int[]{
      CENTER_PANEL,
      NORTH_PANEL,
      SOUTH_PANEL,
      EAST_PANEL,
      WEST_PANEL,
      MAP_OVERLAY_PANEL
  };

  /**
   * Each ID here needs a case in createAction, which throws IllegalArgumentException for an ID it
   * does not know.
   */
  private static final int[] actionIDs = new int[]{
      COPY_LAYERS_ACTION,
      ALTITUDE_EXAGGERATION_FACTOR_ACTION,
      OPEN_FILE_ACTION,
      SAVE_TO_FILE_ACTION,
      SAVE_AS_FILE_ACTION,
      EDIT_MAP_COMPONENT_ACTION,
      DELETE_SELECTION_ACTION,
      EDIT_FOG_ACTION,
      EDIT_LIGHT_DIRECTION_ACTION,
      SAVE_LAYER_ACTION,
      SAVE_LAYER_AS_ACTION,
      SAVE_VIEW_AS_IMAGE_ACTION,
      CENTER_SELECTION_ACTION,
      FIT_SELECTION_ACTION
  };

  /**
   * Each ID needs a case in createActiveSettable. The six controller settables also take part in
   * isActiveSettableDeactivatePossible.
   */
  private static final int[] activeSettableIDs = new int[]{
      SELECTION_CONTROLLER_ACTIVE_SETTABLE,
      MOVE_CAMERA_CONTROLLER_ACTIVE_SETTABLE,
      RULER_CONTROLLER_ACTIVE_SETTABLE,
      TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE,
      TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE,
      TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE,
      FOG_ACTIVE_SETTABLE,
      LIGHTING_ACTIVE_SETTABLE,
      NAVIGATION_COMPONENT_ACTIVE_SETTABLE,
      MOUSE_LOCATION_ACTIVE_SETTABLE,
      NORTH_ALWAYS_UP_ACTIVE_SETTABLE,
      FULL_SCREEN_ACTIVE_SETTABLE
  };

  /**
   * Each ID needs a case in createComponent; createPanel then pulls these components by ID to fill
   * the panels.
   */
  private static final int[] componentIDs = new int[]{
      TOOL_BAR_COMPONENT,
      MENU_BAR_COMPONENT,
      MAP_LAYER_CONTROL_COMPONENT,
      STATUS_BAR_COMPONENT,
      ON_MAP_ACTION_BAR_COMPONENT,
      NAVIGATION_COMPONENT,
      MOUSE_LOCATION_COMPONENT,
      LOGO_ICON_COMPONENT,
      RIGHT_TOOL_BAR_COMPONENT
  };

  /**
   * Each ID needs a case in createController; setupControllers registers every non-null result
   * with the map component under the same ID.
   */
  private static final int[] defaultControllerIDs = new int[]{
      MOVE_CAMERA_CONTROLLER,
      SELECTION_CONTROLLER,
      RULER_CONTROLLER,
      TOUCH_NAVIGATE_CONTROLLER,
      TOUCH_SELECT_CONTROLLER,
      TOUCH_RULER_CONTROLLER
  };

  /**
   * No layers by default, so createLayer, whose only branch throws, is never reached unless a
   * subclass adds layer IDs and overrides createLayer.
   */
  private static final int[] noLayerIDs = new int[]{};

  /**
   * Background of the view made by createView; it is a static field, so every factory instance
   * uses the same color.
   */
  private static Color backgroundColor = new Color( 143, 177, 216 );

  /**
   * Names of the configured action bars; setupMenuBar, setupToolBars and setupPopupMenu pass them
   * to TLcyActionBarUtil or the mediator builder together with addOnPrefix and the map component.
   */
  private static final String toolBarKey = "toolBar";
  private static final String rightToolBarKey = "rightToolBar";
  private static final String menuBarKey = "menuBar";
  private static final String popupMenuKey = "popupMenu";
  private static final String statusBarKey = "statusBar";
  private static final String onMapActionBarKey = "onMapActionBar";

  /**
   * Appended to addOnPrefix to form each action's "LuciadMapActionID" value, and for the altitude
   * action also its property names, e.g.
   * "TLcyGLMapAddOn.altitudeExaggerationFactorAction.minimalFactor".
   */
  private static final String copyLayersActionKey = "copyLayersAction";
  private static final String altitudeExaggerationFactorActionKey = "altitudeExaggerationFactorAction";
  private static final String stepSizeKey = "stepSize";
  private static final String minimalFactorKey = "minimalFactor";
  private static final String maximalFactorKey = "maximalFactor";
  private static final String openFileActionKey = "openFileAction";
  private static final String saveFileActionKey = "saveFileAction";
  private static final String saveAsFileActionKey = "saveAsFileAction";
  private static final String editMapComponentActionKey = "editMapComponentAction";
  private static final String deleteSelectionActionKey = "deleteSelectionAction";
  private static final String fitSelectionActionKey = "fitSelectionAction";
  private static final String centerSelectionActionKey = "centerSelectionAction";
  /**
   * Shared prefix of every property key and action ID this factory reads or writes, e.g.
   * "TLcyGLMapAddOn.ruler.applicationPaneLocation".
   */
  private static final String addOnPrefix = "TLcyGLMapAddOn.";
  private static final String editFogActionKey = "editFogAction";
  private static final String editLightDirectionActionKey = "editLightDirectionAction";
  private static final String saveLayerAsActionKey = "saveLayerAsAction";
  private static final String saveLayerActionKey = "saveLayerAction";
  private static final String saveViewAsImageActionKey = "saveViewAsImageAction";

  /**
   * Appended to addOnPrefix to form the "LuciadMapActionID" of each active settable made in
   * createActiveSettable.
   */
  private static final String fogActiveSettableKey = "fogActiveSettable";
  private static final String lightingActiveSettableKey = "lightingActiveSettable";
  private static final String moveCameraControllerActiveSettableKey = "moveCameraControllerActiveSettable";
  private static final String selectControllerActiveSettableKey = "selectControllerActiveSettable";
  private static final String rulerControllerActiveSettableKey = "rulerControllerActiveSettable";

  private static final String touchNavigateControllerActiveSettableKey = "touchNavigateControllerActiveSettable";
  private static final String touchSelectControllerActiveSettableKey = "touchSelectControllerActiveSettable";
  private static final String touchRulerControllerActiveSettableKey = "touchRulerControllerActiveSettable";

  private static final String navigationControlsActiveSettableKey = "navigationControlsActiveSettable";
  private static final String mouseLocationActiveSettableKey = "mouseLocationActiveSettable";
  private static final String fixCameraNorthUpwardsActiveSettableKey = "fixCameraNorthUpwardsActiveSettable";
  private static final String fullScreenActiveSettableKey = "fullScreenActiveSettable";

  /**
   * layers is filled by setupLayers so that position i holds the layer for the ID at position i of
   * layerIDs; getLayer looks it up through that pairing, and entries may be null.
   */
  private ILcdIntList layerIDs = TLinGUIFactoryUtil.createIntList( noLayerIDs );
  private ILcdGLLayer[] layers;

  /**
   * Same pairing as for layers: controllers[i] belongs to the ID at position i of controllerIDs,
   * and getController reads it that way.
   */
  private ILcdIntList controllerIDs = TLinGUIFactoryUtil.createIntList( defaultControllerIDs );
  private ILcdGLController[] controllers;

  /**
   * viewListeners[i] belongs to the ID at position i of viewListenerIDs; null entries stand for
   * listeners that were not created and are never attached.
   */
  private ILcdIntList viewListenerIDs = TLinGUIFactoryUtil.createIntList( defaultViewListenerIDs );
  private ILcdGLViewListener[] viewListeners;

  /**
   * toolBars[i] belongs to the ID at position i of toolBarIDs; getToolBar reads it back for
   * createComponent.
   */
  private ILcdIntList toolBarIDs = TLinGUIFactoryUtil.createIntList( defaultToolBarIDs );
  private ILcyToolBar[] toolBars;

  /**
   * The main view; setup fills it, it stays non-null between setupView and cleanup, and most later
   * steps read it through getView.
   */
  private ILcdGLView view;

  /**
   * lights[i] belongs to the ID at position i of lightIDs; setupLights adds each non-null entry to
   * the view's light list.
   */
  private ILcdIntList lightIDs = TLinGUIFactoryUtil.createIntList( defaultLightIDs );
  private ALcdGLLight[] lights;

  /**
   * GUI state created by setup and set to null again by cleanup; getters expose these fields to
   * subclasses and to the base class callbacks.
   */
  private TLcyGLMapComponent mapComponent;
  private ILcyMenuBar menuBar;
  private TLcyGLMapLayerControlFactory mapLayerControlFactory;
  private TLcyGLMapLayerControl mapLayerControl;
  private ILcyPopupMenu popupMenu;
  private ILcdGLFog fog;
  private ILcdGLCamera camera;
  private ALcdBalloonManager balloonManager;

  /**
   * The ID lists are checked before anything else, so a clash among the static ID arrays fails at
   * construction. The default layer control factory can be replaced with setMapLayerControlFactory
   * before setup runs.
   */
  public TLcyGLMapComponentFactory( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv, actionIDs, activeSettableIDs, componentIDs, panelIDs );
    validateIds();
    setMapLayerControlFactory( new TLcyGLMapLayerControlFactory( aLucyEnv ) );
  }

  /**
   * Every category is checked into one shared set, so the check sees the IDs of all categories
   * together. The getters hand out the live ID lists, which may change after construction; that is
   * why setup calls this method again.
   */
  private void validateIds() {
    HashSet<Integer> ids = new HashSet<Integer>();
    TLinGUIFactoryUtil.checkIDArraySFCT( getActionIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getActiveSettableIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getComponentIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( getPanelIDs(), ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( layerIDs, ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( controllerIDs, ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( viewListenerIDs, ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( toolBarIDs, ids );
    TLinGUIFactoryUtil.checkIDArraySFCT( lightIDs, ids );
  }

  /**
   * Runs each step in its own blocking call on the AWT event thread. The order matters: later
   * steps read fields that earlier ones filled. For example, controllers need the popup menu and
   * the view, and the balloon manager needs the overlay panel set by assignContentPanes.
   */
  protected void setup( final ALcyProperties aProperties ) {
    // validate IDs
    validateIds();

    // creates the main map component.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Must come first: the bar, menu, view and layer control steps all fetch the map
        // component. setupMapComponent throws if none is created, which aborts the rest of setup.
        setupMapComponent( aProperties );
      }
    } );

    // creates a menu bar if applicable.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Builds the menu bar and mediates it with the map component; it runs after the map
        // component exists so that the component can receive it.
        setupMenuBar( aProperties );
      }
    } );

    // creates [a] tool bar[s] if applicable.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Builds all tool bars in toolBarIDs order and installs the main and status bars on the
        // map component.
        setupToolBars( aProperties );
      }
    } );

    // creates a pop up menu if applicable.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // The popup menu has to exist before setupControllers, because the selection controller
        // and the touch select controller both read getPopupMenu.
        setupPopupMenu( aProperties );
      }
    } );

    // creates the 3D view.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // setupView throws when createView returns null, so every later step may rely on getView
        // being non-null.
        setupView( aProperties );
      }
    } );

    // creates a fog.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Fog is created and attached to the view, so it needs the view step above.
        setupFog( aProperties );
      }
    } );

    // creates the camera.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // createCamera chooses a geocentric or Cartesian camera adapter from the view's world
        // reference, so it runs after the view exists.
        setupCamera( aProperties );
      }
    } );

    // creates the light(s).
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // setupLights calls getView().getLights() directly and createLight reads the view's world
        // reference, so the view step must come first.
        setupLights( aProperties );
      }
    } );

    // creates the view listener(s).
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // The atmosphere listener is only created for a geocentric view, which is why this step
        // follows setupView.
        setupViewListeners( aProperties );
      }
    } );

    // creates the layer(s).
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Layers are added to the view; with the default empty layerIDs nothing is created here.
        setupLayers( aProperties );
      }
    } );

    // creates the controllers.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Needs the view (createController reads its world reference) and the popup menu (used by
        // the selection models), both of which are set by now.
        setupControllers( aProperties );
      }
    } );

    // creates a map layer control.
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // The map component is put into a copy of the properties for the layer control factory, so
        // this step needs it to exist.
        setupLayerControl( aProperties );
      }
    } );

    // calls super setup
    super.setup( aProperties );

    // finally, initialize the GUI components
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Both hooks are empty; they run inside the same event-thread block as registration,
        // immediately before it.
        preSetupComponents( aProperties );
        preRegisterComponents( aProperties );

        // registerComponents reads components by ID through getComponent, which is why it runs
        // after super.setup.
        registerComponents( aProperties );

        // initialize the GL map component
        TLcyGLMapComponentFactory.this.assignContentPanes( aProperties );
      }
    } );
    TLcdAWTUtil.invokeAndWait( new Runnable() {
      public void run() {
        // Kept as the last step because createBalloonManager reads the map overlay panel that
        // assignContentPanes set in the block above; without that panel no balloon manager is
        // created.
        setupBalloonManager( aProperties );
      }
    } );
  }

  /**
   * Initializes the menu bar for the map component of this factory.
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void setupMenuBar( ALcyProperties aProperties ) {
    // createMapLayerControl and createMenuBar can be overridden; a null menu bar is still set on
    // the map component, but the mediation below is then skipped.
    menuBar = createMenuBar( aProperties );

    TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    TLcyGLMapComponent mapComponent = getMapComponent();

    if ( mapComponent != null ) {
      mapComponent.setMenuBar( menuBar );

      // Mediation is bidirectional, so the map component's "menuBar" action bar and the created
      // menu bar stay in sync in both directions.
      if ( menuBar != null ) {
        // mediate map component to menu bar
        TLcyActionBarMediatorBuilder.newInstance( actionBarManager ).sourceActionBar( menuBarKey, mapComponent ).targetActionBar( menuBar ).bidirectional().mediate();
      }
    }
  }

  /**
   * Creates the menu bar for this map component.
   * @param aProperties the properties file with all information needed by this factory.
   * @return the created menu bar.
   */
  protected ILcyMenuBar createMenuBar( ALcyProperties aProperties ) {
    return new TLcyMenuBar( getLucyEnv().getHelpManager() );
  }

  /**
   * Instantiates tool bar(s) needed for this map component and registers them with the map component.
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void setupToolBars( ALcyProperties aProperties ) {
    // Sized to the ID list so that toolBars[i] belongs to the ID at position i; a null from
    // createToolBar leaves the slot empty and skips the configuration below.
    toolBars = new ILcyToolBar[toolBarIDs.size()];
    for ( int i = 0; i < toolBarIDs.size(); i++ ) {
      int toolBarID = toolBarIDs.get( i );
      toolBars[i] = createToolBar( toolBarID, aProperties );
      if ( toolBars[i] != null ) {
        ILcyToolBar toolBar = toolBars[i];

        // Only TOOL_BAR and STATUS_BAR_TOOL_BAR are installed on the map component itself. All
        // four bars are configured under their own key (toolBar, rightToolBar, statusBar,
        // onMapActionBar) and are later pulled into panels by createComponent.
        if ( toolBarID == TOOL_BAR ) {
          TLcyGLMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
          if ( mapComponent != null ) {
            mapComponent.setToolBar( toolBar );
            if ( toolBar != null ) {
              TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar, toolBarKey, mapComponent, aProperties, addOnPrefix, mapComponent, actionBarManager );
            }
          }
        } else if ( toolBarID == RIGHT_TOOL_BAR ) {
          TLcyGLMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
          if ( mapComponent != null && toolBar != null ) {
            TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar, rightToolBarKey, mapComponent, aProperties, addOnPrefix, mapComponent, actionBarManager );
          }
        } else if ( toolBarID == STATUS_BAR_TOOL_BAR ) {
          TLcyGLMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
          if ( mapComponent != null ) {
            mapComponent.setStatusBar( toolBar );
            if ( toolBar != null ) {
              TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar, statusBarKey, mapComponent, aProperties, addOnPrefix, mapComponent, actionBarManager );
            }
          }
        } else if ( toolBarID == ON_MAP_ACTION_BAR ) {
          TLcyGLMapComponent mapComponent = getMapComponent();
          TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
          if ( mapComponent != null && toolBar != null ) {
            TLcyActionBarUtil.setupAsConfiguredActionBar( toolBar, onMapActionBarKey, mapComponent, aProperties, addOnPrefix, mapComponent, actionBarManager );
          }
        }
      }
    }
  }

  /**
   * Creates a tool bar for this specific component.<p>
   * @param aToolBarID The identifier for the tool bar to create.
   * @param aProperties the properties file with all information needed by this factory.
   * @return The newly created tool bar.
   */
  protected ILcyToolBar createToolBar( int aToolBarID, ALcyProperties aProperties ) {
    // Every bar auto-hides. Only the main and status bars receive the help manager, and only the
    // on-map action bar uses the skinned bar type. An unknown ID throws IllegalArgumentException.
    switch ( aToolBarID ) {
      case TOOL_BAR: {
        TLcyToolBar bar = new TLcyToolBar( getLucyEnv().getHelpManager() );
        bar.setAutoHide( true );
        return bar;
      }
      case STATUS_BAR_TOOL_BAR: {
        TLcyToolBar statusbar = new TLcyToolBar( getLucyEnv().getHelpManager() );
        statusbar.setAutoHide( true );
        return statusbar;
      }
      case ON_MAP_ACTION_BAR: {
        TLcyToolBar action_bar = new TLcySkinnedToolBar();
        action_bar.setAutoHide( true );
        return action_bar;
      }
      case RIGHT_TOOL_BAR: {
        TLcyToolBar rightToolBar = new TLcyToolBar();
        rightToolBar.setAutoHide( true );
        return rightToolBar;
      }
      default: {
        throw new IllegalArgumentException( "Tool bar ID[" + aToolBarID + "] unknown" );
      }
    }
  }

  /**
   * Returns the bar built for the ID by setupToolBars, or whatever objectForID yields when the ID
   * is not in toolBarIDs.
   */
  protected ILcyToolBar getToolBar( int aToolBarID ) {
    return TLinGUIFactoryUtil.objectForID( aToolBarID, toolBarIDs, toolBars );
  }

  /**
   * The layer control is created after the controllers, and the map component receives whatever
   * createMapLayerControl returns, including null.
   */
  private void setupLayerControl( ALcyProperties aProperties ) {
    mapLayerControl = createMapLayerControl( aProperties );
    TLcyGLMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setLayerControl( getMapLayerControl() );
    }
  }

  /**
   * Creates the map layer control for this specific map component.
   * @param aProperties the properties file with all information needed by this factory.
   * @return The map layer control.
   */
  protected TLcyGLMapLayerControl createMapLayerControl( ALcyProperties aProperties ) {
    // Works on a copy so that adding the map component under
    // "TLcyGLMapAddOn.GLmapLayerControl.TLcyGLMapComponent" does not change the caller's
    // properties. It returns null when the factory was set to null through
    // setMapLayerControlFactory.
    TLcyGLMapLayerControlFactory mapLayerControlFactory = getMapLayerControlFactory();
    if ( mapLayerControlFactory != null ) {
      ALcyProperties copy = new TLcyProperties();
      TLcyProperties.copyToSFCT( aProperties, copy );
      copy.put( "TLcyGLMapAddOn.GLmapLayerControl.TLcyGLMapComponent", getMapComponent() );
      return mapLayerControlFactory.createGUI( copy );
    }
    return null;
  }

  /**
   * Instantiates the pop up menu used by this component. This menu is bound to the map component using {@link TLcyGLMapComponent#setPopupMenu(ILcyPopupMenu)}
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void setupPopupMenu( ALcyProperties aProperties ) {
    // The popup menu is set on the map component even when null, but action bar configuration
    // under the "popupMenu" key happens only for a non-null menu.
    popupMenu = createPopupMenu( aProperties );
    TLcyGLMapComponent mapComponent = getMapComponent();
    TLcyActionBarManager actionBarManager = getLucyEnv().getUserInterfaceManager().getActionBarManager();
    if ( mapComponent != null ) {
      mapComponent.setPopupMenu( popupMenu );
      if ( popupMenu != null ) {
        TLcyActionBarUtil.setupAsConfiguredActionBar( popupMenu, popupMenuKey, mapComponent, aProperties, addOnPrefix, mapComponent, actionBarManager );
      }
    }
  }

  /**
   * Creates the pop up menu for this map component.
   * @param aProperties the properties file  with all information needed by this factory
   * @return the created pop up menu.
   */
  protected ILcyPopupMenu createPopupMenu( ALcyProperties aProperties ) {
    return new TLcyPopupMenu( getLucyEnv().getHelpManager() );
  }

  /**
   * Instantiates the map component. It performs the following initialisation: <ul>
   * <li>Creates a new {@link com.luciad.lucy.map.opengl.TLcyGLMapComponent} using {@link #createMapComponent}</li>
   * <li>Sets the map name created by {@link #createMapName} on it</li>
   * </ul>
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void setupMapComponent( ALcyProperties aProperties ) {
    // A null map component is rejected with UnsupportedOperationException, so later steps normally
    // find a map component. The unique name from createMapName is assigned immediately.
    mapComponent = createMapComponent( aProperties );
    if ( mapComponent == null ) {
      throw new UnsupportedOperationException( "The created map component must not be null" );
    }
    mapComponent.setMapName( createMapName( aProperties ) );
  }

  /**
   * Factory method for creating a new map component.
   * @param aProperties the properties file with all information needed by this factory.
   * @return The map component.
   */
  protected TLcyGLMapComponent createMapComponent( ALcyProperties aProperties ) {
    return new TLcyGLMapComponent( getLucyEnv() );
  }

  /**
   * Sets the main view for this map component. The created view is bound to the map component using {@link TLcyGLMapComponent#setMainView}<p>
   * @param aProperties the properties file
   */
  private void setupView( ALcyProperties aProperties ) {
    // A view is mandatory: fog, camera, lights, view listeners, controllers and the center panel
    // all depend on it, hence the exception instead of a null check later on.
    view = createView( aProperties );
    if ( view == null ) {
      throw new UnsupportedOperationException( "It is impossible to create a GL map component without a view. " +
                                               "Make sure createView( ALcyProperties ) does not return null." );
    }
    TLcyGLMapComponent mapComponent = getMapComponent();
    // A DrawableDestroyListener for this view is added to the Lucy environment before the view is
    // handed to the map component as its main view.
    getLucyEnv().addLucyEnvListener( new DrawableDestroyListener( view ) );
    if ( mapComponent != null ) {
      mapComponent.setMainView( view );
    }
  }

  /**
   * Sets the view listener(s) as configured in this factory's view listener IDs.<p>
   * @param aProperties the properties file
   */
  private void setupViewListeners( ALcyProperties aProperties ) {
    // First every listener is created in ID order, then a second pass attaches the non-null ones
    // to the view, looking each one up again by ID through getViewListener.
    viewListeners = new ILcdGLViewListener[viewListenerIDs.size()];
    for ( int i = 0; i < viewListenerIDs.size(); i++ ) {
      viewListeners[i] = createViewListener( viewListenerIDs.get( i ), aProperties );
    }
    for ( Iterator integerIterator = viewListenerIDs.iterator(); integerIterator.hasNext(); ) {
      int glViewListenerID = ( (Integer) integerIterator.next() );
      ILcdGLViewListener listener = getViewListener( glViewListenerID );
      ILcdGLView view = getView();

      if ( view != null && listener != null ) {
        view.addViewListener( listener );
      }
    }
  }

  /**
   * Sets the controller(s) as configured in this factory's controller IDs.
   * @param aProperties the properties file
   * @see TLcyGLMapComponent#addAvailableController(ILcdGLController, int)
   */
  private void setupControllers( ALcyProperties aProperties ) {
    // Creates all controllers first and then registers each non-null one as an available
    // controller under its own ID; a null from createController means that controller is simply
    // not offered.
    controllers = new ILcdGLController[controllerIDs.size()];
    for ( int i = 0; i < controllerIDs.size(); i++ ) {
      controllers[i] = createController( controllerIDs.get( i ), aProperties );
    }
    TLcyGLMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      for ( Iterator integerIterator = controllerIDs.iterator(); integerIterator.hasNext(); ) {
        int fGLControllerID = ( (Integer) integerIterator.next() );
        ILcdGLController controller = getController( fGLControllerID );
        if ( controller != null ) {
          mapComponent.addAvailableController( controller, fGLControllerID );
        }
      }
    }
  }

  /**
   * Creates the layer(s) as configured in this factory's layer IDs.
   * @see ILcdGLView#addLayer
   */
  private void setupLayers( ALcyProperties aProperties ) {
    // Same two-pass pattern as controllers: create by ID, then add the non-null layers to the view
    // in ID order.
    layers = new ILcdGLLayer[layerIDs.size()];
    for ( int i = 0; i < layerIDs.size(); i++ ) {
      layers[i] = createLayer( layerIDs.get( i ), aProperties );
    }
    ILcdGLView view = getView();
    if ( view != null ) {
      for ( Iterator integerIterator = layerIDs.iterator(); integerIterator.hasNext(); ) {
        int fGLLayerID = ( (Integer) integerIterator.next() );
        ILcdGLLayer layer = getLayer( fGLLayerID );
        if ( layer != null ) {
          view.addLayer( layer );
        }
      }
    }
  }

  protected TLcyGLMapLayerControl getMapLayerControl() {
    return mapLayerControl;
  }

  protected ILcyMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * After the base class cleanup, every GUI reference held by this factory is dropped, so the
   * factory keeps nothing from the previous setup; a new setup recreates them all.
   */
  protected void cleanup( ALcyProperties aProperties ) {
    super.cleanup( aProperties );

    this.view = null;
    this.layers = null;
    this.controllers = null;
    this.menuBar = null;
    this.mapComponent = null;
    this.mapLayerControl = null;
    this.popupMenu = null;
    this.fog = null;
    this.camera = null;
    this.toolBars = null;
    this.viewListeners = null;
    this.lights = null;

    this.balloonManager = null;
  }

  protected TLcyGLMapComponent getMapComponent() {
    return mapComponent;
  }

  /**
   * Lays out the map component with BorderLayout and places each non-null panel at its side. The
   * map overlay panel does not get its own slot; it is combined with the center panel.
   */
  protected TLcyGLMapComponent createGUIContent( ALcyProperties aProperties ) {
    TLcyGLMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {

      mapComponent.setLayout( new BorderLayout() );
      Component northPanel = getPanel( NORTH_PANEL );
      Component eastPanel = getPanel( EAST_PANEL );
      Component westPanel = getPanel( WEST_PANEL );
      Component southPanel = getPanel( SOUTH_PANEL );
      Component centerPanel = getPanel( CENTER_PANEL );
      Component mapOverlayPanel = getPanel( MAP_OVERLAY_PANEL );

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
      if ( centerPanel != null ) {
        // When there is an overlay panel and both panels have the required Swing types, the view
        // panel and the overlay are merged into a TLcdGLMapOverlayPanel. Otherwise the center
        // panel is added alone and the overlay is not shown.
        if ( mapOverlayPanel != null && centerPanel instanceof Container && mapOverlayPanel instanceof JComponent ) {
          // Added without a constraint, which BorderLayout treats as CENTER, so the combined panel
          // takes the center slot.
          mapComponent.add( new TLcdGLMapOverlayPanel( getView(), (Container) centerPanel, (JComponent) mapOverlayPanel ) );
        } else {
          mapComponent.add( centerPanel, BorderLayout.CENTER );
        }
      }
    }
    return mapComponent;
  }

  protected ILcdAction createAction( int aActionID, ALcyProperties aProperties ) {
    // Every action gets a "LuciadMapActionID" of addOnPrefix plus its key, e.g.
    // "TLcyGLMapAddOn.openFileAction". Some actions also get a localized name through TLcyLang.
    switch ( aActionID ) {
      case COPY_LAYERS_ACTION: {
        LcyTargetedDropAction action = new GLLayerDropAction( getMapComponent(), getLucyEnv() );
        action.putValue( "LuciadMapActionID", addOnPrefix + copyLayersActionKey );
        return action;
      }
      case ALTITUDE_EXAGGERATION_FACTOR_ACTION: {
        // With no properties set, the exaggeration range runs from 1 to 20; both bounds are read
        // from "TLcyGLMapAddOn.altitudeExaggerationFactorAction.minimalFactor" and
        // "...maximalFactor".
        double minimalFactor = aProperties.getDouble( addOnPrefix + altitudeExaggerationFactorActionKey + "." + minimalFactorKey, 1 );
        double maximalFactor = aProperties.getDouble( addOnPrefix + altitudeExaggerationFactorActionKey + "." + maximalFactorKey, 20 );

        AltitudeExaggerationAction altitudeExaggerationAction = new AltitudeExaggerationAction( getView(), minimalFactor, maximalFactor, getLucyEnv() );
        altitudeExaggerationAction.putValue( "LuciadMapActionID", addOnPrefix + altitudeExaggerationFactorActionKey );
        return altitudeExaggerationAction;
      }
      case OPEN_FILE_ACTION: {
        ConnectionAction openFileFilesOnMapAction = new ConnectionAction( getLucyEnv(), getMapComponent() );
        openFileFilesOnMapAction.putValue( "LuciadMapActionID", addOnPrefix + openFileActionKey );
        openFileFilesOnMapAction.setName( TLcyLang.getString( "Open" ) );
        return openFileFilesOnMapAction;
      }
      case SAVE_TO_FILE_ACTION: {
        com.luciad.internal.lucy.map.action.SaveLayerAction saveToFileAction = new com.luciad.internal.lucy.map.action.SaveLayerAction( getLucyEnv(), getMapComponent() );
        saveToFileAction.putValue( "LuciadMapActionID", addOnPrefix + saveFileActionKey );
        saveToFileAction.setName( TLcyLang.getString( "Save" ) );
        return saveToFileAction;
      }
      case SAVE_AS_FILE_ACTION: {
        SaveAsAction saveModelOfLayerFromMapAction = new SaveAsAction( getLucyEnv(), getMapComponent() );
        saveModelOfLayerFromMapAction.putValue( "LuciadMapActionID", addOnPrefix + saveAsFileActionKey );
        saveModelOfLayerFromMapAction.setName( TLcyLang.getString( "Save As..." ) );
        return saveModelOfLayerFromMapAction;
      }
      case EDIT_MAP_COMPONENT_ACTION: {
        MapPropertiesAction editMapComponentAction = new MapPropertiesAction( getLucyEnv(), getMapComponent() );
        editMapComponentAction.putValue( "LuciadMapActionID", addOnPrefix + editMapComponentActionKey );
        return editMapComponentAction;
      }
      case DELETE_SELECTION_ACTION: {
        // Reads the main view from the map component, which setupView set earlier; the undo
        // manager below is registered to receive the deletions as undoable edits.
        DeleteSelectionAction delete_action = new DeleteSelectionAction( getMapComponent().getMainView() );
        delete_action.addUndoableListener( getLucyEnv().getUndoManager() );
        delete_action.putValue( "LuciadMapActionID", addOnPrefix + deleteSelectionActionKey );
        return delete_action;
      }
      case EDIT_FOG_ACTION: {
        ShowFogCustomizerAction fog_action = new ShowFogCustomizerAction( getLucyEnv(), getMapComponent().getMainView() );
        fog_action.putValue( "LuciadMapActionID", addOnPrefix + editFogActionKey );
        return fog_action;
      }
      case EDIT_LIGHT_DIRECTION_ACTION: {
        ShowLightDirectionCustomizerAction light_action = new ShowLightDirectionCustomizerAction( getMapComponent(), getLucyEnv() );
        light_action.putValue( "LuciadMapActionID", addOnPrefix + editLightDirectionActionKey );
        return light_action;
      }
      case SAVE_LAYER_ACTION: {
        SaveLayerAction saveLayerStyleAction = new SaveLayerAction( getMapComponent(), getLucyEnv(), false );
        saveLayerStyleAction.putValue( "LuciadMapActionID", addOnPrefix + saveLayerActionKey );
        return saveLayerStyleAction;
      }
      case SAVE_LAYER_AS_ACTION: {
        SaveLayerAction saveLayerStyleAsAction = new SaveLayerAction( getMapComponent(), getLucyEnv(), true );
        saveLayerStyleAsAction.putValue( "LuciadMapActionID", addOnPrefix + saveLayerAsActionKey );
        return saveLayerStyleAsAction;
      }
      case SAVE_VIEW_AS_IMAGE_ACTION: {
        // Snapshots are only offered when the view is a TLcdGLViewJPanel, which is what the
        // default createView returns; otherwise this action ID yields null.
        if ( getView() instanceof TLcdGLViewJPanel ) {
          MapSnapshotJob saveViewAsImageAction = new MapSnapshotJob( getMapComponent(), getLucyEnv() );
          saveViewAsImageAction.putValue( "LuciadMapActionID", addOnPrefix + saveViewAsImageActionKey );
          return saveViewAsImageAction;
        }
        return null;
      }
      case CENTER_SELECTION_ACTION: {
        TLinGLCenterSelectionAction center_action = new TLinGLCenterSelectionAction( getMapComponent().getMainView() );
        center_action.putValue( "LuciadMapActionID", addOnPrefix + centerSelectionActionKey );
        return center_action;
      }
      case FIT_SELECTION_ACTION: {
        TLinGLFitSelectionAction fit_action = new TLinGLFitSelectionAction( getMapComponent().getMainView() );
        fit_action.putValue( "LuciadMapActionID", addOnPrefix + fitSelectionActionKey );
        return fit_action;
      }
    }
    // Reached only when no case matched; every case above returns.
    throw new IllegalArgumentException( "Action ID[" + aActionID + "] unknown" );
  }

  /**
   * This method contains the ActiveSettable creation code.  Switch over aActiveSettableID and configure the ActiveSettable here.
   *
   * @param aActiveSettableID an ID to determine which ActiveSettable to create.
   * @return the created ActiveSettable, or null if it cannot be created.
   */
  protected ILcyActiveSettable createActiveSettable( int aActiveSettableID, ALcyProperties aProperties ) {
    // The six controller settables share one pattern: they wrap the controller built for the
    // matching controller ID together with the view in a ControllerAction, and return null when
    // either one is missing.
    ILcdGLView view = getView();

    switch ( aActiveSettableID ) {

      case MOVE_CAMERA_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController moveCameraController = getController( MOVE_CAMERA_CONTROLLER );
        if ( moveCameraController != null && view != null ) {
          ControllerAction as = new ControllerAction( moveCameraController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + moveCameraControllerActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case SELECTION_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController selectionController = getController( SELECTION_CONTROLLER );
        if ( selectionController != null && view != null ) {
          ControllerAction as = new ControllerAction( selectionController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + selectControllerActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case RULER_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController rulerController = getController( RULER_CONTROLLER );
        if ( rulerController != null && view != null ) {
          ControllerAction as = new ControllerAction( rulerController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + rulerControllerActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController touchNavController = getController( TOUCH_NAVIGATE_CONTROLLER );
        if ( touchNavController != null && view != null ) {
          ControllerAction as = new ControllerAction( touchNavController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + touchNavigateControllerActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController touchSelectController = getController( TOUCH_SELECT_CONTROLLER );
        if ( touchSelectController != null && view != null ) {
          ControllerAction as = new ControllerAction( touchSelectController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + touchSelectControllerActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE: {
        ILcdGLController touchRulerController = getController( TOUCH_RULER_CONTROLLER );
        if ( touchRulerController != null && view != null ) {
          ControllerAction as = new ControllerAction( touchRulerController, view, getLucyEnv() );
          as.putValue( "LuciadMapActionID", addOnPrefix + touchRulerControllerActiveSettableKey );

          return as;
        } else {
          return null;
        }
      }

      // Fog and lighting toggles act on the view, so without a view they are not created.
      case FOG_ACTIVE_SETTABLE: {
        if ( view != null ) {
          FogToggleAction as = new FogToggleAction( view );
          as.putValue( "LuciadMapActionID", addOnPrefix + fogActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case LIGHTING_ACTIVE_SETTABLE: {
        if ( view != null ) {
          LightToggleAction as = new LightToggleAction( view );
          as.putValue( "LuciadMapActionID", addOnPrefix + lightingActiveSettableKey );
          return as;
        } else {
          return null;
        }
      }

      case NAVIGATION_COMPONENT_ACTIVE_SETTABLE: {
        // The navigation settable starts with a null component; createComponent later gives it the
        // navigation controls through setComponent, so it must exist before that component is
        // built.
        ComponentActiveSettable nCAS = new ComponentActiveSettable(
            null,
            TLcyLang.getString( "Navigation Controls" )
        );
        nCAS.setLongDescription(
            TLcyLang.getString( "Displays controls to move around on the map." )
        );
        nCAS.putValue( "LuciadMapActionID", addOnPrefix + navigationControlsActiveSettableKey );

        return nCAS;
      }

      case MOUSE_LOCATION_ACTIVE_SETTABLE: {
        // Like the navigation settable, it starts without a component; createComponent for
        // MOUSE_LOCATION_COMPONENT later gives it the mouse location panel.
        ComponentActiveSettable mLAS = new ComponentActiveSettable(
            null,
            TLcyLang.getString( "Mouse Location" )
        );
        mLAS.putValue( "LuciadMapActionID", addOnPrefix + mouseLocationActiveSettableKey );
        mLAS.setLongDescription(
            TLcyLang.getString( "Displays the coordinates and height information of the current mouse position over the view, if available." )
        );

        return mLAS;
      }

      case NORTH_ALWAYS_UP_ACTIVE_SETTABLE: {
        // Wraps the view; it is created even when getView returns null, because this case has no
        // view check.
        CameraSwitcher nAUAS = new CameraSwitcher( getView() );
        nAUAS.putValue( "LuciadMapActionID", addOnPrefix + fixCameraNorthUpwardsActiveSettableKey );

        return nAUAS;
      }

      case FULL_SCREEN_ACTIVE_SETTABLE: {
        // On macOS no full screen settable is made and null is returned.
        if ( TLcdSystemPropertiesUtil.isMacOS() ) {
          return null; // Full screen mode not supported on Mac
        } else {
          ILcyActiveSettable fullScreenActiveSettable = null;
          TLcyGLMapComponent mapComponent = getMapComponent();
          // Full screen needs the map component's Swing component; when it is null, null is
          // returned.
          if ( mapComponent.getComponent() != null ) {
            fullScreenActiveSettable = new TLcyFullScreenActiveSettable( mapComponent.getComponent(), BorderLayout.CENTER, getLucyEnv() );
            // F11 is bound as the accelerator key for switching full screen mode.
            fullScreenActiveSettable.putValue( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke( "F11" ) );
            fullScreenActiveSettable.putValue( "LuciadMapActionID", addOnPrefix + fullScreenActiveSettableKey );
          }

          return fullScreenActiveSettable;
        }
      }

      default:
        throw new IllegalArgumentException( "Active settable ID[" + aActiveSettableID + "] unknown" );
    }
  }

  /**
   * Most components are the Swing components of objects built earlier (bars, menu, layer control),
   * with null whenever that object is missing. Navigation controls, mouse location and logo are
   * built here from properties.
   */
  protected Component createComponent( int aComponentID, ALcyProperties aProperties ) {

    switch ( aComponentID ) {
      case TOOL_BAR_COMPONENT: {
        ILcyToolBar toolBar = getToolBar( TOOL_BAR );
        return ( toolBar != null ? toolBar.getComponent() : null );
      }
      case MENU_BAR_COMPONENT: {
        ILcyMenuBar menuBar = getMenuBar();
        return ( menuBar != null ? menuBar.getComponent() : null );
      }
      case MAP_LAYER_CONTROL_COMPONENT: {
        return ( getMapLayerControl() != null ? getMapLayerControl().getComponent() : null );
      }
      case STATUS_BAR_COMPONENT: {
        final ILcyToolBar statusBar = getToolBar( STATUS_BAR_TOOL_BAR );
        return statusBar != null ? statusBar.getComponent() : null;
      }
      case NAVIGATION_COMPONENT: {
        // Each call makes its own validator, with an elevation provider, to keep camera moves from
        // the navigation controls valid.
        TLcdGLCameraValidator validator = createCameraValidator();

        final String imagePath = aProperties.getString( "TLcyGLMapAddOn.navigationControls.imagePath", "" );
        final boolean fadeOut = aProperties.getBoolean( "TLcyGLMapAddOn.navigationControls.fadeOut", true );
        final String centerToolTip = aProperties.getString( "TLcyGLMapAddOn.navigationControls.compassDescription", null );
        final String ringToolTip = aProperties.getString( "TLcyGLMapAddOn.navigationControls.compassRingDescription", null );
        final String upArrowToolTip = aProperties.getString( "TLcyGLMapAddOn.navigationControls.compassUpArrowDescription", null );
        final String panToolTip = aProperties.getString( "TLcyGLMapAddOn.navigationControls.panDescription", null );
        final String zoomToolTip = aProperties.getString( "TLcyGLMapAddOn.navigationControls.zoomDescription", null );
        // The "fadeOut" property is inverted when passed on, so the default true passes false. An
        // empty tool tip string gives no tool tip (null); any other value is looked up through
        // TLcyLang.
        final Component navigationControls = TLcdGLNavigationControlsFactory.createNavigationControls(
            getView(), imagePath, !fadeOut, validator,
            "".equals( centerToolTip ) ? null : TLcyLang.getString( centerToolTip ),
            "".equals( ringToolTip ) ? null : TLcyLang.getString( ringToolTip ),
            "".equals( upArrowToolTip ) ? null : TLcyLang.getString( upArrowToolTip ),
            "".equals( panToolTip ) ? null : TLcyLang.getString( panToolTip ),
            "".equals( zoomToolTip ) ? null : TLcyLang.getString( zoomToolTip )
        );

        // Gives the already created navigation settable its component, so toggling the settable
        // shows or hides these controls.
        ILcyActiveSettable nCAS = getActiveSettable( NAVIGATION_COMPONENT_ACTIVE_SETTABLE );
        if ( nCAS instanceof ComponentActiveSettable ) {
          ( (ComponentActiveSettable) nCAS ).setComponent( navigationControls );
        }

        return navigationControls;
      }
      case MOUSE_LOCATION_COMPONENT: {
        // Halo defaults to black and enabled, text to white, font to plain serif 13, each
        // replaceable under the "TLcyGLMapAddOn.mouseLocation." keys.
        com.luciad.internal.lucy.map.mouselocation.GLMouseLocation mouseCoordPanel = new com.luciad.internal.lucy.map.mouselocation.GLMouseLocation( getView(), getLucyEnv() );

        mouseCoordPanel.setHaloColor(
            aProperties.getColor(
                "TLcyGLMapAddOn.mouseLocation.haloColor",
                Color.BLACK
            )
        );
        mouseCoordPanel.setHaloEnabled(
            aProperties.getBoolean(
                "TLcyGLMapAddOn.mouseLocation.haloEnabled",
                true
            )
        );
        mouseCoordPanel.setColor(
            aProperties.getColor(
                "TLcyGLMapAddOn.mouseLocation.textColor",
                Color.WHITE
            )
        );

        Font default_font = new Font( "serif", Font.PLAIN, 13 );

        Font font = LcyPropertyUtils.readFont( aProperties, "TLcyGLMapAddOn.mouseLocation.font", default_font );
        mouseCoordPanel.setTextFont( font );

        // Gives the mouse location settable its panel, the same way as for the navigation controls
        // above.
        ILcyActiveSettable mLAS = getActiveSettable( MOUSE_LOCATION_ACTIVE_SETTABLE );
        if ( mLAS instanceof ComponentActiveSettable ) {
          ( (ComponentActiveSettable) mLAS ).setComponent( mouseCoordPanel );
        }

        return mouseCoordPanel;
      }
      case ON_MAP_ACTION_BAR_COMPONENT: {
        ILcyToolBar actionBar = getToolBar( ON_MAP_ACTION_BAR );
        return ( actionBar != null ? actionBar.getComponent() : null );
      }
      case LOGO_ICON_COMPONENT: {
        // The logo is built from properties under the "TLcyGLMapAddOn." prefix by
        // ApplicationPaneUtil.
        return ApplicationPaneUtil.createLogoComponent( aProperties, "TLcyGLMapAddOn.", false );
      }
      case RIGHT_TOOL_BAR_COMPONENT: {
        ILcyToolBar rightToolBar = getToolBar( RIGHT_TOOL_BAR );
        return ( rightToolBar != null ? rightToolBar.getComponent() : null );
      }

      default: {
        throw new IllegalArgumentException( "Component ID[" + aComponentID + "] unknown" );
      }
    }
  }

  /**
   * Each panel is a JPanel that stacks its content vertically; the overlay panel replaces this
   * with an overlay layout. East and west stay empty by default, and an unknown ID throws.
   */
  protected Component createPanel( int aPanelID, ALcyProperties aProperties ) {

    Container panel = new JPanel();
    panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );

    // insert the panel content
    switch ( aPanelID ) {
      case NORTH_PANEL: {
        final JPanel innerPanel = new JPanel( new BorderLayout() );
        // The tool bar goes in a wrapper that places it at the top of a BorderLayout, so it keeps
        // its preferred height; the right tool bar takes the east side of the same row.
        if ( getComponent( TOOL_BAR_COMPONENT ) != null ) {
          innerPanel.add( new ComponentWrapperPanel( getComponent( TOOL_BAR_COMPONENT ) ), BorderLayout.CENTER );
        }

        // add the right tool bar as well
        if ( getComponent( RIGHT_TOOL_BAR_COMPONENT ) != null ) {
          innerPanel.add( getComponent( RIGHT_TOOL_BAR_COMPONENT ), BorderLayout.EAST );
        }

        // The row is added only if it holds at least one bar, so with both bars missing the north
        // panel stays empty.
        if ( innerPanel.getComponentCount() > 0 ) {
          panel.add( innerPanel );
        }
        break;
      }
      case SOUTH_PANEL: {
        if ( getComponent( STATUS_BAR_COMPONENT ) != null ) {
          panel.add( new ComponentWrapperPanel( getComponent( STATUS_BAR_COMPONENT ) ) );
        }
        break;
      }
      case EAST_PANEL: {
        break;
      }
      case WEST_PANEL: {
        break;
      }
      case CENTER_PANEL: {
        // The view is cast to Component, so a createView override must return a Swing or AWT
        // component or this throws ClassCastException.
        panel.add( (Component) getView() );
        break;
      }
      case MAP_OVERLAY_PANEL: {
        //note: the panel does not contain another panel, as the overlay panel is a layout by itself
        TLcdOverlayLayout layout = new TLcdOverlayLayout();
        // The overlay panel uses TLcdOverlayLayout directly, so its children are positioned over
        // the map by location constraints.
        panel.setLayout( layout );

        // Location names are parsed with the enum's valueOf, so a property value that is not a
        // constant name throws IllegalArgumentException; the navigation controls default to
        // "NORTH_EAST".
        String location = aProperties.getString( "TLcyGLMapAddOn.navigationControls.location", "NORTH_EAST" );
        Component comp = getComponent( NAVIGATION_COMPONENT );
        if ( comp != null ) {
          panel.add( comp );
          // With the VERTICAL clash rule, the navigation controls are moved vertically when they
          // overlap another overlay child at the same location.
          layout.putConstraint( comp, TLcdOverlayLayout.Location.valueOf( location ), TLcdOverlayLayout.ResolveClash.VERTICAL );
        }

        comp = getComponent( MOUSE_LOCATION_COMPONENT );
        location = aProperties.getString( "TLcyGLMapAddOn.mouseLocation.location", "SOUTH" );
        if ( comp != null ) {
          // The mouse location defaults to "SOUTH" and the on-map action bar below to
          // "NORTH_WEST", both configurable through properties.
          panel.add( comp, TLcdOverlayLayout.Location.valueOf( location ) );
        }

        location = aProperties.getString( "TLcyGLMapAddOn.onMapActionBar.location", "NORTH_WEST" );
        final Component on_map_action_bar_component = getComponent( ON_MAP_ACTION_BAR_COMPONENT );
        panel.add( on_map_action_bar_component, TLcdOverlayLayout.Location.valueOf( location ) );

        final Component logo_icon_component = getComponent( LOGO_ICON_COMPONENT );
        if ( logo_icon_component != null ) {
          panel.add( logo_icon_component );
          final LayoutManager manager = panel.getLayout();
          if ( manager instanceof TLcdOverlayLayout ) {
            final TLcdOverlayLayout layoutManager = (TLcdOverlayLayout) manager;
            // The logo is pinned at SOUTH_WEST and moved horizontally on a clash; the last two
            // arguments give its offset from that corner.
            layoutManager.putConstraint( logo_icon_component, TLcdOverlayLayout.Location.SOUTH_WEST, TLcdOverlayLayout.ResolveClash.HORIZONTAL, 10, 7 );
          }
        }

        break;
      }
      default: {
        throw new IllegalArgumentException( "Panel ID[" + aPanelID + "] unknown" );
      }
    }

    return panel;
  }

  /**
   * Assigns the content pane per location. This should be called at the end of the
   * common setup method.
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void assignContentPanes( ALcyProperties aProperties ) {
    // Hands every panel to the map component as a content pane; getContainerPanel gives null for a
    // panel that is not a Container.
    final TLcyGLMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setNorthContentPane( getContainerPanel( NORTH_PANEL ) );
      mapComponent.setSouthContentPane( getContainerPanel( SOUTH_PANEL ) );
      mapComponent.setEastContentPane( getContainerPanel( EAST_PANEL ) );
      mapComponent.setWestContentPane( getContainerPanel( WEST_PANEL ) );
      mapComponent.setCenterContentPane( getContainerPanel( CENTER_PANEL ) );
      mapComponent.setMapOverlayPanel( getContainerPanel( MAP_OVERLAY_PANEL ) );
    }
  }

  /**
   * Hook called before the components are registered; does nothing.
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void preSetupComponents( ALcyProperties aProperties ) {
  }

  /**
   * Hook called right before the components are registered; does nothing.
   * @param aProperties the properties file with all information needed by this factory.
   */
  private void preRegisterComponents( ALcyProperties aProperties ) {
  }

  /**
   * Actions and active settables all get the map component as their context, whatever their ID.
   */
  protected Object getActionContext( int aActionID, ALcyProperties aProperties ) {
    return getMapComponent();
  }

  protected Object getActiveSettableContext( int aActiveSettableID, ALcyProperties aProperties ) {
    return getMapComponent();
  }

  /**
   * The six controller settables return false; all other active settables return true.
   */
  protected boolean isActiveSettableDeactivatePossible( int aActiveSettableID, ALcyProperties aProperties ) {
    switch ( aActiveSettableID ) {
      case MOVE_CAMERA_CONTROLLER_ACTIVE_SETTABLE:
      case SELECTION_CONTROLLER_ACTIVE_SETTABLE:
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE: {
        return false;
      }
      default: {
        return true;
      }
    }
  }

  /**
   * Returns null instead of throwing when the panel is missing or is not a Container.
   */
  private Container getContainerPanel( int aPanelID ) {
    final Component panel = getPanel( aPanelID );

    return ( panel instanceof Container ? (Container) panel : null );
  }

  /**
   * Gives the map component direct references to its layer control, tool bar, status bar and menu
   * bar components, each possibly null.
   */
  private void registerComponents( ALcyProperties aProperties ) {
    TLcyGLMapComponent mapComponent = getMapComponent();
    if ( mapComponent != null ) {
      mapComponent.setLayerControlComponent( getComponent( MAP_LAYER_CONTROL_COMPONENT ) );
      mapComponent.setToolBarComponent( getComponent( TOOL_BAR_COMPONENT ) );
      mapComponent.setStatusBarComponent( getComponent( STATUS_BAR_COMPONENT ) );
      mapComponent.setMenuBarComponent( getComponent( MENU_BAR_COMPONENT ) );
    }
  }

  /**
   * Wraps a bar at the NORTH of a BorderLayout so that it keeps its preferred height and stretches
   * to the full width of the panel.
   */
  private static class ComponentWrapperPanel extends JPanel {

    private ComponentWrapperPanel( Component aComponent ) {
      super( new BorderLayout() );
      add( aComponent, BorderLayout.NORTH );
    }
  }

  /**
   * Factory method for creating a 3D view. Override this method to create a custom 3D view.<p>
   * @param aProperties the properties file with all information needed by this factory.
   * @return the created view.
   */
  protected ILcdGLView createView( ALcyProperties aProperties ) {
    // The default view is a TLcdGLViewJPanel that uses the composite Lucy layer factory, a
    // geocentric world reference, the shared background color and a paint exception handler.
    TLcdGLViewJPanel gl_view = new TLcdGLViewJPanel();
    gl_view.setLayerFactory( new TLcyCompositeGLLayerFactory( getLucyEnv() ) );
    TLcdGeocentricReference ref = new TLcdGeocentricReference( new TLcdGeodeticDatum() );
    // With a unit of measure of 1, world coordinates and the camera distances set in createCamera
    // are in that unit, e.g. 1.2e7 for the geocentric start position.
    ref.setUnitOfMeasure( 1 );
    gl_view.setXYZWorldReference( ref );
    gl_view.setBackground( backgroundColor );

    gl_view.setPaintExceptionHandler( new PaintExceptionHandler() );
    return gl_view;
  }

  /**
   * Factory method that creates a view listener with the given ID for this map component's main view.
   * @param aProperties the properties file with all information needed by this factory.
   * @param aViewListenerID The view listener ID needed to create this view listener.
   * @return the created view listener
   */
  protected ILcdGLViewListener createViewListener( int aViewListenerID,
                                                   ALcyProperties aProperties ) {
    // The atmosphere background needs a geocentric world reference; with no view or a Cartesian
    // reference it returns null, which setupViewListeners skips.
    switch ( aViewListenerID ) {
      case ATMOSPHERE_VIEW_LISTENER: {
        final ILcdGLView view = getView();
        if ( view != null ) {
          final ILcdXYZWorldReference reference = view.getXYZWorldReference();
          if ( reference instanceof ILcdGeocentricReference ) {
            return new AtmosphereBackground( aProperties );
          } else {
            return null;
          }
        } else {
          return null;
        }
      }
      default: {
        throw new IllegalArgumentException( "View listener ID[" + aViewListenerID + "] unknown" );
      }
    }

  }

  /**
   * Stores and sets whatever createBalloonManager returns, which is null when the map component
   * has no overlay panel.
   */
  private void setupBalloonManager( ALcyProperties aProperties ) {
    this.balloonManager = createBalloonManager( aProperties );
    getMapComponent().setBalloonManager( this.balloonManager );
  }

  /**
   * Factory method for creating a balloon manager.
   * @param aProperties the properties file with all information needed by this factory.
   */
  protected ALcdBalloonManager createBalloonManager( ALcyProperties aProperties ) {
    // The overlay panel was set by assignContentPanes, which runs in the step before; balloons are
    // placed in it without a location layout.
    final Container overlayPanel = getMapComponent().getMapOverlayPanel();
    if ( overlayPanel != null ) {
      TLcdGLBalloonManager balloonManager =
          new TLcdGLBalloonManager( getMapComponent().getMainView(), overlayPanel, TLcdOverlayLayout.Location.NO_LAYOUT, new TLcyCompositeBalloonContentProvider( getLucyEnv() ) );

      BalloonSelectionListener balloonListener = new BalloonSelectionListener( getMapComponent().getMainView(), balloonManager );
      // One listener watches selection, property and layer changes across the whole layer
      // hierarchy of the main view, keeping the balloon in step with those changes.
      getMapComponent().getMainView().getRootNode().addHierarchySelectionListener( balloonListener );
      getMapComponent().getMainView().getRootNode().addHierarchyPropertyChangeListener( balloonListener );
      getMapComponent().getMainView().getRootNode().addHierarchyLayeredListener( balloonListener );
      return balloonManager;
    } else {
      return null;
    }
  }

  /**
   * Returns this factory's balloon manager.
   *
   * @return this factory's balloon manager.
   */
  public ALcdBalloonManager getBalloonManager() {
    return balloonManager;
  }

  /**
   * The camera is set on the view only when both exist; a null from createCamera leaves the view's
   * own camera in place.
   */
  private void setupCamera( ALcyProperties aProperties ) {
    camera = createCamera( aProperties );
    final ILcdGLView view = getView();

    if ( camera != null && view != null ) {
      view.setCamera( camera );
    }
  }

  /**
   * Returns this factory's camera.
   * @return this factory's camera.
   */
  protected ILcdGLCamera getCamera() {
    return camera;
  }

  /**
   * Factory method for creating the camera.
   * @param aProperties the properties file with all information needed by this factory.
   * @return the created camera; it is only positioned if the view is set.
   */
  protected ILcdGLCamera createCamera( ALcyProperties aProperties ) {
    // With a null view the camera is returned as created, without an adapter and without being
    // positioned.
    final ILcdGLView view = getView();
    final TLcdGLCamera camera = new TLcdGLCamera();

    // set the camera adapter to the correct one
    if ( view != null ) {
      if ( view.getXYZWorldReference() instanceof ILcdGeocentricReference ) {
        TLcdGLGeocentricFixedReferenceCameraAdapter adapter = new TLcdGLGeocentricFixedReferenceCameraAdapter( (ILcdGeocentricReference) view.getXYZWorldReference() );
        adapter.setCamera( camera );
        // Changes are collected and applied together in one call, so the camera moves once to the
        // final location, pitch, yaw and distance rather than after each setter.
        adapter.setCollectChanges( true );
        // Geocentric start: above longitude 0, latitude 0, pitch -89 degrees (nearly straight
        // down), yaw 0, distance 1.2e7 world units.
        adapter.setLocation( new TLcdLonLatPoint( 0, 0 ) );
        adapter.setPitch( -89 );
        adapter.setYaw( 0 );
        adapter.setDistance( 1.2e7 );
        adapter.applyCollectedChanges();
      } else {
        // Cartesian start: looking at the origin with pitch -35, yaw -97 and distance 2.2e7, using
        // the same collect-and-apply sequence.
        TLcdGLCartesianFixedReferenceCameraAdapter adapter = new TLcdGLCartesianFixedReferenceCameraAdapter( camera );
        adapter.setCamera( camera );
        adapter.setCollectChanges( true );
        adapter.setLocation( new TLcdXYZPoint( 0, 0, 0 ) );
        adapter.setPitch( -35 );
        adapter.setYaw( -97 );
        adapter.setDistance( 2.2e7 );
        adapter.applyCollectedChanges();
      }
    }

    return camera;
  }

  /**
   * Each created light is kept by position in lights and added to the view's light list, while a
   * null light is only stored and not added.
   */
  private void setupLights( ALcyProperties aProperties ) {
    lights = new ALcdGLLight[lightIDs.size()];
    ILcdGLView view = getView();
    for ( int i = 0; i < lightIDs.size(); i++ ) {
      int lightID = lightIDs.get( i );
      ALcdGLLight light = createLight( lightID, aProperties );
      lights[i] = light;
      if ( light != null ) {
        view.getLights().add( light );
      }
    }

  }

  /**
   * For a geocentric view, the light is an AutomaticDirectionalLight on the view. Otherwise it is
   * a stationary light shining along (0, -1, -0.4). Both get an ambient gray of 0.2 per channel
   * with full alpha.
   */
  protected ALcdGLLight createLight( int aLightID, ALcyProperties aProperties ) {
    switch ( aLightID ) {
      case STATIONARY_DIRECTIONAL_LIGHT:
        TLcdGLDirectionalLight light;
        if ( getView().getXYZWorldReference() instanceof ILcdGeocentricReference ) {
          light = new AutomaticDirectionalLight( getView() );
        } else {
          light = new TLcdGLDirectionalLight( ALcdGLLight.LightType.STATIONARY );
          light.setDirection( new float[]{0.0f, -1.0f, -0.4f} );
        }
        light.setAmbientColor( new Color( 0.2f, 0.2f, 0.2f, 1.0f ) );
        light.setEnabled( true );
        return light;
      default:
        throw new IllegalArgumentException( "Unknown light ID [" + aLightID + "]" );
    }
  }

  protected ALcdGLLight getLight( int aLightID ) {
    return TLinGUIFactoryUtil.objectForID( aLightID, lightIDs, lights );
  }

  /**
   * The fog starts at 200000 and ends at 2000000 world units with density 1e-7, and is created
   * disabled; FOG_ACTIVE_SETTABLE toggles it on the view.
   */
  protected ILcdGLFog createFog( ALcyProperties aProperties ) {
    final TLcdGLFog fog = new TLcdGLFog();

    fog.setFogStart( 200000 );
    fog.setFogEnd( 2000000 );
    fog.setFogDensity( 0.0000001f );
    fog.setEnabled( false );

    return fog;
  }


  /**
   * The fog is set on the view even when createFog returns null.
   */
  private void setupFog( ALcyProperties aProperties ) {
    fog = createFog( aProperties );
    final ILcdGLView view = getView();
    if ( view != null ) {
      view.setFog( fog );
    }
  }

  /**
   * Returns this factory's {@link TLcdGLFog}.
   */
  protected ILcdGLFog getFog() {
    return fog;
  }

  protected ILcdGLView getView() {
    return view;
  }

  protected ILcdGLViewListener getViewListener( int aGLViewListenerID ) {
    return TLinGUIFactoryUtil.objectForID( aGLViewListenerID, viewListenerIDs, viewListeners );
  }

  /**
   * No layer IDs are handled, so any ID reaching here throws; subclasses that add layer IDs must
   * override this method.
   */
  protected ILcdGLLayer createLayer( int aGLLayerID, ALcyProperties aProperties ) {
    switch ( aGLLayerID ) {
      default: {
        throw new IllegalArgumentException( "GL Layer ID[" + aGLLayerID + "] unknown" );
      }
    }
  }

  protected ILcdGLLayer getLayer( int aGLLayerID ) {
    return TLinGUIFactoryUtil.objectForID( aGLLayerID, layerIDs, layers );
  }

  /**
   * Every camera-moving sub-controller gets the same validator made for this call. The world
   * reference is read once from the view, and createController relies on the view existing.
   */
  protected ILcdGLController createController( int aGLControllerID, ALcyProperties aProperties ) {

    TLcdGLCameraValidator validator = createCameraValidator();
    final ILcdXYZWorldReference reference = getView().getXYZWorldReference();

    switch ( aGLControllerID ) {

      case MOVE_CAMERA_CONTROLLER: {
        ControllerFilters zoomWheelController = new ControllerFilters( reference );
        // The scroll direction is inverted unless the Lucy environment is set to zoom out on
        // scroll-up, so the wheel follows that setting.
        zoomWheelController.setInvertScrollWheel( !MapComponentInteractionDelegate.isScrollUpZoomOut( getLucyEnv() ) );
        ILcdAnchoredIcon zoomIcon = createFocusSpotIcon( aProperties, "zoomAction" );
        zoomWheelController.setZoomingSpotIcon( zoomIcon );

        zoomWheelController.getDelegateAction().setCameraValidator( validator );

        ZoomController zoomController = new ZoomController( getLucyEnv(), reference );
        // createFocusSpotIcon returns a new icon object on each call, so each controller receives
        // its own icon instance.
        zoomIcon = createFocusSpotIcon( aProperties, "zoomAction" );
        zoomController.setSpotIcon( zoomIcon );
        zoomController.getDelegateAction().setCameraValidator( validator );

        RightButtonPanController panController = new RightButtonPanController( reference );
        panController.getDelegateAction().setCameraValidator( validator );

        RotationController rotationController = new RotationController( reference );
        rotationController.getDelegateAction().setCameraValidator( validator );
        zoomIcon = createFocusSpotIcon( aProperties, "rotationAction" );
        rotationController.setSpotIcon( zoomIcon );

        // The default navigation controller: rotation, right-button pan, zoom and wheel zoom
        // combined in one composite, added in this order.
        CompositeGLController compositeController = new CompositeGLController();
        compositeController.addController( rotationController );
        compositeController.addController( panController );
        compositeController.addController( zoomController );
        compositeController.addController( zoomWheelController );
        return compositeController;
      }
      case SELECTION_CONTROLLER: {
        // Selection comes first in this composite, with a selection model that has the popup menu,
        // followed by wheel zoom, middle-button pan and drag-start rotation.
        SelectController selectionController = new SelectController();
        PopupDefaultSelectionModel selectionModel = new PopupDefaultSelectionModel();
        selectionModel.setPopupMenu( getPopupMenu() );
        selectionController.setSelectionModel( selectionModel );

        ControllerFilters zoomWheelController = new ControllerFilters( reference );
        zoomWheelController.setInvertScrollWheel( !MapComponentInteractionDelegate.isScrollUpZoomOut( getLucyEnv() ) );
        ILcdAnchoredIcon zoomIcon = createFocusSpotIcon( aProperties, "zoomAction" );
        zoomWheelController.setZoomingSpotIcon( zoomIcon );
        zoomWheelController.getDelegateAction().setCameraValidator( validator );

        MiddleButtonPanController panController = new MiddleButtonPanController( reference );
        panController.getDelegateAction().setCameraValidator( validator );

        DragStartRotationController rotationController = new DragStartRotationController( reference );
        zoomIcon = createFocusSpotIcon( aProperties, "rotationAction" );
        rotationController.setSpotIcon( zoomIcon );

        rotationController.getDelegateAction().setCameraValidator( validator );

        CompositeGLController compositeController = new CompositeGLController();
        compositeController.addController( selectionController );
        compositeController.addController( zoomWheelController );
        compositeController.addController( panController );
        compositeController.addController( rotationController );
        return compositeController;
      }

      case RULER_CONTROLLER: {
        final TLcdGLRulerController rulerController = new TLcdGLRulerController();
        rulerController.setDistanceFormat( getLucyEnv().getDefaultDistanceFormat() );
        // Distance format is set now and kept in step with the environment through the listener
        // defined at the end of this class.
        getLucyEnv().addPropertyChangeListener( new RulerDistanceFormatListener( getLucyEnv(), rulerController ) );

        ControllerFilters zoomWheelController = new ControllerFilters( reference );
        zoomWheelController.setInvertScrollWheel( !MapComponentInteractionDelegate.isScrollUpZoomOut( getLucyEnv() ) );
        ILcdAnchoredIcon zoomIcon = createFocusSpotIcon( aProperties, "zoomAction" );
        zoomWheelController.setZoomingSpotIcon( zoomIcon );
        zoomWheelController.getDelegateAction().setCameraValidator( validator );

        MiddleButtonPanController panController = new MiddleButtonPanController( reference );
        panController.getDelegateAction().setCameraValidator( validator );

        ClickToggleRotationController rotationController = new ClickToggleRotationController( reference );
        zoomIcon = createFocusSpotIcon( aProperties, "rotationAction" );
        rotationController.setSpotIcon( zoomIcon );
        rotationController.getDelegateAction().setCameraValidator( validator );

        CompositeGLController compositeController = new CompositeGLController();
        compositeController.addController( rulerController );
        compositeController.addController( zoomWheelController );
        compositeController.addController( panController );
        compositeController.addController( rotationController );

        // add a listener for opening/closing ruler panel
        TLcyGLMapComponent mapComponent = getMapComponent();
        // The ruler panel's application pane location defaults to 2 and can be set with
        // "TLcyGLMapAddOn.ruler.applicationPaneLocation"; the listener is added to the main view's
        // property changes.
        int application_pane_location = aProperties.getInt( addOnPrefix + "ruler.applicationPaneLocation", 2 );
        mapComponent.getMainView().addPropertyChangeListener( new RulerPanelOwner( getLucyEnv(), mapComponent, rulerController, compositeController, application_pane_location ) );

        return compositeController;
      }
      case TOUCH_NAVIGATE_CONTROLLER: {
        // Touch navigation uses the shared validator; the icon is a built-in GUI icon chosen by
        // number.
        final TLcdGLTouchNavigateController navigate = new TLcdGLTouchNavigateController( validator );
        navigate.setShortDescription( "Navigate the view by touch." );
        navigate.setIcon( new TLcdGUIIcon( (short) 137 ) );
        return navigate;
      }
      case TOUCH_SELECT_CONTROLLER: {

        final ILcdAction show_popup_action = new ShowPopupMenuAction( getPopupMenu(), getView() );

        final ILcdIcon touch_and_hold_icon = new TLcdImageIcon( "images/gui/touchicons/pressandhold_80.png" );
        // Reads its settings from properties under "TLcyGLMapAddOn.touchSelectController.". A
        // touch-and-hold runs the popup menu action, and an appended touch navigate controller
        // takes over when no object is touched.
        final TouchSelectController select = new TouchSelectController( aProperties, addOnPrefix + "touchSelectController.", getLucyEnv(), getMapComponent() );
        select.setPostTouchAndHoldAction( show_popup_action );
        select.setTouchAndHoldIcon( touch_and_hold_icon );

        select.appendController( new TLcdGLTouchNavigateController( validator ) );

        select.setName( "Touch Select Controller" );
        select.setShortDescription( "Context sensitive controller, touching objects selects them, otherwise the controller can be used to navigate." );

        return select;
      }
      case TOUCH_RULER_CONTROLLER: {
        // Reads its settings under "TLcyGLMapAddOn.touchRulerController." and is followed by a
        // touch navigate controller using the same validator.
        final TLcdGLTouchRulerController ruler_controller = new TouchEditController( aProperties, addOnPrefix + "touchRulerController.", getLucyEnv(), getMapComponent() );

        ruler_controller.appendController( new TLcdGLTouchNavigateController( validator ) );

        ruler_controller.setName( "Touch Ruler Controller" );
        ruler_controller.setShortDescription( "A touch based ruler controller to take measurements an a 3D Map" );

        return ruler_controller;
      }
      default: {
        throw new IllegalArgumentException( "GL controller ID[" + aGLControllerID + "] unknown" );
      }
    }
  }

  /**
   * Returns null when "<prefix><type>.focusSpotIcon" is not set. Otherwise it loads the icon and
   * anchors it at the hot point from "<type>.focusSpotIconHotPoint", or at the icon's center when
   * that property is missing.
   */
  private ILcdAnchoredIcon createFocusSpotIcon( ALcyProperties aProperties, String type ) {
    final String controllerFocusSpotIconPath = aProperties.getString( addOnPrefix + type + ".focusSpotIcon", null );
    Point hot_point = null;
    if ( controllerFocusSpotIconPath != null ) {
      final ILcdIcon icon = TLcdIconFactory.create( controllerFocusSpotIconPath );
      final int[] controllerFocusSpotHotPointArray = aProperties.getIntArray( addOnPrefix + type + ".focusSpotIconHotPoint", null );
      hot_point = new Point();
      if ( controllerFocusSpotHotPointArray == null ) {
        // Integer halves: a 32×32 icon anchors at (16, 16), while a 31×31 icon anchors at (15,
        // 15).
        hot_point.setLocation( icon.getIconWidth() / 2, icon.getIconHeight() / 2 );
      } else {
        // Only the first two entries of the hot point array are used, so it must contain at least
        // two values.
        hot_point.setLocation( controllerFocusSpotHotPointArray[0], controllerFocusSpotHotPointArray[1] );
      }
      return new TLcdAnchoredIcon( icon, hot_point );
    }
    return null;
  }

  /**
   * Before the regular validation, any camera vector with a NaN coordinate is reset to a fixed
   * default; the validator also gets an elevation provider.
   */
  private TLcdGLCameraValidator createCameraValidator() {
    TLcdGLCameraValidator validator = new TLcdGLCameraValidator() {

      // Resets NaN camera vectors to defaults before the regular validation
      public void setValidCameraPosition( ILcdGLView aGLView ) {
        ILcdGLCamera camera = aGLView.getCamera();
        if ( Double.isNaN( camera.getEyePoint().getX() ) ||
             Double.isNaN( camera.getEyePoint().getY() ) ||
             Double.isNaN( camera.getEyePoint().getZ() ) ) {
          // For example, an eye point of (NaN, 5, 5) becomes (0, 0, 1). The reference point resets
          // to the origin, and the up vector resets to (0, 0, 1).
          camera.setEyePoint( 0d, 0d, 1d );
        }

        if ( Double.isNaN( camera.getReferencePoint().getX() ) ||
             Double.isNaN( camera.getReferencePoint().getY() ) ||
             Double.isNaN( camera.getReferencePoint().getZ() ) ) {
          camera.setReferencePoint( 0d, 0d, 0d );
        }

        if ( Double.isNaN( camera.getUpVector().getX() ) ||
             Double.isNaN( camera.getUpVector().getY() ) ||
             Double.isNaN( camera.getUpVector().getZ() ) ) {
          camera.setUpVector( 0d, 0d, 1d );
        }

        super.setValidCameraPosition( aGLView );
      }
    };
    // Each validator gets a fresh elevation provider built from the current view.
    validator.setElevationProvider( createElevationProvider() );
    return validator;
  }

  /**
   * Heights are sampled from the view's layers through the composite layer height provider
   * factory, with the model reference converted from the world reference as the one required
   * property.
   */
  private ILcdElevationProvider createElevationProvider() {
    ILcdModelReference reference = toModelReference( view.getXYZWorldReference() );
    Map<String, Object> required_properties = new HashMap<>();
    required_properties.put( "geoReference", reference );
    Map<String, Object> optional_properties = new HashMap<>();

    final TLcdViewHeightProvider<ILcdGLView> heightProvider = new TLcdViewHeightProvider<>(
        view,
        new TLcyCompositeLayerHeightProviderFactory(getLucyEnv()),
        required_properties,
        optional_properties);

    return new TLcdGLHeightProviderAdapter( heightProvider, reference );
  }

  /**
   * A geocentric world reference becomes a geodetic reference on the same datum. Any other
   * reference is cast directly, so it must also implement ILcdModelReference or a
   * ClassCastException is thrown.
   */
  private ILcdModelReference toModelReference( ILcdXYZWorldReference aWorldReference ) {
    if ( aWorldReference instanceof ILcdGeocentricReference ) {
      return new TLcdGeodeticReference( ( (ILcdGeocentricReference) aWorldReference ).getGeodeticDatum() );
    } else {
      // Cartesian
      return (ILcdModelReference) aWorldReference;
    }
  }

  /**
   * Looks the controller up by its position in controllerIDs; the controller active settables rely
   * on this after setupControllers.
   */
  protected ILcdGLController getController( int aGLControllerID ) {
    return TLinGUIFactoryUtil.objectForID( aGLControllerID, controllerIDs, controllers );
  }

  public TLcyGLMapLayerControlFactory getMapLayerControlFactory() {
    return mapLayerControlFactory;
  }

  /**
   * A null factory makes createMapLayerControl return null, so the map component then gets no
   * layer control.
   */
  public void setMapLayerControlFactory( TLcyGLMapLayerControlFactory aMapLayerControlFactory ) {
    this.mapLayerControlFactory = aMapLayerControlFactory;
  }

  protected ILcyPopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * Creates a map name based on the kind of map component that is to be created and the given properties file.<p>
   * @param aProperties the properties file with all information needed by this factory.
   * @return the created map name.
   */
  protected String createMapName( ALcyProperties aProperties ) {
    // Starts from the localized "3D Map" name and makes it unique among the maps held by the GL
    // map manager service.
    return createUniqueMapName( TLcyLang.getString( "3D Map" ), getLucyEnv().getService( TLcyGLMapManager.class ) );
  }

  /**
   * Finds the highest suffix in use, compared case-insensitively. With maps "3D Map" and "3D
   * Map(2)", the exact match sets the index to 1 and "3D Map(2)" raises it to 3, so the result is
   * "3D Map(3)". With no map starting with the base name, the base name is returned unchanged.
   */
  private String createUniqueMapName( String aMapName, TLcyGLMapManager aGLMapManager ) {
    int name_index = 0;
    for ( int map_index = 0; map_index < aGLMapManager.getMapComponentCount(); map_index++ ) {
      String map_name = aGLMapManager.getMapComponent( map_index ).getMapName();
      if ( map_name.equalsIgnoreCase( aMapName ) ) {
        name_index = Math.max( name_index, 1 );
      } else if ( map_name.toLowerCase().startsWith( aMapName.toLowerCase() ) ) {
        // Only suffixes 0 to 99 are recognized; the first match ends the loop, so "3D Map(5)"
        // raises the index to 6.
        for ( int index = 0; index < 100; index++ ) {
          String test_name = aMapName + "(" + index + ")";
          if ( map_name.toLowerCase().startsWith( test_name.toLowerCase() ) ) {
            name_index = Math.max( name_index, index + 1 );
            break;
          }
        }
      }
    }

    if ( name_index > 0 ) {
      return aMapName + "(" + name_index + ")";
    } else {
      return aMapName;
    }
  }

  /**
   * Returns this factory's IDs for the layers that should be added to the view.
   * @return this factory's IDs for the layers.
   */
  protected ILcdIntList getLayerIDs() {
    // These getters return the live lists, so a subclass can add or remove IDs before setup; setup
    // revalidates them.
    return layerIDs;
  }

  /**
   * Returns this factory's IDs for the controllers that should be added to the view.
   * @return this factory's IDs for the controllers.
   */
  protected ILcdIntList getControllerIDs() {
    return controllerIDs;
  }

  /**
   * Returns this factory's IDs for the view listeners that should be added to the view.
   * @return this factory's IDs for the view listeners.
   */
  protected ILcdIntList getViewListenerIDs() {
    return viewListenerIDs;
  }

  /**
   * Returns this factory's IDs for the tool bars that should be added to the component.
   * @return this factory's IDs for the tool bars.
   */
  protected ILcdIntList getToolBarIDs() {
    return toolBarIDs;
  }

  /**
   * Returns this factory's IDs for the lights that should be added to the view.
   * @return this factory's IDs for the lights.
   */
  protected ILcdIntList getLightIDs() {
    return lightIDs;
  }

  // class declarations
  private static class RulerDistanceFormatListener extends com.luciad.internal.lucy.util.WeakPropertyChangeListener {
    /**
     * Registered on the Lucy environment by createController for the ruler controller, which is
     * passed to the superclass constructor.
     */
    private RulerDistanceFormatListener( ILcyLucyEnv aLucyEnv, TLcdGLRulerController aRulerController ) {
      super( aLucyEnv, aRulerController );
    }

    /**
     * A null event or a change of "defaultDistanceFormat" or "defaultUserDistanceUnit" (any case)
     * reapplies the environment's default distance format to the ruler.
     */
    public void onRulerPropertyChange( TLcdGLRulerController aToModify, PropertyChangeEvent aEvent ) {
      if ( aEvent == null || "defaultDistanceFormat".equalsIgnoreCase( aEvent.getPropertyName() ) || "defaultUserDistanceUnit".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        aToModify.setDistanceFormat( getLucyEnv().getDefaultDistanceFormat() );
      }
    }

    @Override
    public void propertyChangeImpl( Object o, PropertyChangeEvent event ) {
      // The superclass hands over the ruler controller as an Object, so it is cast back before the
      // format update.
      onRulerPropertyChange( (TLcdGLRulerController) o, event );
    }
  }
}
