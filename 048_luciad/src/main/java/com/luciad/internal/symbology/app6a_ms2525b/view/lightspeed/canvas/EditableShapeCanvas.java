/*
 * Collects the editable geometry of one military symbol instead of drawing it: every drawing and
 * style-creation callback does nothing, while each editableAs* callback wraps its points in a
 * constrained geometry and adds it to a list. prepare, or resetFor which forwards to it, must run
 * first for each symbol. It resets the base canvas, records the symbol geometry that every
 * constrained geometry receives, and empties the list. Afterwards getEditableShape returns null,
 * the single collected shape, or all of them in a shape list ordered by maximum point count.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.shape.shape2D.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.CircleConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolygon;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolyline;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.ConstrainedPolypoint;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.geometry.LinConstrainedGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ALinSymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.common.view.canvas.constraint.ALinSymbologyConstraint;
import com.luciad.internal.symbology.common.view.canvas.constraint.TLinSimpleSymbologyConstraint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A canvas that does exactly one thing: collect editable shapes.
 * It does not add shapes to the view.
 */
public class EditableShapeCanvas extends ALinSymbologyCanvas<Object, Object, ILinMilitarySymbolStyle, TLinSymbologyGeometryUtil> {

  /** The editable shapes collected for the current symbol.*/
  private final ArrayList<ILcdShape> shapes = new ArrayList<>();

  /**
   * Orders shapes by ascending maximum point count, where shapes that are not
   * LinConstrainedGeometry count as -1 and so come first; for counts 5, -1 and 2 the order becomes
   * -1, 2, 5.
   */
  private static final Comparator<ILcdShape> shapeOrderComparator = Comparator.comparingInt(EditableShapeCanvas::maxPointCountOf);

  /**
   * Geometry of the symbol being processed, taken from the symbology shape in prepare and handed
   * to every constrained geometry created afterwards; it is null until prepare has run.
   */
  private Object geometry;

  public EditableShapeCanvas(TLinSymbologyGeometryUtil aGeometryUtil) {
    super(aGeometryUtil);
  }

  //region ALinSymbologyCanvas overrides
  @SuppressWarnings("unchecked")
  public void prepare(ILinSymbologyShape<Object, Object> aSymbologyShape, ILinMilitarySymbolStyle aSymbologyStyle) {
    super.resetFor(aSymbologyShape, aSymbologyStyle);

    this.geometry = aSymbologyShape.getGeometry();
    // Recording the geometry and clearing the list before any editableAs* call keeps shapes of the
    // previous symbol out of this symbol's result.
    this.shapes.clear();
  }

  /**
   * Nothing is drawn, so roundness is always zero whatever the flag.
   */
  protected double getRoundness(boolean aRounded) {
    return 0.0;
  }

  // region the lineal template handling
  @Override
  public void polyline(Object aStroke, Object aLabel, boolean aRounded, ILcdPoint... aPoints) {
    // do nothing
  }

  @Override
  public void polyline(Object aStroke, Object aLabel, boolean aPartitioned, boolean aRounded, ILcdPointList aPointList) {
    // do nothing
  }
  //endregion

  //region the point-based template handling
  @Override
  public void points(Object aIcon, Object aLabel, ILcdPoint... aPoints) {
    // do nothing
  }

  @Override
  public void points(Object aIcon, Object aLabel, ILcdPointList aPoints) {
    // do nothing
  }

  @Override
  public void point(Object aIcon, Object aLabel, ILcdPoint aPoint, double aAzimuth) {
    // do nothing
  }
  //endregion

  //region the area-based template handling.
  @Override
  public void polygon(Object aStroke, Object aFill, Object aLabel, boolean aPartitioned, boolean aRounded, ILcdPointList aPointList) {
    // do nothing
  }
  //endregion

  @Override
  public void buffer(Object aStroke, Object aFill, ILcdPointList aPointList, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned, boolean aReversed) {
    // do nothing
  }

  @Override
  public void buffer(Object aStroke, Object aFill, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned, ILcdPoint... aPoints) {
    // do nothing
  }

  //endregion

  @Override
  public void circle(Object aStroke, Object aFill, Object aLabel, ILcdPoint aCenter, ILcdPoint aPoint) {
    // do nothing
  }

  public void ellipse(Object aStroke, Object aFill, Object aLabel, ILcdPoint aCenter, ILcdPoint aAxis1, ILcdPoint aAxis2) {
    // do nothing
  }

  @Override
  public void arc(Object aStroke, ILcdPoint aCenter, ILcdPoint aPoint, double aAngle) {
    // do nothing
  }

  @Override
  public void arc(Object aStroke, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle) {
    // do nothing
  }

  @Override
  public void arcByBulge(Object aStroke, ILcdPoint aP1, ILcdPoint aP2, double aBulgeFactor) {
    // do nothing
  }

  @Override
  public void arcBand(Object aStroke, Object aLabel, ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    // do nothing
  }

  @Override
  public void text(String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeight) {
    // do nothing
  }

  public void bounds(Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aPartitioned) {
    // do nothing
  }

  public void curve(Object aStroke, ILcdCurve aCurve) {
    // do nothing
  }

  public void shape(Object aIcon, Object aStroke, Object aFill, Object aLabel, ILcdShape aShape) {
    // do nothing
  }

  @Override
  public void shape(Object aIcon, Object aStroke, Object aFill, Object aLabel, ILcdShape aShape, boolean aRounded, boolean aPartitioned, Object aBufferDecoration) {
    // do nothing
  }

  @Override
  public void nextLayer() {
    // do nothing (don't care)
  }

  /**
   * The style factories return null because no styles are needed here, and the drawing callbacks
   * ignore whatever style object they receive.
   */
  @Override
  public Object createStroke(TLinPropertyTree aStroke) {
    return null;  // do nothing
  }

  public Object createFill(TLinPropertyTree aFill) {
    return null;  // do nothing
  }

  @Override
  public Object createIcon(TLinPropertyTree aIcon) {
    return null;  // do nothing
  }

  @Override
  public Object createBufferDecoration(TLinPropertyTree aDecoration, Object aBufferStroke, Object aBufferFill) {
    return null;  // do nothing
  }

  protected Object createNoStroke() {
    return null;  // do nothing
  }

  @Override
  public Object createLabels(List<TLinPropertyTree> aLabel) {
    return null;  // do nothing
  }

  @Override
  public void editableAsPoints(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aSkeleton) {
    editableAsShape(new ConstrainedPolypoint(aPointList, aConstraint, this.getGeometrySupport(), aSkeleton, geometry));
  }

  public void editableAsPolyline(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedPolyline(aPointList, aConstraint, this.getGeometrySupport(), aRounded, geometry));
  }

  @Override
  public void editableAsPolygon(ILcd2DEditablePointList aPointList, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedPolygon(aPointList, aConstraint, this.getGeometrySupport(), true, geometry));
  }

  @Override
  public void editableAsBuffer(ILin2DEditableBuffer aBuffer, ALinSymbologyConstraint aConstraint, boolean aRounded) {
    editableAsShape(new ConstrainedBuffer(aBuffer, aConstraint, getGeometrySupport(), true, geometry));
  }

  @Override
  public void editableAsCircle(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex) {
    // Asks the geometry support for a point list selected by the center and point indices, which
    // is then edited as a non-skeleton polypoint under CircleConstraint.
    ILcd2DEditablePointList pl = getGeometrySupport().pointList(aPoints, aCenterIndex, aPointIndex);
    editableAsShape(new ConstrainedPolypoint(pl, CircleConstraint.getInstance(), getGeometrySupport(), false, geometry));
  }

  public void editableAsEllipse(ILcd2DEditablePointList aPoints, int aCenterIndex, int aAxisAIndex, int aAxisBIndex) {
    // Same pattern as the circle, with both axis indices included and the THREE simple constraint
    // in place of CircleConstraint.
    ILcd2DEditablePointList pl = getGeometrySupport().pointList(aPoints, aCenterIndex, aAxisAIndex, aAxisBIndex);
    editableAsShape(new ConstrainedPolypoint(pl, TLinSimpleSymbologyConstraint.THREE, getGeometrySupport(), false, geometry));
  }

  @Override
  public void editableAsArc(ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex, double aAngle) {
    // An arc is edited exactly like a circle: only its center and point become editable, and
    // aAngle is not passed on.
    ILcd2DEditablePointList pl = getGeometrySupport().pointList(aPoints, aCenterIndex, aPointIndex);
    editableAsShape(new ConstrainedPolypoint(pl, CircleConstraint.getInstance(), getGeometrySupport(), false, geometry));
  }

  @Override
  public void editableAsShape(ILcdShape aShape) {
    // All editableAs* methods funnel through here; the list keeps duplicates and the order of the
    // calls.
    shapes.add(aShape);
  }

  public ILcdShape getEditableShape() {
    // Null means no editable callback ran since the last prepare.
    if (shapes.isEmpty()) {
      return null;
    } else if (shapes.size() == 1) {
      // A single shape is returned as is, without a list wrapper.
      return shapes.get(0);
    } else {
      // Sorting a copy leaves the collected list in call order, and Arrays.sort on objects is
      // stable, so shapes with equal maximum point counts keep the order in which they were added.
      ILcdShape[] arr = shapes.toArray(new ILcdShape[shapes.size()]);
      Arrays.sort(arr, shapeOrderComparator);
      return new TLcdShapeList(arr);
    }
  }

  /**
   * No styling is done because this canvas only gathers shapes.
   */
  protected void style(Object aOriginalGeometry, ILcdShape aGeometry, Object aStroke, Object aFill, Object aIcon, Object aLabel) {

  }

  /**
   * Gives the constraint's maximum point count for constrained geometries and -1 for any other
   * shape, which places plain shapes first in the sorted list.
   */
  private static int maxPointCountOf(ILcdShape aShape) {
    if (aShape instanceof LinConstrainedGeometry) {
      return ((LinConstrainedGeometry) aShape).getMaxPointCount();
    } else {
      return -1;
    }
  }

  @Override
  public void resetFor(ILinSymbologyShape shape, ILinSymbologyStyle style) {
    // The cast throws ClassCastException when the style is not an ILinMilitarySymbolStyle.
    prepare(shape, (ILinMilitarySymbolStyle) style);
  }

}
