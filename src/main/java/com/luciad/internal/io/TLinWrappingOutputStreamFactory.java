/*
 * Supplies one output stream for every destination, wrapped so that closing it never closes the
 * caller's stream.
 */
package com.luciad.internal.io;

import com.luciad.io.ILcdOutputStreamFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @exclude
 */
public class TLinWrappingOutputStreamFactory implements ILcdOutputStreamFactory {
  private final OutputStream output;

  public TLinWrappingOutputStreamFactory(OutputStream aOutputStream) {
    output = new TLinNoCloseOutputStream(aOutputStream);
  }

  @Override
  public OutputStream createOutputStream(String aDestination) throws IOException {
    // aDestination is ignored, and each call returns the same instance.
    return output;
  }
}
