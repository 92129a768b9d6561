/*
 * Relation and intersection tests between a g shape, which has two distances cQ and cR from its
 * center, a start angle ci and a span cj, and an f elliptic arc. Both public methods first reject
 * with aD.v. The flag method places the ellipse arc's start and end points, tests whether the g
 * shape contains them, and combines that with the collecting test. The collecting test checks the
 * g shape's two radial edges and its two arcs in turn, reusing the scratch points held in fields,
 * so an instance carries scratch state between calls.
 */
package com.luciad.internal.f.b;

import com.luciad.internal.geometry.c_2;

class n extends a {
    /**
     * Scratch point reused for both ellipse end points in the flag test.
     */
    private com.luciad.shape.shape2D.TLcdLonLatPoint W;
    /**
     * Six reusable scratch points handed to the static test; it reads slots 0 to 3.
     */
    private com.luciad.shape.shape2D.TLcdLonLatPoint[] DuJ;

    public n(com.luciad.geodesy.f ellipsoid) {
        this.W = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        this.DuJ = new com.luciad.shape.shape2D.TLcdLonLatPoint[]{new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint()};
        setEllipsoid(ellipsoid);
    }

    /**
     * Also passes tolerance and maxAngleDelta to the base-class setters hR and hS.
     */
    public n(com.luciad.geodesy.f ellipsoid, double tolerance, double maxAngleDelta) {
        this.W = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        this.DuJ = new com.luciad.shape.shape2D.TLcdLonLatPoint[]{new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint(), new com.luciad.shape.shape2D.TLcdLonLatPoint()};
        setEllipsoid(ellipsoid);
        hR(tolerance);
        hS(maxAngleDelta);
    }

    @Override
    public boolean a(com.luciad.shape.L shape1, com.luciad.shape.L shape2, int compareFlags) {
        // Cheap rejection by aD.v before any geodesy work.
        if (!aD.v(shape1, shape2)) {
            return false;
        }
        com.luciad.shape.g ellipse1 = (com.luciad.shape.g) shape1;
        com.luciad.shape.f ellipse2 = (com.luciad.shape.f) shape2;
        // c.a.d.l gets both axes and the start angle relative to the rotation; its result and 90
        // minus the start angle go to geodesy a, placing the arc's start point in W.
        double bearing1 = com.luciad.c.a.d.l(ellipse2.getA(), ellipse2.getB(), ellipse2.ci() - ellipse2.getRotAngle());
        double angle1 = 90.0d - ellipse2.ci();
        getEllipsoid().a(ellipse2.getCenter(), bearing1, angle1, this.W);
        boolean contains1 = ellipse1.contains2D(this.W);
        // Same for the end angle ci + cj; W is overwritten, so contains1 must be read first.
        double bearing2 = com.luciad.c.a.d.l(ellipse2.getA(), ellipse2.getB(), (ellipse2.ci() + ellipse2.cj()) - ellipse2.getRotAngle());
        double angle2 = 90.0d - (ellipse2.ci() + ellipse2.cj());
        getEllipsoid().a(ellipse2.getCenter(), bearing2, angle2, this.W);
        boolean contains2 = ellipse1.contains2D(this.W);
        // 1: either end point inside or boundaries cross; 17: both inside and no crossing; 33:
        // always false; 65: exactly one end point inside or a crossing is found.
        switch (compareFlags) {
            case 1:
                return contains1 || contains2 || a(shape1, shape2, 65);
            case 17:
                return contains1 && contains2 && !a(shape1, shape2, 65);
            case 33:
                return false;
            case 65:
                // Exactly one end point inside means the boundaries must cross, so the costlier
                // collecting test is only reached otherwise.
                if ((contains1 && !contains2) || ((!contains1 && contains2) || a(ellipse1, ellipse2, null, true))) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean a(com.luciad.shape.L shape1, com.luciad.shape.L shape2, c_2 pointBuffer, boolean oneIsEnough) {
        if (!aD.v(shape1, shape2)) {
            return false;
        }
        com.luciad.shape.g circle = (com.luciad.shape.g) shape1;
        com.luciad.shape.f ellipse = (com.luciad.shape.f) shape2;
        com.luciad.shape.shape2D.TLcdLonLatPoint[] points = this.DuJ;
        return a(circle, ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), ellipse.ci(), ellipse.cj(), getEllipsoid(), cTL(), cTM(), points, pointBuffer, oneIsEnough);
    }

    /**
     * Tests, in order, the radial edge at the start angle, the radial edge at the end angle, the
     * arc at distance cR and the arc at cQ; it stops early only when oneIsEnough and a hit occurs,
     * otherwise collects into pointBuffer. Without a buffer and with oneIsEnough false it returns
     * false.
     */
    static boolean a(com.luciad.shape.g intersector1, com.luciad.shape.ILcdPoint center2, double a2, double b2, double angle2, double start2, double span2, com.luciad.geodesy.f ellipsoid, double tol, double angleTol, com.luciad.shape.shape2D.ILcd2DEditablePoint[] buffers, c_2 pointBuffer, boolean oneIsEnough) {
        com.luciad.shape.shape2D.ILcd2DEditablePoint axisStart1 = buffers[2];
        com.luciad.shape.shape2D.ILcd2DEditablePoint axisEnd1 = buffers[3];
        // Each radial edge runs from distance cQ to cR along the converted start angle.
        double axisAngle1 = 90.0d - intersector1.ci();
        ellipsoid.a(intersector1.getCenter(), intersector1.cQ(), axisAngle1, axisStart1);
        ellipsoid.a(intersector1.getCenter(), intersector1.cR(), axisAngle1, axisEnd1);
        if (e.a(axisStart1, axisEnd1, center2, a2, b2, angle2, start2, span2, ellipsoid, tol, angleTol, buffers[0], buffers[1], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        double axisAngle2 = 90.0d - intersector1.ci();
        // End edge angle is 90 - ci - cj: ci 30 and cj 60 give 0.
        double axisAngle22 = axisAngle2 - intersector1.cj();
        ellipsoid.a(intersector1.getCenter(), intersector1.cQ(), axisAngle22, axisStart1);
        ellipsoid.a(intersector1.getCenter(), intersector1.cR(), axisAngle22, axisEnd1);
        if (e.a(axisStart1, axisEnd1, center2, a2, b2, angle2, start2, span2, ellipsoid, tol, angleTol, buffers[0], buffers[1], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        com.luciad.shape.ILcdPoint center1 = intersector1.getCenter();
        double span1 = intersector1.cj();
        double start1 = intersector1.ci();
        double radius = intersector1.cR();
        // The arc is given to b.a as an ellipse with both axes equal and rotation 0.
        if (b.a(center1, radius, radius, 0.0d, start1, span1, center2, a2, b2, angle2, start2, span2, ellipsoid, tol, angleTol, buffers[0], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        double radius2 = intersector1.cQ();
        if (b.a(center1, radius2, radius2, 0.0d, start1, span1, center2, a2, b2, angle2, start2, span2, ellipsoid, tol, angleTol, buffers[0], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        // Reached when no early return happened, so the answer depends on whether anything was
        // collected.
        return pointBuffer != null && pointBuffer.getPointCount() > 0;
    }
}
