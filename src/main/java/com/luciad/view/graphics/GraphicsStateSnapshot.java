package com.luciad.view.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * This class saves the state of a Graphics object.  This can be restored
 * later by calling restore() on the saved snapshot.
 *
 */

class GraphicsStateSnapshot {

  /** Color of the graphics. */
  private final Color       color;

  /** Font of the graphics. */
  private final Font        font;

  /** Compositioner of the graphics. */
  private final GraphicsState state;

  /**
   * Constructs a new snapshot of the current state of the graphics object.
   * @param g the graphics to save.
   */
  public GraphicsStateSnapshot(Graphics g) {
    color = g.getColor();
    font = g.getFont();
    state = new GraphicsState();
    state.save(g);
  }

  /**
   * Restores the graphics object to the saved state.
   * @param g the graphics to reset to the saved configuration.
   */
  public void restore(Graphics g) {
    // Resets XOR mode, which the Graphics2D state does not cover, before restoring colour and
    // font.
    g.setPaintMode();
    if(color != null) g.setColor(color);
    if(font != null) g.setFont(font);
    state.restore(g);
  }
}
