/*
 * Writes a tileset whose root content is tile.b3dm, then an outer tileset whose root content is
 * that tileset's name with a query, tileset.json?v=1. Decoding the outer tileset must follow the
 * query-suffixed name into the inner tileset and reach the triangle mesh.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.model.ILcdModel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tileset decoder follows a root content that is itself a tileset.
 */
class TilesetDecoderTest {

  @TempDir
  Path fDir;

  @Test
  void rootContentWithAQueryIsReadAsExternalTileset() throws Exception {
    Ogc3DTilesTestFiles.writeB3dm(fDir.resolve("tile.b3dm"));
    Path inner = Ogc3DTilesTestFiles.writeTileset(fDir, "tile.b3dm");
    // The outer file copies the inner one and only swaps the content URI, so both roots share the
    // same box and errors.
    Path tileset = Files.writeString(fDir.resolve("outer.json"), Files.readString(inner).replace("tile.b3dm", "tileset.json?v=1"));

    TLcdOGC3DTilesModelDecoder decoder = new TLcdOGC3DTilesModelDecoder();
    // a file source ignores the query, as a web server may
    decoder.setInputStreamFactory(aSource -> Files.newInputStream(Path.of(TilesetDecoder.stripQueryString(aSource))));
    // The factory removes the query before opening the file. The decoder still has to treat a name
    // ending in ?v=1 as a tileset rather than as tile content.
    ILcdModel model = decoder.decode(tileset.toString());
    try {
      Tile root = (Tile) Collections.list(model.elements()).get(0);
      // The root's first content is the mesh from the inner tileset's tile.b3dm, the three-vertex
      // triangle written by writeB3dm.
      ILcd3DMesh mesh = (ILcd3DMesh) root.getContents().get(0).getValue();
      assertEquals(3, mesh.getVertexCount());
    } finally {
      // dispose runs even when the check fails.
      model.dispose();
    }
  }
}
