/*
 * Holds one painting status of a layer as three immutable values, and turns the message and
 * progress fraction into a short text.
 */
package com.luciad.internal.lucy.gui;

/**
 * The painting status of a layer, as a {@link LayerStatusSource} reports it: an id (0 while the
 * layer is still busy painting, for example while tiles are pending; 1 when it is done), a message
 * describing the state, and the fraction of the work that is done (between 0 and 1).
 */
public class PaintingStatus {

  private final int id;
  private final String message;
  private final double progress;

  public PaintingStatus(int aId, String aMessage, double aProgress) {
    id = aId;
    message = aMessage;
    progress = aProgress;
  }

  /**
   * @return 0 while the layer is busy, 1 when it is done
   */
  public int getId() {
    return id;
  }

  @Override
  public String toString() {
    // The fraction is scaled and rounded to a whole percent: message "Loading" with progress 0.456
    // gives 45.6, which rounds to "Loading (46%)".
    return message + " (" + Math.round(progress * 100) + "%)";
  }
}
