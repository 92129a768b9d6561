package com.luciad.util;

/**
 * ILcdQueue implementation.
 */
public class TLcdQueue implements ILcdQueue {

  private Node last;
  private Node first;

  /**
   * Creates an empty queue.
   */
  public TLcdQueue() {
    clear();
  }

  /**
   * Not synchronized, unlike enqueue and dequeue, so clearing while other threads use the queue is
   * not guarded.
   */
  public void clear() {
    // set to marker
    last = new Node(null);
    first = last;
  }

  public boolean isEmpty() {
    // The queue is empty when first and last are the same marker node; clear resets both to one
    // fresh marker.
    return first == last;
  }

  // first - we have a marker
  // last - it is new element
  public synchronized void enqueue(Object aObject) {
    Node el = new Node(aObject);
    el.setPrevious(last);
    last.setNext(el);
    last = el;
  }

  // first moves to the next node, which is returned and becomes the new marker
  public synchronized Object dequeue() {
    // On an empty queue first.getNext() is null and the next line throws NullPointerException;
    // callers must check isEmpty first.
    first = first.getNext();
    // Dropping the back link lets the old marker be collected once nothing else refers to it.
    first.setPrevious(null);
    return first.getObject();
  }

  /**
   * An internal class Node
   */
  private class Node {
    Node previous;
    Node next;
    Object object;

    public Node(Object aObject) {
      object = aObject;
      previous = null;
      next = null;
    }

    public void setPrevious(Node aElement) {
      previous = aElement;
    }

    public Node getPrevious() {
      return previous;
    }

    public void setNext(Node aElement) {
      next = aElement;
    }

    public Node getNext() {
      return next;
    }

    public Object getObject() {
      return object;
    }
  }
}
