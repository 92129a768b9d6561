/*
 * A world touch info that also carries a comparable sort key, which LayerSortComparator uses to
 * order hits.
 */
package com.luciad.internal.view.query;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.layer.WorldTouchInfo;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

public class SortableLayer extends WorldTouchInfo{
  /**
   * Compared raw, so the keys of two compared hits must be mutually comparable.
   */
  final Comparable sortKey;

  public SortableLayer(Object domainObject, ILcdPoint location, ElevationMode touchedElevation, Comparable sortKey) {
    super(domainObject, location, touchedElevation);
    this.sortKey = sortKey;
  }
}
