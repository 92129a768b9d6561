package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Object codec that always refuses to write.
 */
public class ReadOnlyObjectCodec extends DelegatingObjectCodec {

  /**
   * May differ from the delegate's UID when the alternative-UID constructor is used.
   */
  private final String uid;

  /**
   * Create a new codec that operates as the specified codec, but always fails to write.
   * @param aWorkspaceObjectCodec the codec to use
   */
  public ReadOnlyObjectCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec) {
    this(aWorkspaceObjectCodec, aWorkspaceObjectCodec.getUID());
  }

  /**
   * Create a new codec that operates as the specified codec, but always fails to write, and
   * overrides the UID.
   * @param aAlternativeUID the UID
   */
  public ReadOnlyObjectCodec(ALcyWorkspaceObjectCodec aWorkspaceObjectCodec,
                             String aAlternativeUID) {
    super(aWorkspaceObjectCodec);
    uid = aAlternativeUID;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec,
                           Object aObject,
                           Object aParent,
                           OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    // Callers are expected to check canEncodeObject first, which always answers false, so this is
    // only reached by misuse.
    throw new UnsupportedOperationException("This codec [" + getUID() + "] is a read-only codec !");
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return false;
  }
}
