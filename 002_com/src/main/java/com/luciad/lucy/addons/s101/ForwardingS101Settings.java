/*
 * Keeps a wrapped S101Settings in step with this one by overriding the setters and repeating each
 * change on it. The constructor first copies the wrapped object's current state into this object,
 * so both start out equal. Each override calls the superclass version first and then the same
 * method on the delegate, so this object is updated before the delegate. Only calls made through
 * this object are forwarded: nothing here copies changes made directly on the delegate back into
 * this object.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.view.S101ColorScheme;
import com.luciad.format.s101.view.S101DisplayCategory;
import com.luciad.format.s101.view.S101SafetyParameter;
import com.luciad.format.s101.view.S101Settings;
import com.luciad.format.s101.view.S101SymbolType;

import java.awt.Color;
import java.util.Set;

// Applies every change both to itself and to the wrapped settings.
class ForwardingS101Settings extends S101Settings {
  /**
   * The wrapped settings that receive every forwarded change; it is assigned once in the
   * constructor and never replaced.
   */
  private final S101Settings delegate;

  /**
   * Takes its initial values from the settings it wraps, so a freshly built wrapper and its
   * delegate report the same state.
   */
  public ForwardingS101Settings(S101Settings settings) {
    delegate = settings;
    // Calls the superclass copy rather than the override, because the override would also ask the
    // delegate to copy from itself.
    super.copyFrom(settings);
  }

  @Override
  public void copyFrom(S101Settings settings) {
    // Both this object and the delegate copy from the same source argument, not from each other,
    // so they end with the same values even though this object is updated first.
    super.copyFrom(settings);
    delegate.copyFrom(settings);
  }

  @Override
  public void setColorScheme(S101ColorScheme colorScheme) {
    super.setColorScheme(colorScheme);
    delegate.setColorScheme(colorScheme);
  }

  @Override
  public void setFullAreaFillEnabled(boolean fullAreaFillEnabled) {
    super.setFullAreaFillEnabled(fullAreaFillEnabled);
    delegate.setFullAreaFillEnabled(fullAreaFillEnabled);
  }

  @Override
  public void setGreyAreaFillEnabled(boolean greyAreaFillEnabled) {
    super.setGreyAreaFillEnabled(greyAreaFillEnabled);
    delegate.setGreyAreaFillEnabled(greyAreaFillEnabled);
  }

  @Override
  public void setFullAreaBoundaryEnabled(boolean fullAreaBoundaryEnabled) {
    super.setFullAreaBoundaryEnabled(fullAreaBoundaryEnabled);
    delegate.setFullAreaBoundaryEnabled(fullAreaBoundaryEnabled);
  }

  @Override
  public void setDisplayCategory(S101DisplayCategory displayCategory) {
    super.setDisplayCategory(displayCategory);
    delegate.setDisplayCategory(displayCategory);
  }

  @Override
  public void setSymbolTypes(Set<S101SymbolType> symbolTypes) {
    // Both objects receive the same Set reference.
    super.setSymbolTypes(symbolTypes);
    delegate.setSymbolTypes(symbolTypes);
  }

  @Override
  public void addSymbolType(S101SymbolType symbolType) {
    // Adding to both keeps their symbol-type sets equal as long as they were equal before, which
    // the constructor ensures.
    super.addSymbolType(symbolType);
    delegate.addSymbolType(symbolType);
  }

  @Override
  public void removeSymbolType(S101SymbolType symbolType) {
    // Removal is mirrored in the same way as addition, so the two sets stay in step.
    super.removeSymbolType(symbolType);
    delegate.removeSymbolType(symbolType);
  }

  @Override
  public void setDisplayAllEnabled(boolean displayAllEnabled) {
    super.setDisplayAllEnabled(displayAllEnabled);
    delegate.setDisplayAllEnabled(displayAllEnabled);
  }

  @Override
  public void setSafetyParameters(S101SafetyParameter[] safetyParameters) {
    // Both objects receive the same array reference.
    super.setSafetyParameters(safetyParameters);
    delegate.setSafetyParameters(safetyParameters);
  }

  @Override
  public void setShowSoundingCursorEnabled(boolean showSoundingCursorEnabled) {
    super.setShowSoundingCursorEnabled(showSoundingCursorEnabled);
    delegate.setShowSoundingCursorEnabled(showSoundingCursorEnabled);
  }

  @Override
  public void setLanguage(String language) {
    super.setLanguage(language);
    delegate.setLanguage(language);
  }

  @Override
  public void setMinimumTime(double minimumTime) {
    super.setMinimumTime(minimumTime);
    delegate.setMinimumTime(minimumTime);
  }

  @Override
  public void setMinimumTimeLimit(double minimumTime) {
    super.setMinimumTimeLimit(minimumTime);
    delegate.setMinimumTimeLimit(minimumTime);
  }

  @Override
  public void setMaximumTime(double maximumTime) {
    super.setMaximumTime(maximumTime);
    delegate.setMaximumTime(maximumTime);
  }

  @Override
  public void setMaximumTimeLimit(double maximumTime) {
    super.setMaximumTimeLimit(maximumTime);
    delegate.setMaximumTimeLimit(maximumTime);
  }

  @Override
  public void setScaleLegendEnabled(boolean scaleLegendEnabled) {
    super.setScaleLegendEnabled(scaleLegendEnabled);
    delegate.setScaleLegendEnabled(scaleLegendEnabled);
  }

  @Override
  public void setSndfrmEnabled(boolean sndfrmEnabled) {
    super.setSndfrmEnabled(sndfrmEnabled);
    delegate.setSndfrmEnabled(sndfrmEnabled);
  }

  @Override
  public void setThreeDEnabled(boolean threeDEnabled) {
    super.setThreeDEnabled(threeDEnabled);
    delegate.setThreeDEnabled(threeDEnabled);
  }

  @Override
  public void setDirectionalLineEnabled(boolean directionalLineEnabled) {
    super.setDirectionalLineEnabled(directionalLineEnabled);
    delegate.setDirectionalLineEnabled(directionalLineEnabled);
  }

  @Override
  public void setColor(Color color) {
    super.setColor(color);
    delegate.setColor(color);
  }
}
