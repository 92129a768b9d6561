/*
 * A growable pair of int arrays holding pixel vertices for Graphics polygon and polyline calls.
 * addPoint appends one vertex and doubles the capacity when full. addLine appends a stepped line
 * between two points, stepping along the longer axis and writing through setPoint, which also
 * grows the arrays. reset only zeroes the count, so the arrays are reused.
 */
package com.luciad.format.s57;

import java.awt.Graphics;

class PixelPath {

    private int[] xs = new int[100];

    private int[] ys = new int[100];

    private int count;

    public void reset() {
        count = 0;
    }

    public int getPointCount() {
        return count;
    }

    /**
     * Only the first count entries are drawn; stale entries beyond them are ignored.
     */
    public void fillPolygon(Graphics graphics) {
        graphics.fillPolygon(xs, ys, count);
    }

    public void drawPolyline(Graphics graphics) {
        graphics.drawPolyline(xs, ys, count);
    }

    public final void addPoint(int x, int y) {
        if (count >= xs.length) {
            // count equals the capacity here and is at least 100, so doubling always leaves room.
            int[] tmpX = new int[count * 2];
            int[] tmpY = new int[count * 2];
            System.arraycopy(xs, 0, tmpX, 0, xs.length);
            System.arraycopy(ys, 0, tmpY, 0, xs.length);
            xs = tmpX;
            ys = tmpY;
        }

        xs[count] = x;
        ys[count++] = y;
    }

    public final void addPointTruncated(double x, double y) {
        addPoint((int) x, (int) y);
    }

    /**
     * Example from (0,0) to (3,2), slope 2/3, which is not swapped: the appended points are (0,0),
     * (0,0), (1,0), (1,1), (2,1), (3,2). Each time deltav reaches 1, y goes up and an extra corner
     * pixel is added, unless it falls at the last step.
     */
    public void addLine(double x1, double y1, double x2, double y2) {
        int pc = count;
        // step along the longer axis; swap records that x and y were exchanged
        boolean swap = false;
        if (Math.abs(y2 - y1) > Math.abs(x2 - x1)) {
            swap = true;
            double tmp = x1;
            x1 = y1;
            y1 = tmp;
            tmp = x2;
            x2 = y2;
            y2 = tmp;
        }
        // AreaRasterizer passes only endpoints that differ on both axes, so x2 - x1 is never zero
        // from there, and after the swap |slope| is at most 1.
        double slope = (y2 - y1) / (x2 - x1);  
        if (x1 < x2) {
            // pc starts at count, so the line is appended after the existing points, beginning
            // with its own start point.
            setPoint(pc++, (int) x1, (int) y1, swap);
            int x = (int) x1;
            double yf = y1 + slope * (x - x1);
            int y = (int) yf;
            double deltav = yf - (int) yf;
            for (; x < x2; x++) {
                if (x >= x1) {
                    setPoint(pc++, x, y, swap);
                }
                deltav += slope;
                if (deltav >= 1) {
                    ++y;
                    deltav = deltav - 1;
                    if (x + 1 < x2) {
                        setPoint(pc++, x, y, swap);
                    }
                }
                if (deltav < 0) {
                    --y;
                    deltav = deltav + 1;
                    if (x + 1 < x2) {
                        setPoint(pc++, x, y, swap);
                    }
                }
            }
            setPoint(pc++, (int) x2, (int) y2, swap);
        } else {
            // Mirrors the ascending branch for a decreasing step axis: slope is subtracted per
            // step, and yf is evaluated at x+1.
            setPoint(pc++, (int) x1, (int) y1, swap);
            int x = (int) x1;
            double yf = y1 + slope * (x + 1 - x1);
            int y = (int) yf;
            double deltav = yf - (int) yf;
            for (; x >= (int) x2; x--) {
                if (x < x1) {
                    setPoint(pc++, x, y, swap);
                }
                deltav -= slope;
                if (deltav >= 1) {
                    ++y;
                    deltav = deltav - 1;
                    if (x >= x2) {
                        setPoint(pc++, x, y, swap);
                    }
                }
                if (deltav < 0) {
                    --y;
                    deltav = deltav + 1;
                    if (x >= x2) {
                        setPoint(pc++, x, y, swap);
                    }
                }
            }
            setPoint(pc++, (int) x2, (int) y2, swap);
        }
        // count is set once at the end, after setPoint has grown the arrays as needed.
        count = pc;
    }

    private void setPoint(int i, int x, int y, boolean swap) {
        int[] ax = xs;
        int[] ay = ys;

        // Grows to twice the index; writing index 100 into arrays of 100 gives arrays of 200.
        if (i >= ax.length) {
            int[] newXs = new int[i * 2];
            int[] newYs = new int[i * 2];
            System.arraycopy(ax, 0, newXs, 0, ax.length);
            System.arraycopy(ay, 0, newYs, 0, ay.length);
            ax = newXs;
            ay = newYs;
            xs = newXs;
            ys = newYs;
        }
        // When swapped, the stepping coordinate goes back to y, restoring the original axes.
        if (swap) {
            ay[i] = x;
            ax[i] = y;
        } else {
            ax[i] = x;
            ay[i] = y;
        }
    }

}
