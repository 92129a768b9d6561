/*
 * Keeps a local set of S52 display settings that starts as a copy of an application-wide instance
 * and then pushes every change made through its setters onto that instance as well. Each
 * overridden setter first updates this object through the superclass, then repeats the same call
 * with the same argument on the shared instance. Getters are not overridden, so reads always come
 * from this object's own state. Nothing here copies changes made directly on the shared instance
 * back into this object, so the mirroring runs in one direction only.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;

import java.awt.Color;
import java.util.Date;

/**
 * Display settings object used by the S57 add-on that mirrors every change to an application-wide
 * {@link TLcdS52DisplaySettings} object: every time a setter method is called on this object, the same method
 * is invoked on the application-wide instance.
 */
class MirroredS52DisplaySettings extends TLcdS52DisplaySettings {

  /**
   * Shared instance that receives a copy of every setter call; it is assigned once and never
   * replaced, and must not be null because every setter dereferences it without a check.
   */
  private final TLcdS52DisplaySettings applicationDisplaySettings;

  /**
   * Create a new mirrored S52DisplaySettings, based on the current state of the default application wide display settings.
   *
   * @param aApplicationWideDisplaySettings the main, high-level application wide display settings.
   */
  MirroredS52DisplaySettings(TLcdS52DisplaySettings aApplicationWideDisplaySettings) {
    applicationDisplaySettings = aApplicationWideDisplaySettings;
    // Calls the superclass setAll directly rather than the overridden one, so the shared settings
    // are only read here and are not written back onto themselves.
    super.setAll(aApplicationWideDisplaySettings);
  }

  /**
   * Copies all values of the argument into this object and then into the shared instance, leaving
   * both equal to the argument; because the shared instance is written second, an exception from
   * the local copy propagates before the shared instance is touched.
   */
  @Override
  public void setAll(TLcdS52DisplaySettings aDisplaySettings) {
    super.setAll(aDisplaySettings);
    applicationDisplaySettings.setAll(aDisplaySettings);
  }

  @Override
  public void setColorType(int aColorType) {
    // Same pattern as every setter below: local state first, then the shared instance with the
    // identical argument, so both hold the same value once the call returns normally.
    super.setColorType(aColorType);
    applicationDisplaySettings.setColorType(aColorType);
  }

  @Override
  public void setPointSymbolType(int aPointSymbolType) {
    super.setPointSymbolType(aPointSymbolType);
    applicationDisplaySettings.setPointSymbolType(aPointSymbolType);
  }

  @Override
  public void setAreaBoundarySymbolType(int aAreaBoundarySymbolType) {
    super.setAreaBoundarySymbolType(aAreaBoundarySymbolType);
    applicationDisplaySettings.setAreaBoundarySymbolType(aAreaBoundarySymbolType);
  }

  @Override
  public void setDisplayFullLengthLightSectorLines(boolean aDisplayFullLengthLightSectorLines) {
    super.setDisplayFullLengthLightSectorLines(aDisplayFullLengthLightSectorLines);
    applicationDisplaySettings.setDisplayFullLengthLightSectorLines(aDisplayFullLengthLightSectorLines);
  }

  @Override
  public void setDisplayCategory(int aDisplayCategory) {
    super.setDisplayCategory(aDisplayCategory);
    applicationDisplaySettings.setDisplayCategory(aDisplayCategory);
  }

  @Override
  public void setDisplaySoundings(boolean aDisplaySoundings) {
    super.setDisplaySoundings(aDisplaySoundings);
    applicationDisplaySettings.setDisplaySoundings(aDisplaySoundings);
  }

  @Override
  public void setDisplayMetaData(boolean aDisplayMetaData) {
    super.setDisplayMetaData(aDisplayMetaData);
    applicationDisplaySettings.setDisplayMetaData(aDisplayMetaData);
  }

  @Override
  public void setDisplayText(boolean aDisplayText) {
    super.setDisplayText(aDisplayText);
    applicationDisplaySettings.setDisplayText(aDisplayText);
  }

  @Override
  public void setDisplayTextGroups(boolean[] aDisplayTextGroups) {
    // The caller's array object is passed unchanged to both setters.
    super.setDisplayTextGroups(aDisplayTextGroups);
    applicationDisplaySettings.setDisplayTextGroups(aDisplayTextGroups);
  }

  @Override
  public void setUseAbbreviations(boolean aUseAbbreviations) {
    super.setUseAbbreviations(aUseAbbreviations);
    applicationDisplaySettings.setUseAbbreviations(aUseAbbreviations);
  }

  @Override
  public void setSafetyDepth(double aSafetyDepth) {
    // Safety depth and the three contour setters below are forwarded independently, so the two
    // objects agree on each value after each call; no ordering between the contour values is
    // checked here.
    super.setSafetyDepth(aSafetyDepth);
    applicationDisplaySettings.setSafetyDepth(aSafetyDepth);
  }

  @Override
  public void setShallowContour(double aShallowContour) {
    super.setShallowContour(aShallowContour);
    applicationDisplaySettings.setShallowContour(aShallowContour);
  }

  @Override
  public void setSafetyContour(double aSafetyContour) {
    super.setSafetyContour(aSafetyContour);
    applicationDisplaySettings.setSafetyContour(aSafetyContour);
  }

  @Override
  public void setDeepContour(double aDeepContour) {
    super.setDeepContour(aDeepContour);
    applicationDisplaySettings.setDeepContour(aDeepContour);
  }

  @Override
  public void setUseTwoShades(boolean aUseTwoShades) {
    super.setUseTwoShades(aUseTwoShades);
    applicationDisplaySettings.setUseTwoShades(aUseTwoShades);
  }

  @Override
  public void setDisplayShallowPattern(boolean aDisplayShallowPattern) {
    super.setDisplayShallowPattern(aDisplayShallowPattern);
    applicationDisplaySettings.setDisplayShallowPattern(aDisplayShallowPattern);
  }

  @Override
  public void setDisplayIsolatedDangersInShallowWater(boolean aDisplayIsolatedDangersInShallowWater) {
    super.setDisplayIsolatedDangersInShallowWater(aDisplayIsolatedDangersInShallowWater);
    applicationDisplaySettings.setDisplayIsolatedDangersInShallowWater(aDisplayIsolatedDangersInShallowWater);
  }

  @Override
  public void setDisplayChartBoundaries(boolean aDisplayChartBoundaries) {
    super.setDisplayChartBoundaries(aDisplayChartBoundaries);
    applicationDisplaySettings.setDisplayChartBoundaries(aDisplayChartBoundaries);
  }

  @Override
  public void setDisplayOverscaleIndication(boolean aDisplayOverscaleIndication) {
    super.setDisplayOverscaleIndication(aDisplayOverscaleIndication);
    applicationDisplaySettings.setDisplayOverscaleIndication(aDisplayOverscaleIndication);
  }

  @Override
  public void setDisplayUnderscaleIndication(boolean aDisplayUnderscaleIndication) {
    super.setDisplayUnderscaleIndication(aDisplayUnderscaleIndication);
    applicationDisplaySettings.setDisplayUnderscaleIndication(aDisplayUnderscaleIndication);
  }

  @Override
  public void setScaleDenominators(int[] aScaleDenominators) {
    // As with the other array setters, the caller's array object is passed unchanged to both
    // instances.
    super.setScaleDenominators(aScaleDenominators);
    applicationDisplaySettings.setScaleDenominators(aScaleDenominators);
  }

  @Override
  public void setUnderscaleIndicationColor(Color aUnderscaleIndicationColor) {
    super.setUnderscaleIndicationColor(aUnderscaleIndicationColor);
    applicationDisplaySettings.setUnderscaleIndicationColor(aUnderscaleIndicationColor);
  }

  @Override
  public void setDisplayObjectsOutsideView(boolean aDisplayObjectsOutsideBorder) {
    super.setDisplayObjectsOutsideView(aDisplayObjectsOutsideBorder);
    applicationDisplaySettings.setDisplayObjectsOutsideView(aDisplayObjectsOutsideBorder);
  }

  @Override
  public void setUseNationalLanguage(boolean aUseNationalLanguage) {
    super.setUseNationalLanguage(aUseNationalLanguage);
    applicationDisplaySettings.setUseNationalLanguage(aUseNationalLanguage);
  }

  @Override
  public void setObjectClasses(int[] aObjectClasses) {
    super.setObjectClasses(aObjectClasses);
    applicationDisplaySettings.setObjectClasses(aObjectClasses);
  }

  @Override
  public void setDisplayLandAreas(boolean aDisplayLandAreas) {
    super.setDisplayLandAreas(aDisplayLandAreas);
    applicationDisplaySettings.setDisplayLandAreas(aDisplayLandAreas);
  }

  @Override
  public void setDateFilterValue(Date aDateFilterValue) {
    // Passed through unchanged to both the local and the shared settings, including a null
    // reference if the superclass accepts one.
    super.setDateFilterValue(aDateFilterValue);
    applicationDisplaySettings.setDateFilterValue(aDateFilterValue);
  }

  @Override
  public void setObjectClassSelectionEnabled(boolean aObjectClassesSelectable) {
    super.setObjectClassSelectionEnabled(aObjectClassesSelectable);
    applicationDisplaySettings.setObjectClassSelectionEnabled(aObjectClassesSelectable);
  }

  @Override
  public void setBeam(double aBeam) {
    // Vessel beam and, below, air draft are the last two mirrored values; any setter of the
    // superclass without the same two-step override here changes only the local state.
    super.setBeam(aBeam);
    applicationDisplaySettings.setBeam(aBeam);
  }

  @Override
  public void setAirDraft(double aAirDraft) {
    super.setAirDraft(aAirDraft);
    applicationDisplaySettings.setAirDraft(aAirDraft);
  }
}
