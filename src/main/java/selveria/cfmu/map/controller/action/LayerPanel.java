/*
 * A Swing panel that shows map layers as a tree under a root node labelled "Map": one leaf for
 * each standalone GXY layer, then one branch for each Layered with a leaf for each of its layers.
 * Every add or remove, and every change event from a registered Layered, calls rebuildModel, which
 * throws away all nodes and rebuilds them from the two vectors. It then tells the tree model and
 * expands each top-level node. getSelectedLayers walks the selected nodes recursively to collect
 * distinct layers. A custom renderer picks the text and icon for each kind of node.
 */
package selveria.cfmu.map.controller.action;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

class LayerPanel extends JPanel {

  private static final long serialVersionUID = 8782651796759336229L;
  private static final Logger LOG = new Logger(LayerPanel.class);

  private JTree layersTree;
  private DefaultMutableTreeNode rootNode;
  /**
   * Standalone layers, shown as direct leaves of the root in insertion order and always ahead of
   * the Layered branches.
   */
  private Vector<ILcdGXYLayer> layers;
  /**
   * Layer groups, each shown as a branch after the standalone leaves, in insertion order.
   */
  private Vector<Layered> layereds;
  private DefaultTreeModel treeModel;
  /**
   * A single shared listener instance, so removeLayered unregisters the same object that
   * addLayered registered.
   */
  private ILcdLayeredListener layeredListener;

  public LayerPanel() {
    setLayout(new BorderLayout());

    rootNode = new DefaultMutableTreeNode("Map");
    layers = new Vector<ILcdGXYLayer>();
    layereds = new Vector<Layered>();
    treeModel = new DefaultTreeModel(rootNode);
    layersTree = new JTree(treeModel);
    layeredListener = new MyLayeredListener();
    final JScrollPane treeScrollPane = new JScrollPane(layersTree);
    add(treeScrollPane, BorderLayout.CENTER);
    layersTree.setModel(treeModel);
    layersTree.setCellRenderer(new MyTreeCellRenderer());
    // 1 selects discontiguous (multiple) selection
    setSelectionMode(1);
  }

  public void addGXYLayer(final ILcdGXYLayer aGXYLayer) {
    layers.add(aGXYLayer);
    rebuildModel();
  }

  /**
   * The listener makes changes inside this Layered rebuild the whole tree, not only the tree at
   * add time.
   */
  public void addLayered(final Layered aLayered) {
    layereds.add(aLayered);
    aLayered.addLayeredListener(layeredListener);
    rebuildModel();
  }

  /**
   * Vector.remove drops only the first equal entry, so a layer added twice still leaves one leaf
   * behind.
   */
  public void removeGXYLayer(final ILcdGXYLayer aGXYLayer) {
    layers.remove(aGXYLayer);
    rebuildModel();
  }

  /**
   * Like the other add and remove methods, this calls rebuildModel, so the branch disappears
   * at once.
   */
  public void removeLayered(final Layered aLayered) {
    aLayered.removeLayeredListener(layeredListener);
    layereds.remove(aLayered);
    rebuildModel();
  }

  /**
   * Selecting a branch or the root yields every layer under it. The order follows the selection
   * paths and then depth-first child order, and a layer reached twice is listed once. With no
   * selection, getSelectionPaths returns null and the result is empty.
   */
  public Enumeration getSelectedLayers() {
    final Vector selectedLayers = new Vector();
    final TreePath[] treePaths = layersTree.getSelectionModel().getSelectionPaths();
    if (treePaths != null) {
      for (int i = 0; i < treePaths.length; i++) {
        // The cast holds because rebuildModel only ever puts DefaultMutableTreeNode instances into
        // the model.
        fillWithLayers((DefaultMutableTreeNode) treePaths[i].getLastPathComponent(), selectedLayers);
      }
    }
    if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
      Enumeration layers = selectedLayers.elements();
      while (layers.hasMoreElements()) {
        LOG.debug("Layer found [" + ((ILcdGXYLayer) layers.nextElement()).getLabel() + "]");
      }
    }
    return selectedLayers.elements();
  }

  /**
   * Only 0 (single) and 1 (discontiguous) are handled; any other value leaves the current mode
   * unchanged.
   */
  private void setSelectionMode(int aSelectionMode) {
    switch (aSelectionMode) {
      case 0:
        layersTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        break;
      case 1:
        layersTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        break;
    }
  }

  /**
   * Only leaves whose user object is a layer are collected. Any other node, such as the root
   * holding the "Map" string or an empty Layered branch, falls to the else branch and adds only
   * what its children yield. The contains check compares with equals in a linear scan.
   */
  private void fillWithLayers(final DefaultMutableTreeNode aTreeNode, final Vector aLayers) {
    if (aTreeNode.isLeaf() && (aTreeNode.getUserObject() instanceof ILcdGXYLayer)) {
      if (!aLayers.contains(aTreeNode.getUserObject())) {
        aLayers.add(aTreeNode.getUserObject());
      }
    } else {
      final Enumeration children = aTreeNode.children();
      while (children.hasMoreElements()) {
        fillWithLayers((DefaultMutableTreeNode) children.nextElement(), aLayers);
      }
    }
  }

  /**
   * The nodes are changed directly, so nodeStructureChanged is needed for the JTree to see the new
   * structure. Expanding each top-level path afterwards makes the layers inside every Layered
   * branch visible after each rebuild.
   */
  private void rebuildModel() {
    rootNode.removeAllChildren();
    Enumeration gxyLayers = layers.elements();
    while (gxyLayers.hasMoreElements()) {
      rootNode.add(createNodeForGXYLayer((ILcdGXYLayer) gxyLayers.nextElement()));
    }
    for (Enumeration enumeration = layereds.elements(); enumeration.hasMoreElements();) {
      rootNode.add(createNodeForLayered((Layered) enumeration.nextElement()));
    }
    treeModel.nodeStructureChanged(rootNode);
    Enumeration rootChildren = rootNode.children();
    while(rootChildren.hasMoreElements()) {
      layersTree.expandPath(new TreePath(((DefaultMutableTreeNode) rootChildren.nextElement()).getPath()));
    }
  }

  private static DefaultMutableTreeNode createNodeForGXYLayer(final ILcdGXYLayer aGXYLayer) {
    // allowsChildren is false, so this node is always a leaf and fillWithLayers collects it.
    final DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(aGXYLayer, false);
    return leaf;
  }

  private static DefaultMutableTreeNode createNodeForLayered(final Layered aLayered) {
    final DefaultMutableTreeNode root = new DefaultMutableTreeNode(aLayered, true);
    // The layers are read once here, so later changes inside the Layered only appear after the
    // layered event triggers another rebuild.
    final Enumeration layers = aLayered.layers();
    while (layers.hasMoreElements()) {
      root.add(createNodeForGXYLayer((ILcdGXYLayer) layers.nextElement()));
    }
    return root;
  }

  private class MyLayeredListener implements ILcdLayeredListener {

    private static final long serialVersionUID = -1396434576212230828L;

    /**
     * Any layered event, whatever its kind, causes a full rebuild of the tree.
     */
    public void layeredStateChanged(final TLcdLayeredEvent aLayeredEvent) {
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Layered changed, rebuiding treemodel...");
      }
      rebuildModel();
      if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
        LOG.debug("Layered changed, rebuiding treemodel...done");
      }
    }

  }

  /**
   * Passing a name string instead of the node as the value makes the superclass use that string as
   * the label text. The final branch casts to ILcdGXYLayer, so the model must hold only the root,
   * Layered nodes and layer nodes.
   */
  private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 8384592762623317110L;

    private Icon mapIcon;
    private Icon layersIcon;

    public MyTreeCellRenderer() {
      // Both icons are created once for each renderer and reused for every cell it paints.
      mapIcon = new TLcdSWIcon(new TLcdGUIIcon((short) 22));
      layersIcon = new TLcdSWIcon(new TLcdGUIIcon((short) 63));
    }

    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus) {
      if (value == rootNode) {
        JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel,
                                                                   expanded, leaf, row,
                                                                   hasFocus);
        label.setIcon(mapIcon);
        return label;
      } else if (((DefaultMutableTreeNode) value).getUserObject() instanceof Layered) {
        JLabel label = (JLabel) super.getTreeCellRendererComponent(
                tree,
                ((Layered)((DefaultMutableTreeNode) value).getUserObject()).getName(),
                sel, expanded, leaf, row, hasFocus);
        label.setIcon(layersIcon);
        return label;
      } else {
        JLabel label = (JLabel) super.getTreeCellRendererComponent(
                tree,
                ((ILcdGXYLayer)((DefaultMutableTreeNode) value).getUserObject()).getLabel(),
                sel, expanded, leaf, row, hasFocus);
        // Clearing the icon removes the default leaf or folder icon that the superclass call has
        // just set.
        label.setIcon(null);
        return label;
      }
    }

  }

}
