package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.gui.NumericScale;
import com.luciad.util.TLcdInterval;

/**
 * A value mapper that delegates requests to another value mapper.
 */
public abstract class DelegatingValueMapper<T extends Number> implements NumericScale<T> {

  /**
   * Every NumericScale method forwards here unchanged. Subclasses override only the methods whose
   * behaviour they alter.
   */
  private final NumericScale<T> delegate;

  /**
   * @param aDelegate the value mapper to which all requests will be delegated.
   */
  public DelegatingValueMapper(NumericScale<T> aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public double getValueAt(int aSliderValue) {
    return delegate.getValueAt(aSliderValue);
  }

  @Override
  public int indexOf(double aIntervalValue) {
    return delegate.indexOf(aIntervalValue);
  }

  @Override
  public T toNumber(double aIntervalValue) {
    return delegate.toNumber(aIntervalValue);
  }

  @Override
  public double toDouble(T aPropertyValue) {
    return delegate.toDouble(aPropertyValue);
  }

  @Override
  public TLcdInterval getInterval() {
    return delegate.getInterval();
  }

  @Override
  public Class<T> getNumberClass() {
    return delegate.getNumberClass();
  }

  /**
   * @return the delegate
   */
  public NumericScale<T> getDelegate() {
    return delegate;
  }

}
