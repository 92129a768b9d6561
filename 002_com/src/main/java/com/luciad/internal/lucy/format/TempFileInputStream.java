package com.luciad.internal.lucy.format;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Input stream that reads from a {@link File File}.
 * The file is deleted when this stream is closed.
 */
class TempFileInputStream extends FilterInputStream {

  private File fFile;

  /**
   * Wraps the file in a 100 KiB buffer (100*1024 = 102400 bytes); the file must already exist or
   * the constructor throws before any state is set.
   */
  public TempFileInputStream(File aFile) throws FileNotFoundException {
    super(new BufferedInputStream(new FileInputStream(aFile), 100*1024));
    fFile = aFile;
  }

  @Override
  public void close() throws IOException {
    super.close();

    // Nulling the field after the first attempt makes repeated close calls delete at most once and
    // log at most once.
    if (fFile != null) {
      if (!fFile.delete()) {
        TLcyEmbedInWorkspaceFormatWrapper.LOGGER.warn("Could not delete temp file during reading: " + fFile.getAbsolutePath());
      }
      fFile = null;
    }
  }
}
