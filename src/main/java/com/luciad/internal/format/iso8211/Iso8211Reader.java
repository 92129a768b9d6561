package com.luciad.internal.format.iso8211;

import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Low-level reader for ISO-8211 / GODOS files.
 *
 * <p>Reading an ISO-8211 file is organized as follows: A call to {@link #hasMoreRecords()}
 * <p>determines whether there is a next data record in the stream. Calls to {@link #hasMoreFields()} and
 * <p>{@link #readRecord()} provide access to the fields in the record. A concrete data model can be built
 * <p>from several fields, this is left to higher level readers.</p>
 * <p>The ISO-8211 file consists of one descriptive header record, followed by any number of data records.
 * <p>The structure of the descriptive header record is described by a {@code RecordStructure} instance.
 * This structure is also used during reading of any data records. The structure drives the process of
 * parsing the input into a set of {@code FieldRecord}s.</p>
 * <p>As an optimization, records can be skipped using {@link #skipFieldRemainder()} and {@link #skipRemainingFields()}.
 * <p>Skipped fields are not read into their data representations.</p>
 * <p>This reader uses 0-based indexing.</p>
 *
 */
public class Iso8211Reader implements Closeable {

  private static final boolean DEBUG = false;
  private static ILcdLogger sLogger;

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-94, -9, 89, 91, -16});
    sLogger = TLcdLoggerFactory.getLogger(Iso8211Reader.class.getName());
  }

  private DataFieldReader stream;

  private Leader leader;

  private DirectoryEntry[] directory;
  private int directoryIndex;

  private int recordVersion;

  private RecordStructure structure;

  public Iso8211Reader(String aSourceName, ILcdInputStreamFactory aInputStreamFactory, RecordStructure aStructure) throws IOException {
    structure = aStructure;

    // Track the offset of the input for diagnostic purposes.
    InputStream rawStream = aInputStreamFactory.createInputStream(aSourceName);
    // The offset tracker sits above the buffer, so getOffset counts bytes handed to the parser,
    // not bytes prefetched from the source.
    BufferedInputStream input_stream = new BufferedInputStream(rawStream);
    OffsetTrackingInputStream inputStreamWithOffset = new OffsetTrackingInputStream(input_stream);
    stream = new DataFieldReader(inputStreamWithOffset);

    // On failure the caller gets no reader to close, so the stream is closed here before
    // rethrowing.
    try {
      // Data records are about to be read, first read the descriptive header record.
      readDescriptiveHeader();
    } catch (IOException ex) {
      stream.close();
      throw ex;
    }

  }

  public InputStream getInputStream() {
    return stream.getInputStream();
  }

  public int getOffset() {
    // The cast holds only while getInputStream returns the OffsetTrackingInputStream passed to
    // DataFieldReader.
    return ((OffsetTrackingInputStream)stream.getInputStream()).getOffset();
  }

  /**
   * Tries to read the header for the next data record.
   *
   * @return <code>true</code> if a next record was found, <code>false</code> if there are no more data records.
   */
  public boolean readRecordHeader() throws IOException {
    try {
      // Data records need leader identifier 'D' and a blank field control length. An EOFException
      // anywhere in the leader or directory is taken as the end of the data.
      leader = readLeader(' ', 'D', ' ', ' ', ' ', "  ", "   ");

      directory = readDirectory();
      directoryIndex = 0;

      return true;
    } catch (EOFException e) {
      return false;
    }
  }

  /**
   * @return whether at least one more record can be read in the data set.
   */
  public boolean hasMoreRecords() throws IOException {
    // Fields of the current record come first; the next header is read only once they are used up.
    // A record with an empty directory ends iteration.
    return hasMoreFields() ||
           (readRecordHeader() && hasMoreFields());
  }

  /**
   * @return <code>true</code> when there are more fields to be read for the current data record.
   */
  public boolean hasMoreFields() throws IOException {
    return directoryIndex < directory.length;
  }

  /**
   * Calculates whether the remaining bytes for the current field are sufficient to include at least one more repetition
   * of the repeating part of the specified field.
   *
   * @param aFieldType The tag identifier of the field.
   */
  private boolean hasMoreRepeats(int aFieldType) {
    // Example: repeating subfields of 4 bytes and of variable length need 5 bytes, so 9 remaining
    // bytes allow one more repetition.
    return stream.getRemainingBytes() >= structure.getFieldById(aFieldType).getMinimumLength();
  }

  /**
   * Skip to the next data record in the stream.
   */
  public void skipRemainingFields() throws IOException {
    while (hasMoreFields()) {
      advanceField();
      skipFieldRemainder();
    }
  }

  /**
   * Skips to the end of the current field. It is allowed to call {@link #readRecord()} after {@code skipFieldRemainder},
   * once more.
   */
  public void skipFieldRemainder() throws IOException {
    // Consumes whatever the parse left unread in this field, so the stream lines up with the next
    // directory entry.
    stream.skipBytes(stream.getRemainingBytes());
  }

  /**
   * Reads the next field of the current data record.
   *
   * @return a {@code FieldRecord} containing the read data.
   */
  public FieldRecord readRecord() throws IOException {
    if (!hasMoreFields()) {
      throw new IOException("Read past end of file");
    }

    // Read the description for the next field. This is found in the directory entry.
    DirectoryEntry fieldInfo = advanceField();
    String tag = fieldInfo.getTag();
    int tagId = structure.getIdByTag(tag);
    if (DEBUG) sLogger.info("Reading field " + tag + " (start: " + getOffset() + ", length: " + stream.getRemainingBytes() + ")");

    FieldDescriptor fieldDescriptor = structure.getFieldById(tagId);
    if (fieldDescriptor.isRepeating()) {
      // The first repetition also reads the subfields before the repeat index; later ones start at
      // it. A field shorter than one repetition yields a CompositeField with no children.
      CompositeField multiField = new CompositeField(tagId, fieldDescriptor.getSubfields().size());

      // A repeating field is stored in a CompositeField instance, with one child per repetition.
      if (hasMoreRepeats(tagId)) {
        multiField.addChild(readField(tagId, fieldDescriptor, true));
      }
      while (hasMoreRepeats(tagId)) {
        multiField.addChild(readField(tagId, fieldDescriptor, false));
      }

      skipFieldRemainder();
      return multiField;
    } else {
      // Create a field object for this data.
      FieldRecord field = readField(tagId, fieldDescriptor, true);
      skipFieldRemainder();
      return field;
    }
  }

  /**
   * Reads the metadata of the file.
   */
  private void readDescriptiveHeader() throws IOException {
    // Read the metadata of the header.
    leader = readLeader('3', 'L', 'E', '1', ' ', "09", " ! ");

    // Only the header layout is checked; its field definitions are skipped, and data records are
    // parsed with the RecordStructure passed to the constructor.
    directory = readDirectory();
    directoryIndex = 0;
    if (DEBUG) sLogger.info("Reading DDR record at " + (getOffset() - 24));

    while (directoryIndex < directory.length) {
      advanceField();

      // Skip the field contents.
      stream.skipBytes(stream.getRemainingBytes());
    }
  }

  /**
   * Reads the record leader from the current position of the reader, and returns a {@code Leader}
   * object as the result.
   */
  private Leader readLeader(char aExpectedInterChangeLevel, char aExpectedLeaderIdentifier, char aExpectedCodeExtensionIndicator, char aExpectedVersionNumber, char aExpectedApplicationIndicator, String aExpectedFieldControlLength, String aExpectedExtendedCharacterSetIndicator) throws IOException {
    // The leader is read at fixed positions, 24 bytes in all: 5+1+1+1+1+1+2+5+3+1+1+1+1.
    int data_record_length = stream.readInteger(5);
    // Interchange level
    char interchange_level = (char)stream.read();
    if (interchange_level != aExpectedInterChangeLevel) {
      throw new IOException("Unexpected ISO-8211 interchange level [" + interchange_level + "]");
    }
    // Leader identifier
    char leader_identifier = (char)stream.read();
    if (leader_identifier != aExpectedLeaderIdentifier) {
      throw new IOException("Unexpected ISO-8211 leader identifier [" + leader_identifier + "]");
    }
    // In-line code extension indicator
    char code_extension_indicator = (char)stream.read();
    if (code_extension_indicator != aExpectedCodeExtensionIndicator) {
      throw new IOException("Unexpected ISO-8211 code extension indicator [" + code_extension_indicator + "]");
    }
    // Version indicator
    char version_number = (char)stream.read();
    if (version_number != aExpectedVersionNumber) {
      throw new IOException("Unexpected ISO-8211 version number [" + version_number + "]");
    }
    // Application indicator
    char application_indicator = (char)stream.read();
    if (application_indicator != aExpectedApplicationIndicator) {
      throw new IOException("Unexpected ISO-8211 application indicator [" + application_indicator + "]");
    }
    // Field control length
    String field_control_length = stream.readString(2);
    if (!field_control_length.equals(aExpectedFieldControlLength)) {
      throw new IOException("Unexpected ISO-8211 field control length [" + field_control_length + "]");
    }
    // Field area offset
    int field_area_offset = stream.readInteger(5);
    // Extended character set indicator
    String extended_character_set_indicator = stream.readString(3);
    // Three blanks are accepted besides the expected indicator.
    if (!extended_character_set_indicator.equals("   ") && !extended_character_set_indicator.equals(aExpectedExtendedCharacterSetIndicator)) {
      throw new IOException("Unexpected ISO-8211 extended character set indicator [" + extended_character_set_indicator + "]");
    }
    // Number of positions in the directory reserved for the field length
    int field_length_size = stream.readInteger(1);
    // Number of positions in the directory reserved for the field position
    int field_position_size = stream.readInteger(1);
    // Reserved byte
    stream.skipBytes(1);
    // Number of positions in the directory reserved for the field tag
    int field_tag_size = stream.readInteger(1);
    // Positive sizes keep the divisor nonzero, and an offset of at least 24 keeps the field count
    // from going negative in readDirectory's array.
    if (field_tag_size <= 0 || field_length_size <= 0 || field_position_size <= 0) {
      throw new IOException("Invalid ISO-8211 directory entry sizes [" + field_tag_size + ", " + field_length_size + ", " + field_position_size + "]");
    }
    if (field_area_offset < 24) {
      throw new IOException("Invalid ISO-8211 field area offset [" + field_area_offset + "]");
    }
    // Calculate the number of fields in the record.
    int field_count = ((field_area_offset - 24) / (field_tag_size + field_length_size + field_position_size));
    return new Leader(data_record_length, field_area_offset, field_count, field_tag_size, field_length_size, field_position_size);
  }

  /**
   * Reads the directory entries, returned as an array of {@code DirectoryEntry} objects.
   */
  private DirectoryEntry[] readDirectory() throws IOException {
    DirectoryEntry[] directory = new DirectoryEntry[leader.fFieldCount];

    for (int index = 0; index < directory.length; index++) {
      directory[index] = readDirectoryEntry();
    }

    // Read the field control terminator.
    if ((byte)stream.read() != Iso8211Constants.FIELD_TERMINATOR) {
      throw new IOException("Missing ISO-8211 directory terminator");
    }

    return directory;
  }

  /**
   * Reads a single directory entry from the stream and wraps the result in a {@code DirectoryEntry}
   * object. The tag size, length size and position size for the entry are governed by the current record leader.
   *
   * @return the read entry.
   */
  private DirectoryEntry readDirectoryEntry() throws IOException {
    // Widths come from the most recent leader, so this must follow readLeader.
    String tag = stream.readString(leader.tagSize);
    int length = stream.readInteger(leader.lengthSize);
    int position = stream.readInteger(leader.positionSize);
    return new DirectoryEntry(tag, length, position);
  }

  /**
   * Initializes the next field in the data record. After calling this method, {@link #hasMoreFields} is updated accordingly.
   *
   * @return the {@code DirectoryEntry} object describing the next field.
   * @see #hasMoreFields
   */
  private DirectoryEntry advanceField() throws IOException {
    // Find the next field in the directory.
    DirectoryEntry field_info = directory[directoryIndex++];
    // Fields are read in directory order from the current stream position; the entry's position is
    // not used. The length sets the remaining-byte count that hasMoreRepeats and
    // skipFieldRemainder rely on.
    stream.setRemainingBytes(field_info.getLength());
    return field_info;
  }

  /**
   * Reads a field of the given type, and stores its contained data items in a {@code FieldRecord} instance.
   *
   * @param aTagId ID of the field being read
   * @param aField the field to read
   * @param aFirst Whether this is the first entry in a repeating field, or whether it is a non-first entry of the non-* subfields of a repeating field.
   * @return the {@code FieldRecord} instance.
   */
  private FieldRecord readField(int aTagId, FieldDescriptor aField, boolean aFirst) throws IOException {
    FieldRecord field = new FieldRecord(aTagId, aField.getSubfields().size());

    // If this is a repetition, skip the entries up to the first repeating field.
    for (int i = aFirst ? 0 : aField.getRepeatIndex(); i < aField.getSubfields().size(); i++) {
      Subfield subfield = aField.getSubfields().get(i);
      switch (subfield.getType()) {
      case B:
        field.setLong(i, stream.readBinaryLong(subfield.getLength()));
        break;
      case B1W:
        // Below 4 bytes the value fits a signed int; a 4-byte value is read unsigned into a long,
        // since it may exceed Integer.MAX_VALUE.
        if (subfield.getLength() < 4) {
          field.setInt(i, stream.readBinaryInteger(subfield.getLength()));
        } else {
          field.setLong(i, stream.readUnsignedBinaryInt(subfield.getLength()));
        }
        break;
      case B2W:
        field.setInt(i, stream.readBinaryInteger(subfield.getLength()));
        break;
      case A:
        // recordVersion comes from the last tag 2 field read, so that field must precede tag 7
        // fields for the Unicode branch to apply.
        if (aTagId == 7 && i == 1) {
          // This subfield is read as a Unicode string when the record version is 2, as a plain string otherwise.
          field.setString(i, recordVersion == 2 ? stream.readUnicodeString() : stream.readString());
        } else {
          field.setString(i, stream.readString(subfield.getLength()));
        }
        break;
      case I:
        // Integers stay strings here; parsing is left to the caller.
        field.setString(i, stream.readString(subfield.getLength()));
        break;
      case R:
        field.setDouble(i, stream.readDouble(subfield.getLength()));
        break;
      default:
        break;
      }
    }

    if (aTagId == 2) {
      // Subfield 2 must hold an Integer; the version stays in effect for all later fields until
      // the next tag 2 field.
      recordVersion = field.getInt(2);
    }

    return field;
  }

  @Override
  public void close() throws IOException {
    // BufferedInputStream and FilterInputStream pass close on, so the wrapped streams are closed
    // too.
    getInputStream().close();
  }

  /**
   * Simple container for the record leader metadata.
   */
  private static class Leader {

    int dataRecordLength;

    int fieldAreaOffset;
    int fFieldCount;

    int tagSize;
    int lengthSize;
    int positionSize;

    public Leader(int aDataRecordLength, int aFieldAreaOffset, int aFieldCount, int aFieldTagSize, int aFieldLengthSize, int aFieldPositionSize) {
      dataRecordLength = aDataRecordLength;
      fieldAreaOffset = aFieldAreaOffset;
      fFieldCount = aFieldCount;
      tagSize = aFieldTagSize;
      lengthSize = aFieldLengthSize;
      positionSize = aFieldPositionSize;
    }

  }

  /**
   * Describes a single data field.
   */
  public static class DirectoryEntry {

    private String tag;
    private int fLength;
    private int fPosition;

    public DirectoryEntry(String aTag, int aLength, int aPosition) {
      tag = aTag;
      fLength = aLength;
      fPosition = aPosition;
    }

    public String getTag() {
      return tag;
    }

    public int getLength() {
      return fLength;
    }

    public int getPosition() {
      return fPosition;
    }

  }

  /**
   * Keeps track of the offset in the input stream. Used for diagnostic reporting.
   */
  private static class OffsetTrackingInputStream extends FilterInputStream {

    private int fOffset = 0;

    private OffsetTrackingInputStream(InputStream aWrappedInputStream) {
      super(aWrappedInputStream);
    }

    public int getOffset() {
      return fOffset;
    }

    @Override
    public int read() throws IOException {
      int value = in.read();
      // read() returns -1 at end of stream, which must not move the offset.
      if (value >= 0) {
        advanceOffset(1L);
      }
      return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
      // Delegates to in directly, not to read(byte[], int, int), so each byte is counted once.
      int count = in.read(buffer);
      advanceOffset(count);
      return count;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
      int count = in.read(buffer, off, len);
      advanceOffset(count);
      return count;
    }

    @Override
    public long skip(long n) throws IOException {
      long count = in.skip(n);
      advanceOffset(count);
      return count;
    }

    /**
     * Adds the read input to the offset statistics. If read failed (count &lt;0), the offset is not modified.
     *
     * @param aReadCount Number of bytes that were read from the input.
     */
    private void advanceOffset(long aReadCount) throws InterruptedIOException {
      // Negative counts from end of stream are ignored. The compound assignment narrows to int, so
      // offsets past Integer.MAX_VALUE wrap.
      if (aReadCount > 0L) {
        fOffset += aReadCount;
      }
    }

  }

}
