/*
 * Parses a graphic subheader for the alternate layout, reading its segment type with "SY"
 * expected. Compared with GraphicSegment, it reads a SecurityMarking block, discards 13 bytes
 * after the type field, and reads two five-digit offsets plus two discarded bytes after
 * representation. It never reads a lookup table. createState fills a builder in stream order, and
 * the private constructor copies it into final fields.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

/**
 * Represents a graphic segment in the alternate header layout.
 */
public final class ReservedGraphicSegment extends NitfElement {
  public final String symbolId;
  public final String symbolName;
  public final String securityClass;
  public final String type;
  public final String reservedD;
  public final String reservedE;
  public final int widthA;
  public final int widthB;
  public final int heightA;
  public final int heightB;
  public final int offsetA;
  public final int offsetB;
  public final String representation;

  protected static class ReservedGraphicSegmentState extends NitfElement.MutableState {
    public String symbolId;
    public String symbolName;
    public String securityClass;
    public String type;
    public String reservedD;
    public String reservedE;
    public int widthA;
    public int widthB;
    public int heightA;
    public int heightB;
    public String representation;
    public int offsetA;
    public int offsetB;
  }

  private static ReservedGraphicSegmentState createState(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    final ReservedGraphicSegmentState state = new ReservedGraphicSegmentState();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "SY");
    state.symbolId = input.readString(10);
    state.symbolName = input.readString(20);
    state.security = new SecurityMarking(input);
    state.securityClass = input.readString(1);
    state.type = input.readString(1);
    // These 13 bytes span the same width as GraphicSegment's reservedA, reservedB, reservedC and
    // lutCount (4+4+4+1), none of which this class keeps.
    input.skipBytes(13);
    state.reservedD = input.readString(3);
    state.reservedE = input.readString(3);
    state.widthA = input.readInteger(5);
    state.widthB = input.readInteger(5);
    state.heightA = input.readInteger(5);
    state.heightB = input.readInteger(5);
    state.representation = input.readString(1);
    // The two offsets and the two skipped bytes total 12. That matches GraphicSegment's reservedF,
    // reservedG and lutSize (6+3+3), so the fields after representation span the same width in
    // both classes.
    state.offsetA = input.readInteger(5);
    state.offsetB = input.readInteger(5);
    input.skipBytes(2);
    // There are no user-defined tagged records, so the array is empty rather than null.
    state.userDefinedTres = new TaggedRecord[0];
    state.extendedTres = TaggedRecord.readAll(input);
    state.length = input.getPosition() - state.offset;
    return state;
  }

  ReservedGraphicSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private ReservedGraphicSegment(final ReservedGraphicSegmentState state) {
    super(state);
    symbolId = state.symbolId;
    symbolName = state.symbolName;
    securityClass = state.securityClass;
    type = state.type;
    reservedD = state.reservedD;
    reservedE = state.reservedE;
    widthA = state.widthA;
    widthB = state.widthB;
    heightA = state.heightA;
    heightB = state.heightB;
    representation = state.representation;
    offsetA = state.offsetA;
    offsetB = state.offsetB;
  }
}
