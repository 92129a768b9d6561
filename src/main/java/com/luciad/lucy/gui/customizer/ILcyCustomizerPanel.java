package com.luciad.lucy.gui.customizer;

import com.luciad.gui.ILcdUndoableSource;
import com.luciad.util.ILcdPropertyChangeSource;

import java.beans.PropertyChangeListener;

/**
 * A customizer panel represents a graphical editor for an object. The object is not specified a-priori but instead is fed (and possibly withdrawn)
 * using the setObject method.
 * <p/>
 * A customizer panel can be created using an <code>ILcyCustomizerPanelFactory</code>.
 */
public interface ILcyCustomizerPanel
    extends ILcdUndoableSource, ILcdPropertyChangeSource {

  /**
   * The key of the name property of the customizer panel, to be used with the
   * <code>getValue()</code> and <code>putValue()</code> methods.
   */
  public static final String NAME = "Name";

  /**
   * The short description of the customizer panel. This property is useful when your customizer panel is shown in a tab on a dialog. It indicates
   * the kind of stuff that they can edit here.
   */
  public final static String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * The long description of the customizer panel. This property is useful when your customizer panel is shown in a tab on a dialog. It indicates
   * the kind of stuff that they can edit here.
   */
  public final static String LONG_DESCRIPTION = "LongDescription";

  /**
   * An icon for the customizer panel. This property is useful when your customizer panel is shown in a tab on a dialog. It illustrates what type
   * of stuff they can edit here.
   */
  public final static String SMALL_ICON = "SmallIcon";

  /**
   * A hint from the caller (i.e. the code using the customizer panel) to indicate that the panel is pinned.
   * <p/>
   * This hint only contains an indication to the panel, but panels aren't required to follow these instructions.
   */
  public static final String HINT_PINNED = "HintPinned";

  /**
   * hint to be used to indicate the horizontal alignment of the preferred location of a panel
   * embedded in another panel.
   */
  public static final String HORIZONTAL_ALIGNMENT_HINT = "lcdHorizontalAlignment";

  /**
   * Returns the current value for a property of the customizer.
   *
   * @param aKey the key of the property.
   *
   * @return the value associated with the property.
   */
  public Object getValue(String aKey);

  /**
   * Changes the value of a property of this customizer panel.
   *
   * @param aKey   the key of the property.
   * @param aValue the new value for the property.
   */
  public void putValue(String aKey, Object aValue);

  /**
   * Returns an array of <code>PropertyChangeListener</code>s for the current component.
   */
  PropertyChangeListener[] getPropertyChangeListeners();

  /**
   * Adds the given property change listener to the current component listening to change of the provided property.
   *
   * @param aPropertyName The name of the property. Can be one of the predefined strings in ILcyCustomizerPanel, or any other property name
   *                      such as "name".
   * @param aListener     The PropertyChangeListener to associate with the component.
   */
  void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener);

  /**
   * Removes the given property change listener of the provided property.
   *
   * @param aPropertyName The name of the property. Can be one of the predefined strings in ILcyCustomizerPanel, or any other property name
   *                      such as "name".
   * @param aListener     The PropertyChangeListener to remove.
   */
  void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener);

  /**
   * Returns an array of <code>PropertyChangeListener</code>s associated with the named property.
   *
   * @param aPropertyName The name of the property. Can be one of the predefined strings in ILcyCustomizerPanel, or any other property name
   *                      such as "name".
   */
  PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName);

  /**
   * Whether this panel contains changes that have not been applied yet. If the changes pending property is <code>true</code>
   * then calling the <code>{@link #applyChanges()}</code> method should make a difference in the edited domain object.
   * If the property is <code>false</code>, then the domain object is up to date with the changes made in the panel.
   */
  boolean isChangesPending();

  /**
   * Returns whether the current changes (those pending in the panel) are valid. If <code>false</code> is returned,
   * then a call to <code>applyChanges()</code> will likely fail.
   */
  boolean isChangesValid();

  /**
   * Returns whether you can set the provided object for this customizer panel.
   *
   * @param aObject the object to set.
   *
   * @return true if you can set that object into this customizer panel, or false otherwise.
   */
  boolean canSetObject(Object aObject);

  /**
   * Updates the customizer panel. Either loads or reloads the data from the new object. You should only call
   * this method if the <code>canSetObject()</code> method returned <code>true</code>.
   *
   * @param aObject The object to edit in this customizer.
   */
  void setObject(Object aObject);

  /**
   * Returns the object being edited in this panel. If none, <code>null</code> is returned.
   *
   * @return the object being edited in this panel.
   */
  Object getObject();

  /**
   * Checks the contents of the panel and applies them to the edited object.
   *
   * @return true to indicate that the object has been updated using the current entries, or false otherwise.
   */
  boolean applyChanges();

  /**
   * Cancels the changes to the panel, and updates the customizer panel
   * to represent the state of the object being edited.
   */
  void cancelChanges();

}
