/*
 * Wraps a format as a GXY layer tree node format, and stamps both the layer list codec and the
 * model list codec with caller-supplied UIDs and prefixes. Each override takes the superclass's
 * codec array and configures only its last entry in place. That entry is cast to
 * GXYLayerTreeNodeCodec for layers and to TLinModelTreeNodeModelListWrapperCodec for models.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapperCodec;
import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;

public class TreeNodeFormatWrapperWithCodecIds extends TLcyGXYLayerTreeNodeFormatWrapper {
  private String layerListCodecUid;
  private String layerListCodecPrefix;
  private String modelListCodecUid;
  private String modelListCodecPrefix;

  public TreeNodeFormatWrapperWithCodecIds(ALcyFormat aFormat, String aLayerListCodecUID, String aLayerListCodecPrefix, String aModelListCodecUID, String aModelListCodecPrefix) {
    super(aFormat);
    layerListCodecUid = aLayerListCodecUID;
    layerListCodecPrefix = aLayerListCodecPrefix;
    modelListCodecUid = aModelListCodecUID;
    modelListCodecPrefix = aModelListCodecPrefix;
  }

  /**
   * This constructor sets none of the four id fields, so both overrides pass null to setUID and
   * setPrefix.
   */
  public TreeNodeFormatWrapperWithCodecIds(ALcyFormat aFormat, ILcdFilter aModelTreeNodeFilter) {
    super(aFormat, aModelTreeNodeFilter);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The same last-entry rule holds: a codec of another type there makes the cast throw
    // ClassCastException.
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    ((GXYLayerTreeNodeCodec)codecs[codecs.length - 1]).setUID(layerListCodecUid);
    ((GXYLayerTreeNodeCodec)codecs[codecs.length - 1]).setPrefix(layerListCodecPrefix);
    return codecs;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The model codecs get the model ids, kept apart from the layer ids set above.
    ALcyWorkspaceObjectCodec[] codecs = super.createModelWorkspaceCodecs();
    ((TLinModelTreeNodeModelListWrapperCodec)codecs[codecs.length - 1]).setUID(modelListCodecUid);
    ((TLinModelTreeNodeModelListWrapperCodec)codecs[codecs.length - 1]).setPrefix(modelListCodecPrefix);
    return codecs;
  }
}
