/*
 * Paint group set with no groups, so lookups and removals by id return null.
 */
package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupSet;

import java.util.Collections;
import java.util.List;

class EmptyPaintSet implements PaintGroupSet {
  @Override
  public List<PaintGroup> getPaintGroups() {
    // PaintGroup2 uses this as the group set of its ALL_OBJECTS_REMOVED events.
    return Collections.emptyList();
  }

  @Override
  public PaintGroup getPaintGroup(Object id) {
    return null;
  }

  @Override
  public PaintGroup removePaintGroup(Object id) {
    return null;
  }
}
