/*
 * Hands out byte, int, float and double buffers as slices of large block buffers whose space is
 * managed by BlockAllocator instances. blockManagers and blockBuffers are parallel lists in which
 * each allocator's id equals its index, so a Segment leads to its block buffer through
 * getManager().getId(). bufferSegments maps each returned buffer by identity to its segment so
 * release can free the range; a block that becomes fully free is dropped and its buffer kept
 * behind a soft or weak reference for reuse by later blocks. Requests larger than a block bypass
 * the pool and get standalone buffers that release ignores.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

import com.luciad.internal.view.lightspeed.util.TLinBufferUtil;
import com.luciad.internal.view.lightspeed.util.buffer.BlockAllocator.Segment;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Buffers allocated with this pool will use an underlying byte buffer from the pool.
 * Note that this changes the underlying structure if smaller buffers are sliced folded out of the array buffer.
 * Eg. an FloatBuffer with a 32 kb buffer will change its behavior if it no longer has access to the whole underlying data buffer.
 * 
 */
// blocks are directly allocated
@SuppressWarnings("restriction")
public class PooledBufferPool implements BufferMemoryPool {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PooledBufferPool.class.getName() );

  // Pool memory configuration
  private final int blockSize;
  /**
   * How many emptied blocks may be kept softly; the integer division drops any remainder, so
   * 10,000,000 bytes over 4,000,000-byte blocks gives 2.
   */
  private final int maxSoftBlocks;

  /**
   * Chooses the TLinBufferUtil factory for oversized requests: the newByteBuffer-style methods
   * when set, the newDirectByteBuffer-style ones otherwise.
   */
  private final boolean fallbackToHeap;

  private final List<BlockAllocator> blockManagers = new ArrayList<BlockAllocator>();
  private final List<ByteBuffer> blockBuffers = new ArrayList<ByteBuffer>();
  /**
   * Buffers of emptied blocks, held softly or weakly so the garbage collector may reclaim them
   * before they are reused.
   */
  private final List<Reference<ByteBuffer>> releasedBuffers = new ArrayList<Reference<ByteBuffer>>();

  // Mapping of allocated buffers to segments in the pool
  private Map<Buffer, Segment> bufferSegments = new IdentityHashMap<Buffer, Segment>();

  public PooledBufferPool( int blockSize, int maxSoftBytes ) {
    this( blockSize, maxSoftBytes, true );
  }

  public PooledBufferPool( int blockSize, int maxSoftBytes, boolean fallbackToHeapBuffer ) {
    this.blockSize = blockSize;
    this.fallbackToHeap = fallbackToHeapBuffer;
    this.maxSoftBlocks = maxSoftBytes / blockSize; // integer division
  }

  public int getBlockSize() {
    return blockSize;
  }

  /**
   * Only used for trace logging; with no blocks total is 0 and the result is NaN.
   */
  private synchronized double getFreePercentage() {
    long total = 0;
    long free = 0;
    for ( BlockAllocator blockAllocator : blockManagers ) {
      total += blockAllocator.getSize();
      free += blockAllocator.getFreeSize();
    }

    return 100.0 * free / total;
  }

  public synchronized long getAllocatedBytes() {
    // Counts whole blocks whether their space is handed out or not; the long cast keeps the
    // product from overflowing int.
    return ( long ) blockManagers.size() * blockSize;
  }

  public synchronized long getFreeBytes() {
    long free = 0;
    for ( BlockAllocator blockAllocator : blockManagers ) {
      free += blockAllocator.getFreeSize();
    }
    return free;
  }

  public synchronized long getUsedBytes() {
    return getAllocatedBytes() - getFreeBytes();
  }

  /**
   * size is in bytes; requests bigger than a block skip the pool, and such buffers never enter
   * bufferSegments.
   */
  public synchronized ByteBuffer allocateByteBufferPoolSegment( int size ) throws IllegalArgumentException {
    if ( size > blockSize ) {
      return fallbackToHeap ? TLinBufferUtil.newByteBuffer( size ) : TLinBufferUtil.newDirectByteBuffer( size );
    }

    Segment segment = allocateSegment( size );

    ByteBuffer buffer = sliceSegment( segment );
    bufferSegments.put( buffer, segment );
    logUsage();
    return buffer;
  }

  public ByteBuffer increaseCapacity( ByteBuffer buffer, int newCapacity ) {
    return null;
  }

  public FloatBuffer increaseCapacity( FloatBuffer buffer, int newCapacity ) {
    return null;
  }

  public DoubleBuffer increaseCapacity( DoubleBuffer buffer, int newCapacity ) {
    return null;
  }

  public IntBuffer increaseCapacity( IntBuffer intBuffer, int newCapacity ) {
    return null;
  }

  /**
   * size counts doubles at 8 bytes each, so 1,000 doubles need an 8,000-byte segment.
   */
  public synchronized DoubleBuffer allocateDoubleBufferPoolSegment( int size ) throws IllegalArgumentException {
    if ( size * 8 > blockSize ) {
      return fallbackToHeap ? TLinBufferUtil.newDoubleBuffer( size ) : TLinBufferUtil.newDirectDoubleBuffer( size );
    }

    Segment segment = allocateSegment( size * 8 );

    // asDoubleBuffer reads in the slice's byte order, which sliceSegment copies from the block
    // buffer.
    DoubleBuffer buffer = sliceSegment( segment ).asDoubleBuffer();
    bufferSegments.put( buffer, segment );
    logUsage();
    return buffer;
  }

  public synchronized FloatBuffer allocateFloatBufferPoolSegment( int size ) throws IllegalArgumentException {
    if ( size * 4 > blockSize ) {
      return fallbackToHeap ? TLinBufferUtil.newFloatBuffer( size ) : TLinBufferUtil.newDirectFloatBuffer( size );
    }

    Segment segment = allocateSegment( size * 4 );

    FloatBuffer buffer = sliceSegment( segment ).asFloatBuffer();
    bufferSegments.put( buffer, segment );
    logUsage();
    return buffer;
  }

  public synchronized IntBuffer allocateIntBufferPoolSegment( int size ) throws IllegalArgumentException {
    if ( size * 4 > blockSize ) {
      return fallbackToHeap ? TLinBufferUtil.newIntBuffer( size ) : TLinBufferUtil.newDirectIntBuffer( size );
    }

    Segment segment = allocateSegment( size * 4 );

    IntBuffer buffer = sliceSegment( segment ).asIntBuffer();
    bufferSegments.put( buffer, segment );
    logUsage();
    return buffer;
  }

  /**
   * Tries each block in list order and creates a new block only when none fits; since callers
   * route requests over blockSize elsewhere, the fresh block can take the request, while a
   * negative size makes BlockAllocator.allocate throw IllegalArgumentException.
   */
  private Segment allocateSegment( int size ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Free byte buffer percentage: " + getFreePercentage() + "%" );
    }

    for ( int j = 0; j < blockManagers.size(); j++ ) {
      BlockAllocator blockManager = blockManagers.get( j );
      Segment m = blockManager.allocate( size );
      if ( m != null ) {
        return m;
      }
    }

    // create new block with new memory
    BlockAllocator newManager = new BlockAllocator( blockSize, blockManagers.size() );
    ByteBuffer newByteBuffer = getByteBuffer();

    // Adding to both lists together keeps each block's buffer at the index that was given to its
    // allocator as id.
    blockManagers.add( newManager );
    blockBuffers.add( newByteBuffer );

    return newManager.allocate( size );
  }

  /**
   * Reuses the first released block buffer still reachable, removing every reference it examines,
   * cleared ones included; only when none is left does it create a new buffer of blockSize.
   */
  private ByteBuffer getByteBuffer() {
    Iterator<Reference<ByteBuffer>> iterator = releasedBuffers.iterator();
    while ( iterator.hasNext() ) {
      Reference<ByteBuffer> reference = iterator.next();
      ByteBuffer buffer = reference.get();
      iterator.remove();

      if ( buffer != null ) {
        return buffer;
      }

    }

    return TLinBufferUtil.newDirectByteBuffer( blockSize );
  }

  /**
   * The result shares content with buffer from its position to its limit and is not entered in
   * bufferSegments.
   */
  public synchronized ByteBuffer slice( ByteBuffer buffer ) {
    findSegment( buffer );
    ByteBuffer slice = buffer.slice();
    logUsage();
    return slice;
  }

  public synchronized IntBuffer slice( IntBuffer buffer ) {
    findSegment( buffer );
    IntBuffer slice = buffer.slice();
    logUsage();
    return slice;
  }

  private Segment findSegment( Buffer buffer ) {
    return bufferSegments.get( buffer );
  }

  public synchronized FloatBuffer slice( FloatBuffer buffer ) {
    findSegment( buffer );
    FloatBuffer slice = buffer.slice();
    logUsage();
    return slice;
  }

  public synchronized DoubleBuffer slice( DoubleBuffer buffer ) {
    findSegment( buffer );
    DoubleBuffer slice = buffer.slice();
    logUsage();
    return slice;
  }

  /**
   * null and oversized buffers are ignored. A pooled buffer's segment is freed, and if that
   * empties its block, cleared references are purged, the block's allocator and buffer are
   * removed, and the buffer is kept softly while fewer than maxSoftBlocks soft references survive,
   * weakly otherwise.
   */
  public synchronized void release( Buffer buffer ) {
    if ( buffer == null ) {
      return;
    }

    if ( isOversized( buffer ) ) {
      return;
    }

    Segment segment = bufferSegments.remove( buffer );

    // force free segment
    segment.release();

    BlockAllocator am = segment.getManager();

    if ( am.getFreeSize() == am.getSize() ) {
      int softBuffers = 0;
      Iterator<Reference<ByteBuffer>> iterator = releasedBuffers.iterator();
      while ( iterator.hasNext() ) {
        Reference<ByteBuffer> reference = iterator.next();
        if ( reference.get() == null ) {
          iterator.remove();
        }
        else {
          if ( reference instanceof SoftReference ) {
            softBuffers++;
          }
        }
      }

      // remove(int) drops by index, which is the id. Example: blocks 0, 1, 2 and block 1 empties;
      // the old block 2 moves to index 1 and the loop below sets its id to 1.
      blockManagers.remove( am.getId() );
      ByteBuffer removedBuffer = blockBuffers.remove( am.getId() );

      releasedBuffers.add( softBuffers < maxSoftBlocks ? new SoftReference<ByteBuffer>( removedBuffer ) :
                           new WeakReference<ByteBuffer>( removedBuffer ) );

      for ( int i = am.getId(); i < blockManagers.size(); i++ ) {
        blockManagers.get( i ).setId( i );
      }
    }

    logUsage();
  }

  /**
   * Anything over one block cannot come from a segment, since the allocate methods route such
   * requests to standalone buffers.
   */
  private boolean isOversized( Buffer buffer ) {
    return BufferUtils.capacityInBytes( buffer ) > blockSize;
  }

  /**
   * Narrows the shared block buffer to the segment and slices it. Example: offset 64, size 32 sets
   * limit 96 and position 64, so the slice has capacity 32 and starts at block byte 64.
   */
  private synchronized ByteBuffer sliceSegment( Segment segment ) {
    BlockAllocator bm = segment.getManager();
    int id = bm.getId();

    ByteBuffer bytebuffer = blockBuffers.get( id );

    try {
      if ( !positionBuffer( bytebuffer, segment ) ) {
        return null;
      }

      ByteBuffer byteBufSlice = bytebuffer.slice();
      // ByteBuffer.slice always starts big-endian, so the block's order is copied for the typed
      // views made from the slice.
      byteBufSlice.order( bytebuffer.order() );

      return byteBufSlice;
    }
    finally {
      // clear resets position and limit so the next slice starts from the whole block, also when
      // null was returned.
      bytebuffer.clear();
    }
  }

  private synchronized boolean positionBuffer( Buffer buffer, Segment segment ) {
    // A freed segment yields false, and sliceSegment then returns null.
    if ( !segment.isValid() ) {
      return false;
    }

    int offset = segment.getOffset();
    int size = segment.getSize();

    buffer.limit( offset + size );
    buffer.position( offset );

    return true;
  }

  /**
   * Oversized buffers count as existing because they are never tracked; others exist while
   * registered in bufferSegments, that is between allocation and release.
   */
  public synchronized boolean checkBufferExists( Buffer buffer ) {
    if ( isOversized( buffer ) ) {
      return true;
    }

    return findSegment( buffer ) != null;
  }

  /**
   * Reports used and allocated bytes in MB, dividing by 1024 * 1024.
   */
  private void logUsage() {
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( String.format( "Size: %.3f MB used / %.3f MB allocated",
                                    getUsedBytes() / ( 1024.0 * 1024.0 ),
                                    getAllocatedBytes() / ( 1024.0 * 1024.0 ) ) );
    }
  }
}
