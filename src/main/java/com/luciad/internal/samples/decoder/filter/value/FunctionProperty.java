/*
 * A read-only property whose value is computed by applying a Converter to the target, with writes
 * ignored.
 */
package com.luciad.internal.samples.decoder.filter.value;

public class FunctionProperty<T> extends PropertyAccessor<T> {

  /**
   * The function is applied on every getValue call, so results are not cached.
   */
  private Converter<T, ?> function;

  public FunctionProperty(String aName, Class aValueType, Converter<T, ?> aFunction) {
    super(aName, aValueType);
    function = aFunction;
  }

  @Override
  public Object getValue(T aT) {
    return function.apply(aT);
  }

  @Override
  public void setValue(Object aValue, T aT) {
    // read-only
  }
}
