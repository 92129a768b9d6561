package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.binding.PropertyNamed;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic UI component for selecting a value out of a list of values.
 * The labels and the actual values are configurable via property keys.
 */
public abstract class ValueChoice implements PropertyNamed {
  /**
   * These fields are package-visible because WeakValueListener reads them directly.
   */
  final ALcyProperties properties;
  String propertyName;
  String enabledPropertyName = null;
  final double defaultValue;

  private final List<Double> values = new ArrayList<>();
  private final List<String> labels = new ArrayList<>();

  /**
   * The listener references this choice weakly, so its registrations on properties do not keep the
   * choice alive.
   */
  private final WeakValueListener valueListener = new WeakValueListener(this);

  /**
   * Constructs the value choice.
   *
   * @param properties     where values are kept.
   * @param valueKey       property key used for the values component.
   * @param enabledKey     property key of the component's enabled state.
   * @param defaultValues  default values to choose from.
   * @param labelKey       property key used for the labels component.
   * @param defaultLabels  default labels to display to the user.
   * @param propertyName   name of this property.
   * @param defaultValue   default value for the property.
   * @param env            lucy environment
   */
  public ValueChoice(ALcyProperties properties, String valueKey, String enabledKey, double[] defaultValues,
                     String labelKey, String[] defaultLabels,
                     String propertyName, double defaultValue, ILcyLucyEnv env) {
    // Values, labels and the value listener are set up before the enabled listener is added.
    this(properties, valueKey, defaultValues, labelKey, defaultLabels, propertyName, defaultValue, env);
    enabledPropertyName = enabledKey;
    if (enabledPropertyName != null) {
      // The stored enabled state is applied here once, and again whenever the enabled key changes.
      setEnabled(this.properties.getBoolean(enabledPropertyName, true));
      this.properties.addPropertyChangeListener(enabledPropertyName, valueListener);
    }
  }

  /**
   * Constructs the value choice.
   *
   * @param properties    where values are kept.
   * @param valueKey      property key used for the values component.
   * @param defaultValues default values to choose from.
   * @param labelKey      property key used for the labels component.
   * @param defaultLabels default labels to display to the user.
   * @param propertyName  name of this property.
   * @param defaultValue  default value for the property.
   * @param env           lucy environment
   */
  public ValueChoice(ALcyProperties properties, String valueKey, double[] defaultValues,
                     String labelKey, String[] defaultLabels, String propertyName, double defaultValue, ILcyLucyEnv env) {
    this.properties = properties;
    this.defaultValue = defaultValue;

    // A null key uses the defaults directly, with no property lookup. The resulting values array
    // must not be null.
    double[] values = valueKey != null ? properties.getDoubleArray(valueKey, defaultValues) : defaultValues;
    String[] labels = labelKey != null ? properties.getStringArray(labelKey, defaultLabels) : defaultLabels;

    for (double value : values) {
      this.values.add(value);
    }
    for (int i = 0; labels != null && i < labels.length; i++) {
      this.labels.add(labels[i]);
    }
    // Labels are trimmed or padded to one per value. For example, 3 values with 5 labels drops the
    // last 2, and 3 values with 1 label appends 2 empty labels. Null labels leave the list empty.
    if (labels != null && this.values.size() != this.labels.size()) {
      // Make sure there is exactly one label per value
      int diff = this.labels.size() - this.values.size();
      for (int i = 0; i < diff; i++) {
        this.labels.remove(this.labels.size() - 1);
      }
      for (int i = 0; i < -diff; i++) {
        this.labels.add("");
      }
    }
    // Abstract methods are called from the constructor, before any subclass fields are
    // initialized.
    setValues(values);

    // setFormat indexes values by label position, so labels must already be aligned with values.
    setFormat(env.getDefaultDistanceFormat());
    setPropertyName(propertyName);

    env.addPropertyChangeListener(new DistanceFormatListener2(env, this));
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  public String[] getPropertyNames() {
    return enabledPropertyName != null ?
           new String[] { getPropertyName(), enabledPropertyName } :
           new String[] { getPropertyName() };
  }

  public String[] getOwnPropertyNames() {
    return new String[] { getPropertyName() };
  }

  public String[] getEnabledPropertyNames() {
    return enabledPropertyName != null ?
           new String[] { enabledPropertyName } :
           new String[] { };
  }

  @Override
  public void setPropertyName(String propertyName) {
    // The old name's listener is detached first, so a renamed choice stops following the previous
    // property.
    if (this.propertyName != null) {
      properties.removePropertyChangeListener(this.propertyName, valueListener);
    }
    this.propertyName = propertyName;
    if (this.propertyName != null) {
      // Make sure the choices are up to date
      setSelectedIndex(indexOfNearest(properties.getDouble(this.propertyName, defaultValue)));
      // And listen for changes in the future
      properties.addPropertyChangeListener(this.propertyName, valueListener);
    }
  }

  /**
   * Updates the chosen index in the representation of this object.
   *
   * @param index new index, supposed to be a valid index.
   */
  public abstract void setSelectedIndex(int index);

  /**
   * Changes the labels in the component.
   *
   * @param labels to be displayed in the component.
   */
  public abstract void setLabels(String[] labels);

  /**
   * Changes the values in the component.
   *
   * @param values to be used in the component.
   */
  public abstract void setValues(double[] values);

  /**
   * Changes the enabled state of the component
   *
   * @param enabled {@code true} when enabled, otherwise {@code false}.
   */
  public abstract void setEnabled(boolean enabled);

  /**
   * Selects a value according to the index.
   *
   * @param index index of the value to select.
   */
  public void selectValue(int index) {
    // The listener is detached during the write so this change does not echo back into
    // setSelectedIndex. The index must be valid for values.
    properties.removePropertyChangeListener(propertyName, valueListener);
    properties.putDouble(propertyName, values.get(index));
    properties.addPropertyChangeListener(propertyName, valueListener);
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  /**
   * Returns the exact match, found with Double.equals, or else the closest value by absolute
   * difference, with ties keeping the earlier one. For example, values [1, 5, 10] and 7 give index
   * 1. Empty values throw.
   */
  final int indexOfNearest(double distance) {
    int index = values.indexOf(distance);
    if (index == -1) {
      // Find the nearest value to replace this one
      double temp = values.get(0);
      for (int i = 1; i < values.size(); i++) {
        double j = values.get(i);
        if (Math.abs(distance - temp) > Math.abs(distance - j)) {
          temp = j;
        }
      }
      // Find the index again.
      index = values.indexOf(temp);
    }
    return index;
  }

  /**
   * Updates the values in the labels according to the format.
   *
   * @param format to be used for the values and labels.
   */
  final void setFormat(Format format) {
    // Each label is looked up through Language and used as a MessageFormat pattern, with the
    // formatted value at the same index as argument {0}.
    String[] l = new String[labels.size()];
    for (int i = 0; i < labels.size(); i++) {
      l[i] = MessageFormat.format(Language.getString(labels.get(i)), format.format(values.get(i)));
    }
    setLabels(l);
  }
}
