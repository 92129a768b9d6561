/*
 * Divides a block of size units into Segment ranges, recording only offsets and sizes and holding
 * no memory itself. Segments form an address-ordered chain through previous and next starting at
 * firstSegment, and free ones also sit in a second chain through freePrevious and freeNext.
 * allocate splits the front off the first big-enough free segment, growSegment extends a taken
 * segment into a free neighbour behind it, and Segment.release merges the freed range with free
 * neighbours and puts it back on the free chain. Changes run under the allocator's own lock, which
 * Segment.release also takes.
 */
package com.luciad.internal.view.lightspeed.util.buffer;

import com.luciad.util.collections.TLcdIdentityHashSet;

// keeps one bytebuffer as source memory
// memory management is based on free lists
@SuppressWarnings("restriction")
class BlockAllocator {

  private int size;
  /**
   * Sum of all free segment sizes, kept in step by allocate, growSegment and Segment.release.
   */
  private int freeSize;
  /**
   * Set by the owner; PooledBufferPool keeps it equal to this allocator's index in its lists.
   */
  private int id;

  private Segment firstSegment;
  private Segment freeSegments; // points to first (!) free segment

  public BlockAllocator( int size ) {
    this( size, 0 );
  }

  public BlockAllocator( int size, int id ) {
    this.size = size;
    this.freeSize = this.size;
    this.id = id;

    firstSegment = new Segment( 0, size, true );
    freeSegments = firstSegment;
  }

  public int getSize() {
    return size;
  }

  /**
   * Walks the free chain; with no free segment the result is 0.
   */
  public int maxFreeSegmentSize() {
    synchronized ( this ) {
      int mx = 0;
      Segment s = freeSegments;
      while ( s != null ) {
        mx = Math.max( s.size, mx );
        s = s.freeNext;
      }
      return mx;
    }
  }

  public int getFreeSize() {
    synchronized ( this ) {
      return freeSize;
    }
  }

  public Segment allocate( int size ) {
    synchronized ( this ) {
      if ( size < 0 ) {
        throw new IllegalArgumentException( "Requesting to allocate a buffer of negative size: " + size );
      }
      if ( size > this.size ) {
        return null; // requested size to large to allocate
      }

      // first fit
      Segment f = null;
      // First fit follows free-chain order, and since released segments are pushed at the head,
      // the most recently freed segment is tried first, not the lowest offset.
      Segment search = freeSegments;
      while ( search != null ) {
        if ( search.size >= size ) {
          f = search;
          break;
        }
        search = search.freeNext;
      }

      if ( f != null ) {
        freeSize -= size; // update free size

        // An exact fit takes the whole segment off the free chain rather than leaving a free
        // segment of size 0.
        if ( f.size == size ) {
          f.free = false;
          removeFreeSegment( f );
          return f;
        }

        // Otherwise the front of f is split off: f keeps its place in the free chain but shrinks
        // and starts later. Example: free offset 0 size 100, request 30 gives a taken segment at 0
        // of size 30 and leaves f at 30 with size 70.
        Segment before = f.previous;

        f.size = f.size - size;
        f.fOffset += size;

        Segment newSegment = new Segment( f.fOffset - size, size, false );
        newSegment.previous = before;
        newSegment.next = f;

        f.previous = newSegment;
        if ( before != null ) {
          before.next = newSegment;
        }
        // The new segment now precedes f, so if f headed the address chain the head moves to the
        // new segment.
        if ( f == firstSegment ) {
          firstSegment = newSegment;
        }

        return newSegment;
      }
      return null;
    }
  }

  /*
   * Add an extra portion of memory to a segment.
   * Return true if the grow was successful.
   */

  public boolean growSegment( Segment segment, int targetSize ) {
    synchronized ( this ) {
      Segment next = segment.next;
      if ( next != null && next.free ) {
        int segmentSize = segment.size;
        // Only the free segment right after segment can supply room. Example: segment size 40
        // followed by free size 60, target 70, gives diff 30, so the neighbour starts 30 units
        // later with size 30.
        int diff = targetSize - segmentSize;
        if ( next.size < diff ) {
          return false;
        }

        freeSize -= diff; // update free size

        segment.size = targetSize;
        next.fOffset = next.fOffset + diff;
        next.size -= diff;

        // A neighbour used up completely is unlinked from both chains so no empty segment remains.
        if ( next.size == 0 ) {
          removeFreeSegment( next );
          segment.next = next.next;
          if ( segment.next != null ) // last free in block managed area
          {
            segment.next.previous = segment;
          }
        }
        return true;
      }
      return false;
    }
  }

  /**
   * Unlinks f from the free chain and clears its free flag and free links; every caller already
   * holds the allocator lock.
   */
  private void removeFreeSegment( Segment f ) {
    f.free = false;

    if ( f.freeNext != null ) {
      f.freeNext.freePrevious = f.freePrevious;
    }
    if ( f.freePrevious != null ) {
      f.freePrevious.freeNext = f.freeNext;
    }

    if ( freeSegments == f ) {
      freeSegments = f.freeNext;
    }

    f.freeNext = f.freePrevious = null;
  }

  /**
   * Pushes f at the head of the free chain; it only sets the forward link because f's free links
   * are already null, as removeFreeSegment clears them and split-off segments start without any.
   */
  private void addFreeSegment( Segment f ) {
    if ( freeSegments != null ) {
      freeSegments.freePrevious = f;
      f.freeNext = freeSegments;
    }

    freeSegments = f;
  }

  /**
   * Checks consistency while describing the block: free flags must match free-chain membership,
   * neighbour links must agree both ways and sizes must add up to size, or it throws. A taken 30
   * followed by a free 70 prints as 100(1)  :  T30-F70-.
   */
  public String toString() {
    int total = 0;

    TLcdIdentityHashSet<Segment> freeSet = new TLcdIdentityHashSet<Segment>();
    Segment search = freeSegments;
    while ( search != null ) {
      freeSet.add( search );
      search = search.freeNext;
    }

    String str = size + "(" + freeSet.size() + ")" + "  :  ";
    Segment s = firstSegment;
    while ( s != null ) {
      boolean free = s.isFree();

      if ( free && !freeSet.contains( s ) ) {
        throw new IllegalStateException( "Does not contain a free segment: " + s.size );
      }
      else if ( !free && freeSet.contains( s ) ) {
        throw new IllegalStateException( "Does incorrectly contain a non-free segment: " + s );
      }

      total += s.size;
      if ( s.previous != null ) {
        if ( s.previous.next != s ) {
          throw new IllegalStateException( "My previous segment does not point to me as next: " + s.previous.next );
        }
      }
      if ( s.next != null ) {
        if ( s.next.previous != s ) {
          throw new IllegalStateException( "My next segment does not point to me as previous: " + s.next.previous );
        }
      }
      str += free ? "F" : "T";
      str += s.size;
      str += "-";

      s = s.next;
    }
    if ( total != size ) {
      throw new IllegalArgumentException( "Total not OK: " + total + " " + size );
    }

    return str;
  }

  public int getId() {
    return id;
  }

  public void setId( int id ) {
    this.id = id;
  }


  /**
   * A range of the block; previous and next follow address order, while freePrevious and freeNext
   * are only set while the segment is in the free chain.
   */
  class Segment {

    private Segment previous;
    private Segment next;

    private Segment freePrevious;
    private Segment freeNext;

    private boolean free;
    private int fOffset;
    private int size;

    private Segment( int offset, int size, boolean free ) {
      this.free = free;
      this.fOffset = offset;
      this.size = size;
    }

    public boolean isFree() {
      return free;
    }

    /**
     * Valid means still handed out; PooledBufferPool refuses to position a buffer on a freed
     * segment.
     */
    public boolean isValid() {
      return !isFree();
    }

    public int getOffset() {
      return fOffset;
    }

    public int getSize() {
      return size;
    }

    public BlockAllocator getManager() {
      return BlockAllocator.this;
    }

    /**
     * Throws on a second release. Free neighbours on both sides are absorbed, so the block never
     * keeps two adjacent free segments. Example: T30-F70, releasing the 30 leaves one free segment
     * at 0 of size 100.
     */
    public void release() {
      synchronized ( BlockAllocator.this ) {
        if ( free ) {
          throw new IllegalStateException( "Memory segment already released" );
        }
        free = true;

        freeSize += size; // update free size

        while ( previous != null && previous.isFree() ) {
          // merge with previous
          removeFreeSegment( previous );
          // Taking the previous offset keeps this segment's start at the lowest address of the
          // merged range, and it replaces previous as firstSegment when needed.
          fOffset = previous.fOffset;
          size += previous.size;
          if ( previous.previous != null ) {
            previous.previous.next = this;
          }

          if ( previous == firstSegment ) {
            firstSegment = this;
          }

          previous = previous.previous;
        }

        while ( next != null && next.isFree() ) {
          // merge with next
          removeFreeSegment( next );
          size += next.size;
          if ( next.next != null ) {
            next.next.previous = this;
          }
          next = next.next;
        }

        addFreeSegment( this );
      }
    }
  }
}
