package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.TLinStyleDescriptors;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Symbol painter for the circular PAA symbol.
 */
public class TLcdPAACircularPainter implements ILinSymbologyPainter {

  private final Object icon;
  private final Object stroke;
  private final Object noStroke;
  private final Object labels;

  /**
   * Creates a new painter.
   *
   * @param aCanvas A canvas which has methods for painting basic shapes.
   * @param aArgs   A property tree that contains the settings for painting this symbol
   *                (stroke, icon, ...).
   */
  public TLcdPAACircularPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    labels = aCanvas.createLabels(aArgs.getTrees("label"));
    icon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
    // Invisible stroke for the circle that carries the labels.
    noStroke = aCanvas.createStroke(TLinStyleDescriptors.getNoStrokeInstance());
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    if (aShape.isCustomGeometry()) {
      ILcdCircle circle = null;
      if (aShape.getGeometry() instanceof ILcdCircle) {
        circle = (ILcdCircle) aShape.getGeometry();
      } else if (aShape.getGeometry() instanceof ILcdSurface) {
        ILcdSurface surface = (ILcdSurface) aShape.getGeometry();
        // Only a surface with no holes counts as a circle; any other surface goes through the
        // generic-shape branch.
        if (surface.getExteriorRing() instanceof ILcdCircle && (surface.getInteriorRings() == null || surface.getInteriorRings().isEmpty())) {
          circle = (ILcdCircle) surface.getExteriorRing();
        }
      }
      if (circle != null) {
        // Draw four quarter arcs, each starting at a quadrant angle (0, 90, 180, 270), with an icon at each start.
        ILcdPoint center = circle.getCenter();
        double r = circle.getRadius();
        // p1 at azimuth 0 is the radius point that the invisible label circle passes through.
        ILcdPoint p1 = aGeometrySupport.point(center, r, 0d);
        for (int az = 0; az < 360; az += 90) {
          ILcdPoint p = aGeometrySupport.point(center, r, az);
          // Each arc sweeps 90 degrees from its quadrant start, so the four arcs close the full
          // circle with icons at 0, 90, 180 and 270.
          aCanvas.arc(stroke, center, p, 90.0);
          aCanvas.point(icon, null, p, 0.0);
        }
        aCanvas.circle(noStroke, null, labels, center, p1);
        aCanvas.editableAsShape(circle);
      } else {
        // Not a circle: paint the geometry as a generic shape with the labels.
        aCanvas.shape(icon, stroke, null, labels, (ILcdShape) aShape.getGeometry(), false, false, null);
        // Custom geometry is edited as the shape itself, not as a point list.
        aCanvas.editableAsShape((ILcdShape) aShape.getGeometry(), null, false);
      }
    } else {
      // Obtain the center and a point on the circle.
      ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.CIRCLE);
      // The first point is the center and the second lies on the circle; the radius comes from
      // their distance.
      if (pointList.getPointCount() >= 2) {
        ILcdPoint p0 = pointList.getPoint(0);
        ILcdPoint p1 = pointList.getPoint(1);
        // Derive the radius from the editable points
        double r = aGeometrySupport.distance(p0, p1);
        // Similar to custom shape: draw arcs from the quadrant angles (0, 90, 180, 270).
        for (int az = 0; az < 360; az += 90) {
          ILcdPoint p = aGeometrySupport.point(p0, r, az);
          aCanvas.arc(stroke, p0, p, 90.0);
          aCanvas.point(icon, null, p, 0.0);
        }
        // The labels ride on an invisible circle through p1, so they are placed the same way as on
        // the custom path.
        aCanvas.circle(noStroke, null, labels, p0, p1);
      }
      // Always paint the gizmo.
      aCanvas.editableAsCircle(pointList, 0, 1);
    }
  }
}
