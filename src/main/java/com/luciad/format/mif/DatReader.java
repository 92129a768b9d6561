/*
 * Parses the header of a .DAT attribute file and then reads every record into memory, so all later
 * getters just index into the stored arrays. The caller supplies the field definitions taken from
 * the matching .TAB file, and the header only confirms that their count agrees. Each record is
 * decoded by DatRecord using those same definitions and the given character set.
 */
package com.luciad.format.mif;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of a .DAT attribute file.
 */
class DatReader {

  private int recordCount;
  private int headerSize;
  private int recordSize;
  private String fCharacterSet;

  FieldDefinition fields[];
  private int fieldCount;
  private DatRecord records[];

  /**
   * Constructs a Dat reader from a InputStream
   *
   * @param aInputStream the input stream to be wrapped
   */
  DatReader( InputStream aInputStream, FieldDefinition[] aFieldsList, String aCharacterSet ) throws IOException {
    fCharacterSet = aCharacterSet;

    LittleEndianInputStream stream = new LittleEndianInputStream( aInputStream );

    // Read blatantly unneeded reserved bytes
    stream.readByte(); //undefined
    stream.readByte(); //undefined
    stream.readByte(); //undefined
    stream.readByte(); //undefined

    recordCount = stream.readInt();
    if ( recordCount < 0 ) {
      throw new IOException( "Invalid number of records in the .DAT file: " + recordCount );
    }
    headerSize = stream.readShort();
    recordSize = stream.readShort();
    // Example: a headerSize of 160 gives 160 / 32 - 1 = 4 fields. Any count other than the number
    // of supplied definitions aborts reading.
    fieldCount = headerSize / 32 - 1;
    if ( fieldCount != aFieldsList.length ) {
      throw new IOException( "Number of fields in the .DAT file doesn't match with the .TAB file" );
    }

    fields = aFieldsList;

    // Moves the stream to the first record by skipping what is left of the header after the twelve
    // bytes read above.
    stream.skipBytes( (int) ( headerSize - stream.getPosition() ) );

    List<DatRecord> recordList = new ArrayList<DatRecord>();
    for ( int i = 0; i < recordCount; i++ ) {
      // Records are read in file order from the wrapped stream, so the header skip must be
      // complete before this loop starts.
      recordList.add( new DatRecord( aInputStream, fields, fCharacterSet ) );
    }
    records = recordList.toArray( new DatRecord[recordList.size()] );
  }

  FieldDefinition[] getFields() {
    return fields;
  }

  Object[] getRecordValues( int aIndex ) {
    return records[aIndex].getValues();
  }

  String[] getFeatureNames() {
    String[] list = new String[fieldCount];
    for ( int i = 0; i < fieldCount; i++ ) {
      list[i] = new String( fields[i].fName );
    }

    return list;
  }

  Class[] getFeatureClasses() {
    Class[] list = new Class[fieldCount];
    // With zero records every entry stays null. Otherwise the classes come from the first record's
    // decoded values.
    if ( recordCount > 0 ) {
      DatRecord record = records[0];
      Object[] features = record.getValues();
      for ( int i = 0; i < fieldCount; i++ ) {
        list[i] = features[i].getClass();
      }
    }

    return list;
  }

  /**
   * Read a string terminated with a zero from a byte array
   *
   * @param bytes The array that will be converted to a Java string.
   * @return a Java string
   */
  private String readNullTerminated( byte[] bytes ) {
    int i;
    for ( i = 0; i < bytes.length && bytes[i] != (byte) 0; i++ ) {
      ;
    }

    return new String( bytes, 0, i );
  }

}
