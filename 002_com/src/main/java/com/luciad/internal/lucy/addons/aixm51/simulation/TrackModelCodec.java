/*
 * Restores the track models of an AixmSimulatorModel from a workspace. It never encodes anything.
 * On decoding, it reads the simulator model reference stored under keyPrefix + "simulatorModel"
 * and hands back that simulator model's original model.
 */
package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Codec for the track models of an {@link AixmSimulatorModel}.
 * It encodes nothing; when decoding, it returns the original model of the referenced {@link AixmSimulatorModel}.
 */
public class TrackModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private String uid;
  private String keyPrefix = "trackModel.";

  public TrackModelCodec(String aUID, String aKeyPrefix) {
    uid = aUID;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    // Always false, so the workspace never picks this codec for saving and encodeObject stays
    // empty.
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, OutputStream aOutput) throws IOException {
    //do nothing
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aContext, InputStream aInput) throws IOException, WorkspaceException {
    Properties properties = new Properties();
    properties.load(aInput);
    // A missing key gives null.
    String aixmSimulatorModelRef = (String) properties.get(keyPrefix + SIMULATOR_MODEL_KEY);
    if (aixmSimulatorModelRef != null) {
      // The reference must resolve to an AixmSimulatorModel for the cast to hold. The original
      // model is returned because the simulator model's own track model array is empty.
      return ((AixmSimulatorModel) aCodec.decodeReference(aixmSimulatorModelRef)).getOriginalModel();
    }
    return null;
  }
}
