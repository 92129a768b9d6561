/*
 * A model encoder codec for the PIM format that decides whether a model is modified from the dirty
 * flag of the track model that TLcyPIMFormat unwraps from it.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.internal.lucy.codec.ModelEncoderCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

class PIMModelSupport extends ModelEncoderCodec {

  final TLcyPIMFormat format;

  PIMModelSupport(TLcyPIMFormat format, ILcyLucyEnv aLucyEnv, ILcdModelEncoder aModelEncoder, SourceDescriptor aSourceDescriptor, ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    super(aLucyEnv, aModelEncoder, aSourceDescriptor, aWorkspaceObjectCodec);
    this.format = format;
  }

  @Override
  protected boolean isModified(ILcdModel aModelContext) {
    // Nothing else is compared: a model counts as changed exactly when its unwrapped track model
    // is dirty.
    return TLcyPIMFormat.unwrapTrackModel(aModelContext).isDirty();
  }
}
