/*
 * Stores a camera path track model in a workspace as a reference to its simulator model, instead
 * of storing the track itself. encodeObject writes that reference as one string property, and
 * createObject decodes the reference and returns the simulator's only track model.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathSimulatorTrackModel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.realtime.ILcdSimulatorModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class RealtimeModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Joined to the prefix to form the property key; with prefix "P." the key is "P.simulatorModel".
   */
  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";

  private final String uid;
  private final String prefix;

  public RealtimeModelCodec(String aUID, String aPrefix) {
    uid = aUID;
    prefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof CameraPathSimulatorTrackModel;
  }


  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException {

    CameraPathSimulatorTrackModel realtime_model = (CameraPathSimulatorTrackModel) aObject;

    // The workspace codec encodes the simulator model on its own, so only a reference string is
    // kept here.
    String model_ref = aWSCodec.encodeReference(realtime_model.getSimulatorModel());

    ALcyProperties configuration = new TLcyStringProperties();
    configuration.putString(prefix + SIMULATOR_MODEL_KEY, model_ref);

    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }


  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec,
                             Object aParent,
                             InputStream aIn) throws IOException {

    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);

    // A missing key yields null, which is handed to decodeReference as is.
    String model_ref = configuration.getString(prefix + SIMULATOR_MODEL_KEY, null);
    ILcdSimulatorModel simulator_model = (ILcdSimulatorModel) aWSCodec.decodeReference(model_ref);

    // Restoration succeeds only when the simulator model has exactly one track model; no simulator
    // model, no track array, or an array of 0 or 2 entries is logged at debug level and gives
    // null.
    if (simulator_model != null &&
        simulator_model.getTrackModels() != null &&
        simulator_model.getTrackModels().length == 1) {

      return simulator_model.getTrackModels()[0];
    } else {
      aWSCodec.getLogListener()
              .debug(this, "Static model of camera path simulator model could not be decoded from workspace.");
    }
    return null;
  }
}
