/*
 * Workspace codec that stores models of the format as files, reusing the file-based base codec
 * with the given encoder, file type and model codec. Encoding is allowed only for APP6AModel
 * instances that themselves report they can be encoded.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.workspace.ModelFileWorkspaceCodec;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.model.FileTypeDescriptor;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;

class APP6AModelWorkspaceCodec extends ModelFileWorkspaceCodec {

  final TLinAPP6AFormat format;

  APP6AModelWorkspaceCodec(TLinAPP6AFormat format,
                           ServiceLookup aLucyEnv,
                           ILcdModelEncoder aModelEncoder,
                           FileTypeDescriptor aModelDescriptor,
                           ALcyWorkspaceObjectCodec aModelCodec) {
    super(aLucyEnv, aModelEncoder, aModelDescriptor, aModelCodec);
    this.format = format;
  }

  @Override
  protected boolean canEncode(ILcdModel aModel) {
    // Any model that is not an APP6AModel returns false, whatever its descriptor.
    if (aModel instanceof APP6AModel) {
      return ((APP6AModel) aModel).canEncode();
    } else {
      return false;
    }
  }
}
