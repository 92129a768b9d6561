/*
 * Turns one camera link into string properties and back again, for a link whose linker is a
 * Lightspeed 2D or 3D linker on a Lightspeed map. encodeObject writes the camera type, a reference
 * to the map component, the number of tracked objects and, for each index, a reference to the
 * object and to its model. createObject reads those same keys back and builds a new linker through
 * a composite linker factory. The prefix given at construction is put before every key, so
 * encoding and decoding must use the same prefix.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.internal.lucy.addons.cameralinking.CameraLinkingManager;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.cameralinking.ALcyCameraLinker;
import com.luciad.lucy.map.cameralinking.TLcyCompositeCameraLinkerFactory;
import com.luciad.lucy.map.cameralinking.lightspeed.ALcyLspCameraLinker2D;
import com.luciad.lucy.map.cameralinking.lightspeed.ALcyLspCameraLinker3D;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link ALcyWorkspaceObjectCodec Workspace codec} for {@link CameraLinkingManager.CameraLink camera links}.
 */
class CameraLinkCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Identifier returned by getUID, given by the creator of this codec.
   */
  private String uid;
  /**
   * Put before every key, so several codecs can share one properties set without their keys
   * clashing.
   */
  private String prefix;
  /**
   * Only used to build the composite linker factory when a link is decoded.
   */
  private ILcyLucyEnv lucyEnv;

  /**
   * Key parts put after the prefix; with prefix "p.", the second tracked object is stored under
   * "p.domainObjects.1" and its model under "p.models.1".
   */
  private static String modelsPrefix = "models.";
  private static String domainObjectsPrefix = "domainObjects.";
  private static String mapComponentKey = "mapComponent";
  private static String typeKey = "type";
  private static String trackedObjectsCountKey = "trackedObjectsCount";

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(CameraLinkCodec.class.getName());

  public CameraLinkCodec(String aUID, String aPrefix, ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    lucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (!(aObject instanceof CameraLinkingManager.CameraLink)) {
      return false;
    }

    CameraLinkingManager.CameraLink<?> link = (CameraLinkingManager.CameraLink) aObject;

    return isSupportedLinker(link.getLinker()) &&
           link.getMapComponent() instanceof ILcyLspMapComponent &&
           aWSCodec.canEncodeReference(link.getMapComponent());
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // If the object cannot be encoded, this empty set is still written, so createObject later
    // finds no type and returns null.
    ALcyProperties configuration = new TLcyStringProperties();

    if (canEncodeObject(aWSCodec, aObject, aParent)) {
      CameraLinkingManager.CameraLink<?> link = (CameraLinkingManager.CameraLink) aObject;
      ALcyCameraLinker cameraLinker = link.getLinker();
      String type = link.getCameraType();
      // Models and objects are indexed together: index j pairs tracked object j with the model it
      // belongs to.
      ILcdModel[] models = getTrackedModels2(cameraLinker);
      Object[] objects = getTrackedObjects2(cameraLinker);
      ILcyLspMapComponent map = (ILcyLspMapComponent) link.getMapComponent();

      configuration.putString(prefix + typeKey, type);
      String mapReference = aWSCodec.encodeReference(map);
      configuration.putString(prefix + mapComponentKey, mapReference);
      // The count tells createObject how many indexed object and model keys to read back.
      configuration.putInt(prefix + trackedObjectsCountKey, objects.length);
      for (int j = 0; j < objects.length; j++) {
        // The object reference is encoded together with its model, and the model itself gets its
        // own reference under the same index.
        configuration.putString(prefix + domainObjectsPrefix + j, aWSCodec.encodeReference(objects[j], models[j]));
        configuration.putString(prefix + modelsPrefix + j, aWSCodec.encodeReference(models[j]));
      }
    }

    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  /**
   * Returns null instead of throwing whenever the type, the map, any object or model, or the
   * linker itself cannot be restored.
   */
  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec,
                             Object aParent,
                             InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    ArrayList<Object> objects = new ArrayList<Object>();
    ArrayList<ILcdModel> models = new ArrayList<ILcdModel>();

    String type = configuration.getString(prefix + typeKey, null);
    if (type == null) {
      return null;
    }

    ILcyLspMapComponent mapComponent = (ILcyLspMapComponent) aWSCodec.decodeReference(configuration.getString(prefix + mapComponentKey, null));
    if (mapComponent == null) {
      return null;
    }

    // With no stored count, -1 is used, so the loop does not run, the list stays empty and the
    // empty check below returns null.
    int trackedObjectsCount = configuration.getInt(prefix + trackedObjectsCountKey, -1);
    for (int i = 0; i < trackedObjectsCount; i++) {
      // A gap in the indexes makes the whole link fail instead of being restored with fewer
      // objects.
      if (!configuration.containsKey(prefix + domainObjectsPrefix + i)) {
        LOGGER.warn("The workspace does not contain all the tracked object/models; the link tracking these objects will not be restored");
        return null;
      }
      Object object = aWSCodec.decodeReference(configuration.getString(prefix + domainObjectsPrefix + i, null));
      if (object == null) {
        LOGGER.warn("An object encoded in the workspace could not be decoded; the link tracking this object will not be restored");
        return null;
      }
      Object model = aWSCodec.decodeReference(configuration.getString(prefix + modelsPrefix + i, null));
      // The instanceof test also rejects a null result.
      if (!(model instanceof ILcdModel)) {
        LOGGER.warn("A model encoded in the workspace could not be decoded; the link tracking this model will not be restored");
        return null;
      }
      objects.add(object);
      models.add((ILcdModel) model);
    }

    if (objects.isEmpty()) {
      LOGGER.warn("No tracked objects could be restored from the workspace; the corresponding link will not be restored");
      return null;
    }

    // The linker may still be null when no factory accepts this mix of map, type, objects and
    // models.
    ALcyCameraLinker camera = createCameraLinker(mapComponent, objects, models, type);
    if (camera != null) {
      return new CameraLinkingManager.CameraLink<>(mapComponent, camera, type);
    } else {
      return null;
    }
  }

  /**
   * A new composite factory is built on every call; null means no factory can handle the request.
   */
  private ALcyCameraLinker createCameraLinker(ILcyLspMapComponent aMapComponent, List<Object> aObjects, List<ILcdModel> aModels, String aCameraType) {
    TLcyCompositeCameraLinkerFactory compositeFactory = new TLcyCompositeCameraLinkerFactory(lucyEnv);
    if (compositeFactory.canCreateCameraLinker(aMapComponent, aCameraType, aObjects, aModels)) {
      return compositeFactory.createCameraLinker(aMapComponent, aCameraType, aObjects, aModels);
    }
    return null;
  }

  private boolean isSupportedLinker(ALcyCameraLinker aCameraLinker) {
    return aCameraLinker instanceof ALcyLspCameraLinker2D ||
           aCameraLinker instanceof ALcyLspCameraLinker3D;
  }

  /**
   * Reached from encodeObject only after canEncodeObject has accepted the linker, so the exception
   * branch does not fire there.
   */
  private ILcdModel[] getTrackedModels2(ALcyCameraLinker aCameraLinker) {
    if (aCameraLinker instanceof ALcyLspCameraLinker2D) {
      return ((ALcyLspCameraLinker2D) aCameraLinker).getTrackedModels();
    } else if (aCameraLinker instanceof ALcyLspCameraLinker3D) {
      return ((ALcyLspCameraLinker3D) aCameraLinker).getTrackedModels();
    } else {
      throw new IllegalArgumentException("The linker [" + aCameraLinker + "] is not supported by this codec");
    }
  }

  private Object[] getTrackedObjects2(ALcyCameraLinker aCameraLinker) {
    if (aCameraLinker instanceof ALcyLspCameraLinker2D) {
      return ((ALcyLspCameraLinker2D) aCameraLinker).getTrackedObjects();
    } else if (aCameraLinker instanceof ALcyLspCameraLinker3D) {
      return ((ALcyLspCameraLinker3D) aCameraLinker).getTrackedObjects();
    } else {
      throw new IllegalArgumentException("The linker [" + aCameraLinker + "] is not supported by this codec");
    }
  }
}
