/*
 * Keeps the latest decoded value for each descriptor while BUFR values are fed in one at a time,
 * and also records the descriptor just set and the one before it. setValue is the only mutator. It
 * updates the maps only for basic-group descriptors. When a middle-group descriptor repeats
 * immediately, it keeps the earlier value aside. When an empty significance value arrives, it
 * drops the stored one.
 */
package com.luciad.internal.format.bufr;

import java.util.HashMap;
import java.util.Map;

public class BufrValueTracker {

  private BufrDescriptor currentDescriptor;
  private BufrDescriptor previousDescriptor;
  private Decoded currentValue;
  private Map<BufrDescriptor, Decoded> values = new HashMap<>();
  /**
   * Holds the value displaced by an immediate repeat of a middle-group descriptor and is cleared
   * when that descriptor is next stored normally.
   */
  private Map<BufrDescriptor, Decoded> savedValues = new HashMap<>();

  public BufrDescriptor getCurrentDescriptor() {
    return currentDescriptor;
  }

  public Decoded getCurrentValue() {
    return currentValue;
  }

  public BufrDescriptor getPreviousDescriptor() {
    return previousDescriptor;
  }

  public boolean hasValue(BufrDescriptor descriptor) {
    return descriptor != null && values.containsKey(descriptor);
  }

  public Decoded getValue(BufrDescriptor descriptor) {
    return values.get(descriptor);
  }

  public boolean hasSavedValue(BufrDescriptor descriptor) {
    // True only when both maps hold the descriptor.
    return descriptor != null && values.containsKey(descriptor) && savedValues.containsKey(descriptor);
  }

  public Decoded getSavedValue(BufrDescriptor descriptor) {
    return savedValues.get(descriptor);
  }

  public Decoded peekValue(BufrDescriptor descriptor) {
    return values.get(descriptor);
  }

  public void setValue(BufrDescriptor descriptor, Decoded value) {
    previousDescriptor = currentDescriptor;
    currentDescriptor = descriptor;
    currentValue = value;

    if (currentDescriptor != null && currentDescriptor.isBasicGroup()) {
      // If LATITUDE_COARSE_ACCURACY is set twice in a row, the first value moves to savedValues
      // and the second goes into values. A third consecutive set fails this test, so it overwrites
      // the stored value and clears the saved one.
      if (currentDescriptor == previousDescriptor && currentDescriptor.isMiddleGroup() && values.containsKey(currentDescriptor) && !savedValues.containsKey(currentDescriptor)) {
        Decoded previous = values.get(currentDescriptor);
        savedValues.put(currentDescriptor, previous);
        values.put(currentDescriptor, currentValue);
      } else if (currentDescriptor.isSignificanceGroup() && currentValue.isEmpty() && hasValue(currentDescriptor)) {
        values.remove(currentDescriptor);
      } else {
        values.put(currentDescriptor, currentValue);
        savedValues.remove(currentDescriptor);
      }
    }
  }
}
