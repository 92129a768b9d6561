/*
 * Caches one ScalableIcon per IconSymbolId, sized by the current symbology scale, in a map shared
 * by all instances. The map is cleared when the scale is reset, so that icons are sized again.
 */
package com.luciad.internal.symbology.painter.icon.scaled;

import com.luciad.gui.ScalableIcon;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.model.catalog.IconSymbolId;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class ScaledIconCache {

  private static final Map<IconSymbolId, ScalableIcon> iconCache = Collections.synchronizedMap(new EnumMap<>(IconSymbolId.class));

  static {
    SymbologyScale.addResetListener(iconCache::clear);
  }

  public ScalableIcon getIcon(IconSymbolId symbol) {
    return iconCache.computeIfAbsent(symbol, this::createIcon);
  }

  private ScalableIcon createIcon(IconSymbolId symbol) {
    ScalableIcon icon = new ScalableIcon(symbol.getSource());
    double s = SymbologyScale.getScale();
    // Nominal size times 1000 times scale, rounded: a nominal width of 0.005 at scale 2 gives
    // width 10.
    double w = icon.getNominalWidth() * 1000.0 * s;
    double h = icon.getNominalHeight() * 1000.0 * s;
    icon.setIconWidth((int) Math.round(w));
    icon.setIconHeight((int) Math.round(h));
    return icon;
  }
}
