/*
 * Builds DeleteAction instances for a view, each named with the localized "Delete" string and
 * given the language string translator.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.util.language.Language;
import com.luciad.view.DeleteAction;
import com.luciad.view.ILcdView;

/**
 * Factory for delete actions.
 */
public final class DeleteActionFactory {
  private DeleteActionFactory() {
  }

  public static DeleteAction createDeleteAction(ILcdView mapView) {
    DeleteAction p = new DeleteAction(mapView);
    p.setName(Language.getString("Delete"));
    p.setStringTranslator(Language.getStringTranslator());
    return p;
  }
}
