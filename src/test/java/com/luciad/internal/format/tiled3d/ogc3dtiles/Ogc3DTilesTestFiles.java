/*
 * Writes small 3D Tiles files byte by byte for tests. Each tile writer lays out a little-endian
 * 28-byte header, then a feature table JSON padded so that the body after it starts on an 8-byte
 * boundary, then a binary body. write joins these parts in the order given. writeTileset points a
 * root tile at one of those files by name, so the tile file must be written into the same folder.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Small 3D Tiles files for tests: a b3dm tile with a glb of one triangle, a pnts tile of two
 * colored points, and a tileset.json whose root tile has one of them as content.
 */
public final class Ogc3DTilesTestFiles {

  /**
   * Only static helpers; the class has no instances.
   */
  private Ogc3DTilesTestFiles() {
  }

  /**
   * A b3dm tile holding a glb with one triangle (0,0,0), (1,0,0), (0,2,0) in glTF's y-up axes.
   */
  public static Path writeB3dm(Path aFile) throws Exception {
    // Nine floats of 4 bytes each, 3 vertices times 3 coordinates, make the 36 bytes that
    // byteLength in the JSON names.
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
    // BATCH_LENGTH 0 declares no batched features, and header writes zero batch table lengths to
    // match.
    byte[] featureTable = padded("{\"BATCH_LENGTH\":0}");
    // The total length is the 28 header bytes plus the feature table JSON plus the glb; this
    // feature table has no binary part, so its binary length is 0.
    return write(aFile, header("b3dm", 28 + featureTable.length + glb.length, featureTable.length, 0), featureTable, glb);
  }

  /**
   * A pnts tile with the points (1,2,3) in red and (4,5,6) in half green.
   */
  public static Path writePnts(Path aFile) throws Exception {
    // Two points of three 4-byte floats take 2 × 3 × 4 = 24 bytes, so the RGB colors start at byte
    // 24.
    byte[] featureTable = padded("{\"POINTS_LENGTH\":2,\"POSITION\":{\"byteOffset\":0},\"RGB\":{\"byteOffset\":24}}");
    // 24 bytes of positions plus 2 × 3 color bytes make 30; the buffer has 32 bytes, a multiple of
    // 8, and its last two bytes stay zero.
    ByteBuffer body = littleEndian(32);
    for (float f : new float[]{1, 2, 3, 4, 5, 6}) {
      body.putFloat(f);
    }
    body.put(new byte[]{(byte) 255, 0, 0, 0, (byte) 128, 0});
    // Here the 32 body bytes are the feature table's binary part, so they count both in the total
    // length and as the binary length.
    return write(aFile, header("pnts", 28 + featureTable.length + 32, featureTable.length, 32), featureTable, body.array());
  }

  /**
   * A pnts tile with the one point (1,2,3) in pure red, packed as RGB565 (0xF800, little-endian).
   */
  public static Path writeRgb565Pnts(Path aFile) throws Exception {
    // One point's three floats take 12 bytes, so the RGB565 value starts at byte 12.
    byte[] featureTable = padded("{\"POINTS_LENGTH\":1,\"POSITION\":{\"byteOffset\":0},\"RGB565\":{\"byteOffset\":12}}");
    // 12 bytes of position and 2 bytes of color make 14, held in a 16-byte buffer whose last two
    // bytes stay zero.
    ByteBuffer body = littleEndian(16);
    // putShort on a little-endian buffer stores 0xF800 low byte first, which is the order the
    // reader has to decode.
    body.putFloat(1).putFloat(2).putFloat(3).putShort((short) 0xF800);
    return write(aFile, header("pnts", 28 + featureTable.length + 16, featureTable.length, 16), featureTable, body.array());
  }

  /**
   * A tileset.json in aDir whose root tile, a 10 m box, has aContent (a file in aDir) as content.
   */
  public static Path writeTileset(Path aDir, String aContent) throws Exception {
    // The box array is the centre (0, 0, 0) followed by three half-axis vectors of length 5, which
    // gives the 10 m box.
    String json = "{\"asset\":{\"version\":\"1.0\"},\"geometricError\":10,\"root\":{"
                  + "\"boundingVolume\":{\"box\":[0,0,0,5,0,0,0,5,0,0,0,5]},\"geometricError\":0,\"refine\":\"REPLACE\","
                  + "\"content\":{\"uri\":\"" + aContent + "\"}}}";
    // aContent is put into the JSON without escaping, so it must not contain a quote or a
    // backslash. An existing tileset.json in aDir is overwritten.
    return Files.writeString(aDir.resolve("tileset.json"), json);
  }

  /**
   * All header and body values go through a buffer of this byte order.
   */
  private static ByteBuffer littleEndian(int aSize) {
    return ByteBuffer.allocate(aSize).order(ByteOrder.LITTLE_ENDIAN);
  }

  /**
   * The 28-byte header of b3dm and pnts tiles: magic, version 1, total length, the feature table
   * JSON and binary lengths, and no batch table.
   */
  private static byte[] header(String aMagic, int aLength, int aFeatureJsonLength, int aFeatureBinaryLength) {
    ByteBuffer header = littleEndian(28);
    // The magic is written as its ASCII bytes, so it must be exactly 4 characters: 4 bytes plus
    // six 4-byte ints give 28. The last two zeros are the batch table JSON and binary lengths.
    header.put(aMagic.getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(aLength)
          .putInt(aFeatureJsonLength).putInt(aFeatureBinaryLength).putInt(0).putInt(0);
    return header.array();
  }

  /**
   * JSON padded with spaces to a multiple of 8 bytes, as the tile formats align their sections.
   */
  private static byte[] padded(String aJson) {
    StringBuilder json = new StringBuilder(aJson);
    // The padding counts the 28 header bytes that come before the JSON. For example,
    // {"BATCH_LENGTH":0} has 18 characters; 18 + 28 = 46, so 2 spaces are added to reach 48.
    while ((json.length() + 28) % 8 != 0) {
      json.append(' ');
    }
    // The padding is counted in chars, which matches the byte count only for ASCII JSON, as every
    // caller shown passes.
    return json.toString().getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Builds a binary glTF container: a 12-byte header, then a JSON chunk and a binary chunk, each
   * preceded by its 4-byte length and 4-byte type.
   */
  private static byte[] glb(String aJson, byte[] aBinary) {
    StringBuilder json = new StringBuilder(aJson);
    // glb chunks are 4-byte aligned, so the JSON is padded with spaces. The 36-byte binary passed
    // by writeB3dm is already aligned.
    while (json.length() % 4 != 0) {
      json.append(' ');
    }
    byte[] jsonBytes = json.toString().getBytes(StandardCharsets.UTF_8);
    ByteBuffer glb = littleEndian(12 + 8 + jsonBytes.length + 8 + aBinary.length);
    // The total length is taken from the buffer's own capacity, 12 + 8 + JSON + 8 + binary, so it
    // always matches the bytes written.
    glb.putInt(0x46546C67).putInt(2).putInt(glb.capacity());
    glb.putInt(jsonBytes.length).putInt(0x4E4F534A).put(jsonBytes);
    glb.putInt(aBinary.length).putInt(0x004E4942).put(aBinary);
    return glb.array();
  }

  /**
   * Concatenates the parts into one file, replacing any existing file, and returns its path.
   */
  private static Path write(Path aFile, byte[]... aParts) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] part : aParts) {
      out.write(part);
    }
    return Files.write(aFile, out.toByteArray());
  }
}
