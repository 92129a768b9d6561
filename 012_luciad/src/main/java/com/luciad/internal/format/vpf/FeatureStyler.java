/*
 * Configures icon and shape painters for point, line and area features from the styles a
 * StyleProvider returns for a feature's attributes, and falls back to default styles when there is
 * no provider or it returns null. Line and fill colors taken from SymbolIcon styles become
 * ColorStyle objects with a red highlight color. Each distinct color's style is cached per styler
 * instance, so repeated features with the same color reuse one object. Line and area styling cast
 * the provider's results to SymbolIcon, so a provider must return that type for those categories.
 */
package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.AttributeSource;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ShapeIcon;
import com.luciad.gui.SymbolIcon;
import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.PainterStyle;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Class that applies the styles of a StyleProvider to painters, falling back to default styles.</p>
 *
 */
public class FeatureStyler {

  private static final SymbolIcon DEFAULT_ICON = new SymbolIcon();
  private static final ILcdIcon SELECTION_ICON = new ShapeIcon((short) 13);

  private static final Color DEFAULT_LINE_COLOR = Color.black;
  private static final Color HIGHLIGHT_LINE_COLOR = Color.red;
  private static final Color DEFAULT_FILL_COLOR = Color.black;
  private static final Color HIGHLIGHT_FILL_COLOR = Color.red;

  private static final ColorStyle DEFAULT_LINE_STYLE = new ColorStyle(DEFAULT_LINE_COLOR, HIGHLIGHT_LINE_COLOR);
  private static final ColorStyle DEFAULT_FILL_STYLE = new ColorStyle(DEFAULT_FILL_COLOR, HIGHLIGHT_FILL_COLOR);

  private StyleProvider styleProvider;

  /**
   * Keyed by a feature's line or fill color, each mapping to a ColorStyle with red highlight;
   * entries are added on first use and never removed.
   */
  private Map<Color, PainterStyle> lineStyleCache;
  private Map<Color, PainterStyle> fillStyleCache;

  public FeatureStyler(StyleProvider aDrawer) {
    this.styleProvider = aDrawer;
    lineStyleCache = new HashMap<Color, PainterStyle>();
    fillStyleCache = new HashMap<Color, PainterStyle>();
  }

  /**
   * The icon comes from the provider or DEFAULT_ICON, while the selection icon is always the
   * shared SELECTION_ICON.
   */
  public void applyPointStyle(IconPainter aCF, AttributeSource aFR) {
    ILcdIcon lIcon = null;
    if (styleProvider != null) {
      lIcon = styleProvider.getPointIcon(aFR);
    }
    if (lIcon == null) {
      lIcon = DEFAULT_ICON;
    }
    aCF.setIcon(lIcon);
    aCF.setSelectionIcon(SELECTION_ICON);
  }

  public void applyLineStyle(TLcdGXYShapePainter lf, AttributeSource aRow) {
    ILcdIcon lIcon = null;
    if (styleProvider != null) {
      lIcon = styleProvider.getLineStyle(aRow);
    }
    if (lIcon == null) {
      lf.setLineStyle(DEFAULT_LINE_STYLE);
    } else {
      setLineColor(lf, (SymbolIcon) lIcon);
    }
    lf.setMode(4);
  }

  public void applyAreaStyle(TLcdGXYShapePainter lf, AttributeSource aRow) {
    SymbolIcon lOutline = null;
    SymbolIcon lFill = null;
    if (styleProvider != null) {
      lOutline = (SymbolIcon) styleProvider.getOutlineStyle(aRow);
      lFill = (SymbolIcon) styleProvider.getFillStyle(aRow);
    }
    // With no fill, only the outline or the default line style is applied. With a fill but no
    // outline, mode 1 is set and the painter's line style is left as an earlier call set it.
    if (lFill == null) {
      lf.setMode(0);
      lf.setSelectionMode(0);
      if (lOutline == null) {
        lf.setLineStyle(DEFAULT_LINE_STYLE);
      } else {
        setLineColor(lf, lOutline);
      }
    } else {
      if (lOutline != null) {
        lf.setMode(2);
        lf.setSelectionMode(2);
        setLineColor(lf, lOutline);
      } else {
        lf.setMode(1);
        lf.setSelectionMode(1);
      }
      // This is an identity check, but setFillColor also tests equality with DEFAULT_ICON, so an
      // equal but distinct icon still gets DEFAULT_FILL_STYLE.
      if (lFill == DEFAULT_ICON) {
        lf.setFillStyle(DEFAULT_FILL_STYLE);
      } else {
        setFillColor(lf, lFill);
      }
    }

  }

  /**
   * Ignores the provider and sets both default styles.
   */
  public void applyDefaultStyle(TLcdGXYShapePainter lf) {
    lf.setLineStyle(DEFAULT_LINE_STYLE);
    lf.setFillStyle(DEFAULT_FILL_STYLE);
    lf.setMode(2);
  }

  private void setLineColor(TLcdGXYShapePainter aAreaFeature, SymbolIcon aOutlineStyle) {
    // For example, a first icon with a blue line color creates and caches ColorStyle(blue, red),
    // and later blue icons reuse it. A null line color falls back to DEFAULT_LINE_STYLE.
    if (aOutlineStyle.equals(DEFAULT_ICON)) {
      aAreaFeature.setLineStyle(DEFAULT_LINE_STYLE);
    } else {
      Color lColor = aOutlineStyle.getLineColor();
      if (lColor != null) {
        ColorStyle style = (ColorStyle) lineStyleCache.get(lColor);
        if (style == null) {
          style = new ColorStyle(lColor, HIGHLIGHT_LINE_COLOR);
          lineStyleCache.put(lColor, style);
        }
        aAreaFeature.setLineStyle(style);
      } else {
        aAreaFeature.setLineStyle(DEFAULT_LINE_STYLE);
      }
    }
  }

  private void setFillColor(TLcdGXYShapePainter aAreaFeature, SymbolIcon aFillStyle) {
    if (aFillStyle.equals(DEFAULT_ICON)) {
      aAreaFeature.setFillStyle(DEFAULT_FILL_STYLE);
    } else {
      Color lColor = aFillStyle.getFillColor();
      if (lColor != null) {
        ColorStyle style = (ColorStyle) fillStyleCache.get(lColor);
        if (style == null) {
          style = new ColorStyle(lColor, HIGHLIGHT_FILL_COLOR);
          fillStyleCache.put(lColor, style);
        }
        aAreaFeature.setFillStyle(style);
      } else {
        aAreaFeature.setFillStyle(DEFAULT_LINE_STYLE);
      }
    }
  }
}
