/*
 * Read-only wrapper around a workspace object codec. The wrapped codec goes to the superclass,
 * canEncodeObject reports false for every object, and encodeObject throws
 * IllegalArgumentException, so saved workspaces can still be decoded through it but nothing is
 * ever written through it.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Dummy codec, for reading only.
 */
class LegacyCodec extends com.luciad.internal.lucy.p.s {

  LegacyCodec(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec aCodec) {
    super(aCodec);
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aOwner, Object aObject) {
    return false;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aOwner, Object aObject, OutputStream aOutputStream) throws IOException, com.luciad.lucy.workspace.TLcyWorkspaceAbortedException {
    throw new IllegalArgumentException("Legacy codec: only use for decoding");
  }
}
