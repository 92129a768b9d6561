/*
 * Builds a LAS 1.2 file in memory: a 227-byte header, one WKT record and three format 2 points. It
 * reads the file in the decoder's order: header, then records into a model descriptor, then points
 * through the point iterator, updating property ranges. From the records it decodes a reference
 * and builds a point cloud model. Further tests cover the colour range check and the split of the
 * classification byte.
 */
package com.luciad.format.las;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.format.las.LasModelReferenceDecoder;
import com.luciad.internal.format.las.LasPoint;
import com.luciad.internal.format.las.LasPointIterator;
import com.luciad.internal.format.las.LasReader;
import com.luciad.internal.format.las.PointCloudModel;
import com.luciad.io.TLcdDataInputStream;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStatusEventSupport;
import java.awt.Color;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The LAS format of TLcyLASAddOn decodes through TLcdLASModelDecoder, whose class init runs the
 * licence check; this test takes the decoder's steps with its own classes: a LAS 1.2 file of three
 * colored points (point format 2) with a WKT record gives its header, its points scaled by the
 * header, a geodetic reference from the record, and a point cloud model of the header's bounds and the points' ranges.
 */
public class LASPointCloudDecodingTest {

  /**
   * The WKT is stored as ASCII bytes in the file's one record, and its length fixes the offset of
   * the point data.
   */
  private static final String WKT = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],"
                                    + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";

  @TempDir
  Path fDirectory;

  @Test
  void pointsReferenceAndModelOfALas12File() throws Exception {
    Path file = fDirectory.resolve("three.las");
    // Reds 65535, 32768 and 0 span the full 16-bit range.
    Files.write(file, lasFile(new int[]{65535, 32768, 0}));

    TLcdDataInputStream input = new TLcdDataInputStream(new FileInputStream(file.toFile()));
    // The header is read first; the stream is left where the variable-length records start.
    LasReader.Header header = LasReader.readHeader(input);
    assertEquals(3, header.getPointCount());
    // The descriptor takes the version as major.minor and the Z interval from the header's min and
    // max Z, here 10 to 30.
    TLcdLASModelDescriptor descriptor = new TLcdLASModelDescriptor(file.toString(), "three", header.getFileSourceId(),
        header.getProjectIdData1(), header.getProjectIdData2(), header.getProjectIdData3(), header.getProjectIdData4(),
        header.getVersionMajor() + "." + header.getVersionMinor(), header.getSystemIdentifier(), header.getGeneratingSoftware(),
        new Date(), header.getPointCount(), header.getPointFormat(), new TLcdInterval(header.getMinZ(), header.getMaxZ()));
    // Reading the records moves the stream on to the point data, which the iterator below reads.
    descriptor.addVariableLengthRecords(LasReader.readVariableLengthRecords(header, input));
    assertEquals("LAS 1.2", descriptor.getSystemIdentifier() + " " + descriptor.getVersion());

    LasPointIterator points = new LasPointIterator(descriptor.getDataType(), input, header, 1.0, null, true);
    int count = 0;
    while (points.hasNext()) {
      LasPoint point = points.nextPoint();
      descriptor.updatePropertyRanges(point);
      // Each coordinate is its stored integer times the scale: 41,000,000 × 1e-7 = 4.1 and
      // 502,000,000 × 1e-7 = 50.2, stepping 0.1 per point.
      assertEquals(4.1 + 0.1 * count, point.getX(), 1e-7);
      assertEquals(50.2 + 0.1 * count, point.getY(), 1e-7);
      // The 16-bit reds 65535, 32768 and 0 become colour components 255, 128 and 0, the top byte
      // of each.
      assertEquals(new Color(count == 0 ? 255 : count == 1 ? 128 : 0, 0, 0), point.getValue(TLcdLASModelDescriptor.COLOR));
      // Height is Z times 0.01: 1000 × 0.01 = 10, then 20 and 30.
      assertEquals(10f + 10 * count, point.getValue(TLcdLASModelDescriptor.HEIGHT));
      int[] rgb = new int[3];
      assertTrue(point.getColorRGB(rgb, 0));
      assertEquals(count == 0 ? 255 : count == 1 ? 128 : 0, rgb[0]);
      count++;
    }
    input.close();
    assertEquals(3, count);
    // The reds reached above 255, which is what makes the colour range count as valid here.
    assertTrue(points.hasValidColorRange());

    // The header's WKT flag, set by global encoding 16, makes the reference come from the WKT
    // record, giving a geodetic reference.
    ILcdModelReference reference = LasModelReferenceDecoder.decodeModelReference2(file.toString(), descriptor.getVariableLengthRecords(), header.isWkt(), false);
    assertTrue(reference instanceof ILcdGeoReference);

    PointCloudModel model = new PointCloudModel(file.toString(), new TLcdInputStreamFactory(), 1.0, header, reference, descriptor,
                                                null, new TLcdStatusEventSupport(), null, true);
    assertEquals(3, model.size());
    assertEquals(4.1, model.getBounds().getLocation().getX(), 1e-9);
    // The bounds are taken from the header's min and max X, 4.1 and 4.3, so the width is 0.2.
    assertEquals(0.2, model.getBounds().getWidth(), 1e-9);
    // (its iterator reads the file again and reports to the decoder, which the licence keeps out)
    assertEquals(30.0, model.getPropertyRange(model.getDataType().getProperty(TLcdLASModelDescriptor.INTENSITY)).getMax(), 0.0);
  }

  @Test
  void colorsThatStayBelow256AreFoundToBeStoredTheOtherWayRound() throws Exception {
    Path file = fDirectory.resolve("dark.las");
    // All reds are below 256, the case where the iterator finds the colour range not valid.
    Files.write(file, lasFile(new int[]{200, 100, 0}));
    TLcdDataInputStream input = new TLcdDataInputStream(new FileInputStream(file.toFile()));
    LasReader.Header header = LasReader.readHeader(input);
    LasPointIterator points = new LasPointIterator(header.getPointFormat().getDataType(), input, header, 1.0, null, true);
    while (points.hasNext()) {
      points.nextPoint();
    }
    input.close();
    assertFalse(points.hasValidColorRange());
  }

  @Test
  void classificationFlagsAreTheTopThreeBitsOfTheClassificationByte() throws Exception {
    byte[] bytes = lasFile(new int[]{0, 0, 0});
    // The first point starts at 227 (header) + 54 (record header) + WKT length. Byte 15 follows X,
    // Y and Z (12 bytes), intensity (2) and the return byte (1).
    bytes[227 + 54 + WKT.length() + 15] = (byte) 0xE2;     // classification byte of the first point
    Path file = fDirectory.resolve("flagged.las");
    Files.write(file, bytes);
    TLcdDataInputStream input = new TLcdDataInputStream(new FileInputStream(file.toFile()));
    LasReader.Header header = LasReader.readHeader(input);
    LasPoint point = new LasPointIterator(header.getPointFormat().getDataType(), input, header, 1.0, null, true).nextPoint();
    input.close();
    assertEquals((byte) 2, point.getValue(TLcdLASModelDescriptor.CLASSIFICATION));
    // 0xE2 is 11100010: the low five bits give classification 2 and the top three bits give flags
    // 7.
    assertEquals((byte) 7, point.getValue(TLcdLASModelDescriptor.CLASSIFICATION_FLAGS));
  }

  /**
   * A LAS 1.2 file: the 227-byte header (WKT bit set), one WKT record and three points of format 2
   * (20-byte core and red, green, blue), with the given red values.
   */
  public static byte[] lasFile(int[] aReds) {
    byte[] wkt = WKT.getBytes(StandardCharsets.US_ASCII);
    int vlrLength = 54 + wkt.length;
    // Room for the header, the one record and three points of 26 bytes each, all little-endian as
    // LAS requires.
    ByteBuffer buffer = ByteBuffer.allocate(227 + vlrLength + 3 * 26).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put("LASF".getBytes(StandardCharsets.US_ASCII));
    buffer.putShort((short) 0).putShort((short) 16);        // file source id, global encoding (WKT)
    buffer.put(new byte[16]);                                // project GUID
    buffer.put((byte) 1).put((byte) 2);                      // version 1.2
    buffer.put(padded("LAS", 32)).put(padded("test", 32));
    buffer.putShort((short) 1).putShort((short) 2020);      // creation day, year
    // Header size 227, point data right after the one record (227 + vlrLength), and a record count
    // of 1.
    buffer.putShort((short) 227).putInt(227 + vlrLength).putInt(1);
    buffer.put((byte) 2).putShort((short) 26).putInt(3);    // point format, record length, count
    buffer.put(new byte[20]);                                // points by return
    // X and Y scale 1e-7, Z scale 0.01; with zero offsets the stored integers times these give the
    // coordinates.
    buffer.putDouble(1e-7).putDouble(1e-7).putDouble(0.01);  // scale
    buffer.putDouble(0).putDouble(0).putDouble(0);           // offset
    // Bounds in max then min order for X, Y and Z: X 4.1 to 4.3, Y 50.2 to 50.4, Z 10 to 30,
    // matching the points written below.
    buffer.putDouble(4.3).putDouble(4.1).putDouble(50.4).putDouble(50.2).putDouble(30).putDouble(10);

    // The 54-byte record header: 2 reserved bytes, a 16-byte user id, record id, length and a
    // 32-byte description.
    buffer.putShort((short) 0).put(padded("LASF_Projection", 16)).putShort((short) 2112).putShort((short) wkt.length);
    buffer.put(padded("WKT", 32)).put(wkt);

    for (int i = 0; i < 3; i++) {
      // Integers that scale to X 4.1, 4.2, 4.3, Y 50.2, 50.3, 50.4 and Z 10, 20, 30.
      buffer.putInt(41_000_000 + i * 1_000_000).putInt(502_000_000 + i * 1_000_000).putInt(1000 + i * 1000);
      buffer.putShort((short) (10 + 10 * i));               // intensity
      // Return byte, classification 2, then zeros up to the end of the 20-byte core.
      buffer.put((byte) 0x09).put((byte) 2).put((byte) 0).put((byte) 0).putShort((short) 0);
      // Red from aReds, with green and blue zero, makes up the 6 colour bytes that bring each
      // record to 26.
      buffer.putShort((short) aReds[i]).putShort((short) 0).putShort((short) 0);
    }
    return buffer.array();
  }

  /**
   * Copies the ASCII text into a zero-filled array of aLength bytes. Text longer than aLength
   * would overflow the array; every call here passes shorter text.
   */
  private static byte[] padded(String aText, int aLength) {
    byte[] bytes = new byte[aLength];
    byte[] text = aText.getBytes(StandardCharsets.US_ASCII);
    System.arraycopy(text, 0, bytes, 0, text.length);
    return bytes;
  }
}
