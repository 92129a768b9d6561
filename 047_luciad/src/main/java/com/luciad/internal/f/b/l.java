/*
 * Static helpers that derive control points, radii, angles, bounds, sample points and hit tests
 * for circles (o), circular arcs (m), elliptic arcs (n) and arc-like shapes (l), each taking the
 * geodesy object that does the ellipsoid calculations. Many methods write a point into a
 * caller-supplied editable point and return a number; the overloads without that point allocate a
 * throwaway TLcdLonLatPoint for it. Shape angles are converted to or from the angle passed to the
 * geodesy calls as 90 minus the value, in degrees. The bounds routine samples the arc, adds the
 * north, south and longitude-extreme points that fall within the arc's angles, then pads the box.
 */
package com.luciad.internal.f.b;

public class l {
    /**
     * Private, so the class cannot be instantiated and is used only through its static members.
     */
    private l() {
    }

    public static void a(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint moveTo) {
        moveTo.move2D(circle.getCenter());
    }

    /**
     * Gives center and radius from one call: the center goes into moveTo and the radius is
     * returned.
     */
    public static double b(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint moveTo) {
        moveTo.move2D(circle.getCenter());
        return circle.getRadius();
    }

    public static double a(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy) {
        return circle.getRadius();
    }

    /**
     * Reuses the value-returning b overload for its side effect: setTo receives the point e.e.a
     * computes, and the returned number is dropped.
     */
    public static void a(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        b(arc, geodesy, setTo);
    }

    public static void a(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        b(ellipticArc, geodesy, setTo);
    }

    /**
     * Fills setTo with the geodesy interpolation between start and end at fraction 0.5, the same
     * call the fraction walk in the arc-point method uses.
     */
    public static void e(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        geodesy.a(ellipticArc.getStartPoint(), ellipticArc.getEndPoint(), 0.5d, setTo);
    }

    /**
     * Passes start, end and the arc's aeE() value to e.d.a, which fills setTo; b and c call this
     * first and then use the resulting point.
     */
    public static void d(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        com.luciad.internal.e.d.a(ellipticArc.getStartPoint(), ellipticArc.getEndPoint(), ellipticArc.aeE(), geodesy, setTo);
    }

    /**
     * Only the returned number is wanted, so a fresh point absorbs the written result.
     */
    public static double a(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy) {
        return b(arc, geodesy, new com.luciad.shape.shape2D.TLcdLonLatPoint());
    }

    public static double a(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy) {
        return b(ellipticArc, geodesy, new com.luciad.shape.shape2D.TLcdLonLatPoint());
    }

    /**
     * Hands start, the arc's aeC() point and end, in that order, to e.e.a; it fills resultPoint
     * and supplies the returned value.
     */
    public static double b(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint resultPoint) {
        return com.luciad.internal.e.e.a(arc.getStartPoint(), arc.aeC(), arc.getEndPoint(), geodesy, resultPoint);
    }

    /**
     * Elliptic arcs have no stored middle point, so d first writes one into pt and then pt takes
     * aeC()'s place in the same e.e.a call used for circular arcs.
     */
    public static double b(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint resultPoint) {
        com.luciad.shape.shape2D.TLcdLonLatPoint pt = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        d(ellipticArc, geodesy, pt);
        return a(ellipticArc, geodesy, pt, resultPoint);
    }

    public static double a(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint point, com.luciad.shape.shape2D.ILcd2DEditablePoint toPointTo) {
        return com.luciad.internal.e.e.a(ellipticArc.getStartPoint(), point, ellipticArc.getEndPoint(), geodesy, toPointTo);
    }

    public static double b(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy) {
        return circle.ci();
    }

    /**
     * The start angle is derived from the geometry as the angle from the center to the start
     * point, via e.
     */
    public static double b(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy) {
        return e(geodesy, arc.getCenter(), arc.getStartPoint());
    }

    public static double b(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy) {
        return e(geodesy, ellipticArc.getCenter(), ellipticArc.getStartPoint());
    }

    public static double c(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy) {
        return circle.cj();
    }

    /**
     * Angles to start, middle and end are passed to aO in that order; c3 is the middle one here,
     * matching the start, to, end order used by the elliptic overload.
     */
    public static double c(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy) {
        com.luciad.shape.ILcdPoint center = arc.getCenter();
        double c1 = e(geodesy, center, arc.getStartPoint());
        double c3 = e(geodesy, center, arc.aeC());
        double c2 = e(geodesy, center, arc.getEndPoint());
        return aO(c1, c3, c2);
    }

    /**
     * Like b, d first computes the elliptic arc's middle point, which the a overload then uses as
     * the intermediate angle.
     */
    public static double c(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy) {
        com.luciad.shape.shape2D.TLcdLonLatPoint ctrl = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        d(ellipticArc, geodesy, ctrl);
        return a(ellipticArc, geodesy, (com.luciad.shape.ILcdPoint) ctrl);
    }

    /**
     * Returns aO of the three center-relative angles, start, the given point, end, so the result
     * follows whichever point the caller supplies as the middle.
     */
    public static double a(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint to) {
        com.luciad.shape.ILcdPoint center = ellipticArc.getCenter();
        double c1 = e(geodesy, center, ellipticArc.getStartPoint());
        double c2 = e(geodesy, center, to);
        double c3 = e(geodesy, center, ellipticArc.getEndPoint());
        return aO(c1, c2, c3);
    }

    private static double aO(double c1, double c2, double c3) {
        return com.luciad.internal.f.a.l.aO(c1, c2, c3);
    }

    /**
     * geodesy.o returns radians, and the result is 90 minus that in degrees: o giving 0 yields 90,
     * o giving pi/2 yields 0.
     */
    private static double e(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, com.luciad.shape.ILcdPoint point) {
        // radians to degrees
        return 90.0d - geodesy.o(center, point) * 57.29577951308232d;
    }

    public static void c(com.luciad.shape.o circle, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        setTo.move2D(circle.getCenter());
    }

    /**
     * Plain arithmetic mean of the coordinates, not a geodesic midpoint: start (10, 20) and end
     * (30, 40) give (20, 30).
     */
    public static void c(com.luciad.shape.m arc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        setTo.move2D((arc.getStartPoint().getX() + arc.getEndPoint().getX()) / 2.0d, (arc.getStartPoint().getY() + arc.getEndPoint().getY()) / 2.0d);
    }

    public static void c(com.luciad.shape.n ellipticArc, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.ILcd2DEditablePoint setTo) {
        setTo.move2D((ellipticArc.getStartPoint().getX() + ellipticArc.getEndPoint().getX()) / 2.0d, (ellipticArc.getStartPoint().getY() + ellipticArc.getEndPoint().getY()) / 2.0d);
    }

    /**
     * Turns a shape angle into the angle geodesy.a takes: startAngle 0 becomes 90, startAngle 90
     * becomes 0.
     */
    private static void a(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, double startAngle, double radius, com.luciad.shape.shape2D.ILcd2DEditablePoint result) {
        double angle = 90.0d - startAngle;
        geodesy.a(center, radius, angle, result);
    }

    /**
     * Treats the circle as an ellipse with both axes equal to radius and rotation 0, so e.g.a can
     * compute the value for the given angle and span.
     */
    private static double a(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, double radius, double angle, double arcAngle) {
        return com.luciad.internal.e.g.a(center, radius, radius, 0.0d, angle, arcAngle, geodesy);
    }

    /**
     * Adds 180 to e.e.c's angle unless arcAngle is negative: c1 = 30 gives 210 for arcAngle 90
     * (and for 0) but 30 for arcAngle -90.
     */
    private static double a(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, com.luciad.shape.ILcdPoint point, double arcAngle) {
        double c1 = com.luciad.internal.e.e.c(geodesy, center, point);
        if (arcAngle < 0.0d) {
            return c1;
        }
        return 180.0d + c1;
    }

    /**
     * Two-stage hit test: the direction from center to (x, y) is first converted to a shape angle
     * and checked against the arc's angle range, and only then is the geodesic distance compared
     * with radius.
     */
    private static boolean a(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, double radius, double startAngle, double arcAngle, double x, double y) {
        double angle = geodesy.i(center.getX(), center.getY(), x, y) * 57.29577951308232d;
        double azimuth = 90.0d - angle;
        boolean isInArc = com.luciad.internal.f.a.e.m(startAngle, arcAngle, azimuth);
        if (isInArc) {
            double arcRadius = geodesy.h(center.getX(), center.getY(), x, y);
            // Tolerance is absolute plus relative: radius 1000 allows |distance - radius| up to
            // 1e-12 + 1e-9 = 1.001e-9.
            isInArc = Math.abs(arcRadius - radius) <= 1.0E-12d + (1.0E-12d * radius);
        }
        return isInArc;
    }

    public static void a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, com.luciad.shape.shape2D.m bounds) {
        // Reads center, radius, start angle ci and span cj from the shape and fills bounds with
        // the general routine below.
        a(geodesy, shape.getCenter(), shape.getRadius(), shape.ci(), shape.cj(), bounds);
    }

    public static void a(com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint center, double radius, double startAngle, double arcAngle, com.luciad.shape.shape2D.m bounds) {
        // Three steps over the arc give four sample angles: start 0 and arc 90 sample 0, 30, 60
        // and 90.
        int samplesPerQuadrant = 3;
        double angleStep = arcAngle / samplesPerQuadrant;
        com.luciad.shape.shape2D.TLcdLonLatPoint geodesicPt = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        for (int i = 0; i <= samplesPerQuadrant; i++) {
            // For an arc of 360 or more the last sample equals the first, so it is skipped.
            if (i != samplesPerQuadrant || !(arcAngle >= 360.0d)) {
                double currentAngle = startAngle + (i * angleStep);
                a(geodesy, center, currentAngle, radius, geodesicPt);
                bounds.setToIncludePoint2D(geodesicPt);
            }
        }
        // Shape angle 90 maps to geodesy angle 0 and shape angle 270 to 180; each such point is
        // added only when that angle lies within the arc.
        if (com.luciad.c.a.d.m(startAngle, arcAngle, 90.0d)) {
            geodesy.a(center, radius, 0.0d, geodesicPt);
            bounds.setToIncludePoint2D(geodesicPt);
        }
        if (com.luciad.c.a.d.m(startAngle, arcAngle, 270.0d)) {
            geodesy.a(center, radius, 180.0d, geodesicPt);
            bounds.setToIncludePoint2D(geodesicPt);
        }
        // Azimuth at which the circle reaches its longitude extreme, searched between 225 and 315 degrees
        com.luciad.shape.shape2D.TLcdLonLatPoint latLonCenter = new com.luciad.shape.shape2D.TLcdLonLatPoint(0.0d, center.getY());
        // The center's longitude is replaced by 0 while its latitude is kept; the angle found is
        // then applied at the real center below.
        m evaluator = new m(latLonCenter, radius, geodesy);
        // n.b searches the evaluator between 225 and 315 with tolerance 0.001 and returns a point
        // whose X is the angle.
        double angle = com.luciad.internal.e.n.b(evaluator, 225.0d, 315.0d, 0.001d).getX();
        // The extreme is mirrored: angle is tested as shape angle 90 - angle and -angle as 90 +
        // angle, each added only if inside the arc.
        if (com.luciad.c.a.d.m(startAngle, arcAngle, 90.0d - angle)) {
            geodesy.a(center, radius, angle, geodesicPt);
            bounds.setToIncludePoint2D(geodesicPt);
        }
        if (com.luciad.c.a.d.m(startAngle, arcAngle, 90.0d + angle)) {
            geodesy.a(center, radius, -angle, geodesicPt);
            bounds.setToIncludePoint2D(geodesicPt);
        }
        // Grow the bounds slightly to absorb rounding errors
        double bboxTolerance = 1.0E-8d;
        // Padding by 1e-8 on each side: the origin moves by -1e-8 and a width of 2 becomes
        // 2.00000002.
        bounds.translate2D(-bboxTolerance, -bboxTolerance);
        bounds.setWidth(bounds.getWidth() + (bboxTolerance * 2.0d));
        bounds.setHeight(bounds.getHeight() + (2.0d * bboxTolerance));
    }

    public static void a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, double fraction, com.luciad.shape.shape2D.ILcd2DEditablePoint result) {
        // For a three-point arc where Z.av matches start with middle or middle with end, the
        // angles cannot be trusted, so the point is interpolated from start to end instead.
        if (shape instanceof com.luciad.shape.m) {
            com.luciad.shape.ILcdPoint start = shape.getStartPoint();
            com.luciad.shape.ILcdPoint middle = ((com.luciad.shape.m) shape).aeC();
            com.luciad.shape.ILcdPoint end = shape.getEndPoint();
            if (com.luciad.internal.shape.shape2D.Z.av(start, middle) || com.luciad.internal.shape.shape2D.Z.av(middle, end)) {
                geodesy.a(start, end, fraction, result);
                return;
            }
        }
        double startAngle = shape.ci();
        double arcAngle = shape.cj();
        // Angle grows linearly with fraction: start 30, arc 90, fraction 0.5 gives 75, which the
        // helper converts to 15 for geodesy.a.
        a(geodesy, shape.getCenter(), startAngle + (fraction * arcAngle), shape.getRadius(), result);
    }

    public static boolean a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, double x, double y) {
        return a(geodesy, shape.getCenter(), shape.getRadius(), shape.ci(), shape.cj(), x, y);
    }

    /**
     * Finds the arc point at fraction, then the angle from the center to it, shifted by 180 unless
     * the span is negative.
     */
    public static double a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, double fraction) {
        com.luciad.shape.geodesic.R arcPoint = new com.luciad.shape.geodesic.R();
        shape.computePointSFCT(fraction, arcPoint);
        return a(geodesy, shape.getCenter(), arcPoint, shape.cj());
    }

    public static int a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, com.luciad.shape.ILcdPoint start, com.luciad.shape.ILcdPoint end) {
        com.luciad.shape.shape2D.I ellipse = new com.luciad.shape.shape2D.I(shape.getCenter().cloneAs2DEditablePoint(), shape.getRadius(), shape.getRadius(), 0.0d, shape.ci(), shape.cj(), geodesy);
        com.luciad.internal.f.e pointBuffer = new com.luciad.internal.f.e();
        j relationTester = new j(geodesy);
        com.luciad.shape.shape2D.ad segment = new com.luciad.shape.shape2D.ad(start.cloneAs2DEditablePoint(), end.cloneAs2DEditablePoint());
        relationTester.a(ellipse, segment, pointBuffer, false);
        return pointBuffer.getPointCount();
    }

    /**
     * Uses the smaller fraction as the start: start 10, arc 100, fractions 0.8 and 0.2 give angle0
     * 30 and span 60. Only the fraction difference is made positive, so span keeps arcAngle's
     * sign.
     */
    public static double b(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy, double fraction0, double fraction1) {
        double startAngle = shape.ci();
        double arcAngle = shape.cj();
        double angle0 = startAngle + (Math.min(fraction0, fraction1) * arcAngle);
        double angleSpan = Math.abs(fraction1 - fraction0) * arcAngle;
        return a(geodesy, shape.getCenter(), shape.getRadius(), angle0, angleSpan);
    }

    public static double a(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy) {
        // Same angle rule as the fraction overload, applied to the stored start point.
        return a(geodesy, shape.getCenter(), shape.getStartPoint(), shape.cj());
    }

    public static double b(com.luciad.shape.l shape, com.luciad.geodesy.f geodesy) {
        return a(geodesy, shape.getCenter(), shape.getEndPoint(), shape.cj());
    }

    public static void a(com.luciad.shape.shape2D.p annulus, com.luciad.geodesy.f geodesy, double x, double y) {
        annulus.o(x, y);
        annulus.q(x, y);
        annulus.p(x, y);
    }

    public static void a(com.luciad.shape.shape2D.q arc, com.luciad.geodesy.f geodesy, double x, double y) {
        arc.o(x, y);
        arc.p(x, y);
    }
}
