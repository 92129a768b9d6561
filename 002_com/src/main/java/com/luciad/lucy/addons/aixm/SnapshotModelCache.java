/*
 * Caches models decoded from AIXM snapshot files, so that several models restored from one file
 * need only one decode. Models are kept in lists keyed by source name and handler class. takeModel
 * removes and returns the next model, decoding the source with every known handler when that list
 * is empty. A per-key flag stops further decodes once a decode has found nothing for that key. A
 * CacheResetListener registered with the workspace manager empties the lists.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.decoder.AIXMTypeHandler;
import com.luciad.internal.lucy.addons.aixm.AIXMDecoders;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SnapshotModelCache
{
  private final TLcyConfigurableAIXMSnapshotDecoder decoder;
  private Map listsByKey;
  private Map flagsByKey;
  
  public SnapshotModelCache(TLcyConfigurableAIXMSnapshotDecoder decoder, com.luciad.lucy.workspace.TLcyWorkspaceManager codecRegistry)
  {
    this.listsByKey = new HashMap<>();
    this.flagsByKey = new HashMap<>();
    this.decoder = decoder;
    codecRegistry.addWorkspaceManagerListener(new CacheResetListener(this.listsByKey));
  }
  

  // Decodes the whole source once and hands out its models one by one per handler.
  public ILcdModel takeModel(String sourceName, AIXMTypeHandler handler)
    throws IOException
  {
    DecoderSourceKey key = new DecoderSourceKey(handler, sourceName);
    List models = (List)this.listsByKey.get(key);
    Boolean mayDecode = getOrCreateFlag(key);
    // Decoding happens only when no model is left and the flag is still true; for example, the
    // first call for a new key decodes, but once a decode finds no models for a key, later calls
    // return null without decoding.
    if (((models == null) || (models.isEmpty())) && (mayDecode.booleanValue()))
    {
      decodeAndIndex(sourceName);
    }
    models = (List)this.listsByKey.get(key);
    if ((models == null) || (models.isEmpty())) {
      this.flagsByKey.put(key, Boolean.FALSE);
      return null;
    }
    return (ILcdModel)models.remove(0);
  }
  
  private Boolean getOrCreateFlag(DecoderSourceKey key) {
    Boolean flag = (Boolean)this.flagsByKey.get(key);
    if (flag == null) {
      flag = Boolean.TRUE;
      this.flagsByKey.put(key, flag);
    }
    return flag;
  }
  
  private void decodeAndIndex(String sourceName) throws IOException {
    // All handlers are registered so that one pass yields every type in the file; each submodel is
    // then filed under the handler derived from its descriptor.
    this.decoder.modelDecoder.removeAllHandlersForTypeToBeDecoded();
    for (int i = 0; i < AIXMDecoders.getDecoders().length; i++) {
      AIXMTypeHandler handler = AIXMDecoders.getDecoders()[i];
      this.decoder.modelDecoder.addHandlerForTypeToBeDecoded(handler);
    }
    ILcdModel model = this.decoder.decodeSource(sourceName, false);
    // Only a TLcdModelList result is indexed; any other result adds no models, so takeModel
    // returns null and clears the key's flag.
    if ((model instanceof TLcdModelList)) {
      TLcdModelList modelList = (TLcdModelList)model;
      for (int j = 0; j < modelList.getModelCount(); j++) {
        model = modelList.getModel(j);
        AIXMTypeHandler handler = AIXMDecoders.getDecoderForHandler(AIXMDecoders.getHandlerName(model.getModelDescriptor()));
        getOrCreateList(new DecoderSourceKey(handler, sourceName)).add(model);
      }
    }
  }
  
  private List getOrCreateList(DecoderSourceKey key) {
    List list = (List)this.listsByKey.get(key);
    if (list == null) {
      list = new ArrayList<>();
      this.listsByKey.put(key, list);
    }
    return list;
  }
}
