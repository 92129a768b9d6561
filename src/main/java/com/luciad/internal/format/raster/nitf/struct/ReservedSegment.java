package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;

/**
 * RE
 */
public final class ReservedSegment extends NitfElement {

  // region Record components
  public final String reservedType;                                       // RESTAG: data identifier

  public final String tag;                                                // RETAG: Need By: C; file reserved extension tag

  public final int fVersion;                                              // REVER: Need By: C; file reserved extension version
  // endregion

  private static ReservedSegmentBuilder readState(NitfDataInputStream aInput, SegmentDescriptor<? extends ReservedSegment> aSegmentDescriptor) throws IOException {
    // Reads the header fields in file order: the two-character type, a 25-character tag, a 2-digit
    // version, the security block, then two TRE lists. Reordering any read shifts every later
    // field.
    ReservedSegmentBuilder builder = new ReservedSegmentBuilder();

    // ----------------------------------------------------------------------------- Extension segment header ----
    builder.offset = aInput.getPosition();
    builder.descriptor = aSegmentDescriptor;

    // readSegmentType throws unless the type reads "RE", so reservedType is always "RE".
    builder.reservedType = readSegmentType(aInput, "RE");                  // RESTAG
    // The base element requires its segment type as well
    builder.segmentType = builder.reservedType;
    builder.tag = aInput.readString(25);                                   // RETAG
    builder.fVersion = aInput.readInteger(2);                              // REVER
    builder.security = new SecurityMarking(aInput);                        // RESHD
    builder.userDefinedTres = TaggedRecord.readAll(aInput);
    builder.extendedTres = TaggedRecord.readAll(aInput);

    // Counts only the bytes parsed here. NitfElement reports this as the header length, while
    // getLength reports the declared size.
    builder.length = aInput.getPosition() - builder.offset;

    return builder;
  }

  // region Implementation
  ReservedSegment(NitfDataInputStream aInput, SegmentDescriptor<? extends ReservedSegment> aSegmentDescriptor) throws IOException {
    // SegmentDescriptor.readSegment finds this constructor reflectively by its (NitfDataInputStream,
    // SegmentDescriptor) signature, so that signature must stay.
    this(readState(aInput, aSegmentDescriptor));
  }

  protected static class ReservedSegmentBuilder extends MutableState {
    public String                     reservedType;
    public String                     tag;
    public int                        fVersion;
  }

  private ReservedSegment(ReservedSegmentBuilder aMutableState) {
    super(aMutableState);

    this.reservedType = aMutableState.reservedType;
    this.tag = aMutableState.tag;
    this.fVersion = aMutableState.fVersion;
  }
  // endregion
}
