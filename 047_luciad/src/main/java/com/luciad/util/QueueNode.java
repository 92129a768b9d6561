package com.luciad.util;

/**
 * An item in the linked list that stores the items of a queue.
 * See {@link com.luciad.util.LinkedQueue} in relation to this class.
 */
class QueueNode {
    QueueNode previous;
    QueueNode next;
    Object value;
    /**
     * Each node records the queue that created it.
     */
    final LinkedQueue owner;

    public QueueNode(LinkedQueue aOwner, Object aObject) {
      owner = aOwner;
      value = aObject;
      // A new node is unlinked until enqueue connects it.
      previous = null;
      next = null;
    }

    public void setPrevious(QueueNode aPrevious) {
      previous = aPrevious;
    }

    public QueueNode getPrevious() {
      return previous;
    }

    public void setNext(QueueNode aNext) {
      next = aNext;
    }

    public QueueNode getNext() {
      return next;
    }

    public Object getObject() {
      return value;
    }
  }
