/*
 * A morphing function whose morph returns its argument unchanged; the workspace codec passes one
 * instance into both morphing slots of a filtered property view.
 */
package com.luciad.lucy.addons.lspmap;

import com.luciad.util.enumeration.ILcdMorphingFunction;

class IdentityMorpher implements ILcdMorphingFunction {
  final LspMapWorkspaceCodec owner;

  IdentityMorpher(LspMapWorkspaceCodec owner) {
    this.owner = owner;
  }

  @Override
  public Object morph(Object aArg) {
    return aArg;
  }
}
