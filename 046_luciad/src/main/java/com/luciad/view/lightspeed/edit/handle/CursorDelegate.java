/*
 * Forwards CursorHolder reads and writes to the owning TranslateDragHandler, so the cursor is
 * stored only in the owner.
 */
package com.luciad.view.lightspeed.edit.handle;

import com.luciad.internal.samples.common.CursorHolder;

import java.awt.Cursor;

class CursorDelegate implements CursorHolder {

  /* package */ CursorDelegate(TranslateDragHandler aOwner) {
    myOwner = aOwner;
  }

  @Override
  public void setCursor(Cursor aCursor) {
    myOwner.setCursor(aCursor);
  }

  @Override
  public Cursor getCursor() {
    return myOwner.getCursor();
  }

  final TranslateDragHandler myOwner;
}
