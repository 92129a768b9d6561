/*
 * Workspace codec for OpenGL map components, built on `MapComponentCodec` with "glMap" keys.
 * Besides the base class's layer handling, it writes and reads main-view state under
 * "glMap.mainGLView.": background, active controller ID, world reference, camera and fog
 * references, the lighting flag, the lights and the clipping planes. It delegates lights and
 * clipping planes to sub-codecs that have their own nested prefixes. Decoding reads each item back
 * with the view's current value as fallback, so an absent key leaves that setting unchanged. The
 * layer helper methods at the end cast the generic `ILcdView` to `ILcdGLView` for the base class.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.map.MapComponentCodec;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLFog;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.controller.ILcdGLController;

import java.awt.Color;
import java.io.IOException;

/**
 * Codec for {@link ILcyGLMapComponent ILcyGLMapComponent}s.
 *
 */
class GLMapComponentCodec extends MapComponentCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GLMapComponentCodec.class.getName());

  private static final String SEPARATOR = ".";
  private static final String MAP = "glMap";
  private static final String MAIN_GL_VIEW = "mainGLView";
  private static final String LAYER_ORDER = "layerOrder";
  private static final String SELECTED_LAYERS = "selectedLayers";
  /**
   * Evaluates to "glMap.mainGLView."; every main-view key below starts with it.
   */
  private static final String MAIN_GL_VIEW_PREFIX = MAP + SEPARATOR + MAIN_GL_VIEW + SEPARATOR;
  private ALcyGUIFactory<ILcyGLMapComponent> mapComponentFactory;
  private ALcyProperties mapComponentFactoryProperties;

  private static final String BACKGROUND = "background";
  private static final String GL_CONTROLLER_ID = "GLControllerID";
  private static final String XYZ_WORLD_REFERENCE = "XYZWorldReference";
  /**
   * When false, `decodeAdditionalState` skips the controller ID and leaves the view's current
   * controller in place.
   */
  private boolean decodeActiveGLController = true;
  /**
   * Writes lights under "glMap.mainGLView.GLLightManager."; the last field set by the constructor.
   */
  private GLLightPropertiesCodec lightManager;
  private ClippingPlaneManagerCodec clippingPlaneManager;
  private static final String CAMERA = "camera";
  private static final String FOG = "fog";
  private static final String LIGHTING_ENABLED = "lightingEnabled";
  private static final String GL_LIGHT_MANAGER = "GLLightManager";
  private static final String GL_CLIPPING_PLANE_MANAGER = "GLClippingPlaneManager";

  /**
   * Creates a new GL map component codec.
   *
   * @param aUID                           the component UID.
   * @param aLucyEnv                       the Lucy environment.
   * @param aGLMapManager                  The {@link TLcyGLMapManager TLcyGLMapManager}
   * @param aMapComponentFactory           the factory that creates the map components
   * @param aMapComponentFactoryProperties the factory properties
   */
  GLMapComponentCodec(String aUID,
                      ILcyLucyEnv aLucyEnv,
                      TLcyGLMapManager aGLMapManager,
                      ALcyGUIFactory<ILcyGLMapComponent> aMapComponentFactory,
                      ALcyProperties aMapComponentFactoryProperties) {
    // The trailing false and the key parts are passed to `MapComponentCodec`, which builds its own
    // keys from them.
    super(SEPARATOR, MAP, LAYER_ORDER, SELECTED_LAYERS, MAIN_GL_VIEW_PREFIX, aUID, aLucyEnv, aGLMapManager, false);
    mapComponentFactory = aMapComponentFactory;
    mapComponentFactoryProperties = aMapComponentFactoryProperties;
    // The nested prefixes keep the light and clipping-plane keys apart from the other main-view
    // keys.
    lightManager = new GLLightPropertiesCodec(MAP + SEPARATOR + MAIN_GL_VIEW + SEPARATOR + GL_LIGHT_MANAGER + SEPARATOR);
    clippingPlaneManager = new ClippingPlaneManagerCodec(MAP + SEPARATOR + MAIN_GL_VIEW + SEPARATOR + GL_CLIPPING_PLANE_MANAGER + SEPARATOR);
  }

  public boolean isDecodeActiveGLController() {
    return decodeActiveGLController;
  }

  public void setDecodeActiveGLController(boolean aDecodeActiveGLController) {
    decodeActiveGLController = aDecodeActiveGLController;
  }

  public ALcyProperties getMapComponentFactoryProperties() {
    return mapComponentFactoryProperties;
  }

  public void setMapComponentFactoryProperties(ALcyProperties aMapComponentFactoryProperties) {
    mapComponentFactoryProperties = aMapComponentFactoryProperties;
  }

  @Override
  public boolean isMapComponentEncodable(ILcyGenericMapComponent aGeneralMapComponent) {
    // Encoding and decoding accept exactly the same components: any `ILcyGLMapComponent`.
    return aGeneralMapComponent instanceof ILcyGLMapComponent;
  }

  @Override
  public boolean isMapComponentDecodable(ILcyGenericMapComponent aGeneralMapComponent) {
    return aGeneralMapComponent instanceof ILcyGLMapComponent;
  }

  @Override
  protected void encodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    // The cast assumes the main view of an accepted component is an `ILcdGLView`.
    ILcdGLView view = (ILcdGLView) aMapComponent.getMainView();

    // Background
    Color background = view.getBackground();
    if (background != null) {
      aProperties.putColor(MAIN_GL_VIEW_PREFIX + BACKGROUND, background);
    }

    // Controller, if a valid controller can be found...
    ILcdGLController controller = view.getController();
    // The cast needs a `TLcyGLMapComponent`. The ID is stored only if the current controller is
    // one of the component's listed controllers.
    int controller_id = findControllerId((TLcyGLMapComponent) aMapComponent, controller);
    if (controller_id != -1) {
      aProperties.putInt(
          MAIN_GL_VIEW_PREFIX + GL_CONTROLLER_ID,
          controller_id
      );
    }

    // World reference, if possible
    ILcdXYZWorldReference world_reference = view.getXYZWorldReference();
    // Only a world reference that is also a model reference can be written. Otherwise a warning is
    // logged and decoding keeps the view's own reference.
    if (world_reference instanceof ILcdModelReference) {
      TLcdModelReferenceFactory.writePropertiesSFCT(
          (ILcdModelReference) world_reference,
          MAIN_GL_VIEW_PREFIX + XYZ_WORLD_REFERENCE + SEPARATOR,
          LcyPropertyUtils.asProperties(aProperties)
      );
    } else {
      sLogger.warn("encodeWorkspaceSFCT: Can't write world reference because it is not a model reference");
    }

    // Camera
    ILcdGLCamera camera = view.getCamera();
    // Only a reference ID from the workspace codec is stored, not the camera itself; decoding
    // resolves it through `decodeReference`.
    if (aWSCodec.canEncodeReference(camera) && aWSCodec.encodeReference(camera) != null) {
      aProperties.putString(MAIN_GL_VIEW_PREFIX + CAMERA, aWSCodec.encodeReference(camera));
    }

    // Fog
    ILcdGLFog fog = view.getFog();
    if (aWSCodec.canEncodeReference(fog) && aWSCodec.encodeReference(fog) != null) {
      aProperties.putString(MAIN_GL_VIEW_PREFIX + FOG, aWSCodec.encodeReference(fog));
    }

    // Lighting
    aProperties.putBoolean(MAIN_GL_VIEW_PREFIX + LIGHTING_ENABLED, view.isLightingEnabled());
    lightManager.encodeLights(view, aProperties);

    // Clipping planes
    clippingPlaneManager.encode(view.getClippingPlaneManager(), aProperties);
  }

  @Override
  protected void decodeAdditionalState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
    ILcdGLView view = (ILcdGLView) aMapComponent.getMainView();

    // Background
    view.setBackground(aProperties.getColor(MAIN_GL_VIEW_PREFIX + BACKGROUND, view.getBackground()));

    // Controller
    if (decodeActiveGLController) {
      int controllerID = aProperties.getInt(MAIN_GL_VIEW_PREFIX + GL_CONTROLLER_ID, -1);
      // An ID that is stored but no longer matches an available controller (null result) is
      // ignored.
      if (controllerID != -1) {
        ILcdGLController controller = ((TLcyGLMapComponent) aMapComponent).retrieveAvailableController(controllerID);
        if (controller != null) {
          view.setController(controller);
        }
      }
    }

    // World reference
    // Check if the object exists in the properties object
    if (aProperties.getString(MAIN_GL_VIEW_PREFIX + XYZ_WORLD_REFERENCE + SEPARATOR + "ILcdModelReference" + ".class", null) != null) {

      // Create the object
      ILcdModelReference world_reference =
          TLcdModelReferenceFactory.createModelReference(
              MAIN_GL_VIEW_PREFIX + XYZ_WORLD_REFERENCE + SEPARATOR,
              LcyPropertyUtils.asProperties(aProperties)
          );

      // Set the reference if it is of the correct type
      if (world_reference instanceof ILcdXYZWorldReference) {
        view.setXYZWorldReference((ILcdXYZWorldReference) world_reference);
      }
    }

    // Camera
    String cameraReferenceID = aProperties.getString(MAIN_GL_VIEW_PREFIX + CAMERA, null);
    if (cameraReferenceID != null) {
      Object reference = aWSCodec.decodeReference(cameraReferenceID);
      if (reference instanceof ILcdGLCamera) {
        // If the decoded camera equals the view's current camera, the current eye point is first
        // moved by one unit along x, y and z before `setCamera` runs.
        if (view.getCamera().equals(reference)) {
          ILcd3DEditablePoint eye = view.getCamera().getEyePoint().cloneAs3DEditablePoint();
          eye.translate3D(1, 1, 1);
          view.getCamera().setEyePoint(eye);
        }
        view.setCamera((ILcdGLCamera) reference);
      }
    }

    // Fog
    String fogReferenceID = aProperties.getString(MAIN_GL_VIEW_PREFIX + FOG, null);
    if (fogReferenceID != null) {
      Object reference = aWSCodec.decodeReference(fogReferenceID);
      if (reference instanceof ILcdGLFog) {
        view.setFog((ILcdGLFog) reference);
      }
    }

    // Lighting
    lightManager.decodeLights(view, aProperties);
    // The current lighting state is the fallback when the key is missing.
    view.setLightingEnabled(aProperties.getBoolean(MAIN_GL_VIEW_PREFIX + LIGHTING_ENABLED, view.isLightingEnabled()));

    // Clipping planes
    clippingPlaneManager.decode(view.getClippingPlaneManager(), aProperties);
  }

  /**
   * This reads "glMap.layerControlVisible" from the properties and applies it to the component,
   * with its current visibility as fallback; it writes nothing.
   */
  @Override
  protected void encodeAdditionalProperties(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties) {
    ((TLcyGLMapComponent) aMapComponent).setLayerControlVisible(aProperties.getBoolean(
        MAP + SEPARATOR + "layerControlVisible", aMapComponent.isLayerControlVisible()));
  }

  /**
   * These three decode overrides are empty, so only the other hooks do work in this codec.
   */
  @Override
  protected void decodeAdditionalProperties(ILcyGenericMapComponent aGenericMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
  }

  @Override
  protected void decodeLayerState(ILcyGenericMapComponent aGenericMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
  }

  @Override
  protected void decodeMapComponentState(ILcyGenericMapComponent aMapComponent, ALcyProperties aProperties, ALcyWorkspaceCodec aWSCodec) throws IOException {
  }

  @Override
  protected Object createMapComponent(String aMapComponentType) {
    // The requested type is not used; every component comes from the one factory, configured with
    // the current factory properties.
    return mapComponentFactory.createGUI(getMapComponentFactoryProperties());
  }

  protected boolean containsLayer(ILcdLayer aLayer, ILcdGLView aView) {
    return aView.containsLayer(aLayer);
  }

  /**
   * Layers that are not `ILcdGLLayer` are not added.
   */
  protected void addLayer(ILcdLayer aLayer, ILcdGLView aView) {
    if (aLayer instanceof ILcdGLLayer) {
      aView.addLayer((ILcdGLLayer) aLayer);
    }
  }

  protected int layerCount(ILcdGLView aView) {
    return aView.layerCount();
  }

  protected void moveLayer(ILcdLayer aLayer, int aNewIndex, ILcdGLView aView) {
    aView.moveLayerAt(aNewIndex, aLayer);
  }

  /**
   * Controllers are matched by identity (`==`), not `equals`. The component's ID for the first
   * match is returned, or -1 if none matches. For example, if the view's controller is the second
   * listed controller, this returns `getAvailableControllerID(1)`.
   */
  private int findControllerId(final TLcyGLMapComponent aMap, ILcdGLController aController) {
    int controller_count = aMap.getAvailableControllerCount();
    for (int i = 0; i < controller_count; i++) {
      if (aMap.getAvailableController(i) == aController) {
        return aMap.getAvailableControllerID(i);
      }
    }
    return -1;
  }

  /**
   * These four overrides adapt the base class's generic view to the GL helpers above, through a
   * cast that assumes an `ILcdGLView`.
   */
  @Override
  protected void moveLayerInView(ILcdLayer layer, int i, ILcdView view) {
    moveLayer(layer, i, (ILcdGLView) view);
  }

  @Override
  protected int getViewLayerCount(ILcdView view) {
    return layerCount((ILcdGLView) view);
  }

  @Override
  protected void addLayerToView(ILcdLayer layer, ILcdView view) {
    addLayer(layer, (ILcdGLView) view);
  }

  @Override
  protected boolean isLayerInView(ILcdLayer layer, ILcdView view) {
    return containsLayer(layer, (ILcdGLView) view);
  }
}
