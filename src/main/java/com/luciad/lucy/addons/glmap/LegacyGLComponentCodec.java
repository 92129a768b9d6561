/*
 * Rebuilds a 3D map window from a legacy workspace entry and never writes one, since
 * canEncodeObject answers false and encodeObject throws. createObject builds an empty component
 * from the GUI factory, then decodeObject reads a string-properties stream and applies, in order,
 * fog, a deferred camera setup, the saved GL layers, registration with the GL map manager,
 * warnings for partly saved layers and finally terrain layers. Most keys start with the instance
 * prefix, while terrain keys use the fixed "TLcyG4JAddOn." prefix. Layer additions run on the AWT
 * event thread: saved layers wait for completion, terrain layers are queued.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdMultilevelRasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.g4j.UpVectorComputer;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.lucy.util.CancellableRunnable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.opengl.ALcdGLViewAdapter;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGLFog;
import com.luciad.view.opengl.TLcdGLFogHint;
import com.luciad.view.opengl.TLcdGLFogMode;
import com.luciad.view.opengl.TLcdGLViewEvent;

import java.awt.EventQueue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Codec for a 3D window.
 * Do not use this class. It exists only for the purpose of workspace migration.
 */
class LegacyGLComponentCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Used by warnUnrestorableLayers to report layers whose saved contents could only be partly
   * restored.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(LegacyGLComponentCodec.class.getName());

  /**
   * Fog keys, each read by applyFog after the instance prefix, for example prefix + "fog.density".
   */
  private static final String FOG_PREFIX = "fog.";
  private static final String FOG_END = FOG_PREFIX + "end";
  private static final String FOG_MODE = FOG_PREFIX + "mode";
  private static final String FOG_HINT = FOG_PREFIX + "hint";
  private static final String FOG_COLOR = FOG_PREFIX + "color";
  private static final String FOG_START = FOG_PREFIX + "start";
  private static final String FOG_DENSITY = FOG_PREFIX + "density";

  /**
   * Camera keys read by applyCamera after the instance prefix; eye, reference and up hold "x,y,z"
   * strings that parsePoint turns into points.
   */
  private static final String CAMERA_PREFIX = "camera.";
  private static final String CAMERA_UP = CAMERA_PREFIX + "up";
  private static final String CAMERA_EYE = CAMERA_PREFIX + "eye";
  private static final String CAMERA_FAR = CAMERA_PREFIX + "far";
  private static final String CAMERA_FOV = CAMERA_PREFIX + "fov";
  private static final String CAMERA_NEAR = CAMERA_PREFIX + "near";
  private static final String CAMERA_REFERENCE = CAMERA_PREFIX + "reference";

  /**
   * Fixed prefix for the terrain keys read by addTerrainLayers, independent of the instance
   * prefix.
   */
  private static final String PREFIX = "TLcyG4JAddOn.";
  private static final String LAYERS = "layers";

  private static final String ALL = "ALL";
  /**
   * Combined with GXY2INFO_PREFIX and a running index to build entry keys such as prefix +
   * "gxy2info.entry0".
   */
  private static final String ENTRY = "entry";
  private static final String NONE = "NONE";
  private static final String VIEW = "VIEW";
  /**
   * Appended to an entry key to find its mode string, which is compared against SELECTION and
   * VIEW.
   */
  private static final String MODE_SUFFIX = ".mode";

  private static final String BACKGROUND_COLOR = "backgroundColor";
  private static final String GL2INFO_PREFIX = "gl2info.";
  private static final String GXY2INFO_PREFIX = "gxy2info.";
  private static final String CONTROLLER_CLASS_NAME = "controllerClassName";
  private static final String GL_LAYER_SUFFIX = ".glLayer";
  private static final String GXY_LAYER_SUFFIX = ".gxyLayer";

  /**
   * Saved altitude exaggeration, clamped by applyCamera to limits taken from the constructor's
   * properties.
   */
  private static final String ALTITUDE_EXAGGERATION_FACTOR = "altitudeExaggerationFactor";

  private static final String SELECTION = "SELECTION";
  private static final String PREPROCESS = "PREPROCESS";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private static final String TERRAIN_QUALITY = "terrainQuality";
  private static final String TEXTURE_QUALITY = "textureQuality";
  private static final String TERRAIN_TEXTURE_COMPRESSION = "terrainTextureCompression";
  private static final String BOUNDS_LOCATION = "boundsLocation";
  /**
   * A value of ALL_IN_MEMORY makes addTerrainLayers rebuild terrain from 2D layers; any other
   * non-null value makes it decode the preprocessed destination instead.
   */
  private static final String TERRAIN_PROCESSING_MODE = "terrainProcessingMode";
  private static final String ALL_IN_MEMORY = "ALL_IN_MEMORY";
  private static final String MAP_COMPONENT_SUFFIX = "." + MAP_COMPONENT_KEY;
  private static final String TERRAIN_FILE_NAME = "terrainFileName";
  private static final String TERRAIN_GXY_LAYERS = "terrainGXYLayers";
  private static final String BOUNDS_DIMENSIONS = "boundsDimensions";
  private static final String XYZ_WORLD_REFERENCE_PREFIX = "XYZWorldReference.";
  private static final String INTERSECTION_LAYER_PREFIX = "intersectionLayer.";
  private static final String INTERSECTION_HEIGHT = "intersectionHeight";
  private static final String INTERSECTION_BOUNDS = "intersectionBounds";
  private static final String TEXTURE_MAP_EXPONENT = "textureMapExponent";
  private static final String ELEVATION_MAP_EXPONENT = "elevationMapExponent";
  private static final String PREPROCESS_DESTINATION = "preprocessDestination";
  private static final String MULTI_LEVEL_TEXTURE_REFINEMENT_STRING = "multiLevelTextureRefinementString";
  private static final String TERRAIN_SCALE = "terrainScale";
  private static final String GLOBAL_TRANSPARENCY_ALPHA = "globalTransparencyAlpha";
  private static final String TERRAIN_LAYER_PROPERTIES_PREFIX = "terrainLayerProperties.";

  private final String uid;
  /**
   * Prepended to every key except the terrain keys, so several codecs can share one properties
   * stream with distinct prefixes.
   */
  private final String prefix;

  private ALcyGUIFactory guiFactory;
  /**
   * Configuration handed in at construction; used to create the GUI and to read the exaggeration
   * limits, and distinct from the properties decoded from the stream.
   */
  private ALcyProperties properties;
  /**
   * Source of the GL map manager and the GL layer factory services, and passed to the composite
   * model decoder.
   */
  private ILcyLucyEnv fLucyEnv;

  public LegacyGLComponentCodec(String aUID, String aPrefix, ALcyGUIFactory aMapComponentFactory, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    guiFactory = aMapComponentFactory;
    properties = aProperties;
    fLucyEnv = aLucyEnv;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Returning false keeps the workspace from selecting this codec when saving.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }

  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    throw new UnsupportedOperationException("Legacy codec: use for decoding only");
  }

  /**
   * Ignores the stream; its contents are read afterwards by decodeObject on the object returned
   * here.
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    return guiFactory.createGUI(properties);
  }

  /**
   * Objects that are not GL map components are left untouched without any error.
   */
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    if (aObject instanceof TLcyGLMapComponent) {
      final TLcyGLMapComponent mapComponent = (TLcyGLMapComponent) aObject;
      // This local shadows the field of the same name; everything below reads the decoded stream,
      // except the exaggeration limits inside applyCamera.
      final ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

      // Apply the settings
      applyFog(mapComponent, properties);
      // Only registers a listener; the camera values are applied when the view first renders.
      applyCamera(mapComponent, properties);
      // Saved layers are added before the component is registered with the manager.
      restoreLayers(aWSCodec, mapComponent, properties);

      // Add the map component
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          TLcyGLMapManager mapManager = fLucyEnv.getService(TLcyGLMapManager.class);
          if (mapManager != null) {
            mapManager.addMapComponent(mapComponent);
          }
        }
      });

      warnUnrestorableLayers(aWSCodec, properties);
      addTerrainLayers(properties, aWSCodec, mapComponent);
    }
  }

  /**
   * Turns the saved terrain configuration into GL layers on the given component; nothing happens
   * unless a reference to the 2D map component was saved.
   */
  private void addTerrainLayers(ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec, TLcyGLMapComponent aMapComponent) throws IOException {
    // Add the terrain layer(s) that were added to the 3D view as well.
    String mapComponentReference = aProperties.getString(PREFIX + MAP_COMPONENT_KEY, null);
    if (mapComponentReference != null) {
      String mode_string = aProperties.getString(PREFIX + TERRAIN_PROCESSING_MODE, null);
      List<ILcdModel> modelList = new ArrayList<ILcdModel>();
      // In this mode each saved 2D layer contributes its own model plus every elevation model in
      // the 2D map's main view whose bounds intersect it.
      if (ALL_IN_MEMORY.equals(mode_string)) {
        String[] gxy_layers = aProperties.getStringArray(PREFIX + TERRAIN_GXY_LAYERS, new String[0]);
        for (String gxy_layer_ref : gxy_layers) {
          // References that do not resolve give null and are skipped.
          ILcdGXYLayer gxy_layer = (ILcdGXYLayer) aWSCodec.decodeReference(gxy_layer_ref);
          if (gxy_layer != null) {
            ILcdModel gxyLayerModel = gxy_layer.getModel();
            // Models are added only once, so a model found through several 2D layers yields a
            // single terrain layer.
            if (!modelList.contains(gxyLayerModel)) {
              modelList.add(gxyLayerModel);
            }

            //Try to find the intersecting models in the map component
            Object mapComponentObject = aWSCodec.decodeReference(mapComponentReference);
            if (mapComponentObject != null) {
              ILcyMapComponent mapComponent = (ILcyMapComponent) mapComponentObject;
              ILcdGXYView view = mapComponent.getMainView();
              Set<ILcdModel> models = new HashSet<ILcdModel>();
              Enumeration enumeration = view.layers();
              while (enumeration.hasMoreElements()) {
                ILcdGXYLayer layer = (ILcdGXYLayer) enumeration.nextElement();
                // Checks each layer of the 2D view against the current 2D layer's model; the set
                // removes duplicates found within this one view.
                if (modelsIntersect(layer.getModel(), gxyLayerModel)) {
                  models.add(layer.getModel());

                }
              }

              for (ILcdModel model : models) {
                if (!modelList.contains(model)) {
                  modelList.add(model);
                }
              }
            }
          }
        }
      } else if (mode_string != null) {
        String preprocess_path = aProperties.getString(PREFIX + PREPROCESS_DESTINATION, null);
        if (preprocess_path != null) {
          String preprocess_destination = aWSCodec.decodePath(preprocess_path);
          if (new TLcyCompositeModelDecoder(fLucyEnv).canDecodeSource(preprocess_destination)) {
            modelList.add(new TLcyCompositeModelDecoder(fLucyEnv).decode(preprocess_destination));
          }
        }
      }

      if (!modelList.isEmpty()) {
        final ILcdGLView targetView = aMapComponent.getMainView();
        for (ILcdModel model : modelList) {
          // The factory services are fetched again for every model; their order decides which
          // factory is tried first.
          List<ILcdGLLayerFactory> layerFactories = fLucyEnv.getServices(ILcdGLLayerFactory.class);
          boolean found = false;
          // The first factory that accepts the model and returns a non-null layer wins and later
          // factories are skipped; a model no factory accepts gets no layer.
          for (int j = 0; j < layerFactories.size() && !found; j++) {
            ILcdGLLayerFactory factory = layerFactories.get(j);
            if (factory.isValidModel(model, targetView)) {
              final ILcdGLLayer layer = factory.createLayer(model, targetView);
              if (layer != null) {
                found = true;
                Runnable runnable = new Runnable() {
                  @Override
                  public void run() {
                    targetView.addLayer(layer);
                  }
                };
                // Queued rather than awaited, so the terrain layers may appear only after
                // decodeObject has returned.
                EventQueue.invokeLater(runnable);
              }
            }
          }
        }
      }
    }
  }

  //check if bounds of top view layers intersect with bounds of model for which the terrain was calculated
  private boolean modelsIntersect(ILcdModel aModelToCheck, ILcdModel aModel) {
    // Tests only models whose descriptor is an elevation raster or multilevel raster and where
    // both models have geo references; every other combination gives false.
    ILcdModelDescriptor modelDescriptor = aModelToCheck.getModelDescriptor();
    if (modelDescriptor != null && (modelDescriptor instanceof TLcdRasterModelDescriptor && ((TLcdRasterModelDescriptor) modelDescriptor).isElevation() ||
                                    modelDescriptor instanceof TLcdMultilevelRasterModelDescriptor && ((TLcdMultilevelRasterModelDescriptor) modelDescriptor)
                                        .isElevation())) {
      if (aModel.getModelReference() instanceof ILcdGeoReference && aModelToCheck.getModelReference() instanceof ILcdGeoReference) {
        ILcd3DEditableBounds bounds = null;

        // The union of all raster bounds gives the extent of the elevation model; an empty model
        // leaves bounds null and the test false.
        if (modelDescriptor instanceof TLcdRasterModelDescriptor) {
          Enumeration rasterElements = aModelToCheck.elements();
          while (rasterElements.hasMoreElements()) {
            ILcdRaster raster = (ILcdRaster) rasterElements.nextElement();
            if (bounds == null) {
              bounds = raster.getBounds().cloneAs3DEditableBounds();
            } else {
              bounds.setTo3DUnion(raster.getBounds());
            }
          }
        } else {
          Enumeration rasterElements = aModelToCheck.elements();
          while (rasterElements.hasMoreElements()) {
            ILcdMultilevelRaster raster = (ILcdMultilevelRaster) rasterElements.nextElement();
            if (bounds == null) {
              bounds = raster.getBounds().cloneAs3DEditableBounds();
            } else {
              bounds.setTo3DUnion(raster.getBounds());
            }
          }
        }

        if (bounds != null) {
          ILcd3DEditableBounds modelbounds = null;
          Enumeration enumeration = aModel.elements();
          while (enumeration.hasMoreElements()) {
            Object element = enumeration.nextElement();
            // Elements without bounds do not count toward the other model's extent; if none have
            // bounds the result is false.
            if (element instanceof ILcdBounded) {
              if (modelbounds == null) {
                modelbounds = ((ILcdBounded) element).getBounds().cloneAs3DEditableBounds();
              } else {
                modelbounds.setTo3DUnion(((ILcdBounded) element).getBounds());
              }
            }
          }

          if (modelbounds != null) {
            TLcdGeoReference2GeoReference transformation = new TLcdGeoReference2GeoReference((ILcdGeoReference) aModelToCheck.getModelReference(),
                                                                                             (ILcdGeoReference) aModel.getModelReference());
            ILcd3DEditableBounds transformedBounds = bounds.cloneAs3DEditableBounds();
            ILcd3DEditableBounds otherBounds = modelbounds.cloneAs3DEditableBounds();

            try {
              // Each extent is converted into the other's reference and both directions are
              // tested, so a hit is found even when one conversion distorts the bounds.
              transformation.sourceBounds2destinationSFCT(bounds, transformedBounds);
              transformation.destinationBounds2sourceSFCT(modelbounds, otherBounds);
              return transformedBounds.interacts3D(modelbounds) ||
                     otherBounds.interacts3D(bounds);

            } catch (TLcdNoBoundsException e) {
              // If either conversion finds no valid bounds, the models are treated as not
              // intersecting.
              return false;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Walks the entries entry0, entry1 and so on, stopping at the first index whose ".gxyLayer" key
   * is missing; with prefix "p." the first key is "p.gxy2info.entry0.gxyLayer".
   */
  private void warnUnrestorableLayers(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) throws IOException {
    int i = 0;
    String gxy_key;
    while (aProperties.getString((gxy_key = prefix + GXY2INFO_PREFIX + ENTRY + i) + GXY_LAYER_SUFFIX, null) != null) {
      String mode_string = aProperties.getString(gxy_key + MODE_SUFFIX, null);
      String gl_layer_ref = aProperties.getString(gxy_key + GL_LAYER_SUFFIX, null);
      ILcdGLLayer gl_layer = (ILcdGLLayer) aWSCodec.decodeReference(gl_layer_ref);
      // Entries whose GL layer cannot be resolved are passed over silently.
      if (gl_layer != null) {
        String label = gl_layer.getLabel();
        String message;
        // Falls back to the layer's string form when it has no label.
        if (label != null) {
          message = "The layer [" + label + "] contained only a limited number of elements of the model. This could not be restored.";
        } else {
          message = "The layer [" + gl_layer + "] contained only a limited number of elements of the model. This could not be restored.";
        }
        // Only SELECTION and VIEW produce warnings; any other mode means the whole model was used
        // and nothing was lost.
        if (SELECTION.equals(mode_string)) {
          LOGGER.warn(message);
          LOGGER.warn("Originally only the selected elements of the 2D layer were added to the GL layer");
        } else if (VIEW.equals(mode_string)) {
          LOGGER.warn(message);
          LOGGER.warn("Originally only the elements in the bounds of the 2D view were added to the GL layer");
        }
      }
      i++;
    }
  }

  /**
   * Creates and installs a fog when the view has none; each missing key keeps the fog's current
   * value.
   */
  private void applyFog(TLcyGLMapComponent aMapComponent, ALcyProperties aProperties) {
    ILcdGLFog fog = aMapComponent.getMainView().getFog();
    if (fog == null) {
      fog = new TLcdGLFog();
      aMapComponent.getMainView().setFog(fog);
    }

    fog.setFogColor(aProperties.getColor(prefix + FOG_COLOR, fog.getFogColor()));
    fog.setFogDensity(aProperties.getFloat(prefix + FOG_DENSITY, fog.getFogDensity()));
    fog.setFogStart(aProperties.getFloat(prefix + FOG_START, fog.getFogStart()));
    fog.setFogEnd(aProperties.getFloat(prefix + FOG_END, fog.getFogEnd()));

    String mode_string = aProperties.getString(prefix + FOG_MODE, null);
    // A missing or unrecognised mode falls back to DEFAULT rather than keeping the current mode.
    if ("EXP".equals(mode_string)) {
      fog.setFogMode(TLcdGLFogMode.EXP);
    } else if ("EXP2".equals(mode_string)) {
      fog.setFogMode(TLcdGLFogMode.EXP2);
    } else if ("LINEAR".equals(mode_string)) {
      fog.setFogMode(TLcdGLFogMode.LINEAR);
    } else {
      fog.setFogMode(TLcdGLFogMode.DEFAULT);
    }

    String hint_string = aProperties.getString(prefix + FOG_HINT, null);
    // Hints follow the same rule as modes: anything unrecognised becomes DEFAULT.
    if ("DONT_CARE".equals(hint_string)) {
      fog.setFogHint(TLcdGLFogHint.DONT_CARE);
    } else if ("NICEST".equals(hint_string)) {
      fog.setFogHint(TLcdGLFogHint.NICEST);
    } else if ("FASTEST".equals(hint_string)) {
      fog.setFogHint(TLcdGLFogHint.FASTEST);
    } else {
      fog.setFogHint(TLcdGLFogHint.DEFAULT);
    }
  }

  /**
   * Defers camera setup until just before the first render, and removes the listener at once so it
   * runs a single time.
   */
  private void applyCamera(final TLcyGLMapComponent aMapComponent, final ALcyProperties aProperties) {
    // The camera properties are applied just before the view is rendered for the first time.
    aMapComponent.getMainView().addViewListener(new ALcdGLViewAdapter() {
      @Override
      public void preRender(TLcdGLViewEvent aTLcdGLViewEvent) {
        // No need to listen any more
        ILcdGLView view = aTLcdGLViewEvent.getView();
        view.removeViewListener(this);

        ILcdGLCamera camera = view.getCamera();
        // Batches the changes so the camera is updated once, by applyCollectedChanges below,
        // instead of after every setter.
        camera.setAdjusting(true);
        camera.setCollectChanges(true);

        // Rebuilt from the prefix + "XYZWorldReference." keys; compared with the view's reference
        // to decide whether saved coordinates can be used directly.
        ILcdXYZWorldReference workspace_reference = createWorkspaceReference(aProperties);
        ILcdXYZWorldReference world_reference = aMapComponent.getMainView().getXYZWorldReference();

        // A missing or malformed point keeps the camera's current value.
        ILcdPoint eye_point = parsePoint(aProperties, prefix + CAMERA_EYE, camera.getEyePoint());
        ILcdPoint reference_point = parsePoint(aProperties, prefix + CAMERA_REFERENCE, camera.getReferencePoint());
        ILcdPoint up_vector = parsePoint(aProperties, prefix + CAMERA_UP, camera.getUpVector());

        if (world_reference.equals(workspace_reference)) {
          camera.setEyePoint(eye_point);
          camera.setReferencePoint(reference_point);
          camera.setUpVector(up_vector);
        } else {
          // Converts the saved points into the view's reference; this requires both references to
          // be geo references.
          TLcdGeoReference2GeoReference g2g = new TLcdGeoReference2GeoReference((ILcdGeoReference) workspace_reference, (ILcdGeoReference) world_reference);
          TLcdXYZPoint eye = new TLcdXYZPoint();
          TLcdXYZPoint ref = new TLcdXYZPoint();
          // If either point falls outside the target reference, that point keeps the origin
          // coordinates of its new TLcdXYZPoint.
          try {
            g2g.sourcePoint2destinationSFCT(eye_point, eye);
            g2g.sourcePoint2destinationSFCT(reference_point, ref);
          } catch (TLcdOutOfBoundsException e) {
            //ignore;
          }
          camera.setEyePoint(eye);
          camera.setReferencePoint(ref);
          // up vector is not restored, because it is computed later
        }
        camera.setFar(aProperties.getDouble(prefix + CAMERA_FAR, camera.getFar()));
        camera.setNear(aProperties.getDouble(prefix + CAMERA_NEAR, camera.getNear()));
        camera.setFov(aProperties.getDouble(prefix + CAMERA_FOV, camera.getFov()));

        camera.setCollectChanges(false);
        camera.setAdjusting(false);
        // Pushes the whole batch in one update now that collecting and adjusting are switched off.
        camera.applyCollectedChanges();

        // Runs after the batch is applied so the up vector is derived from the converted eye and
        // reference points.
        if (!world_reference.equals(workspace_reference)) {
          //in case a different world reference has been selected compared to the one in the saved state,
          //the up vector is computed
          //there's no need to compute the up vector if the world reference is the same
          UpVectorComputer util = new UpVectorComputer();
          if (world_reference instanceof ILcdGeocentricReference) {
            util.computeUpVectorGeocentric(camera);
          } else {
            util.computeUpVector(camera);
          }
        }

        // Clamped to the configured range; with the defaults 1 and 20, a saved 35 becomes 20, 0.5
        // becomes 1 and 3 stays 3.
        double exaggeration = aProperties.getDouble(prefix + ALTITUDE_EXAGGERATION_FACTOR,
                                                    camera.getAltitudeExaggerationFactor());
        // Limits come from the constructor's properties through the outer instance, not from the
        // decoded stream.
        double minimalFactor = LegacyGLComponentCodec.this.properties.getDouble("TLcyGLMapAddOn.altitudeExaggerationFactorAction.minimalFactor", 1d);
        double maximalFactor = LegacyGLComponentCodec.this.properties.getDouble("TLcyGLMapAddOn.altitudeExaggerationFactorAction.maximalFactor", 20d);
        double value = exaggeration;
        if (exaggeration <= minimalFactor) {
          value = minimalFactor;
        } else if (exaggeration >= maximalFactor) {
          value = maximalFactor;
        }
        camera.setAltitudeExaggerationFactor(value);
      }
    });
  }

  /**
   * Builds the model reference from the keys under prefix + "XYZWorldReference." and casts it to a
   * world reference.
   */
  private ILcdXYZWorldReference createWorkspaceReference(ALcyProperties aConfiguration) {
    ILcdModelReference model_reference =
        TLcdModelReferenceFactory.createModelReference(prefix + XYZ_WORLD_REFERENCE_PREFIX, LcyPropertyUtils.asProperties(aConfiguration));
    return (ILcdXYZWorldReference) model_reference;
  }

  /**
   * Accepts exactly three comma-separated numbers, for example "1.5,2,3" gives (1.5, 2, 3); "1,2"
   * or "a,b,c" returns the default point.
   */
  private ILcdPoint parsePoint(ALcyProperties aConfiguration, String aPropertyName, ILcdPoint aDefaultPoint) {
    ILcdPoint eye_point;
    String point_string = aConfiguration.getString(aPropertyName, null);
    if (point_string != null) {
      // StringTokenizer skips empty tokens, so "1,,2,3" still counts three tokens and gives (1, 2,
      // 3).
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
   * Resolves each saved layer reference and adds the layer to the main view on the event thread,
   * waiting for each addition before the next.
   */
  private void restoreLayers(ALcyWorkspaceCodec aWSCodec, TLcyGLMapComponent aMapComponent, ALcyProperties aProperties) throws IOException {
    String[] defaultValue = new String[0];
    String[] layer_refs = aProperties.getStringArray(prefix + LAYERS, defaultValue);
    if (layer_refs != null) {
      for (String layer_ref : layer_refs) {
        Object object = aWSCodec.decodeReference(layer_ref);
        // References that cannot be resolved are skipped.
        if (object != null) {
          Runnable addToMapComponent = new Runnable() {
            @Override
            public void run() {
              // The decoded object must be a GL layer; any other type fails this cast on the event
              // thread.
              ILcdGLLayer layer = (ILcdGLLayer) object;
              aMapComponent.getMainView().addLayer(layer);
            }
          };
          CancellableRunnable interruptible = new CancellableRunnable(addToMapComponent);
          try {
            // If this thread is interrupted, the wrapped task is cancelled, the interrupt flag is
            // restored and the loop moves on to the next reference.
            TLcdAWTUtil.invokeAndWaitWithExc(interruptible);
          } catch (InterruptedException e) {
            interruptible.cancel();
            Thread.currentThread().interrupt();
          } catch (InvocationTargetException e) {
            // A failure while adding the layer is rethrown unchecked and stops the whole decode.
            throw new RuntimeException(e);
          }
        }
      }
    }
  }
}
