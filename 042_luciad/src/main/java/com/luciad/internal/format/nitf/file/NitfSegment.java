package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.StreamUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Base of all segments. The handle supplies the declared header and data lengths, while the fixed
 * length is what was actually parsed.
 */
public abstract class NitfSegment extends NitfHeaderBase {
  private final SegmentHandle header;

  public final String segmentTag;
  public final SegmentIdentity identity;
  public final TaggedRecord[] extendedRecords;
  public final TaggedRecord[] userDefinedRecords;

  protected NitfSegment(NitfSegmentFields fields) {
    super(fields);
    // initialize receives the values straight from fields, because this object's own final fields
    // are assigned only after the call.
    initialize(fields.header, fields.segmentTag, fields.identity, fields.extendedRecords, fields.userDefinedRecords);
    header = fields.header;
    segmentTag = fields.segmentTag;
    identity = fields.identity;
    extendedRecords = fields.extendedRecords;
    userDefinedRecords = fields.userDefinedRecords;
  }

  /**
   * Reads a two-character type and returns the expected type when it matches. Otherwise it throws
   * an exception naming both types.
   */
  protected static String expectSegmentType(NitfSegmentSource source, String type) throws IOException {
    String read = source.readString(2);
    if (!type.equals(read)) {
      throw new IOException(String.format("Encountered segment of type [%s] while expecting [%s]", read, type));
    }
    return type;
  }

  @Override
  public final long getLength() {
    return header.headerLength + header.dataLength;
  }

  /**
   * The header length is the variable part plus the parsed fixed part. openStream skips exactly
   * this many bytes.
   */
  public long getHeaderLength() {
    return getVariableLength() + getFixedLength();
  }

  /**
   * Returns a stream for input, backed by the given path, skipped ahead by {@link #getHeaderLength()} bytes.
   *
   * @param factory Input stream factory
   * @param path    File to read from
   *
   * @return Input stream, wrapped as {@link NitfSegmentSource}
   *
   * @throws IOException thrown if stream could not be opened or failed to skip ahead
   */
  public NitfSegmentSource openStream(ILcdInputStreamFactory factory, String path) throws IOException {
    BufferedInputStream in = new BufferedInputStream(factory.createInputStream(path));
    StreamUtil.skip(in, getHeaderLength());
    return new NitfSegmentSource(in);
  }

  /**
   * This is the length parsed by the base record, without the variable part.
   */
  public long getFixedLength() {
    return super.getLength();
  }

  public long getDataLength() {
    return header.dataLength;
  }
}
