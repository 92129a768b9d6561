/*
 * Workspace codec for track models that never encodes anything, since canEncodeObject returns
 * false, but that can still decode stored entries. Decoding reads a reference to an
 * AIXM51SimulatorModel and returns that model's original model.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class TrackModelCodec extends ALcyWorkspaceObjectCodec {
  private String uid;
  private String keyPrefix = "trackModel.";

  private final static String simulatorModelKey = "simulatorModel";

  public TrackModelCodec(String aUID, String aPrefix) {
    uid = aUID;
    keyPrefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    // nothing is saved.
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    Properties properties = new Properties();
    properties.load(aIn);
    // The key is keyPrefix followed by "simulatorModel"; a missing key or an unresolved reference
    // makes the method return null.
    String reference = (String) properties.get(keyPrefix + simulatorModelKey);

    // The reference points to the simulator model; its original model is returned.
    if (reference != null) {
      // The cast assumes the reference resolves to an AIXM51SimulatorModel; any other object
      // raises a ClassCastException.
      AIXM51SimulatorModel model = (AIXM51SimulatorModel) aWSCodec.decodeReference(reference);
      if (model != null) {
        return model.getOriginalModel();
      }
    }

    return null;
  }
}
