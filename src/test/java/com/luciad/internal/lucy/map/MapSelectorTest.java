/*
 * A map component that is selected on the selector before it is among its items must become the
 * selection once a map manager event names it. Dynamic proxies implement the manager and map
 * interfaces, and the selector is driven through its event handler directly.
 */
package com.luciad.internal.lucy.map;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.map.TLcyMapManagerEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import org.junit.jupiter.api.Test;

class MapSelectorTest {

  /**
   * equals and hashCode follow object identity, so each proxy equals only itself. Every other call
   * answers null.
   */
  private static final InvocationHandler IDENTITY = (proxy, method, args) -> switch (method.getName()) {
    case "equals" -> proxy == args[0];
    case "hashCode" -> System.identityHashCode(proxy);
    default -> null;
  };

  @Test
  void mapSelectedBeforeItIsAddedIsSelectedOnceAdded() {
    ILcyMapManager manager = (ILcyMapManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapManager.class}, IDENTITY);
    ILcyMapComponent first = (ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class}, IDENTITY);
    ILcyMapComponent second = (ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class}, IDENTITY);
    MapSelector selector = new MapSelector();
    selector.addItem(first);

    // At this point second is not among the selector's items; only first was added. The assertion
    // checks the selection after the manager event that carries second.
    selector.selectMapComponent(second);
    new MapSelector.MapManagerEventHandler(selector).mapManagerChanged(new TLcyMapManagerEvent(0, second, manager));

    assertSame(second, selector.getSelectedMapComponent());
  }
}
