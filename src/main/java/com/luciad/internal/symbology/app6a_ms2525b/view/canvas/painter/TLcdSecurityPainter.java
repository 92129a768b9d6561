/*
 * Draws an icon at the first point, joined to the following points with a forward and a reverse
 * stroke. A labeled polyline runs through all the points. The polyline uses a stroke built from
 * the none tree, so its stroke never comes from the arguments. The points are always registered as
 * editable under a three-point constraint.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * <p>
 * Symbol painter that draws icons between the first point of the shape and the following points,
 * using the stroke and reverse stroke, and a labeled line through all points.
 * </p>
 *
 * <p>
 * Supported properties:
 * <ul>
 * <li>stroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>reverseStroke: {@link SymbologyCanvas#createStroke(TLinPropertyTree)}</li>
 * <li>icon: {@link SymbologyCanvas#createIcon(TLinPropertyTree)}</li>
 * <li>label: {@link SymbologyCanvas#createLabel(TLinPropertyTree)}</li>
 * </ul>
 * </p>
 */
public class TLcdSecurityPainter implements ILcdSymbologyPainter {

  private final Object fStroke;
  private final Object fReverseStroke;
  private final Object fIcon;
  private final Object fLabel;
  /**
   * Stroke for the labeled polyline, built from PropertyTrees.getNoneTree() instead of an argument
   * tree.
   */
  private final Object fDefaultStyle;

  public TLcdSecurityPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    fStroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    fReverseStroke = aCanvas.createStroke(aArgs.getTree("reverseStroke", TLinPropertyTree.EMPTY_TREE));
    fDefaultStyle = aCanvas.createStroke(PropertyTrees.getNoneTree());
    fIcon = aCanvas.createIcon(aArgs.getTree("icon", TLinPropertyTree.EMPTY_TREE));
    fLabel = aCanvas.createLabel(aArgs.getTree("label", TLinPropertyTree.EMPTY_TREE));
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aShape, GeometrySupport aGeometrySupport) {
    ILcd2DEditablePointList list = ShapeAccessor.getPointList(aShape, ShapeAccessor.ShapeType.LINE_SEGMENTS);
    // Both strokes are passed together, forward first and reverse second.
    Object[] strokes = {fStroke, fReverseStroke};
    // With a single point or none, nothing is drawn but the points stay editable.
    if (list.getPointCount() > 1) {
      ILcdPoint center = list.getPoint(0);
      ILcdPoint firstBolt = list.getPoint(1);

      // The overlap is an exact coordinate match between the second and third points; it is only
      // checked when a third point exists.
      boolean pointsOverlap = (list.getPointCount() > 2) &&
                              (firstBolt.getX() == list.getPoint(2).getX() && firstBolt.getY() == list.getPoint(2).getY());

      if (pointsOverlap) {
        // When they overlap, the sub-list ends one index earlier than in the other branch, so the
        // icon links to one point fewer.
        aCanvas.drawIconWithLines(fIcon, strokes, center, aGeometrySupport.subPointList(list, 1, list.getPointCount() - 2));
        aCanvas.drawPolyline(fDefaultStyle, fLabel, false, false, list);
      } else {
        aCanvas.drawIconWithLines(fIcon, strokes, center, aGeometrySupport.subPointList(list, 1, list.getPointCount() - 1));
        aCanvas.drawPolyline(fDefaultStyle, fLabel, false, false, list);
      }
    }

    // Editing is registered on every paint, whether or not anything was drawn.
    aCanvas.editablePoints(list, Constraints.THREE_POINTS, false);
  }
}
