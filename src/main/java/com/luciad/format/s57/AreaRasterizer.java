/*
 * Converts geographic points into pixel coordinates using an origin and a scale, and gathers them
 * into three paths. The area path is filled as one polygon for the whole area. The outline and
 * step paths are rebuilt per ring and drawn as polylines. Callers set the transform, call
 * startArea, then per ring call beginSubpath, applyOn per point, closeSubpath and drawOutline, and
 * finally call fill.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFunction;

import java.awt.Graphics;

class AreaRasterizer implements ILcdFunction {


    private double originX;
    private double originY;
    private double scaleX;
    private double scaleY;
    private PixelPath areaPath = new PixelPath();
    private PixelPath outlinePath = new PixelPath();
    private PixelPath stepPath = new PixelPath();
    private double lastX;
    private double lastY;

    public void fill(Graphics graphics) {
        areaPath.fillPolygon(graphics);
    }

    public void drawOutline(Graphics graphics) {
        outlinePath.drawPolyline(graphics);
        stepPath.drawPolyline(graphics);
    }

    public void setTransform(double xPosition, double yPosition, double xScale, double yScale) {
        originX = xPosition;
        originY = yPosition;
        scaleX = xScale;
        scaleY = yScale;
    }

    public void startArea() {
        lastX = 0;
        lastY = 0;

        // start indexing this area
        areaPath.reset();
        // Adds a (0,0) vertex to the area path; every closeSubpath adds another, so all rings of
        // one area join through the pixel origin within one polygon.
        beginSubpath();
        closeSubpath();
    }

    public void closeSubpath() {
        areaPath.addPoint(0, 0);
        lastX = 0;
        lastY = 0;
    }

    public void beginSubpath() {
        outlinePath.reset();
        stepPath.reset();
    }

    @Override
    public boolean applyOn(Object object) throws IllegalArgumentException {
        ILcdPoint geoPoint = (ILcdPoint) object;
        int x = (int) ((geoPoint.getX() - originX) * scaleX);
        int y = (int) ((geoPoint.getY() - originY) * scaleY);
        // Consecutive points on the same pixel are dropped; since last starts at 0, a first point
        // at pixel (0,0) is dropped too.
        if (x != lastX || y != lastY) {
            areaPath.addPoint(x, y);
            outlinePath.addPoint(x, y);
            // Axis-aligned moves and the first point go in directly; a move that changes both axes
            // is expanded by PixelPath.addLine, which appends the previous pixel again before the
            // intermediate pixels.
            if (x == lastX || y == lastY || stepPath.getPointCount() == 0) {
                stepPath.addPoint(x, y);
            } else {
                stepPath.addLine(lastX, lastY, x, y);
            }
            lastX = x;
            lastY = y;
        }
        return true;
    }

}
