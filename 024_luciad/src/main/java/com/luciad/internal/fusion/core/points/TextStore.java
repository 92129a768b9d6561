package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.collections.ByteColumn;
import com.luciad.util.collections.IntColumn;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds one row per text label in parallel columns. The index returned by add identifies the row
 * in every getter.
 */
public class TextStore {

  private static final ColumnDescriptor featureLinkDescriptor = new ColumnDescriptor("featureLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor geometryTypeDescriptor = new ColumnDescriptor("geometryType", StorageType.BYTE, false);
  private static final ColumnDescriptor geometryLinkDescriptor = new ColumnDescriptor("geometryLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor fontLinkDescriptor = new ColumnDescriptor("fontLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor horizontalAlignmentDescriptor = new ColumnDescriptor("horizontalAlignment", StorageType.BYTE, false);
  private static final ColumnDescriptor verticalAlignmentDescriptor = new ColumnDescriptor("verticalAlignment", StorageType.BYTE, false);
  private static final ColumnDescriptor textDescriptor = new ColumnDescriptor("text", StorageType.STRING, false);

  public static final TableDescriptor TEXT_SCHEMA = new TableDescriptor("TEXT", Arrays.asList(
          featureLinkDescriptor, geometryTypeDescriptor, geometryLinkDescriptor, fontLinkDescriptor,
          horizontalAlignmentDescriptor, verticalAlignmentDescriptor, textDescriptor), Collections.<ColumnDescriptor>emptyList());

  private final IntColumn featureLinks;
  private final ByteColumn geometryTypes;
  private final IntColumn geometryLinks;
  private final IntColumn fontLinks;
  private final ByteColumn horizontalAlignments;
  private final ByteColumn verticalAlignments;

  private final List<String> texts;

  public TextStore(Table table) {
    // Column indices must follow the order of TEXT_SCHEMA.
    featureLinks = ((IntColumn) table.getColumn(0));
    geometryTypes = ((ByteColumn) table.getColumn(1));
    geometryLinks = ((IntColumn) table.getColumn(2));
    fontLinks = ((IntColumn) table.getColumn(3));
    horizontalAlignments = ((ByteColumn) table.getColumn(4));
    verticalAlignments = ((ByteColumn) table.getColumn(5));
    texts = table.getColumn(6);
  }

  public TextStore() {
    this(new Table(TEXT_SCHEMA));
  }

  public int add(int featureLink, ShapeNodeType type, int geometryLink, int fontLink,
                 String text, int horizontalAlignment, int verticalAlignment) {
    // The size is taken before appending, so it equals the new row's index. size counts
    // geometryTypes, so every column must grow by one row per add.
    int idx = size();

    featureLinks.add(featureLink);
    // The enum ordinal is stored, so reordering the ShapeNodeType constants changes the meaning of
    // stored rows. Ordinals above 127 read back as negative values.
    geometryTypes.addByte((byte) type.ordinal());
    geometryLinks.addInt(geometryLink);
    fontLinks.add(fontLink);
    // Alignments are narrowed to a byte, so values outside -128..127 wrap.
    horizontalAlignments.addByte((byte) horizontalAlignment);
    verticalAlignments.addByte((byte) verticalAlignment);
    texts.add(text);

    return idx;
  }

  public int getFeatureLink(int idx) {
    return featureLinks.getInt(idx);
  }

  public ShapeNodeType getGeometryType(int idx) {
    return ShapeNodeType.values()[geometryTypes.getByte(idx)];
  }

  public int getGeometryLink(int idx) {
    return geometryLinks.getInt(idx);
  }

  public int getFontLink(int idx) {
    return fontLinks.getInt(idx);
  }

  public int getHorizontalAlignment(int idx) {
    return horizontalAlignments.getByte(idx);
  }

  public int getVerticalAlignment(int idx) {
    return verticalAlignments.getByte(idx);
  }

  public String getText(int idx) {
    return texts.get(idx);
  }

  public int size() {
    return geometryTypes.size();
  }
}
