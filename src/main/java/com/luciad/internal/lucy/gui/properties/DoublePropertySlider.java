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
 * A slider bound to a floating point property, such as an opacity, a brightness or a size. The
 * slider positions are mapped onto the value range of the property by a {@link NumericScale}
 * (linear, or exponential for {@link #createSlider}). The slider shows the property value, and
 * moving it stores the new value. An optional boolean property enables or disables the slider (a
 * missing one means enabled).
 * <p>
 * A property that already holds a <code>Float</code> is written back as a float, any other value
 * as a double.
 */
public class DoublePropertySlider extends JSlider implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final double defaultValue;
  private final NumericScale<Double> scale;
  private final WeakPropertyListener weakListener = new WeakPropertyListener(this);
  private final ChangeListener sliderListener = new SliderListener();

  /**
   * Creates a slider with a linear mapping of the given range.
   *
   * @param aProperties          the properties that hold the value
   * @param aPropertyName        the key of the value
   * @param aMinimum             the smallest value
   * @param aMaximum             the largest value
   * @param aDefaultValue        the value used when the properties hold none
   * @param aEnabledPropertyName the key of the boolean that enables this slider, or null
   */
  public DoublePropertySlider(ALcyProperties aProperties, String aPropertyName, double aMinimum, double aMaximum,
                              double aDefaultValue, String aEnabledPropertyName) {
    this(aProperties, aPropertyName, SliderMappings.linearMapping(aMinimum, aMaximum), aDefaultValue, aEnabledPropertyName);
  }

  private DoublePropertySlider(ALcyProperties aProperties, String aPropertyName, NumericScale<Double> aScale,
                               double aDefaultValue, String aEnabledPropertyName) {
    super(aScale.indexOf(aScale.getInterval().getMin()), aScale.indexOf(aScale.getInterval().getMax()));
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;
    defaultValue = aDefaultValue;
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
   * Creates a slider whose positions map exponentially onto the given range: the larger the
   * hockey stick factor, the more of the slider is spent on the low end of the range.
   */
  public static DoublePropertySlider createSlider(ALcyProperties aProperties, String aPropertyName, double aMinimum,
                                                  double aMaximum, double aDefaultValue, String aEnabledPropertyName,
                                                  double aHockeyStickFactor) {
    return new DoublePropertySlider(aProperties, aPropertyName,
                                    SliderMappings.exponentialMapping(aMinimum, aMaximum, aHockeyStickFactor),
                                    aDefaultValue, aEnabledPropertyName);
  }

  /**
   * Creates a slider for a scale factor (such as a brightness or a contrast) from 0 to 2, where 1
   * leaves the original unchanged.
   */
  public static DoublePropertySlider createScaleSlider(ALcyProperties aProperties, String aPropertyName) {
    DoublePropertySlider result = new DoublePropertySlider(aProperties, aPropertyName, 0.0, 2.0, 1.0, null);
    result.setTickLabels("0%", "200%", 0.25, 0.5, false);
    result.addTickLabel("100%", 1.0);
    return result;
  }

  /**
   * Creates a slider for an opacity from 0 (fully transparent) to 1 (opaque).
   */
  public static DoublePropertySlider createOpacitySlider(ALcyProperties aProperties, String aPropertyName) {
    DoublePropertySlider result = new DoublePropertySlider(aProperties, aPropertyName, 0.0, 1.0, 1.0, null);
    result.setTickLabels("0%", "100%", 0.125, 0.25, false);
    return result;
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
    return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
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
    private final WeakReference<DoublePropertySlider> sliderRef;

    WeakPropertyListener(DoublePropertySlider aSlider) {
      sliderRef = new WeakReference<DoublePropertySlider>(aSlider);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      DoublePropertySlider slider = sliderRef.get();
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
