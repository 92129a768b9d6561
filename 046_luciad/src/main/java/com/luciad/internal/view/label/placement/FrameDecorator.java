/*
 * Wraps another decorator and draws fill rectangles, frames and framed halos from each HaloStyle
 * around what the wrapped one draws. The largest halo-frame-halo-padding extent among the halo
 * styles becomes a uniform padding. computeSize grows the wrapped size by that padding on every
 * side. paint draws each style's rectangle inset so that smaller ones nest inside larger ones,
 * then paints the wrapped content translated into the inner area. styleHash mixes halo properties
 * into the wrapped hash, but a zero wrapped hash stays zero.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.internal.view.atmosphere.RenderStates;
import com.luciad.internal.view.render.capture.AbstractPainter;
import com.luciad.util.HaloAlgorithm;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.HaloStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.List;

public class FrameDecorator extends BaseDecorator {

  /**
   * The wrapped decorator whose hash, size and painting this one extends in styleHash, computeSize
   * and paint.
   */
  private final BaseDecorator _delegate;

  public FrameDecorator(BaseDecorator aDelegate) {
    _delegate = aDelegate;
  }

  @Override
  public int styleHash(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aRef, double zoom) {
    int result = _delegate.styleHash(aLabel, aStyles, aRef, zoom);

    // skip drawing frame & halo when delegate skips, so that we don't draw disembodied frames around nothing
    if (result == 0) {
      return 0;
    }

    // Hash halo styles

    if (aStyles != null) {
      for (ALspStyle s : aStyles) {
        if (s instanceof HaloStyle) {
          HaloStyle ss = (HaloStyle) s;
          if (ss.isFilled()) {
            // Properties are mixed with the usual 31-multiplier scheme, and only those that change
            // what is drawn are included: the fill color only when filled, and the frame and halo
            // values only when a frame is drawn.
            result = 31 * result + ss.getFillColor().hashCode();
          }
          if (ss.getFrameWidth() > 0) {
            result = 31 * result + ss.getFrameColor().hashCode();
            result = 31 * result + ss.getHaloColor().hashCode();
            // Float widths enter the hash through their bit patterns.
            result = 31 * result + Float.floatToIntBits(ss.getHaloWidth());
            result = 31 * result + Float.floatToIntBits(ss.getFrameWidth());
          }
          if (ss.getPadding() > 0) {
            result = 31 * result + ss.getPadding();
          }
        }
      }
    }

    return result;
  }

  @Override
  public void computeSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aRef, double zoom, Dimension2D aSize) throws TLcdNoBoundsException {
    _delegate.computeSize(aLabel, aStyles, aRef, zoom, aSize);
    double width = aSize.getWidth();
    double height = aSize.getHeight();
    // A content size of zero width or height is reported as having no bounds instead of getting a
    // frame around empty space.
    if (width == 0 || height == 0) {
      throw TLcdNoBoundsException.zeroSize();
    }
    int maxPadding = maxPadding(aStyles);
    // Example: content of 40 by 20 with a max padding of 7 becomes 54 by 34.
    aSize.setSize(width + 2 * maxPadding, height + 2 * maxPadding);
  }

  /**
   * Returns the largest extent of any HaloStyle in the list, or 0 for a null list or one without
   * halo styles. The halo counts only when the frame width is positive. Example: frame 2, halo 1
   * and padding 3 give 1 + 2 + 1 + 3 = 7.
   */
  private int maxPadding(List<ALspStyle> aStyles) {
    int maxPadding = 0;
    if (aStyles != null) {
      for (ALspStyle s : aStyles) {
        if (s instanceof HaloStyle) {
          HaloStyle ss = (HaloStyle) s;
          // Widths are truncated to whole pixels before summing, so a frame width of 2.7 counts as
          // 2.
          int thisFrameWidth = (int) ss.getFrameWidth();
          int thisHaloWidth = thisFrameWidth > 0 ? (int) ss.getHaloWidth() : 0;
          int thisPadding = thisHaloWidth + thisFrameWidth + thisHaloWidth + ss.getPadding();
          maxPadding = Math.max(thisPadding, maxPadding);
        }
      }
    }
    return maxPadding;
  }

  @Override
  public void paint(TLspLabelID label, List<ALspStyle> aStyles, TLspContext aRef, int aWidth, int aHeight, int aClipWidth, int aClipHeight, double zoom, Graphics2D g) {
    // Computed once and shared by every style and by the content below, so all rectangles are
    // placed against the same outer padding.
    final int PADDING = maxPadding(aStyles);

    // Paint halo & frames

    if (aStyles != null) {
      for (ALspStyle s : aStyles) {
        if (s instanceof HaloStyle) {
          HaloStyle ss = (HaloStyle) s;
          int thisFrameWidth = (int) ss.getFrameWidth();
          int thisHaloWidth = thisFrameWidth > 0 ? (int) ss.getHaloWidth() : 0;

          // Distance in unzoomed pixels from the outer edge to this style's rectangle; the style
          // with the largest extent gets 0. Example: PADDING 7 and a style extent of 4 give inset
          // 3, so at zoom 2 the rectangle starts at 6 and is 12 pixels narrower than the clip.
          int inset = PADDING - (thisHaloWidth + thisFrameWidth + thisHaloWidth + ss.getPadding());

          int frameWidth = (int) (thisFrameWidth * zoom);
          int haloWidth = (int) (thisHaloWidth * zoom);

          int x1 = (int) (inset * zoom);
          int y1 = (int) (inset * zoom);
          // The clip size is already in zoomed pixels, so only the inset is scaled before it is
          // subtracted on both sides.
          int width = (int) Math.round(aClipWidth - 2 * inset * zoom);
          int height = (int) Math.round(aClipHeight - 2 * inset * zoom);

          if (ss.isFilled()) {
            g.setColor(ss.getFillColor());
            g.fillRect(x1, y1, width, height);
          }

          if (frameWidth > 0) {
            if (haloWidth > 0) {
              // With both a frame and a halo, drawing goes through FrameHaloPainter so that the
              // halo settings below apply around the frame it draws.
              AbstractPainter painter = new FrameHaloPainter(this, width, height, ss, frameWidth, haloWidth);

              AffineTransform saved = g.getTransform();
              // Shifting by the halo width leaves room for the halo at the top and left, and
              // drawFrame shrinks the rectangle by twice the halo width to leave the same room at
              // the bottom and right.
              g.translate(x1 + haloWidth, y1 + haloWidth);

              painter.setHaloAlgorithm(HaloAlgorithm.LABEL_FRAME);
              painter.setHaloThickness(haloWidth);
              painter.setHaloColor(ss.getHaloColor());
              painter.setContext(TLspPaintPass.getInstance(RenderStates.ALL_ALL, TLspPaintRepresentationState.REGULAR_LABEL));

              painter.paint(label, g);
              g.setTransform(saved);
            } else {
              AffineTransform saved = g.getTransform();

              g.translate(x1, y1);
              // Without a positive halo width the frame is drawn directly, with no halo painter.
              drawFrame(g, ss.getFrameColor(), frameWidth, haloWidth, width, height);
              g.setTransform(saved);
            }
          }
        }
      }
    }

    // Paint delegate

    int x1 = aWidth - 2 * PADDING;
    int y1 = aHeight - 2 * PADDING;
    if (x1 > 0 && y1 > 0) {
      int x = (int) (PADDING * zoom);
      int y = (int) (PADDING * zoom);
      int width = (int) Math.round(aClipWidth - 2 * PADDING * zoom);
      int height = (int) Math.round(aClipHeight - 2 * PADDING * zoom);

      if (width > 0 && height > 0) {
        AffineTransform saved = g.getTransform();

        g.translate(x, y);
        // The delegate paints with its origin at the inner corner, so it needs no knowledge of the
        // padding.
        _delegate.paint(label, aStyles, aRef, x1, y1, width, height, zoom, g);
        g.setTransform(saved);
      }
    }
  }

  /**
   * Strokes one rectangle whose outer edge starts at the origin and spans width and height less
   * twice the halo width. A BasicStroke is centered on its path, so the path is offset by half the
   * frame width and shortened by the full frame width. Example: width 50, halo 2 and frame 4 give
   * a path at 2,2 of width 42, whose stroke covers 0 to 46. The stroke is restored; the color
   * stays changed.
   */
  final void drawFrame(Graphics2D g, Color frameColor, int frameWidth, int haloWidth, int width, int height) {
    Stroke saved = g.getStroke();
    g.setColor(frameColor);
    g.setStroke(new BasicStroke(frameWidth));
    g.drawRect(frameWidth / 2, frameWidth / 2, width - (2 * haloWidth) - frameWidth, height - (2 * haloWidth) - frameWidth);
    g.setStroke(saved);
  }

}
