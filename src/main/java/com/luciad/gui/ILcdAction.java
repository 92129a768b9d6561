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
   * The key used for storing the name of the action.
   */
  String NAME = "Name";

  /**
   * The key used for storing a short description of the action, e.g. for a tool tip.
   */
  String SHORT_DESCRIPTION = "ShortDescription";

  /**
   * The key used for storing a small icon for the action, e.g. for a tool bar button.
   */
  String SMALL_ICON = "SmallIcon";

  /**
   * The key used for storing a key stroke to use as the accelerator of the action.
   */
  String ACCELERATOR_KEY = "AcceleratorKey";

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
