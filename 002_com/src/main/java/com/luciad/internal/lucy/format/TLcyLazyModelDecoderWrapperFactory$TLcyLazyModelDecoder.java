package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

/**
 * Proxy that calls the supplier once, on first use of any decoder method.
 */
class TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder<T extends ILcdModelDecoder> implements ILcdModelDecoder {

  private final Supplier<T> supplier;
  protected final Object lock = new Object();
  /**
   * Volatile so the unsynchronized first check in getDelegate sees a fully published delegate.
   */
  protected volatile T delegate;

  /**
   * Creates a new instance of this class.
   *
   * @param aModelDecoderGetter A function that returns the model decoder it wraps
   */
  TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder(Supplier<T> aModelDecoderGetter) {
    supplier = aModelDecoderGetter;
  }

  @Override
  public String getDisplayName() {
    return getDelegate().getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    return getDelegate().canDecodeSource(aSource);
  }

  @Override
  public ILcdModel decode(String aSource) throws IOException {
    return getDelegate().decode(aSource);
  }

  @Override
  public boolean a(ILcdDataSource aModelDescriptor) {
    return getDelegate().a(aModelDescriptor);
  }

  @Override
  public ILcdModel b(ILcdDataSource aModelDescriptor) throws IOException {
    return getDelegate().b(aModelDescriptor);
  }

  @Override
  public List<? extends ILcdDataSource> ex(String aSource) throws IOException {
    return getDelegate().ex(aSource);
  }

  /**
   * Returns the decoder that this wrapper delegates to.
   */
  protected final T getDelegate() {
    // Double-checked locking: the supplier runs at most once even with concurrent callers.
    if (delegate == null) {
      synchronized (lock) {
        if (delegate == null) {
          delegate = createDelegate();
        }
      }
    }
    return delegate;
  }

  /**
   * Callback used by getDelegate, to lazily acquire the delegate.
   *
   * @return the delegate model decoder
   */
  protected T createDelegate() {
    // Subclasses override this to configure the delegate before it is published.
    return supplier.get();
  }
}
