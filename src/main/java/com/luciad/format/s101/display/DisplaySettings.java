package com.luciad.format.s101.display;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdPropertyChangeSource;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Defines all properties of the S-101 display settings.
 */
public class DisplaySettings implements ILcdDataObject, ILcdCloneable, ILcdPropertyChangeSource {

  /**
   * Resolved once, when the class is initialized, from DisplaySettingsType in the display settings
   * data model; getValue and setValue dispatch on the names of these properties.
   */
  public static final TLcdDataProperty PROP_COLOR_PALETTE = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("colorPalette");
  public static final TLcdDataProperty PROP_SIMPLIFIED_SYMBOLS = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("simplifiedSymbols");
  public static final TLcdDataProperty PROP_PLAIN_BOUNDARIES = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("plainBoundaries");
  public static final TLcdDataProperty PROP_FULL_LIGHT_LINES = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("fullLightLines");
  public static final TLcdDataProperty PROP_DISPLAY_MODE = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayMode");
  public static final TLcdDataProperty PROP_VIEWING_GROUP_LAYERS = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("viewingGroupLayers");
  public static final TLcdDataProperty PROP_RADAR_OVERLAY = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("radarOverlay");
  public static final TLcdDataProperty PROP_DISPLAY_PLANES = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayPlanes");
  public static final TLcdDataProperty PROP_IGNORE_SCALE_MINIMUM = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("ignoreScaleMinimum");
  public static final TLcdDataProperty PROP_LANGUAGE = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("language");
  public static final TLcdDataProperty PROP_SAFETY_DEPTH = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("safetyDepth");
  public static final TLcdDataProperty PROP_SHALLOW_CONTOUR = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("shallowContour");
  public static final TLcdDataProperty PROP_SAFETY_CONTOUR = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("safetyContour");
  public static final TLcdDataProperty PROP_DEEP_CONTOUR = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("deepContour");
  public static final TLcdDataProperty PROP_USE_TWO_SHADES = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("useTwoShades");
  public static final TLcdDataProperty PROP_SHALLOW_WATER_DANGERS = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("shallowWaterDangers");
  public static final TLcdDataProperty PROP_DISPLAY_OVERSCALE_INDICATION = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayOverscaleIndication");
  public static final TLcdDataProperty PROP_DISPLAY_UNDERSCALE_INDICATION = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("displayUnderscaleIndication");
  public static final TLcdDataProperty PROP_UNDERSCALE_INDICATION_COLOR = S101DisplaySettingsModel.dataModel.getDeclaredType("DisplaySettingsType").getProperty("underscaleIndicationColor");

  /**
   * These initializers define the configuration produced by the no-argument constructor.
   */
  private DisplayMode colorPalette = DisplayMode.DAY;
  private boolean simplifiedSymbols = false;
  private boolean plainBoundaries = true;
  private boolean fullLightLines = false;
  private DisplayMode2 displayMode = DisplayMode2.STANDARD;
  /**
   * Must stay declared after displayMode, since field initializers run in textual order; if moved
   * earlier, displayMode would still be null here and construction would fail. The default set
   * therefore holds exactly the categories of the STANDARD mode.
   */
  private Set<ViewingGroupLayer> viewingGroupLayers = new HashSet<>(displayMode.getIncludedCategories());
  private boolean radarOverlay = false;
  /**
   * values() returns a fresh array, so by default every display plane is active and no other
   * instance shares this array.
   */
  private DisplayPlane[] displayPlanes = DisplayPlane.values();
  private boolean ignoreScaleMinimum = false;
  private String language = "eng";
  private double safetyDepth = 30;
  /**
   * The setters enforce no order among the shallow, safety and deep contours or the safety depth;
   * any double is accepted.
   */
  private double shallowContour = 2;
  private double safetyContour = 30;
  private double deepContour = 30;
  private boolean useTwoShades = true;
  private boolean displayIsolatedDangersInShallowWater = true;
  private boolean displayOverscaleIndication = true;
  private boolean displayUnderscaleIndication = true;
  private Color underscaleIndicationColor = Color.RED;
  /**
   * One support per instance, with this object as the event source; copying never transfers its
   * listeners.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * @param aDisplaySettings the DisplaySettings instance from which to copy.
   */
  public DisplaySettings(DisplaySettings aDisplaySettings) {
    // The event fired by copyFrom reaches no one here, because a new instance has no listeners
    // yet. A null argument throws NullPointerException.
    copyFrom(aDisplaySettings);
  }

  /**
   * Creates a new DisplaySettings instance that represents the default configuration of the S-101 display settings.
   */
  public DisplaySettings() {
  }

  /**
   * Copies the state of the given display settings to this display settings instance.
   * @param aDisplaySettings the display settings instance from which to copy.
   */
  public void copyFrom(DisplaySettings aDisplaySettings) {
    this.colorPalette = aDisplaySettings.colorPalette;
    this.simplifiedSymbols = aDisplaySettings.simplifiedSymbols;
    this.plainBoundaries = aDisplaySettings.plainBoundaries;
    this.fullLightLines = aDisplaySettings.fullLightLines;
    this.displayMode = aDisplaySettings.displayMode;
    // Copied so that adding or removing layers on either instance leaves the other untouched.
    this.viewingGroupLayers = new HashSet<>(aDisplaySettings.viewingGroupLayers);
    this.radarOverlay = aDisplaySettings.radarOverlay;
    // The array reference is shared, not copied; writing into an element of it is seen by both
    // instances and fires no event.
    this.displayPlanes = aDisplaySettings.displayPlanes;
    this.ignoreScaleMinimum = aDisplaySettings.ignoreScaleMinimum;
    this.language = aDisplaySettings.language;
    this.safetyDepth = aDisplaySettings.safetyDepth;
    this.shallowContour = aDisplaySettings.shallowContour;
    this.safetyContour = aDisplaySettings.safetyContour;
    this.deepContour = aDisplaySettings.deepContour;
    this.useTwoShades = aDisplaySettings.useTwoShades;
    this.displayIsolatedDangersInShallowWater = aDisplaySettings.displayIsolatedDangersInShallowWater;
    this.displayOverscaleIndication = aDisplaySettings.displayOverscaleIndication;
    this.displayUnderscaleIndication = aDisplaySettings.displayUnderscaleIndication;
    this.underscaleIndicationColor = aDisplaySettings.underscaleIndicationColor;
    // An empty property name with null old and new values still reaches listeners, because
    // PropertyChangeSupport only drops events whose old and new values are non-null and equal.
    // Listeners get this single event for the whole copy, even if no field changed, and should
    // treat any property as possibly different.
    this.propertyChangeSupport.firePropertyChange("", null, null);
  }

  /**
   * Exposes the color palette.
   * @return the color palette.
   */
  public DisplayMode getColorPalette() {
    return this.colorPalette;
  }

  /**
   * Sets the color palette.
   * @param aColorPalette the new color palette
   */
  public void setColorPalette(DisplayMode aColorPalette) {
    // Enum values compare by identity; null is accepted and stored.
    if (this.colorPalette != aColorPalette) {
      DisplayMode oldColorPalette = this.colorPalette;
      this.colorPalette = aColorPalette;
      this.propertyChangeSupport.firePropertyChange("colorPalette", oldColorPalette, this.colorPalette);
    }
  }

  /**
   * Indicates whether simplified symbols should be displayed or not.
   * @return true if simplified symbols should be displayed, false otherwise.
   */
  public boolean isSimplifiedSymbols() {
    return this.simplifiedSymbols;
  }

  /**
   * Sets whether simplified symbols should be displayed or not.
   * @param aSimplifiedSymbols {@code true} if simplified symbols should be displayed, {@code false} otherwise.
   */
  public void setSimplifiedSymbols(boolean aSimplifiedSymbols) {
    if (this.simplifiedSymbols != aSimplifiedSymbols) {
      boolean oldSimplifiedSymbols = this.simplifiedSymbols;
      this.simplifiedSymbols = aSimplifiedSymbols;
      this.propertyChangeSupport.firePropertyChange("simplifiedSymbols", oldSimplifiedSymbols, this.simplifiedSymbols);
    }
  }

  /**
   * Indicates whether plain boundaries should be displayed or not.
   * @return {@code true} if plain boundaries should be displayed, {@code false} otherwise.
   */
  public boolean isPlainBoundaries() {
    return this.plainBoundaries;
  }

  /**
   * Sets whether plain boundaries should be displayed or not.
   * @param aPlainBoundaries {@code true} if plain boundaries should be displayed, {@code false} otherwise.
   */
  public void setPlainBoundaries(boolean aPlainBoundaries) {
    if (this.plainBoundaries != aPlainBoundaries) {
      boolean oldPlainBoundaries = this.plainBoundaries;
      this.plainBoundaries = aPlainBoundaries;
      this.propertyChangeSupport.firePropertyChange("plainBoundaries", oldPlainBoundaries, this.plainBoundaries);
    }
  }

  /**
   * Indicates whether the full length of lights should be displayed or not.
   * @return {@code true} if the full length of lights should be displayed, {@code false} otherwise.
   */
  public boolean isFullLightLines() {
    return this.fullLightLines;
  }

  /**
   * Sets whether the full length of lights should be displayed or not.
   * @param aFullLightLines {@code true} if the full length of lights should be displayed, {@code false} otherwise.
   */
  public void setFullLightLines(boolean aFullLightLines) {
    if (this.fullLightLines != aFullLightLines) {
      boolean oldFullLightLines = this.fullLightLines;
      this.fullLightLines = aFullLightLines;
      this.propertyChangeSupport.firePropertyChange("fullLightLines", oldFullLightLines, this.fullLightLines);
    }
  }

  /**
   * Exposes the preset display mode used to select the display categories.
   * @return the display mode.
   */
  public DisplayMode2 getDisplayMode() {
    return this.displayMode;
  }

  /**
   * Sets the preset display mode for the selection of the display categories.
   * @param aDisplayMode the new display mode
   */
  public void setDisplayMode(DisplayMode2 aDisplayMode) {
    // A null mode is stored and announced, but the viewing group layers stay as they are.
    if (this.displayMode != aDisplayMode) {
      DisplayMode2 oldDisplayMode = this.displayMode;
      this.displayMode = aDisplayMode;
      this.propertyChangeSupport.firePropertyChange("displayMode", oldDisplayMode, this.displayMode);
      // Runs after the displayMode event, so listeners see that event first and then, only if the
      // set differs, a separate viewingGroupLayers event. Any custom selection of layers is
      // replaced by the new mode's categories.
      updateViewingGroupLayers();
    }
  }

  /**
   * Exposes the viewing group layers that specify which viewing group layers should be displayed.
   * @return the viewing group layers.
   */
  public Set<ViewingGroupLayer> getViewingGroupLayers() {
    // A live read-only view: callers see later changes but must go through the setters to modify
    // the set, which keeps change events firing.
    return Collections.unmodifiableSet(this.viewingGroupLayers);
  }

  /**
   * Sets the viewing group layers that specify which viewing group layers should be displayed.
   * @param aViewingGroupLayers a set where each value represents a viewing group layer to be displayed.
   */
  public void setViewingGroupLayers(Set<ViewingGroupLayer> aViewingGroupLayers) {
    // Set equality ignores order and implementation, so a set with the same layers fires nothing.
    // The argument is copied, so later changes to the caller's set do not reach this object; a
    // null argument throws NullPointerException at that copy.
    if (!Objects.equals(this.viewingGroupLayers, aViewingGroupLayers)) {
      // Taken before the field is replaced, so the event's old value is an immutable copy that
      // later edits cannot change.
      Set oldViewingGroupLayers = Set.copyOf(this.viewingGroupLayers);
      this.viewingGroupLayers = new HashSet<>(aViewingGroupLayers);
      // The new value is a read-only view of the stored set: listeners cannot modify it, but it
      // reflects any later additions or removals.
      this.propertyChangeSupport.firePropertyChange("viewingGroupLayers", oldViewingGroupLayers, getViewingGroupLayers());
    }
  }

  /**
   * Adds a viewing group layer.
   * @param aViewingGroupLayer a viewing group layer enum that represents a viewing group layer to be displayed.
   */
  public void addViewingGroupLayer(ViewingGroupLayer aViewingGroupLayer) {
    // The snapshot must precede the add, because the set is changed in place; it is built even
    // when the layer is already present and no event follows.
    Set snapshot = Set.copyOf(viewingGroupLayers);
    if (this.viewingGroupLayers.add(aViewingGroupLayer)) {
      this.propertyChangeSupport.firePropertyChange("viewingGroupLayers", snapshot, getViewingGroupLayers());
    }
  }

  /**
   * Removes a viewing group layer.
   * @param aViewingGroupLayer a viewing group layer enum that represents a category to be hidden.
   */
  public void removeViewingGroupLayer(ViewingGroupLayer aViewingGroupLayer) {
    // Snapshot first, for the same reason as in addViewingGroupLayer: remove changes the set in
    // place.
    Set snapshot = Set.copyOf(viewingGroupLayers);
    if (this.viewingGroupLayers.remove(aViewingGroupLayer)) {
      this.propertyChangeSupport.firePropertyChange("viewingGroupLayers", snapshot, getViewingGroupLayers());
    }
  }

  /**
   * Update the viewing group layers to the display mode.
   */
  public void updateViewingGroupLayers() {
    if (this.displayMode != null) {
      setViewingGroupLayers(this.displayMode.getIncludedCategories());
    }
  }

  /**
   * Indicates whether radar-format information should be overlaid.
   * @return {@code true} if radar-format information should be overlaid, {@code false} otherwise.
   */
  public boolean isRadarOverlay() {
    return this.radarOverlay;
  }

  /**
   * Sets whether radar-format information should be overlaid.
   * @param aRadarOverlay {@code true} if radar-format information should be overlaid, {@code false} otherwise.
   */
  public void setRadarOverlay(boolean aRadarOverlay) {
    if (this.radarOverlay != aRadarOverlay) {
      boolean oldRadarOverlay = this.radarOverlay;
      this.radarOverlay = aRadarOverlay;
      this.propertyChangeSupport.firePropertyChange("radarOverlay", oldRadarOverlay, this.radarOverlay);
    }
  }

  /**
   * Exposes the display planes that are activated.
   * @return the activated display planes.
   */
  public DisplayPlane[] getDisplayPlanes() {
    // Returns the stored array itself; writing into it changes these settings without a change
    // event.
    return this.displayPlanes;
  }

  /**
   * Sets the display planes to be displayed.
   * @param aDisplayPlanes an array where each value represents a display plane that is set on.
   */
  public void setDisplayPlanes(DisplayPlane[] aDisplayPlanes) {
    // Arrays.equals compares element by element, so the same planes in a different order count as
    // a change and fire an event.
    if (!Arrays.equals(this.displayPlanes, aDisplayPlanes)) {
      DisplayPlane[] oldDisplayPlanes = this.displayPlanes;
      // Stored by reference, so the caller's array becomes the internal state.
      this.displayPlanes = aDisplayPlanes;
      this.propertyChangeSupport.firePropertyChange("displayPlanes", oldDisplayPlanes, this.displayPlanes);
    }
  }

  /**
   * Indicates whether the scale minimum should be ignored.
   * @return {@code true} if the scale minimum should be ignored, {@code false} otherwise.
   */
  public boolean isIgnoreScaleMinimum() {
    return this.ignoreScaleMinimum;
  }

  /**
   * Sets whether the scale minimum should be ignored.
   * @param pIgnoreScaleMinimum {@code true} if the scale minimum should be ignored, {@code false} otherwise.
   */
  public void setIgnoreScaleMinimum(boolean pIgnoreScaleMinimum) {
    if (this.ignoreScaleMinimum != pIgnoreScaleMinimum) {
      boolean oldIgnoreScaleMinimum = this.ignoreScaleMinimum;
      this.ignoreScaleMinimum = pIgnoreScaleMinimum;
      this.propertyChangeSupport.firePropertyChange("ignoreScaleMinimum", oldIgnoreScaleMinimum, this.ignoreScaleMinimum);
    }
  }

  /**
   * Exposes the language code that is used.
   * @return the language code.
   */
  public String getLanguage() {
    return this.language;
  }

  /**
   * Sets the language code to be used.
   * @param aLanguage the new language code to be used.
   */
  public void setLanguage(String aLanguage) {
    // Null is accepted, and hasValue then returns false for language.
    if (!Objects.equals(this.language, aLanguage)) {
      String oldLanguage = this.language;
      this.language = aLanguage;
      this.propertyChangeSupport.firePropertyChange("language", oldLanguage, this.language);
    }
  }

  /**
   * Exposes the safety depth contour.
   * @return the safety depth contour.
   */
  public double getSafetyDepth() {
    return this.safetyDepth;
  }

  /**
   * Sets the safety depth contour.
   * @param aSafetyDepth the new safety depth contour.
   */
  public void setSafetyDepth(double aSafetyDepth) {
    // Plain != on doubles: 0.0 and -0.0 compare equal, so switching from 0.0 to -0.0 is ignored
    // and the field keeps 0.0. NaN never equals itself, so setting NaN again passes this check,
    // but PropertyChangeSupport then drops the event because Double.equals treats two NaNs as
    // equal.
    if (this.safetyDepth != aSafetyDepth) {
      double oldSafetyDepth = this.safetyDepth;
      this.safetyDepth = aSafetyDepth;
      this.propertyChangeSupport.firePropertyChange("safetyDepth", oldSafetyDepth, this.safetyDepth);
    }
  }

  /**
   * Exposes the shallow contour.
   * @return the shallow contour.
   */
  public double getShallowContour() {
    return this.shallowContour;
  }

  /**
   * Sets the shallow contour.
   * @param aShallowContour the new shallow contour.
   */
  public void setShallowContour(double aShallowContour) {
    if (this.shallowContour != aShallowContour) {
      double oldShallowContour = this.shallowContour;
      this.shallowContour = aShallowContour;
      this.propertyChangeSupport.firePropertyChange("shallowContour", oldShallowContour, this.shallowContour);
    }
  }

  /**
   * Exposes the safety contour.
   * @return the safety contour.
   */
  public double getSafetyContour() {
    return this.safetyContour;
  }

  /**
   * Sets the safety contour.
   * @param aSafetyContour the new safety contour.
   */
  public void setSafetyContour(double aSafetyContour) {
    if (this.safetyContour != aSafetyContour) {
      double oldSafetyContour = this.safetyContour;
      this.safetyContour = aSafetyContour;
      this.propertyChangeSupport.firePropertyChange("safetyContour", oldSafetyContour, this.safetyContour);
    }
  }

  /**
   * Exposes the deep contour.
   * @return the deep contour.
   */
  public double getDeepContour() {
    return this.deepContour;
  }

  /**
   * Sets the deep contour.
   * @param aDeepContour the new deep contour.
   */
  public void setDeepContour(double aDeepContour) {
    if (this.deepContour != aDeepContour) {
      double oldDeepContour = this.deepContour;
      this.deepContour = aDeepContour;
      this.propertyChangeSupport.firePropertyChange("deepContour", oldDeepContour, this.deepContour);
    }
  }

  /**
   * Indicates whether two shades or more are used.
   * @return {@code true} if two shades or more are used, {@code false} otherwise.
   */
  public boolean isUseTwoShades() {
    return this.useTwoShades;
  }

  /**
   * Sets whether two shades or more should be used.
   * @param aUseTwoShades {@code true} if two shades or more should be used, {@code false} otherwise.
   */
  public void setUseTwoShades(boolean aUseTwoShades) {
    if (this.useTwoShades != aUseTwoShades) {
      boolean oldUseTwoShades = this.useTwoShades;
      this.useTwoShades = aUseTwoShades;
      this.propertyChangeSupport.firePropertyChange("useTwoShades", oldUseTwoShades, this.useTwoShades);
    }
  }

  /**
   * Indicates whether isolated dangers should be displayed in shallow water or not.
   * @return {@code true} if isolated dangers should be displayed in shallow water, {@code false} otherwise.
   */
  public boolean isDisplayIsolatedDangersInShallowWater() {
    return this.displayIsolatedDangersInShallowWater;
  }

  /**
   * Sets whether isolated dangers should be displayed in shallow water or not.
   * @param aDisplayIsolatedDangersInShallowWater {@code true} if isolated dangers should be displayed in shallow water, {@code false} otherwise.
   */
  public void setDisplayIsolatedDangersInShallowWater(boolean aDisplayIsolatedDangersInShallowWater) {
    if (this.displayIsolatedDangersInShallowWater != aDisplayIsolatedDangersInShallowWater) {
      boolean oldIsolatedDangersInShallowWater = this.displayIsolatedDangersInShallowWater;
      this.displayIsolatedDangersInShallowWater = aDisplayIsolatedDangersInShallowWater;
      this.propertyChangeSupport.firePropertyChange("displayIsolatedDangersInShallowWater", oldIsolatedDangersInShallowWater, this.displayIsolatedDangersInShallowWater);
    }
  }

  /**
   * Indicates whether the indication should be shown to signal that at least one ENC cell overscale has been reached.
   * @return {@code true} if the indication should be shown to signal that at least one ENC cell overscale has been reached, {@code false} otherwise.
   */
  public boolean isDisplayOverscaleIndication() {
    return this.displayOverscaleIndication;
  }

  /**
   * Sets whether the indication should be shown to signal that at least one ENC cell overscale has been reached.
   * @param aDisplayOverscaleIndication {@code true} if the indication should be shown to signal that at least one ENC cell overscale has been reached, {@code false} otherwise.
   */
  public void setDisplayOverscaleIndication(boolean aDisplayOverscaleIndication) {
    if (this.displayOverscaleIndication != aDisplayOverscaleIndication) {
      boolean oldDisplayOverscaleIndication = this.displayOverscaleIndication;
      this.displayOverscaleIndication = aDisplayOverscaleIndication;
      this.propertyChangeSupport.firePropertyChange("displayOverscaleIndication", oldDisplayOverscaleIndication, this.displayOverscaleIndication);
    }
  }

  /**
   * Indicates whether the indication should be shown to signal that at least one ENC cell underscale has been reached.
   * @return {@code true} if the indication should be shown to signal that at least one ENC cell underscale has been reached, {@code false} otherwise.
   */
  public boolean isDisplayUnderscaleIndication() {
    return this.displayUnderscaleIndication;
  }

  /**
   * Sets whether the indication should be shown to signal that at least one ENC cell underscale has been reached.
   * @param aDisplayUnderscaleIndication {@code true} if the indication should be shown to signal that at least one ENC cell underscale has been reached, {@code false} otherwise.
   */
  public void setDisplayUnderscaleIndication(boolean aDisplayUnderscaleIndication) {
    if (this.displayUnderscaleIndication != aDisplayUnderscaleIndication) {
      boolean oldDisplayUnderscaleIndication = this.displayUnderscaleIndication;
      this.displayUnderscaleIndication = aDisplayUnderscaleIndication;
      this.propertyChangeSupport.firePropertyChange("displayUnderscaleIndication", oldDisplayUnderscaleIndication, this.displayUnderscaleIndication);
    }
  }

  /**
   * Exposes the color that is used to indicate that at least one ENC cell underscale has been reached.
   * @return the color that is used to indicate that at least one ENC cell underscale has been reached.
   */
  public Color getUnderscaleIndicationColor() {
    return this.underscaleIndicationColor;
  }

  /**
   * Sets the color to be used to indicate that at least one ENC cell underscale has been reached.
   * @param aUnderscaleIndicationColor the new color to use to indicate that at least one ENC cell underscale has been reached.
   */
  public void setUnderscaleIndicationColor(Color aUnderscaleIndicationColor) {
    // Compares references, so an equal Color in a new instance passes and is stored, but
    // PropertyChangeSupport drops the event because the two colors are equal; new Color(255, 0, 0)
    // replacing Color.RED fires nothing.
    if (this.underscaleIndicationColor != aUnderscaleIndicationColor) {
      Color oldUnderscaleIndicationColor = this.underscaleIndicationColor;
      this.underscaleIndicationColor = aUnderscaleIndicationColor;
      this.propertyChangeSupport.firePropertyChange("underscaleIndicationColor", oldUnderscaleIndicationColor, this.underscaleIndicationColor);
    }
  }

  /**
   * Adds a property change listener.
   * @param aListener The new PropertyChangeListener.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // Listeners added here receive events for every property, including the unnamed event fired by
    // copyFrom.
    this.propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Removes a property change listener.
   * @param aListener The old PropertyChangeListener.
   */
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    this.propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  public TLcdDataType getDataType() {
    return S101DisplaySettingsModel.getDataModel().getDeclaredType("DisplaySettingsType");
  }

  public Object getValue(TLcdDataProperty aDataProperty) {
    return getValue(aDataProperty.getName());
  }

  /**
   * Matches on the data model property names and returns primitive values boxed; an unknown name
   * throws IllegalArgumentException.
   */
  public Object getValue(String aPropertyName) {
    if (PROP_COLOR_PALETTE.getName().equals(aPropertyName)) {
      return getColorPalette();
    }
    if (PROP_SIMPLIFIED_SYMBOLS.getName().equals(aPropertyName)) {
      return isSimplifiedSymbols();
    }
    if (PROP_PLAIN_BOUNDARIES.getName().equals(aPropertyName)) {
      return isPlainBoundaries();
    }
    if (PROP_FULL_LIGHT_LINES.getName().equals(aPropertyName)) {
      return isFullLightLines();
    }
    if (PROP_DISPLAY_MODE.getName().equals(aPropertyName)) {
      return getDisplayMode();
    }
    if (PROP_VIEWING_GROUP_LAYERS.getName().equals(aPropertyName)) {
      return getViewingGroupLayers();
    }
    if (PROP_RADAR_OVERLAY.getName().equals(aPropertyName)) {
      return isRadarOverlay();
    }
    if (PROP_DISPLAY_PLANES.getName().equals(aPropertyName)) {
      return getDisplayPlanes();
    }
    if (PROP_IGNORE_SCALE_MINIMUM.getName().equals(aPropertyName)) {
      return isIgnoreScaleMinimum();
    }
    if (PROP_LANGUAGE.getName().equals(aPropertyName)) {
      return getLanguage();
    }
    if (PROP_SAFETY_DEPTH.getName().equals(aPropertyName)) {
      return getSafetyDepth();
    }
    if (PROP_SHALLOW_CONTOUR.getName().equals(aPropertyName)) {
      return getShallowContour();
    }
    if (PROP_SAFETY_CONTOUR.getName().equals(aPropertyName)) {
      return getSafetyContour();
    }
    if (PROP_DEEP_CONTOUR.getName().equals(aPropertyName)) {
      return getDeepContour();
    }
    if (PROP_USE_TWO_SHADES.getName().equals(aPropertyName)) {
      return isUseTwoShades();
    }
    // The data property is named shallowWaterDangers, while the setter fires its event under
    // displayIsolatedDangersInShallowWater; listeners that filter by name must use the latter.
    if (PROP_SHALLOW_WATER_DANGERS.getName().equals(aPropertyName)) {
      return isDisplayIsolatedDangersInShallowWater();
    }
    if (PROP_DISPLAY_OVERSCALE_INDICATION.getName().equals(aPropertyName)) {
      return isDisplayOverscaleIndication();
    }
    if (PROP_DISPLAY_UNDERSCALE_INDICATION.getName().equals(aPropertyName)) {
      return isDisplayUnderscaleIndication();
    }
    if (PROP_UNDERSCALE_INDICATION_COLOR.getName().equals(aPropertyName)) {
      return getUnderscaleIndicationColor();
    }
    throw new IllegalArgumentException("Unknown property: " + aPropertyName);
  }

  public void setValue(TLcdDataProperty aDataProperty, Object aValue) {
    setValue(aDataProperty.getName(), aValue);
  }

  /**
   * Properties backed by primitives are unboxed, so a null value throws NullPointerException and a
   * value of another wrapper type throws ClassCastException; safetyDepth accepts 10.0 as a Double
   * but rejects the Integer 10.
   */
  public void setValue(String aPropertyName, Object aValue) {
    if (PROP_COLOR_PALETTE.getName().equals(aPropertyName)) {
      setColorPalette(aValue == null ? null : (DisplayMode) aValue);
    } else if (PROP_SIMPLIFIED_SYMBOLS.getName().equals(aPropertyName)) {
      setSimplifiedSymbols((Boolean) aValue);
    } else if (PROP_PLAIN_BOUNDARIES.getName().equals(aPropertyName)) {
      setPlainBoundaries((Boolean) aValue);
    } else if (PROP_FULL_LIGHT_LINES.getName().equals(aPropertyName)) {
      setFullLightLines((Boolean) aValue);
    } else if (PROP_DISPLAY_MODE.getName().equals(aPropertyName)) {
      setDisplayMode(aValue == null ? null : (DisplayMode2) aValue);
    } else if (PROP_VIEWING_GROUP_LAYERS.getName().equals(aPropertyName)) {
      // The cast is unchecked, so element types are not verified, and a null value fails when
      // setViewingGroupLayers copies it.
      setViewingGroupLayers(aValue == null ? null : (Set<ViewingGroupLayer>) aValue);
    } else if (PROP_RADAR_OVERLAY.getName().equals(aPropertyName)) {
      setRadarOverlay((Boolean) aValue);
    } else if (PROP_DISPLAY_PLANES.getName().equals(aPropertyName)) {
      setDisplayPlanes(aValue == null ? null : (DisplayPlane[]) aValue);
    } else if (PROP_IGNORE_SCALE_MINIMUM.getName().equals(aPropertyName)) {
      setIgnoreScaleMinimum((Boolean) aValue);
    } else if (PROP_LANGUAGE.getName().equals(aPropertyName)) {
      setLanguage(aValue == null ? null : (String) aValue);
    } else if (PROP_SAFETY_DEPTH.getName().equals(aPropertyName)) {
      setSafetyDepth((Double) aValue);
    } else if (PROP_SHALLOW_CONTOUR.getName().equals(aPropertyName)) {
      setShallowContour((Double) aValue);
    } else if (PROP_SAFETY_CONTOUR.getName().equals(aPropertyName)) {
      setSafetyContour((Double) aValue);
    } else if (PROP_DEEP_CONTOUR.getName().equals(aPropertyName)) {
      setDeepContour((Double) aValue);
    } else if (PROP_USE_TWO_SHADES.getName().equals(aPropertyName)) {
      setUseTwoShades((Boolean) aValue);
    } else if (PROP_SHALLOW_WATER_DANGERS.getName().equals(aPropertyName)) {
      setDisplayIsolatedDangersInShallowWater((Boolean) aValue);
    } else if (PROP_DISPLAY_OVERSCALE_INDICATION.getName().equals(aPropertyName)) {
      setDisplayOverscaleIndication((Boolean) aValue);
    } else if (PROP_DISPLAY_UNDERSCALE_INDICATION.getName().equals(aPropertyName)) {
      setDisplayUnderscaleIndication((Boolean) aValue);
    } else if (PROP_UNDERSCALE_INDICATION_COLOR.getName().equals(aPropertyName)) {
      setUnderscaleIndicationColor(aValue == null ? null : (Color) aValue);
    } else {
      throw new IllegalArgumentException("Unknown property: " + aPropertyName);
    }
  }

  /**
   * False only for object properties that hold null; properties backed by primitives always have a
   * value. An unknown name throws IllegalArgumentException.
   */
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    return getValue(aDataProperty) != null;
  }

  public boolean hasValue(String aPropertyName) {
    return getValue(aPropertyName) != null;
  }

  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    // Uses class equality rather than instanceof, so a subclass instance never equals a
    // DisplaySettings.
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }

    DisplaySettings that = (DisplaySettings) aOther;

    if (this.colorPalette != that.colorPalette) {
      return false;
    }
    if (this.simplifiedSymbols != that.simplifiedSymbols) {
      return false;
    }
    if (this.plainBoundaries != that.plainBoundaries) {
      return false;
    }
    if (this.fullLightLines != that.fullLightLines) {
      return false;
    }
    if (this.displayMode != that.displayMode) {
      return false;
    }
    if (!Objects.equals(this.viewingGroupLayers, that.viewingGroupLayers)) {
      return false;
    }
    if (this.radarOverlay != that.radarOverlay) {
      return false;
    }
    if (!Arrays.equals(this.displayPlanes, that.displayPlanes)) {
      return false;
    }
    if (this.ignoreScaleMinimum != that.ignoreScaleMinimum) {
      return false;
    }
    if (!Objects.equals(this.language, that.language)) {
      return false;
    }
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // doubleToLongBits values folded into hashCode.
    if (Double.compare(that.safetyDepth, this.safetyDepth) != 0) {
      return false;
    }
    if (Double.compare(that.shallowContour, this.shallowContour) != 0) {
      return false;
    }
    if (Double.compare(that.safetyContour, this.safetyContour) != 0) {
      return false;
    }
    if (Double.compare(that.deepContour, this.deepContour) != 0) {
      return false;
    }
    if (this.useTwoShades != that.useTwoShades) {
      return false;
    }
    if (this.displayIsolatedDangersInShallowWater != that.displayIsolatedDangersInShallowWater) {
      return false;
    }
    if (this.displayOverscaleIndication != that.displayOverscaleIndication) {
      return false;
    }
    if (this.displayUnderscaleIndication != that.displayUnderscaleIndication) {
      return false;
    }
    // Colors compare by equals here, unlike the identity check in setUnderscaleIndicationColor.
    return this.underscaleIndicationColor != null ? this.underscaleIndicationColor.equals(that.underscaleIndicationColor) : that.underscaleIndicationColor == null;
  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Combines the same fields as equals with multiplier 31, so equal instances always hash alike.
    result = this.colorPalette != null ? this.colorPalette.hashCode() : 0;
    result = 31 * result + (this.simplifiedSymbols ? 1 : 0);
    result = 31 * result + (this.plainBoundaries ? 1 : 0);
    result = 31 * result + (this.fullLightLines ? 1 : 0);
    result = 31 * result + (this.displayMode != null ? this.displayMode.hashCode() : 0);
    // HashSet.hashCode sums the element hashes, so it does not depend on iteration order, in line
    // with set equality.
    result = 31 * result + (this.viewingGroupLayers != null ? this.viewingGroupLayers.hashCode() : 0);
    result = 31 * result + (this.radarOverlay ? 1 : 0);
    // Arrays.hashCode pairs with the Arrays.equals check in equals, so element order counts here
    // too.
    result = 31 * result + (this.displayPlanes != null ? Arrays.hashCode(this.displayPlanes) : 0);
    result = 31 * result + (this.ignoreScaleMinimum ? 1 : 0);
    result = 31 * result + (this.language != null ? this.language.hashCode() : 0);
    // Each double is folded to an int by xoring its upper and lower 32 bits; 30.0 has bits
    // 0x403E000000000000, which gives 0x403E0000.
    temp = Double.doubleToLongBits(this.safetyDepth);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(this.shallowContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(this.safetyContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(this.deepContour);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (this.useTwoShades ? 1 : 0);
    result = 31 * result + (this.displayIsolatedDangersInShallowWater ? 1 : 0);
    result = 31 * result + (this.displayOverscaleIndication ? 1 : 0);
    result = 31 * result + (this.displayUnderscaleIndication ? 1 : 0);
    result = 31 * result + (this.underscaleIndicationColor != null ? this.underscaleIndicationColor.hashCode() : 0);
    return result;
  }

  /**
   * Creates a clone of this instance.
   * @return a clone of this instance.
   */
  public DisplaySettings copy() {
    // The copy has its own PropertyChangeSupport, so listeners of this instance are not carried
    // over.
    return new DisplaySettings(this);
  }

  /**
   * Creates a clone of this instance.
   * @return a clone of this instance.
   */
  @Override
  public Object clone() {
    // Delegates to copy instead of Object.clone, so the result never shares the viewing group
    // layer set or the listener support with this instance.
    return this.copy();
  }
}
