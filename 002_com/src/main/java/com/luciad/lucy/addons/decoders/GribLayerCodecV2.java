/*
 * Reuses the inherited layer codec behaviour unchanged and only supplies the fixed UID string that
 * identifies this codec's workspace entries.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.workspace.LayerObjectCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

class GribLayerCodecV2 extends LayerObjectCodec {
  public GribLayerCodecV2( ALcyWorkspaceObjectCodec aWorkspaceCodec ) {
    super( aWorkspaceCodec );
  }

  public String getUID() {
    return "com.luciad.lucy.addons.decoders.TLcyGRIBDecoderAddOn.GRIBFormat.GXYLayerCodecV2";
  }
}
