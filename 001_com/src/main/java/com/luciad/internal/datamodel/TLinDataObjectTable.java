package com.luciad.internal.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.BitSet;

/**
 * Storage class that manages a table containing data object features. The class
 * stores the values in typed arrays, one array per supported type. Each array
 * holds, for every row, one slot for each column of that type.
 */
public class TLinDataObjectTable {

  /**
   * The data type of the table rows or <code>null</code> if none was set.
   */
  private TLcdDataType dataType;

  /**
   * The Java class of each column in the table.
   */
  private Class[] columnClasses;

  /**
   * The number of rows in the table.
   */
  private int rowCount;

  /**
   * Indices of each column into the appropriate storage array.
   */
  private int[] columnIndexes;

  /**
   * The stride of the cached value array for each data type.
   */
  private int booleanStride;
  private int shortStride;
  private int integerStride;
  private int floatStride;
  private int doubleStride;
  private int stringStride;

  /**
   * Arrays for caching the actual values stored in the table.
   */
  private boolean[] booleanValues;
  private short[] shortValues;
  private int[] integerValues;
  private float[] floatValues;
  private double[] doubleValues;
  private String[] stringValues;

  /**
   * BitSet containing one bit for each cached value that indicates if the
   * value has been set. This distinguishes between a boolean containing
   * false or an unset boolean value, for instance.
   */
  private BitSet valueSet;

  /**
   * Initializes this instance.
   *
   * @param aClasses  an array of classes for the columns.
   * @param aRowCount the row count of the table.
   */
  public void initialize(Class[] aClasses, int aRowCount) {
    // The array is stored as given. Later changes to it change how getValue and setValue dispatch
    // on column class.
    columnClasses = aClasses;
    rowCount = aRowCount;

    // Allocate the storage for this table.
    allocateStorage();
  }

  /**
   * Sets the data type for this table.
   *
   * @param aDataType the data type associated with the rows in this table.
   */
  public void setDataType(TLcdDataType aDataType) {
    dataType = aDataType;
  }

  /**
   * Returns the data type associated with this table.
   */
  public TLcdDataType getDataType() {
    return dataType;
  }

  /*
   * Methods for reading and changing the contents of the table.
   */

  /**
   * Returns the row count of the table.
   *
   * @return the row count of the table.
   */
  public int getRowCount() {
    return rowCount;
  }

  /**
   * Returns the column count of the table.
   *
   * @return the column count of the table.
   */
  public int getColumnCount() {
    // The column count comes from columnIndexes, so it is only valid after initialize.
    return columnIndexes.length;
  }

  /**
   * The typed getters do not consult valueSet, so an unset cell reads as the array default (false,
   * 0 or null). The column must have the matching class; otherwise its index points into another
   * type's layout.
   */
  public boolean getBoolean(int aRow, int aColumn) {
    int index = aRow * booleanStride + columnIndexes[aColumn];
    return booleanValues[index];
  }

  public short getShort(int aRow, int aColumn) {
    int index = aRow * shortStride + columnIndexes[aColumn];
    return shortValues[index];
  }

  public int getInteger(int aRow, int aColumn) {
    int index = aRow * integerStride + columnIndexes[aColumn];
    return integerValues[index];
  }

  public float getFloat(int aRow, int aColumn) {
    int index = aRow * floatStride + columnIndexes[aColumn];
    return floatValues[index];
  }

  public double getDouble(int aRow, int aColumn) {
    int index = aRow * doubleStride + columnIndexes[aColumn];
    return doubleValues[index];
  }

  public String getString(int aRow, int aColumn) {
    int index = aRow * stringStride + columnIndexes[aColumn];
    return stringValues[index];
  }

  /**
   * The typed setters also mark the cell as set.
   */
  public void setBoolean(int aRow, int aColumn, boolean aValue) {
    int index = aRow * booleanStride + columnIndexes[aColumn];
    booleanValues[index] = aValue;
    valueSet.set(cellIndex(aRow, aColumn));
  }

  public void setShort(int aRow, int aColumn, short aValue) {
    int index = aRow * shortStride + columnIndexes[aColumn];
    shortValues[index] = aValue;
    valueSet.set(cellIndex(aRow, aColumn));
  }

  public void setInteger(int aRow, int aColumn, int aValue) {
    int index = aRow * integerStride + columnIndexes[aColumn];
    integerValues[index] = aValue;
    valueSet.set(cellIndex(aRow, aColumn));
  }

  public void setFloat(int aRow, int aColumn, float aValue) {
    int index = aRow * floatStride + columnIndexes[aColumn];
    floatValues[index] = aValue;
    valueSet.set(cellIndex(aRow, aColumn));
  }

  public void setDouble(int aRow, int aColumn, double aValue) {
    int index = aRow * doubleStride + columnIndexes[aColumn];
    doubleValues[index] = aValue;
    valueSet.set(cellIndex(aRow, aColumn));
  }

  public void setString(int aRow, int aColumn, String aValue) {
    int index = aRow * stringStride + columnIndexes[aColumn];
    stringValues[index] = aValue;
    // Storing a null string clears the cell's bit, so hasValue reports no value and getValue
    // returns null.
    valueSet.set(cellIndex(aRow, aColumn), aValue != null);
  }

  /*
   * Convenience methods for working with instances of TLcdDataProperty.
   */

  /**
   * Tests if the table row contains a value for a specific data property.
   *
   * @param aRow          the row.
   * @param aDataProperty the data property.
   *
   * @return boolean to indicate if the cell contains a value.
   */
  public boolean hasValue(int aRow, TLcdDataProperty aDataProperty) {
    // The property index is used directly as the column number. Columns must therefore follow the
    // data type's property order.
    return hasValue(aRow, aDataProperty.getIndex());
  }

  /**
   * Stores a value at for a cell specified through a specific data property.
   *
   * @param aRow          the row for the requested data object.
   * @param aDataProperty the data property defining the column.
   * @param aValue        the value to store.
   */
  public void setValue(int aRow, TLcdDataProperty aDataProperty, Object aValue) {
    setValue(aRow, aDataProperty.getIndex(), aValue);
  }

  /**
   * Obtains the value of for a cell specified through a specific data property.
   *
   * @param aRow          the row for the requested data object.
   * @param aDataProperty the data property defining the column.
   */
  public Object getValue(int aRow, TLcdDataProperty aDataProperty) {
    return getValue(aRow, aDataProperty.getIndex());
  }

  /*
   * Convenience methods for working with cell instances.
   */

  /**
   * Returns whether a specific cell contains a value.
   *
   * @param aRow    the row for the requested data object.
   * @param aColumn the column defining the feature to retrieve.
   *
   * @return boolean to indicate if the cell contains a value.
   */
  public boolean hasValue(int aRow, int aColumn) {
    // Uses the same row-major layout as cellIndex: one bit per cell, for every column type.
    return valueSet.get(aRow * getColumnCount() + aColumn);
  }

  /**
   * Obtains a specific feature of the dataobject.
   *
   * @param aRow    the row for the requested data object.
   * @param aColumn the column defining the feature to retrieve.
   *
   * @return the feature value.
   */
  public Object getValue(int aRow, int aColumn) {
    // The bit is checked first so that a primitive default such as 0 or false is never returned
    // for an unset cell.
    if (valueSet.get(cellIndex(aRow, aColumn))) {
      Class clazz = columnClasses[aColumn];
      if (clazz == Boolean.class) {
        return getBoolean(aRow, aColumn);
      } else if (clazz == Short.class) {
        return getShort(aRow, aColumn);
      } else if (clazz == Integer.class) {
        return getInteger(aRow, aColumn);
      } else if (clazz == Float.class) {
        return getFloat(aRow, aColumn);
      } else if (clazz == Double.class) {
        return getDouble(aRow, aColumn);
      } else if (clazz == String.class) {
        return getString(aRow, aColumn);
      } else {
        throw new IllegalStateException("Unsupported class: " + clazz);
      }
    } else {
      // value is null, return it.
      return null;
    }
  }

  /**
   * Sets a specific feature of the dataobject.
   *
   * @param aRow    the row for the requested data object.
   * @param aColumn the column defining the feature to update.
   * @param aValue  the new feature value.
   */
  public void setValue(int aRow, int aColumn, Object aValue) {
    // For null only the bit is cleared. The old slot contents stay in the array but are hidden,
    // because getValue checks the bit first.
    valueSet.set(cellIndex(aRow, aColumn), aValue != null);
    if (aValue != null) {
      Class clazz = columnClasses[aColumn];
      if (clazz == Boolean.class) {
        // The casts require the exact column class. For example, an Integer passed for a Short
        // column throws ClassCastException.
        setBoolean(aRow, aColumn, (Boolean) aValue);
      } else if (clazz == Short.class) {
        setShort(aRow, aColumn, (Short) aValue);
      } else if (clazz == Integer.class) {
        setInteger(aRow, aColumn, (Integer) aValue);
      } else if (clazz == Float.class) {
        setFloat(aRow, aColumn, (Float) aValue);
      } else if (clazz == Double.class) {
        setDouble(aRow, aColumn, (Double) aValue);
      } else if (clazz == String.class) {
        setString(aRow, aColumn, (String) aValue);
      } else {
        throw new IllegalStateException("Unsupported class: " + clazz);
      }
    }
  }

  private int cellIndex(int aRow, int aColumn) {
    return aRow * getColumnCount() + aColumn;
  }

  /**
   * Allocates the storage for this table.
   */
  private void allocateStorage() {
    // Create an index for each column.
    columnIndexes = new int[columnClasses.length];

    // Fill the index array and calculate the stride of the cached value for
    // each type.
    for (int i = 0; i < columnClasses.length; i++) {
      // Example for columns {Integer, String, Integer, Double}: columnIndexes is {0, 0, 1, 0},
      // integerStride 2, stringStride 1, doubleStride 1. With 3 rows, integerValues has 6 slots,
      // and row 2, column 2 lives at 2 * 2 + 1 = 5. The strides start from the fields' initial 0
      // and are only incremented here.
      Class clazz = columnClasses[i];
      if (clazz == Boolean.class) {
        columnIndexes[i] = booleanStride++;
      } else if (clazz == Short.class) {
        columnIndexes[i] = shortStride++;
      } else if (clazz == Integer.class) {
        columnIndexes[i] = integerStride++;
      } else if (clazz == Float.class) {
        columnIndexes[i] = floatStride++;
      } else if (clazz == Double.class) {
        columnIndexes[i] = doubleStride++;
      } else if (clazz == String.class) {
        // A class outside these six gets no slot, and getValue or setValue on a non-null value for
        // it throw IllegalStateException.
        columnIndexes[i] = stringStride++;
      }
    }

    // Allocate the cached value arrays and the value set.
    booleanValues = new boolean[booleanStride * getRowCount()];
    shortValues = new short[shortStride * getRowCount()];
    integerValues = new int[integerStride * getRowCount()];
    floatValues = new float[floatStride * getRowCount()];
    doubleValues = new double[doubleStride * getRowCount()];
    stringValues = new String[stringStride * getRowCount()];
    // The BitSet size is only an initial capacity. Bits are addressed as row * columnCount +
    // column.
    valueSet = new BitSet(columnClasses.length * getRowCount());
  }
}
