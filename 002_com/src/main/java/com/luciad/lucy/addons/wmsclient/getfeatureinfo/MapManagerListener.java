/*
 * Attaches a GetFeatureInfo mouse listener to each map view when a map component is added, and
 * detaches it when the component is removed. For each event it inspects the component's main view.
 * An N that is also an AWT Component, on an l map component, gets a listener built by the add-on
 * from two tools of that component and registered on the component itself. An ILspAWTView on a
 * lightspeed d component gets a listener built from two controllers and registered on the
 * component returned by gnP. Views matching neither branch are ignored.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  /**
   * Per view, the listener registered on it. Entries are put on event id 0 and removed on id 1, so
   * removal detaches the same instance that was added.
   */
  private final Map<ILcdGXYView, com.luciad.internal.lucy.addons.wmsclient.b.a> gxyListeners =
      new HashMap<ILcdGXYView, com.luciad.internal.lucy.addons.wmsclient.b.a>();
  private final Map<ILspView, com.luciad.internal.lucy.addons.wmsclient.b.b> lightspeedListeners =
      new HashMap<ILspView, com.luciad.internal.lucy.addons.wmsclient.b.b>();

  /**
   * Not used here directly; it is passed on to the add-on's listener factory methods.
   */
  private final ILcyLucyEnv application;
  private final TLcyWMSClientGetFeatureInfoAddOn addOn;

  MapManagerListener(ILcyLucyEnv aApplication, TLcyWMSClientGetFeatureInfoAddOn aAddOn) {
    application = aApplication;
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
    e_2 mapComponent = aMapManagerEvent.getMapComponent();
    if (mapComponent.getMainView() instanceof N &&
        mapComponent.getMainView() instanceof Component && mapComponent instanceof l) {
      N gxyView = (N) mapComponent.getMainView();
      Component gxyComponent = (Component) gxyView;
      l mapComponent2 = (l) mapComponent;
      // These two tools become the listener's default tools; only their order in the list below
      // differs from lookup order.
      p defaultTool = mapComponent2.Xw(15);
      p fallbackTool = mapComponent2.Xw(58);
      List<p> defaultTools = Arrays.asList(defaultTool, fallbackTool);

      // Event id 0 adds a listener and id 1 removes it; any other id changes nothing.
      if (aMapManagerEvent.getId() == 0) {
        com.luciad.internal.lucy.addons.wmsclient.b.a gxyControllerFilter =
            addOn.createGxyMouseListener(gxyView, defaultTools, application);

        gxyComponent.addMouseListener(gxyControllerFilter);
        gxyListeners.put(gxyView, gxyControllerFilter);
      } else if (aMapManagerEvent.getId() == 1) {
        // A remove event for a view that never got a listener throws IllegalStateException instead
        // of being silently skipped.
        com.luciad.internal.lucy.addons.wmsclient.b.a gxyControllerFilter = gxyListeners.remove(gxyView);
        if (gxyControllerFilter == null) {
          throw new IllegalStateException("Expected listener to be available");
        }
        gxyComponent.removeMouseListener(gxyControllerFilter);
      }
    } else if (mapComponent.getMainView() instanceof ILspAWTView &&
               mapComponent instanceof com.luciad.lucy.map.lightspeed.d) {
      ILspAWTView lspView = (ILspAWTView) mapComponent.getMainView();
      com.luciad.lucy.map.lightspeed.d lspMapComponent = (com.luciad.lucy.map.lightspeed.d) mapComponent;
      // The Lightspeed branch mirrors the branch above, with two controllers in place of two tools
      // and its own map of listeners.
      com.luciad.view.lightspeed.c.e_2 clientPanController = lspMapComponent.XK(401);
      com.luciad.view.lightspeed.c.e_2 clientZoomController = lspMapComponent.XK(404);
      List<com.luciad.view.lightspeed.c.e_2> defaultControllers = Arrays.asList(clientPanController, clientZoomController);

      if (aMapManagerEvent.getId() == 0) {
        com.luciad.internal.lucy.addons.wmsclient.b.b controllerFilter =
            addOn.createLightspeedMouseListener(lspView, defaultControllers, application);
        // The listener goes on the component returned by gnP, and removal below must use that same
        // component.
        lspView.gnP().addMouseListener(controllerFilter);
        lightspeedListeners.put(lspView, controllerFilter);
      } else if (aMapManagerEvent.getId() == 1) {
        com.luciad.internal.lucy.addons.wmsclient.b.b controllerFilter = lightspeedListeners.remove(lspView);
        if (controllerFilter == null) {
          throw new IllegalStateException("Expected listener to be available");
        }
        lspView.gnP().removeMouseListener(controllerFilter);
      }
    }
  }
}
