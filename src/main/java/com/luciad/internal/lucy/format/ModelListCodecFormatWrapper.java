/*
 * Wraps a format as its model-list-to-tree-node superclass does, then stamps the model list
 * workspace codec with a caller-supplied UID and prefix. The superclass's codec array is returned
 * as is, with only its last entry configured in place.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyModelListToTreeNodeFormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

public class ModelListCodecFormatWrapper extends TLcyModelListToTreeNodeFormatWrapper {
  private String modelListCodecUid;
  private String modelListCodecPrefix;

  public ModelListCodecFormatWrapper(ALcyFormat aFormat, String aModelListCodecUID, String aModelListCodecPrefix) {
    super(aFormat);
    modelListCodecUid = aModelListCodecUID;
    modelListCodecPrefix = aModelListCodecPrefix;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The last codec must be a TLinModelTreeNodeModelListWrapperCodec, or the casts below throw
    // ClassCastException.
    ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
    ((TLinModelTreeNodeModelListWrapperCodec)codecs[codecs.length - 1]).setUID(modelListCodecUid);
    ((TLinModelTreeNodeModelListWrapperCodec)codecs[codecs.length - 1]).setPrefix(modelListCodecPrefix);
    return codecs;
  }
}
