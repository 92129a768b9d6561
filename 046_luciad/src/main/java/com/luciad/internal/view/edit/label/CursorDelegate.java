/*
 * Lets cursor support reach the drag interaction through the CursorTarget interface; getting and
 * setting the cursor both pass straight to the interaction.
 */
package com.luciad.internal.view.edit.label;

import com.luciad.internal.samples.common.CursorTarget;

import java.awt.Cursor;

class CursorDelegate implements CursorTarget {

  final ShapeDragInteraction interaction;
  final LabelMoveTool owner;

  CursorDelegate(ShapeDragInteraction aInteraction, LabelMoveTool aOwner) {
    interaction = aInteraction;
    owner = aOwner;
  }

  @Override
  public void setCursor(Cursor aCursor) {
    interaction.setCursor(aCursor);
  }

  @Override
  public Cursor getCursor() {
    return interaction.getCursor();
  }
}
