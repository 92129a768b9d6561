package selveria.cfmu.map.controller.popup.dialog;

import selveria.cfmu.map.controller.popup.nodes.RootNode;
import selveria.cfmu.map.controller.popup.selection.MapSelection;
import selveria.cfmu.map.controller.popup.selection.visitor.TreeConstructionSelectionVisitor;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Class to implement the Tree of MapSelection
 */
public class MapSelectionTree extends JTree {

  private static final long serialVersionUID = -591261501244792297L;

  private RootNode rootNode;

  /**
   * Constructor
   *
   * @param aMapSelection aMapSelection
   */
  public MapSelectionTree(MapSelection aMapSelection) {
    rootNode = new RootNode();
    DefaultTreeModel model = new DefaultTreeModel(rootNode);
    setModel(model);
    setCellRenderer(new MapSelectionTreeRenderer());
    setMapSelection(aMapSelection);
    // Single selection means each selection event carries one lead path, which is all
    // MapSelectionPanel reads.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

  }

  private void setMapSelection(MapSelection aMapSelection) {

    // Clears earlier children so that the visitor builds the tree from an empty root.
    rootNode.removeAllChildren();

    // We visit all the tree in order to populate the nodes
    aMapSelection.accept(new TreeConstructionSelectionVisitor(rootNode));

    expandAll();
  }

  /**
   * Expands every row whose node has at most 5 children.
   */
  private void expandAll() {
    // getRowCount grows as rows are expanded, so it is re-read on each iteration
    for (int i = 0; i < getRowCount(); i++) {
      // Nodes with more than 5 children stay collapsed to keep large results compact; the rows
      // they reveal when expanded are visited later in the same loop.
      if (((DefaultMutableTreeNode) getPathForRow(i).getLastPathComponent()).getChildCount() <= 5) {
        expandRow(i);
      }
    }
  }


}
