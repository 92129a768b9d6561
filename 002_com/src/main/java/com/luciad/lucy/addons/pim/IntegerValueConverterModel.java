package com.luciad.lucy.addons.pim;

import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;

import com.luciad.internal.lucy.binding.UndoableBindingModel;

/**
 * <p>Defines some utility used to convert numeric values to tracked
 * numeric properties.</p>
 */
class IntegerValueConverterModel extends UndoableBindingModel {
  /**
   * <p>Builds a new value converter model.</p>
   *
   * @param aSourcePropertyModel value stored elsewhere.
   * @param aTrigger             trigger used to commit property changes.
   */
  public IntegerValueConverterModel(ValueModel aSourcePropertyModel, Trigger aTrigger) {
    super(aSourcePropertyModel, aTrigger);
  }


  /**
   * <p>Wraps the integer value of the given number into a tracked property.</p>
   *
   * @param aSelectedObject a number.
   */
  @Override
    public ValueModel createValueModel(Object aSelectedObject) {
    // The fractional part is dropped, e.g. 2.9 becomes 2; a non-Number argument throws
    // ClassCastException.
    int value = ((Number) aSelectedObject).intValue();
    // Every call creates a new adapter, and all of them write to the same source model.
    return new TrackPropertyAdapter(value, getSourceModel());
  }
}
