/*
 * Stores unique 3D nodes in a table, each with a variable-length list of feature backlinks. X and
 * Y are quantized into the full int range across the box given to the constructor, while Z is kept
 * as a double. For geodetic references, longitudes are wrapped so that a box crossing the
 * antimeridian stays contiguous. addNode reuses an existing row when grid X, grid Y and Z all
 * match, then adds its feature links to that row. An index from grid X to rows is built lazily on
 * the first addNode.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.collections.ILcdDoubleList;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TLinNodeTable {

  private static final TLinTableColumnDescriptor xColumn = new TLinTableColumnDescriptor("x", TableColumnType.INTEGER, false);
  private static final TLinTableColumnDescriptor yColumn = new TLinTableColumnDescriptor("y", TableColumnType.INTEGER, false);
  private static final TLinTableColumnDescriptor zColumn = new TLinTableColumnDescriptor("z", TableColumnType.DOUBLE, false);
  private static final TLinTableColumnDescriptor featureBacklinksColumn = new TLinTableColumnDescriptor("featureBacklinks", TableColumnType.COMPACT_INTEGER, true);

  public static final double PRECISION = 0.000001;

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("NODE", Arrays.asList(xColumn, yColumn, zColumn, featureBacklinksColumn), Collections.emptyList());

  private final ILcdGeoReference fGeoReference;
  private final ILcdIntList gridXs;
  private final ILcdIntList gridYs;
  private final ILcdDoubleList zValues;
  private final ILcdIntList featureLinkValues;
  private final TLinTableIndex featureLinkIndex;

  private final double minX;
  private final double minY;
  private final double maxX;
  private final double width;
  private final double height;
  private final boolean geodetic;

  /**
   * Null until the first addNode, which then indexes every row already in the table, including
   * rows from a table passed to the constructor.
   */
  private Map<Integer, TLcdIntArrayList> rowsByGridX = null;

  public TLinNodeTable(ILcdGeoReference aGeoReference, double aX0, double aY0, double aX1, double aY1) {
    this(new TLinTable(DESCRIPTOR), aGeoReference, aX0, aY0, aX1, aY1);
  }

  public TLinNodeTable(TLinTable aTable, ILcdGeoReference aGeoReference, double aX0, double aY0, double aX1, double aY1) {
    fGeoReference = aGeoReference;
    geodetic = TLinReferenceUtil.isGeodeticReference(fGeoReference);
    // Example: x0 = 170 and x1 = -170 on a geodetic reference give minX = 170 and maxX = -170 +
    // 360 = 190, so width = 20. The box spans the antimeridian.
    minX = normalizeToLowerRange(aX0);
    minY = aY0;
    double normalizedX1 = normalizeToUpperRange(aX1);
    maxX = normalizedX1 >= minX ? normalizedX1 : normalizedX1 + 360.0;
    width = maxX - minX;
    height = aY1 - aY0;

    gridXs = (ILcdIntList) aTable.getData(0);
    gridYs = (ILcdIntList) aTable.getData(1);
    zValues = (ILcdDoubleList) aTable.getData(2);
    featureLinkValues = (ILcdIntList) aTable.getData(3);
    // The row-to-range index of the backlinks column. Its row numbers are also the node links used
    // to index the x, y and z columns.
    featureLinkIndex = aTable.getIndex(3);
  }

  private void rebuildIndex() {
    rowsByGridX = new LinkedHashMap<>();
    for (int i = 0; i < gridXs.size(); i++) {
      addToIndex(gridXs.getInt(i), i);
    }
  }

  private void addToIndex(int aX, int aIndex) {
    TLcdIntArrayList indexesForX = rowsByGridX.get(aX);
    if (indexesForX == null) {
      indexesForX = new TLcdIntArrayList();
      rowsByGridX.put(aX, indexesForX);
    }
    indexesForX.add(aIndex);
  }

  public int addNode(double aX, double aY, double aZ, int... aFeatureLinks) {
    if (rowsByGridX == null) {
      rebuildIndex();
    }
    int gridX = toGridX(aX);
    int gridY = toGridY(aY);
    // A match needs identical grid X and grid Y and an exactly equal Z, so nodes that differ by
    // less than one grid step in X and Y share a row.
    int link = findRow(gridX, gridY, aZ);
    if (link < 0) {
      gridXs.addInt(gridX);
      gridYs.addInt(gridY);
      zValues.addDouble(aZ);
      // The new row number doubles as the link and as the position in gridXs, so both must advance
      // together.
      link = featureLinkIndex.newRow();
      addToIndex(gridX, link);
    } else {
      // Positions the backlink index on the existing row so that the add() calls below extend that
      // row's feature links.
      featureLinkIndex.goToRow(link);
    }
    for (int featureLink : aFeatureLinks) {
      // add() yields the slot within the backlink column where this feature link is stored.
      featureLinkValues.addInt(featureLinkIndex.add(), featureLink);
    }
    return link;
  }

  private int findRow(int aX, int aY, double aZ) {
    TLcdIntArrayList indexes = rowsByGridX.get(aX);
    if (indexes != null) {
      for (int i = 0; i < indexes.size(); i++) {
        int index = indexes.getInt(i);
        int y = gridYs.getInt(index);
        double z = zValues.getDouble(index);
        // Z is compared with ==, so 0.0 and -0.0 match but a NaN Z never matches, and each such
        // call adds a new row.
        if (aY == y && aZ == z) {
          return index;
        }
      }
    }
    return -1;
  }

  public double getX(int aRow) {
    return fromGridX(gridXs.getInt(aRow));
  }

  public double getY(int aRow) {
    return fromGridY(gridYs.getInt(aRow));
  }

  public double getZ(int aRow) {
    return zValues.getDouble(aRow);
  }

  public int getFeatureLinkInclusiveBeginIndex(int aRow) {
    return featureLinkIndex.getInclusiveBeginIndex(aRow);
  }

  public int getFeatureLinkExclusiveEndIndex(int aRow) {
    return featureLinkIndex.getExclusiveEndIndex(aRow);
  }

  public int getFeatureLink(int aFeatureLinkIndex) {
    return featureLinkValues.getInt(aFeatureLinkIndex);
  }

  public int size() {
    return gridXs.size();
  }

  public ILcdGeoReference getGeoReference() {
    return fGeoReference;
  }

  private double normalizeToLowerRange(double aX) {
    if (geodetic) {
      double wrapped = aX;
      while (wrapped >= 180.0) {
        wrapped -= 360.0;
      }
      return wrapped;
    } else {
      return aX;
    }
  }

  private double normalizeToUpperRange(double aX) {
    if (geodetic) {
      double wrapped = aX;
      while (wrapped > 180.0) {
        wrapped -= 360.0;
      }
      return wrapped;
    } else {
      return aX;
    }
  }

  private double wrapToRange(double aX) {
    // Longitudes inside [minX, maxX] pass unchanged. Others are reduced below 180 and, if still
    // below minX, shifted by 360 when that lands nearer maxX. Example: with minX = 170 and maxX =
    // 190, x = -175 is 345 below minX, but 185 lies inside the box, so 185 is returned.
    if (geodetic && !(aX >= minX && aX <= maxX)) {
      double wrapped = normalizeToLowerRange(aX);
      if (wrapped < minX) {
        double distanceFromMin = minX - wrapped;
        double shifted = wrapped + 360.0;
        double distanceFromMax = shifted - maxX;
        if (distanceFromMax < distanceFromMin) {
          return shifted;
        }
      }
      return wrapped;
    } else {
      return aX;
    }
  }

  private int toGridX(double aX) {
    // Maps minX to -Integer.MAX_VALUE and maxX to +Integer.MAX_VALUE, rounding to the nearest
    // integer. With width 20, x = 180 maps to 0, and one step is about 4.7e-9 degrees. Values
    // outside the box saturate at the int limits, as Java's double-to-int cast clamps.
    return (int) Math.rint((((wrapToRange(aX) - minX) * 2 * (double) Integer.MAX_VALUE) / width) - ((double) Integer.MAX_VALUE));
  }

  private int toGridY(double aY) {
    return (int) Math.rint((((aY - minY) * 2 * (double) Integer.MAX_VALUE) / height) - ((double) Integer.MAX_VALUE));
  }

  private double fromGridX(int aX) {
    // The inverse of toGridX. The upper-range normalization turns an unwrapped 190 back into -170.
    return normalizeToUpperRange((((double) aX + (double) Integer.MAX_VALUE) / ((double) Integer.MAX_VALUE * 2)) * width + minX);
  }

  private double fromGridY(int aY) {
    return (((double) aY + (double) Integer.MAX_VALUE) / ((double) Integer.MAX_VALUE * 2)) * height + minY;
  }

}
