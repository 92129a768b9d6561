/*
 * Stores features column by column in a table, one row per feature, and the row number serves as
 * the feature link. Each column is a parallel list taken from the backing table by position, so
 * positions 0 to 6 must match the descriptor's column order. A feature's geometry links form a
 * variable-length group. addFeature opens an empty group through the table index, and
 * addGeometryLink appends to it. Callers read the group by walking from the begin index to the end
 * index and calling getGeometryLink. Some values are narrowed on write: the anchor tile link and
 * element index to short, and the geometry type and interpolation to byte codes.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdShortList;

import java.util.Arrays;
import java.util.Collections;

public class TLinFeatureTable {
  /**
   * These constants give the positions of the first two columns; the constructor uses literal
   * positions for the rest.
   */
  private static final int firstRowIndex = 0;
  private static final int secondRowIndex = 1;
  private static final TLinTableColumnDescriptor idLinkColumn = new TLinTableColumnDescriptor(
      "idLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor conversionLevelColumn = new TLinTableColumnDescriptor(
      "conversionLevel", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor anchorTileLinkColumn = new TLinTableColumnDescriptor(
      "anchorTileLink", TableColumnType.SHORT, false);
  private static final TLinTableColumnDescriptor elementIndexColumn = new TLinTableColumnDescriptor(
      "elementIndex", TableColumnType.SHORT, false);
  private static final TLinTableColumnDescriptor geometryTypeColumn = new TLinTableColumnDescriptor(
      "geometryType", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor geometryInterpolationColumn = new TLinTableColumnDescriptor(
      "geometryInterpolation", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor geometryLinksColumn = new TLinTableColumnDescriptor(
      "geometryLinks", TableColumnType.INTEGER, true);

  /**
   * The column order here fixes the positions read in the constructor. geometryLinks is the only
   * column created with the true flag and the only one whose table index is fetched.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("FEATURE", Arrays.asList(
      idLinkColumn,
      conversionLevelColumn,
      anchorTileLinkColumn,
      elementIndexColumn,
      geometryTypeColumn,
      geometryInterpolationColumn,
      geometryLinksColumn
  ), Collections.EMPTY_SET);

  private final ILcdIntList featureIdLinks;
  private final ILcdIntList conversionLevels;
  private final ILcdShortList anchorTileLinks;
  private final ILcdShortList elementIndexes;
  private final ILcdByteList geometryTypes;
  private final ILcdByteList interpolations;
  private final ILcdIntList geometryLinks;
  private final TLinTableIndex geometryLinkIndex;

  public TLinFeatureTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Reads columns by position, so the table must have been built with DESCRIPTOR or with a
   * descriptor that has the same column order.
   */
  public TLinFeatureTable(TLinTable aTable) {
    featureIdLinks = aTable.getData(firstRowIndex);
    conversionLevels = aTable.getData(secondRowIndex);
    anchorTileLinks = aTable.getData(2);
    elementIndexes = aTable.getData(3);
    geometryTypes = aTable.getData(4);
    interpolations = aTable.getData(5);
    geometryLinks = aTable.getData(6);
    geometryLinkIndex = aTable.getIndex(6);
  }

  public int addFeature(int aIdLink, int aConversionLevel, int aAnchorTileLink, int aElementIndex, ELinGeometryType aGeometryType, String aInterpolation) {
    // The new feature's link is the row count before appending, so links run 0, 1, 2 in insertion
    // order. Every column gets one value, which keeps all the lists the same length.
    int featureLink = featureIdLinks.size();
    featureIdLinks.addInt(aIdLink);
    conversionLevels.addInt(aConversionLevel);
    // Narrowed to short, so only values from -32768 to 32767 read back unchanged.
    anchorTileLinks.addShort((short) aAnchorTileLink);
    elementIndexes.addShort((short) aElementIndex);
    geometryTypes.addByte((byte) aGeometryType.ordinal());
    // Opens this feature's geometry-link group; addGeometryLink for this link relies on the row
    // existing.
    geometryLinkIndex.newRow();
    interpolations.addByte(toInterpolationCode(aInterpolation));
    return featureLink;
  }

  public void addGeometryLink(int aFeatureLink, int aGeometryLink) {
    // The index returns the position in geometryLinks where the new link belongs within the
    // feature's group, and the value is inserted there.
    geometryLinks.addInt(geometryLinkIndex.goToRow(aFeatureLink).add(), aGeometryLink);
  }

  public int getFeatureIdLink(int aFeatureLink) {
    return featureIdLinks.getInt(aFeatureLink);
  }

  public int getConversionLevel(int aFeatureLink) {
    return conversionLevels.getInt(aFeatureLink);
  }

  public int getAnchorTileLink(int aFeatureLink) {
    return anchorTileLinks.getShort(aFeatureLink);
  }

  public int getElementIndex(int aFeatureLink) {
    return elementIndexes.getShort(aFeatureLink);
  }

  public ELinGeometryType getGeometryType(int aFeatureLink) {
    // Decodes the stored ordinal, so the enum's constant order must not change between writing and
    // reading.
    return ELinGeometryType.values()[geometryTypes.getByte(aFeatureLink)];
  }

  public int getGeometryLinksInclusiveBeginIndex(int aFeatureLink) {
    // Together with the exclusive end index, this bounds the positions of the feature's geometry
    // links that can be passed to getGeometryLink.
    return geometryLinkIndex.getInclusiveBeginIndex(aFeatureLink);
  }

  public int getGeometryLinksExclusiveEndIndex(int aFeatureLink) {
    return geometryLinkIndex.getExclusiveEndIndex(aFeatureLink);
  }

  public int getGeometryLink(int aGeometryLinkIndex) {
    return geometryLinks.get(aGeometryLinkIndex);
  }

  public String getInterpolation(int aFeatureLink) {
    byte type = interpolations.get(aFeatureLink);
    return toInterpolationName(type);

  }

  public int size() {
    return featureIdLinks.size();
  }

  static String toInterpolationName(byte aType) {
    // Any code other than 0 decodes as geodesic.
    switch (aType) {
      case 0:
        return "linear";
      case 1:
      default:
        return "geodesic";
    }
  }

  static byte toInterpolationCode(String aInterpolation) {
    // Only "linear" (code 0) and "geodesic" (code 1) are accepted; any other name throws
    // IllegalArgumentException, and a null name throws NullPointerException from the equals call.
    if (aInterpolation.equals("linear")) {
      return (byte) 0;
    } else if (aInterpolation.equals("geodesic")) {
      return (byte) 1;
    }
    throw new IllegalArgumentException("Unsupported interpolation: " + aInterpolation);
  }
}
