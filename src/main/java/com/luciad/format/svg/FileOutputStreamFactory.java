/*
 * Opens the named file for writing and wraps it in a buffer.
 */
package com.luciad.format.svg;

import com.luciad.io.OutputStreamFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Creates buffered output streams to files.
 */
public class FileOutputStreamFactory implements OutputStreamFactory {
  @Override
  public OutputStream createOutputStream(String aName) throws IOException {
    FileOutputStream stream = new FileOutputStream(aName);
    // Buffered bytes reach the file only on flush or close, which the caller must do.
    return new BufferedOutputStream(stream);
  }
}
