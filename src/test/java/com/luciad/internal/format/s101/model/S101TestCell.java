/*
 * Builds an S-101 cell in memory. It starts with a data descriptive record that declares each
 * field and its formats, followed by data records for the data set, one point, one curve and two
 * features. Binary subfields are produced by b as strings of characters 0 to 255 and turned into
 * bytes with ISO-8859-1, one byte per character, so string lengths equal byte lengths. record lays
 * out each map of tag to content as an ISO 8211 record with leader, directory and field area.
 */
package com.luciad.internal.format.s101.model;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The S-101 cell that the S-101 tests decode, written as ISO 8211 records.
 */
public final class S101TestCell {

  /**
   * The unit terminator ends each A-format value. In the DDR it separates a field's name, subfield
   * labels and format controls.
   */
  private static final char UT = 0x1F;
  /**
   * The field terminator follows every field and the directory.
   */
  private static final char FT = 0x1E;

  private S101TestCell() {
  }

  /**
   * A cell with a point, a curve, a landmark at the point and a coastline along the curve.
   */
  public static byte[] cell() {
    // The LinkedHashMap keeps the DDR fields in the order given. The data records use Map.of, so
    // their fields after 0001 come in no fixed order, and each directory entry records its field's
    // own position.
    Map<String, String> ddr = new LinkedHashMap<>();
    ddr.put("0000", "0000;&   ");
    ddr.put("0001", "0100;&   Record identifier" + UT + UT + "(b12)");
    // The format widths match the b calls: b11 is one byte, b12 two, b14 and b24 four, and A is
    // text ended by UT. For example, DSID is written as b(1, 10) + b(4, 1) + name + UT.
    ddr.put("DSID", "1600;&   Data set identification" + UT + "RCNM!RCID!DSNM" + UT + "(b11,b14,A)");
    ddr.put("DSSI", "1600;&   Data set structure information" + UT + "CMFX!CMFY!CMFZ" + UT + "(3b14)");
    // A leading * marks a repeating group, so ATCS holds as many code and number pairs as the data
    // record writes, here three.
    ddr.put("ATCS", "2600;&   Attribute codes" + UT + "*ATCD!ANCD" + UT + "(A,b12)");
    ddr.put("FTCS", "2600;&   Feature type codes" + UT + "*FTCD!FTNC" + UT + "(A,b12)");
    ddr.put("PRID", "1600;&   Point record identifier" + UT + "RCNM!RCID!RVER!RUIN" + UT + "(b11,b14,b12,b11)");
    ddr.put("C2IT", "1600;&   2-D integer coordinate tuple" + UT + "YCOO!XCOO" + UT + "(2b24)");
    ddr.put("CRID", "1600;&   Curve record identifier" + UT + "RCNM!RCID!RVER!RUIN" + UT + "(b11,b14,b12,b11)");
    ddr.put("C2IL", "2600;&   2-D integer coordinate list" + UT + "*YCOO!XCOO" + UT + "(2b24)");
    ddr.put("FRID", "1600;&   Feature record identifier" + UT + "RCNM!RCID!NFTC!RVER!RUIN" + UT + "(b11,b14,2b12,b11)");
    ddr.put("ATTR", "2600;&   Attribute" + UT + "*NATC!ATIX!PAIX!ATIN!ATVL" + UT + "(3b12,b11,A)");
    ddr.put("SPAS", "2600;&   Spatial association" + UT + "*RRNM!RRID!ORNT!SMIN!SMAX!SAUI" + UT + "(b11,b14,b11,2b14,b11)");

    ByteArrayOutputStream file = new ByteArrayOutputStream();
    record(file, true, ddr);
    // DSSI sets the coordinate factors CMFX and CMFY to 10000000 and CMFZ to 100. ATCS numbers
    // categoryOfLandmark 1, featureName 2 and name 3; FTCS numbers Landmark 1 and Coastline 2.
    record(file, false, Map.of("0001", b(2, 1), "DSID", b(1, 10) + b(4, 1) + "101TEST0001.000" + UT,
                               "DSSI", b(4, 10000000) + b(4, 10000000) + b(4, 100),
                               "ATCS", "categoryOfLandmark" + UT + b(2, 1) + "featureName" + UT + b(2, 2) + "name" + UT + b(2, 3),
                               "FTCS", "Landmark" + UT + b(2, 1) + "Coastline" + UT + b(2, 2)));
    // The point record has RCNM 110 and RCID 1. C2IT stores Y before X, so 515000000 and 42500000
    // become lat 51.5 and lon 4.25 with the factor 10000000.
    record(file, false, Map.of("0001", b(2, 2), "PRID", b(1, 110) + b(4, 1) + b(2, 1) + b(1, 1),
                               "C2IT", b(4, 515000000) + b(4, 42500000)));
    // Curve RCID 2 holds three Y, X pairs, which scale to (51.0, 4.1), (51.1, 4.2) and (51.2,
    // 4.3).
    record(file, false, Map.of("0001", b(2, 3), "CRID", b(1, 120) + b(4, 2) + b(2, 1) + b(1, 1),
                               "C2IL", b(4, 510000000) + b(4, 41000000) + b(4, 511000000) + b(4, 42000000) + b(4, 512000000) + b(4, 43000000)));
    // ATTR: category 3 (chimney), then the complex featureName (position 2) with its name.
    record(file, false, Map.of("0001", b(2, 4), "FRID", b(1, 100) + b(4, 7) + b(2, 1) + b(2, 1) + b(1, 1),
                               "ATTR", b(2, 1) + b(2, 1) + b(2, 0) + b(1, 1) + "3" + UT + b(2, 2) + b(2, 1) + b(2, 0) + b(1, 1) + UT
                                       + b(2, 3) + b(2, 1) + b(2, 2) + b(1, 1) + "Old chimney" + UT,
                               "SPAS", b(1, 110) + b(4, 1) + b(1, 255) + b(4, 0) + b(4, 0) + b(1, 1)));
    // Feature RCID 8 has NFTC 2, Coastline. SPAS links it to curve 120/2 with ORNT 2, the value
    // that makes the decoder test read the curve in reverse.
    record(file, false, Map.of("0001", b(2, 5), "FRID", b(1, 100) + b(4, 8) + b(2, 2) + b(2, 1) + b(1, 1),
                               "SPAS", b(1, 120) + b(4, 2) + b(1, 2) + b(4, 0) + b(4, 0) + b(1, 1)));
    return file.toByteArray();
  }

  /**
   * An ISO 8211 record: leader, directory and field area, each field ending with FT.
   */
  private static void record(ByteArrayOutputStream aFile, boolean aDescriptive, Map<String, String> aFields) {
    StringBuilder directory = new StringBuilder();
    StringBuilder area = new StringBuilder();
    List<String> tags = new ArrayList<>(aFields.keySet());
    // Moving 0001 to the front makes it the first field of every data record; in the DDR, 0000 is
    // then put before it.
    tags.remove("0001");
    tags.add(0, "0001");
    if (aDescriptive) {
      tags.remove("0000");
      tags.add(0, "0000");
    }
    for (String tag : tags) {
      String content = aFields.get(tag) + FT;
      // Each entry is a four-character tag, a three-digit length that includes FT, and a
      // four-digit offset into the field area. A field of 1000 or more characters, or an area of
      // 10000, would widen the entry and shift every later byte.
      directory.append(tag).append(String.format("%03d%04d", content.length(), area.length()));
      area.append(content);
    }
    directory.append(FT);
    // The leader is 24 characters, 5 + 7 + 5 + 3 + 4 from the pieces below, and the field area
    // starts right after leader and directory.
    int base = 24 + directory.length();
    // The record length is base plus field area. The closing 3404 matches the entry layout written
    // above: length field 3, position field 4, tag 4.
    String leader = String.format("%05d", base + area.length()) + (aDescriptive ? "3LE1 09" : " D     ")
                    + String.format("%05d", base) + (aDescriptive ? " ! " : "   ") + "3404";
    // ISO-8859-1 maps each char from 0 to 255 to the one byte of the same value, so the binary
    // subfields from b arrive unchanged.
    aFile.writeBytes((leader + directory + area).getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * A little-endian binary number of the width, as the characters of its bytes.
   */
  private static String b(int aWidth, long aValue) {
    StringBuilder bytes = new StringBuilder();
    for (int i = 0; i < aWidth; i++) {
      // Byte i holds bits 8i to 8i+7 of the value. For example, b(4, 10000000) gives the
      // characters 0x80, 0x96, 0x98, 0x00.
      bytes.append((char) ((aValue >> (8 * i)) & 0xFF));
    }
    return bytes.toString();
  }
}
