/*
 * Saves the 3D view's state into a flat string property set and restores it: the intersection
 * settings, fog, camera, world reference, layer list, the GXY-to-GL layer pairings and the terrain
 * settings, plus some values that encodeObject writes and decodeObject does not read back.
 * encodeObject collects everything from the add-on's GL view and from the model found through
 * ModelServiceLocator, then writes the properties with TLcyStringPropertiesCodec. On load,
 * createObject first builds a fresh main panel, and decodeObject then reads the same properties
 * and pushes them back into that view and model. The camera is not set right away: it is restored
 * by a one-shot listener on the view's first render. Most keys start with the prefix given to the
 * constructor, while the layer-manager and terrain keys use the fixed PREFIX constant, so both
 * prefixes must stay the same between writing and reading.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.ModelServiceLocator;
import com.luciad.internal.lucy.addons.g4j.UpVectorComputer;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerInfo;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerManager;
import com.luciad.internal.lucy.addons.g4j.layermanagement.LayerMode;
import com.luciad.internal.lucy.addons.g4j.layermanagement.MapInfo;
import com.luciad.internal.lucy.addons.g4j.layermanagement.TerrainBoundsMode;
import com.luciad.internal.lucy.addons.g4j.layermanagement.TerrainProcessingMode;
import com.luciad.internal.lucy.addons.g4j.layermanagement.TerrainSettings;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.util.CancellableRunnable;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLFogHint;
import com.luciad.view.opengl.TLcdGLFogMode;
import com.luciad.view.opengl.TLcdGLViewEvent;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Workspace object codec for SplitPanelLayout objects. The saved state comes from the add-on and
 * its model, not from the object being encoded.
 */
class TLcyG4JAddOnWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Fog keys. Each holds one ILcdGLFog property, and the mode and hint are stored by name rather
   * than as objects.
   */
  private static final String FOG_PREFIX = "fog.";
  private static final String FOG_END_KEY = FOG_PREFIX + "end";
  private static final String FOG_MODE_KEY = FOG_PREFIX + "mode";
  private static final String FOG_HINT_KEY = FOG_PREFIX + "hint";
  private static final String FOG_COLOR_KEY = FOG_PREFIX + "color";
  private static final String FOG_START_KEY = FOG_PREFIX + "start";
  private static final String FOG_DENSITY_KEY = FOG_PREFIX + "density";

  /**
   * Camera keys. Points are stored as "x, y, z" strings by putPoint and read back by parsePoint.
   */
  private final static String CAMERA_PREFIX = "camera.";
  private final static String CAMERA_UP_KEY = CAMERA_PREFIX + "up";
  private final static String CAMERA_EYE_KEY = CAMERA_PREFIX + "eye";
  private final static String CAMERA_FAR_KEY = CAMERA_PREFIX + "far";
  private final static String CAMERA_FOV_KEY = CAMERA_PREFIX + "fov";
  private final static String CAMERA_NEAR_KEY = CAMERA_PREFIX + "near";
  private final static String CAMERA_REFERENCE_KEY = CAMERA_PREFIX + "reference";

  /**
   * Fixed prefix for layer-manager and terrain keys. Unlike the per-instance prefix field, it does
   * not change between codec instances.
   */
  private static final String PREFIX = "TLcyG4JAddOn.";
  private static final String LAYERS_KEY = "layers";

  /**
   * Layer mode names stored per layer entry. toLayerModeString and parseLayerMode convert between
   * these names and LayerMode values.
   */
  private static final String MODE_ALL = "ALL";
  private static final String ENTRY_KEY = "entry";
  private static final String MODE_NONE = "NONE";
  private static final String MODE_VIEW = "VIEW";
  private static final String MODE_SUFFIX = ".mode";
  private static final String BACKGROUND_COLOR_KEY = "backgroundColor";
  /**
   * Sub-prefixes that keep the GXY-keyed map entries and the GL-keyed map entries apart. Both use
   * the same entryN numbering.
   */
  private static final String GL_LAYER_INFO_PREFIX = "gl2info.";
  private static final String GXY_LAYER_INFO_PREFIX = "gxy2info.";
  private static final String CONTROLLER_CLASS_NAME_KEY = "controllerClassName";
  private static final String GL_LAYER_SUFFIX = ".glLayer";
  private static final String GXY_LAYER_SUFFIX = ".gxyLayer";
  private static final String ALTITUDE_EXAGGERATION_KEY = "altitudeExaggerationFactor";
  private static final String MODE_SELECTION = "SELECTION";
  private static final String PROCESSING_MODE_PREPROCESS = "PREPROCESS";

  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String TERRAIN_QUALITY_KEY = "terrainQuality";
  private static final String TEXTURE_QUALITY_KEY = "textureQuality";
  private static final String TERRAIN_TEXTURE_COMPRESSION_KEY = "terrainTextureCompression";
  private static final String BOUNDS_LOCATION_KEY = "boundsLocation";
  private static final String TERRAIN_PROCESSING_MODE_KEY = "terrainProcessingMode";

  private static final String PROCESSING_MODE_ALL_IN_MEMORY = "ALL_IN_MEMORY";
  private static final String MAP_COMPONENT_SUFFIX = ".mapComponent";
  private static final String TERRAIN_FILE_NAME_KEY = "terrainFileName";
  private static final String TERRAIN_GXY_LAYERS_KEY = "terrainGXYLayers";
  private static final String BOUNDS_DIMENSIONS_KEY = "boundsDimensions";
  /**
   * The world reference's own properties are written below this sub-prefix by
   * TLcdModelReferenceFactory.
   */
  private static final String WORLD_REFERENCE_PREFIX = "XYZWorldReference.";
  private static final String INTERSECTION_LAYER_PREFIX = "intersectionLayer.";
  private static final String INTERSECTION_HEIGHT_KEY = "intersectionHeight";
  private static final String INTERSECTION_BOUNDS_KEY = "intersectionBounds";
  private static final String TEXTURE_MAP_EXPONENT_KEY = "textureMapExponent";
  private static final String ELEVATION_MAP_EXPONENT_KEY = "elevationMapExponent";
  private static final String PREPROCESS_DESTINATION_KEY = "preprocessDestination";
  private static final String MULTI_LEVEL_REFINEMENT_KEY = "multiLevelTextureRefinementString";
  private static final String TERRAIN_SCALE_KEY = "terrainScale";
  private static final String GLOBAL_TRANSPARENCY_KEY = "globalTransparencyAlpha";
  /**
   * Sub-prefix for the terrain layer's labeling properties. It is passed to
   * createTerrainWithConfiguration when decoding.
   */
  private static final String TERRAIN_LAYER_PROPERTIES_PREFIX = "terrainLayerProperties" + ".";


  /**
   * Identifier returned by getUID; it ties stored data to this codec.
   */
  private final String uid;
  /**
   * Prepended to every key that does not use PREFIX.
   */
  private final String prefix;
  /**
   * Supplies the GL view and is the lookup key for the shared model through ModelServiceLocator.
   */
  private final TLcyG4JAddOn addOn;
  /**
   * Used only to search the map manager's map components in findMapComponent.
   */
  private final ILcyLucyEnv fLucyEnv;
  /**
   * Shared codec for the intersection layer's labeling. encodeTerrain creates its own instance for
   * the terrain layer.
   */
  private final GLLayerStyleCodec styleCodec = new GLLayerStyleCodec();
  /**
   * Supplies the application pane in which createObject builds the main panel.
   */
  private final ThreeDViewActivator showAddonActiveSettable;

  public TLcyG4JAddOnWorkspaceCodec(String aUID, String aPrefix, TLcyG4JAddOn aAddOn, ILcyLucyEnv aLucyEnv, ThreeDViewActivator aShowAddonActiveSettable ) {
    uid = aUID;
    prefix = aPrefix;
    addOn = aAddOn;
    fLucyEnv = aLucyEnv;
    this.showAddonActiveSettable = aShowAddonActiveSettable;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Only SplitPanelLayout objects are claimed, so this codec handles just the 3D panel's layout
   * object.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof SplitPanelLayout;
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {

    // All values go into one string property set that is streamed out in a single step at the end.
    ALcyProperties configuration = new TLcyStringProperties();

    ILcdGLView glview = addOn.getGLView();

    // Written under the instance prefix.
    configuration.putColor(prefix + BACKGROUND_COLOR_KEY, glview.getBackground());

    // The world reference is written here so that decodeCamera can later tell whether the stored
    // camera points are in the current view's reference.
    encodeWorldReference(glview, configuration);
    encodeIntersection(configuration);

    ILcdGLController controller = glview.getController();
    // The controller's class name is only written when a controller is set.
    if (controller != null) {
      configuration.putString(prefix + CONTROLLER_CLASS_NAME_KEY, controller.getClass().getName());
    }

    encodeFog(glview, configuration);

    encodeCamera(glview, configuration);

    // Plain view layers are written before the layer-manager entries, matching decodeObject, which
    // adds the layers before rebuilding the layer-manager maps that refer to them.
    encodeLayers(aWSCodec, glview, configuration);

    encodeLayerManager(aWSCodec, glview, configuration);

    encodeTerrainScale(aWSCodec, glview, configuration);
    // Nothing reaches the stream until every step above has finished, so an exception in any step
    // leaves aOut untouched.
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  /**
   * Stores the model's terrain scale. The float is widened to double here, and decodeTerrainScale
   * reads it back as a float with a fixed default.
   */
  private void encodeTerrainScale(ALcyWorkspaceCodec aWSCodec, ILcdGLView aGLView, ALcyProperties aConfiguration) {
    float iconScale = ModelServiceLocator.getModel( addOn ).getTerrainScale();
    aConfiguration.putDouble(prefix + TERRAIN_SCALE_KEY, iconScale );

  }

  /**
   * Stores the intersection height, the 2D intersection bounds and the intersection layer's
   * labeling, all under the instance prefix.
   */
  private void encodeIntersection(ALcyProperties aConfiguration) {
    aConfiguration.putDouble(prefix + INTERSECTION_HEIGHT_KEY, ModelServiceLocator.getModel( addOn ).getIntersectionHeight());
    ILcdBounds intersection_bounds = ModelServiceLocator.getModel( addOn ).getIntersectionBounds();
    double x = intersection_bounds.getLocation().getX();
    double y = intersection_bounds.getLocation().getY();
    double width = intersection_bounds.getWidth();
    double height = intersection_bounds.getHeight();
    // Only X and Y of the location are used. For example, bounds at (10, 20) of width 5 and height
    // 2 give "10.0,20.0,5.0,2.0". decodeIntersection accepts exactly these four comma-separated
    // numbers.
    aConfiguration.putString(prefix + INTERSECTION_BOUNDS_KEY, x +","+ y +","+ width +","+ height );
    styleCodec.encodeLayerLabeling(ModelServiceLocator.getModel( addOn ).getIntersectionLayer(), prefix + INTERSECTION_LAYER_PREFIX, aConfiguration);

  }

  /**
   * Writes both layer-to-info maps and then the terrain. When the model has no layer manager, none
   * of these keys are written; decodeTerrain then returns null and no terrain is created.
   */
  private void encodeLayerManager(ALcyWorkspaceCodec aWSCodec, ILcdGLView aGLView, ALcyProperties aConfiguration)
      throws IOException, TLcyWorkspaceAbortedException {
    LayerManager layer_manager = ModelServiceLocator.getModel(addOn).getLayerManager();

    if (layer_manager != null) {
      // The GXY-keyed map and the GL-keyed map are written under different sub-prefixes.
      // decodeLayerManager rebuilds them separately, in this same order.
      encodeLayerInfos(aWSCodec, aGLView, aConfiguration, layer_manager.getGXYLayerToInfoMap(), GXY_LAYER_INFO_PREFIX);

      encodeLayerInfos(aWSCodec, aGLView, aConfiguration, layer_manager.getGLLayerToInfoMap(), GL_LAYER_INFO_PREFIX);
      encodeTerrain(aWSCodec, layer_manager, aConfiguration);
    }
  }

  /**
   * Numeric fog values are written as doubles and read back as floats by decodeFog, each falling
   * back to the current fog value.
   */
  private void encodeFog(ILcdGLView aGLView, ALcyProperties aConfiguration) {
    ILcdGLFog fog = aGLView.getFog();

    aConfiguration.putColor(prefix + FOG_COLOR_KEY, fog.getFogColor());
    aConfiguration.putDouble(prefix + FOG_DENSITY_KEY, fog.getFogDensity());
    aConfiguration.putDouble(prefix + FOG_START_KEY, fog.getFogStart());
    aConfiguration.putDouble(prefix + FOG_END_KEY, fog.getFogEnd());

    TLcdGLFogMode fog_mode = fog.getFogMode();
    String mode_string;
    // Modes other than EXP, EXP2 and LINEAR are written as "DEFAULT", which decodeFog maps to
    // TLcdGLFogMode.DEFAULT.
    if (fog_mode == TLcdGLFogMode.EXP) {
      mode_string = "EXP";
    } else if (fog_mode == TLcdGLFogMode.EXP2) {
      mode_string = "EXP2";
    } else if (fog_mode == TLcdGLFogMode.LINEAR) {
      mode_string = "LINEAR";
    } else {
      mode_string = "DEFAULT";
    }
    aConfiguration.putString(prefix + FOG_MODE_KEY, mode_string);

    TLcdGLFogHint fog_hint = fog.getFogHint();

    String hint_string;
    // The same name mapping applies to the hint: anything other than the three listed hints is
    // written as "DEFAULT".
    if (fog_hint == TLcdGLFogHint.DONT_CARE) {
      hint_string = "DONT_CARE";
    } else if (fog_hint == TLcdGLFogHint.FASTEST) {
      hint_string = "FASTEST";
    } else if (fog_hint == TLcdGLFogHint.NICEST) {
      hint_string = "NICEST";
    } else {
      hint_string = "DEFAULT";
    }
    aConfiguration.putString(prefix + FOG_HINT_KEY, hint_string);
  }

  private void encodeWorldReference(ILcdGLView aGLView, ALcyProperties aConfiguration) {
    // The view's world reference is cast to ILcdModelReference so that TLcdModelReferenceFactory
    // can write it. decodeWorldReference reverses this from the same key prefix.
    ILcdModelReference world_reference = (ILcdModelReference) aGLView.getXYZWorldReference();
    TLcdModelReferenceFactory.writePropertiesSFCT(world_reference, prefix + WORLD_REFERENCE_PREFIX,
                                                  LcyPropertyUtils.asProperties(aConfiguration));
  }


  /**
   * Eye, reference point and up vector are stored as point strings, while far, near, field of view
   * and altitude exaggeration are stored as doubles. decodeCamera restores the up vector only when
   * the world reference is unchanged.
   */
  private void encodeCamera(ILcdGLView aGLView, ALcyProperties aConfiguration) {
    putPoint(aConfiguration, aGLView.getCamera().getEyePoint(), CAMERA_EYE_KEY);
    putPoint(aConfiguration, aGLView.getCamera().getReferencePoint(), CAMERA_REFERENCE_KEY);
    putPoint(aConfiguration, aGLView.getCamera().getUpVector(), CAMERA_UP_KEY);
    aConfiguration.putDouble(prefix + CAMERA_FAR_KEY, aGLView.getCamera().getFar());
    aConfiguration.putDouble(prefix + CAMERA_NEAR_KEY, aGLView.getCamera().getNear());
    aConfiguration.putDouble(prefix + CAMERA_FOV_KEY, aGLView.getCamera().getFov());
    aConfiguration.putDouble(prefix + ALTITUDE_EXAGGERATION_KEY, aGLView.getCamera().getAltitudeExaggerationFactor());
  }

  private void encodeLayers(ALcyWorkspaceCodec aWSCodec, ILcdGLView aGLView, ALcyProperties aConfiguration)
      throws IOException, TLcyWorkspaceAbortedException {

    // References are collected in view index order. decodeLayers adds them back in the order they
    // are stored.
    List layer_refs = new ArrayList(aGLView.layerCount());

    // The terrain layer is left out here because it is rebuilt from the terrain settings through
    // createTerrainWithConfiguration, not decoded as a plain layer.
    ILcdGLLayer terrain_layer = ModelServiceLocator.getModel(addOn).getLayerManager().getTerrainLayer();
    for (int i = 0; i < aGLView.layerCount(); i++) {
      ILcdLayer current_layer = aGLView.getLayer(i);
      if (current_layer != terrain_layer) {
        // Layers for which the workspace codec cannot make a reference are silently left out of
        // the list.
        if (aWSCodec.canEncodeReference(current_layer, aGLView)) {
          layer_refs.add(aWSCodec.encodeReference(current_layer, aGLView));
        }
      }
    }
    String[] value = (String[]) layer_refs.toArray(new String[layer_refs.size()]);
    aConfiguration.putStringArray(prefix + LAYERS_KEY, value);
  }


  /**
   * Writes a point as "x, y, z"; for example, (1.5, 2.0, 300.0) becomes "1.5, 2.0, 300.0".
   * parsePoint splits on commas, and Double.parseDouble ignores the spaces left around each token.
   */
  private void putPoint(ALcyProperties aConfiguration, ILcdPoint aEye, String aPrefix) {
    aConfiguration.putString(prefix + aPrefix, aEye.getX() + ", " + aEye.getY() + ", " + aEye.getZ());
  }


  /**
   * Writes the terrain settings under PREFIX only when the terrain has both a map component and a
   * terrain layer. decodeTerrain treats the presence of the map component key as the sign that a
   * terrain was saved.
   */
  private void encodeTerrain(ALcyWorkspaceCodec aWSCodec, LayerManager aLayerManager, ALcyProperties aConfiguration)
      throws IOException, TLcyWorkspaceAbortedException {

    MapInfo terrain_info = aLayerManager.getTerrainSettings();

    if (terrain_info.getMapComponent() != null && aLayerManager.getTerrainLayer() != null) {

      // processingMode
      TerrainProcessingMode terrain_processing_mode = terrain_info.getProcessingMode();
      aConfiguration.putString(PREFIX + TERRAIN_PROCESSING_MODE_KEY,
                               toProcessingModeString(terrain_processing_mode));

      // location
      ILcdBounds bounds = terrain_info.getBounds();
      // The location keeps all three coordinates, written as "x, y, z".
      aConfiguration.putString(PREFIX + BOUNDS_LOCATION_KEY,
                               bounds.getLocation().getX() + ", " + bounds.getLocation().getY() + ", " + bounds.getLocation().getZ());

      // dimensions
      aConfiguration.putString(PREFIX + BOUNDS_DIMENSIONS_KEY,
                               bounds.getDepth() + "," + bounds.getHeight() + "," + bounds.getWidth());


      int elevation_map_exponent = terrain_info.getElevationMapExponent();
      aConfiguration.putInt(PREFIX + ELEVATION_MAP_EXPONENT_KEY, elevation_map_exponent);

      // The map component is stored as a workspace reference, so on load it resolves to the map
      // component restored in the same workspace.
      String map_component_reference = aWSCodec.encodeReference(terrain_info.getMapComponent());
      aConfiguration.putString(PREFIX + MAP_COMPONENT_KEY, map_component_reference);

      String refinement_string = terrain_info.getMultiLevelTextureRefinementString();
      aConfiguration.putString(PREFIX + MULTI_LEVEL_REFINEMENT_KEY, refinement_string);

      String preprocess_destination = terrain_info.getPath();
      // Both paths go through encodePath so that decodePath can resolve them again when the
      // workspace is reopened.
      String preprocess_path = aWSCodec.encodePath(preprocess_destination);
      aConfiguration.putString(PREFIX + PREPROCESS_DESTINATION_KEY, preprocess_path);

      String terrain_file_name = terrain_info.getFileName();
      String terrain_path = aWSCodec.encodePath(terrain_file_name);
      aConfiguration.putString(PREFIX + TERRAIN_FILE_NAME_KEY, terrain_path);

      // The terrain's GXY layers are stored as a reference array. Layers that cannot be referenced
      // are dropped, and the array follows the set's iteration order.
      Set gxy_layers = terrain_info.getTerrainGXYLayers();
      List layer_refs = new LinkedList();
      Iterator layers = gxy_layers.iterator();
      while (layers.hasNext()) {
        Object layer = layers.next();
        if (aWSCodec.canEncodeReference(layer)) {
          layer_refs.add(aWSCodec.encodeReference(layer));
        }
      }
      String[] value = (String[]) layer_refs.toArray(new String[layer_refs.size()]);
      aConfiguration.putStringArray(PREFIX + TERRAIN_GXY_LAYERS_KEY, value);

      float terrain_quality = terrain_info.getTerrainQuality();
      aConfiguration.putDouble(PREFIX + TERRAIN_QUALITY_KEY, terrain_quality);

      int texture_map_exponent = terrain_info.getTextureMapExponent();
      aConfiguration.putInt(PREFIX + TEXTURE_MAP_EXPONENT_KEY, texture_map_exponent);

      float texture_quality = terrain_info.getTextureQuality();
      aConfiguration.putDouble(PREFIX + TEXTURE_QUALITY_KEY, texture_quality);

      aConfiguration.putBoolean(PREFIX + TERRAIN_TEXTURE_COMPRESSION_KEY, terrain_info.isCompressTextures());
      // Terrain labeling is written under PREFIX plus the terrain-layer sub-prefix, the same
      // prefix that decodeLayerManager passes to createTerrainWithConfiguration.
      GLLayerStyleCodec util = new GLLayerStyleCodec();
      util.encodeLayerLabeling(aLayerManager.getTerrainLayer(), PREFIX + TERRAIN_LAYER_PROPERTIES_PREFIX, aConfiguration);
    }
  }

  /**
   * Writes one numbered entry per map value, with keys such as
   * "TLcyG4JAddOn.gxy2info.entry0.gxyLayer", ".glLayer", ".mode" and, when available,
   * ".mapComponent". An entry is written only when both its GXY layer and its GL layer can be
   * referenced.
   */
  private void encodeLayerInfos(ALcyWorkspaceCodec aWSCodec, Object aGLView, ALcyProperties aConfiguration, Map aLayer2Info, String aPrefix) throws IOException, TLcyWorkspaceAbortedException {
    int i = 0;
    Iterator it = aLayer2Info.keySet().iterator();
    while (it.hasNext()) {
      LayerInfo info = (LayerInfo) aLayer2Info.get(it.next());
      if (aWSCodec.canEncodeReference(info.getGXYLayer()) && aWSCodec.canEncodeReference(info.getGLLayer(), aGLView)) {
        String gxy_layer_ref = aWSCodec.encodeReference(info.getGXYLayer());
        String gl_layer_ref = aWSCodec.encodeReference(info.getGLLayer(), aGLView);
        String mode_string = toLayerModeString(info.getState());
        // The map component is found by searching for the one whose main view shows the entry's
        // GXY layer.
        ILcyMapComponent map_component = findMapComponent(info);


        aConfiguration.putString(PREFIX + aPrefix + ENTRY_KEY + i + GXY_LAYER_SUFFIX, gxy_layer_ref);
        aConfiguration.putString(PREFIX + aPrefix + ENTRY_KEY + i + GL_LAYER_SUFFIX, gl_layer_ref);
        aConfiguration.putString(PREFIX + aPrefix + ENTRY_KEY + i + MODE_SUFFIX, mode_string);

        // The map component key is optional. When it is absent, decodeLayerManager decodes a null
        // reference and passes that to updateLayer.
        if (aWSCodec.canEncodeReference(map_component)) {
          aConfiguration.putString(PREFIX + aPrefix + ENTRY_KEY + i + MAP_COMPONENT_SUFFIX,
                                   aWSCodec.encodeReference(map_component));

        }
      }
      i++;
    }
  }

  /**
   * Converts a layer mode to the name stored in each entry, the inverse of parseLayerMode.
   */
  private String toLayerModeString(LayerMode aMode) {
    if (aMode == LayerMode.UNKNOWN_MODEL) {
      return MODE_NONE;
    }
    if (aMode == LayerMode.WRAPPED_MODEL) {
      return MODE_SELECTION;
    }
    if (aMode == LayerMode.VIEW_MODEL) {
      return MODE_VIEW;
    }
    // Modes other than UNKNOWN_MODEL, WRAPPED_MODEL and VIEW_MODEL are written as "ALL"; parseLayerMode maps
    // unknown or missing strings to SAME_MODEL.
    return MODE_ALL;
  }

  /**
   * ALL_IN_MEMORY and PREPROCESS get their own names. Any other mode is written as "VIEW", which
   * parseProcessingMode maps to TerrainProcessingMode.VIEW.
   */
  private String toProcessingModeString(TerrainProcessingMode aProcessingMode) {
    if (aProcessingMode == TerrainProcessingMode.ALL_IN_MEMORY) {
      return PROCESSING_MODE_ALL_IN_MEMORY;
    }
    if (aProcessingMode == TerrainProcessingMode.PREPROCESS) {
      return PROCESSING_MODE_PREPROCESS;
    }
    return MODE_VIEW;
  }

  /**
   * Walks the map manager's components in index order and returns the first whose main GXY view
   * contains the layer, or null when no component shows it.
   */
  private ILcyMapComponent findMapComponent(LayerInfo aInfo) {
    for (int j = 0; j < fLucyEnv.getMapManager().getMapComponentCount(); j++) {
      ILcyMapComponent current_map_component = fLucyEnv.getMapManager().getMapComponent(j);

      if (current_map_component.getMainGXYView().containsLayer(aInfo.getGXYLayer())) {
        return current_map_component;
      }
    }

    return null;
  }

  /**
   * The stream is not read here. This only builds a new main panel in the application pane, and
   * decodeObject then fills the add-on's GL view from the stream.
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    return addOn.createMainPanel(showAddonActiveSettable.getApplicationPane());
  }

  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent,
                           InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {

    // The view is taken from the add-on, not from aObject, so the state goes into whatever view
    // the add-on currently holds.
    ILcdGLView glview = addOn.getGLView();
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    decodeIntersection(configuration);

    decodeFog(glview, configuration);

    // This only registers a listener; the camera values are applied on the view's first render
    // after this call.
    decodeCamera(glview, configuration);

    // Stored layers are added before the layer-manager maps are rebuilt, so the GL layers that
    // those entries refer to can be found by reference.
    decodeLayers(aWSCodec, glview, configuration);

    decodeLayerManager(aWSCodec, configuration);

    decodeTerrainScale(aWSCodec, glview, configuration);
  }

  /**
   * Both values fall back to fixed defaults when absent. The transparency key is only read here.
   */
  private void decodeTerrainScale(ALcyWorkspaceCodec aWSCodec, ILcdGLView aGlview, ALcyProperties aConfiguration) {
    ModelServiceLocator.getModel( addOn ).setTerrainScale(aConfiguration.getFloat(prefix + TERRAIN_SCALE_KEY, 386934.62F ));
    ModelServiceLocator.getModel( addOn ).setGlobalTransparencyAlpha( aConfiguration.getFloat(prefix + GLOBAL_TRANSPARENCY_KEY, 0.5f));
  }

  private void decodeIntersection(ALcyProperties aConfiguration) {
    // The stored height replaces the current one; when the key is missing, the current height is
    // kept.
    ModelServiceLocator.getModel( addOn ).setIntersectionHeight(aConfiguration.getDouble(prefix + INTERSECTION_HEIGHT_KEY, ModelServiceLocator.getModel( addOn ).getIntersectionHeight()));
    String bounds_string = aConfiguration.getString(prefix + INTERSECTION_BOUNDS_KEY, null);
    StringTokenizer tokenizer = new StringTokenizer(bounds_string, ",");
    // The bounds are replaced only when the string has exactly four parts, as written by
    // encodeIntersection; otherwise the model keeps its current bounds.
    if (tokenizer.countTokens() == 4) {
      double x = Double.parseDouble(tokenizer.nextToken());
      double y = Double.parseDouble(tokenizer.nextToken());
      double width = Double.parseDouble(tokenizer.nextToken());
      double height = Double.parseDouble(tokenizer.nextToken());
      ModelServiceLocator.getModel( addOn ).setIntersectionBounds( new TLcdXYBounds(x, y, width, height ) );
    }
    styleCodec.decodeLayerLabeling(ModelServiceLocator.getModel( addOn ).getIntersectionLayer(), prefix + INTERSECTION_LAYER_PREFIX, aConfiguration);
  }

  /**
   * Restores each fog value, keeping the current value when a key is missing. Mode and hint names
   * are matched exactly, and any unknown mode or hint name sets DEFAULT.
   */
  private void decodeFog(ILcdGLView aGlview, ALcyProperties aConfiguration) {
    ILcdGLFog fog = aGlview.getFog();

    fog.setFogColor(aConfiguration.getColor(prefix + FOG_COLOR_KEY, fog.getFogColor()));
    fog.setFogDensity(aConfiguration.getFloat(prefix + FOG_DENSITY_KEY, fog.getFogDensity()));
    fog.setFogStart(aConfiguration.getFloat(prefix + FOG_START_KEY, fog.getFogStart()));
    fog.setFogEnd(aConfiguration.getFloat(prefix + FOG_END_KEY, fog.getFogEnd()));

    // The constant is on the left of equals, so a missing mode key falls through to DEFAULT.
    String mode_string = aConfiguration.getString(prefix + FOG_MODE_KEY, null);
    if ("EXP".equals(mode_string)) {
      aGlview.getFog().setFogMode(TLcdGLFogMode.EXP);
    } else if ("EXP2".equals(mode_string)) {
      aGlview.getFog().setFogMode(TLcdGLFogMode.EXP2);
    } else if ("LINEAR".equals(mode_string)) {
      aGlview.getFog().setFogMode(TLcdGLFogMode.LINEAR);
    } else {
      aGlview.getFog().setFogMode(TLcdGLFogMode.DEFAULT);
    }

    String hint_string = aConfiguration.getString(prefix + FOG_HINT_KEY, null);
    if (hint_string.equals("DONT_CARE")) {
      aGlview.getFog().setFogHint(TLcdGLFogHint.DONT_CARE);
    } else if (hint_string.equals("NICEST")) {
      aGlview.getFog().setFogHint(TLcdGLFogHint.NICEST);
    } else if (hint_string.equals("FASTEST")) {
      aGlview.getFog().setFogHint(TLcdGLFogHint.FASTEST);
    } else {
      aGlview.getFog().setFogHint(TLcdGLFogHint.DEFAULT);
    }
  }

  /**
   * Rebuilds the reference from the keys written by encodeWorldReference and casts it to a world
   * reference so that decodeCamera can compare it with the view's own.
   */
  private ILcdXYZWorldReference decodeWorldReference(ALcyProperties aConfiguration) {
    ILcdModelReference model_reference = TLcdModelReferenceFactory.createModelReference(prefix + WORLD_REFERENCE_PREFIX, LcyPropertyUtils.asProperties(aConfiguration));
    ILcdXYZWorldReference world_reference = (ILcdXYZWorldReference) model_reference;
    return world_reference;
  }

  /**
   * The camera is restored from the configuration on the view's first render. Deferring it lets it
   * compare the stored world reference with the one the view has at that time.
   */
  private void decodeCamera(ILcdGLView aGLView, final ALcyProperties aConfiguration) {
    aGLView.addViewListener(new ALcdGLViewAdapter() {
      @Override
      public void preRender(TLcdGLViewEvent aTLcdGLViewEvent) {
        ILcdGLView view = aTLcdGLViewEvent.getView();
        // The listener removes itself at once, so the stored camera is applied only on the first
        // render after decoding, not on every frame.
        view.removeViewListener(this);
        ILcdGLCamera camera = view.getCamera();
        // Adjusting and change collection are switched on so that all the camera changes below are
        // gathered and then applied together by applyCollectedChanges.
        camera.setAdjusting(true);
        camera.setCollectChanges(true);
        ILcdXYZWorldReference workspace_reference = decodeWorldReference(aConfiguration);
        ILcdXYZWorldReference world_reference = aGLView.getXYZWorldReference();

        // Each point falls back to the camera's current value when its key is missing or badly
        // formed.
        ILcdPoint eye_point = parsePoint(aConfiguration, prefix + CAMERA_EYE_KEY, camera.getEyePoint());
        ILcdPoint reference_point = parsePoint(aConfiguration, prefix + CAMERA_REFERENCE_KEY, camera.getReferencePoint());
        ILcdPoint up_vector = parsePoint(aConfiguration, prefix + CAMERA_UP_KEY, camera.getUpVector());

        // When the references match, the stored points are already in the view's coordinates and
        // are used as they are, up vector included.
        if (world_reference.equals(workspace_reference)) {
          camera.setEyePoint(eye_point);
          camera.setReferencePoint(reference_point);
          camera.setUpVector(up_vector);
        } else {
          // When the references differ, the eye and reference points are converted from the stored
          // reference into the view's reference; both must be geo references for the casts to
          // succeed.
          TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference((ILcdGeoReference) workspace_reference, (ILcdGeoReference) world_reference);
          TLcdXYZPoint eye = new TLcdXYZPoint();
          TLcdXYZPoint ref = new TLcdXYZPoint();
          try {
            g2g.sourcePoint2destinationSFCT(eye_point, eye);
            g2g.sourcePoint2destinationSFCT(reference_point, ref);
          } catch (TLcdOutOfBoundsException e) {
          }
          camera.setEyePoint(eye);
          camera.setReferencePoint(ref);
        }


        // Far, near and field of view are copied without conversion, falling back to the current
        // values.
        camera.setFar(aConfiguration.getDouble(prefix + CAMERA_FAR_KEY, camera.getFar()));
        camera.setNear(aConfiguration.getDouble(prefix + CAMERA_NEAR_KEY, camera.getNear()));
        camera.setFov(aConfiguration.getDouble(prefix + CAMERA_FOV_KEY, camera.getFov()));

        camera.setCollectChanges(false);
        camera.setAdjusting(false);
        camera.applyCollectedChanges();

        // After a reference change the stored up vector no longer fits, so a new one is computed
        // from the updated camera. A geocentric world reference uses its own computation.
        if (!world_reference.equals(workspace_reference)) {
          UpVectorComputer util = new UpVectorComputer();
          if (world_reference instanceof ILcdGeocentricReference) {
            util.computeUpVectorGeocentric(camera);
          } else {
            util.computeUpVector(camera);
          }
        }

        // The altitude exaggeration is set after the collected changes have been applied, falling
        // back to the current factor.
        double exaggeration = aConfiguration.getDouble(prefix + ALTITUDE_EXAGGERATION_KEY, camera.getAltitudeExaggerationFactor());
        camera.setAltitudeExaggerationFactor(exaggeration);
      }
    });

  }


  /**
   * Resolves each stored layer reference and adds it to the view on the AWT event thread. The
   * caller waits for each addition before moving on to the next, so layers are added in stored
   * order.
   */
  private void decodeLayers(ALcyWorkspaceCodec aWSCodec, ILcdGLView aGLView, ALcyProperties aConfiguration) throws IOException, TLcyWorkspaceAbortedException {
    String[] defaultValue = new String[0];
    String[] layer_refs = aConfiguration.getStringArray(prefix + LAYERS_KEY, defaultValue);

    // An empty array is the default when the key is absent, so no layers are added in that case.
    if (layer_refs != null) {
      for (int i = 0; i < layer_refs.length; i++) {
        String layer_ref = layer_refs[i];

        final Object object = aWSCodec.decodeReference(layer_ref);

        // References that no longer resolve are skipped, and the rest of the list is still
        // processed.
        if (object != null) {
          // The cast to ILcdGLLayer happens on the event thread, so a decoded object of another
          // type fails there and reaches this thread as an InvocationTargetException.
          CancellableRunnable interruptible = new CancellableRunnable(new Runnable() {
            public void run() {
              ILcdGLLayer layer = (ILcdGLLayer) object;

              aGLView.addLayer(layer);
            }
          });

          try {
            // Blocks until the event thread has added the layer.
            TLcdAWTUtil.invokeAndWaitWithExc(interruptible);
          } catch (InterruptedException e) {
            //Custom code that interrupts the runnable's thread
            interruptible.cancel();

            //Standard code that restores the interrupt status of the thread
            Thread.currentThread().interrupt();
          } catch (InvocationTargetException e) {
            // A failure inside the runnable is rethrown unchecked and stops decoding of the
            // remaining layers.
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  /**
   * Parses a point written by putPoint. It returns aDefaultPoint when the key is missing, when
   * there are not exactly three comma-separated parts, or when any part is not a number.
   */
  private ILcdPoint parsePoint(ALcyProperties aConfiguration, String aPropertyName, ILcdPoint aDefaultPoint) {
    ILcdPoint eye_point;
    String point_string = aConfiguration.getString(aPropertyName, null);
    if (point_string != null) {
      StringTokenizer tokenizer = new StringTokenizer(point_string, ",");
      if (tokenizer.countTokens() == 3) {
        try {
          double x = Double.parseDouble(tokenizer.nextToken());
          double y = Double.parseDouble(tokenizer.nextToken());
          double z = Double.parseDouble(tokenizer.nextToken());
          eye_point = new TLcdXYZPoint(x, y, z);
        } catch (NumberFormatException e) {
          eye_point = aDefaultPoint;
        }
      } else {
        eye_point = aDefaultPoint;
      }
    } else {
      eye_point = aDefaultPoint;
    }
    return eye_point;
  }

  /**
   * Rebuilds both layer-to-info maps from numbered entries and then recreates the terrain. Each
   * map is cleared first, so entries that are not in the workspace do not survive.
   */
  private void decodeLayerManager(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration)
      throws IOException, TLcyWorkspaceAbortedException {


    Map gxy_layer_map = ModelServiceLocator.getModel(addOn).getLayerManager().getGXYLayerToInfoMap();
    gxy_layer_map.clear();

    String gxy_key;
    // Entries are read from entry0 upward, and the loop stops at the first index whose gxyLayer
    // key is missing.
    for (int i = 0; aConfiguration.getString((gxy_key = PREFIX + GXY_LAYER_INFO_PREFIX + ENTRY_KEY + i) + GXY_LAYER_SUFFIX, null) != null; i++) {
      String gxy_layer_ref = aConfiguration.getString(gxy_key + GXY_LAYER_SUFFIX, null);
      String gl_layer_ref = aConfiguration.getString(gxy_key + GL_LAYER_SUFFIX, null);
      String mode_string = aConfiguration.getString(gxy_key + MODE_SUFFIX, null);
      // A missing or unknown mode name becomes SAME_MODEL.
      LayerMode mode = parseLayerMode(mode_string);

      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aWSCodec.decodeReference(gxy_layer_ref);
      ILcdGLLayer gl_layer = (ILcdGLLayer) aWSCodec.decodeReference(gl_layer_ref);

      // A pair is restored only when both references resolve; entries with a missing layer are
      // dropped.
      if (gxy_layer != null && gl_layer != null) {

        final LayerInfo info = new LayerInfo();
        info.setGXYLayer(gxy_layer);
        info.setGLLayer(gl_layer);
        info.setState(mode);

        gxy_layer_map.put(gxy_layer, info);
        // A missing map component key makes this reference null, and that null is passed on to
        // updateLayer.
        ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference( aConfiguration.getString(gxy_key + MAP_COMPONENT_SUFFIX, null) );


        // The GL layer's visibility is read before updateLayer and set back afterwards, so the
        // layer keeps the visibility it had when decoded.
        boolean visibility = gl_layer.isVisible();
        ModelServiceLocator.getModel(addOn).getLayerManager().updateLayer(info, map_component);
        gl_layer.setVisible(visibility);
      }
    }

    Map gl_layer_map = ModelServiceLocator.getModel(addOn).getLayerManager().getGLLayerToInfoMap();

    gl_layer_map.clear();

    String gl_key;
    // The GL-keyed entries are read the same way, but they are only put into the map: they get no
    // updateLayer call and their map component key is not read.
    for (int i = 0; aConfiguration.getString((gl_key = PREFIX + GL_LAYER_INFO_PREFIX + ENTRY_KEY + i) + GXY_LAYER_SUFFIX, null) != null; i++) {
      String gxy_layer_ref = aConfiguration.getString(gl_key + GXY_LAYER_SUFFIX, null);
      String gl_layer_ref = aConfiguration.getString(gl_key + GL_LAYER_SUFFIX, null);
      String mode_string = aConfiguration.getString(gl_key + MODE_SUFFIX, null);
      LayerMode mode = parseLayerMode(mode_string);

      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aWSCodec.decodeReference(gxy_layer_ref);
      ILcdGLLayer gl_layer = (ILcdGLLayer) aWSCodec.decodeReference(gl_layer_ref);

      if (gxy_layer != null && gl_layer != null) {

        final LayerInfo info = new LayerInfo();
        info.setGXYLayer(gxy_layer);
        info.setGLLayer(gl_layer);
        info.setState(mode);

        gl_layer_map.put(gl_layer, info);
      }
    }

    // Terrain creation comes after both maps are rebuilt. It is skipped when decodeTerrain finds
    // no stored map component.
    TerrainSettings terrain_info = decodeTerrain(aConfiguration, aWSCodec);

    if (terrain_info != null) {
      ModelServiceLocator.getModel(addOn).getLayerManager().createTerrainWithConfiguration(terrain_info, false, aConfiguration, PREFIX + TERRAIN_LAYER_PROPERTIES_PREFIX);
    }
  }

  /**
   * Builds terrain settings from the PREFIX keys, using the settings' own defaults for missing
   * numbers. It returns null when no map component reference was stored, which is the case
   * whenever encodeTerrain wrote nothing.
   */
  private TerrainSettings decodeTerrain(ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec)
      throws IOException, TLcyWorkspaceAbortedException {
    if (aConfiguration.getString(PREFIX + MAP_COMPONENT_KEY, null) == null) {
      return null;
    }

    TerrainSettings terrain_info = new TerrainSettings();

    // The terrain reference is always a grid reference on a default geodetic datum with an
    // equidistant cylindrical projection; it is not read from the workspace.
    terrain_info.setTerrainReference(new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical()));

    TLcdXYZBounds bounds = new TLcdXYZBounds();

    String location_string = aConfiguration.getString(PREFIX + BOUNDS_LOCATION_KEY, null);
    String dimensions = aConfiguration.getString(PREFIX + BOUNDS_DIMENSIONS_KEY, null);

    // Custom bounds are applied only when both strings are present and not empty; otherwise the
    // settings keep their own bounds and bounds mode.
    if (location_string != null && dimensions != null && !location_string.isEmpty() && !dimensions.isEmpty()) {
      TLcdXYZPoint location = null;
      StringTokenizer tokenizer = new StringTokenizer(location_string, ",");
      if (tokenizer.countTokens() == 3) {
        double x = Double.parseDouble(tokenizer.nextToken());
        double y = Double.parseDouble(tokenizer.nextToken());
        double z = Double.parseDouble(tokenizer.nextToken());
        location = new TLcdXYZPoint(x, y, z);
      }

      tokenizer = new StringTokenizer(dimensions, ",");
      // The values are read in the order depth, height, width, matching encodeTerrain. With
      // exactly three parts, "5.0,20.0,10.0" gives width 10, height 20 and depth 5.
      if (tokenizer.countTokens() == 3) {
        double depth = Double.parseDouble(tokenizer.nextToken());
        double height = Double.parseDouble(tokenizer.nextToken());
        double width = Double.parseDouble(tokenizer.nextToken());
        bounds = new TLcdXYZBounds(location, width, height, depth);
      }

      // If the dimension string does not have three parts, the bounds set here are the empty ones
      // created above, but the mode still becomes CUSTOM.
      terrain_info.setBounds(bounds);
      terrain_info.setBoundsMode(TerrainBoundsMode.CUSTOM);
    }


    String mode_string = aConfiguration.getString(PREFIX + TERRAIN_PROCESSING_MODE_KEY, null);
    // A missing or unknown mode name becomes VIEW.
    TerrainProcessingMode terrain_processing_mode = parseProcessingMode(mode_string);

    terrain_info.setProcessingMode(terrain_processing_mode);


    int elevation_map_component = aConfiguration.getInt(PREFIX + ELEVATION_MAP_EXPONENT_KEY, terrain_info.getElevationMapExponent());
    terrain_info.setElevationMapExponent(elevation_map_component);

    String map_reference = aConfiguration.getString(PREFIX + MAP_COMPONENT_KEY, null);
    ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(map_reference);
    terrain_info.setMapComponent(map_component);

    String multi_level_refinement_string = aConfiguration.getString(PREFIX + MULTI_LEVEL_REFINEMENT_KEY, null);
    terrain_info.setMultiLevelTextureRefinementString(multi_level_refinement_string);

    String preprocess_path = aConfiguration.getString(PREFIX + PREPROCESS_DESTINATION_KEY, null);
    // Both paths are decoded with decodePath, the inverse of encodePath in encodeTerrain.
    String preprocess_destination = aWSCodec.decodePath(preprocess_path);
    terrain_info.setPath(preprocess_destination);

    String terrain_file_name = aConfiguration.getString(PREFIX + TERRAIN_FILE_NAME_KEY, null);
    String terrain_path = aWSCodec.decodePath(terrain_file_name);
    terrain_info.setFileName(terrain_path);

    String[] defaultValue = new String[0];
    String[] gxy_layers = aConfiguration.getStringArray(PREFIX + TERRAIN_GXY_LAYERS_KEY, defaultValue);

    Set gxy_layer_set = new HashSet();
    // GXY layer references that do not resolve are skipped; the set keeps only the layers that
    // were found.
    for (int i = 0; i < gxy_layers.length; i++) {
      String gxy_layer_ref = gxy_layers[i];
      ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aWSCodec.decodeReference(gxy_layer_ref);

      if (gxy_layer != null) {
        gxy_layer_set.add(gxy_layer);
      }
    }
    terrain_info.setTerrainGXYLayers(gxy_layer_set);

    float terrain_quality = aConfiguration.getFloat(PREFIX + TERRAIN_QUALITY_KEY, terrain_info.getTerrainQuality());
    terrain_info.setTerrainQuality(terrain_quality);

    int texture_map_exponent = aConfiguration.getInt(PREFIX + TEXTURE_MAP_EXPONENT_KEY, terrain_info.getTextureMapExponent());
    terrain_info.setTextureMapExponent(texture_map_exponent);

    float texture_quality = aConfiguration.getFloat(PREFIX + TEXTURE_QUALITY_KEY, terrain_info.getTextureQuality());
    terrain_info.setTextureQuality(texture_quality);

    // Texture compression defaults to false when the key is missing, rather than to the settings'
    // own value.
    terrain_info.setCompressTextures(aConfiguration.getBoolean(PREFIX + TERRAIN_TEXTURE_COMPRESSION_KEY, false));

    // A preprocessed terrain is reopened by viewing its preprocess destination
    if (terrain_info.getProcessingMode() == TerrainProcessingMode.PREPROCESS) {
      terrain_info.setProcessingMode(TerrainProcessingMode.VIEW);
      // Run after the path has been decoded above, so the file name becomes the decoded preprocess
      // destination.
      terrain_info.setFileName(terrain_info.getPath());
    }

    return terrain_info;
  }

  /**
   * Converts a stored mode name back to a LayerMode. The names "NONE", "SELECTION" and "VIEW" map
   * to their modes, and anything else, including null and "ALL", gives SAME_MODEL.
   */
  private LayerMode parseLayerMode(String aModeString) {
    if (MODE_NONE.equals(aModeString)) {
      return LayerMode.UNKNOWN_MODEL;
    }
    if (MODE_SELECTION.equals(aModeString)) {
      return LayerMode.WRAPPED_MODEL;
    }
    if (MODE_VIEW.equals(aModeString)) {
      return LayerMode.VIEW_MODEL;
    }
    return LayerMode.SAME_MODEL;
  }

  /**
   * Converts a stored processing mode name back to a TerrainProcessingMode. Null, "VIEW" and any
   * unknown name all give VIEW.
   */
  private TerrainProcessingMode parseProcessingMode(String aString) {
    if (PROCESSING_MODE_ALL_IN_MEMORY.equals(aString)) {
      return TerrainProcessingMode.ALL_IN_MEMORY;
    }
    if (PROCESSING_MODE_PREPROCESS.equals(aString)) {
      return TerrainProcessingMode.PREPROCESS;
    }
    return TerrainProcessingMode.VIEW;
  }
}
