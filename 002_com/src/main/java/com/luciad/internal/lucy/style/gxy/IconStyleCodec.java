/*
 * Saves and loads the icon, selection icon, snap icon and scaling mode of an IconPainter. The
 * instance methods ignore other painters and prepend the caller's prefix to this codec's prefix.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.gui.SymbolIcon;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.GxyPainter;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.painter.IconScalingMode;

/**
 * <p>
 * Codec for persisting icon style properties.
 * </p>
 */
public class IconStyleCodec implements StyleCodec{

  private String prefix;

  public IconStyleCodec(String prefix) {
    this.prefix = prefix;
  }

  protected String getPrefix() {
    return prefix;
  }

  @Override
  public void writeStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof IconPainter) {
      writeIconStyle((IconPainter)aPainter, prefix + getPrefix(), properties);
    }
  }

  @Override
  public void readStyle(ILcdGXYView view, GxyPainter aPainter, String prefix, ALcyProperties properties) {
    if (aPainter instanceof IconPainter) {
      readIconStyle(properties, prefix + getPrefix(), (IconPainter)aPainter);
    }
  }

  public static void readIconStyle(ALcyProperties properties, String prefix, IconPainter aStyle) {
    aStyle.setIcon(StyleIo.loadIcon(properties, prefix + "icon.", aStyle.getIcon()));
    // The default selection symbol is derived from the icon loaded just above, so the icon has to
    // be restored first.
    SymbolIcon defaultSymbol = StyleIo.createDefaultSymbol(aStyle.getIcon());
    aStyle.setSelectionIcon(StyleIo.loadSymbol(properties, prefix + "selectionIcon.", defaultSymbol));
    aStyle.setSnapIcon(StyleIo.loadIcon(properties, prefix + "snapIcon.", aStyle.getSnapIcon()));
    // The scale is not stored but derived from the flag. True gives WORLD_SCALING with scale 256.
    // False or absent gives VIEW_SCALING with scale 1.
    boolean scalingMode = properties.getBoolean(prefix + "icon.scalingMode", false);
    aStyle.setScalingMode(scalingMode ? IconScalingMode.WORLD_SCALING : IconScalingMode.VIEW_SCALING);
    aStyle.setScale(scalingMode ? 256 : 1);
  }

  public static void writeIconStyle(IconPainter aStyle, String prefix, ALcyProperties properties) {
    StyleIo.saveIcon(aStyle.getIcon(), prefix + "icon.", properties);
    StyleIo.saveIcon(aStyle.getSelectionIcon(), prefix + "selectionIcon.", properties);
    StyleIo.saveIcon(aStyle.getSnapIcon(), prefix + "snapIcon.", properties);
    // Only whether the mode equals WORLD_SCALING is stored, so any other mode reads back as
    // VIEW_SCALING.
    properties.setBoolean(prefix + "icon.scalingMode", aStyle.getScalingMode() == IconScalingMode.WORLD_SCALING);
  }
}
