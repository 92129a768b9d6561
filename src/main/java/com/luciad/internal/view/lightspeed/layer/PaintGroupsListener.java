/*
 * Receives paint-group change events and lists of changed objects.
 */
package com.luciad.internal.view.lightspeed.layer;

import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;

import java.util.List;

public interface PaintGroupsListener {

  void onPaintGroupsChanged( TLspPaintGroupsChangedEvent aEvent );

  void onObjectsChanged( List<Object> aObjects );

}
