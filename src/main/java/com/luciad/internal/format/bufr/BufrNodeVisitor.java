package com.luciad.internal.format.bufr;

/**
 * nextHandler returns a BufrNodeVisitor, so visitors can be chained.
 */
public interface BufrNodeVisitor {

  void update(BufrValueTracker valueTracker);

  void finish();

  BufrNodeVisitor nextHandler();
}
