/*
 * Binds a JSlider in both directions to an integer entry of an ALcyProperties, and optionally
 * binds its enabled state to a boolean entry. Moving the slider stores the value through
 * SliderListener. Property changes come back through a weakly held listener that sets the slider.
 * Each direction detaches the other direction's listener while it writes, so a change is applied
 * once and does not bounce between the slider and the properties.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider bound to an integer property, such as a line or halo thickness in pixels. The slider
 * shows the property value, and moving it stores the new value. An optional boolean property
 * enables or disables the slider (a missing one means enabled).
 */
public class ThicknessSlider extends JSlider implements PropertyEditor2 {

  private final ALcyProperties properties;
  private final String propertyName;
  private final String enabledPropertyName;
  private final int defaultValue;
  /**
   * Registered for both the value key and the enabled key; propertyChange tells them apart by the
   * event's property name.
   */
  private final WeakPropertyListener weakListener = new WeakPropertyListener(this);
  private final ChangeListener sliderListener = new SliderListener();

  public ThicknessSlider(ALcyProperties aProperties, String aPropertyName, int aMinimum, int aMaximum, int aDefaultValue, String aEnabledPropertyName) {
    // The default is clamped into the range because JSlider refuses an initial value outside its
    // minimum and maximum: with range 1 to 10 and default 15, the slider starts at 10.
    super(aMinimum, aMaximum, Math.max(aMinimum, Math.min(aMaximum, aDefaultValue)));
    properties = aProperties;
    propertyName = aPropertyName;
    enabledPropertyName = aEnabledPropertyName;
    defaultValue = aDefaultValue;
    // setValue clamps into the slider range too, so a stored 20 with maximum 10 shows 10. The
    // property keeps 20 until the slider is moved.
    setValue(aProperties.getInt(aPropertyName, aDefaultValue));
    aProperties.addPropertyChangeListener(aPropertyName, weakListener);
    if (aEnabledPropertyName != null) {
      // Without a stored boolean the slider stays enabled.
      setEnabled(aProperties.getBoolean(aEnabledPropertyName, true));
      aProperties.addPropertyChangeListener(aEnabledPropertyName, weakListener);
    }
    // Added after the initial value is applied, so construction does not write the property.
    addChangeListener(sliderListener);
  }

  /**
   * Labels the two ends of the slider and sets its ticks.
   *
   * @param aMinimumLabel       the label at the minimum value
   * @param aMaximumLabel       the label at the maximum value
   * @param aMinorTickSpacing   the spacing of the minor ticks, in property units
   * @param aMajorTickSpacing   the spacing of the major ticks, in property units
   * @param aSnapToTicks        whether the knob snaps to the ticks
   */
  public void setRangeLabels(String aMinimumLabel, String aMaximumLabel, int aMinorTickSpacing, int aMajorTickSpacing, boolean aSnapToTicks) {
    Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
    // Only the two ends are labelled, keyed by the minimum and maximum as they are at this call.
    labels.put(getMinimum(), new JLabel(aMinimumLabel));
    labels.put(getMaximum(), new JLabel(aMaximumLabel));
    setLabelTable(labels);
    // Tick spacings are in property units: 1 and 5 on a 0 to 20 slider give a minor tick at every
    // value and a major tick every 5.
    setMinorTickSpacing(aMinorTickSpacing);
    setMajorTickSpacing(aMajorTickSpacing);
    setPaintTicks(true);
    setPaintLabels(true);
    setSnapToTicks(aSnapToTicks);
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getPropertyNames() {
    // Only the thickness is edited; the enabled key is only read, so it is reported as an
    // additional name.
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
      // Every change of the slider value is stored, including the intermediate values while the
      // knob is dragged.
      properties.putInt(propertyName, getValue());
      properties.addPropertyChangeListener(propertyName, weakListener);
    }
  }

  /**
   * Holds the slider weakly so that the properties do not keep it alive; after it is collected,
   * the next event removes this listener for that event's key.
   */
  private static class WeakPropertyListener implements PropertyChangeListener {
    private final WeakReference<ThicknessSlider> sliderRef;

    WeakPropertyListener(ThicknessSlider aSlider) {
      sliderRef = new WeakReference<ThicknessSlider>(aSlider);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      ThicknessSlider slider = sliderRef.get();
      if (slider == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else if (aEvent.getPropertyName().equals(slider.propertyName)) {
        // The slider's own listener is detached while the property is applied, so setting the
        // slider does not store the value again.
        slider.removeChangeListener(slider.sliderListener);
        slider.setValue(slider.properties.getInt(slider.propertyName, slider.defaultValue));
        slider.addChangeListener(slider.sliderListener);
      } else {
        // Any other key can only be the enabled key, the only other key this listener is
        // registered for; a missing value counts as enabled.
        slider.setEnabled(slider.properties.getBoolean(aEvent.getPropertyName(), true));
      }
    }
  }
}
