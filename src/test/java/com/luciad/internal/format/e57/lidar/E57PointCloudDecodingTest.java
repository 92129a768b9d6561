/*
 * Builds a minimal E57 file byte by byte in a temp directory and reads it back with E57Reader and
 * LidarPointIterator. e57File assembles the logical stream: file header, compressed-vector section
 * header, one data packet and the XML. It then spreads that stream over 1024-byte physical pages,
 * using physical() for the offsets the file header stores. The test checks the header guid, the
 * reference built from the coordinate metadata, the options taken from the prototype, and each
 * point's pose-shifted position, height and color.
 */
package com.luciad.internal.format.e57.lidar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.e57.reader.E57Header;
import com.luciad.internal.format.e57.reader.E57PointCloud;
import com.luciad.internal.format.e57.reader.E57Reader;
import com.luciad.reference.ILcdGeoReference;
import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The E57 format of TLcyE57AddOn decodes through TLinE57PointCloudModelDecoder, whose class init
 * runs the licence check; this test takes its steps with its own classes: an E57 file with one scan
 * of three colored points (a compressed vector of one data packet) gives its header, the WKT of its
 * coordinate metadata as reference, and its points moved by the scan pose, the point that the file
 * marks invalid without a position.
 */
class E57PointCloudDecodingTest {

  /**
   * Geographic WGS 84 in WKT, stored as coordinateMetadata, from which readModelReference builds
   * the georeference.
   */
  private static final String WKT = "GEOGCS[\"WGS 84\",DATUM[\"WGS_1984\",SPHEROID[\"WGS 84\",6378137,298.257223563]],"
                                    + "PRIMEM[\"Greenwich\",0],UNIT[\"degree\",0.0174532925199433]]";

  @TempDir
  Path fDirectory;

  @Test
  void headerReferenceAndPointsOfAScan() throws Exception {
    Path file = fDirectory.resolve("scan.e57");
    Files.write(file, e57File());

    try (E57Reader reader = new E57Reader(file.toString())) {
      E57Header header = reader.getHeader();
      assertEquals("{F1}", header.guid);
      assertEquals(1, reader.getPointCloudCount());
      assertTrue(E57LidarModelReferences.readModelReference(header) instanceof ILcdGeoReference);

      E57PointCloud cloud = reader.getPointCloud(0);
      assertEquals(3, cloud.pointCount);
      assertTrue(cloud.options.hasCartesianX && cloud.options.hasColorRed && cloud.options.hasCartesianInvalidState);

      // The point type from pointType has Height and Color properties; the asserts show Height is
      // filled from Z and Color from the three color channels.
      LidarPointIterator points = new LidarPointIterator(pointType(), reader, 0, cloud, 3, null);
      E57Point first = points.nextPoint();
      // The X stream holds 1, 2, 3 and the Y stream 10, 20, 30, so point one is (1, 10, 5). The
      // pose adds translation (100, 200, 0) with identity rotation, giving x 101, y 210 and height
      // 5.
      assertEquals(101, first.getX(), 1e-9);
      assertEquals(210, first.getY(), 1e-9);
      assertEquals(5f, first.getValue("Height"));
      assertEquals(Color.RED, first.getValue("Color"));
      E57Point second = points.nextPoint();
      // Point two has invalid state 2, so it gets no position and X is NaN, yet its color is still
      // read.
      assertTrue(Double.isNaN(second.getX()));
      assertEquals(Color.GREEN, second.getValue("Color"));
      E57Point third = points.nextPoint();
      assertEquals(103, third.getX(), 1e-9);
      int[] rgb = new int[3];
      // Point three's color is (0, 0, 255); getColorRGB returns true and writes the channels into
      // rgb from index 0.
      assertTrue(third.getColorRGB(rgb, 0));
      assertEquals(255, rgb[2]);
      assertFalse(points.hasNext());
      // The iterator is disposed of before the reader closes at the end of the try block.
      points.dispose();
    }
  }

  private static TLcdDataType pointType() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("E57");
    TLcdDataTypeBuilder point = modelBuilder.typeBuilder("Point");
    point.addProperty("Height", TLcdCoreDataTypes.FLOAT_TYPE);
    // Color is a data type whose instances are java.awt.Color, so getValue("Color") can be
    // compared with Color.RED.
    point.addProperty("Color", modelBuilder.typeBuilder("Color").superType(TLcdCoreDataTypes.OBJECT_TYPE).instanceClass(Color.class));
    return modelBuilder.createDataModel().getDeclaredType("Point");
  }

  /**
   * The logical content (a 48-byte header, the binary section of the points at 48, the XML after
   * it) laid out in pages of 1020 bytes followed by a 4-byte checksum (left 0; the reader does not
   * check it).
   */
  private static byte[] e57File() {
    // Rows are axes, not points: row 0 holds the X of all three points, row 1 the Y values, row 2
    // the Z values. The loop below writes each row as one bytestream.
    double[][] xyz = {{1, 2, 3}, {10, 20, 30}, {5, 6, 7}};
    // Rows are points: red, green and blue for points one to three. The channel loop further down
    // transposes them into one bytestream per channel.
    int[][] rgb = {{255, 0, 0}, {0, 255, 0}, {0, 0, 255}};
    ByteBuffer packet = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
    // Byte length of each of the seven bytestreams in prototype order: three doubles per
    // coordinate axis (24), one byte of packed invalid states, and one byte per point for each
    // color channel (3). Together they make 82.
    int[] lengths = {24, 24, 24, 1, 3, 3, 3};
    // Six header bytes plus a 2-byte length per bytestream plus the data: 6 + 14 + 82 = 102.
    int packetLength = 6 + 2 * lengths.length + 82;
    // Packet header: type 1 for a data packet, flags 0, logical length minus one (101), and the
    // bytestream count 7. The buffer's little-endian order applies to every multi-byte field.
    packet.put((byte) 1).put((byte) 0).putShort((short) (packetLength - 1)).putShort((short) lengths.length);
    for (int length : lengths) {
      packet.putShort((short) length);
    }
    for (double[] axis : xyz) {
      for (double value : axis) {
        packet.putDouble(value);
      }
    }
    packet.put((byte) (2 << 2));                                    // invalid states 0, 2, 0 in 2 bits each
    // Writes all reds, then all greens, then all blues, one byte per point, as the three 3-byte
    // streams declared in lengths.
    for (int channel = 0; channel < 3; channel++) {
      for (int[] color : rgb) {
        packet.put((byte) color[channel]);
      }
    }
    ByteBuffer section = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
    // Section header of 32 bytes: section id 1, seven reserved bytes, section length 32 + 102 =
    // 134, data offset 80 and index offset 0. The section starts at 48, so the packet follows its
    // header directly, and below 1020 a logical offset equals its physical one.
    section.put((byte) 1).put(new byte[7]).putLong(32 + packetLength).putLong(80).putLong(0);

    // The prototype children are in the same order as the bytestreams. fileOffset 48 points at the
    // section header, and cartesianInvalidState with range 0 to 2 takes the 2 bits per value
    // packed above.
    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                 + "<e57Root type=\"Structure\" xmlns=\"http://www.astm.org/COMMIT/E57/2010-e57-v1.0\">"
                 + "<formatName type=\"String\">ASTM E57 3D Imaging Data File</formatName>"
                 + "<guid type=\"String\">{F1}</guid>"
                 + "<versionMajor type=\"Integer\">1</versionMajor><versionMinor type=\"Integer\">0</versionMinor>"
                 + "<coordinateMetadata type=\"String\"><![CDATA[" + WKT + "]]></coordinateMetadata>"
                 + "<data3D type=\"Vector\" allowHeterogeneousChildren=\"1\"><vectorChild type=\"Structure\">"
                 + "<guid type=\"String\">{S1}</guid>"
                 + "<pose type=\"Structure\"><rotation type=\"Structure\"><w type=\"Float\">1</w><x type=\"Float\">0</x>"
                 + "<y type=\"Float\">0</y><z type=\"Float\">0</z></rotation><translation type=\"Structure\">"
                 + "<x type=\"Float\">100</x><y type=\"Float\">200</y><z type=\"Float\">0</z></translation></pose>"
                 + "<points type=\"CompressedVector\" fileOffset=\"48\" recordCount=\"3\"><prototype type=\"Structure\">"
                 + "<cartesianX type=\"Float\"/><cartesianY type=\"Float\"/><cartesianZ type=\"Float\"/>"
                 + "<cartesianInvalidState type=\"Integer\" minimum=\"0\" maximum=\"2\"/>"
                 + "<colorRed type=\"Integer\" minimum=\"0\" maximum=\"255\"/>"
                 + "<colorGreen type=\"Integer\" minimum=\"0\" maximum=\"255\"/>"
                 + "<colorBlue type=\"Integer\" minimum=\"0\" maximum=\"255\"/></prototype>"
                 + "<codecs type=\"Vector\" allowHeterogeneousChildren=\"1\"/></points></vectorChild></data3D></e57Root>";
    byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
    // The XML starts right after the packet, at 80 + 102 = 182 in the logical stream.
    int xmlOffset = 80 + packetLength;
    int logicalLength = xmlOffset + xmlBytes.length;
    // Rounds up to whole pages of 1020 logical bytes; a logical length of 1100, for example, needs
    // 2 pages.
    int pages = (logicalLength + 1019) / 1020;

    ByteBuffer logical = ByteBuffer.allocate(pages * 1020).order(ByteOrder.LITTLE_ENDIAN);
    // File header of 48 bytes: signature, major version 1, minor 0, then the physical file length
    // (1024 bytes per page), the XML's physical offset and logical length, and the page size.
    logical.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0);
    logical.putLong(pages * 1024L).putLong(physical(xmlOffset)).putLong(xmlBytes.length).putLong(1024);
    // The section and packet land at 48 and 80; only the first packetLength bytes of the 200-byte
    // packet buffer are copied.
    logical.put(section.array()).put(packet.array(), 0, packetLength).put(xmlBytes);

    byte[] paged = new byte[pages * 1024];
    for (int page = 0; page < pages; page++) {
      // Copies each 1020-byte logical run to the start of its 1024-byte page and leaves the page's
      // last 4 bytes as allocated.
      System.arraycopy(logical.array(), page * 1020, paged, page * 1024, 1020);
    }
    return paged;
  }

  private static long physical(long aLogical) {
    // Adds 4 bytes for every full page before the offset: 182 stays 182, while 1100 becomes 1 *
    // 1024 + 80 = 1104.
    return aLogical / 1020 * 1024 + aLogical % 1020;
  }
}
