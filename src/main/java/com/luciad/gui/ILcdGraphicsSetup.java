package com.luciad.gui;

import java.awt.Graphics;

/**
 * Interface for components used in the GUI that need to provide a
 * temporary modification of the graphics context while being painted.
 * <p/>
 * Its setupGraphics method will be called just before a component that
 * implements this interface is painted.
 */
public interface ILcdGraphicsSetup {
  /**
   * Modifies the given graphics context before the component is painted.
   */
  public void setupGraphics( Graphics aGraphics );
}
