/*
 * Reads an ISO 8211 stream in order: first the data descriptive record through
 * nextDataDescriptiveRecord, then data records through nextRecord. Each record call parses the
 * 24-byte leader and the field directory into a TLcdISO8211RecordInfo. Within the current record,
 * callers select fields with nextField and then decode values with the read methods. Those methods
 * take a fixed width, or width zero for text that runs up to a unit or field terminator. Every
 * read and skip updates bytesRead, the offset from the start of the current record, so seeks skip
 * exactly the unread bytes. The stream is never rewound.
 */
package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.io.InputStream;

class TLcdISO8211Input {

  /**
   * Every read and skip goes through this stream so that bytesRead stays in step with it.
   */
  private InputStream fInputStream;

  public TLcdISO8211Input(InputStream aInputStream) {
    fInputStream = aInputStream;
  }

  private static final byte  FIELD_TERMINATOR = '\u001E';
  private static final int   UNIT_TERMINATOR = '\u001F';
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdISO8211Input.class);

  /**
   * Directory of the record being read; null after nextRecord fails to parse another header.
   */
  private TLcdISO8211RecordInfo currentRecord;
  /**
   * Bytes consumed since the first byte of the current record's leader; reset by readRecordHeader,
   * and compared with directory positions and the record length.
   */
  private int bytesRead;
  /**
   * Index of the selected field in the current directory; -1 right after a header, meaning no
   * field is selected yet.
   */
  private int currentFieldIndex;

  public TLcdISO8211RecordInfo nextDataDescriptiveRecord() throws IOException {
    // The descriptive record must carry interchange level '2' and leader identifier 'L', and its
    // field control length and character set indicator must match "06" and " ! " unless they read
    // as blank.
    currentRecord = readRecordHeader('2', 'L', ' ', ' ', ' ', "06", " ! ");
    return currentRecord;
  }

  public TLcdISO8211RecordInfo nextRecord(String aRecordName) throws IOException {
    // Wraps nextRecord so that a missing record raises an error naming the record the caller
    // expected.
    TLcdISO8211RecordInfo record = nextRecord();
    if (record == null) {
      throw new IOException("Missing record [" + aRecordName + "]");
    }
    return record;
  }

  /**
   * Needs a current record, so nextDataDescriptiveRecord must have been called and the last
   * nextRecord must not have returned null. Returns null when the next header can't be read or
   * doesn't match data record values, so end of stream and a malformed record look the same.
   */
  public TLcdISO8211RecordInfo nextRecord() throws IOException {
    //some data types have the next record info in the current record's data
    //in such a case we can't read the record header because the file pointer is in a wrong offset.
    //so move the file pointer to the start of the next record. It is known
    //because we can parse the field headers.

    //retrieve the record size and jump to the next record.
    int current_record_length = currentRecord.getLength();
    // A zero length in the leader means the record ends where its last directory entry ends; for
    // example a last field at position 61 with length 40 gives 101.
    if (current_record_length == 0) {
      //there was no explicit record size. We compute it, i.e. take the size
      //of the header + data.
      TLcdISO8211FieldInfo last_field = currentRecord.getField(currentRecord.getFieldCount() - 1);
      current_record_length = last_field.getPosition() + last_field.getLength();
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Specified record length is 0; using computed record length of " +
                      current_record_length + " bytes");
      }
    }

    //skip to the end of the record
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Skipping " + (current_record_length - bytesRead) + " bytes to next record");
    }
    // Skips whatever part of the current record the caller left unread; for example with length
    // 101 and 70 bytes read, 31 bytes are skipped.
    skipBytes(current_record_length - bytesRead);

    try {
      // Data records need leader identifier 'D' and blanks in the other checked positions.
      currentRecord = readRecordHeader(' ', 'D', ' ', ' ', ' ', "  ", "   ");
    } catch (IOException e) {
      currentRecord = null;
    }

    return currentRecord;
  }

  public TLcdISO8211FieldInfo nextField() throws IOException {
    // Advances to the next directory entry in order, whatever its tag, and returns null once every
    // field has been visited.
    if (++currentFieldIndex >= currentRecord.getFieldCount()) {
      return null;
    }
    TLcdISO8211FieldInfo field = currentRecord.getField(currentFieldIndex);
    return seekToField(field);
  }

  public TLcdISO8211FieldInfo nextField(String aFieldTag) throws IOException {
    return nextField(aFieldTag, null);
  }

  /**
   * Searches only after the current field, so repeated tags are returned one by one. A missing tag
   * returns null when aFieldName is null and throws otherwise; either way the current field index
   * is left unchanged.
   */
  public TLcdISO8211FieldInfo nextField(String aFieldTag, String aFieldName) throws IOException {
    int index = currentRecord.getFieldIndex(aFieldTag, currentFieldIndex + 1);
    if (index < 0) {
      if (aFieldName == null) {
        return null;
      } else {
        throw new IOException("Missing field [" + aFieldTag + ", " + aFieldName + "]");
      }
    } else {
      currentFieldIndex = index;
    }
    TLcdISO8211FieldInfo field = currentRecord.getField(index);
    return seekToField(field);
  }

  /**
   * Skips from the present offset to the field's start, which is an offset from the record start
   * because readRecordHeader added the field area offset.
   */
  private TLcdISO8211FieldInfo seekToField(TLcdISO8211FieldInfo aFieldInfo) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Skipping " + (aFieldInfo.getPosition() - bytesRead) + " bytes to next field");
    }
    skipBytes(aFieldInfo.getPosition() - bytesRead);
    return aFieldInfo;
  }

  /**
   * Bytes left in the selected field; for example position 61, length 40 and 70 bytes read leaves
   * 31. A field must have been selected first, since index -1 is not a valid directory index.
   */
  public int remainingFieldLength() {
    TLcdISO8211FieldInfo field = currentRecord.getField(currentFieldIndex);
    return field.getPosition() + field.getLength() - bytesRead;
  }

  /**
   * Parses the 24-byte leader and the directory that follows it, rejecting any leader byte that
   * differs from the expected values. Afterwards the stream sits just after the directory
   * terminator, with bytesRead counting from this record's first byte.
   */
  private TLcdISO8211RecordInfo readRecordHeader(char aExpectedInterChangeLevel,
                                                 char aExpectedLeaderIdentifier,
                                                 char aExpectedCodeExtensionIndicator,
                                                 char aExpectedVersionNumber,
                                                 char aExpectedApplicationIndicator,
                                                 String aExpectedFieldControlLength,
                                                 String aExpectedExtendedCharacterSetIndicator) throws IOException {
    // Reset before the leader is read, so that bytesRead includes the leader itself and matches
    // the record-relative offsets.
    bytesRead = 0;
    currentFieldIndex = -1;

    int record_length = readInteger(5);
    // Single characters are compared untrimmed, so an expected blank has to be an actual space.
    char interchange_level = readCharacter();
    if (interchange_level != aExpectedInterChangeLevel) {
      throw new IOException("Unexpected ISO-8211 interchange level [" + interchange_level + "]");
    }
    char leader_identifier = readCharacter();
    if (leader_identifier != aExpectedLeaderIdentifier) {
      throw new IOException("Unexpected ISO-8211 leader identifier [" + leader_identifier + "]");
    }
    char code_extension_indicator = readCharacter();
    if (code_extension_indicator != aExpectedCodeExtensionIndicator) {
      throw new IOException("Unexpected ISO-8211 code extension indicator" +
                            " [" + code_extension_indicator + "]");
    }
    char version_number = readCharacter();
    if (version_number != aExpectedVersionNumber) {
      throw new IOException("Unexpected ISO-8211 version number [" + version_number + "]");
    }
    char application_indicator = readCharacter();
    if (application_indicator != aExpectedApplicationIndicator) {
      throw new IOException("Unexpected ISO-8211 application indicator" +
                            " [" + application_indicator + "]");
    }
    String field_control_length = readString(2);
    // readString trims, so an all-blank value reads as empty and skips the comparison.
    if (field_control_length.length() > 0 &&
        !field_control_length.equals(aExpectedFieldControlLength)) {
      throw new IOException("Unexpected ISO-8211 field control length" +
                            " [" + field_control_length + "]");
    }
    int field_area_offset = readInteger(5);
    String extended_character_set_indicator = readString(3);
    if (extended_character_set_indicator.length() > 0 &&
        !extended_character_set_indicator.equals(aExpectedExtendedCharacterSetIndicator)) {
      throw new IOException("Unexpected ISO-8211 extended character set indicator" +
                            " [" + extended_character_set_indicator + "]");
    }
    int field_length_size = readInteger(1);
    int field_position_size = readInteger(1);
    // This leader byte is skipped and never checked.
    skipBytes(1);
    int field_tag_size = readInteger(1);
    //bytesRead is now 24

    int directory_entry_size = field_tag_size + field_length_size + field_position_size;
    if (directory_entry_size <= 0) {
      throw new IOException("Invalid ISO-8211 directory entry size [" + directory_entry_size + "]");
    }
    if (field_area_offset < 24) {
      throw new IOException("Invalid ISO-8211 field area offset [" + field_area_offset + "]");
    }
    // The directory fills the bytes between the leader and the field area; integer division drops
    // the terminator byte. For example an offset of 61 with 12-byte entries gives (61 - 24) / 12 =
    // 3 fields.
    int field_count = (field_area_offset - 24) / directory_entry_size;
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Record: field area offset = " + field_area_offset +
                    " bytes, record length = " + record_length + " bytes");
      sLogger.trace("        " + field_count + " fields (tag = " + field_tag_size +
                    " digits, len = " + field_length_size + " digits, pos = " +
                    field_position_size + " digits)");
    }
    TLcdISO8211FieldInfo[] fields = new TLcdISO8211FieldInfo[field_count];
    for (int index = 0; index < fields.length; index++) {
      String tag = readString(field_tag_size);
      int length = readInteger(field_length_size);
      // Directory positions are relative to the field area, so the offset is added to make them
      // relative to the record start.
      int position = readInteger(field_position_size) + field_area_offset;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("  Field [" + tag + "]: position = " + position +
                      ", " + length + " bytes");
      }
      fields[index] = new TLcdISO8211FieldInfo(tag, position, length);
    }

    // The directory must be followed by the field terminator; anything else makes the header
    // invalid.
    byte terminator = (byte) read();
    if (terminator != FIELD_TERMINATOR) {
      throw new IOException("Missing ISO-8211 directory terminator");
    }

    return new TLcdISO8211RecordInfo(record_length, fields);
  }

  /**
   * Little-endian: byte number counter is shifted left by counter * 8 bits, so bytes 0x34 then
   * 0x12 give 0x1234.
   */
  public int readBinaryInteger(int aLength) throws IOException {
    int value = 0;
    for (int counter = 0; counter < aLength; counter++) {
      value |= (read() & 0xFF) << (counter << 3);
    }
    return value;
  }

  public long readBinaryLong(int aLength) throws IOException {
    long value = 0;
    for (int counter = 0; counter < aLength; counter++) {
      value |= ((long) (read() & 0xFF)) << (counter << 3);
    }

    return value;
  }

  /**
   * Width zero switches to the terminated form. A blank value gives 0, and a leading plus sign is
   * removed before parsing.
   */
  public int readInteger(int aLength) throws IOException {
    if (aLength == 0) {
      return readInteger();
    }
    String s = readString(aLength);
    if (s.length() == 0) {
      return 0;
    }
    if (s.charAt(0) == '+') {
      s = s.substring(1);
    }
    try {
      return Integer.valueOf(s);
    } catch (NumberFormatException ex) {
      throw (IOException) new IOException("Invalid integer [" + s + "]").initCause(ex);
    }
  }

  public int readInteger() throws IOException {
    String s = readString();
    if (s.length() == 0) {
      return 0;
    }
    if (s.charAt(0) == '+') {
      s = s.substring(1);
    }
    try {
      return Integer.valueOf(s);
    } catch (NumberFormatException ex) {
      throw (IOException) new IOException("Invalid integer [" + s + "]").initCause(ex);
    }
  }

  public long readLong(int aLength) throws IOException {
    if (aLength == 0) {
      return readLong();
    }
    String s = readString(aLength);
    if (s.length() == 0) {
      return 0;
    }
    if (s.charAt(0) == '+') {
      s = s.substring(1);
    }
    try {
      return Long.valueOf(s);
    } catch (NumberFormatException ex) {
      throw (IOException) new IOException("Invalid long [" + s + "]").initCause(ex);
    }
  }

  public long readLong() throws IOException {
    String s = readString();
    if (s.length() == 0) {
      return 0;
    }
    if (s.charAt(0) == '+') {
      s = s.substring(1);
    }
    try {
      return Long.valueOf(s);
    } catch (NumberFormatException ex) {
      throw (IOException) new IOException("Invalid long [" + s + "]").initCause(ex);
    }
  }

  /**
   * Width zero reads up to a terminator through readString; a blank value gives 0.0.
   */
  public double readReal(int aLength) throws IOException {
    String s = readString(aLength);
    try {
      return s.length() == 0 ? 0.0 : Double.valueOf(s);
    } catch (NumberFormatException ex) {
      throw (IOException) new IOException("Invalid real [" + s + "]").initCause(ex);
    }
  }

  public char readCharacter() throws IOException {
    return (char) read();
  }

  public String readString(int aLength) throws IOException {
    if (aLength == 0) {
      return readString();
    }
    byte[] buffer = new byte[aLength];
    readFully(buffer);
    // This String constructor turns each byte into a char with a zero high byte. Trimming drops
    // the padding around fixed-width values.
    return new String(buffer, 0).trim();
  }

  /**
   * Reads up to a field or unit terminator, which is consumed but not returned; end of stream
   * before a terminator is an error.
   */
  public String readString() throws IOException {
    StringBuffer buffer = new StringBuffer();
    while (true) {
      int c = read();
      if ((c == FIELD_TERMINATOR) || (c == UNIT_TERMINATOR)) {
        break;
      }
      if (c == -1) {
        throw new IOException("Unexpected end of ISO-8211 stream");
      }
      buffer.append((char) c);
    }
    return buffer.toString().trim();
  }

  private int read() throws IOException {
    // Counted before the read, so the terminator bytes consumed by readString are included in
    // bytesRead.
    bytesRead++;
    return fInputStream.read();
  }

  private void readFully(byte[] aBuffer) throws IOException {
    readFully(aBuffer, 0, aBuffer.length);
  }

  private void readFully(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    TLcdInputStreamUtil.readFully(fInputStream, aBuffer, aOffset, aLength);
    bytesRead += aLength;
  }

  /**
   * Always reports aCount as skipped and adds it to bytesRead.
   */
  public int skipBytes(int aCount) throws IOException {
    TLcdInputStreamUtil.skipAll(fInputStream, aCount);
    bytesRead += aCount;
    return aCount;
  }

  public void close() throws IOException {
    fInputStream.close();
  }
}
