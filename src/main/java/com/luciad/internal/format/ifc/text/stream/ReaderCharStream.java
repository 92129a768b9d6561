/*
 * Implements the ANTLR CharStream over an InputStream decoded as ISO-8859-1, reading characters
 * lazily into a growable buffer as LA looks ahead. index, seek and getText work with positions
 * relative to markStart, the position of the outermost active mark. When the buffer must grow,
 * fill first moves the marked region to the front, so characters before the mark can be dropped.
 * size is unsupported, and getTotalCharsRead reports how many characters came from the reader in
 * total.
 */
package com.luciad.internal.format.ifc.text.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.IntStream;
import org.antlr.v4.runtime.misc.Interval;

public class ReaderCharStream implements CharStream {

  private final Reader reader;

  private static final int BUFFER_SIZE = 8192;
  private char[] buffer;

  private int position;

  /**
   * Absolute buffer position of the outermost active mark; set to -1 once every mark is released.
   */
  private int markStart;
  private int markDepth = 0;

  private boolean reachedEof = false;

  /**
   * Backs LA(-1), the most recently consumed character.
   */
  private char lastChar;

  private long totalCharsRead;

  private final String sourceName;

  public ReaderCharStream(String aSourceName, InputStream aInputStream) {
    sourceName = aSourceName;
    // ISO-8859-1 maps each byte to exactly one char, so character counts match byte counts.
    reader = new InputStreamReader(aInputStream, StandardCharsets.ISO_8859_1);
    buffer = new char[BUFFER_SIZE];
  }

  @Override
  public String getText(Interval aInterval) {
    if (markStart == -1) {
      throw new IllegalStateException("not inside a marked region");
    }
    // Interval offsets are relative to the mark; for example, markStart 100 and interval 5..9
    // return buffer[105..109].
    return String.valueOf(buffer, markStart + aInterval.a, aInterval.length());
  }

  @Override
  public void consume() {
    // The LA call may trigger fill, so consume can read from the reader.
    if (LA(1) == IntStream.EOF) {
      throw new IllegalStateException("cannot consume EOF");
    }
    lastChar = buffer[position];
    ++position;
  }

  @Override
  public int LA(int aLookahead) {
    if (aLookahead == -1) {
      return lastChar;
    }

    // LA(1) is the character at position. A target at or past bufferLimit is loaded on demand.
    int abs = position + aLookahead - 1;
    if (abs >= bufferLimit) {
      fill(abs - bufferLimit + 1);
      // This is recomputed because fill may subtract markStart from position while compacting the
      // buffer.
      abs = position + aLookahead - 1;
      if (abs >= bufferLimit) {
        return IntStream.EOF;
      }
    }

    return buffer[abs];
  }

  /**
   * Count of valid characters in the buffer; positions at or past it have not been read yet.
   */
  private int bufferLimit;
  
  private void fill(int aAdditionalChars) {
    if (reachedEof) {
      return;
    }
    
    if (bufferLimit + aAdditionalChars >= buffer.length) {
      if (markStart > 0) {
        //shift everything to the start of the buffer
        System.arraycopy(buffer, markStart, buffer, 0, buffer.length - markStart);
        position -= markStart;
        bufferLimit -= markStart;
        markStart = 0;
      }
      if (bufferLimit + aAdditionalChars >= buffer.length) {
        //expand the buffer
        int charsToAdd = Math.max(bufferLimit + aAdditionalChars - buffer.length + 1, BUFFER_SIZE);
        buffer = Arrays.copyOf(buffer, buffer.length + charsToAdd);
      }
    }  
    
    int numRead = 0;
    
    try {
      // Each read fills as much free space as the reader supplies, repeating until more than
      // aAdditionalChars have arrived or EOF is hit.
      while (numRead <= aAdditionalChars) {        
        int read = reader.read(buffer, bufferLimit, buffer.length - bufferLimit);
        if (read != -1) {
          numRead += read;
          totalCharsRead += read;
          bufferLimit += read;
          
        } else {
          // Once EOF is reached, later fill calls return at once, so LA reports EOF past
          // bufferLimit.
          reachedEof = true;
          return;
        }
      }
    } catch (IOException aCause) {
      // CharStream methods cannot throw checked exceptions, so the IOException is wrapped.
      throw new RuntimeException(aCause);
    }
  }

  @Override
  public int mark() {
    // Only the outermost mark sets markStart; nested marks just raise the depth, which is returned
    // as the marker.
    if (markDepth == 0) {
      markStart = position;
    }
    ++markDepth;
    return markDepth;
  }

  @Override
  public void release(int aMarker) {
    // Marks must be released in reverse order: the marker must equal the current depth.
    if (aMarker != markDepth) {
      throw new IllegalStateException("release() called with an invalid marker.");
    }
    --markDepth;
    if (markDepth == 0) {
      markStart = -1;
    }
  }

  @Override
  public int index() {
    if (markStart == -1) {
      throw new IllegalStateException("not inside a marked region");
    }
    return position - markStart;
  }

  @Override
  public void seek(int aIndex) {
    if (markStart == -1) {
      throw new IllegalStateException("not inside a marked region");
    }
    position = aIndex + markStart;
  }

  @Override
  public int size() {
    throw new UnsupportedOperationException("size() not supported");
  }

  @Override
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Counts every character taken from the reader, and is unaffected by buffer compaction.
   */
  public long getTotalCharsRead() {
    return totalCharsRead;
  }

}
