/*
 * Strokes a path that repeats its corner point through OffsetStroke and checks that the outline
 * lies two units beside both legs of the path.
 */
package com.luciad.internal.format.s101.view.stroke;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Path2D;
import org.junit.jupiter.api.Test;

/**
 * An S-101 line with an offset is drawn beside its path, also where the path repeats a point.
 */
class OffsetStrokeTest {

  @Test
  void aPathThatRepeatsAPointIsDrawnBesideIt() {
    Path2D path = new Path2D.Double();
    path.moveTo(0, 0);
    path.lineTo(10, 0);
    // The repeated point adds a segment of zero length, which has no direction of its own to
    // offset along.
    path.lineTo(10, 0);
    path.lineTo(10, 10);

    Shape stroked = new OffsetStroke(new BasicStroke(1), 2).createStrokedShape(path);

    // (5, -2) lies two units off the first leg and (12, 5) two units off the second; the bounds
    // are printed if a check fails.
    assertTrue(stroked.contains(5, -2), stroked.getBounds2D().toString());
    assertTrue(stroked.contains(12, 5), stroked.getBounds2D().toString());
  }
}
