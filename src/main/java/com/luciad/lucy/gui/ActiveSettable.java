package com.luciad.lucy.gui;

import com.luciad.util.ILcdPropertyChangeSource;

import java.io.Serializable;

/**
 * Interface for creating active settables. An active settable can be used inside an
 * <code>ILcyActionBar</code>. It has an active state, an enabled state and a set of key/value
 * properties. Changes can be observed through the <code>ILcdPropertyChangeSource</code> methods.
 * @see ILcyActionBar
 */
public interface ActiveSettable extends ILcdPropertyChangeSource, Serializable {

  /**
   * Keys for getValue and putValue. SMALL_ICON, SHORT_DESCRIPTION and LONG_DESCRIPTION have the
   * same strings as the ApplicationPane keys of the same names.
   */
  public static final String DEFAULT = "Default";
  /**
   * ItemInfo.getText reads this key as the label of a settable. It has the same string as the
   * literal used for a MenuAction, so both kinds take their label from "Name".
   */
  public static final String NAME = "Name";
  public static final String SHORT_DESCRIPTION = "ShortDescription";
  public static final String LONG_DESCRIPTION = "LongDescription";
  public static final String SMALL_ICON = "SmallIcon";
  public static final String VISIBLE = "Visible";
  public static final String SMALL_SELECTED_ICON = "SmallSelectedIcon";
  public static final String SHOW_ACTION_NAME = "ShowActionName";

  /**
   * Returns the active state of the <code>ActiveSettable</code>.
   */
  public boolean isActive();

  /**
   * Sets the active state of the <code>ActiveSettable</code> to the specified state. If the
   * <code>newValue</code> is <code>true</code> the <code>ActiveSettable</code> will be selected.
   * Otherwise it will be unselected.
   */
  public void setActive(boolean newValue);

  /**
   * Retrieves the value stored in the <code>ActiveSettable</code> under the given key.
   * @param key the key of the value.
   */
  public Object getValue(String key);

  /**
   * Stores a value in the <code>ActiveSettable</code> under the specified <code>key</code>.
   * @param key   the key of the value.
   * @param value the value to store.
   */
  public void putValue(String key, Object value);

  /**
   * Sets whether the <code>ActiveSettable</code> is enabled or disabled. A disabled
   * <code>ActiveSettable</code> cannot get selected.
   */
  public void setEnabled(boolean newValue);

  /**
   * Returns <code>true</code> if the <code>ActiveSettable</code> is enabled; <code>false</code>
   * otherwise.
   */
  public boolean isEnabled();
}
