/*
 * Supplies elevation tiles to the elevation provider, answering each request for a level and tile
 * coordinates either from a fixed map or by producing the tile synchronously from the elevation
 * tile set. The first constructor makes a producing provider. The second reuses another provider's
 * tile set, coverage and reference and limits it to the given tiles. getTile is the only lookup,
 * and in both modes a missing tile comes back as null rather than as an exception.
 */
package com.luciad.internal.earth.tileset.terrain;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.earth.tileset.util.TLinEarthEditableTileID;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.reference.ILcdGeoReference;

import java.io.IOException;
import java.util.Map;

/**
 * Elevation provider on the elevation coverage of a tile set. It takes its tiles either from the tile
 * set itself, produced synchronously when they are asked for, or, when it is created from another
 * provider, from a fixed map of tiles (the tiles gathered for one geometry tile; a tile that is
 * missing from the map, or mapped to {@code null}, is not available).
 */
public class TLinEarthTileElevationProvider extends ALinEarthTileElevationProvider {

  /**
   * The tiles to use, or {@code null} to produce the tiles from the elevation tile set.
   */
  private final Map<TLinEarthEditableTileID, ALcdEarthTile> tiles;

  /**
   * Creates a provider that produces its tiles from the given elevation tile set and coverage.
   *
   * @param aElevationTileSet   the tile set
   * @param aElevationCoverage  its elevation coverage
   * @param aTileSetReference   the reference in which the tiles are produced
   */
  public TLinEarthTileElevationProvider(ILcdEarthTileSet aElevationTileSet,
                                        ILcdEarthTileSetCoverage aElevationCoverage,
                                        ILcdGeoReference aTileSetReference) {
    // The coverage is passed both as a plain and as a raster coverage, so it has to be a raster
    // coverage or the cast fails.
    super(aElevationTileSet, aElevationCoverage, (ILcdEarthRasterTileSetCoverage) aElevationCoverage, aTileSetReference);
    tiles = null;
  }

  /**
   * Creates a provider with the settings of the given one that only uses the given tiles.
   *
   * @param aElevationProvider the provider whose tile set, coverage and reference are used
   * @param aTiles             the available tiles, by level and tile coordinates
   */
  public TLinEarthTileElevationProvider(ALinEarthTileElevationProvider aElevationProvider,
                                        Map<TLinEarthEditableTileID, ALcdEarthTile> aTiles) {
    super(aElevationProvider);
    // The map is kept as given, not copied, so tiles later added to or removed from it change what
    // this provider finds.
    tiles = aTiles;
  }

  @Override
  protected ALcdEarthTile getTile(int aLevel, long aTileX, long aTileY) {
    if (tiles != null) {
      // The lookup uses a freshly built id, so the map's keys must equal an id with the same level
      // and coordinates.
      return tiles.get(new TLinEarthEditableTileID(aLevel, aTileX, aTileY));
    }
    try {
      // Produced in the preferred reference and the elevation format, with no context.
      return getElevationTileSet().produceTile(getElevationCoverage(), aLevel, aTileX, aTileY, getPreferredReference(),
                                               TLinEarthTileSetUtil.ELEVATION_FORMAT, null);
    } catch (IOException e) {
      // A tile that cannot be produced is not available: the caller falls back to a coarser level.
      return null;
    }
  }
}
