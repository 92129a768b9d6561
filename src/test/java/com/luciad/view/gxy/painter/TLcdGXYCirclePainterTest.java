/*
 * Sets up a circle painter with a snap target at (10, 5) in a context that names no snap target
 * layer. The painter must refuse the target.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class TLcdGXYCirclePainterTest {

  @Test
  void refusesSnapTargetWithoutLayer() {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()));
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    TLcdGXYCirclePainter painter = new TLcdGXYCirclePainter();
    // The painter is given a zero-radius circle at the origin to edit.
    painter.setObject(new TLcdXYCircle(0, 0, 0));
    // The context knows the view and the painted layer, but setSnapTargetLayer is never called on
    // it.
    TLcdGXYContext context = new TLcdGXYContext(view, layer);
    context.setSnapTarget(new TLcdXYPoint(10, 5));

    // acceptSnapTarget needs a Graphics, and an image of the view's size supplies one.
    assertFalse(painter.acceptSnapTarget(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), context));
  }
}
