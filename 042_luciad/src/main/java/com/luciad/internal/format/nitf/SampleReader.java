package com.luciad.internal.format.nitf;

import com.luciad.internal.io.BitInputStream;

import java.io.IOException;

/**
 * Reads a sample from a bit stream and writes it into a target at the given location and band.
 */
interface SampleReader {
  /**
   * Implementations use the two offsets as x and y positions within the target.
   */
  void writeBlock(BitInputStream aStream, int aPanelOffset, int aBlockOffset, int aBand) throws IOException;
}
