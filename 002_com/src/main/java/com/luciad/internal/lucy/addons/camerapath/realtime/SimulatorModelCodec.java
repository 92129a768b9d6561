/*
 * Workspace codec that stores a CameraPathRealtimeModel as a reference to its simulator model. On
 * load, it resolves that reference and returns the simulator model's single track model. Encoding
 * writes one property through PropertiesStreamCodec, and decoding reads it back under the same
 * prefixed key.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.io.PropertiesStreamCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec used to persist and load simulator models used by this application.
 */
class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * The property key is shortPrefix followed by this suffix, so a prefix P. gives
   * P.simulatorModel.
   */
  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";

  private final String uid;
  private final String shortPrefix;

  public SimulatorModelCodec(String uid, String shortPrefix) {
    this.uid = uid;
    this.shortPrefix = shortPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectData, Object aOutputSpecificData) {
    return aObjectData instanceof com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathRealtimeModel;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectData, Object aOutputSpecificData, OutputStream aOutput) throws IOException {
    // The simulator model is written as a workspace reference string, not inline.
    String simulatorModelRef =
        aWorkspaceCodec.encodeReference(
            ((com.luciad.internal.lucy.addons.camerapath.realtime.model.CameraPathRealtimeModel)aObjectData).getSimulatorModel());

    ALcyProperties layerProperties = new TLcyStringProperties();
    layerProperties.putString(shortPrefix + SIMULATOR_MODEL_KEY, simulatorModelRef);

    PropertiesStreamCodec lWriter = new PropertiesStreamCodec();
    lWriter.write(layerProperties, aOutput);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aObjectData, InputStream aInput) throws IOException {
    // A missing key yields null as the reference handed to decodeReference.
    com.luciad.realtime.SimulatorModel lSimulatorModel =
        (com.luciad.realtime.SimulatorModel)aWorkspaceCodec.decodeReference(
            new PropertiesStreamCodec().read(aInput).getString(shortPrefix + SIMULATOR_MODEL_KEY, null));

    // Exactly one track model is required. A null model, a null track array or any other count is
    // logged at debug level, and null is returned.
    if (lSimulatorModel == null || lSimulatorModel.getTrackModels() == null || lSimulatorModel.getTrackModels().length != 1) {
      aWorkspaceCodec.getLogListener().debug(
          this, "Static model of camera path simulator model could not be decoded from workspace.");
      return null;
    }
    // The restored object is the track model, not the simulator model that the reference points
    // to.
    return lSimulatorModel.getTrackModels()[0];
  }
}
