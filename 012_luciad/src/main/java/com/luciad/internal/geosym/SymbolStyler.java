/*
 * Builds and caches Lightspeed style arrays for GeoSym symbol definitions, covering icons, lines
 * and area fills. The public getters choose a mode and style kind and call createStyles.
 * createStyles dispatches to the icon, line or fill builder, drops duplicates and falls back to
 * default icon or line styles when nothing was produced. Each built style carries an int from
 * computeStyleFlags, made from the definition's draw order and category plus the mode and kind.
 * Styles are cached in three name-keyed maps, which are emptied together by setOpacity and when
 * createFeatureStyles sees the view scale move.
 */
package com.luciad.internal.geosym;

import com.luciad.internal.samples.common.at;
import com.luciad.internal.samples.common.au;
import com.luciad.internal.samples.common.av;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aH;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Produces Lightspeed styles for GeoSym symbols.
 * <p/>
 */
public class SymbolStyler {

  /**
   * Icon size passed to loadIcon; the point style also receives its reciprocal, 1/8.
   */
  private static final int iconSize = 8;

  private static final String iconExtension = ".cgm";
  private static final String iconDirectory = "GeoSym/graphics/";

  private static com.luciad.util.logging.ILcdLogger logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(com.luciad.format.vpf.a.j.class.getName());

  /**
   * Symbol ids for the fallback icon and line. The line id is looked up as a color entry, not as a
   * line pattern.
   */
  private static final String defaultIconId = "5000";
  private static final String defaultLineId = "5001";

  private com.luciad.view.lightspeed.k.e defaultIcon, defaultLineStyle;

  private final SymbolLibrary styleSource;

  private com.luciad.internal.format.vpf.a.a symbolReader = new com.luciad.internal.format.vpf.a.a();

  /**
   * Caches keyed by point symbol name, by line symbol name, and by the concatenated sorted fill
   * names; the three are always emptied together.
   */
  private Map<String, com.luciad.view.lightspeed.k.e[]> iconCache = new HashMap<String, com.luciad.view.lightspeed.k.e[]>();
  private Map<String, com.luciad.view.lightspeed.k.e[]> lineCache = new HashMap<String, com.luciad.view.lightspeed.k.e[]>();
  private Map<String, com.luciad.view.lightspeed.k.e[]> fillCache = new HashMap<String, com.luciad.view.lightspeed.k.e[]>();

  private final int screenResolution;
  /**
   * Applied to every style built here, so a change must invalidate the caches.
   */
  private float opacity = 1.f;
  /**
   * Scale seen on the last createFeatureStyles call, compared with a 1e-4 tolerance.
   */
  private double lastScale = 1.0;

  /**
   * The defaults are built here, so the icon file and color entry for the default ids are read at
   * construction time.
   */
  public SymbolStyler(SymbolLibrary aStyleSource) {
    screenResolution = at.a(au.MQI);
    styleSource = aStyleSource;
    initDefaultStyles();
  }

  /**
   * Clearing the caches and rebuilding the defaults keeps styles made with the old opacity from
   * being returned afterwards.
   */
  public void setOpacity(float aOpacity) {
    opacity = aOpacity;
    iconCache.clear();
    lineCache.clear();
    fillCache.clear();
    initDefaultStyles();
  }

  private void initDefaultStyles() {
    defaultIcon = createIconStyle(defaultIconId, null, false, 0)[0];
    defaultLineStyle = createColorStyles(defaultLineId, null)[0];
  }

  /**
   * The five getters differ only in mode and kind: points use MODE_0 and lines MODE_1, while icon
   * overlays, line overlays and fills use MODE_2.
   */
  public com.luciad.view.lightspeed.k.e[] getPointStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    return createStyles(SymbolConstants.MODE_0, StyleKind.ICON, aSymbolDefinitions, aContext);
  }

  public com.luciad.view.lightspeed.k.e[] getIconOverlayStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    return createStyles(SymbolConstants.MODE_2, StyleKind.ICON, aSymbolDefinitions, aContext);
  }

  public com.luciad.view.lightspeed.k.e[] getLineStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    return createStyles(SymbolConstants.MODE_1, StyleKind.LINE, aSymbolDefinitions, aContext);
  }

  public com.luciad.view.lightspeed.k.e[] getLineOverlayStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    return createStyles(SymbolConstants.MODE_2, StyleKind.LINE, aSymbolDefinitions, aContext);
  }

  public com.luciad.view.lightspeed.k.e[] getFillStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    return createStyles(SymbolConstants.MODE_2, StyleKind.FILL, aSymbolDefinitions, aContext);
  }

  /**
   * Null definitions yield only the default line style for LINE and an empty array for ICON and
   * FILL. Otherwise styles are gathered in first-seen order, duplicates are dropped by equals, and
   * an empty result falls back to a default chosen by mode and kind.
   */
  private com.luciad.view.lightspeed.k.e[] createStyles(int aMode, StyleKind styleKind, Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    Collection<com.luciad.view.lightspeed.k.e> result = new ArrayList<com.luciad.view.lightspeed.k.e>();
    if (aSymbolDefinitions != null) {
      if (styleKind == StyleKind.FILL) {
        com.luciad.view.lightspeed.k.e[] fillStyles = createFillStyles(aSymbolDefinitions, aContext);
        if (fillStyles != null) {
          for (int i = 0; i < fillStyles.length; i++) {
            result.add(fillStyles[i]);
          }
        }
      }
      else {
        for (SymbolDefinition symbolDef : aSymbolDefinitions) {
          int styleFlags = computeStyleFlags(symbolDef, aMode, styleKind);
          com.luciad.view.lightspeed.k.e[] styles = createFeatureStyles(symbolDef, styleKind, aContext, styleFlags);
          if (styles != null) {
            for (int i = 0; i < styles.length; i++) {
              // Definitions that share a symbol name get the same cached array elements, and this
              // check keeps each of them once.
              if (!result.contains(styles[i])) {
                result.add(styles[i]);
              }
            }
          }
        }
      }
      if (result.size() == 0) {
        // add a default style
        switch (styleKind) {
          case ICON:
            boolean addDefaultIcon = false;
            // In MODE_0 a definition with neither a line symbol nor parts is treated as a point
            // and also earns the default icon; other modes require an explicit point symbol.
            if (aMode == SymbolConstants.MODE_0) {
              for (SymbolDefinition symdef : aSymbolDefinitions) {
                if ((symdef.getPointSymbol() != null) || ((symdef.getLineSymbol() == null) && (symdef.getParts().isEmpty()))) {
                  addDefaultIcon = true;
                }
              }
            }
            else {
              for (SymbolDefinition symdef : aSymbolDefinitions) {
                if (symdef.getPointSymbol() != null) {
                  addDefaultIcon = true;
                }
              }
            }
            if (addDefaultIcon) {
              result.add(defaultIcon);
            }
            break;
          case LINE:
            boolean addDefaultLine = false;
            // MODE_1 always falls back to the default line, while other modes add it only if some
            // definition names a line symbol.
            if (aMode == SymbolConstants.MODE_1) {
              addDefaultLine = true;
            }
            else {
              for (SymbolDefinition symdef : aSymbolDefinitions) {
                if (symdef.getLineSymbol() != null) {
                  addDefaultLine = true;
                }
              }
            }
            if (addDefaultLine) {
              result.add(defaultLineStyle);
            }
            break;
        }
      }
    }
    else {
      switch (styleKind) {
        case ICON:
          break;
        case LINE:
          result.add(defaultLineStyle);
          break;
        case FILL:
          break;
      }
    }
    com.luciad.view.lightspeed.k.e[] styles = new com.luciad.view.lightspeed.k.e[result.size()];
    result.toArray(styles);
    return styles;
  }

  /**
   * Packs the values into one int: draw order shifted left 16, 0x8000 for MODE_0 or 0x4000 for
   * MODE_1, and category shifted left 2. In MODE_2 it adds 1 for lines or 2 for icons. For
   * example, draw order 3, category 5, MODE_2 and LINE give 0x30000 | 0x14 | 1 = 0x30015 (196629).
   */
  private int computeStyleFlags(SymbolDefinition aSymbolDef, int aMode, StyleKind styleKind) {
    int flags = 0;
    flags |= aSymbolDef.getDrawOrder() << 16;
    switch (aMode) {
      case SymbolConstants.MODE_0:
        flags |= 0x8000;
        break;
      case SymbolConstants.MODE_1:
        flags |= 0x4000;
        break;
    }
    flags |= aSymbolDef.getCategory() << 2;
    if (aMode == SymbolConstants.MODE_2) {
      switch (styleKind) {
        case LINE:
          flags |= 1;
          break;
        case ICON:
          flags |= 2;
          break;
      }
    }
    return flags;
  }

  private com.luciad.view.lightspeed.k.e[] createFeatureStyles(SymbolDefinition aSymbolDef, StyleKind styleKind, com.luciad.view.lightspeed.TLspContext aContext, int aStyleFlags) {
    double scale = com.luciad.internal.view.e.u.g.bf(aContext);
    // A scale change beyond 1e-4 since the last call empties all three caches so styles are
    // rebuilt; fill requests from createStyles do not pass through this check.
    if (Math.abs(scale - lastScale) > 1.E-4) {
      lastScale = scale;
      iconCache.clear();
      lineCache.clear();
      fillCache.clear();
    }
    switch (styleKind) {
      // FILL does not come here from createStyles, which calls createFillStyles directly.
      case FILL:
        // fill style is created in a separate method
        return null;
      case ICON:
        return createIconStyles(aSymbolDef, aContext, aStyleFlags);
      case LINE:
        return createLineStyles(aSymbolDef, aContext, aStyleFlags);

    }
    return null;
  }

  /**
   * Create icon styles for the symbol definition.
   *
   * @param aSymbolDef Provides the definition of the point, line, area and text parts of the symbol.
   * @param aContext   The current view context.
   * @return The icon styles, or null if the definition has no point symbol.
   */
  private com.luciad.view.lightspeed.k.e[] createIconStyles(SymbolDefinition aSymbolDef, com.luciad.view.lightspeed.TLspContext aContext, int aStyleFlags) {
    String pointName = aSymbolDef.getPointSymbol();
    if (pointName != null) {
      // Whether the definition has label text is passed on into the point style.
      boolean hasText = aSymbolDef.getLabelText() != null;
      return createIconStyle(pointName, aContext, hasText, aStyleFlags);
    }
    return null;
  }

  private com.luciad.view.lightspeed.k.e[] createIconStyle(String aPointName, com.luciad.view.lightspeed.TLspContext aContext, boolean hasText, int aStyleFlags) {
    // The cache key is the point name alone, so a hit returns the styles made on the first call,
    // with that call's text flag and style flags.
    com.luciad.view.lightspeed.k.e[] styles = iconCache.get(aPointName);
    if (styles == null) {
      com.luciad.gui.j icon = loadIcon(aPointName, iconSize);
      // A failed load returns null without caching, so the next request for the same name reads
      // the file again.
      if (icon == null) return null;
      L ptStyle = L.gCP().n(com.luciad.view.lightspeed.k.o.WRV).aj(icon)
          .ry(1. / iconSize).aew(aStyleFlags)
          .bo(opacity).vY(hasText).eUw();
      // The second style gets the icon width and height divided by 16 in integer arithmetic, so a
      // 40 by 24 icon gives 2 and 1, together with the first style.
      com.luciad.view.lightspeed.k.e overlayStyle = aH.gEq().gV(icon.getIconWidth() / 16, icon.getIconHeight() / 16).af(ptStyle).gEu();
      styles = new com.luciad.view.lightspeed.k.e[]{ptStyle, overlayStyle};
      iconCache.put(aPointName, styles);
    }
    return styles;
  }

  /**
   * Get the vector representation of the overlay line symbol for the symbol definition.
   *
   * @param aSymbolDef         The symbol definition.
   * @param aContext           The current view context.
   * @param aOverlayStyleFlags The style flags to apply.
   * @return The line styles for the line symbol or null.
   */
  private com.luciad.view.lightspeed.k.e[] createLineStyles(SymbolDefinition aSymbolDef, com.luciad.view.lightspeed.TLspContext aContext, int aOverlayStyleFlags) {
    String lineName = aSymbolDef.getLineSymbol();
    if (lineName != null) {
      com.luciad.view.lightspeed.k.e[] styles = lineCache.get(lineName);
      if (styles == null) {
        // The product of a value taken from the context and the screen resolution is handed to
        // symbolReader together with the style flags and opacity.
        double resolutionFactor = aContext.dge().dgM() * (double) screenResolution;
        List paints = symbolReader.a(lineName, resolutionFactor, aOverlayStyleFlags, opacity);
        // A null or empty list leaves styles null, so the definition adds no line style and
        // createStyles may fall back to the default.
        if (paints != null && !paints.isEmpty()) {
          //noinspection SuspiciousToArrayCall
          styles = (com.luciad.view.lightspeed.k.e[]) paints.toArray(new com.luciad.view.lightspeed.k.e[paints.size()]);
        }
        lineCache.put(lineName, styles);
      }
      return styles;
    }
    return null;
  }

  private com.luciad.view.lightspeed.k.e[] createColorStyles(String aColorId, com.luciad.view.lightspeed.TLspContext aContext) {
    // The color comes from the style source's icon cache entry for this id; a null color gives a
    // null result.
    Color color = styleSource.getIconCache().getEntry(aColorId).MZ();
    if (color != null) {
      return new com.luciad.view.lightspeed.k.e[]{U.gDe().o(com.luciad.view.lightspeed.k.o.WRU).dg(color).bu(opacity).eUB()};
    }
    return null;
  }

  /**
   * Merges all definitions into a single fill style. Their area symbol names are sorted and
   * concatenated into the cache key, so names B and A share key "AB" with A and B. The style flags
   * are the largest computed for any definition, and definitions without area symbols give the
   * empty key.
   */
  private com.luciad.view.lightspeed.k.e[] createFillStyles(Collection<SymbolDefinition> aSymbolDefinitions, com.luciad.view.lightspeed.TLspContext aContext) {
    Color color = null;
    TexturePaint texturePaint = null;
    List<String> fillNames = new ArrayList<String>();
    int styleFlags = 0;
    for (SymbolDefinition fillSymbolDef : aSymbolDefinitions) {
      String fillName = fillSymbolDef.getAreaSymbol();
      if (fillName != null) {
        fillNames.add(fillName);
      }
      int flags = computeStyleFlags(fillSymbolDef, SymbolConstants.MODE_2, StyleKind.FILL);
      styleFlags = flags > styleFlags ? flags : styleFlags;
    }
    String fillKey = "";
    Collections.sort(fillNames);

    for (int i = 0; i < fillNames.size(); i++) {
      fillKey = fillKey + (String) fillNames.get(i);
    }
    if (fillKey != null) {
      com.luciad.view.lightspeed.k.e[] styles = fillCache.get(fillKey);
      if (styles == null) {
        // The first non-null TexturePaint among the names is kept. Each name that yields no
        // texture supplies a Color instead, and the last such name wins.
        for (int i = 0; i < fillNames.size(); i++) {
          TexturePaint tmpPaint = symbolReader.DG((String) fillNames.get(i));
          if (texturePaint == null) {
            texturePaint = tmpPaint;
          }
          if (tmpPaint == null) {
            color = symbolReader.DH((String) fillNames.get(i));
          }
        }
        // With both a texture and a color, the texture is drawn over the color into a new image. A
        // texture alone uses its own image, and a color alone gives a plain color fill.
        if (texturePaint != null) {
          RenderedImage textureImage = null;
          if (color != null) {
            textureImage = renderPatternImage(texturePaint, color);
          }
          else {
            textureImage = texturePaint.getImage();
          }
          // The same value from the context is passed for all three size arguments of the textured
          // style.
          double meters = com.luciad.internal.view.e.u.g.be(aContext);
          styles = new com.luciad.view.lightspeed.k.e[]{
              H.gCF().z(textureImage).vX(true).g(com.luciad.util.h.Vap).cq(meters, meters, meters)
                  .b(com.luciad.view.lightspeed.k.l.WRR).aev(styleFlags).bn(opacity).gCK()};
        }
        else if (color != null) {
          styles = new com.luciad.view.lightspeed.k.e[]{H.gCF().cY(color).aev(styleFlags).bn(opacity).gCK()};
        }
        fillCache.put(fillKey, styles);
      }
      return styles;
    }
    return null;
  }

  /**
   * Fills a 32 by 32 ARGB image with the color, then paints the texture over it, so pixels the
   * texture leaves transparent show the color.
   */
  private RenderedImage renderPatternImage(TexturePaint texturedPaint, Color aColor) {
    BufferedImage textureImage = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = textureImage.createGraphics();
    graphics.setColor(aColor);
    graphics.fillRect(0, 0, textureImage.getWidth(), textureImage.getHeight());
    graphics.setPaint(texturedPaint);
    graphics.fillRect(0, 0, textureImage.getWidth(), textureImage.getHeight());
    return textureImage;
  }

  /**
   * Load the icon to draw for a symbol part.
   *
   * @param aIconName   The icon file name.
   * @param aMapToPixel The point size.
   */
  private synchronized com.luciad.gui.j loadIcon(String aIconName, double aMapToPixel) {
    // Icons are read from the graphics directory by name, so the default id "5000" resolves to
    // GeoSym/graphics/5000.cgm.
    String path = iconDirectory + aIconName + iconExtension;
    try {
      com.luciad.internal.format.i.a.b cgm = openSymbolFile(path);
      double zoomFactor = at.a(1.0, av.MQL, screenResolution) * aMapToPixel;
      // Adding 0.5 before the int cast rounds the positive width to the nearest integer, so 7.6
      // becomes 8.
      cgm.nO((int) (0.5 + cgm.bLK().getWidth() * cgm.bLL() * zoomFactor));
      return com.luciad.internal.i.a.C(cgm);
    } catch (IOException e) {
      logger.warn("Failed to load icon: " + e.getMessage());
      return null;
    }
  }

  private com.luciad.internal.format.i.a.b openSymbolFile(String aFileName) throws IOException {
    com.luciad.io.j lSource = new com.luciad.io.j();
    lSource.setSourceName(aFileName);
    // The object returned by fqh() is closed at once and not used further; an IOException raised
    // here propagates to loadIcon.
    lSource.fqh().close();
    return new com.luciad.internal.format.i.a.b(aFileName);
  }

}
