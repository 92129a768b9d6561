package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.util.TLcdInterval;

/**
 * Base class for a scale that delegates to another scale.
 * Subclasses can adapt that scale.
 *
 * @param <T> Type of the scaled values.
 */
public abstract class DelegatingScale<T extends Number> implements NumberConverter<T> {

  /**
   * Every converter method forwards to this delegate unchanged, so subclasses override only the
   * methods they adapt.
   */
  private final NumberConverter<T> delegate;

  /**
   * The delegate is stored as given; a null delegate fails on the first forwarded call.
   */
  public DelegatingScale(NumberConverter<T> aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public double indexToValue(int aIndex) {
    return delegate.indexToValue(aIndex);
  }

  @Override
  public int valueToIndex(double aValue) {
    return delegate.valueToIndex(aValue);
  }

  @Override
  public T fromDouble(double aNumber) {
    return delegate.fromDouble(aNumber);
  }

  @Override
  public double toDouble(T aNumber) {
    return delegate.toDouble(aNumber);
  }

  @Override
  public TLcdInterval getUnit() {
    return delegate.getUnit();
  }

  @Override
  public Class<T> getType() {
    return delegate.getType();
  }

  /**
   * Returns the scale that this scale delegates to.
   *
   * @return delegate scale.
   */
  public NumberConverter<T> getDelegate() {
    return delegate;
  }
}
