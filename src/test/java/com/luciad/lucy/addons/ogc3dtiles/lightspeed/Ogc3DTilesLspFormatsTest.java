package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.tiled3d.ogc3dtiles.TLcdOGC3DTilesModelDecoder;
import com.luciad.internal.format.tiled3d.ogc3dtiles.Ogc3DTilesTestFiles;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The 3D Tiles Lightspeed add-ons split the decoded tilesets between them: the B3DM add-on's
 * format takes a tileset of b3dm meshes and the PNTS add-on's style format a tileset of pnts
 * points, each refusing the other's (their tile layers TLsp3DTileLayerBuilder makes behind the
 * licence check).
 */
class Ogc3DTilesLspFormatsTest {

  @TempDir
  Path fDirectory;

  @Test
  void meshTilesetsGoToTheB3dmFormatAndPointTilesetsToThePntsFormat() throws Exception {
    Path meshes = tileset(fDirectory.resolve("mesh"), "tile.b3dm");
    Path points = tileset(fDirectory.resolve("points"), "tile.pnts");
    ILcdModel meshModel = new TLcdOGC3DTilesModelDecoder().decode(meshes.toString());
    ILcdModel pointModel = new TLcdOGC3DTilesModelDecoder().decode(points.toString());

    Ogc3DTilesGeneralFormat b3dm = new Ogc3DTilesGeneralFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesB3DMFormatAddOn.class),
                                                               ALcyTool.getShortPrefix(TLcyLsp3DTilesB3DMFormatAddOn.class), new TLcyProperties());
    Ogc3DTilesPointCloudStyleFormat pnts = new Ogc3DTilesPointCloudStyleFormat(LspRasterFormats.lucyEnv(), ALcyTool.getLongPrefixWithClassName(TLcyLsp3DTilesPNTSFormatAddOn.class),
                                                                               ALcyTool.getShortPrefix(TLcyLsp3DTilesPNTSFormatAddOn.class), new TLcyProperties());
    assertTrue(b3dm.canHandleModel(meshModel));
    assertFalse(b3dm.canHandleModel(pointModel));
    assertTrue(pnts.canHandleModel(pointModel));
    assertFalse(pnts.canHandleModel(meshModel));
  }

  private static Path tileset(Path aDir, String aContent) throws Exception {
    Files.createDirectories(aDir);
    if (aContent.endsWith(".b3dm")) {
      Ogc3DTilesTestFiles.writeB3dm(aDir.resolve(aContent));
    } else {
      Ogc3DTilesTestFiles.writePnts(aDir.resolve(aContent));
    }
    return Ogc3DTilesTestFiles.writeTileset(aDir, aContent);
  }
}
