package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

import javax.swing.JCheckBox;

/**
 * A PropertyCheckBox is a checkbox button that reads and writes the value of a property in some properties object, and can optionally be
 * enabled or disabled by a second property. It implements the PropertyEditor2 interface so it can be used in a property panel.
 */
@SuppressWarnings("serial")
public class PropertyCheckBox extends JCheckBox implements PropertyEditor2 {

  final ALcyProperties properties;
  final String valueProperty;
  private final String enabledProperty;
  final boolean defaultValue;
  final boolean unselectOnDisable;
  final WeakCheckBoxPropertyListener propertyListener = new WeakCheckBoxPropertyListener(this);
  final CheckBoxItemListener itemListener = new CheckBoxItemListener(this);
  private final Class<?> valueType;
  private final Object trueValue;
  private final Object falseValue;

  /**
   * Create a new PropertyCheckBox that is always enabled.
   *
   * @param properties     The properties object where all settings for the components in this window (including the one in this property panel) are stored.
   * @param startProperty  The property key for the property that is in sync with this checkbox.
   * @param defaultObject  A default value for the property.
   */
  public PropertyCheckBox(ALcyProperties properties, String startProperty, boolean defaultObject) {
    // A null enabledProperty means no property ever disables the box.
    this(properties, startProperty, null, defaultObject);
  }

  /**
   * Create a new PropertyCheckBox that is enabled while another property is true.
   *
   * @param properties     The properties object where all settings for the components in this window (including the checkbox in this property panel) are stored.
   * @param startProperty  The property key for the property that is in sync with this checkbox.
   * @param enabledProperty The property that when true enables this checkbox.
   * @param defaultValue  A default value for the property.
   */
  public PropertyCheckBox(ALcyProperties properties, String startProperty, String enabledProperty, boolean defaultValue) {
    // Unselects on disable by default.
    this(properties, startProperty, enabledProperty, defaultValue, true);
  }

  /**
   * Create a new PropertyCheckBox that is enabled while another property is true.
   *
   * @param properties     The properties object where all settings for the components in this window (including the checkbox in this property panel) are stored.
   * @param startProperty  The property key for the property that is in sync with this checkbox.
   * @param enabledProperty The property that when true enables this checkbox. Can be null, in which case this checkbox is never disabled.
   * @param defaultValue  A default value for the property.
   * @param unselectOnDisable <code>true</code> if this item will be unselected when {@code enabledProperty} becomes {@code false}, <code>false</code> otherwise.
   */
  public PropertyCheckBox(ALcyProperties properties, String startProperty, String enabledProperty, boolean defaultValue, boolean unselectOnDisable) {
    // Boolean mode: the property holds Boolean.TRUE or Boolean.FALSE.
    this(properties, startProperty,
         Boolean.class, Boolean.TRUE, Boolean.FALSE,
         enabledProperty, defaultValue, unselectOnDisable);
  }

  /**
   * Create a new PropertyCheckBox that is enabled while another property is true.
   *
   * @param properties     The properties object where all settings for the components in this window (including the checkbox in this property panel) are stored.
   * @param startProperty  The property key for the property that is in sync with this checkbox.
   * @param valueType  The value type associated with {@code trueValue} and {@code falseValue}.
   * @param trueValue  The value for when this checkbox is selected.
   * @param falseValue The value for when this checkbox is not selected.
   * @param enabledProperty The property that when true enables this checkbox. Can be null, in which case this checkbox is never disabled.
   * @param defaultValue   A default value for the property.
   * @param unselectOnDisable Specifies whether to uncheck this checkbox when the {@code enabledProperty} evaluates to false or not.
   */
  public <T> PropertyCheckBox(ALcyProperties properties, String startProperty, Class<T> valueType, T trueValue, T falseValue, String enabledProperty, boolean defaultValue,
                              boolean unselectOnDisable) {
    this.properties = properties;
    this.valueProperty = startProperty;
    this.valueType = valueType;
    this.trueValue = trueValue;
    this.falseValue = falseValue;
    this.enabledProperty = enabledProperty;
    this.defaultValue = defaultValue;
    this.unselectOnDisable = unselectOnDisable;

    //we don't want an event to be fired!
    setSelected(readValue(defaultValue));
    properties.addPropertyChangeListener(startProperty, propertyListener);

    // An absent enabling key counts as true. When it is false and unselectOnDisable holds, the box
    // starts unchecked, but the stored value stays as it is, since no item listener is attached
    // yet.
    if (enabledProperty != null) {
      boolean enabled = properties.getBoolean(enabledProperty, true);
      setEnabled(enabled);
      if (!enabled && unselectOnDisable) {
        setSelected(false);
      }
      properties.addPropertyChangeListener(enabledProperty, propertyListener);
    }

    //fire the callbacks once, the property callback before the item listener is attached
    onPropertyChanged();
    // Attached last, so the constructor's own setSelected calls never write to the store.
    // onValueChanged is then called once by hand.
    addItemListener(itemListener);
    onValueChanged();
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // The enabling key is reported as a key and as hidden, but never as a storage key, because
    // this box never writes it.
    return enabledProperty == null ? new String[]{valueProperty} : new String[]{valueProperty, enabledProperty};
  }

  @Override
  public String[] getHiddenKeys() {
    return enabledProperty == null ? new String[0] : new String[]{enabledProperty};
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{valueProperty};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  /**
   * Called when the value has been changed by the user
   */
  protected void onValueChanged() {
  }

  /**
   * Called when one of the observed properties has been changed from outside.
   */
  protected void onPropertyChanged() {
  }

  /**
   * A fresh Object can equal no stored value, so identity with it means getObject fell back to its
   * default. Any stored value other than trueValue reads as false: with trueValue "on", both "off"
   * and "yes" give false.
   */
  final boolean readValue(boolean defaultValue) {
    Object undefinedMarker = new Object();
    Object value = properties.get(valueProperty, undefinedMarker, valueType);
    if (value == undefinedMarker) {
      return defaultValue;
    } else {
      return value.equals(trueValue);
    }
  }

  /**
   * Writes trueValue or falseValue with valueType, the same form that readValue compares against.
   */
  final void writeValue(boolean value) {
    properties.put(valueProperty, value ? trueValue : falseValue, valueType);
  }
}
