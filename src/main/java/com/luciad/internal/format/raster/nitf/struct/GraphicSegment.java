/*
 * Parses a graphic subheader whose segment type is read with "SY" expected. createState reads
 * fixed-width fields in stream order, skips an optional lookup table whose size depends on type,
 * lutCount, representation and lutSize, then reads the extended tagged records. The private
 * constructor copies every parsed value into final public fields, keeping the reserved fields as
 * raw strings.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;

public final class GraphicSegment extends NitfElement {
  public final String symbolId;
  public final String symbolName;
  public final String securityClass;
  public final String type;
  public final String reservedA;
  public final String reservedB;
  public final String reservedC;
  public final String lutCount;
  public final String reservedD;
  public final String reservedE;
  public final int widthA;
  public final int widthB;
  public final int heightA;
  public final int heightB;
  public final String representation;
  public final String reservedF;
  public final String reservedG;
  public final String lutSize;

  protected static class GraphicSegmentState extends NitfElement.MutableState {
    public String symbolId;
    public String symbolName;
    public String securityClass;
    public String type;
    public String reservedA;
    public String reservedB;
    public String reservedC;
    public String lutCount;
    public String reservedD;
    public String reservedE;
    public int widthA;
    public int widthB;
    public int heightA;
    public int heightB;
    public String representation;
    public String reservedF;
    public String reservedG;
    public String lutSize;
  }

  private static GraphicSegmentState createState(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    final GraphicSegmentState state = new GraphicSegmentState();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "SY");
    state.symbolId = input.readString(10);
    state.symbolName = input.readString(20);
    state.security = new FileSecurityMetadata(input);
    state.securityClass = input.readString(1);
    state.type = input.readString(1);
    state.reservedA = input.readString(4);
    state.reservedB = input.readString(4);
    state.reservedC = input.readString(4);
    // lutCount is kept as text and is parsed only inside the lookup-table check below.
    state.lutCount = input.readString(1);
    state.reservedD = input.readString(3);
    state.reservedE = input.readString(3);
    state.widthA = input.readInteger(5);
    state.widthB = input.readInteger(5);
    state.heightA = input.readInteger(5);
    state.heightB = input.readInteger(5);
    state.representation = input.readString(1);
    state.reservedF = input.readString(6);
    state.reservedG = input.readString(3);
    state.lutSize = input.readString(3);

    // The table is skipped only for type "B" with a parsed count of at least 1. Because of
    // short-circuit evaluation, lutCount is parsed only when type is "B". A non-numeric lutCount
    // or lutSize then makes Integer.parseInt throw NumberFormatException.
    if (state.type.equals("B") && Integer.parseInt(state.lutCount) >= 1) {
      final int nLUT = Integer.parseInt(state.lutSize);
      if (state.representation.equals("C")) {
        // Each entry is three bytes. For example, lutSize "016" parses to 16 and skips 48 bytes.
        input.skipBytes(3 * nLUT);
      } else if (state.representation.equals("G")) {
        // Each entry is one byte. Any other representation skips nothing, so the tagged-record
        // read starts right after lutSize.
        input.skipBytes(nLUT);
      }
    }

    // This subheader carries no user-defined tagged records, so the array is empty rather than
    // null.
    state.userDefinedTres = new TaggedRecord[0];
    state.extendedTres = TaggedRecord.readAll(input);
    state.length = input.getPosition() - state.offset;
    return state;
  }

  GraphicSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private GraphicSegment(final GraphicSegmentState state) {
    super(state);
    symbolId = state.symbolId;
    symbolName = state.symbolName;
    securityClass = state.securityClass;
    type = state.type;
    reservedA = state.reservedA;
    reservedB = state.reservedB;
    reservedC = state.reservedC;
    lutCount = state.lutCount;
    reservedD = state.reservedD;
    reservedE = state.reservedE;
    widthA = state.widthA;
    widthB = state.widthB;
    heightA = state.heightA;
    heightB = state.heightB;
    representation = state.representation;
    reservedF = state.reservedF;
    reservedG = state.reservedG;
    lutSize = state.lutSize;
  }
}
