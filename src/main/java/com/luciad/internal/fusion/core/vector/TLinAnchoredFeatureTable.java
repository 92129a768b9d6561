/*
 * Stores anchored features column by column. Each row holds one feature's id link, conversion
 * level, anchor tile link, data type, attributes link and six bounds values. Each row also owns a
 * variable-length run of geometry elements, each with a type, interpolation and link. Rows are
 * appended through addAnchoredFeature. Consecutive calls with the same id link add further
 * elements to the last row instead of opening a new one, so one feature's elements must be added
 * back to back and in element order. The getters read a row, or a row plus an element position,
 * from these parallel lists.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a table for anchored feature data.
 */
public class TLinAnchoredFeatureTable {

  private static final TLinTableColumnDescriptor idLinkColumn =
      new TLinTableColumnDescriptor( "idLink", TableColumnType.COMPACT_INTEGER, false );

  private static final TLinTableColumnDescriptor conversionLevelColumn =
      new TLinTableColumnDescriptor( "conversionLevel", TableColumnType.COMPACT_INTEGER, false );

  private static final TLinTableColumnDescriptor anchorTileLinkColumn =
      new TLinTableColumnDescriptor( "anchorTileLink", TableColumnType.COMPACT_INTEGER, false );

  /**
   * This column and the next two are marked true and listed again as the descriptor's second list;
   * they hold one value per geometry element rather than one per row.
   */
  private static final TLinTableColumnDescriptor geometryTypesColumn =
      new TLinTableColumnDescriptor( "geometryTypes", TableColumnType.BYTE, true );

  private static final TLinTableColumnDescriptor geometryInterpolationsColumn =
      new TLinTableColumnDescriptor( "geometryInterpolations", TableColumnType.BYTE, true );

  private static final TLinTableColumnDescriptor geometryLinksColumn =
      new TLinTableColumnDescriptor( "geometryLinks", TableColumnType.COMPACT_INTEGER, true );

  private static final TLinTableColumnDescriptor dataTypeColumn =
      new TLinTableColumnDescriptor( "dataType", TableColumnType.STRING, false );

  private static final TLinTableColumnDescriptor attributesLinkColumn =
      new TLinTableColumnDescriptor( "attributesLink", TableColumnType.COMPACT_INTEGER, false );

  /**
   * The six bounds columns together keep a location and a size, which getBounds turns back into a
   * bounds object.
   */
  private static final TLinTableColumnDescriptor boundsXColumn =
      new TLinTableColumnDescriptor( "boundsX", TableColumnType.DOUBLE, false );

  private static final TLinTableColumnDescriptor boundsYColumn =
      new TLinTableColumnDescriptor( "boundsY", TableColumnType.DOUBLE, false );

  private static final TLinTableColumnDescriptor boundsZColumn =
      new TLinTableColumnDescriptor( "boundsZ", TableColumnType.DOUBLE, false );

  private static final TLinTableColumnDescriptor boundsWColumn =
      new TLinTableColumnDescriptor( "boundsW", TableColumnType.DOUBLE, false );

  private static final TLinTableColumnDescriptor boundsHColumn =
      new TLinTableColumnDescriptor( "boundsH", TableColumnType.DOUBLE, false );

  private static final TLinTableColumnDescriptor boundsDColumn =
      new TLinTableColumnDescriptor( "boundsD", TableColumnType.DOUBLE, false );

  /**
   * The table descriptor for anchored feature data.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "ANCHORS",
      Arrays.asList(
          idLinkColumn,
          conversionLevelColumn,
          anchorTileLinkColumn,
          geometryTypesColumn,
          geometryInterpolationsColumn,
          geometryLinksColumn,
          dataTypeColumn,
          attributesLinkColumn,
          boundsXColumn,
          boundsYColumn,
          boundsZColumn,
          boundsWColumn,
          boundsHColumn,
          boundsDColumn
      ),
      Arrays.asList(
          geometryTypesColumn,
          geometryInterpolationsColumn,
          geometryLinksColumn
      )
  );

  /**
   * Per-row column lists, all grown together by addAnchoredFeature, so position n in each list
   * belongs to row n.
   */
  private final ILcdIntList idLinks;
  private final ILcdIntList conversionLevels;
  private final ILcdIntList anchorTileLinks;
  private final ILcdByteList geometryTypes;
  private final ILcdByteList geometryInterpolations;
  private final ILcdIntList geometryLinks;
  /**
   * Maps each row to its run of positions in the three element columns.
   */
  private final TLinTableIndex index;
  private final List<String> dataTypes;
  private final ILcdIntList attributesLinks;
  private final ILcdDoubleList boundsXValues;
  private final ILcdDoubleList boundsYValues;
  private final ILcdDoubleList boundsZValues;
  private final ILcdDoubleList boundsWValues;
  private final ILcdDoubleList boundsHValues;
  private final ILcdDoubleList boundsDValues;

  public TLinAnchoredFeatureTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Reads columns by position, so the indexes 0 to 13 must follow the order of DESCRIPTOR's column
   * list; aTable is expected to be built from DESCRIPTOR, as the no-argument constructor does.
   */
  public TLinAnchoredFeatureTable(TLinTable aTable) {
    idLinks = aTable.getData(0);
    conversionLevels = aTable.getData(1);
    anchorTileLinks = aTable.getData(2);

    geometryTypes = aTable.getData(3);
    // The index of the geometryTypes column is also used for the interpolation and link columns;
    // they stay aligned because each element is written to all three at the same elementRow.
    index = aTable.getIndex(3);

    geometryInterpolations = aTable.getData(4);
    geometryLinks = aTable.getData(5);

    dataTypes = aTable.getData(6);
    attributesLinks = aTable.getData(7);

    boundsXValues = aTable.getData(8);
    boundsYValues = aTable.getData(9);
    boundsZValues = aTable.getData(10);
    boundsWValues = aTable.getData(11);
    boundsHValues = aTable.getData(12);
    boundsDValues = aTable.getData(13);
  }

  /**
   * Adds the anchored feature data to the table. No check is done to ensure that there are no
   * duplicates.
   *
   * @return the row index in the table
   */
  public int addAnchoredFeature(int aIdLink,
                                int aConversionLevel,
                                int aAnchorTileLink,
                                ILcdBounds aBounds,
                                int aElementIndex,
                                ELinGeometryType aGeometryType,
                                String aGeometryInterpolation,
                                int aGeometryLink,
                                String aDataType,
                                int aAttributesLink) {
    int row;

    // Add the new row or reuse the existing row
    if (idLinks.isEmpty() || idLinks.getInt(idLinks.size() - 1) != aIdLink) {
      // A new row starts a new feature, so its first element must have index 0.
      if (aElementIndex != 0) {
        throw new AssertionError("Anchored feature elements not added in order");
      }

      // The row is reserved in the index before the per-row lists grow, so later elements of this
      // feature can find it through index.getRow.
      row = index.newRow();

      idLinks.addInt(aIdLink);
      conversionLevels.addInt(aConversionLevel);
      anchorTileLinks.addInt(aAnchorTileLink);

      dataTypes.add(aDataType);
      attributesLinks.add(aAttributesLink);

      // Store the bounds
      boundsXValues.addDouble(aBounds.getLocation().getX());
      boundsYValues.addDouble(aBounds.getLocation().getY());
      boundsZValues.addDouble(aBounds.getLocation().getZ());

      boundsWValues.addDouble(aBounds.getWidth());
      boundsHValues.addDouble(aBounds.getHeight());
      boundsDValues.addDouble(aBounds.getDepth());
    } else {
      // Follow-up elements must arrive in sequence: if the last row already has 2 elements, only
      // aElementIndex 2 is accepted. The per-row values passed with these calls (bounds, data
      // type, links) are not stored; only the first call's values are kept.
      if (aElementIndex != getElementCount(idLinks.size() - 1)) {
        throw new AssertionError("Anchored feature elements not added in order");
      }

      // This is the row being filled, which is always the last one, since only the last id link is
      // compared.
      row = index.getRow();
    }

    // Add the geometry information
    int elementRow = index.add();
    // index.add reserves the next element position for the current row; the geometry type is kept
    // as its enum ordinal in a byte.
    geometryTypes.addByte(elementRow, (byte) aGeometryType.ordinal());
    // The interpolation name is stored as a byte code from TLinFeatureTable and turned back into a
    // name by getGeometryInterpolation.
    geometryInterpolations.addByte(elementRow, TLinFeatureTable.toInterpolationCode(aGeometryInterpolation));
    geometryLinks.addInt(elementRow, aGeometryLink);

    // Every element of one feature returns the same row.
    return row;
  }

  public int getRow(int aIdLink) {
    // Searches the id column for aIdLink. Because addAnchoredFeature only compares with the last
    // row, the same id link can appear in several non-adjacent rows, and only one of them is
    // returned here.
    return idLinks.indexOfInt(aIdLink);
  }

  public int getIdLink(int aRow) {
    return idLinks.getInt(aRow);
  }

  public int getConversionLevel(int aRow) {
    return conversionLevels.getInt(aRow);
  }

  public int getAnchorTileLink(int aRow) {
    return anchorTileLinks.getInt(aRow);
  }

  /**
   * addAnchoredFeature also uses this count to check that elements arrive in order.
   */
  public int getElementCount(int aRow) {
    return index.getElementCount(aRow);
  }

  public ILcdBounds getBounds(int aRow, ILcdGeoReference aGeoReference) {
    // A new bounds object in the given reference is built on each call, then moved to the stored
    // location and given the stored size.
    ILcd3DEditableBounds result = TLinEarthTileSetUtil.create3DBounds(aGeoReference);
    result.move3D(
        boundsXValues.getDouble(aRow),
        boundsYValues.getDouble(aRow),
        boundsZValues.getDouble(aRow)
    );
    result.setWidth(boundsWValues.getDouble(aRow));
    result.setHeight(boundsHValues.getDouble(aRow));
    result.setDepth(boundsDValues.getDouble(aRow));
    return result;
  }

  public ELinGeometryType getGeometryType(int aRow, int aElementIndex) {
    // The element position is the start of the row's run plus the element index; for example, a
    // run beginning at 5 and element 2 give position 7. Nothing here checks aElementIndex against
    // the row's element count.
    int position = index.getInclusiveBeginIndex(aRow) + aElementIndex;
    // Reverses the ordinal encoding done in addAnchoredFeature.
    return ELinGeometryType.values()[geometryTypes.getByte(position)];
  }

  public String getGeometryInterpolation(int aRow, int aElementIndex) {
    int position = index.getInclusiveBeginIndex(aRow) + aElementIndex;
    return TLinFeatureTable.toInterpolationName(geometryInterpolations.getByte(position));
  }

  public int getGeometryLink(int aRow, int aElementIndex) {
    int position = index.getInclusiveBeginIndex(aRow) + aElementIndex;
    return geometryLinks.getInt(position);
  }

  public String getDataType(int aRow) {
    return dataTypes.get(aRow);
  }

  public int getAttributesLink(int aRow) {
    return attributesLinks.getInt(aRow);
  }

  public int size() {
    // Each new row adds exactly one id link, so the id column's length is the row count.
    return idLinks.size();
  }
}
