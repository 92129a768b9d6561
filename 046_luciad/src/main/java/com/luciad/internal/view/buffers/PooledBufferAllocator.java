package com.luciad.internal.view.buffers;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;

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
 * A buffer pool.
 *
 */
public class PooledBufferAllocator implements BufferAllocator {
  private final static Logger LOG = LoggerFactory.getLogger(PooledBufferAllocator.class.getName());

  private final List<BufferSlab> slabs = new ArrayList<BufferSlab>();
  private final List<ByteBuffer> backingBuffers = new ArrayList<ByteBuffer>();
  private final List<Reference<ByteBuffer>> cachedReferences = new ArrayList<Reference<ByteBuffer>>();
  private final int maxSoftSlabs;

  /**
   * Size of each slab when it is created
   */
  private final int chunkSize;

  private final boolean useHeap;

  public PooledBufferAllocator(int aChunkSize, int aMaxPoolSize) {
    this(aChunkSize, aMaxPoolSize, true); //NOSONAR
  }

  /**
   * Allocates with a bin packing algorithm on a number of slabs.
   * @param aChunkSize the size of the slabs in which this allocator pools memory.
   * @param aMaxPoolSize the amount of memory of released slabs that is kept softly referenced
   * @param aUseHeap if true place buffers that are too large for a slab on the heap, otherwise in native memory.
   */
  public PooledBufferAllocator(int aChunkSize, int aMaxPoolSize, boolean aUseHeap) {
    chunkSize = aChunkSize;
    useHeap = aUseHeap;
    // This is integer division: a 10 MB pool with 4 MB chunks keeps 2 soft slabs. A pool smaller
    // than one chunk gives 0, so every cached buffer is held weakly. A chunk size of 0 throws
    // ArithmeticException.
    maxSoftSlabs = aMaxPoolSize / aChunkSize;
  }

  /**
   * @return the size of the slabs in which this allocator pools memory.
   */
  public int getChunkSize() {
    return chunkSize;
  }

  private synchronized double freePercentage() {
    long totalSize = 0;
    long totalFree = 0;
    for (BufferSlab slab : slabs) {
      totalSize += slab.getSize();
      totalFree += slab.getFreeBytes();
    }
    // With no slabs this is 0/0, giving NaN; the value feeds only trace logging.
    return ((double) totalFree / (double) totalSize) * 100d;
  }

  /**
   * @return all allocated bytes, including used ones and those that are in pool.
   */
  public synchronized long getAllocatedBytes() {
    // Only live slabs are counted; backing buffers parked in cachedReferences are excluded.
    return slabs.size() * chunkSize;
  }

  /**
   * @return the total number of free allocated bytes
   */
  public synchronized long getTotalFreeBytes() {
    long total = 0;
    for (BufferSlab slab : slabs) {
      total += slab.getFreeBytes();
    }
    return total;
  }

  /**
   * @return the total number of used allocated bytes
   */
  public synchronized long getUsedBytes() {
    return getAllocatedBytes() - getTotalFreeBytes();
  }

  @Override
  public synchronized ByteBuffer allocateByteBuffer(int aSize) throws IllegalArgumentException {
    // A request that is too large to manage, allocate outside of this slab pool memory.
    if (aSize > chunkSize) {
      // Oversized buffers bypass the pool and are not entered in segmentsByBuffer; release and
      // isPooled recognise them by capacity alone.
      return useHeap ? ByteBuffer.allocate(aSize) : ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(aSize);
    }
    BufferSegment segment = allocateSegment(aSize);
    ByteBuffer buffer = segmentView(segment);
    // The map is identity-based, so only this exact buffer object, not a slice or duplicate, finds
    // its segment again.
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  @Override
  public ByteBuffer resizeByteBuffer(ByteBuffer aBuffer, int aNewSizeInBytes) {
    return null;
  }

  @Override
  public FloatBuffer resizeFloatBuffer(FloatBuffer aBuffer, int aNewSizeInElements) {
    return null;
  }

  @Override
  public DoubleBuffer resizeDoubleBuffer(DoubleBuffer aBuffer, int aNewSizeInElements) {
    return null;
  }


  @Override
  public IntBuffer resizeIntBuffer(IntBuffer aBuffer, int aNewSizeInElements) {
    return null;
  }

  @Override
  public synchronized DoubleBuffer allocateDoubleBuffer(int aSize) throws IllegalArgumentException {
    // A request that is too large to manage, allocate outside of this slab pool memory.
    if (aSize * 8 > chunkSize) {
      return useHeap ? DoubleBuffer.allocate(aSize) : ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(aSize);
    }
    BufferSegment segment = allocateSegment(aSize * 8);
    // asDoubleBuffer uses the view's byte order, which segmentView copies from the backing buffer.
    DoubleBuffer buffer = segmentView(segment).asDoubleBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  @Override
  public synchronized FloatBuffer allocateFloatBuffer(int aSize) throws IllegalArgumentException {
    // A request that is too large to manage, allocate outside of this slab pool memory.
    if (aSize * 4 > chunkSize) {
      return useHeap ? FloatBuffer.allocate(aSize) : ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(aSize);
    }
    BufferSegment segment = allocateSegment(aSize * 4);
    FloatBuffer buffer = segmentView(segment).asFloatBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  @Override
  public synchronized IntBuffer allocateIntBuffer(int aSize) throws IllegalArgumentException {
    // A request that is too large to manage, allocate outside of this slab pool memory.
    if (aSize * 4 > chunkSize) {
      return useHeap ? IntBuffer.allocate(aSize) : ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(aSize);
    }
    BufferSegment segment = allocateSegment(aSize * 4);
    IntBuffer buffer = segmentView(segment).asIntBuffer();
    segmentsByBuffer.put(buffer, segment);
    logUsage();
    return buffer;
  }

  private BufferSegment allocateSegment(int aSize) {
    if (LOG.isTraceEnabled()) {
      LOG.trace("Free byte buffer percentage: " + freePercentage() + "%");
    }

    BufferSlab slab = null;
    BufferSegment segment;
    // This is first fit across slabs in index order, then first fit within each slab.
    for (int i = 0; i < slabs.size(); i++) {
      slab = slabs.get(i);
      segment = slab.allocate(aSize);
      if (segment != null) {
         return segment;
      }
    }
    // No space found in the list of slabs, create a new slab
    slab = new BufferSlab(chunkSize, slabs.size());
    // Obtain the backing store
    ByteBuffer buffer = obtainBackingBuffer();
    slabs.add(slab);
    backingBuffers.add(buffer);
    // Callers only reach this for sizes up to chunkSize, so a fresh slab can always satisfy the
    // request.
    segment = slab.allocate(aSize);

    return segment;
  }

  private ByteBuffer obtainBackingBuffer() {
    // Every reference visited is removed, whether cleared or not; the first one still holding a
    // buffer is reused.
    for (Iterator<Reference<ByteBuffer>> iter = cachedReferences.iterator(); iter.hasNext(); ) {
      Reference<ByteBuffer> ref = iter.next();
      ByteBuffer maybeNull = ref.get();
      iter.remove();
      if (maybeNull != null) {
        return maybeNull;
      }
    }
    // No cached buffer left: allocate a new native backing buffer.
    ByteBuffer result = ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(chunkSize);
    return result;
  }

  @Override
  public synchronized ByteBuffer sliceByteBuffer(ByteBuffer aByteBuffer) {
    // The lookup result is unused, and the slice is not entered in segmentsByBuffer, so only the
    // original buffer maps to the segment.
    segmentOf(aByteBuffer);
    ByteBuffer result = aByteBuffer.slice();
    logUsage();
    return result;
  }

  @Override
  public synchronized IntBuffer sliceIntBuffer(IntBuffer aIntBuffer) {
    segmentOf(aIntBuffer);
    IntBuffer result = aIntBuffer.slice();
    logUsage();
    return result;
  }

  private Map<Buffer, BufferSegment> segmentsByBuffer = new IdentityHashMap<Buffer, BufferSegment>();

  private BufferSegment segmentOf(Buffer aBuffer) {
    return segmentsByBuffer.get(aBuffer);
  }

  @Override
  public synchronized FloatBuffer sliceFloatBuffer(FloatBuffer aFloatBuffer) {
    segmentOf(aFloatBuffer);
    FloatBuffer result = aFloatBuffer.slice();
    logUsage();
    return result;
  }


  @Override
  public synchronized DoubleBuffer sliceDoubleBuffer(DoubleBuffer aDoubleBuffer) {
    segmentOf(aDoubleBuffer);
    DoubleBuffer result = aDoubleBuffer.slice();
    logUsage();
    return result;
  }

  @Override
  public synchronized void release(Buffer aBuffer) {
    if (aBuffer == null) {
      return;
    }

    // Oversized buffers are not pooled.
    if (isOversized(aBuffer)) {
      return;
    }

    // A buffer this allocator did not pool, or one already released, yields null here, and the
    // next line throws NullPointerException.
    BufferSegment segment = segmentsByBuffer.remove(aBuffer);
    segment.release();

    // If the slab is completely free now, move its backing buffer to the reference cache.
    BufferSlab ownerSlab = segment.getOwner();
    if (ownerSlab.getFreeBytes() == ownerSlab.getSize()) {
      int numSoftSlabs = 0;
      // This counts live soft references while pruning cleared ones. Beyond maxSoftSlabs, retired
      // buffers are held only weakly and may be collected sooner.
      for (Iterator<Reference<ByteBuffer>> iter = cachedReferences.iterator(); iter.hasNext();) {
        Reference ref = iter.next();
        if (ref.get() == null) {
          iter.remove();
          continue;
        }
        if (ref instanceof SoftReference) {
          numSoftSlabs++;
        }
      }

      // Removing the slab shifts later entries down in both lists; the loop below renumbers the
      // slabs so each getIndex still matches its backing buffer.
      slabs.remove(ownerSlab.getIndex());
      ByteBuffer buf = backingBuffers.remove(ownerSlab.getIndex());
      cachedReferences.add((numSoftSlabs < maxSoftSlabs ? (Reference<ByteBuffer>)
              new SoftReference<ByteBuffer>(buf) :
              new WeakReference<ByteBuffer>(buf)));

      for (int i = ownerSlab.getIndex(); i < slabs.size(); i++) {
        slabs.get(i).setIndex(i);
      }
    }
    logUsage();
  }

  private boolean isOversized(Buffer aBuffer) {
    return BufferUtils.capacityInBytes(aBuffer) > chunkSize;
  }

  private synchronized ByteBuffer segmentView(BufferSegment aSegment) {
    int whichSlab = aSegment.getOwner().getIndex();
    ByteBuffer whole = backingBuffers.get(whichSlab);
    try {
      // The shared backing buffer's position and limit are set only temporarily; finally restores
      // them with clear even when null is returned.
      if (!positionView(whole, aSegment)) {
        return null;
      }
      ByteBuffer view = whole.slice();
      // slice() yields big-endian order, so the backing buffer's order is copied explicitly onto
      // each view.
      view.order(whole.order());
      return view;
    } finally {
      whole.clear();
    }
  }

  private synchronized boolean positionView(Buffer aBuffer, BufferSegment aSegment) {
    if (!aSegment.isValid()) {
      return false;
    }
    int offset = aSegment.getOffset();
    // With offset 4096 and size 800, the window is 4096..4896 and the slice has capacity 800.
    aBuffer.limit(offset + aSegment.getSize());
    aBuffer.position(offset);
    return true;
  }

  @Override
  public synchronized boolean isPooled(Buffer aBuffer) {
    // Oversized buffers report true even though they never appear in segmentsByBuffer.
    if (isOversized(aBuffer)) {
      return true;
    }
    return segmentOf(aBuffer) != null;
  }

  private void logUsage() {
    if (LOG.isDebugEnabled()) {
      // The message is built only at debug level, since getUsedBytes walks every slab.
      LOG.debug(String.format("Size: %.3f MB used / %.3f MB allocated", new Object[]{
              Double.valueOf(getUsedBytes() / (1024d * 1024d)),
              Double.valueOf(getAllocatedBytes() / (1024d * 1024d))
      }));
    }
  }

}
