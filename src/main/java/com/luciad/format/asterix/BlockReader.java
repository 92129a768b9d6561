package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.io.StreamDataReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Utility class for reading an ASTERIX block from an input stream into memory, without further interpreting the data.
 * Concrete implementations can add further interpretation such as the notion of time.</p>
 */
abstract class BlockReader implements BlockStream {

  private int category;
  private byte[] blockBytes;


  public BlockReader() {
  }

  /**
   * Read the header, i.e. category and length, from the stream, followed by the remainder of the block.
   *
   * @param aInputStream to read from.
   * @return the length of the block, which is stored in the second and third byte of the block.
   * @throws IOException if something goes wrong.
   */
  protected final int readBlock( InputStream aInputStream ) throws IOException {
    // The block header is the category byte followed by a big-endian unsigned 16-bit total length.
    this.category = StreamDataReader.readUnsignedByte( aInputStream );
    int blockLength = StreamDataReader.readUnsignedShort( aInputStream );
    //The block length includes the three header bytes
    blockBytes = StreamDataReader.readBytes( aInputStream, blockLength - 3 );
    return blockLength;
  }

  @Override
  public int getCategory() {
    return category;
  }

  @Override
  public byte[] getBlockBytes() {
    return blockBytes;
  }
}
