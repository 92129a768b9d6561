package com.luciad.util;

/**
 * Package-private implementation of BufferSegment2
 * that is returned by SegmentBuffer.
 */
class BufferSegment implements BufferSegment2{

    private int fOffset;
    private int size;

    final SegmentBuffer owner;

    BufferSegment(SegmentBuffer owner, int offset, int size){
        this.owner = owner;
        fOffset = offset;
        this.size = size;
    }

    public Buffer2 getBuffer(){
        return owner;
    }

    public int getOffset(){
        if (SegmentBuffer.sLogger.isTraceEnabled()){
            if (fOffset<0){
                SegmentBuffer.sLogger.warn("Retrieving offset of invalid buffer segment");
            }
        }
        return fOffset;
    }


    public int getSize(){
        if (SegmentBuffer.sLogger.isTraceEnabled()){
            if (fOffset<0){
                SegmentBuffer.sLogger.warn("Getting size of invalid buffer segment");
            }
        }
        return size;
    }


    /**
     * Checks if the buffer segment is still valid.
     * A segment becomes invalid when it is removed from the buffer
     * to make space for other segments.
     */
    public boolean isValid(){
        // Offset -1 marks a segment that was discarded. Its bytes may already belong to another
        // segment.
        return (fOffset > -1);
    }


    public boolean enlarge(int bytecnt) {
        return owner.tryEnlarge(this, bytecnt);
    }



    void setSegment(int offset, int size){
        fOffset = offset;
        this.size = size;
    }

    void invalidate(){
        // Size is also set to -1, so a stale segment cannot be mistaken for a valid empty one.
        fOffset = -1;
        size = -1;
    }
}
