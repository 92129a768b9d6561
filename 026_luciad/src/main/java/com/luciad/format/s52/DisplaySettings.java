/*
 * Holds the chart display settings as a mutable bean that reports each change through java.beans
 * property-change events, and also exposes them as an ILcdDataObject whose properties are looked
 * up by name in a data model. Each typed setter compares the new value with the stored one, stores
 * it and fires an event under a readable event name. The generic getValue and setValue route a
 * property name to those same getters and setters, converting int codes to enum values through
 * DisplaySettingsSupport and arrays to lists. Copying goes through copyFrom, and equals and
 * hashCode cover every setting except the product type.
 */
package com.luciad.format.s52;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.S57Variant;
import com.luciad.internal.format.s52.SymbolUtil;
import com.luciad.internal.samples.common.ScaleConverter;
import com.luciad.internal.util.ArgumentCheck;
import com.luciad.util.Paintable;
import com.luciad.util.ILcdPropertyChangeSource;
import com.luciad.view.ScaleSupport;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Besides its own setters, the class serves the depth settings through the ContourParams methods:
 * first to fourth threshold map to safetyDepth, shallowContour, safetyContour and deepContour, and
 * isClosed/setClosed map to useTwoShades. Callers using either view change the same fields and
 * fire the same events.
 */
public class DisplaySettings implements ILcdDataObject, ContourParams, ILcdPropertyChangeSource, Paintable {

  /**
   * getValue and setValue match the incoming name against getName() of these constants. That
   * comparison is the only link between a model property name and the field that backs it.
   */
  public static final TLcdDataProperty colorSchemeProperty;
  public static final TLcdDataProperty pointSymbolTypeProperty;
  public static final TLcdDataProperty areaBoundarySymbolTypeProperty;
  public static final TLcdDataProperty displayFullLengthLightSectorLinesProperty;
  public static final TLcdDataProperty displayCategoryProperty;
  public static final TLcdDataProperty displaySoundingsProperty;
  public static final TLcdDataProperty displayLandAreasProperty;
  public static final TLcdDataProperty displayMetadataProperty;
  public static final TLcdDataProperty displayTextProperty;
  public static final TLcdDataProperty displayTextGroupsProperty;
  public static final TLcdDataProperty useAbbreviationsProperty;
  public static final TLcdDataProperty useNationalLanguageProperty;
  public static final TLcdDataProperty safetyDepthProperty;
  public static final TLcdDataProperty shallowContourProperty;
  public static final TLcdDataProperty safetyContourProperty;
  public static final TLcdDataProperty deepContourProperty;
  public static final TLcdDataProperty useTwoShadesProperty;
  public static final TLcdDataProperty displayShallowPatternProperty;
  public static final TLcdDataProperty displayIsolatedDangersInShallowWaterProperty;
  public static final TLcdDataProperty displayChartBoundariesProperty;
  public static final TLcdDataProperty displayOverscaleIndicationProperty;
  public static final TLcdDataProperty displayUnderscaleIndicationProperty;
  public static final TLcdDataProperty underscaleIndicationColorProperty;
  public static final TLcdDataProperty displayObjectsOutsideViewProperty;
  public static final TLcdDataProperty scaleDenominatorsProperty;
  public static final TLcdDataProperty objectClassSelectionEnabledProperty;
  public static final TLcdDataProperty dateFilterValueProperty;
  public static final TLcdDataProperty objectClassesProperty;
  public static final TLcdDataProperty beamProperty;
  public static final TLcdDataProperty airDraftProperty;
  public static final TLcdDataProperty radarCategoryProperty;
  public static final TLcdDataProperty productTypeProperty;

  static {
    // Runs once when the class is initialized, so DisplaySettingsSupport.dataModel must already
    // hold "DisplaySettingsType" at that point. The same declared type is looked up again for each
    // of the properties.
    colorSchemeProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("colorScheme");
    pointSymbolTypeProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("pointSymbolType");
    areaBoundarySymbolTypeProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("areaBoundarySymbolType");
    displayFullLengthLightSectorLinesProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayFullLengthLightSectorLines");
    displayCategoryProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayCategory");
    displaySoundingsProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displaySoundings");
    displayLandAreasProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayLandAreas");
    displayMetadataProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayMetadata");
    displayTextProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayText");
    displayTextGroupsProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayTextGroups");
    useAbbreviationsProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("useAbbreviations");
    useNationalLanguageProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("useNationalLanguage");
    safetyDepthProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("safetyDepth");
    shallowContourProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("shallowContour");
    safetyContourProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("safetyContour");
    deepContourProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("deepContour");
    useTwoShadesProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("useTwoShades");
    displayShallowPatternProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayShallowPattern");
    displayIsolatedDangersInShallowWaterProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayIsolatedDangersInShallowWater");
    displayChartBoundariesProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayChartBoundaries");
    displayOverscaleIndicationProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayOverscaleIndication");
    displayUnderscaleIndicationProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayUnderscaleIndication");
    underscaleIndicationColorProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("underscaleIndicationColor");
    displayObjectsOutsideViewProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayObjectsOutsideView");
    scaleDenominatorsProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("scaleDenominators");
    objectClassSelectionEnabledProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("objectClassSelectionEnabled");
    dateFilterValueProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("dateFilterValue");
    objectClassesProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("objectClasses");
    beamProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("beam");
    airDraftProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("airDraft");
    radarCategoryProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("radarCategory");
    productTypeProperty = DisplaySettingsSupport.dataModel.getDeclaredType("DisplaySettingsType").getProperty("productType");
  }

  /**
   * These three ints, and displayCategory, are codes rather than enums. getValue and setValue
   * translate them to and from enum values through DisplaySettingsSupport, so the codes must stay
   * within what those helpers accept.
   */
  private int colorType = 1;
  private int pointSymbolType = 2;
  private int areaBoundarySymbolType = 4;
  private boolean displayFullLengthLightSectorLines = false;
  /**
   * Set only by the product-type constructor and by copyFrom. setValue refuses to change it, so it
   * is fixed after construction apart from copyFrom.
   */
  private S57Variant productType;
  private int displayCategory = 1;
  private boolean displaySoundings = false;
  private boolean displayMetadata = false;
  private boolean displayLandAreas = true;
  private boolean displayText = false;
  /**
   * Allocated with TEXT_GROUP_COUNT entries, all false. The product-type constructor then turns
   * every entry on, and the copy constructor replaces the array with a clone of the source's.
   */
  private boolean[] textGroups = new boolean[100];
  /**
   * Has no initializer, so it starts as false like the other boolean defaults that are written
   * out.
   */
  private boolean useAbbreviations;
  private boolean useNationalLanguage = false;
  /**
   * The four depth values are read and written through the ContourParams threshold methods. The
   * defaults give safety depth, safety contour and deep contour the same value, 30.0, and shallow
   * contour 2.0.
   */
  private double safetyDepth = 30.0;
  private double shallowContour = 2.0;
  private double safetyContour = 30.0;
  private double deepContour = 30.0;
  private boolean useTwoShades = true;
  private boolean shallowPattern = false;
  private boolean displayIsolatedDangersInShallowWater = false;
  private boolean paintChartBoundaries = true;
  private boolean paintOverscaleIndication = true;
  private boolean paintUnderscaleIndication = true;
  private Color underscaleIndicationColor = Color.RED;
  private boolean displayObjectsOutsideView = true;
  /**
   * This first points at the shared static array in SymbolUtil. Every constructor replaces it with
   * a clone before returning, either directly or through copyFrom, so no instance keeps writing
   * into the static table.
   */
  private int[] scaleDenominators = SymbolUtil.MIN_SCALE_BY_LEVEL;
  private boolean objectClassSelectionEnabled = true;
  /**
   * Null means no class list is set. getValue exposes null as an empty list, and setValue turns an
   * empty list back into null, so a list round trip keeps the null.
   */
  private int[] objectClasses;
  /**
   * Null by default, so hasValue reports false for this property until a date is set.
   */
  private Date dateFilterValue = null;
  private double beam = 10;
  private double airDraft = 10;
  private VerticalPlacement radarCategory = VerticalPlacement.BOTH;
  /**
   * Final and created by the field initializer, so it already exists when the copy constructor
   * runs copyFrom. copyFrom never touches it, which is why listeners are not copied.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * setTextGroups and setScaleDenominators/setScaleRanges check array lengths against these
   * counts. Their error messages spell out 100 and 10 literally, so both must change together with
   * these values.
   */
  static final int TEXT_GROUP_COUNT = 100;
  static final int SCALE_RANGE_COUNT = 10;

  /**
   * Field initializers run before copyFrom, so changeSupport exists when copyFrom fires its "all"
   * event. No listener can be registered yet, so that event reaches nobody.
   */
  public DisplaySettings(DisplaySettings aSettings) {
    copyFrom(aSettings);
  }

  /**
   * Delegates to the product-type constructor, so a default instance behaves exactly like one
   * built for ENC.
   */
  public DisplaySettings() {
    this(S57Variant.ENC);
  }

  /**
   * Starts with all text groups visible. It then picks the default denominator table by product
   * type and clones it, so later writes to this instance's array never touch SymbolUtil's table.
   */
  public DisplaySettings(S57Variant aProductType) {
    productType = aProductType;
    // Runs over the array's own length, which the field initializer made TEXT_GROUP_COUNT.
    for (int i = 0; i < textGroups.length; i++) {
      textGroups[i] = true;
    }

    // AML products use a different set of default scale denominators
    scaleDenominators = ((aProductType == S57Variant.AML) ? SymbolUtil.MAX_SCALE_BY_LEVEL : SymbolUtil.MIN_SCALE_BY_LEVEL).clone();
  }

  public S57Variant getProductType() {
    return productType;
  }

  /**
   * Copies every setting except the listeners. The arrays are cloned, so each instance owns its
   * own copy. A null argument throws NullPointerException on the first field read.
   */
  public void copyFrom(DisplaySettings aSettings) {
    productType = aSettings.productType;
    colorType = aSettings.colorType;
    pointSymbolType = aSettings.pointSymbolType;
    areaBoundarySymbolType = aSettings.areaBoundarySymbolType;
    displayFullLengthLightSectorLines = aSettings.displayFullLengthLightSectorLines;
    displayCategory = aSettings.displayCategory;
    objectClassSelectionEnabled = aSettings.objectClassSelectionEnabled;
    // A null class list stays null, so a copy keeps the "no list" state instead of gaining an
    // empty array.
    objectClasses = aSettings.objectClasses == null ? null : aSettings.objectClasses.clone();
    displaySoundings = aSettings.displaySoundings;
    displayMetadata = aSettings.displayMetadata;
    displayLandAreas = aSettings.displayLandAreas;
    displayText = aSettings.displayText;
    // No null check is needed here. Both constructors and setTextGroups leave textGroups non-null,
    // and setTextGroups rejects null.
    textGroups = aSettings.textGroups.clone();
    useAbbreviations = aSettings.useAbbreviations;
    safetyDepth = aSettings.safetyDepth;
    shallowContour = aSettings.shallowContour;
    safetyContour = aSettings.safetyContour;
    deepContour = aSettings.deepContour;
    useTwoShades = aSettings.useTwoShades;
    shallowPattern = aSettings.shallowPattern;
    displayIsolatedDangersInShallowWater = aSettings.displayIsolatedDangersInShallowWater;
    paintChartBoundaries = aSettings.paintChartBoundaries;
    paintOverscaleIndication = aSettings.paintOverscaleIndication;
    paintUnderscaleIndication = aSettings.paintUnderscaleIndication;
    // The Color reference is shared rather than duplicated, which is harmless for an immutable
    // Color.
    underscaleIndicationColor = aSettings.underscaleIndicationColor;
    displayObjectsOutsideView = aSettings.displayObjectsOutsideView;
    // Cloned so that the copy and the source can each change their scale table without affecting
    // the other.
    scaleDenominators = aSettings.scaleDenominators.clone();
    useNationalLanguage = aSettings.useNationalLanguage;
    // The Date object itself is shared, so changing it in place through one instance shows in the
    // other.
    dateFilterValue = aSettings.dateFilterValue;
    beam = aSettings.beam;
    airDraft = aSettings.airDraft;
    radarCategory = aSettings.radarCategory;

    // PropertyChangeSupport delivers an event whenever the old or new value is null. This "all"
    // event therefore always reaches listeners, even if nothing differed, and they should treat it
    // as "reread every setting".
    changeSupport.firePropertyChange("all", null, null);
  }

  public int getColorType() {
    return colorType;
  }

  /**
   * Every typed setter follows this pattern. The guard skips equal values, and the old and new
   * ints are boxed into the event. The event name ("Color type") is a readable label and differs
   * from the data-model name "colorScheme", so listeners must filter on these labels.
   */
  public void setColorType(int aColorType) {
    if (colorType != aColorType) {
      int oldColorType = colorType;
      colorType = aColorType;
      changeSupport.firePropertyChange("Color type", oldColorType, colorType);
    }
  }

  public int getPointSymbolType() {
    return pointSymbolType;
  }

  /**
   * Fires under "Point symbol type", not the model name pointSymbolType.
   */
  public void setPointSymbolType(int aPointSymbolType) {
    if (pointSymbolType != aPointSymbolType) {
      int oldPointSymbolType = pointSymbolType;
      pointSymbolType = aPointSymbolType;
      changeSupport.firePropertyChange("Point symbol type", oldPointSymbolType, pointSymbolType);
    }
  }

  public int getAreaBoundarySymbolType() {
    return areaBoundarySymbolType;
  }

  /**
   * The old value is saved before the assignment because the event must carry both values.
   */
  public void setAreaBoundarySymbolType(int aAreaBoundarySymbolType) {
    if (areaBoundarySymbolType != aAreaBoundarySymbolType) {
      int oldAreaBoundarySymbolType = areaBoundarySymbolType;
      areaBoundarySymbolType = aAreaBoundarySymbolType;
      changeSupport.firePropertyChange("Area boundary symbol type", oldAreaBoundarySymbolType, areaBoundarySymbolType);
    }
  }

  public boolean isDisplayFullLengthLightSectorLines() {
    return displayFullLengthLightSectorLines;
  }

  public void setDisplayFullLengthLightSectorLines(boolean aDisplayFullLengthLightSectorLines) {
    if (displayFullLengthLightSectorLines != aDisplayFullLengthLightSectorLines) {
      boolean oldDisplayFullLengthLightSectorLines = displayFullLengthLightSectorLines;
      displayFullLengthLightSectorLines = aDisplayFullLengthLightSectorLines;
      changeSupport.firePropertyChange("Display full length light sector lines", oldDisplayFullLengthLightSectorLines, displayFullLengthLightSectorLines);
    }
  }

  public int getDisplayCategory() {
    return displayCategory;
  }

  /**
   * The value stored here is the int code that getValue turns into a DisplayCategory through
   * DisplaySettingsSupport.
   */
  public void setDisplayCategory(int aDisplayCategory) {
    if (displayCategory != aDisplayCategory) {
      int oldDisplayCategory = displayCategory;
      displayCategory = aDisplayCategory;
      changeSupport.firePropertyChange("Display category", oldDisplayCategory, displayCategory);
    }
  }

  public boolean isDisplaySoundings() {
    return displaySoundings;
  }

  public void setDisplaySoundings(boolean aDisplaySoundings) {
    if (displaySoundings != aDisplaySoundings) {
      boolean oldDisplaySoundings = displaySoundings;
      displaySoundings = aDisplaySoundings;
      changeSupport.firePropertyChange("Display soundings", oldDisplaySoundings, displaySoundings);
    }
  }

  public boolean isDisplayMetadata() {
    return displayMetadata;
  }

  public void setDisplayMetadata(boolean aDisplayMetadata) {
    if (displayMetadata != aDisplayMetadata) {
      boolean oldDisplayMetadata = displayMetadata;
      displayMetadata = aDisplayMetadata;
      changeSupport.firePropertyChange("Display metadata", oldDisplayMetadata, displayMetadata);
    }
  }

  public boolean isDisplayText() {
    return displayText;
  }

  public void setDisplayText(boolean aDisplayText) {
    if (displayText != aDisplayText) {
      boolean oldDisplayText = displayText;
      displayText = aDisplayText;
      changeSupport.firePropertyChange("Display text", oldDisplayText, displayText);
    }
  }

  /**
   * Returns the live array, not a copy. Writing into it changes the settings without any event,
   * and passing that same array back to setTextGroups compares equal, so it still fires nothing.
   */
  public boolean[] getTextGroups() {
    return textGroups;
  }

  /**
   * Rejects null and any length other than 100, then compares contents with Arrays.equals. The
   * caller's array is stored as is, so later edits to it by the caller change these settings
   * silently.
   */
  public void setTextGroups(boolean[] aTextGroups) {
    ArgumentCheck.checkNotNull(aTextGroups, "The text groups array must not be null");
    ArgumentCheck.checkEqual(TEXT_GROUP_COUNT, aTextGroups.length, "The length of the text groups array must be 100");
    if (!Arrays.equals(textGroups, aTextGroups)) {
      boolean[] oldTextGroups = textGroups;
      textGroups = aTextGroups;
      // PropertyChangeSupport compares arrays with equals, which for arrays is identity. The
      // contents already differ here, so the event fires.
      changeSupport.firePropertyChange("Display text groups", oldTextGroups, textGroups);
    }
  }

  public boolean isUseAbbreviations() {
    return useAbbreviations;
  }

  public void setUseAbbreviations(boolean aUseAbbreviations) {
    if (useAbbreviations != aUseAbbreviations) {
      boolean oldUseAbbreviations = useAbbreviations;
      useAbbreviations = aUseAbbreviations;
      changeSupport.firePropertyChange("Use abbreviations", oldUseAbbreviations, useAbbreviations);
    }
  }

  public boolean isUseNationalLanguage() {
    return useNationalLanguage;
  }

  /**
   * Unlike most neighbouring events, this one uses the camel-case name "useNationalLanguage", so
   * listeners must match that exact spelling.
   */
  public void setUseNationalLanguage(boolean aUseNationalLanguage) {
    if (useNationalLanguage != aUseNationalLanguage) {
      boolean oldUseNationalLanguage = useNationalLanguage;
      useNationalLanguage = aUseNationalLanguage;
      changeSupport.firePropertyChange("useNationalLanguage", oldUseNationalLanguage, useNationalLanguage);
    }
  }

  /**
   * ContourParams view of safetyDepth, returned unchanged.
   */
  @Override
  public double getFirstThreshold() {
    return safetyDepth;
  }

  @Override
  public void setFirstThreshold(double aSafetyDepth) {
    if (safetyDepth != aSafetyDepth) {
      double oldSafetyDepth = safetyDepth;
      safetyDepth = aSafetyDepth;
      changeSupport.firePropertyChange("Safety depth", oldSafetyDepth, safetyDepth);
    }
  }

  /**
   * Second threshold is the shallow contour, whose default is 2.0.
   */
  @Override
  public double getSecondThreshold() {
    return shallowContour;
  }

  @Override
  public void setSecondThreshold(double aShallowContour) {
    if (shallowContour != aShallowContour) {
      double oldShallowContour = shallowContour;
      shallowContour = aShallowContour;
      changeSupport.firePropertyChange("Shallow contour", oldShallowContour, shallowContour);
    }
  }

  @Override
  public double getThirdThreshold() {
    return safetyContour;
  }

  @Override
  public void setThirdThreshold(double aSafetyContour) {
    if (safetyContour != aSafetyContour) {
      double oldSafetyContour = safetyContour;
      safetyContour = aSafetyContour;
      changeSupport.firePropertyChange("Safety contour", oldSafetyContour, safetyContour);
    }
  }

  @Override
  public double getFourthThreshold() {
    return deepContour;
  }

  @Override
  public void setFourthThreshold(double aDeepContour) {
    if (deepContour != aDeepContour) {
      double oldDeepContour = deepContour;
      deepContour = aDeepContour;
      changeSupport.firePropertyChange("Deep contour", oldDeepContour, deepContour);
    }
  }

  /**
   * ContourParams calls this flag "closed", but here it is the useTwoShades setting, which is on
   * by default.
   */
  @Override
  public boolean isClosed() {
    return useTwoShades;
  }

  @Override
  public void setClosed(boolean aUseTwoShades) {
    if (useTwoShades != aUseTwoShades) {
      boolean oldUseTwoShades = useTwoShades;
      useTwoShades = aUseTwoShades;
      changeSupport.firePropertyChange("Two shades", oldUseTwoShades, useTwoShades);
    }
  }

  public boolean isShallowPattern() {
    return shallowPattern;
  }

  public void setShallowPattern(boolean aShallowPattern) {
    if (shallowPattern != aShallowPattern) {
      boolean oldShallowPattern = shallowPattern;
      shallowPattern = aShallowPattern;
      changeSupport.firePropertyChange("Shallow pattern", oldShallowPattern, shallowPattern);
    }
  }

  public boolean isDisplayIsolatedDangersInShallowWater() {
    return displayIsolatedDangersInShallowWater;
  }

  public void setDisplayIsolatedDangersInShallowWater(boolean aDisplayIsolatedDangersInShallowWater) {
    if (displayIsolatedDangersInShallowWater != aDisplayIsolatedDangersInShallowWater) {
      boolean oldDisplayIsolatedDangersInShallowWater = displayIsolatedDangersInShallowWater;
      displayIsolatedDangersInShallowWater = aDisplayIsolatedDangersInShallowWater;
      changeSupport.firePropertyChange("Show isolated dangers in shallow water", oldDisplayIsolatedDangersInShallowWater, displayIsolatedDangersInShallowWater);
    }
  }

  public boolean isPaintChartBoundaries() {
    return paintChartBoundaries;
  }

  public void setPaintChartBoundaries(boolean aPaintChartBoundaries) {
    if (paintChartBoundaries != aPaintChartBoundaries) {
      boolean oldPaintChartBoundaries = paintChartBoundaries;
      paintChartBoundaries = aPaintChartBoundaries;
      changeSupport.firePropertyChange("Paint chart boundaries", oldPaintChartBoundaries, paintChartBoundaries);
    }
  }

  public boolean isPaintOverscaleIndication() {
    return paintOverscaleIndication;
  }

  public void setPaintOverscaleIndication(boolean aPaintOverscaleIndication) {
    if (paintOverscaleIndication != aPaintOverscaleIndication) {
      boolean oldPaintOverscaleIndication = paintOverscaleIndication;
      paintOverscaleIndication = aPaintOverscaleIndication;
      changeSupport.firePropertyChange("Paint overscale indication", oldPaintOverscaleIndication, paintOverscaleIndication);
    }
  }

  public boolean isPaintUnderscaleIndication() {
    return paintUnderscaleIndication;
  }

  public void setPaintUnderscaleIndication(boolean aPaintUnderscaleIndication) {
    if (paintUnderscaleIndication != aPaintUnderscaleIndication) {
      boolean oldPaintUnderscaleIndication = paintUnderscaleIndication;
      paintUnderscaleIndication = aPaintUnderscaleIndication;
      changeSupport.firePropertyChange("Paint underscale indication", oldPaintUnderscaleIndication, paintUnderscaleIndication);
    }
  }

  /**
   * Ranges are not stored. Each call builds a new array from the current denominators through
   * denominatorsToRanges, so changing the returned array has no effect on the settings.
   */
  public double[] getScaleRanges() {
    return denominatorsToRanges(scaleDenominators);
  }

  /**
   * Validates the argument, then compares it with ranges derived from the stored denominators.
   * When they differ it converts the ranges to denominators and stores them. As a result,
   * listeners may see a "scaleDenominators" event followed by a "scaleRanges" event for one call.
   */
  public void setScaleRanges(double[] aScaleRanges) {
    ArgumentCheck.checkNotNull(aScaleRanges, "The scale ranges array must not be null");
    ArgumentCheck.checkEqual(SCALE_RANGE_COUNT, aScaleRanges.length, "The length of the scale ranges array must be 10");
    if (!Arrays.equals(aScaleRanges, getScaleRanges())) {
      // Captured before the store, because once the denominators change getScaleRanges would
      // return the new ranges.
      double[] oldScaleRanges = getScaleRanges();
      // If the converted denominators equal the current ones, this fires nothing, but the
      // "scaleRanges" event below still fires with the caller's array.
      setScaleDenominators(rangesToDenominators(aScaleRanges));
      changeSupport.firePropertyChange("scaleRanges", oldScaleRanges, aScaleRanges);
    }
  }

  /**
   * Returns the live array, so edits made through it bypass the change event.
   */
  public int[] getScaleDenominators() {
    return scaleDenominators;
  }

  /**
   * Requires exactly SCALE_RANGE_COUNT entries and compares contents, then keeps the caller's
   * array by reference.
   */
  public void setScaleDenominators(int[] aScaleDenominators) {
    ArgumentCheck.checkNotNull(aScaleDenominators, "The scale denominators array must not be null");
    ArgumentCheck.checkEqual(SCALE_RANGE_COUNT, aScaleDenominators.length, "The length of the scale denominators array must be 10");
    if (!Arrays.equals(scaleDenominators, aScaleDenominators)) {
      int[] oldScaleDenominators = scaleDenominators;
      scaleDenominators = aScaleDenominators;
      changeSupport.firePropertyChange("scaleDenominators", oldScaleDenominators, scaleDenominators);
    }
  }

  /**
   * Converts each range value independently through ScaleConverter. The result is narrowed with an
   * (int) cast, so ranges that are set and then read back through getScaleRanges can differ
   * slightly from the input.
   */
  private int[] rangesToDenominators(double[] aRanges) {
    int[] result = new int[aRanges.length];
    for (int i = 0; i < aRanges.length; i++) {
      result[i] = (int) ScaleConverter.toMapScale(aRanges[i], -1.0, null).getDenominator();
    }
    return result;
  }

  /**
   * Inverse of rangesToDenominators, element by element. Each int denominator becomes a map scale
   * through ScaleSupport and then a range value, and the output has the same length as the input.
   */
  private double[] denominatorsToRanges(int[] aDenominators) {
    double[] result = new double[aDenominators.length];
    for (int i = 0; i < aDenominators.length; i++) {
      result[i] = ScaleConverter.toScaleValue(ScaleSupport.fromDenominator(aDenominators[i]), -1.0, null);
    }
    return result;
  }

  public Color getUnderscaleIndicationColor() {
    return underscaleIndicationColor;
  }

  /**
   * Compares references, not colors. An equal Color in a new instance passes the guard and is
   * stored, but PropertyChangeSupport then suppresses the event because Color.equals returns true.
   * A change to or from null always fires.
   */
  public void setUnderscaleIndicationColor(Color aUnderscaleIndicationColor) {
    if (underscaleIndicationColor != aUnderscaleIndicationColor) {
      Color oldUnderscaleIndicationColor = underscaleIndicationColor;
      underscaleIndicationColor = aUnderscaleIndicationColor;
      changeSupport.firePropertyChange("Underscale indication color", oldUnderscaleIndicationColor, underscaleIndicationColor);
    }
  }

  public boolean isDisplayObjectsOutsideView() {
    return displayObjectsOutsideView;
  }

  /**
   * Event name "Display objects outside view". Apart from that, the same guard-then-fire pattern
   * applies.
   */
  public void setDisplayObjectsOutsideView(boolean aShowObjectsOutsideView) {
    if (displayObjectsOutsideView != aShowObjectsOutsideView) {
      boolean oldDisplayObjectsOutsideView = displayObjectsOutsideView;
      displayObjectsOutsideView = aShowObjectsOutsideView;
      changeSupport.firePropertyChange("Display objects outside view", oldDisplayObjectsOutsideView, displayObjectsOutsideView);
    }
  }

  public boolean isObjectClassSelectionEnabled() {
    return objectClassSelectionEnabled;
  }

  /**
   * Has no equality guard, unlike the other setters. PropertyChangeSupport still drops the event
   * when the boxed old and new booleans are equal, so listeners see the same outcome.
   */
  public void setObjectClassSelectionEnabled(boolean aFilterByObjectClass) {
    boolean oldObjectClassSelectionEnabled = objectClassSelectionEnabled;
    objectClassSelectionEnabled = aFilterByObjectClass;
    changeSupport.firePropertyChange("objectClassSelectionEnabled", oldObjectClassSelectionEnabled, objectClassSelectionEnabled);
  }

  public int[] getObjectClasses() {
    return objectClasses;
  }

  /**
   * Arrays.equals treats two nulls as equal but null and an empty array as different. The stored
   * reference is the caller's array.
   */
  public void setObjectClasses(int[] aObjectClasses) {
    if (!Arrays.equals(objectClasses, aObjectClasses)) {
      int[] oldObjectClasses = objectClasses;
      objectClasses = aObjectClasses;
      changeSupport.firePropertyChange("objectClasses", oldObjectClasses, objectClasses);
    }
  }

  /**
   * Camel-case event name "displayLandAreas".
   */
  public void setDisplayLandAreas(boolean aDisplayLandAreas) {
    if (displayLandAreas != aDisplayLandAreas) {
      boolean oldDisplayLandAreas = displayLandAreas;
      displayLandAreas = aDisplayLandAreas;
      changeSupport.firePropertyChange("displayLandAreas", oldDisplayLandAreas, displayLandAreas);
    }
  }

  public boolean isDisplayLandAreas() {
    return displayLandAreas;
  }

  /**
   * Compares Date references, so a distinct but equal Date is stored, and its event is then
   * suppressed by PropertyChangeSupport's equals check.
   */
  public void setDateFilterValue(Date aDateFilterValue) {
    if (dateFilterValue != aDateFilterValue) {
      Date oldDateFilterValue = dateFilterValue;
      dateFilterValue = aDateFilterValue;
      changeSupport.firePropertyChange("dateFilterValue", oldDateFilterValue, dateFilterValue);
    }
  }

  public Date getDateFilterValue() {
    return dateFilterValue;
  }

  public double getBeam() {
    return beam;
  }

  /**
   * The beam defaults to 10. The setter fires "beam" with the boxed old and new doubles.
   */
  public void setBeam(double aBeam) {
    if (beam != aBeam) {
      double oldBeam = beam;
      beam = aBeam;
      changeSupport.firePropertyChange("beam", oldBeam, beam);
    }
  }

  public double getAirDraft() {
    return airDraft;
  }

  /**
   * The air draft also defaults to 10 and fires "airDraft".
   */
  public void setAirDraft(double aAirDraft) {
    if (airDraft != aAirDraft) {
      double oldAirDraft = airDraft;
      airDraft = aAirDraft;
      changeSupport.firePropertyChange("airDraft", oldAirDraft, airDraft);
    }
  }

  public VerticalPlacement getRadarCategory() {
    return radarCategory;
  }

  /**
   * Enum constants are singletons, so the reference comparison is an exact equality check here.
   */
  public void setRadarCategory(VerticalPlacement aRadarCategory) {
    if (radarCategory != aRadarCategory) {
      VerticalPlacement oldRadarCategory = radarCategory;
      radarCategory = aRadarCategory;
      changeSupport.firePropertyChange("radarCategory", oldRadarCategory, radarCategory);
    }
  }

  /**
   * Registered listeners receive every per-setting event, including the "all" event from copyFrom.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    changeSupport.removePropertyChangeListener(aListener);
  }

  /**
   * Looks the type up through getDataModel() on each call, while the static block read the
   * dataModel field directly.
   */
  @Override
  public TLcdDataType getDataType() {
    return DisplaySettingsSupport.getDataModel().getDeclaredType("DisplaySettingsType");
  }

  /**
   * Dispatches on the property's name, so any property with a matching name is accepted, not only
   * these constants.
   */
  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    return getValue(aDataProperty.getName());
  }

  /**
   * Walks a chain of name comparisons and returns on the first match. Booleans and doubles come
   * back boxed, int-coded settings come back as enums or lists through DisplaySettingsSupport, and
   * arrays come back as new lists.
   */
  public Object getValue(String aTypeName) {
    if (colorSchemeProperty.getName().equals(aTypeName)) {
      return DisplaySettingsSupport.colorSchemeValue(this);
    } else if (pointSymbolTypeProperty.getName().equals(aTypeName)) {
      return DisplaySettingsSupport.pointSymbolValue(this);
    } else if (areaBoundarySymbolTypeProperty.getName().equals(aTypeName)) {
      return DisplaySettingsSupport.areaBoundaryValue(this);
    } else if (displayFullLengthLightSectorLinesProperty.getName().equals(aTypeName)) {
      return isDisplayFullLengthLightSectorLines();
    } else if (displayCategoryProperty.getName().equals(aTypeName)) {
      return DisplaySettingsSupport.displayCategoryValue(this);
    } else if (displaySoundingsProperty.getName().equals(aTypeName)) {
      return isDisplaySoundings();
    } else if (displayLandAreasProperty.getName().equals(aTypeName)) {
      return isDisplayLandAreas();
    } else if (displayMetadataProperty.getName().equals(aTypeName)) {
      return isDisplayMetadata();
    } else if (objectClassSelectionEnabledProperty.getName().equals(aTypeName)) {
      return isObjectClassSelectionEnabled();
    } else if (objectClassesProperty.getName().equals(aTypeName)) {
      // A null class list becomes an empty list here, never null, so hasValue is true for this
      // property.
      int[] objectClasses = getObjectClasses();
      List result = new ArrayList();
      if (objectClasses != null) {
        for (int objectClass : objectClasses) {
          result.add(objectClass);
        }
      }
      return result;
    } else if (displayTextProperty.getName().equals(aTypeName)) {
      return isDisplayText();
    } else if (displayTextGroupsProperty.getName().equals(aTypeName)) {
      // The boolean array is turned into a list by DisplaySettingsSupport. setValue reverses this
      // with toTextGroups.
      return DisplaySettingsSupport.textGroupsList(this);
    } else if (useAbbreviationsProperty.getName().equals(aTypeName)) {
      return isUseAbbreviations();
    } else if (useNationalLanguageProperty.getName().equals(aTypeName)) {
      return isUseNationalLanguage();
    } else if (safetyDepthProperty.getName().equals(aTypeName)) {
      // The model names map to the ContourParams getters, so safetyDepth is read back as the first
      // threshold.
      return getFirstThreshold();
    } else if (shallowContourProperty.getName().equals(aTypeName)) {
      return getSecondThreshold();
    } else if (safetyContourProperty.getName().equals(aTypeName)) {
      return getThirdThreshold();
    } else if (deepContourProperty.getName().equals(aTypeName)) {
      return getFourthThreshold();
    } else if (useTwoShadesProperty.getName().equals(aTypeName)) {
      return isClosed();
    } else if (displayShallowPatternProperty.getName().equals(aTypeName)) {
      return isShallowPattern();
    } else if (displayIsolatedDangersInShallowWaterProperty.getName().equals(aTypeName)) {
      return isDisplayIsolatedDangersInShallowWater();
    } else if (displayChartBoundariesProperty.getName().equals(aTypeName)) {
      return isPaintChartBoundaries();
    } else if (displayOverscaleIndicationProperty.getName().equals(aTypeName)) {
      return isPaintOverscaleIndication();
    } else if (displayUnderscaleIndicationProperty.getName().equals(aTypeName)) {
      return isPaintUnderscaleIndication();
    } else if (underscaleIndicationColorProperty.getName().equals(aTypeName)) {
      return getUnderscaleIndicationColor();
    } else if (displayObjectsOutsideViewProperty.getName().equals(aTypeName)) {
      return isDisplayObjectsOutsideView();
    } else if (scaleDenominatorsProperty.getName().equals(aTypeName)) {
      // No null check is needed, because every constructor and setter leaves scaleDenominators
      // non-null. Each int is boxed into a new list.
      int[] scaleDenominators = getScaleDenominators();
      List result = new ArrayList();
      for (int scaleDenominator : scaleDenominators) {
        result.add(scaleDenominator);
      }
      return result;
    } else if (dateFilterValueProperty.getName().equals(aTypeName)) {
      return getDateFilterValue();
    } else if (beamProperty.getName().equals(aTypeName)) {
      return getBeam();
    } else if (airDraftProperty.getName().equals(aTypeName)) {
      return getAirDraft();
    } else if (radarCategoryProperty.getName().equals(aTypeName)) {
      return getRadarCategory();
    } else if (productTypeProperty.getName().equals(aTypeName)) {
      return getProductType();
    } else {
      // Unknown names fail loudly instead of returning null. This also makes hasValue throw for
      // them.
      throw new IllegalArgumentException("Unknown property: " + aTypeName);
    }
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    setValue(aDataProperty.getName(), aValue);
  }

  /**
   * Mirrors getValue's name chain. A value of the wrong type throws ClassCastException, and a null
   * Boolean or Double throws NullPointerException when it is unboxed.
   */
  public void setValue(String aTypeName, Object aValue) {
    if (colorSchemeProperty.getName().equals(aTypeName)) {
      // Enum values from the model are turned back into the int codes that the typed setters
      // store.
      setColorType(DisplaySettingsSupport.colorTypeOf((DayPhase) aValue));
    } else if (pointSymbolTypeProperty.getName().equals(aTypeName)) {
      setPointSymbolType(DisplaySettingsSupport.pointSymbolTypeOf((SymbologyMode) aValue));
    } else if (areaBoundarySymbolTypeProperty.getName().equals(aTypeName)) {
      setAreaBoundarySymbolType(DisplaySettingsSupport.areaBoundaryTypeOf((DisplayMode) aValue));
    } else if (displayFullLengthLightSectorLinesProperty.getName().equals(aTypeName)) {
      setDisplayFullLengthLightSectorLines(((Boolean) aValue).booleanValue());
    } else if (displayCategoryProperty.getName().equals(aTypeName)) {
      setDisplayCategory(DisplaySettingsSupport.displayCategoryOf((DisplayCategory) aValue));
    } else if (displaySoundingsProperty.getName().equals(aTypeName)) {
      setDisplaySoundings((Boolean) aValue);
    } else if (displayLandAreasProperty.getName().equals(aTypeName)) {
      setDisplayLandAreas((Boolean) aValue);
    } else if (displayMetadataProperty.getName().equals(aTypeName)) {
      setDisplayMetadata((Boolean) aValue);
    } else if (objectClassSelectionEnabledProperty.getName().equals(aTypeName)) {
      setObjectClassSelectionEnabled((Boolean) aValue);
    } else if (objectClassesProperty.getName().equals(aTypeName)) {
      // Passes aNullIfEmpty true, so an empty list clears the class list to null, matching
      // getValue's empty-list view of null.
      setObjectClasses(toIntArray((List<Integer>) aValue, true));
    } else if (displayTextProperty.getName().equals(aTypeName)) {
      setDisplayText((Boolean) aValue);
    } else if (displayTextGroupsProperty.getName().equals(aTypeName)) {
      // The converted array must still have 100 entries, or setTextGroups rejects it.
      setTextGroups(DisplaySettingsSupport.toTextGroups((List) aValue));
    } else if (useAbbreviationsProperty.getName().equals(aTypeName)) {
      setUseAbbreviations((Boolean) aValue);
    } else if (useNationalLanguageProperty.getName().equals(aTypeName)) {
      setUseNationalLanguage(((Boolean) aValue).booleanValue());
    } else if (safetyDepthProperty.getName().equals(aTypeName)) {
      // Unboxing the Double before the threshold setter means a null value fails here, before any
      // state changes.
      setFirstThreshold((Double) aValue);
    } else if (shallowContourProperty.getName().equals(aTypeName)) {
      setSecondThreshold((Double) aValue);
    } else if (safetyContourProperty.getName().equals(aTypeName)) {
      setThirdThreshold((Double) aValue);
    } else if (deepContourProperty.getName().equals(aTypeName)) {
      setFourthThreshold((Double) aValue);
    } else if (useTwoShadesProperty.getName().equals(aTypeName)) {
      setClosed((Boolean) aValue);
    } else if (displayShallowPatternProperty.getName().equals(aTypeName)) {
      setShallowPattern(((Boolean) aValue).booleanValue());
    } else if (displayIsolatedDangersInShallowWaterProperty.getName().equals(aTypeName)) {
      setDisplayIsolatedDangersInShallowWater((Boolean) aValue);
    } else if (displayChartBoundariesProperty.getName().equals(aTypeName)) {
      setPaintChartBoundaries((Boolean) aValue);
    } else if (displayOverscaleIndicationProperty.getName().equals(aTypeName)) {
      setPaintOverscaleIndication((Boolean) aValue);
    } else if (displayUnderscaleIndicationProperty.getName().equals(aTypeName)) {
      setPaintUnderscaleIndication((Boolean) aValue);
    } else if (underscaleIndicationColorProperty.getName().equals(aTypeName)) {
      setUnderscaleIndicationColor((Color) aValue);
    } else if (displayObjectsOutsideViewProperty.getName().equals(aTypeName)) {
      setDisplayObjectsOutsideView((Boolean) aValue);
    } else if (scaleDenominatorsProperty.getName().equals(aTypeName)) {
      // Passes aNullIfEmpty false, so an empty list becomes a zero-length array, which
      // setScaleDenominators rejects because it requires 10 entries.
      setScaleDenominators(toIntArray((List<Integer>) aValue, false));
    } else if (dateFilterValueProperty.getName().equals(aTypeName)) {
      setDateFilterValue((Date) aValue);
    } else if (beamProperty.getName().equals(aTypeName)) {
      setBeam((Double) aValue);
    } else if (airDraftProperty.getName().equals(aTypeName)) {
      setAirDraft((Double) aValue);
    } else if (radarCategoryProperty.getName().equals(aTypeName)) {
      setRadarCategory((VerticalPlacement) aValue);
    } else if (productTypeProperty.getName().equals(aTypeName)) {
      // The product type is readable through getValue but can only be chosen through a
      // constructor.
      throw new IllegalArgumentException("You can only set the product type at construction");
    } else {
      throw new IllegalArgumentException("Unknown property: " + aTypeName);
    }
  }

  /**
   * Reports false only when getValue yields null, for example dateFilterValue at its default.
   * Unknown properties propagate the exception instead of returning false.
   */
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return getValue(aDataProperty) != null;
  }

  public boolean hasValue(String aTypeName) {
    return getValue(aTypeName) != null;
  }

  /**
   * Goes through the copy constructor, so the copy has cloned arrays and no listeners.
   */
  public DisplaySettings copy() {
    return new DisplaySettings(this);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DisplaySettings that = (DisplaySettings) o;

    if (areaBoundarySymbolType != that.areaBoundarySymbolType) {
      return false;
    }
    if (colorType != that.colorType) {
      return false;
    }
    if (Double.compare(that.deepContour, deepContour) != 0) {
      return false;
    }
    if (displayCategory != that.displayCategory) {
      return false;
    }
    if (paintChartBoundaries != that.paintChartBoundaries) {
      return false;
    }
    if (displayFullLengthLightSectorLines != that.displayFullLengthLightSectorLines) {
      return false;
    }
    if (displayIsolatedDangersInShallowWater != that.displayIsolatedDangersInShallowWater) {
      return false;
    }
    if (displayMetadata != that.displayMetadata) {
      return false;
    }
    if (displayLandAreas != that.displayLandAreas) {
      return false;
    }
    if (displayObjectsOutsideView != that.displayObjectsOutsideView) {
      return false;
    }
    if (paintOverscaleIndication != that.paintOverscaleIndication) {
      return false;
    }
    if (shallowPattern != that.shallowPattern) {
      return false;
    }
    if (displaySoundings != that.displaySoundings) {
      return false;
    }
    if (displayText != that.displayText) {
      return false;
    }
    if (paintUnderscaleIndication != that.paintUnderscaleIndication) {
      return false;
    }
    if (pointSymbolType != that.pointSymbolType) {
      return false;
    }
    if (Double.compare(that.safetyContour, safetyContour) != 0) {
      return false;
    }
    if (Double.compare(that.safetyDepth, safetyDepth) != 0) {
      return false;
    }
    if (Double.compare(that.shallowContour, shallowContour) != 0) {
      return false;
    }
    if (useAbbreviations != that.useAbbreviations) {
      return false;
    }
    if (useNationalLanguage != that.useNationalLanguage) {
      return false;
    }
    if (useTwoShades != that.useTwoShades) {
      return false;
    }
    if (objectClassSelectionEnabled != that.objectClassSelectionEnabled) {
      return false;
    }
    if (!Arrays.equals(objectClasses, that.objectClasses)) {
      return false;
    }
    if (!Arrays.equals(textGroups, that.textGroups)) {
      return false;
    }
    if (!Arrays.equals(scaleDenominators, that.scaleDenominators)) {
      return false;
    }
    // Null-safe comparison: two null colors are equal, and null against a color is not.
    if (underscaleIndicationColor != null ? !underscaleIndicationColor.equals(that.underscaleIndicationColor) : that.underscaleIndicationColor != null) {
      return false;
    }
    if (dateFilterValue != null ? !dateFilterValue.equals(that.dateFilterValue) : that.dateFilterValue != null) {
      return false;
    }
    if (beam != that.beam) {
      return false;
    }
    if (airDraft != that.airDraft) {
      return false;
    }
    return radarCategory == that.radarCategory;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    result = colorType;
    result = 31 * result + pointSymbolType;
    result = 31 * result + areaBoundarySymbolType;
    result = 31 * result + (displayFullLengthLightSectorLines ? 1 : 0);
    result = 31 * result + displayCategory;
    result = 31 * result + (objectClasses != null ? Arrays.hashCode(objectClasses) : 0);
    result = 31 * result + (displaySoundings ? 1 : 0);
    result = 31 * result + (displayMetadata ? 1 : 0);
    result = 31 * result + (displayLandAreas ? 1 : 0);
    result = 31 * result + (displayText ? 1 : 0);
    result = 31 * result + (objectClassSelectionEnabled ? 1 : 0);
    result = 31 * result + (textGroups != null ? Arrays.hashCode(textGroups) : 0);
    result = 31 * result + (useAbbreviations ? 1 : 0);
    result = 31 * result + (useNationalLanguage ? 1 : 0);
    // Each contour double is folded by XORing the high and low 32 bits of its IEEE bit pattern,
    // which gives the same value as Double.hashCode used below for beam and airDraft.
    temp = Double.doubleToLongBits(safetyDepth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(shallowContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(safetyContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(deepContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (useTwoShades ? 1 : 0);
    result = 31 * result + (shallowPattern ? 1 : 0);
    result = 31 * result + (displayIsolatedDangersInShallowWater ? 1 : 0);
    result = 31 * result + (paintChartBoundaries ? 1 : 0);
    result = 31 * result + (paintOverscaleIndication ? 1 : 0);
    result = 31 * result + (paintUnderscaleIndication ? 1 : 0);
    result = 31 * result + (underscaleIndicationColor != null ? underscaleIndicationColor.hashCode() : 0);
    result = 31 * result + (displayObjectsOutsideView ? 1 : 0);
    result = 31 * result + (scaleDenominators != null ? Arrays.hashCode(scaleDenominators) : 0);
    result = 31 * result + Double.hashCode(beam);
    result = 31 * result + Double.hashCode(airDraft);
    result = 31 * result + (radarCategory != null ? radarCategory.hashCode() : 0);
    return result;
  }

  /**
   * Copies boxed Integers into a primitive array of the same size. A null list throws
   * NullPointerException at size(), and so does a null element when it is unboxed.
   */
  private static int[] toIntArray(List<Integer> aList, boolean aNullIfEmpty) {
    // With aNullIfEmpty true, an empty list gives null. With it false, the same list gives new
    // int[0].
    if (aNullIfEmpty && aList.size() == 0) {
      return null;
    }
    int[] result = new int[aList.size()];
    for (int i = 0; i < aList.size(); i++) {
      result[i] = aList.get(i);
    }
    return result;
  }

}
