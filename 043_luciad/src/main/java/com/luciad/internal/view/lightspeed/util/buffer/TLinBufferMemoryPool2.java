package com.luciad.internal.view.lightspeed.util.buffer;

import com.luciad.internal.lightspeed.util.jogl.DirectBuffers;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Creates one large direct byte buffer and hands out segments of it, using a
 * {@link BlockAllocator} to keep track of the used and free regions.
 * When no segment can be allocated, a regular heap buffer is returned instead.
 */
public final class TLinBufferMemoryPool2 implements BufferMemoryPool {
  /**
   * Trace output for failed direct allocations is only built when trace logging is enabled.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLinBufferMemoryPool2.class.getName() );

  /**
   * Big fat direct byte buffer we create to put stuff in.
   */
  private final ByteBuffer directBuffer;
  /**
   * Memory allocator for buffer segments.
   */
  private final BlockAllocator segmentAllocator;
  /**
   * Maps every buffer handed out by this pool (see {@link #allocateFloatBufferPoolSegment(int)} and
   * the other allocation methods) to the segment of {@link #directBuffer} it occupies.
   * Keys are compared by identity. An entry is removed when the buffer is released.
   */
  private Map<Buffer, BlockAllocator.Segment> segmentByBuffer;

  /**
   * aMegaBytes is the wanted pool size; failed attempts shrink it by a third each time, for
   * example 100 MB, then 66, 44, 29, 19. The allocator is then sized from the reduced value.
   */
  public TLinBufferMemoryPool2(int aMegaBytes) {
    // First, allocate the direct buffer. On failure, try again with smaller sizes,
    // and give up with an exception once the size drops to 20 MB or below.

    ByteBuffer tempBuffer = null;
    // A size of zero or less skips allocation entirely, so the constructor throws
    // IllegalStateException below.
    if ( aMegaBytes > 0 ) {
      do {
        try {
          // The byte count is an int, so sizes of 2048 MB or more overflow before the allocation
          // is attempted.
          tempBuffer = DirectBuffers.newByteBuffer( aMegaBytes * 1024 * 1024 );
        }
        catch ( Throwable t ) {
          if ( sLogger.isTraceEnabled() ) {
            sLogger.trace( "Could not allocate direct byte buffer of size: " + aMegaBytes + "MB", t );
          }
          // Integer division; 30 becomes 20, which then ends the loop after this failed attempt.
          aMegaBytes = 2 * aMegaBytes / 3;
        }
      }
      while ( tempBuffer == null && aMegaBytes > 20 );
    }
    // Reached either with a buffer or after every attempt failed; only the first case produces a
    // usable pool.
    if ( tempBuffer != null ) {
      directBuffer = tempBuffer;
    }
    else {
      throw new IllegalStateException( "Could not allocate a direct buffer." );
    }

    // Now that we have our direct buffer, initialize the memory allocator..
    segmentAllocator = new BlockAllocator( aMegaBytes * 1024 * 1024 );
    // Must run after directBuffer is set; the map starts empty, so no buffer is pooled yet.
    initSegmentByBuffer( directBuffer );
  }

  /**
   * Initializes {@link #segmentByBuffer}, an identity hash map.
   * @param aBuffer not used.
   */
  private void initSegmentByBuffer( ByteBuffer aBuffer ) {
    segmentByBuffer = new IdentityHashMap<Buffer, BlockAllocator.Segment>();
  }


  private double freePercentage() {
    // Gives a percentage in the range 0 to 100, for example 25 MB free of 100 MB gives 25.0.
    return ( double ) segmentAllocator.getFreeSize() / segmentAllocator.getSize() * 100.0;
  }

  public synchronized int getByteBufferCapacity() {
    return segmentAllocator.getSize();
  }

  public synchronized int getByteBufferFreeCapacity() {
    return segmentAllocator.getFreeSize();
  }

  // -------------------------------------------------------------------------------------------------------------
  //  Implementation of remaining BufferMemoryPool interface
  // -------------------------------------------------------------------------------------------------------------

  public synchronized DoubleBuffer allocateDoubleBufferPoolSegment( int aCapacity ) throws IllegalArgumentException {
    // A zero capacity never touches the allocator, so the returned heap buffer is not tracked and
    // release ignores it.
    if ( aCapacity == 0 ) {
      return DoubleBuffer.allocate( 0 );
    }
    else synchronized( segmentAllocator ) {
      // Doubles take 8 bytes, so a capacity of 10 needs an 80-byte segment.
      BlockAllocator.Segment segment = segmentAllocator.allocate( 8 * aCapacity );
      if ( segment == null ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Insufficient byte buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + 8 * aCapacity + "." );
        }
        // Falls back to a heap buffer that is not tracked; release ignores it and increaseCapacity
        // returns null for it.
        return DoubleBuffer.allocate( aCapacity );
      }
      DoubleBuffer buffer = viewSegment( segment ).asDoubleBuffer();
      // The key is the typed view itself, so only this exact object finds the segment later, not a
      // slice or duplicate of it.
      segmentByBuffer.put( buffer, segment );
      print();
      return buffer;
    }
  }

  /**
   * Returns null when the buffer was not handed out by this pool or the segment cannot grow; the
   * caller keeps the old buffer then.
   */
  public synchronized DoubleBuffer increaseCapacity( DoubleBuffer aBuffer, int aNewCapacity ) throws IllegalArgumentException {
    synchronized( segmentAllocator ) {
      // A smaller capacity is rejected before any map change, so the pool state stays as it was.
      if ( aNewCapacity < aBuffer.capacity() ) {
        throw new IllegalArgumentException( "Can only increase capacity" );
      }
      if ( aNewCapacity == aBuffer.capacity() ) {
        return aBuffer;
      }
      // Removed first so the old view stops mapping to the segment; on success only the new view
      // is tracked.
      BlockAllocator.Segment segment = segmentByBuffer.remove( aBuffer );
      
      if ( segment == null ) return null;
      
      // 8 bytes per double; growSegment decides whether the segment can be extended.
      boolean succesful = segmentAllocator.growSegment( segment, 8 * aNewCapacity );
      if (!succesful){
    	  // Restores the mapping so the old buffer can still be released or grown after a failed
    	  // attempt.
    	  segmentByBuffer.put(aBuffer, segment); 
    	  return null;
      }
      
      // A fresh view of the grown segment; its contents come from the segment memory, not from
      // aBuffer's position or limit.
      DoubleBuffer result = viewSegment( segment ).asDoubleBuffer();
      segmentByBuffer.put( result, segment);
      return result;
    }
  }

  public synchronized FloatBuffer increaseCapacity( FloatBuffer aBuffer, int aNewCapacity ) throws IllegalArgumentException {
    synchronized( segmentAllocator ) {
      if ( aNewCapacity < aBuffer.capacity() ) {
        throw new IllegalArgumentException( "Can only increase capacity" );
      }
      if ( aNewCapacity == aBuffer.capacity() ) {
        return aBuffer;
      }
      BlockAllocator.Segment segment = segmentByBuffer.remove( aBuffer );
      
      if (segment == null) return null;
      
      // Floats take 4 bytes each, so the segment grows to 4 times the new capacity.
      boolean successful = segmentAllocator.growSegment( segment, 4 * aNewCapacity );
      if ( ! successful ){
    	  segmentByBuffer.put( aBuffer, segment ); 
    	  return null;
	  }      
      
      FloatBuffer result = viewSegment( segment ).asFloatBuffer();
      segmentByBuffer.put( result, segment);
      return result;               
    }
  }

  public synchronized IntBuffer increaseCapacity( IntBuffer aBuffer, int aCapacity ) throws IllegalArgumentException {
    synchronized( segmentAllocator ) {
      if ( aCapacity < aBuffer.capacity() ) {
        throw new IllegalArgumentException( "Can only increase capacity" );
      }
      if ( aCapacity == aBuffer.capacity() ) {
        return aBuffer;
      }
      BlockAllocator.Segment segment = segmentByBuffer.remove( aBuffer );
      
      if ( segment == null ) return null;
      
      // Ints take 4 bytes each, so the segment grows to 4 times the new capacity.
      boolean succesful = segmentAllocator.growSegment( segment, 4 * aCapacity );
      if (!succesful) {
    	  segmentByBuffer.put(aBuffer, segment); 
    	  return null;
      }
      
      IntBuffer result = viewSegment( segment ).asIntBuffer();
      segmentByBuffer.put( result, segment );
      
      return result;
    }
  }

  public synchronized ByteBuffer increaseCapacity( ByteBuffer aBuffer, int aNewCapacity ) throws IllegalArgumentException {
    synchronized( segmentAllocator ) {
      if ( aNewCapacity < aBuffer.capacity() ) {
        throw new IllegalArgumentException( "Can only increase capacity" );
      }
      if ( aNewCapacity == aBuffer.capacity() ) {
        return aBuffer;
      }
      BlockAllocator.Segment segment = segmentByBuffer.remove( aBuffer );
      if ( segment == null ) return null;  //Can only expand a pooled buffer
      // Byte buffers need no scaling: the capacity is already a byte count.
      boolean succesful = segmentAllocator.growSegment( segment, aNewCapacity );
      if (!succesful) {
    	  segmentByBuffer.put(aBuffer, segment); 
    	  return null;
      }
      ByteBuffer result = viewSegment( segment );
      segmentByBuffer.put( result, segment );
      return result;
    }

  }

  public synchronized ByteBuffer allocateByteBufferPoolSegment( int aCapacity ) throws IllegalArgumentException {
    if ( aCapacity == 0 ) {
      return ByteBuffer.allocate( 0 );
    }

    else synchronized( segmentAllocator ) {
      // The capacity is used directly as a byte count for the segment.
      BlockAllocator.Segment segment = segmentAllocator.allocate( aCapacity );
      if ( segment == null ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Insufficient byte buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + aCapacity + "." );
        }
        return ByteBuffer.allocate( aCapacity );
      }
      ByteBuffer buffer = viewSegment( segment );
      segmentByBuffer.put( buffer, segment );
      print();
      return buffer;
    }
  }

  public synchronized FloatBuffer allocateFloatBufferPoolSegment( int aCapacity ) throws IllegalArgumentException {
    if ( aCapacity == 0 ) {
      return FloatBuffer.allocate( 0 );
    }
    else synchronized( segmentAllocator ) {
      // A capacity of 25 floats requests a 100-byte segment.
      BlockAllocator.Segment segment = segmentAllocator.allocate( 4 * aCapacity );
      if ( segment == null ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Insufficient float buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + 4 * aCapacity + "." );
        }
        return FloatBuffer.allocate( aCapacity );
      }
      FloatBuffer buffer = viewSegment( segment ).asFloatBuffer();
      segmentByBuffer.put( buffer, segment);
      print();
      return buffer;
    }
  }

  public synchronized ByteBuffer slice( ByteBuffer aBuffer ) {
    // The slice is not added to segmentByBuffer, so releasing it does not free the pooled segment.
    ByteBuffer result = aBuffer.slice();
    print();
    return result;
  }

  public synchronized IntBuffer slice( IntBuffer aBuffer ) {
    IntBuffer result = aBuffer.slice();
    print();
    return result;
  }

  /**
   * Safe way to obtain only the {@link com.luciad.internal.view.lightspeed.util.buffer.BlockAllocator.Segment} of a buffer allocated
   * by this pool, if it exists.
   * @param aBuffer A buffer that may have been obtained using this pool.
   */
  private BlockAllocator.Segment segmentOf(Buffer aBuffer) {
    return segmentByBuffer.get(aBuffer);
  }

  public synchronized FloatBuffer slice( FloatBuffer aBuffer ) {
    FloatBuffer result = aBuffer.slice();
    print();
    return result;
  }

  public synchronized DoubleBuffer slice( DoubleBuffer aBuffer ) {
    DoubleBuffer result = aBuffer.slice();
    print();
    return result;
  }

  public synchronized IntBuffer allocateIntBufferPoolSegment( int capacity ) throws IllegalArgumentException {
    if ( capacity == 0 ) {
      return IntBuffer.allocate( 0 );
    }

    else synchronized( segmentAllocator ) {
      // 4 bytes per int, as in the float case.
      BlockAllocator.Segment segment = segmentAllocator.allocate( 4 * capacity );
      if ( segment == null ) {
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "Insufficient integer buffer capacity, only " + segmentAllocator.maxFreeSegmentSize() + " free capacity, and requesting " + 4 * capacity + "." );
        }
        return IntBuffer.allocate( capacity );
      }
      IntBuffer buffer = viewSegment( segment ).asIntBuffer();
      segmentByBuffer.put( buffer, segment);
      print();
      return buffer;
    }
  }

  public synchronized void release( Buffer aBuffer ) {
    if ( aBuffer == null ) return;
    // Only the exact tracked object matches; untracked heap buffers and slices fall through
    // without effect.
    BlockAllocator.Segment segment = segmentByBuffer.remove( aBuffer );
    if (segment != null){
      // Returns the segment to the allocator; any view still held afterwards shares memory that
      // may be handed out again.
      segment.release();
    }
    print();
  }

  /**
   * Does nothing.
   */
  private void print() {
  }

  /**
   * Presents the given segment of {@link #directBuffer} as a ByteBuffer with the same byte order.
   * The position and limit of {@link #directBuffer} are cleared afterwards.
   * @param aSegment a valid segment (not released)
   * @return the view on the segment, or null if the segment is invalid.
   */
  private ByteBuffer viewSegment( BlockAllocator.Segment aSegment ) {
    try{
      // Temporarily narrows directBuffer's position and limit to the segment, so the shared buffer
      // must not be used concurrently; callers hold the pool lock.
      if ( !positionBuffer( directBuffer, aSegment ) ) {
    	return null;
      }
      // slice() does not keep the byte order, so the order is copied over explicitly on the next
      // line.
      ByteBuffer result = directBuffer.slice();
      result.order( directBuffer.order() );
      return result;
    } finally {
      // Runs on every path so directBuffer is left at its full range for the next view.
      directBuffer.clear();
    }

  }

  /**
   * Positions the given (presumably direct byte) buffer to point at the given segment, using
   * the position and limit properties of aBuffer.
   *
   * Fails if aSegment is invalid.
   * @return True if the buffer was successfully positioned.
   */
  private boolean positionBuffer( Buffer aBuffer, BlockAllocator.Segment aSegment ) {
    if ( !aSegment.isValid() ) return false;
    int position = aSegment.getOffset();
    int size = aSegment.getSize();
    // Limit is set before position, so the position never exceeds the old limit while the segment
    // is being set.
    aBuffer.limit( position + size );
    aBuffer.position( position );
    return true;
  }

  public synchronized boolean checkBufferExists( Buffer aBuffer ) {
    // Heap buffers always pass; a direct buffer passes only if it is a tracked view of this pool.
    return !aBuffer.isDirect() || segmentOf( aBuffer ) != null;
  }
}
