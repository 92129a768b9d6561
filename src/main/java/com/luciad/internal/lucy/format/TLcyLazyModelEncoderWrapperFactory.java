package com.luciad.internal.lucy.format;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Factory responsible for constructing proxy model encoders, which instantiate the real encoder on first use, or in a
 * background thread once the Lucy environment is initialized.
 */
public final class TLcyLazyModelEncoderWrapperFactory {

  /**
   * Holds only wrappers created while an environment is in state 0; the entry is removed by the
   * background thread once the environment is initialized. Access is not synchronized.
   */
  private static final Map<ILcyLucyEnv, Set<TLcyLazyModelEncoder>> encodersByEnv = new HashMap<>();

  /**
   * Gives the real encoder behind a lazy wrapper, creating it if needed; any other encoder is
   * returned unchanged.
   */
  public static final ILcdMorphingFunction<ILcdModelEncoder, ILcdModelEncoder> UNWRAP_ENCODER = new ILcdMorphingFunction<ILcdModelEncoder, ILcdModelEncoder>() {
    @Override
    public ILcdModelEncoder morph(ILcdModelEncoder aModelEncoder) {
      return unwrapEncoder(aModelEncoder);
    }

    private ILcdModelEncoder unwrapEncoder(ILcdModelEncoder aModelEncoder) {
      if (aModelEncoder instanceof TLcyLazyModelEncoder) {
        return ((TLcyLazyModelEncoder) aModelEncoder).getDelegate();
      }
      else {
        return aModelEncoder;
      }
    }
  };

  /**
   * Every interface call first forces creation of the real encoder, so even getDisplayName may
   * trigger the supplier.
   */
  private static class TLcyLazyModelEncoder<T extends ILcdModelEncoder> implements ILcdModelEncoder {

    private final Supplier<T> delegateSupplier;
    protected final Object lock = new Object();

    protected volatile T delegate;

    private TLcyLazyModelEncoder(Supplier<T> aDelegateSupplier) {
      delegateSupplier = aDelegateSupplier;
    }

    @Override
    public String getDisplayName() {
      return getDelegate().getDisplayName();
    }

    @Override
    public boolean canSave(ILcdModel aModel) {
      return getDelegate().canSave(aModel);
    }

    @Override
    public void save(ILcdModel aModel) throws IllegalArgumentException, IOException {
      getDelegate().save(aModel);
    }

    @Override
    public boolean canExport(ILcdModel aModel, String aDestinationName) {
      return getDelegate().canExport(aModel, aDestinationName);
    }

    @Override
    public void export(ILcdModel aModel, String aDestinationName) throws IllegalArgumentException, IOException {
      getDelegate().export(aModel, aDestinationName);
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
   * Remembers an output stream factory set before the delegate exists and hands it over at
   * creation time.
   */
  private static class TLcyOutputStreamCapableLazyModelEncoder<T extends ILcdModelEncoder & ILcdOutputStreamFactoryCapable> extends TLcyLazyModelEncoder
      implements ILcdOutputStreamFactoryCapable {

    private ILcdOutputStreamFactory outputStreamFactory;

    private TLcyOutputStreamCapableLazyModelEncoder(Supplier<T> aDelegateSupplier) {
      super(aDelegateSupplier);
    }

    @Override
    public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
      // Shares the lock with getDelegate so a factory set around creation time is applied exactly
      // once to the delegate.
      synchronized (lock) {
        outputStreamFactory = aOutputStreamFactory;
        if (delegate != null) {
          ((ILcdOutputStreamFactoryCapable) delegate).setOutputStreamFactory(aOutputStreamFactory);
        }
      }
    }

    @Override
    public ILcdOutputStreamFactory getOutputStreamFactory() {
      // Forces delegate creation, so this returns the delegate's own factory rather than the
      // stored field.
      return ((ILcdOutputStreamFactoryCapable) getDelegate()).getOutputStreamFactory();
    }

    @Override
    protected ILcdModelEncoder createDelegate() {
      ILcdModelEncoder encoder = super.createDelegate();
      if (encoder instanceof ILcdOutputStreamFactoryCapable && outputStreamFactory != null) {
        ((ILcdOutputStreamFactoryCapable) encoder).setOutputStreamFactory(outputStreamFactory);
      }
      return encoder;
    }
  }

  /**
   * Creates a {@link ILcdModelEncoder} which may also implement {@link com.luciad.io.ILcdOutputStreamFactoryCapable}.
   * The real encoder will be instantiated as soon as it's first needed.
   *
   * @param aModelEncoderSupplier The supplier that will instantiate the real encoder when needed.
   * @param aLucyEnv The Lucy environment for which the encoder is being created
   * @param <T> The type of the created encoder
   * @param <R> The return type of the method. Will be the same as {@code T}. Only used so that a {@code Supplier} can return an instance of type {@code T},
   * and this method can return an instance of type {@code T &} {@link com.luciad.io.ILcdOutputStreamFactoryCapable}.
   * @return A new {@link ILcdModelEncoder} of type {@code T & }{@link com.luciad.io.ILcdOutputStreamFactoryCapable}
   */
  @SuppressWarnings("unchecked")
  public static <T extends ILcdModelEncoder & ILcdOutputStreamFactoryCapable, R extends ILcdModelEncoder & ILcdOutputStreamFactoryCapable>
  R createOutputStreamCapable(Supplier<T> aModelEncoderSupplier, ILcyLucyEnv aLucyEnv) {
    TLcyOutputStreamCapableLazyModelEncoder result = new TLcyOutputStreamCapableLazyModelEncoder(aModelEncoderSupplier);
    register(result, aLucyEnv);
    return (R) result;
  }

  /**
   * Creates a {@link ILcdModelEncoder}. The real encoder will be instantiated as soon as it's first needed.
   *
   * @param aModelEncoderSupplier A supplier, which will be called when the method of this encoder gets called for the first time.
   * @return A new {@link ILcdModelEncoder} wrapping the encoder created by {@code aModelEncoderSupplier}.
   */
  public static ILcdModelEncoder createEncoder(Supplier<ILcdModelEncoder> aModelEncoderSupplier, ILcyLucyEnv aLucyEnv) {
    TLcyLazyModelEncoder<ILcdModelEncoder> result = new TLcyLazyModelEncoder<>(aModelEncoderSupplier);
    register(result, aLucyEnv);
    return result;
  }

  /**
   * Wrappers created after STATE_INITIALIZING are not tracked; their delegate is only created on first use.
   */
  private static void register(TLcyLazyModelEncoder aLazyModelEncoder, ILcyLucyEnv aLucyEnv) {
    // encoders created in the environment's initial state get their delegate created in the background later on
    if (aLucyEnv.getLucyEnvState() == ILcyLucyEnv.STATE_INITIALIZING) {
      // The listener is added only when the first wrapper for an environment is registered, so
      // initEncoders runs once per environment.
      encodersByEnv.computeIfAbsent(aLucyEnv, new Function<ILcyLucyEnv, Set<TLcyLazyModelEncoder>>() {
        Set<TLcyLazyModelEncoder> createEncoderSet(ILcyLucyEnv aLucyEnv) {
          aLucyEnv.addLucyEnvListener(
              ILcyLucyEnvListener.onceWhenInitialized(env -> initEncoders(env))
          );
          return new HashSet<>();
        }

        @Override
        public Set<TLcyLazyModelEncoder> apply(ILcyLucyEnv aLucyEnv) {
          return createEncoderSet(aLucyEnv);
        }
      })
          .add(aLazyModelEncoder);
    }
  }

  /**
   * Encoders are built on a daemon thread so startup is not blocked and the thread does not keep
   * the JVM alive.
   */
  private static void initEncoders(ILcyLucyEnv aLucyEnv) {
    final Thread initModelEncodersThread = new Thread(new Runnable() {
      @Override
      public void run() {
        Set<TLcyLazyModelEncoder> modelEncoderWrappers = encodersByEnv.remove(aLucyEnv);
        // Calling getDelegate on each wrapper forces creation in the background; later callers
        // then find it ready.
        modelEncoderWrappers.forEach(TLcyLazyModelEncoder::getDelegate);
      }
    }, "Init model encoders");

    initModelEncodersThread.setDaemon(true);
    initModelEncodersThread.start();
  }
}
