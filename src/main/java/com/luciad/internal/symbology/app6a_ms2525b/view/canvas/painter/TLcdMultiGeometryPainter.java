/*
 * Splits one symbol into parts, and each part is painted by its own single-geometry painter on a
 * slice of the shape's points. The constructor reads every subtree under "geometries" into two
 * parallel lists, so a painter and its start/end point interval share an index. paint walks both
 * lists in order and wraps the shape so that each painter sees only its slice. Shapes with a
 * custom geometry or no point list are passed whole, or reduced to their focus point when the
 * start and end are equal.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.GeometrySupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Geometry painter that combines multiple painters to paint their respective part
 */
public class TLcdMultiGeometryPainter implements ILcdSymbologyPainter {
  private ArrayList<ILcdSymbologyPainter> painters = new ArrayList<ILcdSymbologyPainter>();
  /**
   * Each Point holds startpoint in x and endpoint in y; negative values count back from the end of
   * the point list.
   */
  private ArrayList<Point> intervals = new ArrayList<Point>();

  /**
   * Creates a new MultiGeometry painter.
   * @param aCanvas The canvas being used
   * @param aArgs Property tree defining the geometries that are to be used
   */
  public TLcdMultiGeometryPainter(SymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    TLinPropertyTree tree = aArgs.getTree("geometries", TLinPropertyTree.EMPTY_TREE);
    for (TLinPropertyTree sub : tree.subTrees()) {
      ILcdSymbologyPainter p = new TLcdSingleGeometryPainter(aCanvas, sub);
      int startpoint = sub.getInt("startpoint", 0);
      // The defaults of 0 and -1 select from the first point to the last.
      int endpoint = sub.getInt("endpoint", -1);
      painters.add(p);
      intervals.add(new Point(startpoint, endpoint));

    }
  }

  @Override
  public void paint(SymbologyCanvas aCanvas, ILinSymbologyShape aSymbologyShape, GeometrySupport aGeometrySupport) {
    for (int i = 0; i < painters.size(); i++) {
      ILcdSymbologyPainter painter = painters.get(i);
      Point interval = intervals.get(i);
      ILinSymbologyShape shape = aSymbologyShape;
      ILcd2DEditablePointList pointList = shape.getPointList();
      // Without a point list there is nothing to slice. An interval whose start equals its end
      // asks for a single point, so a shape geometry is replaced by its focus point.
      if (shape.isCustomGeometry() || pointList == null) {
        if (interval.x == interval.y && shape.getGeometry() instanceof ILcdShape) {
          shape = new FocusPointShape(((ILcdShape) shape.getGeometry()).getFocusPoint(), shape);
        }
      } else {
        int count = pointList.getPointCount();
        int first = interval.x;
        // A negative index wraps by adding the point count until it is non-negative: with 5
        // points, endpoint -1 becomes 4 and startpoint -7 becomes 3. The count check stops the
        // loop on an empty list, where the index stays negative.
        while (first < 0 && count > 0) {
          first += count;
        }
        int last = interval.y;
        while (last < 0 && count > 0) {
          last += count;
        }
        shape = new SubPointListShape(aGeometrySupport.subPointList(pointList, first, last), shape);
      }
      painter.paint(aCanvas, shape, aGeometrySupport);
    }
  }

  /**
   * Shape view that swaps in a sub point list and forwards every other call to the wrapped shape.
   */
  private static class SubPointListShape implements ILinSymbologyShape {

    private ILinSymbologyShape wrappedShape;
    private ILcd2DEditablePointList subPointList;

    public SubPointListShape(ILcd2DEditablePointList aPointList, ILinSymbologyShape aSymbologyShape) {
      this.subPointList = aPointList;
      this.wrappedShape = aSymbologyShape;
    }

    @Override
    public boolean isEditable() {
      return wrappedShape.isEditable();
    }

    @Override
    public boolean isCustomGeometry() {
      return wrappedShape.isCustomGeometry();
    }

    @Override
    public Object getGeometry() {
      return wrappedShape.getGeometry();
    }

    @Override
    public ILcd2DEditablePointList getPointList() {
      return subPointList;
    }

    @Override
    public ILin2DEditableBuffer getBuffer() {
      // The buffer belongs to the full point list, so it is returned only when the slice has the
      // same number of points; any shorter slice throws.
      if (subPointList.getPointCount() != wrappedShape.getPointList().getPointCount()) {
        throw new UnsupportedOperationException("Cannot create sub-buffers");
      }
      return wrappedShape.getBuffer();
    }

    @Override
    public double getMovementDirection() {
      return wrappedShape.getMovementDirection();
    }

    @Override
    public Object getDomainObject() {
      return wrappedShape.getDomainObject();
    }
  }

  /**
   * Shape view that exposes a single point as a custom geometry, with no point list, no buffer and
   * no editing, so painters take their custom-geometry path. Movement direction and domain object
   * still come from the original shape.
   */
  private static class FocusPointShape implements ILinSymbologyShape {

    private final ILcdPoint fPoint;
    private final ILinSymbologyShape shape;

    public FocusPointShape(ILcdPoint aPoint, ILinSymbologyShape aShape) {
      fPoint = aPoint;
      shape = aShape;
    }

    @Override
    public Object getGeometry() {
      return fPoint;
    }

    @Override
    public ILcd2DEditablePointList getPointList() {
      return null;
    }

    @Override
    public ILin2DEditableBuffer getBuffer() {
      return null;
    }

    @Override
    public double getMovementDirection() {
      return shape.getMovementDirection();
    }

    @Override
    public Object getDomainObject() {
      return shape.getDomainObject();
    }

    @Override
    public boolean isEditable() {
      return false;
    }

    @Override
    public boolean isCustomGeometry() {
      return true;
    }

  }
}
