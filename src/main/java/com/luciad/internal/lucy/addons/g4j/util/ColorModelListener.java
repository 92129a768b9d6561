package com.luciad.internal.lucy.addons.g4j.util;

/**
 * Something that wants to be notified when a color changes.
 */
public interface ColorModelListener {

  /**
   * Called when the color is changed.
   * @param aColorEvent the event that describes the modification.
   */
  void colorChanged( ColorEvent aColorEvent );
}
