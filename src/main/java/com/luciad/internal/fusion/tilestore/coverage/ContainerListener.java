/*
 * Receives one callback per tile container event, plus the file length after opening and before
 * closing.
 */
package com.luciad.internal.fusion.tilestore.coverage;

/**
 * A listener for {@link TileContainer} events.
 *
 */
public interface ContainerListener {

  void opened();
  void put();
  void got();
  void deleted();
  void synced();
  void closed();

  void fileLengthAfterOpening(long aLength);
  void fileLengthBeforeClosing(long aLength);

}
