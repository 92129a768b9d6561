/*
 * Resume point of nextUnusedEdge for one list: the list index and the last edge reached in that
 * ring.
 */
package com.luciad.internal.outline.merge;

class ScanCursor {
  final AbstractEdgeSelector owner;
  int fIndex;
  Edge currentEdge;

  ScanCursor(AbstractEdgeSelector owner, int fIndex, Edge currentEdge) {
    this.owner = owner;
    this.fIndex = fIndex;
    this.currentEdge = currentEdge;
  }
}
