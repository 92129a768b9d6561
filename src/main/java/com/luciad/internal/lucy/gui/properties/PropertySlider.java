package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.gui.NumericScale;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider bound to a numeric property, such as an opacity, a brightness, a size or a hardness. The
 * slider positions are mapped onto the value range of the property by a {@link NumericScale}. The
 * slider shows the property value, and moving it stores the new value. An optional boolean property
 * enables or disables the slider (a missing one means enabled).
 * <p>
 * A property that already holds a <code>Float</code> is written back as a float, any other value
 * as a double.
 *
 * @param <T> the type of number the scale produces
 */
public class PropertySlider<T extends Number> extends JSlider implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final double defaultValue;
  private final NumericScale<T> scale;
  private final WeakPropertyListener weakListener = new WeakPropertyListener(this);
  private final ChangeListener sliderListener = new SliderListener();

  /**
   * Creates a slider for the given property.
   *
   * @param aScale               the mapping between slider positions and property values
   * @param aProperties          the properties that hold the value
   * @param aPropertyName        the key of the value
   * @param aEnabledPropertyName the key of the boolean that enables this slider, or null
   * @param aDefaultValue        the value used when the properties hold none
   */
  public PropertySlider(NumericScale<T> aScale, ALcyProperties aProperties, String aPropertyName,
                        String aEnabledPropertyName, T aDefaultValue) {
    super(aScale.indexOf(aScale.getInterval().getMin()), aScale.indexOf(aScale.getInterval().getMax()));
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;
    defaultValue = aDefaultValue.doubleValue();
    scale = aScale;
    setValue(scale.indexOf(readValue()));
    aProperties.addPropertyChangeListener(aPropertyName, weakListener);
    if (aEnabledPropertyName != null) {
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(aEnabledPropertyName, weakListener);
    }
    // Added after the initial value is applied, so construction does not write the property.
    addChangeListener(sliderListener);
  }

  /**
   * Labels the two ends of the slider and sets its ticks.
   *
   * @param aMinimumLabel     the label at the minimum value
   * @param aMaximumLabel     the label at the maximum value
   * @param aMinorTickSpacing the spacing of the minor ticks, in property units
   * @param aMajorTickSpacing the spacing of the major ticks, in property units
   * @param aSnapToTicks      whether the knob snaps to the ticks
   */
  public void setTickLabels(String aMinimumLabel, String aMaximumLabel, double aMinorTickSpacing,
                            double aMajorTickSpacing, boolean aSnapToTicks) {
    Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
    labels.put(getMinimum(), new JLabel(aMinimumLabel));
    labels.put(getMaximum(), new JLabel(aMaximumLabel));
    setLabelTable(labels);
    double minimum = scale.getInterval().getMin();
    setMinorTickSpacing(Math.max(1, scale.indexOf(minimum + aMinorTickSpacing) - getMinimum()));
    setMajorTickSpacing(Math.max(1, scale.indexOf(minimum + aMajorTickSpacing) - getMinimum()));
    setPaintTicks(true);
    setPaintLabels(true);
    setSnapToTicks(aSnapToTicks);
  }

  /**
   * Adds a label at the given value, in property units.
   */
  @SuppressWarnings("unchecked")
  public void addTickLabel(String aLabel, double aValue) {
    Dictionary<Integer, JLabel> labels = getLabelTable();
    if (labels == null) {
      labels = new Hashtable<Integer, JLabel>();
    }
    labels.put(scale.indexOf(aValue), new JLabel(aLabel));
    setLabelTable(labels);
    setPaintLabels(true);
  }

  /**
   * Returns the value of the property that this slider shows.
   */
  public double getPropertyValue() {
    return scale.getValueAt(getValue());
  }

  private double readValue() {
    Object value = properties.get(propertyName, null);
    return value instanceof Number ? ((Number) value).doubleValue() : properties.getDouble(propertyName, defaultValue);
  }

  private void writeValue(double aValue) {
    if (properties.get(propertyName, null) instanceof Float) {
      properties.putFloat(propertyName, (float) aValue);
    } else {
      properties.putDouble(propertyName, aValue);
    }
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public String[] getAllPropertyNames() {
    return enabledPropertyName == null ? new String[]{propertyName} : new String[]{propertyName, enabledPropertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return enabledPropertyName == null ? new String[0] : new String[]{enabledPropertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  private class SliderListener implements ChangeListener {
    @Override
    public void stateChanged(ChangeEvent aEvent) {
      // Detached while storing, so the property event does not re-apply the value to the slider.
      properties.removePropertyChangeListener(propertyName, weakListener);
      writeValue(getPropertyValue());
      properties.addPropertyChangeListener(propertyName, weakListener);
    }
  }

  private static class WeakPropertyListener implements PropertyChangeListener {
    private final WeakReference<PropertySlider<?>> sliderRef;

    WeakPropertyListener(PropertySlider<?> aSlider) {
      sliderRef = new WeakReference<PropertySlider<?>>(aSlider);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertySlider<?> slider = sliderRef.get();
      if (slider == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else if (aEvent.getPropertyName().equals(slider.propertyName)) {
        slider.removeChangeListener(slider.sliderListener);
        slider.setValue(slider.scale.indexOf(slider.readValue()));
        slider.addChangeListener(slider.sliderListener);
      } else {
        slider.setEnabled(slider.properties.getBoolean(aEvent.getPropertyName(), true));
      }
    }
  }
}
