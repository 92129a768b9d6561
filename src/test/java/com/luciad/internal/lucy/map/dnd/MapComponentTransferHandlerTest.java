/*
 * The layer import transfer handler must offer no drag source action on a map's center panel when
 * no layer has a selection.
 */
package com.luciad.internal.lucy.map.dnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.map.ILcyMapComponent;

import java.lang.reflect.Proxy;
import javax.swing.JPanel;
import javax.swing.TransferHandler;
import org.junit.jupiter.api.Test;

class MapComponentTransferHandlerTest {

  @Test
  void noSelectionAllowsNoSourceAction() {
    // The map proxy returns this same panel, and the same panel is handed to getSourceActions, so
    // the component asked about is the map's own center panel.
    JPanel centerPanel = new JPanel();
    // A map without a view, so no layer has a selection.
    ILcyMapComponent map = (ILcyMapComponent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcyMapComponent.class},
                                                                      (proxy, method, args) -> "getCenterPanel".equals(method.getName()) ? centerPanel : null);

    // TransferHandler.NONE means the panel offers neither copy nor move as a drag source.
    assertEquals(TransferHandler.NONE, new LayerImportTransferHandler(map, null).getSourceActions(centerPanel));
  }
}
