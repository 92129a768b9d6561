/*
 * Draws a circular area as four quarter arcs, with an icon at the start of each, plus a label
 * carried by an invisible circle. A custom geometry is drawn this way when it is a circle or a
 * surface whose only ring is a circle. Other custom geometries go to the generic shape drawer, and
 * the return keeps them off the point-list path. Otherwise the first point is the centre, the
 * second sets the radius, and the circle is made editable.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for circular PAA areas
 */
public class TLcdPAACircularPainter implements ILcdSymbologyPainter {

  private final Object icon;
  private final Object stroke;
  private final Object circleStroke;
  private final Object label;

  /**
   * Initializes the painter using the given property tree
   * @param aCanvas The canvas being used
   * @param aArgs Property tree containing specialized painter settings
   */
  public TLcdPAACircularPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    label = aCanvas.createLabel(aArgs.getTree("label", TLinPropertyTree.EMPTY_TREE));
    icon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
    // Built from the none tree, so the full circle drawn with it shows only the label.
    circleStroke = aCanvas.createStroke(PropertyTrees.getNoneTree());
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {

    if (aShape.isCustomGeometry()) {
      ILcdCircle circle = null;
      if (aShape.getGeometry() instanceof ILcdCircle) {
        circle = (ILcdCircle) aShape.getGeometry();
      } else if (aShape.getGeometry() instanceof ILcdSurface) {
        ILcdSurface surface = (ILcdSurface) aShape.getGeometry();
        // A surface counts as a circle only when its exterior ring is one and its interior rings
        // are null or empty.
        if (surface.getExteriorRing() instanceof ILcdCircle &&
            (surface.getInteriorRings() == null || surface.getInteriorRings().isEmpty())) {
          circle = (ILcdCircle) surface.getExteriorRing();
        }
      }
      if (circle != null) {
        ILcdPoint center = circle.getCenter();
        double r = circle.getRadius();

        // Rim point at azimuth 0, passed as the second point that defines the labelled circle.
        ILcdPoint p1 = aGeometrySupport.pointAt(center, r, 0);
        // Azimuths 0, 90, 180 and 270 each start a 90-degree arc, so the four arcs together close
        // the circle and the icons mark the quarter points.
        for (int az = 0; az < 360; az += 90) {
          ILcdPoint p = aGeometrySupport.pointAt(center, r, az);
          aCanvas.drawArc(stroke, center, p, 90);
          aCanvas.drawIcon(icon, (Object) null, p, 0.0);
        }
        aCanvas.drawCircle(circleStroke, null, label, center, p1);
      } else {
        ShapeDrawer.draw(aCanvas, aShape, icon, stroke, null, label, true, false, false, null, false, null);
      }
      return;
    }

    ILcd2DEditablePointList pointList = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.CIRCLE);

    // With fewer than two points nothing is drawn and no editing is registered.
    if (pointList.getPointCount() >= 2) {
      ILcdPoint p0 = pointList.getPoint(0);
      ILcdPoint p1 = pointList.getPoint(1);
      // The radius is the distance from the centre to the second point. The arcs start at azimuth
      // 0, while p1 itself anchors the label circle and the edit handles.
      double r = aGeometrySupport.distance(p0, p1);

      for (int az = 0; az < 360; az += 90) {
        ILcdPoint p = aGeometrySupport.pointAt(p0, r, az);
        aCanvas.drawArc(stroke, p0, p, 90);
        aCanvas.drawIcon(icon, (Object) null, p, 0.0);
      }
      aCanvas.drawCircle(circleStroke, null, label, p0, p1);
      aCanvas.editableCircle(pointList, 0, 1);
    }
  }

}
