package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Two-way binding between a range slider and a properties object. The selected range is stored
 * under the minimum and maximum keys, and optional keys supply the slider bounds and the enabled
 * state.
 */
public class PropertyRangeSlider extends TLcdRangeSlider implements PropertyEditor2 {

  private final ALcyProperties properties;

  final String enabledKey;
  final String minimumKey;
  final String maximumKey;
  final String lowerBoundKey;
  final String upperBoundKey;

  private final RangeSliderChangeListener sliderListener;
  private final RangeSliderPropertyListener propertiesListener;
  private final PropertyMap pendingValues = new PropertyMap();

  public PropertyRangeSlider(ALcyProperties aProperties, String aMinimumKey, String aMaximumKey, String aEnabledKey, String aLowerBoundKey, String aUpperBoundKey) {
    // Absent keys fall back to 0 and 100 as the initial slider limits.
    super(aProperties.getDouble(aMinimumKey, 0), aProperties.getDouble(aMaximumKey, 100));
    properties = aProperties;

    enabledKey = aEnabledKey;
    minimumKey = Objects.requireNonNull(aMinimumKey, "Minimum range property name should not be null");
    maximumKey = Objects.requireNonNull(aMaximumKey, "Maximum range property name should not be null");
    lowerBoundKey = aLowerBoundKey;
    upperBoundKey = aUpperBoundKey;

    // (1) listen to user interactions with the range slider
    sliderListener = new RangeSliderChangeListener(this);

    // (2) listen to events when the property values change
    propertiesListener = new RangeSliderPropertyListener(this);
    properties.addPropertyChangeListener(propertiesListener);

    // (3) listen to changes of the range slider
    addChangeListener(sliderListener);

    // (4) initialize with props' starting values
    updateEnabled();
    // readRangeFromProperties detaches the slider listener itself, so this initial sync writes
    // nothing back.
    readRangeFromProperties();
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // All bound keys are returned, with null optional keys left out.
    return Stream.of(lowerBoundKey, upperBoundKey, minimumKey, maximumKey, enabledKey)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public String[] getHiddenKeys() {
    // The bounds and enabled keys are hidden; only minimum and maximum are storage keys.
    return Stream.of(lowerBoundKey, upperBoundKey, enabledKey)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{minimumKey, maximumKey};
  }

  /**
   * This method MUST not trigger any events on the properties object.
   */
  final void updateEnabled() {
    if (enabledKey != null) {
      // An absent enabled key keeps the current enabled state.
      setEnabled(properties.getBoolean(enabledKey, isEnabled()));
    }
  }

  /**
   * This method MUST not notify this slider's own properties listener.
   */
  final void writeRangeToProperties() {
    // Detached so this write does not come back as a property event and re-read the slider. The
    // finally block reattaches it even if the copy fails.
    properties.removePropertyChangeListener(propertiesListener);

    try {
      double lowerBoundValue = bpJ();
      double upperBoundValue = bpK();

      // pendingValues is reused, so it is cleared to hold just these two keys, which one copyFrom
      // call then writes together.
      pendingValues.clear();
      pendingValues.putDouble(minimumKey, lowerBoundValue);
      pendingValues.putDouble(maximumKey, upperBoundValue);

      properties.putAll(pendingValues);
    } finally {
      properties.addPropertyChangeListener(propertiesListener);
    }
  }

  /**
   * This method MUST not trigger any events on the properties object.
   */
  final void readRangeFromProperties() {
    // Detached so updating the slider does not fire a change that writes the range straight back.
    removeChangeListener(sliderListener);

    try {
      // The current slider state is the default for every absent key, so missing properties leave
      // the slider unchanged.
      double lowerBound = getMinimum();
      double upperBound = getMaximum();
      double valueLow = bpJ();
      double valueHigh = bpK();

      // Read the optional slider bounds from the properties
      if (lowerBoundKey != null) {
        lowerBound = properties.getDouble(lowerBoundKey, lowerBound);
      }
      if (upperBoundKey != null) {
        upperBound = properties.getDouble(upperBoundKey, upperBound);
      }

      // Read the selected range from the properties.
      valueLow = properties.getDouble(minimumKey, valueLow);
      valueHigh = properties.getDouble(maximumKey, valueHigh);

      // Update the range slider.
      bpx().c(lowerBound, upperBound, valueLow, valueHigh, false);
    } finally {
      addChangeListener(sliderListener);
    }
  }

}
