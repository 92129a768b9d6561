/*
 * Passes every workspace codec operation straight to a delegate codec, except that canEncodeObject
 * refuses any ModelNodeWrapper before the delegate is asked.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.boundedmodel.ModelNodeWrapper;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extension of {@code ALcyWorkspaceObjectCodec} that delegates to a wrapped codec,
 * but never encodes {@code ModelNodeWrapper} objects.
 */
class WrappedWorkspaceCodec extends ALcyWorkspaceObjectCodec {

  private final ALcyWorkspaceObjectCodec delegate;

  /**
   * Creates <code>WrappedWorkspaceCodec</code> with wrapped codec.
   *
   * @param codec    The wrapped codec.
   */
  public WrappedWorkspaceCodec(ALcyWorkspaceObjectCodec codec) {
    delegate = codec;
  }

  @Override
  public String getUID() {
    // Reusing the delegate's UID gives this wrapper the same codec identity as the codec it wraps.
    return delegate.getUID();
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec workspaceCodec, Object o, Object o1) {
    // The ModelNodeWrapper test short-circuits, so the delegate is never consulted for such
    // objects.
    return !(o instanceof ModelNodeWrapper) &&
           delegate.canEncodeObject(workspaceCodec, o, o1);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec workspaceCodec, Object o, Object o1, OutputStream outputStream) throws IOException {
    // encodeObject does no ModelNodeWrapper check of its own; the exclusion holds only when
    // callers ask canEncodeObject first.
    delegate.encodeObject(workspaceCodec, o, o1, outputStream);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec workspaceCodec, Object o, InputStream inputStream) throws IOException {
    // Decoding is unfiltered: createObject and decodeObject forward everything, so objects encoded
    // by the delegate are read back exactly as the delegate would read them.
    return delegate.createObject(workspaceCodec, o, inputStream);
  }

  @Override
  public void decodeObject(ALcyWorkspaceCodec workspaceCodec, Object o, Object o1, InputStream inputStream) throws IOException {
    delegate.decodeObject(workspaceCodec, o, o1, inputStream);
  }
}
