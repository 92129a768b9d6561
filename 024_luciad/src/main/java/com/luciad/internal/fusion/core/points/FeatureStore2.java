/*
 * Column-oriented table of features in which each append writes one row across seven columns and
 * returns its row index, the featureIndex that every getter takes. Geometry links are a
 * variable-length column accessed through Offsets: append opens an empty entry for the row, and
 * each setGeometryLink call adds one link to it. getGeometryLinkStart and getGeometryLinkEnd give
 * the range of positions to pass to getGeometryLink. Geometry type and interpolation are stored as
 * bytes and mapped back through the enum ordinal and a fixed name table.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.columns.ByteColumn;
import com.luciad.util.columns.IntColumn;
import com.luciad.util.columns.ShortColumn;
import java.util.Arrays;
import java.util.Collections;

/**
 * Optimized storage for features
 */
public class FeatureStore2 {
  /**
   * These slots must match positions in FEATURE_SCHEMA. The constructor uses these two names but
   * literals 2 to 6 for the other columns, so reordering the schema list means updating both.
   */
  private static final int ID_LINK_SLOT = 0;
  private static final int CONVERSION_LEVEL_SLOT = 1;

  private static final ColumnDescriptor ID_LINK_DESCRIPTOR = new ColumnDescriptor("idLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor CONVERSION_LEVEL_DESCRIPTOR = new ColumnDescriptor("conversionLevel", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor ANCHOR_TILE_LINK_DESCRIPTOR = new ColumnDescriptor("anchorTileLink", StorageType.SHORT, false);
  private static final ColumnDescriptor ELEMENT_INDEX_DESCRIPTOR = new ColumnDescriptor("elementIndex", StorageType.SHORT, false);
  private static final ColumnDescriptor GEOMETRY_TYPE_DESCRIPTOR = new ColumnDescriptor("geometryType", StorageType.BYTE, false);
  private static final ColumnDescriptor GEOMETRY_INTERPOLATION_DESCRIPTOR = new ColumnDescriptor("geometryInterpolation", StorageType.BYTE, false);
  /**
   * This is the only descriptor created with true. The constructor reads its column together with
   * table.getOffsets(6) as a list of values per row.
   */
  private static final ColumnDescriptor GEOMETRY_LINKS_DESCRIPTOR = new ColumnDescriptor("geometryLinks", StorageType.INTEGER, true);

  public static final TableDescriptor FEATURE_SCHEMA = new TableDescriptor("FEATURE",
                                                                           Arrays.asList(
                                                                                 ID_LINK_DESCRIPTOR,
                                                                                 CONVERSION_LEVEL_DESCRIPTOR,
                                                                                 ANCHOR_TILE_LINK_DESCRIPTOR,
                                                                                 ELEMENT_INDEX_DESCRIPTOR,
                                                                                 GEOMETRY_TYPE_DESCRIPTOR,
                                                                                 GEOMETRY_INTERPOLATION_DESCRIPTOR,
                                                                                 GEOMETRY_LINKS_DESCRIPTOR
                                                                           ),
                                                                           Collections.EMPTY_SET);


  private final IntColumn idLinks;
  private final IntColumn conversionLevels;
  private final ShortColumn anchorTileLinks;
  private final ShortColumn elementIndices;
  private final ByteColumn geometryTypes;
  private final ByteColumn geometryInterpolations;
  private final IntColumn geometryLinks;
  private final Offsets geometryLinkTable;

  public FeatureStore2() {
    this(new Table(FEATURE_SCHEMA));
  }

  /**
   * The table must have the FEATURE_SCHEMA layout, or the column casts throw ClassCastException.
   */
  public FeatureStore2(Table table) {
    idLinks = (IntColumn)table.getColumn(ID_LINK_SLOT);
    conversionLevels = (IntColumn)table.getColumn(CONVERSION_LEVEL_SLOT);
    anchorTileLinks = (ShortColumn)table.getColumn(2);
    elementIndices = (ShortColumn)table.getColumn(3);
    geometryTypes = (ByteColumn)table.getColumn(4);
    geometryInterpolations = (ByteColumn)table.getColumn(5);
    geometryLinks = (IntColumn)table.getColumn(6);
    geometryLinkTable = table.getOffsets(6);
  }

  public int append(int idLink,
                    int conversionLevel,
                    int anchorTileLink,
                    int elementIndex,
                    ShapeNodeType geometryType,
                    String geometryInterpolation) {
    // The new row's index equals the row count before appending, so the first feature gets 0.
    int featureIndex = idLinks.size();

    idLinks.addInt(idLink);
    conversionLevels.addInt(conversionLevel);
    // Narrowed to short: values outside -32768..32767 wrap, so 40000 is read back as -25536.
    anchorTileLinks.addShort((short)anchorTileLink);
    elementIndices.addShort((short)elementIndex);
    geometryTypes.addByte((byte)geometryType.ordinal());
    // The row's offsets entry must exist before setGeometryLink is called for this featureIndex.
    geometryLinkTable.appendEntry();
    // The interpolation name is checked only here, after the other columns have grown, so an
    // unsupported name throws with those columns already one row longer.
    geometryInterpolations.addByte(fromInterpolationName(geometryInterpolation));
    return featureIndex;
  }

  public void setGeometryLink(int featureIndex, int geometryLink) {
    // Seeks the row's entry, takes the position from addValue and stores the link there, so each
    // call adds one more link to that row's range.
    geometryLinks.insertInt(geometryLinkTable.seek(featureIndex).addValue(), geometryLink);
  }

  public int getIdLink(int featureIndex) {
    return idLinks.getInt(featureIndex);
  }

  public int getConversionLevel(int featureIndex) {
    return conversionLevels.getInt(featureIndex);
  }

  public int getAnchorTileLink(int featureIndex) {
    // Returned as the stored short, sign-extended to int.
    return anchorTileLinks.getShort(featureIndex);
  }

  public int getElementIndex(int featureIndex) {
    return elementIndices.getShort(featureIndex);
  }

  public ShapeNodeType getGeometryType(int featureIndex) {
    // Reverses the ordinal encoding used by append.
    return ShapeNodeType.values()[geometryTypes.getByte(featureIndex)];
  }

  /**
   * Together with getGeometryLinkEnd, this bounds the positions of this row's links in the flat
   * geometryLinks column.
   */
  public int getGeometryLinkStart(int featureIndex) {
    return geometryLinkTable.getStartOffsetAt(featureIndex);
  }

  public int getGeometryLinkEnd(int featureIndex) {
    return geometryLinkTable.getEndOffsetAt(featureIndex);
  }

  public int getGeometryLink(int geometryIndex) {
    // geometryIndex is a position in the flat link column, not a feature index.
    return (Integer)geometryLinks.get(geometryIndex);
  }

  public String getGeometryInterpolation(int featureIndex) {
    return toInterpolationName((Byte)geometryInterpolations.get(featureIndex));
  }

  public int size() {
    return idLinks.size();
  }

  /**
   * Only byte 0 means linear; every other value, not just 1, reads back as geodesic.
   */
  static String toInterpolationName(byte interpolation) {
    switch (interpolation) {
    case 0:
      return "linear";
    default:
      return "geodesic";
    }
  }

  /**
   * Exact, case-sensitive match on the two names; anything else throws, and a null name throws
   * NullPointerException.
   */
  static byte fromInterpolationName(String name) {
    if (name.equals("linear")) {
      return (byte)0;
    }
    else if (name.equals("geodesic")) {
      return (byte)1;
    }
    else {
      throw new IllegalArgumentException("Unsupported interpolation: " + name);
    }
  }
}
