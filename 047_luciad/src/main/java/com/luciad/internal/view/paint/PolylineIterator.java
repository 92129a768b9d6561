/*
 * Turns each entry of a LabelGeometry that has at least two points into a PatternCursor over its
 * interleaved coordinates, optionally repeating the first point to close it. The following path is
 * always built one step ahead, so hasNext only checks for null.
 */
package com.luciad.internal.view.paint;

import com.luciad.view.graphics.LabelGeometry;

import java.util.Iterator;
import java.util.NoSuchElementException;

class PolylineIterator implements Iterator {
  final LabelGeometry polylines;
  final boolean closed;

  PatternCursor nextPath;
  int index;

  PolylineIterator(LabelGeometry polylines, boolean closed) {
    this.polylines = polylines;
    this.closed = closed;
    this.index = -1;
    // Index starts at -1 because advance pre-increments it before reading an entry.
    nextPath = advance();
  }

  private PatternCursor advance() {
    while (++index < polylines.getStateCount()) {
      int nrPoints = polylines.getStateAt(index);
      // Entries with zero or one point form no segment and are skipped.
      if (nrPoints > 1) {
        // Two doubles per point plus one extra point when closed, so three points closed give
        // eight slots.
        double[] coordinates = new double[2 * (nrPoints + (closed ? 1 : 0))];
        for (int otherIndex = 0; otherIndex < nrPoints; otherIndex++) {
          coordinates[otherIndex * 2] = polylines.getRowPosition(index, otherIndex);
          coordinates[otherIndex * 2 + 1] = polylines.getColumnPosition(index, otherIndex);
        }
        if (closed) {
          coordinates[coordinates.length - 2] = coordinates[0];
          coordinates[coordinates.length - 1] = coordinates[1];
        }
        return new PatternCursor(coordinates, 0, coordinates.length);
      }
    }
    return null;
  }

  @Override
  public boolean hasNext() {
    return nextPath != null;
  }

  public PatternCursor nextPath() {
    if (nextPath == null) {
      throw new NoSuchElementException();
    }
    PatternCursor result = nextPath;
    // Prefetches the next path before returning, keeping hasNext accurate.
    nextPath = advance();
    return result;
  }

  @Override
  public Object next() {
    return nextPath();
  }
}
