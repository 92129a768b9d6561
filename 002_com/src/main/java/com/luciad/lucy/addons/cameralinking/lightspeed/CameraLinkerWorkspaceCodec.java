/*
 * Writes a camera link (d) on a c map component, and reads one back, as a flat string property
 * set. Encoding stores the linker type, a reference to the map component and, for each tracked
 * object, index-aligned references to the object and its model. Decoding reverses this and then
 * rebuilds the linker through a c linker factory built from the Lucy environment. Any reference
 * that cannot be resolved drops the whole link, and createObject returns null.
 */
package com.luciad.lucy.addons.cameralinking.lightspeed;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Persistence for camera links on Lightspeed map components.
 */
class CameraLinkerWorkspaceCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  /**
   * Every key is prefixed with the instance prefix. For example, with prefix "p." and two tracked
   * objects the keys are p.type, p.mapComponent, p.trackedObjectsCount, p.domainObjects.0,
   * p.models.0, p.domainObjects.1 and p.models.1.
   */
  private static String modelsPrefix = "models.";
  private static String domainObjectsPrefix = "domainObjects.";
  private static String mapComponentKey = "mapComponent";
  private static String typeKey = "type";
  private static String trackedObjectsCountKey = "trackedObjectsCount";
  private String uid;
  private String prefix;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;

  private static final com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(CameraLinkerWorkspaceCodec.class.getName());


  public CameraLinkerWorkspaceCodec(String aUID, String aPrefix, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    uid = aUID;
    prefix = aPrefix;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Requires a link whose linker is an e or an f, whose map component is a c, and whose map
   * component the workspace can reference.
   */
  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectEncoderInfo) {
    if (!(aObject instanceof com.luciad.internal.lucy.addons.g.d)) {
      return false;
    }
    com.luciad.internal.lucy.addons.g.d link = (com.luciad.internal.lucy.addons.g.d) aObject;
    return isSupportedLinker(link.dnb()) &&
           link.getMapComponent() instanceof com.luciad.lucy.map.lightspeed.c &&
           aWorkspaceCodec.canEncodeReference(link.getMapComponent());
  }

  /**
   * When the object cannot be encoded, an empty property set is still written to the stream, and
   * createObject turns that into null because no type key is present.
   */
  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aObjectEncoderInfo, OutputStream anOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    a_2 properties = new com.luciad.lucy.util.properties.TLcyStringProperties();

    if (canEncodeObject(aWorkspaceCodec, aObject, aObjectEncoderInfo)) {

      com.luciad.internal.lucy.addons.g.d link = (com.luciad.internal.lucy.addons.g.d) aObject;
      com.luciad.lucy.map.b.a_2 linker = link.dnb();
      String type = link.dnc();
      ILcdModel[] trackedModels = getTrackedModels(linker);
      // The object and model arrays are read from the same linker and indexed together, so
      // position i in one matches position i in the other.
      Object[] trackedObjects = getTrackedObjects2(linker);
      com.luciad.lucy.map.lightspeed.c mapComponent = (com.luciad.lucy.map.lightspeed.c) link.getMapComponent();

      properties.dV(prefix + typeKey, type);

      String mapComponentReference = aWorkspaceCodec.encodeReference(mapComponent);
      properties.dV(prefix + mapComponentKey, mapComponentReference);

      // Encode the objects that are currently tracked by the linker
      properties.K(prefix + trackedObjectsCountKey, trackedObjects.length);
      for (int i = 0; i < trackedObjects.length; i++) {
        // Each object is encoded relative to its own model, so decoding resolves the object in the
        // context of that model.
        properties.dV(prefix + domainObjectsPrefix + i, aWorkspaceCodec.encodeReference(trackedObjects[i], trackedModels[i]));
        properties.dV(prefix + modelsPrefix + i, aWorkspaceCodec.encodeReference(trackedModels[i]));
      }

    }

    new com.luciad.lucy.util.e.a.f().a(properties, anOutputStream);
  }

  /**
   * Returns null if the type or the map component is missing, if any tracked object or model fails
   * to decode, if no object is restored, or if the factory cannot build the linker.
   */
  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectDecoderInfo, InputStream anInputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    a_2 properties = new com.luciad.lucy.util.e.a.f().aI(anInputStream);
    ArrayList<Object> trackedObjects = new ArrayList<Object>();
    ArrayList<ILcdModel> trackedModels = new ArrayList<ILcdModel>();

    String type = properties.aL(prefix + typeKey, null);
    if (type == null) {
      return null;
    }
    com.luciad.lucy.map.lightspeed.c mapComponent = (com.luciad.lucy.map.lightspeed.c) aWorkspaceCodec.decodeReference(properties.aL(prefix + mapComponentKey, null));
    if (mapComponent == null) {
      return null;
    }

    // Decode the objects that were being tracked
    int trackedObjectsCount = properties.H(prefix + trackedObjectsCountKey, -1);

    for (int i = 0; i < trackedObjectsCount; i++) {
      if (!properties.containsKey(prefix + domainObjectsPrefix + i)) {
        logger.warn("The workspace does not contain all the tracked object/models; the link tracking these objects will not be restored");
        return null;
      }
      Object trackedObject = aWorkspaceCodec.decodeReference(properties.aL(prefix + domainObjectsPrefix + i, null));
      if (trackedObject == null) {
        logger.warn("An object encoded in the workspace could not be decoded; the link tracking this object will not be restored");

        // The whole link is lost
        return null;
      }
      Object trackedModel = aWorkspaceCodec.decodeReference(properties.aL(prefix + modelsPrefix + i, null));
      // instanceof also rejects a null decoded model.
      if (!(trackedModel instanceof ILcdModel)) {
        logger.warn("A model encoded in the workspace could not be decoded; the link tracking this model will not be restored");

        // The whole link is lost
        return null;
      }
      trackedObjects.add(trackedObject);
      trackedModels.add((ILcdModel)trackedModel);

    }

    // Abort if there are no more tracked objects by now
    if (trackedObjects.isEmpty()) {
      logger.warn("No tracked objects could be restored from the workspace; the corresponding link will not be restored");
      return null;
    }

    // Recreates the linker
    com.luciad.lucy.map.b.a_2 linker = createLinker(mapComponent, trackedObjects, trackedModels, type);
    if (linker != null) {
      return new com.luciad.internal.lucy.addons.g.d<>(mapComponent, linker, type);
    } else {
      return null;
    }

  }

  /**
   * The factory is asked through a() whether it supports this component, type and tracked data
   * before b() builds the linker; otherwise null is returned.
   */
  private com.luciad.lucy.map.b.a_2 createLinker(com.luciad.lucy.map.lightspeed.c aMapComponent, List<Object> aTrackedObjects, List<ILcdModel> aTrackedModels, String aLinkerType) {
    com.luciad.lucy.map.b.c linkerFactory = new com.luciad.lucy.map.b.c(fLucyEnv);
    if (linkerFactory.a(aMapComponent, aLinkerType, aTrackedObjects, aTrackedModels)) {
      return linkerFactory.b(aMapComponent, aLinkerType, aTrackedObjects, aTrackedModels);
    }
    return null;
  }

  /**
   * Only e and f linkers are supported, and the two getters below accept the same two types.
   */
  private boolean isSupportedLinker(com.luciad.lucy.map.b.a_2 aLinker) {
    return aLinker instanceof com.luciad.lucy.map.b.a.e || aLinker instanceof com.luciad.lucy.map.b.a.f;
  }

  /**
   * The exception is not reached from encodeObject, because canEncodeObject has already checked
   * the linker type.
   */
  private ILcdModel[] getTrackedModels(com.luciad.lucy.map.b.a_2 aLinker) {
    if (aLinker instanceof com.luciad.lucy.map.b.a.e) {
      return ((com.luciad.lucy.map.b.a.e)aLinker).fKy();
    } else if (aLinker instanceof com.luciad.lucy.map.b.a.f) {
      return ((com.luciad.lucy.map.b.a.f)aLinker).fKy();
    } else {
      throw new IllegalArgumentException("The linker [" + aLinker + "] is not supported by this codec");
    }
  }

  private Object[] getTrackedObjects2(com.luciad.lucy.map.b.a_2 aLinker) {
    if (aLinker instanceof com.luciad.lucy.map.b.a.e) {
      return ((com.luciad.lucy.map.b.a.e)aLinker).getTrackedObjects();
    } else if (aLinker instanceof com.luciad.lucy.map.b.a.f) {
      return ((com.luciad.lucy.map.b.a.f)aLinker).getTrackedObjects();
    } else {
      throw new IllegalArgumentException("The linker [" + aLinker + "] is not supported by this codec");
    }
  }
}
