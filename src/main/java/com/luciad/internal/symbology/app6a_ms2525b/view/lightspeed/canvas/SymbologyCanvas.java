/*
 * Collects the editable geometry of a symbol into a list of shapes and ignores every drawing
 * request. A caller first calls reset with the geometry object, which empties the list. Each
 * editable call then wraps its points, constraint and that geometry into a constrained shape and
 * appends it. getCombinedShape finally returns null, the single shape, or all shapes sorted into
 * one shape list. Every create method returns null, and every draw method and finish do nothing.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.Constraints;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPointList;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolygon;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolyline;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolypoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SymbologyCanvas implements com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas {

  /**
   * Shared helper handed to every constrained shape; it also picks the point sub-lists for
   * circles, ellipses and arcs.
   */
  private final SymbologyGeometry geometryUtil;
  private final ArrayList<ILcdShape> shapes = new ArrayList<ILcdShape>();
  /**
   * Set only by reset and captured by each shape added after it, so reset must come before a
   * symbol's editable calls.
   */
  private Object geometry;

  public SymbologyCanvas(SymbologyGeometry aGeometryUtil) {
    geometryUtil = aGeometryUtil;
  }

  /**
   * Only aGeometry is kept; the object, style and context are not used. Clearing the list drops
   * the shapes of the previous symbol.
   */
  public void reset(Object aObject, Object aGeometry, ALspStyle aStyle, TLspContext aContext) {
    geometry = aGeometry;
    shapes.clear();
  }

  /**
   * Returns null when nothing was collected and the shape itself when there is exactly one.
   * Otherwise the shapes are copied to an array and sorted: plain shapes first, then constrained
   * point lists in ascending order of their maximum point count. Arrays.sort on objects is stable,
   * so shapes with equal keys keep the order in which they were added. The list itself stays in
   * insertion order.
   */
  public ILcdShape getCombinedShape() {
    if (shapes.isEmpty()) {
      return null;
    } else if (shapes.size() == 1) {
      return shapes.get(0);
    } else {
      ILcdShape[] arr = shapes.toArray(new ILcdShape[shapes.size()]);
      Arrays.sort(arr, ShapeOrderComparator.INSTANCE);
      return new TLcdShapeList(arr);
    }
  }

  @Override
  public void editablePoints(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aSkeleton) {
    shapes.add(new ConstrainedPolypoint(aPointList, aConstraint, geometryUtil, aSkeleton, geometry));
  }

  @Override
  public void editablePolyline(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded) {
    shapes.add(new ConstrainedPolyline(aPointList, aConstraint, geometryUtil, aRounded, geometry));
  }

  @Override
  public void editablePolygon(ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded) {
    shapes.add(new ConstrainedPolygon(aPointList, aConstraint, geometryUtil, aRounded, geometry));
  }

  @Override
  public void editableBuffer(ILin2DEditableBuffer aBuffer, PointConstraint aConstraint, boolean aRounded) {
    shapes.add(new ConstrainedBuffer(aBuffer, aConstraint, geometryUtil, aRounded, geometry));
  }

  /**
   * Only the center and the point at the two given indices become editable, as a two-point
   * polypoint, not the whole list.
   */
  @Override
  public void editableCircle(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex) {
    ILcd2DEditablePointList list = geometryUtil.pairSubList(aPoints, aCenterIndex, aPointIndex);
    shapes.add(new ConstrainedPolypoint(list, Constraints.TWO_POINTS, geometryUtil, false, geometry));
  }

  /**
   * Same as the circle but with three points: the center and the two axis points.
   */
  @Override
  public void editableEllipse(ILcd2DEditablePointList aPoints, int aCenterIndex, int aAxis1Index, int aAxis2Index) {
    ILcd2DEditablePointList list = geometryUtil.tripleSubList(aPoints, aCenterIndex, aAxis1Index, aAxis2Index);
    shapes.add(new ConstrainedPolypoint(list, Constraints.THREE_POINTS, geometryUtil, false, geometry));
  }

  /**
   * aAngle is not used; an arc is edited through the same center and point pair as a circle.
   */
  @Override
  public void editableArc(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex, double aAngle) {
    ILcd2DEditablePointList list = geometryUtil.pairSubList(aPoints, aCenterIndex, aPointIndex);
    shapes.add(new ConstrainedPolypoint(list, Constraints.TWO_POINTS, geometryUtil, false, geometry));
  }

  /**
   * Added as given, without a constraint, so it sorts before every constrained list in
   * getCombinedShape.
   */
  @Override
  public void editableShape(ILcdShape aShape) {
    shapes.add(aShape);
  }

  // Only editable geometry is collected; plain drawing calls are ignored.

  @Override
  public void drawLine(Object aStroke, Object aLabel, boolean aRounded, ILcdPoint... aPoints) {}

  @Override
  public void drawPolyline(Object aStroke, Object aLabel, boolean aPartitioned, boolean aRounded, ILcdPointList aPointList) {}

  @Override
  public void drawIcons(Object aIcon, Object aLabel, ILcdPointList aPoints) {}

  @Override
  public void drawIcon(Object aIcon, Object aLabel, ILcdPoint aPoint, double aAzimuth) {}

  @Override
  public void drawPolygon(Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aRounded) {}

  @Override
  public void drawBuffer(Object aStroke, Object aFill, ILcdPointList aPointList, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned) {}

  @Override
  public void drawPointBuffer(Object aStroke, Object aFill, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned, ILcdPoint... aPoints) {}

  @Override
  public void drawCircle(Object aStroke, Object aFill, Object aLabel, ILcdPoint aCenter, ILcdPoint aPoint) {}

  @Override
  public void drawEllipse(Object aStroke, Object aFill, ILcdPoint aCenter, ILcdPoint aAxis1, ILcdPoint aAxis2) {}

  @Override
  public void drawArc(Object aStroke, ILcdPoint aCenter, ILcdPoint aPoint, double aAngle) {}

  @Override
  public void drawBulgedLine(Object aStroke, ILcdPoint aP1, ILcdPoint aP2, double aBulgeFactor) {}

  @Override
  public void drawArcBand(Object aStroke, Object aLabel, ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {}

  @Override
  public void drawText(String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeight) {}

  @Override
  public void drawArea(Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aPartitioned) {}

  @Override
  public void drawIconWithLines(Object aIcon, Object[] aStroke, ILcdPoint aPoint, ILcdPointList aLineEndPoints) {}

  @Override
  public void drawCurve(Object aStroke, ILcdCurve aCurve) {}

  @Override
  public void drawShape(Object aIcon, Object aStroke, Object aFill, Object aLabel, ILcdShape aShape) {}

  /**
   * The collected shapes are read through getCombinedShape, so nothing needs to happen here.
   */
  @Override
  public void finish() {}


  /**
   * No styling objects are built; draw calls receive null and ignore it.
   */
  @Override
  public Object createStroke(TLinPropertyTree aStroke) {
    return null;
  }

  @Override
  public Object createFill(TLinPropertyTree aFill) {
    return null;
  }

  @Override
  public Object createIcon(TLinPropertyTree aIcon) {
    return null;
  }

  @Override
  public Object createDecoration(TLinPropertyTree aDecoration, Object aBufferStroke, Object aBufferFill) {
    return null;
  }

  @Override
  public Object createLabel(TLinPropertyTree aLabel) {
    return null;
  }


  /**
   * Orders shapes by a key: -1 for a shape that is not a ConstrainedPointList, otherwise that
   * list's maximum point count.
   */
  private static class ShapeOrderComparator implements Comparator {
    private static final ShapeOrderComparator INSTANCE = new ShapeOrderComparator();

    public int compareShapes(ILcdShape o1, ILcdShape o2) {
      int order1 = orderOf(o1);
      int order2 = orderOf(o2);
      // For example, a plain shape (key -1) against a list allowing at most 2 points gives -1, so
      // the plain shape sorts first.
      return order1 < order2 ? -1 : order1 == order2 ? 0 : 1;
    }

    // Shapes that are not constrained point lists sort first
    private int orderOf(ILcdShape aShape) {
      if (aShape instanceof ConstrainedPointList) {
        return ((ConstrainedPointList) aShape).getMaxPointCount();
      } else {
        return -1;
      }
    }

    /**
     * Raw Comparator entry point called by Arrays.sort; the casts hold because the sorted array is
     * built from the shape list.
     */
    @Override
    public int compare(Object o1, Object o2) {
      return compareShapes((ILcdShape) o1, (ILcdShape) o2);
    }
  }
}
