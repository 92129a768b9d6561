/*
 * Makes a proxy-settings change undoable. The constructor snapshots the live settings into a
 * private in-memory ProxySettings, redo copies the new values onto the live settings, and undo
 * copies the snapshot back. The snapshot is taken at construction, so the undoable must be created
 * before the new values reach the live settings.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * {@code Undoable} wrapper for a {@link ProxySettings}.
 */
class ProxySettingsUndoable extends ALinUndoable {
  /**
   * Backed by its own TLcyProperties, so the snapshot stays separate from the live preferences.
   */
  private ProxySettings previousSettings = new ProxySettings(new TLcyProperties(), "prev");

  /**
   * Read when redo runs, so later edits to this object change what redo applies.
   */
  private ProxySettings newSettings;
  private ProxySettings actualSettings;

  ProxySettingsUndoable(ProxySettings aActualModel, ProxySettings aNewModel) {
    super(TLcyLang.getString("Proxy settings"));
    actualSettings = aActualModel;
    newSettings = aNewModel;
    previousSettings.copyFrom(actualSettings);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    actualSettings.copyFrom(newSettings);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    actualSettings.copyFrom(previousSettings);
  }
}
