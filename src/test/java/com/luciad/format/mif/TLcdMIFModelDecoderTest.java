/*
 * Tests the MIF decoder by writing small MIF/MID pairs into a JUnit temporary directory and
 * decoding them. The CoordSys clause becomes the model reference, a region becomes a shape whose
 * points keep the file's order, and MID records fill the declared columns. One helper writes a
 * closed square region with a caller-chosen CoordSys tail, columns and record. The other writes a
 * single point with an optional Delimiter line, for a test that decodes two files with one
 * decoder. Both helpers write ISO-8859-1 text, in line with the WindowsLatin1 charset the header
 * declares.
 */
package com.luciad.format.mif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.util.ILcdFeatured;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MIF format that the MIF data format add-ons open: a MIF/MID pair in lon/lat (CoordSys Earth)
 * decodes into a geodetic model holding its region with the region's points; a custom datum
 * shift (datum 999) is read after its ellipsoid number.
 */
class TLcdMIFModelDecoderTest {

  /**
   * Each test gets a fresh directory, so the helpers can reuse the same file names without
   * clashing between tests.
   */
  @TempDir
  Path fDirectory;

  @Test
  void regionDecodesInItsCoordinateSystem() throws Exception {
    // The default columns and record come from the one-argument decode helper.
    ILcdModel model = decode("1, 104");

    assertTrue(model.getModelReference() instanceof ILcdGeodeticReference, String.valueOf(model.getModelReference()));
    List<Object> elements = new ArrayList<>();
    for (Enumeration<?> e = model.elements(); e.hasMoreElements(); ) {
      elements.add(e.nextElement());
    }
    assertEquals(1, elements.size());
    ILcdPointList points = pointList((ILcdShape) elements.get(0));
    // The square's vertices are written as x y: point 1 is (0, 10) and point 2 is (10, 10), so
    // these checks confirm that the first number is read as X.
    assertEquals(10, points.getPoint(1).getY(), 1e-9);
    assertEquals(10, points.getPoint(2).getX(), 1e-9);
  }

  @Test
  void customDatumShiftIsReadAfterItsEllipsoid() throws Exception {
    // Datum 999 introduces a custom datum: after the ellipsoid number 28 come the shift values 10,
    // 20 and 30, which are expected as the datum's X, Y and Z.
    ILcdModel model = decode("1, 999, 28, 10, 20, 30");

    TLcdGeodeticDatum datum = (TLcdGeodeticDatum) ((ILcdGeodeticReference) model.getModelReference()).getGeodeticDatum();
    assertEquals(10, datum.getX(), 1e-9);
    assertEquals(20, datum.getY(), 1e-9);
    assertEquals(30, datum.getZ(), 1e-9);
  }

  @Test
  void nonEarthUnitIsReadDespiteTheBlanksAroundIt() {
    // The Units clause is parsed both with and without a trailing Bounds clause, and both forms
    // must give a Cartesian reference.
    assertTrue(new TLcdMIFModelReferenceParser().parseModelReference("NonEarth Units \"m\" Bounds (0, 0) (100, 100)") instanceof TLcdCartesianReference);
    assertTrue(new TLcdMIFModelReferenceParser().parseModelReference("NonEarth Units \"m\"") instanceof TLcdCartesianReference);
  }

  @Test
  void recordWithFewerValuesThanColumnsLeavesTheRestEmpty() throws Exception {
    // Two columns are declared but the record holds one value, so the second feature must be an
    // empty string rather than null.
    ILcdModel model = decode("1, 104", "Columns 2\n  Name Char(10)\n  Kind Char(10)\n", "\"square\"\n");

    ILcdFeatured square = (ILcdFeatured) model.elements().nextElement();
    assertEquals("square", square.getFeature(0));
    assertEquals("", square.getFeature(1));
  }

  @Test
  void reusedDecoderSplitsAFileWithoutDelimiterLineOnTabs() throws Exception {
    TLcdMIFModelDecoder decoder = new TLcdMIFModelDecoder();
    // The first decode sees an explicit comma delimiter. The second file has no Delimiter line, so
    // the decoder must fall back to tabs instead of keeping the comma: "x,1\ty" splits into "x,1"
    // and "y".
    decoder.decode(write("comma", "Delimiter \",\"\n", "\"a\",\"b\"\n"));

    ILcdFeatured square = (ILcdFeatured) decoder.decode(write("tab", "", "x,1\ty\n")).elements().nextElement();

    assertEquals("x,1", square.getFeature(0));
    assertEquals("y", square.getFeature(1));
  }

  /**
   * Writes a one-point MIF whose Delimiter line may be empty, with the record in the matching .mid
   * file, and returns the .mif path.
   */
  private String write(String aName, String aDelimiterLine, String aRecord) throws Exception {
    Files.writeString(fDirectory.resolve(aName + ".mif"),
                      "Version 300\n"
                      + "Charset \"WindowsLatin1\"\n"
                      + aDelimiterLine
                      + "CoordSys Earth Projection 1, 104\n"
                      + "Columns 2\n  Name Char(10)\n  Kind Char(10)\n"
                      + "Data\n"
                      + "\n"
                      + "Point 1 2\n", StandardCharsets.ISO_8859_1);
    Files.writeString(fDirectory.resolve(aName + ".mid"), aRecord, StandardCharsets.ISO_8859_1);
    return fDirectory.resolve(aName + ".mif").toString();
  }

  /**
   * Uses a single Name column with the record "square".
   */
  private ILcdModel decode(String aCoordSys) throws Exception {
    return decode(aCoordSys, "Columns 1\n  Name Char(10)\n", "\"square\"\n");
  }

  /**
   * The region has one polygon of 5 points whose last point repeats the first, so the ring is
   * closed.
   */
  private ILcdModel decode(String aCoordSys, String aColumns, String aRecord) throws Exception {
    Files.writeString(fDirectory.resolve("square.mif"),
                      "Version 300\n"
                      + "Charset \"WindowsLatin1\"\n"
                      + "Delimiter \",\"\n"
                      + "CoordSys Earth Projection " + aCoordSys + "\n"
                      + aColumns
                      + "Data\n"
                      + "\n"
                      + "Region 1\n"
                      + "  5\n"
                      + "0 0\n"
                      + "0 10\n"
                      + "10 10\n"
                      + "10 0\n"
                      + "0 0\n", StandardCharsets.ISO_8859_1);
    Files.writeString(fDirectory.resolve("square.mid"), aRecord, StandardCharsets.ISO_8859_1);
    return new TLcdMIFModelDecoder().decode(fDirectory.resolve("square.mif").toString());
  }

  /**
   * Descends into the first shape of each shape list until it reaches a point list, whatever the
   * depth of nesting.
   */
  private static ILcdPointList pointList(ILcdShape aShape) {
    if (aShape instanceof ILcdPointList) {
      return (ILcdPointList) aShape;
    }
    return pointList(((ILcdShapeList) aShape).getShape(0));
  }
}
