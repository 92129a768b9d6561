/*
 * Checks that containment follows a winding rule that is set after the path was built and already
 * queried.
 */
package com.luciad.view.gxy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TLcdAWTPathTest {

  @Test
  void containmentFollowsWindingRuleChangedAfterUse() {
    // A square wound twice: outside under even-odd, inside under non-zero.
    double[][] corners = {{10, 10}, {30, 10}, {30, 30}, {10, 30}};
    TLcdAWTPath path = new TLcdAWTPath();
    for (int i = 0; i < 8; i++) {
      // i % 4 visits the corners twice, which gives winding number 2 at the centre (20, 20).
      path.lineTo(corners[i % 4][0], corners[i % 4][1]);
    }
    path.closePolygon();
    assertFalse(path.polygonContains(20, 20));
    path.setWindingRule(TLcdAWTPath.WindingRule.WIND_NON_ZERO);
    assertTrue(path.polygonContains(20, 20));
  }
}
