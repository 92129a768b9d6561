package com.luciad.internal.view.buffers;

import com.luciad.util.collections.TLcdIdentityHashSet;

/**
 * Represents an array of memory of a certain size from which {@link BufferSegment} objects can be allocated.
 */
class BufferSlab {

  /**
   * Head of the segments list. This head points to the first segment in this slab.
   */
  BufferSegment firstSegment;

  /**
   * The capacity in bytes of this BufferSlab.
   */
  private int capacity;

  /**
   * The amount of free bytes currently in this BufferSlab.
   */
  int freeBytes;

  /**
   * The index to the backing ByteBuffer in the <code>backingBuffers</code> list of the PooledBufferAllocator.
   * Needed for quick access.
   */
  private int index;

  /**
   * Head of the list of free segments of this slab, linked through <code>nextFree</code> and
   * <code>prevFree</code>.
   *
   * Free segments are stored into a separate list. This means that each free segment appears
   * in the list of all segments and also in the free list.
   */
  private BufferSegment freeHead;

  /**
   * Constructor that takes the capacity of the slab.
   *
   * @param aCapacity the capacity in bytes of this slab.
   */
  public BufferSlab(int aCapacity) {
    // Index 0 is used when the slab is not registered with an allocator.
    this(aCapacity, 0);
  }

  /**
   * Constructor that takes the capacity of the slab.
   *
   * @param aCapacity the capacity in bytes of this slab.
   * @param aIndex    the index of this slab in the list of those of an allocator.
   */
  public BufferSlab(int aCapacity, int aIndex) {
    capacity = aCapacity;
    freeBytes = capacity;
    index = aIndex;

    // Initially there is only one free segment, covering the complete memory.
    firstSegment = new BufferSegment(this, 0, aCapacity, true);
    freeHead = firstSegment;
  }

  /**
   * Returns the size of this BufferSlab.
   *
   * @return the size of this BufferSlab.
   */
  public int getSize() {
    return capacity;
  }

  /**
   * Returns the biggest free segment size of this BufferSlab.
   *
   * @return the biggest free segment size of this BufferSlab.
   */
  public int getMaxFreeSize() {
    int result = 0;
    synchronized (this) {
      // Only the free list is walked, so the cost grows with the number of free segments, not all
      // segments.
      for (BufferSegment freeSegment = freeHead; freeSegment != null; freeSegment = freeSegment.nextFree) {
        result = Math.max(freeSegment.length, result);
      }
    }
    return result;
  }

  /**
   * Returns the total amount of free bytes in this BufferSlab.
   *
   * @return the total amount of free bytes in this BufferSlab.
   */
  public int getFreeBytes() {
    int result;
    synchronized (this) {
      result = freeBytes;
    }
    return result;
  }

  /**
   * Allocates a new segment in this slab with at least the given size.
   * Return null if there is no space left for this request in this slab.
   *
   * @param aSize the size of the requested segment in bytes.
   * @return a segment with at least the requested size, or null if there is not enough space for this request left in this slab.
   * @throws IllegalArgumentException if the given size is negative.
   */
  public BufferSegment allocate(int aSize) {
    synchronized (this) {
      if (aSize < 0) {
        throw new IllegalArgumentException("Requesting to allocate a buffer of negative size: " + aSize);
      }

      // This is a quick exit; no segment can ever be larger than the whole slab.
      if (aSize > capacity) {
        return null;
      }

      BufferSegment allocateSegment = null;

      // This is first fit in free-list order, not the smallest fit. Because released segments are
      // prepended, the most recently freed segment is tried first.
      for (BufferSegment freeSegment = freeHead; freeSegment != null; freeSegment = freeSegment.nextFree) {
        if (freeSegment.length >= aSize) {
          allocateSegment = freeSegment;
          break;
        }
      }
      if (allocateSegment != null) {
        // Exactly aSize bytes are taken with no rounding, so the returned segment has exactly the
        // requested size.
        freeBytes -= aSize;
        if (allocateSegment.length == aSize) {
          // Use the whole segment, no need to split the segment.
          allocateSegment.free = false;
          removeFromFreeList(allocateSegment);
          return allocateSegment;
        }
        // Split the allocateSegment in two segments: the free allocateSegment is shrunk from the front and stays
        // in the free list, and a new occupied segment of the requested size is inserted before it.
        BufferSegment previous = allocateSegment.prev;
        // The free segment keeps its free-list links and only shrinks from the front. For example,
        // a free segment at offset 100 with length 50 and a request of 20 yields an occupied
        // segment at 100 of length 20, and the free segment moves to offset 120 with length 30.
        allocateSegment.length -= aSize;
        allocateSegment.fOffset += aSize;
        BufferSegment resultSegment = new BufferSegment(this, allocateSegment.fOffset - aSize, aSize, false);
        resultSegment.prev = previous;
        resultSegment.next = allocateSegment;
        allocateSegment.prev = resultSegment;
        if (previous != null) {
          previous.next = resultSegment;
        }
        // The new segment is inserted before the free one, so if the free one headed the slab, the
        // head must move.
        if (allocateSegment == firstSegment) {
          firstSegment = resultSegment;
        }
        return resultSegment;
      }
      return null;
    }
  }


  /**
   * Extends the given segment to at least the given length in bytes from this BufferSlab.
   * In this process, the next (free) segment will be altered so that the segment can fit.
   * If the size of the next segment would shrink to zero, it will be destroyed as if it
   * were merged with the given extended segment.
   * If the size of the next segment would shrink to a negative value, the operation will fail.
   * In that case, you should release the given old segment and obtain a new larger segment
   * from the BufferSlab that does have the appropriated size.
   *
   * @param aSegment the segment that needs to be extended to at least the given length in bytes.
   * @param aLength  the length of the segment after extension.
   * @return true if the old segment could be merged with the new next segment, thus in fact keeping
   *         the same data buffer. False if it could not be done so you will need to re-allocate
   *         a new bigger segment and move all data from the old segment to the new one.
   */
  public boolean extendSegment(BufferSegment aSegment, int aLength) {
    synchronized (this) {
      BufferSegment next = aSegment.next;
      // Only a free segment directly after this one can be absorbed, so the data stays at the same
      // offset. Free space before the segment is never used.
      if (next == null || !next.free) {
        return false;
      }
      // A smaller aLength gives a negative extraBytes, which hands bytes back to the free next
      // segment and raises freeBytes.
      int extraBytes = aLength - aSegment.length;
      if (next.length < extraBytes) {
        return false;
      }
      freeBytes -= extraBytes;
      aSegment.length = aLength;
      next.fOffset += extraBytes;
      next.length -= extraBytes;
      // A zero-length segment must leave both the free list and the segment chain, or an empty
      // free entry would linger.
      if (next.length == 0) {
        // Remove the emptied next segment and unlink it.
        removeFromFreeList(next);
        aSegment.next = next.next;
        if (aSegment.next != null) {
          aSegment.next.prev = aSegment;
        }
      }
      return true;
    }
  }


  /**
   * Removes the given segment from the free list and marks it as not free.
   * The segment's length will not be updated.
   *
   * @param aSegment the segment to remove from the free list.
   */
  final void removeFromFreeList(BufferSegment aSegment) {
    // The neighbours are relinked before this segment's own links are cleared, and freeHead
    // advances if it pointed here.
    aSegment.free = false;
    if (aSegment.nextFree != null) {
      aSegment.nextFree.prevFree = aSegment.prevFree;
    }
    if (aSegment.prevFree != null) {
      aSegment.prevFree.nextFree = aSegment.nextFree;
    }
    if (freeHead == aSegment) {
      freeHead = aSegment.nextFree;
    }
    aSegment.prevFree = null;
    aSegment.nextFree = null;
  }

  /**
   * Adds the given segment to the free head.
   *
   * @param aSegment the segment to add to the free list.
   */
  final void addToFreeList(BufferSegment aSegment) {
    // This prepends the segment. Callers must set free themselves and pass a segment that is not
    // already listed and has null free-list links.
    if (freeHead != null) {
      freeHead.prevFree = aSegment;
      aSegment.nextFree = freeHead;
    }
    freeHead = aSegment;
  }

  @Override
  public String toString() {
    // This doubles as a consistency check and throws if free flags and the free list disagree, if
    // links are not mutual, or if lengths do not sum to capacity. A sample result is "1024(1)  :
    // T200-F824-". It does not lock the slab.
    int total = 0;
    String result;
    TLcdIdentityHashSet freeSegments = new TLcdIdentityHashSet();

    for (BufferSegment freeSegment = freeHead; freeSegment != null; freeSegment = freeSegment.nextFree) {
      freeSegments.add(freeSegment);
    }

    result = capacity + "(" + freeSegments.size() + ")  :  ";

    for (BufferSegment current = firstSegment; current != null; current = current.next) {

      if (current.isFree() && !freeSegments.contains(current)) {
        throw new IllegalStateException("Does not contain a free segment: " + current.length);
      }
      if (!current.isFree() && freeSegments.contains(current)) {
        throw new IllegalStateException("Does incorrectly contain a non-free segment: " + current);
      }

      total += current.length;
      if (current.prev != null && current.prev.next != current) {
        throw new IllegalStateException("My previous segment does not point to me as next: " + current.prev.next);
      }
      if (current.next != null && current.next.prev != current) {
        throw new IllegalStateException("My next segment does not point to me as previous: " + current.next.prev);
      }
      result += (current.free ? "F" : "T");
      result += current.length;
      result += "-";
    }
    if (total != capacity) {
      throw new IllegalArgumentException("Total not OK: " + total + " " + capacity);
    }
    return result;
  }

  /**
   * Returns the index to the backing ByteBuffer in the <code>backingBuffers</code> list of the PooledBufferAllocator.
   * Needed for quick access.
   *
   * @return the index of the ByteBuffer.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Sets the index to the backing ByteBuffer in the <code>backingBuffers</code> list of the PooledBufferAllocator.
   * Needed for quick access.
   *
   * @param aIndex the index of the ByteBuffer.
   */
  public void setIndex(int aIndex) {
    index = aIndex;
  }
}
