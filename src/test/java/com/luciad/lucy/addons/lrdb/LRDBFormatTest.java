/*
 * Builds an LRDB file by hand through the SQLite JDBC driver: a meta key/value table, plus a tiles
 * table holding one level, one row and two 4 by 4 PNG tiles, blue and green. It decodes the file
 * with LRDBFormat's first decoder and reads pixels through the model's earth tile set. It then
 * exports the model with the first encoder and decodes the copy. The png, tile and assertColor
 * helpers build the tile bytes, fetch one decoded tile as an image, and compare colours channel by
 * channel.
 */
package com.luciad.lucy.addons.lrdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdWKTReferenceFormatter;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LRDB add-on's format on an LRDB file written here with plain SQL: its decoder makes an
 * imagery earth model whose tile set serves the stored tiles, the format accepts the model, and its
 * encoder exports the model into a new LRDB file, which decodes to the same tiles.
 */
class LRDBFormatTest {

  @Test
  void decodesAndExportsAnImageryDatabase(@TempDir Path aDirectory) throws Exception {
    String source = aDirectory.resolve("imagery.lrdb").toString();
    // The try-with-resources closes the connection before the format's decoder opens the same
    // file.
    try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + source);
         Statement sql = connection.createStatement()) {
      sql.execute("PRAGMA user_version = 1");
      sql.execute("CREATE TABLE meta (KEY TEXT PRIMARY KEY, VALUE TEXT)");
      String wgs84 = new TLcdWKTReferenceFormatter().formatModelReference(new TLcdGeodeticReference());
      // The meta rows describe one level, one row and two columns of 4 by 4 PNG tiles named
      // Imagery. GEOREFERENCE holds the WKT of a geodetic reference.
      String[][] meta = {{"LEVELS", "1"}, {"ROWS", "1"}, {"COLUMNS", "2"}, {"BX", "0"}, {"BY", "0"}, {"BW", "20"}, {"BH", "10"},
                         {"NAME", "Imagery"}, {"FORMAT", "image/png"}, {"GEOREFERENCE", wgs84}, {"TILEW", "4"}, {"TILEH", "4"}};
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO meta VALUES (?, ?)")) {
        for (String[] entry : meta) {
          insert.setString(1, entry[0]);
          insert.setString(2, entry[1]);
          insert.execute();
        }
      }
      sql.execute("CREATE TABLE tiles (_id INTEGER PRIMARY KEY, TL INTEGER, TX INTEGER, TY INTEGER, TD BLOB, UNIQUE (TL, TX, TY))");
      // Every tile sits at level 0 and row 0; only the column varies. Column 0 gets 0xFF0000FF,
      // which is opaque blue in ARGB, and column 1 gets 0xFF00FF00, opaque green.
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO tiles (TL, TX, TY, TD) VALUES (0, ?, 0, ?)")) {
        for (int column = 0; column < 2; column++) {
          insert.setInt(1, column);
          insert.setBytes(2, png(column == 0 ? 0xFF0000FF : 0xFF00FF00));
          insert.execute();
        }
      }
    }

    LRDBFormat format = new LRDBFormat(new LucyEnvImpl(null, null), "com.luciad.lucy.addons.lrdb.", "TLcyLRDBAddOn.", new TLcyStringProperties());
    format.createAll();
    ILcdModelDecoder decoder = format.getModelDecoders()[0];
    ILcdModel model = decoder.decode(source);
    assertTrue(format.isModelOfFormat(model));
    // Column 1 was stored as lossless PNG, so its pixel reads back as the exact ARGB value that
    // was stored.
    assertEquals(0xFF00FF00, tile(model, 1).getRGB(2, 2));

    String exported = aDirectory.resolve("copy.lrdb").toString();
    ILcdModelEncoder encoder = format.getModelEncoders()[0];
    // Exporting to copy.lrdb must be accepted before the export is run.
    assertTrue(encoder.canExport(model, exported));
    encoder.export(model, exported);
    ILcdModel copy = decoder.decode(exported);
    // the exported tiles are JPEG encoded
    assertColor(0x0000FF, tile(copy, 0).getRGB(1, 1));
    assertColor(0x00FF00, tile(copy, 1).getRGB(1, 1));
  }

  /**
   * Compares the blue, green and red bytes (shifts 0, 8 and 16) each within 8, and never the alpha
   * byte. For example, an expected 0x00FF00 against a decoded green byte of 0xF9 still passes.
   */
  private static void assertColor(int aExpected, int aActual) {
    for (int shift = 0; shift < 24; shift += 8) {
      assertEquals((aExpected >> shift) & 0xFF, (aActual >> shift) & 0xFF, 8);
    }
  }

  private static BufferedImage tile(ILcdModel aModel, int aColumn) throws Exception {
    // The model's first element is taken as the tile set, and the test uses its coverage at index
    // 0.
    ILcdEarthTileSet tileSet = (ILcdEarthTileSet) aModel.elements().nextElement();
    ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage(0);
    // Asks for the tile at level 0, column aColumn, row 0, in the coverage's native georeference,
    // as a RenderedImage. The cast below relies on that data being a BufferedImage.
    ALcdEarthTile tile = tileSet.produceTile(coverage, 0, aColumn, 0, coverage.getNativeGeoReference(), new TLcdEarthTileFormat(RenderedImage.class), null);
    return (BufferedImage) tile.getData();
  }

  private static byte[] png(int aColor) throws Exception {
    // A 4 by 4 image, matching TILEW and TILEH, filled with one ARGB colour.
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 4; y++) {
        image.setRGB(x, y, aColor);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }
}
