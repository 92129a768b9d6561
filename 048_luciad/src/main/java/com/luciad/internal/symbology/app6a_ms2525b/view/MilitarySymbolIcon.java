/*
 * Builds one military symbol icon by layering vector icons loaded from resources. The constructor
 * resolves the symbol, loads the dimension, hierarchy, sector, echelon, extra affiliation and
 * status icons into fields through loadIcon, and then derives the size, the affiliation color and
 * the outline style. paintIcon paints directly, or through a halo painter that calls back into
 * paintSymbol. paintSymbol stacks the echelon, main and affiliation icons and then the status
 * icon, or falls back to a dot or a colored box. Decoded icons sit in a static cache keyed by path
 * plus standard, so instances share icon objects, and each paint sets size and colors on them
 * inside a synchronized block.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbolModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.TLinIMSIconDecoder;
import com.luciad.internal.view.TLinVectorIcon;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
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
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Implementation of ILcdAnchoredIcon and ILcdResizeableIcon that composes a military symbol
 * from vector icons (frame, hierarchy, sector, echelon, affiliation and status icons).
 */
public class MilitarySymbolIcon implements ILcdAnchoredIcon, ILcdResizeableIcon {

  /**
   * The anchor point of an icon determines which pixel of the icon is located at the corresponding
   * location in world co-ordinates.
   */
  public enum AnchorPlacement {
    /**
     * Anchored at the center of the icon.
     */
    CENTERED,
    /**
     * Anchored in the middle bottom of the icon.
     */
    MIDDLE_BOTTOM,
    /**
     * Anchored on the left side of the icon.
     */
    LEFT,
    /**
     * Anchored on the right side of the icon.
     */
    RIGHT,
  }

  /**
   * SVG stroke-dasharray constants for standardized outline patterns
   */
  enum OutlineStyle {

    /**
     * SOLID hands a null dash array to the icon. Its id 0 is the value fromLineStyleId matches
     * against a style's forced frame line style.
     */
    SOLID(0, null),
    DASHED(2, new float[]{30.0f, 20.0f}),
    DOTTED(1, new float[]{10.0f, 10.0f}),
    ALTERNATING_DASHES_AND_DOTS(3, new float[]{30.0f, 10.0f, 10.0f, 10.0f}),
    /**
     * The two black-and-white entries pass a null main dash array. Instead they set the white dots
     * flag and a separate array, which paintOutlinedIcon forwards through setDotsDashArray.
     */
    BLACK_AND_WHITE_DOTTED(4, null, true, new float[]{10.0f, 10.0f}),
    BLACK_AND_WHITE_DASHES(5, null, true, new float[]{30.0f, 30.0f}),;

    /**
     * The ids 0 to 5 are distinct, so findFirst in fromLineStyleId matches at most one constant.
     */
    private final int lineStyleId;
    private final boolean hasWhiteDots;
    private final float[] dashArray;
    private final float[] whiteDotsDashArray;

    /**
     * Returns empty both for null and for an id that matches no constant, and initAppearance then
     * derives the outline from the symbol. The null check has to come first, because the
     * comparison below unboxes the Integer and would throw on null.
     */
    static Optional<OutlineStyle> fromLineStyleId(Integer aLineStyleId) {
      if (aLineStyleId == null) {
        return Optional.empty();
      }
      return Arrays.stream(values())
                   .filter(outline -> outline.lineStyleId == aLineStyleId)
                   .findFirst();
    }

    /**
     * Used by the four styles without white dots; it delegates with the flag false and no second
     * dash array.
     */
    OutlineStyle(int aLineStyleId, float[] aDashArray) {
      this(aLineStyleId, aDashArray, false, null);
    }

    OutlineStyle(int aLineStyleId, float[] aDashArray, boolean aWhiteDots, float[] aWhiteDotsDashArray) {
      lineStyleId = aLineStyleId;
      dashArray = aDashArray;
      hasWhiteDots = aWhiteDots;
      whiteDotsDashArray = aWhiteDotsDashArray;
    }

    public float[] getDashArray() {
      return dashArray;
    }

    public boolean hasWhiteDots() {
      return hasWhiteDots;
    }

    public float[] getWhiteDotsDashArray() {
      return whiteDotsDashArray;
    }

  }


  /**
   * Called once, at the end of initIcons, with the hierarchy icon resolved so far, which may be
   * null. The return value replaces hierarchyIcon. If it returns null and no dimension icon was
   * loaded, paintSymbol paints the colored box instead.
   */
  public interface IconCustomizer {
    /**
     * Returns an identifier for this customizer.
     */
    Object getId();

    /**
     * Customize the given icon according to the given symbol code.
     *
     * @param aSymbolCode the SIDC of the symbol to be customized
     * @param aSymbology the symbology standard of the symbol
     * @param aStyle the symbol style
     * @param aIcon the icon that was decoded from the SIDC
     *
     * @return the icon for the given symbol; may be null
     */
    TLinVectorIcon customize(String aSymbolCode, CommonSymbology aSymbology, ILinMilitarySymbolStyle aStyle,
                             TLinVectorIcon aIcon);
  }

  /**
   * Line and fill colors for the affiliation (frame) icon and the hierarchy icons of a symbol.
   */
  private static class ColorConfiguration {
    /**
     * Used only for unframed symbols, when the style forces no color.
     */
    private static final Color defaultLineColor = Color.BLACK;
    private final Color affiliationLineColor;
    private final Color affiliationFillColor;
    private final Color hierarchyLineColor;
    private final Color hierarchyFillColor;

    /**
     * Get a color configuration for a given symbol code, and the given factory supplied style
     */
    static ColorConfiguration create(MilitarySymbol aMilitarySymbol, ILinMilitarySymbolStyle aSymbologyStyle) {
      // Each of the four colors returned here is handed unchanged to the vector icon's color
      // setters, including null entries. The two top-level branches depend on whether the node
      // displays extra icons (framed) or not (unframed).
      SymbologyNode symbologyNode = aMilitarySymbol.getSymbolDefinition();
      String symbolCode = aMilitarySymbol.getCode();
      MilitarySymbolConverter symbology = MilitarySymbolConverter.fromStandard(aMilitarySymbol.getSymbology());
      boolean displayExtraIcons = symbologyNode.isDisplayExtraIcons();
      // Outlining applies only when the node asks for it and the style has symbol icons enabled.
      boolean outlineHierarchyIcon = symbologyNode.isOutlinedHierarchyIcon() && aSymbologyStyle.isSymbolIconEnabled();

      // First check if the style has a forced color. Otherwise check using affiliation.
      Color forcedColor = aSymbologyStyle.getForcedColor();
      // A forced color replaces the affiliation color in every branch below.
      Color affiliationColor = forcedColor != null ?
                               forcedColor :
                               TLinSymbologyPainterUtility.getAffiliationColor(symbolCode, aMilitarySymbol.getSymbology(), aSymbologyStyle);

      // Set initial result to null
      Color lineColorAffiliationIcon = null;
      Color fillColorAffiliationIcon = null;
      Color lineColorHierarchyIcon = null;
      Color fillColorHierarchyIcon = null;

      // Framed example: if the node is fillable and fill is on, the frame fill is the affiliation
      // color and all other entries stay null. If fill is off, the frame fill is transparent and
      // its line is the affiliation color. The hierarchy line and fill are then also the
      // affiliation color, except that outlining turns the hierarchy fill transparent.
      if (displayExtraIcons) {
        boolean filled = symbologyNode.canBeFilled() && aSymbologyStyle.isSymbolFillEnabled();
        if (filled) {
          fillColorAffiliationIcon = affiliationColor;
          lineColorAffiliationIcon = null; //default
        }
        else {
          fillColorAffiliationIcon = transparentColor;
          lineColorAffiliationIcon = affiliationColor;
        }

        fillColorHierarchyIcon = aSymbologyStyle.isSymbolFillEnabled() ? null : affiliationColor;
        lineColorHierarchyIcon = aSymbologyStyle.isSymbolFillEnabled() ? null : affiliationColor;

        if (outlineHierarchyIcon && !aSymbologyStyle.isSymbolFillEnabled()) {
          fillColorHierarchyIcon = transparentColor;
        }
      }
      else {
        // Weather symbols, special hierarchy codes, and APP-6A symbols rejected by
        // isExcludedFromFrame get four nulls. All other unframed symbols get a single color for
        // all four entries: the affiliation color if affiliation coloring is on, otherwise the
        // forced color or black.
        if (!MilitarySymbolUtil.isWeatherSymbol(symbology.getSymbology(), symbolCode) &&
            !MilitarySymbolUtil.isSpecialHierarchyCode(symbology.getSymbology(), symbolCode) &&
            !(symbology.getStandard() instanceof ELcdAPP6Standard && isExcludedFromFrame(symbologyNode, symbolCode))) {
          Color lineColor = forcedColor != null ? forcedColor : defaultLineColor;
          Color unframedIconColor = aSymbologyStyle.isAffiliationColorEnabled() ? affiliationColor : lineColor;
          fillColorAffiliationIcon = unframedIconColor;
          lineColorAffiliationIcon = unframedIconColor;
          fillColorHierarchyIcon = unframedIconColor;
          lineColorHierarchyIcon = unframedIconColor;

          // Example with affiliation coloring on and no forced color: both fills keep the
          // affiliation color and both lines become black. With affiliation coloring off, the
          // fills become transparent, so only the lines show.
          if (outlineHierarchyIcon) {
            if (aSymbologyStyle.isAffiliationColorEnabled()) {
              lineColorAffiliationIcon = lineColor;
              lineColorHierarchyIcon = lineColor;
            }
            else {
              fillColorAffiliationIcon = transparentColor;
              fillColorHierarchyIcon = transparentColor;
            }
          }
        }
        else {
          fillColorAffiliationIcon = null;
          lineColorAffiliationIcon = null;
          fillColorHierarchyIcon = null;
          lineColorHierarchyIcon = null;
        }
      }

      return new ColorConfiguration(lineColorAffiliationIcon, fillColorAffiliationIcon, lineColorHierarchyIcon, fillColorHierarchyIcon);
    }

    /**
     * Returns whether the symbol is a weather symbol or has one of the listed hierarchy signatures.
     */
    private static boolean isExcludedFromFrame(SymbologyNode aSymbologyNode, String aSymbologyCode) {
      // charAt(0) throws on an empty code, so the code must be non-empty. A node with a null ID
      // can still match through its scheme character 'W'.
      char symbolScheme = aSymbologyCode.charAt(0);
      String hierarchySignature = aSymbologyNode.getID();
      return symbolScheme == 'W' ||
             (hierarchySignature != null &&
              (hierarchySignature.startsWith("2.X.2.2.4.7") ||
               hierarchySignature.startsWith("2.X.2.2.4.8") ||
               hierarchySignature.startsWith("2.X.2.2.4.9") ||
               hierarchySignature.startsWith("2.X.9.1.3.9") ||
               hierarchySignature.startsWith("2.X.9.2") ||
               hierarchySignature.startsWith("2.X.9.3")));
    }

    private ColorConfiguration(Color aAffiliationIconLineColor, Color aAffiliationIconFillColor, Color aHierarchyIconLineColor, Color aHierarchyIconFillColor) {
      affiliationLineColor = aAffiliationIconLineColor;
      affiliationFillColor = aAffiliationIconFillColor;
      hierarchyLineColor = aHierarchyIconLineColor;
      hierarchyFillColor = aHierarchyIconFillColor;
    }

    /**
     * Get the line color for the affiliation icon
     */
    public Color getAffiliationLineColor() {
      return affiliationLineColor;
    }

    /**
     * Get the fill color for the affiliation icon
     */
    public Color getAffiliationFillColor() {
      return affiliationFillColor;
    }

    /**
     * Get the line color for the hierarchy icon
     */
    public Color getHierarchyLineColor() {
      return hierarchyLineColor;
    }

    /**
     * Get the fill color for the hierarchy icon
     */
    public Color getHierarchyFillColor() {
      return hierarchyFillColor;
    }
  }

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(MilitarySymbolIcon.class.getName());

  /**
   * Sentinel stored in iconCache for a path that could not be loaded. loadIcon compares against it
   * by identity, so a failed path is not looked up again.
   */
  private static final TLinIdentityString notFoundIcon = new TLinIdentityString("icon not found");

  /**
   * Base scale factor given to the dimension, hierarchy and sector icons when the node displays
   * extra icons. The extra affiliation, echelon and status icons are always loaded at 1.
   */
  private static final double smallScale = 0.8;

  private static final double unitScaleA = 1;
  private static final double unitScaleB = 1;
  private static final double unitScaleC = 1;
  private static final double unitScaleD = 1;
  private static final double echelonScale = 0.3;

  private final String symbolCode;
  /**
   * These icon fields are filled only by initIcons during construction. Null means the resource
   * was not found or does not apply to this symbol. The objects come from the static cache and may
   * be shared with other instances.
   */
  private TLinVectorIcon hierarchyIcon;
  private TLinVectorIcon dimensionIcon;
  private TLinVectorIcon sector1Icon;
  private TLinVectorIcon sector2Icon;
  private TLinVectorIcon statusIcon;
  /**
   * Headquarters echelon entries come first (see createEchelonIcons), because the anchor methods
   * read element 0.
   */
  private TLinVectorIcon[] echelonIcons;
  private TLinVectorIcon[] affiliationIcons;

  private final IconCustomizer iconCustomizer;

  private final ILinMilitarySymbolStyle style;

  private final MilitarySymbolConverter symbologyInfo;
  private final SymbologyNode symbolNode;
  private final MilitarySymbol symbol;
  /**
   * Starts at computeSymbolSize, which includes the halo margin, and can be changed through the
   * setters. Anchor and halo bounds read these fields, but the painting methods size icons from
   * style.getSizeSymbol().
   */
  private int fWidth;
  private int fHeight;

  /**
   * Unlike ColorConfiguration, this value never takes the forced color into account. Callers that
   * need the forced color check it themselves.
   */
  private Color affiliationColor;
  private OutlineStyle outlineStyle;
  /**
   * True only for headquarters symbols whose node has a dimension key. It makes the anchor follow
   * the first echelon icon.
   */
  private final boolean hasEchelon;
  private final BasicStroke outlineStroke = new BasicStroke(1.2f);
  /**
   * Set by initIcons when an extra affiliation path contains "PENDING" under the two listed
   * standards. It suppresses the hierarchy and sector icons in paintMainIcons, and it keeps the
   * affiliation overlays painted even with the frame off.
   */
  private boolean hasPendingAffiliation;

  /**
   * Fully transparent white, used as a fill so that shapes show only their outlines.
   */
  private static final Color transparentColor = new Color(255, 255, 255, 0);

  /**
   * Static, so shared by all instances. Values are either a decoded TLinVectorIcon or the
   * notFoundIcon sentinel, and this class only adds entries. Hashtable synchronizes each single
   * get and put.
   */
  private static final Hashtable<String, Object> iconCache = new Hashtable<>();
  /**
   * Keyed by an echelon icon's file name, the text after the last '/'. Index 0 holds the
   * antialiasing value and index 1 the text antialiasing value.
   */
  private static final Hashtable<String, Object[]> renderingHintsByCode = new Hashtable<>();

  private static final String UNKNOWN_AFFILIATION = "unknown";
  private static final String FRIEND_AFFILIATION = "friend";
  private static final String NEUTRAL_AFFILIATION = "neutral";
  private static final String HOSTILE_AFFILIATION = "hostile";

  /**
   * Maps the index from MilitarySymbolUtil.getAffiliationIndex to one of four families. An index
   * missing here gives a null family and a null extension, and string concatenation then appends
   * the text "null" to icon paths.
   */
  private static final Map<Integer, String> affiliationFamilyByCode = new LinkedHashMap<>();
  /**
   * Maps a family to the one-letter suffix appended to icon paths for affiliation-specific
   * variants. Example: index 6 gives "hostile", which gives "H", so a hierarchy file named X is
   * first tried as "XH".
   */
  private static final Map<String, String> affiliationExtensionByFamily = new LinkedHashMap<>();

  static {
    // Only these echelon file names get antialiasing turned off; every other echelon keeps its
    // default hints.
    renderingHintsByCode.put("INST_U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("INST_F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("INST_H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("INST_N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("HQ_U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("HQ_F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("HQ_H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("HQ_N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("U_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("U_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("U_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("F_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("F_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("F_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("H_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("H_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("H_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("N_S_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("N_M_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("N_L_TF", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("05U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("05F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("05H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("05N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("06U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("06F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("06H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("06N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("07U", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("07F", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("07H", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});
    renderingHintsByCode.put("07N", new Object[]{RenderingHints.VALUE_ANTIALIAS_OFF, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF});

    // Only get is used on this map, so the insertion order has no effect.
    affiliationFamilyByCode.put(1, UNKNOWN_AFFILIATION);
    affiliationFamilyByCode.put(0, UNKNOWN_AFFILIATION);
    affiliationFamilyByCode.put(2, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(3, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(5, NEUTRAL_AFFILIATION);
    affiliationFamilyByCode.put(6, HOSTILE_AFFILIATION);
    affiliationFamilyByCode.put(7, HOSTILE_AFFILIATION);
    affiliationFamilyByCode.put(8, UNKNOWN_AFFILIATION);
    affiliationFamilyByCode.put(9, UNKNOWN_AFFILIATION);
    affiliationFamilyByCode.put(10, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(11, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(13, NEUTRAL_AFFILIATION);
    affiliationFamilyByCode.put(12, NEUTRAL_AFFILIATION);
    affiliationFamilyByCode.put(14, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(15, FRIEND_AFFILIATION);
    affiliationFamilyByCode.put(4, NEUTRAL_AFFILIATION);

    affiliationExtensionByFamily.put(UNKNOWN_AFFILIATION, "U");
    affiliationExtensionByFamily.put(FRIEND_AFFILIATION, "F");
    affiliationExtensionByFamily.put(NEUTRAL_AFFILIATION, "N");
    affiliationExtensionByFamily.put(HOSTILE_AFFILIATION, "H");
  }

  /**
   * Create a Military icon symbol
   *
   * @param aSymbolObject The symbol
   * @param aStyle the icon style (the reference is kept)
   * @param aForceFontFromStyle whether to force the font of the vector icons
   *                            with the value specified in {@link ILinMilitarySymbolStyle#getLabelFont()}.
   * @param aIconCustomizer a {@link IconCustomizer} that can override the icon or make changes to it for a given symbol code
   */
  public MilitarySymbolIcon(Object aSymbolObject, ILinMilitarySymbolStyle aStyle, boolean aForceFontFromStyle, IconCustomizer aIconCustomizer) {

    // The symbol fields must be set before initIcons, which reads symbolNode, symbologyInfo and
    // symbol. initAppearance dereferences style without a null check, so the style must not be
    // null.
    this.symbol = MilitarySymbol.fromSymbol(aSymbolObject);
    this.symbolCode = symbol.getCode();
    this.symbolNode = symbol.getSymbolDefinition();
    this.symbologyInfo = MilitarySymbolConverter.fromStandard(symbol.getSymbology());
    this.style = aStyle;
    this.iconCustomizer = aIconCustomizer;

    // Fixed at construction. It decides whether the anchor offsets use the first echelon icon.
    this.hasEchelon = MilitarySymbolUtil.isHeadquarters(aSymbolObject) && symbolNode.getDimensionKey() != null;
    this.hasPendingAffiliation = false;

    // initIcons must run before the font override below, because the override walks the icons it
    // loaded.
    initIcons(aSymbolObject);
    initAppearance();

    // Retrieve the font used by the style.
    if (aForceFontFromStyle) {
      // If the style has no label font, the icons keep the font from their resources.
      String overrideFont = style != null && style.getLabelFont() != null ? style.getLabelFont().getFontName() : null;
      if (overrideFont != null) {
        // Set the same font family on all the icons
        applyFontOverride(hierarchyIcon, overrideFont);
        applyFontOverride(dimensionIcon, overrideFont);
        if (affiliationIcons != null) {
          for (TLinVectorIcon icon : affiliationIcons) {
            applyFontOverride(icon, overrideFont);
          }
        }
        applyFontOverride(statusIcon, overrideFont);
        if (echelonIcons != null) {
          for (TLinVectorIcon echelonIcon : echelonIcons) {
            applyFontOverride(echelonIcon, overrideFont);
          }
        }
      }
    }
  }

  /**
   * Width and height get the same value, so the icon is square. If no affiliation color is found,
   * the style's color for index 9 is used. The outline comes from the style's forced line style
   * when that id matches a constant. Otherwise, black-and-white outlines give DASHED or DOTTED
   * when unfilled, or BLACK_AND_WHITE_DASHES or BLACK_AND_WHITE_DOTTED when filled, with the
   * dashed variant for planned symbols. Other symbols get DASHED when planned and SOLID otherwise.
   */
  private void initAppearance() {
    fWidth = computeSymbolSize();
    fHeight = computeSymbolSize();
    affiliationColor = TLinSymbologyPainterUtility.getAffiliationColor(symbolCode, symbologyInfo.getSymbology(), style);
    if (affiliationColor == null) {
      affiliationColor = style.getAffiliationColor(9);
    }

    boolean isAnticipated = MilitarySymbolUtil.isPlanned(symbolCode, symbologyInfo.getSymbology());
    boolean isBlackAndWhiteOutline = isBlackAndWhiteOutline();
    boolean isFilledIcon = style.isSymbolFillEnabled();

    Optional<OutlineStyle> forcedOutlineOptional = OutlineStyle.fromLineStyleId(style.getForcedFrameLineStyle());
    if (forcedOutlineOptional.isPresent()) {
      outlineStyle = forcedOutlineOptional.get();
    }
    else {
      if (isBlackAndWhiteOutline) {
        if (!isFilledIcon) {
          if (isAnticipated) {
            outlineStyle = OutlineStyle.DASHED;
          }
          else {
            outlineStyle = OutlineStyle.DOTTED;
          }
        }
        else {
          if (isAnticipated) {
            outlineStyle = OutlineStyle.BLACK_AND_WHITE_DASHES;
          }
          else {
            outlineStyle = OutlineStyle.BLACK_AND_WHITE_DOTTED;
          }
        }
      }
      else {
        if (isAnticipated) {
          outlineStyle = OutlineStyle.DASHED;
        }
        else {
          outlineStyle = OutlineStyle.SOLID;
        }
      }
    }
  }

  /**
   * Example: a symbol size of 64 with a halo thickness of 2 gives 64 + 2*2 = 68.
   */
  private int computeSymbolSize() {
    if (style.isHaloEnabled()) {
      // Add additional space to render halo if needed
      return style.getSizeSymbol() + (style.getHaloThickness() * 2);
    }
    else {
      // Symbol size
      return style.getSizeSymbol();
    }
  }

  private boolean isBlackAndWhiteOutline() {
    CommonSymbology symbology = symbologyInfo.getSymbology();
    return MilitarySymbolUtil.isBlackAndWhiteOutline(symbolCode, symbology);
  }

  /**
   * Symbologies without the SIDC format leave both sector icons null.
   */
  private void addSectorIcons(double aScaleFactor, String aAffiliationExtension) {
    if (!MilitarySymbolUtil.hasSidcFormat(symbologyInfo.getSymbology())) {
      return;
    }

    sector1Icon = createSectorIcon(aScaleFactor, aAffiliationExtension, "sector1");
    sector2Icon = createSectorIcon(aScaleFactor, aAffiliationExtension, "sector2");
  }

  /**
   * Tries the plain path first and then the affiliation-suffixed one. Returns null if the modifier
   * is absent or neither path resolves.
   */
  private TLinVectorIcon createSectorIcon(double aScaleFactor, String aAffiliationExtension, String aSectorModifierName) {
    String sectorIconPath = getSectorIconPath(symbol, aSectorModifierName);
    TLinVectorIcon sectorIcon = null;
    if (sectorIconPath != null) {
      sectorIcon = loadIcon(sectorIconPath, aScaleFactor);
      if (sectorIcon == null) {
        sectorIcon = loadIcon(sectorIconPath + aAffiliationExtension, aScaleFactor);
      }
    }
    return sectorIcon;
  }

  /**
   * Returns the requested {@link OutlineStyle}.
   *
   * @return the requested outline style
   */
  OutlineStyle getOutlineStyle() {
    return outlineStyle;
  }

  /**
   * Looks up the enabled sector modifier by name and maps its current value to a path in the
   * modifier's "icons" property tree. A non-default value without a path throws
   * NullPointerException and aborts construction. The default value may map to nothing, in which
   * case null comes back quietly.
   */
  private String getSectorIconPath(MilitarySymbol aSymbol, String aSectorModifierName) {
    SymbolModifier.SectorModifier sectorModifier = (SymbolModifier.SectorModifier) aSymbol.getSymbolDefinition().getEnabledModifiers().get(aSectorModifierName);
    if (sectorModifier == null) {
      return null;
    }

    TLinPropertyTree icons = sectorModifier.getProperties().getTree("icons");
    String modifierValue = sectorModifier.getValue(aSymbol);
    String icon = icons.getString(modifierValue);
    if (!sectorModifier.getDefaultValue().equals(modifierValue)) {
      Objects.requireNonNull(icon, "Could not find icon path for " + aSectorModifierName + " value " + modifierValue);
    }
    return icon;
  }

  /**
   * Skips null icons and icons with no vector content.
   */
  private void applyFontOverride(TLinVectorIcon aIcon, String aOverrideFont) {
    if (aIcon != null && aIcon.getVectorIcon() != null) {
      aIcon.getVectorIcon().setFontName(aOverrideFont);
    }
  }

  /**
   * Loads the different icons of the symbol.
   */
  private void initIcons(Object aSymbolObject) {
    // A scale factor of 0.8 applies to the dimension, hierarchy and sector icons of nodes that
    // display extra icons.
    double scaleFactor = 1;
    if (symbolNode.isDisplayExtraIcons()) {
      scaleFactor = smallScale;
    }
    hierarchyIcon = null;
    dimensionIcon = null;

    MilitarySymbol symbol = this.symbol;
    CommonSymbology symbology = symbol.getSymbology();
    String code = symbol.getCode();
    // The affiliation modifier value selects the extra affiliation paths. The family and suffix
    // come separately, from the affiliation index.
    String affiliation = ((SymbolModifier) SymbologyNode.fromCode(code, symbology).getModifiers().get("affiliation")).getValue(symbol);
    String affiliationFamily = affiliationFamilyByCode.get(MilitarySymbolUtil.getAffiliationIndex(symbol));
    String affiliationExtension = affiliationExtensionByFamily.get(affiliationFamily);

    String dimensionIconFile = symbolNode.getDimensionIcon();
    String hierarchyIconFile = symbolNode.getHierarchyIcon();

    addSectorIcons(scaleFactor, affiliationExtension);

    // Only nodes that display extra icons load affiliation overlays, echelons and a status icon.
    // For other nodes these fields stay null, and the painting methods skip them.
    if (symbolNode.isDisplayExtraIcons()) {
      List<String> exAffiliationIconPaths = symbolNode.getExtraAffiliations(affiliation);

      if (null != exAffiliationIconPaths) {
        List<TLinVectorIcon> icons = new ArrayList<>();
        for (String path : exAffiliationIconPaths) {
          // Paths without "PENDING" leave the flag as it was. A "PENDING" path under another
          // standard leaves it false.
          if (path != null && path.contains("PENDING")) {
            // Symbols with a pending affiliation are painted without their hierarchy icons.
            hasPendingAffiliation = symbologyInfo.getStandard() == ELcdMS2525Standard.MIL_STD_2525b || symbologyInfo.getStandard() == ELcdAPP6Standard.APP_6A;
          }
          // Missing overlays are logged and skipped, so the array can be shorter than the path
          // list, or empty.
          TLinVectorIcon icon = loadIcon(path, 1);
          if (icon != null) {
            icons.add(icon);
          }
          else {
            LOGGER.error("Could not retrieve additional affiliation icon '" + path + "' for symbol " + symbol);
          }
        }
        affiliationIcons = icons.toArray(new TLinVectorIcon[icons.size()]);
      }

      EchelonNode echelonNode = EchelonNode.fromObject(aSymbolObject);
      String[] echelonIconPaths = echelonNode.getIconPaths(symbolNode.getDimensionKey(), affiliationFamily, affiliationExtension);
      echelonIcons = createEchelonIcons(echelonIconPaths);

      // status option
      String status = ((SymbolModifier) SymbologyNode.fromCode(code, symbology).getModifiers().get("status")).getValue(symbol);
      statusIcon = loadIcon(symbolNode.getStatusIcon(status), 1);
    }

    double hierarchyScale = scaleFactor;

    // Without a dimension icon, the suffixed hierarchy file is tried first and then the plain one.
    // With a dimension icon, the dimension file is always suffixed.
    if (dimensionIconFile == null) {
      hierarchyIcon = loadIcon(hierarchyIconFile + affiliationExtension, hierarchyScale);

      if (null == hierarchyIcon) {
        hierarchyIcon = loadIcon(hierarchyIconFile, hierarchyScale);
      }
    }
    else {
      dimensionIcon = loadIcon(dimensionIconFile + affiliationExtension, scaleFactor);

      // The two APP-6A special hierarchies load only their suffixed variant.
      if (isApp6aSpecialHierarchy(symbolNode.getID())) {
        hierarchyIcon = loadIcon(hierarchyIconFile + affiliationExtension, hierarchyScale);
      }
      else {
        hierarchyIcon = loadIcon(hierarchyIconFile, hierarchyScale);

        // The suffixed retry is skipped when the hierarchy file equals the dimension file.
        // Example: both named "D" with suffix "F": only "D" is tried, because "DF" is already the
        // dimension icon.
        if (hierarchyIcon == null && !dimensionIconFile.equals(hierarchyIconFile)) {
          hierarchyIcon = loadIcon(hierarchyIconFile + affiliationExtension, hierarchyScale);
        }
      }
    }

    // Runs after all loading, so the customizer sees the final hierarchy icon and can replace it
    // with anything, including null.
    if (iconCustomizer != null) {
      hierarchyIcon = iconCustomizer.customize(symbolCode, CommonSymbology.fromStandard(symbologyInfo.getStandard()), style, hierarchyIcon);
    }
  }

  /**
   * Returns null for null or empty input. Otherwise it returns the icons that loaded, possibly
   * none. Each "HQ" icon is inserted at the front, so paths [".../05F", ".../HQ_F"] become [HQ_F,
   * 05F].
   */
  private TLinVectorIcon[] createEchelonIcons(String[] aEchelonIconPaths) {
    if (aEchelonIconPaths != null && aEchelonIconPaths.length > 0) {
      ArrayList<TLinVectorIcon> echelonList = new ArrayList<>();
      for (String path : aEchelonIconPaths) {
        TLinVectorIcon echelonIcon = loadIcon(path, 1);
        if (echelonIcon != null) {
          int index = path.lastIndexOf("/");
          String key = path.substring(index + 1);
          // The hints are set on the cached icon object, so they stay in effect for every user of
          // that path.
          Object[] renderingHints = renderingHintsByCode.get(key);
          if (renderingHints != null) {
            echelonIcon.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderingHints[0]);
            echelonIcon.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, renderingHints[1]);
          }

          if (key.startsWith("HQ")) {
            echelonList.add(0, echelonIcon);
          }
          else {
            echelonList.add(echelonIcon);
          }
        }
      }
      return echelonList.toArray(new TLinVectorIcon[echelonList.size()]);
    }
    return null;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    // Halo case: the graphics is translated to (aX, aY) so the halo painter works at the origin,
    // and the translation is undone after painting. HaloPainter.paint then places the symbol at
    // the halo thickness offset.
    if (TLinGraphicStyleSupport.getHaloThickness(style) > 0) {
      aGraphics.translate(aX, aY);

      HaloPainter haloUtil = new HaloPainter(style);
      haloUtil.paintWithHalo(aComponent, aGraphics);

      aGraphics.translate(-aX, -aY);
    }
    else {
      paintSymbol(aGraphics, aX, aY);
    }
  }

  private void paintSymbol(Graphics aGraphics, int aX, int aY) {
    // A node with extra icons and both frame and icon disabled gets a dot. Otherwise, if either
    // main icon loaded, the layers are painted; if neither loaded, the colored box is painted.
    boolean filterAccept = symbolNode.isDisplayExtraIcons();
    if (filterAccept && !style.isSymbolFrameEnabled() && !style.isSymbolIconEnabled()) {
      paintSymbolDot(aGraphics, aX, aY);
    }
    else if (hierarchyIcon != null || dimensionIcon != null) {
      // The call order is the stacking order: echelons at the bottom, then the main icons, then
      // the affiliation overlays.
      paintEchelonIcons(aGraphics, aX, aY);
      paintMainIcons(aGraphics, aX, aY);
      paintAffiliationIcons(aGraphics, aX, aY);
    }
    else {
      paintColoredBox(aGraphics, aX, aY);
    }

    // The status icon is painted in all three cases, last, so it ends up on top.
    paintStatusIcon(aGraphics, aX, aY);
  }

  /**
   * Draws a dot to indicate the presence of  a symbol, when the various icons-related styling options are turned off (=all false)
   */
  private void paintSymbolDot(Graphics aGraphics, int aX, int aY) {
    // The dot changes the caller's color, stroke and antialiasing hint, so all three are saved
    // here and restored at the end.
    Color oldColor = aGraphics.getColor();
    Stroke oldStroke = ((Graphics2D) aGraphics).getStroke();
    RenderingHints hints = ((Graphics2D) aGraphics).getRenderingHints();
    if (style.isSymbolFillEnabled()) {
      Color affiliationColor = this.affiliationColor;
      aGraphics.setColor(affiliationColor);
    }
    else {
      aGraphics.setColor(Color.BLACK);
    }
    ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Example with symbol size 64: 0.15*64 = 9.6, truncated to 9. The x position is 32 + aX - 4 =
    // aX + 28, which centers the dot in the symbol square rather than in the halo-enlarged width.
    int size = (int) (0.15f * style.getSizeSymbol());
    int x_position = style.getSizeSymbol() / 2 + aX - size / 2;
    int y_position = style.getSizeSymbol() / 2 + aY - size / 2;
    aGraphics.fillArc(x_position, y_position, size, size, 0, 360);
    ((Graphics2D) aGraphics).setStroke(outlineStroke);

    aGraphics.setColor(Color.BLACK);
    aGraphics.drawArc(x_position, y_position, size, size, 0, 360);

    aGraphics.setColor(oldColor);
    ((Graphics2D) aGraphics).setStroke(oldStroke);
    ((Graphics2D) aGraphics).setRenderingHints(hints);
  }

  private void paintMainIcons(Graphics aGraphics, int aX, int aY) {
    int size = style.getSizeSymbol();
    boolean displayExtraIcons = symbolNode.isDisplayExtraIcons();
    double centerIconOffset = getCenterOffset();
    // Rebuilt on every paint, so style changes take effect without recreating the icon.
    ColorConfiguration colorConfiguration = ColorConfiguration.create(symbol, style);

    // The frame is painted when the node has no extra icons, or when the style enables the frame.
    if ((dimensionIcon != null) && ((!displayExtraIcons) || (style.isSymbolFrameEnabled()))) {
      dimensionIcon.setLineWidth(style.getSymbolFrameLineWidth());
      paintOutlinedIcon(aGraphics, aX, aY, dimensionIcon, size, colorConfiguration.getAffiliationLineColor(), colorConfiguration.getAffiliationFillColor(),
                        style.getFillPercentage(), style.getAlternateFillColor(), getOutlineStyle(), centerIconOffset, centerIconOffset);
    }

    if ((!displayExtraIcons || style.isSymbolIconEnabled()) && !hasPendingAffiliation) {
      if (hierarchyIcon != null) {
        double adjustedSize = size;
        double adjustedOffsetX = centerIconOffset;
        double adjustedOffsetY = centerIconOffset;

        // Example with size 64, base scale 0.8 and only sector1: the factor is 0.7, giving an
        // adjusted size of 44.8 (painted as 44), an x offset increased by 19.2*0.8/2 = 7.68, and a
        // y offset increased by 64*0.3*0.8 = 15.36. With both sectors the factor is about 0.4,
        // giving 25.6.
        if (symbolNode.isResizeWithSectorIcons() && (sector1Icon != null || sector2Icon != null)) {
          double scale = hierarchyIcon.getBaseScaleFactor();
          double sizeFactor = 0.7;
          if (sector1Icon != null && sector2Icon != null) {
            sizeFactor -= 0.3; // The hierarchyIcon needs to be reduced if both sectorIcons are present.
          }

          adjustedSize *= sizeFactor;
          adjustedOffsetX += ((size - adjustedSize) * scale) / 2;
          if (sector1Icon != null) {
            adjustedOffsetY += size * 0.3 * scale;
          }
        }

        paintVectorIcon(aGraphics, aX, aY, hierarchyIcon, (int) adjustedSize,
                        colorConfiguration.getHierarchyLineColor(), colorConfiguration.getHierarchyFillColor(), adjustedOffsetX, adjustedOffsetY);
      }
      if (sector1Icon != null) {
        paintVectorIcon(aGraphics, aX, aY, sector1Icon, size, colorConfiguration.getHierarchyLineColor(), colorConfiguration.getHierarchyFillColor(), centerIconOffset, centerIconOffset);
      }
      if (sector2Icon != null) {
        paintVectorIcon(aGraphics, aX, aY, sector2Icon, size, colorConfiguration.getHierarchyLineColor(), colorConfiguration.getHierarchyFillColor(), centerIconOffset, centerIconOffset);
      }
    }
  }

  private void paintAffiliationIcons(Graphics aGraphics, int aX, int aY) {
    boolean displayExtraIcons = symbolNode.isDisplayExtraIcons();

    // A pending affiliation keeps the overlays painted even with the frame off.
    if (displayExtraIcons && !style.isSymbolFrameEnabled() && !hasPendingAffiliation) {
      return;
    }

    // All overlays also depend on the style's "FrameShapeModifier" label switch.
    if (!isFrameShapeEnabled()) {
      return;
    }

    // Set colors for the frames.
    Color fill_color = null;
    Color line_color = null;
    boolean use_fill_color;
    boolean use_line_color;

    // The overlays get explicit colors only when fill is off and the node has extra icons;
    // otherwise both colors are passed as null. The forced color overrides either explicit color.
    if (!style.isSymbolFillEnabled() && displayExtraIcons) {
      Color affiliation_color = affiliationColor;
      use_fill_color = true;
      use_line_color = true;
      fill_color = affiliation_color;
      line_color = affiliation_color;
    }
    else {
      use_fill_color = false;
      use_line_color = false;
    }

    int size = style.getSizeSymbol();
    Color forced_color = style.getForcedColor();

    if (affiliationIcons != null) {
      Color final_fill_color = null;
      Color final_line_color = null;
      if (use_fill_color) {
        final_fill_color = forced_color != null ? forced_color : fill_color;
      }
      if (use_line_color) {
        final_line_color = forced_color != null ? forced_color : line_color;
      }

      for (TLinVectorIcon icon : affiliationIcons) {
        // A zero offset means the overlays are not shifted by getCenterOffset, unlike the main
        // icons.
        paintVectorIcon(aGraphics, aX, aY, icon, size, final_line_color, final_fill_color, 0, 0);
      }
    }
  }

  private boolean isFrameShapeEnabled() {
    return style.isLabelEnabled("FrameShapeModifier");
  }

  private void paintEchelonIcons(Graphics aGraphics, int aX, int aY) {
    // Echelons are painted when the node has no extra icons or when symbol icons are enabled. The
    // same color is used for both line and fill.
    if (!symbolNode.isDisplayExtraIcons() || style.isSymbolIconEnabled()) {
      Color color = getEchelonColor();
      int sizeSymbol = style.getSizeSymbol();
      if (echelonIcons != null) {
        for (TLinVectorIcon echelonIcon : echelonIcons) {
          paintVectorIcon(aGraphics, aX, aY, echelonIcon, sizeSymbol, color, color, 0, 0);

        }
      }
    }
  }

  /**
   * Returns the forced color if one is set. Otherwise, only an unfilled node with extra icons
   * falls back to the affiliation color; any other case returns null.
   */
  private Color getEchelonColor() {
    // Symbol color
    Color color = style.getForcedColor();
    boolean filterAccept = symbolNode.isDisplayExtraIcons();
    if (!style.isSymbolFillEnabled() && filterAccept) {
      if (color == null) {
        color = affiliationColor;
      }
    }
    return color;
  }

  /**
   * The line color is the forced color, or else the style color. The fill is null.
   */
  private void paintStatusIcon(Graphics aGraphics, int aX, int aY) {
    if (statusIcon != null) {
      int size = style.getSizeSymbol();
      Color color = style.getColor();
      Color forcedColor = style.getForcedColor();
      paintVectorIcon(aGraphics, aX, aY, statusIcon, size, forcedColor != null ? forcedColor : color, null, 0, 0);
    }
  }

  /**
   * Fallback when neither main icon loaded. A non-zero style offset adds a 3x3 center marker and a
   * leader line to the box, both in the style color as is. The box itself is drawn with alpha
   * forced to 255. The original color is restored afterwards.
   */
  private void paintColoredBox(Graphics aGraphics, int aX, int aY) {
    Color col = aGraphics.getColor();
    aGraphics.setColor(style.getColor());
    int offsetX = style.getOffsetX();
    int offsetY = style.getOffsetY();
    int size = style.getSizeSymbol();
    if ((offsetX != 0) || (offsetY != 0)) {
      // Draw a small square in the middle of the symbol,
      // to indicate the middle of the symbol.
      aGraphics.fillRect(aX + size / 2 - 1, aY + size / 2 - 1, 3, 3);
      aGraphics.drawLine(aX + size / 2, aY + size / 2, aX + offsetX + size / 2, aY + offsetY + size / 2);
    }

    // Remove transparency from the style color.
    Color opaqueColor = new Color(style.getColor().getRed(), style.getColor().getGreen(), style.getColor().getBlue(), 255);
    aGraphics.setColor(opaqueColor);
    aGraphics.fillRect(aX + offsetX, aY + offsetY, size, size);
    aGraphics.setColor(col);
  }

  private void paintOutlinedIcon(Graphics aGraphics, int aX, int aY, TLinVectorIcon aIcon, int aSize,
                                 Color aLineColor, Color aFillColor, double aFillPercentage,
                                 Color aAlternateFillColor, OutlineStyle aOutline, double aOffsetX, double aOffsetY) {

    // The icon may be a cache object shared with other instances or threads. Every setter and the
    // paint happen under its lock, so another paint cannot change its size or colors in between.
    // The translation is undone before the lock is released.
    synchronized (aIcon) {
      aIcon.setFillPercentage(aFillPercentage);
      aIcon.setAlternateFillColor(aAlternateFillColor);
      aIcon.setDashArray(aOutline.getDashArray());
      aIcon.setDottedOutline(aOutline.hasWhiteDots());
      aIcon.setDotsDashArray(aOutline.getWhiteDotsDashArray());
      aIcon.setSize(aSize, aSize);
      aIcon.setForegroundColor(aLineColor);
      aIcon.setBackgroundColor(aFillColor);
      ((Graphics2D) aGraphics).translate(aOffsetX, aOffsetY);
      aIcon.paintIcon(null, aGraphics, aX, aY);
      ((Graphics2D) aGraphics).translate(-aOffsetX, -aOffsetY);
    }
  }

  private void paintVectorIcon(Graphics aGraphics, int aX, int aY, TLinVectorIcon aIcon, int aSize, Color aLineColor, Color aFillColor, double aOffsetX, double aOffsetY) {

    // Same locking pattern as paintOutlinedIcon, but it sets only size and colors. The dash and
    // fill settings keep whatever the object last had.
    synchronized (aIcon) {
      aIcon.setSize(aSize, aSize);
      aIcon.setForegroundColor(aLineColor);
      aIcon.setBackgroundColor(aFillColor);
      ((Graphics2D) aGraphics).translate(aOffsetX, aOffsetY);
      aIcon.paintIcon(null, aGraphics, aX, aY);
      ((Graphics2D) aGraphics).translate(-aOffsetX, -aOffsetY);
    }
  }

  private boolean isApp6aSpecialHierarchy(String aHierarchySign) {
    // Matches only under APP-6A, by exact node ID.
    return ((symbologyInfo.getStandard() == ELcdAPP6Standard.APP_6A) &&
            ("1.X.2.1.1.18".equals(aHierarchySign) || "1.X.2.1.2.11".equals(aHierarchySign)));
  }

  /**
   * Apply a side-effect to the icon: setting its size.
   *
   * @return an offset depending on the blank space surrounding
   *         the main icon, whose size is variable.
   */
  private double getCenterOffset() {
    // When both main icons exist, the dimension icon wins. Its size is set here as a side effect.
    // Example with size 64 and base scale 0.8: 64*(1-0.8)/2 = 6.4 pixels of centering offset. A
    // scale of 1 gives 0.
    double offset = 0;

    TLinVectorIcon icon = null;
    if (hierarchyIcon != null) {
      icon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      icon = dimensionIcon;
    }
    if (icon == null) {
      return offset;
    }

    // synchronized because setSize changes the shared icon
    synchronized (icon) {
      icon.setSize(style.getSizeSymbol(), style.getSizeSymbol());
      offset = style.getSizeSymbol() * (1 - icon.getBaseScaleFactor()) / 2;
    }

    return offset;
  }

  @Override
  public int getIconWidth() {
    return fWidth;
  }

  @Override
  public int getIconHeight() {
    return fHeight;
  }

  @Override
  public void setIconWidth(int aWidth) {
    // Changes only the reported bounds and anchor; painted icons still use style.getSizeSymbol().
    fWidth = aWidth;
  }

  @Override
  public void setIconHeight(int aHeight) {
    fHeight = aHeight;
  }


  private class HaloPainter extends ALinHaloUtil {
    /**
     * The image cache is turned off, and the halo color and thickness are copied from the style
     * when the painter is created.
     */
    private HaloPainter(ILinMilitarySymbolStyle aStyle) {
      setUseImageCache(false);
      setHaloColor(aStyle.getHaloColor());
      setHaloThickness(aStyle.getHaloThickness());
    }

    protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangleSFCT) {
      // The bounds span the whole icon, which includes the halo margin when halo is enabled.
      aRectangleSFCT.setBounds(0, 0, MilitarySymbolIcon.this.getIconWidth(), MilitarySymbolIcon.this.getIconHeight());
      return 0;
    }

    protected boolean paint(Object aObject, Graphics aGraphics) {
      // Painting at the halo thickness offset keeps the symbol inside the margin that
      // computeSymbolSize added.
      MilitarySymbolIcon.this.paintSymbol(aGraphics, getHaloThickness(), getHaloThickness());
      return true;
    }
  }

  private TLinVectorIcon loadIcon(String aPath, double aScaleFactor) {
    // If it's not in the cache, load it.
    String key = aPath + symbologyInfo.getStandard();
    Object o = iconCache.get(key);
    if (o == notFoundIcon) {
      return null;
    }

    TLinVectorIcon iconWrapper = (TLinVectorIcon) o;
    if (iconWrapper == null) {
      // An unresolvable path is marked not found without logging. A decode failure is logged and
      // also marked not found.
      URL url = symbologyInfo.getResourceProvider().getResource(aPath);
      if (url != null) {
        try {
          iconWrapper = TLinIMSIconDecoder.decodeURL(url);
          iconWrapper.setBaseScaleFactor(aScaleFactor);
          iconCache.put(key, iconWrapper);
        }
        catch (IOException e) {
          LOGGER.error("Could not retrieve icon for path " + aPath + " and symbol " + symbol, e);
          iconCache.put(key, notFoundIcon);
        }
      }
      else {
        iconCache.put(key, notFoundIcon);
      }
    }
    return iconWrapper;
  }

  @Override
  public String toString() {
    return "TLcdMilitaryIconSymbol{" +
           "Standard=\'" + symbologyInfo.getStandard() + '\'' +
           ", Code=\'" + symbolCode + '\'' +
           '}';
  }

  @Override
  public Object clone() {
    try {
      // Object.clone makes a shallow copy, so the copy shares the style, icon objects and arrays
      // with the original. The catch turns the checked exception into an error.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not supported for " + getClass()); // should not occur
    }
  }

  @Override
  public void anchorPointSFCT(Point aPointSFCT) {
    // Example: a width of 68 with zero offsets anchors at (34, 34), the center including the halo
    // margin.
    aPointSFCT.move((int) (getIconWidth() / 2.0 - getAnchorOffsetX()),
                    (int) (getIconHeight() / 2.0 - getAnchorOffsetY()));
  }

  /**
   * Returns 0 when no main icon loaded, even if echelons exist.
   */
  private int getAnchorOffsetX() {
    TLinVectorIcon mainIcon = null;
    if (hierarchyIcon != null) {
      mainIcon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      mainIcon = dimensionIcon;
    }
    if (mainIcon == null) {
      return 0;
    }

    AnchorPlacement placement = symbolNode.getIconPlacement();

    // Echelon icons need to anchor instead of the hierarchy icon.
    if (hasEchelon && echelonIcons != null && echelonIcons.length > 0) {
      synchronized (echelonIcons[0]) {
        double viewBox = echelonIcons[0].getOriginalWidth();
        Rectangle2D bounds = echelonIcons[0].getBounds();
        return (int) ((((viewBox / 2) - bounds.getX() - bounds.getWidth())) /
                      (viewBox / style.getSizeSymbol()));
      }
    }

    // Example: viewBox 100, size 50, bounds x 60 and width 30 give (-50+90)/2 = 20. LEFT negates
    // this to -20, so anchorPointSFCT puts the anchor x at width/2 + 20.
    if (placement == AnchorPlacement.LEFT || placement == AnchorPlacement.RIGHT) {
      synchronized (mainIcon) {
        int sign = placement == AnchorPlacement.LEFT ? -1 : 1;
        double viewBox = mainIcon.getOriginalWidth();
        Rectangle2D bounds = mainIcon.getBounds();
        return sign * ((int) ((-(viewBox / 2) + bounds.getX() + bounds.getWidth()) /
                              (viewBox / style.getSizeSymbol())));
      }
    }
    return 0;
  }

  /**
   * Uses the same main icon choice as getAnchorOffsetX, and returns 0 when neither main icon
   * loaded.
   */
  private int getAnchorOffsetY() {
    TLinVectorIcon mainIcon = null;
    if (hierarchyIcon != null) {
      mainIcon = hierarchyIcon;
    }
    if (dimensionIcon != null) {
      mainIcon = dimensionIcon;
    }
    if (mainIcon == null) {
      return 0;
    }

    AnchorPlacement placement = symbolNode.getIconPlacement();

    // Echelon icons need to anchor instead of the hierarchy icon.
    if (hasEchelon && echelonIcons != null && echelonIcons.length > 0) {
      synchronized (echelonIcons[0]) {
        double viewBox = echelonIcons[0].getOriginalHeight();
        Rectangle2D bounds = echelonIcons[0].getBounds();
        return -((int) ((-(viewBox / 2) + bounds.getY() + bounds.getHeight()) /
                        (viewBox / style.getSizeSymbol()))
        );
      }
    }

    // Example: viewBox 100, size 50, bounds y 20 and height 70 give -((-50+90)/2) = -20, so the
    // anchor y becomes height/2 + 20, at the bottom of the drawn shape. Other placements add no
    // vertical offset.
    if (placement == AnchorPlacement.MIDDLE_BOTTOM) {
      synchronized (mainIcon) {
        double viewBox = mainIcon.getOriginalHeight();
        Rectangle2D bounds = mainIcon.getBounds();
        return -((int) ((-(viewBox / 2) + bounds.getY() + bounds.getHeight()) /
                        (viewBox / style.getSizeSymbol()))
        );
      }
    }
    return 0;
  }
}
