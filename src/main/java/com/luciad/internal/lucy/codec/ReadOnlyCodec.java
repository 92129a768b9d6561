package com.luciad.internal.lucy.codec;

import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class represents a read-only codec. It delegates to the wrapped codec
 * for reading, but it never encodes anything.
 */
public class ReadOnlyCodec
    extends DelegatingCodec {
  private final String uid;

  /**
   * Creates a new delegating codec for the given wrappee codec, using the uid of the wrappee.
   * @param aWrappee the codec to which to delegate.
   */
  public ReadOnlyCodec(ALcyWorkspaceObjectCodec aWrappee) {
    // The UID defaults to the wrappee's own UID.
    this(aWrappee, aWrappee.getUID());

  }

  /**
   * Creates a new delegating codec for the given wrappee codec. Using the given uid.
   * @param aWrappee the codec to which to delegate.
   * @param aUid the uid to use.
   */
  public ReadOnlyCodec(ALcyWorkspaceObjectCodec aWrappee, String aUid) {
    super(aWrappee);
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext, OutputStream aOutputStream)
      throws IOException, WorkspaceException {
    // Unchecked, unlike the IOException that the signature declares. canEncodeObject returns
    // false, so callers that check it first never get here.
    throw new UnsupportedOperationException("This codec [" + getUID() + "] is a read-only codec !");
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWorkspaceCodec, Object aValue, Object aContext) {
    return false;
  }

}
