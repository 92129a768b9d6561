/*
 * Stores text labels as rows spread over seven parallel column lists taken from a TLinTable, in
 * the column order of DESCRIPTOR. addText appends one value to every column and returns the row
 * index, its text link, which the getters take to read the row back. The feature, geometry and
 * font links are plain ints whose meaning belongs to the tables they point into.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds one row per text label in parallel columns. The index returned by addText identifies the
 * row in every getter.
 */
public class TLinTextTable {

  /**
   * Byte columns hold the geometry type ordinal and the two alignments; compact integer columns
   * hold the three links.
   */
  private static final TLinTableColumnDescriptor featureLinkColumn = new TLinTableColumnDescriptor("featureLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor geometryTypeColumn = new TLinTableColumnDescriptor("geometryType", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor geometryLinkColumn = new TLinTableColumnDescriptor("geometryLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor fontLinkColumn = new TLinTableColumnDescriptor("fontLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor horizontalAlignmentColumn = new TLinTableColumnDescriptor("horizontalAlignment", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor verticalAlignmentColumn = new TLinTableColumnDescriptor("verticalAlignment", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor textColumn = new TLinTableColumnDescriptor("text", TableColumnType.STRING, false);

  /**
   * The column order here must match the getData indexes 0 to 6 used in the constructor.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("TEXT", Arrays.asList(
      featureLinkColumn, geometryTypeColumn, geometryLinkColumn, fontLinkColumn,
      horizontalAlignmentColumn, verticalAlignmentColumn, textColumn), Collections.emptyList());

  private final ILcdIntList featureLinks;
  private final ILcdByteList geometryTypes;
  private final ILcdIntList geometryLinks;
  private final ILcdIntList fontLinks;
  private final ILcdByteList horizontalAlignments;
  private final ILcdByteList verticalAlignments;
  private final List<String> texts;

  public TLinTextTable(TLinTable aTable) {
    // Each getData index picks the column at that position in DESCRIPTOR, so the list types here
    // must match the column types there.
    featureLinks = aTable.getData(0);
    geometryTypes = aTable.getData(1);
    geometryLinks = aTable.getData(2);
    fontLinks = aTable.getData(3);
    horizontalAlignments = aTable.getData(4);
    verticalAlignments = aTable.getData(5);
    texts = aTable.getData(6);
  }

  public int addText(int aFeatureLink, ELinGeometryType aType, int aGeometryLink, int aFontLink,
                     String aText, int aHorizontalAlignment, int aVerticalAlignment) {
    // The size is taken before appending, so it equals the new row's index.
    int textLink = size();
    // All seven columns grow by one per call, which keeps them the same length, as size() relies
    // on.
    featureLinks.addInt(aFeatureLink);
    // The enum ordinal is stored, so reordering the ELinGeometryType constants changes the meaning
    // of stored rows.
    geometryTypes.addByte((byte) aType.ordinal());
    geometryLinks.addInt(aGeometryLink);
    fontLinks.addInt(aFontLink);
    // Alignments are narrowed to a byte, so values outside -128..127 wrap.
    horizontalAlignments.addByte((byte) aHorizontalAlignment);
    verticalAlignments.addByte((byte) aVerticalAlignment);
    texts.add(aText);
    return textLink;
  }

  /**
   * Each getter reads one column at a text link returned earlier by addText.
   */
  public int getFeatureLink(int aTextLink) {
    return featureLinks.getInt(aTextLink);
  }

  public int getGeometryLink(int aTextLink) {
    return geometryLinks.getInt(aTextLink);
  }

  public int getFontLink(int aTextLink) {
    return fontLinks.getInt(aTextLink);
  }

  public int getHorizontalAlignment(int aTextLink) {
    // getByte gives back the signed stored byte, so an alignment of 200 is stored and read as -56.
    return horizontalAlignments.getByte(aTextLink);
  }

  public int getVerticalAlignment(int aTextLink) {
    return verticalAlignments.getByte(aTextLink);
  }

  public String getText(int aTextLink) {
    return texts.get(aTextLink);
  }

  public int size() {
    // Any column would do, since addText keeps them all the same length; geometryTypes is the one
    // used.
    return geometryTypes.size();
  }
}
