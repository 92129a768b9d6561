package com.luciad.internal.format.jpeg2000;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes JPEG2000 tile data and reports progress to a {@link ResultSink}.
 */
public interface Jpeg2000Decoder {

  /**
   * Register a sink that receives decoding progress.
   * @param aImageTarget a {@link ResultSink}
   * @throws IOException when an I/O error occurs.
   */
  public void setProgressListener(ResultSink aImageTarget) throws IOException;

  /**
   * Send tile data to this decoder.
   * @throws IOException when an I/O error occurs.
   */
  public void writeTile(int aTileIndex, long aBufferAddress, long aPosition, ByteBuffer aLimit, int aLevel, int aScale, boolean aEof) throws IOException;

  /**
   * Transmit decoded data to the given {@link ResultSink}.
   * @throws IOException when an I/O error occurs.
   */
  public boolean readTile(int aFlags, ResultSink aImageTarget) throws IOException;

  /**
   * @return the number of available tiles.
   * @throws IOException when an I/O error occurs.
   */
  public int getTileCount() throws IOException;

  /**
   * Returns the number of decompression layers available.
   * @return the number of decompression layers available.
   * @throws IOException when an I/O error occurs.
   */
  public int getLayerCount() throws IOException;
  

}
