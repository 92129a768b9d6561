package com.luciad.gui;

import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * <p>Java Bean class that implements the <code>ILcdIcon</code> interface and supports
 * the creation of an icon that displays a message. </p>
 *
 * @see ILcdIcon
 */
public class TLcdMessageIcon implements ILcdIcon {

  /**
   * Set through the constructor only; no setter changes the message later.
   */
  private String fMessage;
  private int fWidth = 180;
  private int fHeight = 70;
  private Color background = SystemColor.control;
  private Color foreground = SystemColor.controlText;
  private Font font = new Font("dialog", Font.BOLD, 12);

  private boolean antiAliasing = false;

  /**
   * Construct an empty message icon.
   */
  public TLcdMessageIcon() {
    // Delegates so that an empty string, not null, is the default message.
    this("");
  }

  /**
   * Constructs a message icon that displays the given message.
   */
  public TLcdMessageIcon(String aMessage) {
    fMessage = aMessage;
  }

  public void setBackground(Color aColor) {
    background = aColor;
  }

  public java.awt.Color getForeground() {
    return foreground;
  }

  public void setForeground(Color aColor) {
    foreground = aColor;
  }

  public java.awt.Font getFont() {
    return font;
  }

  public void setFont(Font aFont) {
    font = aFont;
  }

  public int getWidth() {
    return fWidth;
  }

  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  public int getHeight() {
    return fHeight;
  }

  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  public java.awt.Color getBackground() {
    return background;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }


  /**
   * Paint the icon at a given position in a given graphics context.
   *
   * @param c Component that uses the graphics context.
   * @param g Graphics context in which the painting is done.
   * @param x x-position to place the icon.
   * @param y y-position to place the icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {

    //enable antialasing if required
    Object previous = TLinGXYPainterUtil.setAntiAliasing(g, antiAliasing);

    //draw the background
    g.setColor(background);
    // Fills the configured size; the icon does not shrink to fit the message text.
    g.fillRect(x, y, getIconWidth(), getIconHeight());

    //draw a 3D border
    g.setColor(foreground);
    // The frame is drawn over the filled background, so it has to come after fillRect.
    TLcdAWTUtil.drawUnReliefFrame(g, x, y, getIconWidth(), getIconHeight());

    // draw the message.
    g.setFont(font);
    g.setColor(foreground);
    // Text is drawn last so that it stays on top of the background and the frame.
    TLcdAWTUtil.drawString(fMessage, 1, g, x, y, getIconWidth(), getIconHeight());

    //set antialasing to former state
    TLinGXYPainterUtil.unSetAntiAliasing(g, previous);
  }

  /**
   * Returns the width of the icon. This is the intended width for the icon (the result of
   * the paintIcon method may be narrower than the proposed width).
   *
   * @return width of this icon.
   */
  public int getIconWidth() {
    return fWidth;
  }

  /**
   * Returns the height of the icon. This is the intended height for the
   * icon (the result of the paintIcon method may be narrower than the proposed height).
   * This method doesn't ensure that the icon  ( text height + the width of the border ).
   *
   * @return height of this icon.
   */
  public int getIconHeight() {
    return fHeight;
  }

  /**
   * Returns a new, empty message icon.
   */
  public Object clone() {
    // The clone does not carry over the message, colors, font, size or anti-aliasing; it matches a
    // newly built icon.
    return new TLcdMessageIcon();
  }
}
