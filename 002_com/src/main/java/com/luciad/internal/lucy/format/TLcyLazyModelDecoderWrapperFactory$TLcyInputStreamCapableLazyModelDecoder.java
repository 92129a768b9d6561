/*
 * Lazy decoder wrapper that also holds an input stream factory for a delegate that may not exist
 * yet. A factory set before creation is stored and applied in createDelegate. A factory set
 * afterwards is forwarded at once.
 */
package com.luciad.internal.lucy.format;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.b;
import com.luciad.model.ILcdModelDecoder;

import java.util.function.Supplier;

class TLcyLazyModelDecoderWrapperFactory$TLcyInputStreamCapableLazyModelDecoder<T extends ILcdModelDecoder & b> extends TLcyLazyModelDecoderWrapperFactory$TLcyLazyModelDecoder<T> implements b {

  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Creates a new instance of this class.
   *
   * @param aModelDecoderGetter A function that returns the model decoder it wraps
   */
  TLcyLazyModelDecoderWrapperFactory$TLcyInputStreamCapableLazyModelDecoder(Supplier<T> aModelDecoderGetter) {
    super(aModelDecoderGetter);
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    // The same lock guards delegate creation in getDelegate, so a factory set during creation is
    // neither dropped nor missed.
    synchronized (lock) {
      inputStreamFactory = aInputStreamFactory;
      if (delegate != null) {
        delegate.setInputStreamFactory(aInputStreamFactory);
      }
    }
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    // Reads from the delegate, not the stored field, so calling it creates the delegate.
    return getDelegate().getInputStreamFactory();
  }

  @Override
  protected T createDelegate() {
    T delegate = super.createDelegate();
    if (delegate instanceof b && inputStreamFactory != null) {
      delegate.setInputStreamFactory(inputStreamFactory);
    }
    return delegate;
  }
}
