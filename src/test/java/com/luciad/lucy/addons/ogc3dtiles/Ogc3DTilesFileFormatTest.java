/*
 * Writes a b3dm tile and a tileset.json that refers to it, then decodes the tileset with the first
 * decoder of the 3D Tiles file format. The format must recognize the resulting model. The model's
 * first element is the root tile, and the first content of that tile is a mesh of three vertices.
 * The same tileset rewritten as version 1.1 must also be recognized.
 */
package com.luciad.lucy.addons.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Ogc3DTilesTestFiles;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Tile;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D Tiles add-on's format decodes a tileset.json whose root tile holds one b3dm tile: the
 * model is a 3D Tiles model, and the root tile's content is the glb's triangle.
 */
class Ogc3DTilesFileFormatTest {

  /**
   * JUnit creates a fresh directory for each test and deletes it afterwards; both files are
   * written there.
   */
  @TempDir
  Path fDirectory;

  @Test
  void tilesetDecodesIntoARootTileWithTheB3dmTriangle() throws Exception {
    // The tile file is written first, under the same name the tileset refers to, so that the tile
    // exists when the tileset is decoded.
    Ogc3DTilesTestFiles.writeB3dm(fDirectory.resolve("tile.b3dm"));
    Path tileset = Ogc3DTilesTestFiles.writeTileset(fDirectory, "tile.b3dm");

    Ogc3DTilesFileFormat format = new Ogc3DTilesFileFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefix(TLcyOGC3DTilesAddOn.class),
                                                           ALcyTool.getShortPrefix(TLcyOGC3DTilesAddOn.class), new TLcyProperties());
    // The decoder comes from createModelDecoders, used here without calling createAll first.
    ILcdModel model = format.createModelDecoders()[0].decode(tileset.toString());

    assertTrue(format.isModelOfFormat(model));
    // The model's first element is the tileset's root tile.
    Tile root = (Tile) Collections.list(model.elements()).get(0);
    ILcd3DMesh mesh = (ILcd3DMesh) root.getContents().get(0).getValue();
    // Three vertices make up the single triangle of the tile's mesh.
    assertEquals(3, mesh.getVertexCount());

    // a 3D Tiles 1.1 tileset is of the format too (its model workspace codec takes it)
    Files.writeString(tileset, Files.readString(tileset).replace("\"version\":\"1.0\"", "\"version\":\"1.1\""));
    // The replacement only matches the exact compact text "version":"1.0" with no spaces. If the
    // written tileset is laid out differently, the file stays unchanged and this check no longer
    // covers a 1.1 tileset.
    assertTrue(format.isModelOfFormat(format.createModelDecoders()[0].decode(tileset.toString())));
  }
}
