/*
 * Writes a one-polygon shapefile with a one-field attribute table and a WGS 84 .prj. It checks
 * that TLcdSHPModelDecoder decodes it to one shape whose first point list starts with the square's
 * corners, and that TLcdSHPModelEncoder's export of that model decodes the same way. It also
 * checks that exporting a model that holds an element that is not a shape keeps the header length
 * equal to the file size, and that attributes read lazily are still there after decoding.
 */
package com.luciad.format.shp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFeatured;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The shapefile format that the data format add-ons open: a polygon shapefile decodes into one
 * polygon with its points, and what the encoder writes of it decodes to the same points.
 */
class TLcdSHPModelDecoderTest {

  /**
   * A closed ring: the last point repeats the first, so five points describe the four corners.
   */
  private static final double[][] SQUARE = {{0, 0}, {0, 10}, {10, 10}, {10, 0}, {0, 0}};

  @TempDir
  Path fDirectory;

  @Test
  void polygonDecodesAndSurvivesTheEncoder() throws Exception {
    String shp = writePolygonShapefile("square");

    ILcdModel model = new TLcdSHPModelDecoder().decode(shp);
    assertPoints(model);

    String copy = fDirectory.resolve("copy.shp").toString();
    // The export goes to copy.shp in the same directory, and the copy is decoded again.
    new TLcdSHPModelEncoder().export(model, copy);
    assertPoints(new TLcdSHPModelDecoder().decode(copy));
  }

  @Test
  void elementWithoutRecordCountsInNoHeaderLength() throws Exception {
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference());
    model.addElement(new TLcdLonLatPoint(4, 51), ILcdModel.NO_EVENT);
    // A plain string element, so the encoder has no shape for which to write a record.
    model.addElement("no shape", ILcdModel.NO_EVENT);
    new TLcdSHPModelEncoder().export(model, fDirectory.resolve("point.shp").toString());
    for (String file : new String[]{"point.shp", "point.shx"}) {
      byte[] bytes = Files.readAllBytes(fDirectory.resolve(file));
      // The int at byte 24, read big-endian as ByteBuffer does by default, is the file length in
      // 16-bit words, so twice its value must equal the size on disk, for the .shp and for the
      // .shx.
      assertEquals(bytes.length, 2 * ByteBuffer.wrap(bytes).getInt(24), file);
    }
  }

  @Test
  void lazyAttributesAreReadAfterDecoding() throws Exception {
    TLcdSHPModelDecoder decoder = new TLcdSHPModelDecoder();
    decoder.setWithLazyFeaturing(true);
    ILcdModel model = decoder.decode(writePolygonShapefile("lazy"));
    // Feature 0 is the NAME attribute that writePolygonShapefile writes.
    assertEquals("square", ((ILcdFeatured) model.elements().nextElement()).getFeature(0));
  }

  /**
   * Requires exactly one element and compares only the first four points with SQUARE, since the
   * assertion lets the point list hold more than four.
   */
  private static void assertPoints(ILcdModel aModel) {
    List<Object> elements = new ArrayList<>();
    for (Enumeration<?> e = aModel.elements(); e.hasMoreElements(); ) {
      elements.add(e.nextElement());
    }
    assertEquals(1, elements.size());
    ILcdShape shape = (ILcdShape) elements.get(0);
    ILcdPointList points = findPointList(shape);
    assertTrue(points.getPointCount() >= 4);
    for (int i = 0; i < 4; i++) {
      assertEquals(SQUARE[i][0], points.getPoint(i).getX(), 1e-9);
      assertEquals(SQUARE[i][1], points.getPoint(i).getY(), 1e-9);
    }
  }

  /**
   * Descends through the first shape of each shape list until it reaches a point list; any other
   * kind of shape fails the cast.
   */
  private static ILcdPointList findPointList(ILcdShape aShape) {
    if (aShape instanceof ILcdPointList) {
      return (ILcdPointList) aShape;
    }
    com.luciad.shape.ILcdShapeList list = (com.luciad.shape.ILcdShapeList) aShape;
    return findPointList(list.getShape(0));
  }

  /** Writes square.shp/.shx (one polygon record, shape type 5), its attribute table and its reference. */
  private String writePolygonShapefile(String aName) throws Exception {
    // 4 bytes of shape type, 32 of bounding box, 4 of part count, 4 of point count, 4 for the one
    // part index and 16 per point: 48 + 5 * 16 = 128 bytes.
    int contentBytes = 4 + 32 + 4 + 4 + 4 + SQUARE.length * 16;
    ByteBuffer content = ByteBuffer.allocate(contentBytes).order(ByteOrder.LITTLE_ENDIAN);
    content.putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10);
    // One part of five points, starting at point index 0.
    content.putInt(1).putInt(SQUARE.length).putInt(0);
    for (double[] p : SQUARE) {
      content.putDouble(p[0]).putDouble(p[1]);
    }
    ByteArrayOutputStream shp = new ByteArrayOutputStream();
    // The 100-byte header, the 8-byte record header and 128 content bytes make 236 bytes, stored
    // as 118 words.
    header(shp, 100 + 8 + contentBytes);
    DataOutputStream record = new DataOutputStream(shp);
    record.writeInt(1);
    // The content length in 16-bit words, 64 here.
    record.writeInt(contentBytes / 2);
    record.write(content.array());
    Files.write(fDirectory.resolve(aName + ".shp"), shp.toByteArray());

    ByteArrayOutputStream shx = new ByteArrayOutputStream();
    header(shx, 100 + 8);
    DataOutputStream index = new DataOutputStream(shx);
    // An offset of 50 words is byte 100, right after the header.
    index.writeInt(50);
    index.writeInt(contentBytes / 2);
    Files.write(fDirectory.resolve(aName + ".shx"), shx.toByteArray());

    DbfFileWriter dbf = new DbfFileWriter(true);
    dbf.setFileName(fDirectory.resolve(aName + ".dbf").toString());
    dbf.addField("NAME", 'C', 10, 0);
    dbf.addRecord(new Object[]{"square"});
    dbf.writeFile();
    Files.writeString(fDirectory.resolve(aName + ".prj"),
                      "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
                      + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
    return fDirectory.resolve(aName + ".shp").toString();
  }

  private static void header(ByteArrayOutputStream aOut, int aFileBytes) {
    ByteBuffer big = ByteBuffer.allocate(28).order(ByteOrder.BIG_ENDIAN);
    big.putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(aFileBytes / 2);
    ByteBuffer little = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
    little.putInt(1000).putInt(5).putDouble(0).putDouble(0).putDouble(10).putDouble(10);
    little.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
    aOut.writeBytes(big.array());
    aOut.writeBytes(little.array());
  }
}
