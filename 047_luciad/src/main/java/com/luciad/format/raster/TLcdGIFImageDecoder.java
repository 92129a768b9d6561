/*
 * Decodes a GIF stream into one 8-bit indexed raster. decode reads the logical screen header and
 * optional global palette, allocates width × height bytes in the caller's buffer, then has
 * readContents walk the block sequence until the trailer. Each image block goes through readFrame,
 * which reads any local palette, LZW-decodes the pixels with decodeLzw, restores interlaced row
 * order and places the frame at its offset in a screen-sized array. The palette arrays, the
 * transparency flag and index, and the LZW tables are instance fields shared by these methods, so
 * decode is synchronized and clears the transparency flag on every call.
 */
package com.luciad.format.raster;

import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>The {@code TLcdGIFImageDecoder} is a class that can decode GIF images.</p>
 */
public class TLcdGIFImageDecoder extends ALcdTileDecoder implements ImageDecoder {

  /**
   * Block introducer bytes that readContents switches on; any other byte at that position ends
   * decoding with an IOException.
   */
  private static final int IMAGE_SEPARATOR = 0x2C;
  private static final int EXTENSION_INTRODUCER = 0x21;
  private static final int TRAILER = 0x3B;

  /**
   * Extension label that selects readGraphicControlExtension; every other extension label is
   * skipped by its sub-blocks.
   */
  private static final int GRAPHIC_CONTROL_LABEL = 0xF9;
  private static final int MAX_BYTE_VALUE = 0xFF;

  private static final int COLOR_TABLE_MAX_SIZE = 256;

  /**
   * 12-bit LZW codes give at most 4096 table entries; decodeLzw stops adding entries and widening
   * codes at this bound.
   */
  private static final int LZW_MAX_CODES = 4096;

  /**
   * IndexColorModel treats a transparent index of -1 as no transparent pixel.
   */
  private static final int NO_TRANSPARENT_INDEX = -1;

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdGIFImageDecoder.class);

  /**
   * Holds one data sub-block; its length comes from a single byte, so at most 255 bytes are
   * stored.
   */
  private byte[] blockBuffer = new byte[256];
  /**
   * LZW dictionary: for code c, lzwSuffix[c] is the last pixel of its string and lzwPrefix[c] the
   * code of the string before it. lzwStack collects a string's pixels in reverse while that prefix
   * chain is walked.
   */
  private short[] lzwPrefix = new short[LZW_MAX_CODES];
  private byte[] lzwSuffix = new byte[LZW_MAX_CODES];
  private byte[] lzwStack = new byte[LZW_MAX_CODES + 1];

  /**
   * Logical screen size from readHeader; it sizes the output and clips every frame.
   */
  private int fWidth;
  private int fHeight;

  /**
   * Current palette. A local table overwrites entries in place, so the colour model built in
   * decode reflects the last table read. The arrays are only reallocated for a larger table, so
   * their length can exceed the table last read.
   */
  private byte[] colorTableRed;
  private byte[] colorTableGreen;
  private byte[] colorTableBlue;
  /**
   * Set by readGraphicControlExtension and read once in decode, so the last extension seen applies
   * to the whole result.
   */
  private boolean hasTransparency;
  private int transparentIndex;

  /**
   * Always returns the whole image, never a tile: the tile arguments are not read and exactly
   * fWidth * fHeight bytes are allocated, one palette index per pixel.
   */
  @Override
  protected synchronized DecodedRaster decode(InputStream aStream,
                                              int aDirectoryNumber,
                                              int aTileWidth,
                                              int aTileHeight,
                                              int aTileRow,
                                              int aTileColumn,
                                              Buffer2 aBuffer) throws ApplicationException {

    try {
      // Cleared here because it is instance state and would otherwise carry over from the previous
      // decode.
      hasTransparency = false;
      readHeader(aStream);

      BufferSegment2 bufferSegment = aBuffer.allocate(fWidth * fHeight);
      int offset = bufferSegment.getOffset();

      readContents(aStream, bufferSegment.getStorage().getBytes(), offset);

      // One palette entry per colour-table slot at 8 bits per pixel; the transparent index counts
      // only when the flag was set.
      IndexColorModel colorModel = new IndexColorModel(8, colorTableRed.length, colorTableRed, colorTableGreen, colorTableBlue,
                                                       hasTransparency ? transparentIndex : NO_TRANSPARENT_INDEX);

      // Dimensions are the logical screen size, not the size of any single frame.
      return new RasterInfo(fWidth, fHeight, 0, 8, 0, false, colorModel, bufferSegment);
    } catch (IOException e) {
      // The IOException is kept as the cause.
      throw new ApplicationException(e.getMessage(), e);
    }
  }

  /**
   * Reads the six signature and version bytes, then the logical screen descriptor: width and
   * height as little-endian 16-bit values, a packed byte, the background index and the aspect
   * ratio.
   */
  private void readHeader(InputStream aStream) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading header...");
    }

    String sigVer = "";
    for (int i = 0; i < 6; i++) {
      sigVer += (char) aStream.read();
    }
    // Only the first three characters are checked, so any version string is accepted.
    if (!sigVer.startsWith("GIF")) {
      throw new IOException("Not a GIF file");
    }

    fWidth = readShort(aStream);
    fHeight = readShort(aStream);

    int packedFields = aStream.read();
    boolean globalColorTableFlag = (packedFields & 0x80) != 0;
    // Bit 7 flags a global table, and the low three bits N give 2^(N+1) entries: N = 7 gives 2 <<
    // 7 = 256 colours, N = 0 gives 2.
    int globalColorTableSize = 2 << (packedFields & 7);
    // These two bytes are read to advance the stream and appear only in the trace output.
    int backgroundColorIndex = aStream.read();
    int pixelAspectRatio = aStream.read();

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("  width  = " + fWidth);
      LOGGER.trace("  height = " + fHeight);
      LOGGER.trace("  global color table present = " + globalColorTableFlag);
      LOGGER.trace("  global color table size = " + globalColorTableSize);
      LOGGER.trace("  background color index = " + backgroundColorIndex);
      LOGGER.trace("  pixel aspect ratio = " + pixelAspectRatio);
    }

    if (globalColorTableFlag) {
      readColorTable(aStream, globalColorTableSize);
    }
  }

  /**
   * Each entry is three bytes in red, green, blue order.
   */
  private void readColorTable(InputStream aStream, int aSize) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading color table with " + aSize + " colors...");
    }

    if (colorTableRed == null || colorTableRed.length < aSize) {
      colorTableRed = new byte[aSize];
      colorTableGreen = new byte[aSize];
      colorTableBlue = new byte[aSize];
    }

    for (int i = 0; i < aSize; i++) {
      colorTableRed[i] = (byte) aStream.read();
      colorTableGreen[i] = (byte) aStream.read();
      colorTableBlue[i] = (byte) aStream.read();
    }
  }

  /**
   * Every frame writes a full screen-sized array into the same output range, so the last frame
   * replaces all earlier pixels. At end of stream read returns -1, which reaches the default case
   * and throws.
   */
  private void readContents(InputStream aStream, byte[] buffer, int offset) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading contents...");
    }

    boolean noMoreFrames = false;

    while (!noMoreFrames) {
      int code = aStream.read();
      switch (code) {
      case IMAGE_SEPARATOR: {
        readFrame(aStream, buffer, offset);
        break;
      }
      case EXTENSION_INTRODUCER: {
        int extensionLabel = aStream.read();
        switch (extensionLabel) {
        case GRAPHIC_CONTROL_LABEL: {
          readGraphicControlExtension(aStream);
          break;
        }
        default: {
          skipSubBlocks(aStream);
          break;
        }
        }
        break;
      }
      case TRAILER: {
        noMoreFrames = true;
        break;
      }
      default:
        throw new IOException("Unknown GIF code [" + code + "]");
      }
    }
  }

  /**
   * Image descriptor: left, top, width and height as little-endian shorts, then a packed byte with
   * the local-table flag in bit 7, the interlace flag in bit 6 and the table size in the low three
   * bits.
   */
  private void readFrame(InputStream aStream, byte[] output, int outputOffset) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading frame...");
    }

    int offsetX = readShort(aStream);
    int offsetY = readShort(aStream);
    int frameWidth = readShort(aStream);
    int frameHeight = readShort(aStream);

    int packedFields = aStream.read();
    boolean localColorTableFlag = (packedFields & 0x80) != 0;
    boolean interlacedFlag = (packedFields & 0x40) != 0;
    int localColorTableSize = 2 << (packedFields & 7);

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("  x      = " + offsetX);
      LOGGER.trace("  y      = " + offsetY);
      LOGGER.trace("  width  = " + frameWidth);
      LOGGER.trace("  height = " + frameHeight);
      LOGGER.trace("  local color table present = " + localColorTableFlag);
      LOGGER.trace("  local color table size = " + localColorTableSize);
    }

    // readShort yields -1 when the stream ends, which the negative check catches. The product is
    // computed in long so 65535 × 65535 cannot overflow.
    if (frameWidth < 0 || frameHeight < 0 ||
        (long) frameWidth * frameHeight > (long) fWidth * fHeight) {
      throw new IOException("Invalid GIF frame size [" + frameWidth + "x" + frameHeight + "]");
    }

    // A local table replaces palette entries for the rest of this decode call, not just for this
    // frame.
    if (localColorTableFlag) {
      readColorTable(aStream, localColorTableSize);
    }

    // Pixels arrive in transmission order, which for interlaced frames is pass order rather than
    // row order.
    byte[] frame = new byte[frameWidth * frameHeight];
    decodeLzw(aStream, frameWidth * frameHeight, frame, 0);

    if (interlacedFlag) {
      byte[] tmp = new byte[frameWidth * frameHeight];

      // Divide the image into four groups of rows (8n + 0, 8n + 4, 4n + 2, 2n + 1) and fill them into tmp in that order
      // This is how GIF decoders should fill up pixel rows when displaying an interlaced GIF
      int rowsCopied = 0;
      // Stored row k moves to its screen row. With height 10, pass one takes screen rows 0 and 8,
      // pass two row 4, pass three rows 2 and 6, and pass four rows 1, 3, 5, 7 and 9, so stored
      // rows 0–9 land on 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
      for (int i = 0; i < frameHeight; i += 8, rowsCopied++) {
        System.arraycopy(frame, rowsCopied * frameWidth, tmp, i * frameWidth, frameWidth);
      }
      for (int i = 4; i < frameHeight; i += 8, rowsCopied++) {
        System.arraycopy(frame, rowsCopied * frameWidth, tmp, i * frameWidth, frameWidth);
      }
      for (int i = 2; i < frameHeight; i += 4, rowsCopied++) {
        System.arraycopy(frame, rowsCopied * frameWidth, tmp, i * frameWidth, frameWidth);
      }
      for (int i = 1; i < frameHeight; i += 2, rowsCopied++) {
        System.arraycopy(frame, rowsCopied * frameWidth, tmp, i * frameWidth, frameWidth);
      }

      System.arraycopy(tmp, 0, frame, 0, tmp.length);
    }

    // A new array starts zeroed, so screen pixels the frame does not cover become index 0.
    byte[] screen = new byte[fWidth * fHeight];
    // Passes false because the rows are already in screen order; the call only positions and clips
    // the frame.
    deinterlaceRows(frame, offsetX, offsetY, frameWidth, frameHeight, false, screen);
    System.arraycopy(screen, 0, output, outputOffset, screen.length);

    // decodeLzw can stop before the block terminator, so the remaining sub-blocks are consumed
    // here to leave the stream at the next block introducer.
    skipSubBlocks(aStream);
  }

  /**
   * Reads variable-width codes least-significant bit first from the sub-blocks. Each code is
   * expanded to its pixel string on lzwStack, a new table entry (previous string + first pixel of
   * this one) is added, and pixels are popped one per loop until nbElemToRead are written or the
   * data ends.
   */
  private void decodeLzw(InputStream aStream, int nbElemToRead, byte[] output, int offset) throws IOException {
    int codeSize = aStream.read();
    // Accepts code sizes up to 11, so the widest first code still fits the table. It also rejects
    // the -1 that read returns at end of stream.
    if (codeSize < 0 || (1 << (codeSize + 1)) > LZW_MAX_CODES) {
      throw new IOException("Invalid GIF LZW code size [" + codeSize + "]");
    }
    // For codeSize 8: clear is 256, end is 257, the first free entry is 258, and codes start 9
    // bits wide.
    int clearCode = 1 << codeSize;
    int eofCode = clearCode + 1;
    int runningCode = clearCode + 2;
    int oldCode = -1;
    int codeBits = codeSize + 1;
    int codeMask = (1 << codeBits) - 1;

    // Initialize table
    for (int i = 0; i < clearCode; i++) {
      // Codes below clearCode are roots that stand for the single pixel of the same value.
      lzwPrefix[i] = 0;
      lzwSuffix[i] = (byte) i;
    }

    int datum = 0;
    int bits = 0;
    int count = 0;
    int first = 0;
    int stackPos = 0;
    int outIndex = 0;
    int blockIndex = 0;
    int i = 0;
    while (i < nbElemToRead) {
      // A new code is only taken once the previous string has been fully popped.
      if (stackPos == 0) {
        if (bits < codeBits) {
          // Not enough bits for a code: add the next byte of the current sub-block
          if (count == 0) {
            count = readBlock(aStream);
            // A zero-length block or end of stream stops decoding; the remaining pixels are zeroed
            // below.
            if (count <= 0) {
              break;
            }
            blockIndex = 0;
          }
          datum += (blockBuffer[blockIndex] & 0xff) << bits;
          bits += 8;
          blockIndex++;
          count--;
          continue;
        }

        // The low codeBits bits of the accumulator form the next code, and they are then shifted
        // out.
        int code = datum & codeMask;
        datum >>= codeBits;
        bits -= codeBits;

        // A code above the next free entry cannot be resolved, so decoding stops like at the end
        // code.
        if (code > runningCode || code == eofCode) {
          break;
        }

        // Resets code width and free position; entries above the roots are then overwritten as new
        // ones are added.
        if (code == clearCode) {
          codeBits = codeSize + 1;
          codeMask = (1 << codeBits) - 1;
          runningCode = clearCode + 2;
          oldCode = -1;
          continue;
        }

        // The first code after a clear is a root and is emitted directly without adding an entry.
        if (oldCode == -1) {
          lzwStack[stackPos++] = lzwSuffix[code];
          oldCode = code;
          first = code;
          continue;
        }

        int in = code;
        // The code is the entry about to be created: its string is the previous string plus that
        // string's first pixel, so first is pushed and oldCode is expanded.
        if (code == runningCode) {
          lzwStack[stackPos++] = (byte) first;
          code = oldCode;
        }

        // Walks the prefix chain down to a root, pushing suffixes so the pixels end up reversed on
        // the stack.
        while (code > clearCode) {
          lzwStack[stackPos++] = lzwSuffix[code];
          code = lzwPrefix[code];
        }

        first = lzwSuffix[code] & 0xff;

        lzwStack[stackPos++] = (byte) first;
        // Once 4096 entries exist, no more are added until a clear code.
        if (runningCode < LZW_MAX_CODES) {
          lzwPrefix[runningCode] = (short) oldCode;
          lzwSuffix[runningCode] = (byte) first;
          runningCode++;
        }

        // Widens codes when the free position reaches a power of two: at runningCode 512 with mask
        // 511, codes become 10 bits and the mask becomes 511 + 512 = 1023.
        if ((runningCode & codeMask) == 0 && runningCode < LZW_MAX_CODES) {
          codeBits++;
          codeMask += runningCode;
        }
        // Stores the code as read, not the one reduced while handling the pending-entry case.
        oldCode = in;
      }

      // Pop the next pixel from the stack
      stackPos--;
      // Popping reverses the push order, so pixels come out in string order.
      output[offset + outIndex++] = lzwStack[stackPos];
      i++;
    }

    // Clear the pixels that could not be decoded
    for (int j = outIndex; j < nbElemToRead; j++) {
      output[offset + j] = 0;
    }
  }

  /**
   * Copies tileHeight rows of tileWidth pixels into an fWidth-wide screen starting at tileX,
   * tileY. Rows at or below fHeight are dropped and each row is cut at the right edge.
   */
  private void deinterlaceRows(byte[] src, int tileX, int tileY,
                               int tileWidth, int tileHeight, boolean pInterlaced,
                               byte[] buffer) {
    int pass = 1;
    int inc = 8;
    int row = 0;

    for (int destRow = 0; destRow < tileHeight; destRow++) {
      int actualRow = destRow;

      if (pInterlaced) {
        if (row >= tileHeight) {
          switch (++pass) {
          case 2:
            row = 4;
            break;
          case 3:
            row = 2;
            inc = 4;
            break;
          case 4:
            row = 1;
            inc = 2;
            break;
          }
        }
        actualRow = row;
        row += inc;
      }

      actualRow += tileY;

      // Skip this row if it will be outside the image bounds.
      if (actualRow >= fHeight) {
        continue;
      }

      int i = actualRow * fWidth + tileX;
      int endIdx = i + tileWidth;
      // With fWidth 100, tileX 90 and tileWidth 20, only 10 pixels are copied; srcIdx restarts at
      // destRow * tileWidth, so the cut pixels are skipped.
      int rowMax = actualRow * fWidth + fWidth; // End of this row in the buffer.
      if (rowMax < endIdx) {
        endIdx = rowMax;
      }

      int srcIdx = destRow * tileWidth;
      while (i < endIdx) {
        buffer[i++] = src[srcIdx++];
      }
    }
  }

  /**
   * Fixed layout: block size, packed byte with the transparency flag in bit 0, delay, transparent
   * index and a zero terminator. Only the transparency values are kept.
   */
  private void readGraphicControlExtension(InputStream aStream) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading Graphic Control Extension...");
    }

    int blockSize = aStream.read();

    int packedFields = aStream.read();
    int disposalMethod = (packedFields & 0x1C) >> 2;
    hasTransparency = (packedFields & 0x01) != 0;
    int delayTime = readShort(aStream) * 10; // in milliseconds
    transparentIndex = aStream.read();
    int terminator = aStream.read();

    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("  transparency      = " + hasTransparency);
      LOGGER.trace("  transparencyindex = " + transparentIndex);
    }
  }

  private void readNetscapeExtension(InputStream aStream) throws IOException {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Reading Netscape Extension...");
    }

    int loopCount = 1;

    int count;
    do {
      count = readBlock(aStream);
      if (count > 0 && blockBuffer[0] == 1) {
        int b1 = (blockBuffer[1]) & 0xff;
        int b2 = (blockBuffer[2]) & 0xff;
        loopCount = (b2 << 8) | b1;
      }
    } while (count > 0);
  }

  /**
   * Reads sub-blocks until the zero-length terminator (or end of stream) is reached.
   */
  private void skipSubBlocks(InputStream aStream) throws IOException {
    int count;
    do {
      count = readBlock(aStream);
    } while (count > 0);
  }

  /**
   * A length byte followed by that many data bytes; a length of 0 ends a sub-block chain.
   */
  private int readBlock(InputStream aStream) throws IOException {
    int nbElemToRead = aStream.read();
    BlockReader.read(aStream, blockBuffer, 0, nbElemToRead);
    return nbElemToRead;
  }

  /**
   * Little-endian: bytes 0x40, 0x01 give 0x140 = 320.
   */
  private int readShort(InputStream aStream) throws IOException {
    return aStream.read() | (aStream.read() << 8);
  }
}
