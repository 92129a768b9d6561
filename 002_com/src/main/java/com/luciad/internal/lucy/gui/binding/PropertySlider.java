/*
 * A JSlider bound to one numeric property, using a NumberConverter to map values to slider indices
 * and back. The constructor sets the range from the converter's unit interval, registers
 * listeners, applies the enabler state and loads the stored value. Slider moves reach
 * pushValueToProperties through SliderChangeListener, while property changes reach
 * syncFromProperties and updateEnabled through WeakSliderListener. Each direction detaches the
 * opposite listener while it writes, so a change is never echoed back.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.gui.NumberConverter;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdInterval;

import java.awt.Component;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JSlider;

public class PropertySlider<T extends Number> extends JSlider
  implements PropertyEditor2
{
  private NumberConverter<T> model;
  private ALcyProperties properties;
  private String key;
  private String enablerKey;
  private T defaultValue;
  private SliderChangeListener changeListener;
  private WeakSliderListener propertyListener;

  public PropertySlider(NumberConverter<T> model, ALcyProperties properties, String key, String enablerKey, T defaultValue)
  {
    this.model = model;
    this.properties = properties;
    this.key = key;
    this.enablerKey = enablerKey;
    this.defaultValue = defaultValue;

    // The range has to be set before the value is loaded, because otherwise setValue would be
    // clamped to JSlider's default range of 0 to 100.
    updateRange();
    initListeners();
    updateEnabled();

    syncFromProperties();
  }

  private void initListeners() {
    // Registered for all property names; WeakSliderListener filters down to key and enablerKey
    // itself.
    this.propertyListener = new WeakSliderListener(this, this.key, this.enablerKey);

    this.properties.addPropertyChangeListener(this.propertyListener);
    this.changeListener = new SliderChangeListener(this);
    addChangeListener(this.changeListener);
  }

  public void setRangeLabels(String minLabel, String maxLabel, T ticks, T labels, boolean snapToTicks)
  {
    SliderLabel minSliderLabel = new SliderLabel(minLabel);
    SliderLabel maxSliderLabel = new SliderLabel(maxLabel);
    Hashtable table = new Hashtable();
    table.put(Integer.valueOf(getMinimum()), minSliderLabel);
    table.put(Integer.valueOf(getMaximum()), maxSliderLabel);
    setLabelTable(table);
    setMajorTickSpacing(computeTickSpacing(labels));
    setMinorTickSpacing(computeTickSpacing(ticks));
    setPaintTicks(true);
    setPaintLabels(true);
    setSnapToTicks(snapToTicks);
  }

  /**
   * Scales a spacing in value units by the ratio of the index range to the value range; for values
   * 0 to 10 over indices 0 to 100, a spacing of 2 gives 0.2 × 100 = 20 steps, and any fraction is
   * truncated by the int cast.
   */
  private int computeTickSpacing(T spacing) {
    NumberConverter model = getConverter();
    ILcdInterval units = model.getUnit();
    Number min = model.fromDouble(units.getMin());
    Number max = model.fromDouble(units.getMax());
    double spacingRatio = spacing.doubleValue() / (max.doubleValue() - min.doubleValue());
    return (int)((getMaximum() - getMinimum()) * spacingRatio);
  }

  /**
   * Copies the existing label table into a new one and adds a label at the index of message, so
   * earlier labels stay and a label at the same index is replaced.
   */
  public void addLabel(String label, T message) {
    NumberConverter model = getConverter();

    int val = model.valueToIndex(model.toDouble(message));
    Hashtable table = new Hashtable();
    Dictionary oldTable = getLabelTable();
    if (oldTable != null) {
      Enumeration keys = oldTable.keys();
      while (keys.hasMoreElements()) {
        Integer key = (Integer)keys.nextElement();
        table.put(key, (Component)oldTable.get(key));
      }
    }
    table.put(Integer.valueOf(val), new SliderLabel(label));
    setLabelTable(table);
  }

  @Override
  public ALcyProperties getProperties()
  {
    return this.properties;
  }

  @Override
  public String[] getKeyPrefixes()
  {
    if (this.enablerKey == null) {
      return new String[] { this.key };
    }
    return new String[] { this.key, this.enablerKey };
  }

  @Override
  public Component getComponent()
  {
    return this;
  }

  @Override
  public String[] getHiddenKeys()
  {
    if (this.enablerKey == null) {
      return new String[0];
    }
    return new String[] { this.enablerKey };
  }

  @Override
  public String[] getStorageKeys()
  {
    return new String[] { this.key };
  }

  /**
   * Both ends go through valueToIndex and are ordered with max and min, so a converter that maps
   * larger values to smaller indices still gives a valid range.
   */
  private void updateRange() {
    ILcdInterval units = this.model.getUnit();

    int max = this.model.valueToIndex(units.getMax());
    int min = this.model.valueToIndex(units.getMin());
    setMaximum(Math.max(min, max));
    setMinimum(Math.min(min, max));
  }

  public NumberConverter<T> getConverter()
  {
    return this.model;
  }

  /**
   * Shows the stored value, or defaultValue when the key is absent, with the change listener
   * detached so setValue does not write it straight back.
   */
  final void syncFromProperties() {
    removeChangeListener(this.changeListener);
    try {
      Number value = (Number)this.properties.get(this.key, this.defaultValue, this.model.getType());
      double dValue = ((NumberConverter)this.model).toDouble(value);

      setValue(this.model.valueToIndex(dValue));
    } finally {
      addChangeListener(this.changeListener);
    }
  }

  final void updateEnabled() {
    // Without an enabler key the state is left as it is, and a missing enabler value also keeps
    // the current state.
    if (this.enablerKey != null)
      setEnabled(this.properties.getBoolean(this.enablerKey, isEnabled()));
  }

  final void pushValueToProperties()
  {
    this.properties.removePropertyChangeListener(this.propertyListener);
    try {
      int val = getValue();
      double value = this.model.indexToValue(val);
      Number result = this.model.fromDouble(value);
      this.properties.put(this.key, result, this.model.getType());
    } finally {
      this.properties.addPropertyChangeListener(this.propertyListener);
    }
  }
}
