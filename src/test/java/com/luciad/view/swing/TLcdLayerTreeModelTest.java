/*
 * Builds a map layer tree holding a layer and a group, wraps it in the layer tree model and
 * records every tree event as text. The model lists children in reverse of the node's own order,
 * so the last layer added is row 0. The test then checks, in order, the events for an add inside
 * the group, an add at the root, a removal and a move.
 */
package com.luciad.view.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayerTreeNode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import org.junit.jupiter.api.Test;

/**
 * The layer tree that the layer control add-on shows for a map: the top layer is the first row,
 * and layers added to, removed from or moved in any node of the map's layer tree are reported as
 * tree events at the rows they take or left.
 */
class TLcdLayerTreeModelTest {

  private final List<String> fEvents = new ArrayList<>();

  @Test
  void layersAddedRemovedAndMovedAreReflectedTopLayerFirst() {
    TLcdGXYLayerTreeNode root = new TLcdGXYLayerTreeNode("map");
    TLcdGXYLayer roads = new TLcdGXYLayer("roads");
    TLcdGXYLayerTreeNode group = new TLcdGXYLayerTreeNode("group");
    root.addLayer(roads);
    root.addLayer(group);
    TLcdLayerTreeModel tree = new TLcdLayerTreeModel(root);
    tree.addTreeModelListener(new Recorder());

    // Roads was added first and the group last, so the group is row 0 and roads is row 1.
    assertSame(group, tree.getChild(root, 0));
    assertSame(roads, tree.getChild(root, 1));
    assertEquals(1, tree.getIndexOfChild(root, roads));

    TLcdGXYLayer rivers = new TLcdGXYLayer("rivers");
    group.addLayer(rivers);
    TLcdGXYLayer towns = new TLcdGXYLayer("towns");
    root.addLayer(towns);
    assertSame(towns, tree.getChild(root, 0));
    assertSame(rivers, tree.getChild(group, 0));

    // With rows towns, group and roads, removing roads is reported at row 2.
    root.removeLayer(roads);
    // After the removal the node order is group, towns. Moving towns to node index 0 gives towns,
    // group, which shows reversed as group in row 0 and towns in row 1. The move is reported as
    // one structure change of the root.
    root.moveLayerAt(0, towns);
    assertSame(group, tree.getChild(root, 0));
    assertSame(towns, tree.getChild(root, 1));
    // Each line holds the path labels, then the child row and the child label. Any changed event
    // would add a line and fail the comparison.
    assertEquals(List.of("inserted [map, group] 0 rivers",
                         "inserted [map] 0 towns",
                         "removed [map] 2 roads",
                         "structure [map]"), fEvents);
  }

  private class Recorder implements TreeModelListener {
    @Override
    public void treeNodesInserted(TreeModelEvent e) {
      fEvents.add("inserted " + describe(e));
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
      fEvents.add("removed " + describe(e));
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
      fEvents.add("structure " + path(e));
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
      fEvents.add("changed " + describe(e));
    }

    private String path(TreeModelEvent e) {
      List<String> labels = new ArrayList<>();
      for (Object node : e.getPath()) {
        // Every node on an event path must be a layer tree node, or the cast fails.
        labels.add(((TLcdGXYLayerTreeNode) node).getLabel());
      }
      return labels.toString();
    }

    private String describe(TreeModelEvent e) {
      // Each insert or remove event must carry exactly one child.
      assertEquals(1, e.getChildIndices().length);
      return path(e) + " " + e.getChildIndices()[0] + " " + ((TLcdGXYLayer) e.getChildren()[0]).getLabel();
    }
  }
}
