/*
 * Subclasses pass only a display name; the translator always comes from
 * TLcyLang.getStringTranslator(), fetched once each time an undoable is built.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.gui.ALcdUndoable;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Base class of the undoables of Lucy: an {@link ALcdUndoable} whose undo and redo names are
 * translated with the string translator of Lucy, as the other undoables of Lucy (see
 * {@link UndoUtil}) are.
 */
public abstract class ALinUndoable extends ALcdUndoable {

  protected ALinUndoable(String aDisplayName) {
    super(aDisplayName, TLcyLang.getStringTranslator());
  }
}
