package com.luciad.internal.samples.decoder.ecdis.common.filter.columns;

/**
 * Column whose value is given by a {@link ValueFunction} applied to the objects.
 */
public class FunctionColumn<T> extends AbstractColumn<T> {

  private ValueFunction<T, ?> valueFunction;

  /**
   * The function is not null-checked; a null one fails only when getValue is called.
   */
  public FunctionColumn(String aName, Class aColumnClass, ValueFunction<T, ?> aColumnValueFunction) {
    super(aName, aColumnClass);
    valueFunction = aColumnValueFunction;
  }

  @Override
  public Object getValue(T aRowObject) {
    return valueFunction.apply(aRowObject);
  }

  /**
   * Edits are ignored silently, so table models should report these cells as not editable.
   */
  @Override
  public void setValue(Object aNewValue, T aRowObject) {
    // this column is read-only
  }
}
