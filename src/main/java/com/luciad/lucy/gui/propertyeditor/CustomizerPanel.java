package com.luciad.lucy.gui.propertyeditor;

import com.luciad.gui.UndoableSource;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeListener;

/**
 * Interface for a Component used to edit the properties of some object.
 *
 * <p/>
 * Example usage:
 * <pre>
 *  CustomizerPanel myCustomizerPanel = ...;
 *  myCustomizerPanel.putValue(CustomizerPanel.NAME_KEY, "My Customizer");
 *  myCustomizerPanel.setObject(someObject);
 * </pre>
 *
 * <p/>
 * ILcyCustomizerPanel contain properties in the same way that actions do. The keys listed here are recommended, but it
 * is possible to use any keys that are wanted.
 *
 * @see BaseCustomizerPanel
 */
public interface CustomizerPanel extends UndoableSource, ILcdPropertyChangeSource {

  /**
   * Key to get/set the name of the customizer panel
   */
  String NAME_KEY = "Name";

  /**
   * Key to get/set the short description of the customizer panel
   */
  String SHORT_DESCRIPTION_KEY = "ShortDescription";

  /**
   * Key to get/set the long description of the customizer panel
   */
  String LONG_DESCRIPTION_KEY = "LongDescription";

  /**
   * Key to get/set the small icon representing this customizer panel
   */
  String SMALL_ICON_KEY = "SmallIcon";

  /**
   * Key to check whether this customizer panel should be pinned on the map, if possible
   */
  String HINT_PINNED_KEY = "HintPinned";

  /**
   * Key to get/set the horizontal alignment property of the split pane containing the customizer panel, set with a LCD
   * constant.
   */
  String LCD_HORIZONTAL_ALIGNMENT_KEY = "lcdHorizontalAlignment";

  /**
   * Returns the value associated with the specified key.
   *
   * @param key Identification of the value
   * @return The value of the specified property
   * @see #putValue(String, Object)
   */
  Object getValue(String key);

  /**
   * Sets the value associated with the specified key. Fires a PropertyChangeEvent to all registered listeners if the
   * new value is different from the old value for a recognized key.
   * <p/>
   * A PropertyChangeEvent will be fired if the specified property exists and the old and new values if different.
   *
   * @param key   Identification of the value
   * @param value The new value of the property
   * @see #getValue(String)
   */
  void putValue(String key, Object value);

  /**
   * Returns all registered property listeners. Listeners registered to listen for a specific
   * property are not included in the result. For that, see {@link #getPropertyChangeListeners(String)}.
   *
   * @return All property change listeners registered to listen for all properties, possibly none.
   */
  PropertyChangeListener[] getPropertyChangeListeners();

  /**
   * Adds a property change listener for a specific property. The listener will be invoked only when a call on
   * firePropertyChange with the corresponding property name is made.
   *
   * @param propertyName The name of the property to listen to
   * @param listener     The property change listener to be added
   * @see #removePropertyChangeListener(String,java.beans.PropertyChangeListener)
   */
  void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

  /**
   * Removes a property change listener. If the listener was registered for in combination with a specific
   * property name, then the same property name has to be supplied in this call. If the listener was registered for all
   * properties at once, then supply <code>null</code> as <code>propertyName</code>.
   *
   * @param propertyName The name of the property the listener is registered for or <code>null</code> if the listener
   *                     was added for all properties at once.
   * @param listener     The PropertyChangeListener to be removed
   * @see #addPropertyChangeListener(String,java.beans.PropertyChangeListener)
   */
  void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

  /**
   * Returns all the property change listeners registered to listen for the given property.
   *
   * @param propertyName The name of the property to listen to
   * @return All property change listeners registered to listen for the given property, possibly none.
   * @see #addPropertyChangeListener(String,java.beans.PropertyChangeListener)
   * @see #removePropertyChangeListener(String,java.beans.PropertyChangeListener)
   * @see #getPropertyChangeListeners()
   */
  PropertyChangeListener[] getPropertyChangeListeners(String propertyName);

  /**
   * Returns whether there are any unapplied changes.
   *
   * @return <code>true</code> if there are unapplied changes; <code>false</code> otherwise.
   */
  boolean isChangesPending();

  /**
   * Returns whether the unapplied changes in this panel are currently valid. It is recommended to disable the Apply
   * button when the changes are not valid.
   *
   * @return <code>true</code> if the pending changes are valid, <code>false</code> if this panel currently contains
   * invalid data.
   */
  boolean isChangesValid();

  /**
   * Returns whether this customizer panel can be used to edit given object. When more-specific requirements must be
   * checked, they can be checked here too.
   *
   * @param object The object that must be checked.
   * @return <code>true</code>if the given object can be edited in this implementation, <code>false</code> otherwise.
   */
  boolean canSetObject(Object object);

  /**
   * Sets the object to be edited in this customizer panel. Based on this object, the contents of the customizer panel
   * must be set so that the user can perform a modification of the given object.
   *
   * @param newValue the new value
   */
  void setObject(Object newValue);

  /**
   * Returns the object that is edited in this customizer panel.
   *
   * @return the object
   */
  Object getObject();

  /**
   * Attempts to apply the current changes to  the object being modified by this customizer panel. Undoable actions can
   * be generated for modifying the object.
   *
   * @return <code>true</code> if the changes were correctly applied; <code>false</code> if something went wrong and the
   * changes could not be applied.
   */
  boolean applyChanges();

  /**
   * Attempts to cancel the current changes made in this customizer panel and restore it to the state it was in when
   * setObject was last called, or the creation of this customizer panel in case setObject was never called.
   */
  void cancelChanges();
}
