/*
 * Reads a whole NITF file from a source positioned at its start. A nine-character version string
 * selects either the version 2.1 or the version 2.0 file header reader. That header's segment
 * descriptors then drive the reading of each segment in order. The resulting segment list is
 * unmodifiable and can hold fewer entries than there are descriptors, since segments that fail to
 * read are dropped.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A container for the file header and all parsed segments of a NITF file.
 */
public final class NitfFile {
  public static final int VERSION_CODE_20 = 20;
  public static final int VERSION_CODE_21 = 21;

  public final int version;

  public final NitfHeader header;

  /**
   * @see #readSegments(NitfHeader, NitfSegmentSource)
   */
  public final List<NitfSegment> segments;

  @SuppressWarnings("unchecked")
  public NitfFile(NitfSegmentSource aSource) throws IOException {
    String version = aSource.readString(9);

    // NSIF01.00 is treated the same as NITF02.10, giving version code 21.
    if (version.equals("NITF02.10") || version.equals("NSIF01.00")) {
      this.version = VERSION_CODE_21;
      header = new FileHeader21(aSource);
    } else if (version.equals("NITF02.00")) {
      this.version = VERSION_CODE_20;
      header = new FileHeader20(aSource);
    } else {
      // Any other string, for example NITF01.10, aborts construction before any segment is read.
      throw new IOException("Unsupported NITF version [" + version + "]");
    }
    this.segments = Collections.unmodifiableList(readSegments(header, aSource));
  }

  /**
   * Read and return the ordered content segments contained in the NITF file.
   * Segments without a reader are skipped; segments that fail to read are logged and left out.
   */
  @SuppressWarnings("unchecked")
  private static List<NitfSegment> readSegments(final NitfHeader aHeader, final NitfSegmentSource aSource) throws IOException {
    final List<SegmentHandle> segmentDescriptors = aHeader.segmentDescriptors();
    final List<NitfSegment> segments = new ArrayList<>(segmentDescriptors.size());
    for (int i = 0; i < segmentDescriptors.size(); i++) {
      SegmentHandle segment = segmentDescriptors.get(i);
      // Segments share one source, so each descriptor is either read or skipped before moving on
      // to the next one.
      if (segment.hasReader()) {
        try {
          segments.add(segment.read(aSource));
        } catch (Exception e) {
          // Any exception from reading one segment, including IOException, is logged, and the loop
          // continues with the next descriptor.
          LoggerFactory.getLogger(NitfFile.class).warn(String.format("Segment NOT created [%s]", segment), e);
        }
      } else {
        LoggerFactory.getLogger(NitfFile.class).debug(String.format("Skipping segment %d (no reader defined)", i));
        segment.skip(aSource);
      }
    }
    return segments;
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder().append(header);
    for (NitfHeaderBase segment : segments) {
      buffer.append('\n').append(segment);
    }
    return buffer.toString();
  }
}
