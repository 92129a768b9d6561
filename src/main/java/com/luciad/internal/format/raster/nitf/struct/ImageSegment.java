/*
 * Parses an image subheader in the main layout, reading its segment type with "IM" expected, into
 * an ImageSubheaderBuilder. Several blocks are conditional. The geographic location is read unless
 * the coordinate system is "N", and the compression rate unless compression is "NC" or "NM".
 * One-digit counts size the comment and band arrays, and a data mask follows when either
 * compression character is 'M'. The user-defined data length bounds a loop that reads tagged
 * records.
 */
package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageSegment extends ImageSubheader {
  private static ImageSubheaderBuilder createState(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    final ImageSubheaderBuilder state = new ImageSubheaderBuilder();
    state.offset = input.getPosition();
    state.descriptor = descriptor;
    state.segmentType = readSegmentType(input, "IM");
    state.imageId1 = input.readString(10);
    state.dateTime = input.readString(14);
    state.targetId = input.readString(17);
    state.imageId2 = input.readString(80);
    state.security = new FileSecurityMetadata(input);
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
    // For "N" no 60-character location field is present. The location becomes the empty string and
    // the stream does not advance.
    state.geographicLocation = state.coordinateSystem.equals("N") ? "" : input.readString(60);
    state.commentCount = input.readInteger(1);
    // The count is a single digit, so at most 9 comments of 80 characters each are read.
    state.comments = new String[state.commentCount];
    for (int i = 0; i < state.commentCount; i++)
      state.comments[i] = input.readString(80);
    state.compression = input.readString(2);
    // Only "NC" and "NM" leave out the 4-character rate field.
    state.compressionRate = state.compression.equals("NC") || state.compression.equals("NM") ? "" : input.readString(4);
    state.bandCount = input.readInteger(1);
    // The single-digit count limits this layout to 9 bands. Each BandSubheader reads itself from
    // the stream in turn.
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
    // The end offset is fixed right after the length field, so the 3-byte field read next falls
    // inside the user-defined range. For example, position 1000 and length 50 give an end offset
    // of 1050.
    long endOffset = input.getPosition() + state.userDefinedDataLength;
    // A zero length means neither the 3-byte field nor any tagged record is present, and the loop
    // below runs zero times.
    state.extendedDataLength = state.userDefinedDataLength == 0 ? 0 : input.readInteger(3);
    state.imageDataLength = 0L;

    List<TaggedRecord> tre = new ArrayList<TaggedRecord>();
    // The position is checked only before each record. The loop stops once a completed record
    // leaves the stream at or past endOffset.
    while (input.getPosition() < endOffset) {
      state.imageDataLength = input.getPosition() + 11;
      tre.add(new TaggedRecord(input));
    }
    state.userDefinedTres = tre.toArray(new TaggedRecord[tre.size()]);

    state.extendedTres = TaggedRecord.readAll(input);
    state.dataMask = null;
    // The mask dimensions come from blockCount, applied to the horizontal block size with the
    // columns and to the vertical block size with the rows.
    if ((state.compression.charAt(0) == 'M') || (state.compression.charAt(1) == 'M')) {
      state.dataMask = new ImageDataMask(input, blockCount(state.pixelsPerBlockHorizontal, state.columns), blockCount(state.pixelsPerBlockVertical, state.rows));
    }
    state.length = input.getPosition() - state.offset;
    return state;
  }

  ImageSegment(final NitfDataInputStream input, final SegmentDescriptor descriptor) throws IOException {
    this(createState(input, descriptor));
  }

  private ImageSegment(final ImageSubheaderBuilder state) {
    super(state);
  }
}
