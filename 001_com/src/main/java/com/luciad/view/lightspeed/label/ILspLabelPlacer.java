package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.label.location.ALspLabelLocations;

/**
 * Provides locations for {@link com.luciad.view.lightspeed.painter.label.TLspLabelID labels}.
 */
public interface ILspLabelPlacer {
  /**
   * Returns the {@link ALspLabelLocations} instance that contains the label locations of this placer.
   * @return This placer's label locations.
   */
  ALspLabelLocations getLabelLocations();

  /**
   * Called when the placer won't be used again, to release its resources.
   */
  void destroy();
}
