/*
 * Fixed-capacity FIFO of ints in a circular array: enqueue writes at tail, dequeue reads at head,
 * removeLast steps tail back, and count tells full from empty because head equals tail in both
 * states.
 */
package com.luciad.format.asterix;

/**
 * A ring queue queue for an integer. Growing is not yet implemented.
 */
class IntRingQueue {

  private int[] buffer;
  private int head = 0;
  private int tail = 0;
  private int count = 0;

  IntRingQueue(int initialLength) {
    buffer = new int[initialLength];
  }

  public void enqueue(int value) {
    if (size() >= buffer.length) {
      throw new UnsupportedOperationException("Array growing is not yet implemented");
    }

    buffer[tail] = value;
    count++;
    tail = (tail + 1) % buffer.length;
  }

  public int dequeue() {
    if (size() == 0) {
      throw new IndexOutOfBoundsException("Queue is empty, there is nothing to remove");
    }

    int value = buffer[head];
    head = (head + 1) % buffer.length;
    count--;
    return value;
  }

  public int removeLast() {
    if (size() == 0) {
      throw new IndexOutOfBoundsException("Queue is empty, there is nothing to remove");
    }

    // Adding the length before the modulo keeps the index non-negative: with tail 0 and length 4
    // it gives 3.
    tail = (tail - 1 + buffer.length) % buffer.length;
    count--;
    return buffer[tail];
  }

  public void clear() {
    head = 0;
    tail = 0;
    count = 0;
  }

  public int size() {
    return count;
  }
}
