/*
 * Builds per-tile vertex data in a direct float buffer: sampleWidth by sampleWidth grid samples
 * first, then optional stitch and curtain vertices. The buffer is wrapped in an ElevationGrid,
 * every registered stage runs over it in order, the stitch and curtain generators fill their
 * regions, and the subclass's wrap turns the grid into the result. Stages are added with addStage.
 * Stitches and curtains can each be turned on once, through startStitches and startCurtains, and
 * cannot be turned off. stitch joins a tile to its neighbour using the same stages.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.bounds.GeodeticBounds;
import com.luciad.reference.ILcdGeoReference;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class SurfaceMeshBuilder<T> {
    /**
     * build runs these in insertion order, and the same list is passed to the stitch and curtain
     * generators.
     */
    private final List<TileTransformer> stages;
    /**
     * Floats per vertex; the buffer size is this times the total vertex count times four bytes.
     */
    private final int componentCount;
    private final boolean hasNormals;
    private TileSkirtBuilder stitches;
    private SkirtGenerator curtains;

    protected SurfaceMeshBuilder(int componentCount, boolean heightMapNeeded) {
        this.componentCount = componentCount;
        this.stages = new ArrayList<TileTransformer>();
        this.hasNormals = heightMapNeeded;
    }

    protected void addStage(TileTransformer TileTransformer) {
        this.stages.add(TileTransformer);
    }

    protected void startCurtains() {
        if (hasCurtains()) {
            throw new IllegalStateException("Already generating curtains");
        }
        this.curtains = new SkirtGenerator();
    }

    protected void startStitches() {
        if (hasStitches()) {
            throw new IllegalStateException("Already generating stitches");
        }
        this.stitches = new TileSkirtBuilder();
    }

    /**
     * Same as buildWithDensity with a density scale of 1.
     */
    public T build(
            TileSet inputGrid, FeatureCoverage inputFormat,
            ILcdGeoReference inputReference, int sampleWidth, int level, long column, long row,
            ILcdGeoReference targetReference, double unitWidth, ElevationProvider elevations
    ) {
        return buildWithDensity(inputGrid, inputFormat, inputReference, sampleWidth, level, column, row, targetReference,
                unitWidth, elevations, 1.0);
    }

    public T buildWithDensity(
            TileSet inputGrid, FeatureCoverage inputFormat,
            ILcdGeoReference inputReference, int sampleWidth, int level, long column, long row,
            ILcdGeoReference targetReference, double unitWidth, ElevationProvider elevations,
            double densityScale
    ) {
        // The texel size is 1 / sqrt(pixel density * densityScale). For example, density 4 at this
        // level with scale 1 gives 0.5.
        return buildFromBounds(
                CoverageLookup.getGeodeticTileBounds(inputGrid, level, column, row, inputReference),
                inputReference, sampleWidth, targetReference,
                unitWidth, elevations, 1.0 / Math.sqrt(inputFormat.getPixelDensity(level) * densityScale));
    }

    public T buildFromBounds(GeodeticBounds geoBounds, ILcdGeoReference sourceReference, int sampleWidth, ILcdGeoReference targetReference,
                                   double unitWidth, ElevationProvider grid, double texelSize) {

        // Grid samples come first, followed by the optional stitch and curtain vertices.
        int offset = sampleWidth * sampleWidth;

        // -1 tells ElevationGrid that the region is absent.
        int stitchOffset = -1;
        int basePointOffset = -1;

        if (stitches != null) {
            stitchOffset = offset;
            offset += stitches.getSkirtVertexCount(sampleWidth);
        }
        if (curtains != null) {
            basePointOffset = offset;
            offset += curtains.getLevelCount(sampleWidth);
        }

        // Example: sample width 5, 3 components and neither region give 3 * 25 * 4 = 300 bytes.
        // Native order is set before the float view is taken, so the floats use platform byte
        // order.
        FloatBuffer values = ByteBuffer.allocateDirect(componentCount * offset * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        ElevationGrid heightField = new ElevationGrid(
                geoBounds, sourceReference, targetReference, values, sampleWidth, componentCount,
                grid, unitWidth, texelSize, stitchOffset, basePointOffset, hasNormals
        );

        // All stages finish before stitch and curtain generation, so their output already exists
        // when those run.
        for (int i = 0; i < stages.size(); i++) {
            TileTransformer TileTransformer = stages.get(i);
            TileTransformer.flush(heightField);
        }

        // Recomputed with the same layout as above, so the stitch region starts right after the
        // grid and the curtain region right after the stitches.
        offset = sampleWidth * sampleWidth;

        if (stitches != null) {
            stitches.buildSkirt(stages, heightField, offset);
            offset += stitches.getSkirtVertexCount(sampleWidth);
        }

        if (curtains != null) {
            curtains.renderLayers(stages, heightField, offset);
        }

        return wrap(heightField);
    }

    protected abstract T wrap(ElevationGrid heightField);

    /**
     * Only valid after startStitches. The left tile's grid sample count is passed as the start of
     * the stitch region.
     */
    public void stitch(
            Tile leftTile, ElevationMeshData left, Tile rightTile, ElevationMeshData tile2
    ) {
        stitches.stitchNeighbour(stages, (left.getSampleWidth() * left.getSampleWidth()),
                leftTile, left, rightTile, tile2);
    }

    public boolean hasCurtains() {
        return curtains != null;
    }

    public boolean hasStitches() {
        return stitches != null;
    }

    public abstract boolean accepts(TileDescriptor tileSet);

    public abstract boolean isCompatible(ILcdGeoReference inputGeoReference, ILcdGeoReference vertexReference);

    public int getComponentCount() {
        return componentCount;
    }
}
