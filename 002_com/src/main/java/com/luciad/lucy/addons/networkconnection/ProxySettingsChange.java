/*
 * Undoable command that switches a target's proxy settings between a snapshot taken at
 * construction and a given set of new values. Redo copies the new values in, and undo copies the
 * snapshot back.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.lucy.util.InMemoryProperties;
import com.luciad.lucy.util.language.Language;

/**
 * Undo/redo for proxy settings.
 */
class ProxySettingsChange extends Command {
  /**
   * Private in-memory copy, so later edits to the target don't alter what undo restores.
   */
  private ProxySettings previousSettings = new ProxySettings(new InMemoryProperties(), "prev");
  private ProxySettings newSettings;
  private ProxySettings target;

  ProxySettingsChange(ProxySettings aTarget, ProxySettings aNewSettings) {
    super(Language.getString("Proxy settings"));
    target = aTarget;
    newSettings = aNewSettings;

    // The snapshot is taken here, so the command must be built before the target is changed.
    previousSettings.copyFrom(target);
  }

  protected void redoImpl() throws UndoException {
    target.copyFrom(newSettings);
  }

  protected void undoImpl() throws UndoException {
    target.copyFrom(previousSettings);
  }
}
