/*
 * Clips one integer segment at a time to an axis-aligned rectangle. code gives each end point a
 * region code. getClipped then keeps moving an outside end point onto a border line until both
 * ends are inside, or until both lie beyond the same border. Coordinates stay double during the
 * cuts and are rounded only in the result.
 */
package selveria.cfmu.map.util;

import java.awt.Point;

/**
 * Clips segments in view coordinates to a rectangle.
 */
public final class ClipUtil {

    private static final int INSIDE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 4;
    private static final int TOP = 8;

    private ClipUtil() {
    }

    /**
     * Clips the segment (x1, y1)-(x2, y2) to the rectangle [xMin, xMax] x [yMin, yMax]
     * (Cohen-Sutherland).
     *
     * @return the two end points of the visible part, an end point that is inside being kept as
     *         it is; null when no part of the segment is inside
     */
    public static Point[] getClipped(int x1, int y1, int x2, int y2, int xMin, int xMax, int yMin, int yMax) {
        double ax = x1;
        double ay = y1;
        double bx = x2;
        double by = y2;
        int codeA = code(ax, ay, xMin, xMax, yMin, yMax);
        int codeB = code(bx, by, xMin, xMax, yMin, yMax);
        while (true) {
            if ((codeA | codeB) == INSIDE) {
                return new Point[]{new Point((int) Math.round(ax), (int) Math.round(ay)),
                                   new Point((int) Math.round(bx), (int) Math.round(by))};
            }
            // Both ends share an outside bit, for example both LEFT, so the whole segment lies
            // beyond that border.
            if ((codeA & codeB) != INSIDE) {
                return null;
            }
            // Example with rectangle [0, 10] x [0, 10] and segment (-5, 5)-(5, 5): A is LEFT, so y
            // = 5 and x = 0; A becomes (0, 5) with code INSIDE, and the next pass returns (0, 5)
            // and (5, 5).
            int outside = codeA != INSIDE ? codeA : codeB;
            double x;
            double y;
            // The divisor is never zero here: the shared-bit test has passed, so the other end is
            // not beyond this border and its coordinate differs.
            if ((outside & TOP) != 0) {
                x = ax + (bx - ax) * (yMax - ay) / (by - ay);
                y = yMax;
            } else if ((outside & BOTTOM) != 0) {
                x = ax + (bx - ax) * (yMin - ay) / (by - ay);
                y = yMin;
            } else if ((outside & RIGHT) != 0) {
                y = ay + (by - ay) * (xMax - ax) / (bx - ax);
                x = xMax;
            } else {
                y = ay + (by - ay) * (xMin - ax) / (bx - ax);
                x = xMin;
            }
            if (outside == codeA) {
                ax = x;
                ay = y;
                codeA = code(ax, ay, xMin, xMax, yMin, yMax);
            } else {
                bx = x;
                by = y;
                codeB = code(bx, by, xMin, xMax, yMin, yMax);
            }
        }
    }

    private static int code(double x, double y, int xMin, int xMax, int yMin, int yMax) {
        int code = INSIDE;
        if (x < xMin) {
            code |= LEFT;
        } else if (x > xMax) {
            code |= RIGHT;
        }
        if (y < yMin) {
            code |= BOTTOM;
        } else if (y > yMax) {
            code |= TOP;
        }
        return code;
    }
}
