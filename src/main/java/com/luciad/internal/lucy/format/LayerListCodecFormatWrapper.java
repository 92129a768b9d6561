/*
 * Wraps a format as its GXY layer tree node superclass does, then stamps the layer list workspace
 * codec with a caller-supplied UID and prefix. The superclass's codec array is returned as is,
 * with only its last entry configured in place.
 */
package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.workspace.GXYLayerTreeNodeCodec;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyGXYLayerTreeNodeFormatWrapper2;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

public class LayerListCodecFormatWrapper extends TLcyGXYLayerTreeNodeFormatWrapper2 {
  private String layerListCodecUid;
  private String layerListCodecPrefix;

  public LayerListCodecFormatWrapper(ALcyFormat aFormat, String aLayerListCodecUID, String aLayerListCodecPrefix) {
    super(aFormat);
    layerListCodecUid = aLayerListCodecUID;
    layerListCodecPrefix = aLayerListCodecPrefix;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // The last codec must be a GXYLayerTreeNodeCodec, or the casts below throw ClassCastException.
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    ((GXYLayerTreeNodeCodec)codecs[codecs.length - 1]).setUID(layerListCodecUid);
    ((GXYLayerTreeNodeCodec)codecs[codecs.length - 1]).setPrefix(layerListCodecPrefix);
    return codecs;
  }
}
