package com.luciad.internal.lucy.gui.properties;

import com.luciad.gui.swing.TLcdRangeSlider;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A {@link com.luciad.gui.swing.TLcdRangeSlider} that reads and writes values to and from a {@link ALcyProperties} instance.
 */
public class RangePropertySlider extends TLcdRangeSlider implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String enabledPropertyName;
  private final String minimumRangePropertyName;
  private final String maximumRangePropertyName;
  private final String minimumValuePropertyName;
  private final String maximumValuePropertyName;
  private final SliderChangeListener changeListener;
  private final RangePropertyListener propertyListener;

  /**
   * Reused by every write so that both range values reach the properties in one putAll.
   */
  private final TLcyProperties scratchProperties = new TLcyProperties();

  /**
   * Constructor
   *
   * @param aProperties                  the properties backing this slider
   * @param aMinimumRangeValuePropertyName the name of the numeric property for the minimum range
   * @param aMaximumRangeValuePropertyName the name of the numeric property for the maximum range
   * @param aEnabledPropertyName         an optional string name for the boolean property indicating whether this slider
   *                                     should be editable
   * @param aMinimumValuePropertyName    an optional string name for a numeric property reflecting the lower slider value
   * @param aMaximumValuePropertyName    an optional string name for a numeric property reflecting the higher slider value
   */
  public RangePropertySlider(ALcyProperties aProperties, String aMinimumRangeValuePropertyName, String aMaximumRangeValuePropertyName, String aEnabledPropertyName, String aMinimumValuePropertyName, String aMaximumValuePropertyName) {
    // Range endpoints default to 0 and 100 when absent. They are read before the null checks
    // below, so a null name reaches getDouble first.
    super(
        aProperties.getDouble(aMinimumRangeValuePropertyName, 0),
        aProperties.getDouble(aMaximumRangeValuePropertyName, 100)
    );
    properties = aProperties;
    enabledPropertyName = aEnabledPropertyName;
    minimumRangePropertyName = Objects.requireNonNull(aMinimumRangeValuePropertyName, "Minimum range property name should not be null");
    maximumRangePropertyName = Objects.requireNonNull(aMaximumRangeValuePropertyName, "Maximum range property name should not be null");
    minimumValuePropertyName = aMinimumValuePropertyName;
    maximumValuePropertyName = aMaximumValuePropertyName;
    changeListener = new SliderChangeListener();
    // The listener holds the slider weakly, so registering it on the properties does not keep the
    // slider reachable. It deregisters itself once the slider is collected.
    propertyListener = new RangePropertyListener(this);
    properties.addPropertyChangeListener(propertyListener);
    addChangeListener(changeListener);
    // Runs after both listeners are registered. readRangeFromProperties detaches the change
    // listener itself, so the initial read is not written back.
    applyEnabledState();
    readRangeFromProperties();
  }

  /**
   * Retrieves the {@link ALcyProperties} that this customizer aggregates.
   *
   * @return the {@link ALcyProperties} that this customizer aggregates.
   */
  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Retrieves all property names tied to this customizer, ancestor
   * names included.
   * <p>
   * These may include property names that are not listened to for the value of the property.
   * </p>
   *
   * @return the {@code String[]} of property names, ancestors included.
   */
  @Override
  public String[] getAllPropertyNames() {
    return Stream.of(
        minimumValuePropertyName,
        maximumValuePropertyName,
        minimumRangePropertyName,
        maximumRangePropertyName,
        enabledPropertyName
                    )
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  /**
   * This widget as a {@link Component}
   *
   * @return this widget as a {@link Component}
   */
  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Provides the property names that need to be monitored for ancestor of this customizer.
   * <p>
   * This is different from {@link #getAllPropertyNames()} in that this list includes min and max scale-values property names, excluding the range's endpoints.
   * </p>
   *
   * @return the {@code String[]} of property names.
   */
  @Override
  public String[] getAdditionalPropertyNames() {
    return Stream.of(minimumValuePropertyName, maximumValuePropertyName, enabledPropertyName)
                 .filter(Objects::nonNull)
                 .toArray(String[]::new);
  }

  /**
   * Provides the property names that strictly need to be monitored for ancestor of this customizer.
   * <p>
   * This list omits the minimum and maximum scale-values property names.
   * </p>
   *
   * @return the sub-array of {@link #getAllPropertyNames()}, excluding the minimum and maximum scale-values property names.
   */
  @Override
  public String[] getPropertyNames() {
    // No null filtering here: the constructor rejects null for both range names.
    return new String[]{
        minimumRangePropertyName,
        maximumRangePropertyName
    };
  }

  /**
   * Disables/enables the widget according to the state of the property denoted by {@link #enabledPropertyName}.
   *
   * @implNote If {@link #enabledPropertyName} is {@code null}, nothing happens.
   */
  private void applyEnabledState() {
    if (enabledPropertyName != null) {
      // The current state is the default, so an absent property leaves the widget as it is.
      setEnabled(properties.getBoolean(enabledPropertyName, isEnabled()));
    }
  }

  /**
   * Updates the range properties with the current value.
   */
  private void writeRangeToProperties() {
    // Detached so the written range is not read straight back into the slider. It is re-added even
    // if putAll throws.
    properties.removePropertyChangeListener(propertyListener);
    try {
      double rangeMinimum = getRangeMinimum();
      double rangeMaximum = getRangeMaximum();
      scratchProperties.clear();
      scratchProperties.putDouble(minimumRangePropertyName, rangeMinimum);
      scratchProperties.putDouble(maximumRangePropertyName, rangeMaximum);
      properties.putAll(scratchProperties);
    } finally {
      properties.addPropertyChangeListener(propertyListener);
    }
  }

  /**
   * Updates the range with current value of the properties.
   */
  private void readRangeFromProperties() {
    // Detached so that updating the model does not write the same values back into the properties.
    removeChangeListener(changeListener);
    try {
      // Each value falls back to the slider's current one when its property is absent or its name
      // is null.
      double newMinimumValue = getMinimum();
      double newMaximumValue = getMaximum();
      double newRangeMin = getRangeMinimum();
      double newRangeMax = getRangeMaximum();

      if (minimumValuePropertyName != null) {
        newMinimumValue = properties.getDouble(minimumValuePropertyName, newMinimumValue);
      }
      if (maximumValuePropertyName != null) {
        newMaximumValue = properties.getDouble(maximumValuePropertyName, newMaximumValue);
      }
      newRangeMin = properties.getDouble(minimumRangePropertyName, newRangeMin);
      newRangeMax = properties.getDouble(maximumRangePropertyName, newRangeMax);

      getModel().setProperties(newMinimumValue, newMaximumValue, newRangeMin, newRangeMax, false);
    } finally {
      addChangeListener(changeListener);
    }
  }

  private class SliderChangeListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent e) {
      writeRangeToProperties();
    }
  }

  /**
   * Uses the default filter, so every name, null included, is batched. The relevant names are
   * checked in firePropertiesChanged.
   */
  private static class RangePropertyListener extends FilteredPropertyListener {
    private final WeakReference<RangePropertySlider> sliderRef;

    private RangePropertyListener(RangePropertySlider aRangePropertySlider) {
      sliderRef = new WeakReference<>(aRangePropertySlider);
    }

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent, Map<String, Object> aPropertyNamesAndNewValuesMap) {
      RangePropertySlider rangePropertySlider = sliderRef.get();
      if (rangePropertySlider == null) {
        ((ILcdPropertyChangeSource) aLastReceivedPropertyChangeEvent.getSource()).removePropertyChangeListener(this);
        return;
      }
      if (rangePropertySlider.enabledPropertyName != null
          && aPropertyNamesAndNewValuesMap.containsKey(rangePropertySlider.enabledPropertyName)) {
        rangePropertySlider.applyEnabledState();
      }

      // A change to only the enabled property does not re-read the range.
      if (
          Stream.of(
              rangePropertySlider.minimumValuePropertyName,
              rangePropertySlider.maximumValuePropertyName,
              rangePropertySlider.minimumRangePropertyName,
              rangePropertySlider.maximumRangePropertyName
                   )
                .filter(Objects::nonNull)
                .anyMatch(aPropertyNamesAndNewValuesMap::containsKey)
      ) {
        rangePropertySlider.readRangeFromProperties();
      }
    }
  }
}
