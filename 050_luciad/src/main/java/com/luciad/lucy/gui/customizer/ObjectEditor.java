package com.luciad.lucy.gui.customizer;

import com.luciad.gui.UndoableSource;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeListener;

/**
 * <p>Panel that allows a user to edit values related to a domain object.</p>
 * <p/>
 * <p>Each customizer panel operates on a specific type of domain
 * object, e.g. a popup template specialized in editing the content of a specific object.</p>
 * <p/>
 * <p>The <code>ObjectEditor</code> interface defines the API for a Panel that can be used for
 * editing a specific domain object.</p>
 * <p/>
 * <p>To associate the <code>ObjectEditor</code> with the editing of a particular
 * domain object type, the <code>CustomizerPanelProvider</code> is introduced. Note that, while an
 * <code>ObjectEditor</code> only edits a specific instance, the <code>CustomizerPanelProvider</code>
 * instances typically operate on a full class of objects, e.g. all shapes.</p>
 */
public interface ObjectEditor extends UndoableSource, ILcdPropertyChangeSource {

  /**
   * Name that will be used for the panel and/or its tab.
   */
  static final String NAME = "Name";

  /**
   * A short description of the object edited by this panel.
   */
  static final String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * A long description of the object edited by this panel.
   */
  static final String LONG_DESCRIPTION = "LongDescription";

  /**
   * A panel icon (small version) or <code>null</code> when it does not have an icon.
   */
  static final String SMALL_ICON = "SmallIcon";

  /**
   * A boolean value that indicates whether the panel is pinned inside the tray.
   */
  static final String HINT_PINNED = "HintPinned";

  /**
   * Suggested horizontal alignment for the panel.
   */
  public static final String LCD_HORIZONTAL_ALIGNMENT = "lcdHorizontalAlignment";

  /**
   * Returns an object associated with this tab pane described by the specified key.
   * The following keys are typically used
   * <ul>
   * <li>{@link #NAME} <code>String</code> the name of this tab pane</li>
   * <li>{@link #SHORT_DESCRIPTION} <code>String</code> a short description of the object that can be edited in this pane (popup description)</li>
   * <li>{@link #LONG_DESCRIPTION} <code>String</code> a longer description of the object that can be edited in this pane (e.g. tooltip description)</li>
   * <li>{@link #SMALL_ICON} <code>GuiIcon</code> a small icon to represent the object editor panel</li>
   * </ul>
   *
   * @param key a unique key identifying the value to retrieve
   * @return the value of the specified key or <code>null</code> if the key does not exist
   */
  Object getValue(String key);

  /**
   * Adds the key-value pair to the object editor panel, replacing any previous values or
   * adds a new value if no previous value was specified for this key.
   * Additionally, the implementation should fire a <code>PropertyChangeEvent</code> to all listeners.
   *
   * @param key   a unique key identifying the values
   * @param value the new value that the key will have, could be <code>null</code>
   */
  void putValue(String key, Object value);

  // See Component.getPropertyChangeListeners
  PropertyChangeListener[] getPropertyChangeListeners();

  // See Component.addPropertyChangeListener
  void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener);

  // See Component.removePropertyChangeListener
  void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aPropertyChangeListener);

  // See Component.getPropertyChangeListeners
  PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName);

  /**
   * Indicates whether this editor has changes to apply or not.
   * @return <code>true</code> when the editor has changes pending, <code>false</code> when not
   */
  boolean isChangesPending();

  /**
   * Indicates whether changes being edited by this editor are currently valid.
   * @return <code>true</code> when no errors were found in the panel controls, <code>false</code> when some weren't.
   */
  boolean isChangesValid();

  /**
   * Indicates whether this editor can edit the given object.
   * @param aObjectToEdit the object that is to be edited by this editor.
   * @return <code>true</code> when this editor can edit the given object, <code>false</code> when not
   */
  boolean canSetObject(Object aObjectToEdit);

  /**
   * Sets the panels edit subject.
   *
   * @param aObjectToEdit the object this <code>ObjectEditor</code> has to edit.
   * @throws IllegalArgumentException when <code>canSetObject(aObjectToEdit) == false</code>
   * @see ObjectEditor#canSetObject
   */
  void setObject(Object aObjectToEdit);

  /**
   * Returns the object that was assigned to <code>setObject(Object)</code> or <code>null</code>.
   *
   * @see ObjectEditor#setObject
   */
  Object getObject();

  /**
   * <p>Applies the changes to the edited object.</p>
   * <p>When changes are applied successfully, the implementation resets the 'pending' state of the changes.</p>
   *
   * @return <code>true</code> when the changes are successfully applied and there are no pending changes anymore,
   *         <code>false</code> when not
   */
  boolean applyChanges();

  /**
   * <p>Reverts the changes to the state of the edited object.</p>
   * <p>When changes are reverted successfully, the implementation resets the 'pending' state of the changes.</p>
   */
  void cancelChanges();

}
