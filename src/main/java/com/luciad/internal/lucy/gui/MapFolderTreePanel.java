/*
 * Creates the map combo and layer tree panel at construction, but refills the combo from the
 * environment on every getComponent call. The previously shown map is kept when it is still
 * present. Both setMapComponent and the combo listener end in showMap, which records the map and
 * rebuilds the tree through the overridable createTree. Selection goes both ways:
 * setSelectedLayers finds nodes by user object, and getSelectedLayers reads them back in row
 * order.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A panel to choose layers: a combo box with the maps of the Lucy environment and a tree with the
 * layers (and layer folders) of the chosen map. Subclasses can adapt the tree in
 * {@link #createTree}.
 */
public class MapFolderTreePanel {

  private final ILcyLucyEnv fLucyEnv;
  private final JPanel fPanel = new JPanel(new BorderLayout(0, 5));
  private final JComboBox<ILcyGenericMapComponent<?, ?>> fMapCombo = new JComboBox<>();
  private final JScrollPane fTreeScrollPane = new JScrollPane();
  /**
   * Null until the first showMap, which getComponent or setMapComponent triggers. Both selection
   * methods return early while it is null.
   */
  private JTree fTree;
  /**
   * The map whose tree is shown. The combo listener compares against it by identity, so it
   * rebuilds the tree only when a different map is chosen.
   */
  private ILcyGenericMapComponent<?, ?> fMapComponent;

  /**
   * Creates a layer chooser for the maps of the given Lucy environment.
   *
   * @param aLucyEnv  the Lucy environment whose maps are shown.
   * @param aMapLabel the label in front of the map combo box.
   */
  public MapFolderTreePanel(ILcyLucyEnv aLucyEnv, String aMapLabel) {
    fLucyEnv = aLucyEnv;
    // Shows the map name instead of the component's toString.
    fMapCombo.setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> aList, Object aValue, int aIndex, boolean aSelected, boolean aFocus) {
        Object label = aValue instanceof ILcyGenericMapComponent ? ((ILcyGenericMapComponent<?, ?>) aValue).getMapName() : aValue;
        return super.getListCellRendererComponent(aList, label, aIndex, aSelected, aFocus);
      }
    });
    // Clearing and refilling the combo in getComponent can also fire this listener and change
    // fMapComponent along the way.
    fMapCombo.addActionListener(e -> {
      ILcyGenericMapComponent<?, ?> selected = (ILcyGenericMapComponent<?, ?>) fMapCombo.getSelectedItem();
      if (selected != fMapComponent) {
        showMap(selected);
      }
    });
    JPanel mapRow = new JPanel(new BorderLayout(5, 0));
    mapRow.add(new JLabel(aMapLabel), BorderLayout.WEST);
    mapRow.add(fMapCombo, BorderLayout.CENTER);
    fPanel.add(mapRow, BorderLayout.NORTH);
    fTreeScrollPane.setPreferredSize(new Dimension(250, 250));
    fPanel.add(fTreeScrollPane, BorderLayout.CENTER);
    fPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  /**
   * Returns the component to show (in a dialog, for instance). The maps are read from the Lucy
   * environment each time, so maps opened in the meantime are offered.
   */
  public Component getComponent() {
    // The current map is saved before the combo is cleared, because the combo listener can
    // overwrite fMapComponent while the items are replaced.
    ILcyGenericMapComponent<?, ?> current = fMapComponent;
    fMapCombo.removeAllItems();
    for (ILcyGenericMapComponent<?, ?> mapComponent : getMapComponents()) {
      fMapCombo.addItem(mapComponent);
    }
    // Falls back to the first map when the old one is gone or there was none. With no maps at all,
    // current stays null and an empty tree is shown.
    if (current == null || !getMapComponents().contains(current)) {
      current = fMapCombo.getItemCount() > 0 ? fMapCombo.getItemAt(0) : null;
    }
    // Always rebuilds the tree, even for the same map, so layers added in the meantime appear;
    // this also drops any selection.
    setMapComponent(current);
    return fPanel;
  }

  /**
   * Returns the maps to choose from: those of the Lucy environment.
   */
  protected List<ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer>> getMapComponents() {
    return fLucyEnv.getCombinedMapManager().getMapComponents();
  }

  public ILcyGenericMapComponent<?, ?> getMapComponent() {
    return fMapComponent;
  }

  /**
   * Shows the layers of the given map.
   */
  public void setMapComponent(ILcyGenericMapComponent<?, ?> aMapComponent) {
    // A map the combo does not hold is appended before it is selected, so a caller can show a map
    // outside getMapComponents. Presence is checked by identity, not equals. A null map skips the
    // combo entirely.
    if (aMapComponent != null && fMapCombo.getSelectedItem() != aMapComponent) {
      boolean present = false;
      for (int i = 0; i < fMapCombo.getItemCount(); i++) {
        present |= fMapCombo.getItemAt(i) == aMapComponent;
      }
      if (!present) {
        fMapCombo.addItem(aMapComponent);
      }
      fMapCombo.setSelectedItem(aMapComponent);
    }
    // Runs even when selecting the combo item has already shown this map through the listener, so
    // the tree is always rebuilt here.
    showMap(aMapComponent);
  }

  private void showMap(ILcyGenericMapComponent<?, ?> aMapComponent) {
    fMapComponent = aMapComponent;
    // A null map gets a tree with a single empty root rather than a null tree, so the selection
    // methods still have a tree to work on.
    fTree = aMapComponent == null ? new JTree(new DefaultMutableTreeNode()) : createTree(aMapComponent);
    fTreeScrollPane.setViewportView(fTree);
  }

  /**
   * Creates the tree with the layers of the given map: the layer folders of a tree layered view
   * with their layers, topmost first, or the plain list of layers of another view.
   *
   * @param aMapComponent the map.
   * @return the tree; the user object of each node is its layer.
   */
  protected JTree createTree(ILcyGenericMapComponent<?, ?> aMapComponent) {
    ILcdView view = aMapComponent.getMainView();
    DefaultMutableTreeNode root;
    // For a tree-layered view the root is the view's root layer node, so its user object is a
    // layer. Other views get a root labeled with the map name. The root is hidden in both cases.
    if (view instanceof ILcdTreeLayered) {
      root = createNode(((ILcdTreeLayered) view).getRootNode());
    } else {
      root = new DefaultMutableTreeNode(aMapComponent.getMapName());
      if (view instanceof ILcdLayered) {
        addLayerNodes((ILcdLayered) view, root);
      }
    }
    JTree tree = new JTree(new DefaultTreeModel(root));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aFocus) {
        Object userObject = ((DefaultMutableTreeNode) aValue).getUserObject();
        Object label = userObject instanceof ILcdLayer ? ((ILcdLayer) userObject).getLabel() : userObject;
        return super.getTreeCellRendererComponent(aTree, label, aSelected, aExpanded, aLeaf, aRow, aFocus);
      }
    });
    // getRowCount grows as rows expand, so every nested folder ends up expanded.
    for (int i = 0; i < tree.getRowCount(); i++) {
      tree.expandRow(i);
    }
    return tree;
  }

  /**
   * Together with addLayerNodes this recurses through nested layer tree nodes, with each node
   * holding its layer as user object.
   */
  private static DefaultMutableTreeNode createNode(ILcdLayerTreeNode aLayerNode) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(aLayerNode);
    addLayerNodes(aLayerNode, node);
    return node;
  }

  private static void addLayerNodes(ILcdLayered aLayered, DefaultMutableTreeNode aNode) {
    // Walks from the last index down to 0, so layers [a, b, c] become children c, b, a: topmost
    // first.
    for (int i = aLayered.layerCount() - 1; i >= 0; i--) {
      ILcdLayer layer = aLayered.getLayer(i);
      aNode.add(layer instanceof ILcdLayerTreeNode ? createNode((ILcdLayerTreeNode) layer) : new DefaultMutableTreeNode(layer));
    }
  }

  /**
   * Selects the nodes of the given layers in the tree.
   */
  public void setSelectedLayers(List<ILcdLayer> aLayers) {
    if (fTree == null) {
      return;
    }
    List<TreePath> paths = new ArrayList<>();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) fTree.getModel().getRoot();
    // The depth-first walk visits every node, including the hidden root, and matches through
    // aLayers.contains (equals). The previous selection is replaced, so an empty list clears it.
    for (java.util.Enumeration<?> nodes = root.depthFirstEnumeration(); nodes.hasMoreElements(); ) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
      if (aLayers.contains(node.getUserObject())) {
        paths.add(new TreePath(node.getPath()));
      }
    }
    fTree.setSelectionPaths(paths.toArray(new TreePath[0]));
  }

  /**
   * Returns the layers whose nodes are selected in the tree, in the tree's order.
   */
  public List<ILcdLayer> getSelectedLayers() {
    // A null array of selection paths means nothing is selected.
    if (fTree == null || fTree.getSelectionPaths() == null) {
      return Collections.emptyList();
    }
    List<ILcdLayer> result = new ArrayList<>();
    // Selection rows are sorted to give top-to-bottom order: rows {4, 1} are read as 1, then 4.
    for (int row : fTree.getSelectionRows() == null ? new int[0] : sorted(fTree.getSelectionRows())) {
      Object userObject = ((DefaultMutableTreeNode) fTree.getPathForRow(row).getLastPathComponent()).getUserObject();
      if (userObject instanceof ILcdLayer) {
        result.add((ILcdLayer) userObject);
      }
    }
    return result;
  }

  private static int[] sorted(int[] aRows) {
    // Sorts a copy, so the array that came from the tree is left unchanged.
    int[] result = aRows.clone();
    java.util.Arrays.sort(result);
    return result;
  }
}
