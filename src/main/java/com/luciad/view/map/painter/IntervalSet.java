/*
 * Keeps a list of integer spans, each given as a start and a length. Spans can be appended one at
 * a time or cleared all together, and overlaps scans every stored span to test a new span against
 * it.
 */
package com.luciad.view.map.painter;

import java.util.Vector;

class IntervalSet {
  private Vector fVector = new Vector();

  public void addInterval(int start, int length) {
    fVector.addElement(new Interval(start, length));
  }

  public void removeAllElements() {
    fVector.removeAllElements();
  }

  public boolean overlaps(int start, int length) {
    int stop = start + length;
    for (int i = 0; i < fVector.size(); i++) {
      Interval interval = (Interval) fVector.elementAt(i);
      int intervalStart = interval.start;
      int intervalStop = intervalStart + interval.fLength;
      // Spans that only touch count as overlapping: a stored span at 0 with length 5 ends at 5,
      // and a query at 5 with length 3 passes the second test, because 5 >= 5 and 5 < 8.
      if (((intervalStart >= start) && (intervalStart < stop)) ||
          ((intervalStop >= start) && (intervalStop < stop)) ||
          ((start >= intervalStart) && (start < intervalStop)) ||
          ((stop >= intervalStart) && (stop < intervalStop))) {
        return true;
      }
    }
    return false;
  }

  private class Interval {
    private int start = 0;
    private int fLength = 0;

    public Interval(int aStart, int aLength) {
      start = aStart;
      fLength = aLength;
    }

  }

}
