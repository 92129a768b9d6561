package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.workspace.CodecCopy;
import com.luciad.internal.lucy.workspace.parts.PartReader;
import com.luciad.internal.lucy.workspace.parts.PartWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.IdentityHashMap;

/**
 * <p>
 * Abstract {@link ALcyWorkspaceObjectCodec} subclass that can be used to wrap another
 * {@link ALcyWorkspaceObjectCodec}.
 * It allows reusing datatype-specific logic of another object codec (the delegate),
 * while allowing to add encoding and decoding logic as well.
 * </p>
 * <p>
 * A {@code WrappingObjectCodec} must always overwrite {@link #encodeWrapper(ALcyWorkspaceCodec, Object, Object, OutputStream)} and
 * {@link #decodeWrapper(ALcyWorkspaceCodec, Object, Object, InputStream)} to provide the extra encoding and decoding logic
 * for the additional data.
 * </p>
 * <p>
 * The delegate data and the wrapper data are written as two parts, one after the other.
 * </p>
 */
public abstract class WrappingObjectCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Separator passed to PartWriter and PartReader to split the delegate and wrapper parts. Both
   * sides must use the same bytes.
   */
  private static final byte[] wrapperMarker = new byte[]{'\n', '#', 'C', 'o', 'd', 'e', 'c', 'W', 'r', 'a', 'p', 'p', 'e', 'r', 'M', 'a', 'r', 'k', 'e', 'r', '#', '&'};
  private static final String WRAPPER_PART = "wrapper";
  private static final String DELEGATE_PART = "delegate";

  /**
   * Streams held between createObject and decodeObject, keyed by object identity so that equal
   * objects do not share an entry.
   */
  private final IdentityHashMap<Object, DelegateStreams> pendingDelegates = new IdentityHashMap<>();

  private final ALcyWorkspaceObjectCodec delegate;

  /**
   * <p>
   * Creates a new object codec that wraps the given <b>delegate</b> codec.
   * </p>
   *
   * @param aDelegate the wrapped codec
   */
  protected WrappingObjectCodec(ALcyWorkspaceObjectCodec aDelegate) {
    delegate = aDelegate;
  }

  public ALcyWorkspaceObjectCodec copyCodec() {
    return new CodecCopy(delegate, delegate.getUID());
  }

  /**
   * <p>
   * Writes additional data after the data written by the delegate codec.
   * </p>
   *
   * @param aCodec  the codec that is being used
   * @param aObject the object that is being written
   * @param aParent the parent of the object that is being written
   * @param aOutput a data output where additional data can be written
   * @throws IOException if writing to the stream fails
   */
  protected abstract void encodeWrapper(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException;

  /**
   * <p>
   * Reads additional data written by {@link #encodeWrapper(ALcyWorkspaceCodec, Object, Object, OutputStream)}.
   * </p>
   * <p>
   * This method is only called after {@link #decodeObject(ALcyWorkspaceCodec, Object, Object, InputStream)} on
   * the delegate was called.
   * </p>
   *
   * @param aCodec  the codec that is being used
   * @param aObject the object that is being read
   * @param aParent the parent of the object that is being read
   * @param aInput  a data input where additional data can be read from
   * @throws IOException if reading from the stream fails
   */
  @SuppressWarnings( {"RedundantThrows", "unused"})
  protected abstract void decodeWrapper(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, InputStream aInput) throws IOException;

  @Override
  public String getUID() {
    // A distinct UID from the delegate's, so both codecs can be registered side by side.
    return delegate.getUID() + ".Wrapped";
  }

  @Override
  public boolean canEncodeObject(final ALcyWorkspaceCodec aCodec, final Object object, final Object parent) {
    return delegate.canEncodeObject(aCodec, object, parent);
  }

  /**
   * Part order is fixed: the delegate part first, then the wrapper part. createObject and
   * decodeObject read them in the same order.
   */
  @Override
  public final void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, OutputStream aOutput) throws IOException {
    PartWriter writer = new PartWriter(aOutput, wrapperMarker);
    OutputStream delegateOutput = writer.openPart(DELEGATE_PART);
    delegate.encodeObject(aCodec, aObject, aParent, delegateOutput);
    delegateOutput.close();

    OutputStream wrapperOutput = writer.openPart(WRAPPER_PART);
    encodeWrapper(aCodec, aObject, aParent, wrapperOutput);
    wrapperOutput.close();

    writer.flush();
  }

  @Override
  public final Object createObject(ALcyWorkspaceCodec aCodec, Object aParent, InputStream aInput) throws IOException {
    PartReader reader = new PartReader(aInput, wrapperMarker, aCodec.getLogListener(), new ForbiddenPartReader(this));
    InputStream delegateInput = reader.openPart(DELEGATE_PART);
    Object result = delegate.createObject(aCodec, aParent, delegateInput);
    // The delegate part is left open, because decodeObject must read the rest of it before the
    // wrapper part is opened.
    pendingDelegates.put(result, new DelegateStreams(reader, delegateInput));
    return result;
  }

  @Override
  public final void decodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aParent, InputStream aInput) throws IOException {
    // Removing the entry means each created object is decoded once. A second call, or a call
    // without createObject, throws.
    DelegateStreams streams = pendingDelegates.remove(aObject);
    if (streams == null) {
      throw new IllegalStateException("Delegate streams for object[" + aObject + "] is null!");
    }

    PartReader reader = streams.getDecoder();

    try (InputStream delegateInput = streams.getPartStream()) {
      delegate.decodeObject(aCodec, aObject, aParent, delegateInput);
    }

    try (InputStream wrapperInput = reader.openPart(WRAPPER_PART)) {
      decodeWrapper(aCodec, aObject, aParent, wrapperInput);
    }
  }
}
