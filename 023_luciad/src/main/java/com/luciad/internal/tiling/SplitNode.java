package com.luciad.internal.tiling;

import com.luciad.internal.util.stream.BoundsCollector;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.Point3;

import java.util.stream.Stream;

/**
 * A triangle cut from a larger one. It carries the interpolated attribute values themselves rather
 * than indices into the input mesh. Its bounds are fixed at construction from the three positions.
 */
class SplitNode {

    private final Point3[] positions;
    private final Point3[] secondaryPositions;
    private final Point3[] tertiaryPositions;
    private final double[][] metadata;
    private final int[] positionIndices;
    private final int firstIndex;
    private final int secondIndex;
    private final Bounds3D bounds;

    public SplitNode(Point3 p0, Point3 p1, Point3 p2,
                     Point3 s0, Point3 s1, Point3 s2,
                     Point3 t0, Point3 t1, Point3 t2,
                     double[] m0, double[] m1, double[] m2,
                     int i0, int i1, int i2,
                     int firstIndex, int secondIndex) {
        this.positions = new Point3[]{p0, p1, p2};
        this.secondaryPositions = new Point3[]{s0, s1, s2};
        this.tertiaryPositions = new Point3[]{t0, t1, t2};
        this.metadata = new double[][]{m0, m1, m2};
        this.positionIndices = new int[]{i0, i1, i2};
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.bounds = (Bounds3D) Stream.of(positions).collect(BoundsCollector.toBounds());
    }

    public Bounds3D getBounds() {
        return bounds;
    }

    public Point3 getPosition(int index) {
        return positions[index];
    }

    /**
     * Only the first vertex is checked, so the three entries must be all null or all set;
     * interpolation keeps it that way.
     */
    public boolean hasSecondaryPositions() {
        return secondaryPositions[0] != null;
    }

    public Point3 getSecondaryPosition(int index) {
        return secondaryPositions[index];
    }

    public boolean hasTertiaryPositions() {
        return tertiaryPositions[0] != null;
    }

    public Point3 getTertiaryPosition(int index) {
        return tertiaryPositions[index];
    }

    public boolean hasMetadata() {
        return metadata[0] != null;
    }

    public double[] getMetadata(int index) {
        return metadata[index];
    }

    public int getPositionIndex(int index) {
        return positionIndices[index];
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }
}
