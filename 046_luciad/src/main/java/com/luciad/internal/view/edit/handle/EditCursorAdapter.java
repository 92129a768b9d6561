/*
 * Exposes the cursor of an EditHandleInteraction through the CursorHolder interface, forwarding
 * both get and set, so the interaction can be registered with CursorRegistry.
 */
package com.luciad.internal.view.edit.handle;

import com.luciad.internal.samples.common.CursorHolder;

import java.awt.Cursor;

class EditCursorAdapter implements CursorHolder {
  final EditHandleInteraction interaction;

  EditCursorAdapter(EditHandleInteraction aInteraction) {
    interaction = aInteraction;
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
