/*
 * Writes a small GeoPackage through the SQLite JDBC driver, with a two-road feature table and a
 * one-tile pyramid table, then decodes it with the GeoPackage model decoder into a model
 * container. The test tells the two models apart by their descriptors. It queries the road model
 * by bounds and reads a road's name and vertices, and reads a tile from the tile model's earth
 * tile set. Finally it checks how a GeoPackage Lightspeed style format treats both models and an
 * unrelated one. The file lives in a JUnit temporary directory.
 */
package com.luciad.lucy.addons.geopackage.lightspeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDecoder;
import com.luciad.format.sqlite.geopackage.TLcdGeoPackageModelDescriptor;
import com.luciad.lucy.format.lightspeed.LspRasterFormats;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.TLcdVectorModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lightspeed GeoPackage add-on's job on a GeoPackage written here with plain SQL: its decoder
 * reads a feature table (through the feature database, its rows selected by bounds) and a tile
 * pyramid table (served as an earth tile set) as one model list, and its format takes both models
 * and gives the tile model a raster layer (shape layers start behind the licence check).
 */
class GeoPackageLspFormatTest {

  @Test
  void decodesTheFeatureAndTileTablesOfAGeoPackage(@TempDir Path aDirectory) throws Exception {
    String path = aDirectory.resolve("data.gpkg").toString();
    // Both the connection and the statement are closed before decoding, so the decoder sees the
    // whole file as written.
    try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + path);
         Statement sql = connection.createStatement()) {
      // These metadata tables hold only some of the columns that the GeoPackage standard defines;
      // the test passes only if the decoder reads them without the rest.
      sql.execute("CREATE TABLE gpkg_spatial_ref_sys (srs_name TEXT NOT NULL, srs_id INTEGER PRIMARY KEY, organization TEXT NOT NULL, organization_coordsys_id INTEGER NOT NULL, definition TEXT NOT NULL)");
      sql.execute("INSERT INTO gpkg_spatial_ref_sys VALUES ('WGS 84', 4326, 'EPSG', 4326, 'undefined')");
      sql.execute("CREATE TABLE gpkg_contents (table_name TEXT PRIMARY KEY, data_type TEXT NOT NULL, identifier TEXT, srs_id INTEGER)");
      // One feature table and one tiles table, both in srs 4326; the identifier "Roads" becomes
      // the display name that is checked later.
      sql.execute("INSERT INTO gpkg_contents VALUES ('roads', 'features', 'Roads', 4326), ('map', 'tiles', 'Map', 4326)");
      sql.execute("CREATE TABLE gpkg_geometry_columns (table_name TEXT, column_name TEXT, geometry_type_name TEXT, srs_id INTEGER, z INTEGER, m INTEGER)");
      // The geometry column row ties roads.geom to a LINESTRING type with no z or m values.
      sql.execute("INSERT INTO gpkg_geometry_columns VALUES ('roads', 'geom', 'LINESTRING', 4326, 0, 0)");
      sql.execute("CREATE TABLE roads (fid INTEGER PRIMARY KEY, geom LINESTRING, name TEXT)");
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO roads VALUES (?, ?, ?)")) {
        insert.setInt(1, 1);
        // E40 spans 4.3 to 4.7 E and 50.8 to 50.9 N, inside the query box 4 to 5 E by 50 to 51 N
        // used below.
        insert.setBytes(2, lineString(4.3, 50.8, 4.7, 50.9));
        insert.setString(3, "E40");
        insert.execute();
        insert.setInt(1, 2);
        // A1 lies near 2 to 3 E and 48 to 50 N, wholly outside that box, so the bounds query must
        // skip it.
        insert.setBytes(2, lineString(2.3, 48.8, 2.9, 49.5));
        insert.setString(3, "A1");
        insert.execute();
      }
      sql.execute("CREATE TABLE gpkg_tile_matrix_set (table_name TEXT PRIMARY KEY, srs_id INTEGER, min_x DOUBLE, min_y DOUBLE, max_x DOUBLE, max_y DOUBLE)");
      // The pyramid covers x 0 to 20 and y 0 to 10.
      sql.execute("INSERT INTO gpkg_tile_matrix_set VALUES ('map', 4326, 0, 0, 20, 10)");
      sql.execute("CREATE TABLE gpkg_tile_matrix (table_name TEXT, zoom_level INTEGER, matrix_width INTEGER, matrix_height INTEGER, tile_width INTEGER, tile_height INTEGER, pixel_x_size DOUBLE, pixel_y_size DOUBLE)");
      // Zoom 0 has 2 by 1 tiles of 4 by 4 pixels at 2.5 units per pixel: each tile spans 4 × 2.5 =
      // 10, so two columns cover 20 and one row covers 10, matching the matrix set.
      sql.execute("INSERT INTO gpkg_tile_matrix VALUES ('map', 0, 2, 1, 4, 4, 2.5, 2.5)");
      sql.execute("CREATE TABLE map (id INTEGER PRIMARY KEY, zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
      // Only column 1, row 0 is stored, the tile covering x 10 to 20; column 0 has no row.
      try (PreparedStatement insert = connection.prepareStatement("INSERT INTO map (zoom_level, tile_column, tile_row, tile_data) VALUES (0, 1, 0, ?)")) {
        insert.setBytes(1, redPng());
        insert.execute();
      }
    }

    // Decoding the file yields one container that holds a model per table.
    ILcdModel decoded = new TLcdGeoPackageModelDecoder().decode(path);
    List<ILcdModel> models = Collections.list(((ILcdModelContainer) decoded).models());
    assertEquals(2, models.size());
    // The container's order is not assumed: the model whose descriptor is an earth model
    // descriptor is the tile model, and the other one is roads.
    ILcdModel roads = models.get(models.get(0).getModelDescriptor() instanceof ILcdEarthModelDescriptor ? 1 : 0);
    ILcdModel map = models.get(models.get(0) == roads ? 1 : 0);

    assertInstanceOf(TLcdGeoPackageModelDescriptor.class, roads.getModelDescriptor());
    assertEquals("Roads", roads.getModelDescriptor().getDisplayName());
    List<Object> inBelgium = new ArrayList<>();
    ((com.luciad.model.ILcd2DBoundsIndexedModel) roads).applyOnInteract2DBounds(new TLcdLonLatBounds(4, 50, 1, 1), true, inBelgium::add, 0, 0);
    // One result: E40 is inside the box and A1 is not.
    assertEquals(1, inBelgium.size());
    ILcdDataObject road = (ILcdDataObject) inBelgium.get(0);
    assertEquals("E40", road.getValue("name"));
    ILcdShape shape = ((ILcdShapeList) road).getShape(0);
    // Vertex 1 has y 50.9, so the blob's coordinates are read as x, y pairs in the order they were
    // written.
    assertEquals(50.9, ((ILcdPolyline) shape).getPoint(1).getY(), 1e-9);
    // elements is not bounds-filtered and gives both roads.
    assertEquals(2, Collections.list(roads.elements()).size());

    assertInstanceOf(TLcdGeoPackageModelDescriptor.class, map.getModelDescriptor());
    // The tile model's single element is the earth tile set built from the pyramid table.
    ILcdEarthTileSet tileSet = (ILcdEarthTileSet) map.elements().nextElement();
    assertEquals(2, tileSet.getTileColumnCount(0));
    ILcdEarthTileSetCoverage coverage = tileSet.getTileSetCoverage(0);
    // Asks level 0, column 1, row 0 in the coverage's native reference as a RenderedImage; the
    // last argument is null.
    ALcdEarthTile tile = tileSet.produceTile(coverage, 0, 1, 0, coverage.getNativeGeoReference(), new TLcdEarthTileFormat(RenderedImage.class), null);
    BufferedImage image = (BufferedImage) tile.getData();
    assertEquals(4, image.getWidth());
    // Pixel (1, 1) of the stored 4 by 4 tile is opaque red, so the PNG is passed through as
    // written.
    assertEquals(0xFFFF0000, image.getRGB(1, 1));
    // The tile's left edge is at least 10 because column 1 starts at 0 + 1 × 10.
    assertTrue(tile.getBounds().getLocation().getX() >= 10);

    // The filter accepts only models with a GeoPackage model descriptor, so both decoded models
    // pass it and a bare vector model does not.
    GeoPackageLspStyleFormat format = new GeoPackageLspStyleFormat(LspRasterFormats.lucyEnv(), "com.luciad.lucy.addons.geopackage.lightspeed.",
                                                                   "TLcyLspGeoPackageFormatAddOn.", new TLcyStringProperties(),
                                                                   aModel -> aModel.getModelDescriptor() instanceof TLcdGeoPackageModelDescriptor);
    // A bare vector model fails the filter and gets no layer.
    assertTrue(LspRasterFormats.layers(format, new TLcdVectorModel()).isEmpty());
    // The road model is accepted; its layer is not asserted, because shape layers are not created
    // here.
    assertTrue(format.canHandleModel(roads));
    // The first layer made for the tile model must be a raster layer.
    assertInstanceOf(TLspRasterLayer.class, LspRasterFormats.layers(format, map).iterator().next());
  }

  /**
   * A GeoPackage geometry blob: the header (magic, version 0, little endian without envelope,
   * srs_id 4326) and a little endian WKB line string.
   */
  private static byte[] lineString(double... aCoordinates) {
    // Eight header bytes, nine WKB bytes (order byte, type int, count int) and eight per
    // coordinate: four coordinates give 8 + 9 + 32 = 49 bytes.
    ByteBuffer buffer = ByteBuffer.allocate(8 + 9 + 8 * aCoordinates.length).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put((byte) 'G').put((byte) 'P').put((byte) 0).put((byte) 1).putInt(4326);
    // WKB type 2 is a line string; the point count is half the coordinate count, which assumes an
    // even number of arguments.
    buffer.put((byte) 1).putInt(2).putInt(aCoordinates.length / 2);
    for (double coordinate : aCoordinates) {
      buffer.putDouble(coordinate);
    }
    return buffer.array();
  }

  private static byte[] redPng() throws Exception {
    // A 4 by 4 ARGB image filled with opaque red is encoded to PNG bytes for the tile_data column.
    BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < 4; x++) {
      for (int y = 0; y < 4; y++) {
        image.setRGB(x, y, 0xFFFF0000);
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(image, "png", png);
    return png.toByteArray();
  }
}
