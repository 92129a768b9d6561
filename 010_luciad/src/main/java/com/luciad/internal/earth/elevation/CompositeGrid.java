/*
 * Holds a grid of elevation samples for one geodetic area. Storage, reads and writes go to an
 * ElevationGridBuffer, and a RegularGrid built from the bounds maps sample indices to grid points.
 * A dirty flag is set only by callers, and each setGeometry or setCellValues call clears it.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.GeodeticBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.Point2D;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.space.Vertex;

class CompositeGrid implements HeightField {
    private final RegularGrid grid;
    private final ElevationGridBuffer buffer;
    /**
     * Starts false, is raised only through setDirty, and is reset by writes through setGeometry or
     * setCellValues.
     */
    private boolean dirty;

    public CompositeGrid(GeodeticBounds bounds, int sampleWidth, int sampleHeight) {
        this.grid = new RegularGrid(bounds, sampleWidth);
        this.buffer = new ElevationGridBuffer(sampleWidth, sampleHeight);
    }

    @Override
    public int getSampleCount() {
        return buffer.getSampleCount();
    }

    public void addSubtile(HeightField firstTile) {
        buffer.fillFrom(firstTile);
    }

    @Override
    public void accept(int x, int y, Point2D point) {
        buffer.accept(x, y, point);
    }

    @Override
    public void emit(int x, int y, Vertex point) {
        buffer.emit(x, y, point);
    }

    public double sampleX(int sx, int sy) {
        return buffer.getX(sx, sy);
    }

    public double sampleY(int sx, int sy) {
        return buffer.getY(sx, sy);
    }

    @Override
    public double sampleAt(int sx, int sy) {
        return buffer.sampleAt(sx, sy);
    }

    public void setGeometry(int sx, int sy, ILcdPoint p) {
        buffer.setPoint(sx, sy, p);
        dirty = false;
    }

    public void setCellValues(int sx, int sy, double t0, double t1, double t2) {
        buffer.setSample(sx, sy, t0, t1, t2);
        dirty = false;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * unit is filled with the regular grid's point for this sample and then handed to the buffer
     * for the same index, so it is both an output and an input.
     */
    public void addShape(int sx, int sy, ViewPoint unit) {
        grid.getGridPoint(sx, sy, unit);
        buffer.setViewPoint(sx, sy, unit);
    }

    public void setHeight(int sx, int sy, double z) {
        buffer.setElevation(sx, sy, z);
    }
}
