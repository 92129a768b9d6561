/*
 * Undoable for a single selection color edit. It holds the properties, one key, and the colors
 * before and after. Undo or redo puts the old or the new color back under that key.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.gui.AbstractUndoable;
import com.luciad.gui.UndoException;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Color;

class SelectionColorUndoable extends AbstractUndoable {

  private final ALcyProperties preferences;
  private final Color oldColor;
  private final Color newColor;
  private final String key;

  public SelectionColorUndoable(ALcyProperties aPreferences,
                                String aName,
                                Color aOldColor,
                                Color aNewColor,
                                String aKey) {
    super(aName);
    preferences = aPreferences;
    oldColor = aOldColor;
    newColor = aNewColor;
    key = aKey;
  }

  /**
   * The change is already applied when the undoable is fired, so the constructor puts nothing;
   * redo only re-puts newColor.
   */
  protected void redoImpl() throws UndoException {
    preferences.putColor(key, newColor);
  }

  protected void undoImpl() throws UndoException {
    preferences.putColor(key, oldColor);
  }
}
