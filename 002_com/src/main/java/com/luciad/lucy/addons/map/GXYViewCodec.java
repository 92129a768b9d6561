/*
 * Saves and restores the main GXY view of a map panel as workspace properties. Each key starts
 * with "map." or "map.mainGXYView.". On writing, it stores the background color, the active
 * controller (as an ID when one is found, otherwise as an index), the XY world reference, then
 * either world bounds or scale plus world and view origins, and finally the rotation. Reading
 * applies the same keys back, guarded by the view-state and controller flags. Layers and the
 * area-of-interest layer are decoded from workspace references and inserted on the event thread
 * through runnables, and each insertion waits until it is done. The superclass handles layer order
 * through the view-level overrides at the end.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.AbstractMapStateCodec;
import com.luciad.internal.lucy.map.ActivatableTool;
import com.luciad.internal.lucy.map.MapComponentRegistry;
import com.luciad.internal.lucy.map.MapComponentUtil;
import com.luciad.internal.lucy.map.action.GlobalLabelDeconflictionAction;
import com.luciad.internal.lucy.map.action.HierarchicalLayoutAction;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.AreaOfInterestLayer;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.MapEnvironment;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.MapPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ModelReferenceCodec;
import com.luciad.shape.XYPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.RotatableGxyView;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Codec for GXYViews
 * */
class GXYViewCodec extends AbstractMapStateCodec {

  /**
   * Receives warnings when a world reference can't be written or read, and when a stored point
   * string can't be parsed.
   */
  private static Logger sLogger = LoggerFactory.getLogger(GXYViewCodec.class.getName());

  private static final String SEPARATOR_KEY = ".";
  private static final String MAP_KEY = "map";
  private static final String MAIN_VIEW_KEY = "mainGXYView";
  private static final String LAYERS_KEY = "layers";
  private static final String AOI_LAYER_KEY = "aoiLayer";
  private static final String LAYER_ORDER_KEY = "layerOrder";
  private static final String SELECTED_LAYERS_KEY = "selectedLayers";

  /**
   * Evaluates to "map.mainGXYView.", and every view-state key is appended to it; for example, the
   * scale is stored under "map.mainGXYView.scale".
   */
  private static final String MAIN_VIEW_PREFIX = MAP_KEY + SEPARATOR_KEY + MAIN_VIEW_KEY + SEPARATOR_KEY;

  /**
   * Read only by createMap to build a new map component; the setter can replace it.
   */
  private MapEnvironment mapComponentFactory;
  /**
   * Only readViewState checks this flag, before it restores the scale, origins and world bounds;
   * writeViewState stores them regardless.
   */
  private boolean viewStateEnabled = true;
  /**
   * Only readViewState checks this flag, before it restores the controller; writeViewState always
   * stores a controller ID or index.
   */
  private boolean controllerEnabled = true;

  // Backward compatibility property
  private boolean worldBoundsEncoded = false;

  /**
   * Hands the separator, the map key, the layer-order and selected-layers keys and the main-view
   * prefix to the superclass, together with the component registry looked up for the given map
   * manager.
   */
  public GXYViewCodec(String anEnvId, ILcyLucyEnv aLucyEnv, ILcyMapManager aLayers, MapEnvironment aMapEnvironment) {
    super(SEPARATOR_KEY, MAP_KEY, LAYER_ORDER_KEY, SELECTED_LAYERS_KEY, MAIN_VIEW_PREFIX, anEnvId, aLucyEnv,
          MapComponentRegistry.findForMapManager(aLucyEnv, aLayers), false
    );
    this.mapComponentFactory = aMapEnvironment;
  }

  public MapEnvironment getMapComponentFactory() {
    return mapComponentFactory;
  }

  public void setMapComponentFactory(MapEnvironment aMapComponentFactory) {
    mapComponentFactory = aMapComponentFactory;
  }

  /**
   * Tells whether the map encodes the GXY XY world bounds to store the view state instead of
   * the view scale and origin.
   *
   * @return <code>true</code> if the GXY XY world bounds is encoded; <code>false</code> otherwise.
   */
  public boolean isWorldBoundsEncoded() {
    return worldBoundsEncoded;
  }

  /**
   * Sets whether the map encodes the GXY XY world bounds to store the view state instead of
   * the view scale and origin.
   *
   * @param ageEncoded <code>true</code> if the GXY XY world bounds is encoded; <code>false</code> otherwise.
   */
  public void setWorldBoundsEncoded(boolean ageEncoded) {
    worldBoundsEncoded = ageEncoded;
  }

  /**
   * Returns <code>true</code> if the view state is restored when decoding a workspace. View state decoding is
   * <code>true</code> by default.
   *
   * @return <code>true</code> if the view state is decoded.
   */
  public boolean isViewStateEnabled() {
    return viewStateEnabled;
  }

  /**
   * Sets the view state codec flag. When <code>true</code>, the view state is restored when decoding a workspace.
   *
   * @param aViewStateCodecEnabled the view state codec flag.
   */
  public void setViewStateEnabled(boolean aViewStateCodecEnabled) {
    viewStateEnabled = aViewStateCodecEnabled;
  }

  /**
   * Returns <code>true</code> if the GXYController is restored when decoding a workspace. <code>true</code> by default.
   *
   * @return <code>true</code> if the controller is decoded.
   */
  public boolean isControllerEnabled() {
    return controllerEnabled;
  }

  /**
   * Sets the controller codec flag. When <code>true</code>, the controller is restored when decoding a workspace.
   *
   * @param aControllerEnabled the controller codec flag.
   */
  public void setControllerEnabled(boolean aControllerEnabled) {
    controllerEnabled = aControllerEnabled;
  }

  /**
   * Only MapPanel instances pass, and the write and read methods rely on this when they cast the
   * map to MapPanel.
   */
  @Override
  public boolean canEncodeMap(ILcyGenericMapComponent aMap) {
    return aMap instanceof MapPanel;
  }

  /**
   * Same test as canEncodeMap, so only maps that can be written can be read back.
   */
  @Override
  public boolean canDecodeMap(ILcyGenericMapComponent aMap) {
    return aMap instanceof MapPanel;
  }

  /**
   * Stored as "map.snappingActive". It holds the map panel's controller-active flag, not a
   * view-state value.
   */
  private static final String SNAPPING_ACTIVE_KEY = "snappingActive";

  /**
   * These prefixes end in "." and get "active" appended; for example, the deconfliction toggle is
   * stored under "map.globalLabelDeconflictionActiveSettable.active".
   */
  private static final String GLOBAL_LABEL_DECONFLICTION_PREFIX = "globalLabelDeconflictionActiveSettable" + SEPARATOR_KEY;
  private static final String SCALE_ICON_PREFIX = "showScaleIconActiveSettable" + SEPARATOR_KEY;
  private static final String LAYER_CONTROL_PREFIX = "layerControlHierarchical" + SEPARATOR_KEY;

  private static final String BACKGROUND_KEY = "background";
  private static final String XY_WORLD_REFERENCE_KEY = "XYWorldReference";

  // XY World bounds view state.
  private static final String WORLD_BOUNDS_KEY = "worldBounds";

  // Explicit view state.
  private static final String SCALE_KEY = "scale";
  /**
   * Stored as "x,y" text built by formatWorldPoint and read back by parseWorldPoint.
   */
  private static final String WORLD_ORIGIN_KEY = "worldOrigin";
  /**
   * Stored as integer "x,y" text built by formatAwtPoint and read back by parseAwtPoint.
   */
  private static final String VIEW_ORIGIN_KEY = "viewOrigin";

  /**
   * Written and read only when the main view is a RotatableGxyView.
   */
  private static final String ROTATION_KEY = "rotation";

  /**
   * The ID form is preferred on writing; the index form under the next key is written only when no
   * ID is found, and it is read only when the ID key is absent.
   */
  private static final String GXY_CONTROLLER_ID_KEY = "GXYControllerID";
  private static final String GXY_CONTROLLER_KEY = "GXYController";

  /**
   * Writes in a fixed order: background, controller, world reference, then world bounds or
   * explicit scale and origins depending on isWorldBoundsEncoded, then rotation. The main view
   * must be a GxyView for the cast to succeed.
   */
  @Override
  protected void writeViewState(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace, ALcyWorkspaceCodec aCodec) throws IOException {
    GxyView view = (GxyView) aMap.getMainView();

    // background color
    Color backgroundColor = view.getBackground();
    // A null background writes no key, so reading later leaves the view's current background in
    // place.
    if (backgroundColor != null) {
      aWorkspace.putColor(MAIN_VIEW_PREFIX + BACKGROUND_KEY, backgroundColor);
    }

    GxyController controller = view.getGXYController();
    // Both lookups compare controllers by identity. When the active controller is not among the
    // available ones, both return -1, and -1 then ends up under the index key.
    int controllerId = findControllerId((MapPanel) aMap, controller);
    if (controllerId != -1) {
      aWorkspace.putInt(MAIN_VIEW_PREFIX + GXY_CONTROLLER_ID_KEY, controllerId); // Use ID instead of index when available
    } else {
      // Reached when no ID was found. The stored index can itself be -1, which readViewState
      // skips.
      aWorkspace.setInt(MAIN_VIEW_PREFIX + GXY_CONTROLLER_KEY, findControllerIndex((MapPanel) aMap, controller)
      );
    }

    // XY world reference
    ILcdXYWorldReference worldReference = view.getXYWorldReference();
    // Only model references can be encoded. Any other world reference is logged and left out, so
    // reading keeps the view's current reference.
    if (worldReference instanceof ILcdModelReference) {
      ModelReferenceCodec.encode(
          (ILcdModelReference) worldReference, MAIN_VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + SEPARATOR_KEY, ConfigUtil.asProperties(aWorkspace)
      );
    } else {
      sLogger.warn("encodeWorkspaceSFCT: Can't write world reference because it is not a model reference");
    }

    if (isWorldBoundsEncoded()) {
      TLcdXYBounds worldBounds = new TLcdXYBounds();
      // Converts the whole pixel rectangle of the view, from (0,0) to its width and height, into
      // world coordinates, so the stored bounds are the area shown at write time.
      view.getViewXYWorldTransformation().viewBoundsToWorldSFCT(new Rectangle(0, 0, view.getWidth(), view.getHeight()), worldBounds);
      ConfigUtil.writeBounds(aWorkspace, MAIN_VIEW_PREFIX + WORLD_BOUNDS_KEY, worldBounds);
    } else {
      // Encode explicit the view state.
      aWorkspace.setOrRemove(MAIN_VIEW_PREFIX + SCALE_KEY, "" + view.getScale());
      // Points are written as "x,y"; for example, a world origin at (12.5, -3.0) becomes
      // "12.5,-3.0", which parseWorldPoint splits on the comma.
      aWorkspace.setOrRemove(MAIN_VIEW_PREFIX + WORLD_ORIGIN_KEY, formatWorldPoint(view.getWorldOrigin()));
      aWorkspace.setOrRemove(MAIN_VIEW_PREFIX + VIEW_ORIGIN_KEY, formatAwtPoint(view.getViewOrigin()));
    }

    // GXY Rotation.
    if (view instanceof RotatableGxyView) {
      // Rotation is read back only for rotatable views, and it defaults to the view's current
      // rotation when the key is absent.
      aWorkspace.setDouble(MAIN_VIEW_PREFIX + ROTATION_KEY, ((RotatableGxyView) view).getRotation());
    }
  }

  /**
   * Applies stored values in the order background, controller, world reference, scale and origins,
   * world bounds, rotation. A missing key leaves the view's current value, because each getter
   * defaults to that value or to null.
   */
  @Override
  protected void readViewState(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace, ALcyWorkspaceCodec aCodec) throws IOException {
    // Decode view state
    GxyView view = (GxyView) aMap.getMainView();

    // background color
    Color backgroundColor = aWorkspace.getColor(MAIN_VIEW_PREFIX + BACKGROUND_KEY, null);
    // A missing background key yields null here and keeps the current background.
    if (backgroundColor != null) {
      view.setBackground(backgroundColor);
    }
    // controller
    if (controllerEnabled) {
      // first try recent encoding using an id
      int controllertoolId = aWorkspace.getInt(MAIN_VIEW_PREFIX + GXY_CONTROLLER_ID_KEY, -1);
      // -1 means the ID key is absent. A stored ID with no matching available controller returns
      // null below and leaves the current controller active.
      if (controllertoolId != -1) {
        GxyController controller = ((ILcyMapComponent) aMap).retrieveAvailableGXYController(controllertoolId);
        if (controller != null) {
          view.setGXYController(controller);
        }
      } else {
        // backward compatibility: workspace is encoded with an index
        int controllerIndex = aWorkspace.getInt(MAIN_VIEW_PREFIX + GXY_CONTROLLER_KEY, -1);
        // An absent index (-1) is skipped, as is any index not below getAvailableGXYControllerCount().
        if (controllerIndex != -1 && controllerIndex < ((ILcyMapComponent) aMap).getAvailableGXYControllerCount()) {
          // For example, with three available controllers a stored index of 2 selects the third
          // one.
          view.setGXYController(((ILcyMapComponent) aMap).getAvailableGXYController(controllerIndex));
        }
      }
    }

    // XY world reference
    if (aWorkspace.getString(MAIN_VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + SEPARATOR_KEY + "ILcdModelReference.class", null) != null) {
      // The reference is decoded only when its class key was written. An IllegalArgumentException
      // during decoding is logged, and the current world reference is kept.
      try {
        ILcdModelReference worldReference = ModelReferenceCodec.decode(
            MAIN_VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + SEPARATOR_KEY, ConfigUtil.asProperties(aWorkspace)
        );
        // XYReference
        if (worldReference instanceof ILcdXYWorldReference) {
          // reset the map bounds before setting a new world reference
          MapComponentUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMap);
          view.setXYWorldReference((ILcdXYWorldReference) worldReference);
        } else {
          // A decoded reference that is not an XY world reference is dropped with a warning
          // instead of being applied.
          sLogger.warn("decodeWorkspace: XY world reference not instanceof ILcdXYWorldReference, ignoring it.");
        }
      } catch (IllegalArgumentException e) {
        sLogger.warn("decodeWorkspace: Could not decode XY world reference because: " + e.getMessage());
        sLogger.warn("Exception", e);
      }
    }


    // Decode the view state.
    if (isViewStateEnabled()) {
      // view scale
      view.setScale(aWorkspace.getDouble(MAIN_VIEW_PREFIX + SCALE_KEY, view.getScale()));

      // view origin
      XYPoint worldOrigin = parseWorldPoint(aWorkspace.getString(MAIN_VIEW_PREFIX + WORLD_ORIGIN_KEY, null)
      );
      // A missing or unparsable origin makes the parser return null. The origin is then left
      // untouched, and the map bounds are not reset.
      if (worldOrigin != null) {
        // reset the map bounds before setting a new origin
        MapComponentUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMap);
        view.setWorldOrigin(worldOrigin);
      }
      Point viewOrigin = parseAwtPoint(aWorkspace.getString(MAIN_VIEW_PREFIX + VIEW_ORIGIN_KEY, null));
      if (viewOrigin != null) {
        // reset the map bounds before setting a new origin
        MapComponentUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMap);
        view.setViewOrigin(viewOrigin);
      }

      // XY World bounds view state (for backward compatibility).
      TLcdXYBounds xyWorldBounds = new TLcdXYBounds();
      // A return value of 0 from readBounds is taken as success. Only then is the map fitted to
      // the stored bounds, after the scale and origins above. The main view's world reference is
      // cast to ILcdGeoReference on this path.
      if (ConfigUtil.readBounds(aWorkspace, MAIN_VIEW_PREFIX + WORLD_BOUNDS_KEY, null, xyWorldBounds) == 0) {
        MapComponentUtil.fitMapToBounds(
            xyWorldBounds, (ILcdGeoReference) ((ILcyMapComponent) aMap).getMainGXYView().getXYWorldReference(), null, (ILcyMapComponent) aMap
        );
      }
    }

    // GXY Rotation.
    if (aMap.getMainView() instanceof RotatableGxyView) {
      RotatableGxyView rotatedView = (RotatableGxyView) aMap.getMainView();
      // The current rotation is the default, so a workspace without a rotation key leaves the view
      // unrotated or as it was.
      rotatedView.setRotation(aWorkspace.getDouble(MAIN_VIEW_PREFIX + ROTATION_KEY, rotatedView.getRotation()));
    }
  }

  /**
   * Reads "map.layerControlVisible", with the map's current visibility as the default, and applies
   * the result to the panel.
   */
  @Override
  protected void writeMapState(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace) {
    ((MapPanel) aMap).setLayerControlVisible(aWorkspace.getBoolean("map.layerControlVisible", aMap.isLayerControlVisible()));
  }

  /**
   * Decodes the stored layers and the area-of-interest layer into the map, both on the event
   * thread.
   */
  @Override
  protected void restoreMapState(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace, ALcyWorkspaceCodec aCodec) throws IOException {
    decodeLayers(aCodec, aWorkspace, (ILcyMapComponent) aMap);
  }

  /**
   * Stores the panel's controller-active flag, the toggle states and the area-of-interest
   * reference. restoreMapLayers reads the same flag and toggle keys back.
   */
  @Override
  protected void restoreMapContent(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace, ALcyWorkspaceCodec aCodec) throws IOException {
    aWorkspace.putBoolean(MAP_KEY + SEPARATOR_KEY + SNAPPING_ACTIVE_KEY, ((MapPanel) aMap).isControllerActive());

    // Toggle flags are stored only when the toolbar or menu bar is visible, and restoreMapLayers
    // uses the same conditions, so a hidden bar neither stores nor restores anything.
    if (aMap.isToolBarVisible()) {
      writeActiveFlag(GlobalLabelDeconflictionAction.class, aMap.getToolBarModel(), GLOBAL_LABEL_DECONFLICTION_PREFIX, aWorkspace);
      writeActiveFlag(ActivatableTool.class, aMap.getToolBarModel(), SCALE_ICON_PREFIX, aWorkspace);
    }
    if (aMap.isMenuBarVisible()) {
      writeActiveFlag(HierarchicalLayoutAction.class, aMap.getViewSettings().getActionBar(), LAYER_CONTROL_PREFIX, aWorkspace
      );
    }
    // area of interest layer
    writeAoiLayer((ILcyMapComponent) aMap, aCodec, aWorkspace);
  }

  /**
   * Reads back the keys stored by restoreMapContent. Each absent key defaults to the current
   * state, so nothing changes for it.
   */
  @Override
  protected void restoreMapLayers(ILcyGenericMapComponent aMap, ALcyProperties aWorkspace, ALcyWorkspaceCodec aCodec) throws IOException {
    ((MapPanel) aMap).setControllerActive(aWorkspace.getBoolean(MAP_KEY + SEPARATOR_KEY + SNAPPING_ACTIVE_KEY, ((MapPanel) aMap).isControllerActive())
    );

    if (aMap.isToolBarVisible()) {
      readActiveFlag(GlobalLabelDeconflictionAction.class, aMap.getToolBarModel(), GLOBAL_LABEL_DECONFLICTION_PREFIX, aWorkspace
      );
      readActiveFlag(ActivatableTool.class, aMap.getToolBarModel(), SCALE_ICON_PREFIX, aWorkspace);
    }
    if (aMap.isMenuBarVisible()) {
      readActiveFlag(HierarchicalLayoutAction.class, aMap.getViewSettings().getActionBar(), LAYER_CONTROL_PREFIX, aWorkspace
      );
    }
  }

  /**
   * The id is ignored, and each call builds a new component from the map environment.
   */
  @Override
  protected Object createMap(String aId) {
    return getMapComponentFactory().createMapComponent();
  }

  /**
   * Returns the position of the tool that is this controller, compared by identity, or -1. The
   * loop is bounded by getAvailableGXYControllerCount().
   */
  private int findControllerIndex(MapPanel aMap, GxyController aController) {
    int controllerCount = aMap.getAvailableGXYControllerCount();
    for (int i = 0; i < controllerCount; i++) {
      if (aMap.getAvailableGXYController(i) == aController) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same identity search as findControllerIndex, but returns the ID kept at the matching position.
   * It returns -1 when nothing matches.
   */
  private int findControllerId(MapPanel aMap, GxyController aController) {
    int controllerCount = aMap.getAvailableGXYControllerCount();
    for (int i = 0; i < controllerCount; i++) {
      if (aMap.getAvailableGXYController(i) == aController) {
        return aMap.getAvailableGXYControllerID(i);
      }
    }
    return -1;
  }

  /**
   * Nothing is written when the action bar is null or holds no item of the given class. The item
   * that is found is cast to ILcyActiveSettable.
   */
  private void writeActiveFlag(Class aComponent, ILcyActionBar aToolBar, String aId, ALcyProperties aWorkspace) {
    ILcyActiveSettable toggleItem = (ILcyActiveSettable) findComponent(aComponent, aToolBar);
    if (toggleItem != null) {
      aWorkspace.putBoolean(MAP_KEY + SEPARATOR_KEY + aId + "active", toggleItem.isActive());
    }
  }

  private void readActiveFlag(Class aComponent, ILcyActionBar aToolBar, String aId, ALcyProperties aWorkspace) {
    ILcyActiveSettable toggleItem = (ILcyActiveSettable) findComponent(aComponent, aToolBar);
    if (toggleItem != null) {
      boolean active = aWorkspace.getBoolean(MAP_KEY + SEPARATOR_KEY + aId + "active", toggleItem.isActive());
      // setActive is called only when the stored value differs, so an unchanged flag does not
      // toggle the item.
      if (active != toggleItem.isActive()) {
        toggleItem.setActive(active);
      }
    }
  }

  /**
   * Returns null for a null action bar instead of searching it, which lets both flag methods skip
   * absent bars.
   */
  private Object findComponent(Class aComponent, ILcyActionBar aToolBar) {
    if (aToolBar != null) {
      return ActionUtils.findActionBarItem(aComponent, aToolBar);
    }
    return null;
  }

  private void writeAoiLayer(ILcyMapComponent aMap, ALcyWorkspaceCodec aCodec, ALcyProperties aWorkspace) throws IOException {
    // The area-of-interest layer is stored as a reference string from the workspace codec, and
    // decodeLayers turns it back into a layer.
    aWorkspace.putString(MAP_KEY + SEPARATOR_KEY + AOI_LAYER_KEY, aCodec.encodeReference(aMap.getAreaOfInterestLayer()));
  }

  /**
   * Inserts each decodable layer in array order, then the area-of-interest layer. Each insertion
   * runs on the event thread through invokeAndWait, so this method blocks until that insertion has
   * run.
   */
  private void decodeLayers(ALcyWorkspaceCodec aCodec, ALcyProperties aWorkspace, ILcyMapComponent aMap) throws IOException, WorkspaceException {
    // layers
    String[] layerRefs = aWorkspace.getStringArray(MAIN_VIEW_PREFIX + LAYERS_KEY, null);
    if (layerRefs != null) {
      Object layer;
      for (int i = 0; i < layerRefs.length; i++) {
        // References that decode to null are skipped. A decoded object that is not an ILcdGXYLayer
        // fails the cast in the runnable's constructor call.
        layer = aCodec.decodeReference(layerRefs[i]);
        if (layer != null) {
          //set the layer
          TLcdAWTUtil.invokeAndWait(new SetLayerRunnable(this, aMap, (ILcdGXYLayer) layer));
        }
      }
    }
    // area of interest
    try {
      // A decoded object that is not an AreaOfInterestLayer causes a ClassCastException, which is
      // rethrown as an IOException below.
      AreaOfInterestLayer aoiLayer = (AreaOfInterestLayer) aCodec.decodeReference(aWorkspace.getString(
          MAP_KEY + SEPARATOR_KEY + AOI_LAYER_KEY, null));
      if (aoiLayer != null) {
        TLcdAWTUtil.invokeAndWait(new SetAreaOfInterestRunnable(this, aMap, aoiLayer));

      }
    } catch (ClassCastException e) {
      throw new IOException("Not a regular map component");
    }
  }


  /**
   * Parses a string of the form "x,y" into an AWT point; returns <code>null</code> if it can't be parsed.
   */
  private Point parseAwtPoint(String aPoint) {
    // For example, "10,20" gives (10, 20). "10" or "1,2,3" fails the token count, and "1.5,2"
    // fails integer parsing; both are logged and give null.
    if (aPoint != null) {
      StringTokenizer st = new StringTokenizer(aPoint, ",");
      if (st.countTokens() == 2) {
        try {
          int x = Integer.parseInt(st.nextToken());
          int y = Integer.parseInt(st.nextToken());
          return new Point(x, y);
        } catch (NumberFormatException nfx) {
          sLogger.warn("parseAWTPoint: Can't parse point string[" + aPoint + "]");
          return null;
        }
      } else {
        sLogger.warn("parseAWTPoint: Can't parse point string[" + aPoint + "]");
      }
    }
    return null;
  }

  /**
   * Produces the integer "x,y" form that parseAwtPoint reads.
   */
  private String formatAwtPoint(Point aPoint) {
    return aPoint.x + "," + aPoint.y;
  }


  /**
   * Parses a string of the form "x,y" into a world point; returns <code>null</code> if it can't be parsed.
   */
  private XYPoint parseWorldPoint(String aPoint) {
    // Works like parseAwtPoint but with doubles, so "1.5,-2" gives (1.5, -2.0).
    if (aPoint != null) {
      StringTokenizer st = new StringTokenizer(aPoint, ",");
      if (st.countTokens() == 2) {
        try {
          double x = Double.parseDouble(st.nextToken());
          double y = Double.parseDouble(st.nextToken());
          return new TLcdXYPoint(x, y);
        } catch (NumberFormatException nfx) {
          sLogger.warn("parsePoint: Can't parse point string[" + aPoint + "]");
          return null;
        }
      } else {
        sLogger.warn("parsePoint: Can't parse point string[" + aPoint + "]");
      }
    }
    return null;
  }

  /**
   * Uses the default string form of each double, which parseWorldPoint can read back.
   */
  private String formatWorldPoint(XYPoint aPoint) {
    return aPoint.getX() + "," + aPoint.getY();
  }

  protected boolean containsLayer(ILcdLayer aLayer, ILcdGXYView aView) {
    return aView.containsLayer(aLayer);
  }

  /**
   * Layers that are not ILcdGXYLayer are left in the view.
   */
  protected void removeLayer(ILcdLayer aLayer, ILcdGXYView aView) {
    if (aLayer instanceof ILcdGXYLayer) {
      aView.removeLayer((ILcdGXYLayer) aLayer);
    }
  }

  protected int layerCount(ILcdGXYView aView) {
    return aView.layerCount();
  }

  /**
   * Placement uses the view's moveLayerAt with the given index rather than a separate add call.
   */
  protected void insertLayer(ILcdLayer aLayer, int aIndex, ILcdGXYView aView) {
    aView.moveLayerAt(aIndex, aLayer);
  }

  @Override
  protected void insertLayer(ILcdLayer aLayer, int aIndex, ILcdView aView) {
    // These overrides cast the ILcdView to GxyView and delegate to the GxyView helpers.
    insertLayer(aLayer, aIndex, (GxyView) aView);
  }

  /**
   * Casts to GxyView, so every view passed through these overrides must be one.
   */
  @Override
  protected int getLayerCount(ILcdView aView) {
    return layerCount((GxyView) aView);
  }

  @Override
  protected void detachLayer(ILcdLayer aLayer, ILcdView aView) {
    removeLayer(aLayer, (GxyView) aView);
  }

  /**
   * Answers with whether the view already contains the layer.
   */
  @Override
  protected boolean canAttachLayer(ILcdLayer aLayer, ILcdView aView) {
    return containsLayer(aLayer, (GxyView) aView);
  }
}
