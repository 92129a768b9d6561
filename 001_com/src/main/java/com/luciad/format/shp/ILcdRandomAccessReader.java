package com.luciad.format.shp;

/**
 * Reader over shapefile data with random access. It is AutoCloseable so it can be released with
 * try-with-resources.
 */
interface ILcdRandomAccessReader extends AutoCloseable {

  /**
   * The mode to access the data.
   */
  enum Mode {
    /**
     * This mode will memory map the content of the file to RAM (see
     * {@link java.nio.channels.FileChannel#map(FileChannel.MapMode, long, long)})
     */
    memoryMapped,

    /**
     * This mode will copy the content of the file to RAM (see {@link java.nio.ByteBuffer#allocate(int)
     * ByteBuffer.allocation})
     */
    copiedInMemory,

    /**
     * This mode will use a random access file to read the data.
     */
    randomAccessFile;
  }

}
