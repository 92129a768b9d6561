/*
 * Checks that TextSymbolizerLabelPainter passes the caller's Graphics straight to its text painter
 * when computing bounds, with its second constructor argument null.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TextSymbolizerLabelPainterTest {

  @Test
  void boundsWithoutGraphicsProvider() throws Exception {
    // A one-element array lets the anonymous painter record the Graphics it receives, since an
    // inner class can only capture effectively final locals.
    Graphics[] used = new Graphics[1];
    TLcdGXYTextPainter textPainter = new TLcdGXYTextPainter() {
      @Override
      public void boundsSFCT(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) {
        used[0] = aGraphics;
      }
    };
    TextSymbolizerLabelPainter painter = new TextSymbolizerLabelPainter(aObject -> aObject, null, textPainter);
    painter.setObject(new TLcdXYText("label", 0, 0, 1, 1, 0, 0, 0));
    Graphics graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
    painter.boundsSFCT(graphics, 0, null, new TLcdXYBounds());
    assertSame(graphics, used[0]);
  }
}
