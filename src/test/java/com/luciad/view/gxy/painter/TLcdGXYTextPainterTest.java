/*
 * Measures the bounds a text painter gives for two texts that differ only in their line ending,
 * "\n" against "\r\n", and checks that the widths match. Each measurement builds its own view,
 * layer and off-screen graphics, so the two calls share no state.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class TLcdGXYTextPainterTest {

  @Test
  void windowsLineEndingsGiveTheSameBoundsAsPlainOnes() throws Exception {
    // The first line, six characters, is the widest, so if the carriage return were measured as
    // part of it, that width would come out larger than in the plain case.
    assertEquals(boundsOf("wwwwww\nw").getWidth(), boundsOf("wwwwww\r\nw").getWidth(), 1e-9);
  }

  /**
   * Sets up a 200 by 100 view in a grid reference and a text at the origin with all its other
   * numeric arguments zero, and returns the bounds the painter writes into a fresh bounds object.
   */
  private static TLcdXYBounds boundsOf(String aText) throws Exception {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    TLcdGXYTextPainter painter = new TLcdGXYTextPainter();
    painter.setObject(new TLcdXYText(aText, 0, 0, 0, 0, 0, 0, 0));
    TLcdXYBounds bounds = new TLcdXYBounds();
    // The painter writes its result into the given bounds rather than returning it, which is why
    // an empty bounds object is created just before.
    painter.boundsSFCT(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), 1,
                       new TLcdGXYContext(view, new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()))), bounds);
    return bounds;
  }
}
