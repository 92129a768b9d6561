/*
 * Reads an ISO 8211 file record by record and field by field, decoding subfield values with
 * descriptors looked up by tag in a FieldDescriptorRegistry. The constructor wraps the input in
 * buffering and byte-offset counting, then consumes the header record and discards its field
 * bodies. Each data record is parsed as a leader, a directory, and field bodies in directory
 * order. nextDirectoryEntry gives FieldInputStream the byte budget of the current field, and every
 * read or skip decrements it, so skipField can jump to the field's end. Callers loop with hasNext
 * and readField, or use skipField and skipRecord.
 */
package com.luciad.internal.format.iso8211;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.ClassRegistration;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Iso8211Reader implements Closeable {

  private static final boolean DEBUG = false;
  private static com.luciad.util.logging.Logger sLogger;

  static {
    ClassRegistration.register(new byte[]{-117, -9, 89, 109, -26, 99, 93, 23, -84});
    sLogger = com.luciad.util.logging.LoggerFactory.getLogger(Iso8211Reader.class.getName());
  }

  private FieldInputStream stream;
  private Leader leader;
  private DirectoryEntry[] directory;
  /**
   * Index of the next directory entry of the current record; hasMoreFields compares it with the
   * directory length.
   */
  private int directoryIndex;
  /**
   * Set from subfield 2 of a tag id 2 field. A value of 2 makes subfield 1 of tag id 7 be read as
   * two-byte text.
   */
  private int characterSetCode;
  private FieldDescriptorRegistry descriptors;

  /**
   * If reading the header fails, the stream is closed before rethrowing, because the caller never
   * receives a reader it could close.
   */
  public Iso8211Reader(String fileName,
                       ILcdInputStreamFactory streamFactory,
                       FieldDescriptorRegistry descriptors) throws IOException {
    this.descriptors = descriptors;
    InputStream input = streamFactory.createInputStream(fileName);
    input = new BufferedInputStream(input);
    // OffsetInputStream must be the stream FieldInputStream wraps, because getOffset casts
    // getInputStream to it.
    input = new OffsetInputStream(input);
    this.stream = new FieldInputStream(input);
    try {
      readHeader();
    } catch (IOException e) {
      stream.close();
      throw e;
    }
  }

  public InputStream getInputStream() {
    return stream.getInputStream();
  }

  /**
   * Counts bytes taken from the buffered stream, so it reflects what the reader consumed, not what
   * the buffer fetched ahead.
   */
  public int getOffset() {
    return ((OffsetInputStream) getInputStream()).getOffset();
  }

  /**
   * Expects a data record leader. An EOFException anywhere in the leader or directory is reported
   * as false, while a mismatched leader character still throws IOException.
   */
  public boolean advanceRecord() throws IOException {
    try {
      leader = readLeader(' ', 'D', ' ', ' ', ' ', "  ", "   ");
      directory = readDirectory();
      directoryIndex = 0;
      return true;
    } catch (EOFException e) {
      return false;
    }
  }

  /**
   * Reads the next record's leader and directory as a side effect once the current record is used
   * up. A record with an empty directory makes this return false even if later records exist.
   */
  public boolean hasNext() throws IOException {
    return hasMoreFields() ||
           advanceRecord() && hasMoreFields();
  }

  public boolean hasMoreFields() throws IOException {
    return directoryIndex < directory.length;
  }

  /**
   * Another group is assumed present while at least the minimum group length remains. For example,
   * with subfields of 2 and 4 bytes and 13 bytes left, groups are read at 13 and 7 remaining, then
   * reading stops at 1.
   */
  private boolean hasMoreSubfields(int aTagId) {
    return stream.getRemaining() >= descriptors.getField(aTagId).getTotalLength();
  }

  public void skipRecord() throws IOException {
    while (hasMoreFields()) {
      nextDirectoryEntry();
      skipField();
    }
  }

  /**
   * Skips whatever is left of the current field's budget; a zero or negative budget skips nothing.
   */
  public void skipField() throws IOException {
    int remaining = stream.getRemaining();
    stream.skipBytes(remaining);
  }

  /**
   * Resolves the next entry's tag to an id and descriptor. It then decodes one group, or as many
   * groups as fit into a MultiField when the descriptor has a multi-subfield prefix. The rest of
   * the field is skipped so the next call starts at the next field body.
   */
  public DataField readField() throws IOException {
    if (!hasMoreFields()) {
      throw new IOException("Read past end of file");
    }

    DirectoryEntry directoryEntry = nextDirectoryEntry();
    String tag = directoryEntry.getTag();

    int id = descriptors.getIdByTag(tag);
    FieldDescriptor fieldDescriptor = descriptors.getField(id);
    if (fieldDescriptor.hasMultiSubFieldPrefix()) {
      MultiField multiField = new MultiField(id, fieldDescriptor.getSubfields().size());
      while (hasMoreSubfields(id)) {
        DataField field = readSubfields(id, fieldDescriptor);
        multiField.addField(field);
      }
      skipField();
      return multiField;
    } else {
      DataField result = readSubfields(id, fieldDescriptor);
      skipField();
      return result;
    }
  }

  /**
   * The header's field bodies are stepped over unread, since descriptors come from the registry.
   * directoryIndex ends equal to the directory length, so the first hasNext call loads the first
   * data record.
   */
  private void readHeader() throws IOException {
    leader = readLeader('3', 'L', 'E', '1', ' ', "09", " ! ");
    directory = readDirectory();
    directoryIndex = 0;
    while (directoryIndex < directory.length) {
      nextDirectoryEntry();
      stream.skipBytes(stream.getRemaining());
    }
  }

  /**
   * Parses the fixed 24-byte leader, comparing each indicator with the expected value and throwing
   * IOException on the first mismatch; three spaces are also accepted as the extended character
   * set indicator.
   */
  private Leader readLeader(char aInterchangeLevel,
                            char aLeaderIdentifier,
                            char aInlineCodeExtension,
                            char aVersionNumber,
                            char aApplicationIndicator,
                            String aFieldControlLength,
                            String aExtendedCharSetIndicator) throws IOException {
    int recordLength = stream.readAsciiInt(5);
    char interchageLevel = (char) stream.read();
    if (interchageLevel != aInterchangeLevel) {
      throw new IOException("Unexpected ISO-8211 interchange level [" + interchageLevel + "]");
    }
    char leaderIdentifier = (char) stream.read();
    if (leaderIdentifier != aLeaderIdentifier) {
      throw new IOException("Unexpected ISO-8211 leader identifier [" + leaderIdentifier + "]");
    }
    char inlineCodeExtension = (char) stream.read();
    if (inlineCodeExtension != aInlineCodeExtension) {
      throw new IOException("Unexpected ISO-8211 code extension indicator [" + inlineCodeExtension + "]");
    }
    char versionNumber = (char) stream.read();
    if (versionNumber != aVersionNumber) {
      throw new IOException("Unexpected ISO-8211 version number [" + versionNumber + "]");
    }
    char applicationIndicator = (char) stream.read();
    if (applicationIndicator != aApplicationIndicator) {
      throw new IOException("Unexpected ISO-8211 application indicator [" + applicationIndicator + "]");
    }
    String fieldControlLength = stream.readString(2);
    if (!fieldControlLength.equals(aFieldControlLength)) {
      throw new IOException("Unexpected ISO-8211 field control length [" + fieldControlLength + "]");
    }
    int baseAddress = stream.readAsciiInt(5);
    String extendedCharacterSetIndicator = stream.readString(3);
    if (!(extendedCharacterSetIndicator.equals("   ") ||
          extendedCharacterSetIndicator.equals(aExtendedCharSetIndicator))) {
      throw new IOException("Unexpected ISO-8211 extended character set indicator [" + extendedCharacterSetIndicator + "]");
    }
    int lengthFieldSize = stream.readAsciiInt(1);
    int positionFieldSize = stream.readAsciiInt(1);
    // The byte between the position width and the tag width is skipped without a check.
    stream.skipBytes(1);
    int tagFieldSize = stream.readAsciiInt(1);
    int entrySize = tagFieldSize + lengthFieldSize + positionFieldSize;
    if (entrySize <= 0) {
      throw new IOException("Invalid ISO-8211 directory entry size [" + entrySize + "]");
    }
    // The directory runs from byte 24 up to the base address. For example, base address 113 with
    // widths 4, 3 and 4 gives (113 - 24) / 11 = 8 entries, and integer division drops the one
    // terminator byte.
    int entryCount = (baseAddress - 24) / entrySize;
    if (entryCount < 0) {
      throw new IOException("Invalid ISO-8211 base address [" + baseAddress + "]");
    }
    return new Leader(recordLength,
                      baseAddress,
                      entryCount,
                      tagFieldSize,
                      lengthFieldSize,
                      positionFieldSize);

  }

  /**
   * Reads exactly entryCount entries and then requires a field terminator. Field bodies are read
   * sequentially afterwards, so entry positions are never used to seek.
   */
  private DirectoryEntry[] readDirectory() throws IOException {
    DirectoryEntry[] directory = new DirectoryEntry[leader.entryCount];
    for (int i = 0; i < directory.length; i++) {
      directory[i] = readDirectoryEntry();
    }
    byte fieldTerminator = (byte) stream.read();
    if (fieldTerminator != Delimiters.FIELD_TERMINATOR) {
      throw new IOException("Missing ISO-8211 directory terminator");
    }
    return directory;
  }

  private DirectoryEntry readDirectoryEntry() throws IOException {
    String tag = stream.readString(leader.tagLength);
    int fieldLength = stream.readAsciiInt(leader.lengthFieldWidth);
    int fieldPosition = stream.readAsciiInt(leader.positionFieldWidth);
    DirectoryEntry directoryEntry = new DirectoryEntry(tag, fieldLength, fieldPosition);
    return directoryEntry;
  }

  /**
   * Setting remaining here starts the per-field byte budget that readSubfields, hasMoreSubfields
   * and skipField all rely on.
   */
  private DirectoryEntry nextDirectoryEntry() throws IOException {
    DirectoryEntry entry = directory[directoryIndex++];
    stream.setRemaining(entry.getLength());
    return entry;
  }

  /**
   * Decodes subfields in descriptor order into matching slots. A fixed length larger than the
   * remaining budget ends decoding early and leaves the later slots null.
   */
  private DataField readSubfields(int aTag,
                                  FieldDescriptor aFieldDescriptor) throws IOException {
    DataField result = new DataField(aTag, aFieldDescriptor.getSubfields().size());
    for (int i = 0; i < aFieldDescriptor.getSubfields().size(); i++) {
      SubfieldDescriptor subfieldDescriptor = aFieldDescriptor.getSubfields().get(i);
      if (subfieldDescriptor.getLength() > stream.getRemaining()) {
        break;
      }
      switch (subfieldDescriptor.getType()) {
      case B:
        result.setLong(i, stream.readLittleEndianLong(subfieldDescriptor.getLength()));
        break;
      case B1W:
        // Shorter widths fit in an int without sign issues. Four bytes are read as unsigned into a
        // long, so values above Integer.MAX_VALUE stay positive.
        if (subfieldDescriptor.getLength() < 4) {
          result.setInt(i, stream.readLittleEndianInt(subfieldDescriptor.getLength()));
        } else {
          result.setLong(i, stream.readUnsignedInt(subfieldDescriptor.getLength()));
        }
        break;
      case B2W:
        result.setInt(i, stream.readLittleEndianInt(subfieldDescriptor.getLength()));
        break;
      case A:
        // This text is terminated rather than fixed width, and its encoding depends on
        // characterSetCode from an earlier tag id 2 field read by this reader.
        if (aTag == 7 && i == 1) {
          result.setString(i, characterSetCode == 2 ? stream.readUnicodeString() : stream.readUnitString());
        } else {
          result.setString(i, stream.readString(subfieldDescriptor.getLength()));
        }
        break;
      case I:
        result.setString(i, stream.readString(subfieldDescriptor.getLength()));
        break;
      case R:
        result.setDouble(i, stream.readReal(subfieldDescriptor.getLength()));
        break;
      }
    }
    // Stored after decoding so that it affects only later tag id 7 fields. A null subfield 2 makes
    // getInt throw NullPointerException.
    if (aTag == 2) {
      characterSetCode = result.getInt(2);
    }
    return result;
  }

  @Override
  public void close() throws IOException {
    // Closing the outermost stream closes the whole wrapped chain.
    getInputStream().close();
  }
}
