package com.luciad.lucy.addons.s63;

import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Defines how Lucy serializes a catalogue model for an S63
 * model-set to a workspace. These models cannot be encoded to a workspace.
 */
class S63CatalogueModelCodec extends SourceModelCodec {

  final S63ModelFormat format;

  /**
   * aFilter may be null; S63ModelFormat passes null here.
   */
  S63CatalogueModelCodec(S63ModelFormat aModelFormat,
                                        String aID,
                                        ILcdFilter aFilter,
                                        ILcdModelDecoder aDecoder,
                                        String aShortPrefix) {
    super(aID, aFilter, aDecoder, aShortPrefix);
    format = aModelFormat;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aModelObject, Object aContext) {
    // Always refuses, so S-63 catalogue models are never written to a workspace. Everything else
    // comes unchanged from SourceModelCodec.
    return false;
  }
}
