/*
 * Records row boundaries for a variable-length column: row r covers value indexes from the end of
 * row r-1 up to its own end. Ends are kept in blocks of 64 rows. Each block is an int array whose
 * last slot is a base added to its entries, and entries not yet filled hold -1. Rows are appended
 * in order with appendEntry and filled with addValue; seek places a cursor on a stored row for
 * next and skip.
 */
package com.luciad.internal.fusion.core.column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Offsets {

  private static final int BLOCK_SHIFT = 6;
  private static final int BLOCK_SIZE = 1 << BLOCK_SHIFT;
  private static final int BLOCK_LENGTH = BLOCK_SIZE + 1;
  private static final int BLOCK_MASK = BLOCK_SIZE - 1;
  /**
   * -64 clears the low six bits, so blockIndex(70) is 1 and blockOffset(70) is 6.
   */
  private static final int BLOCK_MASK_INVERSE = -BLOCK_SIZE;
  private final List<int[]> blocks;
  private int currentIndex;
  private int fOffset;
  private int fIndex;
  private int endOffset;
  private int rowCount;
  /**
   * The total number of values added so far, which is where the next appended row starts.
   */
  private int appendOffset;


  private Offsets(ArrayList<int[]> aBlocks) {
    blocks = aBlocks;
  }

  public Offsets() {
    this(new ArrayList<>());
  }

  public Offsets(int aCapacity) {
    this(new ArrayList<>((aCapacity + (BLOCK_SIZE - 1)) / BLOCK_SIZE));
  }

  /**
   * Add an entry/row
   * @return the current row index
   */
  public int appendEntry() {
    // Rows are appended one at a time, so a missing block is always the next one, at index
    // blocks.size(), and it starts with base 0.
    currentIndex = rowCount++;
    int block = blockIndex(currentIndex);

    int[] chunk;
    if (block < blocks.size()) {
      chunk = blocks.get(block);
    } else {
      chunk = new int[BLOCK_LENGTH];
      Arrays.fill(chunk, 0, BLOCK_SIZE, -1);
      blocks.add(block, chunk);
    }

    fOffset = endOffset = appendOffset;
    chunk[blockOffset(currentIndex)] = endOffset - chunk[BLOCK_SIZE];
    return currentIndex;
  }

  public Offsets seek(int aIndex) {
    if(aIndex >= rowCount) {
      throw new IndexOutOfBoundsException(String.valueOf(aIndex));
    }
    currentIndex = aIndex;
    fOffset = getStartOffsetAt(aIndex);
    endOffset = getEndOffsetAt(aIndex);
    fIndex = fOffset;
    return this;
  }

  public int getStartOffsetAt(int aIndex) {
    int previousIndex = aIndex - 1;
    if (previousIndex != -1) {
      int[] offsets = blocks.get(blockIndex(previousIndex));
      return offsets[blockOffset(previousIndex)] + offsets[BLOCK_SIZE];
    } else {
      return 0;
    }
  }

  public int getEndOffsetAt(int aIndex) {
    int[] offsets = blocks.get(blockIndex(aIndex));
    return offsets[blockOffset(aIndex)] + offsets[BLOCK_SIZE];
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  public int getStartOffset() {
    return fOffset;
  }

  public int getEndOffset() {
    return endOffset;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getLength() {
    return endOffset - fOffset;
  }

  public int getLengthAt(int aIndex) {
    return getEndOffsetAt(aIndex) - getStartOffsetAt(aIndex);
  }

  public int next() {
    if (fIndex != endOffset) {
      return fIndex++;
    } else {
      return -1;
    }
  }

  public int skip(int aCount) {
    int newIndex = fIndex + aCount;
    if (newIndex < endOffset) {
      fIndex = newIndex;
      return fIndex;
    } else {
      return -1;
    }
  }

  /**
   * Increments the current row's end and every later filled end in its block, plus the base of
   * every later block, so all later rows shift by one; returns the new value's index. For example,
   * append row 0, add two values, append row 1 and add one value: seek(1) then gives start 2 and
   * end 3.
   */
  public int addValue() {
    int b = blockIndex(currentIndex);
    int[] offsets = blocks.get(b++);
    for (int i = blockOffset(currentIndex); i != BLOCK_SIZE && offsets[i] != -1; i++) {
      offsets[i] = offsets[i] + 1;
    }
    while (b < blocks.size()) {
      offsets = blocks.get(b++);
      offsets[BLOCK_SIZE] = offsets[BLOCK_SIZE] + 1;
    }
    appendOffset++;
    return endOffset++;
  }

  private static int blockIndex(int aIndex) {
    return (aIndex & BLOCK_MASK_INVERSE) >>> BLOCK_SHIFT;
  }

  private static int blockOffset(int aIndex) {
    return aIndex & BLOCK_MASK;
  }

}
