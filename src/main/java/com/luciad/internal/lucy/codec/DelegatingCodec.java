package com.luciad.internal.lucy.codec;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This codec simply delegates to another codec. This is convenient if you want to extend an existing codec.
 */
public class DelegatingCodec extends ALcyWorkspaceObjectCodec{

  /**
   * Every method forwards unchanged, so subclasses override only what they need to change.
   */
  private final ALcyWorkspaceObjectCodec delegate;

  /**
   * Create the codec from an existing delegate codec.
   * @param codec the delegate codec.
   */
  public DelegatingCodec(ALcyWorkspaceObjectCodec codec) {
    // The delegate is not checked; a null codec fails with a NullPointerException on the first
    // forwarded call.
    this.delegate = codec;
  }

  /**
   * Returns the delegate codec for this object.
   * @return the delegate codec for this object.
   */
  public ALcyWorkspaceObjectCodec getDelegate() {
    return this.delegate;
  }

  @Override
  public String getUID() {
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent) {
    return delegate.canEncodeObject(aContext,aObject,aParent);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aContext, Object aObject, Object aParent, OutputStream aOutput) throws IOException, WorkspaceException {
    delegate.encodeObject(aContext,aObject,aParent,aOutput);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aContext, Object aParent, InputStream aInput) throws IOException, WorkspaceException {
    return delegate.createObject(aContext,aParent,aInput);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec aContext, Object aParent, Object aObject, InputStream aInput) throws IOException, WorkspaceException {
    // The arguments are forwarded in the same order they are received.
    delegate.decodeObject(aContext, aParent, aObject, aInput);
  }
}
