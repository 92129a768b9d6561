/*
 * Renders a text label with an optional halo, fill, frame and outline into a cached image, then
 * paints that image with an opacity and a color tint. Setters of anything that affects the layout
 * or drawing call invalidate, which drops the cached size and marks the image as stale. Tint and
 * opacity are applied only while painting, so changing them does not invalidate anything. During
 * painting, getSize feeds getBackingImage, which calls drawLabel to redraw into the reused image
 * when it is marked stale.
 */
package com.luciad.internal.view.grid.cache;

import com.luciad.internal.view.DeviceScale;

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
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

public class HaloLabel {

  private final Graphics2D measureGraphics;
  private final TextAlignment alignment;
  private int haloWidth;
  private Color haloColor;
  private Color textColor;
  private Color tintColor;
  private float opacity;
  private Font font;
  private String text;
  private Dimension cachedSize;
  private boolean imageValid;
  private BufferedImage cachedImage;
  private boolean filled;
  private Color fillColor;
  private Color frameColor;
  private int frameWidth;
  private Color outlineColor;
  private int outlineWidth;
  private int padding;

  public HaloLabel(TextAlignment alignment) {
    this.text = "";
    this.imageValid = true;
    this.haloWidth = 1;
    this.haloColor = Color.black;
    this.textColor = Color.white;
    this.tintColor = Color.white;
    this.opacity = 1.0F;
    this.font = Font.decode("Default-PLAIN-12");
    // A 1×1 image's graphics is used only to get font metrics in computeSize, so sizing needs no
    // on-screen graphics.
    this.measureGraphics = (Graphics2D) (new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics());
    this.alignment = alignment;
  }

  public void setTextColor(Color color) {
    Color oldColor = this.textColor;
    this.textColor = color;
    this.invalidate(oldColor, this.textColor);
  }

  public void setHaloColor(Color color) {
    Color oldColor = this.haloColor;
    this.haloColor = color;
    this.invalidate(oldColor, this.haloColor);
  }

  /**
   * The width is truncated to an int, so 2.7 becomes 2, and a change from 2.0 to 2.7 does not
   * invalidate anything.
   */
  public void setHaloWidth(float haloWidth) {
    int oldWidth = this.haloWidth;
    this.haloWidth = (int) haloWidth;
    this.invalidate(oldWidth, this.haloWidth);
  }

  public void setTintColor(Color color) {
    this.tintColor = color;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  public void setText(String text) {
    String oldText = this.text;
    this.text = text;
    this.invalidate(oldText, this.text);
  }

  public void setFont(Font font) {
    Font oldFont = this.font;
    this.font = font;
    this.invalidate(oldFont, this.font);
  }

  public void setFilled(boolean filled) {
    boolean oldFilled = this.filled;
    this.filled = filled;
    this.invalidate(oldFilled, this.filled);
  }

  public void setFillColor(Color fillColor) {
    Color oldColor = this.fillColor;
    this.fillColor = fillColor;
    this.invalidate(oldColor, this.fillColor);
  }

  public void setFrameColor(Color frameColor) {
    Color oldColor = this.frameColor;
    this.frameColor = frameColor;
    this.invalidate(oldColor, this.frameColor);
  }

  public void setFrameWidth(float borderWidth) {
    int oldWidth = this.frameWidth;
    this.frameWidth = (int) borderWidth;
    this.invalidate(oldWidth, this.frameWidth);
  }

  public void setOutlineColor(Color outlineColor) {
    Color oldColor = this.outlineColor;
    this.outlineColor = outlineColor;
    this.invalidate(oldColor, this.outlineColor);
  }

  public void setOutlineWidth(float outlineWidth) {
    int oldWidth = this.outlineWidth;
    this.outlineWidth = (int) outlineWidth;
    this.invalidate(oldWidth, this.outlineWidth);
  }

  public void setPadding(int padding) {
    int oldPadding = this.padding;
    this.padding = padding;
    this.invalidate(oldPadding, this.padding);
  }

  private void invalidate(Object oldValue, Object newValue) {
    // Primitive values arrive boxed, so equal numbers or booleans compare equal through equals and
    // trigger no redraw; reference equality also covers two nulls.
    if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue))) {
      this.cachedSize = null;
      this.imageValid = false;
    }

  }

  public void paint(Graphics g) {
    Dimension size = this.getSize();
    int w = size.width;
    int h = size.height;
    // The backing image is sized in device pixels, and the scale below maps it back to logical
    // units when drawing.
    double scale = DeviceScale.getScale(g);
    BufferedImage img = this.getBackingImage(w, h, scale);
    if (img == null) {
      return;
    }

    Graphics2D g2d = (Graphics2D) g;
    Composite oldComposite = g2d.getComposite();
    int rule = AlphaComposite.SRC_OVER;
    float newAlpha = this.opacity;
    AlphaComposite newComposite = AlphaComposite.getInstance(rule, newAlpha);
    g2d.setComposite(newComposite);

    ColorTintFilter filter = new ColorTintFilter(this.tintColor);
    ImageProducer srcProd = img.getSource();
    ImageProducer prod = new FilteredImageSource(srcProd, filter);
    Image tinted = Toolkit.getDefaultToolkit().createImage(prod);

    AffineTransform oldTransform = g2d.getTransform();
    // Shrinks by the device scale so the pixel-sized image covers the logical label size, for
    // example an 82×50 image at scale 2 covers 41×25.
    g2d.scale(1 / scale, 1 / scale);
    g2d.drawImage(tinted, 0, 0, null);
    g2d.setTransform(oldTransform);
    g2d.setComposite(oldComposite);
  }

  public Dimension getSize() {
    if (this.cachedSize == null) {
      this.cachedSize = this.computeSize();
    }

    return this.cachedSize;
  }

  public Dimension computeSize() {
    this.measureGraphics.setFont(this.font);
    FontMetrics metrics = this.measureGraphics.getFontMetrics();
    double textWidthD = Math.max(0, metrics.stringWidth(this.text));
    double textHeightD = metrics.getLeading() + metrics.getHeight();
    // A frame takes up its own width plus the outline on both of its sides; without a frame the
    // outline adds nothing.
    int frameContrib = this.frameWidth == 0 ? 0 : this.frameWidth + 2 * this.outlineWidth;
    // With text width 30, haloWidth 1, frameWidth 2, outlineWidth 1 and padding 0, the frame share
    // is 4 and the width is 30 + 2 + 8 + 0 + 1 = 41.
    int width = (int) textWidthD + 2 * this.haloWidth + 2 * frameContrib + 2 * this.padding + 1;
    int height = (int) textHeightD + 2 * this.haloWidth + 2 * frameContrib + 2 * this.padding;
    return new Dimension(width, height);
  }

  private BufferedImage getBackingImage(int cw, int ch, double scale) {
    if (this.imageValid) {
      return this.cachedImage;
    } else {
      int w = (int) (cw * scale);
      int h = (int) (ch * scale);
      // A zero pixel size, as with empty text in a tiny font or a small scale, yields null, and
      // paint then draws nothing.
      if (w != 0 && h != 0) {
        // The image is reused when its pixel size still matches, and replaced only when the size
        // or scale changes.
        if (this.cachedImage == null) {
          this.cachedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        } else if (this.cachedImage.getWidth() != w || this.cachedImage.getHeight() != h) {
          this.cachedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        }

        this.drawLabel(this.cachedImage, scale);
        return this.cachedImage;
      } else {
        return null;
      }
    }
  }

  private void drawLabel(BufferedImage image, double scale) {
    // Converts back to logical units, and the scale set on the graphics makes all later drawing
    // map onto device pixels.
    int w = (int) (image.getWidth() / scale);
    int h = (int) (image.getHeight() / scale);

    Graphics2D g = (Graphics2D) image.getGraphics();
    g.scale(scale, scale);
    Composite oldComposite = g.getComposite();
    // The image may be reused, so it is wiped to full transparency first; normal SRC_OVER painting
    // could not erase old pixels.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0F));
    g.fillRect(0, 0, w, h);
    g.setComposite(oldComposite);

    g.setFont(this.font);

    int frameWidth = this.frameWidth == 0 ? 0 : this.frameWidth + 2 * this.outlineWidth;

    if (this.filled) {
      g.setColor(this.fillColor);
      // The fill is inset by the frame share so it stays inside the frame.
      g.fillRect(frameWidth, frameWidth, w - 2 * frameWidth, h - 2 * frameWidth);
    }

    if (this.frameWidth > 0) {
      if (this.outlineWidth > 0) {
        g.setColor(this.outlineColor);
        // Redraws every frame ring shifted by each offset in a (2·outlineWidth+1)² square except
        // the center, which smears the outline color around the frame; the frame color is then
        // drawn unshifted on top of it.
        for (int i = -this.outlineWidth; i <= this.outlineWidth; ++i) {
          for (int j = -this.outlineWidth; j <= this.outlineWidth; ++j) {
            if (i != 0 || j != 0) {
              for (int k = 0; k < this.frameWidth; ++k) {
                g.drawRect(this.outlineWidth + k + i, this.outlineWidth + k + j, w - 2 * k - 2 * this.outlineWidth - 1, h - 2 * k - 2 * this.outlineWidth - 1);
              }
            }
          }
        }
      }

      g.setColor(this.frameColor);
      for (int k = 0; k < this.frameWidth; ++k) {
        g.drawRect(this.outlineWidth + k, this.outlineWidth + k, w - 2 * k - 2 * this.outlineWidth - 1, h - 2 * k - 2 * this.outlineWidth - 1);
      }
    }

    Object oldHints = g.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
    if (oldHints == null) {
      oldHints = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    }

    try {
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      g.setFont(this.font);

      FontMetrics metrics = g.getFontMetrics();
      int tw = metrics.stringWidth(this.text);
      int tx;
      if (this.alignment == TextAlignment.CENTER) {
        // Centers by halves; right and left alignment keep one pixel plus the padding from the
        // edge.
        tx = w / 2 - tw / 2;
      } else if (this.alignment == TextAlignment.RIGHT) {
        tx = w - tw - 1 - this.padding;
      } else {
        tx = 1 + this.padding;
      }

      int th = metrics.getAscent() + metrics.getDescent();
      // Places the baseline so the ascent plus descent block is centered vertically in the logical
      // height.
      int ty = (h - th) / 2 + metrics.getAscent();

      if (this.haloWidth > 0) {
        g.setColor(this.haloColor);
        // Draws the text at every offset within haloWidth except the center, for example 8 copies
        // for width 1, which forms the halo; the text itself is drawn last so it stays on top.
        for (int i = -this.haloWidth; i <= this.haloWidth; ++i) {
          for (int j = -this.haloWidth; j <= this.haloWidth; ++j) {
            if (i != 0 || j != 0) {
              g.drawString(this.text, tx + i, ty + j);
            }
          }
        }
      }

      g.setColor(this.textColor);
      g.drawString(this.text, tx, ty);
    } finally {
      // Restores the previous anti-aliasing hint even if drawing throws, using the default hint
      // when none was set.
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHints);
    }

    g.dispose();
  }
}
