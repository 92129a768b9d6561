package com.luciad.model;

import com.luciad.internal.util.ThrowableUtils;
import com.luciad.internal.util.collection.IterableUtil;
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
 * <p> A composite model decoder aggregates a number of model decoders. It will iterate over these decoders, calling their methods to check
 * whether they can decode a model, and if that is the case, the decoded model is returned.
 * </p>
 * <p>Please see the javadoc of the individual methods for more details.</p>
 * <p>A composite model decoder provides the list of decoders it will aggregate, either during construction (see the
 * constructors which take a list of decoders as input) or later on (by calling methods from {@link #getDecoders()}
 * and adding/removing/changing the returned list). The ordering of the decoders in the list is significant as the
 * decoders are invoked in this order. The first decoder that is able to decode a model, is the one that is used.
 * </p>
 *
 * <p><b>Usage:</b> A composite model decoder is created once, after which it decodes many models. The
 * {@link InputStreamFactoryAware input stream factory} that is set on the composite decoder is
 * also set on each decoder in {@link #getDecoders()} that accepts one, before that decoder is used.</p>
 */
public class TLcdCompositeModelDecoder implements InputStreamFactoryAware, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  private static final Logger logger = LoggerFactory.getLogger(TLcdCompositeModelDecoder.class);
  /**
   * Backing list for the modifiable modes; it stays empty and unused by getDecoders() once a
   * decoder iterable was given.
   */
  private final List<ILcdModelDecoder> decoders = new ArrayList<ILcdModelDecoder>();
  /**
   * When non-null, this iterable is the decoder source for getDecoders() and is read again on
   * every call, so it may change between calls.
   */
  private final Iterable<? extends ILcdModelDecoder> decoderIterable;
  private ILcdInputStreamFactory inputStreamFactory;
  private String displayName = "Composite model decoder";

  /**
   * Constructs a modifiable composite model decoder. Decoders can be added by retrieving the list
   * with {@link #getDecoders()} and modifying the retrieved list.
   */
  public TLcdCompositeModelDecoder() {
    // The null iterable selects the modifiable mode backed by the decoders list.
    this((Iterable<? extends ILcdModelDecoder>) null);
  }

  /**
   * Constructs a composite model decoder with a fixed list of decoders. The given list of decoders is
   * used as the list provided by {@link #getDecoders()}. The ordering of the decoders is always according
   * to the ordering of the given list and cannot be changed.
   *
   * @param decoderList the list of decoders that will be provided by {@link #getDecoders()}.
   */
  public TLcdCompositeModelDecoder(Iterable<? extends ILcdModelDecoder> decoderList) {
    decoderIterable = decoderList;
  }

  /**
   * Constructs a modifiable composite model decoder with the given decoder list that can further be
   * extended using {@link #getDecoders()}.
   *
   * @param decoderList the initial decoder list
   */
  public TLcdCompositeModelDecoder(ILcdModelDecoder... decoderList) {
    this((Iterable<? extends ILcdModelDecoder>) null);
    decoders.addAll(Arrays.asList(decoderList));
  }

  /**
   * Returns the list of decoders that this composite decoder operates on.
   * <p/>
   * The returned list is <em>modifiable</em> if no decoder iterable was provided in the constructor of this composite decoder.
   *
   * @return The list of decoders.
   */
  public List<ILcdModelDecoder> getDecoders() {
    if (decoderIterable != null) {
      // A fresh snapshot of the iterable is made on every call, so edits to the returned list are
      // rejected and later changes to the iterable are not reflected in it.
      return Collections.unmodifiableList(IterableUtil.toList(decoderIterable));
    }
    return decoders;
  }

  /**
   * Returns all the decoders of this composite decoder that can decode the source.
   *
   * @param source The source for which to check.
   * @return All the decoders that can decode the source.
   */
  public List<ILcdModelDecoder> getDecodersForSource(String source) {
    List<ILcdModelDecoder> decodersForSource = new ArrayList<ILcdModelDecoder>();
    // Returns the matches in list order, so the first element is the decoder that decode would try
    // first.
    for (ILcdModelDecoder decoder : getDecoders()) {
      if (decoder.canDecodeSource(source)) {
        decodersForSource.add(decoder);
      }
    }
    return decodersForSource;
  }

  /**
   * Returns all the decoders of this composite decoder that can decode the data source.
   *
   * @param dataSource The data source for which to check.
   * @return All the decoders that can decode the source.
   */
  public List<ILcdModelDecoder> getDecodersForDataSource(ILcdDataSource dataSource) {
    List<ILcdModelDecoder> decodersForDataSource = new ArrayList<ILcdModelDecoder>();
    logger.trace("getModelDecoders");
    for (ILcdModelDecoder decoder : getDecoders()) {
      logger.trace(decoder.getClass().getSimpleName());
      if (decoder.canDecodeDataSource(dataSource)) {
        logger.trace("canDecodeSource");
        decodersForDataSource.add(decoder);
      }
    }
    return decodersForDataSource;
  }

  /**
   * Returns the display name of this decoder.
   * By default a fixed name is returned.
   *
   * @return The name of this decoder.
   */
  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * Sets the name of this decoder.
   *
   * @param aSourceName The name.
   */
  public void setDisplayName(String aSourceName) {
    displayName = aSourceName;
  }

  @Override
  public boolean canDecodeSource(String source) {
    // Try the explicitly added decoders
    for (ILcdModelDecoder decoder : decoders) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeSource(source)) {
        return true;
      }
    }

    // Try the backing iterator
    if (decoderIterable != null) {
      // Case 1: the backing iterator is fixed: just iterate
      // Case 2: the backing iterator is dynamic: iterate at this exact point in time
      for (ILcdModelDecoder decoder : decoderIterable) {
        applyInputStreamFactory(decoder);
        if (decoder.canDecodeSource(source)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String source) throws IOException {
    // Failures of decoders that claimed the source are collected so that a later decoder can still
    // succeed; they are only reported if none does.
    List<Exception> decodingExceptions = new ArrayList<Exception>();

    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeSource(source)) {
        try {
          ILcdModel model = decoder.decode(source);
          // A null model is treated as a failure of this decoder, so the next capable decoder is
          // tried.
          if (model == null) {
            throw new IOException("Model decoder " + decoder + " produced null model for " + source);
          }
          logger.debug(() -> "Created model for source [" + source + "] using " + decoder);
          return model;
        } catch (RuntimeException | IOException e) {
          // Rethrow if we are interrupted
          if (e instanceof InterruptedIOException) {
            throw e;
          }
          decodingExceptions.add(e);
        }
      }
    }
    // Throws when at least one capable decoder failed; the line after it is reached only when no
    // decoder claimed the source.
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Could not decode model for %s", source)
    );
    throw new IOException("No suitable model decoder found for " + source);
  }

  @Override
  public boolean canDecodeDataSource(ILcdDataSource aDataSource) {
    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeDataSource(aDataSource)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decodeDataSource(ILcdDataSource aDataSource) throws IOException {
    // decode TLcdDataSource through its source name
    if (aDataSource instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) aDataSource).getSourceName());
    }

    // decode data source
    List<Exception> decodingExceptions = new ArrayList<Exception>();
    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeDataSource(aDataSource)) {
        try {
          ILcdModel model = decoder.decodeDataSource(aDataSource);
          if (model == null) {
            throw new IOException("Model decoder " + decoder + " produced null model for " + aDataSource);
          }
          logger.debug(() -> "Created model for data source [" + aDataSource + "] using " + decoder);
          return model;
        } catch (RuntimeException | IOException e) {
          // Rethrow if we are interrupted
          if (e instanceof InterruptedIOException) {
            throw e;
          }
          decodingExceptions.add(e);
        }
      }
    }
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Could not decode model for %s", aDataSource.getDescription())
    );
    throw new IOException("No suitable model decoder found for " + aDataSource);
  }

  @Override
  public List<? extends ILcdDataSource> discoverDataSources(String source) throws IOException {
    List<Exception> decodingExceptions = new ArrayList<Exception>();
    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      // Decoders are selected by canDecodeSource; the first one that does not fail wins, even if
      // it returns an empty list.
      if (decoder.canDecodeSource(source)) {
        try {
          List<? extends ILcdDataSource> dataSources = decoder.discoverDataSources(source);
          logger.debug(() -> "Discovered data sources for path [" + source + "] using " + decoder);
          return dataSources;
        } catch (RuntimeException | IOException e) {
          // Rethrow if we are interrupted
          if (e instanceof InterruptedIOException) {
            throw e;
          }
          decodingExceptions.add(e);
        }
      }
    }
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Failed to discover data sources for %s", source)
    );
    throw new IOException("No suitable model decoder found for " + source);
  }

  @Override
  public ModelMetadata decodeMetadata(String source) throws IOException {
    List<Exception> decodingExceptions = new ArrayList<Exception>();

    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeSource(source)) {
        try {
          // A null metadata result is returned as is, with no fallback to the next decoder.
          return decoder.decodeMetadata(source);
        } catch (RuntimeException | IOException e) {
          // Rethrow if we are interrupted
          if (e instanceof InterruptedIOException) {
            throw e;
          }
          decodingExceptions.add(e);
        }
      }
    }
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Could not decode model metadata for %s.", source)
    );
    throw new IOException("No suitable model decoder found for source " + source);
  }

  @Override
  public ModelMetadata getDataSourceMetadata(ILcdDataSource aDataSource) throws IOException {
    List<Exception> decodingExceptions = new ArrayList<Exception>();

    for (ILcdModelDecoder decoder : getDecoders()) {
      applyInputStreamFactory(decoder);
      if (decoder.canDecodeDataSource(aDataSource)) {
        try {
          return decoder.getDataSourceMetadata(aDataSource);
        } catch (RuntimeException | IOException e) {
          // Rethrow if we are interrupted
          if (e instanceof InterruptedIOException) {
            throw e;
          }
          decodingExceptions.add(e);
        }
      }
    }
    ThrowableUtils.throwCombinedIOException(
        decodingExceptions,
        String.format("Could not decode model metadata for %s.", aDataSource.getDescription())
    );
    throw new IOException("No suitable model decoder found for data source " + aDataSource.getDescription());
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * The composite factory is pushed to each decoder right before use, so changing it later affects
   * later calls; a null factory leaves the decoder's own factory in place.
   */
  private void applyInputStreamFactory(ILcdModelDecoder aModelDecoder) {
    if (inputStreamFactory != null && aModelDecoder instanceof InputStreamFactoryAware) {
      ((InputStreamFactoryAware) aModelDecoder).setInputStreamFactory(inputStreamFactory);
    }
  }
}
