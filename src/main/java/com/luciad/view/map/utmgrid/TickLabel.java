/*
 * Holds a tick label's text, pixel position and level; compareTo orders by ascending level, and
 * level -1 marks major labels.
 */
package com.luciad.view.map.utmgrid;

/**
 * Tick Label.
 */
class TickLabel {
  int level;
  int position;
  String text;

  public TickLabel(int level, int position, String text) {
    this.level = level;
    this.position = position;
    this.text = text;
  }

  public int compareTo(Object obj) {
    int otherLevel = ((TickLabel) obj).level;
    return level < otherLevel ? -1 : (level > otherLevel ? +1 : 0);
  }
}
