package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Utility class to store one Buffer in a static cache
 */

public class BufferPool
{
  private static Logger sLogger = LoggerFactory.getLogger( BufferPool.class.getName() );

  /**
   * Default buffer, used whenever there is no other buffer set.
   */
  private static Buffer2 fBuffer = null;

  /**
   * One megabyte in bytes
   */
  private static final int MEGABYTE = 1048576;

  /**
   * Default buffer size in bytes (24 megabytes)
   */
  public static final int DEFAULT_SIZE = 25165824;


  /**
   * Sets the current buffer. This buffer will be used until it is replaced with a new buffer.
   * @param aNewBuffer New buffer to use.
   */
  static public void setBuffer(Buffer2 aNewBuffer)
  {
    fBuffer = aNewBuffer;
  }

  /**
   * Returns a global buffer. It will create a buffer if none exists
   * @return Buffer
   */
  static public Buffer2 getBuffer()
  {
    // Lazy creation is not synchronized; concurrent first calls may each create and overwrite a
    // buffer.
    if (fBuffer == null)
      fBuffer = new BufferProvider();

    return fBuffer;
  }

  /**
   * Returns a global buffer. It will create a buffer of the specified size
   * if none exists
   * @param aMegabytes Size of the buffer in Megabytes (will replace previous buffer
   * if different; 24 megabytes are used when not positive)
   * @return Buffer with aSize Megabytes
   */
  static public Buffer2 getBufferOfMegabytes(int aMegabytes)
  {
    if (fBuffer == null)
    {
      int i = aMegabytes;
      if (aMegabytes <= 0) i = 24;
      // Example: 100 MB gives 104857600. Above 2047 MB the int product overflows.
      fBuffer = new SegmentBuffer( i * MEGABYTE );
    }
    else if (fBuffer.getSize() != (aMegabytes <= 0 ? 24 : aMegabytes) * MEGABYTE)
    {
      int i = aMegabytes;
      if (i <= 0) i = 24;

      fBuffer = new SegmentBuffer( i * MEGABYTE );
    }
    return fBuffer;
  }

  /**
   * Creates a new buffer of the specified size and makes it the current one.
   * @param aSize Size of the new buffer.
   */
  public static void createBuffer(int aSize)
  {
    fBuffer = new SegmentBuffer( aSize );
  }

  /**
   * aSize is ignored; DEFAULT_SIZE is used when no buffer exists, and an existing buffer is
   * returned unchanged.
   */
  public static Buffer2 getDefaultBuffer(int aSize)
  {
    if (fBuffer == null)
    {
      createBuffer(DEFAULT_SIZE);
    }

    return fBuffer;
  }


  static public void dispose()
  {
    fBuffer = null;
  }
}
