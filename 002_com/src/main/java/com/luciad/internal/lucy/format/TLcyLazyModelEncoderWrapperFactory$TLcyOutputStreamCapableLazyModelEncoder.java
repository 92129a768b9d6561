/*
 * Lazy encoder wrapper that stores an output stream factory until the delegate exists.
 * createDelegate hands the stored factory to the new delegate. A factory set later is passed on
 * immediately.
 */
package com.luciad.internal.lucy.format;

import com.luciad.io.c;
import com.luciad.io.d;
import com.luciad.model.ILcdModelEncoder;

import java.util.function.Supplier;

class TLcyLazyModelEncoderWrapperFactory$TLcyOutputStreamCapableLazyModelEncoder<T extends ILcdModelEncoder & d> extends TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder<T> implements d {

  private c outputStreamFactory;

  /**
   * Creates a new instance of this class.
   *
   * @param aModelEncoderSupplier A function that returns the model encoder it wraps
   */
  TLcyLazyModelEncoderWrapperFactory$TLcyOutputStreamCapableLazyModelEncoder(Supplier<T> aModelEncoderSupplier) {
    super(aModelEncoderSupplier);
  }

  @Override
  public void setOutputStreamFactory(c aOutputStreamFactory) {
    // Shares the lock that getDelegate holds while creating, so a factory set at any moment
    // reaches the delegate.
    synchronized (lock) {
      outputStreamFactory = aOutputStreamFactory;
      if (delegate != null) {
        delegate.setOutputStreamFactory(aOutputStreamFactory);
      }
    }
  }

  @Override
  public c fC() {
    // Goes through getDelegate, so this call creates the delegate if it does not exist yet.
    return getDelegate().fC();
  }

  @Override
  protected T createDelegate() {
    T delegate = super.createDelegate();
    if (delegate instanceof d && outputStreamFactory != null) {
      delegate.setOutputStreamFactory(outputStreamFactory);
    }
    return delegate;
  }
}
