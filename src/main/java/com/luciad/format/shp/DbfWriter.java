package com.luciad.format.shp;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.io.EndianDataOutput;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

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
 * DBF files are written in an INTEL-specific way using
 * the little-endian method where the numeric data is
 * stored with the least significant byte first 
 */
class DbfWriter implements OutputStreamFactoryAware{

  /**
   * Not final, because setClassTraceOn and setTraceOn replace this logger.
   */
  private static Logger sLogger = LoggerFactory.getLogger( DbfWriter.class.getName() );

  static void setClassTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTraceAll( sLogger, aTraceOn );
  }

  final void setTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.withTracedObject( sLogger, this, aTraceOn );
  }

  final boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private OutputStreamFactory outputStreamFactory;

  // Used to generate the right header
  private String fileName = null;
  private OutputStream outputStream = null;
  private DbfField[] fields = null;

  // byte 0: version
  private byte version = 3;
  //byte 1: year of last update
  private byte year = 0;
  //byte 2: month of last update
  private byte month = 0;
  //byte 3: day of last update
  private byte day = 0;
  //bytes 4-7 number of records in table
  private int recordCount = 0;

  /**
   * Field definitions in the order added; record values are matched to them by index.
   */
  private Vector fieldList = new Vector();
  private Vector records = new Vector();

  /**
   * Number of fields
   */
  private short fieldCount = 0;  

  /**
   * Charset to use for encoding string-values
   */
  private String charset = "windows-1252";
  
  private boolean trimValues = true;
    
  DbfWriter(boolean aTrimValues) {
    trimValues = aTrimValues;
  }
  
  void setCharset(String aCharset){
    charset = aCharset;
  }

  /**
   * Sets the OutputStreamFactory that will be used to create new OutputStreams
   *
   * @param aOutputStreamFactory a new OutputStreamFactory to use
   */
  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Returns the OutputStreamFactory currently in use.
   *
   * @return the OutputStreamFactory currently in use.
   */
  @Override
  public OutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  void reset() {

    fileName = null;
    outputStream = null;
    fields = null;
    fieldList.clear();
    records.clear();
    fieldCount = 0;
    recordCount = 0;

  }

  void setFileName(String aFileName) {
    fileName = aFileName;
  }

  public String getFileName() {
    return fileName;
  }

  // Set info about the current date and version, so it's valid
  private void setCurrentDate() {
    version = 0x03;
    Date today = new Date( System.currentTimeMillis() );
    Calendar cal = new GregorianCalendar();
    cal.setTime( today );
    // One byte cannot hold a full year, so the year is stored as an offset from 1900 (assuming a
    // year past 2000); for 2024 this gives 124.
    year = (byte)( cal.get( Calendar.YEAR ) - 1900);
    // Calendar.MONTH counts from 0, and the file counts months from 1.
    month = (byte)( cal.get( Calendar.MONTH ) + 1);
    day = (byte)cal.get( Calendar.DAY_OF_MONTH );
  }

  void writeFile() throws IOException {
    try {

      // Without a factory the file name is used directly as a local path.
      outputStream = outputStreamFactory != null ? outputStreamFactory.createOutputStream(fileName) : new FileOutputStream(fileName);
      setCurrentDate();
      writeHeader();
      writeRecords( outputStream );

    } finally {
      // The stream is closed even when writing fails, and it is cleared so a later call does not
      // reuse it.
      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }
    }

  }

  private void writeHeader() throws IOException {

    setCurrentDate();

    EndianDataOutput dataOutput = new EndianDataOutput(outputStream);

    dataOutput.writeByte(version);
    dataOutput.writeByte(year);
    dataOutput.writeByte(month);
    dataOutput.writeByte(day);
    dataOutput.writeIntLittleEndian( recordCount );

    // The fields array is rebuilt from fieldList here, and writeRecords depends on it, so the
    // header must be written before the records.
    int numberOfFields = fieldList.size();
    fields =  new DbfField[numberOfFields];
    fieldList.toArray( fields );

    // bytes 8-9               -- length of the header structure
    short headerLength = (short)(32 + (32 * numberOfFields) + 1);
    // bytes 10-11             -- length of a record */
    short recordLength = 1;
    for (int i=0; i<numberOfFields; i++) {
      // The sum is cast to short, so a very large total record length wraps around.
      recordLength = (short)(recordLength + fields[i].length);
    }

    // Both values are written low byte first, as the reader expects.
    writeShort( headerLength, outputStream );
    writeShort( recordLength, outputStream );

    // reserved
    writeZeros( 20, outputStream );

    for (int i=0; i<numberOfFields; i++ ) {

      DbfField field = fields[i];

      // 0-10 -- field name with a maximum of 10 characters. If less than 10, it is padded with null characters 
      
      if (field.name.length() > 10) {
        sLogger.warn("Field name '" + field.name + "' is too long to be stored in dBase IV -- truncating to 10 bytes.");
      }

      // Store up to 10 characters of the title. Other characters are ignored.
      // The label may be all lower-case or even contain spaces. The resulting label will contain letters, digits, spaces and '_' only
      for (int j = 0; j < 10; j++) {
        char fieldChar;
        if (j < field.name.length()) {
          char currentChar = field.name.charAt(j);
          // Any character that is not a letter, digit or space is written as '_', and only the low
          // byte of each char is stored.
          if (' ' == currentChar || (Character.isLetterOrDigit(currentChar))) {
            fieldChar = currentChar;
          } else {
            fieldChar = '_';
          }
        } else {
          fieldChar = 0;
        }

        dataOutput.writeByte(fieldChar);
      }
      dataOutput.writeByte(0); // char 11: reservedfield

      //11      -- field type (C, D, F, L, M or N) 
      dataOutput.writeByte(field.type);

      // 12 - 15 -- field data address. Address is set in memory; not useful on disk. Other than debug . 
      writeZeros(4, outputStream);

      // 16       -- field length in bytes 
      dataOutput.writeByte(field.length);

      // 17       -- field decimal count in binary, indicating where the decimal is located 

      dataOutput.writeByte(field.decimalCount);

      // 18       -- for dBASE IV compatibility -- reserved
      // 19       -- undocumented; the stored value doesn't seem to be defined.
      // 20       -- dBASE IV work area ID -- not useful to us 
      // 21       -- low byte's multicheck field
      // 22       -- high byte's multicheck field
      // 23       -- field creation flags; NetWare and MultiUser files
      // 24-26    -- reserved
      // 27       -- field index flag; corresponds to field MDX flag -- automatically build that index upon open
      writeZeros( 14, outputStream );

    }

    // Store the header terminator
    dataOutput.writeByte( 0x0D );

  }

  private void writeRecords( OutputStream anOutputStream ) throws IOException {

    int numberOfRecords = records.size();
    
    // Write all records
    byte[] deletionFlag = { (byte)' ' };
    for (int i = 0; i < numberOfRecords; ++i) {
      Object[] recordData = (Object[])records.elementAt( i );
      anOutputStream.write( deletionFlag );
      for (int j = 0; j < fields.length; j++) {
        DbfField field = fields[j];
        Object value = recordData[j];
        // Collect the bytes. The values are padded to the total length of the field.
        byte[] bytes = new byte[field.length];
        switch( field.type ) {
          case 'C':
            if( value != null ) {
              // For all non-null values, use the toString()
              String valString = value.toString();
              // Include support for boolean types!
              if (value instanceof Boolean) {
                // Only the first byte is set to 'T' or 'F'; the rest of the field stays zero.
                bytes[0] = (byte)( ( (Boolean)value ).booleanValue() ? 'T' : 'F' );
              } else {
                // String values in DBase can have at most 254 characters
                // For now, just clip!!!
                valString = truncateToBytes( valString, 254);
                byte[] strBytes;

                // trim the value
                if (trimValues)
                  strBytes = valString.trim().getBytes(charset);
                else
                  strBytes = valString.getBytes(charset);

                // align value to the left
                System.arraycopy( strBytes, 0, bytes, 0, Math.min( bytes.length, strBytes.length ) );
              }
            } else {
              Arrays.fill( bytes, 0, bytes.length, (byte)' ' );
            }
            break;
          case 'N':
            // A null (undefined) value is written as spaces only
            byte[] numBytes = ( value == null ? "" : value.toString() ).getBytes(charset);
            // Fill the unsued space with spaces
            int offset = Math.max( 0, bytes.length - numBytes.length );
            Arrays.fill( bytes, 0, offset, (byte)' ' );
            // Right align the numbers
            System.arraycopy( numBytes, 0, bytes, offset, Math.min( numBytes.length, bytes.length ) );
            break;
          default:
            // Only C and N are written; a D field declared elsewhere fails here.
            throw new IllegalArgumentException("Invalid Field type: " + field.type);
        }
        // Now write the bytes
        anOutputStream.write( bytes );
      }
    }
    
  }
  
  /**
   * Returns a substring of the specified aString so it's length in bytes 
   * does not exceed aNbBytes.     
   * 
   * @param aString String 
   * @param aNbBytes int So the returned String will have a maximum of aNbBytes bytes 
   * @return String A substring of the specified aString containing no more than aNbBytes bytes.
   * @throws UnsupportedEncodingException
   */
  private String truncateToBytes(String aString, int aNbBytes) throws UnsupportedEncodingException {    
    byte[] bytes = aString.getBytes( charset );
    /*
     * When String uses more than aNbBytes bytes then keep chopping the 
     * last letter of this String until its does not occupies more than 
     * aNbBytes bytes.
     */
    while( bytes.length > aNbBytes ){
    	// One char is removed at a time until the bytes fit, which keeps multibyte characters
    	// whole.
    	aString = aString.substring(0, aString.length() -1);
    	bytes = aString.getBytes( charset );    	
    }
    return aString;
  }
  
  /*
   * add a field
   *
   * @param aName - name (description) of the field
   * @param aType - fieldtype; C=string or N=numeric
   * @param aLength - length of the field
   */ 
  void addField(String aName, char aType, int aLength, int aDecimalCount) {

    // fieldCount is what addRecord checks, so every field must be added before any record.
    fieldCount++;
    DbfField field = new DbfField(aName, aType, aLength ,aDecimalCount);
    fieldList.add(field);

  }


  /*
   * add a record
   *
   * @param record as array of objects.
   */
  void addRecord(Object record[]) throws IllegalArgumentException {

    // A record that is too short or too long is rejected, and nothing is added.
    if (record.length != fieldCount) {
      throw new IllegalArgumentException("You should provide data for every field");
    }

    records.add( record );
    recordCount++;
    
  }

  /*
   * Write value to current position in stream
   */
  private void writeShort( short aValue, OutputStream aStream ) throws IOException {

    byte[] hdr = new byte[2];
    // The value is split into two bytes, low byte first.
    hdr[1] = (byte)( aValue  >> 8 & 0xFF );
    hdr[0] = (byte)( aValue         & 0xFF );

    aStream.write( hdr, 0, 2 );

  }

  /*
   * Write zeros to current position in stream
   */
  private void writeZeros( int aNbZeros, OutputStream aStream ) throws IOException {
    for (int j=0; j<aNbZeros; j++)
      aStream.write( (byte)0 );
  }

  public static void main(String args[]) throws IOException {

    DbfWriter writer = new DbfWriter(true);
    writer.setTraceOn(true);

    writer.setFileName("c:/temp/myDB.dbf");

    writer.addField("COUNTRY890123", 'C', 30 ,0);
    writer.addField("ABBRF", 'C', 5 ,0);
    writer.addField("NUMBER", 'N', 5 ,2);
    writer.addField("SECOND", 'C', 5 ,0);
    writer.addRecord(new Object[]{"Portugal", "P", Float.valueOf(12.53F), Integer.valueOf(25631)});
    writer.addRecord(new Object[]{"Andorrass", "AsD", Float.valueOf(-1.50F), Integer.valueOf(98631)});
    writer.addRecord(new Object[]{"Monaco", "MC", "123.2", Integer.valueOf(25631)});
    writer.addRecord(new String[]{"San Marino", "SM", "12345", "4587"});

    writer.setCurrentDate();
    writer.writeFile();
  }

}
