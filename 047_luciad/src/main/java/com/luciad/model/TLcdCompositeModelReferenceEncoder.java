package com.luciad.model;

import com.luciad.internal.util.ThrowableUtils;
import com.luciad.internal.util.collection.IterableUtil;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A composite model reference encoder aggregates a number of model reference encoders. It will iterate over these encoders, trying
 * to encode a model reference to the given path with each of them. The first encoder in the ordered list of encoders that encodes the
 * reference without failing, is used.
 * <p>A composite model reference encoder requests the list of encoders as follows:</p>
 * <ul>
 * <li>Modifiable: if this {@code TLcdCompositeModelReferenceEncoder} was constructed without a fixed list of encoders, then the user can
 * {@link #getEncoders() add/remove/modify the encoders}.
 * <li>Fixed: if the composite was constructed with a fixed list of encoders, then the list of encoders is not mutable.
 * </ul>
 */
public final class TLcdCompositeModelReferenceEncoder implements OutputStreamFactoryAware, ILcdModelReferenceEncoder {

  private final Iterable<? extends ILcdModelReferenceEncoder> encoderIterable;
  private final List<ILcdModelReferenceEncoder> encoders = new ArrayList<ILcdModelReferenceEncoder>();
  private OutputStreamFactory outputStreamFactory;

  /**
   * Constructs a modifiable composite model reference encoder. Encoders can be added by retrieving the list with {@link #getEncoders()} and
   * modifying the retrieved list.
   */
  public TLcdCompositeModelReferenceEncoder() {
    this((Iterable<? extends ILcdModelReferenceEncoder>) null);
  }

  /**
   * Constructs a composite model reference encoder with a fixed list of encoders. The given list of encoders is used as the list provided by
   * {@link #getEncoders()}. The ordering of the encoders is always according to the ordering of the given list and cannot be changed.
   *
   * @param aEncoderIterable the list of encoders that will be provided by {@link #getEncoders()}.
   */
  public TLcdCompositeModelReferenceEncoder(Iterable<? extends ILcdModelReferenceEncoder> aEncoderIterable) {
    encoderIterable = aEncoderIterable;
  }

  /**
   * Constructs a modifiable composite model reference encoder with the given encoder list that can further be extended using {@link
   * #getEncoders()}.
   *
   * @param anArrayOfEncoders the initial encoder list
   */
  public TLcdCompositeModelReferenceEncoder(ILcdModelReferenceEncoder... anArrayOfEncoders) {
    this((Iterable<? extends ILcdModelReferenceEncoder>) null);
    encoders.addAll(Arrays.asList(anArrayOfEncoders));
  }

  /**
   * Returns the list of encoders that this composite encoder operates on.
   * <p/>
   * The returned list is <em>modifiable</em> if no encoder iterable was provided in the constructor of this composite encoder.
   *
   * @return The list of encoders.
   */
  public List<ILcdModelReferenceEncoder> getEncoders() {
    // The iterable takes priority; a fresh unmodifiable snapshot is made per call.
    return encoderIterable != null ? Collections.unmodifiableList(IterableUtil.toList(encoderIterable)) : encoders;
  }

  @Override
  public void save(ILcdModelReference aModelReference, String aSourceName) throws IOException {
    List<IOException> encodingExceptions = new ArrayList<IOException>();
    // The first encoder that returns without an IOException wins; a failing encoder may already
    // have written partial output before the next one is tried.
    for (ILcdModelReferenceEncoder encoder : getEncoders()) {
      applyOutputStreamFactory(encoder);
      try {
        encoder.save(aModelReference, aSourceName);
        return;
      } catch (IOException e) {
        // Rethrow if we are interrupted
        if (e instanceof InterruptedIOException) {
          throw e;
        }
        encodingExceptions.add(e);
      }
    }
    // Reached only after all encoders failed or none exist; with an empty list the generic
    // exception after it is thrown.
    ThrowableUtils.throwCombinedIOException(
        encodingExceptions,
        String.format("Could not encode model reference for %s.", aSourceName)
    );
    throw new IOException("No suitable model reference encoder found for " + aModelReference);
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aFactory) {
    outputStreamFactory = aFactory;
  }

  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  private void applyOutputStreamFactory(ILcdModelReferenceEncoder aModelEncoder) {
    if (outputStreamFactory != null && aModelEncoder instanceof OutputStreamFactoryAware) {
      ((OutputStreamFactoryAware) aModelEncoder).setOutputStreamFactory(outputStreamFactory);
    }
  }
}
