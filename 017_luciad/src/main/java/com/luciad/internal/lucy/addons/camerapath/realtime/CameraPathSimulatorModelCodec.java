/*
 * Saves a CameraPathSimulatorModel to a workspace as a single string property that references its
 * static camera path model, and rebuilds it on load by resolving that reference. The rebuilt
 * object is a new simulator model made by the realtime format's factory. canEncodeObject accepts
 * only CameraPathSimulatorModel instances. encodeObject and createObject both build the key from
 * the constructor prefix plus STATIC_MODEL_KEY, so a workspace can only be read back by a codec
 * that has the same prefix.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathCollectionModel;
import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorModel;
import com.luciad.internal.lucy.format.realtime.AbstractRealtimeFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CameraPathSimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Suffix of the only property key written; the full key is prefix + this value.
   */
  private static final String STATIC_MODEL_KEY = "staticModel";

  private final String uid;
  private final String prefix;
  private final AbstractRealtimeFormat format;

  public CameraPathSimulatorModelCodec(String aUID, String aPrefix, AbstractRealtimeFormat aFormat) {
    uid = aUID;
    prefix = aPrefix;
    format = aFormat;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return (aObject instanceof CameraPathSimulatorModel);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    ALcyProperties configuration = new TLcyStringProperties();

    CameraPathSimulatorModel sim_model = (CameraPathSimulatorModel) aObject;
    // Only a reference is stored, so the static model is encoded by its own codec, and
    // decodeReference resolves it again when the workspace is loaded.
    String model_ref = aWSCodec.encodeReference(sim_model.getCameraPathModel());

    configuration.putString(prefix + STATIC_MODEL_KEY, model_ref);
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    // Gives null when the key is absent from the decoded properties.
    String model_ref = configuration.getString(prefix + STATIC_MODEL_KEY, null);
    ILcdModel static_model = (ILcdModel) aWSCodec.decodeReference(model_ref);

    // A null result, or any model other than a CameraPathCollectionModel, fails this check, so the
    // failure is logged at debug level and null is returned.
    if (static_model instanceof CameraPathCollectionModel) {
      // No simulator state such as the current date is restored; a fresh simulator model is built
      // around the static model.
      return format.getSimulatorModelFactory().createSimulatorModel(static_model);
    } else {
      aWSCodec.getLogListener().debug(this, "Static model of camera path simulator model could not be decoded from workspace.");
      return null;
    }
  }

}
