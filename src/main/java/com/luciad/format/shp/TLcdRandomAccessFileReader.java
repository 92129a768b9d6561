/*
 * Reads a file through separate RandomAccessFile handles: createView opens the file, seeks to the
 * asked position and returns a FileView that owns the handle. The reader itself holds only the
 * file name. Every view must therefore be closed to free its handle, and closing the reader frees
 * nothing.
 */
package com.luciad.format.shp;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * {@link ILcdRandomAccessReader} that reads the file with a {@link RandomAccessFile}: each view
 * opens the file, starts at its position and closes the file when the view is closed.
 */
final class TLcdRandomAccessFileReader implements ILcdRandomAccessReader {

  private final String fileName;

  private TLcdRandomAccessFileReader(String aFileName) {
    fileName = aFileName;
  }

  /**
   * Creates a reader for the file with the given name.
   */
  static TLcdRandomAccessFileReader open(String aFileName) {
    return new TLcdRandomAccessFileReader(aFileName);
  }

  @Override
  public View createView(long aPosition) {
    try {
      RandomAccessFile file = new RandomAccessFile(fileName, "r");
      try {
        // If the seek fails, the just-opened file is closed before the exception goes on, so no
        // handle is left open.
        file.seek(aPosition);
      } catch (IOException e) {
        file.close();
        throw e;
      }
      return new FileView(file);
    } catch (IOException e) {
      // createView declares no IOException, so a missing or unreadable file fails unchecked.
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void close() {
    // every view holds and closes its own file
  }

  private static final class FileView extends AView {
    private final RandomAccessFile file;

    FileView(RandomAccessFile aFile) {
      file = aFile;
    }

    /**
     * Each view closes only its own handle, so closing one view does not affect others on the same
     * file.
     */
    @Override
    public void close() {
      try {
        file.close();
      } catch (IOException ignored) {
        // closing quietly: nothing is read after close
      }
    }

    @Override
    public int readBytes(byte[] aByteArray) throws IOException {
      return readNextBytes(aByteArray, aByteArray.length);
    }

    @Override
    protected int readNextBytes(byte[] aBytes, int aBytesToRead) throws IOException {
      // Reads until the request is filled or the end of the file is reached.
      int total = 0;
      while (total < aBytesToRead) {
        // Example: a request for 100 bytes that the file serves as 60 and then 40 returns 100. If
        // only 30 bytes remain, the next read gives -1 and 30 is returned.
        int read = file.read(aBytes, total, aBytesToRead - total);
        if (read < 0) {
          break;
        }
        total += read;
      }
      return total;
    }

    @Override
    public long getAbsolutePosition() {
      try {
        // The position is the file pointer, which every read moves forward.
        return file.getFilePointer();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
