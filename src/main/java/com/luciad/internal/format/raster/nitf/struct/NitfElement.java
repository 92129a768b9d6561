package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Component inside a NITF data stream.
 */
public abstract class NitfElement extends NitfStructure {

  // region Underlying data information
  private final SegmentDescriptor descriptor;

  // endregion

  // region Record components
  public final String segmentType;                  // Need By X; segment type

  public final SecurityInfo security;

  public final TaggedRecord[] userDefinedTres;

  public final TaggedRecord[] extendedTres;
  // endregion

  protected static class MutableState extends NitfStructure.MutableState {
    public SegmentDescriptor descriptor;
    public String            segmentType;
    public SecurityInfo      security;
    public TaggedRecord[]           userDefinedTres;
    public TaggedRecord[]           extendedTres;
  }

  protected NitfElement(MutableState aMutableState) {
    super(aMutableState);

    // In the error message, #0 is descriptor, #1 segmentType, #2 security, #3 userDefinedTres and
    // #4 extendedTres.
    requireFields(aMutableState.descriptor, aMutableState.segmentType, aMutableState.security, aMutableState.userDefinedTres, aMutableState.extendedTres);

    this.descriptor = aMutableState.descriptor;
    this.segmentType = aMutableState.segmentType;
    this.security = aMutableState.security;
    this.userDefinedTres = aMutableState.userDefinedTres;
    this.extendedTres = aMutableState.extendedTres;
  }

  // region Implementation
  protected static String readSegmentType(NitfDataInputStream aInput, String aExpected) throws IOException {
    String filePartType = aInput.readString(2);
    if (!aExpected.equals(filePartType))
      throw new IOException(String.format("Encountered segment of type [%s] while expecting [%s]", filePartType, aExpected));
    // Returns aExpected, which equals what was read. A mismatch, such as "IM" when "TE" is
    // expected, throws after the two type bytes are consumed.
    return aExpected;
  }

  @Override
  public final long getLength() {
    // The declared size from the descriptor, not what was parsed; getHeaderLength gives the parsed
    // header size.
    return descriptor.headerLength + descriptor.dataLength;
  }

  /**
   * Returns the position of the first byte behind the header of this segment.
   * @see #getDataLength()
   */
  public long getEndOffset() {
    // Uses the parsed header length, not descriptor.headerLength. Example: offset 1000 with 512
    // parsed header bytes gives 1512.
    return getOffset() + getHeaderLength();
  }

  /**
   * The length of the header of this segment.
   */
  public long getHeaderLength() {
    return super.getLength();
  }

  /**
   * Opens an input stream to read the actual data of the segment,
   * returning a {@link NitfDataInputStream}.
   * @param aInputStreamFactory The input stream factory to create the input stream.
   * @param aSourceName The full name of the source stream.
   * @throws java.io.IOException if an I/O exception occurs.
   * @return an input reader to read the segment's data.
   */
  public NitfDataInputStream openReader(ILcdInputStreamFactory aInputStreamFactory, final String aSourceName) throws IOException {
    // Opens a new stream from the start of the source, separate from the parsing reader, and skips
    // to getEndOffset. The caller owns the returned reader and must close it.
    BufferedInputStream inputStream = new BufferedInputStream(aInputStreamFactory.createInputStream(aSourceName));
    TLcdInputStreamUtil.skipAll(inputStream, this.getEndOffset());
    return new NitfDataInputStream(inputStream);
  }

  /**
   * Returns the size of the data blob as declared by the segment descriptor.
   * @return the size in bytes
   */
  public long getDataLength() {
    return descriptor.dataLength;
  }
  // endregion
}
