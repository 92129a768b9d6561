/*
 * Forwards every workspace codec call, including getUID and all decoding, to the wrapped codec.
 * The one exception is canEncodeObject, which returns false for any
 * TLinModelTreeNodeModelListWrapper even when the wrapped codec would accept it, leaving wrappers
 * to other codecs.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.model.TLinModelTreeNodeModelListWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Delegating codec that refuses to encode {@code TLinModelTreeNodeModelListWrapper} instances.
 */
class WrapperExcludingObjectCodec extends ALcyWorkspaceObjectCodec {

  private final ALcyWorkspaceObjectCodec oldCodec;

  public WrapperExcludingObjectCodec(ALcyWorkspaceObjectCodec aOldCodec) {
    oldCodec = aOldCodec;
  }

  @Override
  public String getUID() {
    return oldCodec.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The instanceof test runs first, so the wrapped codec is never asked about a wrapper.
    return !(aObject instanceof TLinModelTreeNodeModelListWrapper) &&
           oldCodec.canEncodeObject(aWSCodec, aObject, aParent);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    oldCodec.encodeObject(aWSCodec, aObject, aParent, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    return oldCodec.createObject(aWSCodec, aParent, aIn);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    oldCodec.decodeObject(aWSCodec, aObject, aParent, aIn);
  }
}
