/*
 * Chooses how one S-57 feature is drawn, from a symbol catalog, the feature's numbered attributes
 * and the depth and contour values held in DisplaySettings. portrayFeature looks up the catalog's
 * SymbolDefinition for the feature. Only when that definition carries conditional symbology does
 * it load it into the reused DrawingBuilder, run the procedure chosen by number in
 * applyConditionalSymbology, and build a new definition from the result. Each procedure reads
 * attributes through the getXxxAttribute helpers, compares them with the display settings, and
 * writes symbols, line and area styles, text, viewing group and priority into the builder.
 * setSymbolCatalog must be called before portrayFeature, because every symbol, pattern, color and
 * line style is resolved through the catalog. The builders and the parser belong to one instance,
 * but parsed rules go into a static cache that all instances share.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.AreaFeature;
import com.luciad.format.s57.AttributeCodeTable;
import com.luciad.format.s57.CodeTable;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.IntListValue;
import com.luciad.format.s57.LineFeature;
import com.luciad.format.s57.MeasuredFeature;
import com.luciad.format.s57.TextValue;
import com.luciad.gui.Symbol;
import com.luciad.internal.format.clearance.ClearanceCheck;
import com.luciad.internal.format.s52.SectorBuilder;
import com.luciad.internal.format.s52.StrokeFactory;
import com.luciad.internal.format.s52.StrokeScales;
import com.luciad.internal.format.s52.TextSymbolList;
import com.luciad.util.collections.IntList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * ConditionalSymbolizer for the ENC format, acts conform S52
 */
public class ConditionalSymbolizer implements SymbolizationContext {

  /**
   * Only used to warn about a conditional procedure number that applyConditionalSymbology does not
   * handle.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConditionalSymbolizer.class);

  /**
   * Shared zero-length result for missing or blank integer lists, so callers can test the length
   * or loop without null checks.
   */
  private static final int[] NO_INTS = new int[0];

  private static final int MAX_LEVEL = 3;

  public static final boolean ENABLE_DEBUG = false;

  /**
   * Only stored and handed back by the getter. No portrayal step in this class reads it.
   */
  private AttributeCodeTable dataset;
  /**
   * Mirrored into ruleParser by setDictionary, so the parser always works with the same dictionary
   * as this symbolizer.
   */
  private CodeTable dictionary;

  /**
   * Package-private and dereferenced without a null check by portrayFeature and by every apply
   * method, so it must be set first.
   */
  SymbolCatalog symbolCatalog;
  /**
   * Parses the textual rules used by applyCachedRule. The setters keep its dictionary, catalog and
   * stroke scale equal to this instance's.
   */
  private RuleParser ruleParser = new RuleParser();
  /**
   * Static, so all instances and clones share it. Outer key is the catalog id, inner key is the
   * raw rule string. A null value records a rule that failed to parse, so the parse is not tried
   * again.
   */
  private static final Map<Integer, Map<String, SymbolDefinition>> ruleCache = new HashMap<Integer, Map<String, SymbolDefinition>>();
  private DisplaySettings displaySettings;
  /**
   * Collects symbols across addSymbol and addSymbolNames calls in the depth-area and wreck
   * procedures, until createSymbols turns them into the builder's symbol array.
   */
  private CompositeBuilder compositeBuilder = new CompositeBuilder(this);
  /**
   * Starts at 3 and is replaced by the catalog-specific value in setSymbolCatalog. Every
   * StrokeFactory.create, SectorBuilder and TextSymbolBuilder in this class is given this value.
   */
  private double strokeScale = 3;
  /**
   * One builder reused by every portrayFeature call on this instance. It is reset with the
   * feature's definition at the start of each conditional portrayal.
   */
  private DrawingBuilder drawingBuilder = new DrawingBuilder();

  private static final int PRIORITY_LOW = 1;
  private static final int PRIORITY_MEDIUM = 2;
  private static final int PRIORITY_HIGH = 3;

  /**
   * Creates a ConditionalSymbolizer with default S52 display settings.
   */
  public ConditionalSymbolizer() {
    this(new DisplaySettings());
  }

  /**
   * Creates a ConditionalSymbolizer with specific S52 display settings.
   *
   * @param aSettings Specific S52 display settings.
   */
  public ConditionalSymbolizer(DisplaySettings aSettings) {
    displaySettings = aSettings;
    // Gives the parser the default scale of 3, so it has a scale even before a catalog is set.
    ruleParser.setStrokeScale(strokeScale);
  }

  /**
   * Returns the display settings.
   *
   * @return The display settings.
   */
  public DisplaySettings getDisplaySettings() {
    return displaySettings;
  }

  @Override
  public void setDataset(AttributeCodeTable aDataset) {
    dataset = aDataset;
  }

  @Override
  public AttributeCodeTable getDataset() {
    return dataset;
  }

  @Override
  public void setDictionary(CodeTable aDictionary) {
    dictionary = aDictionary;
    // Keeps the parser's dictionary identical to this one, because rules are parsed against it.
    ruleParser.setDictionary(dictionary);
  }

  @Override
  public CodeTable getDictionary() {
    return dictionary;
  }

  @Override
  public SymbolCatalog getSymbolCatalog() {
    return symbolCatalog;
  }

  /**
   * Sets the S52 compliant symbol catalog.
   *
   * @param aSymbolCatalog The symbol catalog.
   */
  @Override
  public void setSymbolCatalog(SymbolCatalog aSymbolCatalog) {
    symbolCatalog = aSymbolCatalog;
    // The scale is derived from the catalog and must be computed before it is pushed to the parser
    // on the following lines. Otherwise strokes from newly parsed rules would use the old scale.
    strokeScale = StrokeScales.getStrokeScale(aSymbolCatalog);
    ruleParser.setSymbolCatalog(symbolCatalog);
    ruleParser.setStrokeScale(strokeScale);
  }

  /**
   * Returns the safety depth.
   *
   * @return The safety depth.
   */
  @Override
  public double getSafetyDepth() {
    // The contour and depth accessors all delegate to the DisplaySettings instance passed to the
    // constructor.
    return displaySettings.getSafetyDepth();
  }

  /**
   * Sets the safety depth.
   *
   * @param aSafetyDepth The safety depth
   */
  @Override
  public void setSafetyDepth(double aSafetyDepth) {
    // Writes through to the DisplaySettings object. A clone holds the same reference, because
    // clone copies fields, so a change made through one instance is seen by both.
    displaySettings.setSafetyDepth(aSafetyDepth);
  }

  /**
   * Gets the shallow contour.
   *
   * @return The shallow contour
   */
  @Override
  public double getShallowContour() {
    return displaySettings.getShallowContour();
  }

  /**
   * Sets the shallow contour.
   *
   * @param aShallowContour The shallow contour
   */
  @Override
  public void setShallowContour(double aShallowContour) {
    displaySettings.setShallowContour(aShallowContour);
  }

  /**
   * Gets the safety contour.
   *
   * @return The safety contour.
   */
  @Override
  public double getSafetyContour() {
    return displaySettings.getSafetyContour();
  }

  /**
   * Sets the safety contour.
   *
   * @param aSafetyContour The safety contour
   */
  @Override
  public void setSafetyContour(double aSafetyContour) {
    displaySettings.setSafetyContour(aSafetyContour);
  }

  /**
   * Gets the deep contour.
   *
   * @return The deep contour.
   */
  @Override
  public double getDeepContour() {
    return displaySettings.getDeepContour();
  }

  /**
   * Sets the deep contour. It has no effect when the two shade color scheme is used.
   *
   * @param aDeepContour The deep contour.
   */
  @Override
  public void setDeepContour(double aDeepContour) {
    displaySettings.setDeepContour(aDeepContour);
  }

  /**
   * Returns whether the two shade color scheme will be used with symbology.
   *
   * @return Whether the two shade color scheme will be used with symbology.
   */
  @Override
  public boolean isTwoShades() {
    return displaySettings.isTwoShades();
  }

  /**
   * Sets whether the two shade color scheme will be used with symbology.
   *
   * @param aTwoShades TRUE if the two shade color scheme is used; FALSE for the four shade color scheme.
   */
  @Override
  public void setTwoShades(boolean aTwoShades) {
    displaySettings.setTwoShades(aTwoShades);
  }

  /**
   * Returns whether soundings that could not be classified as safe will be drawn in a safety diamond.
   *
   * @return True if soundings that could not be classified as safe will be drawn within a safety diamond, false
   * otherwise.
   */
  @Override
  public boolean isSafetyDiamond() {
    return displaySettings.isSafetyDiamond();
  }

  /**
   * Sets whether soundings that could not be classified as safe will be drawn in a safety diamond.
   *
   * @param aSafetyDiamond TRUE if soundings that could not be classified as safe will be drawn within a safety
   *                       diamond, false otherwise.
   */
  @Override
  public void setSafetyDiamond(boolean aSafetyDiamond) {
    displaySettings.setSafetyDiamond(aSafetyDiamond);
  }

  /**
   * Returns whether shallow waters will be given a shallow pattern.
   *
   * @return True if shallow waters will be given a shallow pattern, false otherwise.
   */
  @Override
  public boolean isShallowPattern() {
    return displaySettings.isShallowPattern();
  }

  /**
   * Sets whether shallow waters will be given a shallow pattern.
   *
   * @param aShallowPattern True if shallow waters will be given a shallow pattern, false otherwise.
   */
  @Override
  public void setShallowPattern(boolean aShallowPattern) {
    displaySettings.setShallowPattern(aShallowPattern);
  }

  @Override
  public SymbolDefinition portrayFeature(FeatureView aFeatureView) {
    // A null definition means the catalog has no entry for this feature. Nothing is drawn and no
    // builder state changes.
    SymbolDefinition symbolDefinition = symbolCatalog.getSymbolDefinition(aFeatureView);

    if (symbolDefinition == null) {
      return null;
    }

    // Definitions without conditional symbology are returned as the same catalog object,
    // untouched.
    if (symbolDefinition.hasConditionalSymbology()) {// has conditional symbology
      // reset loads the base definition into the reused builder, and applyConditionalSymbology
      // reads its procedure number back from there, so this call must come first.
      drawingBuilder.reset(symbolDefinition);
      applyConditionalSymbology(aFeatureView, drawingBuilder);
      // The result is a new definition built from whatever the procedure left in the builder.
      symbolDefinition = drawingBuilder.createSymbolDefinition();
    }

    return symbolDefinition;
  }


  /**
   * The clone gets its own drawingBuilder and ruleParser so that portrayals on the two instances do
   * not share mutable builder or parser state.
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies field references, so the clone shares displaySettings, dataset,
      // dictionary and symbolCatalog with its source.
      ConditionalSymbolizer clone = (ConditionalSymbolizer) super.clone();
      clone.compositeBuilder = new CompositeBuilder(this);
      clone.drawingBuilder = new DrawingBuilder();
      clone.ruleParser = new RuleParser();
      // The fresh parser receives the same dictionary, catalog and stroke scale, so it parses
      // rules exactly as the source's parser would.
      clone.ruleParser.setDictionary(dictionary);
      clone.ruleParser.setSymbolCatalog(symbolCatalog);
      clone.ruleParser.setStrokeScale(strokeScale);
      return clone;
    } catch (CloneNotSupportedException e) {//Cannot happen
      throw new RuntimeException(e);
    }
  }

  /**
   * Applies the conditional symbology procedure selected by the builder.
   *
   * @param aFeatureView The feature to style.
   * @param aBuilder     The builder to place the results in.
   */
  private void applyConditionalSymbology(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // The number comes from the definition loaded by reset in portrayFeature. Each case hands the
    // same builder to one procedure.
    int function = aBuilder.getConditionalProcedure();
    switch (function) {
      case 103:
        applyNotMark(aFeatureView, aBuilder);
        break;
      case 101:
        applyTopmarkLegacy(aFeatureView, aBuilder);
        break;
      case 102:
        applyShoreline(aFeatureView, aBuilder);
        break;
      case 17:
        applyCategorySymbol(aFeatureView, aBuilder);
        break;
      case 16:
        applyAreaCategory(aFeatureView, aBuilder);
        break;
      case 27:
        applyCachedRule(aFeatureView, aBuilder);
        break;
      case 12:
        applyBoundary(aFeatureView, aBuilder);
        break;
      case 15:
        applyCoastline(aFeatureView, aBuilder);
        break;
      case 9:
        applyDepthArea(aFeatureView, aBuilder);
        break;
      case 3:
        applyDredgedArea(aFeatureView, aBuilder);
        break;
      case 20:
        applySounding(aFeatureView, aBuilder);
        break;
      case 4:
        applyDepthContour(aFeatureView, aBuilder);
        break;
      case 26:
        applyWreck(aFeatureView, aBuilder);
        break;
      case 22:
        applyTopmark(aFeatureView, aBuilder);
        break;
      case 7:
        applyLight(aFeatureView, aBuilder);
        break;
      case 2:  //nothing
        applyNothing(aFeatureView, aBuilder);
        break;
      // An unhandled number only logs a warning. The builder keeps the styling of the reset
      // definition, so the feature is still drawn.
      default:
        logger.warn("Unexpected conditional symbology: " + function);
        break;
    }
  }

  /**
   * NOTMRKI1
   */
  private void applyNotMark(FeatureView aFeature, DrawingBuilder aBuilder) {
    // Precondition: the record's object code must be 17050. Any other code throws an
    // IllegalStateException, which escapes through portrayFeature.
    if (aFeature.getRecord().getObjectCode() != 17050) {
      throw new IllegalStateException("NOTMRKI1 Conditional Symbology only relevant for NOTMRK objects!");
    }

    TextValue vocQuality = aFeature.getRecord().getAttribute(17063);
    // A missing attribute 17063 counts as quality 5, which selects NOTMRK03 when the category
    // check below falls back.
    int vocQualityValue = vocQuality == null ? 5 : vocQuality.getIntValue();

    // The cast requires an AreaFeature view. Any other view type fails with ClassCastException.
    int notMark = ((AreaFeature) aFeature).getNoticeMarkCategory();

    String symbolName = "NOTMRK04";
    // A category from 1 to 5 decides the symbol; otherwise quality decides. Example: category 0
    // with quality 2 gives NOTMRK02, and category 0 with quality 7 keeps the initial NOTMRK04.
    if (notMark < 1 || notMark > 5) {  //fallback: use quality
      if (vocQualityValue == 1) {
        symbolName = "NOTMRK01";
      }
      if (vocQualityValue == 2 || vocQualityValue == 3) {
        symbolName = "NOTMRK02";
      }
      if (vocQualityValue == 4 || vocQualityValue == 5) {
        symbolName = "NOTMRK03";
      }
    } else {
      if (notMark == 1) {
        symbolName = "NOTMRK04";
      }
      if (notMark == 2 || notMark == 3) {
        symbolName = "NOTMRK05";
      }
      if (notMark == 4 || notMark == 5) {
        symbolName = "NOTMRK06";
      }
    }

    Symbol symbol = symbolCatalog.getSymbol(symbolName);
    // Replaces any symbols from the definition with this single symbol.
    aBuilder.setSymbols(new Symbol[]{symbol});
  }

  /**
   * Same as the topmark symbology.
   */
  private void applyTopmarkLegacy(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    applyTopmark(aFeatureView, aBuilder);
  }

  private void applyShoreline(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // The clearance check is built from the feature plus the minimum clearance and margin in the
    // display settings. Its isClear result selects one of two complete stylings.
    ClearanceCheck sc = new ClearanceCheck(aFeatureView, displaySettings.getMinimumClearance(), displaySettings.getClearanceMargin());
    if (sc.isClear()) {
      // Clear branch: lighter brown fill (transparency 120) with a thin CHGRD outline and no
      // label.
      AreaBuilder ab = aBuilder.getAreaBuilder();
      ab.setColorName("CHBRN");
      ab.setTransparency(120);
      aBuilder.setAreaStyle(ab.createStyle());

      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setColorName("CHGRD");
      lb.setStroke(StrokeFactory.create(1, 0, strokeScale));
      aBuilder.setLineStyle(lb.createStyle());
    } else {
      AreaBuilder ab = aBuilder.getAreaBuilder();
      ab.setColorName("CHBRN");
      ab.setTransparency(60);
      aBuilder.setAreaStyle(ab.createStyle());

      // Labels the feature with the measured clearance to two decimals, for example 1.254 becomes
      // "clr 1.25". The numbers fill createTextSymbol's parameters in order: alignments, font
      // settings, line offsets, color and line length.
      aBuilder.setTextSymbol(
          createTextSymbol(1, 2, 3, 1, 4, 1, 8, 1, 1, "CHBLK", 11, "clr " + String.format("%.2f", sc.getClearance())));
      // Not-clear branch: the outline uses size 2 in DEPSC, against size 1 in CHGRD when clear.
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setColorName("DEPSC");
      lb.setStroke(StrokeFactory.create(2, 0, strokeScale));
      aBuilder.setLineStyle(lb.createStyle());
    }
  }

  /**
   * Leaves the builder exactly as reset, so the catalog's base definition is drawn unchanged.
   */
  private void applyNothing(FeatureView aFeatureView, DrawingBuilder aBuilder) {
  }

  /**
   * Symbology for dredged areas.
   *
   * @param aFeatureView
   * @param aBuilder
   */
  private void applyDredgedArea(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // The two numbers are attribute codes. A missing attribute comes back as NaN.
    float valdmn = getFloatAttribute(aFeatureView, new int[]{87});
    float valdsn = getFloatAttribute(aFeatureView, new int[]{88});
    // A missing valdmn forces valdsn to -1 even when attribute 88 exists. With valdmn NaN every
    // comparison in applyDepthSymbol fails, so the fill stays DEPIT and no shade is chosen.
    if (Float.isNaN(valdmn)) {
      valdsn = -1;
    }
    // A missing valdsn is derived just above valdmn. Example: valdmn 7 gives 7.01, so with a
    // shallow contour of 7 the tests 7 >= 7 and 7.01 > 7 both pass.
    if (Float.isNaN(valdsn)) {
      valdsn = valdmn + 0.01f;
    }
    applyDepthSymbol(aBuilder, valdmn, valdsn);

    //Symbology for Dredged Areas
    if (aFeatureView.getRecord().getObjectCode() == 46) {
      AreaBuilder ab = aBuilder.getAreaBuilder();
      AreaBuilder gb = new AreaBuilder();
      gb.setPattern(symbolCatalog.getPattern("DRGARE01"));
      ab.addOverlay(gb.createStyle());

      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setStroke(StrokeFactory.create(1, 2, strokeScale));
      lb.setColorName("CHGRF");

      // An empty list from attribute 131 adds no symbol. A non-empty one is turned into a name by
      // categoryNameFor, for example [3] gives FSHRES51.
      int[] quasou = getIntListAttribute(aFeatureView, new int[]{131});
      if (quasou.length > 0) {
        Symbol symbol = symbolCatalog.getSymbol(categoryNameFor(quasou));
        aBuilder.setSymbols(new Symbol[]{symbol});
      }
    }
  }

  /**
   * Symbology for depth contours.
   *
   * @param aFeatureView
   * @param aBuilder
   */
  private void applyDepthContour(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    float valdco = 0;
    // A missing attribute 174 leaves the value at 0, which buildSafetyContourLabels turns into the
    // single label SAFCON00.
    TextValue tvalcco = aFeatureView.getRecord().getAttribute(174);
    if (tvalcco != null) {
      valdco = tvalcco.getFloatValue();
    }

    // Inaccurate and accurate positions differ only in the stroke pattern argument (2 against 0).
    // Both use size 1 in DEPCN.
    if (!isPositionAccurate(aFeatureView)) {
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setStroke(StrokeFactory.create(1, 2, strokeScale));
      lb.setColorName("DEPCN");
    } else {
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setStroke(StrokeFactory.create(1, 0, strokeScale));
      lb.setColorName("DEPCN");
    }

    // Null when the value is negative or above 99999. In that case no symbols are set and the
    // contour draws without a label.
    List safetyContourLabels = buildSafetyContourLabels(valdco);

    if (safetyContourLabels != null) {
      Symbol[] symbols = new Symbol[safetyContourLabels.size()];
      for (int i = 0; i < symbols.length; i++) {
        String s = safetyContourLabels.get(i).toString();
        if (s != null) {
          symbols[i] = symbolCatalog.getSymbol(s);
        }
      }
      // All label symbols are wrapped in one SymbolGroup, so they are placed together as a single
      // symbol.
      aBuilder.setSymbols(new Symbol[]{new SymbolGroup(symbols)});
    }

  }

  /**
   * Minimum depth by concrete view type. Anything that is neither an AreaFeature nor a LineFeature
   * is cast to CompoundPoint, so other types throw ClassCastException.
   */
  private float getDepth(FeatureView aFeatureView) {
    return aFeatureView instanceof AreaFeature ? ((AreaFeature) aFeatureView).getMinimumDepth() :
        aFeatureView instanceof LineFeature ? ((LineFeature) aFeatureView).getMinimumDepth() :
            ((CompoundPoint) aFeatureView).getMinimumDepth();
  }

  private float getValidDepth(FeatureView aFeatureView) {
    // Reads the minimum depth the same way getDepth does, then applies the attribute checks below.
    float depth = aFeatureView instanceof AreaFeature ? ((AreaFeature) aFeatureView).getMinimumDepth() :
        aFeatureView instanceof LineFeature ? ((LineFeature) aFeatureView).getMinimumDepth() : ((CompoundPoint) aFeatureView).getMinimumDepth();
    if (!Float.isNaN(depth)) {
      // The depth is kept only when attribute 187 equals 3 and attribute 93 equals 1 or 3.
      // Example: depth 4.2 with 187 = 3 and 93 = 2 returns NaN.
      int catLake = getIntAttribute(aFeatureView, new int[]{187});
      int quapos = getIntAttribute(aFeatureView, new int[]{93});
      return catLake == 3 && (quapos == 1 || quapos == 3) ? depth : Float.NaN;
    } else {
      return Float.NaN;
    }
  }

  /**
   * Performs the symbology for depth areas and isolated dangers.
   *
   * @param aFeatureView The S-57 feature view.
   * @param aBuilder     The builder which to fill with portrayal instructions.
   */
  private void applyDepthArea(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    float drval1 = Float.NaN;
    // catLake takes attribute 187, falling back to 17104; either returns -1 when absent. objCode
    // is attribute 42.
    int catLake = getIntAttribute(aFeatureView, 187, 17104);
    int objCode = getIntAttribute(aFeatureView, new int[]{42});
    List soundingLabels = null;

    float valsou = getFloatAttribute(aFeatureView, new int[]{179});
    // A present value (attribute 179) becomes drval1 directly. It also sets viewing group 34051
    // and builds the sounding labels that the danger symbols may append later.
    if (!Float.isNaN(valsou)) {
      drval1 = valsou;
      aBuilder.setViewingGroup(34051);
      soundingLabels = buildSoundingLabels(aFeatureView, drval1);
    } else {
      drval1 = Float.NaN;
      // Fallback chain when there is no value: a qualified minimum depth, else 0.01 for objCode 6,
      // else 0 for catLake 5, else 0.01 for catLake 3, else -15. Example: nothing present gives
      // -15, which is at or below any non-negative shallow contour.
      drval1 = getValidDepth(aFeatureView);
      if (!Float.isNaN(drval1)) {
        //Nothing to do
      } else if (objCode == 6) {
        drval1 = 0.01f;
      } else if (catLake == 5) {
        drval1 = 0.00f;
      } else if (catLake == 3) {
        drval1 = 0.01f;
      }
      // general default fallback for missing drval1
      else {
        drval1 = -15;
      }
    }

    // Besides returning whether the feature counts as deep, applyDepthRange may set the depth
    // pattern, viewing group, priority, fill flag and depth limit on the builder.
    boolean deep = applyDepthRange(aFeatureView, aBuilder, drval1);

    // Primitive 0, 1 and 2 select the point, line and area stylings. Any other primitive leaves
    // the builder as applyDepthRange left it.
    if (aFeatureView.getPrimitive() == 0) { //point
      boolean positionAccurate = isReliable(aFeatureView);
      // A deep point is drawn only as ISODGR01, grouped with LOWACC01 when the position is
      // inaccurate. Sounding labels are not shown.
      if (deep) { //within the deep area
        Symbol symbol = symbolCatalog.getSymbol("ISODGR01");
        if (!positionAccurate) {
          SymbolGroup symbolgroup = new SymbolGroup(new Symbol[]{symbol, symbolCatalog.getSymbol("LOWACC01")});
          symbol = symbolgroup;
        }
        aBuilder.setSymbols(new Symbol[]{symbol});
      } else {
        Symbol symbol;
        boolean drawDanger = false;
        String soundingName = null;

        // With a value, soundings deeper than the safety depth always get DANGER02. Shallower ones
        // are split by object code 153 or 17033, then by objCode and catLake. Without a value,
        // UWTROC or OBSTRN symbols are chosen by the same attributes.
        if (!Float.isNaN(valsou)) {
          if (valsou <= displaySettings.getSafetyDepth()) {
            if (aFeatureView.getRecord().getObjectCode() == 153 || aFeatureView.getRecord().getObjectCode() == 17033) {
              if (catLake == 4 || catLake == 5) {
                symbol = symbolCatalog.getSymbol("UWTROC04");
              } else {
                symbol = symbolCatalog.getSymbol("DANGER01");
                drawDanger = true;
              }

            } else {
              if (objCode == 6) {
                symbol = symbolCatalog.getSymbol("DANGER01");
                drawDanger = true;
              } else if (catLake == 1 || catLake == 2) {
                symbol = symbolCatalog.getSymbol("OBSTRN11");
                drawDanger = false;
              } else if (catLake == 4 || catLake == 5) {
                symbol = symbolCatalog.getSymbol("DANGER03");
                drawDanger = true;
              } else {
                symbol = symbolCatalog.getSymbol("DANGER01");
                drawDanger = true;
              }
            }
          } else {
            symbol = symbolCatalog.getSymbol("DANGER02");
            drawDanger = true;
          }

        } else {
          if (aFeatureView.getRecord().getObjectCode() == 153 || aFeatureView.getRecord().getObjectCode() == 17033) {
            if (catLake == 3) {
              symbol = symbolCatalog.getSymbol("UWTROC03");
            } else {
              symbol = symbolCatalog.getSymbol("UWTROC04");
            }
          } else {
            if (objCode == 6) {
              symbol = symbolCatalog.getSymbol("OBSTRN01");
            } else if (catLake == 1 || catLake == 2) {
              symbol = symbolCatalog.getSymbol("OBSTRN11");
            } else if (catLake == 4 || catLake == 5) {
              symbol = symbolCatalog.getSymbol("OBSTRN03");
            } else {
              symbol = symbolCatalog.getSymbol("OBSTRN01");
            }
          }
        }

        // Symbols are accumulated on the shared compositeBuilder in drawing order: base symbol,
        // optional sounding labels, optional LOWACC01.
        compositeBuilder.addSymbol(symbol);


        //Symbology for Sounding
        if (drawDanger) {
          // drawDanger is set true only where valsou is present, so soundingLabels is never null
          // when it is added here.
          compositeBuilder.addSymbolNames(soundingLabels);
        }
        if (!positionAccurate) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("LOWACC01"));
        }
        aBuilder.setSymbols(compositeBuilder.createSymbols());
      }
    }
    else if (aFeatureView.getPrimitive() == 1) { //line
      //Low accuracy if position not accurate
      LineBuilder lb = aBuilder.getLineBuilder();
      // An inaccurate line gets only a low-accuracy overlay, LOWACC41 when deep and LOWACC31
      // otherwise. Color and stroke stay as the definition set them.
      if (!isPositionAccurate(aFeatureView)) {
        if (deep) {
          lb.addOverlay(symbolCatalog.getLineStyle("LOWACC41"));
        } else {
          lb.addOverlay(symbolCatalog.getLineStyle("LOWACC31"));
        }
      }
      else {
        lb.setColorName("CHBLK");
        // For accurate lines, every case uses stroke pattern 1 in CHBLK except a sounding deeper
        // than the safety depth, which gets pattern 2 in CHGRD.
        if (deep) {
          lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
        } else if (!Float.isNaN(valsou)) {
          if (valsou <= displaySettings.getSafetyDepth()) {
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
          } else {
            lb.setColorName("CHGRD");
            lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
          }
        } else {
          lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
        }
      }

      if (deep) {
        Symbol symbol = symbolCatalog.getSymbol("ISODGR01");
        aBuilder.setSymbols(new Symbol[]{symbol});
      } else if (!Float.isNaN(valsou)) {
        compositeBuilder.addSymbolNames(soundingLabels);
        aBuilder.setSymbols(compositeBuilder.createSymbols());
      }
    }
    else if (aFeatureView.getPrimitive() == 2) { //area
      boolean positionAccurate = isReliable(aFeatureView);
      // A deep area gets a DEPVS fill with the FOULAR01 pattern overlay, a CHBLK outline and the
      // ISODGR01 marker, but no sounding labels.
      if (deep) {//deep area
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.setColorName("CHBLK");
        lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
        AreaBuilder ab = aBuilder.getAreaBuilder();
        ab.setColorName("DEPVS");

        AreaBuilder aFoulb = new AreaBuilder();
        aFoulb.setPattern(symbolCatalog.getPattern("FOULAR01"));
        ab.addOverlay(aFoulb.createStyle());

        Symbol symbol = symbolCatalog.getSymbol("ISODGR01");
        if (!positionAccurate) {
          symbol = new SymbolGroup(new Symbol[]{symbol, symbolCatalog.getSymbol("LOWACC01")});
        }
        aBuilder.setSymbols(new Symbol[]{symbol});
      } else {
        // With a value, the outline follows the safety-depth comparison and the labels go to the
        // composite. The fill color is left as the definition or applyDepthRange set it.
        if (!Float.isNaN(valsou)) {
          LineBuilder lb = aBuilder.getLineBuilder();
          if (valsou <= displaySettings.getSafetyDepth()) {
            lb.setColorName("CHBLK");
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
          } else {
            lb.setColorName("CHGRD");
            lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
          }

          compositeBuilder.addSymbolNames(soundingLabels);
        } else {
          LineBuilder lb = aBuilder.getLineBuilder();
          AreaBuilder areaBuilder = aBuilder.getAreaBuilder();

          // Without a value, the outline and fill are chosen by objCode, then catLake. Values 3, 5
          // and unknown all give the same CHBLK outline with a DEPVS fill.
          if (objCode == 6) {
            lb.setColorName("CHBLK");
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
            AreaBuilder aFoulb = new AreaBuilder();
            aFoulb.setPattern(symbolCatalog.getPattern("FOULAR01"));
            areaBuilder.addOverlay(aFoulb.createStyle());
          } else if (catLake == 1 || catLake == 2) {
            lb.setColorName("CSTLN");
            lb.setStroke(StrokeFactory.create(2, 0, strokeScale));
            areaBuilder.setColorName("CHBRN");
          } else if (catLake == 4) {
            lb.setColorName("CSTLN");
            lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
            areaBuilder.setColorName("DEPIT");
          } else if (catLake == 5) {
            lb.setColorName("CHBLK");
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
            areaBuilder.setColorName("DEPVS");
          } else if (catLake == 3) {
            lb.setColorName("CHBLK");
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
            areaBuilder.setColorName("DEPVS");
          } else {
            lb.setColorName("CHBLK");
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
            areaBuilder.setColorName("DEPVS");
          }

        }
        // LOWACC01 goes after any labels. createSymbols then replaces the builder's symbols with
        // everything accumulated.
        if (!positionAccurate) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("LOWACC01"));
        }
        aBuilder.setSymbols(compositeBuilder.createSymbols());
      }
    }
  }

  /**
   * Plot Coastline and Shoreline Construction
   */
  private void applyCoastline(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Attribute 81, then 60 with fallback 17012, then 187 with fallback 17104. Each is -1 when
    // absent.
    int categoryOfCoastline = getIntAttribute(aFeatureView, new int[]{81});
    int qualityOfVerticalMeasurement = getIntAttribute(aFeatureView, 60, 17012);
    int categoryOfLake = getIntAttribute(aFeatureView, 187, 17104);

    if (aFeatureView.getPrimitive() == 0) {
      // Points only get a LOWACC01 marker when inaccurate. Accurate points keep the definition's
      // styling.
      boolean positionAccurate = isPositionAccurate(aFeatureView);
      if (positionAccurate) {
      } else {
        aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol("LOWACC01")});
      }
    } else {
      boolean positionAccurate = isPositionAccurate(aFeatureView);
      // An inaccurate line gets only the LOWACC21 overlay. Otherwise the CSTLN stroke is chosen
      // below.
      if (!positionAccurate) {
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.addOverlay(symbolCatalog.getLineStyle("LOWACC21"));
      } else {
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.setColorName("CSTLN");
        // Coastline categories 1 and 2 get a size 1, pattern 2 line. Other categories get size 4
        // when vertical quality is 6, 15 or 17, else size 2 with pattern 2 only for lake values 3
        // or 4.
        if (categoryOfCoastline != 1 && categoryOfCoastline != 2) {
          if (qualityOfVerticalMeasurement == 6 || qualityOfVerticalMeasurement == 15 || qualityOfVerticalMeasurement == 17) {
            lb.setStroke(StrokeFactory.create(4, 0, strokeScale));
          } else {
            if (categoryOfLake == 2) {
              lb.setStroke(StrokeFactory.create(2, 0, strokeScale));
            } else if (categoryOfLake == 3 || categoryOfLake == 4) {
              lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
            } else {
              lb.setStroke(StrokeFactory.create(2, 0, strokeScale));
            }
          }
        } else {
          lb.setStroke(StrokeFactory.create(1, 2, strokeScale));
        }
      }
    }
  }

  private void applyBoundary(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Lines go to applyCoastlineLine. Points and areas only get LOWACC01 when their position is
    // inaccurate.
    if (aFeatureView.getPrimitive() == 1) {
      applyCoastlineLine(aFeatureView, aBuilder);
    } else {
      boolean positionAccurate = isReliable(aFeatureView);
      if (!positionAccurate) {
        aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol("LOWACC01")});
      }
    }
  }

  /**
   * Coastline line
   */
  private void applyCoastlineLine(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Inaccurate lines get the LOWACC21 overlay and an explicit line style. Object code 30 with
    // attribute 82 equal to 1 gets a size 3 CHMGF line with a thin CSTLN overlay. Everything else
    // gets a thin CSTLN line.
    boolean positionAccurate = isPositionAccurate(aFeatureView);
    if (!positionAccurate) {
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.addOverlay(symbolCatalog.getLineStyle("LOWACC21"));
      aBuilder.setLineStyle(lb.createStyle());
    } else if (aFeatureView.getRecord().getObjectCode() == 30) {
      int argValue = getIntAttribute(aFeatureView, new int[]{82});
      boolean natsur = argValue == 1;
      if (natsur) {
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.setStroke(StrokeFactory.create(3, 0, strokeScale));
        lb.setColorName("CHMGF");
        LineBuilder flb = new LineBuilder();
        flb.setStroke(StrokeFactory.create(1, 0, strokeScale));
        flb.setColorName("CSTLN");
        lb.addOverlay(flb.createStyle());
      } else {
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.setStroke(StrokeFactory.create(1, 0, strokeScale));
        lb.setColorName("CSTLN");
      }
    } else {
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setStroke(StrokeFactory.create(1, 0, strokeScale));
      lb.setColorName("CSTLN");
    }
  }

  /**
   * Determines whether a feature is "Reliable".
   *
   * @param aFeatureView The feature to check.
   * @return Whether the feature is "Reliable".
   */
  private boolean isReliable(FeatureView aFeatureView) {
    return isPositionAccurate(aFeatureView);
  }

  /**
   * Determines whether or not the position of the feature is accurate.
   *
   * @param aFeatureView The feature to check.
   * @return True if the position of the feature is accurate, false otherwise.
   */
  private boolean isPositionAccurate(FeatureView aFeatureView) {
    // Attribute 402 values from 2 to 9 count as inaccurate. A missing attribute (-1), 1, or
    // anything from 10 up counts as accurate.
    int qualityOfPosition = getIntAttribute(aFeatureView, new int[]{402});
    return !(qualityOfPosition >= 2 && qualityOfPosition <= 9);
  }

  private void applyAreaCategory(FeatureView aFeatureView, DrawingBuilder aBuilder) {

    // Categories come from the string form of attribute 131, falling back to 17004. A non-numeric
    // entry makes parseIntList throw. The noxious list is attribute 56.
    String catArea = getStringAttribute(aFeatureView, new int[]{131, 17004});
    int[] categories = parseIntList(catArea);
    int[] noxious = getIntListAttribute(aFeatureView, new int[]{56});

    String symbolName = null; //returned symbol
    String symbolNameLine = null; //returned line symbol

    Symbol symbol;
    // With no categories the line is CTYARE51 and the symbol depends only on the noxious list.
    // Example: [1, 4] matches the first set and then the second, giving CTYARE71.
    if (categories.length == 0) {
      symbolNameLine = "CTYARE51";
      if (noxious.length == 0) {
        symbolName = "RSRDEF51";
      } else if (containsAny(noxious, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
        if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
          symbolName = "CTYARE71";
        } else {
          symbolName = "CTYARE51";
        }
      } else if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        symbolName = "INFARE51";
      } else {
        symbolName = "RSRDEF51";
      }
    } else if (containsAny(categories, new int[]{7, 8, 14})) {
      // ENTRES
      symbolNameLine = "ENTRES51";
      // The branches are tested in order, so earlier groups win. Categories [1, 7] take this
      // branch, not the next one. Example: [7, 9] fails the first set and the noxious test, then
      // matches the third set, giving ENTRES71.
      if (containsAny(categories, new int[]{1, 2, 3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        symbolName = "ENTRES61";
      } else if (containsAny(noxious, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
        symbolName = "ENTRES61";
      } else if (containsAny(categories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "ENTRES71";
      } else if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        symbolName = "ENTRES71";
      } else {
        symbolName = "ENTRES51";
      }
      // The four named groups raise display priority to 6. The final fallback branch keeps the
      // priority from the reset definition.
      aBuilder.setDisplayPriority(6);
    } else if (containsValue(categories, 1) || containsValue(categories, 2)) {
      // ACHRES
      symbolNameLine = "ACHRES51";
      if (containsAny(categories, new int[]{3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        symbolName = "ACHRES61";
      } else if (containsAny(noxious, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
        symbolName = "ACHRES61";
      } else if (containsAny(categories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "ACHRES71";
      } else if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        symbolName = "ACHRES71";
      } else {
        symbolName = "ACHRES51";
      }
      aBuilder.setDisplayPriority(6);
    } else if (containsAny(categories, new int[]{3, 4, 5, 6, 24})) {
      // FSHRES
      symbolNameLine = "FSHRES51";
      if (containsAny(categories, new int[]{13, 16, 17, 23, 24, 25, 26, 27})) {
        symbolName = "FSHRES61";
      } else if (containsAny(noxious, new int[]{1, 8, 9, 12, 14, 18, 19, 21, 24, 25, 26})) {
        symbolName = "FSHRES61";
      } else if (containsAny(categories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "FSHRES71";
      } else if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        symbolName = "FSHRES71";
      } else {
        symbolName = "FSHRES51";
      }
      aBuilder.setDisplayPriority(6);
    } else if (containsAny(categories, new int[]{13, 16, 17, 23, 25, 26, 27})) {
      // CITARE
      symbolNameLine = "CTYARE51";
      if (containsAny(categories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "CTYARE71";
      } else if (containsAny(noxious, new int[]{4, 5, 6, 7, 10, 20, 22, 23})) {
        symbolName = "CTYARE71";
      } else {
        symbolName = "CTYARE51";
      }
      aBuilder.setDisplayPriority(6);
    } else {
      // INFARE
      symbolNameLine = "CTYARE51";
      if (containsAny(categories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "INFARE51";
      } else {
        symbolName = "RSRDEF51";
      }
    }


    // add symbol
    if (symbolName != null) {
      // Every branch above assigns a name, so the catalog symbol always replaces the definition's
      // symbols here.
      symbol = symbolCatalog.getSymbol(symbolName);
      aBuilder.setSymbols(new Symbol[]{symbol});
    }

    //add line work
    if (symbolCatalog.getBoundaryStyle() == 5 && symbolNameLine != null) {
      // Boundary style 5 adds the catalog line style named by symbolNameLine. Any other style
      // draws a size 2, pattern 2 CHMGD line instead.
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.addOverlay(symbolCatalog.getLineStyle(symbolNameLine));
    } else {
      LineBuilder lb = aBuilder.getLineBuilder();
      lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
      lb.setColorName("CHMGD");
    }
  }


  /**
   * Adds the appropriate category symbol for the categories of the feature.
   */
  private void applyCategorySymbol(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Reads attribute 131, falling back to 17004, as a list. A missing list adds nothing.
    int[] categories = getIntListAttribute(aFeatureView, 131, 17004);
    if (categories.length > 0) {
      Symbol symbol = symbolCatalog.getSymbol(categoryNameFor(categories));
      // Appends rather than replaces, keeping any symbols already in the builder. The null
      // rotation keeps the rotation array the same length as the symbol array.
      addSymbol(aBuilder, symbol, null);
    }

  }

  /**
   * Uses the same order of groups as applyAreaCategory, but without a noxious list. Examples: [3]
   * gives FSHRES51, [3, 9] gives FSHRES71, [9] gives INFARE51, and an empty array gives RSRDEF51.
   */
  private String categoryNameFor(int[] aCategories) {
    String symbolName;
    // ENTRES
    if (containsAny(aCategories, new int[]{7, 8, 14})) {
      if (containsAny(aCategories, new int[]{1, 2, 3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        symbolName = "ENTRES61";
      } else if (containsAny(aCategories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "ENTRES71";
      } else {
        symbolName = "ENTRES51";
      }
    } else if (containsValue(aCategories, 1) || containsValue(aCategories, 2)) {
      // ACHRES
      if (containsAny(aCategories, new int[]{3, 4, 5, 6, 13, 16, 17, 23, 24, 25, 26, 27})) {
        symbolName = "ACHRES61";
      } else if (containsAny(aCategories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "ACHRES71";
      } else {
        symbolName = "ACHRES51";
      }
    } else if (containsAny(aCategories, new int[]{3, 4, 5, 6, 24})) {
      // FSHRES
      if (containsAny(aCategories, new int[]{13, 16, 17, 23, 25, 26, 27})) {
        symbolName = "FSHRES61";
      } else if (containsAny(aCategories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "FSHRES71";
      } else {
        symbolName = "FSHRES51";
      }
    } else if (containsAny(aCategories, new int[]{13, 16, 17, 23, 25, 26, 27})) {
      // CTYARE
      if (containsAny(aCategories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "CTYARE71";
      } else {
        symbolName = "CTYARE51";
      }
    } else {
      // INFARE
      if (containsAny(aCategories, new int[]{9, 10, 11, 12, 15, 18, 19, 20, 21, 22})) {
        symbolName = "INFARE51";
      } else {
        symbolName = "RSRDEF51";
      }
    }
    return symbolName;
  }

  /**
   * This method returns a list with the symbol names for the given safetyContour, or null if it is out of range.
   */
  private List buildSafetyContourLabels(float safetyContour) {
    // Names are built by left-to-right string concatenation, so "SAFCON" + 2 + 3 yields
    // "SAFCON23": the first digit picks a label set and the next digit is the value shown.
    ArrayList resultList = new ArrayList();
    String ruleBase = "SAFCON";
    String safetyContourName;
    String safetyContourSubName;
    int safetyContourInt;

    // Negative values and values above 99999 return null, which applyDepthContour treats as "no
    // labels".
    if (safetyContour < 0 || safetyContour > 99999) {
      return null;
    } else if (safetyContour < 10 && roundDepth(safetyContour) != safetyContour) {
      safetyContourInt = roundDepth(Math.abs(safetyContour));
      safetyContourName = ruleBase + 0 + safetyContourInt;
      safetyContourSubName = ruleBase + 6 + roundDepth((Math.abs(safetyContour) - safetyContourInt) * 10f);
      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);
    } else if (safetyContour < 10) {
      // Whole values below 10 give one label. Example: 5 gives SAFCON05, and the default 0 gives
      // SAFCON00.
      safetyContourName = ruleBase + 0 + roundDepth(safetyContour);
      resultList.add(safetyContourName);
    } else if (safetyContour < 31 && roundDepth(safetyContour) != safetyContour) {
      // Fractional values from 10 up to 31 give three labels. Example: 12.5 gives SAFCON21 (tens),
      // SAFCON12 (units) and SAFCON55 (tenths).
      safetyContourName = ruleBase + 2 + roundDepth(safetyContour / 10f);
      safetyContourSubName = ruleBase + 1 + roundDepth(safetyContour % 10f);
      String safetyContourSubSubName = ruleBase + 5 + roundDepth((safetyContour - roundDepth(safetyContour)) * 10f);
      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);
      resultList.add(safetyContourSubSubName);
    } else if (safetyContour < 100) {
      // Whole values up to 31, and all values from 31 to 100, are truncated to int. Example: 30
      // gives SAFCON23 and SAFCON10, and 45.7 gives SAFCON24 and SAFCON15.
      safetyContourInt = (int) safetyContour;
      safetyContourName = ruleBase + 2 + safetyContourInt / 10;
      safetyContourSubName = ruleBase + 1 + safetyContourInt % 10;

      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);

    } else if (safetyContour < 1000) {
      // Example: 250 gives SAFCON82 (hundreds), SAFCON05 (tens) and SAFCON90 (units).
      safetyContourInt = (int) safetyContour;
      safetyContourName = ruleBase + 8 + safetyContourInt / 100;
      safetyContourInt %= 100;
      safetyContourSubName = ruleBase + 0 + safetyContourInt / 10;
      String safetyContourSubSubName = ruleBase + 9 + safetyContourInt % 10;
      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);
      resultList.add(safetyContourSubSubName);

    } else if (safetyContour < 10000) {
      // Example: 1234 gives SAFCON31, SAFCON22, SAFCON13 and SAFCON74.
      safetyContourInt = (int) safetyContour;
      safetyContourName = ruleBase + 3 + safetyContourInt / 1000;
      safetyContourInt %= 1000;
      safetyContourSubName = ruleBase + 2 + safetyContourInt / 100;
      safetyContourInt %= 100;
      String safetyContourSubSubName = ruleBase + 1 + safetyContourInt / 10;
      String safetyContourSubSubSubName = ruleBase + 7 + safetyContourInt % 10;

      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);
      resultList.add(safetyContourSubSubName);
      resultList.add(safetyContourSubSubSubName);

    } else { //>=10000
      // Example: 12345 gives SAFCON41, SAFCON32, SAFCON23, SAFCON14 and SAFCON75.
      safetyContourInt = (int) safetyContour;
      safetyContourName = ruleBase + 4 + safetyContourInt / 10000;
      safetyContourInt %= 10000;
      safetyContourSubName = ruleBase + 3 + safetyContourInt / 1000;
      safetyContourInt %= 1000;
      String safetyContourSubSubName = ruleBase + 2 + safetyContourInt / 100;
      safetyContourInt %= 100;
      String safetyContourSubSubSubName = ruleBase + 1 + safetyContourInt / 10;
      String safetyContourSubSubSubSubName = ruleBase + 7 + safetyContourInt % 10;

      resultList.add(safetyContourName);
      resultList.add(safetyContourSubName);
      resultList.add(safetyContourSubSubName);
      resultList.add(safetyContourSubSubSubName);
      resultList.add(safetyContourSubSubSubSubName);
    }

    return resultList;
  }


  /**
   * This method returns a int for the given depth value (safetyContour, soundingValue).
   * returned int is dependent on the decimals (> 0,999 round up, etc).
   */
  private static int roundDepth(float aDepth) {
    // Truncates toward zero, except that a remainder within 0.001 of the next whole number rounds
    // outward. Examples: 2.5 gives 2, 2.9995 gives 3, and -1.9995 gives -2. This absorbs
    // floating-point error when tenths are extracted.
    int depthRoundNumber = (int) aDepth;
    float remainderNumber = aDepth - depthRoundNumber;
    if (remainderNumber > 0.999) {
      depthRoundNumber += 1;
    } else if (remainderNumber < -0.999) {
      depthRoundNumber -= 1;
    }
    return depthRoundNumber;
  }

  private static int roundDepthValue(double aDepth) {
    // Same as roundDepth for doubles. Example: 4.3 - 4 times 10 can come out just under 3, and
    // this still yields 3.
    int depthRoundNumber = (int) aDepth;
    double remainderNumber = aDepth - depthRoundNumber;
    if (remainderNumber > 0.999) {
      depthRoundNumber += 1;
    } else if (remainderNumber < -0.999) {
      depthRoundNumber -= 1;
    }
    return depthRoundNumber;
  }

  /**
   * Determines the depth area fill from the depth range and the safety, shallow and deep contours.
   */
  private void applyDepthSymbol(DrawingBuilder aBuilder, float aDrval1, float aDrval2) {
    String depthAreaName = "DEPIT";
    // A range starting at zero or more defaults to DEPVS; otherwise the fill stays DEPIT. Each
    // contour test needs the lower bound at or above the contour and the upper bound strictly
    // above it.
    boolean useDiamond = aDrval1 >= 0 && aDrval2 > 0;
    boolean doDraw = true;

    if (useDiamond) {
      depthAreaName = "DEPVS"; // default to DEPVS
    }

    double shallowContour = displaySettings.getShallowContour();
    double safetyContour = displaySettings.getSafetyContour();
    double deepContour = displaySettings.getDeepContour();
    boolean twoShades = displaySettings.isTwoShades();

    if (twoShades) {
      // With two shades, only the shallow contour matters. A range entirely past it becomes DEPDW
      // and gets no diamond.
      if (aDrval1 >= shallowContour && aDrval2 > shallowContour) {
        depthAreaName = "DEPDW";
        doDraw = false;
      }
    } else { // one of 4 shades
      // With four shades, the tests run in increasing depth and each later match overwrites the
      // earlier one. Example: shallow 2, safety 10, deep 30 with range 5 to 5.01 gives DEPMS with
      // the diamond allowed. Range 12 to 12.01 gives DEPMD with no diamond.
      if (aDrval1 >= shallowContour && aDrval2 > shallowContour) {
        depthAreaName = "DEPMS";
      }
      if (aDrval1 >= safetyContour && aDrval2 > safetyContour) {
        depthAreaName = "DEPMD";
        doDraw = false;
      }
      if (aDrval1 >= deepContour && aDrval2 > deepContour) {
        depthAreaName = "DEPDW";
        doDraw = false;
      }
    }

    AreaBuilder ab = aBuilder.getAreaBuilder();
    ab.setColorName(depthAreaName);

    // The diamond overlay is added only when the setting is on and the area was not classified at
    // or beyond the safety contour.
    if (displaySettings.isSafetyDiamond() && doDraw) {  //draw the diamond
      AreaBuilder ab2 = new AreaBuilder();
      Symbol diamond = symbolCatalog.getPattern("DIAMOND1");
      ab2.setPattern(diamond);
      ab.addOverlay(ab2.createStyle());
    }
  }

  /**
   * This methods returns a list with the symbol names for the given sounding value.
   */
  private List buildSoundingLabels(FeatureView aFeatureView, double soundingValue) {
    // Values at or below -100 return an empty list, so no digits and no quality flags are shown.
    if (soundingValue <= -100) {
      return new ArrayList();
    }

    ArrayList resultList = new ArrayList();
    String soundingName;
    String soundingSubName;
    int soundingInt;

    String ruleBase;
    // The prefix separates soundings at or above the safety depth (SOUNDS) from deeper ones
    // (SOUNDG). All labels that follow share it.
    if (soundingValue <= displaySettings.getSafetyDepth()) {
      ruleBase = "SOUNDS";
    } else {
      ruleBase = "SOUNDG";
    }

    // Flag labels come first. B1 is added when attribute 156 lists 4 or 6.
    int[] techUncertainty = getIntListAttribute(aFeatureView, new int[]{156});
    if (containsValue(techUncertainty, 4) || containsValue(techUncertainty, 6)) {
      resultList.add(ruleBase + "B1");
    }

    int[] surveyQuality = getIntListAttribute(aFeatureView, new int[]{125});
    int[] quasou = getIntListAttribute(aFeatureView, new int[]{149});
    // C2 is added when attribute 125 lists any of 3, 4, 5, 8 or 9, or attribute 149 lists 18.
    // Otherwise it is added only when the position is inaccurate.
    if (!containsAny(surveyQuality, new int[]{3, 4, 5, 8, 9}) && !containsValue(quasou, 18)) {
      if (!isPositionAccurate(aFeatureView)) {
        resultList.add(ruleBase + "C2");
      }
    } else {
      resultList.add(ruleBase + "C2");
    }

    // Negative soundings get the A1 label before their digits.
    if (soundingValue < 0) {
      resultList.add(ruleBase + "A1");
    }

    if (soundingValue <= -10) {
      // Example: -12 gives SOUNDx11 (abs of roundDepthValue(-1.2) = 1) and SOUNDx02 (12 mod 10 =
      // 2), after A1.
      soundingName = ruleBase + 1 + Math.abs(roundDepthValue(soundingValue / 10));
      soundingSubName = ruleBase + 0 + roundDepthValue(Math.abs(soundingValue % 10));
      resultList.add(soundingName);
      resultList.add(soundingSubName);

    } else if (soundingValue < 10) {
      // Covers everything from -10 to under 10 using the absolute value. Example: 4.3 gives
      // SOUNDx14 and SOUNDx53, and -3.5 gives A1, SOUNDx13 and SOUNDx55.
      int soundingValueInt = roundDepthValue(Math.abs(soundingValue));
      soundingName = ruleBase + 1 + soundingValueInt;
      soundingSubName = ruleBase + 5 + roundDepthValue((Math.abs(soundingValue) - soundingValueInt) * 10);
      resultList.add(soundingName);
      resultList.add(soundingSubName);

    } else if (soundingValue < 31 && roundDepthValue(soundingValue) != soundingValue) {
      // Fractional values from 10 to 31. Example: 12.5 gives SOUNDx21, SOUNDx12 and SOUNDx55
      // (tenths 5).
      soundingName = ruleBase + 2 + roundDepthValue(soundingValue / 10);
      soundingSubName = ruleBase + 1 + roundDepthValue(soundingValue % 10);
      String soundingSubSubName = ruleBase + 5 + roundDepthValue((soundingValue - roundDepthValue(soundingValue)) * 10);
      resultList.add(soundingName);
      resultList.add(soundingSubName);
      resultList.add(soundingSubSubName);

    } else if (soundingValue < 100) {
      // Whole values from 10 to 31, and any value from 31 to 100, are truncated. Example: 25 gives
      // SOUNDx12 and SOUNDx05.
      soundingInt = (int) soundingValue;
      soundingName = ruleBase + 1 + soundingInt / 10;
      soundingSubName = ruleBase + 0 + soundingInt % 10;
      resultList.add(soundingName);
      resultList.add(soundingSubName);

    } else if (soundingValue < 1000) {
      soundingInt = (int) soundingValue;
      // Example: 250 gives SOUNDx22, SOUNDx15 and SOUNDx00.
      soundingName = ruleBase + 2 + soundingInt / 100;
      soundingInt %= 100;
      soundingSubName = ruleBase + 1 + soundingInt / 10;
      String soundingSubSubName = ruleBase + 0 + soundingInt % 10;
      resultList.add(soundingName);
      resultList.add(soundingSubName);
      resultList.add(soundingSubSubName);

    } else if (soundingValue < 10000) {
      soundingInt = (int) soundingValue;
      // Example: 1234 gives SOUNDx21, SOUNDx12, SOUNDx03 and SOUNDx44.
      soundingName = ruleBase + 2 + soundingInt / 1000;
      soundingInt = soundingInt % 1000;
      soundingSubName = ruleBase + 1 + soundingInt / 100;
      soundingInt = soundingInt % 100;
      String soundingSubSubName = ruleBase + 0 + soundingInt / 10;
      String soundingSubSubSubName = ruleBase + 4 + soundingInt % 10;

      resultList.add(soundingName);
      resultList.add(soundingSubName);
      resultList.add(soundingSubSubName);
      resultList.add(soundingSubSubSubName);

    } else { // >= 10000
      soundingInt = (int) soundingValue;
      // Example: 12345 gives SOUNDx31, SOUNDx22, SOUNDx13, SOUNDx04 and SOUNDx45.
      soundingName = ruleBase + 3 + soundingInt / 10000;
      soundingInt = soundingInt % 10000;
      soundingSubName = ruleBase + 2 + soundingInt / 1000;
      soundingInt = soundingInt % 1000;
      String soundingSubSubName = ruleBase + 1 + soundingInt / 100;
      soundingInt = soundingInt % 100;
      String soundingSubSubSubName = ruleBase + 0 + soundingInt / 10;
      String soundingSubSubSubSubName = ruleBase + 4 + soundingInt % 10;

      resultList.add(soundingName);
      resultList.add(soundingSubName);
      resultList.add(soundingSubSubName);
      resultList.add(soundingSubSubSubName);
      resultList.add(soundingSubSubSubSubName);
    }

    return resultList;
  }

  /**
   * The symbology of Soundings
   */
  private void applySounding(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Only MeasuredFeature views are labelled. Other views leave the builder as reset.
    if (aFeatureView instanceof MeasuredFeature) {
      float soundingValue = ((MeasuredFeature) aFeatureView).getSoundingValue();
      List soundingLabels = buildSoundingLabels(aFeatureView, soundingValue);

      // One catalog symbol per label, in list order, replacing the definition's symbols. An empty
      // label list leaves an empty symbol array.
      Symbol[] symbols = new Symbol[soundingLabels.size()];
      for (int i = 0; i < symbols.length; i++) {
        String tmp = soundingLabels.get(i).toString();
        if (tmp != null) {
          symbols[i] = symbolCatalog.getSymbol(tmp);
        }
      }
      aBuilder.setSymbols(symbols);
    }
  }

  private void applyCachedRule(FeatureView aFeatureView, DrawingBuilder aBuilder) {

    // Read the single conditional symbology rule
    String ruleString = getStringAttribute(aFeatureView, new int[]{192});

    // Cache the rule
    Map cache = ruleCache.get(symbolCatalog.getCatalogId());
    // The per-catalog map is created on first use and stored in the static cache, so every
    // instance using the same catalog id shares it.
    if (cache == null) {
      cache = new HashMap();
      ruleCache.put(symbolCatalog.getCatalogId(), cache);
    }

    // A non-empty rule is parsed only the first time its exact raw text is seen for this catalog.
    // Null and empty rules are never stored.
    if (ruleString != null && !"".equals(ruleString) && !cache.containsKey(ruleString)) {//cache the rule
      // The parser is primed with the builder's current priority, depth pattern, viewing group and
      // fill flag. The cached result therefore reflects the builder state of the first feature
      // that parsed this rule text.
      ruleParser.setDisplayPriority(aBuilder.getDisplayPriority());
      ruleParser.setDepthPattern(aBuilder.getDepthPattern());
      ruleParser.setViewingGroup(aBuilder.getViewingGroup());
      ruleParser.setDepthFilled(aBuilder.isDepthFilled());

      // Strip the SYMINS01 call from the rule before parsing
      String cleanedRule = ruleString.replace("CS(SYMINS01)", "").replace(";;", ";");
      SymbolState ruleSymbolState = null;
      try {
        // Any parse or resolve failure leaves ruleSymbolState null. That null is cached below, so
        // the failing rule goes straight to the fallback on later features.
        ruleSymbolState = ruleParser.parse(cleanedRule).resolve(symbolCatalog, symbolCatalog.getCatalogId());
      } catch (Exception e) {
        //no action
      }
      cache.put(ruleString, ruleSymbolState);
    }

    // A rule that was never cached, null or empty, also reads back as null here and takes the
    // fallback.
    SymbolDefinition rule = (SymbolDefinition) cache.get(ruleString);
    // The fallback is used when there is no rule or it yields nothing drawable: no line style, no
    // area style, no non-null symbol and no text symbol.
    if (rule == null || rule.getLineStyle() == null && rule.getAreaStyle() == null && !hasRenderedSymbols(rule) && !hasStrokeOverride(rule)) {
      // The NEWOBJ01 fallback is chosen by view type. Areas get a symbol, lines get a line-style
      // overlay, and compound points get the symbol plus a CHMGD line.
      if (aFeatureView instanceof AreaFeature) {
        aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol("NEWOBJ01")});
      } else if (aFeatureView instanceof LineFeature) {
        aBuilder.getLineBuilder().addOverlay(symbolCatalog.getLineStyle("NEWOBJ01"));
      } else if (aFeatureView instanceof CompoundPoint) {
        aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol("NEWOBJ01")});
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
        lb.setColorName("CHMGD");
      }

    } else {
      // Every property is copied from the cached rule, replacing what reset loaded. That includes
      // nulls, so a rule without an area style clears the base one.
      aBuilder.setAreaStyle(rule.getAreaStyle());
      aBuilder.setLineStyle(rule.getLineStyle());
      aBuilder.setTextSymbol(rule.getTextSymbol());
      aBuilder.setViewingGroup(rule.getViewingGroup());
      aBuilder.setDepthPattern(rule.getDepthPattern());
      aBuilder.setDisplayPriority(rule.getDisplayPriority());
      aBuilder.setSymbolRotations(rule.getSymbolRotations());
      aBuilder.setSymbols(rule.getSymbols());
      aBuilder.setDepthFilled(rule.isDepthFilled());
      aBuilder.setDepthLimit(rule.getDepthLimit());
    }
  }

  private boolean hasRenderedSymbols(SymbolDefinition aSymbolDefinition) {
    // True only when at least one array entry is non-null, so an array holding only nulls still
    // counts as empty.
    if (aSymbolDefinition == null || aSymbolDefinition.getSymbols() == null) {
      return false;
    }
    Symbol[] symbols = aSymbolDefinition.getSymbols();
    for (Symbol symbol : symbols) {
      if (symbol != null) {
        return true;
      }
    }
    return false;
  }

  private boolean hasStrokeOverride(SymbolDefinition aSymbolDefinition) {
    // Counts a rule as drawable when it carries a text symbol.
    return aSymbolDefinition != null && aSymbolDefinition.getTextSymbol() != null;
  }

  /**
   * Topmark symbols
   */
  private void applyTopmark(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Attribute 171 read as a single integer. A missing or list-valued attribute gives -1, which
    // shows QUESMRK1.
    int objectShape1 = getIntAttribute(aFeatureView, new int[]{171});
    if (objectShape1 != -1) {
      String topmarkName = null;

      // Requires an AreaFeature view. isOnSea selects between the two name tables below, which map
      // the same shape numbers to different symbols.
      boolean onSea = ((AreaFeature) aFeatureView).isOnSea();
      if (onSea) {
        switch (objectShape1) {
          case 1:
          case 24:
          case 29:
            topmarkName = "TOPMAR02";
            break;

          case 2:
          case 25:
            topmarkName = "TOPMAR04";
            break;

          case 3:
          case 18:
          case 26:
          case 32:
            topmarkName = "TOPMAR10";
            break;

          case 4:
            topmarkName = "TOPMAR12";
            break;

          case 5:
            topmarkName = "TOPMAR13";
            break;

          case 6:
            topmarkName = "TOPMAR14";
            break;

          case 7:
            topmarkName = "TOPMAR65";
            break;

          case 8:
          case 27:
            topmarkName = "TOPMAR17";
            break;

          case 9:
            topmarkName = "TOPMAR16";
            break;

          case 10:
            topmarkName = "TOPMAR08";
            break;

          case 11:
            topmarkName = "TOPMAR07";
            break;

          case 12:
          case 31:
            topmarkName = "TOPMAR14";
            break;

          case 13:
            topmarkName = "TOPMAR05";
            break;

          case 14:
            topmarkName = "TOPMAR06";
            break;

          case 17:
            topmarkName = "TMARDEF2";
            break;
          case 19:
          case 21:
            topmarkName = "TOPMAR13";
            break;
          case 20:
          case 22:
          case 23:
            topmarkName = "TOPMAR14";
            break;
          case 28:
            topmarkName = "TOPMAR18";
            break;
          case 30:
            topmarkName = "TOPMAR17";
            break;

          default:
            // Shapes not listed fall back to TMARDEF2 on sea and to TMARDEF1 in the other table.
            topmarkName = "TMARDEF2";
        }
      } else {
        switch (objectShape1) {
          case 1:
            topmarkName = "TOPMAR22";
            break;

          case 2:
          case 25:
            topmarkName = "TOPMAR24";
            break;

          case 3:
          case 18:
          case 32:
            topmarkName = "TOPMAR30";
            break;

          case 4:
            topmarkName = "TOPMAR32";
            break;

          case 5:
            topmarkName = "TOPMAR33";
            break;

          case 6:
            topmarkName = "TOPMAR34";
            break;

          case 7:
            topmarkName = "TOPMAR85";
            break;

          case 8:
          case 27:
            topmarkName = "TOPMAR86";
            break;

          case 9:
            topmarkName = "TOPMAR36";
            break;

          case 10:
            topmarkName = "TOPMAR28";
            break;

          case 11:
            topmarkName = "TOPMAR27";
            break;

          case 12:
          case 31:
            topmarkName = "TOPMAR14";
            break;

          case 13:
            topmarkName = "TOPMAR25";
            break;

          case 14:
            topmarkName = "TOPMAR26";
            break;

          case 15:
            topmarkName = "TOPMAR88";
            break;

          case 16:
            topmarkName = "TOPMAR87";
            break;

          case 17:
            topmarkName = "TMARDEF1";
            break;
          case 19:
          case 21:
            topmarkName = "TOPMAR33";
            break;
          case 20:
          case 22:
          case 23:
            topmarkName = "TOPMAR34";
            break;
          case 24:
            topmarkName = "TOPMAR22";
            break;
          case 26:
            topmarkName = "TOPMAR30";
            break;
          case 28:
            topmarkName = "TOPMAR89";
            break;
          case 29:
            topmarkName = "TOPMAR22";
            break;
          case 30:
            topmarkName = "TOPMAR86";
            break;
          default:
            topmarkName = "TMARDEF1";
        }
      }

      // Replaces any symbols from the definition with the single topmark.
      aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol(topmarkName)});

    } else {
      //unknown
      aBuilder.setSymbols(new Symbol[]{symbolCatalog.getSymbol("QUESMRK1")});
    }
  }

  /**
   * Determine the buildup depends on the safetycontour and shallow contour.
   * Returns whether this is a deep area or not.
   */
  private boolean applyDepthRange(FeatureView aFeatureView, DrawingBuilder aBuilder, float aDepthMin) {
    boolean deep = false;
    int depthPattern = 0;

    double shallowDepth = displaySettings.getShallowContour();
    // A NaN minimum depth fails this test, so the method returns false and leaves the builder
    // untouched.
    if (aDepthMin <= shallowDepth) {
      // The maximum depth is read per view type, with the same CompoundPoint fallback cast as
      // getDepth.
      float depthMax = aFeatureView instanceof AreaFeature ? ((AreaFeature) aFeatureView).getMaximumDepth() : aFeatureView instanceof LineFeature ? ((LineFeature) aFeatureView).getMaximumDepth() : ((CompoundPoint) aFeatureView).getMaximumDepth();
      // The range reaches the shallow contour. Example: shallow 2, minimum -15, maximum 5 gives
      // depth pattern 0, viewing group 14010, priority 8, a filled area with an infinite limit,
      // and returns true. Lake values 1 or 2 instead give viewing group 14050, no fill, and false.
      if (depthMax >= shallowDepth) {
        int catLake = getIntAttribute(aFeatureView, 187, 17104);
        if (catLake == 1 || catLake == 2) {
          depthPattern = 0;
          aBuilder.setDepthPattern(depthPattern);
          aBuilder.setViewingGroup(14050);
          aBuilder.setDepthFilled(false);
          aBuilder.setDepthLimit(Double.NaN);
        } else {
          depthPattern = 0;
          aBuilder.setDepthPattern(depthPattern);

          aBuilder.setViewingGroup(14010);
          aBuilder.setDisplayPriority(8);
          aBuilder.setDepthFilled(true);
          aBuilder.setDepthLimit(Double.POSITIVE_INFINITY);
          deep = true;
        }
      } else if (displaySettings.isShallowPattern()) {
        // Only applies when the shallow-pattern setting is on and the whole range lies between 0
        // and the shallow contour. Example: shallow 2 with maximum 1.5 gives depth pattern 1,
        // viewing group 24020, a filled area and true, unless the lake value is 1 or 2.
        if (depthMax >= 0 && depthMax < shallowDepth) {
          int catLake = getIntAttribute(aFeatureView, 187, 17104);
          if (catLake == 1 || catLake == 2) {
            depthPattern = 1;
            aBuilder.setDepthPattern(depthPattern);
            aBuilder.setViewingGroup(24050);
            aBuilder.setDepthFilled(false);
            aBuilder.setDepthLimit(Double.NaN);
          } else {
            //apply shallow pattern
            depthPattern = 1;
            aBuilder.setDepthPattern(depthPattern);
            aBuilder.setViewingGroup(24020);
            aBuilder.setDisplayPriority(8);
            aBuilder.setDepthFilled(true);
            aBuilder.setDepthLimit(Double.NaN);
            deep = true;
          }
        }
      }
    }

    return deep;
  }

  /**
   * Wrecks symbology for all wrecks.
   */
  private void applyWreck(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    float drval1 = Float.NaN;
    // Unlike applyDepthArea, catLake reads only attribute 187 and watLev only attribute 71. Each
    // is -1 when absent.
    int catLake = getIntAttribute(aFeatureView, 187);
    int watLev = getIntAttribute(aFeatureView, 71);
    float valsou = getFloatAttribute(aFeatureView, new int[]{179});

    float depth = Float.NaN;
    List soundingLabels = null;

    // A present sounding value becomes drval1, sets viewing group 34051 and prepares the labels,
    // as in applyDepthArea.
    if (!Float.isNaN(valsou)) {
      drval1 = valsou;
      aBuilder.setViewingGroup(34051);
      soundingLabels = buildSoundingLabels(aFeatureView, drval1);
    } else {
      depth = Float.NaN;
      drval1 = Float.NaN;
      // No water-level attribute: use a qualified minimum depth, else 0 for lake values 3 or 5,
      // else -15.
      if (watLev == -1) {
        drval1 = getValidDepth(aFeatureView);
        if (Float.isNaN(drval1)) {
          if (catLake == 3 || catLake == 5) {
            drval1 = 0.00f;
          } else {
            drval1 = -15;
          }
        }
      } else if (watLev == 1) {
        // Water level 1: without a qualified depth, drval1 is the minimum depth minus 66, clamped
        // to at least 20.1. Example: depth 10 gives -56, raised to 20.1; depth 100 gives 34. With
        // no depth it is 20.1.
        depth = getDepth(aFeatureView);
        drval1 = Float.NaN;
        drval1 = getValidDepth(aFeatureView);
        if (Float.isNaN(drval1)) {
          if (!Float.isNaN(depth)) {
            drval1 = depth - 66;
          } else {
            drval1 = 20.1f;
          }
          if (drval1 < 20.1f || Float.isNaN(drval1)) {
            drval1 = 20.1f;
          }
        }
      } else {
        // Any other water level uses a qualified minimum depth or falls back to -15.
        drval1 = getValidDepth(aFeatureView);
        if (Float.isNaN(drval1)) {
          drval1 = -15;
        }
      }
    }


    //Draw isolated dep contours in deep areas
    boolean deep = applyDepthRange(aFeatureView, aBuilder, drval1);
    boolean isReliable = isReliable(aFeatureView);

    if (aFeatureView.getPrimitive() == 0) { //point

      // A deep point shows only ISODGR01, grouped with LOWACC01 when unreliable.
      if (deep) { //within the deep area
        Symbol symbolDangery = symbolCatalog.getSymbol("ISODGR01");
        if (!isReliable) {
          SymbolGroup symbolgroup = new SymbolGroup(new Symbol[]{symbolDangery, symbolCatalog.getSymbol("LOWACC01")});
          symbolDangery = symbolgroup;
        }
        aBuilder.setSymbols(new Symbol[]{symbolDangery});
      } else {
        Symbol symbolWreck;
        if (!Float.isNaN(valsou)) {
          // For wrecks the danger threshold is a fixed 20, not the safety depth setting. Example:
          // 15 gives DANGER01 and 25 gives DANGER02, each followed by the sounding labels.
          if (valsou <= 20.0F) {
            compositeBuilder.addSymbol(symbolCatalog.getSymbol("DANGER01"));
          } else {
            compositeBuilder.addSymbol(symbolCatalog.getSymbol("DANGER02"));
          }
          compositeBuilder.addSymbolNames(soundingLabels);
          if (!isReliable) {
            compositeBuilder.addSymbol(symbolCatalog.getSymbol("LOWACC01"));
          }
          aBuilder.setSymbols(compositeBuilder.createSymbols());
        } else {
          // Without a sounding, the wreck symbol follows water level and lake value. Water level 1
          // or 2 with lake value 3 picks WRECKS04 or WRECKS05, and water level 4 or 5 picks
          // WRECKS01.
          if (watLev == 1 && catLake == 3) {
            symbolWreck = symbolCatalog.getSymbol("WRECKS04");
          } else if (watLev == 2 && catLake == 3) {
            symbolWreck = symbolCatalog.getSymbol("WRECKS05");
          } else if (watLev == 4 || watLev == 5) {
            symbolWreck = symbolCatalog.getSymbol("WRECKS01");
          } else if (catLake == 1 || catLake == 2 || catLake == 5 || catLake == 4) {
            symbolWreck = symbolCatalog.getSymbol("WRECKS01");
          } else {
            symbolWreck = symbolCatalog.getSymbol("WRECKS05");
          }
          if (!isReliable) {
            symbolWreck = new SymbolGroup(new Symbol[]{symbolWreck, symbolCatalog.getSymbol("LOWACC01")});
          }
          aBuilder.setSymbols(new Symbol[]{symbolWreck});
        }
      }
    } else {
      // An inaccurate position only adds the LOWACC41 overlay. Otherwise the stroke is chosen from
      // deep, the 20 threshold, or the lake value.
      if (!isPositionAccurate(aFeatureView)) {
        LineBuilder lb = aBuilder.getLineBuilder();
        lb.addOverlay(symbolCatalog.getLineStyle("LOWACC41"));
      }
      else {
        if (deep) {
          LineBuilder lb = aBuilder.getLineBuilder();
          lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
          lb.setColorName("CHBLK");
        } else if (!Float.isNaN(valsou)) {
          if (valsou <= 20.0F) {
            LineBuilder lb = aBuilder.getLineBuilder();
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
            lb.setColorName("CHBLK");
          } else {
            LineBuilder lb = aBuilder.getLineBuilder();
            lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
            lb.setColorName("CHBLK");
          }
        } else {
          LineBuilder lb = aBuilder.getLineBuilder();
          lb.setColorName("CSTLN");
          if (catLake == 1 || catLake == 2) {
            lb.setStroke(StrokeFactory.create(2, 0, strokeScale));
          } else if (catLake == 4) {
            lb.setStroke(StrokeFactory.create(2, 2, strokeScale));
          } else {
            lb.setStroke(StrokeFactory.create(2, 1, strokeScale));
          }
        }

      }

      // With a sounding, deep features get ISODGR01 instead of labels. Either way LOWACC01 is
      // appended when unreliable.
      if (!Float.isNaN(valsou)) {
        if (deep) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("ISODGR01"));
        } else {
          compositeBuilder.addSymbolNames(soundingLabels);
        }
        if (!isReliable) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("LOWACC01"));
        }
        aBuilder.setSymbols(compositeBuilder.createSymbols());
      } else {
        if (deep) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("ISODGR01"));
        }
        if (!isReliable) {
          compositeBuilder.addSymbol(symbolCatalog.getSymbol("LOWACC01"));
        }
        // Without a sounding, the fill color is also set, by lake value: CHBRN for 1 or 2, DEPIT
        // for 4, else DEPVS.
        AreaBuilder areaBuilder = aBuilder.getAreaBuilder();
        if (catLake == 1 || catLake == 2) {
          areaBuilder.setColorName("CHBRN");
        } else if (catLake == 4) {
          areaBuilder.setColorName("DEPIT");
        } else {
          areaBuilder.setColorName("DEPVS");
        }
        aBuilder.setSymbols(compositeBuilder.createSymbols());
      }
    }

  }


  // Lights-related functions /////////////////////////////////////////////////////////////////////////////////////////

  private void applyLight(FeatureView aFeatureView, DrawingBuilder aBuilder) {
    // Clear any previous text symbol
    aBuilder.setTextSymbol((TextSymbol) null);

    // Nominal range (attribute 178) defaults to 9 when missing. That is below the threshold of 10
    // that the extentless-sector full circle needs.
    float nominalRange = getFloatAttribute(aFeatureView, new int[]{178});
    if (Float.isNaN(nominalRange)) {
      nominalRange = 9;
    }

    String function; // light description

    // Process light characteristics
    int[] lightCharacteristics = getIntListAttribute(aFeatureView, new int[]{37});
    // Characteristics 8 or 11, and otherwise 9, produce a single symbol and return at once, with
    // no sector, text or rotation.
    if (containsValue(lightCharacteristics, 8) || containsValue(lightCharacteristics, 11)) {
      Symbol symbolFog = symbolCatalog.getSymbol("LIGHTS82");
      aBuilder.setSymbols(new Symbol[]{symbolFog});
      return;
    } else if (containsValue(lightCharacteristics, 9)) {
      Symbol symbolLit = symbolCatalog.getSymbol("LIGHTS81");
      aBuilder.setSymbols(new Symbol[]{symbolLit});
      return;
    }

    Symbol symbolLit = null;

    // Characteristics 1 or 16 with attribute 117 present get a black pattern-2 line style.
    if (containsValue(lightCharacteristics, 1) || containsValue(lightCharacteristics, 16)) {
      float arcRadiusMicron = getFloatAttribute(aFeatureView, new int[]{117});
      if (!Float.isNaN(arcRadiusMicron)) {
        LineBuilder lb = new LineBuilder();
        lb.setColorName("CHBLK");
        lb.setStroke(createStroke(2, 1));
        aBuilder.setLineStyle(lb.createStyle());
      }
    }

    int[] colour = getIntListAttribute(aFeatureView, new int[]{75});
    // With no colour attribute the list becomes [12]. None of the colour tests match it, so it
    // ends in CHMGD or LITDEF11.
    if (colour.length == 0) {
      colour = new int[]{12};
    }

    float sectorBegin = getFloatAttribute(aFeatureView, new int[]{136});
    float sectorEnd = getFloatAttribute(aFeatureView, new int[]{137});

    // Only when both sector bounds (attributes 136 and 137) exist is the light treated as a sector
    // light. Otherwise it takes the all-around branch.
    if (!Float.isNaN(sectorBegin) && !Float.isNaN(sectorEnd)) {
      if (Float.isNaN(sectorBegin)) {
        sectorBegin = 0;
        sectorEnd = 0;
      }

      // Equal bounds describe a sector without extent, drawn either as a full circle or as a plain
      // light symbol.
      if (sectorBegin - sectorEnd == 0) {
        // Sector without extent
        if (nominalRange > 10
            && (!containsValue(lightCharacteristics, 6) || containsValue(lightCharacteristics, 5))
            && getIntAttribute(aFeatureView, 107) != 12) {
          // Full circle around the light
          String lightColour;
          // Reaching here needs range above 10, characteristics without 6 or with 5, and attribute
          // 107 not equal to 12. Colour then picks the arc color: any 3 gives LITRD, any 4 gives
          // LITGN, 11, 6 or 1 give LITYW, else CHMGD. Example: [1, 3] gives LITRD.
          if (containsValue(colour, 1) && containsValue(colour, 3)) {
            lightColour = "LITRD";
          } else if (containsValue(colour, 3)) {
            lightColour = "LITRD";
          } else if (containsValue(colour, 1) && containsValue(colour, 4)) {
            lightColour = "LITGN";
          } else if (containsValue(colour, 4)) {
            lightColour = "LITGN";
          } else if (containsValue(colour, 11)) {
            lightColour = "LITYW";
          } else if (containsValue(colour, 6)) {
            lightColour = "LITYW";
          } else if (containsValue(colour, 1)) {
            lightColour = "LITYW";
          } else {
            lightColour = "CHMGD";
          }

          // Legs are made invisible with a zero-width stroke and a fully transparent color, and
          // the angles span 0 to 360, so only the ring and its outline show.
          SectorBuilder arcBuilder = new SectorBuilder();
          arcBuilder.setLegStroke(new BasicStroke(0.0F));
          arcBuilder.setLegColor(new Color(0, 0, 0, 0));
          arcBuilder.setScale(strokeScale);
          arcBuilder.setAngles(0.0F, 360.0F);
          arcBuilder.setOutlineStroke(createStroke(1, 4));
          arcBuilder.setOutlineColor(symbolCatalog.getColor("OUTLW"));
          arcBuilder.setArcStroke(createStroke(1, 2));
          arcBuilder.setArcColor(symbolCatalog.getColor(lightColour));
          symbolLit = arcBuilder.createSymbol();
        } else {
          // Otherwise a point symbol is chosen by the same colour order: 3 before 4 before 11, 6
          // or 1.
          if (containsValue(colour, 1) && containsValue(colour, 3)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS11");
          } else if (containsValue(colour, 3)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS11");
          } else if (containsValue(colour, 1) && containsValue(colour, 4)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS12");
          } else if (containsValue(colour, 4)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS12");
          } else if (containsValue(colour, 11)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS13");
          } else if (containsValue(colour, 6)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS13");
          } else if (containsValue(colour, 1)) {
            symbolLit = symbolCatalog.getSymbol("LIGHTS13");
          } else {
            symbolLit = symbolCatalog.getSymbol("LITDEF11");
          }

          // The symbol is rotated 135 and the light description becomes a text label.
          aBuilder.setSymbolRotations(new String[]{"135"});
          TextSymbol textSymbol = createTextSymbol(3, 2, 3, 1,
              5, 1, 10, 2, 0,
              "CHBLK", 23,
              AttributeText.lightDescription(
                  getStringAttribute(aFeatureView, new int[]{37}),
                  getIntAttribute(aFeatureView, 107),
                  getStringAttribute(aFeatureView, new int[]{141}),
                  getStringAttribute(aFeatureView, new int[]{75}),
                  getFloatAttribute(aFeatureView, new int[]{142}),
                  getFloatAttribute(aFeatureView, new int[]{95}),
                  getFloatAttribute(aFeatureView, new int[]{178}),
                  getStringAttribute(aFeatureView, new int[]{149})
              ));
          // Any text already in the builder is kept by wrapping both in a TextSymbolList.
          if (aBuilder.getTextSymbol() != null) {
            aBuilder.setTextSymbol(new TextSymbolList(new TextSymbol[]{aBuilder.getTextSymbol(), textSymbol}));
          } else {
            aBuilder.setTextSymbol(textSymbol);
          }
        }
      } else {
        // Sector light
        if (sectorEnd < sectorBegin) {
          // Sectors that cross north are unwrapped. Example: 300 to 60 becomes 300 to 420, an arc
          // of 120 degrees.
          sectorEnd += 360;
        }

        SectorBuilder arcBuilder = new SectorBuilder();
        arcBuilder.setScale(strokeScale);
        arcBuilder.setAngles(sectorBegin, sectorEnd);

        LineBuilder lb;

        lb = new LineBuilder();
        lb.setColorName("CHBLK");
        lb.setStroke(createStroke(2, 1));
        // Sector lights also get a black pattern-2 line style for the feature.
        aBuilder.setLineStyle(lb.createStyle());

        arcBuilder.setLegStroke(createStroke(2, 1));
        arcBuilder.setLegColor(symbolCatalog.getColor("CHBLK"));

        // Requires an AreaFeature view. Legs run full length only when the feature both has sector
        // legs and extends them.
        if (((AreaFeature) aFeatureView).hasSectorLegs() && ((AreaFeature) aFeatureView).extendsSectorLegs()) {
          arcBuilder.setFullLengthLegs(true);
        }

        int[] lightVisibility = getIntListAttribute(aFeatureView, new int[]{108});
        // Unless attribute 108 lists 7, 8 or 3, the arc gets the light color with a white outline.
        if (!containsValue(lightVisibility, 7) && !containsValue(lightVisibility, 8) && !containsValue(lightVisibility, 3)) {
          String lightColour;
          if (containsValue(colour, 1) && containsValue(colour, 3)) {
            lightColour = "LITRD";
          } else if (containsValue(colour, 3)) {
            lightColour = "LITRD";
          } else if (containsValue(colour, 1) && containsValue(colour, 4)) {
            lightColour = "LITGN";
          } else if (containsValue(colour, 4)) {
            lightColour = "LITGN";
          } else if (containsValue(colour, 11)) {
            lightColour = "LITYW";
          } else if (containsValue(colour, 6)) {
            lightColour = "LITYW";
          } else if (containsValue(colour, 1)) {
            lightColour = "LITYW";
          } else {
            lightColour = "CHMGD";
          }

          arcBuilder.setArcStroke(createStroke(1, 2));
          arcBuilder.setArcColor(symbolCatalog.getColor(lightColour));
          arcBuilder.setOutlineStroke(createStroke(1, 4));
          arcBuilder.setOutlineColor(symbolCatalog.getColor("OUTLW"));
        } else {
          // For visibility values 7, 8 or 3 the arc is a black pattern-2 stroke with no outline.
          arcBuilder.setArcStroke(createStroke(2, 1));
          arcBuilder.setArcColor(symbolCatalog.getColor("CHBLK"));
          arcBuilder.setOutlineStroke(null);
          arcBuilder.setOutlineColor(null);
        }

        //sector arc
        symbolLit = arcBuilder.createSymbol();
      }
    } else {
      // All-around light
      boolean addFlare = false;
      // Requires an AreaFeature view. A flare is added only for flare lights whose colour list
      // contains 1, 6 or 11.
      if (((AreaFeature) aFeatureView).isFlareLight()) {
        addFlare = false;
        if (containsValue(colour, 1) || containsValue(colour, 6) || containsValue(colour, 11)) {
          addFlare = true;
        }
      }

      if (containsValue(colour, 1) && containsValue(colour, 3)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS11");
      } else if (containsValue(colour, 3)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS11");
      } else if (containsValue(colour, 1) && containsValue(colour, 4)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS12");
      } else if (containsValue(colour, 4)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS12");
      } else if (containsValue(colour, 11)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS13");
      } else if (containsValue(colour, 6)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS13");
      } else if (containsValue(colour, 1)) {
        symbolLit = symbolCatalog.getSymbol("LIGHTS13");
      } else {
        symbolLit = symbolCatalog.getSymbol("LITDEF11");
      }

      // Lights without characteristics 1 or 16 are rotated 45 with a flare or 135 without.
      if (!containsValue(lightCharacteristics, 1) && !containsValue(lightCharacteristics, 16)) {
        aBuilder.setSymbolRotations(new String[]{"" + (addFlare ? 45 : 135)});
      } else {
        float objectOrientation = getFloatAttribute(aFeatureView, new int[]{117});
        if (!Float.isNaN(objectOrientation)) {
          // Characteristics 1 or 16 rotate by orientation plus 180 and label the orientation.
          // Example: 90 gives rotation "270.0" and text "90.0 deg". A missing orientation switches
          // the symbol to QUESMRK1.
          aBuilder.setSymbolRotations(new String[]{"" + (objectOrientation + 180.0F)});
          aBuilder.setTextSymbol(createTextSymbol(3, 3, 3, 1,
              5, 1, 10, 3, 1,
              "CHBLK", 23,
              objectOrientation + " deg"));
        } else {
          // orientation not supplied
          symbolLit = symbolCatalog.getSymbol("QUESMRK1");
        }
      }

      // The description reads the raw attributes again, including 178, so it gets NaN rather than
      // the default of 9 when the range is missing.
      function = AttributeText.lightDescription(
          getStringAttribute(aFeatureView, new int[]{37}),
          getIntAttribute(aFeatureView, 107),
          getStringAttribute(aFeatureView, new int[]{141}),
          getStringAttribute(aFeatureView, new int[]{75}),
          getFloatAttribute(aFeatureView, new int[]{142}),
          getFloatAttribute(aFeatureView, new int[]{95}),
          getFloatAttribute(aFeatureView, new int[]{178}),
          getStringAttribute(aFeatureView, new int[]{149})
      );
      TextSymbol textSymbol;
      // The flare variant differs only in vertical alignment (1 against 2) and the last offset (-1
      // against 0).
      if (addFlare) {
        textSymbol = createTextSymbol(3, 1, 3, 1, 5, 1, 10, 2, -1, "CHBLK", 23, function);
      } else {
        textSymbol = createTextSymbol(3, 2, 3, 1, 5, 1, 10, 2, 0, "CHBLK", 23, function);
      }

      // Keeps the orientation label, if one was set above, together with the description.
      if (aBuilder.getTextSymbol() != null) {
        aBuilder.setTextSymbol(new TextSymbolList(new TextSymbol[]{aBuilder.getTextSymbol(), textSymbol}));
      } else {
        aBuilder.setTextSymbol(textSymbol);
      }
    }

    // add symbol
    if (symbolLit != null) {
      // Only reached on paths that did not return early. It replaces the builder's symbols with
      // the single light symbol or sector.
      aBuilder.setSymbols(new Symbol[]{symbolLit});
    }
  }

  /**
   * Creates a TextSymbol with the given properties.
   */
  private TextSymbol createTextSymbol(int hAlign,
                                      int vAlign,
                                      int fontSlant,
                                      int fontWeight,
                                      int fontProportion,
                                      int fontWidth,
                                      int fontSize,
                                      int horLine,
                                      int vertLine,
                                      String fontColor,
                                      int lineLength,
                                      String function) {
    // The builder itself is returned as the TextSymbol. It carries this instance's stroke scale
    // and catalog, so font color names are resolved against that catalog.
    TextSymbolBuilder tb = new TextSymbolBuilder();
    tb.setHorizontalAlignment(hAlign);
    tb.setVerticalAlignment(vAlign);
    tb.setFontSlant(fontSlant);
    tb.setFontWeight(fontWeight);
    tb.setFontProportion(fontProportion);
    tb.setFontWidth(fontWidth);
    tb.setFontSize(fontSize);
    tb.setHorizontalLine(horLine);
    tb.setVerticalLine(vertLine);
    tb.setColor(fontColor);
    tb.setLineLength(lineLength);
    tb.setScale(strokeScale);
    tb.setText(function);
    tb.setSymbolCatalog(symbolCatalog);

    return tb;
  }

  /**
   * Checks whether a certain value is present in an integer array.
   *
   * @param aSet   Integer array.
   * @param aValue Value to check if in integer array.
   * @return true if the value could be found in the array
   */
  private boolean containsValue(int[] aSet, int aValue) {
    // Linear scan. An empty array always returns false.
    for (int i = 0; i < aSet.length; i++) {
      int iTest = aSet[i];
      if (iTest == aValue) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether one of the values provided are in an integer array.
   *
   * @param aSet    Integer array.
   * @param aValues Values to check if in integer array.
   * @return true if one of the values could be found in the array
   */
  private boolean containsAny(int[] aSet, int[] aValues) {
    // Returns on the first shared value. Example: [2, 7] against [7, 8, 14] is true. An empty set
    // on either side gives false.
    for (int i = 0; i < aSet.length; i++) {
      for (int aValue : aValues) {
        if (aSet[i] == aValue) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Converts a String comma-separated sequence of integers to an array of ints
   *
   * @param aIntList The given String comma-separated sequence of integers
   * @return The given String comma-separated sequence of integers as an array of ints
   */
  private static int[] parseIntList(String aIntList) {
    // Null, empty and whitespace-only strings yield the shared empty array.
    if (aIntList == null || aIntList.trim().length() == 0) {
      return NO_INTS;
    } else {
      int[] valueToReturn;
      IntList set = new IntList(4);

      StringTokenizer st = new StringTokenizer(aIntList, ",");
      // StringTokenizer skips empty tokens, so "1,,2" gives [1, 2]. " 7 " is trimmed to 7.
      while (st.hasMoreTokens()) {
        String tok = st.nextToken().trim();
        // A token that is not an integer, such as " , " trimmed to "", throws
        // NumberFormatException to the caller.
        int val = Integer.parseInt(tok);
        set.add(val);
      }
      valueToReturn = set.toArray();
      return valueToReturn;

    }
  }

  /**
   * Reads the value for the attribute with the given S57 code(s). The first found non null value will be used.
   *
   * @param aFeatureView The feature view to retrieve the attribute value from.
   * @param aS57Codes    The S57 codes to use when searching for the attribute value.
   * @return The value for the attribute with the given S57 id, or null if the attribute is not present.
   */
  private String getStringAttribute(FeatureView aFeatureView, int... aS57Codes) {
    // Codes are tried in order, and the first attribute present wins even if its string value is
    // null.
    for (int aS57Code : aS57Codes) {
      TextValue vn = aFeatureView.getRecord().getAttribute(aS57Code);
      if (vn != null) {
        return vn.getStringValue();
      }
    }

    return null;
  }

  /**
   * Reads the value for the attribute with the given S57 code(s). The first found non null value will be used.
   *
   * @param aFeatureView The feature view to retrieve the attribute value from.
   * @param aS57Codes    The S57 codes to use when searching for the attribute value.
   * @return The value for the attribute with the given S57 id, or -1 if the attribute is not present.
   */
  private int getIntAttribute(FeatureView aFeatureView, int... aS57Codes) {
    for (int aS57Code : aS57Codes) {
      TextValue vn = aFeatureView.getRecord().getAttribute(aS57Code);
      // List-valued attributes are skipped in favour of the next code. Absence gives -1, which
      // callers treat as "missing".
      if (vn != null && !(vn instanceof IntListValue)) {
        return vn.getIntValue();
      }
    }

    return -1;
  }

  /**
   * Reads the value for the attribute with the given S57 code(s). The first found non null value will be used.
   *
   * @param aFeatureView The feature view to retrieve the attribute value from.
   * @param aS57Codes    The S57 codes to use when searching for the attribute value.
   * @return The value for the attribute with the given S57 id, or {} if the attribute is not present.
   */
  private int[] getIntListAttribute(FeatureView aFeatureView, int... aS57Codes) {
    for (int aS57Code : aS57Codes) {
      TextValue vn = aFeatureView.getRecord().getAttribute(aS57Code);
      // A list value is returned as is. Another value is parsed from its string, and a null string
      // moves on to the next code.
      if (vn instanceof IntListValue) {
        return ((IntListValue) vn).getIntValues();
      } else if (vn != null) {
        String strValue = vn.getStringValue();
        if (strValue != null) {
          return parseIntList(strValue);
        }
      }
    }

    return NO_INTS;
  }

  /**
   * Reads the value for the attribute with the given S57 code(s). The first found non null value will be used.
   *
   * @param aFeatureView The feature view to retrieve the attribute value from.
   * @param aS57Codes    The S57 codes to use when searching for the attribute value.
   * @return The value for the attribute with the given S57 id, or NaN if the attribute is not present.
   */
  private float getFloatAttribute(FeatureView aFeatureView, int... aS57Codes) {
    for (int aS57Code : aS57Codes) {
      TextValue vn = aFeatureView.getRecord().getAttribute(aS57Code);
      // The first present attribute wins. Absence gives NaN, which callers test with Float.isNaN.
      if (vn != null) {
        return vn.getFloatValue();
      }
    }

    return Float.NaN;
  }

  /**
   * Creates a stroke of given size and with a given pattern; null for an unknown pattern.
   */
  private Stroke createStroke(int aPattern, int aSize) {
    // Maps the light-rule pattern numbers onto StrokeFactory's second argument: 1 to 0, 2 to 2, 3
    // to 1. The second argument becomes the stroke size.
    switch (aPattern) {
      case 1:
        return StrokeFactory.create(aSize, 0, strokeScale);
      case 2:
        return StrokeFactory.create(aSize, 2, strokeScale);
      case 3:
        return StrokeFactory.create(aSize, 1, strokeScale);
      default:
        return null;
    }
  }

  /**
   * Utility method to neatly add a symbol to the builder.
   */
  private static void addSymbol(DrawingBuilder aBuilder, Symbol aSymbol, String aName) {
    // Symbols and rotations are kept as parallel arrays of equal length. Each appended symbol is
    // paired with aName as its rotation entry.
    List li = new ArrayList();
    List ln = new ArrayList();

    if (aBuilder.getSymbols() != null) {
      li.addAll(Arrays.asList(aBuilder.getSymbols()));
      // When symbols already exist, the rotation array must be non-null, because Arrays.asList
      // would throw on a null array.
      ln.addAll(Arrays.asList(aBuilder.getSymbolRotations()));
    }

    li.add(aSymbol);
    ln.add(aName);

    // Both arrays are replaced with new, one-longer copies holding the old entries followed by the
    // new pair.
    aBuilder.setSymbols((Symbol[]) li.toArray(new Symbol[li.size()]));
    aBuilder.setSymbolRotations((String[]) ln.toArray(new String[ln.size()]));
  }


}
