/*
 * Exposes a MultivaluedTileSet as a tile set with exactly one elevation coverage. Every tile
 * request goes to the source's native coverage, and the result is rewrapped with the elevation
 * coverage and elevation format while keeping the source tile's data, bounds, indices and
 * timestamp. The pixel density is stored in the source as the last value of attribute index 0.
 * configure hands bounds, reference and an ElevationProvider to the sampler of every level, and
 * those samplers read heights through that provider.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.tile2.AbstractTileSet;
import com.luciad.earth.tile2.CoverageType;
import com.luciad.earth.tile2.DefaultTile;
import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.earth.tile2.TileSetInfo;
import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tiles.ResolutionLevels;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ElevationTileSet2 extends AbstractTileSet {

  /**
   * The single HEIGHT attribute, shared by ElevationPyramid, PixelDensityModel and
   * PixelDensityModelFactory so that all of them report the same descriptor list.
   */
  static final List<ElevationDescriptor> attributes = Collections.singletonList(new ElevationDescriptor("HEIGHT", "Height", "m"));

  private final ILcdGeoReference geoReference;
  private final ILcdBounds bounds;
  private final FeatureCoverage elevationCoverage;
  private final MultivaluedTileSet source;
  /**
   * The source's own coverage, which tile requests are sent to whatever coverage the caller
   * passed.
   */
  private final TileSetInfo nativeCoverage;

  public ElevationTileSet2(ILcdBounds bounds, int levelCount, long tileXCount, long tileYCount, int tileWidth, int tileHeight, ILcdGeoReference geoReference) {
    this(new ElevationPyramid(levelCount, tileXCount, tileYCount, bounds, geoReference, tileWidth, tileHeight));
  }

  public ElevationTileSet2(MultivaluedTileSet aSource) {
    super(aSource.getLevelCount(), aSource.getTileRowCount(0), aSource.getTileColumnCount(0));
    bounds = aSource.getBounds();
    TileSetInfo coverage = aSource.getCoverage();
    geoReference = coverage.getNativeGeoReference();
    source = aSource;
    // Index 0 is the only attribute; its last value starts at 0.0 and is the value getPixelDensity
    // and setPixelDensity read and write.
    source.setSelectedIndex(0);
    source.setLastValue(0, 0.0);
    // The tile width and height of the elevation coverage come from level 0 of the source
    // coverage.
    elevationCoverage = new ResolutionLevels(this, "Elevation", CoverageType.ELEVATION, CoverageLookup.ELEVATION_TYPE, coverage.getNativeGeoReference(), coverage.getTileWidth(0), coverage.getTileHeight(0));
    nativeCoverage = source.getCoverage();
  }

  /**
   * Should run before tiles are produced, because PixelDensityModel.sample calls the provider set
   * here and that provider starts out null; the cast requires every level function of the source
   * to be a PixelDensityModel.
   */
  public void configure(ElevationProvider aProvider) {
    for (int i = 0; i < getLevelCount(); i++) {
      PixelDensityModel func = (PixelDensityModel) source.getFunctionAt(i);
      func.setContext(getBounds(), geoReference, aProvider);
    }
  }

  public double getPixelDensity() {
    return source.getLastValue(0);
  }

  public void setPixelDensity(double aValue) {
    source.setLastValue(0, aValue);
  }

  /**
   * Calls the synchronous produceTile on the calling thread whatever aMode is. A null tile becomes
   * tileFailed with no message and no exception, and an IOException or RuntimeException goes to
   * CoverageLookup.reportTileError.
   */
  public void produceTile(TileSetCoverage aCoverage, int aRetryLevel, long aRetryColumn, long aRetryRow, ILcdGeoReference aGeoReference, TileDescriptor aFormat, ExecutionMode aMode, TileListener aListener, Object aUserObject) {
    try {
      Tile tile = produceTile(aCoverage, aRetryLevel, aRetryColumn, aRetryRow, aGeoReference, aFormat, aUserObject);
      if (tile == null) {
        aListener.tileFailed(aRetryLevel, aRetryColumn, aRetryRow, aCoverage, aGeoReference, aFormat, aUserObject, null, null);
      } else {
        aListener.tileReady(tile, aUserObject);
      }
    } catch (IOException e) {
      CoverageLookup.reportTileError(aCoverage, aRetryLevel, aRetryColumn, aRetryRow, aGeoReference, aFormat, aListener, aUserObject, e);
    } catch (RuntimeException e) {
      CoverageLookup.reportTileError(aCoverage, aRetryLevel, aRetryColumn, aRetryRow, aGeoReference, aFormat, aListener, aUserObject, e);
    }
  }

  /**
   * aCoverage is not consulted; the source is always asked for its native coverage, and a null
   * from the source is passed on as null.
   */
  public Tile produceTile(TileSetCoverage aCoverage, int aRetryLevel, long aRetryColumn, long aRetryRow, ILcdGeoReference aGeoReference, TileDescriptor aFormat, Object aUserObject) throws IOException {
    Tile cmt = source.produceTile(nativeCoverage, aRetryLevel, aRetryColumn, aRetryRow, aGeoReference, aFormat, aUserObject);
    if (cmt == null) {
      return null;
    } else {
      // The source tile's data is kept; the coverage is the elevation coverage and the format
      // ELEVATION_TYPE.
      return new DefaultTile(cmt.getBounds(), cmt.getUserObject(), cmt.getLevel(), cmt.getTileX(), cmt.getTileY(), elevationCoverage, cmt.getReference(), CoverageLookup.ELEVATION_TYPE, cmt.getTimestamp());
    }
  }

  /**
   * Only the coverage is checked, by identity; level, column, row and level reference are ignored,
   * so any index asked of the elevation coverage counts as present.
   */
  public boolean containsTile(TileSetCoverage aCoverage, int aLevel, long aTileX, long aTileY, Object aLevelReference) {
    return aCoverage == getElevationCoverage();
  }

  public TileSetCoverage getTileSetCoverage(String aName) {
    return elevationCoverage.getName().equals(aName) ? elevationCoverage : null;
  }

  /**
   * Every index maps to the one coverage, consistent with a coverage count of 1.
   */
  public TileSetCoverage getTileSetCoverage(int aIndex) {
    return elevationCoverage;
  }

  public int getTileSetCoverageCount() {
    return 1;
  }

  public boolean containsTileSetCoverage(String aName) {
    return elevationCoverage.getName().equals(aName);
  }

  public FeatureCoverage getElevationCoverage() {
    return elevationCoverage;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
