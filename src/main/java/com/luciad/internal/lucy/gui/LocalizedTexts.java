package com.luciad.internal.lucy.gui;

import com.luciad.gui.ILcdAction;

import javax.swing.Action;

/**
 * A copy of the initial texts of an action. These texts are used as message format patterns
 * into which the format arguments are substituted.
 */

final class LocalizedTexts {
  final String name;
  final String shortDescription;
  final String longDescription;

  LocalizedTexts(ILcdAction action) {
    // Each value must be a String or null, otherwise the cast throws. Null entries are skipped
    // when the texts are applied.
    this.name = (String) action.getValue(Action.NAME);
    this.shortDescription = (String) action.getValue(Action.SHORT_DESCRIPTION);
    this.longDescription = (String) action.getValue(Action.LONG_DESCRIPTION);
  }
}
