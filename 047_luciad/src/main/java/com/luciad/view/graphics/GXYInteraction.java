package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.gui.ILcdIcon;
import com.luciad.view.ILcdLayered;

import java.awt.Cursor;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * This interface provides the hooks necessary to implement
 * several strategies for interacting with a <code>GXYView</code>.
 *
 */
public interface GXYInteraction extends Serializable {

  public void startInteraction(ILcdGXYView aGXYView);

  public void terminateInteraction(ILcdGXYView aGXYView);

  public void viewRepaint(ILcdGXYView aGXYView);

  /**
   * Receives only the graphics, so any view state must be kept from startInteraction or
   * viewRepaint.
   */
  public void paint(Graphics aGraphics);

  /**
   * Returns the layered of this interaction, <code>null</code> by default.
   * @return the layered
   */
  default public ILcdLayered getLayered() {
    // Null by default. An interaction overrides this only when it is tied to a layered.
    return null;
  }

  public Cursor getCursor();

  /**
   * Returns a string representing the name of this interaction.
   *
   * @return the name of this interaction
   */
  public String getName();

  /**
   * Returns a short description for this interaction.
   *
   * @return A short description for this interaction.
   */
  public String getShortDescription();

  /**
   * Returns an icon which can be used to provide a graphical representation for this interaction.
   *
   * @return A graphical representation for this interaction.
   */
  public ILcdIcon getIcon();
}
