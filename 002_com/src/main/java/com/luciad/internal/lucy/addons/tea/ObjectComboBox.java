/*
 * Combo box bound to one entry of an ALcyProperties object. The constructor reads the option list,
 * installs a formatting editor and renderer, then binds the property through M. M reads the stored
 * value into the selection and keeps a weak listener on that property name. User selections go
 * through ComboSelectionListener, and outside changes come back through WeakComboPropertyListener.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.gui.c.D;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.lang.reflect.Array;
import java.text.Format;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class ObjectComboBox
    extends JComboBox
    implements D {

  /**
   * Properties class to contact.
   */
  ALcyProperties properties;

  /**
   * Name of the property to configure.
   */
  String propertyName;

  Object defaultValue;

  WeakComboPropertyListener propertyListener = new WeakComboPropertyListener(this);

  ComboSelectionListener itemListener = new ComboSelectionListener(this);

  @SuppressWarnings("unchecked")
public ObjectComboBox(ALcyProperties properties,
                        // definitions
                        String optionsPropertyName, Object[] defaultOptions, String propertyName,
                        Object defaultValue,
                        // rendering
                        Format format,
                        // editing
                        Object editorValue, Class<?> valueClass) {

    Object[] options;
    if (optionsPropertyName != null) {
      // Options can be overridden from properties as an array of valueClass; for example,
      // valueClass Double asks for a Double[] and falls back to defaultOptions.
      options = (Object[]) properties.get(optionsPropertyName, defaultOptions, Array.newInstance(valueClass, 0).getClass());
    } else {
      options = defaultOptions;
    }

    @SuppressWarnings("rawtypes")
	DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel(options);
    setModel(defaultComboBoxModel);

    this.properties = properties;
    this.defaultValue = defaultValue;
    this.valueClass = valueClass;

    // The editor starts out showing editorValue when one is given, otherwise defaultValue.
    setEditor(new FormatComboEditor(format, editorValue != null ? editorValue : this.defaultValue));

    setRenderer(new PropertyNotifier(format));

    // M reads properties, defaultValue and valueClass, so it has to run after they are assigned.
    M(propertyName);

    // Added after M has made the initial selection, so that selection does not reach the item
    // listener.
    addItemListener(itemListener);
  }

  Class<?> valueClass;

  @Override
  public void M(String propertyName) {

    if (this.propertyName != null) { // then we first remove the weak listener
      properties.removePropertyChangeListener(this.propertyName, propertyListener);
    }

    this.propertyName = propertyName;

    if (this.propertyName != null) {
      // read the property
      Object object = properties.get(this.propertyName, defaultValue, valueClass);
      // A null stored value falls back to defaultValue.
      setSelectedItem((object != null) ? object : defaultValue);
      setEnabled(true);

      // Removing before adding means that calling M twice with the same name still leaves one
      // registration.
      properties.removePropertyChangeListener(this.propertyName, propertyListener);
      properties.addPropertyChangeListener(this.propertyName, propertyListener);

    } else {
      // With no property name the box stays visible but cannot be used.
      setEnabled(false);
    }

  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }
}
