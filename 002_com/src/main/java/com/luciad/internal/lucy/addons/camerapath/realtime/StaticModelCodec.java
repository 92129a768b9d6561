/*
 * Persists a camera path time model in a workspace by storing only a reference to the camera path
 * model it wraps, and rebuilds a simulator model from that reference on load. encodeObject writes
 * one property, keyPrefix plus "staticModel", through a property-file codec, and createObject
 * reads the same key back. Both sides must therefore use the same key prefix for a workspace to
 * round-trip.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathTimeModel;
import com.luciad.internal.lucy.format.simulator.ALcySimulatorFileFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for persisting the static camera path model in a workspace.
 */
class StaticModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String STATIC_MODEL_KEY = "staticModel";

  /**
   * Returned by getUID, so the workspace can pick this codec again when decoding.
   */
  private final String uid;
  /**
   * Prepended to the property key; for example, the prefix "cam." gives the key "cam.staticModel".
   */
  private final String keyPrefix;
  private final ALcySimulatorFileFormat simulatorFactory;


  /**
   * Creates a new instance of this class.
   *
   * @param aUID  the UID of this codec
   * @param aKeyPrefix the prefix to include in all keys
   * @param aSimulatorFactory the simulator file format that creates the simulator models
   */
  public StaticModelCodec(String aUID, String aKeyPrefix, ALcySimulatorFileFormat aSimulatorFactory) {
    uid = aUID;
    keyPrefix = aKeyPrefix;
    simulatorFactory = aSimulatorFactory;
  }

  @Override
  public String getUID() {
    return uid;
  }

  /**
   * Accepts only time models; any other object, including null, yields false.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aReference, Object aUserData) {
    return aReference instanceof CameraPathTimeModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aReference, Object aUserData, OutputStream aStream) throws IOException {
    ALcyProperties args  = new TLcyStringProperties();

    // Only the reference of the wrapped camera path model is stored, not the time model itself;
    // the workspace codec encodes that model separately.
    String encodedRef = aCodec.encodeReference(((CameraPathTimeModel) aReference).getCameraPathModel());
    args.putString(keyPrefix + STATIC_MODEL_KEY, encodedRef);

    PropertyFileCodec codec = new PropertyFileCodec();
    codec.store(args, aStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aReference, InputStream aStream) throws IOException {
    PropertyFileCodec codec = new PropertyFileCodec();
    ALcyProperties args = codec.loadFromStream(aStream);

    // A missing key gives null, which is then passed on to decodeReference.
    String encodedReference = args.getString(keyPrefix + STATIC_MODEL_KEY, null);
    ILcdModel decodedObject = (ILcdModel) aCodec.decodeReference(encodedReference);

    // Any result that is not a camera path model, null included, takes the else branch.
    if (decodedObject instanceof CameraPathModel) {
      // The time model is not restored directly; the simulator format's model factory builds a new
      // simulator model around the decoded camera path model.
      return simulatorFactory.getSimulatorModelFactory().createSimulatorModel(decodedObject);
    }
    else {
      aCodec.getLogListener().debug(this, "Static model of camera path simulator model could not be decoded from workspace.");
      // Callers must handle null when the static model could not be restored.
      return null;
    }
  }
}
