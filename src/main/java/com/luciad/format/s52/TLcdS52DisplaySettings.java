package com.luciad.format.s52;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.TLinCheck;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Class that defines all possible settings that can be used in the display
 * for the S-52 layer.
 */
public class TLcdS52DisplaySettings implements ILcdDataObject, ILcdCloneable, ILcdPropertyChangeSource {

  public static final TLcdDataProperty COLOR_SCHEME_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("colorScheme"); //NON-NLS
  public static final TLcdDataProperty POINT_SYMBOL_TYPE_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("pointSymbolType"); //NON-NLS
  public static final TLcdDataProperty AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("areaBoundarySymbolType"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayFullLengthLightSectorLines"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_CATEGORY_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayCategory"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_SOUNDINGS_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displaySoundings"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_LAND_AREAS_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayLandAreas"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_METADATA_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayMetadata"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_TEXT_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayText"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_TEXT_GROUPS_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayTextGroups"); //NON-NLS
  public static final TLcdDataProperty USE_ABBREVIATIONS_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("useAbbreviations"); //NON-NLS
  public static final TLcdDataProperty USE_NATIONAL_LANGUAGE_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("useNationalLanguage"); //NON-NLS
  public static final TLcdDataProperty SAFETY_DEPTH_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("safetyDepth"); //NON-NLS
  public static final TLcdDataProperty SHALLOW_CONTOUR_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("shallowContour"); //NON-NLS
  public static final TLcdDataProperty SAFETY_CONTOUR_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("safetyContour"); //NON-NLS
  public static final TLcdDataProperty DEEP_CONTOUR_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("deepContour"); //NON-NLS
  public static final TLcdDataProperty USE_TWO_SHADES_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("useTwoShades"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_SHALLOW_PATTERN_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayShallowPattern"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayIsolatedDangersInShallowWater"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_CHART_BOUNDARIES_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayChartBoundaries"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_OVERSCALE_INDICATION_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayOverscaleIndication"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_UNDERSCALE_INDICATION_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayUnderscaleIndication"); //NON-NLS
  public static final TLcdDataProperty UNDERSCALE_INDICATION_COLOR_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("underscaleIndicationColor"); //NON-NLS
  public static final TLcdDataProperty DISPLAY_OBJECTS_OUTSIDE_VIEW_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("displayObjectsOutsideView"); //NON-NLS
  public static final TLcdDataProperty SCALE_DENOMINATORS_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("scaleDenominators"); //NON-NLS
  public static final TLcdDataProperty OBJECT_CLASS_SELECTION_ENABLED_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("objectClassSelectionEnabled"); //NON-NLS
  public static final TLcdDataProperty DATE_FILTER_VALUE_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("dateFilterValue"); //NON-NLS
  public static final TLcdDataProperty OBJECT_CLASSES_PROPERTY =
      TLcdS52DataTypes.DATA_MODEL.getDeclaredType("DisplaySettingsType").getProperty("objectClasses"); //NON-NLS

  /**
   * Fixed lengths enforced by the array setters. The exception messages repeat these numbers (100
   * and 10), so they must change together.
   */
  static final int TEXT_GROUP_COUNT = 100;
  static final int SCALE_RANGE_COUNT = 10;

  private int colorType;
  private int pointSymbolType;
  private int areaBoundarySymbolType;
  private boolean displayFullLengthLightSectorLines;
  private int displayCategory;
  private boolean displaySoundings;
  private boolean displayMetaData;
  private boolean displayLandAreas;
  private boolean displayText;
  private boolean[] displayTextGroups;
  private boolean useAbbreviations;
  private boolean useNationalLanguage;
  private double safetyDepth;
  private double shallowContour;
  private double safetyContour;
  private double deepContour;
  private boolean useTwoShades;
  private boolean displayShallowPattern;
  private boolean displayIsolatedDangersInShallowWater;
  private boolean displayChartBoundaries;
  private boolean displayOverscaleIndication;
  private boolean displayUnderscaleIndication;
  private Color underscaleIndicationColor;
  private boolean displayObjectsOutsideView;
  private int[] scaleDenominators;
  private boolean objectClassSelectionEnabled;
  private int[] objectClasses;
  private Date dateFilterValue;
  /**
   * The own ship's beam and air draft in meters; 0 until set.
   */
  private double beam;
  private double airDraft;
  private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * Creates a new instance with default values.
   */
  public TLcdS52DisplaySettings() {
    this.colorType = 1;
    this.pointSymbolType = 2;
    this.areaBoundarySymbolType = 4;
    this.displayFullLengthLightSectorLines = false;
    this.displayCategory = 1;
    this.displaySoundings = false;
    this.displayMetaData = false;
    this.displayLandAreas = true;
    this.displayText = false;
    // A new boolean array starts all false. The loop at the end of the constructor turns every
    // group on.
    this.displayTextGroups = new boolean[TEXT_GROUP_COUNT];

    this.useNationalLanguage = false;
    this.safetyDepth = 30;
    this.shallowContour = 2.0;
    this.safetyContour = 30;
    this.deepContour = 30;
    this.useTwoShades = true;
    this.displayShallowPattern = false;
    this.displayIsolatedDangersInShallowWater = false;
    this.displayChartBoundaries = true;
    this.displayOverscaleIndication = true;
    this.displayUnderscaleIndication = true;
    this.underscaleIndicationColor = Color.RED;
    this.displayObjectsOutsideView = true;
    // Ten entries, matching SCALE_RANGE_COUNT. The setters reject any other length.
    this.scaleDenominators = new int[]{
        5000000, 1500000, 600000, 150000, 50000, 5000, 5000, 5000, 5000, 5000};
    this.objectClassSelectionEnabled = true;
    // Null here means no object class list is set. getValue reports it as an empty list.
    this.objectClasses = null;
    this.dateFilterValue = null;
    // Enables all 100 text groups by default.
    for (int i = 0; i < displayTextGroups.length; i++) {
      displayTextGroups[i] = true;
    }
  }

  /**
   * Creates a new instance based on the given settings.
   *
   * @param aDisplaySettings the settings to be copied.
   */
  public TLcdS52DisplaySettings(TLcdS52DisplaySettings aDisplaySettings) {
    // The change support is created by its field initializer before setAll runs, so the "all"
    // event fires here, before any listener can be registered.
    setAll(aDisplaySettings);
  }

  /**
   * Copies every field from the given settings and then fires a single "all" event with null old
   * and new values. Listeners get no per-property events from this method. The arrays are cloned.
   * The Color and the Date are shared by reference with the source.
   */
  public void setAll(TLcdS52DisplaySettings aDisplaySettings) {
    this.colorType = aDisplaySettings.colorType;
    this.pointSymbolType = aDisplaySettings.pointSymbolType;
    this.areaBoundarySymbolType = aDisplaySettings.areaBoundarySymbolType;
    this.displayFullLengthLightSectorLines = aDisplaySettings.displayFullLengthLightSectorLines;
    this.displayCategory = aDisplaySettings.displayCategory;
    this.objectClassSelectionEnabled = aDisplaySettings.objectClassSelectionEnabled;
    this.objectClasses = aDisplaySettings.objectClasses == null ? null : aDisplaySettings.objectClasses.clone();
    this.displaySoundings = aDisplaySettings.displaySoundings;
    this.displayMetaData = aDisplaySettings.displayMetaData;
    this.displayLandAreas = aDisplaySettings.displayLandAreas;
    this.displayText = aDisplaySettings.displayText;
    this.displayTextGroups = aDisplaySettings.displayTextGroups.clone();
    this.useAbbreviations = aDisplaySettings.useAbbreviations;

    this.safetyDepth = aDisplaySettings.safetyDepth;
    this.shallowContour = aDisplaySettings.shallowContour;
    this.safetyContour = aDisplaySettings.safetyContour;
    this.deepContour = aDisplaySettings.deepContour;
    this.useTwoShades = aDisplaySettings.useTwoShades;
    this.displayShallowPattern = aDisplaySettings.displayShallowPattern;
    this.displayIsolatedDangersInShallowWater = aDisplaySettings.displayIsolatedDangersInShallowWater;

    this.displayChartBoundaries = aDisplaySettings.displayChartBoundaries;
    this.displayOverscaleIndication = aDisplaySettings.displayOverscaleIndication;
    this.displayUnderscaleIndication = aDisplaySettings.displayUnderscaleIndication;
    this.underscaleIndicationColor = aDisplaySettings.underscaleIndicationColor;
    this.displayObjectsOutsideView = aDisplaySettings.displayObjectsOutsideView;
    // This fails with a NullPointerException if the source has no denominators array.
    this.scaleDenominators = aDisplaySettings.scaleDenominators.clone();
    this.useNationalLanguage = aDisplaySettings.useNationalLanguage;
    this.dateFilterValue = aDisplaySettings.dateFilterValue;
    this.beam = aDisplaySettings.beam;
    this.airDraft = aDisplaySettings.airDraft;
    // PropertyChangeSupport still delivers an event whose old and new values are both null, so
    // this fires on every call.
    fPropertyChangeSupport.firePropertyChange("all", null, null);
  }

  /**
   * Returns the colors used for displaying the S-52 charts.
   *
   * @return the color type
   */
  public int getColorType() {
    return colorType;
  }

  /**
   * Sets the colors used for displaying the S-52 charts.
   *
   * @param aColorType the color type
   */
  public void setColorType(int aColorType) {
    // The guard skips the event when the value is unchanged. The event names are display strings
    // and differ from the data-model property names.
    if (this.colorType != aColorType) {
      int oldValue = this.colorType;
      this.colorType = aColorType;
      fPropertyChangeSupport.firePropertyChange("Color type", oldValue, colorType);
    }
  }

  /**
   * Returns the used point symbol type.
   *
   * @return the point symbol type
   */
  public int getPointSymbolType() {
    return pointSymbolType;
  }

  /**
   * Sets the point symbol type.
   *
   * @param aPointSymbolType the point symbol type
   */
  public void setPointSymbolType(int aPointSymbolType) {
    if (this.pointSymbolType != aPointSymbolType) {
      int oldValue = this.pointSymbolType;
      this.pointSymbolType = aPointSymbolType;
      fPropertyChangeSupport.firePropertyChange("Point symbol type", oldValue, pointSymbolType);
    }
  }

  /**
   * Returns the area boundary symbol type used for painting area outlines.
   *
   * @return the area boundary symbol type
   */
  public int getAreaBoundarySymbolType() {
    return areaBoundarySymbolType;
  }

  /**
   * Sets the area boundary symbol type used for painting area outlines.
   *
   * @param anAreaBoundarySymbolType the area boundary symbol type
   */
  public void setAreaBoundarySymbolType(int anAreaBoundarySymbolType) {
    if (this.areaBoundarySymbolType != anAreaBoundarySymbolType) {
      int oldValue = this.areaBoundarySymbolType;
      this.areaBoundarySymbolType = anAreaBoundarySymbolType;
      fPropertyChangeSupport.firePropertyChange("Area boundary symbol type", oldValue, areaBoundarySymbolType);
    }
  }

  /**
   * Returns true if the full length light sector lines have to be displayed.
   *
   * @return true if the full length light sector lines have to be displayed, false otherwise.
   */
  public boolean isDisplayFullLengthLightSectorLines() {
    return displayFullLengthLightSectorLines;
  }

  /**
   * Sets if the full length light sector lines should be displayed.
   *
   * @param aDisplayFullLengthLightSectorLines true if the full length light sector lines should be displayed.
   */
  public void setDisplayFullLengthLightSectorLines(boolean aDisplayFullLengthLightSectorLines) {
    if (this.displayFullLengthLightSectorLines != aDisplayFullLengthLightSectorLines) {
      boolean oldValue = this.displayFullLengthLightSectorLines;
      this.displayFullLengthLightSectorLines = aDisplayFullLengthLightSectorLines;
      fPropertyChangeSupport.firePropertyChange("Display full length light sector lines", oldValue, displayFullLengthLightSectorLines);
    }
  }

  /**
   * Returns the display category of the symbols.
   *
   * @return the display category
   */
  public int getDisplayCategory() {
    return displayCategory;
  }

  /**
   * Sets the display category of the symbols.
   *
   * @param aDisplayCategory the display category
   */
  public void setDisplayCategory(int aDisplayCategory) {
    if (this.displayCategory != aDisplayCategory) {
      int oldValue = this.displayCategory;
      this.displayCategory = aDisplayCategory;
      fPropertyChangeSupport.firePropertyChange("Display category", oldValue, displayCategory);
    }
  }

  /**
   * Returns true if the soundings should be displayed.
   *
   * @return true if the soundings should be displayed, false if they should not be displayed.
   */
  public boolean isDisplaySoundings() {
    return displaySoundings;
  }

  /**
   * Sets if the soundings should be displayed.
   *
   * @param aDisplaySoundings true if the soundings should be displayed.
   */
  public void setDisplaySoundings(boolean aDisplaySoundings) {
    if (this.displaySoundings != aDisplaySoundings) {
      boolean oldValue = this.displaySoundings;
      this.displaySoundings = aDisplaySoundings;
      fPropertyChangeSupport.firePropertyChange("Display soundings", oldValue, displaySoundings);
    }
  }

  /**
   * Returns true if meta data should be displayed.
   *
   * @return true if meta data should be displayed.
   */
  public boolean isDisplayMetaData() {
    return displayMetaData;
  }

  /**
   * Sets if meta data should be displayed.
   *
   * @param aDisplayMetaData true if meta data should be displayed.
   */
  public void setDisplayMetaData(boolean aDisplayMetaData) {
    if (this.displayMetaData != aDisplayMetaData) {
      boolean oldValue = this.displayMetaData;
      this.displayMetaData = aDisplayMetaData;
      fPropertyChangeSupport.firePropertyChange("Display metadata", oldValue, displayMetaData);
    }
  }

  /**
   * Returns true if text should be displayed.
   *
   * @return true if text should be displayed, false if it should not be displayed.
   */
  public boolean isDisplayText() {
    return displayText;
  }

  /**
   * Sets if text should be displayed.
   *
   * @param aDisplayText true if text should be displayed.
   */
  public void setDisplayText(boolean aDisplayText) {
    if (this.displayText != aDisplayText) {
      boolean oldValue = this.displayText;
      this.displayText = aDisplayText;
      fPropertyChangeSupport.firePropertyChange("Display text", oldValue, displayText);
    }
  }

  /**
   * Returns for each text group whether the text should be displayed.
   *
   * @return for each text group whether the text should be displayed.
   */
  public boolean[] getDisplayTextGroups() {
    // Returns the stored array itself, so writes to it change these settings directly and fire no
    // event.
    return displayTextGroups;
  }

  /**
   * Sets whether text from a given text group should be painted.
   *
   * @param newValue for each text group whether text should be displayed; must contain 100 entries.
   */
  public void setDisplayTextGroups(boolean[] newValue) {
    // The array must be non-null and hold exactly TEXT_GROUP_COUNT (100) entries. The array is
    // stored as given, not copied, so later edits by the caller change these settings without an
    // event.
    TLinCheck.checkNotNull(newValue, "The text groups array must not be null");
    TLinCheck.checkEqual(TEXT_GROUP_COUNT, newValue.length, "The length of the text groups array must be 100");
    // Content comparison means that passing an equal array with a different identity neither
    // replaces the stored array nor fires an event.
    if (!Arrays.equals(displayTextGroups, newValue)) {
      boolean[] old = displayTextGroups;
      displayTextGroups = newValue;
      fPropertyChangeSupport.firePropertyChange("Display text groups", old, displayTextGroups);
    }
  }

  /**
   * Returns true if abbreviated text should be used.
   *
   * @return true if abbreviated text should be displayed, false if text in full should be displayed.
   */
  public boolean isUseAbbreviations() {
    return useAbbreviations;
  }

  /**
   * Sets if abbreviated text should be used.
   *
   * @param aUseAbbreviations true if abbreviated text should be displayed,
   *                          false if text in full should be displayed
   */
  public void setUseAbbreviations(boolean aUseAbbreviations) {
    if (this.useAbbreviations != aUseAbbreviations) {
      boolean oldValue = this.useAbbreviations;
      this.useAbbreviations = aUseAbbreviations;
      fPropertyChangeSupport.firePropertyChange("Use abbreviations", oldValue, useAbbreviations);
    }
  }

  /**
   * Returns true if the language should be the national language, rather than the English text.
   *
   * @return true if the language should be the national language, false if the English text should be used.
   */
  public boolean isUseNationalLanguage() {
    return useNationalLanguage;
  }

  /**
   * Sets if the language should be the national language, rather than the English text.
   *
   * @param aUseNationalLanguage true if the language should be the national language, rather than the English text.
   */
  public void setUseNationalLanguage(boolean aUseNationalLanguage) {
    if (this.useNationalLanguage != aUseNationalLanguage) {
      boolean oldValue = this.useNationalLanguage;
      this.useNationalLanguage = aUseNationalLanguage;
      // This event uses the camel-case name, unlike the spaced names used by most other setters.
      fPropertyChangeSupport.firePropertyChange("useNationalLanguage", oldValue, useNationalLanguage);
    }
  }

  /**
   * Returns the safety depth.
   *
   * @return the safety depth
   */
  public double getSafetyDepth() {
    return safetyDepth;
  }

  /**
   * Sets the safety depth.
   *
   * @param aSafetyDepth the safety depth.
   */
  public void setSafetyDepth(double aSafetyDepth) {
    // A NaN value never compares equal to itself, so setting NaN again passes this guard each
    // time.
    if (this.safetyDepth != aSafetyDepth) {
      double oldValue = this.safetyDepth;
      this.safetyDepth = aSafetyDepth;
      fPropertyChangeSupport.firePropertyChange("Safety depth",
                                                oldValue,
                                                safetyDepth);
    }
  }

  public double getShallowContour() {
    return shallowContour;
  }

  public void setShallowContour(double aContour) {
    if (this.shallowContour != aContour) {
      double oldValue = this.shallowContour;
      this.shallowContour = aContour;
      fPropertyChangeSupport.firePropertyChange("Shallow contour",
                                                oldValue,
                                                shallowContour);
    }
  }

  public double getSafetyContour() {
    return safetyContour;
  }

  public void setSafetyContour(double safetyContour) {
    if (this.safetyContour != safetyContour) {
      double oldValue = this.safetyContour;
      this.safetyContour = safetyContour;
      fPropertyChangeSupport.firePropertyChange("Safety contour",
                                                oldValue,
                                                this.safetyContour);
    }
  }

  public double getDeepContour() {
    return deepContour;
  }

  public void setDeepContour(double deepContour) {
    if (this.deepContour != deepContour) {
      double oldValue = this.deepContour;
      this.deepContour = deepContour;
      fPropertyChangeSupport.firePropertyChange("Deep contour",
                                                oldValue,
                                                this.deepContour);
    }
  }

  public boolean isUseTwoShades() {
    return useTwoShades;
  }

  public void setUseTwoShades(boolean useTwoShades) {
    if (this.useTwoShades != useTwoShades) {
      boolean oldValue = this.useTwoShades;
      this.useTwoShades = useTwoShades;
      fPropertyChangeSupport.firePropertyChange("Two shades",
                                                oldValue,
                                                this.useTwoShades);
    }
  }

  public boolean isDisplayShallowPattern() {
    return displayShallowPattern;
  }

  public void setDisplayShallowPattern(boolean displayShallowPattern) {
    if (this.displayShallowPattern != displayShallowPattern) {
      boolean oldValue = this.displayShallowPattern;
      this.displayShallowPattern = displayShallowPattern;
      fPropertyChangeSupport.firePropertyChange("Shallow pattern",
                                                oldValue,
                                                this.displayShallowPattern);
    }
  }

  public boolean isDisplayIsolatedDangersInShallowWater() {
    return displayIsolatedDangersInShallowWater;
  }

  public void setDisplayIsolatedDangersInShallowWater(boolean displayIsolatedDangersInShallowWater) {
    if (this.displayIsolatedDangersInShallowWater != displayIsolatedDangersInShallowWater) {
      boolean oldValue = this.displayIsolatedDangersInShallowWater;
      this.displayIsolatedDangersInShallowWater = displayIsolatedDangersInShallowWater;
      fPropertyChangeSupport.firePropertyChange("Show isolated dangers in shallow water",
                                                oldValue,
                                                this.displayIsolatedDangersInShallowWater);
    }
  }

  /**
   * Returns true if the chart bounds should be displayed, false otherwise.
   *
   * @return whether or not chart bounds should be painted
   */
  public boolean isDisplayChartBoundaries() {
    return displayChartBoundaries;
  }

  /**
   * Sets whether or not chart bounds should be painted.
   *
   * @param displayChartBoundaries true if the chart bounds should be displayed, false otherwise.
   */
  public void setDisplayChartBoundaries(boolean displayChartBoundaries) {
    if (this.displayChartBoundaries != displayChartBoundaries) {
      boolean oldValue = this.displayChartBoundaries;
      this.displayChartBoundaries = displayChartBoundaries;
      fPropertyChangeSupport.firePropertyChange("Paint chart boundaries",
                                                oldValue,
                                                this.displayChartBoundaries);
    }
  }

  /**
   * Returns true if overscale indication rectangles should be displayed.
   *
   * @return whether or not the overscale indication rectangles should be displayed.
   */
  public boolean isDisplayOverscaleIndication() {
    return displayOverscaleIndication;
  }

  /**
   * Sets whether or not overscale indication rectangles should be displayed.
   *
   * @param displayOverscaleIndication true if the overscale indication rectangles should be displayed.
   */
  public void setDisplayOverscaleIndication(boolean displayOverscaleIndication) {
    if (this.displayOverscaleIndication != displayOverscaleIndication) {
      boolean oldValue = this.displayOverscaleIndication;
      this.displayOverscaleIndication = displayOverscaleIndication;
      fPropertyChangeSupport.firePropertyChange("Paint overscale indication",
                                                oldValue,
                                                this.displayOverscaleIndication);
    }
  }

  /**
   * Returns true if underscale indication rectangles should be displayed.
   *
   * @return whether or not the underscale indication rectangles should be displayed.
   */
  public boolean isDisplayUnderscaleIndication() {
    return displayUnderscaleIndication;
  }

  /**
   * Sets whether or not underscale indication rectangles should be displayed.
   *
   * @param displayUnderscaleIndication true if the underscale indication rectangles should be displayed.
   */
  public void setDisplayUnderscaleIndication(boolean displayUnderscaleIndication) {
    if (this.displayUnderscaleIndication != displayUnderscaleIndication) {
      boolean oldValue = this.displayUnderscaleIndication;
      this.displayUnderscaleIndication = displayUnderscaleIndication;
      fPropertyChangeSupport.firePropertyChange("Paint underscale indication",
                                                oldValue,
                                                this.displayUnderscaleIndication);
    }
  }

  /**
   * Returns the scale ranges, as internal scales derived from the scale denominators.
   *
   * @return the ranges of scales within which to display features.
   */
  public double[] getScaleRanges() {
    return toScaleRanges(scaleDenominators);
  }

  /**
   * Sets the scale ranges, as internal scales; they are stored as scale denominators.
   *
   * @param newValue the ranges of scales within which to display features; must contain 10 entries.
   */
  public void setScaleRanges(double[] newValue) {
    // The ranges are stored only as int denominators. A value set here can read back slightly
    // different after the int truncation in toScaleDenominators.
    TLinCheck.checkNotNull(newValue, "The scale ranges array must not be null");
    TLinCheck.checkEqual(SCALE_RANGE_COUNT, newValue.length, "The length of the scale ranges array must be 10");
    // Comparison is exact on doubles, so a round-tripped value that differs in its last bits still
    // counts as a change.
    if (!Arrays.equals(newValue, getScaleRanges())) {
      double[] oldValue = getScaleRanges();
      // The delegated setter fires its own "scaleDenominators" event. The "scaleRanges" event
      // below follows it, so listeners can receive two events for one call.
      setScaleDenominators(toScaleDenominators(newValue));
      fPropertyChangeSupport.firePropertyChange("scaleRanges", oldValue, newValue);
    }
  }

  /**
   * Returns the denominators of the scales to use in the range display.
   *
   * @return the denominators of the scales to use in the range display.
   */
  public int[] getScaleDenominators() {
    // Returns the stored array itself. Writes to it bypass the length check and fire no event.
    return scaleDenominators;
  }

  /**
   * Sets the denominators of the scales to use in the range display.
   *
   * @param newValue the new scaleDenominators; must contain 10 entries.
   */
  public void setScaleDenominators(int[] newValue) {
    // The array must be non-null and hold exactly SCALE_RANGE_COUNT (10) entries. It is kept by
    // reference.
    TLinCheck.checkNotNull(newValue, "The scale denominators array must not be null");
    TLinCheck.checkEqual(SCALE_RANGE_COUNT, newValue.length, "The length of the scale denominators array must be 10");
    if (!Arrays.equals(scaleDenominators, newValue)) {
      int[] oldValue = scaleDenominators;
      scaleDenominators = newValue;
      fPropertyChangeSupport.firePropertyChange("scaleDenominators", oldValue, scaleDenominators);
    }
  }

  /**
   * Each internal scale becomes a map scale, and the reciprocal of that is cut to an int. For
   * example, a map scale of 0.00002 gives 1 / 0.00002 = 50000. Truncation drops any fraction.
   */
  private int[] toScaleDenominators(double[] internalScales) {
    int[] scaleDenominators = new int[internalScales.length];
    for (int i = 0; i < internalScales.length; i++) {
      scaleDenominators[i] = (int) (1.0 / com.luciad.internal.samples.common.MapScaleConverter.internalScale2MapScale(internalScales[i], -1, null));
    }
    return scaleDenominators;
  }

  /**
   * Each denominator is turned into the map scale 1 / denominator before conversion, so 50000
   * becomes 0.00002. A zero denominator gives infinity as the map scale.
   */
  private double[] toScaleRanges(int[] mapScaleDenominators) {
    double[] scaleRanges = new double[mapScaleDenominators.length];
    for (int i = 0; i < mapScaleDenominators.length; i++) {
      scaleRanges[i] = com.luciad.internal.samples.common.MapScaleConverter.mapScale2InternalScale(1.0 / mapScaleDenominators[i], -1, null);
    }
    return scaleRanges;
  }

  /**
   * Returns the color to use in the underscale indication rectangle.
   *
   * @return the color to use in the underscale indication rectangle.
   */
  public Color getUnderscaleIndicationColor() {
    return underscaleIndicationColor;
  }

  /**
   * Sets the color to use in the underscale indication rectangle.
   *
   * @param newValue the color to use in the underscale indication rectangle.
   */
  public void setUnderscaleIndicationColor(Color newValue) {
    // This is a reference comparison. An equal Color that is a different object is stored, but
    // PropertyChangeSupport suppresses the event because the values are equal.
    if (underscaleIndicationColor != newValue) {
      Color oldValue = underscaleIndicationColor;
      underscaleIndicationColor = newValue;
      fPropertyChangeSupport.firePropertyChange("Underscale indication color", oldValue, underscaleIndicationColor);
    }
  }

  /**
   * Returns true if objects outside the view should be displayed.
   *
   * @return whether or not objects outside the view should be displayed.
   */
  public boolean isDisplayObjectsOutsideView() {
    return displayObjectsOutsideView;
  }

  /**
   * Sets whether or not objects outside the view should be displayed.
   *
   * @param displayObjectsOutsideView true if objects outside the view should be displayed
   */
  public void setDisplayObjectsOutsideView(boolean displayObjectsOutsideView) {
    if (this.displayObjectsOutsideView != displayObjectsOutsideView) {
      boolean oldValue = this.displayObjectsOutsideView;
      this.displayObjectsOutsideView = displayObjectsOutsideView;
      fPropertyChangeSupport.firePropertyChange("Display objects outside view",
                                                oldValue,
                                                this.displayObjectsOutsideView);
    }
  }

  /**
   * Returns whether object class selection is enabled.
   *
   * @return whether object class selection is enabled.
   */
  public boolean isObjectClassSelectionEnabled() {
    return objectClassSelectionEnabled;
  }


  /**
   * Sets whether object class selection is enabled.
   *
   * @param b whether object class selection is enabled.
   */
  public void setObjectClassSelectionEnabled(boolean b) {
    // Unlike the other setters, this has no guard. It relies on PropertyChangeSupport dropping
    // events whose old and new booleans are equal.
    boolean oldValue = objectClassSelectionEnabled;
    objectClassSelectionEnabled = b;
    fPropertyChangeSupport.firePropertyChange("objectClassSelectionEnabled", oldValue, objectClassSelectionEnabled);

  }

  /**
   * Returns the object classes that should be considered for display.
   *
   * @return the object classes that should be displayed, or null.
   */
  public int[] getObjectClasses() {
    // Returns the stored array, which may be null, without copying it.
    return objectClasses;
  }

  /**
   * Sets the object classes that should be considered for display.
   *
   * @param newValue the object classes to be displayed, or null.
   */
  public void setObjectClasses(int[] newValue) {
    // Arrays.equals treats two nulls as equal and a null and a non-null array as different. A null
    // value is allowed here.
    if (!Arrays.equals(objectClasses, newValue)) {
      int[] old = objectClasses;
      objectClasses = newValue;
      fPropertyChangeSupport.firePropertyChange("objectClasses", old, objectClasses);
    }
  }

  /**
   * Sets whether land areas should be displayed or not.
   *
   * @param newValue whether land areas should be displayed or not.
   */
  public void setDisplayLandAreas(boolean newValue) {
    if (this.displayLandAreas != newValue) {
      boolean oldValue = this.displayLandAreas;
      this.displayLandAreas = newValue;
      fPropertyChangeSupport.firePropertyChange("displayLandAreas", oldValue, this.displayLandAreas);
    }
  }

  /**
   * Returns if land areas should be displayed or not.
   *
   * @return if land areas should be displayed or not.
   */
  public boolean isDisplayLandAreas() {
    return this.displayLandAreas;
  }

  /**
   * Sets the date filter to this date.
   *
   * @param newValue filter date, or null.
   */
  public void setDateFilterValue(Date newValue) {
    // This is a reference comparison, like the color setter. A distinct but equal Date replaces
    // the field without a delivered event.
    if (dateFilterValue != newValue) {
      Date oldValue = dateFilterValue;
      dateFilterValue = newValue;
      fPropertyChangeSupport.firePropertyChange("dateFilterValue", oldValue, dateFilterValue);
    }
  }

  /**
   * Returns the own ship's beam (width), in meters.
   */
  public double getBeam() {
    return beam;
  }

  /**
   * Sets the own ship's beam (width), in meters.
   */
  public void setBeam(double aBeam) {
    double oldValue = beam;
    beam = aBeam;
    fPropertyChangeSupport.firePropertyChange("beam", oldValue, beam);
  }

  /**
   * Returns the own ship's air draft (height above the waterline), in meters.
   */
  public double getAirDraft() {
    return airDraft;
  }

  /**
   * Sets the own ship's air draft (height above the waterline), in meters.
   */
  public void setAirDraft(double aAirDraft) {
    double oldValue = airDraft;
    airDraft = aAirDraft;
    fPropertyChangeSupport.firePropertyChange("airDraft", oldValue, airDraft);
  }

  /**
   * Returns the date filter.
   *
   * @return date filter, or null.
   */
  public Date getDateFilterValue() {
    return dateFilterValue;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }

  // ILcdDataObject and ILcdCloneable implementations

  @Override
  public TLcdDataType getDataType() {
    // Looks the type up through getDataModel, while the property constants use DATA_MODEL
    // directly.
    return TLcdS52DataTypes.getDataModel().getDeclaredType("DisplaySettingsType");
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    // Dispatch is by property name only, so a property from another type with a matching name is
    // accepted.
    return getValue(aProperty.getName());
  }

  public Object getValue(String propertyName) {
    if (COLOR_SCHEME_PROPERTY.getName().equals(propertyName)) {
      return TLcdS52DataTypes.getColorScheme(this);
    } else if (POINT_SYMBOL_TYPE_PROPERTY.getName().equals(propertyName)) {
      return TLcdS52DataTypes.getPointSymbol(this);
    } else if (AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY.getName().equals(propertyName)) {
      return TLcdS52DataTypes.getAreaBoundarySymbol(this);
    } else if (DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_PROPERTY.getName().equals(propertyName)) {
      return isDisplayFullLengthLightSectorLines();
    } else if (DISPLAY_CATEGORY_PROPERTY.getName().equals(propertyName)) {
      return TLcdS52DataTypes.getDisplayCategory(this);
    } else if (DISPLAY_SOUNDINGS_PROPERTY.getName().equals(propertyName)) {
      return isDisplaySoundings();
    } else if (DISPLAY_LAND_AREAS_PROPERTY.getName().equals(propertyName)) {
      return isDisplayLandAreas();
    } else if (DISPLAY_METADATA_PROPERTY.getName().equals(propertyName)) {
      return isDisplayMetaData();
    } else if (OBJECT_CLASS_SELECTION_ENABLED_PROPERTY.getName().equals(propertyName)) {
      return isObjectClassSelectionEnabled();
    } else if (OBJECT_CLASSES_PROPERTY.getName().equals(propertyName)) {
      // A null objectClasses array comes back as an empty list, never as null, so hasValue is true
      // for this property even when no classes are set.
      int[] objectClasses = getObjectClasses();
      List<Integer> list = new ArrayList<>();
      if (objectClasses != null) {
        for (int objectClass : objectClasses) {
          list.add(objectClass);
        }
      }
      return list;
    } else if (DISPLAY_TEXT_PROPERTY.getName().equals(propertyName)) {
      return isDisplayText();
    } else if (DISPLAY_TEXT_GROUPS_PROPERTY.getName().equals(propertyName)) {
      return TLcdS52DataTypes.getDisplayTextGroups(this);
    } else if (USE_ABBREVIATIONS_PROPERTY.getName().equals(propertyName)) {
      return isUseAbbreviations();
    } else if (USE_NATIONAL_LANGUAGE_PROPERTY.getName().equals(propertyName)) {
      return isUseNationalLanguage();
    } else if (SAFETY_DEPTH_PROPERTY.getName().equals(propertyName)) {
      return getSafetyDepth();
    } else if (SHALLOW_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      return getShallowContour();
    } else if (SAFETY_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      return getSafetyContour();
    } else if (DEEP_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      return getDeepContour();
    } else if (USE_TWO_SHADES_PROPERTY.getName().equals(propertyName)) {
      return isUseTwoShades();
    } else if (DISPLAY_SHALLOW_PATTERN_PROPERTY.getName().equals(propertyName)) {
      return isDisplayShallowPattern();
    } else if (DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_PROPERTY.getName().equals(propertyName)) {
      return isDisplayIsolatedDangersInShallowWater();
    } else if (DISPLAY_CHART_BOUNDARIES_PROPERTY.getName().equals(propertyName)) {
      return isDisplayChartBoundaries();
    } else if (DISPLAY_OVERSCALE_INDICATION_PROPERTY.getName().equals(propertyName)) {
      return isDisplayOverscaleIndication();
    } else if (DISPLAY_UNDERSCALE_INDICATION_PROPERTY.getName().equals(propertyName)) {
      return isDisplayUnderscaleIndication();
    } else if (UNDERSCALE_INDICATION_COLOR_PROPERTY.getName().equals(propertyName)) {
      return getUnderscaleIndicationColor();
    } else if (DISPLAY_OBJECTS_OUTSIDE_VIEW_PROPERTY.getName().equals(propertyName)) {
      return isDisplayObjectsOutsideView();
    } else if (SCALE_DENOMINATORS_PROPERTY.getName().equals(propertyName)) {
      // The boxed copy lets callers change the list without touching the stored denominators.
      int[] scaleDenominators = getScaleDenominators();
      List<Integer> arrayList = new ArrayList<>();
      for (int denom : scaleDenominators) {
        arrayList.add(denom);
      }
      return arrayList;
    } else if (DATE_FILTER_VALUE_PROPERTY.getName().equals(propertyName)) {
      return getDateFilterValue();
    } else {
      // Any name not declared on DisplaySettingsType is rejected rather than returning null.
      throw new IllegalArgumentException("Unknown property: " + propertyName); //NON-NLS
    }
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    setValue(aProperty.getName(), aValue);
  }

  /**
   * Values are cast without checks. A wrong type raises ClassCastException, and a null where a
   * Boolean or Double is expected raises NullPointerException on unboxing.
   */
  public void setValue(String propertyName, Object aValue) {
    if (COLOR_SCHEME_PROPERTY.getName().equals(propertyName)) {
      setColorType(TLcdS52DataTypes.getColorType((ELcdS52ColorScheme) aValue));
    } else if (POINT_SYMBOL_TYPE_PROPERTY.getName().equals(propertyName)) {
      setPointSymbolType(TLcdS52DataTypes.getPointSymbolType((ELcdS52PointSymbol) aValue));
    } else if (AREA_BOUNDARY_SYMBOL_TYPE_PROPERTY.getName().equals(propertyName)) {
      setAreaBoundarySymbolType(TLcdS52DataTypes.getAreaBoundarySymbolType((ELcdS52AreaBoundarySymbol) aValue));
    } else if (DISPLAY_FULL_LENGTH_LIGHT_SECTOR_LINES_PROPERTY.getName().equals(propertyName)) {
      setDisplayFullLengthLightSectorLines((Boolean) aValue);
    } else if (DISPLAY_CATEGORY_PROPERTY.getName().equals(propertyName)) {
      setDisplayCategory(TLcdS52DataTypes.getDisplayCategory((ELcdS52DisplayCategory) aValue));
    } else if (DISPLAY_SOUNDINGS_PROPERTY.getName().equals(propertyName)) {
      setDisplaySoundings((Boolean) aValue);
    } else if (DISPLAY_LAND_AREAS_PROPERTY.getName().equals(propertyName)) {
      setDisplayLandAreas((Boolean) aValue);
    } else if (DISPLAY_METADATA_PROPERTY.getName().equals(propertyName)) {
      setDisplayMetaData((Boolean) aValue);
    } else if (OBJECT_CLASS_SELECTION_ENABLED_PROPERTY.getName().equals(propertyName)) {
      setObjectClassSelectionEnabled((Boolean) aValue);
    } else if (OBJECT_CLASSES_PROPERTY.getName().equals(propertyName)) {
      // An empty list is stored as null, so an empty list read back from getValue returns to the
      // same null state.
      setObjectClasses(toIntArray((List<Integer>) aValue, true));
    } else if (DISPLAY_TEXT_PROPERTY.getName().equals(propertyName)) {
      setDisplayText((Boolean) aValue);
    } else if (DISPLAY_TEXT_GROUPS_PROPERTY.getName().equals(propertyName)) {
      setDisplayTextGroups(TLcdS52DataTypes.toDisplayTextGroups((List<Integer>) aValue));
    } else if (USE_ABBREVIATIONS_PROPERTY.getName().equals(propertyName)) {
      setUseAbbreviations((Boolean) aValue);
    } else if (USE_NATIONAL_LANGUAGE_PROPERTY.getName().equals(propertyName)) {
      setUseNationalLanguage((Boolean) aValue);
    } else if (SAFETY_DEPTH_PROPERTY.getName().equals(propertyName)) {
      setSafetyDepth((Double) aValue);
    } else if (SHALLOW_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      setShallowContour((Double) aValue);
    } else if (SAFETY_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      setSafetyContour((Double) aValue);
    } else if (DEEP_CONTOUR_PROPERTY.getName().equals(propertyName)) {
      setDeepContour((Double) aValue);
    } else if (USE_TWO_SHADES_PROPERTY.getName().equals(propertyName)) {
      setUseTwoShades((Boolean) aValue);
    } else if (DISPLAY_SHALLOW_PATTERN_PROPERTY.getName().equals(propertyName)) {
      setDisplayShallowPattern((Boolean) aValue);
    } else if (DISPLAY_ISOLATED_DANGERS_IN_SHALLOW_WATER_PROPERTY.getName().equals(propertyName)) {
      setDisplayIsolatedDangersInShallowWater((Boolean) aValue);
    } else if (DISPLAY_CHART_BOUNDARIES_PROPERTY.getName().equals(propertyName)) {
      setDisplayChartBoundaries((Boolean) aValue);
    } else if (DISPLAY_OVERSCALE_INDICATION_PROPERTY.getName().equals(propertyName)) {
      setDisplayOverscaleIndication((Boolean) aValue);
    } else if (DISPLAY_UNDERSCALE_INDICATION_PROPERTY.getName().equals(propertyName)) {
      setDisplayUnderscaleIndication((Boolean) aValue);
    } else if (UNDERSCALE_INDICATION_COLOR_PROPERTY.getName().equals(propertyName)) {
      setUnderscaleIndicationColor((Color) aValue);
    } else if (DISPLAY_OBJECTS_OUTSIDE_VIEW_PROPERTY.getName().equals(propertyName)) {
      setDisplayObjectsOutsideView((Boolean) aValue);
    } else if (SCALE_DENOMINATORS_PROPERTY.getName().equals(propertyName)) {
      // An empty list here gives a zero-length array, so the length check in setScaleDenominators
      // rejects it.
      setScaleDenominators(toIntArray((List<Integer>) aValue, false));
    } else if (DATE_FILTER_VALUE_PROPERTY.getName().equals(propertyName)) {
      setDateFilterValue((Date) aValue);
    } else {
      // Unknown names fail the same way as in getValue.
      throw new IllegalArgumentException("Unknown property: " + propertyName); //NON-NLS
    }
  }

  /**
   * This calls getValue, so an unknown property throws instead of returning false.
   */
  public boolean hasValue(TLcdDataProperty aProperty) {
    return getValue(aProperty) != null;
  }

  public boolean hasValue(String propertyName) {
    return getValue(propertyName) != null;
  }

  @Override
  public TLcdS52DisplaySettings clone() {
    // The copy shares the Color and Date references, which setAll does not clone.
    return new TLcdS52DisplaySettings(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    TLcdS52DisplaySettings that = (TLcdS52DisplaySettings) o;

    if (areaBoundarySymbolType != that.areaBoundarySymbolType) {
      return false;
    }
    if (colorType != that.colorType) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, which keeps equals
    // consistent with the doubleToLongBits hashing below.
    if (Double.compare(that.deepContour, deepContour) != 0) {
      return false;
    }
    if (displayCategory != that.displayCategory) {
      return false;
    }
    if (displayChartBoundaries != that.displayChartBoundaries) {
      return false;
    }
    if (displayFullLengthLightSectorLines != that.displayFullLengthLightSectorLines) {
      return false;
    }
    if (displayIsolatedDangersInShallowWater != that.displayIsolatedDangersInShallowWater) {
      return false;
    }
    if (displayMetaData != that.displayMetaData) {
      return false;
    }
    if (displayLandAreas != that.displayLandAreas) {
      return false;
    }
    if (displayObjectsOutsideView != that.displayObjectsOutsideView) {
      return false;
    }
    if (displayOverscaleIndication != that.displayOverscaleIndication) {
      return false;
    }
    if (displayShallowPattern != that.displayShallowPattern) {
      return false;
    }
    if (displaySoundings != that.displaySoundings) {
      return false;
    }
    if (displayText != that.displayText) {
      return false;
    }
    if (displayUnderscaleIndication != that.displayUnderscaleIndication) {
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
    if (!Arrays.equals(displayTextGroups, that.displayTextGroups)) {
      return false;
    }
    if (!Arrays.equals(scaleDenominators, that.scaleDenominators)) {
      return false;
    }
    // The Color and Date fields may be null, so null is compared explicitly.
    if (underscaleIndicationColor != null ? !underscaleIndicationColor.equals(that.underscaleIndicationColor) : that.underscaleIndicationColor != null) {
      return false;
    }
    if (dateFilterValue != null ? !dateFilterValue.equals(that.dateFilterValue) : that.dateFilterValue != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination. The double fields are folded as the high and low 32 bits
    // XORed together, as Double.hashCode does.
    int result;
    long temp;
    result = colorType;
    result = 31 * result + pointSymbolType;
    result = 31 * result + areaBoundarySymbolType;
    result = 31 * result + (displayFullLengthLightSectorLines ? 1 : 0);
    result = 31 * result + displayCategory;
    result = 31 * result + (objectClasses != null ? Arrays.hashCode(objectClasses) : 0);
    result = 31 * result + (displaySoundings ? 1 : 0);
    result = 31 * result + (displayMetaData ? 1 : 0);
    result = 31 * result + (displayLandAreas ? 1 : 0);
    result = 31 * result + (displayText ? 1 : 0);
    result = 31 * result + (objectClassSelectionEnabled ? 1 : 0);
    result = 31 * result + (displayTextGroups != null ? Arrays.hashCode(displayTextGroups) : 0);
    result = 31 * result + (useAbbreviations ? 1 : 0);
    result = 31 * result + (useNationalLanguage ? 1 : 0);
    temp = Double.doubleToLongBits(safetyDepth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(shallowContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(safetyContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(deepContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (useTwoShades ? 1 : 0);
    result = 31 * result + (displayShallowPattern ? 1 : 0);
    result = 31 * result + (displayIsolatedDangersInShallowWater ? 1 : 0);
    result = 31 * result + (displayChartBoundaries ? 1 : 0);
    result = 31 * result + (displayOverscaleIndication ? 1 : 0);
    result = 31 * result + (displayUnderscaleIndication ? 1 : 0);
    result = 31 * result + (underscaleIndicationColor != null ? underscaleIndicationColor.hashCode() : 0);
    result = 31 * result + (displayObjectsOutsideView ? 1 : 0);
    result = 31 * result + (scaleDenominators != null ? Arrays.hashCode(scaleDenominators) : 0);
    return result;
  }

  /**
   * Converts a list of boxed integers to an int array. With returnNullForEmptyList set, an empty
   * list gives null rather than a zero-length array. A null element fails when it is unboxed, and
   * a null list fails on size().
   */
  private static int[] toIntArray(List<Integer> integerList, boolean returnNullForEmptyList) {
    if (returnNullForEmptyList && integerList.size() == 0) {
      return null;
    }
    int[] result = new int[integerList.size()];
    for (int i = 0; i < integerList.size(); i++) {
      Integer integer = integerList.get(i);
      result[i] = integer;
    }
    return result;
  }
}
