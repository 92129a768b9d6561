/*
 * Holds two tests of NewMapAction over a LucyEnvImpl with the SHP decoder and a GXY layer factory
 * added. The first loads the background data into a proxy map component that records inserted
 * layers, and expects the world file as one layer of nine countries. The second runs the action on
 * a display through OnDisplay, with a proxied application pane whose content pane is a plain
 * panel. It checks that the view's layers, its root node and the layer control's tree agree,
 * before and after a remove and its undo. The helpers build proxies, find the layer tree among the
 * components and list its visible rows.
 */
package com.luciad.lucy.addons.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.format.shp.TLcdSHPModelDecoder2;
import com.luciad.format.shp.TLcdSHPModelDescriptor;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.lucy.map.action.RemoveLayersAction;
import com.luciad.lucy.OnDisplay;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.map.TLcyMapComponent;
import com.luciad.lucy.map.TLcyMapComponentFactory;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.util.ILcdFeatured;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.swing.TLcdLayerTreeModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTree;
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
    // The composite decoder and layer factory are made over lucyEnv only to add to it. The action
    // gets a new composite decoder over the same environment, which must find the SHP decoder
    // through that environment.
    new TLcyCompositeModelDecoder(lucyEnv).addModelDecoder(new TLcdSHPModelDecoder2(), null);
    // TLcdGXYLayer::new makes a layer for any model.
    new TLcyCompositeGXYLayerFactory(lucyEnv).addGXYLayerFactory(TLcdGXYLayer::new);
    NewMapAction action = new NewMapAction(lucyEnv, new String[]{"Data/Shp/World/world.shp"},
                                           new TLcyCompositeModelDecoder(lucyEnv), this, null, 0, null, lucyEnv.getMapManager(), false);

    List<ILcdGXYLayer> layers = new ArrayList<>();
    // The proxy records every layer passed to insertGXYLayer, and answers equals and hashCode by
    // identity. A null return for those two primitive results would fail on unboxing.
    ILcyMapComponent map = (ILcyMapComponent) Proxy.newProxyInstance(ILcyMapComponent.class.getClassLoader(), new Class<?>[]{ILcyMapComponent.class}, (proxy, method, args) -> switch (method.getName()) {
      case "insertGXYLayer" -> layers.add((ILcdGXYLayer) args[0]);
      case "equals" -> proxy == args[0];
      case "hashCode" -> System.identityHashCode(proxy);
      default -> null;
    });
    lucyEnv.getMapManager().addMapComponent(map);
    action.getMapAction().loadInto(map, lucyEnv.getMapManager());
    // Waiting for an empty task on the event queue lets every task queued before it run first, so
    // the layer is inserted before the assertions.
    EventQueue.invokeAndWait(() -> { });

    assertEquals(1, layers.size());
    List<Object> countries = Collections.list(layers.get(0).getModel().elements());
    // The shipped world file gives nine elements, and feature 0 of the first one is "France".
    assertEquals(9, countries.size());
    assertEquals("France", ((ILcdFeatured) countries.get(0)).getFeature(0));
  }

  /**
   * A real GXY map made by the new-map action (its map component factory; the pane it goes into is
   * not shown, as painting a view starts the licence check): the root node of the view's layer tree
   * holds the view's layers in paint order, the layer control's tree shows them top first, and the
   * remove layers action takes the world layer out of both, undo puts it back.
   */
  @Test
  void newMapKeepsItsLayersInTheViewsLayerTree() throws Exception {
    OnDisplay.run(NewMapActionTest.class, "layersLiveInTheViewsLayerTree");
  }

  static void layersLiveInTheViewsLayerTree() throws Exception {
    JPanel content = new JPanel();
    // Every call on the factory proxy returns a pane proxy. That pane's getAppContentPane gives
    // the plain panel, its boolean methods return false and all others return null, so the map is
    // placed in a panel that is never shown.
    LucyEnvImpl lucyEnv = new LucyEnvImpl(proxy(ILcyApplicationPaneFactory.class, (factory, create, arguments) -> proxy(ILcyApplicationPane.class,
        (pane, method, args) -> method.getName().equals("getAppContentPane") ? content : method.getReturnType() == boolean.class ? false : null)), null);
    // The undo manager gets a limit of 10 before the remove action reports its edit to it, so the
    // undo below has an edit to undo.
    lucyEnv.getUndoManager().setLimit(10);
    new TLcyCompositeModelDecoder(lucyEnv).addModelDecoder(new TLcdSHPModelDecoder2(), null);
    // This factory makes layers only for SHP models and returns null for any other model.
    new TLcyCompositeGXYLayerFactory(lucyEnv).addGXYLayerFactory(m -> m.getModelDescriptor() instanceof TLcdSHPModelDescriptor ? new TLcdGXYLayer(m) : null);
    TLcyMapComponentFactory mapFactory = new TLcyMapComponentFactory(lucyEnv);
    mapFactory.setConfigSourceName("lucy/map/TLcyMapAddOn.cfg");
    new NewMapAction(lucyEnv, new String[]{"Data/Shp/World/world.shp"}, new TLcyCompositeModelDecoder(lucyEnv), lucyEnv, mapFactory, 0, null,
                     lucyEnv.getMapManager(), false).actionPerformed(null);
    EventQueue.invokeAndWait(() -> { });

    TLcyMapComponent map = (TLcyMapComponent) lucyEnv.getMapManager().getMapComponent(0);
    ILcdGXYView view = map.getMainGXYView();
    List<Object> layers = Collections.list(view.layers());
    // The view lists its layers in paint order: Grid, then Area of Interest, then World.
    assertEquals(List.of("Grid", "Area of Interest", "World"), layers.stream().map(layer -> ((ILcdLayer) layer).getLabel()).toList());
    assertEquals(layers, Collections.list(view.getRootNode().layers()));
    JTree tree = layerTree(map.getLayerControlComponent());
    // The tree shows the top layer first, so its rows are the view's layers reversed: World, Area
    // of Interest, Grid.
    assertEquals(layers.reversed(), rows(tree));

    RemoveLayersAction remove = new RemoveLayersAction(lucyEnv, map);
    // Confirmation is turned off so the action removes the layer without asking.
    remove.setConfirmDeletion(false);
    remove.addUndoableListener(lucyEnv.getUndoManager());
    // Index 2 is the World layer, the last in paint order.
    map.setSelectedLayers(new ILcdGXYLayer[]{(ILcdGXYLayer) layers.get(2)});
    remove.actionPerformed(null);
    // After the removal the root node holds only Grid and Area of Interest, in the same order.
    assertEquals(layers.subList(0, 2), Collections.list(view.getRootNode().layers()));
    assertEquals(layers.subList(0, 2).reversed(), rows(tree));
    lucyEnv.getUndoManager().undo();
    // Undo puts World back at its old place, on top in paint order.
    assertEquals(layers, Collections.list(view.layers()));
    assertEquals(layers.reversed(), rows(tree));
  }

  private static <T> T proxy(Class<T> aType, InvocationHandler aHandler) {
    return aType.cast(Proxy.newProxyInstance(aType.getClassLoader(), new Class<?>[]{aType}, aHandler));
  }

  /**
   * Searches the component tree depth first for the first JTree whose model is a
   * TLcdLayerTreeModel, and returns null if there is none. A component that is not a container
   * contributes no children.
   */
  private static JTree layerTree(Component aComponent) {
    if (aComponent instanceof JTree tree && tree.getModel() instanceof TLcdLayerTreeModel) {
      return tree;
    }
    for (Component child : aComponent instanceof Container container ? container.getComponents() : new Component[0]) {
      JTree tree = layerTree(child);
      if (tree != null) {
        return tree;
      }
    }
    return null;
  }

  /**
   * Collects, for each visible row, the last component of its tree path, which is the node shown
   * on that row. Nodes under collapsed parents have no row and are left out.
   */
  private static List<Object> rows(JTree aTree) {
    List<Object> rows = new ArrayList<>();
    for (int row = 0; row < aTree.getRowCount(); row++) {
      rows.add(aTree.getPathForRow(row).getLastPathComponent());
    }
    return rows;
  }
}
