package com.luciad.internal.reference.format;

/**
 * One WKT entry, either an object or a scalar value, with its offset in the parsed text.
 */
abstract class WktNode {
  /**
   * Start index of this node's token in the parsed text, reported in parse errors.
   */
  private final int offset;

  WktNode(int offset) {
    this.offset = offset;
  }

  public int getOffset() {
    return offset;
  }
}
