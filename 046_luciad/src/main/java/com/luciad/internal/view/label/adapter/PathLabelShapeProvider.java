/*
 * Lays out a label along clipped paths, using the base layout with the path alignment converted to
 * a layout anchor. The label width comes from the dimensions stored in the label's data;
 * updateFromLabel resets the base state and reads it, so it has to run for each label before
 * layout. For containment tests a polygon is built from one path, and points are checked after
 * being transformed with the view's world transformation.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.internal.view.path.ClippedPath;
import com.luciad.internal.view.path.label.layout.AbstractPathLabelLayout;
import com.luciad.internal.view.path.label.layout.LabelAnchor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.PointList2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.Polygon2D;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.labeling.algorithm.PlacementContext;
import com.luciad.view.lightspeed.labeling.algorithm.placement.PathAlignment;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.awt.geom.Dimension2D;
import java.util.List;
import java.util.Map;

class PathLabelShapeProvider extends AbstractPathLabelLayout<List<List<ILcdPoint>>> {

  /**
   * Scratch point shared by every containsPoint call on this instance.
   */
  private final TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  private double fWidth;
  private final TLspContext renderContext;

  PathLabelShapeProvider(List<ClippedPath<List<List<ILcdPoint>>>> aClippedPath, double aPathOffset, double aLineOffset,
                         double aSpace, boolean aRepeat, boolean aRecenter, PathAlignment aMode,
                         double aMaxLabelLength, TLspContext aRenderContext) {
    super(aClippedPath, aPathOffset, aLineOffset, aSpace, aRepeat, aRecenter, toLabelAnchor(aMode), aMaxLabelLength);
    renderContext = aRenderContext;
  }

  private static LabelAnchor toLabelAnchor(PathAlignment aLabelAnchor) {
    // Maps each alignment to the anchor of the same name; any other value falls back to CENTER.
    switch (aLabelAnchor) {
      case ABOVE:
        return LabelAnchor.ABOVE;
      case BELOW:
        return LabelAnchor.BELOW;
      case CENTER:
        return LabelAnchor.CENTER;
      case INSIDE:
        return LabelAnchor.INSIDE;
      case LEFT:
        return LabelAnchor.LEFT;
      case OUTSIDE:
        return LabelAnchor.OUTSIDE;
      case RIGHT:
        return LabelAnchor.RIGHT;
      default:
        return LabelAnchor.CENTER;
    }
  }

  @Override
  public void updateFromLabel(TLspLabelID aLabel, PlacementContext aLabelContext) {
    super.reset();
    Map context = aLabelContext.getLabelData(aLabel);
    // Expects a Dimension2D under this key in the label data.
    Dimension2D size = (Dimension2D) context.get("dimensionsKey");
    fWidth = size.getWidth();
  }

  @Override
  protected double getWidth() {
    return fWidth;
  }

  protected ILcdShape createPathShape(List<List<ILcdPoint>> aPaths, int aPathIndex) {
    List<ILcdPoint> points;
    // An index past the end, or a path with fewer than three points, gives no shape.
    if (aPathIndex < aPaths.size() && (points = aPaths.get(aPathIndex)).size() >= 3) {
      int size = points.size();
      ILcd2DEditablePoint[] pts = new ILcd2DEditablePoint[size];
      for (int i = 0; i < size; i++) {
        pts[i] = new TLcdXYPoint(points.get(i));
      }
      PointList2D multiPoint = new PointList2D(pts, false);
      return new Polygon2D(multiPoint);
    } else {
      return null;
    }
  }

  @Override
  protected boolean containsPoint(ILcdShape shape, ILcdPoint point) {
    renderContext.getViewXYZWorldTransformation().transformPoint(point, tempPoint);
    // A null shape never contains the point; the transform still runs first.
    return shape != null && shape.contains2D(tempPoint);
  }

  @Override
  protected ILcdShape createShape(Object aShapeData, int aPathIndex) {
    // The shape data is taken as the list of point lists indexed by path.
    return createPathShape((List<List<ILcdPoint>>) aShapeData, aPathIndex);
  }
}
