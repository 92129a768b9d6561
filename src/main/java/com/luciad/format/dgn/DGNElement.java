/*
 * Common view of decoded DGN shapes: the level and colour index taken from each element.
 */
package com.luciad.format.dgn;

/**
 * A graphic element of a DGN design file: its level and colour index (see
 * {@link TLcdDGNModelDescriptor#getColor(int)}).
 */
public interface DGNElement {

  int getLevel();

  int getColorIndex();
}
