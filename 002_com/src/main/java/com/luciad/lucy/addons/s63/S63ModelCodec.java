package com.luciad.lucy.addons.s63;

import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Defines how Lucy serializes an S63 model to a workspace. S63 models
 * cannot be encoded to a workspace, however.
 */
class S63ModelCodec extends SourceModelCodec {

  final S63ModelFormat format;

  S63ModelCodec(S63ModelFormat aModelFormat,
                String aID,
                ILcdFilter aFilter,
                ILcdModelDecoder aDecoder,
                String aShortPrefix) {
    super(aID, aFilter, aDecoder, aShortPrefix);
    format = aModelFormat;
  }

  /**
   * Always refuses, so S-63 models are never written to a workspace. Every other behaviour,
   * including decoding, is inherited unchanged from SourceModelCodec.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aModelObject, Object aContext) {
    return false;
  }
}
