package com.luciad.lucy.gui;

import com.luciad.util.ILcdPropertyChangeSource;

import java.io.Serializable;

/**
 * An <code>ILcyActiveSettable</code> functions in a similar way as a toggle button:
 * the object can be in an active state or in a not-active state.
 * Example: an interaction mode for an object in the Graphics Framework can be active or not-active.
 */
public interface ILcyActiveSettable extends ILcdPropertyChangeSource, Serializable {

  /**
   * Static value defined for active settables. Usually indicates if the active settable should be treated as a default one.
   */
  String DEFAULT = "Default";

  /**
   * Static value defined for active settables. Usually indicates a name for the active settable.
   */
  String NAME = "Name";

  /**
   * Static value defined for active settables. Usually indicates a short description for the active settable.
   */
  String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * Static value defined for active settables. Usually indicates a long description for the active settable.
   */
  String LONG_DESCRIPTION = "LongDescription";

  /**
   * Static value defined for active settables. Usually contains the small icon for the active settable.
   */
  String SMALL_ICON = "SmallIcon";

  /**
   * This property indicates whether the corresponding active settable is
   * visible in the GUI. The value is a <code>Boolean</code>: a
   * <code>Boolean.TRUE</code> value indicates that the object is visible,
   * whereas <code>Boolean.FALSE</code> indicates that it is hidden.
   */
  public static final String VISIBLE = "Visible";

  /**
   * Key for the small icon shown when the active settable is selected.
   *
   * @see #getValue(String)
   * @see #putValue(String, Object)
   */
  public static final String SMALL_SELECTED_ICON = "SmallSelectedIcon";

  /**
   * Key for determining whether the action name should be shown in the GUI, or not.
   */
  public static final String SHOW_ACTION_NAME = "ShowActionName";

  /**
   * Returns whether this <code>ILcyActiveSettable</code> is active or not.
   *
   * @return <code>true</code> if this <code>ILcyActiveSettable</code> is active,
   *         <code>false</code> otherwise.
   */
  public boolean isActive();

  /**
   * Sets this <code>ILcyActiveSettable</code> to active or not active.
   * All other <code>ILcyActiveSettable</code>s that are in the same group should
   * be deactivated.
   *
   * @param aActive <code>true</code> if this <code>ILcyActiveSettable</code> should be active,
   *                <code>false</code> if it should be not active.
   */
  public void setActive( boolean aActive );

  /**
   * Gets the value of the property with the specified key.
   *
   * @param aKey the key used to query the value.
   * @return the value (a serializable object) mapped to this key, or <code>null</code> if not set.
   */
  public Object getValue( String aKey );

  /**
   * Adds or modifies a property in the Map of this object.
   *
   * @param aKey   the key to add or change.
   * @param aValue the new value for this key.
   */
  public void putValue( String aKey, Object aValue );

  /**
   * Sets the enabled state of this <code>ILcyActiveSettable</code>.
   *
   * @param aEnabled the value which indicates whether this
   *                 <code>ILcyActiveSettable</code> is enabled or not.
   */
  public void setEnabled( boolean aEnabled );

  /**
   * Returns whether this <code>ILcyActiveSettable</code> is enabled or not.
   *
   * @return <code>true</code> if this <code>ILcyActiveSettable</code> is enabled,
   *         <code>false</code> otherwise.
   * @see #setEnabled(boolean)
   */
  public boolean isEnabled();

}
