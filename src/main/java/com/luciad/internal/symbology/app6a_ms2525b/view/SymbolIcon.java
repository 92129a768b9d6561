/*
 * Builds a composite military symbol from a symbol object and paints it as an anchored icon. The
 * constructor resolves the symbology and code, then loads vector layers through a static cache
 * shared by all instances: frame (dimension), hierarchy, sector, echelon, extra affiliation and
 * status. paintIcon draws these layers in a fixed order, with colors chosen from the style, and
 * can wrap them in a halo through the inner HaloPainter. Cached IconWrapper objects are shared, so
 * each size/color change and paint runs inside a block synchronized on the icon. anchorPointSFCT
 * derives the anchor from the bounds of the frame, hierarchy or echelon icons.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.TLinVectorIcon;
import com.luciad.internal.view.TLinVectorIconDecoder;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A symbol's layers are fixed at construction, but the style is read again on every paint, size
 * query and anchor query.
 */
public class SymbolIcon implements ILcdAnchoredIcon {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(SymbolIcon.class.getName());

  /**
   * Used for the frame, hierarchy and sector icons when the descriptor displays extra icons, so
   * those layers shrink to 80% of the symbol size.
   */
  private static final double REDUCED_SCALE = 0.8;
  private static final double DEFAULT_SCALE = 1.0;
  private static final double EXTRA_ICON_SCALE = 1.0;
  private static final double ECHELON_ICON_SCALE = 1.0;
  private static final double STATUS_ICON_SCALE = 1.0;

  /**
   * Set once in the constructor; every path lookup and code predicate below reads it.
   */
  private String symbolCode = null;
  /**
   * May be null when no icon file resolves, or when the customizer returns null; the fallback
   * square is painted only if the frame is also null.
   */
  private IconWrapper hierarchyIcon;
  /**
   * Loaded only when the descriptor gives a dimension icon, always with the affiliation extension
   * appended to its path.
   */
  private IconWrapper dimensionIcon;

  /**
   * Only loaded for APP6C codes, and only from a 20-character SIDC.
   */
  private IconWrapper sector1Icon;
  private IconWrapper sector2Icon;


  private IconWrapper statusIcon;
  /**
   * Null when extra icons are off or no echelon paths exist; otherwise headquarters entries come
   * first, and the first entry can supply the anchor.
   */
  private IconWrapper[] echelonIcons;
  /**
   * Extra decoration icons for the affiliation, loaded at scale 1.0 and drawn without a center
   * offset.
   */
  private IconWrapper[] affiliationIcons;

  /**
   * One decoder per instance; it is only used when the static cache has no entry for a key.
   */
  private TLinVectorIconDecoder vectorIconDecoder = new TLinVectorIconDecoder();

  /**
   * Icon customizer can be used to customize the hierarchy icon just before painting the symbol icon
   */
  private final IconCustomizer iconCustomizer;


  /**
   * Not final and never null-checked on paint paths, so every paint and size query needs a style.
   */
  private ILinSymbologyStyle style;
  private final boolean forceFontFromStyle;

  private final MilitarySymbology symbology;

  /**
   * Resolved from the symbol code before any icon is loaded; createIcons and all paint methods
   * branch on isDisplayExtraIcons().
   */
  private SymbologyNode symbolDescriptor;

  /**
   * Resolved once in initColors; it is not recomputed if the style's colors change later.
   */
  private Color affiliationColor;
  /**
   * Passed as the dashed flag to drawIconWithFill, so true draws the frame with dashArray.
   */
  private boolean filledFrame;
  /**
   * True for land codes; the anchor is then taken from the first echelon icon when one exists.
   */
  private boolean useEchelonAnchor;
  /**
   * True for headquarters codes; the hierarchy keeps scale 1.0, is drawn with no center offset and
   * can drive the anchor.
   */
  private boolean unscaledHierarchy;

  /**
   * Only used for the outline of the simple circle symbol.
   */
  private BasicStroke frameStroke = new BasicStroke(1.2f);
  /**
   * Dash pattern of 30 units on and 20 off, handed to the shared frame icon whenever filledFrame
   * is true.
   */
  private float[] dashArray = new float[]{30f, 20f};

  /**
   * The fields read by initIcons (style, font flag, symbology, customizer, code) are assigned
   * before it is called; moving initIcons earlier would make it read nulls.
   */
  public SymbolIcon(Object aSymbolObject, ILinSymbologyStyle aStyle, boolean aForceFontFromStyle, IconCustomizer aIconCustomizer) {
    style = aStyle;
    forceFontFromStyle = aForceFontFromStyle;
    symbology = MilitarySymbology.fromCommon(CommonSymbology.forSymbol(aSymbolObject));
    iconCustomizer = aIconCustomizer;
    symbolCode = SymbolUtil.getSymbolCode(aSymbolObject);
    initIcons(aSymbolObject);
  }

  /**
   * The descriptor must exist before createIcons, which reads its paths and extra-icon flag; the
   * font override runs after loading because it changes the loaded vector icons.
   */
  private void initIcons(Object aSymbolObject) {
    symbolDescriptor = SymbologyNode.fromCode(symbolCode, symbology.getCommonSymbology());
    useEchelonAnchor = isCenteredSymbol(symbolCode);
    unscaledHierarchy = isHeadquartersUnit(symbolCode);
    createIcons(aSymbolObject);
    initColors();
    if(forceFontFromStyle) {
      // A null style or label font leaves overrideFont null, so no font is replaced.
      String overrideFont = style != null && style.getLabelFont() != null ? style.getLabelFont().getFontName() : null;
      if(overrideFont != null) {
        // These icons may be cached wrappers, so the font change also reaches other symbols that
        // share them.
        applyFontName(hierarchyIcon, overrideFont);
        applyFontName(dimensionIcon, overrideFont);
        if(affiliationIcons != null) {
          for (IconWrapper icon : affiliationIcons) {
            applyFontName(icon, overrideFont);
          }
        }
        applyFontName(statusIcon, overrideFont);
        if(echelonIcons != null) {
          for (IconWrapper echelonIcon : echelonIcons) {
            applyFontName(echelonIcon, overrideFont);
          }
        }
      }
    }
  }

  /**
   * When the utility finds no color for the code, the style's affiliation color at index 9 is
   * used, so a style is required here.
   */
  private void initColors() {
    affiliationColor = TLinSymbologyPainterUtility.getAffiliationColor(symbolCode, symbology.getCommonSymbology(), style);
    if (affiliationColor == null) {
      affiliationColor = style.getAffiliationColor(9);
    }
    // Computed from the code alone; it decides whether the frame is dashed.
    filledFrame = isFilledFrame(symbolCode);
  }

  /**
   * In app6C, some symbols have more than one icon
   */
  private void initSectorIcons(double  aScaleFactor) {

    // Both paths are null for anything but APP6C, so sector icons stay null for the other
    // standards.
    String sector1 = sector1Path(symbolCode, symbology.getCommonSymbology());
    String sector2 = sector2Path(symbolCode, symbology.getCommonSymbology());
    if (sector1 != null) {
      // The sector icons take the same scale factor as the frame, 0.8 when extra icons are shown.
      sector1Icon = loadIcon(sector1, aScaleFactor);
    }
    if (sector2 != null) {
      sector2Icon = loadIcon(sector2, aScaleFactor);
    }
  }

  /**
   * Characters 16–17 of the SIDC pick the sector1 file; for example, a code with "10" at positions
   * 4–5 and "01" at 16–17 gives "ims/10/sector1/01".
   */
  private static String sector1Path(String aSIDC,CommonSymbology aSymbology) {
    return aSymbology == CommonSymbology.APP6C ? buildIconPath(aSIDC,"/sector1/", 16, 18) : null;
  }

  /**
   * Same as sector1Path, but reads characters 18–19 from the sector2 directory.
   */
  private static String sector2Path(String aSIDC,CommonSymbology aSymbology) {
    return aSymbology == CommonSymbology.APP6C ? buildIconPath(aSIDC,"/sector2/", 18, 20) : null;
  }

  /**
   * Path is prefix + SIDC characters 4–5 + sector directory + the chosen two characters; the
   * exception reaches the constructor's caller.
   */
  private static String buildIconPath(String aSIDC, String aSectorDir, int aBeginIndex, int aEndIndex) {
    if (aSIDC.length() != 20) {
      throw new IllegalArgumentException("SIDC string should be 20 digits for app6C: " + aSIDC);
    }
    return ICON_PATH_PREFIX + aSIDC.substring(4, 6) + aSectorDir + aSIDC.substring(aBeginIndex, aEndIndex);
  }

  /**
   * Skips null wrappers and wrappers without a vector icon, so icons that failed to load are
   * ignored.
   */
  private void applyFontName(IconWrapper aIcon, String aOverrideFont) {
    if(aIcon != null && aIcon.getVectorIcon() != null) {
      aIcon.getVectorIcon().setFontName(aOverrideFont);
    }
  }

  /**
   * Loads every layer and stores it in a field; paint methods only read these fields. The
   * affiliation value becomes a code, the code a family and the family a one-letter extension; for
   * example, "S" or "15" is hostile and gives extension "H", so a hierarchy file "x" is first
   * tried as "xH".
   */
  private void createIcons(Object aSymbolObject) {
    // Stays 1.0 unless extra icons are shown, in which case the frame, hierarchy and sectors use
    // 0.8.
    double scaleFactor = 1.0;
    if (symbolDescriptor.isDisplayExtraIcons()) {
      scaleFactor = REDUCED_SCALE;
    }

    // Reset so a failed load below leaves a clear null, which paintSymbol reads as "paint the
    // fallback square".
    hierarchyIcon = null;
    dimensionIcon = null;

    // get descriptor for the symbol,
    // descriptor contains all the paths to the icons required to paint the symbol
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aSymbolObject);
    String affiliation = symbol.getValue("affiliation");

    String affiliationCode = symbol.codeForValue("affiliation", affiliation);
    String affiliationFamily = affiliationFamilyByCode.get(affiliationCode);
    String affiliationExtension = affiliationCodeByFamily.get(affiliationFamily);

    String dimensionIconFile = symbolDescriptor.getDimensionIcon();
    String hierarchyIconFile = symbolDescriptor.getIconPath();

    // Sector icons load whatever the dimension case, but only APP6C produces paths.
    initSectorIcons(scaleFactor);

    // Extra affiliation, echelon and status icons exist only when the descriptor displays extra
    // icons, so these fields stay null otherwise.
    if (symbolDescriptor.isDisplayExtraIcons()) {
      String[] exAffiliationIconPaths = symbolDescriptor.getExtraPaths(affiliation);

      // the additional icons needed to decorate the symbol, e.g. helmet
      if (null != exAffiliationIconPaths) {
        List<IconWrapper> icons = new ArrayList<>();
        for (String path : exAffiliationIconPaths) {
          IconWrapper icon = loadIcon(ICON_PATH_PREFIX + path, 1.0);
          // Paths that fail to load are dropped, so the array can be shorter than the list of
          // paths, or empty.
          if (icon != null) {
            icons.add(icon);
          }
        }
        affiliationIcons = icons.toArray(new IconWrapper[icons.size()]);
      }

      EchelonNode echelonNode = EchelonNode.fromCodedObject(aSymbolObject);

      // Echelon paths are chosen by dimension key, affiliation family and extension letter, so the
      // same echelon gives different files per affiliation.
      String[] echelonIconPaths = echelonNode.getIconPathsFor(
              symbolDescriptor.getDimensionKey(), affiliationFamily, affiliationExtension);
      echelonIcons = createEchelonIcons(echelonIconPaths);
      String status = symbol.getValue("status");
      // The status path comes from the descriptor as is, with no prefix added here.
      statusIcon = loadIcon(symbolDescriptor.getStatusIcon(status), 1.0);
    }

    // Headquarters hierarchies keep full size even when the frame is reduced.
    double hierarchyScale = unscaledHierarchy ? 1.0 : scaleFactor;

    // either icon path and an extension for the icon is returned, or an icon path
    // and a dimension icon path
    if (null == dimensionIconFile) {
      // symbol has no dimension, only an icon path and an extension are returned
      hierarchyIcon = loadIcon(hierarchyIconFile + affiliationExtension, hierarchyScale);
      if (null == hierarchyIcon) {
        // The cache records the failed extension path as missing, so later symbols go straight to
        // this plain path.
        hierarchyIcon = loadIcon(hierarchyIconFile, hierarchyScale);
      }
    } else {
      // symbol has a dimension and an icon path,
      // the affiliation extension should be used for the dimension icon
      dimensionIcon = loadIcon(dimensionIconFile + affiliationExtension, scaleFactor);

      // With a dimension, the plain hierarchy path is tried first, since the extension belongs to
      // the frame.
      hierarchyIcon = loadIcon(hierarchyIconFile, hierarchyScale);
      if (hierarchyIcon == null) {
        // this should not occur, there should be no hierarchy icon without a dimension
        // but to be sure, try with extension
        if (!dimensionIconFile.equals(hierarchyIconFile)) {
          // only try again when the dimension icon isn't equal to the hierarchy icon,
          // otherwise no hierarchy icon is set, but the dimension icon is used as hierarchy icon and dimension icon
          hierarchyIcon = loadIcon(hierarchyIconFile + affiliationExtension, hierarchyScale);
        }
      }
    }

    // The customizer gets the resolved hierarchy icon, possibly null, and its return value
    // replaces it, null included.
    if (iconCustomizer != null) {
      hierarchyIcon = iconCustomizer.createIcon(symbolCode, CommonSymbology.fromStandard(symbology.getStandard()), style, hierarchyIcon);
    }
  }

  /**
   * Returns null for null or empty input; otherwise returns an array of the icons that loaded,
   * which may be empty.
   */
  private IconWrapper[] createEchelonIcons(String[] aEchelonIconPaths) {
    if (aEchelonIconPaths != null && aEchelonIconPaths.length > 0) {
      ArrayList<IconWrapper> echelonList = new ArrayList<>();
      for (String path : aEchelonIconPaths) {

        IconWrapper echelonIcon = loadIcon(ICON_PATH_PREFIX + path, 1.0);
        if (echelonIcon != null) {
          // The key is the file name after the last slash; for example, "a/b/HQ_F" gives "HQ_F",
          // which appears in renderingHintsByKey.
          int index = path.lastIndexOf("/");
          String key = path.substring(index + 1, path.length());

          // Listed keys turn both antialiasing hints off; this runs after loadIcon, which had just
          // set them on for the shared wrapper.
          Object[] renderingHints = renderingHintsByKey.get(key);
          if (renderingHints != null) {
            echelonIcon.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, renderingHints[0]
            );

            echelonIcon.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING, renderingHints[1]
            );
          }

          // headquarters icons are put at the start of the list
          if (key.startsWith("HQ")) {
            // Each headquarters icon is inserted at index 0, so several of them end up in reverse
            // order ahead of the others.
            echelonList.add(0, echelonIcon);
          } else {
            echelonList.add(echelonIcon);
          }
        }
      }
      return echelonList.toArray(new IconWrapper[echelonList.size()]);
    }
    return null;
  }

  /**
   * The halo branch runs only when the halo is enabled and its thickness is above zero;
   * getIconSize counts the halo whenever it is enabled.
   */
  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    if (style.isHaloEnabled() && style.getHaloThickness() > 0) {
      // The halo painter works from the origin, so the graphics is moved to the icon position and
      // moved back afterwards.
      aGraphics.translate(aX, aY);
      HaloPainter haloUtil = new HaloPainter(style);
      haloUtil.paintWithHalo(aComponent, aGraphics);
      aGraphics.translate(-aX, -aY);
    } else {
      // Without a halo the symbol fills the icon area starting at (aX, aY).
      paintSymbol(aGraphics, aX, aY);
    }
  }

  /**
   * Layers are painted in order: echelon, then frame and hierarchy, then extra affiliation icons,
   * so later layers cover earlier ones; the status icon is drawn last in every mode.
   */
  private void paintSymbol(Graphics aGraphics, int aX, int aY) {
    boolean filterAccept = symbolDescriptor.isDisplayExtraIcons();

    // With extra icons shown and both frame and icon turned off in the style, only a small circle
    // is drawn.
    if (filterAccept && !style.isSymbolFrameEnabled() && !style.isSymbolIconEnabled()) {
      paintSimpleSymbol(aGraphics, aX, aY);
    } else {

      if (hierarchyIcon == null && dimensionIcon == null) {
        // The square is chosen only when both the frame and the hierarchy icon are missing.
        paintFallbackSquare(aGraphics, aX, aY);
      } else {
        paintEchelonIcons(aGraphics, aX, aY);
        paintIconLayers(aGraphics, aX, aY);
        paintAffiliationIcons(aGraphics, aX, aY);
      }
    }

    paintStatusIcon(aGraphics, aX, aY);
  }

  /**
   * Assumes a Graphics2D, and restores color, stroke and hints so the caller's graphics state is
   * unchanged.
   */
  private void paintSimpleSymbol(Graphics aGraphics, int aX, int aY) {
    Color oldColor = aGraphics.getColor();
    Stroke oldStroke = ((Graphics2D) aGraphics).getStroke();
    RenderingHints hints = ((Graphics2D) aGraphics).getRenderingHints();

    if (style.isSymbolFillEnabled()) {
      Color affiliationColor = this.affiliationColor;
      aGraphics.setColor(affiliationColor);
    } else {
      aGraphics.setColor(Color.BLACK);
    }

    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,	RenderingHints.VALUE_ANTIALIAS_ON);

    // For a symbol size of 40 the circle is 6 pixels wide, and x = 20 + aX − 3 = aX + 17, which
    // centers it on the symbol.
    int size = (int) (0.15f * style.getSizeSymbol());
    int x_position = (style.getSizeSymbol() / 2) + aX - (size / 2);
    int y_position = (style.getSizeSymbol() / 2) + aY - (size / 2);

    // The fill uses the affiliation color only when fill is on; the outline below is always black.
    aGraphics.fillArc(x_position, y_position, size, size, 0, 360);
    ((Graphics2D) aGraphics).setStroke(this.frameStroke);

    aGraphics.setColor(Color.BLACK);
    aGraphics.drawArc(x_position, y_position, size, size, 0, 360);

    aGraphics.setColor(oldColor);
    ((Graphics2D) aGraphics).setStroke(oldStroke);
    ((Graphics2D) aGraphics).setRenderingHints(hints);
  }

  /**
   * Picks line and fill colors for the frame and hierarchy layers in four style cases, then draws
   * them. A forced color replaces a color only where that layer's flag is set; otherwise null is
   * passed.
   */
  private void paintIconLayers(Graphics aGraphics, int aX, int aY) {
    int size = style.getSizeSymbol();

    Color affiliation_color = affiliationColor;

    // control flags to disable certain fill or line color operations in lower-level draw icon methods
    boolean use_fill_color_affiliation_icon = false;
    boolean use_line_color_affiliation_icon = false;

    Color fill_color_affiliation_icon = null;
    Color line_color_affiliation_icon = null;

    // control flags to disable certain fill or line color operations in lower-level draw icon methods
    // for the hierarchy and dimension icon
    boolean use_fill_color_hierarchy_icon = false;
    boolean use_line_color_hierarchy_icon = false;

    Color fill_color_hierarchy_icon = null;
    Color line_color_hierarchy_icon = null;

    // Read into a local because the same flag decides both the color case and which layers are
    // drawn.
    boolean display_option_filter_result = symbolDescriptor.isDisplayExtraIcons();

    // if fills are disabled in style and the icon has a border, all borders are drawn in the affiliation color
    if (!style.isSymbolFillEnabled() && display_option_filter_result) {
      // No fill and extra icons: the frame gets a transparent fill with affiliation-colored lines,
      // and the hierarchy is fully affiliation-colored.
      use_fill_color_affiliation_icon = true;
      use_line_color_affiliation_icon = true;
      fill_color_affiliation_icon = transparentColor; // use transparent fill, borders decide which shape is painted
      line_color_affiliation_icon = affiliation_color;

      use_fill_color_hierarchy_icon = true;
      use_line_color_hierarchy_icon = true;
      fill_color_hierarchy_icon = affiliation_color;
      line_color_hierarchy_icon = affiliation_color;

    }
    // if fills are enabled in style, borders are drawn in solid black
    // border is only painted for dimension icons
    else if (style.isSymbolFillEnabled() && display_option_filter_result) {
      // Fill on and extra icons: the frame is filled with the affiliation color and its line color
      // is left null, and the hierarchy gets no colors.
      use_fill_color_affiliation_icon = true;
      use_line_color_affiliation_icon = false;
      fill_color_affiliation_icon = affiliation_color;

      use_fill_color_hierarchy_icon = false;
      use_line_color_hierarchy_icon = false;
    } else if (isWeatherSymbol(symbology.getStandard(), symbolCode) || isExceptionalHierarchy(symbolCode)	|| (symbology.getStandard() instanceof ELcdAPP6Standard && usesNoScaleHierarchy(symbolCode))) {
      use_fill_color_hierarchy_icon = false;
      use_line_color_hierarchy_icon = false;
    } else {
      // When a color is used, the hierarchy takes the affiliation color or the style color; the
      // frame gets the same color only under MIL-STD-2525.
      if (style.isAffiliationColorEnabled()) {
        use_fill_color_hierarchy_icon = true;
        use_line_color_hierarchy_icon = true;
        fill_color_hierarchy_icon = affiliation_color;
        line_color_hierarchy_icon = affiliation_color;

        if (symbology.getStandard() instanceof ELcdMS2525Standard) { //if instance of APP6, draws normally, doesn't have dimensions
          use_fill_color_affiliation_icon = true;
          use_line_color_affiliation_icon = true;
          fill_color_affiliation_icon = affiliation_color;
          line_color_affiliation_icon = affiliation_color;
        }
      } else {
        use_fill_color_hierarchy_icon = true;
        use_line_color_hierarchy_icon = true;
        fill_color_hierarchy_icon = style.getColor();
        line_color_hierarchy_icon = style.getColor();

        if (symbology.getStandard() instanceof ELcdMS2525Standard) { //if instance of APP6, draws normally, doesn't have dimensions
          use_fill_color_affiliation_icon = true;
          use_line_color_affiliation_icon = true;
          fill_color_affiliation_icon = style.getColor();
          line_color_affiliation_icon = style.getColor();
        }
      }
    }

    // These calls also set the shared frame or hierarchy icon to the symbol size.
    double centerIconOffsetX = getCenterOffsetX();
    double centerIconOffsetY = getCenterOffsetY();

    Color forced_color = style.getForcedColor();

    // The frame is drawn when extra icons are off, or when the style turns the frame on.
    if (dimensionIcon != null && (!display_option_filter_result || style.isSymbolFrameEnabled())) {

      Color fill_color = null, line_color = null;

      if (use_fill_color_affiliation_icon) {
        // use forced color if defined, otherwise use the basic color applicable for the affiliation color scheme
        fill_color = forced_color != null ? forced_color : fill_color_affiliation_icon;
      }
      if (use_line_color_affiliation_icon) {
        // use forced color if defined, otherwise use the basic color applicable for the affiliation color scheme
        line_color = forced_color != null ? forced_color : line_color_affiliation_icon;
      }

      // Only the frame gets fill percentage, alternate fill color and dashing; the dash comes from
      // filledFrame.
      drawIconWithFill(aGraphics, aX, aY, dimensionIcon, size, line_color,
          fill_color, style.getFillPercentage(), style.getAlternateFillColor(),
          filledFrame, centerIconOffsetX,	centerIconOffsetY);
    }

    // The hierarchy and sector icons follow the style's icon switch, but only when extra icons are
    // displayed.
    if (!display_option_filter_result || style.isSymbolIconEnabled()) {

      Color fill_color = null, line_color = null;
      if (use_fill_color_hierarchy_icon) {
        fill_color = forced_color != null ? forced_color : fill_color_hierarchy_icon;
      }

      if (use_line_color_hierarchy_icon) {
        line_color = forced_color != null ? forced_color : line_color_hierarchy_icon;
      }

      if (hierarchyIcon != null) {
        if (unscaledHierarchy) {
          // The offsets come from the frame when one exists, so an unscaled hierarchy would be
          // shifted by the frame's reduction; it is drawn at the origin instead.
          drawIcon(aGraphics, aX, aY, hierarchyIcon, size, line_color, fill_color, 0, 0);
        } else {
          drawIcon(aGraphics, aX, aY, hierarchyIcon, size, line_color, fill_color, centerIconOffsetX, centerIconOffsetY);
        }
      }

      // draw any additional separate sector icons for app6C symbols
      if (sector1Icon != null) {
        // Sector icons reuse the hierarchy's colors and the frame-based center offset.
        drawIcon(aGraphics, aX, aY, sector1Icon, size, line_color, fill_color, centerIconOffsetX, centerIconOffsetY);
      }

      if (sector2Icon != null) {
        drawIcon(aGraphics, aX, aY, sector2Icon, size, line_color, fill_color, centerIconOffsetX, centerIconOffsetY);
      }
    }
  }

  /**
   * Extra affiliation icons are drawn at full size and without offset; their colors are set only
   * when fill is off and extra icons are shown.
   */
  private void paintAffiliationIcons(Graphics aGraphics, int aX, int aY) {

    boolean display_option_filter_result = symbolDescriptor.isDisplayExtraIcons();


    // The same rule as the frame: with extra icons shown, these decorations are drawn only when
    // the frame is turned on.
    if (display_option_filter_result && !style.isSymbolFrameEnabled()) {
      return;
    }

    boolean use_fill_color = false, use_line_color = false;
    Color fill_color = null, line_color = null;

    if (!style.isSymbolFillEnabled() && display_option_filter_result) {
      Color affiliation_color = affiliationColor;

      use_fill_color = true;
      use_line_color = true;
      fill_color = affiliation_color;
      line_color = affiliation_color;
    }

    int size = style.getSizeSymbol();
    Color forced_color = style.getForcedColor();

    if (affiliationIcons != null) {
      Color final_fill_color = null;
      Color final_line_color = null;
      // The forced color applies only when a color is in use, so in other cases null is passed
      // even if a forced color is set.
      if (use_fill_color) {
        final_fill_color = forced_color != null ? forced_color : fill_color;
      }
      if (use_line_color) {
        final_line_color = forced_color != null ? forced_color : line_color;
      }
      for (IconWrapper icon : affiliationIcons) {
        drawIcon(aGraphics, aX, aY, icon, size, final_line_color, final_fill_color, 0, 0);
      }
    }
  }


  private void paintEchelonIcons(Graphics aGraphics, int aX, int aY) {
    // Echelon icons follow the style's icon switch only when extra icons are shown; otherwise they
    // are always drawn.
    if (!symbolDescriptor.isDisplayExtraIcons() || style.isSymbolIconEnabled()) {
      Color color = resolveEchelonColor();
      int sizeSymbol = style.getSizeSymbol();

      if (echelonIcons != null) {
        for (IconWrapper echelonIcon : echelonIcons) {
          // Each echelon icon takes the same color for line and fill, null included.
          drawIcon(aGraphics, aX, aY, echelonIcon, sizeSymbol, color, color, 0, 0);
        }
      }
    }
  }

  /**
   * The forced color wins; otherwise the affiliation color is used only when fill is off and extra
   * icons are shown; in any other case this returns null.
   */
  private Color resolveEchelonColor() {
    Color color = style.getForcedColor();
    boolean filterAccept = symbolDescriptor.isDisplayExtraIcons();
    if (!style.isSymbolFillEnabled() && filterAccept && color == null) {
      color = this.affiliationColor;
    }
    return color;
  }

  /**
   * The status icon gets a line color only, the forced color or else the style color; its fill is
   * always null.
   */
  private void paintStatusIcon(Graphics aGraphics, int aX, int aY) {
    if (statusIcon != null) {
      int size = style.getSizeSymbol();
      Color color = style.getColor();
      Color forcedColor = style.getForcedColor();
      drawIcon(aGraphics, aX, aY, statusIcon, size, forcedColor != null ? forcedColor : color, null, 0, 0);
    }
  }

  // fallback symbol is painted when there is neither a hierarchy icon nor a dimension icon
  private void paintFallbackSquare(Graphics aGraphics, int aX, int aY) {

    // Saves the caller's color so it can be restored once the square is drawn.
    Color col = aGraphics.getColor();
    double transparency = 1.0;

    aGraphics.setColor(style.getColor());

    int offsetX = style.getOffsetX();
    int offsetY = style.getOffsetY();
    int size = style.getSizeSymbol();

    // With a nonzero offset, a 3×3 marker is drawn at the symbol center with a line to the center
    // of the displaced square.
    if (offsetX != 0 || offsetY != 0) {
      aGraphics.fillRect(aX + size / 2 - 1, aY + size / 2 - 1, 3, 3);
      aGraphics.drawLine(aX + size / 2, aY + size / 2, aX + offsetX + size / 2, aY + offsetY + size / 2);
    }

    // With transparency 1.0 the alpha is 255 in the top byte, joined with the style color's RGB
    // bits, so the square is opaque.
    aGraphics.setColor(new Color(((int) (transparency * 255) << 24) | (style.getColor().getRGB() & 0x00ffffff), true));
    aGraphics.fillRect(aX + offsetX, aY + offsetY, size, size);
    aGraphics.setColor(col);
  }

  /**
   * Holds the icon's lock because cached wrappers are shared; without it, another painter could
   * change size, colors or dash between the setters and paintIcon.
   */
  private void drawIconWithFill(Graphics aGraphics, int aX, int aY, IconWrapper aIcon, int aSize, Color aLineColor, Color aFillColor, double aFillPercentage, Color aAlternateFillColor, boolean aDashed, double aOffsetX, double aOffsetY) {
    synchronized (aIcon) {
      aIcon.setFillPercentage(aFillPercentage);
      aIcon.setAlternateFillColor(aAlternateFillColor);
      if (aDashed) {
        aIcon.setDashArray(dashArray);
      } else {
        aIcon.setDashArray(null);
      }
      aIcon.setSize(aSize);
      aIcon.setLineColor(aLineColor);
      aIcon.setFillColor(aFillColor);

      ((Graphics2D) aGraphics).translate(aOffsetX, aOffsetY);

      aIcon.paintIcon(null, aGraphics, aX, aY);

      ((Graphics2D) aGraphics).translate(-aOffsetX, -aOffsetY);
    }
  }

  /**
   * Like drawIconWithFill, but leaves fill percentage, alternate fill color and dash array as
   * earlier calls on the shared wrapper left them.
   */
  private void drawIcon(Graphics aGraphics, int aX, int aY, IconWrapper aIcon, int aSize, Color aLineColor, Color aFillColor, double aOffsetX, double aOffsetY) {
    synchronized (aIcon) {
      aIcon.setSize(aSize);
      aIcon.setLineColor(aLineColor);
      aIcon.setFillColor(aFillColor);

      ((Graphics2D) aGraphics).translate(aOffsetX, aOffsetY);

      aIcon.paintIcon(null, aGraphics, aX, aY);

      ((Graphics2D) aGraphics).translate(-aOffsetX, -aOffsetY);
    }
  }

  /**
   * True for active status, or under MIL_STD_2525c when character 1 is P, A, G, M or S; for
   * example, "SPGP…" returns true there.
   */
  private boolean isFilledFrame(String aSymbologyCode) {
    if (MilitarySymbolUtil.isActiveStatus(aSymbologyCode, symbology.getCommonSymbology())) {
      return true;
    }
    if (symbology.getStandard() == ELcdMS2525Standard.MIL_STD_2525c) {
      char affiliation = aSymbologyCode.charAt(1);
      if (affiliation == 'P' || affiliation == 'A' || affiliation == 'G' || affiliation == 'M' || affiliation == 'S') {
        return true;
      }
    }
    return false;
  }

  /**
   * True when the code's first character is 'W', or when the descriptor ID starts with any listed
   * prefix; a null ID checks the 'W' case only.
   */
  private boolean usesNoScaleHierarchy(String aSymbologyCode) {
    char symbolScheme = aSymbologyCode.charAt(0);
    String hierarchySignature = symbolDescriptor.getID();
    return symbolScheme == 'W' ||
        (hierarchySignature != null &&
            (hierarchySignature.startsWith("2.X.2.2.4.7")
                || hierarchySignature.startsWith("2.X.2.2.4.8")
                || hierarchySignature.startsWith("2.X.2.2.4.9")
                || hierarchySignature.startsWith("2.X.9.1.3.9")
                || hierarchySignature.startsWith("2.X.9.2")
                || hierarchySignature.startsWith("2.X.9.3")));
  }

  /**
   * A leading W counts only under MIL-STD-2525; APP6 handles W codes through usesNoScaleHierarchy.
   */
  private boolean isWeatherSymbol(Object aSymbology, String aSymbologyCode) {
    return aSymbology instanceof ELcdMS2525Standard && aSymbologyCode.startsWith("W");
  }

  /**
   * Looks the node up again from the code, and needs an exact ID match, unlike the prefix tests in
   * usesNoScaleHierarchy.
   */
  private boolean isExceptionalHierarchy(String aSymbologyCode) {
    String hierarchySign = SymbologyNode.fromCode(aSymbologyCode, symbology.getCommonSymbology()).getID();
    return "2.X.3.4.2".equals(hierarchySign)
        || "2.X.3.4.4".equals(hierarchySign)
        || "2.X.3.4.5".equals(hierarchySign)
        || "2.X.3.4.6".equals(hierarchySign)
        || "2.X.3.4.7.1".equals(hierarchySign)
        || "2.X.3.4.7.2".equals(hierarchySign)
        || "25251300".equals(hierarchySign)
        || "25251400".equals(hierarchySign)
        || "25251600".equals(hierarchySign);
  }

  /**
   * The frame takes precedence over the hierarchy because it is assigned second. The offset is
   * size × (1 − scale) / 2; for size 40 and scale 0.8 it is 4 pixels, which centers the reduced
   * icon.
   */
  private double getCenterOffsetX() {
    IconWrapper icon = null;

    if (hierarchyIcon != null) {
      icon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      icon = dimensionIcon;
    }

    if (icon == null) {
      return 0;
    }
    // The size is set under the icon's lock before the scale factor is read, the same order the
    // draw methods use.
    synchronized (icon) {
      icon.setSize(style.getSizeSymbol());
      return style.getSizeSymbol() * (1 - icon.getScaleFactor()) / 2.0;
    }
  }

  /**
   * Same as getCenterOffsetX; both axes use one scale factor, so the offsets are equal.
   */
  private double getCenterOffsetY() {
    IconWrapper icon = null;

    if (hierarchyIcon != null) {
      icon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      icon = dimensionIcon;
    }

    if (icon == null) {
      return 0;
    }
    synchronized (icon) {
      icon.setSize(style.getSizeSymbol());
      return style.getSizeSymbol() * (1 - icon.getScaleFactor()) / 2.0;
    }
  }


  @Override
  public int getIconWidth() {
    return getIconSize();
  }

  @Override
  public int getIconHeight() {
    return getIconSize();
  }

  /**
   * A halo adds its thickness on each side; size 40 with thickness 3 gives 46.
   */
  private int getIconSize() {
    if (style.isHaloEnabled()) {
      return style.getSizeSymbol() + 2 * style.getHaloThickness();
    } else {
      return style.getSizeSymbol();
    }
  }

  /**
   * Read from the descriptor by the anchor methods; CENTERED, and any placement not matched there,
   * leaves that axis offset at 0.
   */
  public enum IconPlacement {
    CENTERED,
    MIDDLE_BOTTOM,
    LEFT,
    RIGHT
  }

  private static final String ICON_PATH_PREFIX = "ims/";

  /**
   * Fully transparent white, used as the frame fill so only its lines show.
   */
  private static final Color transparentColor = new Color(0xFF, 0xFF, 0xFF, 0);

  /**
   * Static and shared by every instance; each value is an IconWrapper or the marker "nf" for a
   * path that failed, so failures are not looked up again.
   */
  private static Hashtable<String, Object> iconCache = new Hashtable<String, Object>();

  /**
   * The key is path plus standard, so one path caches separately per standard. The scale factor is
   * not part of the key, so a cached wrapper keeps the scale it was first created with.
   */
  private IconWrapper loadIcon(String aPath, double aScaleFactor) {
    String key = aPath + symbology.getStandard();
    Object o = iconCache.get(key);

    if (o != null && o.equals("nf")) {
      return null;
    }

    IconWrapper iconWrapper = (IconWrapper) o;

    if (iconWrapper == null) {
      // The symbology rules turn the relative path into a URL; a null URL is cached as missing.
      URL url = symbology.getSymbologyRules().getIconUrl(aPath);
      if (url != null) {
        try {
          TLinVectorIcon vectorIcon = vectorIconDecoder.decode(url);

          if (vectorIcon != null) {
            iconWrapper = new IconWrapper(vectorIcon, aScaleFactor);
            iconCache.put(key, iconWrapper);
          } else {
            iconCache.put(key, "nf");
          }
        } catch (IOException e1) {
          // Decode errors are logged and cached as missing, so each failing path is logged only
          // once per standard.
          sLogger.error("Could not retrieve icon for path " + aPath, e1);
          iconCache.put(key, "nf");
        }
      } else {
        iconCache.put(key, "nf");
      }
    }

    if (iconWrapper != null) {
      // These hints are set again on every call, so hints set earlier on a shared wrapper are
      // reset to high quality each time it is loaded.
      iconWrapper.setRenderingHint(
          RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON
      );

      iconWrapper.setRenderingHint(
          RenderingHints.KEY_TEXT_ANTIALIASING,
          RenderingHints.VALUE_TEXT_ANTIALIAS_ON
      );

      iconWrapper.setRenderingHint(
          RenderingHints.KEY_RENDERING,
          RenderingHints.VALUE_RENDER_QUALITY
      );
    }

    return iconWrapper;
  }


  @Override
  public String toString() {
    return "TLcdSymbolIcon{" +
           "Standard='" + symbology.getStandard() + "\', " +
           "Code='" + symbolCode + "'}";
  }

  /**
   * Shallow copy: the clone shares the style, the icon wrappers and the arrays with the original.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Should never happen
      throw new InternalError("Clone not supported for " + getClass());
    }
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // The anchor is the icon center moved by the offsets; with size 40, no halo and zero offsets
    // it is (20, 20).
    aPointSFCT.move((int) (getIconWidth() / 2.0 - getAnchorOffsetX()), (int) (getIconHeight() / 2.0 - getAnchorOffsetY()));
  }

  /**
   * Returns 0 without a frame or hierarchy. Otherwise the echelon anchor (land codes) is tried
   * first, then the headquarters hierarchy, then LEFT/RIGHT placement.
   */
  private int getAnchorOffsetX() {
    IconWrapper mainIcon = null;

    if (hierarchyIcon != null) {
      mainIcon = hierarchyIcon;
    }

    if (dimensionIcon != null) {
      mainIcon = dimensionIcon;
    }
    if (mainIcon == null) {
      return 0;
    }
    IconPlacement placement = symbolDescriptor.getIconPlacement();
    if (useEchelonAnchor && echelonIcons != null && echelonIcons.length > 0) {
      synchronized (echelonIcons[0]) {
        double viewBox = echelonIcons[0].getIconWidth();
        Rectangle2D bounds = echelonIcons[0].getBounds();
        // Dividing by viewBox/size turns icon units into pixels; with viewBox 100, bounds x 40 and
        // width 20, and size 50, it gives (50 − 60)/2 = −5, so the anchor x is 25 + 5 = 30, the
        // right edge of the echelon.
        return (int) ((viewBox / 2.0 - bounds.getX() - bounds.getWidth()) / (viewBox / style.getSizeSymbol()));
      }
    } else if (unscaledHierarchy && hierarchyIcon != null) {
      synchronized (hierarchyIcon) {
        double viewBox = hierarchyIcon.getIconWidth();
        Rectangle2D bounds = hierarchyIcon.getBounds();
        return (int) ((viewBox / 2.0 - bounds.getX() - bounds.getWidth()) / (viewBox / style.getSizeSymbol()));
      }
    } else if (placement == IconPlacement.LEFT || placement == IconPlacement.RIGHT) {
      synchronized (mainIcon) {
        int sign = placement == IconPlacement.LEFT ? -1 : 1;
        double viewBox = mainIcon.getIconWidth();
        Rectangle2D bounds = mainIcon.getBounds();
        // LEFT takes the negated pixel distance from the center to the right edge of the main
        // icon's bounds, and RIGHT takes it as is.
        return sign * (int) ((-viewBox / 2.0 + bounds.getX() + bounds.getWidth()) / (viewBox / style.getSizeSymbol()));
      }
    } else {
      return 0;
    }
  }

  /**
   * Same order of cases as getAnchorOffsetX, but it uses the bottom edge of the bounds and
   * MIDDLE_BOTTOM placement.
   */
  private int getAnchorOffsetY() {
    IconWrapper mainIcon = null;

    if (hierarchyIcon != null) {
      mainIcon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      mainIcon = dimensionIcon;
    }
    if (mainIcon == null) {
      return 0;
    }
    IconPlacement placement = symbolDescriptor.getIconPlacement();
    if (useEchelonAnchor && echelonIcons != null && echelonIcons.length > 0) {
      synchronized (echelonIcons[0]) {
        double viewBox = echelonIcons[0].getIconHeight();
        Rectangle2D bounds = echelonIcons[0].getBounds();
        // With viewBox 100, bounds y 10 and height 20, and size 50, it gives −((−50 + 30)/2) = 10,
        // so the anchor y is 25 − 10 = 15, the bottom of the echelon.
        return -(int) ((-viewBox / 2.0 + bounds.getY() + bounds.getHeight()) / (viewBox / style.getSizeSymbol()));
      }
    } else if (unscaledHierarchy && hierarchyIcon != null) {
      double viewBox = hierarchyIcon.getIconHeight();
      Rectangle2D bounds = hierarchyIcon.getBounds();
      return -(int) ((-viewBox / 2.0 + bounds.getY() + bounds.getHeight()) / (viewBox / style.getSizeSymbol()));
    } else if (placement == IconPlacement.MIDDLE_BOTTOM) {
      synchronized (mainIcon) {
        double viewBox = mainIcon.getIconWidth();
        Rectangle2D bounds = mainIcon.getBounds();
        return -(int) ((-viewBox / 2.0 + bounds.getY() + bounds.getHeight()) / (viewBox / style.getSizeSymbol()));
      }
    } else {
      return 0;
    }
  }


  /**
   * Land codes, as MilitarySymbolUtil reports them, take their anchor from the echelon icons.
   */
  private boolean isCenteredSymbol(String aSymbologyCode) {
    return MilitarySymbolUtil.isLandCode(aSymbologyCode, symbology.getCommonSymbology());
  }

  /**
   * Needs at least six characters: character 0 'S', character 2 'G' and characters 4–5 "UH"; a
   * shorter code makes substring throw.
   */
  private static boolean isHeadquartersUnit(String aSIDC) {
    return "S".equals(aSIDC.substring(0, 1)) &&
           "G".equals(aSIDC.substring(2, 3)) &&
           "UH".equals(aSIDC.substring(4, 6));
  }


  /**
   * Keyed by echelon file name; the two values are the antialiasing and text antialiasing hints,
   * both off, applied only in createEchelonIcons.
   */
  private static Hashtable<String, Object[]> renderingHintsByKey = new Hashtable<String, Object[]>();

  static {
    // military
    renderingHintsByKey.put("INST_U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("INST_F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("INST_H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("INST_N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("HQ_U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("HQ_F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("HQ_H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("HQ_N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("U_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("U_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("U_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("F_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("F_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("F_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("H_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("H_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("H_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("N_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("N_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("N_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    // civilian path
    renderingHintsByKey.put("05U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("05F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("05H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("05N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("06U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("06F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("06H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("06N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    renderingHintsByKey.put("07U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("07F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("07H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByKey.put("07N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

  }

  /**
   * Maps single-letter and two-digit affiliation codes to four families; an unlisted code gives a
   * null family.
   */
  private static final Map<String, String> affiliationFamilyByCode = new LinkedHashMap<>();
  private static final String UNKNOWN_FAMILY = "unknown", FRIEND_FAMILY = "friend", NEUTRAL_FAMILY = "neutral", HOSTILE_FAMILY = "hostile";

  static {
    // app6A
    affiliationFamilyByCode.put("-", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("P", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("U", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("A", FRIEND_FAMILY);
    affiliationFamilyByCode.put("F", FRIEND_FAMILY);
    affiliationFamilyByCode.put("N", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("S", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("H", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("G", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("W", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("M", FRIEND_FAMILY);
    affiliationFamilyByCode.put("D", FRIEND_FAMILY);
    affiliationFamilyByCode.put("L", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("J", FRIEND_FAMILY);
    affiliationFamilyByCode.put("K", FRIEND_FAMILY);
    affiliationFamilyByCode.put("V", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("T", NEUTRAL_FAMILY);

    // app6C - with status
    affiliationFamilyByCode.put("00", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("01", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("02", FRIEND_FAMILY);
    affiliationFamilyByCode.put("03", FRIEND_FAMILY);
    affiliationFamilyByCode.put("04", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("05", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("06", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("07", UNKNOWN_FAMILY);

    affiliationFamilyByCode.put("10", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("11", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("12", FRIEND_FAMILY);
    affiliationFamilyByCode.put("13", FRIEND_FAMILY);
    affiliationFamilyByCode.put("14", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("15", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("16", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("17", UNKNOWN_FAMILY);

    affiliationFamilyByCode.put("20", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("21", UNKNOWN_FAMILY);
    affiliationFamilyByCode.put("22", FRIEND_FAMILY);
    affiliationFamilyByCode.put("23", FRIEND_FAMILY);
    affiliationFamilyByCode.put("24", NEUTRAL_FAMILY);
    affiliationFamilyByCode.put("25", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("26", HOSTILE_FAMILY);
    affiliationFamilyByCode.put("27", UNKNOWN_FAMILY);

  }

  /**
   * Turns a family into the one-letter extension appended to icon paths; a null family gives a
   * null extension.
   */
  private static final Map<String, String> affiliationCodeByFamily = new LinkedHashMap<>();
  static {
    affiliationCodeByFamily.put(UNKNOWN_FAMILY, "U");
    affiliationCodeByFamily.put(FRIEND_FAMILY, "F");
    affiliationCodeByFamily.put(NEUTRAL_FAMILY, "N");
    affiliationCodeByFamily.put(HOSTILE_FAMILY, "H");
  }

  /**
   * Icon customizer can be used to customize the hierarchy icon just before painting the symbol icon
   */
  public static interface IconCustomizer {
    /**
     * Returns the id of this customizer.
     */
    public Object getId();

    /**
     * Receives the resolved hierarchy icon, possibly null; the returned wrapper, null included,
     * becomes the hierarchy icon.
     */
    public IconWrapper createIcon(String aSIDC, CommonSymbology aSymbology, ILinSymbologyStyle aStyle, IconWrapper aIconWrapper);
  }

  /**
   * A new painter is made on every halo paint and reads the halo color and thickness from the
   * style at that moment.
   */
  private class HaloPainter extends ALinHaloUtil {

    private HaloPainter(ILinSymbologyStyle aStyle) {
      // Image caching is turned off, so the halo is computed again on every paint.
      setUseImageCache(false);
      setHaloColor(aStyle.getHaloColor());
      setHaloThickness(aStyle.getHaloThickness());
    }

    protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
      // The bounds cover the whole icon including the halo margin, matching getIconWidth and
      // getIconHeight.
      aRectangleSFCT.setBounds(0, 0, SymbolIcon.this.getIconWidth(), SymbolIcon.this.getIconHeight());
      return 0;
    }

    protected boolean paint(Object aObject, Graphics aGraphics) {
      // The symbol is inset by the halo thickness on both axes, so the halo fits inside the icon
      // size that getIconSize reports.
      SymbolIcon.this.paintSymbol(aGraphics, getHaloThickness(), getHaloThickness());
      return true;
    }
  }
}
