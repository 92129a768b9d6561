/*
 * Draws an outlined, labelled area, either from a shape given as custom geometry or from a polygon
 * point list, and registers the same geometry for editing. In the polygon case it also places a
 * rotated icon at the last point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

public class TLcdFriendlyOccupiedPainter implements ILinSymbologyPainter {
  private Object stroke;
  private Object labels;
  private Object icon;

  public TLcdFriendlyOccupiedPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    this.stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    // All label subtrees, read with getTrees, feed a single labels object.
    this.labels = aCanvas.createLabels(aArgs.getTrees("label"));
    this.icon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    // Custom geometry is drawn and edited as a whole shape and gets no icon.
    if (aShape.isCustomGeometry()) {
      aCanvas.shape(null, stroke, null, labels, (ILcdShape) aShape.getGeometry(), false, false, null);
      aCanvas.editableAsShape((ILcdShape) aShape.getGeometry(), null, false);
    } else {
      // from shapelist POLYGON
      ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.POLYGON);

      int count = pointList.getPointCount();
      if (count >= 2) {
        aCanvas.polygon(stroke, null, labels, false, false, pointList);

        // The icon is turned 90 degrees from the closing edge that runs from the last point back
        // to the first; e.g. an edge azimuth of 0 gives an icon angle of 90.
        double azimuth = aGeometrySupport.azimuth(pointList.getPoint(count - 1), pointList.getPoint(0));

        aCanvas.point(icon, null, pointList.getPoint(count - 1), azimuth + 90.0);
      }

      // Editing is offered even with fewer than two points, under the plain polygon constraint.
      aCanvas.editableAsPolygon(pointList, TLinSimpleSymbologyConstraint.POLYGON, false);
    }
  }
}
