/*
 * Reads pairs of points from two height fields at a shared offset. The corner comes from the base
 * field, with a NaN height replaced by a fixed default. The neighbour comes from the masked field
 * unless its cell has been marked covered. Coverage is a size-by-size bit set created on the first
 * markCovered call and checked by fillNeighbor. getPoint returns a pair whose neighbour is null
 * when the cell is covered or the masked point is not defined.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.shape.space.Point3D;
import com.luciad.shape.space.Vertex;

import java.util.BitSet;

class MaskedTileView implements SampleGrid {
    private final HeightField base;
    private final HeightField masked;
    private final int size;
    /**
     * Null until markCovered first runs; while null, no cell counts as covered.
     */
    private BitSet coverage;
    private int offsetX;
    private int offsetY;
    private final double defaultZ;

    public MaskedTileView(HeightField base, HeightField masked, int size, double defaultZ) {
        this.base = base;
        this.masked = masked;
        this.size = size;
        this.defaultZ = defaultZ;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public boolean fillCorner(int sx, int sy, Vertex point) {
        base.emit(offsetX + sx, offsetY + sy, point);
        if (Double.isNaN(point.getZ())) {
            point.move3D(point.getX(), point.getY(), defaultZ);
        }
        return true;
    }

    @Override
    public boolean fillNeighbor(int sx, int sy, Vertex point) {
        int ix = offsetX + sx;
        int iy = offsetY + sy;
        if (isCovered(ix, iy)) {
            return false;
        }
        masked.emit(ix, iy, point);
        return TerrainMeshBuilder.isDefined(point);
    }

    private boolean isCovered(int ix, int iy) {
        if (coverage == null) return false;
        // Indices outside 0..size-1 count as uncovered, so fillNeighbor still reads the masked
        // field there.
        if (ix < 0 || iy < 0 || ix >= size || iy >= size) {
            return false;
        }
        return coverage.get(ix + iy * size);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void markCovered() {
        if (coverage == null) {
            coverage = new BitSet(size * size);
        }
        // Marks only the cell at the current offset itself. For example, size 4 and offset (1, 2)
        // set bit 1 + 2 * 4 = 9.
        coverage.set(offsetX + offsetY * size, true);
    }

    public PointPair buildTile(int sx, int sy) {
        Point3D corner = new Point3D();
        Point3D neighbor = new Point3D();
        fillCorner(sx, sy, corner);
        boolean ok = fillNeighbor(sx, sy, neighbor);
        return new PointPair(corner, ok ? neighbor : null);
    }

    @Override
    public SamplePoint getPoint(int sx, int sy) {
        return buildTile(sx, sy);
    }
}
