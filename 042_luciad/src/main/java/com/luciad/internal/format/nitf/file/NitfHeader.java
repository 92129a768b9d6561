/*
 * Holds the file-level header fields shared by the NITF header versions, copied from a fully
 * populated builder once validateExtensions has been called on its security marking and extension
 * arrays. Subclasses supply the ordered segment descriptors. They can use readSegmentDescriptors
 * to build these from a count field followed by length fields.
 */
package com.luciad.internal.format.nitf.file;

import com.luciad.internal.format.nitf.NitfSegmentSource;

import java.io.IOException;
import java.util.List;

/**
 * Base class for NITF file headers.
 */
public abstract class NitfHeader extends NitfHeaderBase {

  public final int complexityLevel;

  public final String systemType;

  public final String originStationId;

  public final String fileDateTime;

  public final String fileTitle;

  public final SegmentIdentity security;

  public final int imageCount;

  public final int graphicCount;

  public final int textCount;

  public final String originatorName;

  public final String originatorPhone;


  public final long fileLength;

  public final long headerLength;

  public final TaggedRecord headerExtensions[];

  public final TaggedRecord userExtensions[];

  /**
   * Constructs an instance based in a completely initialized builder.
   */
  protected NitfHeader(NitfHeaderBuilder aBuilder) {
    super(aBuilder);
    // Called before any field is assigned, so if it throws, nothing is copied.
    validateExtensions(aBuilder.security, aBuilder.headerExtensions, aBuilder.userExtensions);

    complexityLevel = aBuilder.complexityLevel;
    systemType = aBuilder.systemType;

    originStationId = aBuilder.originStationId;
    fileDateTime = aBuilder.fileDateTime;
    fileTitle = aBuilder.fileTitle;
    security = aBuilder.security;

    imageCount = aBuilder.imageCount;
    graphicCount = aBuilder.graphicCount;
    textCount = aBuilder.textCount;

    originatorName = aBuilder.originatorName;
    originatorPhone = aBuilder.originatorPhone;

    fileLength = aBuilder.fileLength;

    headerLength = aBuilder.headerLength;

    headerExtensions = aBuilder.headerExtensions;

    userExtensions = aBuilder.userExtensions;

  }

  /**
   * Descriptors in the order their segments appear; NitfFile reads or skips them in exactly this
   * order.
   */
  public abstract List<SegmentHandle> segmentDescriptors();

  /**
   * Reads a segment count followed by a header length and a data length for each segment.
   * @return a new array of segment descriptors
   */
  @SuppressWarnings("unchecked")
  protected static <T extends NitfSegment> SegmentHandle<T>[] readSegmentDescriptors(String aSegmentType, SegmentReader<T> aReader, NitfSegmentSource aSource, int aCountLength, int aHeaderLengthLength, int aDataLengthLength) throws IOException {
    // The widths are field lengths in the source. For example, with widths 3, 4 and 6 and a count
    // of 2, this consumes 3 + 2 × (4 + 6) = 23 characters.
    int count = aSource.readInt(aCountLength);
    // Generic arrays cannot be created directly, hence the raw array and the unchecked cast; a
    // count of zero gives an empty array.
    SegmentHandle<T>[] headers = (SegmentHandle<T>[]) new SegmentHandle[count];
    for (int i = 0; i < headers.length; i++) {
      // Java evaluates arguments left to right, so each segment's header length is read before its
      // data length.
      headers[i] = new SegmentHandle<>(aSegmentType, aReader, aSource.readLong(aHeaderLengthLength), aSource.readLong(aDataLengthLength));
    }
    return headers;
  }
}
