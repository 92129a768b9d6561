package com.luciad.util;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * The class implements an {@link ILcdBuffer} by allocating a byte array of
 * the provided size <code>aSize</code>. When a new buffer segment does not fit in the free space,
 * the oldest buffer segments are discarded and invalidated.
 * <p>
 *   Internally, the {@link TLcdQueue} data structure is used
 *   to efficiently mark the first buffer segment. The sequence in which
 *   buffer segments have been allocated is preserved.
 * </p>
 * <p>
 *   This class is thread safe.
 * </p>
 *
 */
public class TLcdBuffer implements ILcdBuffer {

  /**
   * Static and replaced by the trace setters, so it is shared by all instances.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdBuffer.class.getName() );

  /**
  * Indicates whether trace logging should be enabled
  * for all instances of this class. This helps to avoid logging that is not needed: for example,
  * logging might be turned on for a specific class only.
  * It works by wrapping the class's {@link com.luciad.util.logging.ILcdLogger ILcdLogger} instance
  * in a TLinFilteredLogger. The trace log level can be set/reset for all objects at any point in time.
  * @param aClassTraceOn Whether each logging statement of each instance of this class should be
  * traced or not.
  */
  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  /**
  * Indicates whether trace logging should be enabled
  * for this instance of this class. This helps to avoid logging that is not needed: for example,
  * logging might be turned on for a specific instance only.
  * It works by wrapping the instance's {@link com.luciad.util.logging.ILcdLogger ILcdLogger} instance
  * in a TLinFilteredLogger. The trace log level can be set/reset for an object at any point in time.
  * @param aTraceOn Whether each logging statement of this instance should be traced or not.
  */
  public void setTraceOn( boolean aTraceOn )
  {
    // Replaces the static logger, so the per-instance filter is installed on the logger every
    // instance uses.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }


  /**
  * Indicates whether trace logging is enabled
  * for this instance of this class.
  */
  public boolean isTraceOn()
  {
    return sLogger.isTraceEnabled();
  }

  private int size;
  private byte[] bytes;
  /**
   * writePos is the next free byte, freeEnd is the exclusive limit of the free run after it, and
   * wrapEnd marks where wrapped-around data ends.
   */
  private int writePos, freeEnd, wrapEnd;
  private ILcdQueue segments;
  private boolean allocateFullBufferSize = true;

  /**
   * Creates a new <code>TLcdBuffer</code> with the provided size.
   * @param aSize the buffer size in bytes.
   */
  public TLcdBuffer( int aSize ) {
    // The byte array is created lazily on first allocation, not here.
    size = aSize;
    writePos = 0;
    freeEnd = size;
    wrapEnd = 0;
    segments = new TLcdQueue();
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Created buffer of "+aSize+" bytes." );
    }
  }

  /**
   * Returns the size in bytes of this buffer.
   * @return the buffer size in bytes.
   */
  @Override
  public synchronized int getSize() {
    return size;
  }

  /**
   * Sets the new buffer size of this buffer.
   * This call makes the buffer empty; the byte array itself is not
   * reallocated by this call.
   * @param aSize the new buffer size.
   */
  public synchronized void setSize( int aSize ) {
    // Old segments are invalidated and dropped; bytes keeps its old length, which may differ from
    // the new size.
    while ( !segments.isEmpty() ) {
      BufferSegment buffer_segment = (BufferSegment)segments.dequeue();
      buffer_segment.invalidate();
    }
    size = aSize;
    writePos = 0;
    freeEnd = size;
    wrapEnd = 0;
    segments = new TLcdQueue();
  }


  /**
   * <p>
   *   Indicates whether the full buffer size should be allocated
   *   when the first {@link ILcdBufferSegment} is requested.
   *   If set to true, some memory is wasted, but fewer memory allocations will occur.
   * </p>
   * <p>
   *   The default is true.
   * </p>
   * @param aAllocateFullBufferSize true when allocating the full capacity
   */
  public void setAllocateFullBufferSize( boolean aAllocateFullBufferSize ) {
    allocateFullBufferSize = aAllocateFullBufferSize;
  }

  /**
   * Returns when the full buffer size will be allocated when
   * the first {@link ILcdBufferSegment buffer segment} is requested.
   * @return true when the full capacity will be allocated, otherwise only the requested buffer segment size
   * @see #setAllocateFullBufferSize(boolean)
   */
  public boolean isAllocateFullBufferSize() {
    return allocateFullBufferSize;
  }

  /**
   * This byte array is used by the associated buffer segments.
   * When no byte array has been allocated yet, one of the full buffer size is created.
   * @return the shared byte array.
   */
  @Override
  public synchronized byte[] getByte() {
    if ( bytes == null ) {
      // Allocates the full size even when allocateFullBufferSize is false.
      bytes = new byte[size];
    }
    return bytes;
  }

  /**
   * The method, which allocates the internal buffer, can possibly
   * discard first buffer segments. Other problems can occur when the internal
   * byte array has to be enlarged and the system needs to reallocate an
   * new array.
   * <p>If the requested size is too large for this buffer, an
   * IllegalArgumentException is thrown.
   * </p>
   * @param aSize the requested buffer size to allocate.
   *              This size cannot be bigger than the buffer size of this object.
   * @return the requested buffer segment.
   * @throws IllegalArgumentException when the requested size does not fit into this buffer.
   */
  @Override
  public synchronized ILcdBufferSegment allocateBufferSegment( int aSize ) throws IllegalArgumentException {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Allocating buffer segment of "+aSize+" bytes..." );
    }
    if ( aSize > size ) {
      sLogger.error( "Buffer ("+size+" bytes) too small for requested buffer segment ("+aSize+" bytes)" );
      throw new IllegalArgumentException( "Buffer ("+size+" bytes) too small for requested buffer segment ("+aSize+" bytes)" );
    }
    // Zero-length segments take no space and are not queued, so they are never invalidated.
    if ( aSize == 0 ) {
      return new BufferSegment( 0, 0 );
    }
    if ( bytes == null ) {
      // With partial allocation the array starts at a tenth of the size, or at aSize if larger;
      // size 1000 and request 50 give 100 bytes.
      int size = allocateFullBufferSize ? this.size : Math.max( aSize, this.size/10 );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Allocating buffer with "+size+" bytes." );
      }
      bytes = new byte[size];
    }
    // Clear buffer segments if necessary.
    while ( aSize > freeEnd-writePos ) {
      // Space needs to be freed.
      BufferSegment discard_buffer_segment = (BufferSegment)segments.dequeue();
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Need to discard buffer segment of "+discard_buffer_segment.getSize()+" bytes at "+discard_buffer_segment.getOffset() );
      }
      // A segment at offset 0 marks the start of the wrapped region, so writing restarts at 0 up
      // to that segment's end.
      if ( discard_buffer_segment.getOffset() == 0 ) {
        // Discarded segment is a wrap-around segment.
        wrapEnd = writePos;
        writePos = 0;
        freeEnd = discard_buffer_segment.getSize();
      } else {
        // The discarded segment's memory becomes free.
        freeEnd += discard_buffer_segment.getSize();
      }
      // When freed space reaches the wrapped data, the tail is free again up to the full size.
      if ( freeEnd == wrapEnd ) {
        // There is no space in between the last segment and a wrap-around buffer of the earlier segment.
        // The rest of the buffer becomes free again.
        wrapEnd = writePos;
        freeEnd = size;
      }
      discard_buffer_segment.invalidate();
    }

    if ( bytes.length < writePos+aSize ) {
      // Grows by 40%, capped at size but never below what this request needs; 100 bytes with
      // writePos+aSize 120 gives 140.
      int size = Math.max( writePos+aSize, Math.min( (int)(1.4*bytes.length), this.size ) );

      // Growing in place only happens while old plus new length stays within size; otherwise all
      // segments are dropped and a full array is made.
      if ( bytes.length + size <= this.size ) {
        byte[] new_array = new byte[size];
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Enlarging buffer to "+size+" bytes." );
        }
        System.arraycopy( bytes, 0, new_array, 0, bytes.length );
        bytes = new_array;
      } else {
        // We need to create a new buffer.
        // We need to restart all again, as the overlapping regions
        // cannot be guaranteed.
        while ( !segments.isEmpty() ) {
          BufferSegment buffer_segment = (BufferSegment)segments.dequeue();
          buffer_segment.invalidate();
        }
        writePos = 0;
        freeEnd = this.size;
        wrapEnd = 0;
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "Enlarging buffer to "+this.size+" bytes." );
        }
        bytes = new byte[this.size];
      }
    }
    // Insert at position writePos;
    BufferSegment buffer_segment = new BufferSegment( writePos, aSize );
    // Queue order is allocation order, which the discard loop relies on to free the oldest first.
    segments.enqueue( buffer_segment );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Allocated buffer segment at "+writePos );
    }
    writePos += aSize;

    return buffer_segment;
  }

  private synchronized boolean enlargeSegment( ILcdBufferSegment aBufferSegment, int aSize ) {
    if ( aBufferSegment instanceof BufferSegment ) {
      BufferSegment bs = (BufferSegment)aBufferSegment;
      int after = bs.getOffset() + bs.getSize();
      // The size check is on the enlarged total, not on free space.
      if ( bs.getSize() + aSize > size ) {
        throw new IllegalArgumentException( "Buffer segment ("+(bs.getSize() + aSize)+" bytes) cannot be larger than buffer ("+size+" bytes)." );
      }
      // Only the most recently allocated segment ends at writePos and can grow in place.
      if ( after == writePos ) {
        // Only the last allocated segment can be enlarged.
        boolean wrapped = false;
        int offset = bs.getOffset();
        int segmentSize = bs.getSize();
        while ( aSize > freeEnd-writePos ) {
          // Space needs to be freed.
          BufferSegment discard_buffer_segment = (BufferSegment)segments.dequeue();
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Need to discard buffer segment of "+discard_buffer_segment.getSize()+" bytes at "+discard_buffer_segment.getOffset() );
          }
          if ( discard_buffer_segment.getOffset() == 0 ) {
            // Discarded segment is a wrap-around segment.
            wrapEnd = writePos;
            writePos = 0;
            freeEnd = discard_buffer_segment.getSize();
            // We wrap the buffer, so this buffer needs to be entirely
            // be moved into the other buffer.
            aSize += segmentSize;
            segmentSize = 0;
            wrapped = true;
          } else {
            // The discarded segment's memory becomes free.
            freeEnd += discard_buffer_segment.getSize();
          }
          if ( freeEnd == wrapEnd ) {
            // There is no space in between the last segment and a wrap-around buffer of the earlier segment.
            // The rest of the buffer becomes free again.
            wrapEnd = writePos;
            freeEnd = size;
          }
          discard_buffer_segment.invalidate();
        }
        if ( wrapped ) {
          sLogger.info( "Wrapping : move buffer." );
          // Moves the old contents to the front; source and target may overlap, which arraycopy
          // handles.
          System.arraycopy( bytes, offset, bytes, 0, after - offset );
          offset = 0;
        }

        sLogger.info( "We can enlarge the buffer segment." );
        // Uses the old offset even after wrapping, so the check is conservative; the new array is
        // full size.
        if ( bs.getOffset() + bs.getSize() + aSize > bytes.length ) {
          byte[] new_array = new byte[size];
          System.arraycopy( bytes, 0, new_array, 0, bytes.length );
          bytes = new_array;
        }
        bs.update( offset, segmentSize + aSize );
        writePos += aSize;
        // If the discard loop removed this segment itself, it is queued again so later discards
        // see it.
        if ( segments.isEmpty() ) {
          sLogger.info( "Need to register enlarged buffer segment again." );
          segments.enqueue( bs );
        }
        return true;
      } else {
        sLogger.info( "Enlargement not possible." );
      }
    }
    return false;
  }

  /**
   * All buffer segments which are allocated previously, become invalid.
   * However, one cannot be sure that the memory is released. That depends on the
   * Java runtime environment.
   */
  public synchronized void releaseMemory() {
    releaseMemory( 0 );
  }

  /**
   * If the new byte array size is lower than the previous, when it will be
   * re-allocated, then all buffer segments which are allocated previously,
   * become invalid.
   * <p>
   *   One cannot be sure that the memory is released. That depends on the
   *   Java runtime environment.
   * </p>
   *
   * @param aSize the new byte array size.
   */
  public synchronized void releaseMemory( int aSize ) {
    // Only shrinking resets the buffer; a size at or above the current length does nothing.
    if ( bytes != null && aSize < bytes.length ) {
      while ( !segments.isEmpty() ) {
        BufferSegment buffer_segment = (BufferSegment)segments.dequeue();
        buffer_segment.invalidate();
      }
      writePos = 0;
      freeEnd = size;
      wrapEnd = 0;
      // A zero size drops the array so the next allocation recreates it lazily.
      bytes = aSize>0 ? new byte[aSize] : null;
    }
  }

  class BufferSegment implements ILcdBufferSegment {

    private int offset;
    private int segmentSize;

    BufferSegment( int aOffset, int aSize ) {
      offset = aOffset;
      segmentSize = aSize;
    }

    @Override
    public ILcdBuffer getBuffer() {
      return TLcdBuffer.this;
    }

    /**
     * {@inheritDoc}
     * Logs a warning when tracing is on and this buffer segment has been invalidated.
     */
    @Override
    public int getOffset() {
      if ( sLogger.isTraceEnabled() && offset < 0 ) {
        sLogger.warn( "Retrieving offset of invalid buffer segment" );
      }
      return offset;
    }

    /**
     * {@inheritDoc}
     * Logs a warning when tracing is on and this buffer segment has been invalidated.
     */
    @Override
    public int getSize() {
      if ( sLogger.isTraceEnabled() && offset < 0 ) {
        sLogger.warn( "Getting size of invalid buffer segment" );
      }
      return segmentSize;
    }

    /**
     * {@inheritDoc}
     * The reasons why this segment can become invalid, can be multiple.
     * <p>
     *   In general, the content of the buffer is shared between many actors, and other
     *   invocations of the {@link com.luciad.util.ILcdBuffer#allocateBufferSegment(int)} method
     *   can invalidate this buffer segment.
     * </p>
     * <p>
     *   This method may return true, in which case later, a next call to {@link #getOffset()}
     *   or {@link #getSize()} can return -1, as the buffer has been invalidated in the mean time.
     * </p>
     * @return whether this segment is still valid or invalid.
     */
    @Override
    public boolean isValid() {
      // Invalid segments have offset -1, set by invalidate.
      return offset > -1;
    }

    /**
     * Enlarges the current allocated segment with the provided size.
     * This only succeeds when the current segment is the last allocated one.
     * Not only the arguments of the current buffer segment change,
     * but the TLcdBuffer register <code>segments</code> needs to be adjusted as well.
     * @param aSize the size of this buffer segment should be enlarged with this size.
     * @return true when the current buffer segment has been enlarged.
     */
    @Override
    public boolean enlarge( int aSize ) {
      // Delegates to the outer buffer, which synchronizes on it and may discard other segments.
      return TLcdBuffer.this.enlargeSegment( this, aSize );
    }

    /**
     * Sets the new arguments of this buffer segment.
     * @param aOffset the new offset in the byte buffer.
     * @param aSize   the new size of this buffer segment.
     */
    void update( int aOffset, int aSize ) {
      offset = aOffset;
      segmentSize = aSize;
    }

    void invalidate() {
      // -1 marks the segment invalid; getOffset and getSize then return -1.
      offset = -1;
      segmentSize = -1;
    }
  }

}
