/*
 * Parses an image subheader in the alternate layout into the same ImageSubheaderBuilder the main
 * parser fills. It reads a SecurityMarking security block, tests the coordinate-system string for
 * emptiness rather than for "N", and accepts a five-digit band count when the one-digit count is
 * 0. Otherwise fields, conditions and the tagged-record loop follow the main image parser step for
 * step.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Image segment, alternate layout.
 */
public final class ImageSegmentAlt extends ImageSubheader {
  private static ImageSubheaderBuilder createState(final NitfDataInputStream input,
                                                  final SegmentDescriptor descriptor) throws IOException {
    final ImageSubheaderBuilder state = new ImageSubheaderBuilder();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "IM");
    state.imageId1 = input.readString(10);
    state.dateTime = input.readString(14);
    state.targetId = input.readString(17);
    state.imageId2 = input.readString(80);
    // The security block type differs from the main layout, which changes how many bytes this call
    // consumes.
    state.security = new SecurityMarking(input);
    state.encryption = input.readInteger(1);
    state.sourceId = input.readString(42);
    state.rows = input.readInteger(8);
    state.columns = input.readInteger(8);
    state.pixelValueType = input.readString(3);
    state.representation = input.readString(8);
    state.category = input.readString(8);
    state.bitsPerPixel = input.readInteger(2);
    state.pixelJustification = input.readString(1);
    state.coordinateSystem = input.readString(1);
    state.geographicLocation = state.coordinateSystem.length() == 0 ? "" : input.readString(60);
    state.commentCount = input.readInteger(1);
    state.comments = new String[state.commentCount];
    for (int i = 0; i < state.commentCount; i++)
      state.comments[i] = input.readString(80);
    state.compression = input.readString(2);
    state.compressionRate = state.compression.equals("NC") || state.compression.equals("NM") ? "" : input.readString(4);
    state.bandCount = input.readInteger(1);
    // A one-digit count of 0 means a 5-digit count follows. For example, "0" then "00012" gives 12
    // bands. Any count above 9 can only come through this path.
    if (state.bandCount == 0) {
      state.bandCount = input.readInteger(5); // extended band count
    }
    // The array is sized from the final count, whether it came from the one-digit or the extended
    // field.
    state.bands = new BandSubheader[state.bandCount];
    for (int i = 0; i < state.bandCount; i++)
      state.bands[i] = new BandSubheader(input);
    state.syncCode = input.readInteger(1);
    state.mode = input.readString(1);
    state.blocksPerRow = input.readInteger(4);
    state.blocksPerColumn = input.readInteger(4);
    state.pixelsPerBlockHorizontal = input.readInteger(4);
    state.pixelsPerBlockVertical = input.readInteger(4);
    state.bitsPerPixelStored = input.readInteger(2);
    state.displayLevel = input.readInteger(3);
    state.attachmentLevel = input.readInteger(3);
    state.locationRow = input.readInteger(5);
    state.locationColumn = input.readInteger(5);
    state.imageMagnification = input.readString(4);
    state.userDefinedDataLength = input.readInteger(5);
    // The end offset is taken before the 3-byte field is read, so that field counts toward the
    // user-defined range. For example, position 2000 and length 20 give an end offset of 2020.
    long endOffset = input.getPosition() + state.userDefinedDataLength;
    state.extendedDataLength = state.userDefinedDataLength == 0 ? 0 : input.readInteger(3);
    state.imageDataLength = 0L;
    
    List<TaggedRecord> tre = new ArrayList<TaggedRecord>();
    // Records are read until the position reaches endOffset. With a zero length the loop body
    // never runs.
    while (input.getPosition() < endOffset) {
      state.imageDataLength = input.getPosition() + 11;
      tre.add(new TaggedRecord(input));
    }
    state.userDefinedTres = tre.toArray(new TaggedRecord[tre.size()]);
    
    state.extendedTres = TaggedRecord.readAll(input);
    state.dataMask = null;
    // Horizontal mask size combines block width with columns, and vertical mask size combines
    // block height with rows.
    if (state.compression.charAt(0) == 'M' ||
        state.compression.charAt(1) == 'M') {
      state.dataMask = new ImageDataMask(input,
          blockCount(state.pixelsPerBlockHorizontal, state.columns),
          blockCount(state.pixelsPerBlockVertical, state.rows));
      
    }
    // The length covers everything from offset through the optional mask.
    state.length = input.getPosition() - state.offset;
    return state;
  }

  ImageSegmentAlt(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private ImageSegmentAlt(final ImageSubheaderBuilder state) {
    super(state);
  }
}
