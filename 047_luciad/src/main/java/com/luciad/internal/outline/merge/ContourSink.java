/*
 * Callback that turns the ring through one edge into result chains.
 */
package com.luciad.internal.outline.merge;

interface ContourSink {
  public void emitContour(Edge start, EdgeList result);
}
