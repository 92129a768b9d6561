/*
 * Renders a text label into an offscreen ARGB image and copies that image onto a target graphics.
 * Setters that affect the drawn pixels compare the old and new values and, on a change, drop the
 * cached size and mark the image for re-rendering. Modulation color and opacity are applied at
 * each paint instead, as a per-channel tint filter and an alpha composite. Painting measures the
 * size from font metrics, halo, frame and padding, then renders fill, frame halo, frame, text halo
 * and text into the image in that order.
 */
package com.luciad.internal.view.map.grid;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Label used to draw grid labels. It draws text with one arbitrary color (the text color), surrounded by a halo
 * in another arbitrary color (the halo color), optionally with a fill and a frame.
 */
public class TLinGridOverlayLabel {
  public enum Alignment {
    LEFT,
    RIGHT,
    CENTER
  }

  private final Alignment alignment;
  //buffer graphics for calculating the text bounds
  private final Graphics2D metricsGraphics = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics();

  /** Thickness of the halo. 0 means no halo is drawn. */
  private int haloThickness = 1;
  /** Color used to draw the halo. */
  private Color haloColor = Color.black;
  /** Color used to draw the text. */
  private Color textColor = Color.white;

  /**
   * Multiplies each color channel of the rendered image at paint time; white leaves the image
   * unchanged.
   */
  private Color modulationColor = Color.white;
  /**
   * Alpha of the composite set in paint; that composite stays set on the caller's graphics after
   * paint returns.
   */
  private float opacity = 1;

  private Font font = Font.decode("Default-PLAIN-12");

  /** The label text. */
  private String fText = "";
  /**
   * Starts true with no buffer, so paint draws nothing until some setter changes a value.
   */
  private boolean bufferValid = true;
  private BufferedImage buffer;
  private boolean fillEnabled;
  private Color fillColor;
  private Color frameColor;
  private int frameThickness;
  private Color frameHaloColor;
  private int frameHaloThickness;
  private int padding;
  /**
   * Cached result of calculateDimension, cleared by invalidateOnChange.
   */
  private Dimension size;

  public TLinGridOverlayLabel(Alignment aAlignment) {
    alignment = aAlignment;
  }

  public void setTextColor(Color aColor) {
    Color oldColor = textColor;
    textColor = aColor;
    invalidateOnChange(oldColor, textColor);
  }

  public void setHaloColor(Color aColor) {
    Color oldColor = haloColor;
    haloColor = aColor;
    invalidateOnChange(oldColor, haloColor);
  }

  public void setHaloThickness(float aHaloThickness) {
    int oldThickness = haloThickness;
    // The cast truncates, so a thickness of 1.9 becomes 1.
    haloThickness = (int) aHaloThickness;
    invalidateOnChange(oldThickness, haloThickness);
  }

  public void setModulationColor(Color aColor) {
    // no invalidate here because applied in paint
    modulationColor = aColor;
  }

  public void setOpacity(float aOpacity) {
    opacity = aOpacity;
  }

  public void setText(String aText) {
    String oldText = fText;
    fText = aText;
    invalidateOnChange(oldText, fText);
  }

  public void setFont(Font aFont) {
    Font oldFont = font;
    font = aFont;
    invalidateOnChange(oldFont, font);
  }

  public void setFillEnabled(boolean aFillEnabled) {
    boolean oldFillEnabled = fillEnabled;
    fillEnabled = aFillEnabled;
    invalidateOnChange(oldFillEnabled, fillEnabled);
  }

  public void setFillColor(Color aFillColor) {
    Color oldColor = fillColor;
    fillColor = aFillColor;
    invalidateOnChange(oldColor, fillColor);
  }

  public void setFrameColor(Color aFrameColor) {
    Color oldColor = frameColor;
    frameColor = aFrameColor;
    invalidateOnChange(oldColor, frameColor);
  }

  public void setFrameThickness(float aFrameThickness) {
    int oldThickness = frameThickness;
    frameThickness = (int) aFrameThickness;
    invalidateOnChange(oldThickness, frameThickness);
  }

  public void setFrameHaloColor(Color aFrameHaloColor) {
    Color oldColor = frameHaloColor;
    frameHaloColor = aFrameHaloColor;
    invalidateOnChange(oldColor, frameHaloColor);
  }

  public void setFrameHaloThickness(float aFrameHaloThickness) {
    int oldThickness = frameHaloThickness;
    frameHaloThickness = (int) aFrameHaloThickness;
    invalidateOnChange(oldThickness, frameHaloThickness);
  }

  public void setPadding(int aPadding) {
    int oldPadding = padding;
    padding = aPadding;
    invalidateOnChange(oldPadding, padding);
  }

  private void invalidateOnChange(Object aOldValue, Object aNewValue) {
    // Checks identity first, then equals, so equal boxed numbers or equal strings cause no
    // invalidation, while a change to or from null does.
    if ((aOldValue != aNewValue) && ((aOldValue == null) || !aOldValue.equals(aNewValue))) {
      size = null;
      bufferValid = false;
    }
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    int width = size.width;
    int height = size.height;
    BufferedImage bufferedImage = obtainBuffer(width, height);
    if (bufferedImage == null) {
      return;
    }

    Graphics2D g2d = (Graphics2D) g;
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));

    // create a tint-filtered buffer image
    FilteredImageSource filteredSrc = new FilteredImageSource(bufferedImage.getSource(), new TintFilter(modulationColor));
    // The tint goes onto a new image built from the buffer at each paint, so a modulation change
    // needs no re-render.
    Image image = Toolkit.getDefaultToolkit().createImage(filteredSrc);
    g2d.drawImage(image, 0, 0, null);
  }

  public Dimension getSize() {
    if (size == null) {
      size = calculateDimension();
    }
    return size;
  }

  public Dimension calculateDimension() {
    metricsGraphics.setFont(font);
    FontMetrics fm = metricsGraphics.getFontMetrics();
    double maxLabelWidth = Math.max(0, fm.stringWidth(fText));
    double labelHeight = fm.getLeading() + fm.getHeight();
    // A frame halo counts only when the frame thickness is nonzero, matching the frame size used
    // in renderLabel.
    int frameWidth = frameThickness == 0 ? 0 : frameThickness + 2 * frameHaloThickness;
    // Example: text width 50, halo 1, no frame and no padding give 50 + 2 + 1 = 53; a frame of 2
    // with a frame halo of 1 counts 4 per side and adds 8 more.
    int width = (int) maxLabelWidth + 2 * haloThickness + 2 * frameWidth + 2 * padding + 1;
    int height = (int) labelHeight + 2 * haloThickness + 2 * frameWidth + 2 * padding;
    return new Dimension(width, height);
  }

  private BufferedImage obtainBuffer(int aWidth, int aHeight) {
    if (bufferValid) {
      return buffer;
    }

    // nothing to draw for an empty size
    if ((aWidth == 0) || (aHeight == 0)) {
      return null;
    }

    // A new image is made only when none exists or the size changed; otherwise the old image is
    // cleared and redrawn by renderLabel.
    if (buffer == null) {
      buffer = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    } else if (buffer.getWidth() != aWidth || buffer.getHeight() != aHeight) {
      buffer = new BufferedImage(aWidth, aHeight, BufferedImage.TYPE_INT_ARGB);
    }

    renderLabel(buffer);
    return buffer;
  }

  private void renderLabel(BufferedImage aImage) {
    int width = aImage.getWidth();
    int height = aImage.getHeight();

    Graphics2D g2d = (Graphics2D) aImage.getGraphics();

    //clear this area
    Composite composite = g2d.getComposite();
    // CLEAR sets every pixel to full transparency, which a reused buffer needs, since drawing with
    // the normal composite would only paint over old content.
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0F));
    g2d.fillRect(0, 0, aImage.getWidth(), aImage.getHeight());
    g2d.setComposite(composite);

    g2d.setFont(font);

    int frameSize = frameThickness == 0 ? 0 : frameThickness + 2 * frameHaloThickness;
    if (fillEnabled) {
      g2d.setColor(fillColor);
      // The fill lies inside the frame area, inset by the frame size on each side.
      g2d.fillRect(frameSize, frameSize, width - 2 * frameSize, height - 2 * frameSize);
    }

    if (frameThickness > 0) {
      if (frameHaloThickness > 0) {
        g2d.setColor(frameHaloColor);
        // Each frame ring is redrawn at every nonzero offset within the frame halo square, which
        // thickens it into a halo that the frame then covers.
        for (int deltaX = -frameHaloThickness; deltaX <= frameHaloThickness; deltaX++) {
          for (int deltaY = -frameHaloThickness; deltaY <= frameHaloThickness; deltaY++) {
            if ((deltaX != 0) || (deltaY != 0)) {
              for (int i = 0; i < frameThickness; i++) {
                g2d.drawRect(
                    frameHaloThickness + i + deltaX,
                    frameHaloThickness + i + deltaY,
                    width - 2 * i - 2 * frameHaloThickness - 1,
                    height - 2 * i - 2 * frameHaloThickness - 1);
              }
            }
          }
        }
      }
      g2d.setColor(frameColor);
      // Ring i is inset by i pixels; width and height are one less because drawRect covers one
      // extra pixel on the right and bottom.
      for (int i = 0; i < frameThickness; i++) {
        g2d.drawRect(
            frameHaloThickness + i,
            frameHaloThickness + i,
            width - 2 * i - 2 * frameHaloThickness - 1,
            height - 2 * i - 2 * frameHaloThickness - 1);
      }
    }

    Object oldAntiAliasing = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    // A null hint is replaced with the default value so a definite value is restored in the
    // finally block.
    if (oldAntiAliasing == null) {
      oldAntiAliasing = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    }
    try {

      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setFont(font);
      FontMetrics fontM = g2d.getFontMetrics();
      int textWidth = fontM.stringWidth(fText);
      int textX;
      if (alignment == Alignment.CENTER) {
        // Example: an image 53 wide and text 50 wide give textX = 26 - 25 = 1.
        textX = (width / 2) - (textWidth / 2);
      } else if (alignment == Alignment.RIGHT) {
        // Right and left alignment keep one pixel plus the padding from the edge.
        textX = width - textWidth - 1 - padding;
      } else {
        textX = 1 + padding;
      }
      int fontHeight = fontM.getAscent() + fontM.getDescent();
      // Centers the ascent-plus-descent box vertically and then moves to the baseline: height 17,
      // ascent 12 and descent 3 give (17 - 15) / 2 + 12 = 13.
      int textY = ((height - fontHeight) / 2) + fontM.getAscent();

      // draw halo first
      if (haloThickness > 0) {
        g2d.setColor(haloColor);
        // Draws the text at every offset in the halo square except the center; a thickness of 1
        // means 8 draws and a thickness of 2 means 24.
        for (int deltaX = -haloThickness; deltaX <= haloThickness; deltaX++) {
          for (int deltaY = -haloThickness; deltaY <= haloThickness; deltaY++) {
            if ((deltaX != 0) || (deltaY != 0)) {
              g2d.drawString(fText, textX + deltaX, textY + deltaY);
            }
          }
        }
      }
      //draw the text
      g2d.setColor(textColor);
      g2d.drawString(fText, textX, textY);

    } finally {
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldAntiAliasing);
    }

    // Disposes only the graphics made for this render; the image stays in use as the buffer.
    g2d.dispose();
  }

  /**
   * Scales each RGB channel by the matching channel of the tint color divided by 255 and leaves
   * alpha unchanged.
   */
  private static class TintFilter extends RGBImageFilter {

    private final float redScale;
    private final float greenScale;
    private final float blueScale;

    public TintFilter(Color aColor) {
      int rgb = aColor.getRGB();
      // Example: tint (255, 128, 0) gives scales 1, about 0.502 and 0, so a gray pixel of 200
      // becomes (200, 100, 0) after truncation.
      redScale = ((rgb >> 16) & 0xFF) / 255.0f;
      greenScale = ((rgb >> 8) & 0xFF) / 255.0f;
      blueScale = (rgb & 0xFF) / 255.0f;
    }

    @Override
    public int filterRGB(int x, int y, int argb) {
      int alpha = (argb >> 24) & 0xFF;
      int r = (argb >> 16) & 0xFF;
      int g = (argb >> 8) & 0xFF;
      int b = argb & 0xFF;

      r = scaleComponent(r, redScale);
      g = scaleComponent(g, greenScale);
      b = scaleComponent(b, blueScale);

      // The channels sit in separate bytes, so adding them gives the same bits as OR-ing them.
      return (alpha << 24) + (r << 16) + (g << 8) + b;
    }

    private int scaleComponent(int colorComponent, float multiplier) {
      colorComponent = (int) (colorComponent * multiplier);
      if (colorComponent < 0) {
        colorComponent = 0;
      } else if (colorComponent > 255) {
        colorComponent = 255;
      }
      return colorComponent;
    }
  }

}
