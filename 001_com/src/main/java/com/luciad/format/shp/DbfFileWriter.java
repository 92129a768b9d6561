package com.luciad.format.shp;

import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdDataOutputStream;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Attribute writer for the shapefile format
 */

class DbfFileWriter implements ILcdOutputStreamFactoryCapable {

  /** Private logger instance to log useful messages */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( DbfFileWriter.class.getName() );

  /** The default is the file, see setOutputStreamFactory */
  private ILcdOutputStreamFactory outputStreamFactory;

  /** Name of the dbf *.dbf file */
  private String fFileName = null;

  private OutputStream outputStream     = null;
  private DbfWriterField[] fieldSpecs      = null;

  /**
   * setHeaderDateToNow always resets this to 0x03.
   */
  private byte  version               = 0x03; // dBase III
  private byte  lastUpdateYear        = 0x00;
  private byte  lastUpdateMonth       = 0x00;
  private byte  lastUpdateDay         = 0x00;

  private int   recordCount           = 0x00;
  /**
   * Fields and records accumulate in memory, and nothing is written until write(). fieldCount must
   * stay equal to fieldList.size().
   */
  private Vector fieldList            = new Vector();
  private Vector recordList           = new Vector();
  private short fieldCount            = 0;

  private String fCharacterSet = "windows-1252";
  private boolean trimStringValues = true;

  DbfFileWriter(boolean aTrimStringPropertyValues) {
    trimStringValues = aTrimStringPropertyValues;
  }

  void setCharacterSet(String aCharacterSet) {
    fCharacterSet = aCharacterSet;
  }

  /**
   * {@code outputStreamFactory} to use
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory ) {
    outputStreamFactory = aOutputStreamFactory;
  }

  void setFileName(String aString) {
    fFileName = aString;
  }

  /**
   * Sets all the data related to the last modification of the .dbf file.
   */
  private void setHeaderDateToNow() {
    version = 0x03; // only writing dBASE III

    Date today                    = new Date( System.currentTimeMillis() );
    Calendar gregorian_calendar = new GregorianCalendar();
    gregorian_calendar.setTime( today );
    // setting last update year.
    int year = gregorian_calendar.get( Calendar.YEAR );
    lastUpdateYear = (byte)( year - 1900 );
    // Calendar.MONTH is 0-based, hence the +1 to get 1..12.
    lastUpdateMonth = (byte)( gregorian_calendar.get( Calendar.MONTH ) + 1);
    lastUpdateDay = (byte)( gregorian_calendar.get( Calendar.DATE ) );
  }

  /**
   * Uses the factory's stream if one is set, otherwise a plain file. The stream is closed and
   * cleared in finally, even when writing fails.
   */
  void write() throws IOException {

    try {
      outputStream =
        outputStreamFactory != null ? outputStreamFactory.createOutputStream( fFileName ) :
        new FileOutputStream( fFileName );
      setHeaderDateToNow();
      writeFileHeader();
      // and write the record data
      writeRecords( outputStream );

    }
    finally {
      if ( outputStream != null ) {
        outputStream.close();
        outputStream = null;
      }
    }
  }

  /**
   * Writes the .dbf file header, including the field descriptors.
   */
  private void writeFileHeader() throws IOException {

    //setting up the header for the .dbf file
    setHeaderDateToNow();

    //we are writing a header..

    TLcdDataOutputStream out = new TLcdDataOutputStream( outputStream );

    out.writeByte( version );
    out.writeByte( lastUpdateYear );
    out.writeByte( lastUpdateMonth );
    out.writeByte( lastUpdateDay );

    out.writeLIInt( recordCount );

    // fieldSpecs is fixed here and reused by writeRecords, so the header must be written first.
    int number_of_fields = fieldList.size();

    fieldSpecs = new DbfWriterField[number_of_fields];

    fieldList.toArray( fieldSpecs );

    // Must agree with the reader's (headerLength - 33) / 32; e.g. 3 fields give 32 + 96 + 1 = 129.
    short header_length = (short)( 32     // defining space for the General header
                                   + 32 * number_of_fields // field array size
                                   + 1 ); // header terminator

    // recordLength calculation, plus 1 for the deletion flag
    short record_length = 1;
    // E.g. field lengths 10 and 5 give a record length of 16.
    for ( int field_index = 0; field_index < number_of_fields; field_index++ ) {
      record_length += fieldSpecs[field_index].length;
    }
    // Header bytes 8 to 11. With the first eight bytes they fill 12 bytes, and the 20 zeros below
    // complete the 32-byte header.
    writeShort( header_length, outputStream );
    writeShort( record_length, outputStream );

    // writing in the reserved bytes from 12 to 31 (filled with zeros)
    writeZeros( 20, outputStream );

    // Each descriptor is 32 bytes: 10 name bytes, a NUL, the type, 4 zeros, the length, the
    // decimal count and 14 zeros. This matches what the reader skips.
    for ( int field_index = 0; field_index < number_of_fields; field_index++ ) {
      DbfWriterField field = fieldSpecs[field_index];
      if ( field.name.length() > 10 ) {
        sLogger.warn( "Field name '" + field.name + "' is too long to be stored in dBase IV -- truncating to 10 bytes." );
      }
      // every fieldName string needs to be 10 characters long,
      // padding up with zeros at the end.
      // characters other than letters, digits and spaces are replaced by an underscore
      for (int characterIndex = 0; characterIndex < 10; characterIndex++) {
        char c;
        if (characterIndex < field.name.length()) {
          c = field.name.charAt(characterIndex);
          if (0x20 != c && !Character.isLetterOrDigit(c)) {
            c = '_';
          }
        } else {
          c = 0; // padding up with zeros
        }

        out.writeByte(c);
      }
      out.writeByte( 0 ); // closing zero of the string
      out.writeByte( field.type );
      // next 32-bit number 0x00000000 must be filled
      writeZeros( 4, outputStream );
      out.writeByte( field.length );
      out.writeByte( field.decimalCount );
      // writing in the last 14 reserved zero bytes
      writeZeros( 14, outputStream );
    }
    // header terminator
    out.writeByte( 0xD );
  }

  /**
   * Writes all the data that comes after the .dbf file header.
   */
  private void writeRecords( OutputStream aOut ) throws IOException {

    // A space in the first byte marks the record as not deleted; the reader exposes this byte as
    // the Status field.
    byte[] record_prefix = { (byte)0x20 }; // empty reserved byte added at the start

    for ( int record_idx = 0; record_idx < recordList.size(); record_idx++ ) {
      // for all the features that we want to write
      Object[] data = (Object [] )recordList.get( record_idx );
      // writing the prefix byte before we can start
      aOut.write( record_prefix );
      //writing out the attributes of one feature
      for ( int field_idx = 0; field_idx < fieldSpecs.length; field_idx++ ) {
        DbfWriterField field = fieldSpecs[field_idx];
        Object feature = data[field_idx];
        // Starts zero-filled, so text shorter than the field is padded with NUL bytes, not spaces.
        byte[] final_data = new byte[field.length];
        switch ( field.type ) {
          case 'C':
            if (feature != null) {
              String str = feature.toString();

              if (feature instanceof Boolean) {
                final_data[0] = (byte)(((Boolean)feature) ? 'T' : 'F');
              } else {
                // Truncate the string if necessary.
                // When using a multi-byte character set, one character can use up more than one byte.
                str = truncateToBytes(str, 254);

                byte[] string_data;
                if (trimStringValues) {
                  string_data = str.trim().getBytes(fCharacterSet);
                } else {
                  string_data = str.getBytes(fCharacterSet);
                }
                int field_end = Math.min( final_data.length, string_data.length );
                System.arraycopy( string_data, 0, final_data, 0, field_end );
              }
            }
            else {
              Arrays.fill( final_data, 0, final_data.length, (byte) 0x20);
            }
            break;

          case 'N':
            if (feature == null) {
              Arrays.fill( final_data, 0, final_data.length, (byte) 0x20);
              break;
            }
            String str = feature.toString();

            byte[] string_data = str.getBytes(fCharacterSet);

            // Numbers are right-aligned with leading spaces; e.g. "42" in a 6-byte field becomes
            // four spaces then 42. Text longer than the field keeps only its first bytes.
            int start = Math.max( 0, final_data.length - string_data.length );
            Arrays.fill( final_data, 0, start, (byte) 0x20);
            System.arraycopy( string_data, 0, final_data, start,
                              Math.min( string_data.length, final_data.length));
            break;

          // Only C and N are writable; any other type fails here, at write time, not in addField.
          default:
            throw new IllegalArgumentException( "Invalid Field type: " + field.type );
        }
        // writing into the stream the final_data of one field value
        aOut.write( final_data );
      }
    }
  }

  /**
   * Drops one trailing char at a time until the encoded form fits. E.g. in UTF-8, a string ending
   * in a two-byte char loses that whole char to get under the limit.
   */
  private String truncateToBytes(String aFeatureString, int length) throws UnsupportedEncodingException {
    while (aFeatureString.getBytes(fCharacterSet).length > length) {
      aFeatureString = aFeatureString.substring(0, aFeatureString.length() - 1);
    }
    return aFeatureString;
  }

  /**
   * Private nested class to simplify the writing of the .dbf file field
   * specification part.
   */
  private static class DbfWriterField {

    String name                 = null;
    short  length               = 0;
    byte   type                 = (byte)'C';
    byte   decimalCount         = 0x00;

    /**
     * D fields are forced to length 8 with no decimals, whatever was passed.
     */
    public DbfWriterField( String aName, char aType, int aFieldLength, int aDecimalCount ) {
      name = aName;
      type = (byte)(aType);
      length = (short)aFieldLength;
      decimalCount = (byte)aDecimalCount;

      fixDateLength();
    }

    private void fixDateLength() {
        // dates are stored as YYYYMMDD and take 8 bytes.
        if (type == 'D') {
          if (length != 8 || decimalCount != 0) {
            length = 8;
            decimalCount = 0;
          }
        }
    }
  }

  /**
   * Adds a field specification.
   */
  void addField( String aName, char aType, int aFieldLength, int aDecimalCount ) {
    // increasing the number of added fields
    fieldCount++;
    DbfWriterField field = new DbfWriterField( aName, aType, aFieldLength, aDecimalCount );
    fieldList.add( field );
  }

  /**
   * The check compares against the fields added so far, so add all fields before the first record.
   * A record accepted earlier would be too short for writeRecords.
   */
  void addRecord( Object[] aDataArray ) throws IllegalArgumentException {
    if ( aDataArray.length != fieldCount ) {
      throw new IllegalArgumentException( "You should provide data for every field" );
    }
    recordList.add( aDataArray );
    recordCount++;
  }

  /**
   * Writes a little-endian short into the output stream.
   */
  private void writeShort( short aShort, OutputStream aOut ) throws IOException {
    // Little-endian; e.g. 129 becomes 0x81 0x00.
    byte[] w = new byte[2];
    w[1] = (byte)( ( ( aShort >> 8 ) & 0xFF ) );
    w[0] = (byte)( aShort & 0xFF );
    aOut.write( w, 0, 2 );
  }

  /**
   * Adds an x amount of zeros into the output stream.
   */
  private void writeZeros( int aNumberOfBytes, OutputStream aOut ) throws IOException {
    for (int i = 0; i < aNumberOfBytes; i++) {
      aOut.write(0);
    }
  }

}
