/*
 * Creates a SpatiaLite database through the Luciad SQLite driver with the spatialite extension
 * loaded. It has a roads table with a spatial index and two linestrings in SRID 4326. LvdbFormat
 * is built over a Lucy environment that already holds an LvdbPainterProvider service. The test
 * then decodes the file, picks elements by bounds and makes a GXY layer that must paint the picked
 * element. Last, it exports to a new file and decodes that file again to compare names, geometry
 * and reference.
 */
package com.luciad.lucy.addons.lvdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.format.sqlite.spatialite.LibraryLoaderAdapter;
import com.luciad.internal.format.sqlite.SqliteDriverFactory;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.luciad.sqlite.NativeLibraryLoader;

/**
 * The LVDB add-on's format on an LVDB file (a SpatiaLite database) written here with the SpatiaLite
 * extension: its decoder reads the table's rows, selects them by bounds through the spatial index,
 * its layer factory makes a layer for the model, and its encoder exports the model to a new LVDB
 * file that decodes to the same elements.
 */
class LvdbFormatTest {

  @Test
  void decodesAVectorDatabase(@TempDir Path aDirectory) throws Exception {
    String source = aDirectory.resolve("roads.lvdb").toString();
    // The native library loader is set before the first connection is opened.
    NativeLibraryLoader.setLoader(new LibraryLoaderAdapter());
    Properties properties = new Properties();
    // The "extensions" property names the extension together with its init entry point, and is
    // passed with the connection URL.
    properties.setProperty("extensions", "spatialite:sqlite3_modspatialite_init");
    try (Connection connection = SqliteDriverFactory.getDriver().connect("jdbc:luciad:sqlite:" + source, properties);
         Statement sql = connection.createStatement()) {
      sql.execute("PRAGMA user_version = 1");
      // SpatiaLite's set-up functions are called through SELECT, and each result set is closed at
      // once.
      sql.executeQuery("SELECT InitSpatialMetaData(1)").close();
      sql.execute("CREATE TABLE roads (id INTEGER PRIMARY KEY, name TEXT)");
      sql.executeQuery("SELECT AddGeometryColumn('roads', 'geom', 4326, 'LINESTRING', 'XY')").close();
      sql.executeQuery("SELECT CreateSpatialIndex('roads', 'geom')").close();
      // The E40 runs from 4.3, 50.8 to 4.7, 50.9, and the A1 from 2.3, 48.8 to 2.9, 49.5.
      sql.execute("INSERT INTO roads VALUES (1, 'E40', GeomFromText('LINESTRING(4.3 50.8, 4.7 50.9)', 4326))");
      sql.execute("INSERT INTO roads VALUES (2, 'A1', GeomFromText('LINESTRING(2.3 48.8, 2.9 49.5)', 4326))");
    }

    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    lucyEnv.addService(new LvdbPainterProvider(), 20000);
    LvdbFormat format = new LvdbFormat(lucyEnv, "com.luciad.lucy.addons.lvdb.", "TLcyLVDBAddOn.", new TLcyStringProperties());
    format.createAll();
    ILcdModelDecoder decoder = format.getModelDecoders()[0];
    assertTrue(decoder.canDecodeSource(source));
    ILcdModel model = decoder.decode(source);
    assertTrue(format.isModelOfFormat(model));
    assertEquals(2, Collections.list(model.elements()).size());

    List<Object> inBelgium = new ArrayList<>();
    ((ILcd2DBoundsIndexedModel) model).applyOnInteract2DBounds(new TLcdLonLatBounds(4, 50, 1, 1), true, inBelgium::add, 0, 0);
    assertEquals(1, inBelgium.size());
    assertEquals("E40", ((ILcdDataObject) inBelgium.get(0)).getValue("name"));
    // Each element is both a data object and a shape list. Shape 0 is the road line, whose second
    // point lies at longitude 4.7.
    ILcdPolyline road = (ILcdPolyline) ((ILcdShapeList) inBelgium.get(0)).getShape(0);
    assertEquals(4.7, road.getPoint(1).getX(), 1e-9);

    ILcdGXYLayer layer = format.getGXYLayerFactory().createGXYLayer(model);
    assertTrue(layer.getGXYPainter(inBelgium.get(0)) != null);

    String exported = aDirectory.resolve("export.lvdb").toString();
    format.getModelEncoders()[0].export(model, exported);
    ILcdModel again = decoder.decode(exported);
    List<String> names = new ArrayList<>();
    Collections.list(again.elements()).forEach(e -> names.add((String) ((ILcdDataObject) e).getValue("name")));
    // The exported file gives back the rows in their original order, so the element taken next is
    // the E40.
    assertEquals(List.of("E40", "A1"), names);
    ILcdPolyline exportedRoad = (ILcdPolyline) ((ILcdShapeList) again.elements().nextElement()).getShape(0);
    assertEquals(4.7, exportedRoad.getPoint(1).getX(), 1e-9);
    // The model reference survives the round trip through export and decoding.
    assertEquals(model.getModelReference(), again.getModelReference());
  }
}
