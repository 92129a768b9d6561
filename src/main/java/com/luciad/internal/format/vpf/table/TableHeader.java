/*
 * Parses a VPF table header from a VpfDataReader entirely in the constructor: a length integer, a
 * byte-order flag, the description and narrative, then one entry per column up to a record
 * separator. Columns are kept in an array by position and in a map by lowercased name, and the
 * fixed row length is derived from them last, leaving the reader just past the header.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.VpfDataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *  The header of a VPF table: its description, narrative and column headers.
 */
public class TableHeader {

  /**
   * ':' ends a column entry, ',' ends a field within it, ';' ends the description, the narrative
   * and the column list, and '=' ends a column name.
   */
  static final char KEY_VALUE_SEPARATOR = ':';
  static final char ELEMENT_SEPARATOR = ',';
  static final char RECORD_SEPARATOR = ';';
  static final char NAME_TERMINATOR = '=';

  static final String NO_VALUE_MARKER = "-";

  private VpfDataReader input;

  String tableDescription;
  String tableNarrative;

  ColumnHeader[] columns;
  private Map columnsByName = new HashMap();
  private int length;
  private int rowLength;


  public TableHeader( VpfDataReader aInputStream ) throws IOException {
    this.input = aInputStream;
    this.length = input.readInteger();

    // "L" makes the reader least-significant-byte first for the reads that follow; the flag is
    // applied only after the length integer has been read.
    input.setLsbFirst( "L".equals( input.readStringMode0( 1 ) ) );

    input.skip( 1 );

    tableDescription = input.readDelimitedString( RECORD_SEPARATOR );
    tableNarrative = input.readDelimitedString( RECORD_SEPARATOR );

    readColumnHeaders();

    rowLength = computeRecordLength();
  }

  public int getLength() {
    return length;
  }

  public int getRowLength() {
    return rowLength;
  }

  /**
   * <p>Returns the column headers of this table.</p>
   *
   * @return the column headers of this table.
   */
  public ColumnHeader[] getColumns() {
    return columns;
  }

  /**
   * <p>Returns the column header at the given index.</p>
   *
   * @return the column header at the given index.
   */
  public ColumnHeader getColumn( int aIndex ) {
    return columns[ aIndex ];
  }

  public ColumnHeader getColumn( String aColumnName ) {
    // An unknown name yields index -1 and so an ArrayIndexOutOfBoundsException, not null.
    return columns[ getColumnIndex( aColumnName ) ];
  }

  public int getColumnCount() {
    return columns.length;
  }

  /**
   * <p>Returns the index of a column with a specified name.</p>
   *
   * @param aColumnName the name of the column.
   * @return the index of the named column, or -1 if there is no such column.
   */
  public int getColumnIndex( String aColumnName ) {
    ColumnHeader column = (ColumnHeader) columnsByName.get( aColumnName );
    if ( column == null ) {
      return -1;
    }
    return column.getIndex();
  }


  /**
   * Any variable-length column makes the whole record -1; otherwise the lengths add up, for
   * example I (4) + S (2) + T of 10 elements = 16.
   */
  private int computeRecordLength() {
    int record_length = 0;
    for ( int i = 0; i < columns.length; i++ ) {
      if ( columns[ i ].getLength() == -1 ) {
        record_length = -1;
        break;
      }
      record_length += columns[ i ].getLength();
    }
    return record_length;
  }

  private void readColumnHeaders() throws IOException {
    List column_headers = new ArrayList();
    int index = 0;

    // Peeking leaves the ';' unread, so the skip after the loop consumes it.
    while ( input.peekChar() != TableHeader.RECORD_SEPARATOR ) {
      ColumnHeader column = new ColumnHeader();

      column.setIndex( index++ );
      // Names are lowercased, so lookups need lowercase names; a repeated name replaces the
      // earlier map entry.
      column.setName( input.readDelimitedString( NAME_TERMINATOR ).toLowerCase() );
      column.setDatatype( input.readChar() );
      input.skip( 1 );
      String nr_elements = input.readDelimitedString( ELEMENT_SEPARATOR );
      // '*' marks a variable element count, which is stored as -1.
      if ( "*".equals( nr_elements ) ) {
        column.setNumberOfElements( -1 );
      }
      else {
        column.setNumberOfElements( Integer.parseInt( nr_elements ) );
      }
      column.setKeyType( input.readStringMode0( 1 ) );
      input.skip( 1 );
      column.setDescription( input.readDelimitedString( TableHeader.ELEMENT_SEPARATOR ) );
      String vdt = input.readDelimitedString( TableHeader.ELEMENT_SEPARATOR );
      if ( !NO_VALUE_MARKER.equals( vdt ) ) {
        column.setValueDescriptionTable( vdt );
      }
      String ti = input.readDelimitedString( TableHeader.ELEMENT_SEPARATOR );
      if ( !NO_VALUE_MARKER.equals( ti ) ) {
        column.setThematicIndex( ti );
      }

      // The narrative field is optional and stays null when the entry ends right after the
      // thematic index.
      if ( input.peekChar() != KEY_VALUE_SEPARATOR ) {
        column.setNarrativeTable( input.readDelimitedString( ELEMENT_SEPARATOR ) );
      }
      input.skip( 1 );

      column_headers.add( column );
      columnsByName.put( column.getName(), column );
    }

    input.skip( 1 );

    columns = new ColumnHeader[ column_headers.size() ];
    column_headers.toArray( columns );
  }

}
