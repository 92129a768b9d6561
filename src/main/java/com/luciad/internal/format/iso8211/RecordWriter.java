/*
 * Builds ISO 8211 records, one descriptive record followed by data records. Each field is first
 * written to recordBuffer. beginField or startField records the buffer offset, and endField
 * appends the terminator and a DirectoryEntry with the field's tag, length and offset. writeRecord
 * then writes the leader, the directory and the buffered field area to the output, and clears the
 * buffer and the entries for the next record. Callers therefore call writeDescriptiveRecord once
 * and then, for each data record, write all of its fields before they call writeDataRecordLeader.
 */
package com.luciad.internal.format.iso8211;

import com.luciad.util.TLcdOutOfBoundsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RecordWriter {
  static {
    TLcdOutOfBoundsException
        .internal(new byte[] { -94, -9, 89, 91, -16 });
  }

  /** Terminates the directory and each field */
  private static final byte RECORD_TERMINATOR = 0x1E;

  /** Terminates the parts of a descriptor field */
  private static final int FIELD_TERMINATOR = 0x1F;

  private DataWriter dataOutput;
  private ByteArrayOutputStream recordBuffer;
  private DataWriter bufferWriter;

  /**
   * These widths set both the size of each directory entry and the digits that the leader
   * advertises for it. Changing one changes the header length and the entry map in the leader.
   */
  private int tagWidth = 4;
  private int lengthWidth = 6;
  private int positionWidth = 6;

  private List<DirectoryEntry> directoryEntries = new ArrayList<DirectoryEntry>(10);

  private RecordStructure structure;

  /**
   * Passed in as aNATFLexicalLevel; writeSubfields compares it with 2 to choose the encoding of
   * one subfield.
   */
  private int lexicalLevel;

  /**
   * Offset of the open field within recordBuffer. It is valid only between startField and
   * endField.
   */
  private int fieldStart;

  private String currentTag;

  public RecordWriter(OutputStream aOutputStream, RecordStructure aStructure, int aNATFLexicalLevel)
      throws IOException {
    this.structure = aStructure;
    dataOutput = new DataWriter(aOutputStream);
    recordBuffer = new ByteArrayOutputStream();
    bufferWriter = new DataWriter(recordBuffer);

    this.lexicalLevel = aNATFLexicalLevel;
  }

  public void writeDescriptiveRecord() throws IOException {
    writeDescriptorField();
    // Descriptors are written in depth-first order from the root, after the 0000 control field.
    for (FieldDescriptor field : collectDescriptors(structure.getRoot())) {
      writeFieldDescriptor(field);
    }
    writeRecord('3', 'L', 'E', '1', ' ', "09", " ! ");
  }

  public void writeDataRecordLeader() throws IOException {
    // The fields of the data record must already be buffered, since this writes the leader, the
    // directory and all buffered fields in one step.
    writeRecord(' ', 'D', ' ', ' ', ' ', "  ", "   ");
  }

  public void writeField(FieldRecord aField) throws IOException {
    beginField(aField);
    writeSubfields(aField, true);
    endField();
  }

  public void writeCompositeField(CompositeField aField) throws IOException {
    beginField(aField);
    for (int i = 0; i < aField.getFieldCount(); i++) {
      // Only the first child writes the subfields before the repeat index. Each later child adds
      // just the repeating part, so all children share a single directory entry.
      writeSubfields(aField.getChild(i), i == 0);
    }
    endField();
  }

  private void writeRecord(
      char aInterchangeLevel,
      char aLeaderIdentifier,
      char aCodeExtensionIndicator,
      char aVersionNumber,
      char aApplicationIndicator,
      String aFieldControlLength, // not necessarily 2 chars
      String aExtendedCharacterSetIndicator // not necessarily 3 chars
      ) throws IOException {
    writeLeader(
        aInterchangeLevel,
        aLeaderIdentifier,
        aCodeExtensionIndicator,
        aVersionNumber,
        aApplicationIndicator,
        aFieldControlLength,
        aExtendedCharacterSetIndicator
    );
    writeDirectory();
    dataOutput.write(recordBuffer.toByteArray());
    // The buffer is reset only after its bytes have gone out, and writeDirectory has already
    // cleared the entries, so the next record starts empty.
    recordBuffer.reset();
  }

  private void writeLeader(
      char aInterchangeLevel,
      char aLeaderIdentifier,
      char aCodeExtensionIndicator,
      char aVersionNumber,
      char aApplicationIndicator,
      String aFieldControlLength, // not necessarily 2 chars
      String aExtendedCharacterSetIndicator // not necessarily 3 chars
      ) throws IOException {
    // The header is the 24-byte leader, 16 bytes per directory entry and one terminator byte. With
    // 3 entries that is 24 + 48 + 1 = 73, and with 100 buffered bytes the record length is written
    // as "00173".
    int headerLength = 24 + // length of leader
                       directoryEntries.size() * (tagWidth + lengthWidth + positionWidth) + 1; // directory entries plus term.
    int recordLength = headerLength + recordBuffer.size();
    dataOutput.writeNumeric(recordLength, 5);    // Total length
    dataOutput.write(aInterchangeLevel);         // Interchange Level
    dataOutput.write(aLeaderIdentifier);         // Leader Identifier
    dataOutput.write(aCodeExtensionIndicator);   // Code Extension Indicator
    dataOutput.write(aVersionNumber);            // Version Number
    dataOutput.write(aApplicationIndicator);     // Application Indicator
    dataOutput.writeString(aFieldControlLength, 2);
    dataOutput.writeNumeric(headerLength, 5);    // Length of Leader and Directory
    dataOutput.writeString(aExtendedCharacterSetIndicator, 3); // Extended Character Set Indicator
    dataOutput.writeNumeric(lengthWidth, 1);               // Field Length
    dataOutput.writeNumeric(positionWidth, 1);               // Field Position
    dataOutput.writeNumeric(0, 1);               // Reserved
    dataOutput.writeNumeric(tagWidth, 1);               // Field Tag Length
  }

  private void writeDirectory() throws IOException {
    for (DirectoryEntry fieldInfo : directoryEntries) {
      writeDirectoryEntry(fieldInfo);
    }
    dataOutput.write(RECORD_TERMINATOR);
    // Clearing here matters because writeLeader sized the header from this list and the next
    // record builds a new one.
    directoryEntries.clear();
  }

  private void writeDirectoryEntry(DirectoryEntry aInfo) throws IOException {
    dataOutput.writeString(aInfo.getTag(), tagWidth);
    dataOutput.writeNumeric(aInfo.getLength(), lengthWidth);
    dataOutput.writeNumeric(aInfo.getPosition(), positionWidth);
  }

  private void beginField(FieldRecord aField) {
    startField(structure.getTagById(aField.getTagId()));
  }

  private void startField(String aFieldTag) {
    this.currentTag = aFieldTag;
    this.fieldStart = currentPosition();
  }

  private void endField() throws IOException {
    bufferWriter.write(RECORD_TERMINATOR);
    // The length includes the terminator just written. A field that starts at offset 10 with 5
    // data bytes gets length 6 and position 10.
    directoryEntries.add(new DirectoryEntry(currentTag, currentPosition() - fieldStart, fieldStart));
  }

  private int currentPosition() {
    return recordBuffer.size();
  }

  private void writeDescriptorField() throws IOException {
    startField("0000");
    // The tag pairs that follow list each parent tag next to each of its child tags, in the order
    // of the descriptor collection.
    bufferWriter.writeBytes("0000;&   ");
    bufferWriter.write(FIELD_TERMINATOR);
    for (FieldDescriptor field : structure.getFields()) {
      if (field.getChildren() != null) {
        for (FieldDescriptor child : field.getChildren()) {
          bufferWriter.writeBytes(field.getTag());
          bufferWriter.writeBytes(child.getTag());
        }
      }
    }
    endField();
  }

  private void writeFieldDescriptor(FieldDescriptor aFieldDescriptor) throws IOException {
    startField(aFieldDescriptor.getTag());

    // The first field-control character is '2' for a repeating field and '1' otherwise. The rest
    // of the controls are the same for every descriptor.
    bufferWriter.writeBytes(aFieldDescriptor.isRepeating() ? "2" : "1");
    bufferWriter.writeBytes("600;&   ");
    bufferWriter.writeBytes(aFieldDescriptor.getDescription());
    bufferWriter.write(FIELD_TERMINATOR);

    boolean first = true;
    for (Subfield subfield : aFieldDescriptor.getSubfields()) {
      if (!first) {
        // Labels are joined with '!' and formats with ',', so the subfields RCNM A(2) and RCID
        // I(10) give "RCNM!RCID" and "(A(2),I(10))".
        bufferWriter.writeBytes("!");
      }
      bufferWriter.writeBytes(subfield.getLabel());
      first = false;
    }
    bufferWriter.write(FIELD_TERMINATOR);

    bufferWriter.writeBytes("(");
    first = true;
    for (Subfield subfield : aFieldDescriptor.getSubfields()) {
      if (!first) {
        bufferWriter.writeBytes(",");
      }
      bufferWriter.writeBytes(subfield.getFormatString());
      first = false;
    }
    bufferWriter.writeBytes(")");

    endField();
  }

  private void writeSubfields(FieldRecord aField, boolean aFirst) throws IOException {
    FieldDescriptor descriptor = structure.getFieldById(aField.getTagId());
    // For non-first children of a composite field, writing starts at the descriptor's repeat
    // index.
    for (int index = aFirst ? 0 : descriptor.getRepeatIndex(); index < descriptor.getSubfields().size(); index++) {
      Subfield subfield = descriptor.getSubfields().get(index);
      switch (subfield.getType()) {
      case A:
        if (descriptor.getTagId() == 7 && index == 1 && lexicalLevel == 2) {
          // At lexical level 2 this subfield is written as a terminated string.
          bufferWriter.writeTerminatedString(aField.getString(index));
        } else {
          bufferWriter.writeString(aField.getString(index), subfield.getLength());
        }
        break;
      case I:
        bufferWriter.writeNumeric(aField.getInt(index), subfield.getLength());
        break;
      case R:
        // Shorter text is left-padded with spaces. Longer text is cut to the width so every
        // following byte keeps its place.
        bufferWriter.writeString(formatReal(aField.getDouble(index), subfield.getLength()), subfield.getLength());
        break;
      case B:
        bufferWriter.writeBinaryLong(aField.getLong(index), subfield.getLength());
        break;
      case B1W:
      case B2W:
        bufferWriter.writeBinaryInt(aField.getInt(index), subfield.getLength());
        break;
      }
    }
  }

  public void close() throws IOException {
    dataOutput.close();
  }

  private static String formatReal(double aValue, int aWidth) {
    String text = Double.toString(aValue);
    // The value is rewritten without an exponent only when the exponent form is too wide. 1.0E-5
    // at width 5 becomes "0.000010" and is then cut to "0.000".
    if (aWidth > 0 && text.length() > aWidth && text.indexOf('E') >= 0) {
      text = BigDecimal.valueOf(aValue).toPlainString();
    }
    // A width of 0 or -1 leaves the text whole, and writeString then writes a -1 width as
    // terminated text.
    return aWidth > 0 && text.length() > aWidth ? text.substring(0, aWidth) : text;
  }

  private static List<FieldDescriptor> collectDescriptors(FieldDescriptor aRoot) {
    List<FieldDescriptor> orderedDescriptors = new ArrayList<FieldDescriptor>();
    collectDescriptorsInto(aRoot, orderedDescriptors);
    return orderedDescriptors;
  }

  private static void collectDescriptorsInto(FieldDescriptor aRoot,
                                             List<FieldDescriptor> aOrderedDescriptors) {
    // The parent is added before its children, a pre-order walk, which gives the order of
    // descriptor fields in the descriptive record.
    aOrderedDescriptors.add(aRoot);
    for (FieldDescriptor child : aRoot.getChildren()) {
      collectDescriptorsInto(child, aOrderedDescriptors);
    }
  }

  private static class DirectoryEntry {

    private String tag;
    /**
     * Length in bytes including the field terminator. The position is counted from the start of
     * the field area, not from the start of the record.
     */
    private int fLength;
    private int fPosition;

    public DirectoryEntry(String aTag, int aLength, int aPosition) {
      this.tag = aTag;
      this.fLength = aLength;
      this.fPosition = aPosition;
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
}
