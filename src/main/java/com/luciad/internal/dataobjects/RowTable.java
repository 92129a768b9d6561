/*
 * Stores a table of typed cells with one flat array per supported column class (Boolean, Short,
 * Integer, Float, Double, String), laid out row by row, and a BitSet that records which cells hold
 * a value. allocate gives each column a slot within its class's array, and the typed accessors
 * index that array by row times that class's column count plus the slot. Either the sizing
 * constructor or initialize must run before any cell access, because the no-argument constructor
 * leaves every array null.
 */
package com.luciad.internal.dataobjects;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.BitSet;

public class RowTable {
  private TLcdDataType dataType;
  /**
   * The class of each column; only the six classes handled in allocate get storage.
   */
  private Class[] columnClasses;
  private int rowCount;
  /**
   * For each column, its slot within the array for its class, not its position in the table.
   */
  private int[] columnIndices;
  /**
   * The number of columns of each class, used as the row stride within that class's array.
   */
  private int booleanColumns;
  private int shortColumns;
  private int intColumns;
  private int floatColumns;
  private int doubleColumns;
  private int stringColumns;
  private boolean[] booleanValues;
  private short[] shortValues;
  private int[] intValues;
  private float[] floatValues;
  private double[] doubleValues;
  private String[] stringValues;
  /**
   * One bit per cell, at row times total column count plus column; a clear bit makes getValueAt
   * return null whatever the array holds.
   */
  private BitSet valuePresent;

  public RowTable() {
    // Do nothing
  }

  public RowTable(Class[] aColumnClasses, int aRowCount) {
    this.columnClasses = aColumnClasses;
    this.rowCount = aRowCount;
    allocate();
  }

  /**
   * Reallocates all storage, so every value and presence bit set before is lost.
   */
  public void initialize(Class[] aColumnClasses, int aRowCount) {
    this.columnClasses = aColumnClasses;
    this.rowCount = aRowCount;
    allocate();
  }

  public void setDataType(TLcdDataType aDataType) {
    this.dataType = aDataType;
  }

  public TLcdDataType getDataType() {
    return dataType;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getColumnCount() {
    return columnIndices.length;
  }

  public boolean getBoolean(int aRowNr, int aColNr) {
    // For this and every typed accessor, the column must be of the matching class, because a slot
    // is only meaningful within its own class's array. Example: columns {Double, Integer, Double,
    // String} with 3 rows give slots {0, 0, 1, 0}, and getDouble(2, 2) reads doubleValues[2 * 2 +
    // 1] = doubleValues[5].
    int i = aRowNr * booleanColumns + columnIndices[aColNr];
    return booleanValues[i];
  }

  public short getShort(int aRowNr, int aColNr) {
    int i = aRowNr * shortColumns + columnIndices[aColNr];
    return shortValues[i];
  }

  public int getInt(int aRowNr, int aColNr) {
    int i = aRowNr * intColumns + columnIndices[aColNr];
    return intValues[i];
  }

  public float getFloat(int aRowNr, int aColNr) {
    int i = aRowNr * floatColumns + columnIndices[aColNr];
    return floatValues[i];
  }

  public double getDouble(int aRowNr, int aColNr) {
    int i = aRowNr * doubleColumns + columnIndices[aColNr];
    return doubleValues[i];
  }

  public String getString(int aRowNr, int aColNr) {
    int i = aRowNr * stringColumns + columnIndices[aColNr];
    return stringValues[i];
  }

  public void setBoolean(int aRowNr, int aColNr, boolean aValue) {
    int i = aRowNr * booleanColumns + columnIndices[aColNr];
    booleanValues[i] = aValue;
    // Typed setters mark the cell as present, but the typed getters ignore that bit and return the
    // array default (false, 0 or null) for cells never set.
    valuePresent.set(index(aRowNr, aColNr));
  }

  public void setShort(int aRowNr, int aColNr, short aValue) {
    int i = aRowNr * shortColumns + columnIndices[aColNr];
    shortValues[i] = aValue;
    valuePresent.set(index(aRowNr, aColNr));
  }

  public void setInt(int aRowNr, int aColNr, int aValue) {
    int i = aRowNr * intColumns + columnIndices[aColNr];
    intValues[i] = aValue;
    valuePresent.set(index(aRowNr, aColNr));
  }

  public void setFloat(int aRowNr, int aColNr, float aValue) {
    int i = aRowNr * floatColumns + columnIndices[aColNr];
    floatValues[i] = aValue;
    valuePresent.set(index(aRowNr, aColNr));
  }

  public void setDouble(int aRowNr, int aColNr, double aValue) {
    int arrayIndex = aRowNr * doubleColumns + columnIndices[aColNr];
    doubleValues[arrayIndex] = aValue;
    valuePresent.set(index(aRowNr, aColNr));
  }

  public void setString(int aRowNr, int aColNr, String aValue) {
    int i = aRowNr * stringColumns + columnIndices[aColNr];
    stringValues[i] = aValue;
    // A null string clears the presence bit instead of setting it.
    valuePresent.set(index(aRowNr, aColNr), aValue != null);
  }

  public boolean hasValue(int aIndex, TLcdDataProperty aProperty) {
    // The property's index in its data type is used directly as the column number.
    return hasValueAt(aIndex, aProperty.getIndex());
  }

  public void setValue(int aIndex, TLcdDataProperty aProperty, Object aValue) {
    setValueAt(aIndex, aProperty.getIndex(), aValue);
  }

  public Object getValue(int aIndex, TLcdDataProperty aProperty) {
    return getValueAt(aIndex, aProperty.getIndex());
  }

  public boolean hasValueAt(int aRowNr, int aColNr) {
    // This computes the same bit as index(); with 4 columns, row 2 column 2 is bit 10.
    return valuePresent.get(aRowNr * getColumnCount() + aColNr);
  }

  public Object getValueAt(int aRowNr, int aColNr) {
    if (!valuePresent.get(index(aRowNr, aColNr))) {
      return null;
    }
    Class lColumnClass = columnClasses[aColNr];

    if (lColumnClass == Boolean.class) {
      return getBoolean(aRowNr, aColNr);
    } else if (lColumnClass == Short.class) {
      return getShort(aRowNr, aColNr);
    } else if (lColumnClass == Integer.class) {
      return getInt(aRowNr, aColNr);
    } else if (lColumnClass == Float.class) {
      return getFloat(aRowNr, aColNr);
    } else if (lColumnClass == Double.class) {
      return getDouble(aRowNr, aColNr);
    } else if (lColumnClass == String.class) {
      return getString(aRowNr, aColNr);
    }

    throw new IllegalStateException("Unsupported class: " + lColumnClass);
  }

  public void setValueAt(int aRowNr, int aColNr, Object aValue) {
    // Presence is updated first, so a null value clears the cell without touching the arrays; the
    // typed setter then sets the same bit again.
    valuePresent.set(index(aRowNr, aColNr), aValue != null);

    if (aValue != null) {
      Class lClass = columnClasses[aColNr];

      if (lClass == Boolean.class) {
        // The unboxing casts throw ClassCastException when the value's class differs from the
        // column class, for example an Integer given to a Double column.
        setBoolean(aRowNr, aColNr, ((Boolean) aValue));
      } else if (lClass == Short.class) {
        setShort(aRowNr, aColNr, ((Short) aValue));
      } else if (lClass == Integer.class) {
        setInt(aRowNr, aColNr, ((Integer) aValue));
      } else if (lClass == Float.class) {
        setFloat(aRowNr, aColNr, ((Float) aValue));
      } else if (lClass == Double.class) {
        setDouble(aRowNr, aColNr, ((Double) aValue));
      } else if (lClass == String.class) {
        setString(aRowNr, aColNr, ((String) aValue));
      } else {
        throw new IllegalStateException("Unsupported class: " + lClass);
      }
    }
  }

  private int index(int aRowNr, int aColNr) {
    return aRowNr * getColumnCount() + aColNr;
  }

  private void allocate() {
    columnIndices = new int[columnClasses.length];
    booleanColumns = 0;
    shortColumns = 0;
    intColumns = 0;
    floatColumns = 0;
    doubleColumns = 0;
    stringColumns = 0;
    for (int i = 0; i < columnClasses.length; i++) {
      Class lColumnClass = columnClasses[i];
      if (lColumnClass == Boolean.class) {
        // The counters are reset above, so calling initialize again on a used table gives fresh
        // offsets and array sizes.
        columnIndices[i] = booleanColumns++;
      } else if (lColumnClass == Short.class) {
        columnIndices[i] = shortColumns++;
      } else if (lColumnClass == Integer.class) {
        columnIndices[i] = intColumns++;
      } else if (lColumnClass == Float.class) {
        columnIndices[i] = floatColumns++;
      } else if (lColumnClass == Double.class) {
        columnIndices[i] = doubleColumns++;
      } else if (lColumnClass == String.class) {
        columnIndices[i] = stringColumns++;
      }
    }
    // Each array holds that class's column count times the row count, so a class with no columns
    // gets a zero-length array.
    booleanValues = new boolean[booleanColumns * getRowCount()];
    shortValues = new short[shortColumns * getRowCount()];
    intValues = new int[intColumns * getRowCount()];
    floatValues = new float[floatColumns * getRowCount()];
    doubleValues = new double[doubleColumns * getRowCount()];
    stringValues = new String[stringColumns * getRowCount()];
    valuePresent = new BitSet(columnClasses.length * getRowCount());
  }

}
