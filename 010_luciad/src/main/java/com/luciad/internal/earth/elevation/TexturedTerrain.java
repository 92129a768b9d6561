/*
 * Describes terrain geometry whose tile sizes and pixel densities follow a texture coverage,
 * optionally reduced so that tiles shrink past a coarsest level. updateLevels fills per-level
 * width, height and density arrays from the texture tile sizes; the constructor calls it with no
 * limit. The getters read these arrays, so levels must be below the level count used to size them.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.CoverageDescriptor;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileSet;
import com.luciad.internal.earth.bounds.CoverageLookup;

class TexturedTerrain extends CoverageDescriptor implements TileRange {
    private final FeatureCoverage baseCoverage;
    /**
     * Despite its name, holds the geometry coverage of the composite tile set.
     */
    private final FeatureCoverage tileSet;

    private final int[] tileWidths;
    private final int[] tileHeights;
    private final double[] pixelDensities;

    /**
     * Number of halvings applied to texture tile sizes; 0 means no reduction.
     */
    private int coarsestLevel;

    /**
     * Coverage description for textured terrain.
     * Describes geometry pulled from a geometry coverage (tileSet).
     * Reports tile sizes and resolution from a texture coverage.
     */
    public TexturedTerrain(CompositeTileSet compositeTileSet, TileDescriptor decoder) {
        super("Textured terrain geometry", CoverageType.GEOMETRY, decoder, compositeTileSet.getGeometryCoverage().getNativeGeoReference());
        this.baseCoverage = compositeTileSet.getTextureCoverage();
        this.tileSet = compositeTileSet.getGeometryCoverage();
        this.pixelDensities = new double[compositeTileSet.getLevelCount()];
        this.tileWidths = new int[compositeTileSet.getLevelCount()];
        this.tileHeights = new int[compositeTileSet.getLevelCount()];
        // With -1 the coarsest level is 0, so the arrays start as the texture tile sizes
        // unchanged.
        updateLevels(-1, compositeTileSet);
    }

    @Override
    public FeatureCoverage getTextureCoverage() {
        // The texture coverage is this descriptor itself, so callers see its reduced tile sizes.
        return this;
    }

    @Override
    public FeatureCoverage getGeometryCoverage() {
        return tileSet;
    }

    @Override
    public int getTileWidth(int level) {
        return tileWidths[level];
    }

    @Override
    public int getTileHeight(int level) {
        return tileHeights[level];
    }

    @Override
    public double getPixelDensity(int level) {
        return pixelDensities[level];
    }

    /**
     * Updates the max. geometry target level
     *
     * @param texelToVertexFactor ratio between desired nr of texels and output geo points,
     *                            -1 for no upper limit; 0 is not allowed
     * @param tileSet             adapted tileSet
     */
    public void updateLevels(int texelToVertexFactor, TileSet tileSet) {
        // 0 is rejected; -1 means no limit, and any other value sets how many halvings are
        // applied.
        if (texelToVertexFactor == 0) {
            throw new IllegalArgumentException("Invalid resolution " + texelToVertexFactor);
        }
        if (texelToVertexFactor == -1) {
            this.coarsestLevel = 0;
        } else {
            int coarsestLevel = 0;
            int sideLength = computeSideLength(0);
            // Stop at the first level whose halved side length drops below the factor.
            while ((sideLength >> (coarsestLevel + 1)) >= texelToVertexFactor) {
                coarsestLevel++;
            }
            // Example: side length 256 and factor 32 keep going while 128, 64 and 32 stay at or
            // above 32, then stop at 16, giving 3.
            this.coarsestLevel = coarsestLevel;
        }
        // The level count of the tileSet argument bounds the loop and must not exceed the count
        // used to size the arrays.
        for (int level = 0; level < tileSet.getLevelCount(); level++) {
            int offset = clampLevel(level);
            // Level n uses the texture size at level n - offset, halved offset times and at least
            // 1; with coarsestLevel 2, level 3 takes the level 1 width shifted right by 2.
            tileWidths[level] = Math.max(1, baseCoverage.getTileWidth(level - offset) >> offset);
            tileHeights[level] = Math.max(1, baseCoverage.getTileHeight(level - offset) >> offset);
            pixelDensities[level] = CoverageLookup.getTileArea(tileSet, level, tileWidths[level], tileHeights[level]);
        }
    }

    public int getMaxTileSize() {
        // Example: side length 256 with coarsestLevel 3 gives 32.
        return computeSideLength(0) >> coarsestLevel;
    }

    public int clampLevel(int level) {
        return Math.min(level, coarsestLevel);
    }

    private int computeSideLength(int level) {
        // Side of a square with the tile's area, rounded up; for example, 256 × 128 gives √32768 ≈
        // 181.02, rounded up to 182.
        return (int) Math.ceil(Math.sqrt(baseCoverage.getTileWidth(level) * baseCoverage.getTileHeight(0)));
    }
}
