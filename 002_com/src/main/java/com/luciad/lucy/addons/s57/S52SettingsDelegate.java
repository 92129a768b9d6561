/*
 * Keeps a DisplaySettings object that starts as a copy of a wrapped settings object and then
 * mirrors every write into it. Each overridden setter, and copyFrom, first updates this object
 * through super and then applies the same value to the wrapped one. Only setters and copyFrom are
 * overridden, so reads use the getters this object inherits from DisplaySettings. No code here
 * pulls in changes made directly on the wrapped settings after construction. Callers edit this
 * object, and the wrapped settings follow each change.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.ContourDepths;
import com.luciad.format.s52.DisplaySettings;

import java.awt.Color;
import java.util.Date;

// Copy of display settings that forwards every change to the settings
// it was created from.

class S52SettingsDelegate extends DisplaySettings {
  /**
   * The wrapped settings are stored before the copy is made. The copy goes through super.copyFrom
   * rather than the overridden copyFrom, because the override would also call delegate.copyFrom
   * with the delegate as its own source and copy the wrapped settings onto themselves.
   */
  S52SettingsDelegate(DisplaySettings aS52DisplaySettings) {
    this.delegate = aS52DisplaySettings;
    super.copyFrom(aS52DisplaySettings);
  }

  /**
   * Target of every forwarded write; it is assigned once, in the constructor, and is the same
   * object whose values seeded this copy.
   */
  private final DisplaySettings delegate;
  @Override
  public void copyFrom(DisplaySettings aS52DisplaySettings) {
    super.copyFrom(aS52DisplaySettings);
    delegate.copyFrom(aS52DisplaySettings);
  }

  @Override
  public void setS52PresentationLibraryVersion(int aS52PresentationLibraryVersion) {
    // Each setter writes this object before the wrapped one; if the super call throws, the
    // forwarding line is never reached and the wrapped settings keep their old value.
    super.setS52PresentationLibraryVersion(aS52PresentationLibraryVersion);
    delegate.setS52PresentationLibraryVersion(aS52PresentationLibraryVersion);
  }

  @Override
  public void setPointSymbolType(int aValue) {
    super.setPointSymbolType(aValue);
    delegate.setPointSymbolType(aValue);
  }

  @Override
  public void setAreaBoundaryType(int aValue) {
    super.setAreaBoundaryType(aValue);
    delegate.setAreaBoundaryType(aValue);
  }

  @Override
  public void setZoomOutOfScaleBandForTextObjects(boolean aZoomOutOfScaleBandForTextObjects) {
    super.setZoomOutOfScaleBandForTextObjects(aZoomOutOfScaleBandForTextObjects);
    delegate.setZoomOutOfScaleBandForTextObjects(aZoomOutOfScaleBandForTextObjects);
  }

  @Override
  public void setDepthUnits(int aDepthUnits) {
    super.setDepthUnits(aDepthUnits);
    delegate.setDepthUnits(aDepthUnits);
  }

  @Override
  public void setZeroDepthContour(boolean aZeroDepthContour) {
    super.setZeroDepthContour(aZeroDepthContour);
    delegate.setZeroDepthContour(aZeroDepthContour);
  }

  @Override
  public void setTwoDepthContour(boolean aTwoDepthContour) {
    super.setTwoDepthContour(aTwoDepthContour);
    delegate.setTwoDepthContour(aTwoDepthContour);
  }

  @Override
  public void setFiveDepthContour(boolean aFiveDepthContour) {
    super.setFiveDepthContour(aFiveDepthContour);
    delegate.setFiveDepthContour(aFiveDepthContour);
  }

  @Override
  public void setSafetyContours(boolean[] aSafetyContours) {
    // The same array reference is passed to both objects; this code makes no copy of it.
    super.setSafetyContours(aSafetyContours);
    delegate.setSafetyContours(aSafetyContours);
  }

  @Override
  public void setTenDepthContour(boolean aTenDepthContour) {
    super.setTenDepthContour(aTenDepthContour);
    delegate.setTenDepthContour(aTenDepthContour);
  }

  @Override
  public void setSafetyDepth(double aSafetyDepth) {
    super.setSafetyDepth(aSafetyDepth);
    delegate.setSafetyDepth(aSafetyDepth);
  }

  @Override
  public void setShallowWaterContour(double aShallowWaterContour) {
    super.setShallowWaterContour(aShallowWaterContour);
    delegate.setShallowWaterContour(aShallowWaterContour);
  }

  @Override
  public void setSafetyContour(double aSafetyContour) {
    super.setSafetyContour(aSafetyContour);
    delegate.setSafetyContour(aSafetyContour);
  }

  @Override
  public void setDeepWaterContour(double aDeepWaterContour) {
    super.setDeepWaterContour(aDeepWaterContour);
    delegate.setDeepWaterContour(aDeepWaterContour);
  }

  @Override
  public void setSafetyDepthIntervalBoldType(boolean aSafetyDepthIntervalBoldType) {
    super.setSafetyDepthIntervalBoldType(aSafetyDepthIntervalBoldType);
    delegate.setSafetyDepthIntervalBoldType(aSafetyDepthIntervalBoldType);
  }

  @Override
  public void setShallowWaterIntervalBoldType(boolean aShallowWaterIntervalBoldType) {
    super.setShallowWaterIntervalBoldType(aShallowWaterIntervalBoldType);
    delegate.setShallowWaterIntervalBoldType(aShallowWaterIntervalBoldType);
  }

  @Override
  public void setDeepWaterIntervalBoldType(boolean aDeepWaterIntervalBoldType) {
    super.setDeepWaterIntervalBoldType(aDeepWaterIntervalBoldType);
    delegate.setDeepWaterIntervalBoldType(aDeepWaterIntervalBoldType);
  }

  @Override
  public void setUnsurveyedIntervalBoldType(boolean aUnsurveyedIntervalBoldType) {
    super.setUnsurveyedIntervalBoldType(aUnsurveyedIntervalBoldType);
    delegate.setUnsurveyedIntervalBoldType(aUnsurveyedIntervalBoldType);
  }

  @Override
  public void setDrawRag(boolean aDrawRag) {
    super.setDrawRag(aDrawRag);
    delegate.setDrawRag(aDrawRag);
  }

  @Override
  public void setCompleteTextGroup4(boolean aCompleteTextGroup_4) {
    super.setCompleteTextGroup4(aCompleteTextGroup_4);
    delegate.setCompleteTextGroup4(aCompleteTextGroup_4);
  }

  @Override
  public void setDisplayCategory(int[] aDisplayCategory) {
    super.setDisplayCategory(aDisplayCategory);
    delegate.setDisplayCategory(aDisplayCategory);
  }

  @Override
  public void setBackgroundColor(Color aBackgroundColor) {
    super.setBackgroundColor(aBackgroundColor);
    delegate.setBackgroundColor(aBackgroundColor);
  }

  @Override
  public void setUseOfSystemFont(boolean aUseOfSystemFont) {
    super.setUseOfSystemFont(aUseOfSystemFont);
    delegate.setUseOfSystemFont(aUseOfSystemFont);
  }

  @Override
  public void setNormal(boolean aNormal) {
    super.setNormal(aNormal);
    delegate.setNormal(aNormal);
  }

  @Override
  public void setDataGroupFilter(int[] aDataGroupFilter) {
    super.setDataGroupFilter(aDataGroupFilter);
    delegate.setDataGroupFilter(aDataGroupFilter);
  }

  @Override
  public void setApplySpatialAdjustments(boolean aApplySpatialAdjustments) {
    super.setApplySpatialAdjustments(aApplySpatialAdjustments);
    delegate.setApplySpatialAdjustments(aApplySpatialAdjustments);
  }

  @Override
  public void setSystemTime(Date aSystemTime) {
    super.setSystemTime(aSystemTime);
    delegate.setSystemTime(aSystemTime);
  }

  @Override
  public void setSkipSoundingCheck(boolean aSkipSoundingCheck) {
    super.setSkipSoundingCheck(aSkipSoundingCheck);
    delegate.setSkipSoundingCheck(aSkipSoundingCheck);
  }

  @Override
  public void setShallowWaterDepth(double aShallowWaterDepth) {
    super.setShallowWaterDepth(aShallowWaterDepth);
    delegate.setShallowWaterDepth(aShallowWaterDepth);
  }

  @Override
  public void setDeepWaterDepth(double aDeepWaterDepth) {
    super.setDeepWaterDepth(aDeepWaterDepth);
    delegate.setDeepWaterDepth(aDeepWaterDepth);
  }

  @Override
  public void setContourDepths(ContourDepths aContourDepths) {
    // As with the arrays and the Date in the other setters, one ContourDepths instance is handed
    // to both objects unchanged.
    super.setContourDepths(aContourDepths);
    delegate.setContourDepths(aContourDepths);
  }
}
