package com.luciad.internal.view.buffers;

/**
 * Represents a segment of memory on a BufferSlab.
 */
class BufferSegment {

  /**
   * Whether this segment is free, i.e. not allocated.
   */
  boolean free;

  /**
   * The previous and next segment in this segment's BufferSlab.
   */
  BufferSegment prev, next;

  /**
   * If this segment was not 'checked out', this segment is part of the free segments of this
   * segment's BufferSlab, which is in fact a different list.
   * The nextFree and prevFree fields will be set when this segment is in the free list,
   * otherwise they will be null.
   */
  BufferSegment nextFree, prevFree;

  /**
   * The offset of this segment's position in the ByteBuffer of this segment's BufferSlab.
   */
  int fOffset;

  /**
   * The length of this segment in bytes.
   */
  int length;

  /**
   * The BufferSlab that owns this segment.
   */
  final BufferSlab owner;

  /**
   * Package constructor so that this segment can only be
   * instantiated from the BufferSlab itself.
   *
   * @param aOwner  the BufferSlab owning this segment.
   * @param aOffset the zero based offset into the aBuffer.
   * @param aLength the length of this segment.
   * @param aFree   true if this segment is free and can be allocated again or false if this segment is locked.
   */
  BufferSegment(BufferSlab aOwner, int aOffset, int aLength, boolean aFree) {
    owner = aOwner;
    free = aFree;
    fOffset = aOffset;
    length = aLength;
  }

  /**
   * Returns true if this BufferSegment is free or false otherwise.
   *
   * @return true if this BufferSegment is free, false if it is locked.
   */
  public boolean isFree() {
    return free;
  }

  /**
   * Returns whether this segment is still valid (and hasn't yet been released by the owner).
   *
   * @return true if this segment is valid, false otherwise.
   */
  public boolean isValid() {
    // A segment counts as valid only while it is occupied; a free or released segment is invalid.
    return !isFree();
  }

  /**
   * Returns the offset in the owning BufferSlab's ByteBuffer where this BufferSegment starts.
   *
   * @return the offset in the owning BufferSlab's ByteBuffer where this BufferSegment starts.
   */
  public int getOffset() {
    return fOffset;
  }

  /**
   * Returns the size of this BufferSegment.
   *
   * @return the size of this BufferSegment.
   */
  public int getSize() {
    return length;
  }

  /**
   * Returns the BufferSlab that owns this BufferSegment.
   *
   * @return the BufferSlab that owns this BufferSegment.
   */
  public BufferSlab getOwner() {
    return owner;
  }

  /**
   * Releases this buffer segment, merges it with adjacent free segments and adds it to the
   * free list of the owning BufferSlab.
   *
   * @throws IllegalStateException if this segment has already been released
   */
  public void release() {
    // This uses the owning slab's monitor, the same one its allocate and extendSegment use, so a
    // merge cannot interleave with an allocation on that slab.
    synchronized (owner) {
      if (free) {
        throw new IllegalStateException("Memory segment already released");
      }

      free = true;
      // Only this segment's own length is added; absorbed neighbours were already counted as free.
      owner.freeBytes += length;

      // See if we can merge our segment with a previous free segment.
      while (prev != null && prev.isFree()) {
        owner.removeFromFreeList(prev);
        fOffset = prev.fOffset;
        length += prev.length;
        if (prev.prev != null) {
          prev.prev.next = this;
        }
        if (prev == owner.firstSegment) {
          // Update the pointer to the first segment
          owner.firstSegment = this;
        }
        // prev is reassigned last because the lines above still read the absorbed segment's links.
        prev = prev.prev;
      }

      // See if we can merge our segment with a next free segment.
      while (next != null && next.isFree()) {
        // Absorbing a successor only grows the length; the offset stays the same.
        owner.removeFromFreeList(next);
        length += next.length;
        if (next.next != null) {
          next.next.prev = this;
        }
        next = next.next;
      }
      // Finally add this segment to the free list.
      owner.addToFreeList(this);
    }
  }
}
