package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.workspace.WorkspaceObjectCodecWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;

/**
 * Object codec that does not encode models which the embed-in-workspace format wrapper excludes.
 */
class EncodableObjectFilter extends WorkspaceObjectCodecWrapper {

  final TLcyEmbedInWorkspaceFormatWrapper wrapper;

  /**
   * Create a new <code>EncodableObjectFilter</code> to filter a base codec.
   *
   * @param aCodec the base object codec.
   */
  EncodableObjectFilter(TLcyEmbedInWorkspaceFormatWrapper aWrapper, ALcyWorkspaceObjectCodec aCodec) {
    super(aCodec);
    wrapper = aWrapper;
  }

  /**
   * Casts every object to Model, so this codec must only be consulted for Model instances;
   * excluded models are refused before the base codec is asked.
   */
  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aContext) {
    return !wrapper.isExcludedModel((ILcdModel) aObject) && super.canEncodeObject(aCodec, aObject, aContext);
  }
}
