/*
 * Holds a shape for boolean operations as a list of chain heads: each element starts a run of
 * CGSegment nodes linked through getNext(), which either ends at null or cycles back to the head.
 * The source shapes kept beside the chains answer point containment, while the chains feed vertex
 * counts and bounds. The bounds are cached, so code that edits the chains must call resetBounds
 * before the next getBounds.
 */
package com.luciad.internal.geometry2.constructivegeometry;

import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;

import java.util.ArrayList;

/**
 * Representation of a booleanable shape
 */
class CGShape extends ArrayList<CGSegment> {

  /**
   * The source shapes; containsPoint is true as soon as any one of them contains the point, so an
   * empty list contains nothing.
   */
  ArrayList<ILcdShape> shapes = new ArrayList<ILcdShape>();

  /**
   * Cached union of the segment bounds; null means not yet computed or invalidated.
   */
  private ILcdBounds fBounds = null;

  public void addShape(ILcdShape aShape) {
    shapes.add(aShape);
    fBounds = null;
  }

  public boolean containsPoint(ILcdPoint aPoint, ILinTopologyUtil aTopologyUtil) {
    for (ILcdShape shape : shapes) {
      if (aTopologyUtil.contains2D(shape, aPoint)) {
        return true;
      }
    }
    return false;
  }

  public int countVertices() {
    int result = 0;
    for (int i = 0; i < size(); i++) {
      CGSegment vertex = get(i);
      // The initial flag lets the loop start at the head even though it stops on returning to the
      // head; an open chain stops at null instead.
      for (boolean initial = true; vertex != null && (initial || vertex != get(i)); initial = false, vertex = vertex.getNext()) {
        result++;
      }
    }
    return result;
  }

  private ILcdBounds computeBounds(ILinTopologyUtil aTopologyUtil) {
    ILcd2DEditableBounds result = null;
    for (int i = 0; i < size(); i++) {
      boolean initial = true;
      for (CGSegment vertex = get(i); vertex != null && (initial || vertex != get(i)); vertex = vertex.getNext()) {
        initial = false;
        if (result == null) {
          result = aTopologyUtil.getNewEditableBounds(vertex.getPoint());
        }
        // A node without a successor adds only its own point; any other node adds the bounds of
        // the segment to its successor.
        if (vertex.getNext() == null) {
          result.setToIncludePoint2D(vertex.getPoint());
        } else {
          ILcdPolyline line = aTopologyUtil.getNewEditablePolyline(
              new TLcd2DEditablePointList(
                  new ILcd2DEditablePoint[] {
                      vertex.getPoint().cloneAs2DEditablePoint(),
                      vertex.getNext().getPoint().cloneAs2DEditablePoint(),
                  },
                  true
              )
          );
          result.setTo2DUnion(line.getBounds());
        }
      }
    }
    // Stays null when the shape has no chains, which makes getBounds compute again on every call.
    return result;
  }

  public ILcdBounds getBounds(ILinTopologyUtil aTopologyUtil) {
    if (fBounds == null) {
      fBounds = computeBounds(aTopologyUtil);
    }
    return fBounds;
  }

  public void resetBounds() {
    fBounds = null;
  }
}
