/*
 * Loads the coordinate column of a coordinate table into per-row float or double arrays and
 * exposes them by 1-based row id. The column's field type sets the precision and the dimension.
 * readCoordinates overrides a superclass method: it fills the arrays from the reader it is given
 * and passes each row to readRow. Features are served through a CoordinateFeatureAccessor.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.VpfFeatureClassTables;
import com.luciad.internal.format.vpf.ComparatorFactory;
import com.luciad.internal.format.vpf.TLcdVPFInputStreamFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Class representing an ARC/VPF Coordinate Table.
 */
public class CoordinateTable extends AbstractVpfTable {

  private static final String coordinateKey = "coordinate";

  private float[][] floatCoordinates;

  private double[][] doubleCoordinates;

  private boolean floatPrecision;

  private int dimension;

  public CoordinateTable(String aPathName,
                         TLcdVPFInputStreamFactory aStreamFactory,
                         VpfFeatureClassTables aFCTPtr,
                         Map aTileBoundsMap,
                         ComparatorFactory aComparatorFactory) throws IOException {
    super(aPathName, aStreamFactory, aFCTPtr, true, aTileBoundsMap, aComparatorFactory);
  }

  @Override
  protected void readCoordinates(TableReader aReader) throws IOException {
    int coordIndex = aReader.getStructure().getColumnIndex(coordinateKey);

    // C and Z give float, B and Y double; C and B are 2D, Z and Y 3D. Any other type leaves both
    // fields as they were, which is false and 0 on a new table, so the double branch runs.
    switch (aReader.getStructure().getFields()[coordIndex].getFieldType()) {
    case 'C':
      floatPrecision = true;
      dimension = 2;
      break;
    case 'Y':
      floatPrecision = false;
      dimension = 3;
      break;
    case 'B':
      floatPrecision = false;
      dimension = 2;
      break;
    case 'Z':
      floatPrecision = true;
      dimension = 3;
      break;
    }

    if (floatPrecision) {
      floatCoordinates = new float[aReader.getRowCount()][];
      for (int row = 0; aReader.nextRow(); row++) {
        readRow(aReader, row);
        floatCoordinates[row] = aReader.getFloatArray(coordIndex);
      }
    } else {
      doubleCoordinates = new double[aReader.getRowCount()][];
      for (int row = 0; aReader.nextRow(); row++) {
        doubleCoordinates[row] = aReader.getDoubleArray(coordIndex);
        readRow(aReader, row);
      }
    }
  }

  @Override
  public boolean isFloatPrecision() {
    return floatPrecision;
  }

  /**
   * Ids are 1-based: id 1 reads index 0, and id 0 throws.
   */
  public float[] getFloatCoordinates(int aId) {
    return floatCoordinates[aId - 1];
  }

  public double[] getDoubleCoordinates(int aId) {
    return doubleCoordinates[aId - 1];
  }

  /**
   * Returns the length of the stored array for the row, taken from whichever precision was loaded.
   */
  public int getCoordinateCount(int aId) {
    return floatPrecision ? floatCoordinates[aId - 1].length : doubleCoordinates[aId - 1].length;
  }

  @Override
  public int getDimension() {
    return dimension;
  }

  @Override
  protected FeatureAccessor createFeatureAccessor() {
    return new CoordinateFeatureAccessor(this);
  }
}
