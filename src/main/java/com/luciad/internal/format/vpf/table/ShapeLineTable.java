/*
 * Loads a line primitive table fully into memory: each row's string column and its coordinate
 * array, stored at index row - 1. The shape_line column's datatype chooses float or double arrays
 * and 2D or 3D. Only one of the two coordinate arrays is allocated. BoundedFeatureFetcher maps a
 * primitive id to its feature through the tile join. It drops the primitive when there is no
 * feature or when its first vertex falls outside fBounds. Otherwise it reads the feature's value.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Map;

public class ShapeLineTable extends PrimitiveTable {

  public static int totalCount = 0;
  public static int activeCount = 0;

  private static final String STRING_COLUMN = "string";
  private static final String SHAPE_LINE_COLUMN = "shape_line";

  private boolean useFloatCoords;
  private int dimension;
  private String[] strings;
  private float[][] floatCoords;
  private double[][] doubleCoords;

  public ShapeLineTable(String aSource, VpfInputStreamFactory aInputStreamFactory,
                        TLcdVPFTile aTile, Map aFeatureClass2ForeignKeyMap,
                        FeatureJoinProvider aFeatureJoinProvider) throws IOException {
    super(aSource, aInputStreamFactory, aTile, false, aFeatureClass2ForeignKeyMap, aFeatureJoinProvider);
  }

  @Override
  protected void loadTable(VpfTable aTable) throws IOException {
    int string_column = aTable.getHeaders().getColumnIndex(STRING_COLUMN);
    int shape_line_column = aTable.getHeaders().getColumnIndex(SHAPE_LINE_COLUMN);
    // the coordinate type decides between float/double storage and 2D/3D
    char coord_type = aTable.getHeaders().getColumns()[shape_line_column].getDatatype();
    // A datatype other than these four leaves useFloatCoords false and dimension 0, so double
    // arrays are read.
    switch (coord_type) {
    case 'B':
      useFloatCoords = false;
      dimension = 2;
      break;
    case 'C':
      useFloatCoords = true;
      dimension = 2;
      break;
    case 'Y':
      useFloatCoords = false;
      dimension = 3;
      break;
    case 'Z':
      useFloatCoords = true;
      dimension = 3;
      break;
    }
    // The arrays are sized to the row count, and the loop below fills one slot per row from index
    // 0.
    int record_count = aTable.getRowCount();
    strings = new String[record_count];
    if (useFloatCoords) {
      floatCoords = new float[record_count][];
    } else {
      doubleCoords = new double[record_count][];
    }


    int i = 0;
    while (aTable.nextRow()) {
      // Called with the same zero-based index under which the string and coordinates are stored.
      storeRow(aTable, i);
      strings[i] = aTable.getText(string_column);
      if (useFloatCoords) {
        floatCoords[i] = aTable.getFloatArray(shape_line_column);
      } else {
        doubleCoords[i] = aTable.getDoubleArray(shape_line_column);
      }
      i++;
    }
  }

  public String getString(int aPrimitiveId) {
    // Primitive ids are 1-based: id 1 is row index 0.
    return strings[aPrimitiveId - 1];
  }

  @Override
  public boolean isIndexed() {
    // True exactly when float coordinates are stored.
    return useFloatCoords;
  }

  public float[] getFloatCoordinates(int aPrimitiveId) {
    return floatCoords[aPrimitiveId - 1];
  }

  public double[] getDoubleCoordinates(int aPrimitiveId) {
    return doubleCoords[aPrimitiveId - 1];
  }

  @Override
  public int getDimension() {
    return dimension;
  }

  @Override
  protected PrimitiveFunction createPrimitiveFunction() {
    return new BoundedFeatureFetcher();
  }

  private class BoundedFeatureFetcher extends PrimitiveFunction {
    @Override
    public Object getValue(int aId) {
      // A join result of 0 or Integer.MIN_VALUE is treated as no feature, and null is returned.
      int feature_id = join.apply(getTile().getId(), aId);
      if (feature_id != 0 && feature_id != Integer.MIN_VALUE) {
        boolean contains_point = true;
        if (useFloatCoords) {
          float[] tmp_coords = getFloatCoordinates(aId);
          if (fBounds != null) {
            // Only the first vertex, in x and y, is tested against the bounds. With no bounds set,
            // every primitive passes.
            contains_point = fBounds.contains2D(tmp_coords[0], tmp_coords[1]);
          }
        } else {
          double[] tmp_coords = getDoubleCoordinates(aId);
          if (fBounds != null) {
            contains_point = fBounds.contains2D(tmp_coords[0], tmp_coords[1]);
          }
        }

        if (contains_point) {
          return function.readTableValue(feature_id, getTile(), ShapeLineTable.this, aId);
        }
      }
      return null;
    }
  }
}
