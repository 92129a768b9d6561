package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for polygon symbols with an icon on each vertex.
 */
public class TLcdPolygonWithIconsPainter implements ILinSymbologyPainter {

  private final Object labels;
  private final Object stroke;
  private final Object icon;

  /**
   * Creates a new painter.
   *
   * @param aCanvas A canvas which has methods for painting basic shapes.
   * @param aArgs   A property tree that contains the settings for painting this symbol
   *                (stroke, icon, ...).
   */
  public TLcdPolygonWithIconsPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    labels = aCanvas.createLabels(aArgs.getTrees("label"));
    icon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {

    // this symbol is capable of painting icons on polygon vertices, but requires to work with a point list for this
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.POLYGON);

    // paint the basic outline and labels, as with other area symbols
    aCanvas.polygon(stroke, null, labels, false, false, pointList);

    // paint an icon at the exterior vertices
    if (pointList.getPointCount() > 2) {
      // first determine whether the geometry is clockwise
      // we use the geometric utility to get a polygon object, and then use that to determine whether the polygon (exterior ring) is clockwise
      boolean clockwise = aGeometrySupport.clockwise(aGeometrySupport.polygon(pointList));

      // for each vertex (wrapping around at both ends), paint an icon rotated so that it bisects the angle at that vertex
      // the rotation direction depends on the winding direction
      for (int i = 0; i < pointList.getPointCount(); i++) {
        // determine the points that define the angle bisected by the icon
        ILcdPoint previous = i > 0 ? pointList.getPoint(i - 1) : pointList.getPoint(pointList.getPointCount()-1);
        // Previous and next wrap around, so the first and last vertices are treated as neighbours.
        ILcdPoint current = pointList.getPoint(i);
        ILcdPoint next = i < pointList.getPointCount() - 1 ? pointList.getPoint(i + 1) : pointList.getPoint(0);

        // paint an icon 'bisecting' the angle
        aCanvas.point(icon, null, pointList.getPoint(i), computeIconAngle(aGeometrySupport, clockwise, previous, current, next));
      }
    }

    // paint the gizmo
    aCanvas.editableAsPolygon(pointList, TLinSimpleSymbologyConstraint.POLYGON, false);
  }

  private static double computeIconAngle(ILinSymbologyGeometryUtil aGeometrySupport, boolean aClockwise, ILcdPoint aPrevious, ILcdPoint aCurrent, ILcdPoint aNext) {
    double azimuthFromPrevious = aGeometrySupport.azimuth(aPrevious, aCurrent);
    double azimuthToNext = aGeometrySupport.azimuth(aCurrent, aNext);

    // Averaging the reversed incoming azimuth and the outgoing one gives a bisector direction
    // known only up to 180 degrees, so it is brought into the range 0 to 180.
    double bisector = (azimuthFromPrevious + 180.0 - azimuthToNext) / 2;
    while(bisector>180.0){bisector -=180.0;}
    while(bisector<0.0){bisector +=180.0;}
    // For example, incoming 90 and outgoing 180 give a bisector of 45 and an angle of 45.
    double angle = bisector - (180.0 - azimuthToNext);
    // for counterclockwise exterior rings, we flip the angle
    if (!aClockwise) {
      // The float constants widen to double, so the result is the same as adding 180 and taking
      // the remainder by 360.
      angle = (angle+180.f)%360.f;
    }
    return angle;
  }
}
