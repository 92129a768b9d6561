/*
 * Saves a simulator element as a small property set: a workspace reference to the static model it
 * came from, and its current time in milliseconds. On load it decodes that reference, asks the
 * real-time format for a new simulator model and restores the time. acceptsElement on the format
 * decides which elements this codec handles. Both keys carry the prefix given at construction.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * The codec that saves and restores the simulator model.
 */
class SimulatorModelCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  private static final String TIME_KEY = "time";
  private static final String STATIC_MODEL_KEY = "staticModel";

  private final String uid;
  private final String prefix;
  final ALcyASDIRealtimeFormat realtimeFormat;

  public SimulatorModelCodec(ALcyASDIRealtimeFormat aRealtimeFormat, String aUid, String aPrefix) {
    realtimeFormat = aRealtimeFormat;
    uid = aUid;
    prefix = aPrefix;
  }

  public String getUID() {
    return uid;
  }

  /**
   * Non-element objects are rejected before the format is consulted, so acceptsElement only ever
   * sees simulator elements.
   */
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aTargetObjectUID) {
    if (aObject instanceof com.luciad.k.e) {
      com.luciad.k.e m = (com.luciad.k.e) aObject;
      return realtimeFormat.acceptsElement(m);
    }
    return false;
  }

  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aTargetObjectUID, OutputStream
      aOutputStream) throws IOException {
    a_2 props = new com.luciad.lucy.util.properties.TLcyStringProperties();
    com.luciad.k.e m = (com.luciad.k.e) aObject;
    ILcdModel staticModel = realtimeFormat.createModel(m);
    // The static model is stored as a reference rather than inline, so it must be encodable by the
    // workspace codec in its own right.
    String reference = aWorkspaceCodec.encodeReference(staticModel);
    // With a prefix P the keys become P + "staticModel" and P + "time", matching what createObject
    // reads back.
    props.dV(prefix + STATIC_MODEL_KEY, reference);
    props.k(prefix + TIME_KEY, m.getDate().getTime());
    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    codec.a(props, aOutputStream);
  }

  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aWorkspaceCodec, Object aTargetObjectUID, InputStream aInputStream) throws IOException {
    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    a_2 props = codec.aI(aInputStream);
    // A missing key yields null, which is then passed to decodeReference.
    String staticReference = props.aL(prefix + STATIC_MODEL_KEY, null);
    ILcdModel staticModel = (ILcdModel) aWorkspaceCodec.decodeReference(staticReference);

    // A null static model produces no element. A warning is logged instead, and null is returned
    // to the workspace codec.
    if (staticModel != null) {
      com.luciad.k.e m = realtimeFormat.createSimulatorModel(staticModel);
      // A missing time key defaults to 0 ms.
      long timeInMillis = props.j(prefix + TIME_KEY, 0L);
      m.setDate(new Date(timeInMillis));
      return m;
    } else {
      aWorkspaceCodec.getLogListener().warn(this, com.luciad.lucy.util.language.TLcyLang.getString("Could not decode original ASDI static model!"));
      return null;
    }

  }

}
