/*
 * Saves and loads the line style, fill, snap icon, fill-selection flag and mode of a
 * TLcdGXYShapePainter as properties. writeStyle and readStyle ignore other painters. They join the
 * caller's prefix with this codec's own prefix and call the static helpers, which can also be
 * called directly.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.gui.StockIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYShapePainter;

/**
 * <p>
 * Codec for persisting area style properties.
 * </p>
 */
public class AreaStyleCodec implements StyleCodec{

  private String prefix;

  public AreaStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof TLcdGXYShapePainter) {
      writeAreaStyle((TLcdGXYShapePainter)aPainter, prefix + getPrefix(), properties);
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
     if (aPainter instanceof TLcdGXYShapePainter) {
      readAreaStyle(properties, prefix + getPrefix(), (TLcdGXYShapePainter)aPainter);
    }
  }

  public static void writeAreaStyle(TLcdGXYShapePainter aStyle, String prefix, ALcyProperties properties) {
    StyleIo.saveFillStyle(aStyle.getLineStyle(), prefix + "lineStyle.", properties);

    boolean filled = StyleIo.hasFill(aStyle.getFillStyle());
    // The "filled" flag is stored as its own key and is also passed to the fill-style helper, both
    // when saving and when loading.
    properties.putBoolean(prefix + "filled", filled);
    StyleIo.saveFillStyleWithHatch(aStyle.getFillStyle(), prefix + "fillStyle.", properties, filled, false);

    StyleIo.saveIcon(aStyle.getSnapIcon(), prefix + "snapIcon.", properties);
    properties.setBoolean(prefix + "fillSelection", aStyle.getFillSelection());
    properties.putInt(prefix + "mode", aStyle.getMode());
  }

  public static void readAreaStyle(ALcyProperties properties, String prefix, TLcdGXYShapePainter aStyle) {
    aStyle.setLineStyle(StyleIo.loadFillStyle(properties, prefix + "lineStyle.", aStyle.getLineStyle()));
    // A missing "filled" key counts as filled. Line and fill styles fall back to the painter's
    // current ones. Snap icon, mode and fill selection instead fall back to fixed values: a stock
    // icon, 0 and false.
    boolean filled = properties.getBoolean(prefix + "filled", true);
    aStyle.setFillStyle(StyleIo.loadFillStyleWithHatch(properties, prefix + "fillStyle.", aStyle.getFillStyle(), filled, false));
    aStyle.setSnapIcon(StyleIo.loadIcon(properties, prefix + "snapIcon.", new StockIcon((short) 77)));
    aStyle.setMode(properties.getInt(prefix + "mode", 0));
    aStyle.setFillSelection(properties.getBoolean(prefix + "fillSelection", false));
  }
}
