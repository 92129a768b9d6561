/*
 * Lightspeed counterpart of the GXY feature-info map listener. It handles a map only when its main
 * view is an ILspAWTView and the map is a TLcyLspMapComponent. An id-0 event builds a listener
 * from the view and two controllers taken from the map, attaches it to the view's host component
 * and records it by view. An id-1 event removes the recorded listener and detaches it from the
 * same host component. Other ids are ignored.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.addons.wmtsclient.featureinfo.LspFeatureInfoMouseListener;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mouse listeners for all maps are created or removed depending on MapManagerEvents.
 */
class LspFeatureInfoMapListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  /**
   * Holds at most one recorded listener per view. Removal depends on the entry written by the id-0
   * path.
   */
  private final Map<ILspView, LspFeatureInfoMouseListener> mouseListeners = new HashMap<>();

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map = aMapManagerEvent.getMapComponent();
    // Both checks are needed so that the later casts to ILspAWTView and TLcyLspMapComponent cannot
    // fail.
    if (map.getMainView() instanceof ILspAWTView && map instanceof TLcyLspMapComponent) {
      updateMouseListener(aMapManagerEvent, map);
    }
  }

  /**
   * Check whether we add/remove the listener from the view
   */
  private void updateMouseListener(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    ILspAWTView view = (ILspAWTView) aMap.getMainView();
    List<ILspController> featureInfoTypes = getFeatureInfoTypes((TLcyLspMapComponent) aMap);

    if (aMapManagerEvent.getId() == 0) {
      LspFeatureInfoMouseListener mouseListener = new LspFeatureInfoMouseListener(view, featureInfoTypes);
      // Mouse events are taken from the AWT host component rather than from the view itself, and
      // removal uses the same component.
      view.getHostComponent().addMouseListener(mouseListener);
      mouseListeners.put(view, mouseListener);
    } else if (aMapManagerEvent.getId() == 1) {
      LspFeatureInfoMouseListener mouseListener = mouseListeners.remove(view);
      // This is thrown when the view has no recorded listener, for example after an id-1 event
      // with no earlier id-0 event for that view.
      if (mouseListener == null) {
        throw new IllegalStateException("Expected listener to be available");
      }
      view.getHostComponent().removeMouseListener(mouseListener);
    }
  }

  private List<ILspController> getFeatureInfoTypes(TLcyLspMapComponent aMapComponent) {
    ILspController getMapInfoType = aMapComponent.retrieveAvailableController(401);
    ILspController getTouchInfoType = aMapComponent.retrieveAvailableController(404);
    // The returned list always has two entries, the 401 controller first, and keeps any null
    // lookup result.
    return Arrays.asList(getMapInfoType, getTouchInfoType);
  }

}
