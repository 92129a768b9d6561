/*
 * Writes three LAS points into a new point cloud tile store through writeLasStore, then tests it
 * in two ways. The first test decodes the store through TLcdPointCloudModelDecoder and walks from
 * the model's root tile to its single child and that child's points. The second copies the written
 * tile into an empty store and checks that a lookup which found nothing before writeTile and flush
 * finds bytes afterwards. writeLasStore is public and static so other tests can build the same
 * store in their own temporary directory.
 */
package com.luciad.lucy.addons.lpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.las.LASPointCloudDecodingTest;
import com.luciad.format.tiled3d.lpc.TLcdPointCloudModelDecoder;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.las.LasPoint;
import com.luciad.internal.format.las.LasPointIterator;
import com.luciad.internal.format.las.LasReader;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudStore;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudTile;
import com.luciad.internal.format.tiled3d.pointcloud.PointTile;
import com.luciad.internal.format.tiled3d.pointcloud.PointTiles;
import com.luciad.internal.format.tiled3d.pointcloud.TLinOctreeUtil;
import com.luciad.internal.format.tiled3d.pointcloud.TLinPointTilePNTSCodec;
import com.luciad.internal.format.tiled3d.pointcloudstore.PointCloudTileStore;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.model.ILcdModel;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The point cloud add-ons (TLcyPointCloudAddOn and its Lightspeed add-on) open Luciad point cloud
 * stores through TLcdPointCloudModelDecoder: the points of a small LAS file are written into a
 * store (a tilestore.lpc beside its fusion tile store, one pnts tile of the level-0 octree cell
 * that holds them), and the decoder gives a "LuciadPC" model whose root tile leads to that tile
 * and its points.
 */
public class PointCloudStoreDecodingTest {

  /**
   * JUnit fills this field with a new temporary directory for each test, and writeLasStore puts
   * three.las and the "store" directory in it.
   */
  @TempDir
  Path fDirectory;

  @Test
  void lasPointsWrittenToAStoreDecodeIntoAPointCloudModel() throws Exception {
    Path storeDir = writeLasStore(fDirectory);
    // The store's metadata file is plain text, and its "tiles" entry of 1 shows that exactly one
    // tile was written before decoding starts.
    assertTrue(Files.readString(storeDir.resolve("tilestore.lpc")).contains("\"tiles\" : 1,"));

    TLcdPointCloudModelDecoder decoder = new TLcdPointCloudModelDecoder();
    String source = storeDir.resolve("tilestore.lpc").toString();
    assertTrue(decoder.canDecodeSource(source));
    ILcdModel model = decoder.decode(source);
    // The model is disposed in finally, so the store is released even when an assertion fails.
    try {
      assertEquals("LuciadPC", model.getModelDescriptor().getTypeName());
      List<Object> elements = Collections.list(model.elements());
      assertEquals(1, elements.size());
      PointCloudTile<?> root = (PointCloudTile<?>) elements.get(0);
      List<? extends TiledObject<?>> children = root.getChildren();
      assertEquals(1, children.size());
      // the level-0 octree cell of column 2 (longitudes 0 to 90) and row 1 (latitudes 0 to 90)
      assertEquals(TileIndex.create3D(0, 1, 2, 0), ((PointCloudTile<?>) children.get(0)).getCoordinate());
      // The first content of the child tile carries the decoded point cloud as its value.
      ILinPointCloud cloud = (ILinPointCloud) children.get(0).getContents().get(0).getValue();
      assertEquals(3, cloud.size());
      List<double[]> lonLats = new ArrayList<>();
      cloud.forEach(point -> lonLats.add(new double[]{point.getX(), point.getY(), point.getZ()}));
      // Sorting by longitude fixes the order, so the loop below can compare by index whatever
      // order forEach gives.
      lonLats.sort((a, b) -> Double.compare(a[0], b[0]));
      for (int i = 0; i < 3; i++) {
        // For i = 0 the expected point is 4.1, 50.2, 10; for i = 2 it is 4.3, 50.4, 30. The height
        // tolerance of 0.01 is looser than the 1e-6 used for longitude and latitude.
        assertEquals(4.1 + 0.1 * i, lonLats.get(i)[0], 1e-6);
        assertEquals(50.2 + 0.1 * i, lonLats.get(i)[1], 1e-6);
        assertEquals(10.0 * (i + 1), lonLats.get(i)[2], 0.01);
      }
    } finally {
      model.dispose();
    }
  }

  @Test
  void bytesOfATileWrittenAfterALookupAreReadFromTheStore() throws Exception {
    TileIndex cell = TileIndex.create3D(0, 1, 2, 0);
    // Reads back the one tile writeLasStore wrote, then disposes that store so that only the copy
    // stays open.
    PointCloudStore lasStore = PointCloudTileStore.openReadOnly(writeLasStore(fDirectory).toString(), 1 << 20);
    PointTile tile = lasStore.loadPoints(cell).get();
    lasStore.dispose();

    // A second, empty store in the sibling "copy" directory, opened with the same arguments
    // writeLasStore uses.
    PointCloudStore store = PointCloudTileStore.open(fDirectory.resolve("copy").toString(), 1 << 20, -1, TLinPointTilePNTSCodec.create(), 1);
    try {
      // The lookup before the write must find nothing. The test's point is that this earlier miss
      // does not hide the tile once it has been written.
      assertTrue(store.loadBytes(cell).isEmpty());
      store.writeTile(tile);
      // The store is flushed between the write and the second lookup.
      store.flush();
      assertTrue(store.loadBytes(cell).isPresent());
    } finally {
      store.dispose();
    }
  }

  /**
   * Writes the three points of a LAS file into a new store in the given directory: one tile, of
   * the level-0 octree cell that holds them.
   *
   * @return the store directory, which holds tilestore.lpc
   */
  public static Path writeLasStore(Path aDirectory) throws Exception {
    Path las = aDirectory.resolve("three.las");
    Files.write(las, LASPointCloudDecodingTest.lasFile(new int[]{65535, 32768, 0}));
    PointTile tile = null;
    try (TLcdDataInputStream input = new TLcdDataInputStream(new FileInputStream(las.toFile()))) {
      LasReader.Header header = LasReader.readHeader(input);
      // the points follow the header (227 bytes) and the WKT record
      input.skipBytes((int) header.getOffsetToPointData() - 227);
      LasPointIterator points = new LasPointIterator(header.getPointFormat().getDataType(), input, header, 1.0, null, true);
      while (points.hasNext()) {
        LasPoint point = points.nextPoint();
        // The tile is created from the first point's first octree cell, which the decoding test
        // expects to be level 0, column 2, row 1. All three points are added to that one tile. The
        // method relies on the file holding at least one point, because tile is only created
        // inside this loop.
        if (tile == null) {
          tile = PointTiles.createPoint(TLinOctreeUtil.cellIterator(point).next(), header.getPointFormat().getDataType());
        }
        tile.addPoint(point);
      }
    }
    Path storeDir = aDirectory.resolve("store");
    PointCloudStore store = PointCloudTileStore.open(storeDir.toString(), 1 << 20, -1, TLinPointTilePNTSCodec.create(), 1);
    store.writeTile(tile);
    // Disposing closes the store, and the decoder later opens it afresh from the directory.
    store.dispose();
    return storeDir;
  }
}
