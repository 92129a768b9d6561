package com.luciad.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Objects;

/**
 * Icon that wraps the given icon and adds some padding, and an optional frame and/or fill color.
 * <p>
 * To instantiate this icon, make use of the accompanying builder, {@link TLcdBoxIcon#newBuilder()}.
 */
public class TLcdBoxIcon implements ILcdAnchoredIcon {
  /**
   * Not final so that clone() can replace it with a copy of the wrapped icon; every other field is
   * fixed at construction.
   */
  private ILcdIcon fIcon;

  private final boolean fFrame;
  private final Color fFrameColor;
  private final int fFrameLineWidth;

  private final boolean fFilled;
  private final Color fFillColor;

  private final int fPadding;

  /**
   * Constructs a new TLcdBoxIcon
   * @param aIcon the icon to wrap
   * @param aFrameColor indicates the frame color
   * @param aPadding indicates the padding
   * @param aFrameLineWidth indicates the frame line width
   * @param aFillColor indicates the fill color
   * @param aFrame frame or not
   * @param aFilled filled or not
   */
  private TLcdBoxIcon(ILcdIcon aIcon, Color aFrameColor, int aPadding, int aFrameLineWidth, Color aFillColor, boolean aFrame, boolean aFilled) {
    fIcon = aIcon;
    fFrame = aFrame;
    fFrameColor = aFrameColor;
    fFrameLineWidth = aFrameLineWidth;
    fFilled = aFilled;
    fFillColor = aFillColor;
    fPadding = aPadding;
  }

  public int getFrameLineWidth() {
    return fFrameLineWidth;
  }

  /**
   * The frame takes up space only while it is drawn; with fFrame false, fFrameLineWidth has no
   * effect on size, painting or anchor.
   */
  private int getFrameInset() {
    return fFrame ? fFrameLineWidth : 0;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Fill and frame cover the full outer bounds, padding and frame included.
    int width = getIconWidth();
    int height = getIconHeight();
    if (isFilled()) {
      aGraphics.setColor(fFillColor);
      aGraphics.fillRect(aX, aY, width, height);
    }
    if (isFrame()) {
      // With a null frame color the frame keeps the graphics' current color, which is the fill
      // color when the icon is filled.
      if (fFrameColor != null) {
        aGraphics.setColor(fFrameColor);
      }
      // Each pass draws a 1-pixel outline one pixel further inward, so a line width of 3 gives
      // three nested outlines. drawRect covers width + 1 pixels, hence the - 1.
      for (int i = 0; i < getFrameInset(); i++) {
        aGraphics.drawRect(
            aX + i,
            aY + i,
            width - 1 - i * 2,
            height - 1 - i * 2
        );
      }
    }

    // The wrapped icon starts inside padding plus frame: padding 2 and frame width 1 put it 3
    // pixels in from aX and aY.
    int x = aX + fPadding + getFrameInset();
    int y = aY + fPadding + getFrameInset();
    // The finally undoes the translation even when the wrapped icon throws, so the caller's
    // graphics is left as it was.
    aGraphics.translate(x, y);
    try {
      fIcon.paintIcon(aComponent, aGraphics, 0, 0);
    } finally {
      aGraphics.translate(-x, -y);
    }
  }

  public Color getFillColor() {
    return fFillColor;
  }

  public boolean isFrame() {
    return fFrame;
  }

  public boolean isFilled() {
    return fFilled;
  }

  public int getPadding() {
    return fPadding;
  }

  @Override
  public int getIconWidth() {
    // Padding and frame are added on both sides: a 16-pixel icon with padding 2 and frame width 1
    // gives 16 + (2 + 1) * 2 = 22.
    return fIcon.getIconWidth() + (fPadding + getFrameInset()) * 2;
  }

  @Override
  public int getIconHeight() {
    return fIcon.getIconHeight() + (fPadding + getFrameInset()) * 2;
  }

  @Override
  public Object clone() {
    try {
      // The wrapped icon is cloned too so the copy does not share it; the remaining fields are
      // immutable and shared.
      TLcdBoxIcon clone = (TLcdBoxIcon) super.clone();
      if (fIcon != null) {
        clone.fIcon = (ILcdIcon) fIcon.clone();
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    // Exact class comparison keeps equals symmetric when subclasses are involved.
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdBoxIcon that = (TLcdBoxIcon) aO;

    return Objects.equals(fIcon, that.fIcon) &&
           fFrame == that.fFrame &&
           Objects.equals(fFrameColor, that.fFrameColor) &&
           fFrameLineWidth == that.fFrameLineWidth &&
           fFilled == that.fFilled &&
           Objects.equals(fFillColor, that.fFillColor) &&
           fPadding == that.fPadding;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields compared in equals.
    return Objects.hash(fIcon, fFrame, fFrameColor, fPadding, fFrameLineWidth, fFilled, fFillColor);
  }

  /**
   * Returns a new builder instance.
   *
   * @return a new builder.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Returns a new builder which contains all settings from this icon.
   *
   * @return a new builder initialized with this icon's settings.
   */
  public Builder asBuilder() {
    // The builder takes over the wrapped icon reference; it is not cloned.
    return newBuilder().copyFrom(this);
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Start with the base icon's anchor or center if the icon is not anchored
    if (fIcon instanceof ILcdAnchoredIcon) {
      ((ILcdAnchoredIcon) fIcon).anchorPointSFCT(aPointSFCT);
    } else {
      // A wrapped icon without an anchor is anchored at its center, e.g. 8,8 for a 16 x 16 icon,
      // before padding and frame are added.
      aPointSFCT.setLocation(fIcon.getIconWidth() / 2, fIcon.getIconHeight() / 2);
    }
    // Add padding and frame width.
    aPointSFCT.setLocation(aPointSFCT.getX() + getPadding() + getFrameInset(),
                           aPointSFCT.getY() + getPadding() + getFrameInset());
  }

  public ILcdIcon getIcon() {
    return fIcon;
  }

  @Override
  public String toString() {
    return "TLcdBoxIcon{" +
           "fIcon=[" + fIcon.getIconWidth() + ", " + fIcon.getIconHeight() + "]" +
           ", fFrame=" + fFrame +
           ", fFrameColor=" + fFrameColor +
           ", fFrameLineWidth=" + fFrameLineWidth +
           ", fFilled=" + fFilled +
           ", fFillColor=" + fFillColor +
           ", fPadding=" + fPadding +
           '}';
  }

  /**
   * Builder of the {@link TLcdBoxIcon}.
   * <p>
   * The builder has defaults for all the properties: Everything except the wrapped icon is set to
   * the defaults. See {@link com.luciad.gui.TLcdBoxIcon#newBuilder()} to use this builder
   */
  public static final class Builder {
    /**
     * The icon is the only property without a default; build() rejects a builder where it was
     * never set.
     */
    private ILcdIcon icon = null;
    private boolean frame = true;
    /**
     * Defaults give a frame in white with alpha 230, no fill, a 1-pixel line and padding 2.
     */
    private Color frameColor = new Color(255, 255, 255, 230);
    private int frameLineWidth = 1;
    private boolean filled = false;
    private Color fillColor = new Color(0, 0, 0, 230);
    private int padding = 2;

    /**
     * Sets the icon to wrap.
     *
     * @param aIcon the icon to wrap.
     *
     * @return this builder.
     *
     * @throws NullPointerException when the icon is {@code null}.
     */
    public Builder icon(ILcdIcon aIcon) {
      // Rejects null here, so build() can only fail because no icon was set.
      Objects.requireNonNull(aIcon);
      this.icon = aIcon;
      return this;
    }

    /**
     * Sets the color for the frame.
     * <p>White by default.</p>
     *
     * @param aFrameColor the frame color.
     *
     * @return this builder.
     */
    public Builder frameColor(Color aFrameColor) {
      this.frameColor = aFrameColor;
      return this;
    }

    /**
     * Sets the fill color.
     * <p>Black by default.</p>
     *
     * @param aFillColor the fill color.
     *
     * @return this builder.
     */
    public Builder fillColor(Color aFillColor) {
      this.fillColor = aFillColor;
      return this;
    }

    /**
     * {@code true} to set a frame over the content.
     *
     * @param aFramed {@code true} to draw a frame
     *
     * @return this builder.
     */
    public Builder frame(boolean aFramed) {
      this.frame = aFramed;
      return this;
    }

    /**
     * Sets the frame line width.
     * <p>Defaulted to 1</p>
     *
     * @param aLineWidth The line width
     *
     * @return this builder.
     */
    public Builder frameLineWidth(int aLineWidth) {
      this.frameLineWidth = aLineWidth;
      return this;
    }

    /**
     * {@code true} to fill the background behind the content.
     *
     * @param aFilled {@code true} to fill the background
     *
     * @return this builder.
     */
    public Builder filled(boolean aFilled) {
      this.filled = aFilled;
      return this;
    }

    /**
     * Sets the padding around the wrapped icon.
     * <p>Defaulted to 2</p>
     *
     * @param aPadding padding around the icon
     *
     * @return this builder.
     */
    public Builder padding(int aPadding) {
      // Only padding is range-checked; line width and colors are taken as given.
      if (aPadding < 0) {
        throw new IllegalArgumentException("Padding cannot be negative");
      }
      this.padding = aPadding;
      return this;
    }

    /**
     * Builds an instance of the icon.
     *
     * @throws IllegalStateException when no icon has been set.
     *
     * @return a new instance of {@link TLcdBoxIcon}
     */
    public TLcdBoxIcon build() {
      if (icon == null) {
        throw new IllegalStateException("Text content must be set");
      }
      return new TLcdBoxIcon(
          icon,
          frameColor,
          padding,
          frameLineWidth,
          fillColor,
          frame,
          filled
      );
    }

    /**
     * Copies the fields directly, bypassing the setter checks.
     */
    Builder copyFrom(TLcdBoxIcon aIcon) {
      icon = aIcon.fIcon;
      frame = aIcon.fFrame;
      frameColor = aIcon.fFrameColor;
      frameLineWidth = aIcon.fFrameLineWidth;
      filled = aIcon.fFilled;
      fillColor = aIcon.fFillColor;
      padding = aIcon.fPadding;
      return this;
    }
  }
}
