/*
 * Presents a codec under the delegate's UID that declines every encode request and forwards object
 * creation and decoding to the delegate unchanged, exceptions included.
 */
package com.luciad.lucy.addons.decoders;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a codec so that it can only decode objects.
 */
class DelegatingCodec extends com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec {

  /**
   * The constructor accepts a null delegate, which only fails with NullPointerException once a
   * method is called.
   */
  private com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate;

  public DelegatingCodec(com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec delegate) {
    this.delegate = delegate;
  }

  @Override
  public String getUID() {
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aKey, Object aObject) {
    // Returned for every key and object; encodeObject throws UnsupportedOperationException even if
    // it is called anyway.
    return false;
  }

  @Override
  public void encodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aKey, Object aObject, OutputStream aOutput) throws IOException {
    throw new UnsupportedOperationException("This codec cannot encode objects");
  }

  @Override
  public Object createObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aKey, InputStream aInput) throws IOException {
    return delegate.createObject(aCodec, aKey, aInput);
  }

  @Override
  public void decodeObject(com.luciad.lucy.workspace.ALcyWorkspaceCodec aCodec, Object aKey, Object aObject, InputStream aInput) throws IOException {
    delegate.decodeObject(aCodec, aKey, aObject, aInput);
  }
}
