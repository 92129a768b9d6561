/*
 * Saves and restores single AIXM models in a workspace as a property file holding the model's
 * handler name, its encoded source path and the update sources registered for it. Restoring takes
 * a model for that handler from the shared SnapshotModelCache, which decodes a snapshot file once
 * for all models saved from it. It then limits the shared decoder to that one handler and applies
 * each stored update to the model in the stored order. Model lists and model containers are
 * rejected.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.AIXMTypeHandler;
import com.luciad.internal.lucy.addons.aixm.AIXMDecoders;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.model.ModelContainer;
import com.luciad.model.TLcdModelList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.List;

class AIXMSnapshotCodec
  extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec
{
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(AIXMSnapshotCodec.class.getName());
  
  private static final String KEY_PREFIX = "TLcyAIXMAddOn.";
  private static final String HANDLER_KEY = "TLcyAIXMAddOn.handler";
  private static final String UPDATES_KEY = "TLcyAIXMAddOn.updates";
  private static final String SOURCE_NAME_KEY = "TLcyAIXMAddOn.sourceName";
  
  private final String uid;
  private final TLcyConfigurableAIXMSnapshotDecoder decoder;
  private final SourceRegistry updateSource;
  private final SnapshotModelCache cache;
  
  public AIXMSnapshotCodec(String uid, TLcyConfigurableAIXMSnapshotDecoder decoder, SourceRegistry updateSource, SnapshotModelCache cache)
  {
    this.uid = uid;
    this.decoder = decoder;
    this.updateSource = updateSource;
    this.cache = cache;
  }
  
  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object object, Object parent) {
    // Only plain models qualify: lists and ModelContainer instances are rejected before the AIXM
    // type name is checked.
    if (((object instanceof com.luciad.model.ILcdModel)) && (!(object instanceof TLcdModelList))) {
      com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel)object;
      if ((model instanceof ModelContainer))
        return false;
      return model.getModelDescriptor().getTypeName().equals("AIXM");
    }
    return false;
  }
  
  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object object, Object parent, OutputStream out) throws IOException, com.luciad.lucy.workspace.WorkspaceException
  {
    com.luciad.model.ILcdModel model = (com.luciad.model.ILcdModel)object;
    String handlerName = AIXMDecoders.getHandlerName(model.getModelDescriptor());
    String sourceName = model.getModelDescriptor().getSourceName();
    // The update sources registered for this model in the SourceRegistry are stored as a string
    // array, and an empty list gives an empty array.
    List updates = this.updateSource.sourcesFor(model);
    
    ALcyProperties properties = new TLcyStringProperties();
    properties.putString("TLcyAIXMAddOn.handler", handlerName);
    properties.putString("TLcyAIXMAddOn.sourceName", workspaceCodec.encodePath(sourceName));
    properties.putStringArray("TLcyAIXMAddOn.updates", (String[])updates.toArray(new String[updates.size()]));
    
    PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    propertyFileCodec.store(properties, out);
  }
  
  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec workspaceCodec, Object parent, InputStream in) throws IOException, com.luciad.lucy.workspace.WorkspaceException
  {
    PropertyFileCodec propertyFileCodec = new PropertyFileCodec();
    ALcyProperties properties = propertyFileCodec.loadFromStream(in);
    
    String sourceName = workspaceCodec.decodePath(properties.getString("TLcyAIXMAddOn.sourceName", null));
    AIXMTypeHandler handler = AIXMDecoders.getDecoderForHandler(properties.getString("TLcyAIXMAddOn.handler", null));
    // A missing updates key reads as an empty array, so the update loop below then does nothing.
    String[] updates = properties.getStringArray("TLcyAIXMAddOn.updates", new String[0]);
    com.luciad.model.ILcdModel model = null;
    try {
      // The cache removes the model it hands out, so several models restored from one snapshot and
      // handler get successive models rather than the same one.
      model = this.cache.takeModel(sourceName, handler);
    } catch (IOException e) {
      // The doubled apostrophes are MessageFormat escapes for single quotes; the read failure goes
      // to the workspace log listener and null is returned in place of a model.
      String pattern = Language.getString("Couldn''t read file ''{0}'' because: {1}");
      MessageFormat messageFormat = new MessageFormat(pattern);
      workspaceCodec.getLogListener().warn(this, messageFormat.format(new Object[] { sourceName, e.getMessage() }));
      return null;
    }
    
    // The cache registers every handler on this shared decoder, so it is reset to this single
    // handler before the updates are decoded.
    this.decoder.modelDecoder.removeAllHandlersForTypeToBeDecoded();
    this.decoder.modelDecoder.addHandlerForTypeToBeDecoded(handler);
    for (int i = 0; i < updates.length; i++) {
      String update = updates[i];
      this.decoder.modelDecoder.decodeUpdate(update, model);
    }
    
    return model;
  }
  
  @Override
  public String getUID() {
    return this.uid;
  }
}
