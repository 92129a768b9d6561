/*
 * Reads the records of a VPF table in one of two modes that share a TableHeader. The streaming
 * constructor keeps the stream open and allocates one value per column. Each nextRow call
 * overwrites that current row, which the single-argument getters return, and the caller must
 * finish with closeInputStream. The bulk constructor gives every column a slot within an array for
 * its datatype and sizes those arrays as slots times rows. It then reads the requested records and
 * closes the stream, after which the two-argument getters look values up by row and column. The
 * row count is cached; it comes from the file size for fixed-length rows, otherwise from an index
 * file or a full scan.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.internal.format.vpf.NumberBoxer;
import com.luciad.internal.format.vpf.VpfDataReader;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.util.Date;

/**
 * A VPF table, read either row by row or completely into memory.
 */
public class VpfTable {

  /**
   * Trace messages are built only when trace is enabled, avoiding string work on every table.
   */
  private static ILcdLogger logger = TLcdLoggerFactory.getLogger( VpfTable.class.getName() );
  /**
   * Set at construction and used by closeInputStream to log elapsed decoding time; it stays 0 in
   * the package-private constructor.
   */
  protected long startTime;

  private VpfInputStreamFactory streamFactory;
  private final VpfDataReader inputStream;
  private String source;
  /**
   * -1 means not yet known; getRowCount computes the count and caches it on first use.
   */
  private int rowCount = -1;

  private final TableHeader headers;

  /**
   * Maps a column index to its position among the columns of the same datatype in bulk mode;
   * nextRow does not use it and indexes by column number instead.
   */
  private int[] columnSlots;

  private String[] strings;
  private float[] floats;
  private double[] doubles;
  private short[] shorts;
  private int[] integers;
  private float[][] floatArrays;
  private double[][] doubleArrays;
  private Date[] dates;
  private int[][] intArrays;

  /**
   * Number of columns per datatype, which is the stride of one row in each per-type array;
   * initClumnSlots fills these in.
   */
  private int stringCount;
  private int floatCount;
  private int doubleCount;
  private int shortCount;
  private int integerCount;
  private int floatArrayCount;
  private int doubleArrayCount;
  private int dateCount;
  private int intArrayCount;

  /**
   * Creates a new VPF table that reads its rows one by one with {@link #nextRow()}.
   *
   * @param aSource the source of the table.
   * @throws IOException if the table headers cannot be read.
   */
  public VpfTable( String aSource, VpfInputStreamFactory aInputStreamFactory ) throws IOException {

    startTime = System.currentTimeMillis();
    if ( logger.isTraceEnabled() ) {
      logger.trace( "[VPF] Start decoding: " + aSource );
    }
    source = aSource;
    streamFactory = aInputStreamFactory;
    inputStream = new VpfDataReader( streamFactory.createInputStream( source ) );
    try {
      // If header parsing fails, the stream is closed here because no object reaches the caller to
      // close it, and the exception is rethrown as an IOException with the original as its cause.
      headers = new TableHeader( inputStream );
    }
    catch ( Exception e ) {
      inputStream.close();
      IOException ioException = new IOException();
      ioException.initCause( e );
      throw ioException;
    }

    // In streaming mode only one row is held, so the arrays are sized by column count rather than
    // by rows.
    allocateColumnArrays();
  }


  /**
   * The order matters: initColumnSlots needs the header to assign slots and needs the row count to
   * size arrays before readRecords fills them, and the finally closes the stream whether reading
   * succeeds or fails.
   */
  public VpfTable( String aSource, VpfInputStreamFactory aInputStreamFactory, int aNrRecords ) throws IOException {
    startTime = System.currentTimeMillis();
    if ( logger.isTraceEnabled() ) {
      logger.trace( "[VPF] Start decoding: " + aSource + " ( " + aNrRecords + " records)" );
    }
    source = aSource;
    streamFactory = aInputStreamFactory;
    try {
      // If opening fails here, the finally still runs and closeInputStream finds a null stream.
      inputStream = new VpfDataReader( streamFactory.createInputStream( source ) );
      headers = new TableHeader( inputStream );

      initColumnSlots();
      readRecords( aNrRecords );
    }
    finally {
      closeInputStream();
    }
  }

  /**
   * Builds an empty in-memory table from an existing header without a stream. The row count is
   * stored before initColumnSlots so that getRowCount returns it without touching a source. Values
   * are then written with setText, setFloat and setInteger.
   */
  VpfTable( TableHeader aHeaders, int aRowCount ) throws IOException {
    inputStream = null;
    headers = aHeaders;
    rowCount = aRowCount;

    initColumnSlots();
  }


  public final void closeInputStream() throws IOException {
    if ( logger.isTraceEnabled() ) {
      long time = System.currentTimeMillis() - startTime;
      logger.trace( "[VPF] End   decoding: " + source + " (" + time + " ms)" );
    }
    // The stream is null for tables built from a header alone.
    if ( inputStream != null ) {
      inputStream.close();
    }
  }

  public String getSource() {
    return source;
  }

  public VpfInputStreamFactory getStreamFactory() {
    return streamFactory;
  }

  /**
   * Returns the headers of this table.
   *
   * @return the headers of this table.
   */
  public TableHeader getHeaders() {
    return headers;
  }

  /**
   * <p>Returns the column index for some column name.</p>
   *
   * @param aColumnName the name of the column.
   * @return the index of that column, or -1 if there is no such column.
   */
  public int getColumnIndex( String aColumnName ) {
    return headers.getColumnIndex( aColumnName );
  }


  public int getRowCount() throws IOException {
    if ( rowCount == -1 ) {
      // Variable-length rows cannot be counted from the file size, so an index file is tried
      // first; any failure there, not only a missing file, falls back to scanning the table.
      if ( getHeaders().getRowLength() == -1 ) {
        try {
          rowCount = RecordIndex.readRecordCount( source, streamFactory );
        }
        catch ( Exception e ) {
          logger.trace( "No variable length index file for " + source + ", generating index on the fly." );
          rowCount = countRowsByScanning();
        }
      }
      else {
        long size = streamFactory.getSize( source );
        // Subtracts the 4-byte length integer and the header of that length, then divides by the
        // fixed row length. For example, a 1004-byte file with a 100-byte header and 20-byte rows
        // gives (1004 - 4 - 100) / 20 = 45 rows, and integer division drops any trailing partial
        // row.
        long row_count = ( size - 4
                           - getHeaders().getLength() ) / getHeaders().getRowLength();
        // A negative count, or one beyond int range, means the size and the header disagree, so it
        // is rejected rather than truncated.
        if ( row_count < 0 || row_count > Integer.MAX_VALUE ) {
          throw new IOException( "Invalid row count for " + source + ": " + row_count );
        }
        rowCount = (int) row_count;
      }
    }
    return rowCount;
  }

  /**
   * Opens a separate reader so the table's own stream position is untouched, then decodes every
   * column value of every row until end of stream.
   */
  private int countRowsByScanning() throws IOException {
    VpfDataReader reader = new VpfDataReader( streamFactory.createInputStream( source ) );
    // Reading the header positions the reader at the first record.
    new TableHeader( reader );

    int row_count = 0;
    try {
      int length;
      while ( true ) {
        ColumnHeader[] columns = this.headers.getColumns();
        length = columns.length;
        for ( int i = 0; i < length; i++ ) {
          ColumnHeader column = columns[ i ];
          switch ( column.getDatatype() ) {
            case 'X': // null
              break;
            case 'F': // 32-bit float
              reader.readFloat();
              break;
            case 'R': // 64-bit double
              reader.readDouble();
              break;
            case 'S': // 16-bit short
              reader.readShort();
              break;
            case 'I': // 32-bit int
              reader.readInteger();
              break;
            case 'D': // 160-bit date
              reader.readDate();
              break;
            case 'L': // 8-bit text
              reader.readStringMode1( column.getNumberOfElements() );
              break;
            case 'T': // 8-bit text
              reader.readStringMode0( column.getNumberOfElements() );
              break;
            case 'N': // 8-bit text
              reader.readStringMode2( column.getNumberOfElements() );
              break;
            case 'M': // 8-bit text
              reader.readStringMode3( column.getNumberOfElements() );
              break;
            case 'K': // Triplet ID
              reader.readTripledId();
              break;
            case 'Z': // Coordinate-List 3D, 32 bits floats
              reader.readFloatCoords3D( column.getNumberOfElements() );
              break;
            case 'Y': // Coordinate-List 3D, 64 bits floats
              reader.readDoubleCoords3D( column.getNumberOfElements() );
              break;
            case 'C': // Coordinate-List 2D, 32 bits floats
              reader.readFloatCoords2D( column.getNumberOfElements() );
              break;
            case 'B': // Coordinate-List 2D, 64 bits floats
              reader.readDoubleCoords2D( column.getNumberOfElements() );
              break;
            default:
              throw new IOException( "Unsupported datatype: " + columns[ i ].getDatatype() );
          }
        }
        // Incremented only after the last column, so a row cut short by end of stream is not
        // counted.
        row_count++;
      }
    }
    catch ( EOFException e ) {
      return row_count;
    }
    finally {
      // The reader is closed on every exit, including the EOFException that ends the loop and an
      // unsupported datatype.
      reader.close();
    }
  }


  /**
   * The single-argument getters return values of the current row read by nextRow, indexed directly
   * by column number, and they apply only in streaming mode.
   */
  public String getText( int aColumn ) {
    return strings[ aColumn ];
  }

  public float getFloat( int aColumn ) {
    return floats[ aColumn ];
  }

  public double getDouble( int aColumn ) {
    return doubles[ aColumn ];
  }

  public short getShort( int aColumn ) {
    return shorts[ aColumn ];
  }

  public int getInteger( int aColumn ) {
    return integers[ aColumn ];
  }

  public float[] getFloatArray( int aColumn ) {
    return floatArrays[ aColumn ];
  }

  public double[] getDoubleArray( int aColumn ) {
    return doubleArrays[ aColumn ];
  }

  public Date getDate( int aColumn ) {
    return dates[ aColumn ];
  }

  public int[] getIntArray( int aColumn ) {
    return intArrays[ aColumn ];
  }

  /**
   * Boxes the current row value by datatype; 'X' columns always give null. Short and integer
   * values go through NumberBoxer.
   */
  public Object getObject( int aColumn ) {
    // Float and Double values are boxed anew on each call; C and Z both come from floatArrays,
    // while B and Y both come from doubleArrays.
    switch ( headers.getColumns()[ aColumn ].getDatatype() ) {
      case 'X': // null
        return null;
      case 'L':
      case 'M':
      case 'N':
      case 'T':
        return getText( aColumn );
      case 'F':
        return new Float( getFloat( aColumn ) );
      case 'R':
        return new Double( getDouble( aColumn ) );
      case 'S':
        return NumberBoxer.boxShort( getShort( aColumn ) );
      case 'I':
        return NumberBoxer.boxInt( getInteger( aColumn ) );
      case 'C':
        return getFloatArray( aColumn );
      case 'B':
        return getDoubleArray( aColumn );
      case 'Y':
        return getDoubleArray( aColumn );
      case 'Z':
        return getFloatArray( aColumn );
      case 'D':
        return getDate( aColumn );
      case 'K':
        return getIntArray( aColumn );
      default:
        throw new IllegalArgumentException( "Unsupported datatype: " + headers.getColumns()[ aColumn ].getDatatype() );
    }
  }

  /**
   * Setters write at row times the per-type column count plus the column's slot, the same layout
   * readRecords fills; only text, float and integer values can be set this way.
   */
  protected void setText( int aRow, int aColumn, String aString ) {
    strings[ aRow * stringCount + columnSlots[ aColumn ] ] = aString;
  }

  protected void setFloat( int aRow, int aColumn, float aFloat ) {
    floats[ aRow * floatCount + columnSlots[ aColumn ] ] = aFloat;
  }

  protected void setInteger( int aRow, int aColumn, int aInteger ) {
    integers[ aRow * integerCount + columnSlots[ aColumn ] ] = aInteger;
  }


  /**
   * Example: with columns I, T, I, F the slots are integer 0, string 0, integer 1 and float 0, and
   * integerCount is 2, so column 2 of row 3 sits at integers[3 * 2 + 1] = integers[7].
   */
  public String getText( int aRow, int aColumn ) {
    return strings[ aRow * stringCount + columnSlots[ aColumn ] ];
  }

  public float getFloat( int aRow, int aColumn ) {
    return floats[ aRow * floatCount + columnSlots[ aColumn ] ];
  }

  public double getDouble( int aRow, int aColumn ) {
    return doubles[ aRow * doubleCount + columnSlots[ aColumn ] ];
  }

  public short getShort( int aRow, int aColumn ) {
    return shorts[ aRow * shortCount + columnSlots[ aColumn ] ];
  }

  public int getInteger( int aRow, int aColumn ) {
    return integers[ aRow * integerCount + columnSlots[ aColumn ] ];
  }

  public float[] getFloatArray( int aRow, int aColumn ) {
    return floatArrays[ aRow * floatArrayCount + columnSlots[ aColumn ] ];
  }

  public double[] getDoubleArray( int aRow, int aColumn ) {
    return doubleArrays[ aRow * doubleArrayCount + columnSlots[ aColumn ] ];
  }

  public Date getDate2( int aRow, int aColumn ) {
    return dates[ aRow * dateCount + columnSlots[ aColumn ] ];
  }

  public int[] getIntArray( int aRow, int aColumn ) {
    return intArrays[ aRow * intArrayCount + columnSlots[ aColumn ] ];
  }

  /**
   * Row-indexed counterpart of getObject that dispatches on the column datatype in the same way.
   */
  public Object getValue( int aRow, int aColumn ) {
    switch ( headers.getColumns()[ aColumn ].getDatatype() ) {
      case 'X': // null
        return null;
      case 'L':
      case 'M':
      case 'N':
      case 'T':
        return getText( aRow, aColumn );
      case 'F':
        return new Float( getFloat( aRow, aColumn ) );
      case 'R':
        return new Double( getDouble( aRow, aColumn ) );
      case 'S':
        return NumberBoxer.boxShort( getShort( aRow, aColumn ) );
      case 'I':
        return NumberBoxer.boxInt( getInteger( aRow, aColumn ) );
      case 'C':
        return getFloatArray( aRow, aColumn );
      case 'B':
        return getDoubleArray( aRow, aColumn );
      case 'Y':
        return getDoubleArray( aRow, aColumn );
      case 'Z':
        return getFloatArray( aRow, aColumn );
      case 'D':
        return getDate2( aRow, aColumn );
      case 'K':
        return getIntArray( aRow, aColumn );
      default:
        throw new IllegalArgumentException( "Unsupported datatype: " + headers.getColumns()[ aColumn ].getDatatype() );
    }
  }

  /**
   * Reads one record into values indexed by column number, overwriting the previous row, and
   * returns false at end of stream; if the end falls mid-row, the earlier columns of that row are
   * already overwritten.
   */
  public boolean nextRow() throws IOException {
    try {
      ColumnHeader[] columns = this.headers.getColumns();
      int length = columns.length;
      for ( int i = 0; i < length; i++ ) {
        ColumnHeader column = columns[ i ];
        switch ( column.getDatatype() ) {
          // 'X' columns consume no bytes from the stream.
          case 'X': // null
            break;
          case 'F': // 32-bit float
            floats[ i ] = inputStream.readFloat();
            break;
          case 'R': // 64-bit double
            doubles[ i ] = inputStream.readDouble();
            break;
          case 'S': // 16-bit short
            shorts[ i ] = inputStream.readShort();
            break;
          case 'I': // 32-bit int
            integers[ i ] = inputStream.readInteger();
            break;
          case 'D': // 160-bit date
            dates[ i ] = inputStream.readDate();
            break;
          case 'L': // 8-bit text
            strings[ i ] = inputStream.readStringMode1( column.getNumberOfElements() );
            break;
          case 'T': // 8-bit text
            strings[ i ] = inputStream.readStringMode0( column.getNumberOfElements() );
            break;
          case 'N': // 8-bit text
            strings[ i ] = inputStream.readStringMode2( column.getNumberOfElements() );
            break;
          case 'M': // 8-bit text
            strings[ i ] = inputStream.readStringMode3( column.getNumberOfElements() );
            break;
          case 'K': // Triplet ID
            intArrays[ i ] = inputStream.readTripledId();
            break;
          case 'Z': // Coordinate-List 3D, 32 bits floats
            floatArrays[ i ] = inputStream.readFloatCoords3D( column.getNumberOfElements() );
            break;
          case 'Y': // Coordinate-List 3D, 64 bits floats
            doubleArrays[ i ] = inputStream.readDoubleCoords3D( column.getNumberOfElements() );
            break;
          case 'C': // Coordinate-List 2D, 32 bits floats
            floatArrays[ i ] = inputStream.readFloatCoords2D( column.getNumberOfElements() );
            break;
          case 'B': // Coordinate-List 2D, 64 bits floats
            doubleArrays[ i ] = inputStream.readDoubleCoords2D( column.getNumberOfElements() );
            break;
          default:
            throw new IOException( "Unsupported datatype: " + columns[ i ].getDatatype() );
        }
      }
      return true;
    }
    catch ( EOFException e ) {
      return false;
    }
  }


  /**
   * Fills the per-type arrays in file order, keeping one running offset per type. This matches row
   * * count + slot only because initColumnSlots visits columns in the same order, so each record
   * advances every offset by that type's column count.
   */
  private void readRecords( int aNrRecords ) throws IOException {
    //Offsets and array parsing
    int string_offset = 0;
    int float_offset = 0;
    int double_offset = 0;
    int short_offset = 0;
    int integer_offset = 0;
    int float_array_offset = 0;
    int double_array_offset = 0;
    int date_offset = 0;
    int triplet_id_offset = 0;

    try {
      // Reads aNrRecords records while data lasts, and a count of 0 reads none; a negative count
      // stops only through an exception such as end of stream.
      while ( aNrRecords-- != 0 ) {
        //In each record read all the columns
        ColumnHeader[] columns = this.headers.getColumns();
        int colum_count = columns.length;
        for ( int i = 0; i < colum_count; i++ ) {
          ColumnHeader column = columns[ i ];
          switch ( column.getDatatype() ) {
            case 'X': // null
              break;
            case 'F': // 32-bit float
              floats[ float_offset++ ] = inputStream.readFloat();
              break;
            case 'R': // 64-bit double
              doubles[ double_offset++ ] = inputStream.readDouble();
              break;
            case 'S': // 16-bit short
              shorts[ short_offset++ ] = inputStream.readShort();
              break;
            case 'I': // 32-bit int
              integers[ integer_offset++ ] = inputStream.readInteger();
              break;
            case 'D': // 160-bit date
              dates[ date_offset++ ] = inputStream.readDate();
              break;
            case 'L': // 8-bit text
              strings[ string_offset++ ] = inputStream.readStringMode1( column.getNumberOfElements() );
              break;
            case 'T': // 8-bit text
              strings[ string_offset++ ] = inputStream.readStringMode0( column.getNumberOfElements() );
              break;
            case 'N': // 8-bit text
              strings[ string_offset++ ] = inputStream.readStringMode2( column.getNumberOfElements() );
              break;
            case 'M': // 8-bit text
              strings[ string_offset++ ] = inputStream.readStringMode3( column.getNumberOfElements() );
              break;
            case 'K': // Triplet ID
              intArrays[ triplet_id_offset++ ] = inputStream.readTripledId();
              break;
            case 'Z': // Coordinate-List 3D, 32 bits floats
              floatArrays[ float_array_offset++ ] = inputStream.readFloatCoords3D( column.getNumberOfElements() );
              break;
            case 'Y': // Coordinate-List 3D, 64 bits floats
              doubleArrays[ double_array_offset++ ] = inputStream.readDoubleCoords3D( column.getNumberOfElements() );
              break;
            case 'C': // Coordinate-List 2D, 32 bits floats
              floatArrays[ float_array_offset++ ] = inputStream.readFloatCoords2D( column.getNumberOfElements() );
              break;
            case 'B': // Coordinate-List 2D, 64 bits floats
              doubleArrays[ double_array_offset++ ] = inputStream.readDoubleCoords2D( column.getNumberOfElements() );
              break;
            default:
              throw new IOException( "Unsupported datatype: " + columns[ i ].getDatatype() );
          }
        }
      }
    }
    catch ( EOFException e ) {
    }
    catch ( OutOfMemoryError e ) {
      // Running out of memory while decoding becomes an IOException that names the source and
      // keeps the error as its cause. An earlier end of stream is swallowed, and any rows not read
      // keep default values.
      IOException ioException = new IOException( "Not enough memory to read " + source );
      ioException.initCause( e );
      throw ioException;
    }
  }


  /**
   * Streaming layout: each array holds one entry per column, indexed by column number regardless
   * of type, and only the entry matching each column's datatype is used.
   */
  private void allocateColumnArrays() {
    int column_count = headers.getColumns().length;
    strings = new String[ column_count ];
    floats = new float[ column_count ];
    doubles = new double[ column_count ];
    shorts = new short[ column_count ];
    integers = new int[ column_count ];
    floatArrays = new float[ column_count ][];
    doubleArrays = new double[ column_count ][];
    dates = new Date[ column_count ];
    // The inner three-int arrays are replaced by whatever readTripledId returns on each row.
    intArrays = new int[column_count][3];
  }

  /**
   * Must run only once, because the per-type counts are fields that only grow; 'X' columns keep
   * slot 0 and never use it.
   */
  private void initColumnSlots() throws IOException {
    columnSlots = new int[getHeaders().getColumnCount()];

    for ( int i = 0; i < getHeaders().getColumnCount(); i++ ) {
      switch ( getHeaders().getColumn( i ).getDatatype() ) {
        case 'X': // null
          break;
        case 'F': // 32-bit float
          columnSlots[ i ] = floatCount++;
          break;
        case 'R': // 64-bit double
          columnSlots[ i ] = doubleCount++;
          break;
        case 'S': // 16-bit short
          columnSlots[ i ] = shortCount++;
          break;
        case 'I': // 32-bit int
          columnSlots[ i ] = integerCount++;
          break;
        case 'D': // 160-bit date
          columnSlots[ i ] = dateCount++;
          break;
        case 'L': // 8-bit text
        case 'T': // 8-bit text
        case 'N': // 8-bit text
        case 'M': // 8-bit text
          columnSlots[ i ] = stringCount++;
          break;
        case 'K': // Triplet ID
          columnSlots[ i ] = intArrayCount++;
          break;
        case 'Z': // Coordinate-List 3D, 32 bits floats
          columnSlots[ i ] = floatArrayCount++;
          break;
        case 'Y': // Coordinate-List 3D, 64 bits floats
          columnSlots[ i ] = doubleArrayCount++;
          break;
        case 'C': // Coordinate-List 2D, 32 bits floats
          columnSlots[ i ] = floatArrayCount++;
          break;
        case 'B': // Coordinate-List 2D, 64 bits floats
          columnSlots[ i ] = doubleArrayCount++;
          break;
        default:
          throw new IOException( "Unsupported datatype: " + getHeaders().getColumn( i ).getDatatype() );
      }
    }

    // May read an index file or scan the whole source to count rows, so the header has to be set
    // before this call.
    int row_count = getRowCount();
    strings = new String[ arraySize( stringCount, row_count ) ];
    floats = new float[ arraySize( floatCount, row_count ) ];
    doubles = new double[ arraySize( doubleCount, row_count ) ];
    shorts = new short[ arraySize( shortCount, row_count ) ];
    integers = new int[ arraySize( integerCount, row_count ) ];
    floatArrays = new float[ arraySize( floatArrayCount, row_count ) ][];
    doubleArrays = new double[ arraySize( doubleArrayCount, row_count ) ][];
    dates = new Date[ arraySize( dateCount, row_count ) ];
    intArrays = new int[arraySize( intArrayCount, row_count )][];
  }

  private int arraySize( int aSlotCount, int aRowCount ) throws IOException {
    // The product is computed as a long so that overflow is detected instead of wrapping. For
    // example, 3 slots times 1,000,000,000 rows is 3,000,000,000, above Integer.MAX_VALUE, so an
    // IOException is thrown; a negative row count is rejected too.
    long size = (long) aSlotCount * aRowCount;
    if ( aRowCount < 0 || size > Integer.MAX_VALUE ) {
      throw new IOException( "Invalid row count for " + source + ": " + aRowCount );
    }
    return (int) size;
  }
}
