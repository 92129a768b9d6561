package com.luciad.lucy.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAnchoredIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.addons.map.GotoAreaOfInterestAddOn;
import com.luciad.internal.lucy.addons.tea.TerrainRulerController;
import com.luciad.internal.lucy.map.TLcyMapComponentLayerTreeNodeCodec;
import com.luciad.internal.lucy.map.MiddleButtonSafePanController;
import com.luciad.internal.lucy.map.action.TLinCenterSelectionAction;
import com.luciad.internal.lucy.map.action.TLinFitSelectionAction;
import com.luciad.internal.lucy.map.action.DropLayersAction;
import com.luciad.internal.lucy.map.action.GlobalLabelPlacerAction;
import com.luciad.internal.lucy.map.action.GlobalLabelPainterAction;
import com.luciad.internal.lucy.map.action.PopupDefaultAction;
import com.luciad.internal.lucy.map.action.MapPropertiesAction;
import com.luciad.internal.lucy.map.action.SaveAction;
import com.luciad.internal.lucy.map.action.ShowPopupMenuAction;
import com.luciad.internal.lucy.map.action.ConnectionAction;
import com.luciad.internal.lucy.map.action.SaveAsLayerAction;
import com.luciad.internal.lucy.map.action.SaveAsAction;
import com.luciad.internal.lucy.map.action.ChangeBackgroundColorAction;
import com.luciad.internal.lucy.map.action.ComponentActiveSettable;
import com.luciad.internal.lucy.map.action.ViewToModelPointConverter;
import com.luciad.internal.lucy.map.action.CopyCoordinateAction;
import com.luciad.internal.lucy.map.action.DeleteSelectionAction;
import com.luciad.internal.lucy.map.action.GridReferenceAction;
import com.luciad.internal.lucy.map.controller.ZoomDragController;
import com.luciad.internal.lucy.map.controller.LazySelectEditToolTipController;
import com.luciad.internal.lucy.map.controller.ProjectionComboBox;
import com.luciad.internal.lucy.map.controller.RecenterController;
import com.luciad.internal.lucy.map.controller.RulerController;
import com.luciad.internal.lucy.map.controller.SelectEditToolTipController;
import com.luciad.internal.lucy.map.mouselocation.GXYMouseLocation;
import com.luciad.internal.lucy.map.MapZoomController;
import com.luciad.internal.lucy.map.LayerControlMediator;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.OverlayMapPane;
import com.luciad.internal.lucy.map.ScaleIndicatorUnitUpdater;
import com.luciad.internal.lucy.map.MapComponentActivator;
import com.luciad.internal.lucy.map.CompositeGXYController;
import com.luciad.internal.lucy.map.MouseWheelZoomController2;
import com.luciad.internal.lucy.map.MagnifierController;
import selveria.cfmu.map.controller.mapcontroller.MouseButtonMappingController;
import com.luciad.internal.lucy.map.MouseWheelZoomController;
import com.luciad.internal.lucy.map.BasicRulerController;
import com.luciad.internal.lucy.map.LonLatGridLayer;
import com.luciad.internal.lucy.map.IconInsertRegistry;
import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.text.RadianToDegreeFormat;
import com.luciad.internal.lucy.text.ScaleRatioFormat;
import com.luciad.internal.lucy.util.ILinLayerModelAccuracy;
import com.luciad.internal.lucy.util.TLcyAreaOfInterestLayerCodec;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.RasterLayerModelAccuracy;
import com.luciad.internal.lucy.util.LayerModelQueries;
import com.luciad.internal.lucy.util.ModelHandlerList;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.common.BalloonSelectionListener;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.lucy.ALcyHelpManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.ILcyMenuBar;
import com.luciad.lucy.gui.ILcyPopupMenu;
import com.luciad.lucy.gui.ILcyToolBar;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.TLcyActionBarMediatorBuilder;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.TLcyAlwaysFitJToolBar;
import com.luciad.lucy.gui.TLcyFullScreenActiveSettable;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.gui.TLcyMenuBar;
import com.luciad.lucy.gui.TLcyPopupMenu;
import com.luciad.lucy.gui.TLcySkinnedToolBar;
import com.luciad.lucy.gui.TLcyToolBar;
import com.luciad.lucy.gui.balloon.TLcyCompositeBalloonContentProvider;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.map.action.TLcySaveAsImageActionFactory;
import com.luciad.lucy.map.asynchronous.ALcyAsynchronousPaintFacade;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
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
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.text.TLcdDistanceFormat;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdTreeLayeredSupport;
import com.luciad.view.TLcdTreeLayeredSupport;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYSetControllerAction;
import com.luciad.view.gxy.controller.ALcdGXYController;
import com.luciad.view.gxy.controller.TLcdGXYEditControllerModel2;
import com.luciad.view.gxy.controller.TLcdGXYSelectControllerModelSW;
import com.luciad.view.gxy.controller.touch.TLcdGXYTouchNavigateController;
import com.luciad.view.gxy.controller.touch.TLcdMapTouchRulerController;
import com.luciad.view.gxy.swing.TLcdGXYBalloonManager;
import com.luciad.view.gxy.swing.TLcdGXYScaleIndicator;
import com.luciad.view.gxy.swing.navigationcontrols.TLcdGXYNavigationControlsFactory;
import com.luciad.view.map.TLcdAdvancedMapRulerController;
import com.luciad.view.map.TLcdMapJPanel;
import com.luciad.view.map.TLcdMapJPanelLightWeight;
import com.luciad.view.swing.ALcdBalloonManager;
import com.luciad.view.swing.ALcdScaleIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <p>Default implementation of <code>ALcyMapComponentFactory</code>.
 * Creates an ILcyMapComponent configured by the properties of its configuration source.</p>
 */
public class TLcyMapComponentFactory extends ALcyMapComponentFactory {

  public static final TLcyGroupDescriptor CONTROLLERS_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ControllersGroup");
  public static final TLcyGroupDescriptor PROJECTION_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("ProjectionGroup");
  public static final TLcyGroupDescriptor OPEN_SAVE_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("OpenSaveGroup");
  public static final TLcyGroupDescriptor FULL_SCREEN_GROUP_DESCRIPTOR = new TLcyGroupDescriptor("FullScreenGroup");

  public static final String CONTROLLER_HELP_ID_PREFIX = "com.luciad.lucy.map.controller.";
  public static final String MAP_HELP_ID = "com.luciad.lucy.map.mapcomponent";

  protected static final String[] FILE_MENU = {TLcyLang.getString("File")};
  protected static final String[] MAP_MENU = {TLcyLang.getString("Map")};
  protected static final String[] CONTROLLER_MENU = {TLcyLang.getString("Map"), TLcyLang.getString("Controls")};
  protected static final String[] PROJECTION_MENU = {TLcyLang.getString("Map"), TLcyLang.getString("Projection")};

  private static final String SCALES_INSERT_KEY = "map.scales.insert";
  private static final String SCALES_KEY = "map.scales";
  private static final String SCALES_GROUPING_KEY = "map.scales.groupingused";

  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches between the simple rectangular projection and the identity projection.
   * @see ALcyMapComponentFactory
   *
   * @deprecated Use {@link #EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE} instead.
   */
  @Deprecated
  public static final int SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE = 0;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches between the equidistant cylindrical and the identity projection.
   * @see ALcyMapComponentFactory
   */
  public static final int EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to an orthographic.
   * @see ALcyMapComponentFactory
   */
  public static final int ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 1;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a stereographic.
   * @see ALcyMapComponentFactory
   */
  public static final int STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE = 2;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a mercator.
   * @see ALcyMapComponentFactory
   */
  public static final int MERCATOR_PROJECTION_ACTIVE_SETTABLE = 3;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a transverse mercator.
   * @see ALcyMapComponentFactory
   */
  public static final int TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 4;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to an oblique mercator.
   * @see ALcyMapComponentFactory
   */
  public static final int OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 102;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a lambert conformal.
   * @see ALcyMapComponentFactory
   */
  public static final int LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE = 5;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a lambert azimuthal equal area.
   * @see ALcyMapComponentFactory
   */
  public static final int LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE = 62;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a polar stereographic north.
   * @see ALcyMapComponentFactory
   */
  public static final int POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE = 6;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a polar stereographic south.
   * @see ALcyMapComponentFactory
   */
  public static final int POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE = 7;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a pseudo mercator.
   * @see ALcyMapComponentFactory
   */
  public static final int PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE = 63;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to an albers equal area conic.
   * @see ALcyMapComponentFactory
   */
  public static final int ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE = 100;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a gnomonic.
   * @see ALcyMapComponentFactory
   */
  public static final int GNOMONIC_PROJECTION_ACTIVE_SETTABLE = 101;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to a cassini.
   * @see ALcyMapComponentFactory
   */
  public static final int CASSINI_PROJECTION_ACTIVE_SETTABLE = 103;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the view's projection to an ellipsoidal equidistant cylindrical.
   * @see ALcyMapComponentFactory
   */
  public static final int ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE = 104;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable that switches the application between fullscreen and restored mode.
   * @see ALcyMapComponentFactory
   */
  public static final int FULL_SCREEN_ACTIVE_SETTABLE = 38;
  /**
   * Identifier of a component factory attribute.
   * An action that allows you to edit the current projection of the map component.
   * @see ALcyMapComponentFactory
   */
  public static final int EDIT_CURRENT_PROJECTION_ACTION = 8;
  /**
   * Identifier of a component factory attribute.
   * An action that allows you to edit the map component.
   * @see ALcyMapComponentFactory
   */
  public static final int EDIT_MAP_COMPONENT_ACTION = 9;
  /**
   * Identifier of a component factory attribute.
   * An action that changes the background color of a main GXY view.
   * @see ALcyMapComponentFactory
   */
  public static final int CHANGE_BACKGROUND_COLOR_ACTION = 10;
  /**
   * Identifier of a component factory attribute.
   * Action that deletes the selected objects in a view.
   * @see ALcyMapComponentFactory
   */
  public static final int DELETE_SELECTION_ACTION = 11;
  /**
   * Identifier of a component factory attribute.
   * Action that centers the selection.
   * @see ALcyMapComponentFactory
   */
  public static final int CENTER_SELECTION_ACTION = 50;
  /**
   * Identifier of a component factory attribute.
   * Action that fits around the selection.
   * @see ALcyMapComponentFactory
   */
  public static final int FIT_SELECTION_ACTION = 51;
  /**
   * Identifier of a component factory attribute.
   * Action that opens a map component file.
   * @see ALcyMapComponentFactory
   */
  public static final int OPEN_FILE_ACTION = 12;
  /**
   * Identifier of a component factory attribute.
   * Action that saves the content of a map component to a file.
   * @see ALcyMapComponentFactory
   */
  public static final int SAVE_TO_FILE_ACTION = 13;
  /**
   * Identifier of a component factory attribute.
   * Action that saves the content of a map component to a file, prompting for a filename.
   * @see ALcyMapComponentFactory
   */
  public static final int SAVE_AS_FILE_ACTION = 48;
  /**
   * Identifier of a component factory attribute.
   * Action that copies the selected layers to a new map.
   * @see ALcyMapComponentFactory
   */
  public static final int COPY_LAYERS_ACTION = 49;
  /**
   * Identifier of a component factory attribute.
   * Action that closes the map. No action is created for this identifier.
   * @see ALcyMapComponentFactory
   */
  @Deprecated
  public static final int CLOSE_MAP_ACTION = 14;
  /**
   * Identifier of a component factory attribute.
   * Action that saves the selected layers to a file.
   * @see ALcyMapComponentFactory
   */
  public static final int SAVE_LAYER_ACTION = 41;
  /**
   * Identifier of a component factory attribute.
   * Action that saves the selected layers to a file, prompting for a fileName.
   * @see ALcyMapComponentFactory
   */
  public static final int SAVE_LAYER_AS_ACTION = 42;
  /**
   * Identifier of a component factory attribute.
   * An action that lets you save the current map view to an image file.
   * @see ALcyMapComponentFactory
   */
  public static final int SAVE_VIEW_AS_IMAGE_ACTION = 43;
  /**
   * Identifier of a component factory attribute.
   * An action that lets you copy the coordinates under the mouse to the clipboard.
   * @see ALcyMapComponentFactory
   */
  public static final int COPY_POINT_COORDINATE_ACTION = 65;
  /**
   * Identifier of a component factory attribute.
   * An action that lets you copy the coordinates of the last clicked/dragged point.
   * @see ALcyMapComponentFactory
   */
  public static final int COPY_LAST_CLICKED_COORDINATE_ACTION = 66;

  // Controllers
  /**
   * Identifier of a component factory attribute.
   * A controller that selects objects when clicked.
   * @see ALcyMapComponentFactory
   */
  public final static int SELECT_CONTROLLER = 15;
  /**
   * Identifier of a component factory attribute.
   * A controller that pans the content of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int PAN_CONTROLLER = 16;
  /**
   * Identifier of a component factory attribute.
   * A controller that lets you zoom in/out of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int ZOOM_CONTROLLER = 17;

  /**
   * Identifier of a component factory attribute.
   * A controller that smoothly zooms in and out.
   * @see ALcyMapComponentFactory
   */
  public final static int CONTINUOUS_ZOOM_CONTROLLER = 45;

  /**
   * Identifier of a component factory attribute.
   * A controller that measures distances in the map.
   * @see ALcyMapComponentFactory
   */
  public final static int RULER_CONTROLLER = 18;
  /**
   * Identifier of a component factory attribute.
   * A controller that re-centers the map and zooms in/out.
   * @see ALcyMapComponentFactory
   */
  public final static int RECENTER_CONTROLLER = 19;
  /**
   * Identifier of a component factory attribute.
   * A controller that acts as a magnifying glass.
   * @see ALcyMapComponentFactory
   */
  public final static int MAGNIFIER_CONTROLLER = 20;

  /**
   * Identifier of a component factory attribute.
   * A controller that combines several navigation controllers, such as panning and zooming.
   * @see ALcyMapComponentFactory
   */
  public final static int NAVIGATE_CONTROLLER = 47;
  /**
   * Identifier of a component factory attribute.
   * A controller that offers navigation suitable for touch devices.
   * @see ALcyMapComponentFactory
   */
  public final static int TOUCH_NAVIGATE_CONTROLLER = 56;

  /**
   * Identifier of a component factory attribute.
   * An edit controller suitable for touch devices. The edit controller includes a select controller.
   */
  public final static int TOUCH_SELECT_CONTROLLER = 58;

  /**
   * Identifier of a component factory attribute.
   * A ruler controller suitable for touch devices.
   */
  public final static int TOUCH_RULER_CONTROLLER = 60;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that selects objects when clicked on them.
   * @see ALcyMapComponentFactory
   */
  public final static int SELECT_CONTROLLER_ACTIVE_SETTABLE = 21;
  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that pans the content of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int PAN_CONTROLLER_ACTIVE_SETTABLE = 22;
  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that lets you zoom in/out of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int ZOOM_CONTROLLER_ACTIVE_SETTABLE = 23;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that smoothly zooms in and out.
   * @see ALcyMapComponentFactory
   */
  public final static int CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE = 46;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that lets you measure distances and angles.
   * @see ALcyMapComponentFactory
   */
  public final static int RULER_CONTROLLER_ACTIVE_SETTABLE = 24;
  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that lets you re-center and zoom in/out with one mouse click.
   * @see ALcyMapComponentFactory
   */
  public final static int RECENTER_CONTROLLER_ACTIVE_SETTABLE = 25;
  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the controller that acts as a magnifying glass.
   * @see ALcyMapComponentFactory
   */
  public final static int MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE = 26;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the touch navigation controller.
   * @see ALcyMapComponentFactory
   */
  public final static int TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE = 57;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the touch edit and select controller.
   * @see ALcyMapComponentFactory
   */
  public final static int TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE = 59;

  /**
   * Identifier of a component factory attribute.
   * ActiveSettable of the touch ruler controller.
   */
  public final static int TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE = 61;


  // Other actionsAttributes
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable for activation and deactivation of label deconfliction.
   * @see ALcyMapComponentFactory
   */
  public final static int GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE = 39;
  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable for displaying or hiding a scale icon in the MapComponent.
   * @see ALcyMapComponentFactory
   */
  public final static int SHOW_SCALE_ICON_ACTIVE_SETTABLE = 44;

  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable for displaying or hiding a navigation controls component in the MapComponent.
   * @see ALcyMapComponentFactory
   */
  public final static int NAVIGATION_CONTROL_ACTIVE_SETTABLE = 52;

  /**
   * Identifier of a component factory attribute.
   * A boolean ActiveSettable for displaying or hiding a mouse location component in the MapComponent.
   * @see ALcyMapComponentFactory
   */
  public final static int MOUSE_LOCATION_ACTIVE_SETTABLE = 55;

  /**
   * Identifier of a component factory attribute.
   * A component that allows you to switch between several projections.
   * @see ALcyMapComponentFactory
   */
  public final static int PROJECTION_CHOICE_COMPONENT = 27;
  /**
   * Identifier of a component factory attribute.
   * A Label that displays the scale of a map. Depending on the <code>Properties</code> also lets the user change the scale of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int MAP_SCALE_LABEL_COMPONENT = 28;
  /**
   * Identifier of a component factory attribute.
   * The status bar displayed at the bottom of the map.
   * Optionally, the mouse's location and the coordinates of the last click also appear.
   * @see ALcyMapComponentFactory
   */
  public final static int STATUS_BAR_COMPONENT = 29;
  /**
   * Identifier of a component factory attribute.
   * An {@link ILcyMapLayerControl} to change the visibility and/ or the order of the layers in the map.
   * @see ALcyMapComponentFactory
   */
  public final static int LAYER_CONTROL_COMPONENT = 30;

  /**
   * Identifier of a component factory attribute.
   * Contains a navigation controls component, which has rotation and zooming components.
   * @see ALcyMapComponentFactory
   */
  public final static int NAVIGATION_CONTROL_COMPONENT = 53;

  /**
   * Identifier of a component factory attribute.
   * Contains the mouse location component, which displays the coordinates below the mouse pointer.
   * @see ALcyMapComponentFactory
   */
  public final static int MOUSE_LOCATION_COMPONENT = 54;

  /**
   * Identifier of a component factory attribute.
   * Contains the logo shown in the lower left corner of the map.
   */
  public final static int LOGO_ICON_COMPONENT = 64;


  // Containers
  /**
   * Identifier of a component factory container.
   * This container is added above the <code>ILcyMapComponent</code>'s central panel.
   * @see ALcyMapComponentFactory
   */
  public final static int NORTH_CONTAINER = 31;
  /**
   * Identifier of a component factory container.
   * This container is added below the <code>ILcyMapComponent</code>'s central panel.
   * @see ALcyMapComponentFactory
   */
  public final static int SOUTH_CONTAINER = 32;
  /**
   * Identifier of a component factory container.
   * This container is added to the right of the <code>ILcyMapComponent</code>'s central panel.
   * @see ALcyMapComponentFactory
   */
  public final static int EAST_CONTAINER = 33;
  /**
   * Identifier of a component factory container.
   * This container is added to the left of the <code>ILcyMapComponent</code>'s central panel.
   * @see ALcyMapComponentFactory
   */
  public final static int WEST_CONTAINER = 34;

  /**
   * Identifier of a component factory container.
   * This container is added in the middle of the <code>ILcyMapComponent</code>'s central panel,
   * and holds the map.
   * @see ALcyMapComponentFactory
   */
  public final static int CENTER_CONTAINER = 35;

  // Graphical models
  /**
   * Identifier of a component factory graphical model.
   * This layer contains the area of interest to display in the map.
   * @see ALcyMapComponentFactory
   */
  public final static int AREA_OF_INTEREST_LAYER = 36;

  /**
   * Identifier of a component factory graphical model.
   * This layer contains the lon/lat grid of the map.
   * @see ALcyMapComponentFactory
   */
  public final static int GRID_LAYER = 37;


  // Others
  /**
   * Identifier of a component factory icon.
   * An icon that indicates the scale of a map.
   * @see ALcyMapComponentFactory
   */
  public final static int SCALE_ICON = 40;

  private static final String[] menuBarActionBars = {"menuBar"};
  private static final String[] menuAndToolBarActionBars = {"menuBar", "toolBar"};
  private static final String[] popupMenuActionBars = {"popupMenu"};

  static {
    IconInsertRegistry.iconInsertListener = new IconInsertListener();
  }

  private static class IconInsertListener implements IconInsertRegistry.Listener {
    @Override
    public void insertIcon(int aID, ILcdIcon aIcon, TLcyMapComponent aMapComponent, TLcyMapComponentFactory aFactory) {
      aFactory.insertIcon(aID, aIcon, aMapComponent);
    }
  }

  private ProjectionComboBox projectionChoiceComponent;
  private JPanel toolBarPanel;
  private JPanel mainPanel;
  private Container centerPanel;
  private ILcyMapLayerControl mapLayerControl;


  private ILcyLucyEnv fLucyEnv;
  private String configSourceName;
  private String configPrefix = "TLcyMapAddOn.";

  private ALcyProperties properties;

  private ILcyMapLayerControlFactory mapLayerControlFactory = new TLcyMapLayerControlFactory();

  private static ILcdGridReference[] gridReferences;
  private static ILcdGeodeticReference[] geodeticReferences;

  private Component navigationControls;
  private GXYMouseLocation mouseLocationComponent;
  private LayerTreeOrderSupport independentTreeSupport;
  private ILcyGXYLayerOrderManager layerOrderManager;

  /**
   * Constructs a new un-initialized instance.
   * The default instance can not be used and will not fully initialize before
   * you call {@link #setLucyEnv(ILcyLucyEnv)}.
   */
  @SuppressWarnings( {"UnusedDeclaration"})
  public TLcyMapComponentFactory() {
  }

  /**
   * Constructs a new instance tied to the provided instance of the Lucy environment.
   * 
   * @param aLucyEnv The instance of the Lucy environment to enforce for instances constructed using this factory.
   */
  public TLcyMapComponentFactory(ILcyLucyEnv aLucyEnv) {
    setLucyEnv(aLucyEnv);
  }


  /**
   * Returns the ILcyLucyEnv instance.
   * @return the Lucy environment of this factory.
   */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets the instance of the Lucy environment enforced by this factory.
   *
   * Any previously set Lucy environment for this factory will be replaced.
   * Any instances created using this factory before will keep using the previous
   * instance.
   */
  @Override
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    registerWorkspaceCodecs(aLucyEnv);

    if (mapLayerControlFactory != null) {
      mapLayerControlFactory.setLucyEnv(aLucyEnv);
    }
  }

  private void registerWorkspaceCodecs(ILcyLucyEnv aLucyEnv) {
    String UIDPrefix = "com.luciad.lucy.map.";
    String prefix = "";

    TLcyWorkspaceManager wm = aLucyEnv.getWorkspaceManager();

    TLcyMapComponentLayerTreeNodeCodec mapComponentLayerNodeCodec = new TLcyMapComponentLayerTreeNodeCodec(UIDPrefix + "layerListLayerNodeCodec", "TLcyMapComponentLayerTreeNode", prefix, aLucyEnv);
    if (!hasWorkspaceCodec(mapComponentLayerNodeCodec, wm)) {
      wm.addWorkspaceObjectCodec(mapComponentLayerNodeCodec);
      ILcdFilter modelFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof TLinModelTreeNodeModelListWrapper;
        }
      };
      TLinModelTreeNodeModelListWrapperCodec wrapperCodec = new TLinModelTreeNodeModelListWrapperCodec(UIDPrefix + "modelListWrapperCodec", modelFilter, prefix);
      wm.addWorkspaceObjectCodec(wrapperCodec);
    }
  }

  private boolean hasWorkspaceCodec(ALcyWorkspaceObjectCodec aCodec, TLcyWorkspaceManager aManager) {
    int c = aManager.getWorkspaceObjectCodecCount();
    for (int i = 0; i < c; i++) {
      if (aCodec.getUID().equals(aManager.getWorkspaceObjectCodec(i).getUID())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name of the configuration source of this factory.
   * @return the name of the configuration source containing the configuration of the map components.
   */
  public String getConfigSourceName() {
    return configSourceName;
  }

  /**
   * Sets the name of the configuration source of this factory.
   * The cached configuration is reset, and the name is passed on to the map layer control factory, if any.
   * @param aConfigSourceName the name of the configuration source containing the configuration of the map components.
   */
  public void setConfigSourceName(String aConfigSourceName) {
    configSourceName = aConfigSourceName;
    properties = null; //just reset, so the properties are read again when needed
    if (mapLayerControlFactory != null) {
      mapLayerControlFactory.setConfigSourceName(aConfigSourceName);
    }
  }

  /**
   * Returns the prefix of the properties used by this factory in its configuration.
   * @return the prefix of the properties used by this factory.
   */
  public String getConfigPrefix() {
    return configPrefix;
  }

  /**
   * Sets the prefix of the properties used by this factory in its configuration.
   * @param aConfigPrefix the prefix for the properties.
   */
  public void setConfigPrefix(String aConfigPrefix) {
    configPrefix = aConfigPrefix;
  }

  /**
   * Returns the instance of an implementation of the interface ILcyMapLayerControlFactory
   * that is called to create a layer control instance.
   * By default, this instance is a TLcyMapLayerControlFactory instance.
   *
   * @return the factory that creates a map layer control instance. Note that this
   * could be null.
   */
  public ILcyMapLayerControlFactory getMapLayerControlFactory() {
    return mapLayerControlFactory;
  }

  /**
   * Sets the instance of an implementation of the interface ILcyMapLayerControlFactory
   * that is called to create a layer control instance.
   * By default, this instance is an TLcyMapLayerControlFactory instance.
   * To unset the instance, set this property to null.
   *
   * @param aMapLayerControlFactory the ILcyMapLayerControlFactory instance that is
   * called to create the layer control instance. Note that this could be null.
   */
  public void setMapLayerControlFactory(ILcyMapLayerControlFactory aMapLayerControlFactory) {
    mapLayerControlFactory = aMapLayerControlFactory;
  }

  /**
   * Creates a new map component. First calls {@link #createEmptyMapComponent()}, then creates and inserts
   * the containers, the view, the layers, the action bars, the actions, the controllers, the active settables
   * and the components, and finally calls {@link #finalizeCreation(TLcyMapComponent)}.
   *
   * @return the new map component.
   */
  @Override
  public ILcyMapComponent createMapComponent() {
    // Every step below reads the Lucy environment, so creation fails fast when the no-argument
    // constructor was used and setLucyEnv was never called.
    TLinCheck.checkNotNull(fLucyEnv, "Please set the ILcyLucyEnv before using the factory");

    // Create the ILcyMapComponent
    TLcyMapComponent map_component = this.createEmptyMapComponent();
    // Properties are read lazily and cached until setConfigSourceName resets them, so all lookups
    // during one creation see the same configuration.
    ALcyProperties config = getProperties();
    map_component.setMapComponentFactory(this);
    map_component.setLayout(new BorderLayout());
    mainPanel = new JPanel(new BorderLayout());
    map_component.add(mainPanel, BorderLayout.CENTER);

    // Create the containers
    addContainer(NORTH_CONTAINER, map_component);
    addContainer(SOUTH_CONTAINER, map_component);
    addContainer(EAST_CONTAINER, map_component);
    addContainer(WEST_CONTAINER, map_component);
    // Creating the center container also sets centerPanel, which setGXYView uses to host the view.
    // This call must therefore stay before createGXYView.
    addContainer(CENTER_CONTAINER, map_component);
    ILcdGXYView gxy_view = createGXYView(map_component);
    // The listener is registered only for a non-null view, but setGXYView and the paint facade
    // below still receive the view even when it is null.
    if (gxy_view != null)
      getLucyEnv().addLucyEnvListener(new AsyncPaintQueueResetter(gxy_view));
    setGXYView(gxy_view, map_component);

    //start the "paint thread"
    ALcyAsynchronousPaintFacade asynchronous_paint_facade = getLucyEnv().getMapManager().getAsynchronousPaintFacade();
    asynchronous_paint_facade.setupGXYAsynchronousPaintQueueManager(gxy_view);

    //The area of interest layer is created here, so that all other layers will have proper order.
    ILcdGXYLayer area_of_interest_layer = createGXYLayer(AREA_OF_INTEREST_LAYER, map_component);
    insertGXYLayer(AREA_OF_INTEREST_LAYER, area_of_interest_layer, map_component);

    // The layer order manager requires the aoi layer to exist.
    map_component.setGXYLayerOrderManager(createGXYLayerOrderManager(map_component));

    //The independent tree layered support needs an orderer: couple that here
    if (layerOrderManager instanceof TLcyGXYLayerOrderManager && independentTreeSupport != null) {
      independentTreeSupport.setLayerOrderManager(((TLcyGXYLayerOrderManager) layerOrderManager).getOrderer());
    }

    TLcyActionBarManager actionBarManager = fLucyEnv.getUserInterfaceManager().getActionBarManager();

    ILcyMenuBar menu_bar = createMenuBar(map_component);
    if (menu_bar != null) {
      // We are going to try to combine the contributions of the child with the contributions of the TLcyMapComponent,
      // to make it possible to have one application window only (so one instance of menuBar, and so on) that is dynamically updated when the active map changes.
      TLcyActionBarMediatorBuilder.newInstance(actionBarManager).
          sourceActionBar(menuAndToolBarActionBars[0], map_component).
          targetActionBar(menu_bar).
          bidirectional().
          mediate();
    }
    // The menu bar must be set before any addMenuAction call, because insertActionInMenu reads it
    // from the map component. Actions added before this point would be dropped.
    setMenuBar(menu_bar, map_component);

    // Status bar
    ILcyToolBar statusBar = createStatusBar(map_component);
    if (statusBar != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(statusBar, "statusBar", map_component, config, configPrefix, map_component, actionBarManager);
    }
    // The status bar must be set before addComponent(STATUS_BAR_COMPONENT), which reads it back
    // from the map component.
    map_component.setStatusBar(statusBar);


    ILcyToolBar tool_bar = createToolBar(map_component);
    if (tool_bar != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(tool_bar, "toolBar", map_component, config, configPrefix, map_component, actionBarManager);
    }
    setToolBar(tool_bar, map_component);

    // Setup right tool bar
    ILcyToolBar rightToolBar = createRightToolBar(map_component);
    if (rightToolBar != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(rightToolBar, "rightToolBar", map_component, config, configPrefix, map_component, actionBarManager);
    }
    setRightToolBar(rightToolBar, map_component);

    ILcyToolBar action_bar = createOnMapActionBar(map_component);
    if (action_bar != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(action_bar, "onMapActionBar", map_component, config, configPrefix, map_component, actionBarManager);
    }
    // addOnMapActionBar dereferences the bar without a null check, so an overriding
    // createOnMapActionBar must not return null.
    addOnMapActionBar(action_bar, map_component);

    ILcyPopupMenu popup_menu = createPopupMenu(map_component);
    if (popup_menu != null) {
      TLcyActionBarUtil.setupAsConfiguredActionBar(popup_menu, "popupMenu", map_component, config, configPrefix, map_component, actionBarManager);
    }
    // The popup menu must be set before the controllers are created, because the select and touch
    // controllers only wire a right-click or touch-and-hold popup when getPopupMenu() is non-null.
    setPopupMenu(popup_menu, map_component);
    setMapName(createMapName(map_component), map_component);

    //The status bar should be created before we create any components.

    addComponent(STATUS_BAR_COMPONENT, map_component);


    // Create the actionsAttributes
    addMenuAction(OPEN_FILE_ACTION, map_component);
    addMenuAction(SAVE_TO_FILE_ACTION, map_component);
    addMenuAction(SAVE_AS_FILE_ACTION, map_component);
    // CLOSE_MAP_ACTION produces a null action. The insert helpers skip null, so this call only
    // registers the config key.
    addMenuAction(CLOSE_MAP_ACTION, map_component);
    addMenuAction(SAVE_LAYER_ACTION, map_component);
    addMenuAction(SAVE_LAYER_AS_ACTION, map_component);
    addMenuAction(SAVE_VIEW_AS_IMAGE_ACTION, map_component);

    // The copy-layers action goes into every configured action bar instead of a fixed menu, and is
    // tagged with its config key so those bars can find it.
    ILcdAction addLayersAction = createAction(COPY_LAYERS_ACTION, map_component);
    if (addLayersAction != null) {
      addLayersAction.putValue("LuciadMapActionID", getConfigKey(COPY_LAYERS_ACTION));
      TLcyActionBarUtil.insertInConfiguredActionBars(addLayersAction, map_component, getLucyEnv().getUserInterfaceManager().getActionBarManager(), getProperties());
    }

    addMenuAction(EDIT_MAP_COMPONENT_ACTION, map_component);
    addMenuAction(CHANGE_BACKGROUND_COLOR_ACTION, map_component);

    // Create the ILcdGXYControllers
    ILcdGXYController select_controller = addGXYController(SELECT_CONTROLLER, map_component);
    ILcdGXYController pan_controller = addGXYController(PAN_CONTROLLER, map_component);
    ILcdGXYController zoom_controller = addGXYController(ZOOM_CONTROLLER, map_component);
    ILcdGXYController ruler_controller = addGXYController(RULER_CONTROLLER, map_component);
    ILcdGXYController recenter_controller = addGXYController(RECENTER_CONTROLLER, map_component);
    ILcdGXYController magnifier_controller = addGXYController(MAGNIFIER_CONTROLLER, map_component);
    ILcdGXYController czoom_controller = addGXYController(CONTINUOUS_ZOOM_CONTROLLER, map_component);
    addGXYController(NAVIGATE_CONTROLLER, map_component);
    ILcdGXYController touch_navigate_controller = addGXYController(TOUCH_NAVIGATE_CONTROLLER, map_component);
    ILcdGXYController touch_select_controller = addGXYController(TOUCH_SELECT_CONTROLLER, map_component);
    ILcdGXYController touch_ruler_controller = addGXYController(TOUCH_RULER_CONTROLLER, map_component);

    // Pan is the initial controller. If it is absent, the view keeps whatever controller it had.
    if (pan_controller != null) {
      map_component.getMainGXYView().setGXYController(pan_controller);
    }

    // Create the controllers settables
    addControllerActiveSettable(select_controller, SELECT_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(pan_controller, PAN_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(zoom_controller, ZOOM_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(czoom_controller, CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(ruler_controller, RULER_CONTROLLER_ACTIVE_SETTABLE, map_component, true);

    addControllerActiveSettable(recenter_controller, RECENTER_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    // Only the magnifier settable is kept out of the tool bar. getActionBarsFor agrees by mapping
    // it to the menu bar only.
    addControllerActiveSettable(magnifier_controller, MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE, map_component, false);

    addControllerActiveSettable(touch_navigate_controller, TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(touch_select_controller, TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE, map_component, true);
    addControllerActiveSettable(touch_ruler_controller, TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE, map_component, true);

    // Create the components
    Component projection_choice_component = createComponent(PROJECTION_CHOICE_COMPONENT, map_component);

    // Create the active settables, insert them into the menu and toolbar
    addMenuAndToolBarActiveSettable(EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(MERCATOR_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(GNOMONIC_PROJECTION_ACTIVE_SETTABLE, map_component);
    addMenuAndToolBarActiveSettable(CASSINI_PROJECTION_ACTIVE_SETTABLE, map_component);

    // Create the projection edit action and insert it into the menu
    addMenuAction(EDIT_CURRENT_PROJECTION_ACTION, map_component);

    //Insert Component into toolbar or statusbar
    insertComponent(PROJECTION_CHOICE_COMPONENT, projection_choice_component, map_component);

    // The scale label is on by default. Setting "map.scales.insert" (no configPrefix) to false
    // removes it.
    boolean enable_map_scale_component = config.getBoolean(SCALES_INSERT_KEY, true);
    if (enable_map_scale_component) {
      addComponent(MAP_SCALE_LABEL_COMPONENT, map_component);
    }

    // Setup the other attribute ActiveSettables and put them in the menu
    addActiveSettableToMenu(FULL_SCREEN_ACTIVE_SETTABLE, map_component);
    addActiveSettableToMenu(GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE, map_component);
    addActiveSettableToMenu(SHOW_SCALE_ICON_ACTIVE_SETTABLE, map_component);

    // The component is created before its active settable, which wraps the navigationControls
    // field set by createComponent. Reversing these calls would hand the settable a null
    // component.
    addComponent(NAVIGATION_CONTROL_COMPONENT, map_component);
    addActiveSettableToMenu(NAVIGATION_CONTROL_ACTIVE_SETTABLE, map_component);

    // The same ordering applies here: the mouse location settable wraps mouseLocationComponent,
    // which this call fills in.
    addComponent(MOUSE_LOCATION_COMPONENT, map_component);
    addActiveSettableToMenu(MOUSE_LOCATION_ACTIVE_SETTABLE, map_component);

    addComponent(LOGO_ICON_COMPONENT, map_component);


    // Actions specific to selection, inserted in the popup menu
    addPopupAction(DELETE_SELECTION_ACTION, map_component);
    addPopupAction(CENTER_SELECTION_ACTION, map_component);
    addPopupAction(FIT_SELECTION_ACTION, map_component);
    addPopupAction(COPY_POINT_COORDINATE_ACTION, map_component);
    addPopupAction(COPY_LAST_CLICKED_COORDINATE_ACTION, map_component);

    addComponent(LAYER_CONTROL_COMPONENT, map_component);

    // Instantiate the balloon manager
    ALcdBalloonManager balloonManager = createBalloonManager(map_component);
    map_component.setBalloonManager(balloonManager);

    //The grid and the layers
    // 1st the area of interest layer
    ILcdGXYLayer aoi_layer = createGXYLayer(AREA_OF_INTEREST_LAYER, map_component);
    insertGXYLayer(AREA_OF_INTEREST_LAYER, aoi_layer, map_component);

    // 2nd the Geographic grid

    if (getProperties().getBoolean(getConfigPrefix() + "createGridLayer", true)) {
      ILcdGXYLayer grid_layer = createGXYLayer(GRID_LAYER, map_component);
      insertGXYLayer(GRID_LAYER, grid_layer, map_component);
    } else if (map_component.getMainGXYView() instanceof TLcdMapJPanel) {
      ((TLcdMapJPanel) map_component.getMainGXYView()).setWithGridLayer(false);
    } else if (map_component.getMainGXYView() instanceof TLcdMapJPanelLightWeight) {
      ((TLcdMapJPanelLightWeight) map_component.getMainGXYView()).setWithGridLayer(false);
    }


    // A null from an override leaves the view at its default extent.
    ILcdBounds initial_bounds = createInitialMapBounds(map_component);
    setInitialMapBounds(initial_bounds, map_component);

    // By default, allow snapping using the snapping engine.
    map_component.setSnappingActive(true);

    // This must be the last step: it clears the per-build fields (panels, choice component, order
    // manager), so any later helper call would see nulls.
    finalizeCreation(map_component);

    return map_component;
  }

  /**
   * Creates a new container from the given factory identifier and adds it to a map component.
   * @param aID the unique identifier of the container.
   * @param aMapComponent the map component in which the container will be added.
   * @see #createContainer(int, TLcyMapComponent)
   * @see #insertContainer(int , java.awt.Container, TLcyMapComponent)
   */
  private void addContainer(int aID, TLcyMapComponent aMapComponent) {
    Container container = createContainer(aID, aMapComponent);
    insertContainer(aID, container, aMapComponent);
  }

  /**
   * Creates a new <code>Component</code> instance from the given factory identifier and adds it to a map component.
   * @param aID the unique identifier of the component.
   * @param aMapComponent the map component in which the component will be added.
   * @see #createComponent(int, TLcyMapComponent)
   * @see #insertComponent(int , java.awt.Component, TLcyMapComponent)
   */
  private void addComponent(int aID, TLcyMapComponent aMapComponent) {
    Component component = createComponent(aID, aMapComponent);
    insertComponent(aID, component, aMapComponent);
  }

  /**
   * Creates a new menu action from an attribute identifier, and adds it to a map component.
   *
   * @param aID the unique identifier of the attribute.
   * @param aMapComponent the map component in which the action will be added.
   *
   * @see #createAction(int, TLcyMapComponent)
   */
  private void addMenuAction(int aID, TLcyMapComponent aMapComponent) {
    ILcdAction action = createAction(aID, aMapComponent);
    insertActionInMenu(aID, action, aMapComponent);
    // Registration happens even when the action is null or the map has no menu bar, so the config
    // key is always known to the action bar manager.
    ActionBarConfigs.registerAction(getConfigKey(aID), action, aMapComponent, menuBarActionBars, getProperties(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Creates a new popup menu action from an attribute identifier, and adds it to a map component.
   *
   * @param aID the unique identifier of the attribute.
   * @param aMapComponent the map component in which the action will be added.
   *
   * @see #createAction(int, TLcyMapComponent)
   */
  private void addPopupAction(int aID, TLcyMapComponent aMapComponent) {
    ILcdAction action = createAction(aID, aMapComponent);
    insertActionInPopupMenu(aID, action, aMapComponent);
    ActionBarConfigs.registerAction(getConfigKey(aID), action, aMapComponent, popupMenuActionBars, getProperties(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Creates a new active settable from an attribute identifier, and adds it to the menu of a map component.
   *
   * @param aID the unique identifier of the attribute.
   * @param aMapComponent the map component in which the active settable will be added.
   * @see #createActiveSettable(int, TLcyMapComponent)
   */
  private void addActiveSettableToMenu(int aID, TLcyMapComponent aMapComponent) {
    ILcyActiveSettable active_settable = createActiveSettable(aID, aMapComponent);
    insertActiveSettableInMenu(aID, active_settable, aMapComponent);
    ActionBarConfigs.registerActiveSettable(getConfigKey(aID), active_settable, aMapComponent, menuBarActionBars, getProperties(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }


  /**
   * Creates the active settable of a controller and adds it to the menu and (optionally) the tool bar of a map.
   *
   * @param aController the controller for which the active settable is created.
   * @param aActiveSettableID the unique identifier of the active settable.
   * @param aMapComponent the map component in which the active settable will be added.
   * @param aAlsoInToolBar if true, the active settable is also inserted in the tool bar of the map component.
   */
  private void addControllerActiveSettable(ILcdGXYController aController, int aActiveSettableID, TLcyMapComponent aMapComponent, boolean aAlsoInToolBar) {
    // A null controller gives a null settable. The insert helpers then skip it, but
    // registerActiveSettable still runs with null.
    ILcyActiveSettable active_settable = createGXYControllerActiveSettable(aActiveSettableID, aController, aMapComponent);
    insertActiveSettableInMenu(aActiveSettableID, active_settable, aMapComponent);
    String[] defaultActionBars;
    if (aAlsoInToolBar) {
      insertActiveSettableInToolBar(aActiveSettableID, active_settable, aMapComponent);
      defaultActionBars = menuAndToolBarActionBars;
    } else {
      defaultActionBars = menuBarActionBars;
    }
    ActionBarConfigs.registerActiveSettable(getConfigKey(aActiveSettableID), active_settable, aMapComponent, defaultActionBars, getProperties(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Creates a new active settable from an attribute identifier,
   * inserts it into the menu and tool bar of the map component.
   *
   * @param aID the unique identifier of the attribute.
   * @param aMapComponent the ILcyMapComponent being built.
   */
  private void addMenuAndToolBarActiveSettable(int aID, TLcyMapComponent aMapComponent) {
    ILcyActiveSettable active_settable = createActiveSettable(aID, aMapComponent);
    insertActiveSettableInMenu(aID, active_settable, aMapComponent);
    insertActiveSettableInToolBar(aID, active_settable, aMapComponent);
    ActionBarConfigs.registerActiveSettable(getConfigKey(aID), active_settable, aMapComponent, menuAndToolBarActionBars, getProperties(), fLucyEnv.getUserInterfaceManager().getActionBarManager());
  }

  /**
   * Clears the references to the objects that were only needed to build the TLcyMapComponent.
   */
  protected void finalizeCreation(TLcyMapComponent aMapComponent) {
    projectionChoiceComponent = null;
    toolBarPanel = null;
    mainPanel = null;
    centerPanel = null;
    mapLayerControl = null;
    navigationControls = null;
    mouseLocationComponent = null;
    independentTreeSupport = null;
    layerOrderManager = null;
  }

  /**
   * Creates an empty map component, i.e. a new instance of {@link TLcyMapComponent}.
   */
  protected TLcyMapComponent createEmptyMapComponent() {
    return new TLcyMapComponent();
  }

  /**
   * Creates the initial map bounds that need to be displayed on the map component when it is created.
   * By default, it returns fixed lon/lat bounds.
   */
  protected ILcdBounds createInitialMapBounds(TLcyMapComponent aMapComponent) {
    // The arguments are a lon/lat corner plus a width and height in degrees: lon -12 to 20 and lat
    // 35 to 60.
    return new TLcdLonLatBounds(-12, 35, 32, 25);
  }


  /**
   * Sets the ILcdBounds on the MapComponent. The bounds are expressed in a geodetic
   * reference with the default datum.
   *
   * @param aBounds the bounds to show, or null to leave the map as is.
   * @param aMapComponent the map component for which one would set the initial bounds.
   */
  protected void setInitialMapBounds(ILcdBounds aBounds, TLcyMapComponent aMapComponent) {
    if (aBounds != null)
      ApplicationPaneUtil.fitMapToBounds(aBounds, new TLcdGeodeticReference(new TLcdGeodeticDatum()), null, aMapComponent);
  }

  /**
   * Creates a name for the newly created map component.
   * Names for new map components will be of the following format:
   * <code>Map(2)</code>, with the number in parentheses also being optional.
   *
   * @param aMapComponent the map component the name is created for.
   *
   * @return a unique name for the new map component.
   */
  protected String createMapName(TLcyMapComponent aMapComponent) {
    // The localized "Map" label is the base, so the numbering follows the current language.
    return addNumberToMapNameIfNeeded(TLcyLang.getString("Map"), getLucyEnv().getMapManager());
  }

  protected String addNumberToMapNameIfNeeded(String aMapName, ILcyMapManager aMapManager) {
    //find a unique name for the map component based on the map name supplied:
    //try mapName and mapName(n) where n is a number.
    //the algorithm is a bit complex, but it needs to cover situations where the user
    //deleted map names and then hits the menu to create a new map component
    int name_index = 0;
    // This scans every open map and keeps the largest index needed, so the result does not depend
    // on the order of the maps.
    for (int map_index = 0; map_index < aMapManager.getMapComponentCount(); ++map_index) {
      String map_name = aMapManager.getMapComponent(map_index).getMapName();
      // An exact match, ignoring case, means the bare name is taken, so at least suffix (1) is
      // needed. With open maps "Map" and "Map(3)" the result is "Map(4)".
      if (map_name.equalsIgnoreCase(aMapName)) {
        name_index = Math.max(name_index, 1);
      } else if (map_name.toLowerCase().startsWith(aMapName.toLowerCase())) {
        // Only suffixes (0) through (99) are probed, and the first match wins because of the
        // break. A name like "Map(150)" therefore matches the "(1" prefix and yields index 2, not
        // 151.
        for (int index = 0; index < 100; index++) {
          String test_name = aMapName + "(" + index + ")";
          // This is a prefix test, so "Map(1)" also matches "Map(10)". Because probing starts at
          // 0, index 1 hits first and contributes 2, and the higher number is not seen.
          if (map_name.toLowerCase().startsWith(test_name.toLowerCase())) {
            name_index = Math.max(name_index, index + 1);
            break;
          }
        }
      }
    }
    // The result is one past the highest suffix found, so gaps left by closed maps are not reused.
    // Example: open maps "Map(2)" and "Map(5)" give "Map(6)".
    if (name_index > 0) {
      return aMapName + "(" + name_index + ")";
    } else {
      return aMapName;
    }
  }

  /**
   * Sets the name of the map component.
   *
   * @param aMapName the map name.
   * @param aMapComponent the map component.
   */
  protected void setMapName(String aMapName, TLcyMapComponent aMapComponent) {
    aMapComponent.setMapName(aMapName);
  }

  /**
   * Creates a new <code>ILcdAction</code> instance for a given identifier.
   *
   * @param aID the identifier of the action for which you want to create an action.
   * @param aMapComponent the ILcyMapComponent to which the action will apply.
   */
  protected ILcdAction createAction(int aID, TLcyMapComponent aMapComponent) {
    // Selection and coordinate actions get the popup-menu configuration prefix. All other ids fall
    // through to the menu-bar variant, and unknown ids yield null.
    switch (aID) {
      case COPY_POINT_COORDINATE_ACTION:
      case DELETE_SELECTION_ACTION:
      case CENTER_SELECTION_ACTION:
      case FIT_SELECTION_ACTION:
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        return createPopupAction(aID, aMapComponent);
      case COPY_LAYERS_ACTION:
        return new DropLayersAction(aMapComponent, getLucyEnv());
      default:
        return createDefaultAction(aID, aMapComponent);
    }
  }

  /**
   * Adds a menu action to the menu of the map component given by its identifier,
   * unless the map component is not menu bar capable.
   * @param aID the identifier of the action which needs to be inserted in the menu bar.
   * @param aAction the action that must be inserted in the menu bar of the map component.
   * @param aMapComponent the map component instance to which the action must be added.
   */
  protected void insertActionInMenu(int aID, ILcdAction aAction, TLcyMapComponent aMapComponent) {
    if (aMapComponent.isMenuBarCapable()) {
      configureMenuAction(aID, aAction, aMapComponent.getMenuBar(), aMapComponent);
    }
  }

  /**
   * Adds a popup menu action to the popup menu of the map component given by its identifier,
   * unless the map component is not popup menu capable.
   * @param aID the identifier of the action which needs to be inserted in the popup menu.
   * @param aAction the action that must be inserted in the popup menu of the map component.
   * @param aMapComponent the map component instance to which the action must be added.
   */
  protected void insertActionInPopupMenu(int aID, ILcdAction aAction, TLcyMapComponent aMapComponent) {
    if (aMapComponent.isPopupMenuCapable()) {
      configurePopupAction(aID, aAction, aMapComponent.getPopupMenu(), aMapComponent);
    }
  }

  /**
   * This is package-private and lazy. setConfigSourceName nulls the cache, so the next call
   * rereads the file.
   */
  ALcyProperties getProperties() {
    if (properties == null) {
      properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    }
    return properties;
  }

  private String getConfigKeyPrefix(int aID) {
    String config_file_prefix = getConfigKey(aID);
    // For ids with no config key this returns null. Callers that append ".menuBar." then build
    // keys starting with the literal "null".
    return config_file_prefix != null ? config_file_prefix + '.' : null;
  }

  /**
   * The key is configPrefix plus a fixed name. With the default prefix, OPEN_FILE_ACTION maps to
   * "TLcyMapAddOn.openFileAction". Changing configPrefix after creation changes every key.
   */
  private String getConfigKey(int aID) {
    String config_file_prefix = configPrefix;
    switch (aID) {
      case EDIT_CURRENT_PROJECTION_ACTION:
        config_file_prefix += "editCurrentProjectionAction";
        break;
      case EDIT_MAP_COMPONENT_ACTION:
        config_file_prefix += "editMapComponentAction";
        break;
      case CHANGE_BACKGROUND_COLOR_ACTION:
        config_file_prefix += "changeBackgroundColorAction";
        break;
      case OPEN_FILE_ACTION:
        config_file_prefix += "openFileAction";
        break;
      case SAVE_TO_FILE_ACTION:
        config_file_prefix += "saveFileAction";
        break;
      case SAVE_AS_FILE_ACTION:
        config_file_prefix += "saveAsFileAction";
        break;
      case COPY_LAYERS_ACTION:
        config_file_prefix += "copyLayersAction";
        break;
      case CENTER_SELECTION_ACTION:
        config_file_prefix += "centerSelectionAction";
        break;
      case FIT_SELECTION_ACTION:
        config_file_prefix += "fitSelectionAction";
        break;
      case CLOSE_MAP_ACTION:
        config_file_prefix += "closeMapAction";
        break;
      case SAVE_LAYER_ACTION:
        config_file_prefix += "saveLayerAction";
        break;
      case SAVE_LAYER_AS_ACTION:
        config_file_prefix += "saveLayerAsAction";
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION:
        config_file_prefix += "saveViewAsImageAction";
        break;
      case COPY_POINT_COORDINATE_ACTION:
        config_file_prefix += "copyPointCoordinateAction";
        break;
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        config_file_prefix += "copyLastClickedCoordinateAction";
        break;
      case DELETE_SELECTION_ACTION:
        config_file_prefix += "deleteSelectionAction";
        break;
      // SIMPLE_RECTANGULAR and EQUIDISTANT_CYLINDRICAL share the value 0, so this one case serves
      // both names.
      case SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "equidistantCylindricalProjectionActiveSettable";
        break;
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "orthographicProjectionActiveSettable";
        break;
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "stereographicProjectionActiveSettable";
        break;
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "mercatorProjectionActiveSettable";
        break;
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "pseudoMercatorProjectionActiveSettable";
        break;
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "transverseMercatorProjectionActiveSettable";
        break;
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "obliqueMercatorProjectionActiveSettable";
        break;
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "lambertConformalProjectionActiveSettable";
        break;
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "lambertAzimuthalEqualAreaProjectionActiveSettable";
        break;
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "polarStereographicNorthProjectionActiveSettable";
        break;
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "polarStereographicSouthProjectionActiveSettable";
        break;
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "albersEqualAreaConicProjectionActiveSettable";
        break;
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "gnomonicProjectionActiveSettable";
        break;
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "cassiniProjectionActiveSettable";
        break;
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        config_file_prefix += "ellipsoidalEquidistantCylindricalProjectionActiveSettable";
        break;
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "selectControllerActiveSettable";
        break;
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "panControllerActiveSettable";
        break;
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "zoomControllerActiveSettable";
        break;
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "continuousZoomControllerActiveSettable";
        break;
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "rulerControllerActiveSettable";
        break;
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "recenterControllerActiveSettable";
        break;
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "magnifierControllerActiveSettable";
        break;
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        config_file_prefix += "globalLabelDeconflictionActiveSettable";
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
        config_file_prefix += "fullScreenActiveSettable";
        break;
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
        config_file_prefix += "showScaleIconActiveSettable";
        break;
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        config_file_prefix += "mouseLocationActiveSettable";
        break;
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
        config_file_prefix += "navigationControlsActiveSettable";
        break;
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "touchNavigateControllerActiveSettable";
        break;
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "touchSelectControllerActiveSettable";
        break;
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        config_file_prefix += "touchRulerControllerActiveSettable";
        break;
      default:
        // Unknown ids, including the controller and component ids themselves, get no key.
        config_file_prefix = null;
    }
    return config_file_prefix;
  }

  private ILcdAction createDefaultAction(int aID, TLcyMapComponent aMapComponent) {
    ILcdAction action = null;
    switch (aID) {
      case EDIT_CURRENT_PROJECTION_ACTION:
        action = new GridReferenceAction(aMapComponent.getMainGXYView(), getLucyEnv());
        break;
      case EDIT_MAP_COMPONENT_ACTION:
        action = new MapPropertiesAction(getLucyEnv(), aMapComponent);
        break;
      case CHANGE_BACKGROUND_COLOR_ACTION:
        ChangeBackgroundColorAction change_background_color_action = new ChangeBackgroundColorAction(aMapComponent.getMainView(), fLucyEnv);
        change_background_color_action.setName(TLcyLang.getString("Background..."));
        action = change_background_color_action;
        break;
      case OPEN_FILE_ACTION:
        ConnectionAction map_open_action = new ConnectionAction(getLucyEnv(), aMapComponent);
        map_open_action.setName(TLcyLang.getString("Open"));
        action = map_open_action;
        break;
      case SAVE_TO_FILE_ACTION:
        SaveAction save_action = new SaveAction(getLucyEnv(), aMapComponent);
        save_action.setName(TLcyLang.getString("Save"));
        action = save_action;
        break;
      case CLOSE_MAP_ACTION:
        action = null;
        break;
      case SAVE_LAYER_ACTION:
        action = new SaveAsLayerAction(aMapComponent, getLucyEnv(), false);
        break;
      case SAVE_LAYER_AS_ACTION:
        action = new SaveAsLayerAction(aMapComponent, getLucyEnv(), true);
        break;
      case SAVE_AS_FILE_ACTION:
        action = new SaveAsAction(getLucyEnv(), aMapComponent);
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION:
        action = TLcySaveAsImageActionFactory.createActionForMapComponent(aMapComponent, fLucyEnv);
        break;
      default:
    }
    if (action != null) {
      // Only the menu-bar configuration is applied here. The same action may still be registered
      // for other bars by the caller.
      ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID)  + "menuBar.");
    }
    return action;
  }

  private ILcdAction createPopupAction(int aID, TLcyMapComponent aMapComponent) {
    ILcdAction action = null;
    switch (aID) {
      case DELETE_SELECTION_ACTION:
        DeleteSelectionAction delete_action = new DeleteSelectionAction(aMapComponent.getMainGXYView());
        // Deletes are reported to the global undo manager so they can be undone.
        delete_action.addUndoableListener(fLucyEnv.getUndoManager());
        action = delete_action;
        break;
      case CENTER_SELECTION_ACTION:
        TLinCenterSelectionAction center_action = new TLinCenterSelectionAction(aMapComponent.getMainView());
        action = center_action;
        break;
      case FIT_SELECTION_ACTION:
        TLinFitSelectionAction fit_action = new TLinFitSelectionAction(aMapComponent.getMainView());
        action = fit_action;
        break;
      case COPY_POINT_COORDINATE_ACTION:
        action = new CopyCoordinateAction(fLucyEnv, aMapComponent.getMainView());
        break;
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        action = new ViewToModelPointConverter(fLucyEnv, aMapComponent.getMainView());
        break;
      default:
    }
    if (action != null) {
      ActionBarConfigs.applyActionConfig(action, getProperties(), getConfigKeyPrefix(aID) + "popupMenu.");
    }
    return action;
  }

  private void configureMenuAction(int aID, ILcdAction aAction, ILcyActionBar aActionBar, TLcyMapComponent aMapComponent) {
    // Null actions, for example CLOSE_MAP_ACTION, and maps without a menu bar are skipped
    // silently.
    if (aAction == null || aActionBar == null) {
      return;
    }

    String config_file_prefix = getConfigKeyPrefix(aID) + "menuBar.";
    switch (aID) {
      case EDIT_CURRENT_PROJECTION_ACTION:
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, PROJECTION_MENU, aActionBar);
        break;
      case EDIT_MAP_COMPONENT_ACTION:
        String[] edit_menu = {TLcyLang.getString("Edit")};
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, edit_menu, aActionBar);
        break;
      case CHANGE_BACKGROUND_COLOR_ACTION:
        String map_menus[] = {TLcyLang.getString("Map"), TLcyLang.getString("Colors")};
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, map_menus, aActionBar);
        break;
      case OPEN_FILE_ACTION:
      case SAVE_TO_FILE_ACTION:
      case CLOSE_MAP_ACTION:
      case SAVE_LAYER_ACTION:
      case SAVE_LAYER_AS_ACTION:
      case SAVE_AS_FILE_ACTION:
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, FILE_MENU, aActionBar);
        break;
      case SAVE_VIEW_AS_IMAGE_ACTION:
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, FILE_MENU, aActionBar);
        break;
      default:

    }
  }

  private void configurePopupAction(int aID, ILcdAction aAction, ILcyActionBar aActionBar, TLcyMapComponent aMapComponent) {
    if (aAction == null || aActionBar == null) {
      return;
    }
    String config_file_prefix = getConfigKeyPrefix(aID) + "popupMenu.";
    switch (aID) {
      case CENTER_SELECTION_ACTION:
      case FIT_SELECTION_ACTION:
      case DELETE_SELECTION_ACTION:
      case COPY_POINT_COORDINATE_ACTION:
      case COPY_LAST_CLICKED_COORDINATE_ACTION:
        // Popup actions are placed at the top level, with no sub-menu path.
        ActionBarConfigs.addActionToBarWithSubMenusNoDeactivate(aAction, getProperties(), config_file_prefix, null, aActionBar);
        break;
    }
  }

  /**
   * Creates a new <code>ILcyActiveSettable</code> instance for a given identifier.
   *
   * @param aID the identifier of the settable for which you want to create the corresponding settable.
   * @param aMapComponent the ILcyMapComponent to which the settable will apply.
   */
  protected ILcyActiveSettable createActiveSettable(int aID,TLcyMapComponent aMapComponent) {
    ILcyActiveSettable active_settable = null;
    switch (aID) {
      case SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdEquidistantCylindrical(), TLcyLang.getString("Equidistant Cylindrical"), aMapComponent.getMainGXYView());
        break;
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdOrthographic(), TLcyLang.getString("Orthographic"), aMapComponent.getMainGXYView());
        break;
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdStereographic(), TLcyLang.getString("Stereographic"), aMapComponent.getMainGXYView());
        break;
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        TLcdMercator mercator = new TLcdMercator();
        // The latitude is clamped to ±85 degrees because Mercator northing grows without bound
        // toward the poles.
        mercator.setLatitudeLimits(new TLcdInterval(-85, 85));
        active_settable = new ProjectionActivator(mercator, TLcyLang.getString("Mercator"), aMapComponent.getMainGXYView());
        break;
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        TLcdPseudoMercator pseudoMercator = new TLcdPseudoMercator();
        pseudoMercator.setLatitudeLimits(new TLcdInterval(-85, 85));
        active_settable = new ProjectionActivator(pseudoMercator, TLcyLang.getString("Pseudo Mercator"), aMapComponent.getMainGXYView());
        break;
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdTransverseMercator(), TLcyLang.getString("Transverse Mercator"), aMapComponent.getMainGXYView());
        break;
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdLambertConformal(), TLcyLang.getString("Lambert Conformal"), aMapComponent.getMainGXYView());
        break;
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdLambertAzimuthalEqualArea(), TLcyLang.getString("Lambert Azimuthal Equal Area"), aMapComponent.getMainGXYView());
        break;
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
        // The polar stereographic constructor argument selects the pole: 0 for north here, 1 for
        // south below.
        active_settable = new ProjectionActivator(new TLcdPolarStereographic(0), TLcyLang.getString("Polar Stereographic (North)"), aMapComponent.getMainGXYView());
        break;
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdPolarStereographic(1), TLcyLang.getString("Polar Stereographic (South)"), aMapComponent.getMainGXYView());
        break;
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdAlbersEqualAreaConic(), TLcyLang.getString("Albers Equal Area Conic"), aMapComponent.getMainGXYView());
        break;
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdObliqueMercator(), TLcyLang.getString("Oblique Mercator"), aMapComponent.getMainGXYView());
        break;
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdGnomonic(), TLcyLang.getString("Gnomonic"), aMapComponent.getMainGXYView());
        break;
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdCassini(), TLcyLang.getString("Cassini"), aMapComponent.getMainGXYView());
        break;
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        active_settable = new ProjectionActivator(new TLcdEllipsoidalEquidistantCylindrical(), TLcyLang.getString("Ellipsoidal Equidistant Cylindrical"), aMapComponent.getMainGXYView());
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
        // Create and add the full screen toggle action
        // On Mac OS, no full screen action is created.
        if (TLcdSystemPropertiesUtil.isMacOS()) { return null; }
        boolean show_map_component = getProperties().getBoolean(configPrefix + "fullScreenActiveSettable.showMapComponentFullScreen", true);
        ILcdGXYView gxy_view = aMapComponent.getMainGXYView();
        // Only the view goes full screen when configured and the view is an AWT component.
        // Otherwise the whole map component does.
        if (!show_map_component && gxy_view instanceof Component) {
          // Put only the view full screen instead of the whole map component.
          active_settable = new TLcyFullScreenActiveSettable((Component) gxy_view, BorderLayout.CENTER, getLucyEnv());
        } else {
          active_settable = new TLcyFullScreenActiveSettable(aMapComponent.getComponent(), BorderLayout.CENTER, getLucyEnv() );
        }
        active_settable.putValue("AcceleratorKey", KeyStroke.getKeyStroke("F11"));
        break;
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
        // The "useViewLabelPainter" system preference switches back to the label painter action
        // instead of the label placer.
        boolean restore_old_behavior = getLucyEnv().getPreferencesManager().getSystemPreferences().getBoolean("useViewLabelPainter", false);
        if (restore_old_behavior) {
          active_settable = new GlobalLabelPainterAction( getLucyEnv(), aMapComponent.getMainGXYView());
        }
        else {
          active_settable = new GlobalLabelPlacerAction(aMapComponent.getMainGXYView(), getLucyEnv());
        }
        break;
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
        ILcdIcon scale_icon = createIcon(SCALE_ICON, aMapComponent);
        // Without a scale icon there is no toggle, so the returned settable is null.
        if (scale_icon != null) {
          active_settable = new MapComponentActivator(this,aMapComponent, scale_icon);
        }
        break;
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
        // This relies on the component already having been created during this build. After
        // finalizeCreation, the field is null.
        active_settable = new ComponentActiveSettable(navigationControls, TLcyLang.getString("Navigation Controls"));
        break;
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        active_settable = new ComponentActiveSettable(mouseLocationComponent, TLcyLang.getString("Mouse Location"));
        break;
      default:
    }

    if (active_settable != null) {
      // Settables are configured for every bar they may appear in, so config keys such as
      // ".toolBar." apply even before insertion.
      registerActiveSettableActionBars(aID, active_settable);
    }

    return active_settable;
  }

  private void configureProjectionSettable(ILcyActiveSettable aActiveSettable, ILcyActionBar aBar, String aPrefix) {
    ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable, getProperties(), aPrefix, PROJECTION_MENU, false, aBar);
  }

  private void configureControllerSettable(ILcyActiveSettable aActiveSettable, ILcyActionBar aBar, String aPrefix) {
    ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable, getProperties(), aPrefix, CONTROLLER_MENU, false, aBar);
  }

  /**
   * Inserts an active settable in the menu of the map component.
   * <p/>Projection active settables go to the projection menu, controller active settables to the controls menu,
   * and the other known active settables to the map menu. Any other active settable
   * is added to the <code>TLcyGroupDescriptor.DEFAULT</code> group.
   * @param aID the identifier of the active settable which needs to be inserted in the menu bar.
   * @param aActiveSettable the active settable that must be inserted in the menu bar of the map component.
   * @param aMapComponent the map component instance to which the active settable must be added.
   */
  protected void insertActiveSettableInMenu(int aID, ILcyActiveSettable aActiveSettable, TLcyMapComponent aMapComponent) {
    if (aMapComponent.isMenuBarCapable() && aActiveSettable != null) {
      ILcyMenuBar menu_bar = aMapComponent.getMenuBar();
      if (menu_bar != null) {
        // The menu prefix is built from getConfigKeyPrefix. Ids with no config key produce a
        // prefix beginning with "null".
        String config_file_prefix = getConfigKeyPrefix(aID) + "menuBar.";
        switch (aID) {
          case SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE:
          case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
          case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
          case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
          case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
          case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
          case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
          case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
          case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
          case CASSINI_PROJECTION_ACTIVE_SETTABLE:
          case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
            configureProjectionSettable(aActiveSettable, menu_bar, config_file_prefix);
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
            configureControllerSettable(aActiveSettable, menu_bar, config_file_prefix);
            break;
          case FULL_SCREEN_ACTIVE_SETTABLE:
          case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
          case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
          case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
          case MOUSE_LOCATION_ACTIVE_SETTABLE:
            ActionBarConfigs.addActiveSettableToBarWithSubMenus(aActiveSettable, getProperties(), config_file_prefix, MAP_MENU, menu_bar);
            break;

          default:
            menu_bar.insertActiveSettable(aActiveSettable, TLcyGroupDescriptor.DEFAULT);
        }
      }
    }
  }

  /**
   * Inserts an active settable in the tool bar of the map component.
   * <p/>Projection active settables are added to the projection choice component when present,
   * controller active settables are added to the tool bar, and any other active settable
   * is added to the <code>TLcyGroupDescriptor.DEFAULT</code> group.
   * @param aID the identifier of the active settable which needs to be inserted in the tool bar.
   * @param aActiveSettable the active settable that must be inserted in the tool bar of the map component.
   * @param aMapComponent the map component instance to which the active settable must be added.
   */
  protected void insertActiveSettableInToolBar(int aID, ILcyActiveSettable aActiveSettable, TLcyMapComponent aMapComponent) {
    if (aMapComponent.isToolBarCapable() && aActiveSettable != null) {

      ILcyToolBar toolbar = aMapComponent.getToolBar();
      if (toolbar != null) {
        String config_file_prefix = getConfigKeyPrefix(aID) + "toolBar.";

        switch (aID) {
          case SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE:
          case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
          case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
          case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
          case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
          case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
          case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
          case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
          case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
          case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
          case CASSINI_PROJECTION_ACTIVE_SETTABLE:
          case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
            // Each projection can be hidden from the tool bar with its ".toolBar.insert" key,
            // while staying in the menu.
            boolean insert = getProperties().getBoolean(config_file_prefix + "insert", true);
            if (insert) {
              // A projection settable goes into the chooser instead of appearing as a separate
              // tool bar button while the chooser exists. The chooser exists only during
              // createMapComponent, so later calls add buttons.
              if (aActiveSettable instanceof ProjectionActivator && this.projectionChoiceComponent != null) {
                this.projectionChoiceComponent.addProjectionAction(((ProjectionActivator) aActiveSettable).getController());
              }
              else {
                ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable, getProperties(), config_file_prefix, null, false, toolbar);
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
          case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
          case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
          case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
            ActionBarConfigs.addActiveSettableToBarNoConfig(aActiveSettable, getProperties(), config_file_prefix, null, false, toolbar);
            break;
          default:
            toolbar.insertActiveSettable(aActiveSettable, TLcyGroupDescriptor.DEFAULT);

        }

      }
    }
  }

  /**
   * Creates a new ILcdGXYController for a given identifier.
   *
   * @param aID the identifier of the controller you want to create.
   * @param aMapComponent the map component instance for which the controller is created.
   * @return the new controller, or null for an unknown identifier.
   */
  protected ILcdGXYController createGXYController(int aID, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case SELECT_CONTROLLER: {
        Object undoable;
        Object controller;
        ActionListener double_click_action = new PopupDefaultAction(aMapComponent);
        // -1 is passed straight to both controller models when no sensitivity is configured, so
        // their own meaning of -1 applies.
        int sensitivity = getProperties().getInt(configPrefix + "selectController.sensitivity", -1);
        // The lazy edit-controller model is the default. Setting useEditController2 false selects
        // the older controller with the custom selection modes below.
        if (getProperties().getBoolean(configPrefix + "useEditController2", true)) {
          LazySelectEditToolTipController edit_controller = new LazySelectEditToolTipController(aMapComponent);
          edit_controller.setToolTipsEnabled(false);
          edit_controller.setSnappables(aMapComponent.getSnapList());
          edit_controller.setDoubleClickAction(double_click_action);
          if (aMapComponent.getPopupMenu() != null) {
            ShowPopupMenuAction show_popup_action = new ShowPopupMenuAction(aMapComponent.getPopupMenu(), aMapComponent.getMainGXYView());
            edit_controller.setRightClickAction(show_popup_action);
          }
          TLcdGXYEditControllerModel2 edit_controller_model = edit_controller.getEditControllerModel();
          edit_controller_model.setStringTranslator(TLcyLang.getStringTranslator());
          edit_controller_model.setSensitivity(sensitivity);
          // With this variant, undo events come from the edit model, not from the controller
          // itself.
          undoable = edit_controller_model;

          edit_controller.getSelectControllerModel().setSensitivity(sensitivity);
          controller = edit_controller;

        } else {
          SelectEditToolTipController edit_controller = new SelectEditToolTipController(aMapComponent);
          edit_controller.setToolTipsEnabled(false);
          TLcdGXYSelectControllerModelSW select_controller_model = new TLcdGXYSelectControllerModelSW() {
            // The mode is chosen by the exact modifier set: Alt or AltGr alone gives 2, Shift
            // alone gives 1, anything else including Ctrl gives 0.
            public int selectionMode(MouseEvent me) {
              if (isAltOnly(me)) {
                return 2;
              } else if (isShiftOnly(me)) {
                return 1;
              } else {
                return 0;
              }
            }
          };
          edit_controller.setSnappables(aMapComponent.getSnapList());
          edit_controller.setGXYSelectControllerModel(select_controller_model);
          edit_controller.setActionOnDoubleClick(double_click_action);
          edit_controller.setSensitivity(sensitivity);
          if (aMapComponent.getPopupMenu() != null) {
            ShowPopupMenuAction show_popup_action = new ShowPopupMenuAction(aMapComponent.getPopupMenu(), aMapComponent.getMainGXYView());
            edit_controller.setActionOnRightMouseButtonPressed(show_popup_action);
          }

          undoable = edit_controller;
          controller = edit_controller;

        }
        ((ILcdUndoableSource) undoable).addUndoableListener(getLucyEnv().getUndoManager());

        String cursor_icon = getProperties().getString(configPrefix + "selectController.cursor", (String) null);
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "selectController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Select cursor", (ALcdGXYController) controller);

        return (ILcdGXYController) controller;
      }
      case PAN_CONTROLLER: {
        MiddleButtonSafePanController pan_controller = new MiddleButtonSafePanController(aMapComponent);

        pan_controller.setDragImageOnPan(true);
        pan_controller.setDrawLineOnPan(false);
        // Continuous repaint while dragging is on by default. When false, only the dragged image
        // moves until release.
        pan_controller.setDragViewOnPan(getProperties().getBoolean(configPrefix + "panController.continuousRepaint", true));
        pan_controller.setName(TLcyLang.getString("Pan"));
        pan_controller.setShortDescription(TLcyLang.getString("Pan: Drag the mouse"));

        String cursor_icon = getProperties().getString(configPrefix + "panController.cursor", (String) null);
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "panController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Pan cursor", pan_controller);

        return pan_controller;
      }
      case ZOOM_CONTROLLER: {
        MapZoomController zoom_controller = new MapZoomController(aMapComponent, "MIXED");
        zoom_controller.setName(TLcyLang.getString("Zoom"));
        zoom_controller.setShortDescription(TLcyLang.getString("Zoom: Drag a rectangle to zoom in (left button) or out (right button)"));
        zoom_controller.setForceToSquare(false);

        ALcyProperties config = getProperties();
        boolean drag_centered = config.getBoolean(configPrefix + "zoomController.dragCentered", false);
        zoom_controller.setDragCentered(drag_centered);
        // A rectangle zoom mode of 1 is always applied here, regardless of configuration.
        zoom_controller.setRectangleZoomMode(1);

        // Only zoom and continuous zoom have a default cursor image. The other controllers keep
        // their own cursor unless one is configured.
        String cursor_icon = getProperties().getString(configPrefix + "zoomController.cursor", "images/ZoomRectCursor.gif");
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "zoomController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Zoom cursor", zoom_controller);

        return zoom_controller;
      }
      case RULER_CONTROLLER: {
        ALcdGXYController ruler_controller;
        if (getProperties().getBoolean(configPrefix + "ruler.useOldRuler", false)) {
          ruler_controller = createRulerController(aMapComponent);
        }
        else {
          ILcyLucyEnv lucy_env = getLucyEnv();
          boolean terrain_ruler_available = true;
          try {
            // This probes for the terrain ruler class by name so the build still runs when that
            // class is absent, falling back to the basic ruler.
            Class.forName("com.luciad.tea.TLcdTerrainRulerController");
          }
          catch (ClassNotFoundException ignore) {
            terrain_ruler_available = false;
          }

          TLcdAdvancedMapRulerController ruler_controller2;
          if (terrain_ruler_available) {
            ruler_controller2 = RulerControllerFactory.createRulerController(aMapComponent, getLucyEnv());
          }
          else {
            ruler_controller2 = new BasicRulerController(aMapComponent);
          }
          ruler_controller2.setHaloEnabled(true);
          ruler_controller2.setHaloThickness(1);
          ruler_controller2.setHaloColor(Color.BLUE);
          ruler_controller2.setLineStyle(new TLcdGXYPainterColorStyle(Color.WHITE));
          ruler_controller2.setAzimuthFormat(new RadianToDegreeFormat(lucy_env.getDefaultAzimuthFormat()));
          ruler_controller2.setDisplayAzimuth(true);
          ruler_controller2.setLabelVGap(4);
          ruler_controller2.setDistanceFormat(lucy_env.getDefaultDistanceFormat());
          ruler_controller2.setHotPointIcon(GXYPenFactory.hotPointIcon);

          // The listener updates this ruler when the environment's azimuth or distance format
          // changes.
          lucy_env.addPropertyChangeListener(new RulerFormatListener(lucy_env, ruler_controller2));

          ruler_controller2.setShortDescription(ruler_controller2.getName() + ": " + ruler_controller2.getShortDescription());

          //snap on lines layer
          ruler_controller2.setSnappables(aMapComponent.getSnapList());
          // This is where the ruler returns after a measurement: the pan controller if it was
          // added, otherwise the first available controller, or null if none is registered yet.
          ILcdGXYController controller_after_ruler = aMapComponent.retrieveAvailableGXYController(PAN_CONTROLLER);

          if (controller_after_ruler == null && aMapComponent.getAvailableGXYControllerCount() > 0) {
            controller_after_ruler = aMapComponent.getAvailableGXYController(0);
          }

          // The default location value 2 is passed to RulerPaneController unchanged.
          int application_pane_location = getProperties().getInt(configPrefix + "ruler.applicationPaneLocation", 2);
          aMapComponent.getMainGXYView().addPropertyChangeListener(new RulerPaneController(fLucyEnv, aMapComponent, ruler_controller2, controller_after_ruler, application_pane_location, terrain_ruler_available));
          
          ruler_controller = ruler_controller2;
        }
        String cursor_icon = getProperties().getString(configPrefix + "rulerController.cursor", (String) null);
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "rulerController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Ruler cursor",ruler_controller);

        return ruler_controller;
      }
      case RECENTER_CONTROLLER: {
        RecenterController recenter_map_controller = new RecenterController(aMapComponent);
        recenter_map_controller.setShortDescription(recenter_map_controller.getName() + ": " + recenter_map_controller.getShortDescription());

        String cursor_icon = getProperties().getString(configPrefix + "recenterController.cursor", (String) null);
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "recenterController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Recenter cursor", recenter_map_controller);

        return recenter_map_controller;
      }
      case MAGNIFIER_CONTROLLER: {
        MagnifierController magnifier_controller = new MagnifierController(aMapComponent);
        magnifier_controller.setIcon(TLcdIconFactory.create("search"));
        magnifier_controller.setName(TLcyLang.getString("Magnifier"));
        magnifier_controller.setShortDescription(TLcyLang.getString("Magnifier: click and drag with the mouse"));

        String cursor_icon = getProperties().getString(configPrefix + "magnifierController.cursor", (String) null);
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "magnifierController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Magnifier cursor", magnifier_controller);

        return magnifier_controller;
      }
      case CONTINUOUS_ZOOM_CONTROLLER: {
        ModelHandlerList compositeLayerModelAccuracy = new ModelHandlerList();
        compositeLayerModelAccuracy.add(new RasterLayerModelAccuracy());
        compositeLayerModelAccuracy.add(new ModelHandlerList(getLucyEnv(), ILinLayerModelAccuracy.class));
        ZoomDragController continuous_zoom_controller = new ZoomDragController(getLucyEnv(), aMapComponent, compositeLayerModelAccuracy);
        continuous_zoom_controller.setName(TLcyLang.getString("Zoom"));

        String zoomingSpotIconPath = getProperties().getString(configPrefix + "continuousZoomController.zoomingSpotIcon", null);
        if (zoomingSpotIconPath != null) {
          ILcdIcon zoomingSpotIcon = TLcdIconFactory.create(zoomingSpotIconPath);
          // This hot point is read from a "selectController." key, not a
          // "continuousZoomController." key.
          int[] zoomingSpotIconHotPointArray = getProperties().getIntArray(configPrefix + "selectController.zoomingSpotIconHotPoint", null);

          Point hotPoint;
          if (zoomingSpotIconHotPointArray == null) {
            // Without a configured hot point the icon is anchored at its center, for example
            // (16,16) for a 32×32 icon.
            hotPoint = new Point(zoomingSpotIcon.getIconWidth() / 2, zoomingSpotIcon.getIconHeight() / 2);
          }
          else {
            // A configured array with fewer than two entries throws here. Extra entries are
            // ignored.
            hotPoint = new Point(zoomingSpotIconHotPointArray[0], zoomingSpotIconHotPointArray[1]);
          }

          continuous_zoom_controller.setIcon2(zoomingSpotIcon, hotPoint);
        }
        String cursor_icon = getProperties().getString(configPrefix + "continuousZoomController.cursor", "images/ZoomArrowCursor.gif");
        int[] cursor_hotpoint = getProperties().getIntArray(configPrefix + "continuousZoomController.cursorHotPoint", null);
        setCursorFromConfig(cursor_icon, cursor_hotpoint, "Zoom cursor", continuous_zoom_controller);
        return continuous_zoom_controller;
      }
      case NAVIGATE_CONTROLLER: {
        CompositeGXYController composite_controller = new CompositeGXYController();

        // One flag drives both the wheel zoom and the pan drag repaint behaviour.
        boolean continuous = getProperties().getBoolean(configPrefix + "navigateController.continuousRepaint", true);

        ModelHandlerList compositeLayerModelAccuracy = new ModelHandlerList();
        compositeLayerModelAccuracy.add(new RasterLayerModelAccuracy());
        compositeLayerModelAccuracy.add(new ModelHandlerList(getLucyEnv(), ILinLayerModelAccuracy.class));

        MouseWheelZoomController2 ctrl_zoom_wheel_controller = new MouseWheelZoomController2(getLucyEnv(), compositeLayerModelAccuracy);
        composite_controller.addGXYController(ctrl_zoom_wheel_controller);

        MouseWheelZoomController zoom_wheel_controller = new MouseWheelZoomController(getLucyEnv(), continuous);
        String zoomingSpotIconPath = getProperties().getString(configPrefix + "navigateController.zoomingSpotIcon", null);
        if (zoomingSpotIconPath != null) {
          ILcdIcon zoomingSpotIcon = TLcdIconFactory.create(zoomingSpotIconPath);
          int[] zoomingSpotIconHotPointArray = getProperties().getIntArray(configPrefix + "navigateController.zoomingSpotIconHotPoint", null);

          Point hotPoint;
          if (zoomingSpotIconHotPointArray == null) {
            hotPoint = new Point(zoomingSpotIcon.getIconWidth() / 2, zoomingSpotIcon.getIconHeight() / 2);
          }
          else {
            hotPoint = new Point(zoomingSpotIconHotPointArray[0], zoomingSpotIconHotPointArray[1]);
          }
          zoom_wheel_controller.setAnchoredIcon(new TLcdAnchoredIcon(zoomingSpotIcon, hotPoint));
        }
        composite_controller.addGXYController(zoom_wheel_controller);


        MiddleButtonSafePanController navigate_pan_controller = new MiddleButtonSafePanController();
        navigate_pan_controller.setRestoreCursor(true);
        navigate_pan_controller.setDragViewOnPan(continuous);
        navigate_pan_controller.setDrawLineOnPan(false);
        // Don't forget to change the pan mouse button.
        MouseButtonMappingController basic_pan_controller = new MouseButtonMappingController(navigate_pan_controller);
        // The buttons are remapped so the navigate pan answers to a different mouse button than
        // the plain pan controller.
        basic_pan_controller.setButtonMap(2, 1);
        composite_controller.addGXYController(basic_pan_controller);

        return composite_controller;
      }
      case TOUCH_NAVIGATE_CONTROLLER: {
        return new TLcdGXYTouchNavigateController();
      }
      case TOUCH_SELECT_CONTROLLER: {
        com.luciad.internal.lucy.map.touch.TouchSelectEditActionController editSelectController =
            new com.luciad.internal.lucy.map.touch.TouchSelectEditActionController(getProperties(),
                                                                             getConfigPrefix() + "touchSelectController.",
                                                                             getConfigPrefix() + "touchEditController.",
                                                                             getLucyEnv(),
                                                                             aMapComponent);
        // An edit controller is always updatable, so it requires an undoable listener
        editSelectController.addUndoableListener(getLucyEnv().getUndoManager());
        // Add snapping.
        editSelectController.setSnappables(aMapComponent.getSnapList());
        // Set the next controller, that will generally bring us back to the main touch controller.
        editSelectController.setNextGXYController(new TLcdGXYTouchNavigateController());
        if (aMapComponent.getPopupMenu() != null) {
          ShowPopupMenuAction show_popup_action = new ShowPopupMenuAction(aMapComponent.getPopupMenu(), aMapComponent.getMainGXYView());
          editSelectController.setPostTouchAndHoldAction(show_popup_action);
          // The touch-and-hold icon is set only together with the popup action, because it signals
          // that the popup is available.
          editSelectController.setTouchAndHoldIcon(new TLcdImageIcon("images/gui/touchicons/pressandhold_80.png"));
        }
        return editSelectController;
      }
      case TOUCH_RULER_CONTROLLER: {
        TLcdMapTouchRulerController touch_ruler_controller = new TLcdMapTouchRulerController(new com.luciad.internal.lucy.map.touch.TouchEditController(null,
                                                                                                                                                                 getProperties(),
                                                                                                                                                                 configPrefix + "touchRulerController.",
                                                                                                                                                                 getLucyEnv(),
                                                                                                                                                                 aMapComponent),
                                                                                             new com.luciad.internal.lucy.map.touch.TouchSelectEditActionController(getProperties(),
                                                                                                                                                              "dummyPrefix",
                                                                                                                                                              configPrefix + "touchRulerController.",
                                                                                                                                                              getLucyEnv(),
                                                                                                                                                              aMapComponent
                                                                                             ));


        touch_ruler_controller.setAzimuthFormat(new RadianToDegreeFormat(getLucyEnv().getDefaultAzimuthFormat()));
        touch_ruler_controller.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
        touch_ruler_controller.setHotPointIcon(GXYPenFactory.hotPointIcon);

        // Add snapping.
        touch_ruler_controller.setSnappables(aMapComponent.getSnapList());

        // Register the main controller as next controller,  this way when we are done editing, we get back to the multi-touch controller
        // that implements the zoom, pan and rotate.
        touch_ruler_controller.appendGXYController(new TLcdGXYTouchNavigateController());

        return touch_ruler_controller;

      }
      default: {
        return null;
      }
    }

  }

  private static void setCursorFromConfig(String aCursorIdentifier, int[] aCursorHotPoint, String aCursorName, ALcdGXYController aController) {
    // Without a configured cursor identifier, the controller keeps its existing cursor.
    if (aCursorIdentifier != null) {
      int[] cursor_hot_point = aCursorHotPoint;
      // Any hot point that is not exactly two numbers is replaced by (6,6).
      if (cursor_hot_point == null || cursor_hot_point.length != 2) {
        cursor_hot_point = new int[]{6, 6};
      }
      aController.setCursor(LayerModelQueries.createCursor(TLcdIconFactory.create(aCursorIdentifier),
                                                                                 new Point(cursor_hot_point[0], cursor_hot_point[1]),
                                                                                 aCursorName));
    }
  }

  private boolean isShiftOnly(MouseEvent me) {
    return (me.isShiftDown() && !me.isAltDown() && !me.isAltGraphDown() && !me.isControlDown());
  }

  private boolean isAltOnly(MouseEvent me) {
    return ((me.isAltDown() || me.isAltGraphDown()) && !me.isShiftDown() && !me.isControlDown());
  }

  private ALcdGXYController createRulerController(TLcyMapComponent aMapComponent) {
    ILcyLucyEnv lucy_env = getLucyEnv();
    RulerController ruler_controller = new RulerController(aMapComponent);
    ruler_controller.setAzimuthFormat(lucy_env.getDefaultAzimuthFormat());
    ruler_controller.setDistanceFormat(lucy_env.getDefaultDistanceFormat());

    lucy_env.addPropertyChangeListener(new RulerFormatListener(lucy_env, ruler_controller));

    ruler_controller.setShortDescription(ruler_controller.getName() + ": " + ruler_controller.getShortDescription());

    //we always want to display the geodesics version of the ruler against a map
    ruler_controller.setDrawGeodesicLine(true);

    //snap on lines layer
    ruler_controller.setSnappables(aMapComponent.getSnapList());

    ILcdGXYController controller_after_ruler = aMapComponent.retrieveAvailableGXYController(PAN_CONTROLLER);

    if (controller_after_ruler == null && aMapComponent.getAvailableGXYControllerCount() > 0) {
      controller_after_ruler = aMapComponent.getAvailableGXYController(0);
    }

    // The fallback controller is resolved once, here. If no controller exists yet, the action
    // receives null.
    ruler_controller.setCloseAction(new TLcdGXYSetControllerAction(aMapComponent.getMainGXYView(), controller_after_ruler));
    ruler_controller.setGhostColor(Color.yellow);


    return ruler_controller;
  }

  /**
   * This listener helps to update the ruler if distance/azimuth formats change.
   */
  private static class RulerFormatListener extends WeakPropertyChangeListener {
    public RulerFormatListener(ILcyLucyEnv aLucyEnv, RulerController aObject) {
      super(aLucyEnv, aObject);
    }

    public RulerFormatListener(ILcyLucyEnv aLucyEnv, TLcdAdvancedMapRulerController aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      // A null event means "refresh everything", so both formats are reapplied.
      if (evt == null || "defaultAzimuthFormat".equalsIgnoreCase(evt.getPropertyName()) || "defaultUserAzimuthUnit".equalsIgnoreCase(evt.getPropertyName())) {
        //Just set the new format;
        Format new_format = getLucyEnv().getDefaultAzimuthFormat();
        if (aToModify instanceof RulerController) {
          ((RulerController) aToModify).setAzimuthFormat(new_format);
        } else {
          ((TLcdAdvancedMapRulerController) aToModify).setAzimuthFormat(new RadianToDegreeFormat(new_format));
        }
      }

      if (evt == null || "defaultDistanceFormat".equalsIgnoreCase(evt.getPropertyName()) || "defaultUserDistanceUnit".equalsIgnoreCase(evt.getPropertyName())) {
        TLcdDistanceFormat new_format = getLucyEnv().getDefaultDistanceFormat();
        if (aToModify instanceof RulerController) {
          ((RulerController) aToModify).setDistanceFormat(new_format);
        } else {
          ((TLcdAdvancedMapRulerController) aToModify).setDistanceFormat(new_format);
        }
      }

    }
  }

  private static class RulerControllerFactory {
    public static TLcdAdvancedMapRulerController createRulerController(ILcyMapComponent aMapComponent, ILcyLucyEnv aLucyEnv) {
      return new TerrainRulerController(aMapComponent, aLucyEnv);
    }
  }

  private ILcdGXYController addGXYController(int aID, TLcyMapComponent aMapComponent) {
    ILcdGXYController controller = createGXYController(aID, aMapComponent);
    insertGXYController(aID, controller, aMapComponent);
    return controller;
  }

  /**
   * Adds a ILcdGXYController to the available controllers of a map component, under the given identifier.
   * Nothing happens if the controller is null.
   *
   * @param aID the identifier of the controller you want to add.
   * @param aGXYController the controller that needs to be added to the map component.
   * @param aMapComponent the map component instance to which the controller must be added.
   *
   * @see #createGXYController(int, TLcyMapComponent)
   */
  protected void insertGXYController(int aID, ILcdGXYController aGXYController, TLcyMapComponent aMapComponent) {
    if (aGXYController != null) {
      aMapComponent.addAvailableGXYController(aGXYController, aID);
    }
  }

  /**
   * Creates a new <code>ILcyActiveSettable</code> for an ILcdGXYController with a given identifier.
   *
   * @param aID the identifier of the controller for which the active settable must be created.
   * @param aController the ILcdGXYController instance for which we want to create an active settable.
   * @param aMapComponent the ILcyMapComponent to which the settable will apply.
   */
  protected ILcyActiveSettable createGXYControllerActiveSettable(int aID, ILcdGXYController aController, TLcyMapComponent aMapComponent) {
    // No controller means no settable, and therefore no tool bar or menu entry either.
    if (aController == null) {
      return null;
    }
    TLcyGXYSetControllerActiveSettable active_settable = null;

    switch (aID) {
      case SELECT_CONTROLLER_ACTIVE_SETTABLE:
        // Every case builds the same settable type and differs only in its help id.
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "select");
        break;
      case PAN_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "pan");
        break;
      case ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "zoom");
        break;
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "magnify");
        break;
      case RULER_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "ruler");
        break;
      case RECENTER_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "recenter");
        break;
      case TOUCH_NAVIGATE_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch navigation");
        break;
      case TOUCH_SELECT_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch selection");
        break;
      case TOUCH_RULER_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "touch ruler");
        break;
      case CONTINUOUS_ZOOM_CONTROLLER_ACTIVE_SETTABLE:
        active_settable = new TLcyGXYSetControllerActiveSettable(aController, aMapComponent.getMainGXYView(), getLucyEnv());
        active_settable.putValue("HelpID", CONTROLLER_HELP_ID_PREFIX + "continuousZoom");
        break;
      default:
    }
    if (active_settable != null) {
      registerActiveSettableActionBars(aID, active_settable);
    }
    return active_settable;
  }

  private void registerActiveSettableActionBars(int aID, ILcyActiveSettable aActiveSettable) {
    String[] actionBars = getActionBarsFor(aID);
    configureActionBars(aID, aActiveSettable, actionBars);
  }

  private void configureActionBars(int aID, ILcyActiveSettable aActiveSettable, String[] aActionBarsForActiveSettable) {
    String configuration_prefix = getConfigKeyPrefix(aID);
    for (String actionBarID : aActionBarsForActiveSettable) {
      ActionBarConfigs.applyActiveSettableConfig(aActiveSettable, getProperties(), configuration_prefix + actionBarID + '.');
    }
  }

  private static String[] getActionBarsFor(int aID) {
    String[] actionBars;
    switch (aID) {
      case SIMPLE_RECTANGULAR_PROJECTION_ACTIVE_SETTABLE:
      case ORTOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case STEREOGRAPHIC_PROJECTION_ACTIVE_SETTABLE:
      case MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case PSEUDO_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case TRANSVERSE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case OBLIQUE_MERCATOR_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_CONFORMAL_PROJECTION_ACTIVE_SETTABLE:
      case LAMBERT_AZIMUTHAL_EQUAL_AREA_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_NORTH_PROJECTION_ACTIVE_SETTABLE:
      case POLAR_STEREOGRAPHIC_SOUTH_PROJECTION_ACTIVE_SETTABLE:
      case ALBERS_EQUAL_AREA_CONIC_PROJECTION_ACTIVE_SETTABLE:
      case GNOMONIC_PROJECTION_ACTIVE_SETTABLE:
      case CASSINI_PROJECTION_ACTIVE_SETTABLE:
      case ELLIPSOIDAL_EQUIDISTANT_CYLINDRICAL_PROJECTION_ACTIVE_SETTABLE:
        actionBars = menuAndToolBarActionBars;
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
        actionBars = menuAndToolBarActionBars;
        break;
      // The magnifier is kept out of the tool bar, matching the false flag in createMapComponent.
      case MAGNIFIER_CONTROLLER_ACTIVE_SETTABLE:
        actionBars = menuBarActionBars;
        break;
      case FULL_SCREEN_ACTIVE_SETTABLE:
      case GLOBAL_LABEL_DECONFLICTION_ACTIVE_SETTABLE:
      case SHOW_SCALE_ICON_ACTIVE_SETTABLE:
      case NAVIGATION_CONTROL_ACTIVE_SETTABLE:
      case MOUSE_LOCATION_ACTIVE_SETTABLE:
        actionBars = menuBarActionBars;
        break;
      default:
        // Every id passed here must be listed above. A new active settable id that is not added
        // here fails creation with an exception.
        throw new IllegalArgumentException("Unkown active settable");
    }
    return actionBars;
  }

  /**
   * Creates a new <code>Component</code> instance for a given identifier.
   *
   * @param aID the identifier of the component that must be created.
   * @param aMapComponent the map component instance for which the component is created.
   * @return the new component, or null if none is created.
   */
  protected Component createComponent(int aID, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case PROJECTION_CHOICE_COMPONENT:
        projectionChoiceComponent = new ProjectionComboBox(aMapComponent.getMainGXYView());
        getLucyEnv().getHelpManager().putHelpIDString(projectionChoiceComponent, CONTROLLER_HELP_ID_PREFIX + "projectionchoice");
        return projectionChoiceComponent;
      case MAP_SCALE_LABEL_COMPONENT:
        return createScaleLabel(aMapComponent.getMainGXYView());
      case STATUS_BAR_COMPONENT: {
        ILcyToolBar statusBar = aMapComponent.getStatusBar();
        String HELP_ID = "com.luciad.lucy.map.mapstatusbar";
        ALcyHelpManager help_manager = fLucyEnv.getHelpManager();

        // The status-bar mouse location is off by default. The overlay mouse location component is
        // configured separately.
        boolean mouseLocation = getProperties().getBoolean(configPrefix + "statusBarMouseLocation", false);

        if (statusBar != null) {
          // Use a left-aligned flow layout for the status bar
          if (statusBar.getComponent() instanceof Container) {
            ((Container) statusBar.getComponent()).setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
          }

          if (mouseLocation) {
            MapLocation map_location = new MapLocation(fLucyEnv);
            MapLocationLabel mouse_location_component = new MapLocationLabel(aMapComponent.getMainGXYView(), map_location);
            help_manager.putHelpIDString(mouse_location_component, HELP_ID + ".mouselocation");
            JLabel last_click_label = new JLabel(TLcyLang.getString("Last Click"));
            help_manager.putHelpIDString(last_click_label, HELP_ID + ".lastclicklocation");
            // The last-click label and field are inserted before the mouse location label, and the
            // display order follows this insertion order.
            statusBar.insertComponent(last_click_label, new TLcyGroupDescriptor("DefaultGroup"));
            MapLocationField clicked_text_field = new MapLocationField(map_location, (Component) aMapComponent.getMainGXYView());
            help_manager.putHelpIDString(clicked_text_field, HELP_ID + ".lastclicklocation");
            statusBar.insertComponent(clicked_text_field, new TLcyGroupDescriptor("DefaultGroup"));
            statusBar.insertComponent(mouse_location_component, new TLcyGroupDescriptor("DefaultGroup"));
          }
          // The status bar's own component is returned, so insertComponent places that into the
          // south container.
          return statusBar.getComponent();
        } else {
          return null;
        }
      }
      case LAYER_CONTROL_COMPONENT:
        if (getMapLayerControlFactory() != null) {
          mapLayerControl = getMapLayerControlFactory().createMapLayerControl(aMapComponent);
        }
        // A null factory, or a factory returning null, leaves mapLayerControl null and no
        // component is created.
        return mapLayerControl != null ? mapLayerControl.getComponent() : null;
      case NAVIGATION_CONTROL_COMPONENT: {
        String imagePath = getProperties().getString(configPrefix + "navigationControls.imagePath", null);
        boolean fadeOut = getProperties().getBoolean(configPrefix + "navigationControls.fadeOut", true);


        String centerToolTip = getProperties().getString(configPrefix + "navigationControls.compassDescription", null);
        // An empty string explicitly removes the tooltip. A missing key passes null to
        // TLcyLang.getString.
        centerToolTip = "".equals(centerToolTip) ? null : TLcyLang.getString(centerToolTip);
        String ringToolTip = getProperties().getString(configPrefix + "navigationControls.compassRingDescription", null);
        ringToolTip = "".equals(ringToolTip) ? null : TLcyLang.getString(ringToolTip);
        String upArrowToolTip = getProperties().getString(configPrefix + "navigationControls.compassUpArrowDescription", null);
        upArrowToolTip = "".equals(upArrowToolTip) ? null : TLcyLang.getString(upArrowToolTip);
        String zoomToolTip = getProperties().getString(configPrefix + "navigationControls.zoomDescription", null);
        zoomToolTip = "".equals(zoomToolTip) ? null : TLcyLang.getString(zoomToolTip);

        if (imagePath != null) {
          // Passing !fadeOut as the argument means the controls stay fully visible when fadeOut is
          // false.
          navigationControls = TLcdGXYNavigationControlsFactory.createNavigationControls(aMapComponent.getMainGXYView(), imagePath, !fadeOut, centerToolTip, ringToolTip, upArrowToolTip, zoomToolTip);
        } else {
          navigationControls = TLcdGXYNavigationControlsFactory.createNavigationControls(aMapComponent.getMainGXYView(), !fadeOut, centerToolTip, ringToolTip, upArrowToolTip, zoomToolTip);
        }
        return navigationControls;
      }
      case MOUSE_LOCATION_COMPONENT: {
        mouseLocationComponent = new GXYMouseLocation(aMapComponent.getMainGXYView(), getLucyEnv());
        mouseLocationComponent.setHaloColor(getProperties().getColor(configPrefix + "mouseLocation.haloColor", Color.BLACK));
        mouseLocationComponent.setHaloEnabled(getProperties().getBoolean(configPrefix + "mouseLocation.haloEnabled", true));
        mouseLocationComponent.setColor(getProperties().getColor(configPrefix + "mouseLocation.textColor", Color.WHITE));
        // 13-point plain serif is used when no font is configured.
        Font defaultFont = new Font("serif", Font.PLAIN, 13);
        Font font = LcyPropertyUtils.readFont(getProperties(), configPrefix + "mouseLocation.font", defaultFont);
        mouseLocationComponent.setTextFont(font);
        return mouseLocationComponent;
      }
      case LOGO_ICON_COMPONENT: {
        return ApplicationPaneUtil.createLogoComponent(getProperties(), configPrefix, false);
      }
      default:
        return null;
    }
  }

  /**
   * Inserts the Component instance previously created by a call to <code>createComponent(int, TLcyMapComponent)</code>
   * into the map component if <code>aComponent</code> is not <code>null</code>.
   * By default, the projection choice component and the scale label go to the tool bar area, the status bar
   * to the south container, and the navigation controls, mouse location and logo to the map overlay panel.
   * @param aID the identifier of the component.
   * @param aComponent the component that was created previously.
   * @param aMapComponent the map component to which the component must be added.
   */
  protected void insertComponent(int aID, Component aComponent, TLcyMapComponent aMapComponent) {
    if (aComponent != null) {
      switch (aID) {
        case PROJECTION_CHOICE_COMPONENT:
          if (aMapComponent.isToolBarCapable()) {
            addToolBarComponent(aMapComponent, aComponent);
          }
          break;
        case MAP_SCALE_LABEL_COMPONENT: {
          // A plain scale label goes directly onto the west side of the tool bar panel. The
          // editable scale choice is wrapped with a left inset and placed in the projection group.
          if(aComponent instanceof ScaleLabel) {
            this.getToolBarPanel(aMapComponent).add(aComponent, BorderLayout.WEST);
          } else {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
            panel.add(aComponent);
            addToolBarComponent(aMapComponent, panel);
          }
          break;
        }
        case LAYER_CONTROL_COMPONENT:
          ILcyMapManager map_manager = getLucyEnv() == null ? null : getLucyEnv().getMapManager();
          ILcyMapLayerControl lc;
          if (aComponent instanceof ILcyMapLayerControl) {
            lc = (ILcyMapLayerControl) aComponent;
          } else {
            lc = mapLayerControl;
          }
          // This key has no configPrefix. When it is false, the layer control is only attached to
          // the map component, not installed in the UI.
          if (getProperties().getBoolean("mapLayerControl.insert", true)) {
            LayerControlMediator.install(getLucyEnv(), map_manager, aComponent, lc, getProperties(), aMapComponent);
          }
          else {
            aMapComponent.setLayerControl(lc);
            aMapComponent.setLayerControlComponent(lc != null ? lc.getComponent() : aComponent);
          }
          break;
        case NAVIGATION_CONTROL_COMPONENT: {
          String location = getProperties().getString(configPrefix + "navigationControls.location", "NORTH_EAST");
          aMapComponent.getMapOverlayPanel().add(aComponent);
          // as long as TLcdOverlayLayout is used for the overlay panel, this is the way position the navigation controls:
          TLcdOverlayLayout layout = ((TLcdOverlayLayout) aMapComponent.getMapOverlayPanel().getLayout());
          // The location string must name a TLcdOverlayLayout.Location constant, or valueOf
          // throws.
          layout.putConstraint(aComponent, TLcdOverlayLayout.Location.valueOf(location), TLcdOverlayLayout.ResolveClash.VERTICAL);
          break;
        }
        case MOUSE_LOCATION_COMPONENT: {
          String location = getProperties().getString(configPrefix + "mouseLocation.location", "SOUTH");
          aMapComponent.getMapOverlayPanel().add(aComponent);
          // position the mouse location component when the overlay panel uses a TLcdOverlayLayout
          LayoutManager layoutManager = aMapComponent.getMapOverlayPanel().getLayout();
          if (layoutManager instanceof TLcdOverlayLayout) {
            ((TLcdOverlayLayout) layoutManager).putConstraint(aComponent, TLcdOverlayLayout.Location.valueOf(location), TLcdOverlayLayout.ResolveClash.HORIZONTAL, 0, 2);
          }
          break;
        }
        case LOGO_ICON_COMPONENT:
          aMapComponent.getMapOverlayPanel().add(aComponent);
          LayoutManager layoutManager = aMapComponent.getMapOverlayPanel().getLayout();
          if (layoutManager instanceof TLcdOverlayLayout) {
            ((TLcdOverlayLayout) layoutManager).putConstraint(aComponent, TLcdOverlayLayout.Location.SOUTH_WEST, TLcdOverlayLayout.ResolveClash.HORIZONTAL, 10, 7);
          }
          break;
        case STATUS_BAR_COMPONENT: {
          Container south_pane = aMapComponent.getSouthPanel();
          if (south_pane != null) {
            south_pane.add(aComponent);
          }
          // The status bar component is recorded even when there is no south panel to show it in.
          aMapComponent.setStatusBarComponent(aComponent);
          break;
        }
      }
    }
  }

  private void addToolBarComponent(TLcyMapComponent aMapComponent, Component aCombo) {
    ILcyToolBar tool_bar = aMapComponent.getToolBar();
    if (tool_bar != null) {
      // Every tool bar component, including the scale chooser, lands in the projection group.
      tool_bar.insertComponent(TLcyAlwaysFitJToolBar.createToolBarPanel(aCombo), PROJECTION_GROUP_DESCRIPTOR);
    }
  }

  private JPanel getToolBarPanel(TLcyMapComponent aMapComponent) {
    // The panel is created once per build, on first use, and attached to the north panel.
    // finalizeCreation nulls it for the next map.
    if (toolBarPanel == null) {
      toolBarPanel = new JPanel();
      toolBarPanel.setLayout(new BorderLayout());
      Container north_content_pane = aMapComponent.getNorthPanel();
      if (north_content_pane != null) {
        north_content_pane.add(toolBarPanel);
      }
      aMapComponent.setToolBarComponent(toolBarPanel);
    }
    return toolBarPanel;
  }

  /**
   * Helper method that creates a new container: the north, south, east, west or center container.
   * @param aID the identifier of the container that must be created.
   * @param aMapComponent the map component instance for which the container is created.
   */
  protected Container createContainer(int aID, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case NORTH_CONTAINER:
      case SOUTH_CONTAINER:
      case EAST_CONTAINER:
        return createBoxContainer();
      case WEST_CONTAINER:
        return createBoxContainer();
      case CENTER_CONTAINER:
        // The map view later goes into centerPanel, while the overlay pane wrapping it is what
        // gets inserted as the center container.
        centerPanel = new JPanel(new BorderLayout());
        OverlayMapPane aMapOverlay = new OverlayMapPane(centerPanel);
        getLucyEnv().getHelpManager().putHelpIDString(centerPanel, MAP_HELP_ID);
        return aMapOverlay;
    }
    // Ids that are not containers yield null, and insertContainer ignores null.
    return null;
  }

  private Container createBoxContainer() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    return panel;
  }

  /**
   * Inserts the container instance previously created by a call to <code>createContainer(int, TLcyMapComponent)</code>
   * into the map component, if it is not <code>null</code>. The center container is also used as map overlay panel.
   * @param aID the identifier of the container.
   * @param aContainer the container that was created previously.
   * @param aMapComponent the map component to which the container must be added.
   */
  protected void insertContainer(int aID, Container aContainer, TLcyMapComponent aMapComponent) {
    if (aContainer != null) {
      switch (aID) {
        case NORTH_CONTAINER:
          aMapComponent.setNorthPanel(aContainer);
          // mainPanel is only set inside createMapComponent, so calling this elsewhere fails.
          mainPanel.add(aContainer, BorderLayout.NORTH);
          break;
        case SOUTH_CONTAINER:
          aMapComponent.setSouthPanel(aContainer);
          mainPanel.add(aContainer, BorderLayout.SOUTH);
          break;
        case EAST_CONTAINER:
          aMapComponent.setEastPanel(aContainer);
          mainPanel.add(aContainer, BorderLayout.EAST);
          break;
        case WEST_CONTAINER:
          aMapComponent.setWestPanel(aContainer);
          mainPanel.add(aContainer, BorderLayout.WEST);
          break;
        case CENTER_CONTAINER:
          aMapComponent.setCenterPanel(aContainer);
          // The center container doubles as the overlay panel that the on-map action bar, balloons
          // and controls are added to.
          aMapComponent.setMapOverlayPanel(aContainer);
          mainPanel.add(aContainer, BorderLayout.CENTER);
          break;
      }
    }
  }

  /**
   * Helper method that creates a new icon from an identifier and a map component.
   * This method only creates the icon, and does not add it to the map's view.
   * @param aID the identifier of the icon that must be created.
   * @param aMapComponent the map component instance for which the icon is created.
   */
  protected ILcdIcon createIcon(int aID, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case SCALE_ICON:
        ILcyLucyEnv lucy_env = getLucyEnv();

        // By default the scale is measured at the map center.
        boolean scaleAtCenterOfMap = getProperties().getBoolean(getConfigPrefix() + "scaleIcon.scaleAtCenterOfMap", true);
        TLcdGXYScaleIndicator scale_icon = new TLcdGXYScaleIndicator(aMapComponent.getMainGXYView());
        scale_icon.setScaleAtCenterOfMap(scaleAtCenterOfMap);

        scale_icon.setHaloColor(getProperties().getColor(configPrefix + "scaleIcon.haloColor", Color.WHITE));
        scale_icon.setLabelColor(getProperties().getColor(configPrefix + "scaleIcon.textColor", Color.BLACK));

        Font font = LcyPropertyUtils.readFont(getProperties(), configPrefix + "scaleIcon.font", (Font) null);
        if (font != null) {
          scale_icon.setFont(font);
        }

        scale_icon.setDistanceUnit(lucy_env.getDefaultUserDistanceUnit());

        // This keeps the indicator's unit in step with the environment's user distance unit.
        lucy_env.addPropertyChangeListener(new ScaleIndicatorListener(lucy_env, scale_icon, aMapComponent));

        return scale_icon;
      default:
        return null;
    }
  }

  /**
   * Adds an ILcdIcon to a map component's view.
   *
   * @param aID the identifier of the icon that must be added to the map component.
   * @param aIcon the icon instance.
   * @param aMapComponent the map component to which the icon must be added.
   *
   * @see #createIcon(int, TLcyMapComponent)
   */
  protected void insertIcon(int aID, ILcdIcon aIcon, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case SCALE_ICON:
        // Corner 2 is passed as-is to putCornerIcon.
        aMapComponent.getMainGXYView().putCornerIcon(aIcon, 2);
        break;
    }
  }

  /**
   * Creates a GXY layer for the given identifier: the area of interest layer or the grid layer.
   *
   * @param aID the identifier of the GXY layer to be created.
   * @param aMapComponent the map component for which the layer is created.
   * @return the new layer, or null for an unknown identifier.
   */
  protected ILcdGXYLayer createGXYLayer(int aID, TLcyMapComponent aMapComponent) {
    switch (aID) {
      case AREA_OF_INTEREST_LAYER:
        ILcdModel model = GotoAreaOfInterestAddOn.createDefaultModel();
        ILcdGXYLayer layer;
        try {
          layer = new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(model);
        }catch(IllegalArgumentException ignore) {
          layer = createAreaOfInterestLayer(model);
        }

        if(layer!=null) {
          return layer;
        }
        else {
          return createAreaOfInterestLayer(model);
        }
      case GRID_LAYER:
        // The grid reads a separate configuration file, by default "lucy/map/dynamic_grid.cfg".
        String configFile = getProperties().getString(getConfigPrefix() + "lonLatGrid.configFile", "lucy/map/dynamic_grid.cfg");
        ALcyProperties gridConfiguration = LcyPropertyUtils.readConfigFile(configFile);
        LonLatGridLayer grid_layer = new LonLatGridLayer(gridConfiguration);
        grid_layer.setIcon(TLcdIconFactory.create("grid"));

        return grid_layer;
      default:
        return null;
    }
  }

  private ILcdGXYLayer createAreaOfInterestLayer(ILcdModel aModel) {
    // This prefix is fixed and does not follow configPrefix.
    TLcyAreaOfInterestLayerCodec layer_factory = new TLcyAreaOfInterestLayerCodec("TLcyMapAddOn.layer.");
    return layer_factory.createGXYLayer(aModel);
  }

  /**
   * Inserts a GXY layer into the MapComponent.
   * The area of interest layer is set on the map component, the grid layer is set as grid layer of the view
   * when possible; other layers are added to the main view.
   *
   * @param aID the identifier of the GXY layer to be added to the map component.
   * @param aGXYLayer the layer instance to be added to the map component.
   * @param aMapComponent the map component to which the layer must be added.
   */
  protected void insertGXYLayer(int aID, ILcdGXYLayer aGXYLayer, TLcyMapComponent aMapComponent) {
    ILcdGXYView main_gxy_view = aMapComponent.getMainGXYView();
    switch (aID) {
      case AREA_OF_INTEREST_LAYER:
        // Only a TLcyAreaOfInterestLayer becomes the map's area of interest. Any other layer type
        // is added as an ordinary layer.
        if (aGXYLayer instanceof TLcyAreaOfInterestLayer) {
          aMapComponent.setAreaOfInterestLayer((TLcyAreaOfInterestLayer) aGXYLayer);
        } else if (aGXYLayer != null) {
          main_gxy_view.addGXYLayer(aGXYLayer);
        }
        break;
      case GRID_LAYER:
        // The stock map panels keep the grid as a dedicated grid layer. Other views receive it as
        // a regular layer.
        if (main_gxy_view instanceof TLcdMapJPanel) {
          ((TLcdMapJPanel) main_gxy_view).setGridLayer(aGXYLayer);
        } else if (main_gxy_view instanceof TLcdMapJPanelLightWeight) {
          ((TLcdMapJPanelLightWeight) main_gxy_view).setGridLayer(aGXYLayer);
        } else if (aGXYLayer != null) {
          main_gxy_view.addGXYLayer(aGXYLayer);
        }
        break;
      default:
        if (aGXYLayer != null) {
          main_gxy_view.addGXYLayer(aGXYLayer);
        }
    }
  }

  /**
   * Creates the main GXY view of the map component, using the tree layered support
   * created by {@link #createTreeLayeredSupport(TLcyMapComponent)}.
   */
  protected ILcdGXYView createGXYView(TLcyMapComponent aMapComponent) {
    ILcdTreeLayeredSupport layeredSupport = createTreeLayeredSupport(aMapComponent);

    // The view is always a crosshair-aware TLcdMapJPanel, even when the layered support is null.
    TLcdMapJPanel map_panel = new CrosshairMapPanel(layeredSupport);
    map_panel.setBackground(new Color(125, 140, 165));
    map_panel.setGXYLayerFactory(new TLcyCompositeGXYLayerFactory(getLucyEnv()));

    // The configured scale range is converted using the screen resolution. Without it the panel
    // keeps its own limits.
    ILcdInterval interval = LcyPropertyUtils.readScaleInterval(getProperties(), getConfigPrefix() + "mainGXYView.scaleRange", getLucyEnv().getScreenResolution());
    if (interval != null) {
      map_panel.setMaxScale(interval.getMax());
      map_panel.setMinScale(interval.getMin());
    }

    // Handle exceptions thrown while painting.
    map_panel.setPaintExceptionHandler(new PaintExceptionHandler());
    return map_panel;
  }

  /**
   * Creates a tree layered support for the root node created by {@link #createRootNode(TLcyMapComponent)}.
   * Returns null if that root node is null.
   */
  protected ILcdTreeLayeredSupport createTreeLayeredSupport(TLcyMapComponent aMapComponent) {
    boolean independentOrder = getProperties().getBoolean(configPrefix + "independentOrderTreeLayeredSupport", false);
    ILcdLayerTreeNode rootNode = createRootNode(aMapComponent);
    // A null root node gives null layered support, which is then handed to the map panel
    // constructor.
    if (rootNode == null) {
      return null;
    } else if (independentOrder) {
      ALcyProperties config = getProperties();
      LayerTreeOrderSupport layeredSupport = new LayerTreeOrderSupport(rootNode);
      layeredSupport.setSortLeafs(config.getBoolean(configPrefix + "sortLayerListLeafs", true));
      // The field is kept so createMapComponent can attach the layer orderer once the order
      // manager exists.
      independentTreeSupport = layeredSupport;
      return layeredSupport;
    } else {
      return new TLcdTreeLayeredSupport(rootNode);
    }
  }

  /**
   * Creates the root node of the layer tree.
   */
  protected ILcdLayerTreeNode createRootNode(TLcyMapComponent aMapComponent) {
    return new OrderedLayerTreeNode(TLcyLang.getString("Layers"), aMapComponent);
  }

  /**
   * Links the map component with the underlying GXY view.
   * The view is also added to the center panel, if there is one.
   *
   * @param aGXYView the map GXY view instance.
   * @param aMapComponent the map component to which the view must be attached
   */
  protected void setGXYView(ILcdGXYView aGXYView, TLcyMapComponent aMapComponent) {
    aMapComponent.setMainViewInternal(aGXYView);
    if (centerPanel != null && aMapComponent.getMainGXYView() != null) {
      centerPanel.add((Component) aMapComponent.getMainGXYView(), BorderLayout.CENTER);
    }
  }

  /**
   * Creates the layer order manager of the map component, wrapped by the asynchronous paint facade.
   * The main view of the map component must already be set.
   */
  protected ILcyGXYLayerOrderManager createGXYLayerOrderManager(TLcyMapComponent aMapComponent) {
    // This must match the flag read in createTreeLayeredSupport, so that the independent order
    // manager pairs with the independent layered support.
    boolean independentOrder = getProperties().getBoolean(configPrefix + "independentOrderTreeLayeredSupport", false);
    ILcyGXYLayerOrderManager gxy_layer_order_manager;
    if (independentOrder) {
      gxy_layer_order_manager = new TLcyGXYLayerOrderManager(getLucyEnv(), aMapComponent);
      layerOrderManager = gxy_layer_order_manager;
    }
    else {
      // The order manager orders the layers within the root node of the main view.
      gxy_layer_order_manager = new TLcyGXYLayerOrderManager(getLucyEnv(), aMapComponent);
    }
    ALcyAsynchronousPaintFacade asynchronous_paint_facade = getLucyEnv().getMapManager().getAsynchronousPaintFacade();
    // The returned manager is the asynchronous wrapper, not the instance kept in
    // layerOrderManager.
    return asynchronous_paint_facade.createGXYAsynchronousLayerOrderManager(gxy_layer_order_manager);
  }

  /**
   * Associates the layer order manager with the MapComponent. By default, it calls {@link TLcyMapComponent#setGXYLayerOrderManager(ILcyGXYLayerOrderManager)}.
   */
  protected void setGXYLayerOrderManager(ILcyGXYLayerOrderManager aLayerOrderManager, TLcyMapComponent aMapComponent) {
    aMapComponent.setGXYLayerOrderManager(aLayerOrderManager);
  }


  /**
   * Creates a new tool bar to be associated with the ILcyMapComponent.
   * By default, it creates an auto-hiding {@link TLcyToolBar}.
   */
  protected ILcyToolBar createToolBar(TLcyMapComponent aMapComponent) {
    TLcyToolBar tool_bar = new TLcyToolBar(getLucyEnv().getHelpManager());
    tool_bar.setAutoHide(true);
    return tool_bar;
  }

  /**
   * Creates a new right tool bar to be associated with the ILcyMapComponent.
   * By default, it creates an auto-hiding {@link TLcyToolBar}.
   */
  protected ILcyToolBar createRightToolBar(TLcyMapComponent aMapComponent) {
    TLcyToolBar toolBar = new TLcyToolBar();
    toolBar.setAutoHide(true);
    return toolBar;
  }

  /**
   * Creates a new action bar to be shown on top of the map.
   * By default, it creates an auto-hiding {@link TLcySkinnedToolBar}.
   */
  protected ILcyToolBar createOnMapActionBar(TLcyMapComponent aMapComponent) {
    TLcyToolBar action_bar = new TLcySkinnedToolBar();
    action_bar.setAutoHide(true);
    return action_bar;
  }

  private void addOnMapActionBar(ILcyToolBar aToolBar, TLcyMapComponent aMapComponent) {
    String location = getProperties().getString(configPrefix + "onMapActionBar.location", "NORTH_WEST");
    // This has no null check: the on-map bar must exist, and location must name a
    // TLcdOverlayLayout.Location constant.
    aMapComponent.getMapOverlayPanel().add(aToolBar.getComponent(), TLcdOverlayLayout.Location.valueOf(location));
  }

  /**
   * Sets the tool bar of the map component, and adds it to the tool bar panel.
   */
  protected void setToolBar(ILcyToolBar aToolBar, TLcyMapComponent aMapComponent) {
    aMapComponent.setToolBar(aToolBar);
    if (aToolBar != null) {
      getToolBarPanel(aMapComponent).add(new ToolBarPanel(aToolBar.getComponent()), BorderLayout.CENTER);
    }
  }

  /**
   * Sets the right tool bar component.
   *
   * @param aRightToolBar the right tool bar to be set in the map component.
   * @param aMapComponent the map component in which the right tool bar must be set.
   */
  protected void setRightToolBar(ILcyToolBar aRightToolBar, TLcyMapComponent aMapComponent) {
    if (aRightToolBar != null) {
      JPanel toolBarPanelComponent = getToolBarPanel(aMapComponent);
      toolBarPanelComponent.add(aRightToolBar.getComponent(), BorderLayout.EAST);
    }
  }

  private static class ToolBarPanel extends JPanel {
    private ToolBarPanel(Component aComponent) {
      super(new BorderLayout());
      setOpaque(false);
      // The tool bar is pinned to the top of a transparent panel, so it keeps its preferred height
      // instead of stretching.
      add(aComponent, BorderLayout.NORTH);
    }
  }

  /**
   * Creates a new popup menu to be associated with the ILcyMapComponent.
   * By default, it creates a {@link TLcyPopupMenu}.
   */
  protected ILcyPopupMenu createPopupMenu(TLcyMapComponent aMapComponent) {
    TLcyPopupMenu popup_menu = new TLcyPopupMenu(getLucyEnv().getHelpManager());
    return popup_menu;
  }

  /**
   * Sets the popup menu of the MapComponent.
   */
  protected void setPopupMenu(ILcyPopupMenu aPopupMenu, TLcyMapComponent aMapComponent) {
    aMapComponent.setPopupMenu(aPopupMenu);
  }

  /**
   * Creates a menu bar. By default, it creates a {@link TLcyMenuBar}.
   */
  protected ILcyMenuBar createMenuBar(TLcyMapComponent aMapComponent) {
    return new TLcyMenuBar(getLucyEnv().getHelpManager());
  }

  /**
   * Creates a new status bar to be associated with the ILcyMapComponent.
   * By default, it creates an auto-hiding {@link TLcyToolBar}.
   */
  protected ILcyToolBar createStatusBar(TLcyMapComponent aMapComponent) {
    TLcyToolBar tool_bar = new TLcyToolBar(getLucyEnv().getHelpManager());
    tool_bar.setAutoHide(true);
    return tool_bar;
  }

  /**
   * Sets the menu bar of the map component.
   */
  protected void setMenuBar(ILcyMenuBar aMenuBar, TLcyMapComponent aMapComponent) {
    aMapComponent.setMenuBar(aMenuBar);
  }

  private Component createScaleLabel(ILcdGXYView aView) {
    ALcyProperties configuration = getProperties();
    // With no "map.scales" list, a plain scale label is shown. A list gives a scale chooser with
    // those scales.
    String[] scales_as_strings = configuration.getStringArray(SCALES_KEY, null);
    if (scales_as_strings == null) {
      ScaleLabel label = new ScaleLabel(aView, fLucyEnv);
      label.setGroupingUsed(configuration.getBoolean(SCALES_GROUPING_KEY, true));
      return label;
    }

    // The configured scales are converted using the screen resolution before use.
    double[] scales_as_doubles = LcyPropertyUtils.readScaleArray(configuration, SCALES_KEY, (double[]) null,
                                                                 fLucyEnv.getScreenResolution());
    Format scaleFormat = fLucyEnv.getDefaultScaleFormat();
    if (scaleFormat instanceof ScaleRatioFormat) {
      ((ScaleRatioFormat) scaleFormat).setGroupingUsed(configuration.getBoolean(SCALES_GROUPING_KEY, true));
    }
    boolean scaleAtCenterOfMap = configuration.getBoolean(getConfigPrefix() + "scales.scaleAtCenterOfMap", true);

    return new ScaleComboBox(scaleFormat, aView, fLucyEnv, scales_as_doubles, scaleAtCenterOfMap);
  }

  /**
   * Creates a balloon manager for the MapComponent and sets up the listeners that trigger it.
   * The listener is registered on the root node of the main view for selection, property and
   * layered events. Returns null if the map component has no map overlay panel.
   *
   * @see com.luciad.view.gxy.swing.TLcdGXYBalloonManager
   */
  protected ALcdBalloonManager createBalloonManager(TLcyMapComponent aMapComponent) {
    Container overlayPanel = aMapComponent.getMapOverlayPanel();
    if (overlayPanel != null) {
      TLcdGXYBalloonManager balloonManager = new TLcdGXYBalloonManager(aMapComponent.getMainGXYView(), overlayPanel,
                                                                       TLcdOverlayLayout.Location.NO_LAYOUT, new TLcyCompositeBalloonContentProvider(getLucyEnv()));
      BalloonSelectionListener balloonListener = new BalloonSelectionListener(aMapComponent.getMainView(), balloonManager);
      // One listener watches selection, property and layer changes across the whole layer tree.
      aMapComponent.getMainGXYView().getRootNode().addHierarchySelectionListener(balloonListener);
      aMapComponent.getMainGXYView().getRootNode().addHierarchyPropertyChangeListener(balloonListener);
      aMapComponent.getMainGXYView().getRootNode().addHierarchyLayeredListener(balloonListener);
      return balloonManager;
    } else {
      return null;
    }
  }

  private static class ScaleIndicatorListener extends ScaleIndicatorUnitUpdater {

    private final WeakReference<TLcyMapComponent> mapComponentRef;

    public ScaleIndicatorListener(ILcyLucyEnv aLucy_env, TLcdGXYScaleIndicator aScale_icon, TLcyMapComponent aMapComponent) {
      super(aLucy_env, aScale_icon);
      // A weak reference is used so this environment listener does not keep a closed map component
      // alive.
      mapComponentRef = new WeakReference<TLcyMapComponent>(aMapComponent);
    }

    @Override
    public void updateDistanceUnit(ALcdScaleIndicator aToModify, PropertyChangeEvent aEvent) {
      super.updateDistanceUnit(aToModify, aEvent);
      TLcyMapComponent mapComponent = mapComponentRef.get();
      if (mapComponent != null) {
        // The view is repainted so the corner scale icon redraws with the new unit.
        mapComponent.getMainGXYView().invalidate(true, this, "Scale indicator invalidated because distance unit was modified.");
      }
    }

    @Override
    public void propertyChangeImpl(Object aToModify, java.beans.PropertyChangeEvent event) {
      updateDistanceUnit((ALcdScaleIndicator) aToModify, event);
    }


  }

  private static class CrosshairMapPanel extends TLcdMapJPanel {

    private static final Cursor CROSSHAIR_CURSOR = LayerModelQueries.createCursor(
        new TLcdImageIcon("images/CrosshairCursor.gif"), new Point(7, 7), "Crosshair cursor");

    private CrosshairMapPanel(ILcdTreeLayeredSupport aTreeLayeredSupport) {
      super(aTreeLayeredSupport);
    }

    @Override
    public void setCursor(Cursor cursor) {
      // Replace the system crosshair cursor by a custom crosshair cursor.
      if (cursor != null && cursor.getType() == Cursor.CROSSHAIR_CURSOR) {
        cursor = CROSSHAIR_CURSOR;
      }
      super.setCursor(cursor);
    }

  }
}
