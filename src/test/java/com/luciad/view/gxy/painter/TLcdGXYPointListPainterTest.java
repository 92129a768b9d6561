/*
 * Paints a three-point polyline with a point list painter in body, handles and reshaping mode, for
 * a context that holds a single click on one of its handles. The test only checks that painting
 * does not throw. The view setup fixes the mapping from world to view, so the click can be placed
 * exactly on a chosen point.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYViewJPanel;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.Test;

class TLcdGXYPointListPainterTest {

  @Test
  void reshapeClickThatRemovesAPointPaintsTheHandlesOfTheShorterCopy() {
    TLcdGridReference reference = new TLcdGridReference(new TLcdGeodeticDatum(), new TLcdEquidistantCylindrical());
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel(reference, new TLcdModelDescriptor()));
    TLcdGXYViewJPanel view = new TLcdGXYViewJPanel();
    // With world origin (0, 0) at view pixel (100, 50) and scale 1, world point (50, 0) maps to
    // view (100 + 50, 50) = (150, 50), the click used below.
    view.setSize(200, 100);
    view.setXYWorldReference(reference, false);
    view.setWorldOrigin(new TLcdXYPoint(0, 0), false);
    view.setViewOrigin(new Point(100, 50), false);
    view.setScale(1, false);
    // The painter draws its object as an open polyline, and the point list is built with its
    // second argument false.
    TLcdGXYPointListPainter painter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
    painter.setObject(new TLcdXYPolyline(new TLcd2DEditablePointList(new TLcdXYPoint[]{
        new TLcdXYPoint(0, 0), new TLcdXYPoint(50, 0), new TLcdXYPoint(50, 30)}, false)));
    // A click without drag on the handle of (50, 0), at view (150, 50), removes that point from the
    // edited copy.
    List<Point> click = List.of(new Point(150, 50));
    // The same list is passed twice, so the context's two point lists coincide; the click comment
    // above treats that as a click with no drag.
    TLcdGXYContext context = new TLcdGXYContext(view, layer, click, click);

    // The off-screen image matches the 200 by 100 view size, and the mode combines body, handles
    // and reshaping so that the handles of the edited copy are painted.
    assertDoesNotThrow(() -> painter.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB).createGraphics(),
                                           ILcdGXYPainter.BODY | ILcdGXYPainter.HANDLES | ILcdGXYPainter.RESHAPING, context));
  }
}
