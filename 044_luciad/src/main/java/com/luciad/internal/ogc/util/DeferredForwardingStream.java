package com.luciad.internal.ogc.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * An OutputStream that buffers data written onto it in memory, or in a temporary file once
 * the buffer reaches 1 MB. When the stream is closed, the buffered data is forwarded to the
 * target set by the constructor or by {@link #setTarget}, if any.
 */
public class DeferredForwardingStream extends OutputStream {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DeferredForwardingStream.class.getName());
  /**
   * May be null, in which case close discards the buffered data.
   */
  private OutputStream target;
  private OutputStream buffer;
  private File tempFile;
  private boolean closed = false;
  /**
   * 1 MB. Once the in-memory buffer reaches this size, the data moves to a temp file.
   */
  private static final int MEMORY_LIMIT = 1024 * 1024;

  /**
   * @param aTarget The Output Stream that will eventually receive the contents of the DeferredForwardingStream
   */
  public DeferredForwardingStream(OutputStream aTarget) {
    target = aTarget;
    buffer = new ByteArrayOutputStream();
    tempFile = null;
  }

  public DeferredForwardingStream(){
    this(null);
  }

  public void setTarget(OutputStream aTarget) {
    target = aTarget;
  }

  /**
   * Resets the buffer, put the write pointer at the start and remove the temp-file (if any).
   * @throws IOException
   */
  public void reset() throws IOException {
    buffer.flush();
    // Closing a ByteArrayOutputStream has no effect, but closing a file buffer releases the handle
    // before the file is deleted.
    buffer.close();
    if (tempFile != null) {
      // Cleanup of old temp file
      tempFile.delete();
    }
    buffer = new ByteArrayOutputStream();
    tempFile = null;
  }

  private void spillToFile() throws IOException {
    if (buffer instanceof ByteArrayOutputStream) {
      ByteArrayOutputStream ba = (ByteArrayOutputStream) buffer;
      // The check runs after each write, so the spill happens on the first write that brings the
      // buffer to 1048576 bytes or more.
      if (ba.size() >= MEMORY_LIMIT) {
        ba.flush();
        ba.close();
        byte[] data = ba.toByteArray();
        synchronized(this) {
          // A temp file with a default name in the default temp directory.
          tempFile = Files.createTempFile(null, null).toFile();
        }
        buffer = new BufferedOutputStream(new FileOutputStream(tempFile));
        // Copies everything buffered so far into the file, so the stream keeps one continuous
        // sequence of bytes.
        buffer.write(data);
      }
    }
  }

  public void write(int aByte) throws IOException {
    buffer.write(aByte);
    spillToFile();
  }

  public void write(byte[] aBytes) throws IOException {
    buffer.write(aBytes);
    spillToFile();
  }

  public void write(byte[] aBytes, int aOff, int aLen) throws IOException {
    buffer.write(aBytes, aOff, aLen);
    spillToFile();
  }

  public void flush() throws IOException {
    buffer.flush();
  }

  private InputStream openInputStream() throws IOException {
    buffer.flush();
    buffer.close();
    // For a file buffer, flushing and closing first ensures all bytes are on disk before they are
    // read back.
    if(buffer instanceof ByteArrayOutputStream) {
      byte[] data = ((ByteArrayOutputStream)buffer).toByteArray();
      return new ByteArrayInputStream(data);
    } else {
      return new BufferedInputStream(new FileInputStream(tempFile));
    }
  }

  /**
   * Flushes all data buffered so far to the target.
   * Deletes the buffer file when writing to the target is finished.
   * @throws IOException
   */
  public void close() throws IOException {
    // A second close does nothing, so the data is forwarded at most once.
    if (!closed){
      try(InputStream is = openInputStream()) {
        if (target != null) {
          try {
            // Read the data from the buffer and write onto the target
            byte[] buf = new byte[1024];
            int len;
            len = is.read(buf);
            // read returns -1 at end of stream, which ends the loop.
            while (len > 0) {
              target.write(buf, 0, len);
              len = is.read(buf);
            }
            target.flush();
          } catch (IOException e) {
            // Write failures on the target are handed to the handler instead of being thrown from
            // close.
            IoExceptionHandler.handle(e, sLogger);
          }
        }
      }
      closed = true;
      // The temp file is deleted even when no target was set or the copy failed.
      deleteTempFile();
    }
  }

  private void deleteTempFile() {
    if (tempFile != null) {
      tempFile.delete();
    }
  }

  public synchronized void finalize() {
    deleteTempFile();
  }
}
