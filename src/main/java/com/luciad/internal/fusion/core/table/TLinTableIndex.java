/*
 * Records where each row's elements begin and end in one flat element container, with rows
 * numbered from 0, and offers a cursor over one row at a time. Row limits sit in buckets of 64,
 * each stored relative to the bucket's base offset in its last slot. Growing a row then changes
 * only the bases of later buckets, not each later limit. Rows are appended with newRow and filled
 * with add; goToRow, next and the getters read them back.
 */
package com.luciad.internal.fusion.core.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLinTableIndex {

  private static final int BUCKET_SHIFT = 6;
  private static final int COUNT = 1 << BUCKET_SHIFT;
  private static final int BUCKET_LENGTH = COUNT + 1;
  private static final int MASK = COUNT - 1;
  private static final int NEGATIVE_MASK = ~MASK;

  // Each bucket holds the relative limits of COUNT rows, followed by the base offset of the bucket.
  private final List<int[]> buckets;
  /**
   * Cursor state: fRow is the current row, fOffset and endOffset its span, and fIndex the next
   * element for next(). fElementCount is the total number of elements.
   */
  private int fRow, fOffset, fIndex, endOffset, rowCount, fElementCount;

  private TLinTableIndex(ArrayList<int[]> aBuckets) {
    this.buckets = aBuckets;
  }

  public TLinTableIndex() {
    this(new ArrayList<int[]>());
  }

  public TLinTableIndex(int aRowCountAllocation) {
    this(new ArrayList<int[]>((aRowCountAllocation + COUNT - 1) / COUNT));
  }

  public int newRow() {
    fRow = rowCount++;
    int[] limits;
    int n = bucketOf(fRow);
    if (n < buckets.size()) {
      limits = buckets.get(n);
    } else {
      limits = new int[BUCKET_LENGTH];
      // -1 marks rows not yet created, which stops add from bumping limits beyond the current row.
      Arrays.fill(limits, 0, COUNT, -1);
      buckets.add(n, limits);
    }
    fOffset = endOffset = fElementCount;
    // A new row starts empty, so its limit is the running total minus the bucket base; with 130
    // elements so far and a base of 0, the slot holds 130.
    limits[indexInBucket(fRow)] = endOffset - limits[COUNT];
    return fRow;
  }

  public TLinTableIndex goToRow(int aRow) {
    if (aRow >= rowCount) {
      throw new IndexOutOfBoundsException(String.valueOf(aRow));
    }
    fRow = aRow;
    fOffset = getInclusiveBeginIndex(aRow);
    endOffset = getExclusiveEndIndex(aRow);
    fIndex = fOffset;
    return this;
  }

  public int getInclusiveBeginIndex(int aRow) {
    // A row begins where the previous row ends, and row 0 begins at 0.
    int oRow = aRow-1;
    if (oRow != -1) {
      int[] offsets = buckets.get(bucketOf(oRow));
      return offsets[indexInBucket(oRow)] + offsets[COUNT];
    } else {
      return 0;
    }
  }

  public int getExclusiveEndIndex(int aRow) {
    int[] limits = buckets.get(bucketOf(aRow));
    return limits[indexInBucket(aRow)] + limits[COUNT];
  }

  public int getRow() {
    return fRow;
  }

  public int getOffset() {
    return fOffset;
  }

  public int getLimit() {
    return endOffset;
  }

  public int getRowCount() {
    return rowCount;
  }

  public int getElementCount() {
    return endOffset - fOffset;
  }

  public int getElementCount(int aRow) {
    return getExclusiveEndIndex(aRow) - getInclusiveBeginIndex(aRow);
  }

  public int next() {
    if (fIndex != endOffset) {
      return fIndex++;
    } else {
      return -1;
    }
  }

  /**
   * Moves the cursor aElementIndex elements ahead and returns that position; unlike next(), the
   * cursor stays on it. Past the row's end it returns -1 and leaves the cursor in place.
   */
  public int next(int aElementIndex) {
    int newIndex = fIndex + aElementIndex;
    if (newIndex < endOffset) {
      fIndex = newIndex;
      return newIndex;
    } else {
      return -1;
    }
  }

  public int add() {
    int i = bucketOf(fRow);
    int[] limits = buckets.get(i++);
    // Raises the current row's limit, and those of later rows already created in the same bucket,
    // stopping at the first -1.
    for (int j = indexInBucket(fRow); j != COUNT && limits[j] != -1; j++) {
      limits[j]++;
    }

    // Later buckets shift by changing only their base.
    for (; i < buckets.size(); ) {
      buckets.get(i++)[COUNT]++;
    }

    fElementCount++;
    return endOffset++;
  }

  private static int indexInBucket(int aRow) {
    return aRow & MASK;
  }

  /**
   * For row 130 the bucket is 130 >>> 6 = 2 and the slot is 130 & 63 = 2.
   */
  private static int bucketOf(int aRow) {
    return (aRow & NEGATIVE_MASK) >>> BUCKET_SHIFT;
  }
}
