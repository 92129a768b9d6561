package com.luciad.model;

import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A proxy decoder class that delegates the model reference decoding to a list of model reference decoders.
 * When the delegation fails, the next model reference decoder is called.
 */
public final class TLcdCompositeModelReferenceDecoder implements ILcdInputStreamFactoryCapable,
                                                                 ILcdModelReferenceDecoder {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdCompositeModelReferenceDecoder.class);

  private final Iterable<? extends ILcdModelReferenceDecoder> modelReferenceDecoders;
  /**
   * Only used when no iterable was given; this mutable list is what callers fill through
   * getModelReferenceDecoders.
   */
  private final List<ILcdModelReferenceDecoder> decoderList = new ArrayList<ILcdModelReferenceDecoder>();
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Constructs an empty model reference decoder.
   * Decoders can be added to the list returned by {@link #getModelReferenceDecoders()}.
   */
  public TLcdCompositeModelReferenceDecoder() {
    this((Iterable<? extends ILcdModelReferenceDecoder>) null);
  }

  /**
   * Constructs a model reference decoder for the given list of model reference decoders.
   * @param aModelReferenceDecoders An iterable of reference decoders that should be used by this decoder.
   */
  public TLcdCompositeModelReferenceDecoder(Iterable<? extends ILcdModelReferenceDecoder> aModelReferenceDecoders) {
    modelReferenceDecoders = aModelReferenceDecoders;
  }

  /**
   * Returns the model reference decoders used for decoding references.
   * @return the model reference decoders used for decoding references.
   */
  public List<ILcdModelReferenceDecoder> getModelReferenceDecoders() {
    // With an iterable, a read-only snapshot is returned, so adding to the result fails instead of
    // silently doing nothing.
    return modelReferenceDecoders != null ? Collections.unmodifiableList(CollectionUtils.toList(modelReferenceDecoders)) : decoderList;
  }

  @Override
  public ILcdModelReference decodeModelReference(String aDataSourceName) throws IOException {
    List<IOException> ioExceptions = new ArrayList<IOException>();
    List<ILcdModelReferenceDecoder> decoders = getModelReferenceDecoders();
    // Decoders are tried in order; the first non-null reference wins, and a null result means "not
    // supported" without recording an error.
    for (ILcdModelReferenceDecoder decoder : decoders) {
      // The factory is set on each decoder just before it is used, overriding whatever that
      // decoder had.
      applyInputStreamFactory(decoder);
      try {
        ILcdModelReference modelReference = decoder.decodeModelReference(aDataSourceName);
        if (modelReference != null) {
          LOGGER.trace(() -> String.format("Created model reference for source [%s] using %s", aDataSourceName, decoder.toString()));
          return modelReference;
        }
      } catch (IOException e) {
        // Interruption aborts the whole search at once instead of falling through to the next
        // decoder.
        if (e instanceof InterruptedIOException) {
          throw e;
        } else {
          ioExceptions.add(e);
        }
      }
    }

    // Only reached when no decoder succeeded; collected failures are thrown first, and the generic
    // exception covers the case of none, for example an empty list.
    TLinExceptionUtil.rethrowSuppressedExceptions(ioExceptions, String.format("Could not decode model reference for %s.", aDataSourceName));
    throw new IOException("No suitable model reference decoder found for " + aDataSourceName);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Propagates the stream factory to the given model reference decoder, in case it is factory capable.
   * @param aDecoder The decoder to apply the factory to.
   */
  private void applyInputStreamFactory(ILcdModelReferenceDecoder aDecoder) {
    if (inputStreamFactory != null && aDecoder instanceof ILcdInputStreamFactoryCapable) {
      ((ILcdInputStreamFactoryCapable) aDecoder).setInputStreamFactory(inputStreamFactory);
    }
  }
}
