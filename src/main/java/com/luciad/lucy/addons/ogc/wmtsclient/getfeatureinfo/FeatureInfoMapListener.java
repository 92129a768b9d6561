/*
 * Keeps one feature-info mouse listener per GXY map view in step with map manager events.
 * mapManagerChanged handles a map only when its main view is an ILcdGXYView and an AWT Component
 * and the map is an ILcyMapComponent. An event with id 0 builds a listener from the view and two
 * controllers taken from the map, attaches it to the view component and records it by view. An
 * event with id 1 removes the recorded listener and detaches it. Events with any other id are
 * ignored.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.getfeatureinfo;

import com.luciad.internal.lucy.addons.wmtsclient.featureinfo.GXYFeatureInfoMouseListener;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mouse listeners for all maps are created or removed depending on MapManagerEvents.
 */
class FeatureInfoMapListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  // every view gets a single mouse listener instance
  private final Map<ILcdGXYView, GXYFeatureInfoMouseListener> mouseListeners =
      new HashMap<ILcdGXYView, GXYFeatureInfoMouseListener>();

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> map =
        aMapManagerEvent.getMapComponent();
    // These three checks make every cast in updateMouseListener succeed; maps that fail any of
    // them are skipped silently.
    if (map.getMainView() instanceof ILcdGXYView && map.getMainView() instanceof Component &&
        map instanceof ILcyMapComponent) {
      updateMouseListener(aMapManagerEvent, map);
    }
  }

  /**
   * Check whether we add/remove the listener from the 2D view
   */
  private void updateMouseListener(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMap) {
    ILcdGXYView view = (ILcdGXYView) aMap.getMainView();
    Component component = (Component) view;
    // The controllers are looked up before the id is tested, so they are fetched even for removal
    // events, which never use them.
    List<ILcdGXYController> featureInfoTypes = getFeatureInfoTypes((ILcyMapComponent) aMap);

    if (aMapManagerEvent.getId() == 0) {
      GXYFeatureInfoMouseListener mouseListener =
          new GXYFeatureInfoMouseListener(view, featureInfoTypes);
      component.addMouseListener(mouseListener);
      mouseListeners.put(view, mouseListener);
    } else if (aMapManagerEvent.getId() == 1) {
      GXYFeatureInfoMouseListener mouseListener =
          mouseListeners.remove(view);
      // This is reached when no listener was recorded for the view, for example when an id-1 event
      // arrives without an earlier id-0 event for it. In that case there is nothing to detach.
      if (mouseListener == null) {
        throw new IllegalStateException("Expected listener to be available");
      }
      component.removeMouseListener(mouseListener);
    }
  }

  private List<ILcdGXYController> getFeatureInfoTypes(ILcyMapComponent aMapComponent) {
    ILcdGXYController getMapInfoType = aMapComponent.retrieveAvailableGXYController(15);
    ILcdGXYController getTouchInfoType = aMapComponent.retrieveAvailableGXYController(58);
    // The list always holds two entries in this order, whatever the lookups return, because
    // Arrays.asList keeps null elements.
    return Arrays.asList(getMapInfoType, getTouchInfoType);
  }

}
