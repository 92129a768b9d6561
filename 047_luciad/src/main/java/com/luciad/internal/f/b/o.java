/*
 * Relation and intersection tests between two full ellipses of type A, built on base class a's
 * ellipsoid and tolerance settings. A center-distance check rejects pairs early; containment modes
 * then test one boundary point of one shape inside the other and rule out crossings, and crossings
 * themselves are found by b.a over a 0 to 360 span for both shapes.
 */
package com.luciad.internal.f.b;

import com.luciad.internal.geometry.c_2;

class o extends a {
    /**
     * Scratch point passed to b.a by the collecting test.
     */
    private com.luciad.shape.shape2D.TLcdLonLatPoint W;

    o(com.luciad.geodesy.f ellipsoid) {
        this.W = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        setEllipsoid(ellipsoid);
    }

    public o(com.luciad.geodesy.f ellipsoid, double tolerance, double maxAngleDelta) {
        this.W = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        setEllipsoid(ellipsoid);
        hR(tolerance);
        hS(maxAngleDelta);
    }

    /**
     * Makes one boundary point at angle 0 in the ellipse's own frame, using c.a.d.l for the
     * distance and 90 minus the rotation for the geodesy angle; a new point is returned on each
     * call.
     */
    private com.luciad.shape.ILcdPoint a(com.luciad.shape.A ellipse) {
        com.luciad.shape.shape2D.TLcdLonLatPoint firstPoint = new com.luciad.shape.shape2D.TLcdLonLatPoint();
        double bearing = com.luciad.c.a.d.l(ellipse.getA(), ellipse.getB(), 0.0d);
        double angle2 = 90.0d - ellipse.getRotAngle();
        getEllipsoid().a(ellipse.getCenter(), bearing, angle2, firstPoint);
        return firstPoint;
    }

    @Override
    public boolean a(com.luciad.shape.L shape1, com.luciad.shape.L shape2, int compareFlags) {
        com.luciad.shape.A circle1 = (com.luciad.shape.A) shape1;
        com.luciad.shape.A circle2 = (com.luciad.shape.A) shape2;
        double a1 = Math.max(circle1.getA(), circle1.getB());
        double a2 = Math.max(circle2.getA(), circle2.getB());
        // Rejects when the centers are farther apart than the sum of the larger semi-axes: axes 5
        // and 3 with distance 9 exceed 8.
        if (getEllipsoid().n(circle1.getCenter(), circle2.getCenter()) > a1 + a2) {
            return false;
        }
        // 1: either center inside the other or a crossing; 17: a boundary point of circle2 inside
        // circle1 with no crossing; 33: the reverse; 65: any crossing.
        switch (compareFlags) {
            case 1:
                if (circle2.contains2D(circle1.getCenter())) {
                    return true;
                }
                if (circle1.contains2D(circle2.getCenter())) {
                    return true;
                }
                return a(shape1, shape2, 65);
            case 17:
                return circle1.contains2D(a(circle2)) && !a(shape1, shape2, 65);
            case 33:
                return circle2.contains2D(a(circle1)) && !a(shape1, shape2, 65);
            case 65:
                return a(circle1, circle2, null, true);
            default:
                return false;
        }
    }

    @Override
    public boolean a(com.luciad.shape.L shape1, com.luciad.shape.L shape2, c_2 pointBuffer, boolean oneIsEnough) {
        com.luciad.shape.A circle1 = (com.luciad.shape.A) shape1;
        com.luciad.shape.A circle2 = (com.luciad.shape.A) shape2;
        // Both ellipses are passed with start 0 and span 360, so whole outlines are intersected.
        return b.a(circle1.getCenter(), circle1.getA(), circle1.getB(), circle1.getRotAngle(), 0.0d, 360.0d, circle2.getCenter(), circle2.getA(), circle2.getB(), circle2.getRotAngle(), 0.0d, 360.0d, getEllipsoid(), cTL(), cTM(), this.W, pointBuffer, oneIsEnough);
    }
}
