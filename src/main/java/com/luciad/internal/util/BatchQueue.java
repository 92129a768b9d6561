package com.luciad.internal.util;

import java.util.LinkedList;

/**
 * A queue which allows you to batch process the elements added to it.
 */
public abstract class BatchQueue<T> {

  /**
   * Nesting depth of batches; flush runs when the outermost batch ends.
   */
  private int depth = 0;
  private final LinkedList<T> pending = new LinkedList<T>();

  public void add(T aObject) {
    pending.add(aObject);
  }

  public void flush() {
    // A null element ends the loop, so null should not be added.
    T event = pending.poll();
    while (event != null ) {
      process(event);
      event = pending.poll();
    }
  }

  public void beginBatch() {
    depth++;
  }

  public void endBatch() {
    // Unmatched endBatch drives depth below zero and no flush happens after that.
    depth--;
    if (depth == 0) {
      flush();
    }
  }

  protected abstract void process(T aObject);
}
