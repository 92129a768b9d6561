/*
 * Source model codec for the S57 catalogue model, built with the format, decoder and names that
 * S57LayerFormat supplies; it refuses every object when asked whether it can encode it.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

class S57CatalogueCodec extends SourceModelCodec {
  S57CatalogueCodec(S57LayerFormat format, String shortName, ILcdFilter filter, ILcdModelDecoder decoder, String featureName) {
    super(shortName, filter, decoder, featureName);

    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject , Object aObject2) {
    //S57 model children have their own codecs
    return false;
  }
}
