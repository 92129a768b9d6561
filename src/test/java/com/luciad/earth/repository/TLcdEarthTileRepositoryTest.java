/*
 * Round-trips one elevation tile through a repository directory: it registers a codec and a
 * coverage, adds a tile, commits and disposes, then reopens the directory and checks the level and
 * column counts, reading the tile by its indices, the absence of an unwritten tile, iteration, and
 * the refusal of a new coverage.
 */
package com.luciad.earth.repository;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.earth.repository.codec.TLcdEarthElevationDataTileDataCodec;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TLcdEarthTileSetCoverage;
import com.luciad.earth.tileset.datatype.TLcdEarthElevationData;
import com.luciad.earth.tileset.util.TLcdEarthCompositeTileSet;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The earth tile repository writes tiles through its codecs into its JDBM tile store, and a
 * repository opened again from disk reads them back.
 */
class TLcdEarthTileRepositoryTest {

  @TempDir
  Path fDirectory;

  @Test
  void tilesWrittenToARepositoryAreReadBackAfterReopening() throws IOException {
    String directory = fDirectory.resolve("repository").toString();
    TLcdEarthElevationDataTileDataCodec codec = new TLcdEarthElevationDataTileDataCodec();
    // The tile set spans the whole world; the assertions below expect two levels and four tile
    // columns at level 1.
    TLcdEarthTileRepository repository = new TLcdEarthTileRepository(
        directory, new TLcdEarthCompositeTileSet(new TLcdLonLatBounds(-180, -90, 360, 180), 2, 1, 2));
    repository.addTileDataCodec("elevation", codec);
    repository.addTileSetCoverage(new TLcdEarthTileSetCoverage(
        "elevation", ILcdEarthTileSetCoverage.CoverageType.ELEVATION, codec.getDecodedTileFormat(), new TLcdGeodeticReference()));
    ILcdEarthTileSetCoverage coverage = repository.getTileSetCoverage("elevation");
    double[] heights = {10, 20, 30, 40};
    // The tile sits at level 1, column 2, row 1. Four columns over 360 degrees make each tile 90
    // wide, so column 2 starts at -180 + 2 * 90 = 0, matching the tile bounds; its data is a 2 by
    // 2 grid of the four heights.
    repository.addTile(new TLcdEarthTile(new TLcdXYZBounds(0, 0, 0, 90, 90, 0), new TLcdEarthElevationData(heights, 2, 2),
                                         1, 2, 1, coverage, coverage.getNativeGeoReference(), codec.getDecodedTileFormat()), null);
    // Committing and disposing before reopening means the second repository sees only what was
    // written to the directory, not state held by the first instance.
    repository.commit();
    repository.dispose();

    TLcdEarthTileRepository reopened = new TLcdEarthTileRepository(directory, true);
    try {
      // The reopened repository needs a codec to decode tiles; the coverage itself is read back
      // from the directory.
      reopened.addTileDataCodec(new TLcdEarthElevationDataTileDataCodec());
      ILcdEarthTileSetCoverage readCoverage = reopened.getTileSetCoverage("elevation");
      assertEquals(2, reopened.getLevelCount());
      assertEquals(4, reopened.getTileColumnCount(1));

      ALcdEarthTile tile = reopened.produceTile(readCoverage, 1, 2, 1, readCoverage.getNativeGeoReference(), codec.getDecodedTileFormat(), null);
      assertArrayEquals(heights, ((TLcdEarthElevationData) tile.getData()).getValues(0));
      assertEquals(90, tile.getBounds().getWidth());
      // Column 0, row 0 of level 1 was never added, so producing it gives null.
      assertNull(reopened.produceTile(readCoverage, 1, 0, 0, readCoverage.getNativeGeoReference(), codec.getDecodedTileFormat(), null));

      // Iterating the coverage yields only the single stored tile, found again at column 2.
      Iterator<ALcdEarthTile> tiles = reopened.iterator(readCoverage, readCoverage.getNativeGeoReference(), codec.getDecodedTileFormat());
      ALcdEarthTile iterated = tiles.next();
      assertEquals(2, iterated.getTileX());
      assertFalse(tiles.hasNext());

      // A repository opened read-only refuses new coverages.
      assertThrows(IOException.class, () -> reopened.addTileSetCoverage(readCoverage, "other", readCoverage.getNativeGeoReference()));
    } finally {
      // Disposing in finally releases the reopened store even when an assertion fails.
      reopened.dispose();
    }
  }
}
