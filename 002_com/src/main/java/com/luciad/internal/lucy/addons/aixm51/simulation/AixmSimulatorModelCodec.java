/*
 * Saves an AixmSimulatorModel to a workspace as a single properties entry that holds a reference
 * to its original model, and rebuilds it by decoding that reference and building a fresh simulator
 * model around it. canEncodeObject admits only simulator models whose original is an
 * AixmChronologicalModel with a loaded or non-lazy descriptor. encodeObject and createObject both
 * use the key keyPrefix + "AbstractAIXMMessage", so saving and loading must use codecs built with
 * the same prefix.
 */
package com.luciad.internal.lucy.addons.aixm51.simulation;

import com.luciad.format.aixm51.model.AixmLazyLoadingModelDescriptor;
import com.luciad.format.aixm51.model.temporal.AixmChronologicalModel;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Codec for the {@link AixmSimulatorModel}
 */
public class AixmSimulatorModelCodec extends ALcyWorkspaceObjectCodec {
  private static final String ABSTRACT_MESSAGE_KEY = "AbstractAIXMMessage";
  private String uid;
  /**
   * The constructor always replaces this default with its own argument.
   */
  private String keyPrefix = "simulatorModel.";

  public AixmSimulatorModelCodec(String aUID, String aKeyPrefix) {
    uid = aUID;
    keyPrefix = aKeyPrefix;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    if (aObject instanceof AixmSimulatorModel) {
      ILcdModel originalModel = ((AixmSimulatorModel) aObject).getOriginalModel();
      if (originalModel instanceof AixmChronologicalModel) {
        ILcdModelDescriptor descriptor = originalModel.getModelDescriptor();
        // Example: a descriptor that is not lazy gives true, a lazy one with needsLoading() true
        // gives false, and a lazy one already loaded gives true.
        return !(descriptor instanceof AixmLazyLoadingModelDescriptor) || !((AixmLazyLoadingModelDescriptor) descriptor).needsLoading();
      }
    }
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext, OutputStream aOutput) throws IOException, WorkspaceException {
    if (aObject instanceof AixmSimulatorModel) {
      String modelReference = aCodec.encodeReference(((AixmSimulatorModel) aObject).getOriginalModel());
      Properties properties = new Properties();
      // With no reference, the stored properties hold no key at all, so createObject later finds
      // nothing and returns null.
      if (modelReference != null) {
        properties.setProperty(keyPrefix + ABSTRACT_MESSAGE_KEY, modelReference);
      }
      properties.store(aOutput, null);
    }
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aContext, InputStream aInput) throws IOException, WorkspaceException {
    Properties properties = new Properties();
    properties.load(aInput);

    // The result is null when the key is missing or the reference decodes to null; otherwise the
    // new simulator model recomputes its time range from the decoded model's elements.
    String aixmMessageRef = (String) properties.get(keyPrefix + ABSTRACT_MESSAGE_KEY);
    if (aixmMessageRef != null) {
      ILcdModel model = (ILcdModel) aCodec.decodeReference(aixmMessageRef);
      if (model != null) {
        return new AixmSimulatorModel(model);
      }
    }
    return null;
  }
}
