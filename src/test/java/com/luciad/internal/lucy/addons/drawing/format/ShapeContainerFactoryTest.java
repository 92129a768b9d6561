/*
 * Checks that setting a new icon on the drawing's icon painter resizes its selection icon to
 * match.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.TLcdSymbol;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import org.junit.jupiter.api.Test;

import java.awt.Color;

class ShapeContainerFactoryTest {

  @Test
  void selectionIconIsSizedFromTheNewIcon() {
    TLcdGXYIconPainter painter = (TLcdGXYIconPainter) ShapeContainerFactory.createIconPainterContainer().getPointPainterProvider();
    painter.setIcon(new TLcdSymbol(TLcdSymbol.FILLED_RECT, 20, Color.red));
    // A symbol of size 20 yields a selection icon of size 22, two larger than the new icon.
    assertEquals(22, ((TLcdSymbol) painter.getSelectionIcon()).getSize());
  }
}
