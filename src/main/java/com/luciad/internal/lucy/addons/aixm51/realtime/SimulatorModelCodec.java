/*
 * Saves and restores an AIXM51SimulatorModel in a workspace as a reference to its original model,
 * written as one property in a Properties stream. On load, the reference is resolved through the
 * workspace codec and a new simulator model is built around the resulting model. That rebuild
 * reruns the date range scan and provider setup, and the new model starts with snapshots off.
 */
package com.luciad.internal.lucy.addons.aixm51.realtime;

import com.luciad.format.aixm51.model.TLcdAIXM51ModelDescriptor;
import com.luciad.format.aixm51.model.abstractfeature.TLcdAIXM51AbstractAIXMMessage;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class SimulatorModelCodec extends ALcyWorkspaceObjectCodec {
  private String uid;
  /**
   * Property keys are keyPrefix followed by messageKey; with the prefix "simulatorModel." the key
   * becomes "simulatorModel.AbstractAIXMMessage".
   */
  private String keyPrefix = "simulatorModel.";

  private final static String messageKey = "AbstractAIXMMessage";

  public SimulatorModelCodec(String aUID, String aPrefix) {
    uid = aUID;
    keyPrefix = aPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    if (aObject instanceof AIXM51SimulatorModel) {
      ILcdModel originalModel = ((AIXM51SimulatorModel) aObject).getOriginalModel();
      // Only simulator models that wrap an AIXM message are encoded, and of those only ones whose
      // descriptor is not a snapshot model descriptor.
      if (originalModel instanceof TLcdAIXM51AbstractAIXMMessage) {
        ILcdModelDescriptor modelDescriptor = originalModel.getModelDescriptor();
        //snapshot models are not encoded
        return !(modelDescriptor instanceof TLcdAIXM51ModelDescriptor) || !((TLcdAIXM51ModelDescriptor) modelDescriptor).isSnapshotModel();
      }
    }
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    if (aObject instanceof AIXM51SimulatorModel) {
      ILcdModel model = ((AIXM51SimulatorModel) aObject).getOriginalModel();
      String modelReference = aWSCodec.encodeReference(model);
      Properties properties = new Properties();
      // When the workspace codec returns no reference, an empty property set is still stored, and
      // createObject then returns null for it.
      if (modelReference != null) {
        properties.setProperty(keyPrefix + messageKey, modelReference);
      }

      properties.store(aOut, null);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    Properties properties = new Properties();
    properties.load(aIn);
    // The lookup yields null when the key is absent; that case, like a reference that resolves to
    // nothing, makes this method return null.
    String originalModelRef = (String) properties.get(keyPrefix + messageKey);

    if (originalModelRef != null) {
      ILcdModel model = (ILcdModel) aWSCodec.decodeReference(originalModelRef);
      if (model != null) {
        // The decoded reference is cast to ILcdModel and wrapped in a new simulator model rather
        // than reusing any earlier instance.
        return new AIXM51SimulatorModel(model);
      }
    }

    return null;
  }
}
