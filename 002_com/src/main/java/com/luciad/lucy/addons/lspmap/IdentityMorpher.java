package com.luciad.lucy.addons.lspmap;

import com.luciad.util.morph.Morpher;

/**
 * Returns every value unchanged, so filtered properties keep their original keys and values.
 */
class IdentityMorpher implements Morpher {
  final LspMapWorkspaceCodec owner;

  IdentityMorpher(LspMapWorkspaceCodec owner) {
    this.owner = owner;
  }

  @Override
  public Object morph(Object aArg) {
    return aArg;
  }
}
