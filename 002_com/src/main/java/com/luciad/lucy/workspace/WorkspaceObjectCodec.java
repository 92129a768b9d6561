package com.luciad.lucy.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Writes one kind of object to a workspace and restores it. A {@link WorkspaceCodec} picks the
 * codec whose {@link #canEncodeObject(WorkspaceCodec, Object, Object)} accepts the object, and
 * stores its {@link #getUID() UID} next to the data, so that the same codec reads it back.
 * </p>
 * <p>
 * Reading happens in two steps: {@link #createObject(WorkspaceCodec, Object, InputStream)} makes the
 * object, and {@link #decodeObject(WorkspaceCodec, Object, Object, InputStream)} then restores the rest
 * of its state, once references to it can be resolved.
 * </p>
 */
public abstract class WorkspaceObjectCodec {

  /**
   * Returns the identifier under which the data of this codec is stored. It must stay the same
   * between runs.
   *
   * @return the identifier of this codec
   */
  public abstract String getUID();

  /**
   * Tells whether this codec can write the given object.
   *
   * @param aCodec  the workspace codec that is writing
   * @param aObject the object to write
   * @param aParent the parent of the object, or null
   * @return true when {@link #encodeObject(WorkspaceCodec, Object, Object, OutputStream)} can write it
   */
  public abstract boolean canEncodeObject(WorkspaceCodec aCodec, Object aObject, Object aParent);

  /**
   * Writes the given object to the stream.
   *
   * @param aCodec  the workspace codec that is writing
   * @param aObject the object to write
   * @param aParent the parent of the object, or null
   * @param aOutput the stream to write to
   * @throws IOException        when writing fails
   */
  public abstract void encodeObject(WorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException;

  /**
   * Creates the object from the stream that {@link #encodeObject(WorkspaceCodec, Object, Object, OutputStream)}
   * wrote.
   *
   * @param aCodec  the workspace codec that is reading
   * @param aParent the parent of the object, or null
   * @param aInput  the stream to read from
   * @return the created object
   * @throws IOException        when reading fails
   */
  public abstract Object createObject(WorkspaceCodec aCodec, Object aParent, InputStream aInput) throws IOException;

  /**
   * Restores the state of an object made by {@link #createObject(WorkspaceCodec, Object, InputStream)}.
   * All its data was read when it was created, so by default there is nothing left to read.
   *
   * @param aCodec  the workspace codec that is reading
   * @param aObject the object that was created
   * @param aParent the parent of the object, or null
   * @param aInput  the stream to read from
   * @throws IOException        when reading fails
   */
  public void decodeObject(WorkspaceCodec aCodec, Object aObject, Object aParent, InputStream aInput) throws IOException {
  }
}
