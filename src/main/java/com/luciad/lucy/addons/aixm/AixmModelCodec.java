/*
 * Saves a single AIXM model to a workspace and restores it, together with the handler it was read
 * with, its source path and the update sources applied to it. encodeObject writes three string
 * properties: the handler's descriptor name, the source path passed through the workspace codec's
 * encodePath, and the update list taken from the shared ModelRegistry. createObject reads them
 * back, resolves the handler by that name, obtains the model from the shared AixmModelMemory, and
 * then replays each stored update on it through the shared snapshot decoder. Every restore
 * replaces that decoder's handler set, so the decoder is state shared with its other users.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.ILcdAIXMHandler;
import com.luciad.internal.lucy.addons.aixm.AixmHandlers;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelList;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Codec for a specific model. Since every model has an associated handler, we
 * need to save that handler as well.
 */
class AixmModelCodec extends ALcyWorkspaceObjectCodec {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(AixmModelCodec.class.getName());

  /**
   * All keys share this prefix, and encodeObject and createObject must use the same keys for a
   * saved model to be read back.
   */
  private static final String PREFIX = "TLcyAIXMAddOn.";
  private static final String HANDLER_KEY = PREFIX + "handler";
  private static final String UPDATES_KEY = PREFIX + "updates";
  private static final String SOURCE_NAME_KEY = PREFIX + "sourceName";

  private final String uid;

  private final TLcyConfigurableAIXMSnapshotDecoder snapshotDecoder;
  private final ModelRegistry updateMemory;
  private final AixmModelMemory modelMemory;

  /**
   * The decoder, registry and model memory are held by reference, so other code that uses them
   * sees the changes these methods make.
   */
  public AixmModelCodec(String aUID,
                        TLcyConfigurableAIXMSnapshotDecoder aSnapshotDecoder,
                        ModelRegistry aUpdateMemory,
                        AixmModelMemory aModelMemory) {
    uid = aUID;
    snapshotDecoder = aSnapshotDecoder;
    updateMemory = aUpdateMemory;
    modelMemory = aModelMemory;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // Model lists and tree nodes are excluded here. Only single models whose type name is AIXM are
    // accepted.
    if (aObject instanceof ILcdModel && !(aObject instanceof TLcdModelList)) {
      ILcdModel model = (ILcdModel)aObject;
      if (model instanceof ILcdModelTreeNode) {
        return false;
      } else {
        return model.getModelDescriptor().getTypeName().equals("AIXM");
      }
    }
    return false;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec  aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ILcdModel model = (ILcdModel)aObject;
    String handler_name = AixmHandlers.getDescriptorName(model.getModelDescriptor());
    String source_name = model.getModelDescriptor().getSourceName();

    // Every element must be a String. Otherwise toArray below throws ArrayStoreException.
    List update_list = updateMemory.getUpdates(model);

    ALcyProperties configuration = new TLcyStringProperties();
    configuration.putString(HANDLER_KEY, handler_name);
    configuration.putString(SOURCE_NAME_KEY, aWSCodec.encodePath(source_name));
    // The array is sized to the list, so toArray fills it and returns that same array.
    String[] value = (String[])update_list.toArray(new String[update_list.size()]);
    // With no updates, an empty array is written.
    configuration.putStringArray(UPDATES_KEY, value);
    new TLcyStringPropertiesCodec().encode(configuration, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec,
                             Object aParent,
                             InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    // A missing key yields null, which is then passed on to decodePath.
    String source_name = aWSCodec.decodePath(configuration.getString(SOURCE_NAME_KEY, null));
    String handler_name = configuration.getString(HANDLER_KEY, null);
    ILcdAIXMHandler handler = AixmHandlers.getHandler(handler_name);
    String[] defaultValue = new String[0];
    // A missing updates key yields the empty default, so the update loop below runs zero times.
    String[] updates = configuration.getStringArray(UPDATES_KEY, defaultValue);

    // If reading fails, only a warning is logged and null is returned.
    ILcdModel model = null;
    try {
      model = modelMemory.takeModel(source_name, handler);
    } catch (IOException e1) {
      // In MessageFormat patterns a doubled apostrophe stands for one literal quote, so ''{0}''
      // prints the source name between single quotes.
      String pattern = TLcyLang.getString("Couldn''t read file ''{0}'' because: {1}");
      MessageFormat format = new MessageFormat(pattern);
      aWSCodec.getLogListener().warn(this, format.format(new Object[]{source_name, e1.getMessage()}));
      return null;
    }

    // Ensure we can only decode using this handler.
    snapshotDecoder.aixmDecoder.removeAllHandlersForTypeToBeDecoded();
    snapshotDecoder.aixmDecoder.addHandlerForTypeToBeDecoded(handler);
    // Apply the stored updates to the model.
    for (int i = 0; i < updates.length; i++) {
      String update_source = updates[i];
      // Updates are applied in their stored order, each passing the restored model to updateSFCT.
      snapshotDecoder.aixmDecoder.updateSFCT(update_source, model);
    }

    return model;
  }

  @Override
  public String getUID() {
    return uid;
  }

}
