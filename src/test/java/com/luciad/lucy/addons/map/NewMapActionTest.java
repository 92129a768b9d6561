package com.luciad.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.shp.TLcdSHPModelDecoder2;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.awt.EventQueue;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The background data of a new GXY map: the map add-on's new-map action (as TLcyMapAddOn makes it,
 * with its default background data Data/Shp/World/world.shp, which the overview add-on shares)
 * loads the shipped world file into the new map as its background layer. The map is a stand-in
 * component (a real one makes mouse cursors, which needs a display); the SHP format's decoder and
 * a plain layer factory are registered as the SHP format add-on registers its own.
 */
class NewMapActionTest {

  @Test
  void newMapGetsTheWorldAsBackgroundLayer() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    new TLcyCompositeModelDecoder(lucyEnv).addModelDecoder(new TLcdSHPModelDecoder2(), null);
    new TLcyCompositeGXYLayerFactory(lucyEnv).addGXYLayerFactory(TLcdGXYLayer::new);
    NewMapAction action = new NewMapAction(lucyEnv, new String[]{"Data/Shp/World/world.shp"},
                                           new TLcyCompositeModelDecoder(lucyEnv), this, null, 0, null, lucyEnv.getMapManager(), false);

    List<ILcdGXYLayer> layers = new ArrayList<>();
    ILcyMapComponent map = (ILcyMapComponent) Proxy.newProxyInstance(ILcyMapComponent.class.getClassLoader(), new Class<?>[]{ILcyMapComponent.class}, (proxy, method, args) -> switch (method.getName()) {
      case "insertGXYLayer" -> layers.add((ILcdGXYLayer) args[0]);
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
    lucyEnv.getMapManager().addMapComponent(map);
    action.getMapAction().loadInto(map, lucyEnv.getMapManager());
    EventQueue.invokeAndWait(() -> { });

    assertEquals(1, layers.size());
    List<Object> countries = Collections.list(layers.get(0).getModel().elements());
    assertEquals(9, countries.size());
    assertEquals("France", ((ILcdFeatured) countries.get(0)).getFeature(0));
  }
}
