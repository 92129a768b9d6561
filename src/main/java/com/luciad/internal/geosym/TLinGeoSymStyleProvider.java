/*
 * Turns the GeoSym styles that TLinGeoSymProvider matches for a feature into Lightspeed styles.
 * Points use delineation 0, lines use 1, and area outlines and fills both use 2. Icons become an
 * icon style plus a view displacement. Lines and fills take the default line or fill color of the
 * symbol's vector icon. A feature code with no rules gets a black line for lines and nothing
 * otherwise. A feature with rules that yield nothing falls back to fixed symbols for icons and
 * lines, and to no style for fills.
 */
package com.luciad.internal.geosym;

import com.luciad.format.vpf.ILcdVPFFACCFeature;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdVectorIcon;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility class to create {@code ALspStyle} based on the symbol IDs of a GeoSym style ({@link GeoSymStyle}).
 */
public class TLinGeoSymStyleProvider {
  /**
   * Symbol ids whose icons serve as the icon and line fallbacks.
   */
  private static final String POINT_SYMBOL_ID = "5000";
  private static final String LINE_SYMBOL_ID = "5001";

  private final static ALspStyle blackLineStyle = TLspLineStyle.newBuilder().color(Color.black).build();
  private final ALspStyle fallbackIconStyle;
  private final ALspStyle fallbackLineStyle;

  private final TLinGeoSymProvider provider;

  /**
   * Fallbacks are built here, so the icon provider must serve both symbols. The line symbol must
   * have a default line color, because element 0 of the result is taken directly.
   */
  public TLinGeoSymStyleProvider(TLinGeoSymProvider aGeoSymProvider) {
    provider = aGeoSymProvider;
    fallbackIconStyle = createIconStyles(POINT_SYMBOL_ID)[0];
    fallbackLineStyle = createLineStyles(LINE_SYMBOL_ID)[0];
  }

  public ALspStyle[] getPointStyle(ILcdVPFFACCFeature aFeature) {
    return collectStyles(aFeature, 0, StyleType.ICON);
  }

  public ALspStyle[] getLineStyle(ILcdVPFFACCFeature aFeature) {
    return collectStyles(aFeature, 1, StyleType.LINE);
  }

  public ALspStyle[] getOutlineStyle(ILcdVPFFACCFeature aFeature) {
    return collectStyles(aFeature, 2, StyleType.LINE);
  }

  public ALspStyle[] getFillStyle(ILcdVPFFACCFeature aFeature) {
    return collectStyles(aFeature, 2, StyleType.FILL);
  }

  private ALspStyle[] collectStyles(ILcdVPFFACCFeature aFeature, int aDelineationType, StyleType aStyleType) {
    Collection<GeoSymStyle> geosymStyles = provider.getStyles(aFeature, aDelineationType);
    Collection<ALspStyle> stylesList = new ArrayList<>();

    if (geosymStyles != null) {
      for (GeoSymStyle geoSymStyle : geosymStyles) {
        ALspStyle[] styles = stylesFor(geoSymStyle, aStyleType);
        if (styles != null) {
          for (ALspStyle style : styles) {
            stylesList.add(style);
          }
        }
      }
      // Fallback only when rules exist but gave no usable style; FILL has no fallback and returns
      // an empty array.
      if (stylesList.size() == 0) {
        switch (aStyleType) {
        case LINE:
          stylesList.add(fallbackLineStyle);
          break;
        case ICON:
          stylesList.add(fallbackIconStyle);
          break;
        }
      }
    } else {
      // A null collection comes back when the feature code has no rule set. Only lines get a
      // default then.
      switch (aStyleType) {
      case LINE:
        stylesList.add(blackLineStyle);
        break;
      }
    }

    ALspStyle[] styles = new ALspStyle[stylesList.size()];
    stylesList.toArray(styles);
    return styles;
  }


  /**
   * Chooses which attribute of a GeoSym style is converted: point symbol, line symbol or area
   * symbol.
   */
  private static enum StyleType {ICON, LINE, FILL}

  private ALspStyle[] stylesFor(GeoSymStyle aGeoSymStyle, StyleType aStyleType) {
    switch (aStyleType) {
    case LINE:
      return lineStylesFor(aGeoSymStyle);
    case ICON:
      return iconStylesFor(aGeoSymStyle);
    case FILL:
      return fillStylesFor(aGeoSymStyle);
    }

    return null;
  }

  private ALspStyle[] iconStylesFor(GeoSymStyle aGeoSymStyle) {
    String symbolId = aGeoSymStyle.getPointSymbolId();
    if (symbolId != null) {
      return createIconStyles(symbolId);
    }
    return null;
  }

  private ALspStyle[] createIconStyles(String aSymbolId) {
    ILcdIcon icon = provider.getIconProvider().getIcon(aSymbolId);
    ALspStyle iconStyle = TLspIconStyle.newBuilder()
                                       .elevationMode(ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN)
                                       .icon(icon)
                                       .build();
    // Shifts the icon by half its size on each axis, so a 16 by 16 icon moves 8 pixels each way.
    // all(iconStyle) applies this shift to the icon style.
    TLspViewDisplacementStyle displacementStyle = TLspViewDisplacementStyle.newBuilder()
                                                                           .viewDisplacement(icon.getIconWidth() / 2, icon.getIconHeight() / 2)
                                                                           .all(iconStyle)
                                                                           .build();
    return new ALspStyle[]{ iconStyle, displacementStyle };
  }


  private ALspStyle[] lineStylesFor(GeoSymStyle aGeoSymStyle) {
    String symbolId = aGeoSymStyle.getLineSymbolId();
    if (symbolId != null) {
      ALspStyle[] color = createLineStyles(symbolId);
      if (color != null) {
        return color;
      }
    }
    return null;
  }

  /**
   * Returns null when the symbol's icon has no default line color, so that GeoSym style adds
   * nothing.
   */
  private ALspStyle[] createLineStyles(String aSymbolId) {
    TLcdVectorIcon icon = provider.getIconProvider().getIcon(aSymbolId);
    Color color = icon.getDefaultLineColor();
    if (color != null) {
      return new ALspStyle[]{ TLspLineStyle.newBuilder()
                                           .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                           .color(color)
                                           .build() };
    }
    return null;
  }

  private ALspStyle[] fillStylesFor(GeoSymStyle aGeoSymStyle) {
    String symbolId = aGeoSymStyle.getAreaSymbolId();
    if (symbolId != null) {
      TLcdVectorIcon icon = provider.getIconProvider().getIcon(symbolId);
      // No default fill color means no fill style for this GeoSym style.
      Color color = icon.getDefaultFillColor();
      if (color != null) {
        return new ALspStyle[]{ TLspFillStyle.newBuilder()
                                             .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                             .color(color)
                                             .build() };
      }
    }
    return null;
  }
}
