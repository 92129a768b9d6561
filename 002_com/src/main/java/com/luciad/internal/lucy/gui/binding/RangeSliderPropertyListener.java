/*
 * Reacts to batched property changes for a PropertyRangeSlider. It refreshes the enabled state
 * when the enabled key changed, and rereads the range when any bound or range key changed. The
 * slider is held weakly; once it has been collected, the listener removes itself from the event
 * source.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.util.T;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

class RangeSliderPropertyListener extends BatchingPropertyListener {

  private final WeakReference<PropertyRangeSlider> sliderRef;

  RangeSliderPropertyListener(PropertyRangeSlider aSlider) {
    sliderRef = new WeakReference<>(aSlider);
  }

  @Override
  protected void dispatch(PropertyChangeEvent aLatestEvent, Map<String, Object> aChangedProperties) {
    PropertyRangeSlider slider = sliderRef.get();
    if (slider == null) {
      ((T) aLatestEvent.getSource()).removePropertyChangeListener(this);
      return;
    }

    // The enabled key is optional, so a null key skips this check.
    if (slider.enabledKey != null && aChangedProperties.containsKey(slider.enabledKey)) {
      slider.updateEnabled();
    }

    // Optional keys that are null are filtered out before matching against the changed names.
    boolean rangeChanged = Stream.of(slider.lowerBoundKey, slider.upperBoundKey, slider.minimumKey, slider.maximumKey)
                                 .filter(Objects::nonNull)
                                 .anyMatch(aChangedProperties::containsKey);

    if (rangeChanged) {
      slider.readRangeFromProperties();
    }
  }

}
