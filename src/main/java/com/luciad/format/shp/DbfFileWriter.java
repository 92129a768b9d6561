/*
 * Collects field definitions and rows in memory and writes them out in one pass as a dBASE table.
 * Callers add every field with addField, then each row with addRecord, set a file name and call
 * writeFile. writeFile opens the stream, writes the header, which also builds the fields array the
 * record writer reads, then writes all rows and closes the stream. reset clears names, fields and
 * rows so the same instance can build another table, while the character set, trim flag and stream
 * factory are kept.
 */
package com.luciad.format.shp;

import com.luciad.internal.util.logging.TLinFilteredLogger;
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
 * Utility class for DBF file handling.
 */
class DbfFileWriter implements ILcdOutputStreamFactoryCapable {

  /**
   * Holds one column's definition as it goes into the header; length and decimal count are
   * narrowed to short and byte.
   */
  private static class FieldDescriptor {
    String name = null;
    short length = 0;
    byte type = (byte) 'C';
    byte decimalCount = 0;

    public FieldDescriptor(String aName, char aType, int aFieldLength, int aDecimalCount) {
      name = aName;
      type = (byte) aType;
      length = (short) aFieldLength;
      decimalCount = (byte) aDecimalCount;

      // Runs after the fields are set, so a 'D' column always ends up 8 long with no decimals,
      // whatever the caller passed.
      normalizeDateLength();
    }

    /**
     * Date fields should all be 8 bytes long.
     */
    private void normalizeDateLength() {
      if (type == 'D' && (length != 8 || decimalCount != 0)) {
        length = 8;
        decimalCount = 0;
      }
    }


  }

  /**
   * Static, so the logger chosen through setClassTraceOn or setTraceOn is shared by every
   * instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DbfFileWriter.class.getName());

  static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  final void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  final boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcdOutputStreamFactory outputStreamFactory;
  private String fFileName = null;
  private OutputStream outputStream = null;
  /**
   * Null until writeFileHeader copies fieldList into it; writeRecords indexes this array, so rows
   * can only be written after the header.
   */
  private FieldDescriptor[] fields = null;

  private byte version = 3; // default version
  private byte lastUpdateYear = 0;
  private byte lastUpdateMonth = 0;
  private byte lastUpdateDay = 0;
  /**
   * Kept equal to the size of recordList by addRecord and reset; the header writes this count.
   */
  private int recordCount = 0;

  private Vector fieldList = new Vector();
  private Vector recordList = new Vector();
  /**
   * Kept equal to the size of fieldList; addRecord checks each row's length against it.
   */
  private short fieldCount = 0;
  /**
   * Used for every string encoding, in truncation as well as output; an unknown name fails the
   * write with UnsupportedEncodingException.
   */
  private String fCharacterSet = "windows-1252";

  private boolean trimStringValues = true;

  /***
   * Creates a DbfFileWriter
   *
   * @param aTrimStringPropertyValues indicates whether string values will be trimmed or not
   */
  DbfFileWriter(boolean aTrimStringPropertyValues) {
    trimStringValues = aTrimStringPropertyValues;
  }

  /**
   * Let you put a non default Character set like Cp850 or other dependind on the operating system
   * on which the file will be read.
   *
   * @param aCharacterSet according to the standard definition in the {@link java.nio.charset.Charset class.}
   */
  void setCharacterSet(String aCharacterSet) {
    fCharacterSet = aCharacterSet;
  }


  /**
   * This method can be used if the writer writes to an output stream that is not a file.
   *
   * @param aOutputStreamFactory the output stream factory
   */
  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Returns the output stream factory. Returns <code>null</code> when no factory is specified.
   */
  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * The character set, trim flag and stream factory are not touched, so they carry over to the
   * next table.
   */
  void reset() {
    fFileName = null;
    outputStream = null;

    fields = null;

    fieldList.clear();
    recordList.clear();

    fieldCount = 0;
    recordCount = 0;
  }

  /**
   * Set the .dbf file name.
   *
   * @param aString the name of the file you intend to write to during {@link #writeFile()}
   */
  void setFileName(String aString) {
    fFileName = aString;
  }

  /**
   * Get the .dbf file name.
   */
  public String getFileName() {
    return fFileName;
  }

  /**
   * The year is stored as years since 1900 and the month is shifted to 1 through 12, each narrowed
   * to one byte; version is also set back to 3.
   */
  private void updateLastUpdateDate() {
    version = 3;
    Date today = new Date(System.currentTimeMillis());
    Calendar gregorian_calendar = new GregorianCalendar();
    gregorian_calendar.setTime(today);

    int year = gregorian_calendar.get(Calendar.YEAR);
    lastUpdateYear = (byte) (year - 1900);
    lastUpdateMonth = (byte) (gregorian_calendar.get(Calendar.MONTH) + 1); // months enumerate from 0 through 11
    lastUpdateDay = (byte) gregorian_calendar.get(Calendar.DATE);
  }


  /**
   * Write out the .dbf file. You have to call this method explicitly when you
   * have added all records using {@link #addRecord(Object[])}
   */
  void writeFile() throws IOException {
    // Needs a file name the factory or FileOutputStream accepts, and all fields and rows already
    // added. If a later step throws, the finally block still closes the partly written output and
    // clears the field.
    try {
      outputStream = outputStreamFactory != null ? outputStreamFactory.createOutputStream(fFileName) : new FileOutputStream(fFileName);
      updateLastUpdateDate();

      writeFileHeader();

      writeRecords(outputStream);
    } finally {
      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }
    }
  }

  /**
   * Writes version, date, record count, the two lengths, one 32-byte descriptor per field and a
   * terminator, in that order. The header length counts 32 fixed bytes, 32 per field and the
   * terminator, so 4 fields give 32 + 128 + 1 = 161. The record length starts at 1 for the
   * one-byte prefix writeRecords puts before each row, so fields of 30, 5, 5 and 5 give 46.
   */
  private void writeFileHeader() throws IOException {
    updateLastUpdateDate();

    TLcdDataOutputStream out = new TLcdDataOutputStream(outputStream);
    out.writeByte(version);
    out.writeByte(lastUpdateYear);
    out.writeByte(lastUpdateMonth);
    out.writeByte(lastUpdateDay);
    out.writeLIInt(recordCount);

    // Field order in the header follows the order of addField calls, which is also the order
    // values are taken from each row array.
    int number_of_fields = fieldList.size();
    fields = new FieldDescriptor[number_of_fields];
    fieldList.toArray(fields);

    short header_length = (short) (32 + 32 * number_of_fields + 1);
    short record_length = 1;
    for (int field_index = 0; field_index < number_of_fields; field_index++) {
      record_length += fields[field_index].length;
    }

    // Both lengths go out low byte first through writeShort.
    writeShort(header_length,outputStream);
    writeShort(record_length,outputStream);

    // reserved block of 20 bytes
    writeZeroBytes(20, outputStream);

    for (int field_index = 0; field_index < number_of_fields; field_index++) {
      FieldDescriptor field = fields[field_index];

      // name of the field: 10 bytes.
      for (int characterIndex = 0; characterIndex < 10; characterIndex++) {
        char c;
        // Names longer than 10 characters are cut, e.g. COUNTRY890123 becomes COUNTRY890; shorter
        // ones are padded with zero bytes.
        if (characterIndex < field.name.length()) {
          c = field.name.charAt(characterIndex);
          // characters other than spaces, letters and digits are replaced by underscores
          if (' ' != c && !Character.isLetterOrDigit(c)) {
            c = '_';
          }
        } else {
          c = 0;  // padding
        }
        out.writeByte(c);
      }
      // An eleventh zero byte always follows, so even a full 10-character name is terminated.
      out.writeByte(0);

      // field type
      out.writeByte(field.type);

      // four reserved bytes
      writeZeroBytes(4, outputStream);

      // GOTCHA: field lengths >255 bytes not supported, so no need for 2-byte ints.
      out.writeByte(field.length);
      out.writeByte(field.decimalCount);

      // 14 reserved bytes
      writeZeroBytes(14, outputStream);

    }

    out.writeByte(0x0d); // terminator
  }

  /**
   * Each row is a space followed by exactly field.length bytes per field, matching the record
   * length in the header. A type other than 'C' or 'N', such as 'D', throws
   * IllegalArgumentException after the header and any earlier rows were already written.
   */
  private void writeRecords(OutputStream aOut) throws IOException {
    byte[] record_prefix = {(byte) ' '};

    for (int record_idx = 0; record_idx < recordList.size(); record_idx++) {
      Object[] data = (Object[]) recordList.get(record_idx);
      aOut.write(record_prefix);

      for (int field_idx = 0; field_idx < fields.length; field_idx++) {
        FieldDescriptor field = fields[field_idx];
        Object feature = data[field_idx];
        // Starts as zero bytes, so any part of a character field the value does not fill stays
        // zero rather than space.
        byte[] final_data = new byte[field.length];

        switch (field.type) {
        case 'C':
          // Character field: 1 byte per character.
          if (feature != null) {
            String str = feature.toString(); // this works well for Boolean and String objects
            if (feature instanceof Boolean) {
              // A Boolean fills only the first byte with T or F, so the field needs a length of at
              // least 1.
              final_data[0] = (byte) (((Boolean) feature).booleanValue() ? 'T' : 'F');
            } else {
              // we're writing text
              // truncate to bytes
              str = truncateToBytes(str, 254);
              // The 254-byte cut is measured in the chosen character set, so multi-byte characters
              // count by encoded size; the copy below then cuts to the field length, e.g. Portugal
              // in a 5-byte field becomes Portu.
              byte[] string_data;
              if (trimStringValues) {
                string_data = str.trim().getBytes(fCharacterSet); // don't want any trailing white space.
              } else {
                string_data = str.getBytes(fCharacterSet);
              }
              int field_end = Math.min(final_data.length, string_data.length);
              System.arraycopy(string_data, 0, final_data, 0, field_end);
            }

          } else {
            // A null value becomes all spaces, unlike a short value whose tail stays zero.
            Arrays.fill(final_data, 0, final_data.length, (byte) ' ');
          }
          break;

        case 'N':
          // Numeric field: right-justified ASCII numbers
          // This could be either an integer value or a float.
          // We use: first spaces, then perhaps '-', then digits, then perhaps '.', then digits.
          {
            // Values go through toString and decimalCount is not applied; a Float 12.53 fills a
            // 5-byte field exactly, -1.5 gets one leading space, and null gives a field of spaces.
            String str = feature == null ? "" : feature.toString();
            byte[] string_data = str.getBytes(fCharacterSet);
            // When the text is longer than the field, start is 0 and only the leading bytes are
            // kept, e.g. 12345.6 in 5 bytes becomes 12345.
            int start = Math.max(0, final_data.length - string_data.length);
            Arrays.fill(final_data, 0, start, (byte) ' ');
            System.arraycopy(string_data, 0, final_data,
                             start, Math.min(string_data.length, final_data.length)
            );
          }
          break;

        default:
          throw new IllegalArgumentException("Invalid Field type: " + field.type);
        }

        aOut.write(final_data);
      }
    }
  }

  /**
   * Drops one character at a time from the end and re-encodes each time until the encoded length
   * is at most length; an empty string always ends the loop.
   */
  private String truncateToBytes(String aFeatureString, int length) throws UnsupportedEncodingException {
    while (aFeatureString.getBytes(fCharacterSet).length > length) {
      aFeatureString = aFeatureString.substring(0, aFeatureString.length() - 1);
    }
    return aFeatureString;
  }

  /**
   * Add a field to the .dbf file. If the type is a date type ('D'), the <code>length</code>
   * value is internally set to 8 and the <code>decimalCount</code> to 0.
   *
   * @param aName         name of the field (max 10 bytes)
   * @param aType         type of the field
   * @param aFieldLength  length of the field value
   * @param aDecimalCount number of digits behind the decimal point; for Strings the value has to be 0
   */
  void addField(String aName, char aType, int aFieldLength, int aDecimalCount) {
    // All fields must be added before the first row, since addRecord checks against the count at
    // that moment and writeRecords reads one value per field from every row.
    fieldCount++;
    FieldDescriptor field = new FieldDescriptor(aName, aType, aFieldLength, aDecimalCount);
    fieldList.add(field);
  }

  /**
   * Add a record to your .dbf file. You have to provide one Object for every field
   * (see {@link #addField}), while taking care of the correct type:
   * Strings for character fields and Numbers (e.g. Float or Integer) for Number fields.
   *
   * @param aDataArray Object array of field values, one for every field
   * @throws IllegalArgumentException
   * @see #addField
   */
  void addRecord(Object[] aDataArray) throws IllegalArgumentException {
    // Value types are not checked; each value is later written through toString or as a Boolean,
    // matched to fields by position. The array itself is stored, so changes to it before writeFile
    // appear in the output.
    if (aDataArray.length != fieldCount) {
      throw new IllegalArgumentException("You should provide data for every field");
    }

    recordList.add(aDataArray);
    recordCount++;
  }

  /**
   * Little-endian: 161 goes out as the bytes 0xA1 then 0x00.
   */
  private void writeShort(short aShort, OutputStream aOut) throws IOException {
    byte[] buffer = new byte[2];

    buffer[1] = (byte) ((aShort >> 8) & 0xFF);
    buffer[0] = (byte) (aShort & 0xFF);

    aOut.write(buffer, 0, 2);
  }


  private void writeZeroBytes(int aNumberOfBytes, OutputStream aOut) throws IOException {
    for (int i = 0; i < aNumberOfBytes; i++) {
      aOut.write(0);
    }
  }


  /**
   * Demo that writes a four-column table to a fixed path; Integer values in the character column
   * SECOND are written through toString, e.g. 25631.
   */
  public static void main(String[] args) throws IOException {
    // fill data for .dbf file
    DbfFileWriter tLcdDBFileWriter = new DbfFileWriter(true);
    tLcdDBFileWriter.setTraceOn(true);
    tLcdDBFileWriter.setFileName("c:/temp/myDB.dbf");

    // add fields first (and then the records)
    tLcdDBFileWriter.addField("COUNTRY890123", 'C', 30, 0);
    tLcdDBFileWriter.addField("ABBRF", 'C', 5, 0);
    tLcdDBFileWriter.addField("NUMBER", 'N', 5, 2);
    tLcdDBFileWriter.addField("SECOND", 'C', 5, 0);

    Object[] data1 = {"Portugal", "P", new Float(12.53), new Integer(25631)};
    tLcdDBFileWriter.addRecord(data1);

    Object[] data11 = {"Andorrass", "AsD", new Float(-1.5), new Integer(98631)};
    tLcdDBFileWriter.addRecord(data11);

    Object[] data12 = {"Monaco", "MC", "123.2", new Integer(25631)};
    tLcdDBFileWriter.addRecord(data12);

    String[] data13 = {"San Marino", "SM", "12345", "4587"};
    tLcdDBFileWriter.addRecord(data13);

    tLcdDBFileWriter.updateLastUpdateDate();
    tLcdDBFileWriter.writeFile();
  }

}
