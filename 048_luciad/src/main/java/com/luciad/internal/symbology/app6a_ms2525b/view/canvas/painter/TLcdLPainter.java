package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.TLinStyleDescriptors;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Painter for the L-shaped symbols.
 */
public class TLcdLPainter implements ILinSymbologyPainter {

  private Object primaryStroke;
  private Object secondaryStroke;
  private Object labels;
  private Object noStroke;

  /**
   * Creates a new painter.
   *
   * @param aCanvas A canvas which has methods for painting basic shapes.
   * @param aProperties A property tree that contains the settings for painting this symbol
   *                    (stroke, icon, ...).
   */
  public TLcdLPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aProperties) {
    // the "stroke" is the default stroke, used for both legs of the L
    this.primaryStroke = this.secondaryStroke = aCanvas.createStroke(aProperties.getTree("stroke", TLinPropertyTree.EMPTY_TREE));

    // "stroke21" dictates the stroke used to paint the leg from point 2 to 1
    TLinPropertyTree stroke1 = aProperties.getTree("stroke21", TLinPropertyTree.EMPTY_TREE);
    // An empty "stroke21" tree leaves this leg on the default stroke.
    if (!stroke1.isEmpty()) {
      this.primaryStroke = aCanvas.createStroke(stroke1);
    }

    // "stroke13" dictates the stroke used to paint the leg from point 1 to 3
    TLinPropertyTree stroke2 = aProperties.getTree("stroke13", TLinPropertyTree.EMPTY_TREE);
    if (!stroke2.isEmpty()) {
      this.secondaryStroke = aCanvas.createStroke(stroke2);
    }
    // Labels get a separate invisible polyline, so they follow every point in the list, not only
    // the L legs.
    this.labels = aCanvas.createLabels(aProperties.getTrees("label"));

    // invisible stroke for the polyline that only carries the labels
    this.noStroke = aCanvas.createStroke(TLinStyleDescriptors.getNoStrokeInstance());
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, ILinSymbologyGeometryUtil aGeometrySupport) {
    // this symbol is capable of painting L-shaped geometries, of which we need to get the corresponding points
    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.L);

    if (pointList.getPointCount() >= 2) {
      ILcdPoint p1= pointList.getPoint(0);
      ILcdPoint p2= pointList.getPoint(1);
      // With only two points the second leg collapses onto p2, so the L shows a single leg.
      ILcdPoint p3 = pointList.getPointCount() >= 3 ? pointList.getPoint(2) : p2;

      // This is an identity check: it holds only when neither override was given, because each
      // override creates a new stroke even if its settings match the default.
      if (primaryStroke == secondaryStroke) {
        // we can just use a single polyline to paint both L-legs
        aCanvas.polyline(primaryStroke, null, false, p2, p1, p3);
      } else {
        // we can not use a single continuous polyline, so we use a polyline for both legs of the "L" separately
        aCanvas.polyline(primaryStroke, null, false, p2, p1);
        aCanvas.polyline(secondaryStroke, null, false, p1, p3);
      }
    }

    // Equivalent to the check above; labels need at least two points to form a line.
    if (pointList.getPointCount() > 1) {
      // paint the labels on an invisible polyline through the points
      aCanvas.polyline(noStroke, labels, false, false, pointList);
    }

    // paint the gizmo
    aCanvas.editableAsPoints(pointList, TLinSimpleSymbologyConstraint.THREE, false);
  }
}
