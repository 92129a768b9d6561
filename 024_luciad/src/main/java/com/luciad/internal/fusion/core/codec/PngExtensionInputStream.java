/*
 * Passes every byte read through to the caller while a state machine follows the PNG chunk layout,
 * so one extension chunk is collected without a second pass over the data. The first eight bytes
 * are counted as the signature without being examined, each 8-byte chunk header is decoded into a
 * length and type, and the chunk body plus its 4-byte CRC is then skipped, matched against
 * EXTENSION_SIGNATURE and captured, or, for the end chunk, consumed before the FINISHED state.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A filtering input stream implementing a minimal parsing of a PNG input stream
 * to read the contents of an extension chunk. Other chunks are skipped.
 * When the end of the stream is reached, {@link #getExtensionBytes()} can
 * be called to read the bytes from any extension chunk present in the stream, null is
 * returned if no extension chunk was found.
 */
public class PngExtensionInputStream extends FilterInputStream {

  public static final int EXTENSION_OFFSET = 12;

  private static final byte[] CHUNK_END_TYPE = new byte[]{'I', 'E', 'N', 'D'};
  private static final byte[] CUSTOM_CHUNK_TYPE = ElevationPngCodec.EXTENSION_TYPE;
  private static final byte[] EXTENSION_SIGNATURE = ElevationPngCodec.EXTENSION_SIGNATURE;

  private static final int SIGNATURE_LENGTH = 8;
  private static final int CHUNK_HEADER_LENGTH = 8;
  private static final int CRC_LENGTH = 4;

  /**
   * Bytes still belonging to the current chunk after its header: data length plus CRC_LENGTH,
   * reduced by the signature length once an extension is recognized.
   */
  private int chunkLength = -1;
  private byte[] headerBytes = new byte[CHUNK_HEADER_LENGTH];
  private byte[] extensionBytes;
  private ByteArrayOutputStream extensionBuffer;
  private int extensionLength;

  private static final int STATE_SIGNATURE = 0;
  private static final int STATE_CHUNK_HEADER = 1;
  private static final int STATE_SKIP_CHUNK = 2;
  private static final int STATE_MATCH_EXTENSION = 3;
  private static final int STATE_READ_EXTENSION = 4;
  private static final int STATE_SKIP_TO_END = 5;
  private static final int STATE_FINISHED = 6;

  private int state = STATE_SIGNATURE;
  /**
   * Count of bytes handled in the current state; it is incremented before the switch, so inside
   * processByte it is 1-based.
   */
  private int stateOffset = 0;

  public PngExtensionInputStream(InputStream in) {
    super(in);
  }

  @Override
  public int read() throws IOException {
    int b = in.read();
    if(b != -1) {
      processByte(b);
    }
    return b;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Only the bytes actually returned are parsed; a result of 0 or -1 leaves the state unchanged.
    int bytesRead = in.read(b, off, len);
    if(bytesRead != -1) {
      int end = off + bytesRead;
      for(int i = off; i != end; i++) {
        processByte(b[i] & 0xFF);
      }
    }
    return bytesRead;
  }

  /**
   * Reads the stream until the end chunk has been consumed or the stream ends.
   */
  public void drainToEnd() throws IOException {
    int b = 0;
    // Reading byte by byte stops right after the end chunk's CRC, so chunks the image decoder left
    // unread are still parsed.
    while(b != -1 && state != STATE_FINISHED) {
      b = read();
    }
  }

  /**
   * Returns the bytes of the extension found in the PNG stream.
   * Returns null if no extension was found.
   * @return the bytes of the extension found in the PNG stream.
   */
  public byte[] getExtensionBytes() {
    return extensionBytes;
  }

  private void processByte(int b) {
    stateOffset++;
    switch (state) {
      case STATE_SIGNATURE:
        if(stateOffset == SIGNATURE_LENGTH) {
          //PNG signature present, move to chunk header
          state = STATE_CHUNK_HEADER;
          stateOffset = 0;
        }
        break;

      case STATE_CHUNK_HEADER:
        headerBytes[stateOffset-1] = (byte) (b & 0xFF);
        if(stateOffset == CHUNK_HEADER_LENGTH) {
          //read type and length, skip to next chunk or extension based on type
          int length = ((headerBytes[0] & 0xFF) << 24) |
                       ((headerBytes[1] & 0xFF) << 16) |
                       ((headerBytes[2] & 0xFF) << 8) |
                       (headerBytes[3] & 0xFF);
          //next chunk length is parsed length of chunk data + 4 bytes for CRC
          chunkLength = length + CRC_LENGTH;

          // The length check keeps a chunk too short to hold the signature from being compared as
          // an extension.
          if(length >= EXTENSION_SIGNATURE.length && matchesChunkType(CUSTOM_CHUNK_TYPE)) {
            state = STATE_MATCH_EXTENSION;
          }
          else if(matchesChunkType(CHUNK_END_TYPE)) {
            state = STATE_SKIP_TO_END;
          }
          else {
            state = STATE_SKIP_CHUNK;
          }
          stateOffset = 0;
        }
        break;

      case STATE_SKIP_CHUNK:
        if(stateOffset == chunkLength) {
          //read to the end of the chunk, skip to next chunk
          state = STATE_CHUNK_HEADER;
          stateOffset = 0;
        }
        break;

      case STATE_MATCH_EXTENSION:
        // On a mismatch stateOffset is not reset, so the skip state keeps counting from the start
        // of the chunk data and still ends exactly at chunkLength.
        if(EXTENSION_SIGNATURE[stateOffset-1] != (b & 0xFF)) {
          //not an extension chunk, treat it as a normal chunk
          state = STATE_SKIP_CHUNK;
        }
        else if(stateOffset == EXTENSION_SIGNATURE.length) {
          //extension found, move to read the chunk data
          state = STATE_READ_EXTENSION;
          stateOffset = 0;
          // Example: a chunk of 27 data bytes gives chunkLength 31; after the 11 signature bytes
          // it becomes 20 and extensionLength 16, so bytes 1 to 16 are kept and 17 to 20 are the
          // CRC.
          chunkLength -= EXTENSION_SIGNATURE.length;
          extensionLength = chunkLength - CRC_LENGTH;
          extensionBuffer = new ByteArrayOutputStream();
        }
        break;

      case STATE_READ_EXTENSION:
        if(stateOffset <= extensionLength) {
          //only the data bytes are stored, the checksum bytes are discarded
          extensionBuffer.write(b & 0xFF);
        }
        if(stateOffset == chunkLength) {
          // A later extension chunk would replace these bytes, so the last one in the stream wins.
          extensionBytes = extensionBuffer.toByteArray();
          extensionBuffer = null;
          state = STATE_CHUNK_HEADER;
          stateOffset = 0;
        }
        break;

      case STATE_SKIP_TO_END:
        if(stateOffset == chunkLength) {
          state = STATE_FINISHED;
          stateOffset = 0;
        }
        break;

      default:
        break;
    }
  }

  private boolean matchesChunkType(byte[] chunkType) {
    boolean matches = true;
    for(int i = 0; i < chunkType.length; i++) {
      //no bail out early, run full comparison
      //the chunk type follows the 4 length bytes of the header
      matches &=  chunkType[i] == headerBytes[4 + i];
    }
    return matches;
  }
}
