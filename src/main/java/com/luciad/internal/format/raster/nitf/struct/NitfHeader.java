/*
 * Base for the file headers of the supported versions. It holds the fields both layouts share and
 * leaves the ordered segment list to subclasses through getSegmentDescriptors. The constructor
 * rejects a builder missing the security block or either extension array. readSegmentDescriptors
 * reads one count field followed by a header length and a data length per segment, all in
 * caller-given widths. It tags each descriptor with the segment class used to read that segment
 * later.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;
import java.util.List;

/**
 * Header for NITF files.
 */
public abstract class NitfHeader extends NitfStructure {

  // region Record components
  public final int complexityLevel;

  public final String systemType;                       // STYPE:         system type

  public final String originatorId;                     // OSTAID:        Originating Station ID

  public final String dateTime;                         // FDT:           File Date and Time

  public final String title;                            // FTITLE:        File Title Text

  public final SecurityInfo security;

  public final int copyNumber;                          // FSCOP          File Copy Number

  public final int copyCount;                           // SCPYS:         File Number of Copies

  public final int encryption;                          // ENCRYP:        Encryption

  public final String originatorName;                   // ONAME:         Originators Name

  public final String originatorPhone;                  // OPHONE:        Originators Phone Number

  public final long fileLength;

  public final long headerLength;

  public final TaggedRecord[] userDefinedTres;          // UHO

  public final TaggedRecord[] extendedTres;             // XHD

  @SuppressWarnings("WeakerAccess")
  protected static class NitfHeaderBuilder extends MutableState {
    public int           complexityLevel;
    public String        systemType;
    public String        originatorId;
    public String        dateTime;
    public String        title;
    public SecurityInfo  security;
    public int           copyNumber;
    public int           copyCount;
    public int           encryption;
    public String        originatorName;
    public String        originatorPhone;
    public long          fileLength;
    public long          headerLength;
    public TaggedRecord[] userDefinedTres;
    public TaggedRecord[] extendedTres;
  }

  protected NitfHeader(NitfHeaderBuilder aMutableState) {
    super(aMutableState);

    // A missing value raises IllegalArgumentException with its position: #0 for security, #1 for
    // user-defined records, #2 for extended records.
    requireFields(aMutableState.security, aMutableState.userDefinedTres, aMutableState.extendedTres);

    this.complexityLevel = aMutableState.complexityLevel;
    this.systemType = aMutableState.systemType;
    this.originatorId = aMutableState.originatorId;
    this.dateTime = aMutableState.dateTime;
    this.title = aMutableState.title;
    this.security = aMutableState.security;
    this.copyNumber = aMutableState.copyNumber;
    this.copyCount = aMutableState.copyCount;
    this.encryption = aMutableState.encryption;
    this.originatorName = aMutableState.originatorName;
    this.originatorPhone = aMutableState.originatorPhone;
    this.fileLength = aMutableState.fileLength;
    this.headerLength = aMutableState.headerLength;
    this.userDefinedTres = aMutableState.userDefinedTres;
    this.extendedTres = aMutableState.extendedTres;
  }
  // endregion

  // region Segment information
  public abstract List<SegmentDescriptor> getSegmentDescriptors();
  // endregion

  // region Implementation
  protected static <T extends NitfElement> SegmentDescriptor<T>[] readSegmentDescriptors(NitfDataInputStream aInput, int aNumberFieldLength, int aHeaderLengthFieldLength, int aDataLengthFieldLength, Class<T> aSegmentClass) throws IOException {
    // The field widths vary by header layout, so the caller passes them in rather than this method
    // fixing them.
    int count = aInput.readInteger(aNumberFieldLength);

    // The unchecked cast is needed because Java cannot create an array of a generic type directly.
    @SuppressWarnings("unchecked")
    SegmentDescriptor<T>[] info = (SegmentDescriptor<T>[]) new SegmentDescriptor[count];
    // The lengths are interleaved per segment: a count of 2 reads header0, data0, header1, data1.
    // A count of 0 returns an empty array.
    for (int i = 0; i < count; i++)
      info[i] = new SegmentDescriptor<>(aSegmentClass, aInput.readLong(aHeaderLengthFieldLength), aInput.readLong(aDataLengthFieldLength));

    return info;
  }
  // endregion
}
