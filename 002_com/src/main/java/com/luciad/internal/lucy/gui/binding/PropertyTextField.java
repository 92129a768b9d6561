/*
 * A formatted text field bound both ways to one property key. TextFieldPropertyHandler pushes
 * property changes into the field, and TextFieldValueHandler writes value edits back to the
 * property. Each handler detaches the other side's listener during its own update, so a change is
 * not bounced back. Values pass through toDisplayValue and toPropertyValue, which subclasses can
 * override. An optional placeholder key supplies text for a label that shows only while the field
 * is empty and unfocused.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.format2.FractionDigitsFormat;
import com.luciad.internal.lucy.format2.FractionFormat;
import com.luciad.internal.lucy.format2.FractionRangeFormat;
import com.luciad.internal.lucy.format2.MaxFractionFormat;
import com.luciad.internal.lucy.format2.MinFractionFormat;
import com.luciad.internal.lucy.format2.ScaledFractionFormat;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.Format;

import javax.swing.JLabel;

/**
 * PropertyTextField is a base class for text editors who edit property keys.
 * The text format is used to format returned values from the properties object,
 * and to parse values which are to be set to the properties object.
 */
public class PropertyTextField extends FormattedValueField implements PropertyNamed, PropertyEditor2 {

  final ALcyProperties properties;
  final JLabel label;

  String propertyName;
  final Object bean;
  final Class valueType;
  final String labelPropertyName;
  /**
   * One listener serves both the bound key and the placeholder key, and it holds this field
   * weakly.
   */
  final TextFieldPropertyHandler labelListener = new TextFieldPropertyHandler(this);
  final TextFieldValueHandler valueListener = new TextFieldValueHandler(this);

  /**
   * The format comes from the value type; createFormat throws for any class other than the six
   * boxed numeric types it checks.
   */
  public PropertyTextField(ALcyProperties aProperties, String aPropertyName, Object aBean, Class aValueType, ILcyLucyEnv aEnv) {
    this(aProperties, aPropertyName, aBean, createFormat(aValueType), aValueType, aEnv);
  }

  public PropertyTextField(ALcyProperties aProperties, String aPropertyName, Object aBean, Format aFormat, Class aValueType, ILcyLucyEnv aEnv) {
    this(aProperties, aPropertyName, aBean, aFormat, aValueType, null, aEnv);
  }

  public PropertyTextField(ALcyProperties aProperties, String aPropertyName, Object aBean,  Format aFormat, Class aValueType, String aPlaceholderPropertyName, ILcyLucyEnv aEnv) {
    super(aFormat, aEnv);
    properties = aProperties;
    bean = aBean;
    valueType = aValueType;
    labelPropertyName = aPlaceholderPropertyName;
    // Runs before the value listener is added, so loading the initial property value is not
    // written back.
    setPropertyName(aPropertyName);
    addPropertyChangeListener(valueListener);

    if (labelPropertyName != null) {
      label = new JLabel();
      this.setLayout(new BorderLayout());
      this.add(label);
      label.setForeground(SamplesUtil.getLabelColor());
      // Under BorderLayout the label fills the field; the controller shows it only when the text
      // is empty and focus is elsewhere.
      new PlaceholderController(() -> label.setVisible(true), () -> label.setVisible(false), this).install();
      // The label starts empty and gets its text on the first change of the placeholder key.
      aProperties.addPropertyChangeListener(aPlaceholderPropertyName, labelListener);
    } else {
      label = null;
    }
  }

  private static Format createFormat(Class aClass) {
    if (aClass == Double.class) {
      return new FractionRangeFormat();
    } else if (aClass == Float.class) {
      return new MaxFractionFormat();
    } else if (aClass == Long.class) {
      return new ScaledFractionFormat();
    } else if (aClass == Integer.class) {
      return new MinFractionFormat();
    } else if (aClass == Short.class) {
      return new FractionDigitsFormat();
    } else if (aClass == Byte.class) {
      return new FractionFormat();
    } else {
      throw new IllegalArgumentException("Invalid class type given to convenience constructor of TLcyPropertyTextField. "
                                         + "Only Double, Float, Long, Integer, Short or Byte are allowed.");
    }
  }

  @Override
  public void setPropertyName(String aPropertyName) {
    // Unregisters from the old key first, so the field follows one bound key at a time.
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, labelListener);
    }
    propertyName = aPropertyName;
    if (propertyName != null) {
      applyPropertyValue(properties.get(propertyName, bean, valueType));
      setEnabled(true);
      // Removing before adding leaves exactly one registration for this key, even if the listener
      // was already attached to it.
      properties.removePropertyChangeListener(propertyName, labelListener);
      properties.addPropertyChangeListener(propertyName, labelListener);
    } else {
      setEnabled(false);
    }
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  public void applyPropertyValue(Object aValue) {
    setValue(toDisplayValue(aValue));
  }

  /**
   * Identity here; on the way back, TextFieldValueHandler applies toPropertyValue before it
   * writes.
   */
  public Object toDisplayValue(Object aValue) {
    return aValue;
  }

  public Object toPropertyValue(Object aValue) {
    return aValue;
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    return new String[]{propertyName};
  }

  @Override
  public String[] getHiddenKeys() {
    return new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }
}
