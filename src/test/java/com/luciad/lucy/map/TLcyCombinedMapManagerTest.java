/*
 * Drives the GXY map manager of a LucyEnvImpl and a separately added Lightspeed map manager
 * through the combined manager. Each relayed map event is recorded as "added name" or "removed
 * name". The map components are dynamic proxies that answer only name, component, identity
 * equality and hash code.
 */
package com.luciad.lucy.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

/**
 * The map managers that the map and Lightspeed map add-ons fill: the application's combined map
 * manager relays the maps added to and removed from either manager, and keeps one active map
 * while any manager has one.
 */
class TLcyCombinedMapManagerTest {

  /** A map component that is not shown on screen, named by its map name. */
  @SuppressWarnings("unchecked")
  private static <C> C map(Class<C> aType, String aName) {
    // One panel is created per proxy, so getComponent returns the same instance on every call.
    JPanel component = new JPanel();
    // Every unlisted method returns null; for a method with a primitive return type that null
    // would end in NullPointerException, so the managers may call none of those on these maps.
    return (C) Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[]{aType}, (proxy, method, args) -> switch (method.getName()) {
      case "getMapName", "toString" -> aName;
      case "getComponent" -> component;
      // Equality is by identity, so list membership and removal are tied to this exact proxy
      // object.
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
  }

  @Test
  void mapsOfBothManagersAreRelayedAndOneStaysActive() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    TLcyMapManager gxyManager = lucyEnv.getMapManager();
    TLcyCombinedMapManager combined = lucyEnv.getCombinedMapManager();
    TLcyLspMapManager lspManager = new TLcyLspMapManager();
    combined.addMapManager(lspManager);
    List<String> events = new ArrayList<>();
    // Any event whose id is not MAP_COMPONENT_ADDED is written as "removed"; the final event list
    // therefore also shows that no other kind of event reached this listener.
    combined.addMapManagerListener(e -> events.add((e.getId() == TLcyGenericMapManagerEvent.MAP_COMPONENT_ADDED ? "added " : "removed ") + e.getMapComponent().getMapName()));

    ILcyMapComponent first = map(ILcyMapComponent.class, "first");
    ILcyMapComponent second = map(ILcyMapComponent.class, "second");
    ILcyGenericMapComponent<ILspView, ILspLayer> globe = map(ILcyGenericMapComponent.class, "globe");
    gxyManager.addMapComponent(first);
    // The first map added becomes active straight away, because no map was active before.
    assertSame(first, combined.getActiveMapComponent());
    gxyManager.addMapComponent(second);
    lspManager.addMapComponent(globe);
    // The most recently added map becomes active, even though it was added to the other manager.
    assertSame(globe, combined.getActiveMapComponent());
    assertEquals(List.<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>>of(first, second, globe), combined.getMapComponents());

    // Setting the active map on the combined manager is passed down to the GXY manager that holds
    // that map.
    combined.setActiveMapComponent(second);
    assertSame(second, gxyManager.getActiveMapComponent());
    gxyManager.removeMapComponent(second);
    // With its active map removed, the GXY manager has no active map at all, while the combined
    // manager falls back to the globe from the other manager.
    assertNull(gxyManager.getActiveMapComponent());
    assertSame(globe, combined.getActiveMapComponent());

    // Removing the whole Lightspeed manager takes its globe away, and the combined manager falls
    // back to the map that remains.
    combined.removeMapManager(lspManager);
    assertSame(first, combined.getActiveMapComponent());
    // No "removed globe" entry appears, so removing a manager fires no removal event for its maps,
    // and changing the active map fires nothing to this listener.
    assertEquals(List.of("added first", "added second", "added globe", "removed second"), events);
  }
}
