/*
 * Holds one unordered pair of selected entries whose shapes IntersectionWorker tests against each
 * other.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

class CandidatePair {
  final SelectedEntry first;
  final SelectedEntry second;

  CandidatePair(SelectedEntry first, SelectedEntry second) {
    this.first = first;
    this.second = second;
  }
}
