/*
 * Builds a straight path from (0, 0) to (4, 0), computes its cumulative segment lengths, and asks
 * for the point at parameter 0.25. The expected (1, 0) is a quarter of the length 4.
 */
package com.luciad.internal.view.gxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.view.gxy.TLcdAWTPath;
import java.awt.geom.Point2D;
import org.junit.jupiter.api.Test;

class AWTPathUtilTest {

  @Test
  void pointAtQuarterOfPathOfLengthFour() {
    TLcdAWTPath path = new TLcdAWTPath();
    path.moveTo(0, 0);
    path.lineTo(4, 0);
    Point2D location = new Point2D.Double();
    assertTrue(AWTPathUtil.pointAtParameter(path, 0, 0.25, AWTPathUtil.computeCumulativeLengths(path, 0), location));
    assertEquals(new Point2D.Double(1, 0), location);
  }
}
