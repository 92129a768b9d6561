package com.luciad.internal.symbology.app6a_ms2525b.view.common;

import com.luciad.internal.samples.symbology.common.Symbology;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbolModifier;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbolConverter;
import com.luciad.internal.symbology.app6a_ms2525b.model.EchelonNode;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.model.SidcRepresentation;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.text.TLinISO19103MeasureFormat;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.view.common.ILcdStyledMilitarySymbol;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.text.TLcdSpeedFormat;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCode;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Utility methods for military symbols.
 */
public final class MilitarySymbolUtil {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(MilitarySymbolUtil.class);

  /**
   * TLcdSpeedFormat is kept per thread because the static utility may be called from several
   * threads at once. Both units are metres per second, so parsed values come out in m/s.
   */
  private static final ThreadLocal<TLcdSpeedFormat> speedFormat = ThreadLocal.withInitial(() -> new TLcdSpeedFormat(TLcdSpeedUnit.MS, TLcdSpeedUnit.MS));

  private static final Map<Symbology, Set<Integer>> outlineAffiliations = new HashMap<>();
  static {
    // Per symbology, the affiliation indices from parseAffiliation whose symbols get a black and
    // white outline. For example, 2 is assumed friend and 6 is suspect. An empty set means no
    // affiliation gets one.
    outlineAffiliations.put(Symbology.MILSTD_2525B, Collections.emptySet());
    outlineAffiliations.put(Symbology.MILSTD_2525C, new HashSet<>(Arrays.asList(2, 6, 0, 8, 10)));
    outlineAffiliations.put(Symbology.MILSTD_2525D, new HashSet<>(Arrays.asList(2, 6, 0, 8, 10, 14)));
    outlineAffiliations.put(Symbology.APP6A, Collections.emptySet());
    outlineAffiliations.put(Symbology.APP6B, new HashSet<>(Arrays.asList(2, 6, 0, 8, 10, 14)));
    outlineAffiliations.put(Symbology.APP6C, new HashSet<>(Arrays.asList(2, 6, 0, 8, 10, 14)));
    outlineAffiliations.put(Symbology.APP6D, new HashSet<>(Arrays.asList(2, 6, 0, 8, 10, 14)));
  }

  private static final Set<String> doubleGlyphLabels;

  static {
    doubleGlyphLabels = new HashSet<>();
    doubleGlyphLabels.add("II");
    doubleGlyphLabels.add("III");
    doubleGlyphLabels.add("XX");
  }

  /**
   * Insertion-ordered maps keyed by text. They are valid only for the font stored in cachedFont.
   */
  private static final Map<String, Shape[]> glyphShapeCache = new LinkedHashMap<>();
  private static final Map<String, Shape[]> rotationShapeCache = new LinkedHashMap<>();

  private static Font cachedFont;

  public static boolean hasSidcFormat(Symbology aSymbology) {
    return MilitarySymbolConverter.fromStandard(aSymbology).getSIDCFormat() == SidcRepresentation.digit20Instance;
  }

  public static boolean isHostile(Object aObject) {
    int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aObject));
    // Besides the hostile index 7, this counts suspect (6), joker (14) and faker (15) as hostile.
    return affiliation == 7 || affiliation == 14 || affiliation == 15 || affiliation == 6;
  }

  /**
   * Indicates whether the given object symbol represents a neutral affiliation.
   *
   * @param aObject An object for which an affiliation index can be computed.
   *
   * @return <code>true</code> if the affiliation corresponds to neutral affiliations; <code>false</code> otherwise.
   */
  private static boolean isNeutralAffiliation(Object aObject) {
    int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aObject));
    return affiliation == 5 || affiliation == 4 || affiliation == 13 || affiliation == 12;
  }

  /**
   * Indicates whether the given object symbol represents a friendly or joker/faker affiliation.
   *
   * @param aObject An object for which an affiliation index can be computed.
   *
   * @return <code>true</code> if the affiliation corresponds to friendly or joker/faker affiliations; <code>false</code> otherwise.
   */
  private static boolean isAssumedFriendOrJoker(Object aObject) {
    int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aObject));
    // Joker and faker indices 14 and 15 count both here and in isHostile, so a symbol can match
    // both checks.
    return affiliation == 3 || affiliation == 2 || affiliation == 11 || affiliation == 10
           || affiliation == 14 || affiliation == 15;
  }

  /**
   * Indicates whether the given object symbol represents a suspect affiliation.
   *
   * @param aObject An object for which an affiliation index can be computed.
   *
   * @return <code>true</code> if the affiliation corresponds to the suspect affiliation; <code>false</code> otherwise.
   */
  public static boolean isSuspect(Object aObject) {
    int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aObject));
    return affiliation == 6;
  }

  public static boolean isBlackAndWhiteOutline(String aSymbologyCode, Symbology aSymbology) {
    Set<Integer> blackAndWhiteOutlineAffiliations = outlineAffiliations.get(aSymbology);
    // Every Symbology constant must have an entry in the map above; a symbology without one fails
    // here instead of silently drawing no outline.
    if (blackAndWhiteOutlineAffiliations == null) {
      throw new IllegalArgumentException("Unknown symbology: " + aSymbology + ". Add it to BLACK_AND_WHITE_OUTLINE_AFFILIATIONS.");
    }

    int index = getAffiliationIndex(new MilitarySymbol(aSymbology, aSymbologyCode));
    return blackAndWhiteOutlineAffiliations.contains(index);
  }

  /**
   * Indicates whether the given object has an affiliation which can be used to color the symbol.
   *
   * @param aObject any object
   *
   * @return true if the object has an affiliation, false otherwise.
   */
  public static boolean hasAffiliation(Object aObject) {
    SymbologyNode node = SymbologyNode.fromCodedObject(aObject);
    // Symbologies with the 20-digit SIDC format name their affiliation modifier
    // "standardIdentity2"; the others use "affiliation".
    String nativeAffiliationKey = hasSidcFormat(node.getStandard()) ? "standardIdentity2" : "affiliation";
    return node.getEnabledModifiers().containsKey(nativeAffiliationKey);
  }

  /**
   * Returns the color of an unselected symbol. If available, the symbol affiliation color is used; otherwise, the style's color is used.
   *
   * @param aObject any object
   * @param aStyle  the style to use
   *
   * @return the fill color
   */
  public static Color getAffiliationColor(Object aObject, TLcdMilitarySymbolStyle aStyle) {
    ILinMilitarySymbolStyle militarySymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aStyle);
    return getAffiliationColor(aObject, militarySymbolStyle);
  }

  /**
   * Returns the color of an unselected symbol. If available, the symbol affiliation color is used; otherwise, the style's color is used.
   *
   * @param aObject any object
   * @param aStyle  the style to use
   *
   * @return the fill color
   */
  public static Color getAffiliationColor(Object aObject, ILinMilitarySymbolStyle aStyle) {
    // When a colour can be derived from the affiliation, it is used. Otherwise, or when the style
    // has no colour for that index, the plain style colour is the fallback.
    if (aStyle.isAffiliationColorEnabled() && hasAffiliation(aObject)) {
      int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aObject));
      Color affiliationColor = aStyle.getAffiliationColor(affiliation);
      if (affiliationColor != null) {
        return affiliationColor;
      }
    }

    return aStyle.getColor();
  }

  public static int getAffiliationIndex(MilitarySymbol aSymbol) {
    return parseAffiliation(aSymbol.getModifierValue("affiliation"));
  }

  public static Color resolveColor(Object aObject, ILinMilitarySymbolStyle aStyle, Color aOverrideColor, boolean aSelectionStyle) {
    // Priority order is the selection colour, only while drawing a selection, then the forced
    // colour, then the caller's override, and last the affiliation colour. Reordering these
    // changes which setting wins.
    if (aSelectionStyle && aStyle.getSelectionColor() != null) {
      return aStyle.getSelectionColor();
    }
    if (aStyle.getForcedColor() != null) {
      return aStyle.getForcedColor();
    }

    return aOverrideColor != null ? aOverrideColor : getAffiliationColor(aObject, aStyle);
  }

  public static Color resolveAlternateColor(Object aObject, ILinMilitarySymbolStyle aStyle, Color aOverrideColor, boolean aSelectionStyle) {
    if (aSelectionStyle && aStyle.getSelectionColor() != null) {
      return aStyle.getSelectionColor();
    }
    if (aStyle.getForcedColor() != null) {
      return aStyle.getForcedColor();
    }

    return aOverrideColor != null ? aOverrideColor : getAlternateAffiliationColor(aObject, aStyle);
  }

  public static Color getAlternateAffiliationColor(Object aSymbol, ILinMilitarySymbolStyle aStyle) {
    int affiliation = getAffiliationIndex(MilitarySymbol.fromSymbol(aSymbol));
    // parseAffiliation never returns -1, so in practice this always asks the style for a colour.
    return affiliation != -1 ? aStyle.getAlternateAffiliationColor(affiliation) : null;
  }

  public static int parseAffiliationValue(String aValue) {
    return parseAffiliation(aValue);
  }

  /**
   * Converts an affiliation modifier value to an affiliation index.
   *
   * @param aAffiliationValue the affiliation string
   *
   * @return the matching affiliation index
   */
  public static int parseAffiliation(String aAffiliationValue) {
    // A missing value maps to 1, the same index as "unknown", so callers always get an index and
    // never a null.
    if (aAffiliationValue == null) {
      return 1;
    }

    // Matching ignores case, so "Friend" and "FRIEND" both give 3. Real world and simulation
    // variants map to the same index as the plain value, while exercise variants get their own
    // indices.
    switch (aAffiliationValue.toLowerCase()) {
      case "pending":
      case "real world pending":
      case "simulation pending":
        return 0;
      case "assumed friend":
      case "real world assumed friend":
      case "simulation assumed friend":
        return 2;
      case "friend":
      case "real world friend":
      case "simulation friend":
        return 3;
      case "neutral":
      case "real world neutral":
      case "simulation neutral":
        return 5;
      case "undefined":
        return 1;
      case "unknown":
      case "no value":
      case "real world unknown":
      case "simulation unknown":
      case "real world no value":
      case "simulation no value":
        return 1;
      case "assumed neutral":
      case "real world assumed neutral":
      case "simulation assumed neutral":
        return 4;
      case "suspect":
      case "real world suspect":
      case "simulation suspect":
      case "suspect/joker":
      case "real world suspect/joker":
      case "simulation suspect/joker":
        return 6;
      case "hostile":
      case "real world hostile":
      case "simulation hostile":
      case "hostile/faker":
      case "real world hostile/faker":
      case "simulation hostile/faker":
        return 7;
      case "joker":
      case "real world joker":
      case "simulation joker":
        return 14;
      case "faker":
      case "real world faker":
      case "simulation faker":
        return 15;
      case "exercise pending":
        return 8;
      case "exercise unknown":
      case "exercise no value":
        return 9;
      case "exercise assumed friend":
        return 10;
      case "exercise friend":
        return 11;
      case "exercise neutral":
        return 13;
      case "exercise assumed neutral":
        return 12;
      // The exercise suspect and hostile values share indices 14 and 15 with joker and faker, so
      // those pairs cannot be told apart after parsing.
      case "exercise suspect/joker":
      case "exercise suspect":
        return 14;
      case "exercise hostile/faker":
      case "exercise hostile":
        return 15;
      default:
        // Any value not listed fails fast rather than falling back to unknown. A new affiliation
        // value from a symbology must be added here, or every colour and affiliation lookup for it
        // throws.
        throw new IllegalArgumentException("Unsupported affiliation value " + aAffiliationValue);
    }
  }

  /**
   * Indicates whether the given symbol is "planned".
   *
   * @param aCode        the symbol code
   * @param aSymbology   one of the supported symbology standards.
   *
   * @return <code>true</code> if the symbol is "planned".
   */
  public static boolean isPlanned(String aCode, Symbology aSymbology) {
    MilitarySymbol milsym = new MilitarySymbol(aSymbology, aCode);
    String status = milsym.getModifierValue("status");
    // A symbol without a status value throws here, because a switch on a null String throws a
    // NullPointerException.
    switch (status) {
      case "Anticipated/Planned":
      case "Planned/Anticipated/Suspect":
        return true;
      default:
        return false;
    }
  }

  // glyph conversion methods

  private static void cacheGlyphShapes(String aString, Font aFont) {
    Map<String, Shape> shapes = new HashMap<>();
    FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);
    // Holds one shape per character, in string order. Repeated characters reuse the same shape
    // instance through the local map, so "III" holds the same shape three times.
    Shape[] straightResult = new Shape[aString.length()];
    for (int i = 0; i < aString.length(); i++) {
      String character = aString.substring(i, i + 1);
      Shape characterShape = shapes.get(character);
      if (characterShape == null) {
        // A dot is drawn as a filled circle centred on the origin with half the font size as its
        // diameter. For a 12pt font that is a 6 by 6 circle from (-3,-3).
        if (character.equals(".")) {
          Ellipse2D circle = new Ellipse2D.Float(0, 0, 1, 1);
          circle.setFrame(0 - (aFont.getSize2D() / 4f), 0 - (aFont.getSize2D() / 4f), aFont.getSize2D() / 2, aFont.getSize2D() / 2);
          characterShape = circle;
        } else {
          GlyphVector glyphVector = aFont.createGlyphVector(fontRenderContext, character);
          Rectangle2D bounds = glyphVector.getVisualBounds();
          // Shifts the outline left by a third of the font size and down by half the visual
          // height. This roughly centres the glyph on the origin so each character can be placed
          // and rotated on its own.
          characterShape = glyphVector.getOutline(-aFont.getSize2D() / 3, (float) bounds.getHeight() / 2);
          // Glyphs with no visible outline, such as a space, have zero-width bounds. Those bounds
          // are replaced by the string bounds so the character still takes up room in the layout.
          if (characterShape.getBounds().getWidth() == 0) {
            characterShape = new FixedBoundsShape(characterShape, aFont.getStringBounds(character, fontRenderContext).getBounds());
          }
        }
        shapes.put(character, characterShape);
      }
      straightResult[i] = characterShape;
    }

    glyphShapeCache.put(aString, straightResult);

    // For labels like II, III and XX, the whole string is also kept as one outline, so that
    // rotating it keeps the strokes together instead of rotating each character around its own
    // centre.
    if (doubleGlyphLabels.contains(aString)) { // make sure for double labels like II, III the rotation is ok

      // use glyphvector to get the outline of a string
      GlyphVector glyphVector = aFont.createGlyphVector(fontRenderContext, aString);

      Rectangle2D bounds = glyphVector.getVisualBounds();
      Shape shape = glyphVector.getOutline(-aFont.getSize2D() / 3, (float) bounds.getHeight() / 2);
      rotationShapeCache.put(aString, new Shape[]{shape});
    }
  }

  /**
   * Returns the echelon string for an object.
   *
   * @param aObject any object
   *
   * @return the echelon string
   */
  public static String getEchelonString(Object aObject) {
    MilitarySymbol symbol = MilitarySymbol.fromSymbol(aObject);
    SymbolModifier echelon = (SymbolModifier) symbol.getSymbolDefinition().getModifiers().get("echelon");
    String value = echelon.getValue(symbol);
    // The echelon strings list is indexed in parallel with the modifier's possible values, so both
    // lists must keep the same order and length.
    if ((value != null) && echelon.getPropertyTree().hasKey("echelonStrings")) {
      List<String> possibleValues = echelon.getPossibleValues();
      return (String) echelon.getPropertyTree().getStrings("echelonStrings").get(possibleValues.indexOf(value));
    }
    return null;
  }

  /**
   * Converts the echelon string of an object into shapes, using the cache of {@link #getTextShapes(String, Font, boolean)}.
   *
   * @param aObject   any object with an echelon
   * @param aStyle    the style
   *
   * @return the shapes
   */
  public static Shape[] getEchelonShapes(Object aObject, ILinMilitarySymbolStyle aStyle) {
    // The label font comes from the style; changing it between calls resets the shared glyph
    // cache.
    return getTextShapes(getEchelonString(aObject), TLinGraphicStyleSupport.getLabelFont(aStyle), true);
  }

  public static synchronized Shape[] getTextShapes(String aText, Font aFont, boolean aOptimizedForRotation) {
    if (aText != null) {
      // if font has changed, reset cache.
      if (!aFont.equals(cachedFont)) {
        // Only the straight-glyph cache is cleared here, so a text cached under an earlier font
        // keeps its entry in the rotation cache until it is cached again. Both caches grow without
        // limit and are only accessed while holding the class lock of this method.
        cachedFont = aFont;
        //clear the glyph cache
        glyphShapeCache.clear();
      }
      // add to cache
      if (!glyphShapeCache.containsKey(aText)) {
        // Caching happens at most once per text and font. The shapes in the stored array are
        // returned as is and shared between callers, so callers must not modify them.
        cacheGlyphShapes(aText, aFont);
      }
      // return results
      if (aOptimizedForRotation && rotationShapeCache.containsKey(aText)) {
        return rotationShapeCache.get(aText);
      } else {
        return glyphShapeCache.get(aText);
      }
    }

    return null;
  }

  public static boolean isHeadquarters(Object aSymbol) {
    String echelon = EchelonNode.fromObject(aSymbol).getName();
    // Any echelon name containing "HQ", case-sensitive, or "headquarters", case-insensitive,
    // counts as a headquarters.
    return echelon.contains("HQ") || echelon.toLowerCase().contains("headquarters");
  }

  public static boolean isWeatherSymbol(Symbology aSymbology, String aSymbologyCode) {
    if (aSymbology.getStandard() instanceof ELcdMS2525Standard) {
      // Assumes a code of at least six characters. Characters 4 and 5 hold the symbol set, so "45"
      // and "46" mark weather, as does any code starting with "W".
      String symbolset = aSymbologyCode.substring(4, 6);
      return aSymbologyCode.startsWith("W") || "45".equals(symbolset) || "46".equals(symbolset);
    }
    return false;
  }

  public static boolean isSpecialHierarchyCode(Symbology aSymbology, String aSymbologyCode) {
    SymbologyNode symbologyNode = SymbologyNode.findByCode(aSymbologyCode, aSymbology);
    if (symbologyNode != null) {
      String hierarchySign = symbologyNode.getID();

      // The dotted IDs and the eight-digit IDs cover the two hierarchy styles in use; a code not
      // found in the symbology is never special.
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
    return false;
  }

  public static String getMovementDirection(Object aSymbol) {
    if (aSymbol instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded symbol = (ILcdAPP6ACoded) aSymbol;
      return symbol.getTextModifierValue("Movement direction");
    } else if (aSymbol instanceof ILcdMS2525bCoded) {
      ILcdMS2525bCoded symbol = (ILcdMS2525bCoded) aSymbol;
      return symbol.getTextModifierValue("Movement direction");
    } else {
      throw new IllegalArgumentException(
          "Unknown object. Expected " + ILcdMS2525bCoded.class.getSimpleName() + " or " + ILcdAPP6ACoded.class.getSimpleName() + ", but was: " + aSymbol
      );
    }
  }

  public static double getSpeedLabelOffset(Object aSymbol) {
    // The offsets are fractions of the symbol size, chosen per frame shape. Headquarters symbols
    // get none, and the other checks are tried in this order, so a neutral symbol never reaches
    // the friend or joker branch.
    if (isHeadquarters(aSymbol)) {
      return 0;
    } else if (isNeutralAffiliation(aSymbol)) {
      return 0.3;
    } else if (isAssumedFriendOrJoker(aSymbol)) {
      if (hasWideSpeedLabel(aSymbol))
        return 0.32;
      else
        return 0.29;
    } else {
      return 0.365;
    }
  }

  @Deprecated
  private static boolean hasWideSpeedLabel(Object aSymbol) {
    String code = TLinSymbologyPainterUtility.getCode(aSymbol);
    // Reads fixed positions 4 and 5 of the symbol code, so the code must be at least six
    // characters long.
    return code.charAt(4) == 'E' || (code.charAt(4) == '1' && code.charAt(5) == '5');
  }

  public static boolean isSpeedLabelSymbol(Object aSymbol) {
    String symbolCode = TLinSymbologyPainterUtility.getCode(aSymbol);
    // Without the parentheses, the && binds tighter than ||. A code qualifies with a 'G' at index
    // 2 and a first character of 'S' or 'I', or with a '1' at index 4, or with a symbol set of
    // "20" or "27". A non-null code must have at least six characters.
    return symbolCode != null && (symbolCode.charAt(2) == 'G' && (symbolCode.charAt(0) == 'S' || symbolCode.charAt(0) == 'I') || symbolCode.charAt(4) == '1'
                                  || "20".equals(symbolCode.substring(4, 6)) || "27".equals(symbolCode.substring(4, 6)));
  }

  /**
   * Indicates whether the speed label can be displayed the given object.
   *
   * @param aObject         the coded object to estimate the speed for
   * @param aSymbologyStyle the styling settings to check whether speed labels are enabled
   *
   * @return {@code true} when the speed label is enabled and the symbol's standard supports it; {@code false} otherwise
   */
  private static boolean isSpeedLabelAllowed(Object aObject, ILinMilitarySymbolStyle aSymbologyStyle) {
    return isSpeedLabelEnabled(aObject, aSymbologyStyle) && isSpeedLabelSymbology(aObject);
  }

  /**
   * Indicates whether this is a symbol belonging to one of the standards that has an optional speed label separate from the remaining labels.
   *
   * @param aObject the coded object to estimate the speed for
   *
   * @return {@code true} when the symbol is of the supported standard; {@code false} otherwise
   */
  private static boolean isSpeedLabelSymbology(Object aObject) {
    Symbology symbology = Symbology.fromObject(aObject);
    return symbology == Symbology.APP6C || symbology == Symbology.APP6D || symbology == Symbology.MILSTD_2525C || symbology == Symbology.MILSTD_2525D;
  }

  /**
   * Indicates whether the speed label is enabled for the given object.
   *
   * @param aSymbol the object to estimate the speed for
   * @param aStyle  the styling settings to check whether speed labels are enabled
   *
   * @return {@code true} when the speed label should be displayed otherwise {@code false}
   */
  private static boolean isSpeedLabelEnabled(Object aSymbol, ILinMilitarySymbolStyle aStyle) {
    // Both branches check the same label, but any other object type is rejected with an exception
    // instead of returning false.
    if (aSymbol instanceof ILcdAPP6ACoded) {
      return aStyle.isLabelEnabled("SpeedLabel");
    } else if (aSymbol instanceof ILcdMS2525bCoded) {
      return aStyle.isLabelEnabled("SpeedLabel");
    } else {
      throw new IllegalArgumentException(
          "Unknown object. Expected " + ILcdMS2525bCoded.class.getSimpleName() + " or " + ILcdAPP6ACoded.class.getSimpleName() + ", but was: " + aSymbol
      );
    }
  }

  private static String getSpeedLabelText(Object aObject) {
    if (aObject instanceof ILcdAPP6ACoded) {
      ILcdAPP6ACoded object = (ILcdAPP6ACoded) aObject;
      return object.getTextModifierValue("SpeedLabel");
    }
    if (aObject instanceof ILcdMS2525bCoded) {
      ILcdMS2525bCoded object = (ILcdMS2525bCoded) aObject;
      return object.getTextModifierValue("SpeedLabel");
    }

    // Returning null for other types makes hasSpeedLabel false rather than throwing.
    return null;
  }

  /**
   * Indicates whether the given object has a speed label to be displayed
   *
   * @param aObject         the object to check whether it has a speed label
   * @param aSymbologyStyle the styling settings to check whether speed labels are enabled
   *
   * @return {@code true} when the speed label string is present; {@code false} otherwise
   */
  public static boolean hasSpeedLabel(Object aObject, ILinMilitarySymbolStyle aSymbologyStyle) {
    return isSpeedLabelAllowed(aObject, aSymbologyStyle) && getSpeedLabelText(aObject) != null;
  }

  /**
   * Returns the length of the velocity leader line from the speed label.
   *
   * @param aObject the object to use to estimate the speed
   * @param aStyle  the style
   *
   * @return the length of the velocity leader line from the speed label in pixels.
   * @see #computeSpeedLabelLength(Object, ILinMilitarySymbolStyle, double, double)
   * @see #getSpeedLabelOffset(Object)
   */
  public static int getSpeedLabelLength(Object aObject, ILinMilitarySymbolStyle aStyle) {
    // The defaults keep the leader between one and ten symbol sizes long.
    return computeSpeedLabelLength(aObject, aStyle, 1.0, 10.0);
  }

  /**
   * Returns the length of the velocity leader line from the speed label. The max and min distances are expressed in symbol's sizes.
   *
   * @param aObject    the velocity providing object
   * @param aStyle     the style
   * @param aMinLength minimum length ratio (min distance for the leader line = aMinLength * symbolSize)
   * @param aMaxLength maximum length ratio (max distance for the leader line = aMaxLength * symbolSize)
   *
   * @return the length of the generated speed leader line in pixels or -1 when there is no valid speed label string
   */
  static int computeSpeedLabelLength(Object aObject, ILinMilitarySymbolStyle aStyle, double aMinLength, double aMaxLength) {
    if (hasSpeedLabel(aObject, aStyle)) {
      // try to get the speed
      String speed = getSpeedLabelText(aObject);

      double speedValue;
      try {
        // The text is parsed from the start. Trailing text the format cannot read, such as an
        // unknown unit, is only logged, and the number parsed so far is kept and read as metres
        // per second.
        ParsePosition pos = new ParsePosition(0);
        speedValue = speedFormat.get().parseSpeed(speed, pos);
        if (pos.getIndex() != speed.length()) {
          logger.warn("Cannot parse unit '" + speed.substring(pos.getIndex()) + "' in '" + speed + "'. Falling back to '" + speedValue + " m/s'.");
        }
      } catch (ParseException e) {
        logger.warn("Cannot parse speed value: " + speed);
        return -1;
      }

      // This converts speed to pixels. For example, 5 m/s with a ratio of 0.5 and a 64 pixel
      // symbol gives 160 pixels, within the default range of 64 to 640.
      speedValue = speedValue * aStyle.getSpeedLeaderLengthRatio() * aStyle.getSizeSymbol();

      // determine the max distance of the speed vector, when this distance exceeds aMaxLength * the icon size we cap it.
      int maxSpeedLength = (int) (aStyle.getSizeSymbol() * aMaxLength);
      // determine the min distance of the speed vector, we want a minimal default length.
      int minSpeedLength = (int) (aStyle.getSizeSymbol() * aMinLength);
      // Clamped to the range from min to max symbol sizes. If min is greater than max, min wins
      // because the max call comes last.
      speedValue = Math.max(Math.min(speedValue, maxSpeedLength), minSpeedLength);

      return (int) Math.round(speedValue);
    } else {
      return -1;
    }
  }

  /**
   * Returns a scale factor for converting the given speed to the requested distance in pixels.
   *
   * @param aTimesSymbolSize Number of times the size of a symbol (such as 6 to read 6 times the symbol size.)
   * @param aSpeed           a reference speed
   *
   * @return a scale factor to convert a speed in MPS to the requested distance
   */
  public static double getSpeedScaleFactor(double aTimesSymbolSize, ILcdISO19103Measure aSpeed) {
    ILcdISO19103UnitOfMeasure unitOfMeasure = aSpeed.getUnitOfMeasure();
    // Only velocity measures are accepted, since the value is converted to the standard speed unit
    // before dividing.
    if (unitOfMeasure.getMeasureType() != TLcdISO19103MeasureTypeCode.VELOCITY) {
      throw new IllegalArgumentException(aSpeed + " should be a speed unit.");
    }
    // divide the requested distance by the reference speed expressed in the standard unit
    return (aTimesSymbolSize / unitOfMeasure.convertToStandard(aSpeed.getValue()));
  }


  public static String getAltitudeDepthText(Object aObject, ILinMilitarySymbolStyle aStyle) {
    // The label is read only when the style enables it. A null style counts as enabled through
    // isLabelVisible.
    if (aObject instanceof ILcdMS2525bCoded && isLabelVisible(aStyle, "AltitudeDepth")) {
      return ((ILcdMS2525bCoded) aObject).getTextModifierValue("AltitudeDepth");
    } else if (aObject instanceof ILcdAPP6ACoded && isLabelVisible(aStyle, "AltitudeDepth")) {
      return ((ILcdAPP6ACoded) aObject).getTextModifierValue("AltitudeDepth");
    }

    return null;
  }

  public static List<String> getAltitudeDepthLabels(Object aObject, ILinMilitarySymbolStyle aStyle) {
    String altitude = getAltitudeDepthText(aObject, aStyle);

    if (altitude == null || altitude.isEmpty()) {
      return Collections.emptyList();
    } else {
      // Several altitude or depth values may be packed into one text separated by ":", and each
      // becomes its own label line.
      return TLinSymbologyPainterUtility.splitToList(altitude, ":");
    }
  }

  public static boolean isLabelVisible(ILinMilitarySymbolStyle aStyle, String aLabelIndicator) {
    // A missing style shows every label.
    return aStyle == null || aStyle.isLabelEnabled(aLabelIndicator);
  }

  public static ILinMilitarySymbolStyle findMilitarySymbolStyle(Object aObject) {
    if (aObject instanceof ILcdStyledMilitarySymbol) {
      TLcdMilitarySymbolStyle militarySymbolStyle = ((ILcdStyledMilitarySymbol) aObject).getMilitarySymbolStyle();
      return TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(militarySymbolStyle);
    } else if (aObject instanceof ILinSymbologyShape) {
      ILinSymbologyShape<?, ?> symbologyShape = (ILinSymbologyShape<?, ?>) aObject;
      // A symbology shape is unwrapped to its coded object, whose style is then looked up.
      return findMilitarySymbolStyle(symbologyShape.getCoded());
    }
    return null;
  }

  public static ILinMilitarySymbolStyle getStyleOrDefault(Object aObject, ILinMilitarySymbolStyle aDefault) {
    ILinMilitarySymbolStyle style = findMilitarySymbolStyle(aObject);

    return style == null ? aDefault : style;
  }

  /**
   * Creates an angle format for the symbology.
   *
   * @return an angle format
   */
  public static Format createAngleFormat() {
    TLinISO19103MeasureFormat angleFormat = new TLinISO19103MeasureFormat(TLcdAngleUnit.DEGREE) {
      @Override
      public StringBuffer format(Object aAngleInDegrees, StringBuffer toAppendTo, FieldPosition pos) {
        // The formatter takes a plain double in degrees. Any other argument type fails the cast.
        return super.format(new TLcdISO19103Measure((double) aAngleInDegrees, TLcdAngleUnit.DEGREE), toAppendTo, pos);
      }
    };
    angleFormat.setMinimumFractionDigits(0);
    // Angles are shown as whole degrees without a unit name or grouping, for example 45.6 becomes
    // "46".
    angleFormat.setMaximumFractionDigits(0);
    angleFormat.setAddUOMName(false);
    angleFormat.setGroupingUsed(false);
    return angleFormat;
  }

  /**
   * Creates a distance format.
   *
   * @return a distance format
   */
  public static Format createDistanceFormat() {
    TLinISO19103MeasureFormat distanceFormat = new TLinISO19103MeasureFormat(TLcdDistanceUnit.METRE_UNIT) {
      @Override
      public StringBuffer format(Object aDistanceInMeters, StringBuffer toAppendTo, FieldPosition pos) {
        return super.format(new TLcdISO19103Measure((double) aDistanceInMeters, TLcdDistanceUnit.METRE_UNIT), toAppendTo, pos);
      }
    };
    distanceFormat.setMinimumFractionDigits(0);
    distanceFormat.setMaximumFractionDigits(0);
    distanceFormat.setAddUOMName(false);
    distanceFormat.setGroupingUsed(false);
    return distanceFormat;
  }

  /**
   * Creates an altitude format.
   *
   * @return an altitude format
   */
  public static Format createAltitudeFormat() {
    TLinISO19103MeasureFormat altitudeFormat = new TLinISO19103MeasureFormat(TLcdAltitudeUnit.METRE) {
      @Override
      public StringBuffer format(Object aAltitudeInMeters, StringBuffer toAppendTo, FieldPosition pos) {
        return super.format(new TLcdISO19103Measure((double) aAltitudeInMeters, TLcdAltitudeUnit.METRE), toAppendTo, pos);
      }
    };
    altitudeFormat.setMinimumFractionDigits(0);
    // Unlike angles and distances, altitudes keep up to ten fraction digits.
    altitudeFormat.setMaximumFractionDigits(10);
    altitudeFormat.setAddUOMName(false);
    altitudeFormat.setGroupingUsed(false);
    return altitudeFormat;
  }

  public static double getHalfLineWidth(ILinMilitarySymbolStyle aSymbologyStyle) {
    return aSymbologyStyle.getLineWidth() / 2.0;
  }

  /**
   * Forwards every Shape call to the wrapped shape, so subclasses can override only the calls they
   * need.
   */
  private static class ShapeWrapper implements Shape {

    private Shape fShape;

    ShapeWrapper(Shape aShape) {
      fShape = aShape;
    }

    @Override
    public Rectangle getBounds() {
      return fShape.getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
      return fShape.getBounds2D();
    }

    @Override
    public boolean contains(double x, double y) {
      return fShape.contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
      return fShape.contains(p);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
      return fShape.intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
      return fShape.intersects(r);
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
      return fShape.contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
      return fShape.contains(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at) {
      return fShape.getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
      return fShape.getPathIterator(at, flatness);
    }
  }

  /**
   * Reports fixed bounds while drawing the wrapped outline, so glyphs without any visible ink
   * still take up layout space.
   */
  private static class FixedBoundsShape extends ShapeWrapper {

    private Rectangle bounds;

    FixedBoundsShape(Shape aSubstringShape, Rectangle aBounds) {
      super(aSubstringShape);
      bounds = aBounds;
    }

    @Override
    public Rectangle getBounds() {
      return bounds;
    }

    @Override
    public Rectangle2D getBounds2D() {
      // The integer bounds are returned as the 2D bounds too, so both stay consistent.
      return getBounds();
    }
  }

  public static int computeStyleHashCode(ILinMilitarySymbolStyle aStyle) {
    int affiliationColorHashCode = 0;
    // Indices 0 to 15 cover every value parseAffiliation can return.
    for (int affIndex = 0; affIndex <= 15; affIndex++) {
      Color color = aStyle.getAffiliationColor(affIndex);
      affiliationColorHashCode = 31 * affiliationColorHashCode + (color != null ? color.hashCode() : 0);
    }
    // The fields hashed here are meant to match those compared in stylesEqual, so equal styles
    // hash the same. A field added to one method must also be added to the other.
    return Objects.hash(
        aStyle.getSelectionColor(),
        aStyle.getColor(),
        aStyle.getForcedColor(),
        aStyle.getSizeSymbol(),
        aStyle.getSymbolFrameLineWidth(),
        aStyle.getOffsetX(),
        aStyle.getOffsetY(),
        aStyle.isHaloEnabled(),
        aStyle.getHaloColor(),
        aStyle.getHaloThickness(),
        aStyle.isSymbolFrameEnabled(),
        aStyle.isSymbolFillEnabled(),
        aStyle.isSymbolIconEnabled(),
        aStyle.isAffiliationColorEnabled(),
        aStyle.getFillPercentage(),
        aStyle.getAlternateFillColor(),
        affiliationColorHashCode,
        aStyle.isVerticalLineEnabled(),
        aStyle.getSelectionRectangleWidth(),
        aStyle.getAnchorSymbol(),
        aStyle.getSelectionRectangleHaloColor(),
        aStyle.getSelectionRectangleHaloWidth()
    );
  }

  public static boolean stylesEqual(ILinMilitarySymbolStyle aStyle, ILinMilitarySymbolStyle aOtherStyle) {
    // Same instance first, then the affiliation colours, then the remaining fields. Any field not
    // listed here is ignored when comparing styles.
    if (aStyle == aOtherStyle) {
      return true;
    }

    for (int affIndex = 0; affIndex <= 15; affIndex++) {
      if (!Objects.equals(aStyle.getAffiliationColor(affIndex), aOtherStyle.getAffiliationColor(affIndex))) {
        return false;
      }
    }

    return Objects.equals(aStyle.getOffsetX(), aOtherStyle.getOffsetX())
           && Objects.equals(aStyle.getOffsetY(), aOtherStyle.getOffsetY())
           && Objects.equals(aStyle.getSizeSymbol(), aOtherStyle.getSizeSymbol())
           && Objects.equals(aStyle.isAffiliationColorEnabled(), aOtherStyle.isAffiliationColorEnabled())
           && Objects.equals(aStyle.getFillPercentage(), aOtherStyle.getFillPercentage())
           && Objects.equals(aStyle.isSymbolFillEnabled(), aOtherStyle.isSymbolFillEnabled())
           && Objects.equals(aStyle.isSymbolFrameEnabled(), aOtherStyle.isSymbolFrameEnabled())
           && Objects.equals(aStyle.isSymbolIconEnabled(), aOtherStyle.isSymbolIconEnabled())
           && Objects.equals(aStyle.getColor(), aOtherStyle.getColor())
           && Objects.equals(aStyle.isHaloEnabled(), aOtherStyle.isHaloEnabled())
           && Objects.equals(aStyle.getHaloColor(), aOtherStyle.getHaloColor())
           && Objects.equals(aStyle.getHaloThickness(), aOtherStyle.getHaloThickness())
           && Objects.equals(aStyle.getForcedColor(), aOtherStyle.getForcedColor())
           && Objects.equals(aStyle.getSelectionColor(), aOtherStyle.getSelectionColor())
           && Objects.equals(aStyle.getAlternateFillColor(), aOtherStyle.getAlternateFillColor())
           && Objects.equals(aStyle.isVerticalLineEnabled(), aOtherStyle.isVerticalLineEnabled())
           && Objects.equals(aStyle.getSelectionRectangleWidth(), aOtherStyle.getSelectionRectangleWidth())
           && Objects.equals(aStyle.getAnchorSymbol(), aOtherStyle.getAnchorSymbol())
           && Objects.equals(aStyle.getSymbolFrameLineWidth(), aOtherStyle.getSymbolFrameLineWidth())
           && Objects.equals(aStyle.getSelectionRectangleHaloColor(), aOtherStyle.getSelectionRectangleHaloColor())
           && Objects.equals(aStyle.getSelectionRectangleHaloWidth(), aOtherStyle.getSelectionRectangleHaloWidth());
  }
}
