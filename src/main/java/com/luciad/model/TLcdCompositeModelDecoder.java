package com.luciad.model;

import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Composite model decoder that composes a list of ILcdModelDecoder models.
 * It will try to decode the model using all enclosed decoders that can
 * decode the source, until one of them succeeds.
 */
public class TLcdCompositeModelDecoder implements ILcdInputStreamFactoryCapable, ILcdDataSourceModelDecoder, ILcdModelDecoder {

  /**
   * The mutable list is filled by the varargs constructor or through getModelDecoders. The
   * iterable is walked again on every call, so later changes to its source are seen.
   */
  private final List<ILcdModelDecoder> decoders = new ArrayList<ILcdModelDecoder>();
  private final Iterable<? extends ILcdModelDecoder> decoderIterable;
  private ILcdInputStreamFactory inputStreamFactory;
  private String fDisplayName = "Composite model decoder";

  /**
   * Creates a new composite model decoder without model decoders.
   */
  public TLcdCompositeModelDecoder() {
    // The cast selects the Iterable constructor over the varargs one.
    this((Iterable<ILcdModelDecoder>) null);
  }

  /**
   * Creates a new model decoder with the specified model decoders.
   *
   * @param aModelDecoders the initial list of model decoders.
   */
  public TLcdCompositeModelDecoder( Iterable<? extends ILcdModelDecoder> aModelDecoders ) {
    decoderIterable = aModelDecoders;
  }

  /**
   * Constructs a composite decoder encapsulating the given model decoders. The order of the
   * decoding is the same as the order of the model decoder list.
   *
   * @param aModelDecoders the initial list of model decoders.
   */
  public TLcdCompositeModelDecoder( ILcdModelDecoder... aModelDecoders ) {
    this((Iterable<ILcdModelDecoder>) null);
    decoders.addAll( Arrays.asList( aModelDecoders ) );
  }

  /**
   * Returns the list of model decoders. When the decoders were given as an
   * iterable, a read-only list is returned.
   *
   * @return the list of model decoders
   */
  public List<ILcdModelDecoder> getModelDecoders() {
    if ( decoderIterable != null ) {
      // A fresh snapshot is taken on each call, so edits to the returned list cannot reach the
      // iterable.
      List<ILcdModelDecoder> modelDecoders = CollectionUtils.toList(decoderIterable);
      return Collections.unmodifiableList( modelDecoders );
    } else {
      return decoders;
    }
  }

  /**
   * Finds a list of decoders suitable to decode the given source.
   *
   * @param aSourceName the source to find the model decoders for
   *
   * @return a list of decoders that can decode the given source name;
   * an empty list if there is no suitable decoder found
   */
  public List<ILcdModelDecoder> findModelDecoders(String aSourceName) {
    List<ILcdModelDecoder> result = new ArrayList<ILcdModelDecoder>();
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder.canDecodeSource(aSourceName)) {
        result.add(decoder);
      }
    }

    return result;
  }

  @Override
  public String getDisplayName() {
    return fDisplayName;
  }

  public void setDisplayName(String aDisplayName) {
    fDisplayName = aDisplayName;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    for (ILcdModelDecoder decoder : decoders) {
      // The factory is pushed before canDecodeSource, since the check may already read the source.
      propagateInputStreamFactory(decoder);
      if (decoder.canDecodeSource(aSourceName)) {
        return true;
      }

    }
    if ( decoderIterable != null ) {
      for (ILcdModelDecoder decoder : decoderIterable) {
        propagateInputStreamFactory(decoder);
        if (decoder.canDecodeSource(aSourceName)) {
          return true;
        }
      }
    }
    return false;
  }


  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    IOException firstIOException = null;
    RuntimeException firstRuntimeException = null;
    // The first decoder that decodes successfully wins. Only the earliest failure of either kind
    // is kept, and it is rethrown once all candidates have failed.
    for (ILcdModelDecoder decoder : decoders) {
      propagateInputStreamFactory(decoder);
      if (decoder.canDecodeSource(aSourceName)) {
        try {
          return decoder.decode(aSourceName);
        } catch (InterruptedIOException e) {
          // An interrupt stops the search at once instead of trying the remaining decoders.
          throw e;
        } catch (IOException e) {
          if (firstIOException == null && firstRuntimeException == null) {
            firstIOException = e;
          }
        } catch (RuntimeException e) {
          if (firstIOException == null && firstRuntimeException == null) {
            firstRuntimeException = e;
          }
        }
      }
    }
    if ( decoderIterable != null ) {
      for (ILcdModelDecoder decoder : decoderIterable) {
        propagateInputStreamFactory(decoder);
        if (decoder.canDecodeSource(aSourceName)) {
          try {
            return decoder.decode(aSourceName);
          } catch (InterruptedIOException e) {
            throw e;
          } catch (IOException e) {
            if (firstIOException == null && firstRuntimeException == null) {
              firstIOException = e;
            }
          } catch (RuntimeException e) {
            if (firstIOException == null && firstRuntimeException == null) {
              firstRuntimeException = e;
            }
          }
        }
      }
    }
    if (firstIOException != null) {
      throw firstIOException;
    } else if (firstRuntimeException != null) {
      throw firstRuntimeException;
    } else {
      throw new IOException("No suitable model decoder found for " + aSourceName);
    }
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    // Only decoders that implement ILcdDataSourceModelDecoder are consulted. getModelDecoders
    // covers both the list and the iterable.
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder instanceof ILcdDataSourceModelDecoder) {
        propagateInputStreamFactory(decoder);
        if (((ILcdDataSourceModelDecoder) decoder).canDecodeSource(aDataSource)) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    IOException firstIOException = null;
    RuntimeException firstRuntimeException = null;
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder instanceof ILcdDataSourceModelDecoder) {
        propagateInputStreamFactory(decoder);
        ILcdDataSourceModelDecoder dataSourceModelDecoder = (ILcdDataSourceModelDecoder) decoder;
        if (dataSourceModelDecoder.canDecodeSource(aDataSource)) {
          try {
            return dataSourceModelDecoder.decodeSource(aDataSource);
          } catch (InterruptedIOException e) {
            throw e;
          } catch (IOException e) {
            if (firstIOException == null && firstRuntimeException == null) {
              firstIOException = e;
            }
          } catch (RuntimeException e) {
            if (firstIOException == null && firstRuntimeException == null) {
              firstRuntimeException = e;
            }
          }
        }
      }
    }
    if (firstIOException != null) {
      throw firstIOException;
    } else if (firstRuntimeException != null) {
      throw firstRuntimeException;
    } else {
      throw new IOException("No suitable model decoder found for " + aDataSource);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    this.inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Propagates the {@link #getInputStreamFactory() input stream factory} used by this composite
   * model decoder to each of its contained decoders if they are {@link ILcdInputStreamFactoryCapable}.
   *
   * @param aDecoder the decoder to which to propagate the input stream factory
   */
  private void propagateInputStreamFactory( ILcdModelDecoder aDecoder ) {
    // A null factory never overrides a decoder's own factory. A set factory stays on the shared
    // decoder after the call returns.
    if ( inputStreamFactory != null && aDecoder instanceof ILcdInputStreamFactoryCapable ) {
      ((ILcdInputStreamFactoryCapable) aDecoder).setInputStreamFactory(inputStreamFactory);
    }
  }

}
