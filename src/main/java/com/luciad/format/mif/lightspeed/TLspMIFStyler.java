/*
 * Turns MIF shapes into Lightspeed styles. style walks the objects and picks a helper by the
 * object's type. Each helper converts a MIF line style, fill style or symbol into a Lightspeed
 * style and appends it to a per-object list, which is then submitted to the collector. The helpers
 * share one cache, keyed by the MIF style (or, for symbols, by size and color), so equal MIF
 * styles reuse one Lightspeed style object. The helpers are synchronized because that map is
 * shared across calls.
 */
package com.luciad.format.mif.lightspeed;

import com.luciad.format.mif.ILcdMIFSymbol;
import com.luciad.format.mif.TLcdMIFMultipoint;
import com.luciad.format.mif.TLcdMIFPLine;
import com.luciad.format.mif.TLcdMIFPoint;
import com.luciad.format.mif.TLcdMIFRegion;
import com.luciad.format.mif.TLcdMIFText;
import com.luciad.gui.TLcdSymbol;
import com.luciad.view.TLcdFillStyle;
import com.luciad.view.TLcdLineStyle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lightspeed styler that paints MIF objects with the styles they carry: regions with their pen
 * (outline) and brush (fill), polylines with their pen, points and multipoints with their symbol
 * (a filled circle of the symbol's size and color), texts with their fore color. A pen or brush
 * with the "none" pattern paints nothing; pen patterns other than plain are dashed.
 */
public class TLspMIFStyler extends ALspStyler {

  /**
   * Used with factor 1 for every pen whose pattern is neither plain nor none, so all such pen
   * patterns render with the same dash.
   */
  private static final short DASH_STIPPLE = (short) 0xFF00;

  private final Map<Object, ALspStyle> styleCache = new HashMap<>();

  public TLspMIFStyler() {
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    for (Object object : aObjects) {
      // A capacity of 2 fits the largest case, a region's fill plus outline. An object whose
      // styles are all skipped is still submitted, with an empty list.
      List<ALspStyle> styles = new ArrayList<>(2);
      if (object instanceof TLcdMIFRegion) {
        TLcdMIFRegion region = (TLcdMIFRegion) object;
        // The fill is added before the line, so a region's outline is listed after its fill.
        addFillStyle(region.getFillStyle(), styles);
        addLineStyle(region.getLineStyle(), styles);
      } else if (object instanceof TLcdMIFPLine) {
        addLineStyle(((TLcdMIFPLine) object).getLineStyle(), styles);
      } else if (object instanceof TLcdMIFPoint) {
        addIconStyle(((TLcdMIFPoint) object).getSymbol(), styles);
      } else if (object instanceof TLcdMIFMultipoint) {
        addIconStyle(((TLcdMIFMultipoint) object).getSymbol(), styles);
      } else if (object instanceof TLcdMIFText) {
        Color color = ((TLcdMIFText) object).getForeColor();
        // Texts are styled as 1-pixel plain lines in their fore color, or black when none is set.
        addLineStyle(new TLcdLineStyle(1, TLcdLineStyle.PLAIN, color == null ? Color.black : color), styles);
      } else {
        // Any other object falls back to a 1-pixel plain black line.
        addLineStyle(new TLcdLineStyle(1, TLcdLineStyle.PLAIN, Color.black), styles);
      }
      aStyleCollector.object(object).styles(styles).submit();
    }
  }

  private synchronized void addLineStyle(TLcdLineStyle aLineStyle, List<ALspStyle> aStylesSFCT) {
    if (aLineStyle == null || aLineStyle.getPattern() == TLcdLineStyle.NONE) {
      return;
    }
    // The lookup relies on the MIF style's equals and hashCode. The same map also holds fill
    // styles and symbol keys.
    ALspStyle style = styleCache.get(aLineStyle);
    if (style == null) {
      TLspLineStyle.Builder<?> builder = TLspLineStyle.newBuilder()
                                                      .color(aLineStyle.getColor() == null ? Color.black : aLineStyle.getColor())
                                                      .width(Math.max(1, aLineStyle.getWidth()));
      if (aLineStyle.getPattern() != TLcdLineStyle.PLAIN) {
        builder.dashPattern(new TLspLineStyle.DashPattern(DASH_STIPPLE, 1));
      }
      style = builder.build();
      // A clone is stored as the key, so later changes to the caller's style object can't alter a
      // key already in the map.
      styleCache.put(aLineStyle.clone(), style);
    }
    aStylesSFCT.add(style);
  }

  private synchronized void addFillStyle(TLcdFillStyle aFillStyle, List<ALspStyle> aStylesSFCT) {
    if (aFillStyle == null || aFillStyle.getPattern() == TLcdFillStyle.NO_FILL) {
      return;
    }
    ALspStyle style = styleCache.get(aFillStyle);
    if (style == null) {
      // A fill with no foreground color is painted gray. Apart from the no-fill check, only the
      // foreground color is used.
      Color color = aFillStyle.getForeground() == null ? Color.gray : aFillStyle.getForeground();
      style = TLspFillStyle.newBuilder().color(color).build();
      styleCache.put(aFillStyle.clone(), style);
    }
    aStylesSFCT.add(style);
  }

  private synchronized void addIconStyle(ILcdMIFSymbol aSymbol, List<ALspStyle> aStylesSFCT) {
    // A null symbol gives an 8-pixel black circle, and a symbol size of 0 or less is raised to 1.
    int size = aSymbol == null ? 8 : Math.max(1, aSymbol.getSize());
    Color color = aSymbol == null || aSymbol.getColor() == null ? Color.black : aSymbol.getColor();
    // The key is built from the resolved size and color rather than from the symbol, so symbols
    // that resolve alike share one icon style. Neither element is ever null here, which List.of
    // requires.
    List<Object> key = List.of("symbol", size, color);
    ALspStyle style = styleCache.get(key);
    if (style == null) {
      style = TLspIconStyle.newBuilder().icon(new TLcdSymbol(TLcdSymbol.FILLED_CIRCLE, size, color)).build();
      styleCache.put(key, style);
    }
    aStylesSFCT.add(style);
  }
}
