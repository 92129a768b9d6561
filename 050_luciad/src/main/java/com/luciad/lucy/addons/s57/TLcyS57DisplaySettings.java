/*
 * Wraps a TLcdS52DisplaySettings delegate and starts as a copy of it: the constructor stores the
 * delegate and copies its values into this object. Each sync method writes its value through the
 * superclass setter first and passes it to the delegate second. The inherited setters are not
 * overridden, so a plain setX call changes only this object and leaves the delegate with its old
 * value. Nothing here synchronizes, so a concurrent reader can see the two objects differ between
 * the two writes.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.ELcdS52RadarCategory;
import com.luciad.format.s52.TLcdS52DisplaySettings;

import java.awt.Color;
import java.util.Date;

/**
 * Display settings whose sync methods apply each change both to these settings and to a delegate.
 */
class TLcyS57DisplaySettings extends TLcdS52DisplaySettings {
  /**
   * Fixed at construction and never reassigned; every sync method writes to it after writing to
   * this object.
   */
  private final TLcdS52DisplaySettings delegate;

  TLcyS57DisplaySettings(TLcdS52DisplaySettings aDelegate) {
    // The field is set before super.setAll so the delegate is in place for the sync methods;
    // setAll then gives this object the delegate's current values.
    delegate = aDelegate;
    super.setAll(delegate);
  }

  /**
   * Sets both objects from one source, this object first; afterwards both hold whatever setAll
   * copies from painterProperties.
   */
  public void syncAll(TLcdS52DisplaySettings painterProperties) {
    super.setAll(painterProperties);
    delegate.setAll(painterProperties);
  }

  public void syncColorType(int aColorType) {
    // The explicit super call reaches the base setter even if a subclass overrides setColorType;
    // every sync method below follows the same pattern.
    super.setColorType(aColorType);
    delegate.setColorType(aColorType);
  }

  public void syncPointSymbolType(int aPointSymbolType) {
    super.setPointSymbolType(aPointSymbolType);
    delegate.setPointSymbolType(aPointSymbolType);
  }

  public void syncAreaBoundarySymbolType(int areaBoundarySymbolType) {
    super.setAreaBoundarySymbolType(areaBoundarySymbolType);
    delegate.setAreaBoundarySymbolType(areaBoundarySymbolType);
  }

  public void syncDisplayFullLengthLightSectorLines(boolean displayFullLengthLightSectorLines) {
    super.setDisplayFullLengthLightSectorLines(displayFullLengthLightSectorLines);
    delegate.setDisplayFullLengthLightSectorLines(displayFullLengthLightSectorLines);
  }

  public void syncDisplayCategory(int aCategory) {
    super.setDisplayCategory(aCategory);
    delegate.setDisplayCategory(aCategory);
  }

  public void syncDisplaySoundings(boolean displaySoundingsProperty) {
    super.setDisplaySoundings(displaySoundingsProperty);
    delegate.setDisplaySoundings(displaySoundingsProperty);
  }

  public void syncDisplayMetaData(boolean displayMetaData) {
    super.setDisplayMetaData(displayMetaData);
    delegate.setDisplayMetaData(displayMetaData);
  }

  public void syncDisplayText(boolean displayTextProperty) {
    super.setDisplayText(displayTextProperty);
    delegate.setDisplayText(displayTextProperty);
  }

  /**
   * One array reference goes to both setters; whether either keeps a copy is up to
   * TLcdS52DisplaySettings, so editing the array afterwards may change both objects, one or
   * neither.
   */
  public void syncDisplayTextGroups(boolean[] displayTextGroupsProperty) {
    super.setDisplayTextGroups(displayTextGroupsProperty);
    delegate.setDisplayTextGroups(displayTextGroupsProperty);
  }

  public void syncUseAbbreviations(boolean useAbbreviationsProperty) {
    super.setUseAbbreviations(useAbbreviationsProperty);
    delegate.setUseAbbreviations(useAbbreviationsProperty);
  }

  public void syncSafetyDepth(double safetyDepthProperty) {
    super.setSafetyDepth(safetyDepthProperty);
    delegate.setSafetyDepth(safetyDepthProperty);
  }

  public void syncShallowContour(double shallowContourProperty) {
    super.setShallowContour(shallowContourProperty);
    delegate.setShallowContour(shallowContourProperty);
  }

  public void syncSafetyContour(double safetyContourProperty) {
    super.setSafetyContour(safetyContourProperty);
    delegate.setSafetyContour(safetyContourProperty);
  }

  public void syncDeepContour(double deepContourProperty) {
    super.setDeepContour(deepContourProperty);
    delegate.setDeepContour(deepContourProperty);
  }

  public void syncUseTwoShades(boolean useTwoShadesProperty) {
    super.setUseTwoShades(useTwoShadesProperty);
    delegate.setUseTwoShades(useTwoShadesProperty);
  }

  public void syncDisplayShallowPattern(boolean displayShallowPatternProperty) {
    super.setDisplayShallowPattern(displayShallowPatternProperty);
    delegate.setDisplayShallowPattern(displayShallowPatternProperty);
  }

  public void syncDisplayIsolatedDangersInShallowWater(boolean displayIsolatedDangersInShallowWaterProperty) {
    super.setDisplayIsolatedDangersInShallowWater(displayIsolatedDangersInShallowWaterProperty);
    delegate.setDisplayIsolatedDangersInShallowWater(displayIsolatedDangersInShallowWaterProperty);
  }

  public void syncDisplayChartBoundaries(boolean displayChartBoundariesProperty) {
    super.setDisplayChartBoundaries(displayChartBoundariesProperty);
    delegate.setDisplayChartBoundaries(displayChartBoundariesProperty);
  }

  public void syncDisplayOverscaleIndication(boolean displayOverscaleIndicationProperty) {
    super.setDisplayOverscaleIndication(displayOverscaleIndicationProperty);
    delegate.setDisplayOverscaleIndication(displayOverscaleIndicationProperty);
  }

  public void syncDisplayUnderscaleIndication(boolean displayUnderscaleIndicationProperty) {
    super.setDisplayUnderscaleIndication(displayUnderscaleIndicationProperty);
    delegate.setDisplayUnderscaleIndication(displayUnderscaleIndicationProperty);
  }

  /**
   * As with the text groups, the same int array instance is passed to both objects.
   */
  public void syncScaleDenominators(int[] scaleDenominatorsProperty) {
    super.setScaleDenominators(scaleDenominatorsProperty);
    delegate.setScaleDenominators(scaleDenominatorsProperty);
  }

  /**
   * Color is immutable, so handing the same instance to both objects cannot let them drift apart
   * later.
   */
  public void syncUnderscaleIndicationColor(Color underscaleIndicationColorProperty) {
    super.setUnderscaleIndicationColor(underscaleIndicationColorProperty);
    delegate.setUnderscaleIndicationColor(underscaleIndicationColorProperty);
  }

  public void syncDisplayObjectsOutsideView(boolean displayObjectsOutsideViewProperty) {
    super.setDisplayObjectsOutsideView(displayObjectsOutsideViewProperty);
    delegate.setDisplayObjectsOutsideView(displayObjectsOutsideViewProperty);
  }

  public void syncUseNationalLanguage(boolean aUseNationalLanguage) {
    super.setUseNationalLanguage(aUseNationalLanguage);
    delegate.setUseNationalLanguage(aUseNationalLanguage);
  }

  /**
   * The object class array is shared between the two setter calls in the same way as the scale
   * denominators.
   */
  public void syncObjectClasses(int[] objectClasses) {
    super.setObjectClasses(objectClasses);
    delegate.setObjectClasses(objectClasses);
  }

  public void syncDisplayLandAreas(boolean displayLandAreas) {
    super.setDisplayLandAreas(displayLandAreas);
    delegate.setDisplayLandAreas(displayLandAreas);
  }

  /**
   * Date is mutable and the same instance goes to both objects, so later changes to it may reach
   * both if they keep the reference.
   */
  public void syncDateFilterValue(Date aDate) {
    super.setDateFilterValue(aDate);
    delegate.setDateFilterValue(aDate);
  }

  public void syncObjectClassSelectionEnabled(boolean aObjectClassSelectionEnabled) {
    super.setObjectClassSelectionEnabled(aObjectClassSelectionEnabled);
    delegate.setObjectClassSelectionEnabled(aObjectClassSelectionEnabled);
  }

  public void syncBeam(double aBeam) {
    super.setBeam(aBeam);
    delegate.setBeam(aBeam);
  }

  public void syncAirDraft(double aAirDraft) {
    super.setAirDraft(aAirDraft);
    delegate.setAirDraft(aAirDraft);
  }

  /**
   * An enum constant, so both objects end up holding the identical value.
   */
  public void syncRadarCategory(ELcdS52RadarCategory aRadarCategory) {
    super.setRadarCategory(aRadarCategory);
    delegate.setRadarCategory(aRadarCategory);
  }
}
