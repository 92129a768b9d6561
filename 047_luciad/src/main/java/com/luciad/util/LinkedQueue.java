package com.luciad.util;

/**
 * A basic queue implementation that is based upon a linked list.
 * This implementation ensures that both enqueuing and dequeuing are in
 * time O(1).
 */
public class LinkedQueue implements Queue {

  // the tail is the item last added to the queue.
  private QueueNode tail;
  // the head is the node just before the next item to be dequeued.
  private QueueNode head;

  /**
   * Constructs this queue.
   */
  public LinkedQueue() {
    // The queue starts with a dummy node, so head and tail are never null.
    clear();
  }

  /**
   * Clears this queue.
   */
  public void clear() {
    tail = new QueueNode(this, null);
    head = tail;
  }

  /**
   * Checks whether this queue is empty. Computes in O(1).
   */
  @Override
  public boolean isEmpty() {
    // The queue is empty when the dummy head is also the tail. This read is not synchronized.
    return (head == tail);
  }

  /**
   * Enqueues the object in time O(1).
   */
  @Override
  public synchronized void enqueue(Object anObject) {
    QueueNode item = new QueueNode(this, anObject);
    item.setPrevious(tail);
    tail.setNext(item);
    tail = item;
  }

  /**
   * Dequeues the object in time O(1).
   */
  @Override
  public synchronized Object dequeue() {
    // The old head is dropped, and the dequeued node becomes the new dummy head. Calling this on
    // an empty queue throws NullPointerException.
    head = head.getNext();
    head.setPrevious(null);
    return (head.getObject());
  }
}
