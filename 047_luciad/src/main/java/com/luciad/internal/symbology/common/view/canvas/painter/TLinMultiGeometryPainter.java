package com.luciad.internal.symbology.common.view.canvas.painter;

import com.luciad.internal.symbology.common.PropertyTree;
import com.luciad.internal.symbology.common.support.ShapeOperations;
import com.luciad.internal.symbology.common.view.canvas.Canvas;
import com.luciad.internal.symbology.common.view.canvas.GeometryContext;
import com.luciad.internal.symbology.common.view.canvas.Painter;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.MutablePointSequence2D;
import com.luciad.shape.shape2D.VertexList;

import java.util.ArrayList;

/**
 * <p>
 * Painter that deals with symbols consisting of multiple geometries.
 * </p>
 *
 * <p>
 * For every sub geometry, the given context is passed to a {@link com.luciad.internal.symbology.common.view.canvas.painter.TLinSingleGeometryPainter}.
 * This {@link com.luciad.internal.symbology.common.view.canvas.painter.TLinSingleGeometryPainter} will draw only geometry that lies between the
 * specified <code>startpoint</code> and <code>endpoint</code>.
 * </p>
 */
public class TLinMultiGeometryPainter implements Painter {

  /**
   * Parallel lists: fPainters.get(i) always paints the range fRanges.get(i), so both must be
   * appended together.
   */
  private final ArrayList<Painter> fPainters = new ArrayList<Painter>();
  private final ArrayList<PointRange> fRanges = new ArrayList<PointRange>();

  /**
   * Create a geometry painter from the "geometries" entries of the painter prototype.
   *
   * @param aGfxTool  The graphics object to draw on.
   * @param aPrototype The geometry painter prototype.
   */
  public TLinMultiGeometryPainter(Canvas aGfxTool, PropertyTree aPrototype) {
    for (PropertyTree geometry : aPrototype.getTreeList("geometries")) {
      TLinSingleGeometryPainter shapeStyle = new TLinSingleGeometryPainter(aGfxTool, geometry);
      int startPoint = geometry.getIntOrDefault("startpoint", 0);
      // An end of -1 means the last point, so by default a sub geometry covers the whole sequence.
      int endPoint = geometry.getIntOrDefault("endpoint", -1);
      fPainters.add(shapeStyle);
      fRanges.add(new PointRange(startPoint, endPoint));
    }
  }

  /**
   * Paints each sub geometry with its painter, restricted to its configured point range.
   * <p/>
   * {@inheritDoc}
   */
  @Override
  public void paint(Canvas aGfxTool, GeometryContext aGeometryContext, ShapeOperations aOperations) {
    for (int i = 0; i < fPainters.size(); ++i) {
      Painter style = fPainters.get(i);
      PointRange pointRange = fRanges.get(i);
      GeometryContext subGeometryContext = aGeometryContext;

      MutablePointSequence2D geometry = subGeometryContext.getPointSequence();
      // Point geometries and contexts without a sequence are passed on uncut; only a range with
      // equal start and end swaps in the shape's focus point.
      if (subGeometryContext.isPointGeometry() || geometry == null) {
        // No point sequence is available that can be cut into a sub range.
        // A single-point range gets the focus point of the shape instead.
        if (pointRange.getStart() == pointRange.getEnd() && subGeometryContext.getGeometry() instanceof ILcdShape) {
          subGeometryContext = new PointGeometryContext(((ILcdShape) subGeometryContext.getGeometry()).getFocusPoint(), subGeometryContext);
        }
      } else {
        // Our input is a point sequence: take the sub range of it.
        // Start/end indices are handled like in a list: -1 is the last one, etc.
        int originalCount = geometry.getPointCount();
        MutablePointSequence2D subGeometry = null;
        if (originalCount == 0) {
          // With no points the raw range is passed on as given, negative indices included; how it
          // resamples is up to ShapeOperations.
          subGeometry = aOperations.resample(geometry, pointRange.getStart(), pointRange.getEnd());
        } else if (originalCount > 0) {
          int startIndex = pointRange.getStart();
          // Negative indices count from the end, like a list: with 5 points, -1 becomes 4 and -2
          // becomes 3. A loop rather than one addition keeps wrapping values below -count, e.g. -7
          // becomes 3.
          while (startIndex < 0) {
            startIndex = originalCount + startIndex;
          }
          int endIndex = pointRange.getEnd();
          while (endIndex < 0) {
            endIndex = originalCount + endIndex;
          }

          // Only if the range is valid, do we transform it, otherwise
          // the subGeometry becomes an empty list
          if (startIndex <= endIndex) {
            subGeometry = aOperations.resample(geometry, startIndex, endIndex);
          }
        }
        // Wrap the subGeometry, or an empty point list, in a context
        subGeometryContext = new SubGeometryContext(subGeometry != null ? subGeometry : new VertexList(),
                                                    subGeometryContext);

      }
      style.paint(aGfxTool, subGeometryContext, aOperations);
    }
  }
}
