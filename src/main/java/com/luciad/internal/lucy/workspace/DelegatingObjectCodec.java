/*
 * Forwards every workspace codec operation, including the UID, to one wrapped codec fixed at
 * construction, so the wrapper is encoded, created and decoded exactly as the wrapped codec would
 * be. Because the class and its methods are not final, a subclass can override chosen operations
 * and still reach the original through getDelegate.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Delegating {@link ALcyWorkspaceObjectCodec}.
 */
public class DelegatingObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Final, so every call made during the life of this wrapper goes to the same codec.
   */
  private final ALcyWorkspaceObjectCodec delegate;

  /**
   * Creates a new instance.
   *
   * @param aWorkspaceObjectCodec the actual codec to which the call will be delegated
   */
  public DelegatingObjectCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    delegate = aWorkspaceObjectCodec;
  }

  /**
   * Return the actual codec.
   *
   * @return the actual codec.
   */
  public ALcyWorkspaceObjectCodec getDelegate() {
    return delegate;
  }

  @Override
  public String getUID() {
    // Returning the wrapped codec's UID makes data written through the wrapper carry the same
    // identifier as the wrapped codec.
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return delegate.canEncodeObject(aWSCodec, aObject, aParent);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    delegate.encodeObject(aWSCodec, aObject, aParent, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    return delegate.createObject(aWSCodec, aParent, aIn);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    delegate.decodeObject(aWSCodec, aObject, aParent, aIn);
  }

}
