/*
 * Parses a whole NITF stream from its first byte. The 9-byte version string selects the header
 * layout and version number, and the header then yields the segment descriptors. Each descriptor
 * is handled in order against the same stream. Descriptors without a segment class are skipped
 * past, and segments whose read throws are logged and left out. The resulting list can therefore
 * be shorter than the header's segment count.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NitfFile {

  // region Fields
  public static final int NITF20_VERSION = 20;
  public static final int NITF21_VERSION = 21;

  public final int fVersion;

  public final NitfHeader header;
  public final List<NitfElement> segments;
  // endregion

  public NitfFile(NitfDataInputStream aInput) throws IOException {
    // Consuming the version here leaves the stream positioned for the header constructors that
    // follow.
    String version = aInput.readString(9);                      // 0-8: FHDR/IDVER `NITF02.10` or `NSIF01.00` or `NITF02.00`, determines file format and header format
    // NITF 2.1 and NSIF 1.00 share one header layout and version number.
    if (version.equals("NITF02.10") || version.equals("NSIF01.00")) {
      fVersion = NITF21_VERSION;
      header = new FileHeaderAlt(aInput);
    }
    else if (version.equals("NITF02.00")) {
      fVersion = NITF20_VERSION;
      header = new FileHeader(aInput);
    }
    else
      throw new IOException("Unsupported NITF version [" + version + "]");

    segments = Collections.unmodifiableList(readSegments(header, aInput));
  }

  // region Segments
  private static List<NitfElement> readSegments(NitfHeader aNITFHeader, NitfDataInputStream aInput) throws IOException {
    // Convert descriptors to actual segments.
    List<SegmentDescriptor> declaredSegments = aNITFHeader.getSegmentDescriptors();
    List<NitfElement> segments = new ArrayList<>(declaredSegments.size());

    for (int i = 0; i < declaredSegments.size(); i++) {
      SegmentDescriptor descriptor = declaredSegments.get(i);
      if (descriptor.segmentClass == null) {
        TLcdLoggerFactory.getLogger(NitfFile.class).debug(String.format("Skipping segment %d (no reader defined)", i));
        // Skipping the bytes keeps the stream aligned for the next descriptor.
        descriptor.skipSegment(aInput);
      } else {
        // Catching per segment lets one failing segment be dropped without aborting the whole
        // file.
        try {
          segments.add(descriptor.readSegment(aInput));
        } catch (Exception e) {
          TLcdLoggerFactory.getLogger(NitfFile.class).warn(String.format("Segment NOT created [%s]", descriptor), e);
        }
      }
    }

    return segments;
  }
  // endregion

  // region Object requirement implementation

  @Override
  public String toString() {
    // The header comes first, then each segment on its own line.
    StringBuilder sb = new StringBuilder()
            .append(header);

    for (NitfElement segment : segments)
      sb.append('\n').append(segment);

    return sb.toString();
  }
  // endregion
}
