/*
 * Static helpers that adjust existing Swing components in place: button margins, a "..." browse
 * button and a flat tool bar. A further helper finds the screen that shows a container. Every
 * method changes the component passed in and returns nothing, except the screen lookup.
 */
package com.luciad.internal.samples.common;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JToolBar;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;

/**
 * Helper methods that give components their common sizes and shapes.
 */
public class ComponentSizes {

  /**
   * One shared and mutable Insets; buttons only ever receive copies of it.
   */
  private static final Insets SQUARE_INSETS = new Insets(2, 2, 2, 2);

  protected ComponentSizes() {
  }

  /**
   * Makes the given button be square, as opposed to long-banana shaped: its margins are made
   * equal on all sides, instead of the wide left and right margins of the look and feel.
   *
   * @param aButton the button to adapt
   */
  public static void makeSquare(AbstractButton aButton) {
    makeSquare(aButton, SQUARE_INSETS);
  }

  /**
   * Makes the given button square, with the given margins around its content.
   *
   * @param aButton the button to adapt
   * @param aInsets the margins, normally equal on all sides
   */
  public static void makeSquare(AbstractButton aButton, Insets aInsets) {
    // A clone is set, so a later change to one button's margin object cannot alter the shared
    // insets or the margins of other buttons.
    aButton.setMargin((Insets) aInsets.clone());
  }

  /**
   * Turns the given button into a small square "..." button, as used next to a field to browse
   * for its value.
   *
   * @param aButton the button to adapt
   */
  public static void makeTripleDotButton(AbstractButton aButton) {
    aButton.setText("...");
    makeSquare(aButton);
  }

  /**
   * Makes the given tool bar flat: it cannot be dragged off, paints no border and no background,
   * so it blends into the panel that holds it.
   *
   * @param aToolBar the tool bar to adapt
   */
  public static void makeFlat(JToolBar aToolBar) {
    aToolBar.setFloatable(false);
    // With rollover on, the look and feel may draw the borders of tool bar buttons only while the
    // mouse is over them.
    aToolBar.setRollover(true);
    aToolBar.setBorder(BorderFactory.createEmptyBorder());
    aToolBar.setOpaque(false);
  }

  /**
   * Returns the screen that shows the given container, or the default screen when the container
   * is null or not shown.
   *
   * @param aContainer the container, may be null
   * @return the screen device
   */
  public static GraphicsDevice getScreenDevice(Container aContainer) {
    // A container with no graphics configuration yet, for example before it is shown, falls back
    // to the default screen, just like a null container.
    GraphicsConfiguration configuration = aContainer == null ? null : aContainer.getGraphicsConfiguration();
    if (configuration != null) {
      return configuration.getDevice();
    }
    return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
  }
}
