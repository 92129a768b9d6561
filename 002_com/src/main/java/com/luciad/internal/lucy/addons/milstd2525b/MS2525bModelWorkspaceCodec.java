/*
 * Decides which models this workspace codec writes through its model encoder: only MS2525b models
 * that report themselves as encodable.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.internal.lucy.workspace.EncodingModelWorkspaceCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

class MS2525bModelWorkspaceCodec extends EncodingModelWorkspaceCodec {

  final TLinMS2525bFormat format;

  MS2525bModelWorkspaceCodec(TLinMS2525bFormat format, ILcyLucyEnv aEnv, ILcdModelEncoder aModelEncoder, SourceDescriptor aSourceDescriptor, ALcyWorkspaceObjectCodec aModelCodec) {
    super(aEnv, aModelEncoder, aSourceDescriptor, aModelCodec);
    this.format = format;
  }

  @Override
  protected boolean shouldEncodeModel(ILcdModel aModel) {
    if (aModel instanceof MS2525bModel) {
      MS2525bModel tModel = (MS2525bModel) aModel;
      return tModel.isEncodable();
    }
    // Models of any other class are not encoded here.
    return false;
  }
}
