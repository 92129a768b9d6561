/*
 * Decodes one attribute record from the stream into an array of Java values, one per field
 * definition and in the same order. A leading space byte marks a record whose fields are read
 * according to each field's type. Any other leading byte gives type-dependent default values, and
 * the field bytes are skipped. Text fields are cut at the first zero byte and decoded with the
 * optional character set.
 */
package com.luciad.format.mif;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Represents a record associated to a geometry.
 */
class DatRecord {

  Object[] values;

  private String fCharacterSet;

  /**
   * Constructs a record from an input stream
   *
   * @param aStream input stream to read the features from
   */
  DatRecord( InputStream aStream, FieldDefinition[] aFieldList, String aCharacterSet ) throws IOException {
    fCharacterSet = aCharacterSet;

    LittleEndianInputStream stream = new LittleEndianInputStream( aStream );
    values = new Object[aFieldList.length];
    // The first byte is always consumed, and a space means the field data follows in full.
    if ( (char) stream.readByte() == ' ' ) {
      byte[] bytes = null;
      for ( int i = 0; i < aFieldList.length; i++ ) {
        switch ( aFieldList[i].type ) {
        case FieldDefinition.TYPE_STRING:
          bytes = new byte[aFieldList[i].fLength];
          stream.read( bytes );
          values[i] = decodeString( bytes );
          break;
        case FieldDefinition.TYPE_SHORT:
          values[i] = new Short( stream.readShort() );
          break;
        case FieldDefinition.TYPE_INT:
          values[i] = new Integer( stream.readInt() );
          break;
        case FieldDefinition.TYPE_DOUBLE:
          values[i] = new Double( stream.readDouble() );
          break;
        case FieldDefinition.TYPE_FLOAT:
          bytes = new byte[aFieldList[i].fLength];
          stream.read( bytes );
          // Floating values stored as text are parsed with Double.valueOf. Text that is not
          // numeric throws NumberFormatException, which is not caught here.
          values[i] = Double.valueOf( decodeString( bytes ) );
          break;
        case FieldDefinition.TYPE_BOOLEAN:
          values[i] = new Boolean( stream.readByte() != 0 );
          break;
        case FieldDefinition.TYPE_DATE: {
          int year = stream.readInt( 2 );
          int month = stream.readByte();
          int day = stream.readByte();
          Calendar calendar = new GregorianCalendar();
          calendar.set( year, month, day );
          values[i] = calendar;
        }
        break;
        case FieldDefinition.TYPE_DATETIME: {
          int year = stream.readInt( 2 );
          int month = stream.readByte();
          int day = stream.readByte();
          int ms = stream.readInt();

          // Splits milliseconds since midnight into clock fields. For example, 45296000 ms gives
          // hour 12, minutes (45296 - 43200) / 60 = 34 and seconds 45296 - 43200 - 2040 = 56.
          int hour = ms / 3600000;
          int minutes = ( ms / 1000 - hour * 3600 ) / 60;
          int seconds = ms / 1000 - hour * 3600 - minutes * 60;
          Calendar calendar = new GregorianCalendar();
          calendar.set( year, month, day, hour, minutes, seconds );
          values[i] = calendar;
        }
        break;
        case FieldDefinition.TYPE_NULL:
          values[i] = null;
          break;
        }
      }
    } else {
      int skip = 0;
      for ( int i = 0; i < aFieldList.length; i++ ) {
        // Totals the declared byte lengths so the whole record body can be skipped at once. For
        // lengths 10, 4 and 8 the stream moves 22 bytes.
        skip = skip + aFieldList[i].fLength;
        switch ( aFieldList[i].type ) {
        case FieldDefinition.TYPE_STRING:
          values[i] = "";
          break;
        case FieldDefinition.TYPE_SHORT:
          values[i] = new Short( (short) 0 );
          break;
        case FieldDefinition.TYPE_INT:
          values[i] = new Integer( 0 );
          break;
        case FieldDefinition.TYPE_DOUBLE:
          values[i] = new Float( 0.0F );
          break;
        case FieldDefinition.TYPE_FLOAT:
          values[i] = new Float( 0.0F );
          break;
        case FieldDefinition.TYPE_BOOLEAN:
          values[i] = Boolean.FALSE;
          break;
        case FieldDefinition.TYPE_DATE:
          values[i] = new GregorianCalendar();
          break;
        case FieldDefinition.TYPE_NULL:
          values[i] = null;
          break;
        }
      }
      stream.skipBytes( skip );
    }

  }

  Object[] getValues() {
    return values;
  }

  /**
   * Read a string terminated with a zero from a byte array
   *
   * @param bytes The array that will be converted to a Java string.
   * @return a java string
   */
  private String decodeString( byte[] bytes ) {
    int i;
    // Stops at the first zero byte or at the array end. Bytes 'A','B',0,'C' decode to "AB", and a
    // buffer without zeros is used whole.
    for ( i = 0; i < bytes.length && bytes[i] != (byte) 0; i++ ) {
      ;
    }
    // An unknown character set name falls back to the platform default encoding instead of failing
    // the read.
    if ( fCharacterSet != null ) {
      try {
        return new String( bytes, 0, i, fCharacterSet );
      } catch ( UnsupportedEncodingException e ) {
        // use default character set.
        return new String( bytes, 0, i );
      }
    }
    return new String( bytes, 0, i );
  }
}
