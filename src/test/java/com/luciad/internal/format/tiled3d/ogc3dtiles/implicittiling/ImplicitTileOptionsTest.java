/*
 * Lays out an implicitly tiled tileset by hand: a one-level quadtree with template URIs for its
 * contents and subtrees, a subtree file whose availabilities are all constant, and the b3dm that
 * the content template resolves to for the root. Decoding the tileset must give the root tile that
 * triangle mesh, which means the subtree must be readable without any binary chunk.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles.implicittiling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Ogc3DTilesTestFiles;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.model.ILcdModel;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An implicitly tiled tileset reads its subtree files for the tiles and their contents.
 */
class ImplicitTileOptionsTest {

  @TempDir
  Path fDir;

  @Test
  void subtreeWithOnlyConstantAvailabilityGivesTheRootItsContent() throws Exception {
    // For the root, level, x and y are all 0, so content/{level}/{x}/{y}.b3dm resolves to
    // content/0/0/0.b3dm.
    Files.createDirectories(fDir.resolve("content/0/0"));
    Ogc3DTilesTestFiles.writeB3dm(fDir.resolve("content/0/0/0.b3dm"));
    // all availabilities are constant, so the subtree has no binary chunk and no bufferViews
    byte[] json = ("{\"tileAvailability\":{\"constant\":1},\"contentAvailability\":[{\"constant\":1}],"
                   + "\"childSubtreeAvailability\":{\"constant\":0}}").getBytes(StandardCharsets.UTF_8);
    // The subtree header is 24 bytes: a 4-byte magic, a 4-byte version, then two 8-byte lengths,
    // one for the JSON and one for the binary chunk.
    ByteBuffer subtree = ByteBuffer.allocate(24 + json.length).order(ByteOrder.LITTLE_ENDIAN);
    // The binary length is 0 and nothing follows the JSON, so the file ends right after it.
    subtree.putInt(ImplicitTileOptions.MAGIC_NUMBER).putInt(1).putLong(json.length).putLong(0).put(json);
    // The subtree template resolves in the same way, to subtrees/0/0/0.subtree.
    Files.createDirectories(fDir.resolve("subtrees/0/0"));
    Files.write(fDir.resolve("subtrees/0/0/0.subtree"), subtree.array());
    // availableLevels and subtreeLevels of 1 leave the root as the only level, so this one subtree
    // file covers the whole tree.
    Path tileset = Files.writeString(fDir.resolve("tileset.json"), "{\"asset\":{\"version\":\"1.1\"},\"geometricError\":10,\"root\":{"
        + "\"boundingVolume\":{\"box\":[0,0,0,5,0,0,0,5,0,0,0,5]},\"geometricError\":1,\"refine\":\"REPLACE\","
        + "\"content\":{\"uri\":\"content/{level}/{x}/{y}.b3dm\"},"
        + "\"implicitTiling\":{\"subdivisionScheme\":\"QUADTREE\",\"availableLevels\":1,\"subtreeLevels\":1,"
        + "\"subtrees\":{\"uri\":\"subtrees/{level}/{x}/{y}.subtree\"}}}}");

    ILcdModel model = new TLcdOGC3DTilesModelDecoder().decode(tileset.toString());
    try {
      Tile root = (Tile) Collections.list(model.elements()).get(0);
      ILcd3DMesh mesh = (ILcd3DMesh) root.getContents().get(0).getValue();
      // Three vertices: the triangle written by writeB3dm.
      assertEquals(3, mesh.getVertexCount());
    } finally {
      // dispose runs even when the check fails.
      model.dispose();
    }
  }
}
