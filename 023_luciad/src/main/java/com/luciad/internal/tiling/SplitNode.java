/*
 * Holds one triangle produced by the splitter: three positions plus per-vertex secondary and
 * tertiary points, metadata arrays and position indices, along with two face-wide indices. Its box
 * is computed once from the positions. The accessors mirror the original face getters, so the
 * splitter and TileRebuilder can treat split pieces much like original faces.
 */
package com.luciad.internal.tiling;

import com.luciad.internal.util.stream.BoundsCollector;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;

import java.util.stream.Stream;

class SplitNode {

    private final ILcdPoint[] positions;
    private final ILcdPoint[] secondaryPositions;
    private final ILcdPoint[] tertiaryPositions;
    /**
     * The inner arrays are kept as passed in, not copied, so neighbouring pieces of one split
     * share the same interpolated array.
     */
    private final double[][] metadata;
    private final int[] positionIndices;
    private final int firstIndex;
    private final int secondIndex;
    private final Bounds3D bounds;

    public SplitNode(ILcdPoint p0, ILcdPoint p1, ILcdPoint p2,
                     ILcdPoint s0, ILcdPoint s1, ILcdPoint s2,
                     ILcdPoint t0, ILcdPoint t1, ILcdPoint t2,
                     double[] m0, double[] m1, double[] m2,
                     int i0, int i1, int i2,
                     int firstIndex, int secondIndex) {
        this.positions = new ILcdPoint[]{p0, p1, p2};
        this.secondaryPositions = new ILcdPoint[]{s0, s1, s2};
        this.tertiaryPositions = new ILcdPoint[]{t0, t1, t2};
        this.metadata = new double[][]{m0, m1, m2};
        this.positionIndices = new int[]{i0, i1, i2};
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.bounds = (Bounds3D) Stream.of(positions).collect(BoundsCollector.toBounds());
    }

    public Bounds3D getBounds() {
        return bounds;
    }

    public ILcdPoint getPosition(int index) {
        return positions[index];
    }

    /**
     * Only vertex 0 is checked, which assumes the three slots are all null or all set, as the
     * splitter's interpolation requires of each pair.
     */
    public boolean hasSecondaryPositions() {
        return secondaryPositions[0] != null;
    }

    public ILcdPoint getSecondaryPosition(int index) {
        return secondaryPositions[index];
    }

    public boolean hasTertiaryPositions() {
        return tertiaryPositions[0] != null;
    }

    public ILcdPoint getTertiaryPosition(int index) {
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
