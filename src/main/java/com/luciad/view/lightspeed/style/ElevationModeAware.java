package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * This interface is implemented by {@link BaseStyle styles}
 * which specify an elevation mode.
 */
public interface ElevationModeAware {

  /**
   * Returns the elevation mode.
   *
   * @return a value from {@link ElevationMode}
   */
  public ElevationMode getElevationMode();

}
