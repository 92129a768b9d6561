package com.luciad.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Circular byte buffer that hands out segments of variable size.
 * When space runs out, the oldest segments are discarded.
 */
public  class SegmentBuffer implements Buffer2 {

    static Logger sLogger = LoggerFactory.getLogger(SegmentBuffer.class.getName());

    public static void setClassTraceOn( boolean traceOn ) {
        sLogger = com.luciad.internal.util.logging.LogConfig.applyTraceOn(sLogger, traceOn);
    }

    public void setTraceOn( boolean traceOn  ){
        sLogger = com.luciad.internal.util.logging.LogConfig.applyTraceOn(sLogger, this, traceOn  );
    }
    public boolean isTraceOn(){
        return sLogger.isTraceEnabled();
    }

    private int capacity;
    private byte buffer[];

    /**
     * writePos is where the next segment starts; bytes from writePos up to limit are free. wrapPos
     * marks where the older, not yet wrapped segments end.
     */
    private int writePos;
    private int limit;
    private int wrapPos;


    /**
     * Segments in allocation order, oldest at the head; allocate and tryEnlarge discard from the
     * head when space runs out.
     */
    private Queue segments;
    private boolean fixedAllocation = true;

    /**
     * Constructs a segment-buffer of the specified size.
     */
    public SegmentBuffer(int bufsize) {
        capacity = bufsize;
        writePos = 0;
        limit = capacity;
        wrapPos = 0;
        segments = new LinkedQueue();

        if (sLogger.isTraceEnabled()){
            sLogger.trace("Created buffer of " + bufsize + " bytes.");
        }
    }



    /**
     * Returns the buffer size.
     */
    public synchronized int getSize() {
        return capacity;
    }


    /**
     * Resets the write positions and the segment queue and sets the capacity.
     */
    public synchronized void reset(int capacity) {
        while (!segments.isEmpty()) {
            BufferSegment bs = (BufferSegment) segments.dequeue();
            bs.invalidate();
        }
        this.capacity = capacity;
        this.writePos = 0;
        this.limit = this.capacity;
        this.wrapPos = 0;
        this.segments = new LinkedQueue();
    }

    /**
     * Sets whether the buffer is initially allocated to its full capacity or not.
     * <p/>
     * When set to <code>false</code>, the buffer only allocates the required amount of bytes to hold the first
     * message(s) written to it. When subsequent allocations are requested, the buffer is enlarged automatically
     * or data is overwritten when the maximum capacity is reached.
     */
    public void setFixedAllocation(boolean fixedAllocation) {
        this.fixedAllocation = fixedAllocation;
    }

    /**
     * Returns whether the buffer is initially allocated to its full capacity or not.
     * <p/>
     * When set to <code>false</code>, the buffer only allocates the required amount of bytes to hold the first
     * message(s) written to it. When subsequent allocations are requested, the buffer is enlarged automatically
     * or data is overwritten when the maximum capacity is reached.
     */
    public boolean isFixedAllocation() {
        return fixedAllocation;
    }

    /**
     * Returns the buffer.
     */
    public synchronized byte[] getBuffer() {
        // The array is created lazily, so a buffer that is never written to allocates nothing.
        if (buffer == null) {
            buffer = new byte[capacity];
        }
        return buffer;
    }


    /**
     * Throws when bytecnt exceeds capacity. A request of zero bytes returns a segment that is
     * never queued, so it is never discarded.
     */
    public synchronized BufferSegment2 allocate(int bytecnt) throws IllegalArgumentException {

        if (sLogger.isTraceEnabled()){
            sLogger.trace("Allocating buffer segment of " + bytecnt + " bytes...");
        }

        if (bytecnt > capacity) {
            sLogger.error("Buffer (" + capacity + " bytes) too small for requested buffer segment (" + bytecnt + " bytes)");
            throw new IllegalArgumentException("Buffer (" + capacity + " bytes) too small for requested buffer segment (" + bytecnt + " bytes)");
        }

        if (bytecnt == 0) {
            return new BufferSegment(this, 0, 0);
        }

        if (buffer == null) {
            // Without fixed allocation the first array holds at least a tenth of capacity, e.g.
            // 1000 bytes for a capacity of 10000, or bytecnt when that is larger.
            int bs = (fixedAllocation) ? capacity : Math.max(bytecnt, capacity/10);
            if (sLogger.isTraceEnabled()){
                sLogger.trace("Allocating buffer with " + bs + " bytes.");
            }
            buffer = new byte[bs];
        }

        // Each pass discards the oldest segment. A segment at offset 0 means the free space
        // continues from the start of the array, so writing wraps to 0. When limit reaches
        // wrapPos, the whole tail up to capacity is free again.
        while (bytecnt > limit - writePos) {
            // need to discard the oldest segments.
            BufferSegment bs = (BufferSegment)segments.dequeue();

            if (sLogger.isTraceEnabled()){
                sLogger.trace("Need to discard buffer segment of " + bs.getSize() + " bytes at " + bs.getOffset());
            }

            if (bs.getOffset() == 0) {
                wrapPos = writePos;
                writePos = 0;
                limit = bs.getSize();
            } else {
                limit += bs.getSize();
            }
            if (limit == wrapPos) {
                wrapPos = writePos;
                limit = capacity;
            }

            bs.invalidate();
        }

        // The array can be shorter than capacity when allocation is not fixed. It grows by 40%,
        // for example 1000 to 1400 bytes, but never beyond capacity and never below writePos +
        // bytecnt.
        if (buffer.length < writePos + bytecnt) {
            int lNewLength = Math.max(writePos + bytecnt, 
                                      // Increase the buffersize with 40 %
                                      Math.min((int) ((1.4) * buffer.length), capacity));

            // When the old and new arrays together would exceed capacity, every segment is dropped
            // and a full-capacity array is allocated instead of copying. This keeps the memory
            // held during the copy within capacity.
            if (buffer.length + lNewLength <= capacity) {
                byte newBuffer[] = new byte[lNewLength];

                if (sLogger.isTraceEnabled()){
                    sLogger.trace("Enlarging buffer to " + lNewLength + " bytes.");    
                }
                System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
                buffer = newBuffer;
            } else {
                while (!segments.isEmpty()) {
                    BufferSegment bs = (BufferSegment)segments.dequeue();
                    bs.invalidate();
                }
                writePos = 0;
                limit = capacity;
                wrapPos = 0;

                if (sLogger.isTraceEnabled()){
                    sLogger.trace("Enlarging buffer to " + capacity + " bytes.");    
                }
                buffer = new byte[capacity];
            }
        }
        
        BufferSegment seg = new BufferSegment(this, writePos, bytecnt);
        segments.enqueue(seg);

        if (sLogger.isTraceEnabled()){
            sLogger.trace("Allocated buffer segment at " + writePos);
        }

        writePos += bytecnt;
        return seg;
    }


    /**
     * A segment can only grow in place when it is the most recently allocated one, i.e. it ends at
     * writePos. Returns false for segments of other Buffer2 implementations.
     */
    final synchronized boolean tryEnlarge(BufferSegment2 segment, int bytecnt) {

        if (!(segment instanceof BufferSegment)) {
            return false;
        }

        BufferSegment bsegment = (BufferSegment) segment;
        int segEnd = bsegment.getOffset()+bsegment.getSize();

        //
        // Check if need larger than maximum capacity
        // if so, throw exception
        //
        if (bsegment.getSize()+bytecnt > capacity){
            throw new IllegalArgumentException("Buffer segment " +
                    "(" + (bsegment.getSize()+bytecnt) + " bytes) " +
                    "cannot be larger than buffer " +
                    "(" + capacity + " bytes).");
        }

        //
        // if segment is not at the last position
        // then we cannot enlarge it
        if (segEnd!=writePos){
            sLogger.info("Enlargement not possible.");
            return false;
        }


        //
        // check if we can enlarge the buffer
        // and if we need to wrap around
        //
        int newOffset = bsegment.getOffset();
        int oldSize = bsegment.getSize();
        int newSize = oldSize;
        boolean needWrap = false;

        while (bytecnt > limit - writePos) {
            // need to discard the oldest segments.
            BufferSegment bs = (BufferSegment)segments.dequeue();

            if (sLogger.isTraceEnabled()){
                sLogger.trace("Need to discard buffer segment of " + bs.getSize() + " bytes at " + bs.getOffset());
            }

            if (bs.getOffset() == 0) {
                wrapPos = writePos;
                writePos = 0;
                limit = bs.getSize();
                needWrap = true;

                // the segment moves to the beginning of the buffer,
                // so its current bytes are allocated again
                // together with the extra bytes
                bytecnt = bytecnt + newSize;
                newSize = 0;
            } else {
                limit += bs.getSize();
            }
            if (limit == wrapPos) {
                wrapPos = writePos;
                limit = capacity;
            }

            bs.invalidate();
        }

        if (needWrap){
            // move the segment's bytes to the beginning of the array
            sLogger.info("Wrapping : move buffer.");
            // The copy happens after the discard loop because only then is the wrap known. The
            // source bytes are still intact because only the queue and positions were changed.
            System.arraycopy(buffer, newOffset, buffer, 0, oldSize);
            newOffset = 0;
        }

        sLogger.info("We can enlarge the buffer segment.");

        //
        // grow buffer, if necessary
        //
        if (bsegment.getOffset() + bsegment.getSize() + bytecnt > buffer.length) {
            // Need to get new buffer of complete length
            byte newBuffer[] = new byte[capacity];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
        }

        // Adjust the segment write position/size
        bsegment.setSegment(newOffset,newSize + bytecnt);
        writePos += bytecnt;

        // The segment itself can be dequeued by the discard loop while growing. It is enqueued
        // again so that it can be discarded later.
        if (segments.isEmpty()){
            sLogger.info("Need to register enlarged buffer segment again.");
            segments.enqueue(bsegment);
        }

        return true;
    }


    /**
     * Clears the buffer.
     */
    public synchronized void clear() {
        resize(0);
    }

    /**
     * Shrinks the allocated array to the given size and discards all segments.
     * Has no effect when the size is not smaller than the allocated array.
     * <p/>
     * When setting the size to 0, the array is released.
     */
    public synchronized  void resize(int size){
        // Asking for a size at or above the current array length does nothing, including when no
        // array exists.
        if (buffer != null && size < buffer.length) {
            while (!segments.isEmpty()) {
                BufferSegment bs = (BufferSegment) segments.dequeue();
                bs.invalidate();
            }
            writePos = 0;
            limit = capacity;
            wrapPos = 0;
            buffer = size > 0 ? new byte[size] : null;
        }
    }

}
