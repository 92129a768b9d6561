package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import java.beans.PropertyChangeListener;

/**
 * Common contract of the editors in this package; each editor fires a property change event with
 * null old and new values when its value changes.
 */
public interface ValueEditor {

  /**
   * Returns the value currently edited by the value editor. The returned value should adhere to the definition
   * of the underlying field.
   * @return the value edited by the value editor.
   */
  Object getValue();

  /**
   * Returns the value currently edited by the value editor as a string. This is a convenience method, identical
   * in behavior to {@link #getValue()} <code>.toString()</code>
   * @return the value currently edited by the value editor as a string.
   */
  String getStringValue();

  /**
   * Sets the value currently edited by the value editor. Implementors should ensure that the value tallies with
   * the definition of the underlying field. If the supplied value does not match the field definition, implementors
   * should set a default value instead.
   * @param value the value to be edited by the value editor.
   */
  void setValue(Object value);

  /**
   * Register a property change Listener
   * @param	pcl	new listener
   */
  void addPropertyChangeListener(PropertyChangeListener pcl);

  /**
   * Remove a property change Listener
   * @param	pcl	listener to remove
   */
  void removePropertyChangeListener(PropertyChangeListener pcl);
}
