/*
 * Setting an icon on a clone of a ViewPointPainterEditor must leave the original's icon unchanged.
 */
package com.luciad.internal.lucy.viewpoint;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.gui.TLcdSymbol;
import org.junit.jupiter.api.Test;

class ViewPointPainterEditorTest {

  @Test
  void cloneDoesNotShareTheIconPainter() {
    ViewPointPainterEditor original = new ViewPointPainterEditor();
    TLcdSymbol icon = new TLcdSymbol();
    original.setIcon(icon);

    ViewPointPainterEditor copy = (ViewPointPainterEditor) original.clone();
    // Only the copy gets a new icon, and the original must still return the very same instance it
    // was given.
    copy.setIcon(new TLcdSymbol(TLcdSymbol.CIRCLE));

    assertSame(icon, original.getIcon());
  }
}
