/*
 * Wraps a tree-node format and changes only the layer workspace codecs, so saved AIXM layers use
 * this format's short prefix.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.internal.lucy.codec.CodecBase;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TreeNodeFormat;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

class AIXMWorkspaceFormat extends TreeNodeFormat {

  final TLcyAIXMAddOn addOn;

  AIXMWorkspaceFormat( TLcyAIXMAddOn addOn, ALcyFormat context ) {
    super(context);
    this.addOn = addOn;
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // This requires the superclass to return at least one codec, with the last one a CodecBase. An
    // empty array fails with ArrayIndexOutOfBoundsException, and any other type fails with
    // ClassCastException.
    ALcyWorkspaceObjectCodec[] codecs = super.createGXYLayerWorkspaceCodecs();
    // the last codec gets this format's short prefix
    CodecBase layerCodec = (CodecBase) codecs[codecs.length - 1];
    layerCodec.setPrefix( getShortPrefix() );
    return codecs;
  }
}
