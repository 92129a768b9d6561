/*
 * Keeps the most recent records in a fixed-size array and overwrites the oldest once the array is
 * full. head marks the oldest slot and tail the newest, with tail set to -1 meaning empty; get and
 * set index relative to head.
 */
package com.luciad.format.asterix;

/**
 * A simple {@link ByteRecordList} that has a separate add method,
 * but that writes over the oldest element instead of growing.
 */
class CircularBuffer<T> implements ByteRecordList<T> {
  private Object[] elements;
  private int head = 0;
  private int tail = -1;

  CircularBuffer(int length) {
    elements = new Object[length];
  }

  @Override
  public boolean add(T t) {
    elements[nextIndex()] = t;
    // head starts advancing only once the array has filled: with length 3, the fourth add writes
    // slot 0 and moves head to 1, the new oldest.
    if (head != 0 || tail >= elements.length - 1) {
      ++head;
    }
    ++tail;

    head = wrapIndex(head);
    tail = wrapIndex(tail);

    return true;
  }

  @Override
  public T get(int i) {
    return (T)elements[wrapIndex(head + i)];
  }

  @Override
  public int size() {
    if (head == 0 && tail == -1) {
      return 0;
    } else if (head == 0 && tail < elements.length) {
      return tail + 1;
    }

    return elements.length;
  }

  private int wrapIndex(int index) {
    int new_index = index;
    if (index >= elements.length) {
      new_index -= elements.length;
    }
    return new_index;
  }

  private int nextIndex() {
    if (tail == -1) {
      return 0;
    } else {
      return wrapIndex(tail + 1);
    }
  }

  @Override
  public T set(int i, T t) {
    T oldValue = get(i);
    elements[wrapIndex(head + i)] = t;
    return oldValue;
  }
}
