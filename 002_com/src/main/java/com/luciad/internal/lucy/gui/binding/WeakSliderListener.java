/*
 * Batched listener that updates a PropertySlider when its value key or its enabler key changes,
 * holding the slider only weakly; once the slider is collected, the listener removes itself from
 * the source.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.Map;

class WeakSliderListener extends BatchingPropertyListener
{
  private final WeakReference<PropertySlider<?>> sliderRef;
  private final String key;
  private final String enablerKey;

  WeakSliderListener(PropertySlider<?> slider, String key, String enablerKey)
  {
    // Names are compared exactly, and with a null enablerKey the second test is just false,
    // because equals(null) returns false.
    super(false, name -> (name.equals(key)) || (name.equals(enablerKey)));

    this.key = key;
    this.enablerKey = enablerKey;
    this.sliderRef = new WeakReference<>(slider);
  }

  @Override
  protected void dispatch(PropertyChangeEvent evt, Map<String, Object> changes) {
    PropertySlider slider = (PropertySlider)this.sliderRef.get();
    if (slider == null) {
      ((ALcyProperties)evt.getSource()).removePropertyChangeListener(this);

      return;
    }

    // The two keys are checked independently, so a batch containing both refreshes the value and
    // the enabled state.
    if (changes.containsKey(this.key)) {
      slider.syncFromProperties();
    }

    if ((this.enablerKey != null) && (changes.containsKey(this.enablerKey)))
      slider.updateEnabled();
  }
}
