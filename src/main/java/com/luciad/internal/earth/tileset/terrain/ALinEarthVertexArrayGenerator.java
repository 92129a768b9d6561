/*
 * Builds one vertex array for a terrain tile by filling a shared TLinEarthVertexGrid with a list
 * of generators and then converting the grid with the subclass's createVertexArray. Subclasses
 * register attribute generators with addGenerator and may turn on stitch and curtain vertices,
 * each at most once. generateVertexArray sizes a float buffer for the regular grid plus the
 * optional extra vertices and runs every registered generator over it in registration order. It
 * then lets the stitch generator and then the curtain generator fill their extra vertices, handing
 * them the same generator list. updateStitchVertices later refreshes the stitch vertices of an
 * existing compact grid against its parent tile.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.util.ALcdEarthTerrainElevationProvider;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.reference.ILcdGeoReference;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Internal class. Not to be used by clients.
 */
public abstract class ALinEarthVertexArrayGenerator<T> {

  /**
   * Run in the order they were added; the same list goes to the stitch and curtain generators, so
   * each attribute is also written for the extra vertices.
   */
  private final List<ILinEarthVertexDataGenerator> generators;
  /**
   * Floats per vertex; the buffer holds vertexCount times this many floats.
   */
  private final int vertexComponentCount;
  /**
   * Passed unchanged to every vertex grid this generator creates.
   */
  private final boolean flatten;

  /**
   * Null until addStitches or addCurtains is called; stitches and curtains are enabled exactly
   * when the matching field is non-null.
   */
  private TLinEarthStitchVertexDataGenerator stitchGenerator;
  private TLinEarthCurtainVertexDataGenerator curtainGenerator;

  protected ALinEarthVertexArrayGenerator(int aVertexComponentCount, boolean aFlatten) {
    vertexComponentCount = aVertexComponentCount;
    generators = new ArrayList<ILinEarthVertexDataGenerator>();
    flatten = aFlatten;
  }

  protected void addGenerator(ILinEarthVertexDataGenerator aGenerator) {
    generators.add(aGenerator);
  }

  /**
   * Can succeed only once per instance; a second call throws IllegalStateException because the
   * generator is already set.
   */
  protected void addCurtains() {
    if (areCurtainsEnabled()) {
      throw new IllegalStateException("Already generating curtains");
    }
    curtainGenerator = new TLinEarthCurtainVertexDataGenerator();
  }

  protected void addStitches() {
    if (areStitchesEnabled()) {
      throw new IllegalStateException("Already generating stitches");
    }
    stitchGenerator = new TLinEarthStitchVertexDataGenerator();
  }

  protected abstract T createVertexArray(TLinEarthVertexGrid aVertexGrid);

  public abstract boolean isGeoReferenceSupported(ILcdGeoReference aSourceReference, ILcdGeoReference aTargetReference);

  public abstract boolean isFormatSupported(TLcdEarthTileFormat aFormat);

  /**
   * Same as the next overload with a level switch factor of 1.0.
   */
  public T generateVertexArray(ILcdEarthTileSet aTileSet,
                               ILcdEarthRasterTileSetCoverage aCoverage,
                               ILcdGeoReference aTileSetReference,
                               int aTileResolution,
                               int aLevel,
                               long aTileX,
                               long aTileY,
                               ILcdGeoReference aGeoReference,
                               double aDefaultElevationValue,
                               ALcdEarthTerrainElevationProvider aElevationProvider) {
    return generateVertexArray(aTileSet, aCoverage, aTileSetReference, aTileResolution,
                               aLevel, aTileX, aTileY, aGeoReference, aDefaultElevationValue,
                               aElevationProvider, 1.0);
  }

  public T generateVertexArray(ILcdEarthTileSet aTileSet,
                               ILcdEarthRasterTileSetCoverage aCoverage,
                               ILcdGeoReference aTileSetReference,
                               int aTileResolution,
                               int aLevel,
                               long aTileX,
                               long aTileY,
                               ILcdGeoReference aGeoReference,
                               double aDefaultElevationValue,
                               ALcdEarthTerrainElevationProvider aElevationProvider,
                               double aLevelSwitchFactor) {
    // The elevation resolution asked for is 1 / sqrt(pixel density of the level times
    // aLevelSwitchFactor); a density of 4 with factor 1 gives 0.5, and raising the factor to 4
    // gives 0.25.
    TLinGridCellBounds tileBounds = TLinEarthTileSetUtil.getTileBounds(aTileSet, aLevel, aTileX, aTileY, aTileSetReference);
    return generateVertexArray(tileBounds,
                               aTileSetReference,
                               aTileResolution,
                               aGeoReference,
                               aDefaultElevationValue,
                               aElevationProvider,
                               1.0 / Math.sqrt(aCoverage.getPixelDensity(aLevel) * aLevelSwitchFactor));
  }

  public T generateVertexArray(TLinGridCellBounds aTileBounds,
                               ILcdGeoReference aModelReference,
                               int aTileResolution,
                               ILcdGeoReference aGeoReference,
                               double aDefaultElevationValue,
                               ALcdEarthTerrainElevationProvider aElevationProvider,
                               double aDesiredElevationResolution) {


    // Buffer layout is grid vertices, then stitch vertices, then curtain vertices; with resolution
    // 5 and, say, 16 stitch and 20 curtain vertices, the stitch offset is 25, the curtain offset
    // 41 and the total 61. An offset stays -1 when its part is disabled, which the grid reports
    // through hasStitches and hasCurtains.
    int vertexCount = aTileResolution * aTileResolution;
    int stitchVertexOffset = -1;
    int curtainVertexOffset = -1;
    if (stitchGenerator != null) {
      stitchVertexOffset = vertexCount;
      vertexCount += stitchGenerator.getAdditionalVertexCount(aTileResolution);
    }
    if (curtainGenerator != null) {
      curtainVertexOffset = vertexCount;
      vertexCount += curtainGenerator.getAdditionalVertexCount(aTileResolution);
    }

    TLinEarthVertexGrid vertexGrid = new TLinEarthVertexGrid(aTileBounds,
                                                             aModelReference,
                                                             aGeoReference,
                                                             FloatBuffer.allocate(vertexCount * vertexComponentCount),
                                                             aTileResolution,
                                                             vertexComponentCount,
                                                             aElevationProvider,
                                                             aDefaultElevationValue,
                                                             aDesiredElevationResolution,
                                                             stitchVertexOffset,
                                                             curtainVertexOffset,
                                                             flatten);
    // The regular grid vertices are all written before the stitch and curtain passes below run.
    for (int i = 0; i < generators.size(); i++) {
      generators.get(i).generate(vertexGrid);
    }

    // Recomputes the same offsets as above, which relies on getAdditionalVertexCount returning the
    // same count for the same resolution.
    int vertexOffset = aTileResolution * aTileResolution;
    if (stitchGenerator != null) {
      stitchGenerator.generate(generators, vertexGrid, vertexOffset);
      vertexOffset += stitchGenerator.getAdditionalVertexCount(aTileResolution);
    }
    if (curtainGenerator != null) {
      curtainGenerator.generate(generators, vertexGrid, vertexOffset);
    }

    return createVertexArray(vertexGrid);
  }

  /**
   * Requires addStitches to have been called, since stitchGenerator is otherwise null; the stitch
   * vertices start right after the resolution-squared grid vertices, matching the layout built by
   * generateVertexArray.
   */
  public void updateStitchVertices(ALcdEarthTile aTile,
                                   TLinEarthCompactVertexGrid aGrid,
                                   ALcdEarthTile aParentTile,
                                   TLinEarthCompactVertexGrid aParentGrid) {
    stitchGenerator.updateStitchVertices(generators,
                                         aGrid.getTileResolution() * aGrid.getTileResolution(),
                                         aTile, aGrid, aParentTile, aParentGrid);
  }

  public boolean areCurtainsEnabled() {
    return curtainGenerator != null;
  }

  public boolean areStitchesEnabled() {
    return stitchGenerator != null;
  }

  public int getVertexComponentCount() {
    return vertexComponentCount;
  }
}
