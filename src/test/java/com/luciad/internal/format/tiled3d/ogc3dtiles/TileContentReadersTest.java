package com.luciad.internal.format.tiled3d.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PntsReader;
import com.luciad.internal.format.tiled3d.ogc3dtiles.pnts.PointCloud;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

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
    ByteBuffer positions = littleEndian(36);
    for (float f : new float[]{0, 0, 0, 1, 0, 0, 0, 2, 0}) {
      positions.putFloat(f);
    }
    String json = "{\"asset\":{\"version\":\"2.0\"},\"buffers\":[{\"byteLength\":36}],"
                  + "\"bufferViews\":[{\"buffer\":0,\"byteOffset\":0,\"byteLength\":36}],"
                  + "\"accessors\":[{\"bufferView\":0,\"componentType\":5126,\"count\":3,\"type\":\"VEC3\",\"min\":[0,0,0],\"max\":[1,2,0]}],"
                  + "\"meshes\":[{\"primitives\":[{\"attributes\":{\"POSITION\":0}}]}],"
                  + "\"nodes\":[{\"mesh\":0}],\"scenes\":[{\"nodes\":[0]}],\"scene\":0}";
    byte[] glb = glb(json, positions.array());
    byte[] featureTable = padded("{\"BATCH_LENGTH\":0}");
    Path file = write("tile.b3dm", header("b3dm", 28 + featureTable.length + glb.length, featureTable.length, 0), featureTable, glb);

    List<ILcd3DMesh> meshes;
    try (InputStream in = Files.newInputStream(file)) {
      meshes = new B3dmDecoder().decode(in, file.toString());
    }

    assertEquals(1, meshes.size());
    ILcd3DMesh mesh = meshes.get(0);
    assertEquals(3, mesh.getVertexCount());
    TLcdXYZPoint vertex = new TLcdXYZPoint();
    mesh.getVertexSFCT(2, vertex);
    // glTF's y axis is the z axis of the tileset
    assertEquals(0, vertex.getX(), 1e-6);
    assertEquals(0, vertex.getY(), 1e-6);
    assertEquals(2, vertex.getZ(), 1e-6);
  }

  @Test
  void pntsTileGivesItsColoredPoints() throws Exception {
    byte[] featureTable = padded("{\"POINTS_LENGTH\":2,\"POSITION\":{\"byteOffset\":0},\"RGB\":{\"byteOffset\":24}}");
    ByteBuffer body = littleEndian(32);
    for (float f : new float[]{1, 2, 3, 4, 5, 6}) {
      body.putFloat(f);
    }
    body.put(new byte[]{(byte) 255, 0, 0, 0, (byte) 128, 0});
    Path file = write("tile.pnts", header("pnts", 28 + featureTable.length + 32, featureTable.length, 32), featureTable, body.array());

    PointCloud points;
    Matrix4d identity = new Matrix4d();
    identity.setIdentity();
    try (InputStream in = Files.newInputStream(file)) {
      // as a tile with replacement refinement and no geometric error hands it its content
      points = new PntsReader(file.toString(), false, Double.NaN).decode(in, identity);
    }

    assertEquals(2, points.size());
    Iterator<ILinPointCloud.Point> iterator = points.iterator();
    iterator.next();
    ILinPointCloud.Point second = iterator.next();
    assertEquals(4, second.getX(), 1e-6);
    assertEquals(6, second.getZ(), 1e-6);
    int[] rgb = new int[3];
    second.getColorRGB(rgb, 0);
    assertEquals(0, rgb[0]);
    assertEquals(128, rgb[1]);
    assertEquals(3, points.getBounds().getHeight(), 1e-6);
  }

  private static ByteBuffer littleEndian(int aSize) {
    return ByteBuffer.allocate(aSize).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * The 28-byte header of b3dm and pnts tiles: magic, version 1, total length, the feature table
   * JSON and binary lengths, and no batch table.
   */
  private static byte[] header(String aMagic, int aLength, int aFeatureJsonLength, int aFeatureBinaryLength) {
    ByteBuffer header = littleEndian(28);
    header.put(aMagic.getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(aLength)
          .putInt(aFeatureJsonLength).putInt(aFeatureBinaryLength).putInt(0).putInt(0);
    return header.array();
  }

  /**
   * JSON padded with spaces to a multiple of 8 bytes, as the tile formats align their sections.
   */
  private static byte[] padded(String aJson) {
    StringBuilder json = new StringBuilder(aJson);
    while ((json.length() + 28) % 8 != 0) {
      json.append(' ');
    }
    return json.toString().getBytes(StandardCharsets.UTF_8);
  }

  private static byte[] glb(String aJson, byte[] aBinary) {
    StringBuilder json = new StringBuilder(aJson);
    while (json.length() % 4 != 0) {
      json.append(' ');
    }
    byte[] jsonBytes = json.toString().getBytes(StandardCharsets.UTF_8);
    ByteBuffer glb = littleEndian(12 + 8 + jsonBytes.length + 8 + aBinary.length);
    glb.putInt(0x46546C67).putInt(2).putInt(glb.capacity());
    glb.putInt(jsonBytes.length).putInt(0x4E4F534A).put(jsonBytes);
    glb.putInt(aBinary.length).putInt(0x004E4942).put(aBinary);
    return glb.array();
  }

  private Path write(String aName, byte[]... aParts) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : aParts) {
      out.write(part);
    }
    return Files.write(fDir.resolve(aName), out.toByteArray());
  }
}
