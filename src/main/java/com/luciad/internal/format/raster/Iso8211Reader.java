package com.luciad.internal.format.raster;

import com.luciad.io.StreamUtils;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simplified ISO-8211 format reader. Only the parts of the ISO-8211 format specification
 * that are needed to read records and their field directories are implemented.
 */
public class Iso8211Reader {

  private static final byte FIELD_TERMINATOR = 0x1E;
  private static final int UNIT_TERMINATOR = 0x1F;

  private static final Logger LOGGER = LoggerFactory.getLogger(Iso8211Reader.class);

  private InputStream input;
  private Iso8211Record currentRecord;
  private int bytesRead;
  private int fieldIndex;

  public Iso8211Reader(InputStream aInput) {
    input = aInput;
  }

  /// Required record operations ///

  public Iso8211Record readDescriptiveRecord()
      throws IOException {

    currentRecord = readRecord(
        '2', // interchange level
        'L', // leader identifier
        ' ', // in-line code extension indicator
        ' ', // version number
        ' ', // application indicator
        "06",
        " ! "
    );

    return currentRecord;
  }

  public Iso8211Record readRequiredRecord(String aRecordLabel)
      throws IOException {

    Iso8211Record record = nextRecord();
    if (record == null) {
      throw new IOException("Missing record [" + aRecordLabel + "]");
    }
    return record;
  }

  /// Optional record operations ///

  public Iso8211Record nextRecord()
      throws IOException {

    int recordLength = currentRecord.getLength();
    if (recordLength == 0) { // not specified
      // The length is computed by adding the position of the last field in the record
      // to the width of that last field
      TileInfo lastField = currentRecord.getField(currentRecord.getFieldCount() - 1);
      recordLength = lastField.getWidth() + lastField.getDepth();
      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("Specified record length is 0; using computed record length of " + recordLength + " bytes");
      }
    }

    // Skip to next record
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Skipping " + (recordLength - bytesRead) + " bytes to next record");
    }
    skipBytes(recordLength - bytesRead);

    // Read next record
    try {
      currentRecord = readRecord(
          ' ', // interchange level
          'D', // leader identifier
          ' ', // in-line code extension indicator
          ' ', // version number
          ' ', // application indicator
          "  ",
          "   "
      );
    } catch (IOException exc) {
      currentRecord = null;
    }

    return currentRecord;
  }

  /// Required field operations ///

  public TileInfo nextField()
      throws IOException {

    fieldIndex++;

    // Avoid moving beyond the last field of the current record
    if (fieldIndex >= currentRecord.getFieldCount()) {
      return null;
    }

    return skipToField(currentRecord.getField(fieldIndex));
  }

  /// Optional field operations ///

  public TileInfo findField(String aFieldName)
      throws IOException {

    return findField(aFieldName, null);
  }

  /**
   * This method searches for the given field in the current record. The search starts after the
   * current field. This operation only moves forward in the record's field array,
   * so only use this when you know the sought field is located after the current field.
   *
   * @param aFieldName     the name of the field
   * @param aRecordLabel   the expected record, or null if the field is optional
   */
  public TileInfo findField(String aFieldName, String aRecordLabel)
      throws IOException {

    int index = currentRecord.findFieldIndex(aFieldName, fieldIndex + 1);
    if (index < 0) {
      if (aRecordLabel == null) {
        // Optional field
        return null;
      } else {
        throw new IOException("Missing field [" + aFieldName + ", " + aRecordLabel + "]");
      }
    }

    fieldIndex = index;

    return skipToField(currentRecord.getField(index));
  }

  private TileInfo skipToField(TileInfo aField)
      throws IOException {

    // Skip to next field
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Skipping " + (aField.getWidth() - bytesRead) + " bytes to next field");
    }
    skipBytes(aField.getWidth() - bytesRead);

    return aField;
  }

  /**
   * Returns how many bytes are left to be read from the current field.
   *
   * @return how many bytes are left in the current field
   */
  public int remainingFieldBytes() {

    TileInfo currentField = currentRecord.getField(fieldIndex);
    return currentField.getWidth() + currentField.getDepth() - bytesRead;
  }

  /// Record & field reading ///

  private Iso8211Record readRecord(char aInterchangeLevel, char aLeaderId, char aExtensionIndicator,
                                   char aVersionNumber, char aAppIndicator, String aFieldControlLength, String aCharacterSet)
      throws IOException {

    // Reset the reading state for the new record
    bytesRead = 0;
    fieldIndex = -1;

    // Leader
    int recordLength = readInt(5); // record length

    char interchangeLevel = readChar(); // interchange level
    if (interchangeLevel != aInterchangeLevel) {
      throw new IOException("Unexpected ISO-8211 interchange level [" + interchangeLevel + "]");
    }

    char leaderId = readChar(); // leader identifier
    if (leaderId != aLeaderId) {
      throw new IOException("Unexpected ISO-8211 leader identifier [" + leaderId + "]");
    }

    char inlineCodeExtensionIndicator = readChar(); // in-line code extension indicator
    if (inlineCodeExtensionIndicator != aExtensionIndicator) {
      throw new IOException("Unexpected ISO-8211 code extension indicator [" +  inlineCodeExtensionIndicator + "]");
    }

    char versionNumber = readChar(); // version number
    if (versionNumber != aVersionNumber) {
      throw new IOException("Unexpected ISO-8211 version number [" + versionNumber + "]");
    }

    char applicationIndicator = readChar(); // application indicator
    if (applicationIndicator != aAppIndicator) {
      throw new IOException("Unexpected ISO-8211 application indicator [" + applicationIndicator + "]");
    }

    String fieldControlLength = readString(2); // field control length
    if (fieldControlLength.length() > 0 && !fieldControlLength.equals(aFieldControlLength)) {
      throw new IOException("Unexpected ISO-8211 field control length [" + fieldControlLength + "]");
    }

    int fieldAreaOffset = readInt(5); // field area offset

    String extendedCharacterSetIndicator = readString(3); // extended character set indicator
    if (extendedCharacterSetIndicator.length() > 0 && !extendedCharacterSetIndicator.equals(aCharacterSet.trim())) {
      throw new IOException("Unexpected ISO-8211 extended character set indicator [" + extendedCharacterSetIndicator + "]");
    }

    int lengthFieldSize = readInt(1); // size of field length
    int positionFieldSize = readInt(1); // size of field position
    skipBytes(1);
    int tagFieldSize = readInt(1); // size of field tag

    // Directory
    int directoryEntrySize = tagFieldSize + lengthFieldSize + positionFieldSize;
    if (directoryEntrySize <= 0) {
      throw new IOException("Invalid ISO-8211 directory entry size [" + directoryEntrySize + "]");
    }
    int fieldCount = (fieldAreaOffset - 24) / directoryEntrySize;
    if (fieldCount < 0) {
      throw new IOException("Invalid ISO-8211 field area offset [" + fieldAreaOffset + "]");
    }

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Record: field area offset = " + fieldAreaOffset + " bytes, record length = " + recordLength + " bytes");
      LOGGER.trace("        " + fieldCount + " fields (tag = " + tagFieldSize + " digits, len = " + lengthFieldSize
          + " digits, pos = " + positionFieldSize + " digits)");
    }

    // Fields
    TileInfo[] fields = new TileInfo[fieldCount];
    for (int i = 0; i < fields.length; i++) {
      String tag = readString(tagFieldSize);
      int width = readInt(lengthFieldSize);
      int startOffset = readInt(positionFieldSize) + fieldAreaOffset;

      if (LOGGER.isTraceEnabled()) {
        LOGGER.trace("  Field [" + tag + "]: position = " + startOffset + ", " + width + " bytes");
      }
      fields[i] = new TileInfo(tag, startOffset, width);
    }

    byte terminator = (byte) read(); // directory terminator
    if (terminator != FIELD_TERMINATOR) {
      throw new IOException("Missing ISO-8211 directory terminator");
    }

    return new Iso8211Record(recordLength, fields);
  }

  public int readLittleEndianInt(int aByteCount)
      throws IOException {

    int value = 0;
    for (int i = 0; i < aByteCount; i++) {
      value |= (read() & 0xFF) << (i << 3);
    }

    return value;
  }

  public long readLittleEndianLong(int aByteCount)
      throws IOException {

    long value = 0;
    for (int i = 0; i < aByteCount; i++) {
      value |= (long) (read() & 0xFF) << (i << 3);
    }

    return value;
  }

  public int readInt(int aWidth)
      throws IOException {

    if (aWidth == 0) {
      return readInt();
    }

    String str = readString(aWidth);
    if (str.length() == 0) {
      return 0;
    }

    if (str.charAt(0) == '+') {
      str = str.substring(1);
    }

    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException exc) {
      throw (IOException) new IOException("Invalid integer [" + str + "]").initCause(exc);
    }
  }

  public int readInt()
      throws IOException {

    String str = readTerminatedString();
    if (str.length() == 0) {
      return 0;
    }

    if (str.charAt(0) == '+') {
      str = str.substring(1);
    }

    try {
      return Integer.parseInt(str);
    } catch (NumberFormatException exc) {
      throw (IOException) new IOException("Invalid integer [" + str + "]").initCause(exc);
    }
  }

  public long readLong2(int aWidth)
      throws IOException {

    if (aWidth == 0) {
      return readLong();
    }

    String str = readString(aWidth);
    if (str.length() == 0) {
      return 0;
    }

    if (str.charAt(0) == '+') {
      str = str.substring(1);
    }

    try {
      return Long.parseLong(str);
    } catch (NumberFormatException exc) {
      throw (IOException) new IOException("Invalid long [" + str + "]").initCause(exc);
    }
  }

  public long readLong()
      throws IOException {

    String str = readTerminatedString();
    if (str.length() == 0) {
      return 0;
    }

    if (str.charAt(0) == '+') {
      str = str.substring(1);
    }

    try {
      return Long.parseLong(str);
    } catch (NumberFormatException exc) {
      throw (IOException) new IOException("Invalid long [" + str + "]").initCause(exc);
    }
  }

  public double readReal(int aWidth)
      throws IOException {

    String str = readString(aWidth);
    try {
      return str.length() == 0 ? 0 : Double.parseDouble(str);
    } catch (NumberFormatException exc) {
      throw (IOException) new IOException("Invalid real [" + str + "]").initCause(exc);
    }
  }

  public char readChar()
      throws IOException {

    return (char) read();
  }

  /**
   * Reads a string of given width and trims it. A width of 0 reads a variable-length string
   * up to the next terminator, see {@link #readTerminatedString()}.
   *
   * @param aWidth width of the string to read, or 0 for variable length
   * @return the string (and not including the terminator for variable-length fields)
   */
  public String readString(int aWidth)
      throws IOException {

    if (aWidth == 0) {
      return readTerminatedString();
    } else {
      byte[] data = new byte[aWidth];
      readFully(data);
      return new String(data, 0).trim();
    }
  }

  public String readTerminatedString()
      throws IOException {

    StringBuilder csBuilder = new StringBuilder();

    while (true) {
      int ch = read();
      if (ch == FIELD_TERMINATOR || ch == UNIT_TERMINATOR) {
        return csBuilder.toString().trim();
      }
      if (ch == -1) {
        throw new IOException("Unexpected end of ISO-8211 stream");
      }
      csBuilder.append((char) ch);
    }
  }

  private int read()
      throws IOException {

    bytesRead++;
    return input.read();
  }

  private void readFully(byte[] aTarget)
      throws IOException {

    readFully(aTarget, 0, aTarget.length);
  }

  private void readFully(byte[] aTarget, int aOffset, int aLength)
      throws IOException {

    StreamUtils.readFully(input, aTarget, aOffset, aLength);
    bytesRead += aLength;
  }

  public int skipBytes(int aBytes)
      throws IOException {

    StreamUtils.skipFully(input, aBytes);
    bytesRead += aBytes;
    return aBytes;
  }

  // Stream information

  public void close()
      throws IOException {

    input.close();
  }

}
