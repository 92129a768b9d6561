/*
 * Places an arc's center with a first creation click on a 200 by 100 view. The view's world
 * reference is the model's own grid reference, and a snap target at (10, 5) lies on the same
 * layer. With no model-to-model transformation class, the painter takes the target's coordinates
 * unchanged, so the center lands at (10, 5).
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class TLcdGXYArcPainterTest {

  @Test
  void centerSnapsToTargetOfSameLayerWithoutTransformation() {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()));
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    // The arc is degenerate at the origin, so any other center found afterwards comes from the
    // snap.
    TLcdXYArc arc = new TLcdXYArc(0, 0, 0, 0, 0, 0, 0);
    TLcdGXYArcPainter painter = new TLcdGXYArcPainter();
    painter.setObject(arc);
    // A null class means that no transformation is used.
    painter.setModelModelTransformationClass(null);
    TLcdGXYContext context = new TLcdGXYContext(view, layer);
    // The snap target and its layer are both set, and the layer is the same one the context is
    // built for.
    context.setSnapTarget(new TLcdXYPoint(10, 5));
    context.setSnapTargetLayer(layer);

    // 0x200: the first creation click places the center.
    painter.edit(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), 0x200, context);

    // The tolerance of 1e-9 absorbs rounding on the way through the view.
    assertEquals(10, arc.getCenter().getX(), 1e-9);
    assertEquals(5, arc.getCenter().getY(), 1e-9);
  }
}
