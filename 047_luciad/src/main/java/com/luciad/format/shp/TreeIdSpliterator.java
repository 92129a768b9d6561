/*
 * Lazily yields the IDs of records whose stored bounds intersect a query, one at a time, for
 * streamIds. Keeps an explicit stack of NodeFrames and one open RecordCursor, positioned on the
 * current block of the current node. nextId alternates between advanceBlock, which scans the
 * current node's blocks, and advanceNode, which pops the next node and opens its first block.
 * Unlike the recursive walk, it has no fully-covered shortcut, so every entry is tested against
 * the query.
 */
package com.luciad.format.shp;

import com.luciad.internal.io.StreamUtil;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Spliterator;
import java.util.function.IntConsumer;

class TreeIdSpliterator implements AutoCloseable, Spliterator.OfInt {

    final ShapeIndex index;
    private final SbnBounds query;
    /**
     * Depth-first stack of nodes still to visit. Children are pushed at the front, so node 2i+2 is
     * popped before 2i+1.
     */
    private final Deque<NodeFrame> pending;

    private NodeFrame node;
    /**
     * nodeCount is the node's total entry count, and nodeOffset is the number of entries in the
     * node's earlier blocks that have already been scanned.
     */
    private int nodeCount;
    private int nodeOffset;
    /**
     * blockRecords is the entry count of the open block, and recordPos is how many of those
     * entries have been read.
     */
    private int blockIndex;
    private int blockRecords;
    private int recordPos;
    private RecordCursor reader;

    TreeIdSpliterator(ShapeIndex index, SbnBounds query) {
        this.index = index;
        this.pending = new ArrayDeque<>(8);
        this.query = query;
        // The root covers the whole byte space and is always visited, whatever the query.
        this.pending.add(new NodeFrame(this, 0, 0, new SbnBounds(0, 255, 0, 255)));

        try {
            // Positions the cursor on the first node that has a block, so the first tryAdvance can
            // read straight away.
            this.advanceNode();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() {
        this.reader = StreamUtil.closeQuietly(this.reader);
    }

    @Override
    public OfInt trySplit() {
        // Returning null means a stream built from this never splits into parallel work.
        return null;
    }

    @Override
    public boolean tryAdvance(IntConsumer action) {
        try {
            Integer next = this.nextId();
            if (next == null) {
                return false;
            } else {
                action.accept(next.intValue());
                return true;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long estimateSize() {
        // Long.MAX_VALUE is the Spliterator convention for an unknown size.
        return Long.MAX_VALUE;
    }

    @Override
    public int characteristics() {
        return IMMUTABLE | ORDERED | DISTINCT;
    }

    /**
     * Returns null only once no pending node remains, after advanceNode has released the reader.
     */
    private Integer nextId() throws IOException {
        while (this.node != null) {
            Integer next = this.advanceBlock();
            if (next == null) {
                this.advanceNode();
            } else {
                return next;
            }
        }

        return null;
    }

    /**
     * Pops nodes until one has a block ID of 2 or more. Children that exist in the node table and
     * intersect the query are pushed before the popped node's blocks are read.
     */
    private void advanceNode() throws IOException {
        do {
            if (this.pending.isEmpty()) {
                this.node = null;
                this.nodeCount = 0;
                this.nodeOffset = 0;
                this.blockIndex = -1;
                this.blockRecords = 0;
                this.recordPos = 0;
                // Exhausting the stack releases the reader, so a fully consumed stream holds no
                // open cursor even if never closed.
                this.reader = StreamUtil.closeQuietly(this.reader);
                return;
            }

            this.node = this.pending.removeFirst();
            if (this.node.depth < 16) {
                SbnBounds[] children = this.node.bounds.split(this.node.depth);
                if (this.node.nodeIndex * 2 + 1 < this.index.nodeBlock.length && this.query.intersects(children[1])) {
                    this.pending.addFirst(new NodeFrame(this, this.node.nodeIndex * 2 + 1, this.node.depth + 1, children[1]));
                }

                if (this.node.nodeIndex * 2 + 2 < this.index.nodeBlock.length && this.query.intersects(children[0])) {
                    this.pending.addFirst(new NodeFrame(this, this.node.nodeIndex * 2 + 2, this.node.depth + 1, children[0]));
                }
            }

            this.nodeCount = this.index.nodeCount[this.node.nodeIndex];
            this.nodeOffset = 0;
            this.blockIndex = this.index.nodeBlock[this.node.nodeIndex];
        } while (this.blockIndex < 2);

        // The previous node's reader is closed before the new block is opened, so at most one
        // cursor is open at a time.
        this.reader = StreamUtil.closeQuietly(this.reader);
        this.reader = this.index.blocks.readerAt(this.blockOffset(this.blockIndex));
        int readId = this.reader.readIntBigEndian();
        int recordLength = this.reader.readIntBigEndian();
        this.blockRecords = recordLength / 4;
        this.recordPos = 0;
        if (this.blockIndex != readId) {
            throw new IllegalStateException();
        }
    }

    /**
     * Returns the next match in the current node, moving across its consecutive blocks. Returns
     * null when the node is exhausted. With nodeCount 250 and 100-entry blocks, nodeOffset goes
     * 100, 200, 300, and the node ends after the third block.
     */
    private Integer advanceBlock() throws IOException {
        int readId;
        do {
            Integer match = this.readMatch();
            if (match != null) {
                return match;
            }

            this.nodeOffset += this.blockRecords;
            if (this.nodeOffset >= this.nodeCount) {
                return null;
            }

            this.blockIndex++;
            this.reader = StreamUtil.closeQuietly(this.reader);
            this.reader = this.index.blocks.readerAt(this.blockOffset(this.blockIndex));
            readId = this.reader.readIntBigEndian();
            int recordLength = this.reader.readIntBigEndian();
            this.blockRecords = recordLength / 4;
            this.recordPos = 0;
        } while (this.blockIndex == readId);
        throw new IllegalStateException();
    }

    private int blockOffset(int blockId) {
        if (blockId < 0 || blockId >= this.index.blockOffsets.length) {
            throw new IllegalStateException();
        }
        return this.index.blockOffsets[blockId];
    }

    /**
     * Resumes scanning where the last match left off, because recordPos and the cursor position
     * persist between calls.
     */
    private Integer readMatch() throws IOException {
        while (this.recordPos < this.blockRecords) {
            ++this.recordPos;
            int maxX = this.reader.readUnsignedByte();
            int maxY = this.reader.readUnsignedByte();
            int minX = this.reader.readUnsignedByte();
            int minY = this.reader.readUnsignedByte();
            // Stored IDs are 1-based. The bound bytes come in the order maxX, maxY, minX, minY.
            int id = this.reader.readIntBigEndian() - 1;
            if (this.query.intersectsRange(maxX, minX, maxY, minY)) {
                return id;
            }
        }

        return null;
    }
}
