package com.luciad.model;

import com.luciad.internal.util.ThrowableUtils;
import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A composite model reference decoder aggregates a number of model reference decoders. It will iterate over these decoders, calling their methods
 * to check whether they can provide a model reference.
 * <p>Please see the documentation for the methods on the interface {@link ILcdModelReferenceDecoder} for more details on how this
 * decoder works.</p>
 * <p>A composite model reference decoder provides the list of decoders it will aggregate, either during construction (see the constructors which
 * take a list of decoders as input) or later on (by calling methods from {@link #getDecoders()} and adding/removing/changing the returned list).
 * The ordering of the decoders in the list is significant as the decoders are invoked in this order. The first decoder that is able to decode a
 * model reference, is the one that is used.</p>
 */
public final class TLcdCompositeModelReferenceDecoder implements InputStreamFactoryAware, ILcdModelReferenceDecoder {

  private static final Logger logger = LoggerFactory.getLogger(TLcdCompositeModelReferenceDecoder.class);
  private final Iterable<? extends ILcdModelReferenceDecoder> decoderIterable;
  private final List<ILcdModelReferenceDecoder> decoders = new ArrayList<ILcdModelReferenceDecoder>();
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Constructs a modifiable composite model reference decoder. Decoders can be added by retrieving the list
   * with {@link #getDecoders()} and modifying the retrieved list.
   */
  public TLcdCompositeModelReferenceDecoder() {
    this((Iterable<? extends ILcdModelReferenceDecoder>) null);
  }

  /**
   * Constructs a composite model reference decoder with a fixed list of decoders. The given list of decoders is used as the list provided by
   * {@link #getDecoders()}. The ordering of the decoders is always according to the ordering of the given list and cannot be changed.
   *
   * @param aDecoderIterable the list of decoders that will be provided by {@link #getDecoders()}.
   */
  public TLcdCompositeModelReferenceDecoder(Iterable<? extends ILcdModelReferenceDecoder> aDecoderIterable) {
    decoderIterable = aDecoderIterable;
  }

  /**
   * Constructs a modifiable composite model reference decoder with the given decoder list that can further be extended using {@link
   * #getDecoders()}.
   *
   * @param anArrayOfDecoders the initial decoder list
   */
  public TLcdCompositeModelReferenceDecoder(ILcdModelReferenceDecoder... anArrayOfDecoders) {
    this((Iterable<? extends ILcdModelReferenceDecoder>) null);
    decoders.addAll(Arrays.asList(anArrayOfDecoders));
  }

  /**
   * Returns the list of decoders that this composite decoder operates on.
   * <p/>
   * The returned list is <em>modifiable</em> if no decoder iterable was provided in the constructor of this composite decoder.
   *
   * @return The list of decoders.
   */
  public List<ILcdModelReferenceDecoder> getDecoders() {
    // The iterable takes priority; a fresh unmodifiable snapshot is made per call.
    return decoderIterable != null ? Collections.unmodifiableList(CollectionUtils.toList(decoderIterable)) : decoders;
  }

  /**
   * Returns the model reference that can be used with the specified path, as decoded by the first decoder that provides one.
   *
   * @param aPath the file that will be opened.
   *
   * @return the model reference for the given file name.
   *
   * @throws IOException if no decoder provides a reference or the decoding fails.
   */
  @Override
  public ILcdModelReference decodeModelReference(String aPath) throws IOException {
    return decodeReferenceChecked(aPath).getModelReference();
  }

  @Override
  public ModelReferenceHolder decodeReferenceChecked(String aSourceName) throws IOException {
    List<IOException> decodingExceptions = new ArrayList<IOException>();
    // No canDecode check is made: each decoder is simply asked, and a null result means "not mine"
    // and moves on to the next decoder.
    for (ILcdModelReferenceDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      try {
        ModelReferenceHolder reference = decoder.decodeReferenceChecked(aSourceName);
        if (reference != null) {
          logger.debug(() -> String.format("Created model reference for source [%s] using %s", aSourceName, decoder.toString()));
          return reference;
        }
      } catch (IOException e) {
        // Rethrow if we are interrupted
        if (e instanceof InterruptedIOException) {
          throw e;
        }
        decodingExceptions.add(e);
      }
    }
    // Throws only if some decoder failed; when every decoder returned null, the generic message
    // after it is used.
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Could not decode model reference for %s.", aSourceName)
    );
    throw new IOException("No suitable model reference decoder found for " + aSourceName);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  private void applyInputStreamFactory(ILcdModelReferenceDecoder aModelDecoder) {
    if (inputStreamFactory != null && aModelDecoder instanceof InputStreamFactoryAware) {
      ((InputStreamFactoryAware) aModelDecoder).setInputStreamFactory(inputStreamFactory);
    }
  }
}
