/*
 * Tells whether point (x3, y3, z3) lies on the segment from (x1, y1, z1) to (x2, y2, z2). On each
 * axis it compares the query's offset from the start with the segment's extent, using an absolute
 * tolerance of 1e-12 that does not scale with coordinate size.
 */
package com.luciad.shape.geodesic;

class Intersections {

  public static boolean intersects3D(double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3) {
    double epsilon = 1e-12;

    double ax = y2 - y1;
    double ay = y3 - y1;
    double bx = x2 - x1;
    double by = x3 - x1;
    double cx = z2 - z1;
    double cy = z3 - z1;

    // An axis where the segment has no extent but the query is offset rules the point out. If
    // every axis has neither extent nor offset, the point equals the degenerate segment.
    if ((Math.abs(ax) <= epsilon && Math.abs(ay) > epsilon) || (Math.abs(bx) <= epsilon && Math.abs(by) > epsilon) ||
        (Math.abs(cx) <= epsilon && Math.abs(cy) > epsilon))
      return false;
    if (Math.abs(ax) <= epsilon && Math.abs(ay) <= epsilon && Math.abs(bx) <= epsilon && Math.abs(by) <= epsilon &&
        Math.abs(cx) <= epsilon && Math.abs(cy) <= epsilon) return true;

    double as = ay / ax;
    double bs = by / bx;
    double cs = cy / cx;

    if (Math.abs(ax) <= epsilon && Math.abs(ay) <= epsilon && Math.abs(bx) <= epsilon && Math.abs(by) <= epsilon &&
        (cs >= 0 && cs <= 1)) return true;
    if ((as >= 0 && as <= 1) && Math.abs(bx) <= epsilon && Math.abs(by) <= epsilon && Math.abs(cx) <= epsilon &&
        Math.abs(cy) <= epsilon) return true;
    if (Math.abs(ax) <= epsilon && Math.abs(ay) <= epsilon && (bs >= 0 && bs <= 1) &&
        Math.abs(cx) <= epsilon && Math.abs(cy) <= epsilon) return true;
    if (Math.abs(ax) <= epsilon && Math.abs(ay) <= epsilon && Math.abs(cs - bs) <= epsilon && (bs >= 0 && bs <= 1) &&
        (cs >= 0 && cs <= 1)) return true;
    if (Math.abs(bx) <= epsilon && Math.abs(by) <= epsilon && Math.abs(cs - as) <= epsilon && (as >= 0 && as <= 1) &&
        (cs >= 0 && cs <= 1)) return true;
    if (Math.abs(cx) <= epsilon && Math.abs(cy) <= epsilon && Math.abs(bs - as) <= epsilon && (bs >= 0 && bs <= 1) &&
        (as >= 0 && as <= 1)) return true;
    // Otherwise the ratios on every non-degenerate axis must agree and lie in [0, 1]. Segment
    // (0,0,0)-(2,2,2) with point (1,1,1) gives 0.5 on each axis; point (1,1,3) gives cs = 1.5 and
    // fails.
    if (Math.abs(bs - as) <= epsilon && Math.abs(cs - as) <= epsilon && (as >= 0 && as <= 1) && (bs >= 0 && bs <= 1) &&
        (cs >= 0 && cs <= 1)) return true;

    return false;
  }
}
