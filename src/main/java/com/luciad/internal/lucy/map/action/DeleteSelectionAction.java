package com.luciad.internal.lucy.map.action;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdDeleteSelectionAction;

/**
 * Deletes the selected objects from the view, using the Lucy translations.
 */
public final class DeleteSelectionAction extends TLcdDeleteSelectionAction {

  /**
   * Uses the Lucy name and translator in place of the defaults of the base class.
   */
  public DeleteSelectionAction(ILcdView aView) {
    super(aView);
    setName(TLcyLang.getString("Delete"));
    setStringTranslator(TLcyLang.getStringTranslator());
  }
}
