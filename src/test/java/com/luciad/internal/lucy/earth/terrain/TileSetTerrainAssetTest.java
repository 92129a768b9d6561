package com.luciad.internal.lucy.earth.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.earth.tileset.util.TLinEarthEmptyTileSet;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Terrain assets of a tile set: an asset made for a non-raster asset of the tile set, with explicit bounds,
 * takes its pixel density from the tile set's finest level, like an asset made for the tile set's coverage.
 */
class TileSetTerrainAssetTest {

  @Test
  void assetWithExplicitBoundsHasTheDensityOfTheTileSet() {
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    TLcdLonLatBounds bounds = new TLcdLonLatBounds(0, 0, 10, 10);
    TLinEarthEmptyTileSet tileSet = new TLinEarthEmptyTileSet(3, 1, 1, bounds, "image", ILcdEarthTileSetCoverage.CoverageType.IMAGE,
                                                              new TLcdEarthTileFormat(BufferedImage.class), reference, 256, 256);
    TLcdVectorModel model = new TLcdVectorModel(reference);

    TileSetTerrainAsset coverageAsset = new TileSetTerrainAsset("source", model, tileSet, reference, bounds, tileSet.getTileSetCoverage());
    TileSetTerrainAsset boundsAsset = new TileSetTerrainAsset("source", model, bounds, tileSet, reference, bounds);

    assertEquals(coverageAsset.getPixelDensity(), boundsAsset.getPixelDensity(), 1e-9);
  }
}
