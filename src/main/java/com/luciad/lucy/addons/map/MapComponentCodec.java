/*
 * Writes and reads the main GXY view state of a map component to and from workspace properties,
 * with map keys under "map." and view keys under "map.mainGXYView.". Encoding stores the
 * background, the active controller (by ID, else by index), the world reference, either the
 * visible world bounds or scale plus origins, and rotation. Decoding reads these back in a
 * matching order; each read has a default, so a missing key leaves the current view value. Layers
 * and the area-of-interest layer are restored from workspace references and inserted on the AWT
 * event thread, and the on/off state of some menu and layer-control actions is saved and restored.
 * Three boolean flags decide what is stored and restored and must be set before the codec runs.
 */
package com.luciad.lucy.addons.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.map.ApplicationPaneUtil;
import com.luciad.internal.lucy.map.MapComponentActivator;
import com.luciad.internal.lucy.map.MapManagerWrapper;
import com.luciad.internal.lucy.map.action.GlobalLabelPlacerAction;
import com.luciad.internal.lucy.map.action.HierarchicalLayoutAction;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.map.ALcyMapComponentFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyAreaOfInterestLayer;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.StringTokenizer;

class MapComponentCodec extends com.luciad.internal.lucy.map.MapComponentCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(
      MapComponentCodec.class.getName());

  private static final String KEY_SEPARATOR = ".";
  // root key of the map
  private static final String MAP = "map";
  private static final String MAIN_GXY_VIEW_KEY = "mainGXYView";
  private static final String LAYERS_KEY = "layers";
  private static final String AOI_LAYER_KEY = "aoiLayer";
  private static final String LAYER_ORDER_KEY = "layerOrder";
  private static final String SELECTED_LAYERS_KEY = "selectedLayers";
  /**
   * Evaluates to "map.mainGXYView."; for example the scale key becomes "map.mainGXYView.scale".
   */
  private static final String VIEW_PREFIX = MAP + KEY_SEPARATOR + MAIN_GXY_VIEW_KEY + KEY_SEPARATOR;

  private ALcyMapComponentFactory mapComponentFactory;
  /**
   * With these defaults, encoding writes scale and origins rather than bounds, while decoding
   * restores both the view position and the active controller.
   */
  private boolean restoreMapBounds = true;
  private boolean decodeActiveGXYController = true;
  private boolean storeMapBounds = false;

  private static final String SNAPPING_ACTIVE_KEY = "snappingActive";
  private static final String GLOBAL_LABEL_DECONFLICTION_PREFIX = "globalLabelDeconflictionActiveSettable.";
  private static final String SHOW_SCALE_ICON_PREFIX = "showScaleIconActiveSettable.";
  private static final String LAYER_CONTROL_HIERARCHICAL_PREFIX = "layerControlHierarchical.";
  private static final String BACKGROUND = "background";
  private static final String XY_WORLD_REFERENCE_KEY = "XYWorldReference";
  private static final String WORLD_BOUNDS_KEY = "worldBounds";
  private static final String SCALE = "scale";
  private static final String WORLD_ORIGIN_KEY = "worldOrigin";
  private static final String VIEW_ORIGIN_KEY = "viewOrigin";
  private static final String ROTATION = "rotation";
  private static final String GXY_CONTROLLER_ID_KEY = "GXYControllerID";
  private static final String GXY_CONTROLLER_KEY = "GXYController";

  public MapComponentCodec(String aUID, ILcyLucyEnv aLucyEnv, ILcyMapManager aMapManager, ALcyMapComponentFactory aMapFactory) {
    // The separator, root key, layer-order and selection keys, and view prefix go to the
    // superclass so it builds keys with the same scheme as this class.
    super(KEY_SEPARATOR, MAP, LAYER_ORDER_KEY, SELECTED_LAYERS_KEY, VIEW_PREFIX, aUID, aLucyEnv, MapManagerWrapper.find(aLucyEnv, aMapManager), false);
    this.mapComponentFactory = aMapFactory;
  }

  public ALcyMapComponentFactory getMapComponentFactory() {
    return mapComponentFactory;
  }

  public void setMapComponentFactory(ALcyMapComponentFactory aDefaultMapComponentFactory) {
    mapComponentFactory = aDefaultMapComponentFactory;
  }

  public boolean isStoreMapBounds() {
    return storeMapBounds;
  }

  public void setStoreMapBounds(boolean aStoreMapBounds) {
    storeMapBounds = aStoreMapBounds;
  }

  public boolean isRestoreMapBounds() {
    return restoreMapBounds;
  }
  
  public void setRestoreMapBounds(boolean aRestoreMapBounds) {
    restoreMapBounds = aRestoreMapBounds;
  }

  public boolean isDecodeActiveGXYController() {
    return decodeActiveGXYController;
  }

  public void setDecodeActiveGXYController(boolean aDecodeActiveGXYController) {
    decodeActiveGXYController = aDecodeActiveGXYController;
  }
  
  @Override
  public boolean isMapComponentEncodable(ILcyGenericMapComponent aGeneralMapComponent) {
    // Only TLcyMapComponent is accepted, which the casts in the encode and decode methods rely on.
    return aGeneralMapComponent instanceof TLcyMapComponent;
  }

  @Override
  public boolean isMapComponentDecodable(ILcyGenericMapComponent aGeneralMapComponent) {
    return aGeneralMapComponent instanceof TLcyMapComponent;
  }

  @Override
  protected void encodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILcdGXYView view = (ILcdGXYView) aMapComponent.getMainView();

    Color background = view.getBackground();
    if (background != null) {
      aPropertiesSFCT.putColor(VIEW_PREFIX + BACKGROUND, background);
    }

    // store the current active gxy controller
    ILcdGXYController controller = view.getGXYController();
    // A controller found with an ID is stored by ID; if it is not among the available controllers,
    // or its ID is -1, the index is stored instead, and an unknown controller stores index -1,
    // which decoding treats as absent.
    int controller_id = findControllerId((TLcyMapComponent) aMapComponent, controller);
    if (controller_id != -1) {
      aPropertiesSFCT.putInt(VIEW_PREFIX + GXY_CONTROLLER_ID_KEY, controller_id);
    }
    else {
      // no controller ID is available, so store the controller index instead
      int controller_index = findControllerIndex((TLcyMapComponent) aMapComponent, controller);
      aPropertiesSFCT.putInt(VIEW_PREFIX + GXY_CONTROLLER_KEY, controller_index);
    }

    ILcdXYWorldReference world_reference = view.getXYWorldReference();
    // Only a world reference that is also a model reference can be written; otherwise nothing is
    // stored and decoding keeps the view's current reference.
    if (world_reference instanceof ILcdModelReference) {
      // use model reference serialization
      TLcdModelReferenceFactory.writePropertiesSFCT((ILcdModelReference) world_reference, VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + KEY_SEPARATOR,
                                                    LcyPropertyUtils.asProperties(aPropertiesSFCT));
    }
    else {
      sLogger.warn("encodeWorkspaceSFCT: Can't write world reference because it is not a model reference");
    }

    // With storeMapBounds on, the world rectangle covering the whole view area from (0,0) to
    // (width,height) is stored instead of scale and origins; decoding reads each of these keys on
    // its own, so either form restores.
    if (isStoreMapBounds()) {
      TLcdXYBounds world_bounds = new TLcdXYBounds();
      ILcdGXYViewXYWorldTransformation vwt = view.getGXYViewXYWorldTransformation();
      vwt.viewAWTBounds2worldSFCT(new Rectangle(0, 0, view.getWidth(), view.getHeight()), world_bounds);
      LcyPropertyUtils.writeBounds(aPropertiesSFCT, VIEW_PREFIX + WORLD_BOUNDS_KEY, world_bounds);
    }
    else {
      // update properties
      aPropertiesSFCT.put(VIEW_PREFIX + SCALE, "" + view.getScale());
      // Points are stored as "x,y", e.g. a world origin (12.5, -3.0) becomes "12.5,-3.0" and is
      // read back by parseXYPoint.
      aPropertiesSFCT.put(VIEW_PREFIX + WORLD_ORIGIN_KEY, formatXYPoint(view.getWorldOrigin()));
      aPropertiesSFCT.put(VIEW_PREFIX + VIEW_ORIGIN_KEY, formatAwtPoint(view.getViewOrigin()));
    }

    // Store rotation (possibly)
    if (view instanceof ILcdRotationCapableGXYView) {
      ILcdRotationCapableGXYView rotation_capable = (ILcdRotationCapableGXYView) view;
      aPropertiesSFCT.putDouble(VIEW_PREFIX + ROTATION, rotation_capable.getRotation());
    }
  }

  @Override
  protected void decodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILcdGXYView view = (ILcdGXYView) aMapComponent.getMainView();

    // A missing background key yields null, and the view background is then left unchanged.
    Color background = aProperties.getColor(VIEW_PREFIX + BACKGROUND, null);
    if (background != null) {
      view.setBackground(background);
    }

    // restore the active gxy controller
    if (decodeActiveGXYController) {
      // An ID takes precedence over an index; if no available controller has that ID, the lookup
      // returns null and the current controller stays.
      int controller_id = aProperties.getInt(VIEW_PREFIX + GXY_CONTROLLER_ID_KEY, -1);
      if (controller_id != -1) {
        ILcdGXYController controller = ((ILcyMapComponent)aMapComponent).retrieveAvailableGXYController(controller_id);
        if (controller != null) {
          view.setGXYController(controller);
        }
      }
      else {
        // try reading based on controller_index
        int controller_index = aProperties.getInt(VIEW_PREFIX + GXY_CONTROLLER_KEY, -1);
        // -1 means no index was stored; an index at or beyond the available controller count is
        // skipped, so a workspace saved with more controllers does not fail.
        if (controller_index != -1) {
          if (controller_index < ((ILcyMapComponent)aMapComponent).getAvailableGXYControllerCount()) {
            view.setGXYController(((ILcyMapComponent)aMapComponent).getAvailableGXYController(controller_index));
          }
        }
      }
    }

    // The reference is only decoded when the key ending in "ILcdModelReference.class" exists under
    // the world-reference prefix; otherwise the step is skipped.
    if (aProperties.getString(VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + KEY_SEPARATOR + "ILcdModelReference.class", null) != null) {
      try {
        ILcdModelReference world_reference = TLcdModelReferenceFactory.createModelReference(VIEW_PREFIX + XY_WORLD_REFERENCE_KEY + KEY_SEPARATOR,
                                                                                           LcyPropertyUtils.asProperties(aProperties));
        if (world_reference instanceof ILcdXYWorldReference) {
          ApplicationPaneUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMapComponent);
          // A decoded reference that is not an XY world reference is logged and ignored rather
          // than applied.
          view.setXYWorldReference((ILcdXYWorldReference) world_reference);
        }
        else {
          sLogger.warn("decodeWorkspace: XY world reference not instanceof ILcdXYWorldReference, ignoring it.");
        }
      }
      catch (IllegalArgumentException e) {
        sLogger.warn("decodeWorkspace: Could not decode XY world reference because: " + e.getMessage());
        sLogger.warn("Exception", e);
        // Keep going with old world reference.
      }
    }

    // Everything in this block depends on restoreMapBounds; scale defaults to the current scale,
    // so a missing key leaves it unchanged.
    if (isRestoreMapBounds()) {
      view.setScale(aProperties.getDouble(VIEW_PREFIX + SCALE, view.getScale()));

      // parseXYPoint returns null for a missing or malformed string, in which case the world
      // origin is not touched.
      ILcdPoint world_origin = parseXYPoint(aProperties.getString(VIEW_PREFIX + WORLD_ORIGIN_KEY, null));
      if (world_origin != null) {
        ApplicationPaneUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMapComponent);
        view.setWorldOrigin(world_origin);
      }

      Point view_origin = parseAwtPoint(aProperties.getString(VIEW_PREFIX + VIEW_ORIGIN_KEY, null));
      if (view_origin != null) {
        ApplicationPaneUtil.fitMapToBounds(null, null, null, (ILcyMapComponent) aMapComponent);
        view.setViewOrigin(view_origin);
      }

      TLcdXYBounds bounds = new TLcdXYBounds();
      // Bounds are applied last, and only when readBoundsInto returns 0, so a workspace that
      // stored bounds ends with the view fitted to them.
      if (LcyPropertyUtils.readBoundsInto(aProperties, VIEW_PREFIX + WORLD_BOUNDS_KEY, null, bounds) == 0) {
        ApplicationPaneUtil.fitMapToBounds(bounds, (ILcdGeoReference) ((ILcyMapComponent) aMapComponent).getMainGXYView().
            getXYWorldReference(), null, (ILcyMapComponent) aMapComponent);
      }
    }

    if (aMapComponent.getMainView() instanceof ILcdRotationCapableGXYView) {
      ILcdRotationCapableGXYView rotation_capable = (ILcdRotationCapableGXYView) aMapComponent.getMainView();
      // Defaulting to the current rotation means a missing key re-sets the same angle.
      double rotation = aProperties.getDouble(VIEW_PREFIX + ROTATION, rotation_capable.getRotation());
      rotation_capable.setRotation(rotation);
    }
  }
  
  @Override
  protected void encodeAdditionalProperties(ILcyGenericMapComponent aMapComponentSFCT, ALcyProperties aProperties) {
    ((TLcyMapComponent) aMapComponentSFCT).setLayerControlVisible(aProperties.getBoolean("map.layerControlVisible", aMapComponentSFCT.isLayerControlVisible()));
  }

  @Override
  protected void decodeAdditionalProperties(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // Layer restoring is delegated to decodeLayers, which also restores the area-of-interest
    // layer.
    decodeLayers(aWSCodec, aProperties, (ILcyMapComponent) aMapComponent);
  }
  
  @Override
  protected void decodeLayerState(ILcyGenericMapComponent aMapComponent, ALcyProperties aPropertiesSFCT, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // Writes the snapping flag, the on/off state of the label-placement, scale-icon and
    // hierarchical-layout actions, and the area-of-interest reference into the given properties.
    aPropertiesSFCT.putBoolean(MAP + KEY_SEPARATOR + SNAPPING_ACTIVE_KEY, ((TLcyMapComponent) aMapComponent).isSnappingActive());
    if (aMapComponent.isMenuBarCapable()) {
      saveActiveSettable(GlobalLabelPlacerAction.class, aMapComponent.getMenuBar(), GLOBAL_LABEL_DECONFLICTION_PREFIX,
                         aPropertiesSFCT);
      saveActiveSettable(MapComponentActivator.class, aMapComponent.getMenuBar(), SHOW_SCALE_ICON_PREFIX, aPropertiesSFCT);
    }

    if (aMapComponent.isLayerControlCapable()) {
      saveActiveSettable(HierarchicalLayoutAction.class, aMapComponent.getLayerControl().getActionBar(), LAYER_CONTROL_HIERARCHICAL_PREFIX,
                         aPropertiesSFCT);
    }
    encodeAreaOfInterestLayer((ILcyMapComponent)aMapComponent, aWSCodec, aPropertiesSFCT);
  }

  @Override
  protected void decodeMapComponentState(ILcyGenericMapComponent aMapComponentSFCT, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ((TLcyMapComponent) aMapComponentSFCT).setSnappingActive(
        aProperties.getBoolean(MAP + KEY_SEPARATOR + SNAPPING_ACTIVE_KEY, ((TLcyMapComponent) aMapComponentSFCT).isSnappingActive()));
    // Mirrors the keys written above; actions without a menu bar or layer control are skipped, and
    // missing keys keep the current state.
    if (aMapComponentSFCT.isMenuBarCapable()) {
      restoreActiveSettable(GlobalLabelPlacerAction.class, aMapComponentSFCT.getMenuBar(), GLOBAL_LABEL_DECONFLICTION_PREFIX, aProperties);
      restoreActiveSettable(MapComponentActivator.class, aMapComponentSFCT.getMenuBar(), SHOW_SCALE_ICON_PREFIX, aProperties);
    }

    if (aMapComponentSFCT.isLayerControlCapable()) {
      restoreActiveSettable(HierarchicalLayoutAction.class, aMapComponentSFCT.getLayerControl().getActionBar(), LAYER_CONTROL_HIERARCHICAL_PREFIX, aProperties);
    }
  }

  @Override
  protected Object createMapComponent(String aMapComponentType) {
    // The type argument is not used; the factory set in the constructor or through the setter
    // creates every component.
    return getMapComponentFactory().createMapComponent();
  }

  /**
   * Controllers are matched by identity; returns -1 when the controller is not available in this
   * map.
   */
  private int findControllerIndex(TLcyMapComponent aMap, ILcdGXYController aController) {
    int controller_count = aMap.getAvailableGXYControllerCount();
    for (int i = 0; i < controller_count; i++) {
      if (aMap.getAvailableGXYController(i) == aController) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Same identity search as findControllerIndex but returns the ID at the matching position, or -1
   * when not found.
   */
  private int findControllerId(TLcyMapComponent aMap, ILcdGXYController aController) {
    int controller_count = aMap.getAvailableGXYControllerCount();
    for (int i = 0; i < controller_count; i++) {
      if (aMap.getAvailableGXYController(i) == aController) {
        return aMap.getAvailableGXYControllerID(i);
      }
    }
    return -1;
  }

  private void saveActiveSettable(Class aActiveSettableClass, ILcyActionBar aActionBar, String aActSetName, ALcyProperties aConfigSFCT) {
    ILcyActiveSettable act_set = (ILcyActiveSettable) findActiveSettable(aActiveSettableClass, aActionBar);
    if (act_set != null) {
      // Key example: "map." + "showScaleIconActiveSettable." + "active" gives
      // "map.showScaleIconActiveSettable.active"; nothing is written when the action is not found.
      aConfigSFCT.putBoolean(MAP + KEY_SEPARATOR + aActSetName + "active", act_set.isActive());
    }
  }

  private void restoreActiveSettable(Class aActiveSettableClass, ILcyActionBar aActionBar, String aActSetName, ALcyProperties aConfig) {
    ILcyActiveSettable act_set = (ILcyActiveSettable) findActiveSettable(aActiveSettableClass, aActionBar);
    if (act_set != null) {
      boolean active = aConfig.getBoolean(MAP + KEY_SEPARATOR + aActSetName + "active", act_set.isActive());
      // setActive is only called when the stored value differs, so an unchanged or missing key
      // does not toggle the action.
      if (active != act_set.isActive()) {
        act_set.setActive(active);
      }
    }
  }

  private Object findActiveSettable(Class aActiveSettableClass, ILcyActionBar aActionBar) {
    if (aActionBar != null) {
      // The callers cast the found item to ILcyActiveSettable; a null action bar yields null,
      // which they skip.
      return ActionBarConfigs.findActionItem(aActiveSettableClass, aActionBar);
    }
    return null;
  }

  private void encodeAreaOfInterestLayer(ILcyMapComponent aMap, ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) throws IOException {
    // The AOI layer is stored as a workspace reference string, which decodeLayers resolves with
    // decodeReference.
    String aoi_reference = aWSCodec.encodeReference(aMap.getAreaOfInterestLayer());
    aPropertiesSFCT.putString(MAP + KEY_SEPARATOR + AOI_LAYER_KEY, aoi_reference);
  }

  private void decodeLayers(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties, final ILcyMapComponent aMapSFCT) throws IOException, TLcyWorkspaceAbortedException {
    // A missing layer list restores no layers; each reference is decoded in list order and
    // references that decode to null are skipped.
    String[] list = aProperties.getStringArray(VIEW_PREFIX + LAYERS_KEY, null);
    if (list != null) {
      for (int i = 0; i < list.length; i++) {
        final ILcdGXYLayer layer = (ILcdGXYLayer) aWSCodec.decodeReference(list[i]);
        if (layer != null) {
          // Each insertion runs on the AWT event thread and is waited for before the next
          // reference is decoded, so layers are added in list order.
          TLcdAWTUtil.invokeAndWait(new Runnable() {
            @Override
            public void run() {
              aMapSFCT.insertGXYLayer(layer);
            }
          });
        }
      }
    }

    try {
      // If the decoded object is not a TLcyAreaOfInterestLayer, the cast throws
      // ClassCastException, which is reported as an IOException below.
      final TLcyAreaOfInterestLayer aoi_layer = (TLcyAreaOfInterestLayer) aWSCodec.decodeReference(aProperties.getString(MAP + KEY_SEPARATOR + AOI_LAYER_KEY, null));

      if (aoi_layer != null) {
        TLcdAWTUtil.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            ((TLcyMapComponent) aMapSFCT).setAreaOfInterestLayer(aoi_layer);
            // The AOI layer is invalidated after it is set so the view repaints it.
            aMapSFCT.getMainGXYView().invalidateGXYLayer(aMapSFCT.getAreaOfInterestLayer(), true, this, "Set the AreaOfInterestLayer during decoding");
          }
        });
      }
    }
    catch (ClassCastException e) {
      throw new IOException("Not a regular map component");
    }
  }

  /**
   * Expects exactly two comma-separated integers, e.g. "10,20" gives Point(10,20); StringTokenizer
   * merges adjacent commas, so "10,,20" also parses, while "10" or "10, 20" (the space breaks
   * parseInt) log a warning and return null.
   */
  private Point parseAwtPoint(String aPointString) {
    if (aPointString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aPointString, ",");
      if (tokenizer.countTokens() == 2) {
        try {
          int x = Integer.parseInt(tokenizer.nextToken());
          int y = Integer.parseInt(tokenizer.nextToken());
          return new Point(x, y);
        }
        catch (NumberFormatException ignore) {}
        // Reached only when one of the two tokens failed to parse as an int.
        sLogger.warn("parseAWTPoint: Can't parse point string[" + aPointString + "]");
      }
      else {
        sLogger.warn("parseAWTPoint: Can't parse point string[" + aPointString + "]");
      }
    }
    return null;
  }

  private String formatAwtPoint(Point aAWTPoint) {
    return aAWTPoint.x + "," + aAWTPoint.y;
  }

  /**
   * Same rules as parseAwtPoint but with doubles, so a string such as "1.0E7,2.5" written by
   * formatXYPoint parses back.
   */
  private ILcdPoint parseXYPoint(String aPointString) {
    if (aPointString != null) {
      StringTokenizer tokenizer = new StringTokenizer(aPointString, ",");
      if (tokenizer.countTokens() == 2) {
        try {
          double x = Double.parseDouble(tokenizer.nextToken());
          double y = Double.parseDouble(tokenizer.nextToken());
          return new TLcdXYPoint(x, y);
        }
        catch (NumberFormatException ignore) {}
        sLogger.warn("parsePoint: Can't parse point string[" + aPointString + "]");
      }
      else {
        sLogger.warn("parsePoint: Can't parse point string[" + aPointString + "]");
      }
    }
    return null;
  }

  private String formatXYPoint(ILcdPoint aPoint) {
    // Uses Java's default double formatting, which may use scientific notation; parseXYPoint
    // accepts it.
    return aPoint.getX() + "," + aPoint.getY();
  }

  protected boolean isLayerInView(ILcdLayer aLayer, ILcdGXYView aView) {
    return aView.containsLayer(aLayer);
  }

  protected void addLayerToView(ILcdLayer aLayer, ILcdGXYView aView) {
    // Layers that are not GXY layers are ignored without any error.
    if (aLayer instanceof ILcdGXYLayer) {
      aView.addGXYLayer((ILcdGXYLayer) aLayer);
    }
  }

  protected int getLayerCount(ILcdGXYView aView) {
    return aView.layerCount();
  }

  protected void moveLayer(ILcdLayer aLayer, int aNewIndex, ILcdGXYView aView) {
    // moveLayerAt takes the target index first, then the layer.
    aView.moveLayerAt(aNewIndex, aLayer);
  }

  /**
   * The ILcdView overrides below cast the view to ILcdGXYView and delegate to the GXY helpers
   * above; a non-GXY view would throw ClassCastException.
   */
  @Override
  protected void moveLayerInView(ILcdLayer layer, int i, ILcdView view) {
    moveLayer(layer, i, (ILcdGXYView) view);
  }

  @Override
  protected int getViewLayerCount(ILcdView view) {
    return getLayerCount((ILcdGXYView) view);
  }

  @Override
  protected void addLayerToView(ILcdLayer layer, ILcdView view) {
    addLayerToView(layer, (ILcdGXYView) view);
  }

  @Override
  protected boolean isLayerInView(ILcdLayer layer, ILcdView view) {
    return isLayerInView(layer, (ILcdGXYView) view);
  }

}
