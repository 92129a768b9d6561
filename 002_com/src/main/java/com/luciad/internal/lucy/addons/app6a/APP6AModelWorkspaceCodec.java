/*
 * Workspace codec for APP-6 models that supplies its own test for whether a model is modified.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.codec.ModelEncoderCodec;
import com.luciad.model.ILcdModelEncoder;

class APP6AModelWorkspaceCodec extends ModelEncoderCodec {

  final TLinAPP6AFormat format;

  APP6AModelWorkspaceCodec(TLinAPP6AFormat format, com.luciad.lucy.ILcyLucyEnv aLucyEnv, ILcdModelEncoder aModelEncoder, com.luciad.lucy.model.ALcyFileTypeDescriptor aSourceDescriptor, com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aModelOfFormatCodec) {
    super(aLucyEnv, aModelEncoder, aSourceDescriptor, aModelOfFormatCodec);
    this.format = format;
  }

  @Override
  protected boolean isModified(com.luciad.model.ILcdModel aModel) {
    if (aModel instanceof APP6AModel) {
      APP6AModel APP6AModel = (APP6AModel) aModel;
      // For an APP6AModel the answer is the model's bounds-validity flag; every other model type
      // reports false.
      return APP6AModel.isBoundsValid();
    }
    return false;
  }
}
