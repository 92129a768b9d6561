package com.luciad.internal.lucy.format;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Factory responsible for constructing proxy model decoders, which instantiate the real decoder on first use, or in a
 * background thread once the Lucy environment is initialized.
 */
public final class TLcyLazyModelDecoderWrapperFactory {

  /**
   * Holds only wrappers created while an environment is in state 0; the entry is removed by the
   * background thread once the environment is initialized. Access is not synchronized.
   */
  private static final Map<ILcyLucyEnv, Set<TLcyLazyModelDecoder>> decodersByEnv = new HashMap<>();

  /**
   * Gives the real decoder behind a lazy wrapper, creating it if needed; any other decoder is
   * returned unchanged.
   */
  public static final ILcdMorphingFunction<ILcdModelDecoder, ILcdModelDecoder> UNWRAP_DECODER = new ILcdMorphingFunction<ILcdModelDecoder, ILcdModelDecoder>() {
    @Override
    public ILcdModelDecoder morph(ILcdModelDecoder aModelDecoder) {
      return unwrapDecoder(aModelDecoder);
    }

    private ILcdModelDecoder unwrapDecoder(ILcdModelDecoder aModelDecoder) {
      if (aModelDecoder instanceof TLcyLazyModelDecoder) {
        return ((TLcyLazyModelDecoder) aModelDecoder).getDelegate();
      }
      else {
        return aModelDecoder;
      }
    }
  };

  /**
   * Every interface call first forces creation of the real decoder, so even getDisplayName may
   * trigger the supplier.
   */
  private static class TLcyLazyModelDecoder<T extends ILcdModelDecoder> implements ILcdModelDecoder {

    private final Supplier<T> delegateSupplier;
    protected final Object lock = new Object();

    /**
     * Read outside the lock in getDelegate; the second check inside the lock keeps the supplier
     * from running twice when threads race.
     */
    protected volatile T delegate;

    private TLcyLazyModelDecoder(Supplier<T> aDelegateSupplier) {
      delegateSupplier = aDelegateSupplier;
    }

    @Override
    public String getDisplayName() {
      return getDelegate().getDisplayName();
    }

    @Override
    public boolean canDecodeSource(String aSourceName) {
      return getDelegate().canDecodeSource(aSourceName);
    }

    @Override
    public ILcdModel decode(String aSourceName) throws IOException {
      return getDelegate().decode(aSourceName);
    }

    @Override
    public boolean canDecodeSource(ILcdDataSource aDataSource) {
      return getDelegate().canDecodeSource(aDataSource);
    }

    @Override
    public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
      return getDelegate().decodeSource(aDataSource);
    }

    @Override
    public List<? extends ILcdDataSource> discoverDataSources(String aPath) throws IOException {
      return getDelegate().discoverDataSources(aPath);
    }

    /**
     * Double-checked creation: the supplier runs at most once per wrapper, whichever thread
     * (caller or init thread) gets there first.
     */
    protected final T getDelegate() {
      if (delegate == null) {
        synchronized (lock) {
          if (delegate == null) {
            delegate = createDelegate();
          }
        }
      }
      return delegate;
    }

    protected T createDelegate() {
      return delegateSupplier.get();
    }
  }

  /**
   * Remembers an input stream factory set before the delegate exists and hands it over at creation
   * time.
   */
  private static class TLcyInputStreamCapableLazyModelDecoder<T extends ILcdModelDecoder & ILcdInputStreamFactoryCapable> extends TLcyLazyModelDecoder
      implements ILcdInputStreamFactoryCapable {
    private ILcdInputStreamFactory inputStreamFactory;

    private TLcyInputStreamCapableLazyModelDecoder(Supplier<T> aDelegateSupplier) {
      super(aDelegateSupplier);
    }

    @Override
    public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
      // Holding the same lock as getDelegate ensures the factory is either stored before creation
      // and applied by createDelegate, or applied directly to an existing delegate, never lost.
      synchronized (lock) {
        inputStreamFactory = aInputStreamFactory;
        if (delegate != null) {
          ((ILcdInputStreamFactoryCapable) delegate).setInputStreamFactory(aInputStreamFactory);
        }
      }
    }

    @Override
    public ILcdInputStreamFactory getInputStreamFactory() {
      // Forces delegate creation, so this returns the delegate's own factory rather than the
      // stored field.
      return ((ILcdInputStreamFactoryCapable) getDelegate()).getInputStreamFactory();
    }

    @Override
    protected ILcdModelDecoder createDelegate() {
      // Called under the lock from getDelegate, so reading inputStreamFactory here cannot race
      // with setInputStreamFactory.
      ILcdModelDecoder decoderDelegate = super.createDelegate();
      if (decoderDelegate instanceof ILcdInputStreamFactoryCapable && inputStreamFactory != null) {
        ((ILcdInputStreamFactoryCapable) decoderDelegate).setInputStreamFactory(inputStreamFactory);
      }
      return decoderDelegate;
    }
  }

  /**
   * Creates a {@link ILcdModelDecoder} which may also implement {@link com.luciad.io.ILcdInputStreamFactoryCapable}.
   * The real decoder will be instantiated as soon as it's first needed.
   *
   * @param aModelDecoderSupplier The supplier that will instantiate the real decoder when needed.
   * @param aLucyEnv The Lucy environment for which the decoder is being created
   * @param <T> The type of the created decoder
   * @param <R> The return type of the method. Will be the same as {@code T}. Only used so that a {@code Supplier} can return an instance of type {@code T},
   * and this method can return an instance of type {@code T &} {@link com.luciad.io.ILcdInputStreamFactoryCapable}.
   * @return A new {@link ILcdModelDecoder} of type {@code T & } {@link com.luciad.io.ILcdInputStreamFactoryCapable}
   */
  @SuppressWarnings("unchecked")
  public static <T extends ILcdModelDecoder & ILcdInputStreamFactoryCapable, R extends ILcdModelDecoder & ILcdInputStreamFactoryCapable>
  R createInputStreamCapable(Supplier<T> aModelDecoderSupplier, ILcyLucyEnv aLucyEnv) {
    TLcyInputStreamCapableLazyModelDecoder result = new TLcyInputStreamCapableLazyModelDecoder(aModelDecoderSupplier);
    register(result, aLucyEnv);
    return (R) result;
  }

  /**
   * Creates a {@link ILcdModelDecoder}. The real decoder will be instantiated as soon as it's first needed.
   *
   * @param aModelDecoderSupplier A supplier, which will be called when the method of this decoder gets called for the first time.
   * @return A new {@link ILcdModelDecoder} wrapping the decoder created by {@code aModelDecoderSupplier}.
   */
  public static ILcdModelDecoder createDecoder(Supplier<ILcdModelDecoder> aModelDecoderSupplier, ILcyLucyEnv aLucyEnv) {
    TLcyLazyModelDecoder<ILcdModelDecoder> result = new TLcyLazyModelDecoder<>(aModelDecoderSupplier);
    register(result, aLucyEnv);
    return result;
  }

  /**
   * Wrappers created after STATE_INITIALIZING are not tracked; their delegate is only created on first use.
   */
  private static void register(TLcyLazyModelDecoder aLazyModelDecoder, ILcyLucyEnv aLucyEnv) {
    // decoders created in the environment's initial state get their delegate created in the background later on
    if (aLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_INITIALIZING) {
      // The listener is added only when the first wrapper for an environment is registered, so
      // initDecoders runs once per environment.
      decodersByEnv.computeIfAbsent(aLucyEnv, new Function<ILcyLucyEnv, Set<TLcyLazyModelDecoder>>() {
        Set<TLcyLazyModelDecoder> createDecoderSet(ILcyLucyEnv aLucyEnv) {
          aLucyEnv.addLucyEnvListener(
              ILcyLucyEnvListener.onceWhenInitialized(env -> initDecoders(env))
          );
          return new HashSet<>();
        }

        @Override
        public Set<TLcyLazyModelDecoder> apply(ILcyLucyEnv aLucyEnv) {
          return createDecoderSet(aLucyEnv);
        }
      })
          .add(aLazyModelDecoder);
    }
  }

  /**
   * Delegates are built on a daemon thread so startup is not blocked and the thread does not keep
   * the JVM alive.
   */
  private static void initDecoders(ILcyLucyEnv aLucyEnv) {
    final Thread initModelDecodersThread = new Thread(new Runnable() {
      @Override
      public void run() {
        // Removing the entry lets a later registration for the same environment start a new set
        // and listener.
        Set<TLcyLazyModelDecoder> modelDecoderWrappers = decodersByEnv.remove(aLucyEnv);
        // Calling getDelegate on each wrapper forces creation in the background; later callers
        // then find it ready.
        modelDecoderWrappers.forEach(TLcyLazyModelDecoder::getDelegate);
      }
    }, "Init model decoders");

    initModelDecodersThread.setDaemon(true);
    initModelDecodersThread.start();
  }
}
