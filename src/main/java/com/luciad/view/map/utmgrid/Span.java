/*
 * One occupied pixel interval, start plus length, that a LabelCollisionTracker checks new labels
 * against.
 */
package com.luciad.view.map.utmgrid;

class Span {
  final LabelCollisionTracker owner;
  int start;
  int length;

  public Span(LabelCollisionTracker outer, int start, int length) {
    this.owner = outer;
    this.start = 0;
    this.length = 0;
    this.start = start;
    this.length = length;
  }

}
