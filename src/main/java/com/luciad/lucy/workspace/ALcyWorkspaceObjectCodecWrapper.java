package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.escapedstream.EscapedInputStream;
import com.luciad.internal.lucy.workspace.escapedstream.EscapedOutputStream;
import com.luciad.internal.lucy.workspace.ReadOnlyObjectCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.IdentityHashMap;

/**
 * A convenience class which can be used when an <code>ALcyWorkspaceObjectCodec</code> is modified to include an extra bit of data.
 * The data of the delegate codec and the extra data are written as separate parts of the stream.
 * <p>
 * Subclasses should only implement the {@link #encodeObjectExtra(ALcyWorkspaceCodec, Object, Object, OutputStream)}
 * and {@link #decodeObjectExtra(ALcyWorkspaceCodec, Object, Object, InputStream)} methods.
 *
 * @see TLcyBlobWorkspaceCodec the blob workspace codec.
 */
public abstract class ALcyWorkspaceObjectCodecWrapper extends ALcyWorkspaceObjectCodec {

  /**
   * Marker that separates the delegate part and the wrapper part in the stream.
   */
  private static final byte[] wrapperMarker = new byte[]{
      (byte) '\n', // Crucial! This will write the data onto a new line.
      (byte) '#', 'C', 'o', 'd', 'e', 'c', 'W', 'r', 'a', 'p', 'p', 'e', 'r',
      (byte) 'M', 'a', 'r', 'k', 'e', 'r',
      (byte) '#', '&'
  };
  private static final String wrapperPartName = "wrapper";
  private static final String delegatePartName = "delegate";

  /**
   * Holds the part streams opened by createObject until decodeObject gets the same object. Keys
   * are matched by identity, so an object whose equals is overridden still finds its own entry.
   */
  private final IdentityHashMap<Object, PartStreams> pendingStreams = new IdentityHashMap<Object, PartStreams>();
  private final ALcyWorkspaceObjectCodec delegate;

  protected ALcyWorkspaceObjectCodecWrapper(ALcyWorkspaceObjectCodec aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Creates an alternative {@link ALcyWorkspaceObjectCodec codec} that works with the delegate codec under
   * the delegate's own UID, so that objects encoded without this {@link ALcyWorkspaceObjectCodecWrapper codec wrapper}
   * can still be handled.
   *
   * @return an <code>ALcyWorkspaceObjectCodec</code> based on the delegate codec and its UID.
   */
  public ALcyWorkspaceObjectCodec createCompatibilityCodec() {
    return new ReadOnlyObjectCodec(delegate, delegate.getUID());
  }

  /**
   * Called after the delegate codec has encoded the object.
   * <p>
   * Subclasses should encode the extra data that is not written by the delegate codec.
   *
   * @param aWSCodec the workspace codec
   * @param aObject  the object that was passed to encodeObject.
   * @param aParent  the parent that was passed to encodeObject.
   * @param aOut     the OutputStream to write to.
   * @throws IOException in case of IO error.
   */
  protected abstract void encodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException;

  /**
   * Called after the delegate codec has decoded the object.
   * <p>
   * Subclasses should decode the extra data that was written by
   * {@link #encodeObjectExtra(ALcyWorkspaceCodec, Object, Object, OutputStream)}.
   *
   * @param aWSCodec the workspace codec
   * @param aObject  the object that was passed to decodeObject.
   * @param aParent  the parent that was passed to decodeObject.
   * @param aIn      the InputStream to read from.
   * @throws IOException in case of IO error.
   */
  protected abstract void decodeObjectExtra(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException;

  @Override
  public String getUID() {
    // A distinct UID keeps wrapped data apart from data written by the bare delegate.
    // createCompatibilityCodec still reads the latter under the delegate's own UID.
    return delegate.getUID() + ".Wrapped";
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // All encoding is delegated.
    return delegate.canEncodeObject(aWSCodec, aObject, aParent);
  }

  @Override
  public final void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
    // Both parts go through one escaped stream framed by wrapperMarker. This lets the reader tell
    // where the delegate data ends, even if the delegate writes bytes that look like the marker.
    EscapedOutputStream complexOutputStream = new EscapedOutputStream(aOut, wrapperMarker);

    OutputStream delegatePart = complexOutputStream.openPart(delegatePartName);
    delegate.encodeObject(aWSCodec, aObject, aParent, delegatePart);
    // The delegate part has to be closed before the wrapper part is opened, because the parts are
    // written one after the other and never nested.
    delegatePart.close();

    OutputStream wrapperPart = complexOutputStream.openPart(wrapperPartName);
    encodeObjectExtra(aWSCodec, aObject, aParent, wrapperPart);
    wrapperPart.close();

    // The escaped stream is only flushed, not closed, so aOut stays open for the caller that owns
    // it.
    complexOutputStream.flush();
  }

  @Override
  public final Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException {
    // The callback should never run. Both parts sit at the top level in sequence, so each one is
    // reached through openPart and not as an unexpected nested part.
    EscapedInputStream complexInputStream = new EscapedInputStream(aIn, wrapperMarker, aWSCodec.getLogListener(), new EscapedInputStream.PartCallback() {
      @Override
      public void readPart(String aUID, InputStream aInputStream) throws IOException {
        throw new IllegalStateException("Was forced to read part[" + aUID + "], but that shouldn't happen as the parts were written one after the other (not nested).");
      }
    });

    InputStream delegatePart = complexInputStream.openPart(delegatePartName);
    Object object = delegate.createObject(aWSCodec, aParent, delegatePart);
    // The delegate part is left open on purpose, because decodeObject goes on reading it. If
    // decodeObject is never called for this object, the entry and its streams stay in the map.
    pendingStreams.put(object, new PartStreams(complexInputStream, delegatePart));
    return object;
  }

  @Override
  public final void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException {
    // Removing the entry means each created object can be decoded only once. A second call, or a
    // call for an object this codec did not create, throws.
    PartStreams streams = pendingStreams.remove(aObject);
    if (streams == null) {
      throw new IllegalStateException("Delegate streams for object[" + aObject + "] is null!");
    }
    EscapedInputStream complex = streams.getComplexStream();
    InputStream delegate = streams.getDelegateStream();

    // The delegate part must be fully read and closed before the wrapper part is opened, matching
    // the order in which encodeObject wrote them.
    try (InputStream autoclose = delegate) {
      this.delegate.decodeObject(aWSCodec, aObject, aParent, delegate);
    }
    InputStream wrapperPart = complex.openPart(wrapperPartName);
    try (InputStream autoclose = wrapperPart) {
      decodeObjectExtra(aWSCodec, aObject, aParent, wrapperPart);
    }
  }

  private static class PartStreams {
    private final EscapedInputStream complexStream;
    private final InputStream delegateStream;

    public PartStreams(EscapedInputStream aComplexInputStream, InputStream aDelegateInputStream) {
      complexStream = aComplexInputStream;
      delegateStream = aDelegateInputStream;
    }

    public EscapedInputStream getComplexStream() {
      return complexStream;
    }

    public InputStream getDelegateStream() {
      return delegateStream;
    }
  }
}
