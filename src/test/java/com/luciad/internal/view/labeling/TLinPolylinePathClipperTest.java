/*
 * Clips one two-point segment that crosses a 100 by 100 view from right to left. Exactly one
 * clipped path must result, and it must run in the segment's own direction.
 */
package com.luciad.internal.view.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Clipping of polylines to the view for the on-path labeling.
 */
class TLinPolylinePathClipperTest {

  @Test
  void segmentCrossingTheViewFromRightToLeftStartsAtItsEntry() {
    // Both end points lie outside the view; the segment enters on the right and leaves on the left.
    ILcdPointList2 segment = new TLcd2DEditablePointList(new ILcd2DEditablePoint[]{
        new TLcdXYPoint(150, 50), new TLcdXYPoint(-50, 50)}, false);
    List<TLinClippedPath<List<ILcdPointList2>>> clipped = new TLinPolylinePathClipper()
        .clipPathObject(Collections.singletonList(segment), new Rectangle(0, 0, 100, 100));
    assertEquals(1, clipped.size());
    // The path starts where the segment enters, at the right edge x = 100, and ends where it
    // leaves, at x = 0. It keeps the segment's direction rather than running left to right.
    assertEquals(100, clipped.get(0).getStartPoint().getX(), 1e-9);
    assertEquals(0, clipped.get(0).getEndPoint().getX(), 1e-9);
  }
}
