/*
 * Passes the files from Ogc3DTilesTestFiles straight to B3dmDecoder and PntsReader, without a
 * tileset, and checks the positions, colors and bounds they return. A last test hands
 * BatchTableReader a JSON part and a binary part directly. Each tile test writes its file into a
 * fresh temporary folder and reads it through a stream that is closed before any check.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.batchtable.BatchColumn;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PntsReader;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hiranabe.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The readers of 3D Tiles tile contents, as a tileset's tiles hand them their files: a b3dm tile
 * (a glb inside) gives its glTF meshes, turned from glTF's y-up to z-up; a pnts tile gives its
 * points with their colors.
 */
class TileContentReadersTest {

  @TempDir
  Path fDir;

  @Test
  void b3dmTileGivesItsGltfTriangle() throws Exception {
    Path file = Ogc3DTilesTestFiles.writeB3dm(fDir.resolve("tile.b3dm"));

    List<ILcd3DMesh> meshes;
    try (InputStream in = Files.newInputStream(file)) {
      meshes = new B3dmDecoder().decode(in, file.toString());
    }

    // The glb holds one glTF mesh, so exactly one mesh comes back.
    assertEquals(1, meshes.size());
    ILcd3DMesh mesh = meshes.get(0);
    assertEquals(3, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    // Vertex 2 is (0, 2, 0) in glTF; turned from y-up to z-up it becomes (0, 0, 2).
    mesh.getVertexSFCT(2, vertex);
    // glTF's y axis is the z axis of the tileset
    assertEquals(0, vertex.getX(), 1e-6);
    assertEquals(0, vertex.getY(), 1e-6);
    assertEquals(2, vertex.getZ(), 1e-6);
  }

  @Test
  void pntsTileGivesItsColoredPoints() throws Exception {
    Path file = Ogc3DTilesTestFiles.writePnts(fDir.resolve("tile.pnts"));

    PointCloud points;
    // A new Matrix4d is all zeros, not the identity, so setIdentity must run before it serves as
    // the tile transform.
    Matrix4d identity = new Matrix4d();
    identity.setIdentity();
    try (InputStream in = Files.newInputStream(file)) {
      // as a tile with replacement refinement and no geometric error hands it its content
      points = new PntsReader(file.toString(), false, Double.NaN).decode(in, identity);
    }

    // The two points are written as (1, 2, 3) and (4, 5, 6).
    assertEquals(2, points.size());
    Iterator<ILinPointCloud.Point> iterator = points.iterator();
    // The first point is skipped; only the second one, half green, is checked.
    iterator.next();
    ILinPointCloud.Point second = iterator.next();
    assertEquals(4, second.getX(), 1e-6);
    assertEquals(6, second.getZ(), 1e-6);
    int[] rgb = new int[3];
    second.getColorRGB(rgb, 0);
    // The second point was written with color bytes 0, 128, 0, so red must be 0 and green 128.
    assertEquals(0, rgb[0]);
    assertEquals(128, rgb[1]);
    // The y values 2 and 5 are 3 apart, and so are the z values 3 and 6.
    assertEquals(3, points.getBounds().getHeight(), 1e-6);
  }

  @Test
  void pntsTileGivesItsRgb565ColorsLittleEndian() throws Exception {
    Path file = Ogc3DTilesTestFiles.writeRgb565Pnts(fDir.resolve("tile565.pnts"));

    PointCloud points;
    Matrix4d identity = new Matrix4d();
    identity.setIdentity();
    try (InputStream in = Files.newInputStream(file)) {
      // Same reader settings and identity transform as in the previous test.
      points = new PntsReader(file.toString(), false, Double.NaN).decode(in, identity);
    }

    int[] rgb = new int[3];
    // If the bytes were read big-endian, 0xF800 would become 0x00F8, which sets green and blue
    // bits instead of red ones.
    points.iterator().next().getColorRGB(rgb, 0);
    // The five red bits hold 31; shifted left by 3 that gives 248, and scaled it gives 255, so a
    // tolerance of 7 accepts both results. Green and blue must be exactly 0.
    assertEquals(255, rgb[0], 7);
    assertEquals(0, rgb[1]);
    assertEquals(0, rgb[2]);
  }

  @Test
  void batchTableGivesEachBinaryPropertyItsOwnBytes() throws Exception {
    // "b" is listed first and takes the first 4 bytes, "a" the next 4
    byte[] json = ("{\"b\":{\"byteOffset\":0,\"componentType\":\"FLOAT\",\"type\":\"SCALAR\"},"
                   + "\"a\":{\"byteOffset\":4,\"componentType\":\"FLOAT\",\"type\":\"SCALAR\"}}").getBytes(StandardCharsets.UTF_8);
    byte[] binary = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(1).putFloat(2).array();

    // Each property is read at its own byteOffset, so the order of the JSON keys does not decide
    // which bytes it gets.
    Map<String, BatchColumn> columns = BatchTableReader.read(json, binary);

    // getValue(0) is the value for batch 0, and it must equal the float written at that property's
    // offset.
    assertEquals(1f, columns.get("b").getValue(0));
    assertEquals(2f, columns.get("a").getValue(0));
  }
}
