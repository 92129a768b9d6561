/*
 * Writes a five-point shapefile with a name and a population per point in a temporary directory,
 * decodes it with TLcdSHPModelDecoder2 and runs model queries on it. Each query is checked against
 * the exact list of names it returns, so both the selection and the order count. The queries are
 * an attribute comparison joined to a BBOX and sorted by name, and resource id conditions, alone
 * and together with a BBOX.
 */
package com.luciad.format.shp;

import com.luciad.internal.util.ALinOGCFilterAccessor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.model.TLcdOGCBBoxOperator;
import com.luciad.ogc.filter.model.TLcdOGCBinaryComparisonOperator;
import com.luciad.ogc.filter.model.TLcdOGCFilterFactory;
import com.luciad.ogc.filter.model.TLcdOGCPropertyName;
import com.luciad.ogc.filter.model.TLcdOGCResourceId;
import com.luciad.ogc.filter.model.TLcdOGCSortBy;
import com.luciad.ogc.filter.model.TLcdOGCSortProperty;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.namespace.QName;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Queries on a decoded point shapefile: a comparison on an attribute together with a BBOX selects
 * just the points inside the box whose attribute passes, in the order of the sort-by; a resource id
 * condition picks records by their ids, also together with a BBOX.
 */
class TLcdSHPMMapModelQueryTest {

  /**
   * Parallel arrays: index i holds record i + 1 of the file, and the tests address that record by
   * the resource id SHP_i.
   */
  private static final String[] NAMES = {"Antwerpen", "Brugge", "Charleroi", "Dinant", "Paris"};
  private static final double[][] POINTS = {{4.40, 51.22}, {3.22, 51.21}, {4.44, 50.41}, {4.91, 50.26}, {2.35, 48.86}};
  private static final int[] POPULATION = {530, 118, 201, 13, 2100};

  @TempDir
  Path fDirectory;

  @Test
  void comparisonAndBBoxSelectSortedRecords() throws Exception {
    ILcdModel model = new TLcdSHPModelDecoder2().decode(writePointShapefile("cities"));
    TLcdOGCPropertyName population = new TLcdOGCPropertyName(new QName("POP"));
    TLcdOGCSortBy byName = new TLcdOGCSortBy();
    byName.addSortProperty(new TLcdOGCSortProperty(new TLcdOGCPropertyName(new QName("NAME")), TLcdOGCSortProperty.DESCENDING));

    // Belgium holds four cities; Dinant is too small and Paris lies outside the box.
    ILcdModel.Query query = ILcdModel.filter(ALinOGCFilterAccessor.and(
        new TLcdOGCBBoxOperator(null, new TLcdLonLatBounds(2.5, 49.5, 4, 2.5), new TLcdGeodeticReference()),
        new TLcdOGCBinaryComparisonOperator(TLcdOGCBinaryComparisonOperator.GREATER_THAN, population, TLcdOGCFilterFactory.literal(100))))
                                     .sorted(byName);
    // The box runs from longitude 2.5 to 6.5 and from latitude 49.5 to 52. Of the cities inside
    // it, Antwerpen (530), Brugge (118) and Charleroi (201) exceed 100, and the descending name
    // order puts Charleroi first.
    assertEquals(List.of("Charleroi", "Brugge", "Antwerpen"), names(model.query(query)));

    // The result follows the order in which the ids are listed, Paris before Brugge, not the order
    // of the file.
    assertEquals(List.of("Paris", "Brugge"), names(model.query(ILcdModel.filter(new TLcdOGCResourceId("SHP_4", "SHP_1")))));
    // SHP_0 is Antwerpen and SHP_4 is Paris; Paris, at longitude 2.35, lies west of the box's 2.5,
    // so only Antwerpen meets both conditions.
    assertEquals(List.of("Antwerpen"), names(model.query(ILcdModel.filter(ALinOGCFilterAccessor.and(
        new TLcdOGCResourceId("SHP_0", "SHP_4"), new TLcdOGCBBoxOperator(null, new TLcdLonLatBounds(2.5, 49.5, 4, 2.5), null))))));
  }

  /**
   * Closes the given stream once the names are collected; the trim drops any padding of the
   * fixed-width NAME field.
   */
  private static List<String> names(Stream<Object> aObjects) {
    try (Stream<Object> objects = aObjects) {
      return objects.map(aObject -> ((ILcdDataObject) aObject).getValue("NAME").toString().trim()).collect(Collectors.toList());
    }
  }

  /** Writes a point shapefile (shape type 1) with a name and a population per point, and its reference. */
  private String writePointShapefile(String aName) throws Exception {
    ByteArrayOutputStream shp = new ByteArrayOutputStream();
    // Each point record is 28 bytes: an 8-byte record header and 20 bytes of content (the shape
    // type and two doubles); each index entry is 8 bytes.
    header(shp, 100 + POINTS.length * 28);
    ByteArrayOutputStream shx = new ByteArrayOutputStream();
    header(shx, 100 + POINTS.length * 8);
    DataOutputStream records = new DataOutputStream(shp);
    DataOutputStream index = new DataOutputStream(shx);
    for (int i = 0; i < POINTS.length; i++) {
      // Offsets and lengths count 16-bit words: record i starts at byte 100 + 28i, which is word
      // 50 + 14i, and its 20 content bytes are 10 words.
      index.writeInt(50 + i * 14);
      index.writeInt(10);
      // DataOutputStream writes the record header big-endian, while the content is little-endian,
      // as the shapefile layout mixes both orders.
      records.writeInt(i + 1);
      records.writeInt(10);
      records.write(ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putDouble(POINTS[i][0]).putDouble(POINTS[i][1]).array());
    }
    Files.write(fDirectory.resolve(aName + ".shp"), shp.toByteArray());
    Files.write(fDirectory.resolve(aName + ".shx"), shx.toByteArray());

    DbfFileWriter dbf = new DbfFileWriter(true);
    dbf.setFileName(fDirectory.resolve(aName + ".dbf").toString());
    dbf.addField("NAME", 'C', 12, 0);
    dbf.addField("POP", 'N', 6, 0);
    for (int i = 0; i < NAMES.length; i++) {
      dbf.addRecord(new Object[]{NAMES[i], POPULATION[i]});
    }
    dbf.writeFile();
    Files.writeString(fDirectory.resolve(aName + ".prj"),
                      "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
                      + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");
    // Returns the .shp path; the .shx, .dbf and .prj share its base name in the same directory.
    return fDirectory.resolve(aName + ".shp").toString();
  }

  /**
   * Fills the 100-byte file header: 28 big-endian bytes (file code 9994, five zero ints, file
   * length in 16-bit words), then 72 little-endian bytes (version 1000, shape type 1, the x/y
   * extent, zero z and m ranges). The extent 2.35, 48.86 to 4.91, 51.22 is the minimum and maximum
   * of POINTS.
   */
  private static void header(ByteArrayOutputStream aOut, int aFileBytes) {
    ByteBuffer big = ByteBuffer.allocate(28).order(ByteOrder.BIG_ENDIAN);
    big.putInt(9994).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(aFileBytes / 2);
    ByteBuffer little = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
    little.putInt(1000).putInt(1).putDouble(2.35).putDouble(48.86).putDouble(4.91).putDouble(51.22);
    little.putDouble(0).putDouble(0).putDouble(0).putDouble(0);
    aOut.writeBytes(big.array());
    aOut.writeBytes(little.array());
  }
}
