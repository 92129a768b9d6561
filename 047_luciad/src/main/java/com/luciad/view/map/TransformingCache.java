/*
 * ScaleRangeMap whose parent key for a style target is the parent target that the settings' tick
 * table reports, read on each lookup.
 */
package com.luciad.view.map;

import com.luciad.internal.view.adaptivegrid.ScaleRangeMap;
import com.luciad.internal.view.grid.cache.LabelStyle;
import com.luciad.internal.view.grid.xy.XYGridStyleTarget;

class TransformingCache extends ScaleRangeMap {
  final ViewSettings config;

  TransformingCache(LabelStyle labelStyle, ViewSettings viewSettings) {
    super(labelStyle);
    config = viewSettings;
  }

  protected XYGridStyleTarget transform(XYGridStyleTarget gridTypeStyleTarget) {
    return config.getTickTable().getParentTarget(gridTypeStyleTarget);
  }

  /**
   * Keys must be XYGridStyleTarget, or the cast fails.
   */
  @Override
  protected Object getParentKey(Object k1) {
    return transform((XYGridStyleTarget) k1);
  }
}
