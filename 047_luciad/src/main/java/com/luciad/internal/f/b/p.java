/*
 * Static relation and intersection tests between the segment ctrlPt1 to ctrlPt2 and a g shape with
 * two distances cQ and cR from its center, a start angle ci and a span cj; the parameter named
 * ellipse2 is the geodesy. The flag test uses end-point containment and then the shape's arcs and
 * radial edges. The collecting test alternates radial edges and arcs, choosing the geodesy.m and g
 * routines when isSpherical and the geodesy.w and e routines otherwise. Scratch slots 0 and 1
 * receive intersection points and slots 2 and 3 hold radial edge ends, so arrays need at least
 * four points.
 */
package com.luciad.internal.f.b;

import com.luciad.internal.geometry.c_2;

class p {
    p() {
    }

    static boolean a(com.luciad.shape.ILcdPoint ctrlPt1, com.luciad.shape.ILcdPoint ctrlPt2, com.luciad.shape.g intersector1, com.luciad.geodesy.f ellipse2, int compareFlags, double tol, double angleTol, com.luciad.shape.shape2D.ILcd2DEditablePoint[] scratchPoints) {
        // 1: intersection; 17: always false; 33: both end points inside with no crossing; 65: a
        // crossing.
        switch (compareFlags) {
            case 1:
                if (intersector1.contains2D(ctrlPt1) || intersector1.contains2D(ctrlPt2)) {
                    return true;
                }
                return a(ctrlPt1, ctrlPt2, intersector1, ellipse2, 65, tol, angleTol, scratchPoints);
            case 17:
                return false;
            case 33:
                return intersector1.contains2D(ctrlPt1) && intersector1.contains2D(ctrlPt2) && !a(ctrlPt1, ctrlPt2, intersector1, ellipse2, 65, tol, angleTol, scratchPoints);
            case 65:
                boolean ctrlPt1IsOnShape1 = intersector1.contains2D(ctrlPt1);
                boolean ctrlPt2IsOnShape1 = intersector1.contains2D(ctrlPt2);
                // Exactly one end point inside forces a crossing, so no boundary test is needed.
                if ((ctrlPt1IsOnShape1 && !ctrlPt2IsOnShape1) || (!ctrlPt1IsOnShape1 && ctrlPt2IsOnShape1)) {
                    return true;
                }
                // Arc at distance cR, then at cQ, each as an ellipse arc with equal axes; null
                // buffer and true stop at the first hit.
                if (e.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cR(), intersector1.cR(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, scratchPoints[0], scratchPoints[1], null, true)) {
                    return true;
                }
                if (e.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cQ(), intersector1.cQ(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, scratchPoints[0], scratchPoints[1], null, true)) {
                    return true;
                }
                com.luciad.shape.shape2D.ILcd2DEditablePoint axisStart1 = scratchPoints[2];
                com.luciad.shape.shape2D.ILcd2DEditablePoint axisEnd1 = scratchPoints[3];
                // Radial edge at the start angle, from distance cQ to cR, tested against the
                // segment with geodesy.w.b.
                double axisAngle1 = 90.0d - intersector1.ci();
                ellipse2.a(intersector1.getCenter(), intersector1.cQ(), axisAngle1, axisStart1);
                ellipse2.a(intersector1.getCenter(), intersector1.cR(), axisAngle1, axisEnd1);
                if (com.luciad.geodesy.w.b(ellipse2, ctrlPt1, ctrlPt2, axisStart1, axisEnd1)) {
                    return true;
                }
                double axisAngle2 = 90.0d - intersector1.ci();
                // Same test at the end angle, 90 - ci - cj, overwriting slots 2 and 3.
                double axisAngle22 = axisAngle2 - intersector1.cj();
                ellipse2.a(intersector1.getCenter(), intersector1.cQ(), axisAngle22, axisStart1);
                ellipse2.a(intersector1.getCenter(), intersector1.cR(), axisAngle22, axisEnd1);
                if (com.luciad.geodesy.w.b(ellipse2, ctrlPt1, ctrlPt2, axisStart1, axisEnd1)) {
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Order: start edge, arc at cR, end edge, arc at cQ. With oneIsEnough, edges use boolean tests
     * and return at the first hit; otherwise counted results add points to pointBuffer.
     */
    static boolean a(com.luciad.shape.ILcdPoint ctrlPt1, com.luciad.shape.ILcdPoint ctrlPt2, boolean isSpherical, com.luciad.shape.g intersector1, com.luciad.geodesy.f ellipse2, double tol, double angleTol, com.luciad.shape.shape2D.ILcd2DEditablePoint[] points, c_2 pointBuffer, boolean oneIsEnough) {
        com.luciad.shape.shape2D.ILcd2DEditablePoint axisStart1 = points[2];
        com.luciad.shape.shape2D.ILcd2DEditablePoint axisEnd1 = points[3];
        double axisAngle1 = 90.0d - intersector1.ci();
        ellipse2.a(intersector1.getCenter(), intersector1.cQ(), axisAngle1, axisStart1);
        ellipse2.a(intersector1.getCenter(), intersector1.cR(), axisAngle1, axisEnd1);
        if (oneIsEnough) {
            if (isSpherical) {
                if (com.luciad.geodesy.m.c(ellipse2, axisStart1, axisEnd1, ctrlPt1, ctrlPt2)) {
                    return true;
                }
            } else if (com.luciad.geodesy.w.b(ellipse2, ctrlPt1, ctrlPt2, axisStart1, axisEnd1)) {
                return true;
            }
        } else {
            // The spherical call takes the edge first and the segment second; the other takes the
            // segment first plus angleTol.
            int result = isSpherical ? com.luciad.geodesy.m.a(axisStart1, axisEnd1, ctrlPt1, ctrlPt2, ellipse2, new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{points[0], points[1]}) : com.luciad.geodesy.w.a(ctrlPt1, ctrlPt2, axisStart1, axisEnd1, ellipse2, angleTol, points[0], points[1]);
            // 0 adds nothing, any other value adds points[0], and -1 adds points[1] as well.
            if (result != 0) {
                al.a(points[0], pointBuffer);
                if (result == -1) {
                    al.a(points[1], pointBuffer);
                }
            }
        }
        if (isSpherical) {
            if (g.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cR(), intersector1.cR(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, points[0], points[1], pointBuffer, oneIsEnough) && oneIsEnough) {
                return true;
            }
        } else if (e.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cR(), intersector1.cR(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, points[0], points[1], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        double axisAngle2 = 90.0d - intersector1.ci();
        double axisAngle22 = axisAngle2 - intersector1.cj();
        ellipse2.a(intersector1.getCenter(), intersector1.cQ(), axisAngle22, axisStart1);
        ellipse2.a(intersector1.getCenter(), intersector1.cR(), axisAngle22, axisEnd1);
        if (oneIsEnough) {
            if (isSpherical) {
                if (com.luciad.geodesy.m.c(ellipse2, axisStart1, axisEnd1, ctrlPt1, ctrlPt2)) {
                    return true;
                }
            } else if (com.luciad.geodesy.w.b(ellipse2, ctrlPt1, ctrlPt2, axisStart1, axisEnd1)) {
                return true;
            }
        } else {
            int result2 = isSpherical ? com.luciad.geodesy.m.a(axisStart1, axisEnd1, ctrlPt1, ctrlPt2, ellipse2, new com.luciad.shape.shape2D.ILcd2DEditablePoint[]{points[0], points[1]}) : com.luciad.geodesy.w.a(ctrlPt1, ctrlPt2, axisStart1, axisEnd1, ellipse2, angleTol, points[0], points[1]);
            if (result2 != 0) {
                al.a(points[0], pointBuffer);
                if (result2 == -1) {
                    al.a(points[1], pointBuffer);
                }
            }
        }
        if (isSpherical) {
            if (g.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cQ(), intersector1.cQ(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, points[0], points[1], pointBuffer, oneIsEnough) && oneIsEnough) {
                return true;
            }
        } else if (e.a(ctrlPt1, ctrlPt2, intersector1.getCenter(), intersector1.cQ(), intersector1.cQ(), 0.0d, intersector1.ci(), intersector1.cj(), ellipse2, tol, angleTol, points[0], points[1], pointBuffer, oneIsEnough) && oneIsEnough) {
            return true;
        }
        // Without early returns the result is whether any point was collected; a null buffer gives
        // false.
        if (pointBuffer != null && pointBuffer.getPointCount() > 0) {
            return true;
        }
        return false;
    }
}
