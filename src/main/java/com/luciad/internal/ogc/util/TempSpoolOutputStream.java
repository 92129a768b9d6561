/*
 * Collects written bytes in memory and, once the memory buffer holds 1 MiB or more after a write,
 * moves them to a temporary file and keeps writing there. close ends writing and, if the data
 * stayed in memory, keeps it as a byte array. size, writeTo and discard all call close first, so
 * no writes may follow them until reset, which discards the content and starts a new memory
 * buffer.
 */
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
 * the buffer reaches 1 MB. The buffered data can be copied to another stream with {@link #writeTo}.
 */
public class TempSpoolOutputStream extends OutputStream {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TempSpoolOutputStream.class.getName());
  private OutputStream buffer;
  private File tempFile;
  /**
   * Holds the in-memory content after close; stays null when the data was moved to a file.
   */
  private byte[] data;
  private static final int MEMORY_LIMIT = 1024 * 1024;

  public TempSpoolOutputStream() {
    init();
  }

  private void init() {
    buffer = new ByteArrayOutputStream();
    tempFile = null;
    data = null;
  }

  private void spillToFile() throws IOException {
    if (buffer instanceof ByteArrayOutputStream) {
      ByteArrayOutputStream ba = (ByteArrayOutputStream) buffer;
      // Checked after every write, so the switch happens on the write that brings the total to
      // 1,048,576 bytes or more; e.g. at 1,048,600 bytes all of them are copied to the file at
      // once, and later writes go straight to it.
      if (ba.size() >= MEMORY_LIMIT) {
        ba.flush();
        ba.close();
        byte[] data = ba.toByteArray();
        synchronized(this) {
          // Shares the instance lock with finalize, which also reads tempFile.
          tempFile = Files.createTempFile(null, null).toFile();
        }
        sLogger.trace(TempSpoolOutputStream.class+" : " + tempFile + " created.", this);
        buffer = new BufferedOutputStream(new FileOutputStream(tempFile));
        buffer.write(data);
      }
    }
  }

  @Override
  public void write(int aByte) throws IOException {
    buffer.write(aByte);
    spillToFile();
  }

  @Override
  public void write(byte[] aBytes) throws IOException {
    buffer.write(aBytes);
    spillToFile();
  }

  @Override
  public void write(byte[] aBytes, int aOff, int aLen) throws IOException {
    buffer.write(aBytes, aOff, aLen);
    spillToFile();
  }

  @Override
  public void flush() throws IOException {
    if(buffer!=null){
      buffer.flush();
    }
  }

  /**
   * Closes the buffer. Data buffered in memory is kept so that it can still be read back.
   * @throws IOException
   */
  @Override
  public void close() throws IOException {
    if(buffer != null) {
      buffer.flush();
      buffer.close();
      // Only memory content is copied out; file-backed content stays in tempFile.
      if (buffer instanceof ByteArrayOutputStream) {
        data = ((ByteArrayOutputStream) buffer).toByteArray();
      }
      // With the buffer nulled, repeated close calls do nothing.
      buffer = null;
    }
  }

  public void reset() throws IOException {
    discard();
    init();
  }

  public long size() throws IOException {
    close();
    if(data!=null){
      return data.length;
    }
    // Otherwise the content is in the spill file, and its length in bytes is reported.
    return tempFile.length();
  }

  private InputStream openInputStream() throws IOException {
    // Memory content takes precedence; otherwise the spill file is read.
    if(data!=null){
      return new ByteArrayInputStream(data);
    }else {
      return new BufferedInputStream(new FileInputStream(tempFile));
    }
  }

  public void writeTo(OutputStream aOutput) throws IOException {
    // Closing first flushes buffered file output to disk before the file is read back.
    close();
    InputStream is = openInputStream();
    try{
      byte[] buf = new byte[1024];
      // Copies in 1024-byte chunks until read reports no more bytes; the input is closed even when
      // a write fails, while aOutput is flushed but left open.
      int len; len = is.read(buf);
      while (len > 0) {
        aOutput.write(buf, 0, len);
        len = is.read(buf);
      }
      aOutput.flush();
    }finally {
      is.close();
    }
  }

  /**
   * Deletes the spill file and drops the memory copy, so size and writeTo have nothing to read
   * afterwards.
   */
  public void discard() throws IOException {
    close();
    deleteTempFile();
    data = null;
  }

  private void deleteTempFile() {
    if (tempFile != null) {
      tempFile.delete();
      tempFile = null;
    }
  }

  /**
   * Removes the spill file if the stream is garbage-collected without discard or reset.
   */
  @Override
  public synchronized void finalize() {
    deleteTempFile();
  }

}
