package com.luciad.internal.format.vpf.table;

import java.util.Date;

/**
 * The header of one column of a VPF table.
 */
public final class ColumnHeader {

  private int fIndex;
  private String fName;
  char datatype;
  private int numberOfElements;
  private String keyType;
  private String description;
  private String valueDescriptionTable;
  private String thematicIndex;
  private String narrativeTable;

  public int getIndex() {
    return fIndex;
  }

  /**
   * Position of the column in the header, starting at 0; getColumnIndex returns this.
   */
  public void setIndex( int aIndex ) {
    fIndex = aIndex;
  }

  /**
   * Returns the name of the column.
   */
  public String getName() {
    return fName;
  }

  /**
   * Sets the name of the column.
   */
  public void setName( String aName ) {
    fName = aName;
  }

  /**
   * Returns the datatype code of the column.
   */
  public char getDatatype() {
    return datatype;
  }

  /**
   * Sets the datatype code of the column.
   */
  public void setDatatype( char aDatatype ) {
    datatype = aDatatype;
  }

  /**
   * Returns the number of bytes of this column in one record, or -1 if it has a variable length.
   */
  public int getLength() {
    // number of bytes of one element of this column
    int length;
    // Byte size of one element, multiplied by the element count below. A 'T' column of 12 elements
    // takes 12 bytes; a 'C' column of 3 coordinates takes 3 * 8 = 24.
    switch ( datatype ) {
      case 'X': // null
        length = 0;
        break;
      case 'L': // 8-bit text
      case 'T': // 8-bit text
      case 'N': // 8-bit text
      case 'M': // 8-bit text
        length = 1;
        break;
      case 'S': // 16-bit short
        length = 2;
        break;
      case 'I': // 32-bit int
        length = 4;
        break;
      case 'F': // 32-bit float
        length = 4;
        break;
      case 'R': // 64-bit double
        length = 8;
        break;
      case 'D': // 160-bit date
        length = 20;
        break;
      case 'C': // Coordinate-List 2D, 32 bits floats
        length = 8;
        break;
      case 'Z': // Coordinate-List 3D, 32 bits floats
        length = 12;
        break;
      case 'B': // Coordinate-List 2D, 64 bits floats
        length = 16;
        break;
      case 'Y': // Coordinate-List 3D, 64 bits floats
        length = 24;
        break;
      // Triplet IDs have no fixed byte size and are marked -1.
      case 'K': // Triplet ID
        length = -1;
        break;
      default:
        throw new IllegalArgumentException( "Unsupported datatype: " + datatype );
    }
    // A '*' element count makes any type variable, even 'X'.
    if ( numberOfElements == -1 ) {
      return -1;
    }
    else {
      return length * numberOfElements;
    }
  }

  /**
   * The Java type for values of this column; 'X' columns have none and give null. Unknown codes
   * throw IllegalArgumentException, as in getLength.
   */
  public Class getJavaClass(){
    switch ( datatype ) {
      case 'X': // null
        return null;
      case 'L': // 8-bit text
      case 'T': // 8-bit text
      case 'N': // 8-bit text
      case 'M': // 8-bit text
        return String.class;
      case 'S': // 16-bit short
        return Short.class;
      case 'I': // 32-bit int
        return Integer.class;
      case 'F': // 32-bit float
        return Float.class;
      case 'R': // 64-bit double
        return Double.class;
      case 'D': // 160-bit date
        return Date.class;
      case 'C': // Coordinate-List 2D, 32 bits floats
      case 'Z': // Coordinate-List 3D, 32 bits floats
        return float[].class;
      case 'B': // Coordinate-List 2D, 64 bits floats
      case 'Y': // Coordinate-List 3D, 64 bits floats
        return double[].class;
      case 'K': // Triplet ID
        return int[].class;
      default:
        throw new IllegalArgumentException( "Unsupported datatype: " + datatype );
    }
  }

  /**
   * Returns the number of elements of this column.
   */
  public int getNumberOfElements() {
    // -1 when the header gave '*', meaning a variable number of elements.
    return numberOfElements;
  }

  /**
   * Sets the number of elements of this column.
   */
  public void setNumberOfElements( int aNumberOfElements ) {
    numberOfElements = aNumberOfElements;
  }

  /**
   * Returns the key type code of this column.
   */
  public String getKeyType() {
    return keyType;
  }

  /**
   * Sets the key type code of this column.
   */
  public void setKeyType( String aKeyType ) {
    keyType = aKeyType;
  }

  /**
   * Returns the description of this column.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Sets the description of this column.
   */
  public void setDescription( String aDescription ) {
    description = aDescription;
  }

  /**
   * Returns the name of the value-description table code of this column.
   */
  public String getValueDescriptionTable() {
    // Null when the header gave '-'.
    return valueDescriptionTable;
  }

  /**
   * Sets the name of the value-description table code of this column.
   */
  public void setValueDescriptionTable( String aValueDescriptionTable ) {
    valueDescriptionTable = aValueDescriptionTable;
  }

  /**
   * Returns the name of the thematic index code of this column.
   */
  public String getThematicIndex() {
    return thematicIndex;
  }

  /**
   * Sets the name of the thematic index code of this column.
   */
  public void setThematicIndex( String aThematicIndex ) {
    thematicIndex = aThematicIndex;
  }

  /**
   * Returns the name of the narrative-table code of this column.
   */
  public String getNarrativeTable() {
    return narrativeTable;
  }

  /**
   * Sets the name of the narrative-table code of this column.
   */
  public void setNarrativeTable( String aNarrativeTable ) {
    narrativeTable = aNarrativeTable;
  }

  @Override
  public String toString() {
    return fName + "(" + description + "," + datatype + "," + numberOfElements + ") ";
  }
}
