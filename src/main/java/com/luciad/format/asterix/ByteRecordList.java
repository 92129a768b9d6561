package com.luciad.format.asterix;

/**
 * A minimal list of records.
 * @param <T> The record type
 */
interface ByteRecordList<T> {
  /**
   * Add the element to the list; refer to {@link java.util.List#add(Object)}.
   */
  public boolean add(T o);

  /**
   * Get the element at the index; refer to {@link java.util.List#get(int)}.
   */
  public T get(int index);

  /**
   * The number of elements in the list.
   */
  public int size();

  /**
   * Set the element at the index; refer to {@link java.util.List#set(int, Object)}.
   */
  public T set(int index, T element);
}
