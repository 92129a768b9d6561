/*
 * Reads tagged extension records. Each record is a tag read as 6 characters, a length read with
 * readInt(5), and then that many data bytes. readAll walks a length-prefixed area and collects
 * records until its end, and openData gives a fresh source over one record's bytes.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class TaggedRecord extends NitfHeaderBase {
  public final String tagName;
  public final int dataLength;
  public final byte[] data;

  private static TaggedRecordFields readRecord(NitfSegmentSource source) throws IOException {
    var fields = new TaggedRecordFields();
    fields.startOffset = source.getPosition();

    fields.tagName = source.readString(6);
    fields.dataLength = source.readInt(5);
    fields.data = new byte[fields.dataLength];
    source.readFully(fields.data, 0, fields.dataLength);

    fields.length = source.getPosition() - fields.startOffset;
    return fields;
  }

  TaggedRecord(NitfSegmentSource source) throws IOException {
    this(readRecord(source));
  }

  /**
   * Returns a new data source, backed by {@link #data}.
   *
   * @return new data source
   */
  public NitfSegmentSource openData() {
    // Each call wraps the same array in a new stream, so every caller gets its own position,
    // starting at 0.
    return new NitfSegmentSource(new ByteArrayInputStream(data));
  }

  static TaggedRecord[] readAll(NitfSegmentSource source) throws IOException {
    List<TaggedRecord> read = new ArrayList<>();

    // An area length of 0 or less reads nothing more and returns an empty array.
    int extendedLength = source.readInt(5);
    if (extendedLength > 0) {
      // The end is counted from just after the area length. For example, a length of 100 at
      // position 50 gives an end of 150. The value read by readInt(3) lies inside that area and is
      // discarded.
      long end = source.getPosition() + extendedLength;
      source.readInt(3);
      long cnt = source.getPosition();
      while (cnt < end) {
        read.add(new TaggedRecord(source));
        // Fails if a record consumed no bytes, because such a record would keep the loop from ever
        // reaching the end.
        if (cnt == source.getPosition()) {
          throw new IOException("Failed to read NITF tagged record extension at position " + source.getPosition());
        }
        cnt = source.getPosition();
      }
    }

    return read.toArray(new TaggedRecord[read.size()]);
  }

  private TaggedRecord(TaggedRecordFields fields) {
    super(fields);
    tagName = fields.tagName;
    dataLength = fields.dataLength;
    data = fields.data;
  }
}
