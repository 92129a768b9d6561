/*
 * Sizes, hashes and paints a label as a single icon. A label without an icon style gets hash 0 and
 * no painting, and its size is left untouched. When zoom is above 1, computeSize reserves a
 * one-pixel border around the icon and paint skips it.
 */
package com.luciad.internal.view.label.placement;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.ColorComposite;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.util.List;

/**
 * Paints the icon of the TLspIconStyle found in the styles, scaled by zoom and tinted by its color.
 */
public class IconPainter extends BaseDecorator {

  private static final int DEFAULT_MARGIN = 1;

  @Override
  public int styleHash(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aRef, double zoom) {
    TLspIconStyle ss = PlacementSupport.findStyle(aStyles, TLspIconStyle.class);
    // Without an TLspIconStyle the hash is 0, which FrameDecorator treats as nothing to draw.
    if (ss == null) {
      return 0;
    }
    ILcdIcon icon = ss.getIcon();
    assert icon != null;
    int result = icon.hashCode();
    // Zoom is part of the hash because the margin and the painted scale depend on it. Mapping zero
    // to 0L makes 0.0 and -0.0 hash alike, and the high and low halves are folded as in
    // Double.hashCode.
    long zoomBits = zoom != 0 ? Double.doubleToLongBits(zoom) : 0L;
    result = 31 * result + (int) (zoomBits ^ (zoomBits >>> 32));
    return result;
  }

  @Override
  public void computeSize(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aRef, double zoom, Dimension2D aSize) {
    TLspIconStyle ss = PlacementSupport.findStyle(aStyles, TLspIconStyle.class);
    // Without an icon style, aSize keeps whatever it already held.
    if (ss == null) {
      return;
    }
    // One pixel of margin on each side when zoomed in
    int margin = (zoom > 1) ? 2 : 0;
    ILcdIcon icon = ss.getIcon();
    assert icon != null;
    aSize.setSize(icon.getIconWidth() + margin, icon.getIconHeight() + margin);
  }

  @Override
  public void paint(TLspLabelID aLabel, List<ALspStyle> aStyles, TLspContext aOwner, int aWidth, int aHeight, int aClipWidth, int aClipHeight, double zoom, Graphics2D g) {
    TLspIconStyle ss = PlacementSupport.findStyle(aStyles, TLspIconStyle.class);
    if (ss == null) {
      return;
    }
    ILcdIcon icon = ss.getIcon();
    assert icon != null;

    AffineTransform tFull = g.getTransform();
    g.scale(zoom, zoom);
    // Skip the margin added when zoomed in
    if (zoom > 1) {
      // The translation comes after scaling, so it moves by one icon pixel, which matches the
      // margin of 2 added in computeSize.
      g.translate(1, 1);
    }
    Color color = ss.getColor();
    // Only opaque white leaves the icon as drawn; any other color, including translucent white, is
    // painted through a ColorComposite.
    boolean tinted = !isWhite(color);
    Composite save = g.getComposite();
    if (tinted) {
      g.setComposite(new ColorComposite(color));
    }
    icon.paintIcon(null, g, 0, 0);
    if (tinted) {
      g.setComposite(save);
    }
    // Restoring the full transform undoes both the scale and the margin shift for the caller.
    g.setTransform(tFull);
  }

  private static boolean isWhite(Color aColor) {
    return aColor.getRed() == 255 && aColor.getGreen() == 255 && aColor.getBlue() == 255 && aColor.getAlpha() == 255;
  }

}
