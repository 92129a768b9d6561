/*
 * Writes a point cloud store from a LAS file, renames its folder to the fixed name shown, and
 * writes a tileset whose root content is named after an octree cell. Decoding that tileset must
 * load the cell's points from the store, because no pnts file exists on disk.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.format.tiled3d.pointcloud.TLinOctreeUtil;
import com.luciad.lucy.addons.lpc.PointCloudStoreDecodingTest;
import com.luciad.model.ILcdModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A tileset beside a LuciadPC point cloud store (as TLinLPCToOGC3DTilesEncoder exports one) names
 * its tiles by octree cell: the decoder reads such a tile's pnts bytes from the store.
 */
class PointCloudStoreTileTest {

  @TempDir
  Path fDir;

  @Test
  void cellNamedTileIsReadFromTheStoreBesideTheTileset() throws Exception {
    // The store must sit in this folder beside tileset.json for the cell-named content to be
    // found.
    Files.move(PointCloudStoreDecodingTest.writeLasStore(fDir), fDir.resolve("LuciadPC"));
    // The key formatted for index (0, 1, 2, 0) becomes the content file name under Data/.
    String cell = TLinOctreeUtil.formatCellKey(TileIndex.create3D(0, 1, 2, 0));
    Path tileset = Ogc3DTilesTestFiles.writeTileset(fDir, "Data/" + cell + ".pnts");

    ILcdModel model = new TLcdOGC3DTilesModelDecoder().decode(tileset.toString());
    try {
      Tile root = (Tile) Collections.list(model.elements()).get(0);
      PointCloud points = (PointCloud) root.getContents().get(0).getValue();
      // 3 is the number of points the store holds for that cell.
      assertEquals(3, points.size());
    } finally {
      // dispose runs in finally, so the model's resources are released even when an assertion
      // fails.
      model.dispose();
    }
  }
}
