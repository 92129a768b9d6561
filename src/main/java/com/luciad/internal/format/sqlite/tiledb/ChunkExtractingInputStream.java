package com.luciad.internal.format.sqlite.tiledb;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes PNG bytes through unchanged while watching chunk headers to capture the private chunk
 * payload.
 */
public class ChunkExtractingInputStream extends FilterInputStream {

  private static final byte[] END_CHUNK_TYPE = PngImageCodec.END_CHUNK_TYPE;

  private static final byte[] PRIVATE_CHUNK_TYPE = PngImageCodec.PRIVATE_CHUNK_TYPE;

  /**
   * The size of the PNG header that we skip at the start of the stream.
   */
  private static final int HEADER_SIZE = 8;

  /**
   * The size of the chunk header in bytes. This comprises the 4 byte length integer
   * followed by the 4-character chunk type.
   */
  private static final int CHUNK_HEADER_SIZE = 8;

  /**
   * The size of field in the chunk header that specifies the length, in bytes.
   */
  private static final int LENGTH_SIZE = 4;

  /**
   * Expected length of the chunk's data.
   */
  private int chunkLength = -1;

  /**
   * Header data of the chunk currently being parsed.
   */
  private byte[] header = new byte[CHUNK_HEADER_SIZE];

  /**
   * Payload data that was extracted from the private chunk.
   * Null if no private chunk has been found yet.
   */
  private byte[] payload;

  /**
   * Collects the bytes of the private chunk while it is being read.
   */
  private ByteArrayOutputStream payloadBuffer;


  public ChunkExtractingInputStream(InputStream aInputStream) {
    super(aInputStream);
  }

  /**
   * Read a single byte.
   */
  @Override
  public int read() throws IOException {
    int b = in.read();
    if (b != -1) {
      advance(b);
    }
    return b;
  }

  /**
   * Read a chunk of data.
   */
  @Override
  public int read(byte[] aBuffer, int aOffset, int aLength) throws IOException {
    int numberReadBytes = in.read(aBuffer, aOffset, aLength);
    if (numberReadBytes != -1) {
      int end = aOffset + numberReadBytes;
      for (int ii=aOffset; ii!=end; ++ii) {
        advance(aBuffer[ii] & 0xFF);
      }
    }
    return numberReadBytes;
  }


  /**
   * Reads the rest of the stream until the end chunk has been passed, so that a private chunk
   * following the image data is extracted as well.
   */
  public void drain() throws IOException {
    int b = 0;
    // Stops at end of stream or once IEND is consumed, so trailing bytes are left unread.
    while (b != -1 && state != STATE_DONE) {
      b = read();
    }
  }

  public byte[] getPayload() {
    return payload;
  }

  /*--- Parsing machinery.  Call this during read.--------------------------------*/

  private static final int STATE_PREAMBLE = 0;
  private static final int STATE_HEADER = 1;
  private static final int STATE_SKIP_CHUNK = 2;
  private static final int STATE_READ_PAYLOAD = 3;
  private static final int STATE_SKIP_END_CHUNK = 4;
  private static final int STATE_DONE = 5;

  private int state = STATE_PREAMBLE;

  private int position = 0;

  /**
   * Every byte read must pass through here in order; skipping one desynchronises chunk parsing.
   */
  private void advance(int b) {
    ++position;

    switch(state) {
      case STATE_PREAMBLE:
        if (position == HEADER_SIZE) {
          state = STATE_HEADER;
          position = 0;
        }
        break;
      case STATE_HEADER:
        header[position - 1] = (byte)(b & 0xFF);
        if (position == CHUNK_HEADER_SIZE) {
          chunkLength = (((header[0] & 0xFF) << 24) |
                  ((header[1] & 0xFF) << 16) |
                  ((header[2] & 0xFF) << 8) |
                  (0xFF & (header[3])));
          if (chunkLength < 0 || chunkLength > Integer.MAX_VALUE - LENGTH_SIZE) {
            // not a valid PNG chunk length, stop extracting chunks
            state = STATE_DONE;
            position = 0;
            break;
          }
          // The CRC bytes are added so the state ends on the chunk's last byte; the CRC itself is
          // not checked.
          chunkLength += LENGTH_SIZE;
          if (matchesType(PRIVATE_CHUNK_TYPE)) {
            // read the payload
            state = STATE_READ_PAYLOAD;
            position = 0;
            // An empty array marks the chunk as found even if it holds no data or the stream ends
            // early.
            payload = new byte[0];
            payloadBuffer = new ByteArrayOutputStream();
          } else if (matchesType(END_CHUNK_TYPE)) {
            // skip end chunk, because we are already "at the end".
            state = STATE_SKIP_END_CHUNK;
          } else {
            // skip this chunk.
            state = STATE_SKIP_CHUNK;
          }
          position = 0;
        }
        break;
      case STATE_READ_PAYLOAD:
        // copy the payload byte array
        if (position <= chunkLength - LENGTH_SIZE) {
          payloadBuffer.write(b & 0xFF);
        }
        if (position == chunkLength) {
          payload = payloadBuffer.toByteArray();
          payloadBuffer = null;
          state = STATE_HEADER;
          position = 0;
        }
        break;
      case STATE_SKIP_CHUNK:
        if (position == chunkLength) {
          state = STATE_HEADER;
          position = 0;
        }
        break;
      case STATE_SKIP_END_CHUNK:
        if (position == chunkLength) {
          state = STATE_DONE;
          position = 0;
        }
        break;
    }
  }

  private boolean matchesType(byte[] aPrivateChunkType) {
    boolean match = true;
    for (int ii=0; ii<aPrivateChunkType.length; ++ii) {
      match &= (aPrivateChunkType[ii] == header[LENGTH_SIZE + ii]);
    }
    return match;
  }

}
