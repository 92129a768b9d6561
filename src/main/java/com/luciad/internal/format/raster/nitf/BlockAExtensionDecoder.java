package com.luciad.internal.format.raster.nitf;

import com.luciad.internal.format.raster.nitf.struct.TaggedRecord;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdLonLatParser;

import java.io.IOException;

/**
 * Block A
 */
public class BlockAExtensionDecoder implements ExtensionDecoder {
  @Override
  public boolean accepts(TaggedRecord aTaggedRecordExtension) {
    // The tag is matched exactly and is case sensitive.
    return "BLOCKA".equals(aTaggedRecordExtension.tag);
  }

  @Override
  public void decode(TaggedRecord aTaggedRecordExtension, NITFReferencer aNITFReferencer) throws IOException {
    // The reader is closed on exit even if a corner point fails to parse.
    try (NitfDataInputStream input = aTaggedRecordExtension.getDataReader()) {
      // Fields are read only to advance the reader. Their order and widths must match the record
      // layout exactly, or every following field is misread.
      input.readInteger(2);/* Block instance (BLKNUM) */
      input.skipBytes(5); /* Number of grays (5 N..00000..99999) */
      input.readInteger(5); /* Number of lines (5 N-N..00001..99999) */
      input.readString(3); /* Layover angle (3 N..000; 1..360) */
      input.readString(3); /* Shadow angle (3 N..000; 1..360) */
      input.skipBytes(16); /* Reserved for future use (16 ..) */
      // Corners appear in the record in the order UR, LR, LL, UL.
      ILcdPoint corner_ur = readCornerPoint(input);
      ILcdPoint corner_lr = readCornerPoint(input);
      ILcdPoint corner_ll = readCornerPoint(input);
      ILcdPoint corner_ul = readCornerPoint(input);
      input.skipBytes(5); /* Border pixels (5 N..00000..99999) */

      // The array is reordered to UL, UR, LR, LL before it is stored.
      aNITFReferencer.cornerPoints = new ILcdPoint[]{corner_ul, corner_ur, corner_lr, corner_ll};
    }
  }

  /**
   * Each corner takes 21 characters: a prefix and 9 latitude characters, then a prefix and 10
   * longitude characters.
   */
  private static ILcdPoint readCornerPoint(NitfDataInputStream aInput) throws IOException {
    // Latitude (9 characters after the prefix) followed by longitude (10 characters after the prefix)
    double lat = readCoordinate(aInput, 9);
    double lon = readCoordinate(aInput, 10);

    return new TLcdLonLatPoint(lon, lat);
  }

  private static double readCoordinate(NitfDataInputStream aInput, int aLength) throws IOException {
    // A letter prefix marks the hemisphere form, so it is moved to the end for the lon/lat parser.
    // A sign or digit stays in front for Double.parseDouble.
    char prefix = aInput.readString(1).charAt(0);
    String string = aInput.readString(aLength);

    // Formatted (+-dd.ddddd) or (ddd:mm:ss.ssH)
    return Character.isLetter(prefix) ? new TLcdLonLatParser().ordinateAsDouble(string + prefix) : Double.parseDouble(prefix + string);
  }
}
