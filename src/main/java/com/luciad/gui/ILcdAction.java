package com.luciad.gui;

import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * <p/>
 * This interface is the common interface typically given to interactive controllers or commands.
 * </p>
 */
public interface ILcdAction extends ILcdPropertyChangeSource, ActionListener, Serializable {

  /**
   * Returns the value stored with the given key.
   *
   * @param aKey the key of the property.
   * @return the value stored with the key.
   */
  Object getValue( String aKey );

  /**
   * Stores a value with the given key.
   *
   * @param aKey the key of the property.
   * @param aValue the value to store.
   */
  void putValue( String aKey, Object aValue );

  /**
   * Defines whether the action is enabled.
   * @param aEnable Indicates whether the command is enabled or not.
   */
  void setEnabled( boolean aEnable );

  /**
   * Indicates whether the command is enabled.
   *
   * @return a boolean
   */
  boolean isEnabled();
}
