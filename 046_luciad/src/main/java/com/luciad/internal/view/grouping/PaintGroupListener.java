package com.luciad.internal.view.grouping;

import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;

import java.util.List;

/**
 * (Un)subscribe on PaintGroup relevant events via this interface.
 */
public interface PaintGroupListener {
  /**
   * Receives paint group set changes; changes to objects arrive separately through
   * onObjectsChanged.
   */
  void onPaintEvent(PaintGroupsChangedEvent paintGroupSetUpdatedEvent);

  void onObjectsChanged(List<Object> aObject);
}
