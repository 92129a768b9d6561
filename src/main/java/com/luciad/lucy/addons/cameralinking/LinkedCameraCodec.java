/*
 * Saves and rebuilds camera tracking linkers in a workspace, with one instance per uid. The uid,
 * compared with FULL_PREFIX plus one of the three ids, decides both which linker class the codec
 * accepts for encoding and which class createObject builds. Encoding stores each tracked object,
 * its model and the map component as workspace references under linkPrefix. createObject reads the
 * same keys back and builds a linker only when every object has a matching model.
 */
package com.luciad.lucy.addons.cameralinking;

import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Codec for tracking camera instances.
 * Creates LookAt, LookFrom or Follow camera links, depending on its UID.
 */
class LinkedCameraCodec extends ALcyWorkspaceObjectCodec {

  public static final String FULL_PREFIX = "com.luciad.lucy.addons.cameralinking.TLcyCameraLinkAddOn.";
  public static final String SHORT_PREFIX = "TLcyCameraLinkAddOn.";
  public static final String LOOK_AT_ID = "defaultLookAtCamera";
  public static final String LOOK_FROM_ID = "defaultLookFromCamera";
  public static final String FOLLOW_ID = "defaultFollowCamera";

  private String uid;
  private String linkPrefix;
  private AllLayersCameraLinkerFactory modelMonitor;

  /**
   * Creates a new LinkedCameraCodec with the given uid and prefix (The prefix to use when encoding/decoding camera properties).
   */
  public LinkedCameraCodec(String uid, String linkPrefix, AllLayersCameraLinkerFactory modelMonitor) {
    this.uid = uid;
    this.linkPrefix = linkPrefix;
    this.modelMonitor = modelMonitor;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec codec, Object object, Object parent) {
    // For example, a codec whose uid is FULL_PREFIX + LOOK_AT_ID accepts only LookAtCameraLink; a
    // uid matching none of the three accepts nothing.
    if ((FULL_PREFIX + LOOK_AT_ID).equals(uid)) {
      return object instanceof LookAtCameraLink;
    } else if ((FULL_PREFIX + LOOK_FROM_ID).equals(uid)) {
      return object instanceof LookFromCameraLink;
    } else if ((FULL_PREFIX + FOLLOW_ID).equals(uid)) {
      return object instanceof FollowCameraLink;
    } else {
      return false;
    }
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec codec, Object object, Object parent, OutputStream out) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringProperties();
    // Objects that aren't tracking linkers still get an empty property set written.
    if (object instanceof CameraTrackingLinker) {
      CameraTrackingLinker cam = (CameraTrackingLinker) object;
      ILcdModel[] models = cam.getModels();
      Object[] objects = cam.getObjects();
      ILcyGLMapComponent map = cam.getMapComponent();
      for (int i = 0; i < objects.length; i++) {
        // With linkPrefix "p." and two objects this writes p.domainObjects.0, p.models.0,
        // p.domainObjects.1, p.models.1 and p.mapComponent. Each object is encoded relative to the
        // model at the same index, so models must be at least as long as objects.
        String objectPrefix = linkPrefix + "domainObjects." + i;
        String reference = codec.encodeReference(objects[i], models[i]);
        configuration.putString(objectPrefix, reference);
        configuration.putString(linkPrefix + "models." + i, codec.encodeReference(models[i]));
      }
      configuration.putString(linkPrefix + "mapComponent", codec.encodeReference(map));
    }

    new TLcyStringPropertiesCodec().encode(configuration, out);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec codec, Object parent, InputStream in) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(in);

    ArrayList<Object> objects = new ArrayList<Object>();
    ArrayList<ILcdModel> models = new ArrayList<ILcdModel>();
    ILcyGLMapComponent map = (ILcyGLMapComponent) codec.decodeReference(configuration.getString(linkPrefix + "mapComponent", null));
    // Without a decodable map component no linker is created.
    if (map == null) {
      return null;
    }
    String objectPrefix = linkPrefix + "domainObjects.";
    boolean done = false;
    int i = 0;
    // Indices are read from 0 up to the first missing key; an object that decodes to null is
    // dropped, but counting continues.
    while (!done) {
      if (configuration.containsKey(objectPrefix + i)) {
        Object decoded = codec.decodeReference(configuration.getString(objectPrefix + i, null));
        if (decoded != null) {
          objects.add(decoded);
        }
      } else {
        done = true;
      }
      i++;
    }
    String modelPrefix = linkPrefix + "models.";
    done = false;
    i = 0;
    while (!done) {
      // This loop tests the domain object keys, so it stops at the same index as the loop above; a
      // decoded value that isn't a model aborts with an IllegalArgumentException.
      if (configuration.containsKey(objectPrefix + i)) {
        Object ref = codec.decodeReference(configuration.getString(modelPrefix + i, null));
        if (ref != null) {
          if (ref instanceof ILcdModel) {
            models.add((ILcdModel) ref);
          } else {
            throw new IllegalArgumentException("Model[" + ref + "] decoded from workspace is not an ILcdModel");
          }
        }
      } else {
        done = true;
      }
      i++;
    }
    Object result = null;
    // Dropped entries make the sizes differ. For example, three stored objects with one decoding
    // to null give 2 objects against 3 models, so the result is null; an unknown uid also returns
    // null.
    if (objects.size() == models.size() && !objects.isEmpty()) {
      Object[] objectArray = objects.toArray(new Object[objects.size()]);
      ILcdModel[] modelArray = models.toArray(new ILcdModel[models.size()]);
      if ((FULL_PREFIX + LOOK_AT_ID).equals(uid)) {
        result = new LookAtCameraLink(map, objectArray, modelArray, modelMonitor);
      } else if ((FULL_PREFIX + LOOK_FROM_ID).equals(uid)) {
        result = new LookFromCameraLink(map, objectArray, modelArray, modelMonitor);
      } else if ((FULL_PREFIX + FOLLOW_ID).equals(uid)) {
        result = new FollowCameraLink(map, objectArray, modelArray, modelMonitor);
      }
    }

    return result;
  }
}
