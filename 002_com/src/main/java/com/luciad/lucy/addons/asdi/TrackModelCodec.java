/*
 * Saves a track model as a reference to the simulator element returned by its descriptor's dmO,
 * plus the model's position in that element's track model array. It restores the model by decoding
 * the element and indexing the same array. Encoding casts the model descriptor to
 * com.luciad.internal.lucy.addons.c.c, so canEncodeObject must have accepted the model through the
 * format first.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class TrackModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private static final String SIMULATOR_MODEL_KEY = "simulatorModel";
  private static final String INDEX_KEY = "index";

  private final String uid;
  private final String prefix;
  final ALcyASDIRealtimeFormat realtimeFormat;

  public TrackModelCodec(ALcyASDIRealtimeFormat aRealtimeFormat, String aUid, String aPrefix) {
    realtimeFormat = aRealtimeFormat;
    uid = aUid;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aTargetObjectUID) {
    return aObject instanceof ILcdModel && realtimeFormat.isModelOfFormat((ILcdModel) aObject);
  }

  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aTargetObjectUID, OutputStream
      aOutputStream) throws IOException {
    a_2 props = new com.luciad.lucy.util.properties.TLcyStringProperties();
    ILcdModel model = (ILcdModel) aObject;
    com.luciad.internal.lucy.addons.c.c descriptor = (com.luciad.internal.lucy.addons.c.c) model.getModelDescriptor();
    com.luciad.k.e simulatorModel = descriptor.dmO();
    // Stays -1 when the model is not found by identity in the array. createObject treats -1 as a
    // failure.
    int index = -1;
    ILcdModel[] trackModels = simulatorModel.getTrackModels();
    // The comparison is by reference, not equality, and stops at the first match. A model in third
    // place is stored as index 2.
    for (int i = 0; i < trackModels.length; i++) {
      if (trackModels[i] == aObject) {
        index = i;
        break;
      }
    }
    String simulatorModelReference = aWorkspaceCodec.encodeReference(simulatorModel);
    props.dV(prefix + SIMULATOR_MODEL_KEY, simulatorModelReference);
    // The prefix scopes both keys, so the same codec class can serve more than one format without
    // key clashes.
    props.K(prefix + INDEX_KEY, index);
    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    codec.a(props, aOutputStream);
  }

  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aTargetObjectUID, InputStream aInputStream) throws IOException {
    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    a_2 props = codec.aI(aInputStream);
    String simulatorModelReference = props.aL(prefix + SIMULATOR_MODEL_KEY, null);
    // A missing key gives -1, and a missing reference gives null for decodeReference.
    int index = props.H(prefix + INDEX_KEY, -1);
    com.luciad.k.e simulatorModel = (com.luciad.k.e) aWorkspaceCodec.decodeReference(simulatorModelReference);
    ILcdModel model;
    // Either a missing element or an index of -1 produces a logged warning and a null result,
    // instead of a model.
    if (simulatorModel != null && index != -1) {
      ILcdModel[] trackModels = simulatorModel.getTrackModels();
      // The stored index is used directly. The decoded element must therefore list its track
      // models in the same order, and at least as many, as when the model was saved.
      model = trackModels[index];
    } else {
      model = null;
      aWorkspaceCodec.getLogListener().warn(this, "Could not decode ASDI track model from simulator model");
    }

    return model;
  }

}
