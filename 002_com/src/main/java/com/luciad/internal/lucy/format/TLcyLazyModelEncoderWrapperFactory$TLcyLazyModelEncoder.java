package com.luciad.internal.lucy.format;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.util.function.Supplier;

/**
 * Proxy that obtains the real encoder from the supplier only when a method is first called.
 */
class TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder<T extends ILcdModelEncoder> implements ILcdModelEncoder {

  private final Supplier<T> supplier;
  protected final Object lock = new Object();
  /**
   * Volatile so the unlocked read in getDelegate never sees a partly constructed delegate.
   */
  protected volatile T delegate;

  /**
   * Creates a new instance of this class.
   *
   * @param aModelEncoderSupplier A function that returns the model encoder it wraps
   */
  TLcyLazyModelEncoderWrapperFactory$TLcyLazyModelEncoder(Supplier<T> aModelEncoderSupplier) {
    supplier = aModelEncoderSupplier;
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
  public boolean canExport(ILcdModel aModel, String aSource) {
    return getDelegate().canExport(aModel, aSource);
  }

  @Override
  public void export(ILcdModel aModel, String aSource) throws IllegalArgumentException, IOException {
    getDelegate().export(aModel, aSource);
  }

  /**
   * Returns the encoder that this wrapper delegates to.
   */
  protected final T getDelegate() {
    // Double-checked locking: the supplier is called at most once across threads.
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
   * @return the delegate model encoder
   */
  protected T createDelegate() {
    // Subclasses override this to configure the delegate before it is published.
    return supplier.get();
  }
}
