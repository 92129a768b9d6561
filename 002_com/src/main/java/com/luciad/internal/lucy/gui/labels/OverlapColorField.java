/*
 * Color map editor for the owner's overlap colors that returns no action for index 4 and the
 * superclass action for every other index.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.gui.binding.ColorMapEditor;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.text.Format;

class OverlapColorField extends ColorMapEditor {
  final AbstractColorStylePanel owner;

  OverlapColorField(AbstractColorStylePanel owner, ALcyProperties propertySet, String flagsKey, String binsKey, Format fmt, int mode) {
    // Flags key, bins key, format and mode go straight to ColorMapEditor; owner is only stored.
    super(propertySet, flagsKey, binsKey, fmt, mode);
    this.owner = owner;
  }

  @Override
  protected ILcdAction createAction(int i) {
    if (i == 4) {
      return null;
    }
    return super.createAction(i);
  }

}
