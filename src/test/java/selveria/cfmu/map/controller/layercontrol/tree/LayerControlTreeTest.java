/*
 * Checks the order and grouping that TreeFactory gives the layer control tree, and the move rules
 * of RootLayerGroupNode. root() adds eight layer nodes in nearly the reverse of the expected
 * order, so any ordering seen comes from the node classes. tree() turns the root into Swing nodes
 * and describes only its direct children. Layers carrying a map layer are named by their label,
 * and each group is named by its type and child count.
 */
package selveria.cfmu.map.controller.layercontrol.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

/**
 * The layer control tree: each map layer becomes a node of its kind; the root keeps the geometry
 * layer on top, then the layer groups (newest group first, the reference group last), then the
 * IFPS, grid and countries layers; only groups can be moved.
 */
class LayerControlTreeTest {

  /**
   * A layer node with no map layer is named "layer" and its type; one with a map layer is named by
   * that layer's label; anything else must be a LayerGroupNode, named "group", its type and its
   * child count in brackets.
   */
  private static String describe(DefaultMutableTreeNode aNode) {
    Object object = aNode.getUserObject();
    if (object instanceof LayerNode) {
      return ((LayerNode) object).getLayer() == null
          ? "layer" + ((LayerNode) object).getType() : ((ILcdGXYLayer) ((LayerNode) object).getLayer()).getLabel();
    }
    return "group" + ((LayerGroupNode) object).getType() + "(" + aNode.getChildCount() + ")";
  }

  private static List<String> tree(RootLayerGroupNode aRoot) {
    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("root");
    // The factory fills a plain Swing root named "root" from the layer tree; only its first level
    // is read back.
    new TreeFactory().createNodesSFCT(aRoot, treeRoot);
    List<String> children = new ArrayList<>();
    for (int i = 0; i < treeRoot.getChildCount(); i++) {
      children.add(describe((DefaultMutableTreeNode) treeRoot.getChildAt(i)));
    }
    return children;
  }

  private static RootLayerGroupNode root() {
    RootLayerGroupNode root = new RootLayerGroupNode();
    // Countries, grid, IFPS, geometry: layers made from real map layers through LayerNodeFactory,
    // the others bare DefaultLayerNodes of a given type.
    root.add(LayerNodeFactory.createLayerNode(new TLcdGXYLayer("Countries")));
    root.add(LayerNodeFactory.createLayerNode(new TLcdMapLonLatGridLayer("Grid")));
    root.add(LayerNodeFactory.createLayerNode(new TLcdGXYLayer("IFPZ-EUR")));
    root.add(new DefaultLayerNode(NodeType.DOSSIER_LAYER));
    // Two reference layers, so their group must report (2).
    root.add(new DefaultLayerNode(NodeType.REFERENCE_LAYER));
    root.add(new DefaultLayerNode(NodeType.REFERENCE_LAYER));
    root.add(LayerNodeFactory.createLayerNode(new TLcdGXYLayer("geometry")));
    root.add(new DefaultLayerNode(NodeType.PREVIEW_LAYER));
    return root;
  }

  @Test
  void layersAreGroupedAndOrderedInTheTree() {
    // The preview, dossier and reference layers each appear only inside a group of the matching
    // LAYERED type; geometry leads and countries ends, the reverse of the order in which they were
    // added.
    assertEquals(List.of("geometry", "group" + NodeType.PREVIEW_LAYERED + "(1)", "group" + NodeType.DOSSIER_LAYERED + "(1)",
            "group" + NodeType.REFERENCE_LAYERED + "(2)", "IFPZ-EUR", "Grid", "Countries"),
        tree(root()));
  }

  @Test
  void onlyGroupsMoveAndOnlyWithinTheGroups() {
    RootLayerGroupNode root = root();
    // Positions as in the expected tree: 0 geometry, 1 preview group, 2 dossier group, 3 reference
    // group.
    LayerControlNode geometry = root.getChildAt(0);
    LayerControlNode preview = root.getChildAt(1);
    LayerControlNode reference = root.getChildAt(3);

    assertFalse(root.canMoveDown(geometry));
    // The preview group is the first group, and geometry above it does not move, so it cannot go
    // up.
    assertFalse(root.canMoveUp(preview));
    assertTrue(root.canMoveUp(reference));

    // The reference group goes to the top of the groups only: geometry stays first and the other
    // groups shift down by one.
    root.moveTop(reference);

    assertEquals(List.of("geometry", "group" + NodeType.REFERENCE_LAYERED + "(2)", "group" + NodeType.PREVIEW_LAYERED + "(1)",
        "group" + NodeType.DOSSIER_LAYERED + "(1)", "IFPZ-EUR", "Grid", "Countries"), tree(root));
  }
}
