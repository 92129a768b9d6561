/*
 * Clips a closed square outline with SutherlandHodgmanClipper into a fresh PathBuffer, then reads
 * back the first sub-path as "x,y" strings. Each test builds its input with square and calls begin
 * on the output before buildContours. It then checks the points kept, the closed flag or that
 * nothing is left.
 */
package com.luciad.internal.lightspeed.view.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Clipping a polygon outline against one edge of the view box: the part inside stays, and the cut
 * edges end on the clip line, including the polygon's closing edge.
 */
class SutherlandHodgmanClipperTest {

  /**
   * Takes flat x,y pairs at z 0. The first pair starts the outline, each later pair adds a line,
   * and the outline is closed at the end. An odd count of values would read past the end of the
   * array.
   */
  private static PathBuffer square(double... aXY) {
    PathBuffer path = new PathBuffer();
    path.moveTo(aXY[0], aXY[1], 0);
    for (int i = 2; i < aXY.length; i += 2) {
      path.lineTo(aXY[i], aXY[i + 1], 0);
    }
    path.closePolygon();
    return path;
  }

  /**
   * Only sub-path 0 is read, and each coordinate goes through double-to-string, so 5 shows as
   * "5.0". That is why the assertions spell points such as "5.0,10.0".
   */
  private static List<String> points(PathBuffer aPath) {
    List<String> points = new ArrayList<>();
    for (int i = 0; i < aPath.subPathLength(0); i++) {
      points.add(aPath.getX(0, i) + "," + aPath.getY(0, i));
    }
    return points;
  }

  @Test
  void polygonCutByTheMinimumXEdgeKeepsItsInsidePart() {
    // The outline starts inside, so the cut through its closing edge (0,0)-(10,0) must be kept.
    PathBuffer input = square(10, 0, 10, 10, 0, 10, 0, 0);
    PathBuffer output = new PathBuffer();
    SutherlandHodgmanClipper clipper = new SutherlandHodgmanClipper();
    clipper.begin(output, true, 5, -1, 20, 20, 0);
    clipper.buildContours(input, true);

    // The vertices are (10,0), (10,10), (0,10) and (0,0). The top edge crosses x 5 at (5,10) and
    // the closing edge crosses it at (5,0). Both right corners stay, and no vertex at x 0
    // survives.
    List<String> points = points(output);
    assertTrue(points.contains("5.0,10.0"), points.toString());
    assertTrue(points.contains("5.0,0.0"), points.toString());
    assertTrue(points.contains("10.0,0.0") && points.contains("10.0,10.0"), points.toString());
    assertTrue(points.stream().noneMatch(p -> p.startsWith("0.0,")), points.toString());
    assertTrue(output.subPathClosesPolygon(0));
  }

  @Test
  void polygonOutsideTheEdgeLeavesNothing() {
    PathBuffer output = new PathBuffer();
    SutherlandHodgmanClipper clipper = new SutherlandHodgmanClipper();
    clipper.begin(output, true, 5, -1, 20, 20, 0);
    // This square spans x 0 to 4, wholly on the dropped side of the cut at x 5, so nothing is
    // written to the output.
    clipper.buildContours(square(0, 0, 4, 0, 4, 4, 0, 4), true);
    assertTrue(clipper.isEmpty());
    assertEquals(0, output.subPathLength(0));
  }
}
