/*
 * Receives two notifications: a paint-groups change event and the list of objects that were
 * edited.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;

import java.util.List;

public interface PaintGroupsListener {

  void onPaintGroupsChanged(TLspPaintGroupsChangedEvent aEvent);

  void onObjectsChanged(List<Object> aEditedObjects);

}
