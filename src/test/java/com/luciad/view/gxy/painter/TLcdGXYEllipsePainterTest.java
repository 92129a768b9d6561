/*
 * Paints one ellipse layer into images in two paint modes and checks sample pixels. A second test
 * checks that a creation click snaps an ellipse's center to a target on the same layer. The
 * painter serves as both painter provider and editor provider, and the layer is editable. The
 * paint helper draws the layer into a fresh transparent 200 by 100 image, so untouched pixels read
 * 0.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.Point;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A layer hands its paint modes to the ellipse painter as painter modes: the body is painted for the
 * layer's bodies mode, the handles (lines from the center to the axis ends, hot points there) only
 * for its handles mode.
 */
class TLcdGXYEllipsePainterTest {

  @Test
  void paintsTheBodyForTheBodiesModeAndTheHandlesOnlyForTheHandlesMode() {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdVectorModel model = new TLcdVectorModel(reference, new TLcdModelDescriptor());
    model.addElement(new TLcdXYEllipse(0, 0, 60, 30, 0), ILcdModel.NO_EVENT);
    TLcdGXYEllipsePainter painter = new TLcdGXYEllipsePainter();
    // FILLED makes the body cover interior pixels such as (130, 35), not only the outline.
    painter.setMode(TLcdGXYEllipsePainter.FILLED);
    TLcdGXYLayer layer = new TLcdGXYLayer(model);
    layer.setGXYPainterProvider(painter);
    layer.setGXYEditorProvider(painter);
    layer.setEditable(true);
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    view.setWorldOrigin(new TLcdXYPoint(0, 0), false);
    view.setViewOrigin(new Point(100, 50), false);
    // At scale 1 one world unit is one pixel, so the center sits at pixel (100, 50) and the end of
    // the 60-long axis at (160, 50).
    view.setScale(1, false);

    // Both modes include ALL and differ only in BODIES versus HANDLES.
    BufferedImage bodies = paint(layer, view, ILcdGXYLayer.ALL | ILcdGXYLayer.BODIES);
    BufferedImage handles = paint(layer, view, ILcdGXYLayer.ALL | ILcdGXYLayer.HANDLES);
    // (130, 35) lies inside the ellipse off its axes; (130, 50) on the line to the handle at (160, 50),
    // whose hot point reaches (162, 50) outside the ellipse.
    assertNotEquals(0, bodies.getRGB(130, 35));
    // In bodies mode (162, 50) stays empty, because it lies beyond the ellipse's right end at x
    // 160.
    assertEquals(0, bodies.getRGB(162, 50));
    // In handles mode the interior stays empty, so the body is not painted.
    assertEquals(0, handles.getRGB(130, 35));
    assertNotEquals(0, handles.getRGB(130, 50));
    assertNotEquals(0, handles.getRGB(162, 50));
  }

  @Test
  void centerSnapsToTargetOfSameLayerWithoutTransformation() {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()));
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    // Zero axes at the origin mean the center found afterwards comes only from the snap.
    TLcdXYEllipse ellipse = new TLcdXYEllipse(0, 0, 0, 0, 0);
    TLcdGXYEllipsePainter painter = new TLcdGXYEllipsePainter();
    painter.setObject(ellipse);
    // Without a transformation class, the target's coordinates are used as they are.
    painter.setModelModelTransformationClass(null);
    TLcdGXYContext context = new TLcdGXYContext(view, layer);
    context.setSnapTarget(new TLcdXYPoint(10, 5));
    context.setSnapTargetLayer(layer);

    // 0x200: the first creation click places the center.
    painter.edit(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(), 0x200, context);

    assertEquals(10, ellipse.getCenter().getX(), 1e-9);
    assertEquals(5, ellipse.getCenter().getY(), 1e-9);
  }

  /**
   * A TYPE_INT_ARGB image starts fully transparent, so getRGB returns 0 wherever nothing was
   * drawn.
   */
  private static BufferedImage paint(TLcdGXYLayer aLayer, TLcdGXYViewJPanel aView, int aMode) {
    BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
    aLayer.paint(image.createGraphics(), aMode, aView);
    return image;
  }
}
