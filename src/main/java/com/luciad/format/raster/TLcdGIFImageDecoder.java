/*
 * Decodes one GIF stream into a single indexed-color tile. The header read sets the logical screen
 * size, which sizes the pixel segment taken from the caller's buffer. The block loop then handles
 * graphic control extensions, skips other extensions and LZW-decodes each image frame into that
 * same segment until the trailer byte, so the last frame read determines the pixels. Screen size,
 * color tables and transparency are instance fields shared by these steps and overwritten on each
 * call, which is why the entry point is synchronized.
 */
package com.luciad.format.raster;

import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>This tile decoder decodes GIF streams, compliant to: "version 89a".</p>
 * <p/>
 * <p>As an extension to the GIF89a file format and to support animated
 * GIFs, Netscape added support for repeated frames and iterations.
 * Our TLcdGIFImageDecoder does not support this extension.</p>
 */
public class TLcdGIFImageDecoder extends ALcdTileDecoder implements ILcdTileDecoder {

  // Possible GIF blocks.

  private static final int IMAGE_SEPARATOR = 0x2C;
  /**
   * Leading byte of an extension block; the byte after it is the extension label.
   */
  private static final int EXTENSION_INTRODUCER = 0x21;
  /**
   * Ends the block loop in readContents.
   */
  private static final int TRAILER = 0x3B;

  // Extensions

  private static final int GRAPHIC_CONTROL_LABEL = 0xF9;

  private static final int MAX_BYTE_VALUE = 255;
  private static final int MAX_COLOR_COUNT = 256;
  /**
   * LZW codes are at most 12 bits wide, so the string table never holds more than 4096 entries.
   */
  private static final int MAX_CODE_TABLE_SIZE = 4096;
  /**
   * Marks that no previous code exists, which holds at the start of a frame and right after a
   * clear code.
   */
  private static final int NO_CODE = -1;

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGIFImageDecoder.class);

  /**
   * Holds one data sub-block; a sub-block length is a single unsigned byte, so 255 bytes always
   * fit.
   */
  private byte[] blockBuffer = new byte[256];
  /**
   * LZW string table: entry n stands for the string of entry prefixes[n] followed by the byte
   * suffixes[n].
   */
  private short[] prefixes = new short[MAX_CODE_TABLE_SIZE];
  private byte[] suffixes = new byte[MAX_CODE_TABLE_SIZE];
  /**
   * Bytes of one decoded string are pushed last-to-first and popped one per output pixel; the
   * extra slot covers the byte pushed when a code equals the next free entry.
   */
  private byte[] pixelStack = new byte[MAX_CODE_TABLE_SIZE + 1];

  /**
   * Logical screen size from the header; it fixes the segment size and the clipping bounds used
   * when a frame is placed.
   */
  private int fWidth;
  private int fHeight;
  private byte[] redTable;
  private byte[] greenTable;
  private byte[] blueTable;
  /**
   * Set by a graphic control extension and reset by each header read, so one stream's transparency
   * never carries over to the next.
   */
  private boolean transparencyEnabled;
  private int transparentIndex;


  /**
   * Reads the header first because it sets the screen size used to allocate the segment, then
   * decodes the contents into it; the color model is built from whichever color table was read
   * last.
   */
  @Override
  protected synchronized ILcdTileInfo readTileFromStream(InputStream aInputStream, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                                                         int aRowIndex, int aColumnIndex, ILcdBuffer aBuffer) throws TLcdCodecException {
    try {
      // Header...

      readHeader(aInputStream);

      // One byte per pixel, for example 100 x 50 gives a 5000-byte segment.
      int count = fWidth * fHeight;
      ILcdBufferSegment buffer_segment = aBuffer.allocateBufferSegment(count);
      int offset = buffer_segment.getOffset();
      byte[] values = buffer_segment.getBuffer().getByte();

      // Contents...

      readContents(aInputStream, values, offset);

      // IndexColorModel treats -1 as "no transparent pixel".
      ColorModel color_model = new IndexColorModel(8, redTable.length, redTable, greenTable, blueTable, transparencyEnabled ? transparentIndex : -1);
      return new TLcdTileInfo(fWidth,
                              fHeight,
                              0, //sheet
                              8, //bits per sample
                              0, //samples per pixel
                              false, // is signed
                              color_model,
                              buffer_segment);
    } catch (IOException ex) {
      // Format errors are thrown as IOException too, so they also reach the caller as
      // TLcdCodecException.
      throw new TLcdCodecException(ex.getMessage(), ex);
    }
  }

  /**
   * Reads the 6-byte signature and the 7-byte logical screen descriptor; only the "GIF" prefix is
   * checked, so any version string is accepted.
   */
  private void readHeader(InputStream aInputStream) throws IOException {
    // Read header
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading header...");
    }
    transparencyEnabled = false;

    String id = "";
    for (int i = 0; i < 6; i++) {
      id += ((char) aInputStream.read());
    }
    if (!id.startsWith("GIF")) {
      throw new IOException("Not a GIF file");
    }

    // Logical screen descriptor
    fWidth = readShort(aInputStream);         // Logical screen width
    fHeight = readShort(aInputStream);        // Logical screen height
    int global_color_table_flags = aInputStream.read(); // Packed field
    boolean global_color_table_present = ((global_color_table_flags & 0x80) != 0); // 1   : global color table flag
    // The low three bits n give 2 << n entries, for example n = 7 gives 256 colors and n = 0 gives
    // 2.
    int global_color_table_size = 2 << (global_color_table_flags & 7);       // 6-8 : global color table size
    int background_color_index = aInputStream.read(); //Background color index
    int pixel_aspect_ratio = aInputStream.read(); //Pixel aspect ratio

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  width  = " + fWidth);
      sLogger.trace("  height = " + fHeight);
      sLogger.trace("  global color table present = " + global_color_table_present);
      sLogger.trace("  global color table size = " + global_color_table_size);
      sLogger.trace("  background color index = " + background_color_index);
      sLogger.trace("  pixel aspect ratio = " + pixel_aspect_ratio);
    }

    if (global_color_table_present) {
      // Global color table
      readColorTable(aInputStream, global_color_table_size);
    }
  }

  /**
   * Reads RGB triplets; the arrays are reallocated only when too small, so a smaller table leaves
   * the higher entries of an earlier, larger table in place.
   */
  private void readColorTable(InputStream aInputStream, int aColorCount) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading color table with " + aColorCount + " colors...");
    }

    if (redTable == null || redTable.length < aColorCount) {
      redTable = new byte[aColorCount];
      greenTable = new byte[aColorCount];
      blueTable = new byte[aColorCount];
    }
    for (int index = 0; index < aColorCount; index++) {
      // Read RGB components
      redTable[index] = (byte) aInputStream.read();
      greenTable[index] = (byte) aInputStream.read();
      blueTable[index] = (byte) aInputStream.read();
    }
  }

  /**
   * Dispatches on each block's first byte until the trailer; any other value, including -1 at end
   * of stream, raises IOException.
   */
  private void readContents(InputStream aInputStream,
                            byte[] aPixels,
                            int aOffset) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading contents...");
    }

    boolean done = false;
    while (!done) {
      int code = aInputStream.read();
      switch (code) {

        case EXTENSION_INTRODUCER:
          code = aInputStream.read();
          switch (code) {
            case GRAPHIC_CONTROL_LABEL:
              readGraphicControlExtension(aInputStream);
              break;
            default:
              // skip this extension type
              skipSubBlocks(aInputStream);
              break;
          }
          break;
        case IMAGE_SEPARATOR:
          readFrame(aInputStream, aPixels, aOffset);
          break;
        case TRAILER:
          done = true;
          break;
        default:
          throw new IOException("Unknown GIF code [" + code + "]");
      }
    }
  }

  /**
   * Reads the image descriptor (four little-endian shorts and a packed byte), an optional local
   * color table that replaces the current one, then the pixel data.
   */
  private void readFrame(InputStream aInputStream,
                         byte[] aPixels,
                         int aOffset) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading frame...");
    }

    // Read descriptor
    int ix = readShort(aInputStream); // Image x position
    int iy = readShort(aInputStream); // Image y position
    int iw = readShort(aInputStream); // Image width
    int ih = readShort(aInputStream); // Image height
    int local_color_table_flags = aInputStream.read(); // Packed fields
    boolean local_color_table_present = ((local_color_table_flags & 0x80) != 0); //1      : local color table present 0 bit
    boolean interlaced = ((local_color_table_flags & 0x40) != 0);    //2       : interlace flag 1 bit
    int local_color_table_size = 2 << (local_color_table_flags & 7);  //6-8     : local color table size
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  x      = " + ix);
      sLogger.trace("  y      = " + iy);
      sLogger.trace("  width  = " + iw);
      sLogger.trace("  height = " + ih);
      sLogger.trace("  local color table present = " + local_color_table_present);
      sLogger.trace("  local color table size = " + local_color_table_size);
    }

    if (local_color_table_present) {
      // Read local color table
      readColorTable(aInputStream, local_color_table_size);
    }

    // Compares the areas in long arithmetic so large dimensions cannot overflow int; this keeps
    // the decoded frame within the screen-sized segment.
    if ((long) iw * ih > (long) fWidth * fHeight) {
      throw new IOException("GIF frame size [" + iw + "x" + ih + "] exceeds logical screen size [" + fWidth + "x" + fHeight + "]");
    }

    // Read data
    decodeLzwData(aInputStream, iw * ih, aPixels, aOffset);

    // Deinterlace if required
    if (interlaced) {
      int index;
      int pass = 0;
      // Interlaced rows are stored in four passes (every 8th row from 0, every 8th from 4, every
      // 4th from 2, every 2nd from 1); with ih = 10 the stored rows land on output rows 0, 8, 4,
      // 2, 6, 1, 3, 5, 7, 9.
      byte[] deInterlaceBuffer = new byte[iw * ih];
      for (index = 0; index < ih; index += 8) {
        System.arraycopy(aPixels, aOffset + pass * iw, deInterlaceBuffer, index * iw, iw);
        pass++;
      }
      for (index = 4; index < ih; index += 8) {
        System.arraycopy(aPixels, aOffset + pass * iw, deInterlaceBuffer, index * iw, iw);
        pass++;
      }
      for (index = 2; index < ih; index += 4) {
        System.arraycopy(aPixels, aOffset + pass * iw, deInterlaceBuffer, index * iw, iw);
        pass++;
      }
      for (index = 1; index < ih; index += 2) {
        System.arraycopy(aPixels, aOffset + pass * iw, deInterlaceBuffer, index * iw, iw);
        pass++;
      }
      // Writes the rows, now in top-to-bottom order, back over the decoded frame.
      System.arraycopy(deInterlaceBuffer, 0, aPixels, aOffset, deInterlaceBuffer.length);
    }

    // Place the frame at its position on the logical screen
    if (ix != 0 || iy != 0 || iw != fWidth || ih != fHeight) {
      // A frame that is offset or smaller than the screen is copied into a zeroed screen-sized
      // array, so pixels outside the frame become index 0 and parts past the screen edge are
      // dropped.
      byte[] frame = new byte[iw * ih];
      System.arraycopy(aPixels, aOffset, frame, 0, frame.length);
      byte[] screen = new byte[fWidth * fHeight];
      // Passes false because the rows were already put in order above.
      copyInterlacedRows(frame, ix, iy, iw, ih, false, screen);
      System.arraycopy(screen, 0, aPixels, aOffset, screen.length);
    }

    // Discards sub-blocks until one of size zero, which also consumes any data the decoder left
    // unread when it stopped early.
    skipSubBlocks(aInputStream); // Skip block terminator
  }

  /**
   * Decodes variable-width LZW codes into exactly aByteCount bytes from aOffset, pulling data
   * sub-blocks into blockBuffer as needed and packing their bits least-significant first into
   * datum.
   */
  private void decodeLzwData(InputStream aInputStream,
                             int aByteCount,
                             byte[] aBuffer,
                             int aOffset) throws IOException {
    // Initialize GIF data stream decoder

    int data_size = aInputStream.read();
    // Accepts minimum code sizes 0 to 11, the ones whose first code width still fits the
    // 4096-entry table; 12 would give 1 << 13 = 8192.
    if (data_size < 0 || (1 << (data_size + 1)) > MAX_CODE_TABLE_SIZE) {
      throw new IOException("Invalid GIF LZW minimum code size [" + data_size + "]");
    }
    // For data_size 8: clear = 256, end = 257, first free entry 258, code width 9, mask 511.
    int clear = 1 << data_size;
    int end_of_information = clear + 1;
    int available = clear + 2;
    int old_code = NO_CODE;
    int code_size = data_size + 1;
    int code_mask = (1 << code_size) - 1;
    // Root entries: each single-byte code stands for that byte.
    for (int code = 0; code < clear; code++) {
      prefixes[code] = 0;    // XXX ArrayIndexOutOfBoundsException
      suffixes[code] = (byte) code;
    }

    // Decode GIF pixel stream

    int datum = 0;
    int bits = 0;
    int count = 0;
    int first = 0;
    int top = 0;
    int pi = 0;
    int bi = 0;
    int i = 0;

    // While top is zero a new code is needed; otherwise the loop only pops the next pixel from the
    // stack.
    while (i < aByteCount) {
      if (top == 0) {
        if (bits < code_size) {
          // Get the next byte
          if (count == 0) {
            // Read a new data block
            count = readBlock(aInputStream);
            // End of stream or an empty sub-block stops decoding; the remaining pixels are zeroed
            // afterwards.
            if (count <= 0) {
              break;
            }

            bi = 0;
          }

          // New bytes go above the bits already held, matching GIF's least-significant-first code
          // packing.
          datum += (blockBuffer[bi] & 0xff) << bits;
          bits += 8;
          bi++;
          count--;
          continue;
        }

        // Get the next code
        int code = (datum & code_mask);
        datum >>= code_size;
        bits -= code_size;
        // Interpret the code
        if ((code > available) || (code == end_of_information)) {
          // A code past the next free entry cannot be valid and end-of-information ends the data;
          // either way decoding stops.
          break;
        }

        if (code == clear) {
          // Reset decoder
          code_size = data_size + 1;
          // A clear code restores the initial width and shrinks the table back to the roots plus
          // the two control codes.
          code_mask = (1 << code_size) - 1;
          available = clear + 2;
          old_code = NO_CODE;
          continue;
        }

        // The first code after a clear is a root, so its byte is output directly and no table
        // entry is added.
        if (old_code == NO_CODE) {
          pixelStack[top++] = suffixes[code];
          old_code = code;
          first = code;
          continue;
        }

        int in_code = code;
        // A code equal to the next free entry is not defined yet; its string is the previous
        // string plus that string's first byte, which is pushed first because the stack is
        // reversed.
        if (code == available) {
          pixelStack[top++] = (byte) first;
          code = old_code;
        }

        // Follows the prefix chain, pushing suffixes, until it reaches a root code below clear.
        while (code > clear) {
          pixelStack[top++] = suffixes[code];
          code = prefixes[code];
        }

        // The first byte of the current string becomes the suffix of the new entry.
        first = suffixes[code] & 0xff;
        // Add a new string to the string table,

        pixelStack[top++] = (byte) first;
        // Once 4096 entries exist no more are added and the width stays at 12 bits until a clear
        // code.
        if (available < MAX_CODE_TABLE_SIZE) {
          prefixes[available] = (short) old_code;
          suffixes[available] = (byte) first;
          available++;
        }

        // Widens the codes when the next free entry needs another bit: width 9 with mask 511
        // reaching 512 gives width 10 and mask 511 + 512 = 1023.
        if (((available & code_mask) == 0) && (available < MAX_CODE_TABLE_SIZE)) {
          code_size++;
          code_mask += available;
        }
        // Keeps the code as read, not the previous code substituted in the not-yet-defined case.
        old_code = in_code;
      }

      // Pop a pixel off the pixel stack

      top--;
      // Popping reverses the pushed order, so each string comes out first byte first.
      aBuffer[aOffset + pi++] = pixelStack[top];
      i++;
    }

    // Pixels not reached when the data ended early are set to 0.
    for (i = pi; i < aByteCount; i++) {
      aBuffer[aOffset + i] = 0; // Clear missing pixels
    }
  }

  /**
   * Copies each (possibly interlaced) row of pixels to its correct position in dest.
   */
  private void copyInterlacedRows(byte[] pixels,
                                  int ix,
                                  int iy,
                                  int iw,
                                  int ih,
                                  boolean interlace,
                                  byte[] dest) {
    // With interlace set, rows advance in steps of 8 from row 0; each time iline passes ih the
    // next pass restarts at row 4 (step 8), then 2 (step 4), then 1 (step 2).
    int pass = 1;
    int inc = 8;
    int iline = 0;
    for (int i = 0; i < ih; i++) {
      int line = i;
      if (interlace) {
        if (iline >= ih) {
          switch (++pass) {
            case 2:
              iline = 4;
              break;
            case 3:
              iline = 2;
              inc = 4;
              break;
            case 4:
              iline = 1;
              inc = 2;
              break;
          }
        }
        line = iline;
        iline += inc;
      }

      // Shifts the row by the frame's y offset; rows at or past the screen height are skipped.
      line += iy;
      if (line < fHeight) {
        int k = line * fWidth;
        int dx = k + ix; // Start of line in dest
        int dlim = dx + iw; // End of dest line
        // Clips the row at the right screen edge when ix + iw exceeds the screen width.
        if ((k + fWidth) < dlim) {
          dlim = k + fWidth; // Past dest edge
        }

        // Source rows are always read in stored order; only the destination row depends on
        // interlacing.
        int sx = i * iw; // Start of line in pixels
        while (dx < dlim) {
          dest[dx++] = pixels[sx++];
        }
      }
    }
  }

  /**
   * Reads the fixed body (block size, packed flags, delay, transparent index) and its terminator;
   * a later extension overwrites the transparency settings of an earlier one.
   */
  private void readGraphicControlExtension(InputStream aInputStream) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading Graphic Control Extension...");
    }

    aInputStream.read();                             // Block size
    int packed = aInputStream.read();                // Packed fields
    int dispose = (packed & 0x1C) >> 2;    // Disposal method
    if (dispose == 0) {
      dispose = 1;    // Elect to keep old image if discretionary
    }

    // Bit 0 of the packed byte says whether transparentIndex is meaningful.
    transparencyEnabled = (packed & 1) != 0;  // Transparency
    int delay = readShort(aInputStream) * 10; // Delay in milliseconds
    transparentIndex = aInputStream.read();   // Transparent index
    aInputStream.read();                             // Block terminator

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("  transparency      = " + transparencyEnabled);
      sLogger.trace("  transparencyindex = " + transparentIndex);
    }
  }

  /**
   * Reads sub-blocks until one of size zero; a sub-block whose first byte is 1 carries a
   * little-endian 16-bit loop count in bytes 1 and 2.
   */
  private void readNetscapeExtension(InputStream aInputStream) throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("Reading Netscape Extension...");
    }

    int fLoopCount = 1;
    while (readBlock(aInputStream) > 0) {
      if (blockBuffer[0] == 1) {
        // Loop sub-block
        int b1 = (blockBuffer[1] & 255);
        int b2 = (blockBuffer[2] & 255);
        fLoopCount = (b2 << 8) | b1;
      }
    }
  }

  /**
   * Discards sub-blocks until readBlock returns a size of zero or less.
   */
  private void skipSubBlocks(InputStream in) throws IOException {
    do {
    } while (readBlock(in) > 0);
  }

  /**
   * Reads the size byte, then exactly that many bytes into blockBuffer.
   */
  private int readBlock(InputStream aInputStream) throws IOException {
    int blockSize = aInputStream.read();
    TLcdInputStreamUtil.readFully(aInputStream, blockBuffer, 0, blockSize);
    return blockSize;
  }

  /**
   * Little-endian 16-bit value: bytes 0x40, 0x01 give 64 + 256 = 320.
   */
  private int readShort(InputStream aInputStream) throws IOException {
    return aInputStream.read() | (aInputStream.read() << 8);
  }
}
