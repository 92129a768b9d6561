/*
 * Defines a delegate that saves and restores one piece of application state that is not a single
 * object. A subclass supplies a UID that stays the same between runs, may decline a save through
 * canEncode, and writes and reads its own bytes in encode and decode. The UID pairs the stored
 * data with a delegate, so decode receives the bytes that encode produced for the same UID.
 */
package com.luciad.lucy.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Writes a part of the application state that is no single object (settings, the layout of the
 * panes, ...) to a workspace, and restores it. The delegates are registered on the
 * {@link TLcyWorkspaceManager}; {@link WorkspaceCodec} writes the part of each delegate whose
 * {@link #canEncode(WorkspaceCodec)} accepts, under its {@link #getUID() UID}, and hands that
 * part back to the delegate with the same UID when the workspace is read.
 * </p>
 */
public abstract class WorkspaceDelegateCodec {

  /**
   * Returns the identifier under which the part of this delegate is stored. It must stay the
   * same between runs.
   *
   * @return the identifier of this delegate
   */
  public abstract String getUID();

  /**
   * Tells whether this delegate has something to write to the workspace.
   *
   * @param aCodec the workspace codec that is writing
   * @return true by default
   */
  public boolean canEncode(WorkspaceCodec aCodec) {
    // Because this returns true, every delegate is written on each save unless a subclass
    // overrides it to decline.
    return true;
  }

  /**
   * Writes the state of this delegate.
   *
   * @param aCodec  the workspace codec that is writing
   * @param aOutput the stream to write to
   * @throws IOException when writing fails
   */
  public abstract void encode(WorkspaceCodec aCodec, OutputStream aOutput) throws IOException;

  /**
   * Restores the state that {@link #encode(WorkspaceCodec, OutputStream)} wrote.
   *
   * @param aCodec the workspace codec that is reading
   * @param aInput the stream to read from
   * @throws IOException when reading fails
   */
  public abstract void decode(WorkspaceCodec aCodec, InputStream aInput) throws IOException;
}
