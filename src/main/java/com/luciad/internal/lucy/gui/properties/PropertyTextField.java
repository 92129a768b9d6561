/*
 * Binds one property key to a formatted text field. Values go from the properties through
 * toDisplayValue into the field. Committed field values go through toPropertyValue into the
 * properties, stored with the value type. A weakly held listener reloads the field when the key's
 * value changes. The write listener on the field's "value" property detaches that listener while
 * it writes, so an edit does not bounce back. setPropertyName moves the listener to another key.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Text field that edits the value of one property key. The field shows the value stored under the
 * key (or the default value when the key has none) with the given format, and every value the user
 * commits is written back under that key with the given value type. The key can change; while it is
 * null the field shows the default value and writes nothing.
 */
public class PropertyTextField extends FormattedValueField implements PropertyEditor2, PropertyNameHolder {

  /**
   * The field shares this properties object with its owner and never copies it.
   */
  private final ALcyProperties properties;
  /**
   * Can change through setPropertyName, and may be null.
   */
  private String propertyName;
  /**
   * Shown when the key is null or holds no value.
   */
  private final Object defaultValue;
  /**
   * The type given to properties.get and properties.put, so reads and writes use the same type.
   */
  private final Class valueType;
  /**
   * One instance, so the same listener can be removed and added again when the key changes.
   */
  private final PropertyChangeListener propertyListener = new WeakPropertyListener(this);

  /**
   * Creates a text field for the given property key that shows the value as plain text and parses
   * the text into the given value type (String, Double, Float, Integer or Long).
   */
  public PropertyTextField(ALcyProperties aProperties, String aPropertyName, Object aDefaultValue, Class aValueType, ILcyLucyEnv aLucyEnv) {
    // With Integer.class, the text " 42 " is stored as Integer 42.
    this(aProperties, aPropertyName, aDefaultValue, new ValueTypeFormat(aValueType), aValueType, aLucyEnv);
  }

  /**
   * Creates a text field for the given property key.
   *
   * @param aProperties    the properties that hold the value
   * @param aPropertyName  the key of the value
   * @param aDefaultValue  the value shown when the key has no value
   * @param aFormat        the format that shows and parses the value
   * @param aValueType     the type the value is stored with
   * @param aLucyEnv       the Lucy environment
   */
  public PropertyTextField(ALcyProperties aProperties, String aPropertyName, Object aDefaultValue, Format aFormat, Class aValueType, ILcyLucyEnv aLucyEnv) {
    // The format is handed to FormattedValueField, which shows and parses the value with it.
    super(aFormat, aLucyEnv);
    properties = aProperties;
    propertyName = aPropertyName;
    defaultValue = aDefaultValue;
    valueType = aValueType;
    // Shows the current value before any listener exists, so this first setValue writes nothing.
    propertyValueChanged();
    if (propertyName != null) {
      // With a null key, no listener is added until setPropertyName gives one.
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
    // Added after the initial value is shown, so that value is not written back.
    addPropertyChangeListener("value", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent aEvent) {
        // A field without a key stays editable but stores nothing.
        if (propertyName == null) {
          return;
        }
        // The properties listener is detached during the write, so the value is not applied to
        // the field again.
        properties.removePropertyChangeListener(propertyName, propertyListener);
        try {
          // The value is converted back through toPropertyValue, then stored with the configured
          // type.
          properties.put(propertyName, toPropertyValue(aEvent.getNewValue()), valueType);
        } finally {
          // The listener is attached again even if the write throws, so the field keeps following
          // the key.
          properties.addPropertyChangeListener(propertyName, propertyListener);
        }
      }
    });
  }

  private void propertyValueChanged() {
    // With a null key, properties are not read at all.
    setValue(toDisplayValue(propertyName != null ? properties.get(propertyName, defaultValue, valueType) : defaultValue));
  }

  /**
   * Converts a stored value into the value the format shows; the same value by default.
   */
  public Object toDisplayValue(Object aPropertyValue) {
    // Subclasses override this together with toPropertyValue, so that a stored value and its shown
    // value convert both ways.
    return aPropertyValue;
  }

  /**
   * Converts a value the format parsed into the value that is stored; the same value by default.
   */
  public Object toPropertyValue(Object aDisplayValue) {
    // Must undo toDisplayValue, or each edit would store a value that shows differently when read
    // back.
    return aDisplayValue;
  }

  /**
   * Makes the field edit the value of another key, or of none.
   */
  @Override
  public void setPropertyName(String aPropertyName) {
    // The listener leaves the old key first, so changes to that key no longer reach this field.
    if (propertyName != null) {
      properties.removePropertyChangeListener(propertyName, propertyListener);
    }
    propertyName = aPropertyName;
    if (propertyName != null) {
      properties.addPropertyChangeListener(propertyName, propertyListener);
    }
    // Reloads at once, so the field shows the new key's value or the default.
    propertyValueChanged();
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getPropertyNames() {
    // With a null key, this array holds a single null element.
    return new String[]{propertyName};
  }

  @Override
  public String[] getAllPropertyNames() {
    // Same as getPropertyNames, since this field has no enabling key.
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    return this;
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    // The field uses no property besides its key.
    return new String[0];
  }

  /**
   * Weak, so the properties do not keep the field alive; once the field is collected the listener
   * removes itself.
   */
  private static class WeakPropertyListener implements PropertyChangeListener {
    /**
     * Weak, so only the field's owner keeps the field alive.
     */
    private final WeakReference<PropertyTextField> owner;

    WeakPropertyListener(PropertyTextField aOwner) {
      owner = new WeakReference<>(aOwner);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      PropertyTextField field = owner.get();
      // The field has been collected, so the listener removes itself from the key named in the
      // event.
      if (field == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else {
        // The field is still alive, so it reloads the key's value.
        field.propertyValueChanged();
      }
    }
  }

  /**
   * Shows a value with its toString and parses text with the valueOf of the value type.
   */
  private static class ValueTypeFormat extends Format {
    /**
     * Decides which number type parseObject produces.
     */
    private final Class valueType;

    ValueTypeFormat(Class aValueType) {
      valueType = aValueType;
    }

    @Override
    public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPosition) {
      // A null value shows as empty text.
      return aToAppendTo.append(aObject == null ? "" : String.valueOf(aObject));
    }

    @Override
    public Object parseObject(String aSource, ParsePosition aPosition) {
      // Parses the rest of the text from the given index, with surrounding spaces removed.
      String text = aSource.substring(aPosition.getIndex()).trim();
      try {
        Object value;
        // Any type other than the four number types keeps the trimmed text as a string.
        if (valueType == Double.class) {
          value = Double.valueOf(text);
        } else if (valueType == Float.class) {
          value = Float.valueOf(text);
        } else if (valueType == Integer.class) {
          value = Integer.valueOf(text);
        } else if (valueType == Long.class) {
          value = Long.valueOf(text);
        } else {
          value = text;
        }
        // A successful parse consumes the whole source.
        aPosition.setIndex(aSource.length());
        return value;
      } catch (NumberFormatException e) {
        // Integer type with "4.2" ends here: the error index is set and the parse index stays put,
        // so Format.parseObject(String) throws ParseException.
        aPosition.setErrorIndex(aPosition.getIndex());
        return null;
      }
    }
  }
}
