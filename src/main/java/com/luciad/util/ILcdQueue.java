package com.luciad.util;

/**
 * The ILcdQueue interface defines the methods of a queue of arbitrary objects.
 * <p/>
 * It is up to the implementation to throw a decent exception
 * when something goes wrong.
 */
public interface ILcdQueue {

  /**
   * Returns whether this queue is empty.
   *
   * @return true when this queue is empty. False otherwise.
   */
  public boolean isEmpty();

  /**
   * Adds the given element to the queue.
   *
   * @param aElement the Object to be inserted in the queue.
   */
  public void enqueue(Object aElement);

  /**
   * Removes an element from the queue and returns it.
   *
   * @return the removed element.
   */
  public Object dequeue();
}
