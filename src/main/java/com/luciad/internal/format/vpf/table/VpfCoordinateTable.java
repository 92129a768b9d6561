/*
 * Loads the coordinate column of a VPF primitive table into memory and serves each row's
 * coordinates by 1-based id. The column's datatype decides whether rows are kept as float or
 * double arrays and whether they have two or three dimensions. loadTable walks every row, records
 * it with storeRow and stores its coordinates in slot id-1. The getters and the nested feature
 * function then read those arrays back. BoundedFeatureFactory joins a primitive id to a feature id
 * and, when bounds checking is on, only returns a value for primitives whose first position lies
 * inside the bounds.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Represents a coordinate table in a VPF file
 */
public class VpfCoordinateTable extends PrimitiveTable {

  private static final String coordinateColumn = "coordinate";

  private float[][] floatCoordinates;
  private double[][] doubleCoordinates;
  private boolean floatStorage;
  private int dimension;

  //----------------------------------------------------------------------------------------------
  // Constructors
  //----------------------------------------------------------------------------------------------
  public VpfCoordinateTable(String aSource,
                            VpfInputStreamFactory aInputStreamFactory,
                            TLcdVPFTile aTile,
                            Map aFeatureClass2ForeignKeyMap,
                            FeatureJoinProvider aFeatureJoinProvider) throws IOException {
    super(aSource, aInputStreamFactory, aTile, true, aFeatureClass2ForeignKeyMap, aFeatureJoinProvider);
  }

  //----------------------------------------------------------------------------------------------
  // Implementation of PrimitiveTable methods
  //----------------------------------------------------------------------------------------------
  @Override
  protected void loadTable(VpfTable aTable) throws IOException {
    // The coordinate column is found by name, and its datatype character drives the switch below.
    int coord_column = aTable.getHeaders().getColumnIndex(coordinateColumn);
    char coord_type = aTable.getHeaders().getColumns()[coord_column].getDatatype();

    // The column type determines the storage precision and the dimension
    switch (coord_type) {
      case 'B':
        floatStorage = false;
        dimension = 2;
        break;
      case 'C':
        floatStorage = true;
        dimension = 2;
        break;
      case 'Y':
        floatStorage = false;
        dimension = 3;
        break;
      case 'Z':
        floatStorage = true;
        dimension = 3;
        break;
      // Any other datatype leaves floatStorage and dimension unchanged (false and 0 on a fresh
      // object), so the rows are read through the double branch.
      default:
        break;
    }

    if (floatStorage) {
      // The array is sized from the row count before reading, and row i fills slot i, so row 0
      // answers id 1.
      floatCoordinates = new float[aTable.getRowCount()][];
      int i = 0;
      while (aTable.nextRow()) {
        // Book keeping
        storeRow(aTable, i);
        // Load the coordinates
        floatCoordinates[i] = aTable.getFloatArray(coord_column);
        i++;
      }
    } else {
      doubleCoordinates = new double[aTable.getRowCount()][];
      int i = 0;
      while (aTable.nextRow()) {
        // Load the coordinates
        doubleCoordinates[i] = aTable.getDoubleArray(coord_column);
        // Book keeping
        storeRow(aTable, i);
        i++;
      }
    }
  }

  @Override
  public boolean isIndexed() {
    // True only when loadTable chose float storage ('C' or 'Z'). BoundedFeatureFactory uses it to
    // decide which array to read.
    return floatStorage;
  }

  public float[] getFloatCoordinates(int aID) {
    // Ids are 1-based, so id 1 reads slot 0. This only works after loadTable has stored floats;
    // with double storage this array is never allocated.
    return floatCoordinates[aID - 1];
  }

  public double[] getDoubleCoordinates(int aID) {
    return doubleCoordinates[aID - 1];
  }

  public int getCoordinateCount(int aId) {
    // Reads the length of the float row, so it depends on float storage just as
    // getFloatCoordinates does.
    return floatCoordinates[aId - 1].length;
  }

  @Override
  public int getDimension() {
    return dimension;
  }

  @Override
  protected PrimitiveFunction createPrimitiveFunction() {
    return new BoundedFeatureFactory();
  }

  //----------------------------------------------------------------------------------------------
  // Private Classes
  //----------------------------------------------------------------------------------------------
  private class BoundedFeatureFactory extends PrimitiveFunction {
    @Override
    public Object getValue(int aId) {
      // A join result of 0 or Integer.MIN_VALUE means the primitive has no feature, and the method
      // falls through to return null.
      int feature_id = join.apply(getTile().getId(), aId);
      if (feature_id != 0 && feature_id != Integer.MIN_VALUE) {
        boolean in_bounds = false;
        if (checkBounds) {
          if (isIndexed()) {
            float[] coords = getFloatCoordinates(aId);
            // Only the first two values are tested, so for 3D rows the third value plays no part
            // in the bounds check.
            in_bounds = fBounds.contains2D(coords[0], coords[1]);
          } else {
            double[] coords = getDoubleCoordinates(aId);
            in_bounds = fBounds.contains2D(coords[0], coords[1]);
          }
        }

        // With checkBounds off, every joined primitive is read. With it on, only primitives that
        // lie inside fBounds are read, and the others return null.
        if (!checkBounds || in_bounds) {
          return (function.readValue(feature_id, getTile(), VpfCoordinateTable.this, aId));
        }
      }

      return null;
    }
  }

}
