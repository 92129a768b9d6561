/*
 * Ring buffer keeping the latest values up to a fixed capacity; once it is full, add overwrites
 * the oldest slot, and get counts from head, which is the oldest value.
 */
package com.luciad.format.asterix;

class BoundedIntList implements IntSeries {

  private int[] buffer;
  private int head = 0;
  private int tail = -1;

  BoundedIntList(int aLength) {
    buffer = new int[aLength];
  }

  public void add(int aValue) {
    buffer[nextWriteIndex()] = aValue;
    // Head moves only once the buffer is full: with capacity 3, the fourth add writes slot 0 and
    // sets head to 1, so get(0) returns the second value.
    if (head != 0 || tail >= (buffer.length - 1)) {
      head++;
    }
    tail++;
    head = wrapIndex(head);
    tail = wrapIndex(tail);
  }

  public int get(int aIndex) {
    return buffer[wrapIndex(head + aIndex)];
  }

  public int size() {
    if (head == 0 && tail == -1) {
      return 0;
    } else if (head == 0 && tail < buffer.length) {
      return tail + 1;
    }
    return buffer.length;
  }

  private int wrapIndex(int aIndex) {
    int new_index = aIndex;

    if (aIndex >= buffer.length) {
      new_index -= buffer.length;
    }

    return new_index;
  }

  private int nextWriteIndex() {
    if (tail == -1) {
      return 0;
    } else {
      return wrapIndex(tail + 1);
    }
  }
}
