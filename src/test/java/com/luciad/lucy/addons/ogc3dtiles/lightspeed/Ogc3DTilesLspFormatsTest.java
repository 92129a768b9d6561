/*
 * Decodes small tilesets written by the tileset helper and checks which Lightspeed 3D Tiles
 * formats accept them. The B3DM format takes the mesh tileset and refuses the point tileset, and
 * the PNTS format does the reverse. The combined format takes both but refuses a vector model
 * described as OBJ. A mesh tileset rewritten to version 1.1 is taken by the combined format and
 * refused by the B3DM format. Each test builds its own tilesets in its own temporary directory.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Ogc3DTilesTestFiles;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D Tiles Lightspeed add-ons' formats: the deprecated B3DM and PNTS add-ons split the
 * decoded tilesets between them (b3dm meshes, pnts points), each refusing the other's; the combined
 * add-on takes both and no other models (their tile layers TLsp3DTileLayerBuilder makes behind the
 * licence check).
 */
class Ogc3DTilesLspFormatsTest {

  /**
   * JUnit gives each test a fresh directory and deletes it afterwards, so the tests never read
   * each other's tilesets.
   */
  @TempDir
  Path fDirectory;

  @Test
  void meshTilesetsGoToTheB3dmFormatAndPointTilesetsToThePntsFormat() throws Exception {
    // Mesh and point tilesets go into separate subdirectories, so each has its own tileset and
    // content file.
    Path meshes = tileset(fDirectory.resolve("mesh"), "tile.b3dm");
    Path points = tileset(fDirectory.resolve("points"), "tile.pnts");
    ILcdModel meshModel = new TLcdOGC3DTilesModelDecoder().decode(meshes.toString());
    ILcdModel pointModel = new TLcdOGC3DTilesModelDecoder().decode(points.toString());

    // The long prefixes include the add-on class name, and each format gets its own add-on's
    // prefixes.
    Ogc3DTilesGeneralFormat b3dm = new Ogc3DTilesGeneralFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesB3DMFormatAddOn.class),
                                                               ALcyTool.getShortPrefix(TLcyLsp3DTilesB3DMFormatAddOn.class), new TLcyProperties());
    Ogc3DTilesPointCloudStyleFormat pnts = new Ogc3DTilesPointCloudStyleFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesPNTSFormatAddOn.class),
                                                                               ALcyTool.getShortPrefix(TLcyLsp3DTilesPNTSFormatAddOn.class), new TLcyProperties());
    // Each format accepts its own kind of tileset and refuses the other kind, so every decoded
    // tileset goes to only one of the two formats.
    assertTrue(b3dm.canHandleModel(meshModel));
    assertFalse(b3dm.canHandleModel(pointModel));
    assertTrue(pnts.canHandleModel(pointModel));
    assertFalse(pnts.canHandleModel(meshModel));
  }

  @Test
  void theCombinedFormatTakesMeshAndPointTilesetsOnly() throws Exception {
    ILcdModel meshModel = new TLcdOGC3DTilesModelDecoder().decode(tileset(fDirectory.resolve("mesh"), "tile.b3dm").toString());
    ILcdModel pointModel = new TLcdOGC3DTilesModelDecoder().decode(tileset(fDirectory.resolve("points"), "tile.pnts").toString());

    TLcyLsp3DTilesFormat format = new TLcyLsp3DTilesFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesFormatAddOn.class),
                                                           ALcyTool.getShortPrefix(TLcyLsp3DTilesFormatAddOn.class), new TLcyProperties());
    assertTrue(format.canHandleModel(meshModel));
    assertTrue(format.canHandleModel(pointModel));
    // A vector model whose descriptor says OBJ is refused, so the combined format does not accept
    // every 3D model.
    assertFalse(format.canHandleModel(new TLcdVectorModel(null, new TLcdModelDescriptor("city.obj", "OBJ", "city"))));
  }

  @Test
  void theCombinedFormatTakesA3DTiles11MeshTilesetThatTheB3dmFormatRefuses() throws Exception {
    // This tileset is written directly in the temporary directory, since no second tileset shares
    // it.
    Path tileset = tileset(fDirectory, "tile.b3dm");
    // The replacement only matches the exact compact text "version":"1.0" with no spaces; the type
    // name check below confirms that the rewrite took effect.
    Files.writeString(tileset, Files.readString(tileset).replace("\"version\":\"1.0\"", "\"version\":\"1.1\""));
    ILcdModel model = new TLcdOGC3DTilesModelDecoder().decode(tileset.toString());
    assertEquals("3D Tiles 1.1", model.getModelDescriptor().getTypeName());

    TLcyLsp3DTilesFormat format = new TLcyLsp3DTilesFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesFormatAddOn.class),
                                                           ALcyTool.getShortPrefix(TLcyLsp3DTilesFormatAddOn.class), new TLcyProperties());
    Ogc3DTilesGeneralFormat b3dm = new Ogc3DTilesGeneralFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesB3DMFormatAddOn.class),
                                                               ALcyTool.getShortPrefix(TLcyLsp3DTilesB3DMFormatAddOn.class), new TLcyProperties());
    assertTrue(format.canHandleModel(model));
    // The B3DM format refuses the 1.1 tileset that the combined format takes.
    assertFalse(b3dm.canHandleModel(model));
  }

  /**
   * Writes the content file into the directory, then a tileset referring to it, and returns the
   * tileset's path. Any name not ending in ".b3dm" gets point content.
   */
  private static Path tileset(Path aDir, String aContent) throws Exception {
    // Creating a directory that already exists is not an error, so the helper can also write into
    // the test's own directory.
    Files.createDirectories(aDir);
    if (aContent.endsWith(".b3dm")) {
      Ogc3DTilesTestFiles.writeB3dm(aDir.resolve(aContent));
    } else {
      Ogc3DTilesTestFiles.writePnts(aDir.resolve(aContent));
    }
    return Ogc3DTilesTestFiles.writeTileset(aDir, aContent);
  }
}
