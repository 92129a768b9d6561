/*
 * Static helpers that draw AWT outlines with a given pixel width. Most of them save the current
 * stroke, install a BasicStroke of at least width 1 with round caps and joins, draw one primitive,
 * and restore the saved stroke, so the caller's Graphics2D keeps its state. The Graphics passed in
 * is cast to Graphics2D wherever a stroke is set. drawPatternedPolyline instead builds dashes by
 * hand: it splits each segment into whole pattern periods and draws two dashes per period, as thin
 * lines or as filled quadrilaterals for wider lines. It skips segments whose bounding box lies
 * outside the clip bounds.
 */
package com.luciad.internal.format.cgm.icon;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 *
 * Utility class that allows to draw basic shapes with a given line width.
 */
@SuppressWarnings("javadoc")
class StrokeRenderer {
    /**
     * Pattern sizes in pixels: long dash, short dash and the gap after the first dash; one period
     * spans h1 + h2 + patternGap.
     */
    final static int patternLength = 8;
    final static int patternShortLength = 4;
    final static int patternGap = 4;

    public static void drawCircle(final Graphics g, final int x, final int y, final int r) {
        // Turns the centre and radius into the bounding box that drawOval expects.
        g.drawOval(x - r, y - r, 2 * r, 2 * r);
    }

    /**
     * draws an unfilled circle using a wide stroke
     */
    public static void drawStrokedCircle(final Graphics g, final int x, final int y, final int r, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        // Widths of zero or below are raised to 1, so a stroke is always drawn.
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        drawCircle(g, x, y, r);
        gg.setStroke(s);
    }

    /**
     * draw a patterned polyline using filled polygons because the awt BasicStroke does not allow creating patterned lines
     */
    public static void drawPatternedPolyline(final Graphics g, final int[] xpoints, final int[] ypoints, final int points, final int lw,
                                             final int type) {
        int n;
        // xpoints and ypoints need at least one entry even when points is smaller, because index
        // 0 is read before the loop.
        int x1 = xpoints[0];
        int y1 = ypoints[0];
        int x2, y2;

        // default: two long dashes per pattern period
        double h1 = patternLength;
        double h2 = patternLength;

        int xd = 0;
        int yd = 0;
        int xd2 = 0;
        int yd2 = 0;

        // Type 3 gives two short dashes, type 4 a long then a short dash, and any other value
        // keeps two long dashes.
        switch (type) {
        case 3:
            // both dashes short
            h1 = h2 = patternShortLength;
            break;
        case 4:
            // a long dash followed by a short dash
            h1 = patternLength;
            h2 = patternShortLength;
            break;
        }

        double dd1, dd2, dd3, dx, dy, hh, ix, iy;
        // dd1 and dd2 are the shares of a period taken by each dash, and dd3 is where the second
        // dash starts; for type 4, hh is 16, dd1 0.5, dd2 0.25 and dd3 0.75.
        hh = h1 + h2 + patternGap;
        dd1 = h1 / hh;
        dd2 = h2 / hh;
        dd3 = (h1 + patternGap) / hh;
        int ix2, iy2, xh1, yh1, xh2, yh2, xx1, yy1, xx2, yy2, xx3, y3, xx4, y4;

        // The clip corners let each segment be rejected by a bounding-box test before any dash
        // arithmetic.
        Rectangle clip = g.getClipBounds();
        int cx = clip.x;
        int cy = clip.y;
        int cx2 = clip.width + cx;
        int cy2 = clip.height + cy;

        for (int k1 = 1; k1 < points; k1++) {
            x2 = xpoints[k1];
            y2 = ypoints[k1];

            // check if line is visible in clip area
            if (!(Math.max(x1, x2) < cx) && !(Math.min(x1, x2) > cx2) && !(Math.max(y1, y2) < cy) && !(Math.min(y1, y2) > cy2)) {

                dx = (x2 - x1);
                dy = (y2 - y1);
                // n counts whole periods along the larger absolute delta and is at least 1, so the
                // divisions below are defined. For example, dx = 100 and dy = 0 give n = 5 and ix
                // = 20, so each period has a dash at 0..8 and one at 12..20.
                n = (int) ((Math.abs(dx) > Math.abs(dy)) ? (Math.abs(dx) / hh) : (Math.abs(dy) / hh));
                if (n == 0) {
                    n = 1;
                }
                ix = dx / n;
                iy = dy / n;
                ix2 = (int) (ix * dd3);
                iy2 = (int) (iy * dd3);
                xh1 = (int) (ix * dd1);
                yh1 = (int) (iy * dd1);
                xh2 = (int) (ix * dd2);
                yh2 = (int) (iy * dd2);

                // Both first-dash offsets truncate to zero when a dash spans less than a pixel
                // along each axis.
                if (xh1 == 0 && yh1 == 0) {
                    // dashes shorter than a pixel, draw the segment as a plain line
                    if (lw > 1) {
                        drawStrokedLine(g, x1, y1, x2, y2, lw);
                    } else {
                        g.drawLine(x1, y1, x2, y2);
                    }
                } else {
                    if (lw > 1) {
                        // The offset (xd, yd) runs perpendicular to the segment with length lw and
                        // gives the dash its thickness; vertical segments widen in x and
                        // horizontal ones in y.
                        if (dx == 0) {
                            xd = lw;
                            yd = 0;
                        } else if (dy == 0) {
                            yd = lw;
                            xd = 0;
                        } else {
                            // Example: lw 4 on a 45 degree segment gives xd = -3 and yd = 3, since
                            // 4 times 0.707 plus 0.5 truncates to 3.
                            double angle = Math.atan(dy / dx);
                            xd = -(int) (lw * Math.sin(angle) + 0.5);
                            yd = (int) (lw * Math.cos(angle) + 0.5);
                        }

                        // Halving the offset shifts each quadrilateral so that it straddles the
                        // dash centre line instead of lying to one side.
                        xd2 = xd >> 1;
                        yd2 = yd >> 1;
                    }
                    for (int i = 0; i < n; i++) {
                        // Each period start is computed from i times the step rather than summed,
                        // so rounding errors do not build up along the segment.
                        xx1 = x1 + (int) (i * ix);
                        yy1 = y1 + (int) (i * iy);
                        xx2 = xx1 + (xh1);
                        yy2 = yy1 + (yh1);
                        xx3 = xx1 + (ix2);
                        y3 = yy1 + (iy2);
                        xx4 = xx3 + (xh2);
                        y4 = y3 + (yh2);
                        if (lw <= 1) {
                            g.drawLine(xx1, yy1, xx2, yy2);
                            g.drawLine(xx3, y3, xx4, y4);
                        } else {
                            // Corners run from the dash start to its end on one side, then back on
                            // the other side, each moved by the half offset to centre the band.
                            int[] xCorners = {xx1 - xd2, xx2 - xd2, xx2 + xd - xd2, xx1 + xd - xd2};
                            int[] yCorners = {yy1 - yd2, yy2 - yd2, yy2 + yd - yd2, yy1 + yd - yd2};
                            g.fillPolygon(xCorners, yCorners, 4);
                            int[] xCorners2 = {xx3 - xd2, xx4 - xd2, xx4 + xd - xd2, xx3 + xd - xd2};
                            int[] yCorners2 = {y3 - yd2, y4 - yd2, y4 + yd - yd2, y3 + yd - yd2};
                            g.fillPolygon(xCorners2, yCorners2, 4);
                        }
                    }
                }
            }
            // The next segment starts at this end point even when this segment was skipped by the
            // clip test.
            x1 = x2;
            y1 = y2;
        }
    }

    /**
     * Outlines any Shape with the widened round stroke.
     */
    public static void drawStrokedShape(final Graphics g, final Shape shape, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        gg.draw(shape);
        gg.setStroke(s);
    }

    public static void drawStrokedLine(final Graphics g, final int x1, final int y1, final int x2, final int y2, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        g.drawLine(x1, y1, x2, y2);
        gg.setStroke(s);
    }

    public static void drawStrokedOval(final Graphics g, final int left, final int top, final int width, final int height, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        g.drawOval(left, top, width, height);
        gg.setStroke(s);
    }

    public static void drawStrokedPolyline(final Graphics g, final int[] x, final int[] y, final int points, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        // Draws an open chain of the first points vertices with the widened stroke.
        g.drawPolyline(x, y, points);
        gg.setStroke(s);
    }

    public static void drawDashedPolyline(final Graphics g, final int[] x, final int[] y, final int npoints, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        BasicStroke dash_stroke = new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                                  BasicStroke.JOIN_ROUND,
                                                  0, new float[]{patternLength - 3, patternLength - 1}, 0);
        gg.setStroke(dash_stroke);
        g.drawPolyline(x, y, npoints);
        gg.setStroke(s);
    }

    public static void drawStrokedPolygon(final Graphics g, final int[] x, final int[] y, final int points, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        // drawPolygon joins the last vertex back to the first, unlike drawStrokedPolyline.
        g.drawPolygon(x, y, points);
        gg.setStroke(s);
    }

    public static void drawStrokedRect(final Graphics g, final int left, final int top, final int width, final int height, final int lineWidth) {
        Graphics2D gg = (Graphics2D) g;
        Stroke s = gg.getStroke();
        final int _lineWidth = lineWidth <= 1 ? 1 : lineWidth;

        gg.setStroke(new BasicStroke(_lineWidth, BasicStroke.CAP_ROUND,
                                     BasicStroke.JOIN_ROUND));
        // drawRect covers width plus one by height plus one pixels, and the stroke is centred on
        // that outline.
        g.drawRect(left, top, width, height);
        gg.setStroke(s);
    }

}
