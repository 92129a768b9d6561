/*
 * Writes ISO 8211 records by collecting one record's field bytes in an in-memory buffer while
 * noting a directory entry (tag, length, offset) for each field. writeLeader then sends the
 * leader, the directory and the buffered bytes to the output, and clears the buffer and the
 * directory for the next record. writeFile emits the descriptive record: a "0000" field listing
 * parent/child tag pairs, then one descriptor field per field in depth-first order. writeRecord
 * and writeRecords add fields to the current data record, which writeEndRecord flushes. Because
 * buffer, directory, recordStart and currentTag are shared, entries must be completed and flushed
 * in this order.
 */
package com.luciad.internal.format.iso8211;

import com.luciad.util.ClassInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Iso8211Writer implements AutoCloseable {

  /**
   * Each field ends with the field terminator, and the unit terminator separates units inside a
   * field.
   */
  private static final byte fieldTerminator = 0x1e;
  private static final int unitTerminator = 0x1f;

  /**
   * These widths size each directory entry and are also written into the leader's entry map, so
   * both stay consistent if they change.
   */
  private int tagWidth = 4;
  private int lengthWidth = 6;
  private int positionWidth = 6;

  private FieldWriter output;
  /**
   * Offsets stored in the directory are positions in this buffer, i.e. counted from the start of
   * the record's field area.
   */
  private ByteArrayOutputStream buffer;
  private FieldWriter bufferWriter;

  private List<FieldInfo> directory = new ArrayList<>(10);

  private FieldDescriptorRegistry descriptors;

  private int dialect;

  /**
   * Set by beginEntry and read by endEntry, so entries must not be nested.
   */
  private int recordStart;
  private String currentTag;

  static {
    ClassInitializer.initialize(new byte[]{-117, -9, 89, 109, -26, 99, 93, 23, -84});
  }

  public Iso8211Writer(OutputStream output, FieldDescriptorRegistry descriptors, int dialect) throws IOException {
    this.descriptors = descriptors;
    this.output = new FieldWriter(output);
    this.buffer = new ByteArrayOutputStream();
    this.bufferWriter = new FieldWriter(buffer);
    this.dialect = dialect;
  }

  /**
   * Must be called before any data record, since it flushes whatever is buffered as the
   * descriptive record.
   */
  public void writeFile() throws IOException {
    writeDdr();
    for (FieldDescriptor descriptor : flattenFields(descriptors.getRoot())) {
      writeFieldDescriptor(descriptor);
    }
    writeLeader('3', 'L', 'E', '1', ' ', "09"," ! ");
  }

  /**
   * Several writeRecord calls can accumulate into one data record before this flushes them.
   */
  public void writeEndRecord() throws IOException {
    writeLeader(' ', 'D', ' ', ' ', ' ', "  ", "   ");
  }

  public void writeRecord(DataField field) throws IOException {
    beginRecord(field);
    writeFields(field);
    endEntry();
  }

  public void writeRecords(MultiField field) throws IOException {
    beginRecord(field);
    for (int i = 0; i < field.getFieldCount(); i++) {
      writeFields(field.getField(i));
    }
    endEntry();
  }

  private void writeLeader(char interchangeLevel, char leaderIdentifier, char extensionIndicator, char versionNumber, char appIndicator, String controlFieldLength, String fieldAreaOffset) throws IOException {
    writeLeaderFields(interchangeLevel, leaderIdentifier, extensionIndicator, versionNumber, appIndicator, controlFieldLength, fieldAreaOffset);
    writeDirectory();
    // The leader and directory go straight to output before the buffered field area, matching the
    // offsets computed from the buffer.
    output.write(buffer.toByteArray());
    buffer.reset();
  }

  private void writeLeaderFields(char interchangeLevel, char leaderIdentifier, char appIndicator, char versionNumber, char extensionIndicator, String controlFieldLength, String fieldAreaOffset) throws IOException {
    // Field area offset is leader (24) plus 16 bytes per entry plus the directory terminator, e.g.
    // 2 entries give 57; with 100 buffered bytes the record length is 157; writeNumber does not
    // truncate, so lengths beyond five digits widen the leader.
    int dirLength = 24 + ((tagWidth + lengthWidth + positionWidth) * directory.size()) + 1;
    int recordLength = dirLength + buffer.size();

    output.writeNumber(recordLength, 5);
    output.write(interchangeLevel);
    output.write(leaderIdentifier);
    output.write(appIndicator);
    output.write(versionNumber);
    output.write(extensionIndicator);

    output.writePadded(controlFieldLength, 2);

    output.writeNumber(dirLength, 5);

    output.writePadded(fieldAreaOffset, 3);

    // Entry map: widths of the length and position columns, a zero, then the tag width.
    output.writeNumber(lengthWidth, 1);
    output.writeNumber(positionWidth, 1);
    output.writeNumber(0, 1);
    output.writeNumber(tagWidth, 1);
  }

  private void writeDirectory() throws IOException {
    for (FieldInfo key : directory) {
      writeDirectoryEntry(key);
    }
    output.write(fieldTerminator);
    directory.clear();
  }

  private void writeDirectoryEntry(FieldInfo field) throws IOException {
    output.writePadded(field.getTag(), tagWidth);
    output.writeNumber(field.getLength(), lengthWidth);
    output.writeNumber(field.getPosition(), positionWidth);
  }

  private void beginRecord(DataField field) {
    beginEntry(descriptors.getTagById(field.getTagId()));
  }

  private void beginEntry(String tag) {
    currentTag = tag;
    recordStart = position();
  }

  private void endEntry() throws IOException {
    bufferWriter.write(fieldTerminator);
    // The recorded length includes the field terminator just written.
    directory.add(new FieldInfo(currentTag, position() - recordStart, recordStart));
  }

  private int position() {
    return buffer.size();
  }

  private void writeDdr() throws IOException {
    beginEntry("0000");
    // The "0000" field holds its control characters, a unit terminator, then the tag pairs written
    // by writeTree.
    bufferWriter.writeBytes("0000;&   ");
    bufferWriter.write(unitTerminator);
    writeTree(descriptors.getRoot());
    endEntry();
  }

  private void writeTree(FieldDescriptor descriptor) throws IOException {
    // Writes each parent/child edge as the parent tag followed by the child tag, recursing
    // depth-first, e.g. root R with children A and B, and A with child C, gives "RAACRB".
    if (descriptor.getChildren() != null) {
      for (FieldDescriptor child : descriptor.getChildren()) {
        bufferWriter.writeBytes(descriptor.getTag());
        bufferWriter.writeBytes(child.getTag());
        writeTree(child);
      }
    }
  }

  private void writeFieldDescriptor(FieldDescriptor dataFieldDescriptor) throws IOException {
    beginEntry(dataFieldDescriptor.getTag());
    bufferWriter.writeBytes(dataFieldDescriptor.getIso8211Type() + ";&   ");
    bufferWriter.writeBytes(dataFieldDescriptor.getDescription());
    bufferWriter.write(unitTerminator);

    // Labels are joined with "!" after an optional "prefix*", mirroring the label column
    // DescriptorReader parses.
    if (dataFieldDescriptor.hasMultiSubFieldPrefix()) {
      bufferWriter.writeBytes(dataFieldDescriptor.getMultiSubFieldPrefix());
      bufferWriter.writeBytes("*");
    }
    boolean firstSubfieldLabel = true;
    for (SubfieldDescriptor subfieldDescriptor : dataFieldDescriptor.getSubfields()) {
      if (!firstSubfieldLabel) {
        bufferWriter.writeBytes("!");
      }
      bufferWriter.writeBytes(subfieldDescriptor.getLabel());
      firstSubfieldLabel = false;
    }

    bufferWriter.write(unitTerminator);
    bufferWriter.writeBytes("(");

    // Consecutive equal formats are merged into a repeat count, e.g. A(4),A(4),I(2) becomes
    // "(2A(4),I(2))"; a run is written only when a different format appears.
    String lastFormat = null;
    int sameFormats = 0;
    boolean firstSubfieldFormat = true;
    for (SubfieldDescriptor subfieldDescriptor : dataFieldDescriptor.getSubfields()) {
      String format = subfieldDescriptor.getFormatString();
      if (!format.equals(lastFormat)) {
        if (sameFormats > 0) {
          if (!firstSubfieldFormat) {
            bufferWriter.writeBytes(",");
          }
          if (sameFormats > 1) {
            bufferWriter.writeBytes(sameFormats + "");
          }
          bufferWriter.writeBytes(lastFormat);
          firstSubfieldFormat = false;
        }
        lastFormat = format;
        sameFormats = 1;
      } else {
        sameFormats++;
      }
    }
    // Writes the final run; a field with no subfields produces "()".
    if (sameFormats > 0) {
      if (!firstSubfieldFormat) {
        bufferWriter.writeBytes(",");
      }
      if (sameFormats > 1) {
        bufferWriter.writeBytes(sameFormats + "");
      }
      bufferWriter.writeBytes(lastFormat);
    }
    bufferWriter.writeBytes(")");
    endEntry();
  }

  private void writeFields(DataField field) throws IOException {
    FieldDescriptor fieldDescriptor = descriptors.getField(field.getTagId());
    for (int j = 0; j < fieldDescriptor.getSubfields().size(); j++) {
      SubfieldDescriptor subfield = fieldDescriptor.getSubfields().get(j);
      switch (subfield.getType()) {
        case A:
          // Only this tag id, subfield index and dialect combination writes the string unpadded
          // with a unit terminator.
          if (fieldDescriptor.getTagId() == 7 && j == 1 && dialect == 2) {
            bufferWriter.writeUnitString(field.getString(j));
          } else {
            // With length -1 the string is written followed by a unit terminator; otherwise it is
            // left-padded with '0' to the length.
            bufferWriter.writePadded(field.getString(j), subfield.getLength());
          }
          break;
        case I:
          bufferWriter.writeNumber(field.getInt(j), subfield.getLength());
          break;
        case R:
          // Reals are written as Double.toString text, zero-padded on the left like strings.
          bufferWriter.writePadded(Double.toString(field.getDouble(j)), subfield.getLength());
          break;
        case B:
          // B subfields use their byte length, written low byte first.
          bufferWriter.writeLong(field.getLong(j), subfield.getLength());
          break;
        case B1W:
        case B2W:
          bufferWriter.writeInt(field.getInt(j), subfield.getLength());
          break;
      }
    }
  }

  @Override
  public void close() throws IOException {
    // Only the output stream is closed; anything still in the buffer is not written.
    output.close();
  }

  private static List<FieldDescriptor> flattenFields(FieldDescriptor tree) {
    List<FieldDescriptor> result = new ArrayList<>();
    collectDescriptors(tree, result);
    return result;
  }

  /**
   * Pre-order traversal, so each parent's descriptor is written before its children's.
   */
  private static void collectDescriptors(FieldDescriptor desc, List<FieldDescriptor> result) {
    result.add(desc);
    for (FieldDescriptor child : desc.getChildren()) {
      collectDescriptors(child, result);
    }
  }

}
