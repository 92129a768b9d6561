/*
 * Binds an integer property to a slider built on ThicknessSlider. The range is always passed
 * ascending, and the direction is kept through the inverted flag. The tick labels follow that same
 * flag.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A slider bound to an integer property, such as a transparency stored as an alpha from 0 to 255.
 * The slider runs from its first value at the left to its last value at the right; when the first
 * value is the larger one the slider is inverted (255 to 0: an alpha of 255 shows at the left).
 */
public class IntegerPropertySlider extends ThicknessSlider {

  /**
   * @param aProperties   the properties that hold the value
   * @param aPropertyName the key of the value
   * @param aFirstValue   the value at the left end of the slider
   * @param aLastValue    the value at the right end of the slider
   * @param aDefaultValue the value used when the properties hold none
   */
  public IntegerPropertySlider(ALcyProperties aProperties, String aPropertyName, int aFirstValue, int aLastValue, int aDefaultValue) {
    // ThicknessSlider always gets the smaller value as minimum: first 255 and last 0 give a range
    // of 0 to 255.
    super(aProperties, aPropertyName, Math.min(aFirstValue, aLastValue), Math.max(aFirstValue, aLastValue), aDefaultValue, null);
    // With the range stored ascending, only this flag places 255 at the left.
    setInverted(aFirstValue > aLastValue);
  }

  /**
   * Labels the left and right ends of the slider and sets its ticks (in property units).
   */
  public void setTickLabels(String aLeftLabel, String aRightLabel, int aMinorTickSpacing, int aMajorTickSpacing, boolean aSnapToTicks) {
    // When the slider is inverted, its left end holds the largest value, so the labels are passed
    // swapped to keep each label at its own end.
    if (getInverted()) {
      setRangeLabels(aRightLabel, aLeftLabel, aMinorTickSpacing, aMajorTickSpacing, aSnapToTicks);
    } else {
      setRangeLabels(aLeftLabel, aRightLabel, aMinorTickSpacing, aMajorTickSpacing, aSnapToTicks);
    }
  }
}
