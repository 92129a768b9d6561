/*
 * Delegates to the first of its lookups that accepts the text. It remembers that lookup between
 * calls, so later text of the same kind is checked against it first.
 */
package com.luciad.internal.format2;

import com.luciad.shape.ILcdPoint;

import java.util.List;

class CompositeParser implements ShapeLookup {

  private List<ShapeLookup> parsers;
  private ShapeLookup lastParser;

  /**
   * Constructor.
   *
   * @param parsers a list of parsers to be considered
   */
  public CompositeParser(List<ShapeLookup> parsers) {
    this.parsers = parsers;
  }

  @Override
  public boolean hasShape(String text) {
    // A remembered lookup that still accepts the text wins even over earlier list entries.
    // Otherwise the memory is cleared and the list is scanned in order.
    if (lastParser != null && lastParser.hasShape(text)) {
      return true;
    }
    lastParser = null;
    for (ShapeLookup parser : parsers) {
      if (parser.hasShape(text)) {
        lastParser = parser;
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdPoint getShape(String text) {
    // Repeats the same selection, so getShape also works without a prior hasShape call.
    if (lastParser != null && lastParser.hasShape(text)) {
      return lastParser.getShape(text);
    }
    lastParser = null;
    for (ShapeLookup parser : parsers) {
      if (parser.hasShape(text)) {
        lastParser = parser;
        return parser.getShape(text);
      }
    }
    return null;
  }
}
