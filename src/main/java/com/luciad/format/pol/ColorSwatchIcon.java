package com.luciad.format.pol;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.Vector;

import javax.swing.Icon;

/**
 * Icon used to display color swatches in the POL feature dialog.
 *
 */
class ColorSwatchIcon implements Icon {
  private Color color;
  private boolean customColor;
  /**
   * This flag is true while listeners are being notified and blocks nested notifications.
   */
  private boolean notifying = false;
  private Vector<ActionListener> listeners = new Vector<ActionListener>();

  /**
   * Returns the color displayed in this swatch.
   * @return the color displayed in this swatch.
   */
  public Color getColor() {
    return this.color;
  }

  /**
   * Sets the color for this swatch and notifies listeners.
   * @param c the color to set for this swatch
   */
  public void setColor(Color c) {
    this.color = c;
    fireActionEvent("Color changed");
  }

  /**
   * Returns a boolean flag indicating whether this swatch contains a custom (user-selected) color.
   * @return a boolean flag indicating whether this swatch contains a custom (user-selected) color.
   */
  public boolean isCustomColor() {
    return this.customColor;
  }

  /**
   * Sets a flag indicating whether this swatch contains a custom (user-selected) color.
   * @param custom flag indicating whether this swatch contains a custom (user-selected) color
   */
  public void setCustomColor(boolean custom) {
    this.customColor = custom;
    fireActionEvent("set Color changed");
  }

  /**
   * Adds an ActionListener to this object.
   * @param l the ActionListener to add
   */
  public void addActionListener(ActionListener l) {
    listeners.addElement(l);
  }

  /**
   * Informs all listeners about the color change, using the provided string as action command.
   * @param actionCommand the action command to be included in the ActionEvent
   */
  private void fireActionEvent(String actionCommand) {
    // Prevent cyclic event firing
    if (!this.notifying) {
      // Events raised while listeners run are dropped, not queued. For example, setCustomColor
      // called from inside a listener notifies no one.
      this.notifying = true;
      ActionEvent ev = null;
      for (Object listener : listeners) {
        // A single event is shared by all listeners, and none is created when there are no
        // listeners.
        if (ev == null) {
          ev = new ActionEvent(this, ActionEvent.ACTION_FIRST, actionCommand);
        }
        ((ActionListener) listener).actionPerformed(ev);
      }
      this.notifying = false;
    }
  }

  /**
   * Returns the width of this icon.
   * @return the width of this icon
   */
  public int getIconWidth() {
    // The swatch is a fixed 21 by 21 square; paintIcon fills exactly this area.
    return 21;
  }

  /**
   * Returns the height of this icon.
   * @return the height of this icon
   */
  public int getIconHeight() {
    return 21;
  }

  /**
   * Draws the icon, with the text "set" on top if this is a custom color swatch.
   * @param c      the Component to draw on
   * @param g      the Graphics object to use to draw the icon
   * @param x      the x position at which to draw the icon (ignored)
   * @param y      the y position at which to draw the icon (ignored)
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(this.color);
    g.fillRect(0, 0, getIconWidth(), getIconHeight());
    if (this.customColor) {
      int l = 0;
      // This counts the channels above 128. Two or more bright channels give black text, otherwise
      // white: (200, 200, 50) gives black and (200, 50, 50) gives white.
      if (color.getRed() > 128) {
        l += 1;
      }
      if (color.getBlue() > 128) {
        l += 1;
      }
      if (color.getGreen() > 128) {
        l += 1;
      }
      if (l >= 2) {
        g.setColor(Color.black);
      } else {
        g.setColor(Color.white);
      }
      String s = "set";
      int w = g.getFontMetrics().stringWidth(s);
      // This scales "set" to span the icon width. For example, text 14 pixels wide gives a factor
      // of 21 / 14 = 1.5.
      float factor = (float) (getIconWidth()) / w;
      Font font = g.getFont();
      g.setFont(font.deriveFont(AffineTransform.getScaleInstance(factor, factor)));
      // The baseline is the bottom edge of the swatch.
      g.drawString(s, 0, getIconHeight());
      // The original font is restored, so the caller's Graphics is not left with the scaled font.
      g.setFont(font);
    }
  }

  /**
   * Creates a ColorSwatchIcon with the given parameters.
   *
   * @param aColor the default color of the swatch.
   * @param customColor <code>true</code> to indicate that this swatch contains a custom color, <code>false</code> otherwise.
   */
  public ColorSwatchIcon(Color aColor, boolean customColor) {
    // The constructor sets fields directly and fires no events.
    this.color = aColor;
    this.customColor = customColor;
  }

}
