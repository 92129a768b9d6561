package com.luciad.internal.datamodel;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;

import java.util.BitSet;

/**
 * Stores member values of a group of ILcdDataObjects.
 * Attributes are only stored in this class, data objects are actually virtual and query this class.
 * 
 * NOTE: column index corresponds with property index in their ILcdDataType.
 * <p><em>This class is intended for internal use only.</em></p>
 */
public class TLinDataObjectTable {

  private TLcdDataType fDataType;
  private Class[] fColumnClasses;
  private int fRowCount;

  /**
   * For each column, its position among the columns of the same type. This is the offset within a
   * row in that type's array.
   */
  private int[] fColumnSlots;
  /**
   * Number of columns of each type, which is also the row stride in that type's array.
   */
  private int fBooleanSlotCount, fShortSlotCount, fIntegerSlotCount,  fFloatSlotCount, fDoubleSlotCount, fStringSlotCount;

  private boolean[] fBooleanValues;
  private short[] fShortValues;
  private int[] fIntegerValues;
  private float[] fFloatValues;
  private double[] fDoubleValues;
  private String[] fStringValues;

  /**
   * One bit per cell at row*columnCount + column. A set bit means the cell holds a value;
   * otherwise getValue returns null whatever the array holds.
   */
  private BitSet fPresentBits;

  /**
   * Default constructor.
   */
  public TLinDataObjectTable() {}

  /**
   * Creates a new instance.
   *
   * @param aClasses     An array describing which columns exist and what type they hold.
   * The indices of this array correspond to the indices of the column.
   * Allowed values in this array are Boolean, Short, Integer, Float, Double and String.
   *
   * @param aRowCount    The number of rows that will be stored in this table.
   */
  public TLinDataObjectTable( Class[] aClasses, int aRowCount ) {
    fColumnClasses = aClasses;
    // The row count is fixed at allocation; the table never grows.
    fRowCount = aRowCount;
    allocateStorage();
  }

  /**
   * For instances built with the default constructor, this must be called before any accessor, or
   * they throw NullPointerException.
   */
  public void initialize( Class[] aClasses, int aRowCount ) {
    fColumnClasses = aClasses;
    fRowCount = aRowCount;
    allocateStorage();
  }

  public void setDataType( TLcdDataType aDataType ) {
    fDataType = aDataType;
  }

  /**
   * Gets the data type of the data objects in this table.
   *
   * @return the data type of the data objects in this table.
   */
  public TLcdDataType getDataType() {
    return fDataType;
  }

  /**
   * Returns the number of rows in the table.
   *
   * @return the number of rows in the table.
   */
  public int getRowCount() {
    return fRowCount;
  }

  /**
   * Return the number of columns in this data object table.
   *
   * @return the number of columns in the table.
   */
   public int getColumnCount() {
    // Equals the number of column classes, since there is one slot entry per column.
    return fColumnSlots.length;
  }

  /**
   * Returns the value of a boolean column at a specified row and column.
   *
   * @return the value of a boolean column at a specified row and column.
   */
  public boolean getBoolean( int aRow, int aColumn ) {
    // Example: columns [Integer, Boolean, Integer, Boolean] give slots [0, 0, 1, 1] and 2 boolean
    // slots, so row 3, column 3 reads fBooleanValues[3*2+1]. The typed getters ignore presence and
    // column type: an unset cell returns the array default (false, 0 or null), and a column of
    // another type indexes the wrong array.
    return fBooleanValues[ aRow*fBooleanSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Returns the value of a short column at a specified row and column.
   *
   * @return the value of a short column at a specified row and column.
   */
  public short getShort( int aRow, int aColumn ) {
    return fShortValues[ aRow*fShortSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Returns the value of an integer column at a specified row and column.
   *
   * @return the value of an integer column at a specified row and column.
   */
  public int getInteger( int aRow, int aColumn ) {
    return fIntegerValues[ aRow*fIntegerSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Returns the value of a float column at a specified row and column.
   *
   * @return the value of a float column at a specified row and column.
   */
  public float getFloat( int aRow, int aColumn ) {
    return fFloatValues[ aRow*fFloatSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Returns the value of a double column at a specified row and column.
   *
   * @return the value of a double column at a specified row and column.
   */
  public double getDouble( int aRow, int aColumn ) {
    return fDoubleValues[ aRow*fDoubleSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Returns the value of a String column at a specified row and column.
   *
   * @return the value of a String column at a specified row and column.
   */
  public String getString( int aRow, int aColumn ) {
    return fStringValues[ aRow*fStringSlotCount + fColumnSlots[aColumn] ];
  }

  /**
   * Sets the value of a boolean column at a specified row and column.
   */
  public void setBoolean( int aRow, int aColumn, boolean aValue ) {
    int index = aRow*fBooleanSlotCount + fColumnSlots[aColumn];
    fBooleanValues[ index ] = aValue;
    // Setting the presence bit is what makes getValue return this value instead of null.
    fPresentBits.set( cellIndex(aRow, aColumn) );
  }

  /**
   * Sets the value of a short column at a specified row and column.
   */
  public void setShort( int aRow, int aColumn, short aValue ) {
    int index = aRow*fShortSlotCount + fColumnSlots[aColumn];
    fShortValues[ index ] = aValue;
    fPresentBits.set( cellIndex(aRow, aColumn) );
  }

  /**
   * Sets the value of an integer column at a specified row and column.
   */
  public void setInteger( int aRow, int aColumn, int aValue ) {
    int index = aRow*fIntegerSlotCount + fColumnSlots[aColumn];
    fIntegerValues[ index ] = aValue;
    fPresentBits.set( cellIndex(aRow, aColumn) );
  }

  /**
   * Sets the value of a float column at a specified row and column.
   */
  public void setFloat( int aRow, int aColumn, float aValue ) {
    int index = aRow*fFloatSlotCount + fColumnSlots[aColumn];
    fFloatValues[ index ] = aValue;
    fPresentBits.set( cellIndex(aRow, aColumn) );
  }

  /**
   * Sets the value of a double column at a specified row and column.
   */
  public void setDouble( int aRow, int aColumn, double aValue ) {
    int index = aRow*fDoubleSlotCount + fColumnSlots[aColumn];
    fDoubleValues[ index ] = aValue;
    fPresentBits.set( cellIndex(aRow, aColumn) );
  }

  /**
   * Sets the value of a String column at a specified row and column.
   */
  public void setString( int aRow, int aColumn, String aValue ) {
    int index = aRow*fStringSlotCount + fColumnSlots[aColumn];
    fStringValues[ index ] = aValue;
    // A null String clears the presence bit, so the cell reads back as absent.
    fPresentBits.set( cellIndex(aRow, aColumn), aValue != null );
  }

  public boolean hasValue( int aRow, TLcdDataProperty aDataProperty ) {
    return hasValue( aRow, aDataProperty.getIndex() );
  }

  public void setValue( int aRow, TLcdDataProperty aDataProperty, Object aValue ) {
    setValue( aRow, aDataProperty.getIndex(), aValue );
  }

  public Object getValue( int aRow, TLcdDataProperty aDataProperty ) {
    return getValue( aRow, aDataProperty.getIndex() );
  }

  public boolean hasValue( int aRow, int aColumn ) {
    // Same index as cellIndex.
    return fPresentBits.get( aRow*getColumnCount() + aColumn );
  }

  private int cellIndex( int aRow, int aColumn ) {
    return aRow*getColumnCount() + aColumn;
  }

  public Object getValue( int aRow, int aColumn ) {
    if ( !fPresentBits.get( cellIndex(aRow, aColumn) ) ) {
      return null;
    }
    // Primitive cells are returned boxed.
    final Class clazz = fColumnClasses[aColumn];
    if ( clazz == Boolean.class ) {
      return getBoolean( aRow, aColumn );
    } else if ( clazz == Short.class ) {
      return getShort( aRow, aColumn );
    } else if ( clazz == Integer.class ) {
      return getInteger( aRow, aColumn );
    } else if ( clazz == Float.class ) {
      return getFloat( aRow, aColumn );
    } else if ( clazz == Double.class ) {
      return getDouble( aRow, aColumn );
    } else if ( clazz == String.class ) {
      return getString( aRow, aColumn );
    } else {
      throw new IllegalStateException("Unsupported class: " + clazz);
    }
  }

  public void setValue( int aRow, int aColumn, Object aValue ) {
    // Null only clears the presence bit. The old array value stays but is hidden from getValue.
    fPresentBits.set( cellIndex(aRow, aColumn), aValue != null );

    if ( aValue != null ) {
      final Class clazz = fColumnClasses[aColumn];
      if ( clazz == Boolean.class ) {
        // aValue must be exactly the column's boxed type, or the cast throws ClassCastException.
        setBoolean( aRow, aColumn, (Boolean) aValue );
      } else if ( clazz == Short.class ) {
        setShort( aRow, aColumn, (Short) aValue );
      } else if ( clazz == Integer.class ) {
        setInteger( aRow, aColumn, (Integer) aValue );
      } else if ( clazz == Float.class ) {
        setFloat( aRow, aColumn, (Float) aValue );
      } else if ( clazz == Double.class ) {
        setDouble( aRow, aColumn, (Double) aValue );
      } else if ( clazz == String.class ) {
        setString( aRow, aColumn, (String) aValue );
      } else {
        throw new IllegalStateException("Unsupported class: " + clazz);
      }
    }
  }

  /**
   * Assigns a slot to each column within the storage of its type and creates the storage arrays.
   */
  private void allocateStorage() {
    // Columns of classes other than the six listed get no slot; getValue and setValue throw
    // IllegalStateException for them.
    fColumnSlots = new int[ fColumnClasses.length ];
    for ( int i=0; i < fColumnClasses.length; i++ ) {
      final Class clazz = fColumnClasses[i];
      if ( clazz == Boolean.class ) {
        fColumnSlots[i] = fBooleanSlotCount++;
      } else if ( clazz == Short.class ) {
        fColumnSlots[i] = fShortSlotCount++;
      } else if ( clazz == Integer.class ) {
        fColumnSlots[i] = fIntegerSlotCount++;
      } else if ( clazz == Float.class ) {
        fColumnSlots[i] = fFloatSlotCount++;
      } else if ( clazz == Double.class ) {
        fColumnSlots[i] = fDoubleSlotCount++;
      } else if ( clazz == String.class ) {
        fColumnSlots[i] = fStringSlotCount++;
      }
    }

    // Each array holds slotCount * rowCount values, row after row. For example, 2 boolean columns
    // and 100 rows give 200 booleans.
    fBooleanValues = new boolean[ fBooleanSlotCount * getRowCount() ];
    fShortValues   = new short[ fShortSlotCount * getRowCount() ];
    fIntegerValues = new int[ fIntegerSlotCount * getRowCount() ];
    fFloatValues   = new float[ fFloatSlotCount * getRowCount() ];
    fDoubleValues  = new double[ fDoubleSlotCount * getRowCount() ];
    fStringValues  = new String[ fStringSlotCount * getRowCount() ];

    // Only an initial size; the BitSet grows if needed.
    fPresentBits = new BitSet( fColumnClasses.length * getRowCount() );
  }
}
