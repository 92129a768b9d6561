/*
 * Passes a PNG stream through unchanged while feeding each byte read into a state machine over the
 * chunk layout. It ignores the 8-byte signature, collects each 8-byte chunk header, copies the
 * body of a chunk of dataChunkType into data, skips other chunks, and ignores everything after the
 * end chunk. Parsing advances only as bytes pass through the two read methods, so getData reflects
 * just what has been read so far. A later data chunk replaces an earlier one, and data stays null
 * if none is seen.
 */
package com.luciad.internal.format.sqlite.tiledb;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChunkExtractingInputStream extends FilterInputStream {
  /**
   * Chunk types come from TilePngCodec so that reader and writer agree.
   */
  private static final byte[] endChunkType = TilePngCodec.endChunkType;
  private static final byte[] dataChunkType = TilePngCodec.dataChunkType;

  private static final int headerSize = 8 ;
  private static final int typeSize = 8;
  private static final int crcSize = 4;

  /**
   * Bytes the current chunk still holds after its header: the body length plus the 4 CRC bytes. It
   * is set each time a header completes.
   */
  private int chunkLength = -1;
  private byte[] data;
  private ByteArrayOutputStream dataBuffer;
  private byte[] headerBuffer = new byte[headerSize];

  private static final int STATE_SIGNATURE = 0;
  private static final int STATE_CHUNK_HEADER = 1;
  private static final int STATE_SKIP_CHUNK = 2;
  private static final int STATE_READ_DATA = 3;
  private static final int STATE_END_CHUNK = 4;
  private static final int STATE_DONE = 5;

  private int state = STATE_SIGNATURE;
  /**
   * Incremented before each dispatch, so it is 1-based inside every case; it is reset to 0 on each
   * state change.
   */
  private int positionInState = 0;


  public ChunkExtractingInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int i = in.read();
    if (i != -1) {
      processByte(i);
    }
    return i;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int i = in.read(b, off, len);
    if (i != -1) {
      // Parses only the i bytes actually delivered, each masked to 0..255 as the single-byte read
      // returns it.
      for (int k = off, l = off + i; k != l; k++) {
        processByte((int) b[k] & 0xFF);
      }
    }
    return i;
  }

  /**
   * Reads on until the end chunk has been consumed or the stream ends.
   */
  public void skipRemaining() throws IOException {
    int i = 0;
    while (i != -1 && state != STATE_DONE) {
      i = read();
    }
  }

  public byte[] getData() {
    return data;
  }

  private void processByte(int b) throws IOException {
    positionInState++;

    switch (state) {
      // expected byte count for this state. exit with state change
      case STATE_SIGNATURE:
        //ignore the signature
        if (positionInState == headerSize) {
          state = STATE_CHUNK_HEADER;
          positionInState = 0;
        }
        break;

      case STATE_CHUNK_HEADER:
        // positionInState runs 1..8 here, so header bytes land at indices 0..7: four length bytes,
        // then four type bytes.
        headerBuffer[positionInState - 1] = (byte) (b & 0xFF);
        if (positionInState == headerSize) {
          //the first 4 bytes are an int with chunk size (excl type and crc)
          int length = (headerBuffer[0] & 0xff) << 24 |
                       (headerBuffer[1] & 0xff) << 16 |
                       (headerBuffer[2] & 0xff) << 8 |
                       (headerBuffer[3] & 0xff);
          // A negative value means the top bit was set. The upper limit keeps 4 + length from
          // overflowing.
          if (length < 0 || length > Integer.MAX_VALUE - 4) {
            throw new IOException("Invalid PNG chunk length: " + length);
          }
          chunkLength = 4 + length;
          if (matchesType(dataChunkType)) {
            state = STATE_READ_DATA;
            positionInState = 0;
            dataBuffer = new ByteArrayOutputStream();  //only takes the chunkLength without the checksum
          } else if (matchesType(endChunkType)) {
            state = STATE_END_CHUNK;
          } else {
            state = STATE_SKIP_CHUNK;
          }
          positionInState = 0;
        }
        break;
      // skip the rest of a chunk that is not of interest
      case STATE_SKIP_CHUNK:
        if (positionInState == chunkLength) {
          state = STATE_CHUNK_HEADER;
          positionInState = 0;
        }
        break;

      case STATE_READ_DATA:
        // Only the first chunkLength - 4 bytes are body; the last four are CRC and are consumed
        // without buffering. For a 10-byte body, positions 1..10 are stored and 11..14 skipped. An
        // empty body gives a zero-length array at position 4.
        if(positionInState <= chunkLength - 4) {
          dataBuffer.write(b & 0xFF);
        }
        if (positionInState == chunkLength) {
          data = dataBuffer.toByteArray();
          dataBuffer = null;
          state = STATE_CHUNK_HEADER;
          positionInState = 0;
        }
        break;

      case STATE_END_CHUNK:
        if (positionInState == chunkLength) {
          state = STATE_DONE;
          positionInState = 0;
        }
        break;
    }
  }

  /**
   * Compares the type against header bytes 4..7; both chunk types are 4 bytes, so the whole type
   * field is checked.
   */
  private boolean matchesType(byte[] type) {
    boolean match = true;
    for (int i = 0; i < type.length; i++) {
      // the type follows the 4 length bytes in the header
      match &= type[i] == headerBuffer[4 + i];
    }
    return match;
  }
}
