package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.binding.StyleLayerBinding;

import java.util.List;

/**
 * Style source that also provides the measurements.
 */
public interface MeasurementProvider extends ILcyLayerStyle {
  /**
   * Returns the measurements.
   *
   * @return the measurements.
   */
  List<StyleLayerBinding> getMeasurements();
}
