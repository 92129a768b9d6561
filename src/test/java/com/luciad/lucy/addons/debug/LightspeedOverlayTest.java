/*
 * Registers a Lightspeed map manager in a fresh Lucy environment, adds proxied maps before and
 * after turning on the performance and resource overlays, and checks which overlay layers each
 * map's layer tree holds. The map helper backs each proxied view with a real layer tree node, so
 * layers that the overlays add or remove show up in that tree. Turning one overlay off must take
 * its layer out of both maps and leave the other overlay's layer in place.
 */
package com.luciad.lucy.addons.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.lightspeed.debug.PerformanceOverlayLayer;
import com.luciad.internal.samples.lightspeed.debug.ResourceOverlayLayer;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;
import java.lang.reflect.Proxy;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The debug add-on's Lightspeed overlays: while one is active, every Lightspeed map (present or
 * added later) gets its overlay layer; turned off, the layer leaves every map again, and the other
 * overlay stays.
 */
class LightspeedOverlayTest {

  /** A Lightspeed map whose view keeps its layers in a layer tree. */
  @SuppressWarnings("unchecked")
  private static ILcyGenericMapComponent<ILspView, ?> map(TLspLayerTreeNode aRoot) {
    // The view proxy implements both ILspView and ILcdTreeLayered: it forwards addLayer and
    // removeLayer to the given root and returns that root as its root node. removeLayer yields
    // null because it returns nothing, and equals and hashCode work by identity because returning
    // null for their primitive results would fail on unboxing.
    Object view = Proxy.newProxyInstance(ILspView.class.getClassLoader(), new Class<?>[]{ILspView.class, ILcdTreeLayered.class}, (proxy, method, args) -> switch (method.getName()) {
      case "addLayer" -> aRoot.addLayer((ILcdLayer) args[0]);
      case "removeLayer" -> {
        aRoot.removeLayer((ILcdLayer) args[0]);
        yield null;
      }
      case "getRootNode" -> aRoot;
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
    // The map component only hands out the view; it also gets identity equals and hashCode, so
    // those calls do not fail on a null result.
    return (ILcyGenericMapComponent<ILspView, ?>) Proxy.newProxyInstance(ILcyGenericMapComponent.class.getClassLoader(), new Class<?>[]{ILcyGenericMapComponent.class}, (proxy, method, args) -> switch (method.getName()) {
      case "getMainView" -> view;
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
  }

  @Test
  void overlaysFollowTheirActiveState() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyLspMapManager mapManager = new TLcyLspMapManager();
    lucyEnv.addService(mapManager);
    TLspLayerTreeNode first = new TLspLayerTreeNode("first");
    mapManager.addMapComponent((ILcyGenericMapComponent) map(first));

    LightspeedPerformanceOverlay performance = new LightspeedPerformanceOverlay(lucyEnv);
    LightspeedResourceOverlay resources = new LightspeedResourceOverlay(lucyEnv);
    performance.setActive(true);
    resources.setActive(true);
    TLspLayerTreeNode second = new TLspLayerTreeNode("second");
    // The second map is added only after both overlays are active, so its layers show that maps
    // added later also receive the overlays.
    mapManager.addMapComponent((ILcyGenericMapComponent) map(second));

    for (TLspLayerTreeNode root : List.of(first, second)) {
      // getLayers includes the root node itself, so the root is removed before counting; exactly
      // the two overlay layers must remain.
      List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(root);
      layers.remove(root);
      assertEquals(2, layers.size());
      // The performance layer comes first and the resource layer second.
      assertTrue(layers.get(0) instanceof PerformanceOverlayLayer);
      assertTrue(layers.get(1) instanceof ResourceOverlayLayer);
    }

    // Turning the performance overlay off must remove its layer from both maps, including the one
    // added after the overlay was activated.
    performance.setActive(false);
    assertFalse(performance.isActive());
    for (TLspLayerTreeNode root : List.of(first, second)) {
      List<ILcdLayer> layers = TLcdLayerTreeNodeUtil.getLayers(root);
      layers.remove(root);
      // Only the resource overlay's layer is left.
      assertEquals(1, layers.size());
      assertTrue(layers.get(0) instanceof ResourceOverlayLayer);
    }
  }
}
